package cc.ralnovik;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.cms.StandInCms;
import standin.host.AndroidHost;

/**
 * Each test is a new run of the app on a box: a fresh stand-in CMS on this machine, the app's
 * host setting pointed at it, and the static state a new process would have.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public abstract class AppTestBase {
    protected Application mApp;
    protected StandInCms mCms;
    protected AndroidHost mHost;

    @Before
    public void startBox() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mApp.getSharedPreferences("go.ralnovik.cc", 0).edit().putString("HOST", "http://127.0.0.1").commit();
        RalnovikUtils.DEBUG = false;
        RalnovikUtils.CURRENT_MODE = RalnovikUtils.MODE.NET;
        RalnovikUtils.mIsFirstEnter = false;
        RalnovikUtils.sIsChangePopup = false;
        RalnovikUtils.sIsRotateClick = false;
        RalnovikUtils.sOnlineModeActivity = null;
        mCms = new StandInCms(80, 9292);
        mCms.start();
        mHost = new AndroidHost().quiet();
    }

    @After
    public void stopBox() {
        mHost.shutdown();
        mCms.stop();
    }

    /** Signs in with the stand-in's account and waits for the online player. */
    protected OnlineModeActivity signIn() {
        mHost.start(new Intent(mApp, SignInActivity.class));
        mHost.type("sign_in_email", StandInCms.EMAIL);
        mHost.type("sign_in_password", StandInCms.PASSWORD);
        mHost.click("sign_in_btn");
        mHost.pumpUntil("the online player", 20000, () -> mHost.top() instanceof OnlineModeActivity);
        return (OnlineModeActivity) mHost.top();
    }
}
