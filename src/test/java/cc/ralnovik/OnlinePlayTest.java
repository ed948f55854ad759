package cc.ralnovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import org.junit.Test;

import cc.ralnovik.component.ComponentWrapper_Type01;
import cc.ralnovik.component.ImageVideoPlayComponent;
import cc.ralnovik.component.MarqueeText;
import cc.ralnovik.component.WeatherComponent;
import cc.ralnovik.component.WebViewComponent;
import cc.ralnovik.data.DataManager;
import standin.cms.StandInCms;

public class OnlinePlayTest extends AppTestBase {

    @Test
    public void signedInPlayerSyncsDownloadsAndPlaysTheLayout() throws Exception {
        OnlineModeActivity player = playing();
        StandInCms.Device device = mCms.getDevice(RalnovikUtils.getUid(mApp));
        assertTrue(device.isBound());
        // The CMS version is both the one cached for offline play and the client version the
        // device reports back.
        assertEquals(mCms.getVersion(), DataManager.getOfflineCache(mApp).getJSONObject("device").getInt("version"));
        assertEquals(String.valueOf(mCms.getVersion()), device.getClientVersion());
        // The reported app version is the package's versionName.
        assertEquals(mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), 0).versionName,
                device.getAppVersion());

        long total = 0;
        for (int id : new int[] { 101, 102 }) {
            // Resources 101 and 102 are saved as "<id>_original.webp" in the data path.
            File file = new File(RalnovikUtils.getDataPath(), id + "_original.webp");
            assertTrue(file + " downloaded", file.length() > 0);
            total += file.length();
        }
        // The total volume is the sum of both file sizes. The reported downloaded volume is above
        // 0 and below that total.
        assertEquals(total, device.getTotalVolume());
        assertTrue(device.getDownloadedVolume() > 0 && device.getDownloadedVolume() < total);

        View wrapper = find(player.getWindow().getDecorView(), ComponentWrapper_Type01.class);
        assertTrue(block(wrapper, "block0") instanceof ImageVideoPlayComponent);
        assertTrue(block(wrapper, "block1") instanceof WeatherComponent);
        assertTrue(block(wrapper, "block2") instanceof WebViewComponent);
        assertEquals("Welcome to the stand-in CMS", find(wrapper, MarqueeText.class).getContent());
    }

    /**
     * Returns the first child of the block with this id name, or null when the block is empty. The
     * id is looked up by name at run time.
     */
    private View block(View wrapper, String id) {
        ViewGroup block = wrapper.findViewById(mApp.getResources().getIdentifier(id, "id", mApp.getPackageName()));
        return block.getChildCount() == 0 ? null : block.getChildAt(0);
    }
}
