package cc.ralnovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import standin.cms.StandInCms;

public class SignInTest extends AppTestBase {

    /**
     * Reaches sign-in through the chooser's online button while signed out, then submits the CMS
     * email with the given password.
     */
    private void signInFromTheChooser(String password) {
        mHost.start(new Intent(mApp, ModeChooseActivity.class));
        mHost.click("online_mode_btn");
        mHost.pumpUntil("the sign-in screen", 10000, () -> mHost.top() instanceof SignInActivity);
        mHost.type("sign_in_email", StandInCms.EMAIL);
        mHost.type("sign_in_password", password);
        mHost.click("sign_in_btn");
    }

    @Test
    public void rightAccountStoresTheTokenAndOpensThePlayer() {
        signInFromTheChooser(StandInCms.PASSWORD);
        mHost.pumpUntil("the online player", 10000, () -> mHost.top() instanceof OnlineModeActivity);
        assertEquals(mCms.getDevice(RalnovikUtils.getUid(mApp)).getToken(), RalnovikUtils.getAccessToken(mApp));
        assertTrue(RalnovikUtils.isLogin(mApp));
    }

    @Test
    public void wrongPasswordShowsTheLoginFailedMessage() {
        signInFromTheChooser("wrong");
        String message = mApp.getString(R.string.errormsg_login_failed);
        mHost.pumpUntil("the message", 10000, () -> mHost.toasts().contains(message));
        assertTrue(mHost.top() instanceof SignInActivity);
        assertTrue(mHost.find("sign_in_btn").isEnabled());
        // A failed sign-in stores no token.
        assertEquals("", RalnovikUtils.getAccessToken(mApp));
        assertFalse(RalnovikUtils.isLogin(mApp));
    }
}
