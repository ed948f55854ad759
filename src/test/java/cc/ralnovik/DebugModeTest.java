package cc.ralnovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DebugModeTest extends AppTestBase {

    @Test
    public void storedDebugShowsStopDebugWhichTurnsItOff() {
        // Stored before the app's onCreate, which is where the setting is read.
        mApp.getSharedPreferences("go.ralnovik.cc", 0).edit().putBoolean("ENABLE_DEBUG", true).commit();
        mApp.onCreate(); // the app's start, which reads the setting
        assertTrue(RalnovikUtils.DEBUG);

        mHost.start(new Intent(mApp, ModeChooseActivity.class));
        View stop = mHost.find("stop_debug");
        assertEquals(View.VISIBLE, stop.getVisibility());
        mHost.click("stop_debug");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The stop takes effect only through the dialog's positive button.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mHost.pump(100);

        assertFalse(RalnovikUtils.DEBUG);
        // The default is true, so this passes only when a false has actually been stored.
        assertFalse(mApp.getSharedPreferences("go.ralnovik.cc", 0).getBoolean("ENABLE_DEBUG", true));
        assertEquals(View.GONE, stop.getVisibility());
    }
}
