package cc.ralnovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstLaunchShowsTheTutorialThenTheChooser() {
        mHost.launch();
        mHost.pumpUntil("the tutorial", 10000, () -> mHost.top() instanceof TutorialActivity);
        mHost.click("tutorial_done_btn");
        mHost.pumpUntil("the chooser", 5000, () -> mHost.top() instanceof ModeChooseActivity);
        assertEquals(1, mHost.activities().size());
        assertTrue(mApp.getSharedPreferences("go.ralnovik.cc", 0).contains("FIRST_LAUNCH"));
    }
}
