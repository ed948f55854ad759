package cc.ralnovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;

import cc.ralnovik.data.DataManager;

public class StatusBarMenuTest extends AppTestBase {

    private Activity startChooser() {
        mHost.start(new Intent(mApp, ModeChooseActivity.class));
        mHost.pump(100);
        return mHost.top();
    }

    private String text(String id) {
        return ((TextView) mHost.find(id)).getText().toString();
    }

    @Test
    public void statusBarShowsVersionUidAndDeviceName() {
        // The device name is read from "DEVICE_NAME" in the same preferences. The id and name
        // fields each end with " / ".
        mApp.getSharedPreferences("go.ralnovik.cc", 0).edit().putString("DEVICE_NAME", "Lobby").commit();
        startChooser();
        assertEquals("1.0", text("version_name"));
        assertEquals(RalnovikUtils.getUid(mApp) + " / ", text("device_id"));
        assertEquals("Lobby / ", text("device_name"));
    }

    @Test
    public void rotationCyclesAndIsApplied() {
        Activity chooser = startChooser();
        assertEquals(0, chooser.getRequestedOrientation());
        // Each click moves to the next orientation: landscape (0), reverse portrait (9), reverse
        // landscape (8), portrait (1), then back to 0. The rotation is stored and the chooser
        // reopens with it. Only one chooser stays open.
        for (int expected : new int[] {9, 8, 1, 0}) {
            Activity before = mHost.top();
            mHost.click("rotate_btn");
            mHost.pumpUntil("the chooser turned to " + expected, 10000,
                    () -> mHost.top() != before && mHost.top() instanceof ModeChooseActivity);
            assertEquals(expected, mHost.top().getRequestedOrientation());
            assertEquals(expected, RalnovikUtils.getRotation(mApp));
        }
        assertEquals(1, mHost.activities().size());
    }

    @Test
    public void aboutOpensTheHostPage() {
        startChooser();
        mHost.click("popup_menu_btn");
        mHost.menu("about");
        mHost.pumpUntil("the about page", 10000, () -> mHost.top() instanceof WebViewActivity);
        WebView webView = (WebView) mHost.find("webview");
        // The about page loads the server's root, here the local CMS address.
        assertEquals("http://127.0.0.1", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void signOutClearsLoginMediaAndOfflineCache() throws Exception {
        // Token, login, offline cache and a media file are all set up first, so sign-out can be
        // seen clearing each one.
        RalnovikUtils.setAccessToken(mApp, "a-token");
        RalnovikUtils.setLoginStatus(mApp, true);
        DataManager.resetOfflineCache("{\"layout\":{}}", mApp);
        File media = new File(RalnovikUtils.getDataPath(), "101.jpg");
        assertTrue(media.createNewFile());
        startChooser();
        mHost.click("popup_menu_btn");
        mHost.menu("signout");
        assertEquals("", RalnovikUtils.getAccessToken(mApp));
        assertFalse(RalnovikUtils.isLogin(mApp));
        assertFalse(media.exists());
        assertNull(DataManager.getOfflineCache(mApp));
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) mApp.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void hotfixOfAnotherVersionIsDownloaded() {
        // The CMS offers 1.1 against the app's 1.0, so the hotfix APK is queued with the download
        // manager.
        mCms.setHotfix("1.1", "Fixes the clock");
        startChooser();
        mHost.click("popup_menu_btn");
        mHost.menu("hotfix");
        mHost.pumpUntil("the hotfix download", 10000, () -> downloads().getRequestCount() == 1);
        DownloadManager.Request request = downloads().getRequest(0);
        assertEquals("http://127.0.0.1/files/hotfix.apk", shadowOf(request).getUri().toString());
    }

    @Test
    public void hotfixOfTheSameVersionAnswersNoHotfix() {
        startChooser();
        mHost.click("popup_menu_btn");
        mHost.menu("hotfix");
        mHost.pumpUntil("the answer", 10000, () -> mHost.toasts().contains("No hotfix!"));
        assertEquals(0, downloads().getRequestCount());
    }
}
