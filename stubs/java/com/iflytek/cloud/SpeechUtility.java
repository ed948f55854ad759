// Stand-in for the iFlytek speech engine (com.iflytek.cloud.SpeechUtility):
// writes the start parameters to the log; no engine, no cloud.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {
	private static final String TAG = "SpeechUtility";

	public static SpeechUtility createUtility(Context context, String params) {
		Log.d(TAG, "createUtility " + params);
		return new SpeechUtility();
	}
}
