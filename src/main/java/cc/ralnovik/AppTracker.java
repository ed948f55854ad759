/*
 * Static helpers that send analytics events through EasyTracker, plus nested holders of the string
 * constants used as event category, action and label. startTracker and stopTracker are meant to be
 * paired in an activity's onStart and onStop. They also record page start and end through
 * MiStatInterface when RalnovikUtils.MIBOX_VERSION is set, and each calls
 * RalnovikUtils.setActiveTime. Every log method builds one event with
 * MapBuilder.createEvent(category, action, label, null), so no numeric value is attached. The
 * debug and exception events prefix their text with the device brand and model.
 */
package cc.ralnovik;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

public class AppTracker {
    /**
     * Category strings, passed as the first argument of createEvent.
     */
    public class CATEGORY {
        public static final String TTS  = "tts";
        public static final String FAYE = "faye";
        public static final String EXCEPTION = "exception";
        public static final String DEBUG = "debug";
        public static final String PERMISSION  = "permission";
    }
    /**
     * Action strings; VERIFIED and NONVERIFIED separate the two outcomes of logTTSKey.
     */
    public class ACTION {
        public static final String ERROR  = "error";
        public static final String WRITE_EXT_STORAGE  = "write_ext_storage";
        public static final String EVENT  = "event";

        // For TTS
        public static final String VERIFIED = "verified";
        public static final String NONVERIFIED = "nonverified";
    }
    public class MODE {
        public static final String FALLEN_FROM_SKY = "FallenFromSky";
    }
    /**
     * Label strings; the three permission helpers differ only in which of DENY, ALLOW or
     * NO_NEED_TO_CHECK they send.
     */
    public class LABEL {
        public static final String DENY  = "deny";
        public static final String ALLOW  = "allow";
        public static final String NO_NEED_TO_CHECK  = "no_need_to_check";
        public static final String CONNECTED  = "connected";
    }

    /**
     * A null activity skips both analytics SDKs, but the active time is still set.
     */
    public static void startTracker(Activity activity) {
        if( activity != null ) {
            if (RalnovikUtils.MIBOX_VERSION) {
                // Any exception from MiStatInterface is swallowed, so a failure there can't keep
                // EasyTracker from seeing the activity start.
                try {
                    MiStatInterface.recordPageStart(activity, activity.getClass().getSimpleName());
                } catch (Exception ex) {
                }
            }
            EasyTracker.getInstance(activity.getApplicationContext()).activityStart(activity);
        }
        RalnovikUtils.setActiveTime();
    }
    /**
     * Mirror of startTracker; the activity passed here should be the same one passed to
     * startTracker in onStart.
     */
    public static void stopTracker(Activity activity) {
        if( activity != null ) {
            if (RalnovikUtils.MIBOX_VERSION) {
                try {
                    MiStatInterface.recordPageEnd();
                } catch (Exception ex) {
                }
            }
            EasyTracker.getInstance(activity.getApplicationContext()).activityStop(activity);
        }
        RalnovikUtils.setActiveTime();
    }

    /**
     * The label joins both keys, e.g. ttsKey "a1" and configListenerKey "b2" give
     * "ttskey:a1,shakey:b2". The verified flag only picks the action, VERIFIED or NONVERIFIED.
     */
    public static void logTTSKey(Context context, boolean verified, String ttsKey, String configListenerKey) {
        StringBuilder sb = new StringBuilder();
        sb.append("ttskey:")
            .append(ttsKey).append(",")
            .append("shakey:")
            .append(configListenerKey);
                          
        if (verified) {
            EasyTracker.getInstance(context).send(MapBuilder.createEvent(AppTracker.CATEGORY.TTS, AppTracker.ACTION.VERIFIED, sb.toString(), null).build());                
        } else {
            EasyTracker.getInstance(context).send(MapBuilder.createEvent(AppTracker.CATEGORY.TTS, AppTracker.ACTION.NONVERIFIED, sb.toString(), null).build());
        }
    }    

    /**
     * The numeric code becomes the label as decimal text, e.g. 3 is sent as "3".
     */
    public static void logTTSError(Context context, int errorCode) {
        EasyTracker.getInstance(context).send(MapBuilder.createEvent(AppTracker.CATEGORY.TTS, AppTracker.ACTION.ERROR, String.valueOf(errorCode), null).build());        
    }    

