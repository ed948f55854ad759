package cc.ralnovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import java.util.Arrays;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstLaunchShowsTheTutorialThenTheChooser() {
        mHost.launch();
        mHost.pumpUntil("the tutorial", 10000, () -> mHost.top() instanceof TutorialActivity);
        mHost.click("tutorial_done_btn");
        mHost.pumpUntil("the chooser", 10000, () -> mHost.top() instanceof ModeChooseActivity);
        assertEquals(1, mHost.activities().size());
        // The tutorial's done button is what writes FIRST_LAUNCH.
        assertTrue(mApp.getSharedPreferences("go.ralnovik.cc", 0).contains("FIRST_LAUNCH"));
    }

    @Test
    public void deniedStoragePermissionEndsTheLaunch() {
        mHost.allowPermissions(false);
        mHost.launch();
        Activity launch = mHost.top();
        // The launch screen must ask for external storage write access.
        assertTrue(Arrays.asList(shadowOf(launch).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        mHost.pumpUntil("the launch screen to finish", 10000, () -> mHost.activities().isEmpty());
        // past the launch screen's token check: nothing follows it
        mHost.pump(1500);
        assertTrue(mHost.describe(), mHost.activities().isEmpty());
    }

    @Test
    public void storedTokenSetsLoginAndSkipsTheTutorial() {
        RalnovikUtils.setAccessToken(mApp, "a-token");
        mHost.launch();
        mHost.pumpUntil("the chooser", 10000,
                () -> mHost.activities().stream().anyMatch(a -> a instanceof ModeChooseActivity));
        assertTrue(RalnovikUtils.isLogin(mApp));
        assertFalse(mHost.activities().stream().anyMatch(a -> a instanceof TutorialActivity));
        // A stored token skips the tutorial, so FIRST_LAUNCH is never written.
        assertFalse(mApp.getSharedPreferences("go.ralnovik.cc", 0).contains("FIRST_LAUNCH"));
    }

    @Test
    public void crashHandlerPassesTheErrorOnToThePreviousHandler() throws Exception {
        Throwable[] passedOn = new Throwable[1];
        // Installed before onCreate, so the app's crash handler finds it as the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> passedOn[0] = error);
        mApp.onCreate();
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("crash");
        });
        crash.start();
        // join makes sure the handler has run before the assert reads it.
        crash.join();
        assertEquals("crash", passedOn[0].getMessage());
    }
}
