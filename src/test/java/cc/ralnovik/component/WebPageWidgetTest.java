package cc.ralnovik.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import com.google.analytics.tracking.android.EasyTracker;
import com.ralnovik.FileManager;

import cc.ralnovik.AppTestBase;
import cc.ralnovik.RalnovikTTS;
import cc.ralnovik.RalnovikUtils;
import cc.ralnovik.net.RestManager;

public class WebPageWidgetTest extends AppTestBase {

    @Test
    public void zipPageIsUnpackedAndItsIndexLoaded() throws Exception {
        WebView web = webViewOfThePlayer();
        String url = loadedUrl(web, FileManager.FILE_PLUGIN_FOLDER);
        // A zip page is unpacked into a folder named "info-" plus hex digits under the plug-in
        // folder. The page loaded is that folder's index.html.
        assertTrue(url, url.matches(FileManager.FILE_PLUGIN_FOLDER + "info-[0-9a-f]+/index\\.html"));
        String folder = RalnovikUtils.getExternalDataPath() + url.substring("file:///sdcard/ralnovik/".length());
        assertTrue(read(new File(folder)).contains("Zipped page"));
        // A style.css beside index.html shows the whole archive was unpacked, not only the index.
        assertTrue(new File(new File(folder).getParentFile(), "style.css").isFile());
    }

    @Test
    public void pluginManifestFilesAreDownloadedAndTheMainPageLoaded() throws Exception {
        mCms.setContent("plugin");
        FileManager.clearDownloadStatusLog();
        WebView web = webViewOfThePlayer();
        // The folder name is the md5 of the manifest URL, so the same manifest always maps to the
        // same folder.
        String md5 = FileManager.md5("http://127.0.0.1/plugin/manifest.json");
        assertEquals(FileManager.FILE_PLUGIN_FOLDER + md5 + "/index.html", loadedUrl(web, FileManager.FILE_PLUGIN_FOLDER));
        String folder = RalnovikUtils.getExternalDataPath() + "plugin/" + md5 + "/";
        assertTrue(read(new File(folder + "index.html")).contains("Web plug-in"));
        assertTrue(read(new File(folder + "css/style.css")).contains("#1b5e20"));
        // the page's script reads no other local file and reaches no other origin through file: URLs
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());

        // the manifest set again, as a second plug-in widget does, loads the page again
        web.loadUrl("about:blank");
        ((WebViewComponent) web.getParent()).setURL("http://127.0.0.1/plugin/manifest.json");
        assertEquals(FileManager.FILE_PLUGIN_FOLDER + md5 + "/index.html", loadedUrl(web, FileManager.FILE_PLUGIN_FOLDER));
    }

    @Test
    public void bridgeSpeaksOnlyWithTheDeviceKey() throws Exception {
        WebView web = webViewOfThePlayer();
        WebViewComponent.WebViewJavaScriptInterface bridge =
                (WebViewComponent.WebViewJavaScriptInterface) shadowOf(web).getJavascriptInterface("AndroidBridge");
        // The first hit added after a call sits at the list size taken just before that call.
        List<Map<String, String>> hits = EasyTracker.getInstance(mApp).getHits();
        Field key = RalnovikTTS.class.getDeclaredField("mTTSKey");
        key.setAccessible(true);
        try {
            // the stand-in's document has no tts key: the device has none to compare
            key.set(null, "");
            int before = hits.size();
            bridge.playTts(new JSONArray().put("no key").put("zh").toString());
            assertFalse(spoken("no key"));
            assertEquals("nonverified", hits.get(before).get("action"));

            // The key that verifies is getTTSSHA of the app's signature uid.
            RalnovikTTS.setTTSKey(RestManager.getTTSSHA(RalnovikUtils.getSignatureUid(mApp)));
            before = hits.size();
            bridge.playTts(new JSONArray().put("with key").put("zh").toString());
            assertTrue(spoken("with key"));
            assertEquals("verified", hits.get(before).get("action"));
        } finally {
            key.set(null, "");
        }
    }

    private WebView webViewOfThePlayer() {
        View decor = signIn().getWindow().getDecorView();
        mHost.pumpUntil("the web page widget", 20000, () -> find(decor, WebView.class) != null);
        return find(decor, WebView.class);
    }

    private String loadedUrl(WebView web, String prefix) {
        mHost.pumpUntil("a page under " + prefix, 20000,
                () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(prefix));
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Looks through the captured log for a debug line of SpeechSynthesizer that starts with
     * "startSpeaking" and ends with the text.
     */
    private static boolean spoken(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
            if (item.type == Log.DEBUG && item.msg.startsWith("startSpeaking") && item.msg.endsWith(" " + text)) {
                return true;
            }
        }
        return false;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

}
