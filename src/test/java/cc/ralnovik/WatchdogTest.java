package cc.ralnovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import cc.ralnovik.component.MarqueeText;

public class WatchdogTest extends AppTestBase {

    /** The process dies while the screen is shown: the screen goes, and a new process has the flag stored while shown and fresh statics. */
    private void processDies(Activity shown) {
        shown.finish();
        mHost.pumpUntil("the screen gone", 10000, () -> mHost.activities().isEmpty());
        RalnovikUtils.isIllegalFinish(mApp, 0);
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
        // LaunchService is already running before the process dies.
        assertNotNull(mHost.service(LaunchService.class));
        processDies(player);
        mHost.pumpUntil("a new player", 10000,
                () -> mHost.top() instanceof OnlineModeActivity && mHost.top() != player);
        // The relaunch leaves only player screens open.
        assertTrue(mHost.activities().toString(), onlyPlayers());
    }

    @Test
    public void playerKilledWhileShownGoesToTheLaunchScreenWhenNotLoggedIn() {
        // The device is activated on the CMS without signing in, and the player is started
        // directly.
        mCms.activate(RalnovikUtils.getUid(mApp));
        mHost.start(new Intent(mApp, OnlineModeActivity.class));
        mHost.pumpUntil("the player playing", 20000,
                () -> find(mHost.top().getWindow().getDecorView(), MarqueeText.class) != null);
        processDies(mHost.top());
        mHost.pumpUntil("the launch screen", 10000, () -> mHost.top() instanceof LaunchActivity);
    }

    @Test
    public void playerClosedWithItsPasswordComesBackAfterTheIdleTime() {
        mCms.setContent("playlist");
        OnlineModeActivity player = playing();
        // After closing with the password, nothing returns within the first second, but the player
        // is back within 10 more.
        RalnovikUtils.setIdleTime(mApp, 2);
        mHost.back();
        enter("1234");
        mHost.pumpUntil("the player closed", 10000, () -> mHost.activities().isEmpty());
        mHost.pump(1000);
        assertEquals("not before the idle time", 0, mHost.activities().size());
        mHost.pumpUntil("the player back", 10000, () -> mHost.top() instanceof OnlineModeActivity && mHost.top() != player);
    }

    @Test
    public void nothingIsLaunchedOnAFreshBoxWhileThePlayerIsInFrontOrAfterALegalFinish() {
        // On a fresh box the service starts and opens no screen, and it stays that way while a
        // player is in front and after a back-button close.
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