    public static void logTTSError(Context context, String errorMessage) {
        EasyTracker.getInstance(context).send(MapBuilder.createEvent(AppTracker.CATEGORY.TTS, AppTracker.ACTION.ERROR, errorMessage, null).build());        
    } 
    
    public static void logFayeError(Context context, String errorMessage) {
        EasyTracker.getInstance(context).send(MapBuilder.createEvent(AppTracker.CATEGORY.FAYE, AppTracker.ACTION.ERROR, errorMessage, null).build());        
    }    
    
    public static void logFayeConnected(Context context) {
        EasyTracker.getInstance(context).send(MapBuilder.createEvent(AppTracker.CATEGORY.FAYE, AppTracker.ACTION.EVENT, AppTracker.LABEL.CONNECTED, null).build());        
    }
    
    /**
     * Unlike most helpers here, a null context returns without sending. The action is the device
     * string and the label is the tag plus message, e.g. brand "acme", model "X1", tag "Net", msg
     * "timeout" give action "[acme][X1]" and label "[Net]timeout".
     */
    public static void logDebug(Context context, String tag, String msg) {
        if (context == null) {
            return;
        }
        
        String brand = android.os.Build.BRAND;
        String model = android.os.Build.MODEL;
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(brand).append("]");
        sb.append("[").append(model).append("]");
        
        StringBuilder label = new StringBuilder();
        label.append("[").append(tag).append("]").append(msg);

        EasyTracker.getInstance(context).send(MapBuilder.createEvent(AppTracker.CATEGORY.DEBUG, sb.toString(), label.toString(), null).build());
    }
    
    /**
     * className is used as the action. The label is the device prefix followed by e.toString(),
     * which carries the exception class name and its message.
     */
    public static void logException(Context context, String className, Exception e) {
        if (context == null || e == null) {
            return;
        }
        
        String brand = android.os.Build.BRAND;
        String model = android.os.Build.MODEL;
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(brand).append("]");
        sb.append("[").append(model).append("]");
        sb.append(e);
        EasyTracker.getInstance(context).send(MapBuilder.createEvent(AppTracker.CATEGORY.EXCEPTION, className, sb.toString(), null).build());
    }
    
    /**
     * This overload appends only getMessage(), so the label has no error class name. A null
     * message is appended as the text "null".
     */
    public static void logException(Context context, String className, OutOfMemoryError e) {
        if (context == null || e == null) {
            return;
        }
        
        String brand = android.os.Build.BRAND;
        String model = android.os.Build.MODEL;
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(brand).append("]");
        sb.append("[").append(model).append("]");
        sb.append(e.getMessage());
        EasyTracker.getInstance(context).send(MapBuilder.createEvent(AppTracker.CATEGORY.EXCEPTION, className, sb.toString(), null).build());
    }
    
    /**
     * The write-storage permission outcome is logged under the PERMISSION category with the
     * WRITE_EXT_STORAGE action. The label tells the three helpers apart.
     */
    public static void denyWritePermission(Context context) {
        EasyTracker.getInstance(context).send(MapBuilder.createEvent(AppTracker.CATEGORY.PERMISSION,
                                                                     AppTracker.ACTION.WRITE_EXT_STORAGE,
                                                                     AppTracker.LABEL.DENY,
                                                                     null).build());
    }

    public static void allowWritePermission(Context context) {
        EasyTracker.getInstance(context).send(MapBuilder.createEvent(AppTracker.CATEGORY.PERMISSION,
                                                                     AppTracker.ACTION.WRITE_EXT_STORAGE,
                                                                     AppTracker.LABEL.ALLOW,
                                                                     null).build());
    }

    public static void nocheckWritePermission(Context context) {
        EasyTracker.getInstance(context).send(MapBuilder.createEvent(AppTracker.CATEGORY.PERMISSION,
                                                                     AppTracker.ACTION.WRITE_EXT_STORAGE,
                                                                     AppTracker.LABEL.NO_NEED_TO_CHECK,
                                                                     null).build());
    }    
}
