package cc.ralnovik;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.SparseArray;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * App-wide static state: preference access, hosts, identity, cross-thread flags and storage paths.
 */
public class RalnovikUtils {

	/**
	 * The tests open this preferences file by the same literal name, so it has to be renamed there
	 * too.
	 */
	private static final String PREF_NAME = "go.ralnovik.cc";

	private static final String HOST = "HOST";
	private static final String CONETOR_HOST = "CONETOR_HOST";
	private static final String SECRET_KEY = "SECRET_KEY";
	private static final String CONETOR_SECRET_KEY = "CONETOR_SECRET_KEY";
	private static final String ACCESS_TOKEN = "ACCESS_TOKEN";
	private static final String IS_LOGIN = "IS_LOGIN";
	private static final String UID = "UID";
	private static final String ROTATION = "ROTATION";
	private static final String IDLE_TIME = "IDLE_TIME";
	private static final String ILLEGAL_FINISH = "ILLEGAL_FINISH";

	private static final String DEFAULT_HOST = "http://go.ralnovik.cc";
	private static final String DEFAULT_CONETOR_HOST = "http://conetor.ralnovik.cc";
	private static final String DEFAULT_SECRET_KEY = "YOUR_API_SECRET";
	private static final String DEFAULT_CONETOR_SECRET_KEY = "YOUR_CONETOR_SECRET";

	// build switches
	public static final boolean MIBOX_VERSION = false;
	public static final boolean MIBOX_FIRST = false;
	public static final boolean ALI_VERSION = false;
	public static final boolean IS_AUTO_UPDATE = false;

	/**
	 * Mutable on purpose; the tests reset it before each run.
	 */
	public static boolean DEBUG = false;

	public enum MODE {
		NET, LOCAL
	}

	public static MODE CURRENT_MODE = MODE.NET;

	/**
	 * Null until setContext runs. Until then getSetting returns the defaults and isLastActivity
	 * returns false.
	 */
	private static Context sContext;

	public static String DEVICE_TOKEN = "";
	public static String sConetorAccessToken = "";
	public static String sDeviceName = "";
	public static String mTimeStamp = "";

	private static String sPassword = "";

	public static final ArrayList<Integer> ALARM_HOUR = new ArrayList<Integer>();
	public static final ArrayList<Integer> ALARM_MINUTE = new ArrayList<Integer>();

	private static long sActiveTime = 0;
	/**
	 * The flags are volatile because background tasks write them and the main thread reads them.
	 */
	private static volatile boolean sIsRunning = false;

	public static OnlineModeActivity sOnlineModeActivity = null;
	public static boolean mIsFirstEnter = false;
	public static boolean sNeedCheckActivie = false;
	public static boolean sIsChangePopup = false;
	public static boolean sIsRotateClick = false;
	public static int sAboutUsClick = 0;
	public static AutoUpdateApk mAutoUpdateApk = null;

	public static int mCurrentDegree = 0;

	/**
	 * Monitor held by the offline sync in OfflineModeActivity while it changes the cache locks.
	 */
	public static final Object ASYNC_OBJECT = new Object();
	public static final Object SYNC_DATA_OBJ = new Object();

	private static volatile boolean sIsSyncCache = false;
	private static volatile boolean sIsClearCache = false;
	private static volatile boolean sIsSetImage = false;
	private static volatile boolean sIsSyncData = false;

	/**
	 * SparseArray is not thread-safe; the tests lock this list itself before cancelling and
	 * clearing it.
	 */
	public static SparseArray<AsyncTask> sDownloadResAsyncTaskList = new SparseArray<AsyncTask>();

	/**
	 * Searched in order by getLocalDataPath; the first root that exists wins.
	 */
	public static final String[] OFFLINE_MEDIA_PATH = {
			Environment.getExternalStorageDirectory().getPath() + "/ralnovik/offline/" };

	/**
	 * RGB_565 uses 2 bytes per pixel and has no alpha, so a 1920x1080 bitmap takes 4,147,200
	 * bytes.
	 */
	public static final Bitmap.Config BITMAP_TYPE = Bitmap.Config.RGB_565;

