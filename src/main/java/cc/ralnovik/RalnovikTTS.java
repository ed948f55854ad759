/*
 * Wraps a speech synthesizer as a single shared instance that speaks text with a local offline
 * voice. getInstance records the context and builds that instance. Its constructor registers the
 * app id, creates the synthesizer and applies fixed voice, speed, pitch, volume and output
 * settings. play hands text to the synthesizer, and its listener sends events whose type is in a
 * fixed set of codes to the app tracker. Static methods hold a key string and derive a hash from
 * the app signature uid.
 */
package cc.ralnovik;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import cc.ralnovik.net.RestManager;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.util.TextUtils;

public class RalnovikTTS {

	/**
	 * Null until the first getInstance call, and null again after deinit.
	 */
	private static RalnovikTTS mRalnovikTTS;

	/**
	 * Read by getResourcePath and by the event listener, and replaced on every getInstance call.
	 */
	private static Context mContext;

	// setting keys
	private static String mTTSKey = "";
	private static final String TTS_ID = "YOUR_TTS_APP_ID";

	// TTS errors
	private static final Set<Integer> TTS_ERROR_CODE = new HashSet<Integer>(Arrays.asList(10109, 10114, 10214, 10407,
			10702, 10703, 20001, 20002, 20003, 20004, 20005, 20006, 20007, 20008, 20009,
			20010, 20011, 20012, 20013, 20014, 20015,
			20016, 20017, 20018, 21001, 21002, 21003,
			21004, 21005, 22001, 22002, 22003, 22004,
			20999));

	/**
	 * Used both as voice_name and to build the asset file name, so "xiaoyan" gives
	 * tts/xiaoyan.jet. setParam reads it only once, in the constructor, so a later change does not
	 * reach the synthesizer.
	 */
	public String mVoicerLocal = "xiaoyan";
	private SpeechSynthesizer mTts;

	/**
	 * initialize TTS param
	 */
	private RalnovikTTS(Context context) {
		// init SpeechUtility
		SpeechUtility.createUtility(context, "appid=" + TTS_ID + "," + "engine_mode=msc");

		// init SpeechSynthesizer
		mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);

		// set param
		setParam();
	}

	/**
	 * TTS
	 */
	public static RalnovikTTS getInstance(Context context) {
		// This is assigned before construction so that getResourcePath, which runs inside the
		// constructor, sees the new context. Later calls only swap the context and keep the
		// existing instance.
		mContext = context;
		if (mRalnovikTTS == null) {
			mRalnovikTTS = new RalnovikTTS(context);
		}
		return mRalnovikTTS;
	}

	public void deinit() {
		if (mRalnovikTTS != null) {
			mRalnovikTTS = null;
			// After this, the next getInstance call builds a new instance and a new synthesizer.
			mTts.destroy();
		}
	}

	/**
	 * play
	 */
	public int play(String answer) {
		// Returns -1 for null or empty text without calling the synthesizer. Otherwise it returns
		// the synthesizer's start code.
		if (TextUtils.isEmpty(answer) || mTts == null) {
			return -1;
		}
		return mTts.startSpeaking(answer, mTtsListener);
	}

	/**
	 * set TTS params
	 */
	private void setParam() {
		// Clears any earlier parameters before the settings below are applied.
		mTts.setParameter("params", null);
		mTts.setParameter("engine_type", "local");
		mTts.setParameter("tts_res_path", getResourcePath());
		mTts.setParameter("voice_name", mVoicerLocal);
		mTts.setParameter("speed", "40");
		mTts.setParameter("pitch", "50");
		mTts.setParameter("volume", "100");
		// Value 3 is Android's music audio stream.
		mTts.setParameter("stream_type", "3");
		mTts.setParameter("request_audio_focus", "true");
		mTts.setParameter("audio_format", "wav");
		// The synthesized audio is also written as a wav file under external storage.
		mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");
	}

	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
		}
	};

	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
		}

		@Override
		public void onCompleted(SpeechError error) {
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			// error log
			if (isErrorLog(eventType)) {
				// Logs only event types listed in TTS_ERROR_CODE and ignores all others.
				AppTracker.logTTSError(mContext, eventType);
			}
		}

		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
		}

		@Override
		public void onSpeakResumed() {
		}
	};

	/**
	 * set this key in main
	 */
	public static void setTTSKey(String key) {
		// Null or empty keys are ignored, so the previously stored key stays.
		if (!TextUtils.isEmpty(key)) {
			mTTSKey = key;
		}
	}

	public static String getTTSKey() {
		return mTTSKey;
	}

	public static String getSHAKey(Context context) {
		String uid = RalnovikUtils.getSignatureUid(context);
		return RestManager.getTTSSHA(uid);
	}

	private String getResourcePath() {
		StringBuffer tempBuffer = new StringBuffer();
		// resource paths of the common and voice data for speech synthesis
		tempBuffer.append(ResourceUtil.generateResourcePath(mContext, ResourceUtil.RESOURCE_TYPE.assets, "tts/common.jet"));
		// The semicolon separates the two resource paths, with the common data first and the voice
		// file second.
		tempBuffer.append(";");
		tempBuffer.append(ResourceUtil.generateResourcePath(mContext, ResourceUtil.RESOURCE_TYPE.assets, "tts/"
				+ mVoicerLocal + ".jet"));
		return tempBuffer.toString();
	}

	private boolean isErrorLog(int eventType) {
		if (TTS_ERROR_CODE.contains(eventType)) {
			return true;
		}
		return false;
	}
}
