package cc.ralnovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import cc.ralnovik.data.DataManager;
import standin.cms.StandInCms;

/** Rules, branches and error paths of the launch screen, the chooser, the status bar and sign-in. */
public class ShellRulesTest extends AppTestBase {

    @Test
    public void errorMessageFollowsDebugAndCode() {
        String loginFailed = mApp.getString(R.string.errormsg_login_failed);
        // NO_ERROR gives an empty message. WECHAT_ERROR shares the login-failed text, and
        // ACCESS_DENIED falls back to the unknown-error text.
        assertEquals("", ErrorManager.getErrorMessage(mApp, ErrorManager.NO_ERROR));
        assertEquals(loginFailed, ErrorManager.getErrorMessage(mApp, ErrorManager.LOGIN_FAILED));
        assertEquals(loginFailed, ErrorManager.getErrorMessage(mApp, ErrorManager.WECHAT_ERROR));
        assertEquals(mApp.getString(R.string.errormsg_unknown_error),
                ErrorManager.getErrorMessage(mApp, ErrorManager.ACCESS_DENIED));
        // With DEBUG on, the message is "Error code" followed by the code, with no space: 401 for
        // LOGIN_FAILED.
        RalnovikUtils.DEBUG = true;
        assertEquals("Error code401", ErrorManager.getErrorMessage(mApp, ErrorManager.LOGIN_FAILED));
    }

    @Test
    public void laterLaunchWithoutTokenGoesStraightToTheChooser() {
        // A stored FIRST_LAUNCH of false in the "go.ralnovik.cc" preferences marks a later launch.
        mApp.getSharedPreferences("go.ralnovik.cc", 0).edit().putBoolean("FIRST_LAUNCH", false).commit();
        mHost.launch();
        mHost.pumpUntil("the chooser", 10000, () -> mHost.top() instanceof ModeChooseActivity);
        // The launch screen does not stay open under the chooser.
        assertEquals(1, mHost.activities().size());
        assertFalse(RalnovikUtils.isLogin(mApp));
    }

    /** Clicks the online button; the screen the chooser asks for, taken before the host opens it. */
    private String onlineButton() {
        mHost.find("online_mode_btn").performClick();
        // This is read before any pumping, so it holds the intent the click asked for. It is null
        // when the click started nothing.
        Intent next = shadowOf(mApp).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void onlineButtonGoesToThePlayerWhenLoggedInOrCachedOffline() {
        mHost.start(new Intent(mApp, ModeChooseActivity.class));
        mHost.pump(100);
        RalnovikUtils.setLoginStatus(mApp, true);
        String player = OnlineModeActivity.class.getName();
        assertEquals(player, onlineButton());

        // With no active network, a logged-in user still goes to the player. A logged-out user
        // gets nothing but the network toast, and an offline cache lets them through again.
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("logged in, no network", player, onlineButton());
        RalnovikUtils.setLoginStatus(mApp, false);
        assertNull(onlineButton());
        assertEquals(mApp.getString(R.string.please_check_network_cnnection), ShadowToast.getTextOfLatestToast());
        // Any cached document counts, even one with an empty layout.
        DataManager.resetOfflineCache("{\"layout\":{}}", mApp);
        assertEquals("offline cache, no network", player, onlineButton());
    }

    private int wifiDot() {
        ImageView dot = (ImageView) mHost.find("wifi_status_icon");
        return shadowOf(dot.getDrawable()).getCreatedFromResId();
    }

    private void network(int type, boolean connected) {
        // Registers network info of this type, connected or not, and sends the connectivity
        // broadcast so the dot can update.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type, info);
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        mHost.pump(100);
    }

    @Test
    public void wifiDotFollowsWifiOrEthernet() {
        network(ConnectivityManager.TYPE_WIFI, false);
        mHost.start(new Intent(mApp, ModeChooseActivity.class));
        assertEquals(R.drawable.circle_red, wifiDot());
        network(ConnectivityManager.TYPE_WIFI, true);
        assertEquals(R.drawable.circle_green, wifiDot());
        network(ConnectivityManager.TYPE_WIFI, false);
        assertEquals(R.drawable.circle_red, wifiDot());
        // Ethernet alone also turns the dot green.
        network(ConnectivityManager.TYPE_ETHERNET, true);
        assertEquals(R.drawable.circle_green, wifiDot());
    }

    @Test
    public void signInWithTheServerDownShowsTheGeneralMessage() {
        // With the server stopped, sign-in fails with the unknown-error message, and the button is
        // enabled again.
        mCms.stop();
        mHost.start(new Intent(mApp, SignInActivity.class));
        mHost.type("sign_in_email", StandInCms.EMAIL);
        mHost.type("sign_in_password", StandInCms.PASSWORD);
        mHost.click("sign_in_btn");
        String message = mApp.getString(R.string.errormsg_unknown_error);
        mHost.pumpUntil("the message", 10000, () -> mHost.toasts().contains(message));
        assertTrue(mHost.find("sign_in_btn").isEnabled());
        assertFalse(RalnovikUtils.isLogin(mApp));
    }
}
