package cc.ralnovik.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import cc.ralnovik.DownloadProgressManager;
import cc.ralnovik.AppTestBase;
import cc.ralnovik.PlayComponentCallback;
import cc.ralnovik.RalnovikUtils;
import standin.cms.StandInCms;

public class DownloadRulesTest extends AppTestBase {
    private int mStarted, mReloaded;

    private final PlayComponentCallback mCallback = new PlayComponentCallback() {
        @Override
        public void onStartPlay() {
            mStarted++;
        }

        @Override
        public void reload() {
            mReloaded++;
        }
    };

    /** A device document whose resources are the stand-in's files at the given paths, id = index + 1. */
    private static JSONObject document(String... paths) throws Exception {
        JSONArray resources = new JSONArray();
        for (int i = 0; i < paths.length; i++) {
            // Each file is declared at 1000 bytes.
            resources.put(new JSONObject().put("id", i + 1).put("content_type", "image/png")
                    .put("original", "http://127.0.0.1" + paths[i]).put("file_size", 1000));
        }
        return new JSONObject().put("name", "t").put("version", 1)
                .put("setting", new JSONObject().put("layout_id", "h-style-001")).put("resources", resources);
    }

    private static File file(int id) {
        // The path where MediaUtil keeps the "original" file of that resource id.
        return new File(MediaUtil.getImagePathById(id, "original"));
    }

    @Test
    public void failedDownloadIsListedIncompleteAndPlayStillStarts() throws Exception {
        // "/media/missing.png" is not served, so the second download fails while the first
        // succeeds.
        DataParser.parseData(mApp, document("/media/101.png", "/media/missing.png"), mCallback, false);
        mHost.pumpUntil("play started", 10000, () -> mStarted == 1);
        assertTrue(DataManager.sDataCache.mResources.get(1).isCompleted());
        assertTrue(file(1).exists());
        assertNull(DataManager.sDataCache.mIncompletedResources.get(1));
        assertNotNull(DataManager.sDataCache.mIncompletedResources.get(2));
        assertFalse(file(2).exists());
    }

    @Test
    public void reloadOfADownloadedFileMarksItCompleteWithoutDownloading() throws Exception {
        DataParser.parseData(mApp, document("/media/101.png"), mCallback, false);
        mHost.pumpUntil("play started", 10000, () -> mStarted == 1);
        // With the server stopped, the completion seen on reload can only come from the file
        // already on disk.
        mCms.stop();
        // With the reload flag set, the callback gets reload instead of a second onStartPlay, so
        // mStarted stays 1.
        DataParser.parseData(mApp, document("/media/101.png"), mCallback, true);
        assertTrue(DataManager.sDataCache.mResources.get(1).isCompleted());
        mHost.pumpUntil("the reload", 10000, () -> mReloaded == 1);
        assertEquals(0, DataManager.sDataCache.mIncompletedResources.size());
        assertEquals(1, mStarted);
    }

    @Test
    public void progressIsShownInPercentAndReportedUntilTheLastBytes() {
        // The device is activated and its token set so that progress reports reach the CMS.
        StandInCms.Device device = mCms.activate(RalnovikUtils.getUid(mApp));
        RalnovikUtils.setAccessToken(mApp, device.getToken());
        List<Integer> shown = new ArrayList<>();
        DownloadProgressManager.setPercentageListener(shown::add);
        // The maximum sizes add up to 1000 bytes.
        DownloadProgressManager.addDownloadMaxSize(600);
        DownloadProgressManager.addDownloadMaxSize(400);

        DownloadProgressManager.addDownloadCurrentSize(mApp, 250);
        // 250 of 1000 is 25%. Five more bytes make 25.5%, which still shows as 25, so no second
        // entry is added and the CMS keeps 250.
        DownloadProgressManager.addDownloadCurrentSize(mApp, 5);
        assertEquals(250, device.getDownloadedVolume());
        assertEquals(1000, device.getTotalVolume());
        // Reaching 1000 of 1000 shows 100, and the volume reported to the CMS is still 250.
        DownloadProgressManager.addDownloadCurrentSize(mApp, 745);
        assertEquals(List.of(25, 100), shown);
        assertEquals(250, device.getDownloadedVolume());
    }
}
