// Stand-in for Xiaomi MiStat (com.xiaomi.mistatistic.sdk.MiStatInterface):
// writes each call to the log; nothing goes to the network.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.util.Log;

public class MiStatInterface {
	private static final String TAG = "MiStatInterface";

	public static void initialize(Context context, String appId, String appKey, String channel) {
		Log.d(TAG, "initialize appId=" + appId + " channel=" + channel);
	}

	public static void setUploadPolicy(int policy, long interval) {
		Log.d(TAG, "setUploadPolicy " + policy + " " + interval);
	}

	public static void enableLog() {
		Log.d(TAG, "enableLog");
	}

	public static void enableExceptionCatcher(boolean enable) {
		Log.d(TAG, "enableExceptionCatcher " + enable);
	}

	public static void recordPageStart(Context context, String pageName) {
		Log.d(TAG, "recordPageStart " + pageName);
	}

	public static void recordPageEnd() {
		Log.d(TAG, "recordPageEnd");
	}
}
