package cc.ralnovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AnalyticsTest extends AppTestBase {

    @Test
    public void screensSendPageHitsAndEvents() {
        // Hits are counted before launch, so only the events of this run are checked.
        List<Map<String, String>> hits = EasyTracker.getInstance(mApp).getHits();
        int before = hits.size();
        mHost.launch();
        mHost.pumpUntil("the tutorial", 10000, () -> mHost.top() instanceof TutorialActivity);

        List<String> pages = new ArrayList<>();
        // Screen starts and stops are read from EasyTracker's log, not from the hit list.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker")) {
            if (item.msg.startsWith("activity")) {
                pages.add(item.msg);
            }
        }
        assertTrue(pages.toString(), pages.contains("activityStart LaunchActivity"));
        assertTrue(pages.toString(), pages.contains("activityStop LaunchActivity"));
        assertTrue(pages.toString(), pages.contains("activityStart TutorialActivity"));

        List<Map<String, String>> events = new ArrayList<>(hits.subList(before, hits.size()));
        // Only "permission" events count, and exactly one must have been sent.
        events.removeIf(hit -> !"permission".equals(hit.get("category")));
        assertEquals(events.toString(), 1, events.size());
        assertEquals("write_ext_storage", events.get(0).get("action"));
        assertEquals("allow", events.get(0).get("label"));
    }
}
