package cc.ralnovik;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cc.ralnovik.component.MarqueeText;
import cc.ralnovik.data.DataHolder;
import cc.ralnovik.data.DataManager;
import cc.ralnovik.data.DateTimeUtils;
import cc.ralnovik.net.RestManager;
import standin.cms.StandInCms;
import standin.host.AndroidHost;

/**
 * Each test is a new run of the app on a box: a fresh stand-in CMS on this machine, the app's
 * host setting pointed at it, and the static state a new process would have (the REST singletons
 * hold the first context they were given, under Robolectric the previous test's with its old token;
 * the data copies, playlist password and alarms would carry over).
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
        // Points the app at this machine before any activity reads the host. The file name must
        // match RalnovikUtils.PREF_NAME.
        mApp.getSharedPreferences("go.ralnovik.cc", 0).edit().putString("HOST", "http://127.0.0.1").commit();
        RalnovikUtils.DEBUG = false;
        RalnovikUtils.CURRENT_MODE = RalnovikUtils.MODE.NET;
        RalnovikUtils.mIsFirstEnter = false;
        RalnovikUtils.sIsChangePopup = false;
        RalnovikUtils.sIsRotateClick = false;
        RalnovikUtils.sOnlineModeActivity = null;
        freshPlayerState();
        mCms = new StandInCms(80, 9292);
        mCms.start();
        mHost = new AndroidHost().quiet();
    }

    @After
    public void stopBox() throws Exception {
        // The player shuts down before the queue is drained, so it can't queue more work
        // afterwards.
        mHost.shutdown();
        // what this run left on the app's serial AsyncTask queue ends before the next run
        FutureTask<Void> drained = new FutureTask<>(() -> null);
        // SERIAL_EXECUTOR runs one task at a time, so this empty task completes only after
        // everything queued before it. After 30 s, get throws and the test fails.
        AsyncTask.SERIAL_EXECUTOR.execute(drained);
        drained.get(30, TimeUnit.SECONDS);
        mCms.stop();
        // Reset again after the run as well, so state doesn't leak into a test that skips
        // startBox.
        freshPlayerState();
        RalnovikUtils.clearPassword();
        RalnovikUtils.ALARM_HOUR.clear();
        RalnovikUtils.ALARM_MINUTE.clear();
        DateTimeUtils.sAlarmTimeArray.clear();
        DateTimeUtils.cleanAlarmTag();
    }

    /**
     * Clears private statics by reflection. Renaming either field makes getDeclaredField throw, so
     * every test fails in setup.
     */
    private static void freshPlayerState() throws Exception {
        for (Field field : new Field[] { RestManager.class.getDeclaredField("mRestManager"),
                DownloadProgressManager.class.getDeclaredField("sRestManager") }) {
            field.setAccessible(true);
            field.set(null, null);
        }
        // Locks the list itself, as other users of the shared SparseArray are expected to.
        synchronized (RalnovikUtils.sDownloadResAsyncTaskList) {
            // downloads that a stopped player's sync started after onPause: their onPostExecute went with the old looper
            for (int i = 0; i < RalnovikUtils.sDownloadResAsyncTaskList.size(); i++) {
                RalnovikUtils.sDownloadResAsyncTaskList.valueAt(i).cancel(true);
            }
            RalnovikUtils.sDownloadResAsyncTaskList.clear();
        }
        DownloadProgressManager.setPercentageListener(null);
        DownloadProgressManager.resetSize();
        // New holders, so no playlist data carries over from the previous run.
        DataManager.sDataCache = new DataHolder();
        DataManager.sDataCurrent = new DataHolder();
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

    /** Signs in and waits until the content plays, its update is reported and pushes can reach the player. */
    protected OnlineModeActivity playing() {
        OnlineModeActivity player = signIn();
        String uid = RalnovikUtils.getUid(mApp);
        // The marquee shows that the content is playing, the client version shows that the update
        // was reported, and a subscriber shows that pushes can arrive.
        mHost.pumpUntil("the content playing and reported", 30000,
                () -> find(player.getWindow().getDecorView(), MarqueeText.class) != null
                        && mCms.getDevice(uid).getClientVersion() != null && mCms.getSubscriberCount() > 0);
        return player;
    }

    /** Types the digits on the player's password dialog. */
    protected void enter(String digits) {
        for (char digit : digits.toCharArray()) {
            // Button ids follow "key_<digit>_btn"; for example, "12" clicks key_1_btn and then
            // key_2_btn.
            mHost.click("key_" + digit + "_btn");
        }
    }

    /** The first view of the class in the tree, or null. */
    public static <T> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
