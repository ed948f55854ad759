/*
 * Holds one ad's parsed fields; strings start empty and sizes zero if keys are missing.
 */
package com.ralnovik.advertisers;

public class AdvertiserContentData {

	public final static String VIDEO = "VIDEO";
	public final static String BANNER = "BANNER";

	public String mUID = "";
	public String mTitle = "";
	public String mContentType = "";
	public String mContent = "";
	public int mWidth = 0;
	public int mHeight = 0;
}
