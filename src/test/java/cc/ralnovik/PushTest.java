package cc.ralnovik;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import cc.ralnovik.component.MarqueeText;
import standin.cms.StandInCms;

public class PushTest extends AppTestBase {

    @Test
    public void updatePushResyncsAndPlaysTheNewVersion() {
        playing();
        String uid = RalnovikUtils.getUid(mApp);
        // Changing the CMS content pushes an update. The wait ends only once the new marquee text
        // shows and the device reports the new version.
        mCms.setContent("plugin");
        String version = String.valueOf(mCms.getVersion());
        mHost.pumpUntil("the new version played and reported", 30000, () -> {
            MarqueeText marquee = find(mHost.top().getWindow().getDecorView(), MarqueeText.class);
            return marquee != null && "This screen shows a web plug-in".equals(marquee.getContent())
                    && version.equals(mCms.getDevice(uid).getClientVersion());
        });
    }

    @Test
    public void screenshotPushUploadsAJpeg() {
        playing();
        mCms.requestScreenshot();
        mHost.pumpUntil("the screenshot upload", 20000, () -> !mCms.getScreenshots().isEmpty());
        List<StandInCms.Screenshot> shots = mCms.getScreenshots();
        assertEquals(1, shots.size());
        assertEquals(RalnovikUtils.getUid(mApp), shots.get(0).getUid());
        byte[] bytes = shots.get(0).getBytes();
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
    }
}
