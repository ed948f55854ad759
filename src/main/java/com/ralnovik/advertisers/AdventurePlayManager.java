/*
 * Measures how long ads play and how long the session has run since the single shared instance was
 * created, then works out how long to wait so ads reach a requested share of that time. All timing
 * state is static, so each onStopAD needs an earlier onPlayAD, and each such pair adds its span to
 * the running ad total.
 */
package com.ralnovik.advertisers;

import android.content.Context;

public class AdventurePlayManager {
	private Context mContext;
	private static final long DEFAULT_IDLE_TIME = Long.MAX_VALUE;
	private static long mADStartTimeStamp;
	private static long mADFinishTimeStamp;
	public static long mADTime;
	private static long mTotalStartTimeStamp;
	private static long mTotalFinishTimeStamp;
	public static long mTotalTime;
	private static AdventurePlayManager mManager;

	private AdventurePlayManager(Context context) {
		mContext = context;
		mTotalStartTimeStamp = System.currentTimeMillis();
		mTotalFinishTimeStamp = System.currentTimeMillis();
		mTotalTime = 0;
	}

	/**
	 * Only the first caller's context is kept; later contexts are ignored.
	 */
	public static AdventurePlayManager getInstance(Context context) {
		if (mManager == null) {
			mManager = new AdventurePlayManager(context);
		}
		return mManager;
	}

	public void onPlayAD() {
		mADStartTimeStamp = System.currentTimeMillis();
	}

	public void onStopAD() {
		mADFinishTimeStamp = System.currentTimeMillis();
		long duration = Math.abs(mADFinishTimeStamp - mADStartTimeStamp);
		mADTime += duration;
	}

	public long getADPlayTime() {
		return mADTime;
	}

	public long getTotalPlayTime() {
		mTotalFinishTimeStamp = System.currentTimeMillis();
		long duration = Math.abs(mTotalFinishTimeStamp - mTotalStartTimeStamp);
		mTotalTime = duration;
		return mTotalTime;
	}

	public long getIdleTime(int adPercentage) {
		if (adPercentage == 0) {
			return DEFAULT_IDLE_TIME;
		}
		getTotalPlayTime();
		// Example: 30000 ms of ads at 10 percent needs 300000 ms in total, so after 200000 ms the
		// idle time is 100000 ms; a negative result falls back to 10000 ms.
		long totalAdventureTime = mADTime * 100 / adPercentage;
		long idleTime = totalAdventureTime - mTotalTime;
		if (idleTime < 0) {
			return AdventureUtils.IMAGE_SHOWN_TIME;
		}
		return idleTime;
	}
}
