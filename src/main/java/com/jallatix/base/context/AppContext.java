/*
 * Holds the application Context and a main-looper Handler in static fields set by init, then
 * serves system services, private SharedPreferences, permission checks and main-thread posting
 * from them. init must run before any other method, since each one reads those fields and throws
 * NullPointerException while they are still null.
 */
package com.jallatix.base.context;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

/**
 * Android系统上下文工具类。
 */
public final class AppContext {

	/**
	 * Android应用程序上下文。
	 */
	private static Context context;

	/**
	 * 当前的主线程Handler。
	 */
	private static Handler mainHandler;

	/**
	 * 使用Android系统上下文参数初始化{@link AppContext}。
	 */
	public static void init(Context appContext) {
		// The application context outlives any Activity, so keeping it in a static field does not
		// hold an Activity alive.
		context = appContext.getApplicationContext();
		// Bound to the main looper, so posted runnables run on the UI thread whatever thread calls
		// init.
		mainHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 返回Android应用程序上下文。
	 */
	public static Context getContext() {
		return context;
	}

	/**
	 * 提交任务到主线程运行。
	 */
	public static void postToMainThread(Runnable runnable) {
		// Returns at once; the runnable runs later on the main thread, even when called from that
		// thread.
		mainHandler.post(runnable);
	}

	/**
	 * 返回Android包管理器。
	 */
	public static PackageManager getPackageManager() {
		return context.getPackageManager();
	}

	/**
	 * 返回Android系统活动管理器。
	 */
	public static ActivityManager getActivityManager() {
		return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * 返回Android系统WIFI管理器。
	 */
	public static WifiManager getWifiManager() {
		return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * 返回Android系统电话管理器。
	 */
	public static TelephonyManager getTelephonyManager() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 返回Android系统网络连接管理器。
	 */
	public static ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * 返回Android系统位置管理器。
	 */
	public static LocationManager getLocationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static SharedPreferences getSharedPreferences(String name){
		// MODE_PRIVATE limits the file to this app; the same name yields the same preferences.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * 返回通知管理器。
	 */
	public static NotificationManager getNotificationManager() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 判断当前是否允许使用某一项权限。
	 *
	 * @param perm 要判断的权限。取值范围参考{@link android.Manifest.permission}。
	 */
	public static boolean hasPermission(String perm) {
		// Checks against this app's own package name; any result other than PERMISSION_GRANTED
		// gives false.
		return context.getPackageManager().checkPermission(perm, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

}
