package cc.ralnovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import cc.ralnovik.component.MarqueeText;

public class WatchdogTest extends AppTestBase {

    /** What a new process of the app has after the old one died: the stored flags, fresh statics. */
    private void processDies() {
        RalnovikUtils.setLookRunning(false);
    }

    private boolean onlyPlayers() {
        for (Activity activity : mHost.activities()) {
            if (!(activity instanceof OnlineModeActivity)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void playerKilledWhileShownIsRelaunchedWhenLoggedIn() {
        OnlineModeActivity player = playing();
        assertNotNull(mHost.service(LaunchService.class));
        processDies();
        mHost.pumpUntil("a new player", 10000,
                () -> mHost.top() instanceof OnlineModeActivity && mHost.top() != player);
        assertTrue(mHost.activities().toString(), onlyPlayers());
    }

    @Test
    public void playerKilledWhileShownGoesToTheLaunchScreenWhenNotLoggedIn() {
        mCms.activate(RalnovikUtils.getUid(mApp));
        mHost.start(new Intent(mApp, OnlineModeActivity.class));
        mHost.pumpUntil("the player playing", 20000,
                () -> find(mHost.top().getWindow().getDecorView(), MarqueeText.class) != null);
        processDies();
        mHost.pumpUntil("the launch screen", 10000, () -> mHost.top() instanceof LaunchActivity);
    }

    @Test
    public void nothingIsLaunchedOnAFreshBoxWhileThePlayerIsInFrontOrAfterALegalFinish() {
        mHost.pump(2500);
        assertNotNull(mHost.service(LaunchService.class));
        assertEquals(0, mHost.activities().size());

        OnlineModeActivity player = playing();
        mHost.pump(2500);
        assertEquals(1, mHost.activities().size());

        mHost.back();
        mHost.pumpUntil("the player closed", 10000, () -> !mHost.activities().contains(player));
        mHost.pump(2500);
        assertEquals(0, mHost.activities().size());
    }
}
