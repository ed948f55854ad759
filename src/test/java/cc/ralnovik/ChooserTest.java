package cc.ralnovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

public class ChooserTest extends AppTestBase {

    /** Leaves the chooser for another screen and comes back, so it resumes again. */
    private void resumeChooser() {
        mHost.start(new Intent(mApp, SignInActivity.class));
        // Lets sign-in come up before going back, so the chooser is paused and then resumed.
        mHost.pump(100);
        mHost.back();
        mHost.pumpUntil("the chooser", 10000, () -> mHost.top() instanceof ModeChooseActivity);
    }

    @Test
    public void changeLogPopsUpOnceWhenItsVersionDiffers() {
        mHost.start(new Intent(mApp, ModeChooseActivity.class));
        mHost.pump(1500);
        assertNull("the change log of the installed version 1.0", mHost.dialog());

        // A version different from the installed one is what makes the chooser show the log.
        mCms.setChangeLog("1.1", "Faster sync");
        resumeChooser();
        // The dialog appears only after the chooser resumes, not while it stays on screen.
        mHost.pumpUntil("the change log", 10000, () -> mHost.dialog() instanceof UpdateDialog);
        assertEquals("Faster sync", ((TextView) mHost.find("update_description")).getText().toString());
        mHost.click("update_close_btn");
        assertNull(mHost.dialog());

        // once in a run of the app
        resumeChooser();
        mHost.pump(1500);
        assertNull(mHost.dialog());
        assertTrue(mHost.top() instanceof ModeChooseActivity);
    }
}