	// equal to android:duration of the anim resources
	private static final int VIEW_FLIPPER_SPEED = 500;
	private static final int FADE_IN_OUT_SPEED = 500;

	private static volatile boolean sIsAnimating = false;

	// ---- application context

	public static void setContext(Context context) {
		sContext = context;
	}

	public static Context getContext() {
		return sContext;
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Falls back to the default when no context has been set yet.
	 */
	private static String getSetting(String key, String defaultValue) {
		if (sContext == null) {
			return defaultValue;
		}
		return getPrefs(sContext).getString(key, defaultValue);
	}

	// ---- hosts and secrets

	public static String getHost() {
		return getSetting(HOST, DEFAULT_HOST);
	}

	public static String getConetorHost() {
		return getSetting(CONETOR_HOST, DEFAULT_CONETOR_HOST);
	}

	public static String getSecretKey() {
		return getSetting(SECRET_KEY, DEFAULT_SECRET_KEY);
	}

	public static String getConetorSecretKey() {
		return getSetting(CONETOR_SECRET_KEY, DEFAULT_CONETOR_SECRET_KEY);
	}

	// ---- identity

	public static String getUid(Context context) {
		// An empty id means none has been stored yet. One is generated once and kept until
		// reRandomUUID replaces it.
		String uid = getPrefs(context).getString(UID, "");
		if (uid.length() == 0) {
			reRandomUUID(context);
			uid = getPrefs(context).getString(UID, "");
		}
		return uid;
	}

	public static void reRandomUUID(Context context) {
		// commit() writes before it returns, so getUid's read right after sees the new id.
		getPrefs(context).edit().putString(UID, UUID.randomUUID().toString()).commit();
	}

	public static String getSignatureUid(Context context) {
		return getUid(context);
	}

	/**
	 * Returns 40 lowercase hex characters. Any failure, including a null text, returns "" instead.
	 */
	public static String sha1Hash(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking gives 0..255, so a byte of -1 prints as "ff" and a byte of 10 as "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getLocale(Context context) {
		return context.getResources().getConfiguration().locale.toString();
	}

	// ---- login state

	public static String getAccessToken(Context context) {
		return getPrefs(context).getString(ACCESS_TOKEN, "");
	}

	public static void setAccessToken(Context context, String token) {
		getPrefs(context).edit().putString(ACCESS_TOKEN, token).commit();
	}

	public static void clearAccessToken(Context context) {
		getPrefs(context).edit().remove(ACCESS_TOKEN).commit();
	}

	public static boolean isLogin(Context context) {
		return getPrefs(context).getBoolean(IS_LOGIN, false);
	}

	public static void setLoginStatus(Context context, boolean isLogin) {
		getPrefs(context).edit().putBoolean(IS_LOGIN, isLogin).commit();
	}

	/**
	 * Removes every key in this file, including the UID, the token, the host and the rotation.
	 */
	public static void clearSharePreference(Context context) {
		getPrefs(context).edit().clear().commit();
	}

	public static void clearApplicationData(Context context) {
		deleteChildren(context.getCacheDir());
		deleteChildren(context.getFilesDir());
	}

	/**
	 * Deletes depth-first, so each directory is empty before its own delete. The directory passed
	 * in is kept. listFiles gives null on an I/O error, and that subtree is left alone.
	 */
	private static void deleteChildren(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			deleteChildren(file);
			file.delete();
		}
	}

	// ---- playlist settings

	public static void setPassword(String password) {
		// A null password is stored as "".
		sPassword = password == null ? "" : password;
	}

	public static String getPassword() {
		return sPassword;
	}

	public static void clearPassword() {
		sPassword = "";
	}

	public static void setIdleTime(Context context, int seconds) {
		getPrefs(context).edit().putInt(IDLE_TIME, seconds).commit();
	}

	public static int getIdleTime(Context context) {
		return getPrefs(context).getInt(IDLE_TIME, 0);
	}

	public static void clearIdleTime(Context context) {
		getPrefs(context).edit().remove(IDLE_TIME).commit();
	}

	// ---- activity / watchdog state

