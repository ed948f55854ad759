/*
 * Holds the settings for one widget: a type, a URL, image resource IDs and rotations, an interval,
 * a touchable flag, cities, and a redirect target given as package, activity, target URL, redirect
 * kind and transition name. Fields are filled through setters after construction and read back
 * unchanged by the getters.
 */
package cc.ralnovik.data;

import android.text.TextUtils;

public class WidgetData {
	/**
	 * The constructor leaves this null, so getCities returns null until setCities is called,
	 * unlike the arrays below, which start empty.
	 */
	private CityData[] mCities;
	private String mType;
	private String mUrl;
	private int[] mResourceIDs;
	private int[] mImageRotations;
	private int mInterval;
	private boolean mTouchable;
	
	private String mTargetPackageName;
	private String mTargetActivityName;
	private String mTargetUrl;
	private REDIRET_TYPE mRedirectType;
	private String mTransition;
	
	public static enum REDIRET_TYPE {
		NONE, APP, WEB,
	};
	
	/**
	 * String constants for transition names; setTransition accepts any non-empty string, not only
	 * these.
	 */
	public static class TRANSITION {
		public static final String NONE = "none";
		public static final String SLIDE_FROM_RIGHT = "slide_from_right";
		public static final String SLIDE_FROM_BOTTOM = "slide_from_bottom";
		public static final String FADE = "fade";
	}
	
	public WidgetData() {
		mType = "";
		mResourceIDs = new int[0];
		mImageRotations = new int[0];
		mInterval = 5;
		mUrl = "";
		mTouchable = false;
		
		mTargetPackageName = "";
		mTargetActivityName = "";
		mTargetUrl = "";
		mRedirectType = REDIRET_TYPE.NONE;
		mTransition = "";
	}
	
	public void setType(String type) {
		mType = type;
	}
	
	/**
	 * Keeps the caller's array itself rather than a copy, so later edits to it show through
	 * getResourcesID; a null is stored as given.
	 */
	public void setResouresID(int[] resourceIDs) {
		mResourceIDs = resourceIDs;
	}
	
	public void setImageRotations(int[] rotations) {
		mImageRotations = rotations;
	}
	
	public void setInterval(int seconds) {
		mInterval = seconds;
	}
	
	public void setCities(CityData[] cities) {
		mCities = cities;
	}
	
	public void setUrl(String url) {
		mUrl = url;
	}
	
	public String getType() {
		return mType;
	}
	
	public int[] getResourcesID() {
		return mResourceIDs;
	}
	
	public int[] getImageRotations() {
		return mImageRotations;
	}
	
	public int getInterval() {
		return mInterval;
	}
	
	public CityData[] getCities() {
		return mCities;
	}
	
	public String getUrl() {
		return mUrl;
	}
	
	public void setTouchable(boolean b) {
		mTouchable = b;
	}
	
	public boolean getToucable() {
		return mTouchable;
	}
	
	public void setTargetPackageName(String name) {
		mTargetPackageName = name;
	}

	public void setTargetUrl(String url) {
		mTargetUrl = url;
	}
	
	public void setRedirectType(REDIRET_TYPE type) {
		mRedirectType = type;
	}
	
	public String getTargetPackageName() {
		return mTargetPackageName;
	}
	
	public void setTargetActivityName(String name) {
		mTargetActivityName = name;
	}
	
	public String getTargetActivityName() {
		return mTargetActivityName;
	}
	
	public String getTargetUrl() {
		return mTargetUrl;
	}
	
	public REDIRET_TYPE getRedirectType() {
		return mRedirectType;
	}
	
	/**
	 * Null or empty input is ignored, so the value stays at the empty default or at the last
	 * non-empty name.
	 */
	public void setTransition(String transition) {
		if(!TextUtils.isEmpty(transition)) {
			mTransition = transition;
		}
	}
	
	public String getTransition() {
		return mTransition;
	}
}
