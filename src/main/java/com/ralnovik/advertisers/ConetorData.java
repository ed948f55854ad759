/*
 * Pairs advertiser data with an advertisement percentage that defaults to zero.
 */
package com.ralnovik.advertisers;

import cc.ralnovik.data.AdvertiserData;

public class ConetorData {
	public int mAdvertisementPercent = 0;
	public AdvertiserData mAdvertiserData;
}
