/*
 * Tracks the combined progress of a batch of downloads in static state. Callers add each item's
 * size to the total through addDownloadMaxSize, then report received bytes through
 * addDownloadCurrentSize. That method recomputes the whole-number percentage and, when it changes,
 * posts the byte counts to RestManager and notifies the one registered listener. resetSize clears
 * both counters and the setup flag before a new batch. isVisiable is true only after visibility is
 * set and setMaxSizeComplete(true) has been called.
 */
package cc.ralnovik;

import android.content.Context;
import android.util.Log;

import cc.ralnovik.net.RestManager;

public class DownloadProgressManager {
    private static long sLastDownloadProgressUpdate;
    private static volatile long sDownloadTotalSize = 0;
    private static long sCurrentDownloadSize = 0;
    /**
     * Last percentage passed to the listener, so repeated reports of the same percentage are
     * suppressed.
     */
    private static int sPercentage = 0;
    private static boolean sIsUploadProgress = false;

    private static boolean sIsVisiable = false;
    private static Object sMaxSynchronize = new Object();
    private static Object sCurrentSynchronize = new Object();
    private static Object sVisiableSynchronize = new Object();

    /**
     * Only one listener is kept, and setting a new one replaces the old one.
     */
    private static PercentageListener sPercentageListener ;
    /**
     * Fetched lazily in addDownloadCurrentSize the first time a percentage change arrives with a
     * non-null context.
     */
    private static RestManager sRestManager;
    private static boolean sIsMaxDownloadSizeSetupComplete = false;

    public static void addDownloadMaxSize(long size) {
        synchronized(sMaxSynchronize){
            sDownloadTotalSize += size;
        }

        synchronized(sVisiableSynchronize) {
            // Adding to the total before any bytes are counted hides the progress again, so
            // setIsVisiable(true) must follow.
            if(sIsVisiable && sCurrentDownloadSize == 0){
                sIsVisiable = false;
            }
        }

    }

    public static void addDownloadCurrentSize(final Context context, long size) {
        synchronized(sCurrentSynchronize) {
            sCurrentDownloadSize += size;
            // Without a listener the byte count still grows, but sPercentage is not recomputed and
            // nothing is posted.
            if(sPercentageListener!=null) {
                int percentage = getPercentage();
                // Only a change in whole percent acts: with a total of 2000, going from 10 to 19
                // bytes yields 0 both times and does nothing; values above 100, from current
                // exceeding total, are ignored.
                if (sPercentage != percentage && percentage <= 100) {
                            sLastDownloadProgressUpdate = System.currentTimeMillis();
                            sIsUploadProgress = true;

                            if (sRestManager == null && context != null) {
                                sRestManager = RestManager.getInstance(context);
                            }

                            // Progress is posted only while current is below total, so reaching
                            // 100 notifies the listener but does not post.
                            if (sRestManager != null && sCurrentDownloadSize < sDownloadTotalSize) {
                                sRestManager.putDownlodProgress(sCurrentDownloadSize, sDownloadTotalSize);
                            }

                            sIsUploadProgress = false;

                            sPercentage = percentage;
                            Log.d("downloadDebug", "update:" + sPercentage);
                            sPercentageListener.onUpdated(sPercentage);
                }
            }else{
                Log.d("downloadDebug", "percentage null");
            }
        }
    }

    public static void resetSize() {
        synchronized (sMaxSynchronize) {
            sDownloadTotalSize = 0;
        }
        synchronized (sCurrentSynchronize) {
            sCurrentDownloadSize = 0;
        }
        // Clearing the setup flag makes isVisiable return false until setMaxSizeComplete(true) is
        // called again.
        sIsMaxDownloadSizeSetupComplete = false;
    }

    public static int getPercentage() {
        if(sDownloadTotalSize > 0) {
            // Integer division truncates: 150 of 400 bytes gives 15000 / 400 = 37; a zero total
            // returns 0 instead of dividing.
            return (int) ((sCurrentDownloadSize * 100) / sDownloadTotalSize);
        }else{
            return 0;
        }
    }

    public static void setPercentageListener(PercentageListener listener){
        sPercentageListener = listener;
    }

    public static void setIsVisiable(boolean isVisible){
        synchronized (sVisiableSynchronize) {
            if(sIsVisiable != isVisible) {
                sIsVisiable = isVisible;
            }
        }
    }

    public static boolean isVisiable(){
       return sIsVisiable && sIsMaxDownloadSizeSetupComplete;
    }

    public static void setMaxSizeComplete(boolean isComplete){
        sIsMaxDownloadSizeSetupComplete = isComplete;
    }

    public static boolean isMaxSizeSetupComplete(){
        return sIsMaxDownloadSizeSetupComplete;
    }

    public interface PercentageListener{
        void onUpdated(int percentage);
    }
}
