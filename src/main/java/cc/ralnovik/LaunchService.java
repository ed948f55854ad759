/*
 * Background service that polls every second and brings the app's activity forward when the device
 * has been idle. Each timer tick runs an AsyncLaunchRalnovik task, which checks whether this
 * package holds the foreground process or RalnovikUtils reports it running. The task then compares
 * the idle time with the last active time and, on the main thread, starts OnlineModeActivity for
 * logged-in users or LaunchActivity otherwise. A "ralnovik.activate" broadcast sets a static flag
 * that suppresses one launch and refreshes the active time. On destroy the service stops its
 * timer, receiver and task, then starts itself again.
 */
package cc.ralnovik;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LaunchService extends Service {
    /**
     * Both the first delay and the period of the timer, in milliseconds.
     */
    private static final long SCAN_DURATION = 1000;
    private Timer mSyncTimer;

    private static final String ACTIVATE_ACTION = "ralnovik.activate";
    private static final String PACKAGE_NAME = "packageName";

    private AsyncLaunchRalnovik mAsyncLaunch;
    private BroadcastReceiver mActivateReceiver;

    /**
     * Set by the receiver on the main thread and read and cleared on the task's background thread.
     */
    private static boolean sIsThirdPartyActivate = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter filter = new IntentFilter(ACTIVATE_ACTION);
        // Any broadcast with this action, including one from triggerRalnovik, sets the flag.
        registerReceiver(mActivateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sIsThirdPartyActivate = true;
            }
        }, filter );

        mAsyncLaunch = new AsyncLaunchRalnovik(getApplicationContext());
        if (mSyncTimer == null) {
            mSyncTimer = new Timer();
            mSyncTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Copied to a local so the check and execute act on one task; once onDestroy
                    // cancels or clears it, ticks do nothing.
                    AsyncLaunchRalnovik task = mAsyncLaunch;
                    if(task != null && !task.isCancelled()) {
                        // An AsyncTask runs only once, so each scan needs a fresh one
                        if (task.getStatus() == AsyncTask.Status.FINISHED) {
                            task = new AsyncLaunchRalnovik(getApplicationContext());
                            mAsyncLaunch = task;
                        }
                        // A task still RUNNING from an earlier tick is left alone, so scans never
                        // overlap.
                        if (task.getStatus() == AsyncTask.Status.PENDING) {
                            task.execute();
                        }
                    }
                }
            }, SCAN_DURATION, SCAN_DURATION);
        }
    }

    @Override
    public void onDestroy() {
        Log.d("isIllegalFinish", "Service onDestroy");

        if (mSyncTimer != null) {
            mSyncTimer.cancel();
            mSyncTimer = null;
        }

        unregisterReceiver(mActivateReceiver);

        if(mAsyncLaunch != null){
            mAsyncLaunch.cancel(true);
            mAsyncLaunch = null;
        }

        AppTracker.logDebug(this, LaunchService.class.getSimpleName(), "LaunchService destroy");

        // Restarting from onDestroy keeps the polling alive after the service is stopped.
        Intent intent = new Intent();
        intent.setClass(this, LaunchService.class);
        startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    private void triggerRalnovik(){
        Intent intent = new Intent();
        intent.setAction(ACTIVATE_ACTION);
        intent.putExtra(PACKAGE_NAME, getPackageName());
        sendBroadcast(intent);
    }

    private boolean isLaunched(){
        return isApplicationRunning();
    }

    /**
     * True when the foreground package list contains this app's package; otherwise falls back to
     * RalnovikUtils.isRalnovikRunning.
     */
    private boolean isApplicationRunning() {
        String[] packages = getPackages();
        for (String packageName: packages) {
            if (packageName.equals(getApplicationContext().getPackageName()))
                return true;
        }

        return RalnovikUtils.isRalnovikRunning();
    }

    public String[] getPackages(){
        return getLollipop();
    }

    /**
     * Reads the processState field by reflection and returns the package list of the first process
     * with foreground importance, an unknown reason code and that state. Any failure, including a
     * null process list, yields an empty array, and the caller then falls back.
     */
    private String[] getLollipop(){
        try {
            // processState 2 marks the process holding the top activity
            Field processStateField = RunningAppProcessInfo.class.getDeclaredField("processState");
            List<RunningAppProcessInfo> processes = activityManager().getRunningAppProcesses();

            for (RunningAppProcessInfo process : processes) {
                if (process.importance <= RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.importanceReasonCode == RunningAppProcessInfo.REASON_UNKNOWN
                        && processStateField.getInt(process) == 2) {
                    return process.pkgList;
                }
            }
        } catch (Exception e) {
          e.printStackTrace();
        }

        return new String[] {};
    }

    private ActivityManager activityManager(){
        return (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    }

    class AsyncLaunchRalnovik extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<Context> mWeakContext;

        public AsyncLaunchRalnovik(Context context) {
            mWeakContext = new WeakReference<Context>(context);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // With no live context or after cancellation, the task never asks for a launch.
            if(mWeakContext == null || mWeakContext.get() == null || isCancelled()){
                return false;
            }

            boolean isLaunched = isLaunched();

            // When the app is not running and isIllegalFinish returns 0, launch at once without
            // checking idle time.
            if( !isLaunched && RalnovikUtils.isIllegalFinish(mWeakContext.get(), -1) == 0 ) {
                return true;
            }

            long activeTime = RalnovikUtils.getActiveTime();

            long currentSecond = getCurrentSecond();

            // Idle example: an idle time of 300, active time 1000 and current second 1400 give
            // 1000 < 1100, so launch if nothing else blocks; at second 1200, 1000 < 900 fails.
            if (!sIsThirdPartyActivate && RalnovikUtils.getIdleTime(mWeakContext.get()) > 0
                    && !isLaunched
                    && activeTime < (currentSecond - RalnovikUtils.getIdleTime(mWeakContext.get()))
                    && isAvailableAutoLaunch()) {
                return true;
            } else if(sIsThirdPartyActivate){
                sIsThirdPartyActivate = false;
                RalnovikUtils.setActiveTime();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean isNeedLauch) {
            // Runs on the main thread, so the activity is started from there.
            if(isNeedLauch){
                launcherActivity();
            }
        }
    }

    private static long getCurrentSecond(){
        return System.currentTimeMillis() / 1000;
    }

    private void launcherActivity(){
        Intent intent;

        if(RalnovikUtils.isLogin(this)){
            intent = new Intent(getApplicationContext(), OnlineModeActivity.class);
        }else{
            intent = new Intent(getApplicationContext(), LaunchActivity.class);
        }

        // A new-task flag is needed to start an activity from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Reads the enable_auto_launch switch from the launcher package's preferences through a
     * package context. It returns true when the package is missing, the key is absent or any
     * exception occurs.
     */
    private boolean isAvailableAutoLaunch(){
        final String LAUNCHER_PACKAGE_NAME = "cc.ralnovik.lookrlauncher";
        final String LAUNCHER_PREF_NAME = "lookrlauncher";
        final String LAUNCHER_SWITCH_NAME = "enable_auto_launch";

        try {
            Context remoteContext = createPackageContext(LAUNCHER_PACKAGE_NAME, 0);

            if (remoteContext != null) {
                SharedPreferences preferences = remoteContext.getSharedPreferences(LAUNCHER_PREF_NAME,
                        Context.MODE_PRIVATE);

                return preferences.getBoolean(LAUNCHER_SWITCH_NAME, true);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        return true;
    }

}
