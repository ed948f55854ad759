// Stand-in for the iFlytek speech engine (com.iflytek.cloud.SpeechSynthesizer):
// keeps the parameters, and startSpeaking reports begin, progress over the text and completion
// to the listener on the calling thread; no sound is made and no cloud is contacted.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
	private static final String TAG = "SpeechSynthesizer";

	private final Map<String, String> mParams = new HashMap<String, String>();

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		if (listener != null) {
			listener.onInit(0);
		}
		return synthesizer;
	}

	public void setParameter(String key, String value) {
		mParams.put(key, value);
	}

	public int startSpeaking(String text, SynthesizerListener listener) {
		Log.d(TAG, "startSpeaking [" + mParams.get("voice_name") + "] " + text);
		// The real engine calls back later while it plays; here all callbacks finish before
		// startSpeaking returns.
		listener.onSpeakBegin();
		int length = text.length();
		for (int i = 1; i <= length; i++) {
			listener.onSpeakProgress(i * 100 / length, i - 1, i);
		}
		listener.onCompleted(null);
		return 0;
	}

	public void destroy() {
		mParams.clear();
	}
}
