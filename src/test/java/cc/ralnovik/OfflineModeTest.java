package cc.ralnovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import cc.ralnovik.component.ImageVideoItem;
import cc.ralnovik.component.ImageVideoPlayComponent;
import cc.ralnovik.component.WebPageWidgetTest;
import com.ralnovik.OfflineManager;

/**
 * Every test plays from the first offline media root. The root is removed after each test so that
 * no test sees another's files.
 */
public class OfflineModeTest extends AppTestBase {
    private final File mRoot = new File(RalnovikUtils.OFFLINE_MEDIA_PATH[0]);

    @After
    public void removeOfflineRoot() {
        delete(mRoot);
    }

    @Test
    public void playLocalPlaysTheLayoutFromTheOfflineRoot() throws Exception {
        File download = new File(mRoot, "download");
        download.mkdirs();
        JSONObject setting = new JSONObject().put("layout_id", "h-style-006").put("widgets", new JSONArray()
                .put(new JSONObject().put("type", "player").put("interval", 8).put("transition", "fade")
                        .put("resource_ids", new JSONArray().put(101))
                        .put("resources", new JSONArray().put(new JSONObject().put("id", 101).put("degree", 0)))));
        JSONObject doc = new JSONObject().put("name", "Offline screen").put("version", 1)
                .put("playlist", new JSONObject().put("enabled", true).put("mode", "day").put("start_time", "00:00")
                        .put("days", new JSONArray().put(new JSONArray().put(setting))))
                .put("resources", new JSONArray().put(new JSONObject().put("id", 101).put("content_type", "image/jpeg")
                        .put("original", "101.JPG").put("file_size", 1)));
        // The document is read as ralnovik.json from the root's download folder.
        Files.write(new File(download, "ralnovik.json").toPath(), doc.toString().getBytes("UTF-8"));
        // The picture is 64 by 48, so the width of 64 checked at the end ties the shown image to
        // this file.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(download, "101.JPG"));

        View decor = playLocal();
        // Waits up to 10 seconds for the item's image view to get a drawable.
        mHost.pumpUntil("the local image", 10000, () -> {
            ImageVideoItem item = find(decor, ImageVideoItem.class);
            ImageView image = find(item, ImageView.class);
            return image != null && image.getDrawable() != null;
        });
        assertEquals(RalnovikUtils.MODE.LOCAL, RalnovikUtils.CURRENT_MODE);
        // The local data path ends with a slash.
        assertEquals(download.getAbsolutePath() + "/", RalnovikUtils.getLocalDataPath());
        assertTrue(find(decor, ImageVideoPlayComponent.class) != null);
        // the image of resource 101 is the one in the root's download folder
        ImageView image = find(find(decor, ImageVideoItem.class), ImageView.class);
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void playLocalWithoutContentSaysSoAndFinishes() {
        // Removed before playing, so there is no content on the root.
        delete(mRoot);
        playLocal();
        String message = mApp.getString(R.string.offline_no_content);
        mHost.pumpUntil("the message", 10000, () -> mHost.toasts().contains(message));
        mHost.pumpUntil("the offline guide again", 10000, () -> mHost.top() instanceof OfflineManualActivity);
        // the media path still names the first root, and does not make it
        assertEquals(new File(mRoot, "download").getAbsolutePath() + "/", RalnovikUtils.getLocalDataPath());
        assertFalse(mRoot.exists());
    }

    @Test
    public void copyIntoAMissingFolderFails() throws Exception {
        File source = new File(RalnovikUtils.getExternalDataPath(), "101.JPG");
        Files.write(source.toPath(), new byte[1]);
        // Copying into a folder that does not exist throws FileNotFoundException rather than
        // creating the folder.
        assertThrows(FileNotFoundException.class,
                () -> new OfflineManager().copy(source, new File(mRoot, "missing/101.JPG")));
    }

    /**
     * Opens the offline guide and clicks its local play button. Returns the offline player's decor
     * view once that player is on top.
     */
    private View playLocal() {
        mHost.start(new Intent(mApp, OfflineManualActivity.class));
        mHost.click("play_local_btn");
        mHost.pumpUntil("the offline player", 10000, () -> mHost.top() instanceof OfflineModeActivity);
        return mHost.top().getWindow().getDecorView();
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty folder. listFiles gives null
     * for a plain file or a missing path, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
