// Stand-in for Xiaomi MiStat (com.xiaomi.mistatistic.sdk.URLStatsRecorder):
// keeps the filter and writes each call to the log; no network traffic is recorded or sent.
package com.xiaomi.mistatistic.sdk;

import android.util.Log;

import com.xiaomi.mistatistic.sdk.controller.HttpEventFilter;

public class URLStatsRecorder {
	private static final String TAG = "URLStatsRecorder";

	private static HttpEventFilter sEventFilter;

	public static void enableAutoRecord() {
		Log.d(TAG, "enableAutoRecord");
	}

	public static void setEventFilter(HttpEventFilter filter) {
		// The filter is kept but never called here, unlike MiStat, which passes it each recorded
		// HTTP event.
		sEventFilter = filter;
		Log.d(TAG, "setEventFilter");
	}
}
