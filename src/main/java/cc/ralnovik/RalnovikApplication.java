/*
 * Runs at process start. It installs a crash handler that starts LaunchService before passing the
 * crash to the previous default handler, then sets up RalnovikUtils and debug settings and starts
 * LaunchService. When the MIBOX_VERSION flag is set, it also initialises the MiStat statistics SDK
 * with an upload policy, logging, exception catching and automatic URL recording.
 */
package cc.ralnovik;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.mistatistic.sdk.URLStatsRecorder;
import com.xiaomi.mistatistic.sdk.controller.HttpEventFilter;
import com.xiaomi.mistatistic.sdk.data.HttpEvent;

public class RalnovikApplication extends Application {
    private Context mContext;
    private String appID = "YOUR_MI_APP_ID";
    private String appKey = "YOUR_MI_APP_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();

        // Keeping the previous handler lets each crash still reach it, so normal crash handling
        // follows the service start.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // mContext is assigned before the handler is installed, so the check only matters
                // if that order changes.
                if (mContext != null) {
                    AppTracker.logDebug(mContext, RalnovikApplication.class.getSimpleName(), "UncaughtExceptionHandler");

                    Intent intent = new Intent();
                    intent.setClass(mContext, LaunchService.class);
                    mContext.startService(intent);
                }
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(t, e);
                }
            }
        });

        RalnovikUtils.setContext(this);
        RalnovikDebug.loadDebug(this);
        // Started on every process start, including restarts after a crash.
        startService(new Intent(this, LaunchService.class));

        if(RalnovikUtils.MIBOX_VERSION){
            MiStatInterface.initialize(getApplicationContext(), appID, appKey, "default channel");

            MiStatInterface.setUploadPolicy(3, 0);

            // enables log
            MiStatInterface.enableLog();
            // enables exception catcher
            MiStatInterface.enableExceptionCatcher(true);
            // automatically record network monitor data
            URLStatsRecorder.enableAutoRecord();

            // create and set filter
            URLStatsRecorder.setEventFilter(new HttpEventFilter() {
                @Override
                public HttpEvent onEvent(HttpEvent event) {
                    return event;
                }
            });
        }
    }
}