	public static void setActiveTime() {
		// Seconds since the epoch, not milliseconds.
		sActiveTime = System.currentTimeMillis() / 1000;
	}

	public static long getActiveTime() {
		return sActiveTime;
	}

	// value >= 0 stores it; always returns the stored value (default 1)
	public static int isIllegalFinish(Context context, int value) {
		SharedPreferences prefs = getPrefs(context);
		// Pass a negative value to read the setting without writing it.
		if (value >= 0) {
			prefs.edit().putInt(ILLEGAL_FINISH, value).commit();
		}
		return prefs.getInt(ILLEGAL_FINISH, 1);
	}

	public static void setLookRunning(boolean isRunning) {
		sIsRunning = isRunning;
	}

	public static boolean isRalnovikRunning() {
		return sIsRunning;
	}

	/**
	 * True when the top task holds at most one activity.
	 */
	public static boolean isLastActivity() {
		if (sContext == null) {
			return false;
		}
		ActivityManager am = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return tasks != null && !tasks.isEmpty() && tasks.get(0).numActivities <= 1;
	}

	// ---- rotation

	public static int getRotation(Context context) {
		// Landscape until a rotation has been stored.
		return getPrefs(context).getInt(ROTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	public static void setRotation(Context context, int rotation) {
		getPrefs(context).edit().putInt(ROTATION, rotation).commit();
	}

	public static void requestSystemRotate(Activity activity, Context context) {
		activity.setRequestedOrientation(getRotation(context));
	}

	// ---- locks and flags

	public static void syncCacheLock(boolean lock) {
		sIsSyncCache = lock;
	}

	public static boolean isSyncCache() {
		return sIsSyncCache;
	}

	public static void resetSyncCacheLock() {
		sIsSyncCache = false;
	}

	public static void setClearCache(boolean clear) {
		sIsClearCache = clear;
	}

	public static boolean isClearCache() {
		return sIsClearCache;
	}

	public static void setImageLock(boolean lock) {
		sIsSetImage = lock;
	}

	public static boolean isSetImage() {
		return sIsSetImage;
	}

	public static void setSyncData(boolean sync) {
		sIsSyncData = sync;
	}

	public static boolean isSyncData() {
		return sIsSyncData;
	}

	/**
	 * An interrupt ends the sleep early and is only printed, which clears the thread's interrupt
	 * flag.
	 */
	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	// ---- paths (all end with '/')

	private static String makeDir(String path) {
		// Returns the path whether or not mkdirs succeeded.
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}

	public static String getExternalDataPath() {
		return makeDir(Environment.getExternalStorageDirectory().getPath() + "/ralnovik/");
	}

	public static String getDataPath() {
		return makeDir(getExternalDataPath() + "data/");
	}

	public static String getAudioPath() {
		return makeDir(getExternalDataPath() + "audio/");
	}

	// the same rule as OfflineManager.checkRalnovikFiles: first existing root + "/download/"
	public static String getLocalDataPath() {
		for (String path : OFFLINE_MEDIA_PATH) {
			File root = new File(path);
			if (root.exists() && root.isDirectory()) {
				return makeDir(root.getAbsolutePath() + "/download/");
			}
		}
		// When no root exists, this path is returned without being created.
		return new File(OFFLINE_MEDIA_PATH[0]).getAbsolutePath() + "/download/";
	}

	// ---- display and animation

	public static int getViewFlipperSpeed() {
		return VIEW_FLIPPER_SPEED;
	}

	public static int getFadeinOutSpeed() {
		return FADE_IN_OUT_SPEED;
	}

	public static boolean canAnimated() {
		return !sIsAnimating;
	}

	public static void finishAnimate() {
		sIsAnimating = false;
	}

	/**
	 * -1 is also opaque white (0xFFFFFFFF), so "#ffffff" and an unparsable string give the same
	 * result.
	 */
	public static int parseColorString2Int(String color) {
		try {
			return Color.parseColor(color);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * For example, 10dp at density 1.5 gives 15px.
	 */
	public static float convertDPToPixel(float dp, Context context) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static boolean isScreenSupportTouch(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
	}
}
