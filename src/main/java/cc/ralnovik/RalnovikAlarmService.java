/*
 * Handles playlist alarm broadcasts whose "msg" extra is "ralnovik_playlist_alarm". A background
 * task checks that the alarm tag is still set and that the current time is in the pending list,
 * then cancels the matching alarm. Back on the main thread it clears the tag and reboots the
 * online-mode activity held in RalnovikUtils.
 */
package cc.ralnovik;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import cc.ralnovik.data.DateTimeUtils;

import java.util.Calendar;

public class RalnovikAlarmService extends BroadcastReceiver {
    private final String LOG_TAG = this.getClass().getSimpleName();
    /**
     * Set inside doInBackground from the broadcast context and used there to build and cancel the
     * alarm intent.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        if (null != bundle){
            if (bundle.get("msg").equals("ralnovik_playlist_alarm")){
                RalnovikDebug.LogD(LOG_TAG, "service get RALNOVIK_PLAYLIST_ALARM");
                new AsyncAlarm().execute(context, intent);
            }
        }
    }

    /**
     * Expects two arguments in this order: the Context, then the received Intent.
     */
    class AsyncAlarm extends AsyncTask<Object, Void, Boolean> {
        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread, so the tag reset and the activity reboot happen there.
            if (result){
                DateTimeUtils.cleanAlarmTag();
                restartOnlinActivity();
            }
        }

        @Override
        protected Boolean doInBackground(Object... objects) {
            boolean result = false;
            mContext = (Context)objects[0];

            Bundle bundle = ((Intent)objects[1]).getExtras();

            try {
                synchronized (this){
                    String alarmTag = bundle.getString("alarmTag");
                    RalnovikDebug.LogD(LOG_TAG, "alarmTag"+alarmTag);
                    // Goes on only when the tag is set and the current time string is pending.
                    // That entry is then removed, so a second check at the same time fails.
                    if (DateTimeUtils.isAlermSetted(alarmTag) && DateTimeUtils.sAlarmTimeArray.contains(String.valueOf(DateTimeUtils.getCurrentTimeInt()))){
                        DateTimeUtils.sAlarmTimeArray.remove(String.valueOf(DateTimeUtils.getCurrentTimeInt()));
                        Calendar calendar = Calendar.getInstance();
                        Intent intent = new Intent(mContext, RalnovikAlarmService.class);
                        // Calendar months start at zero, hence the +1. On the 5th of March the
                        // category ends in "35". Cancel matches intents by fields that include
                        // this category.
                        intent.addCategory("D"+String.valueOf(calendar.get(Calendar.YEAR))+String.valueOf(calendar.get(Calendar.MONTH)+1)+String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
                        intent.putExtra("msg", "ralnovik_playlist_alarm");
                        // Request code 1 with FLAG_UPDATE_CURRENT yields the matching pending
                        // broadcast, which am.cancel then removes.
                        PendingIntent sender = PendingIntent.getBroadcast(mContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager am =(AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
                        am.cancel(sender);
                        if (RalnovikUtils.sOnlineModeActivity != null) {
                            if (RalnovikUtils.DEBUG)
                                Log.d(LOG_TAG, "AppConfig.sOnlineModeActivity != null");
                            if (RalnovikUtils.sOnlineModeActivity != null) {
                                if (RalnovikUtils.DEBUG)
                                    Log.d(LOG_TAG, "forceUpdateData");
                                // True only while an online-mode activity exists, so onPostExecute
                                // reboots it.
                                result = true;
                            }
                        } else {
                            result = false;
                            RalnovikDebug.LogD(LOG_TAG, "AppConfig.sOnlineModeActivity == null");
                        }
                    }else {
                        result = false;
                    }
                }
            }catch (Exception e){
                // Any exception leaves result false, so no restart happens.
                RalnovikDebug.LogD(LOG_TAG, e.getMessage());
            }

            return result;
        }
    }

    private void restartOnlinActivity(){
        OnlineModeActivity activity = RalnovikUtils.sOnlineModeActivity;
        if (activity != null) activity.reboot();
    }

}
