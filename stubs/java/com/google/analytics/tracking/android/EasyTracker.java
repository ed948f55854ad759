// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.EasyTracker):
// keeps the hits it is sent and writes them to the log; nothing goes to the network.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class EasyTracker {
	private static final String TAG = "EasyTracker";

	private static EasyTracker sInstance;

	private final List<Map<String, String>> mHits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public static synchronized EasyTracker getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new EasyTracker();
		}
		return sInstance;
	}

	public void activityStart(Activity activity) {
		Log.d(TAG, "activityStart " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.d(TAG, "activityStop " + activity.getClass().getSimpleName());
	}

	public void send(Map<String, String> hit) {
		mHits.add(hit);
		Log.d(TAG, "send " + hit);
	}

	/** The hits sent so far, oldest first. */
	public List<Map<String, String>> getHits() {
		return mHits;
	}
}
