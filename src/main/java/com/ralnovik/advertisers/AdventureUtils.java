/*
 * Holds shared ad-share and preload settings plus millisecond timing constants.
 */
package com.ralnovik.advertisers;

public class AdventureUtils {

	public static int mAdventurePercent;
	public static boolean mPreloadVideo;

	// advertisers magic number constant
	public static final int IMAGE_SHOWN_TIME = 10 * 1000;
	public static final int DEFAULT_IDLE_TIME = 10 * 1000;
}
