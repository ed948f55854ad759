/*
 * Requests a group of native ads for one slot and tracks how each one renders. A constructor
 * checks the slot switch, the ad size, the tag count and the token, stores the settings and calls
 * getDe. getDe builds the request and hands the response listener to RequestManager. handleDe then
 * makes one JallaTixAdCoreNativeFlow per returned ad, each reporting back through
 * nativeDeListener. The listener counts results and posts success or error messages to the
 * handler, and getAdNatives later returns only the flows that succeeded, in the order they
 * reported.
 */
package com.jallatix.android;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jallatix.base.checksum.AesCipher;
import com.jallatix.base.checksum.JsonUtil;
import com.jallatix.manager.device.DeviceParams;
import com.jallatix.manager.request.RequestManager;
import com.jallatix.manager.request.SlotIntervals;
import com.jallatix.manager.view.BaseAdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class JallaTixAdCoreNativeFlowFactory extends BaseAdView {
	
	private static final int ACTIONTYPE = 15;
	private int mModuleSuccess = 0;//自拉渲染成功数量
	private int mModuleFail = 0;//自拉渲染失败数量
	private int mNoModuleSuccess = 0;//非自拉渲染成功数量
	private int mNoModuleFail = 0;//非自拉渲染失败数量
	/**
	 * Number of results expected from the flows; the listener compares its counters against it to
	 * know when every ad has reported.
	 */
	private int mResponse = 0;
	/**
	 * Message of the most recent failed flow, forwarded when the group is reported as failed.
	 */
	private String mErrorMsg = "";
	private Object mDevListener;
	public interface DeCallback{
		public void onDeResult(ArrayList<Object> objs);
	}
	
	private int mDialog;
	private int mConfirm;
	private int mCancel;
	private String[] mAdTag = new String[0];//数组，广告定向标签，最多9个
	private int mInverse = 0;//0：正向查找，1：反向查找
	private int mShorterLength;
	private int mLongerLength;
	private HashMap<String, Object> mCunstomtag = new HashMap<String, Object>();
	private String mModuleMode = "classic";
	private boolean mIsOldVersion = false;
	private HashMap<String, Object> mOptions;
	private int mAdsMaxCount;
	
	private ArrayList<JallaTixAdCoreNativeFlow> mAdNatives = new ArrayList<>(10);
	/**
	 * Indices of flows that reported success, in arrival order; getAdNatives maps them back into
	 * mAdNatives.
	 */
	private ArrayList<Integer> mSuccessId = new ArrayList<>(10);
	
	@Override
	protected final void noticeContentSuccess() {
		if(mDevListener != null){
			invodMethod(mDevListener, "onJallaTixNativeGroupSuccess");
		}
	}

	@Override
	protected final void noticeSuccess() {
		// Old-version callers (second constructor) get onJallaTixNativeGroupSuccess; new-version
		// callers get onJallaTixNativeGroupLoadSuccess.
		if(mIsOldVersion){
			if(mDevListener != null){
				invodMethod(mDevListener, "onJallaTixNativeGroupSuccess");
			}
		}else{
			if(mDevListener != null){
				invodMethod(mDevListener, "onJallaTixNativeGroupLoadSuccess");
			}
		}
	}

	@Override
	protected final void noticeError(String errorMsg) {
		if(mDevListener != null){
			invodMethod(mDevListener, "onJallaTixNativeGroupError", errorMsg);
		}
	}

	JallaTixAdCoreNativeFlowFactory(Context context, String slotToken, int adsMaxCount, int adWidth, int adHeight, boolean isModule, String moduleMode,
			int isAtuo, int dialog, int confirm, int cancel, String[] adTag, int inverse, HashMap<String, Object> customtag) {
		super(context, slotToken, DISPLAY_TYPE_NATIVE);
		mIsOldVersion = false;
		// Screen short and long sides are compared with the ad's short and long sides, so the size
		// check ignores orientation. Example: on a 1080x1920 screen a 1100x100 ad passes (100 ≤
		// 1080, 1100 ≤ 1920) but 1100x1100 fails (1100 > 1080).
		mShorterLength = (Integer) (((int)DeviceParams.getInstance().get("sw")) > ((int)DeviceParams.getInstance().get("sh"))?DeviceParams.getInstance().get("sh"):DeviceParams.getInstance().get("sw"));
		mLongerLength =  ((int)DeviceParams.getInstance().get("sw")) + ((int)DeviceParams.getInstance().get("sh")) - mShorterLength;
		int shorter = adWidth>adHeight?adHeight:adWidth;
		int longer =  adWidth + adHeight - shorter;
		// Any failed check returns before the fields are set and before getDe, so no request is
		// made and no listener callback follows.
		if (!SlotIntervals.isEnabled(slotToken)){
			Log.e("native", "开关关闭");
			return;
		}
		if (shorter > mShorterLength || longer > mLongerLength) {
			Log.e("native", "宽高不合法");
			return;
		}
		if(adTag != null){
			if(adTag.length > 9){
				Log.e("native", "tag长度过长");
				return;
			}
		}
		
		if(!AdTokenValidator.isValid(slotToken, mDisplayType)){
			Log.e("native", "token不合法");
			return;
		}
		
		mAdWidth = adWidth;
		mAdHeight = adHeight;
		mAdTag = adTag;
		mInverse = inverse;
		mCunstomtag = customtag;
		mModuleMode = moduleMode;
		mAdsMaxCount = adsMaxCount;
		mDialog = dialog;
		mConfirm = confirm;
		mCancel = cancel;
		mIsModule = isModule;
		getDe();
	}

	JallaTixAdCoreNativeFlowFactory(Context context,
			String adToken, int adsMaxCount, int adWidth, int adHeight,
			HashMap<String, Object> options, String[] tags, int inverse,
			HashMap<String, Object> cunstomtag) {
		super(context, adToken, DISPLAY_TYPE_NATIVE);
		mIsOldVersion = true;
		mShorterLength = (Integer) (((int)DeviceParams.getInstance().get("sw")) > ((int)DeviceParams.getInstance().get("sh"))?DeviceParams.getInstance().get("sh"):DeviceParams.getInstance().get("sw"));
		mLongerLength =  ((int)DeviceParams.getInstance().get("sw")) + ((int)DeviceParams.getInstance().get("sh")) - mShorterLength;
		int shorter = adWidth>adHeight?adHeight:adWidth;
		int longer =  adWidth + adHeight - shorter;
		if (!SlotIntervals.isEnabled(adToken)){
			Log.e("native", "开关关闭");
			return;
		}
		if (shorter > mShorterLength || longer > mLongerLength) {
			Log.e("native", "宽高不合法");
			return;
		}
		if(tags != null){
			if(tags.length > 9){
				Log.e("native", "tag长度过长");
				return;
			}
		}
		if(!AdTokenValidator.isValid(adToken, mDisplayType)){
			Log.e("native", "token不合法");
			return;
		}
		
		mAdWidth = adWidth;
		mAdHeight = adHeight;
		mOptions = options;
		// Option values are cast directly: "disableToLoad" must be a Boolean, "style" a String and
		// "refreshInterval" an Integer, or the cast throws ClassCastException. A missing
		// "disableToLoad" leaves module rendering on.
		if(mOptions != null && mOptions.containsKey("disableToLoad")){
			mIsModule = !(boolean) mOptions.get("disableToLoad");
		}else{
			mIsModule = true;
		}
		if(mOptions != null && mOptions.containsKey("style") && !TextUtils.isEmpty((String) mOptions.get("style"))){
			mModuleMode = (String) mOptions.get("style");
		}
		if(mOptions != null && mOptions.containsKey("refreshInterval")){
			mIntervalTime = (Integer) mOptions.get("refreshInterval");
		}
		mAdTag = tags;
		mInverse = inverse;
		mCunstomtag = cunstomtag;
		mAdsMaxCount = adsMaxCount;
		getDe();
	}
	
	@Override
	protected final void init(Context context) {
		super.init(context);
		AdTokenValidator.init(context);
	}
	
	@Override
	protected final void getDe() {
		// lastRequestTime is a static field shared by every ad instance, so any two requests less
		// than 500 ms apart fail the second with error 5005.
		if(System.currentTimeMillis() - JallaTixCoreManager.lastRequestTime < 500){
			if(mHandler != null){
				mHandler.sendMessage(mHandler.obtainMessage(MSG_NOTICE_ERROR, "5005:get de to fast"));
			}
			return;
		}
		JallaTixCoreManager.lastRequestTime = System.currentTimeMillis();
		HashMap<String, Object> tokenParams = new HashMap<String, Object>();
		if(mAdWidth > 0) tokenParams.put("w", mAdWidth);
		if(mAdHeight > 0) tokenParams.put("h", mAdHeight);
		tokenParams.put("nst", mModuleMode);
		JSONObject tagJson = new JSONObject();
		// The ad tags are added under "adcat" in the object built from the custom tags. Example:
		// tags {"a","b"} with mInverse 0 give "adcat":{"positive":["a","b"]}; any other mInverse
		// value uses "opposite".
		if(mCunstomtag != null){
			tagJson = JsonUtil.toJson(mCunstomtag);
		}
		JSONArray adcat = new JSONArray();
		if(mAdTag != null)
		for(String adcatTag : mAdTag){
			adcat.put(adcatTag);
		}
		JSONObject adcatJson = new JSONObject();
		try {
			if(mInverse == 0){
				adcatJson.put("positive", adcat);
			}else{
				adcatJson.put("opposite", adcat);
			}
			tagJson.put("adcat", adcatJson);
		} catch (JSONException e) {
		}
		tokenParams.put("tag", tagJson.toString());
		// mFormat records the format that was requested: "json_native" when module rendering is
		// off, "json_native_new7" when it is on.
		if(!mIsModule){
			mFormat = "json_native";
			tokenParams.put("fmt", "json_native");
		}else{
			mFormat = "json_native_new7";
			tokenParams.put("fmt", "json_native_new7");
		}
		tokenParams.put("cot", 36);
		tokenParams.put("actionType", ACTIONTYPE);
		tokenParams.put("admc", mAdsMaxCount);
		mDeInfo.setParams(tokenParams);
		JSONObject jsonObject = new JSONObject();
		JSONObject body = new JSONObject();
		try {
			body.put("adv", mDeInfo.getParams(""));
			jsonObject.put("pv", 18);
			jsonObject.put("enc_index", 1);
			jsonObject.put("data", AesCipher.encrypt(DeviceParams.getKey(0), body.toString()));
			RequestManager.getInstance().request(mDeInfo.getParams(""), mDEListener);
		} catch (Exception e) {
			return;
		}
	}
	
	@Override
	protected final void handleDe(JSONArray array, JSONObject firstAd, String template) {
		// By default each array element becomes one flow, and the index passed to it is its
		// position in the array.
		mResponse = array.length();
		// The "image_slide" style builds a single flow from the first element and sets mResponse
		// to 1, so later counting expects one result.
		if(mModuleMode.equals("image_slide")){
			mResponse = 1;
			try {
				JallaTixAdCoreNativeFlow nativeFlow = new JallaTixAdCoreNativeFlow(mContext, mSlotToken, mAdWidth, mAdHeight, array.getString(0).toString(), template, mIsModule, 0, mDialog, mConfirm, mCancel, 
						nativeDeListener, mIsOldVersion, mAdDatas, mModuleMode);
				mAdNatives.add(nativeFlow);
			} catch (JSONException e) {
				// A malformed element is reported through sendM1Error and as a 5001 error message,
				// but the loop continues with the other elements.
				sendM1Error("5001", 0, 0, "analytical de json failed");
				mHandler.sendMessage(mHandler.obtainMessage(MSG_NOTICE_ERROR, "5001:analytical de json failed"));
			}
		}else{
			for (int i = 0; i < mResponse; i++) {
				try {
					JallaTixAdCoreNativeFlow nativeFlow = new JallaTixAdCoreNativeFlow(mContext, mSlotToken, mAdWidth, mAdHeight, array.getString(i).toString(), template, mIsModule, i, mDialog, mConfirm, mCancel, 
							nativeDeListener, mIsOldVersion, mAdDatas, mModuleMode);
					mAdNatives.add(nativeFlow);
				} catch (JSONException e) {
					sendM1Error("5001", 0, 0, "analytical de json failed");
					mHandler.sendMessage(mHandler.obtainMessage(MSG_NOTICE_ERROR, "5001:analytical de json failed"));
				}
			}
		}
	}
	
	// objs: [0] module flag, [1] ad index, [2] success flag, [3] error message on failure
	private DeCallback nativeDeListener = new DeCallback() {
		@Override
		public void onDeResult(ArrayList<Object> objs) {
			boolean isModule = (boolean) objs.get(0);
			int index = (int) objs.get(1);
			boolean success = (boolean) objs.get(2);
			if(!isModule){
				if(success){
					mSuccessId.add(index);
					mNoModuleSuccess ++;
				}else{
					mErrorMsg = (String) objs.get(3);
					mNoModuleFail ++;
				}
			}else{
				if(success){
					mSuccessId.add(index);
					mModuleSuccess ++;
				}else{
					mErrorMsg = (String) objs.get(3);
					mModuleFail ++;
				}
			}
			// With module "image_slide", the first success posts load success and the first
			// failure posts the error; equality with 1 keeps later results from posting again.
			if(mIsModule && mModuleMode.equals("image_slide")){
				if(mModuleSuccess == 1 && mHandler != null){
					mHandler.sendMessage(mHandler.obtainMessage(MSG_NOTICE_LOAD_SUCCESS, null));
				}
				if(mModuleFail == 1 && mHandler != null){
					mHandler.sendMessage(mHandler.obtainMessage(MSG_NOTICE_ERROR, mErrorMsg));
				}
				return;
			}
			// Once every non-module result is in, one success is enough for content success; an
			// error is posted only if all of them failed. Example: mResponse 3 with 1 success and
			// 2 failures posts content success only.
			if(mNoModuleSuccess + mNoModuleFail == mResponse){
				if(mNoModuleSuccess > 0 && mHandler != null){
					mHandler.sendMessage(mHandler.obtainMessage(MSG_NOTICE_CONTENT_SUCCESS, null));
				}
				if(mNoModuleFail == mResponse && mHandler != null){
					mHandler.sendMessage(mHandler.obtainMessage(MSG_NOTICE_ERROR, mErrorMsg));
				}
			}
			// Module results follow the same rule, posting load success instead of content
			// success.
			if(mModuleSuccess + mModuleFail == mResponse){
				if(mModuleSuccess > 0 && mHandler != null){
					mHandler.sendMessage(mHandler.obtainMessage(MSG_NOTICE_LOAD_SUCCESS, null));
				}
				if(mModuleFail == mResponse && mHandler != null){
					mHandler.sendMessage(mHandler.obtainMessage(MSG_NOTICE_ERROR, mErrorMsg));
				}
			}
		}
	};
	
	@Override
	public final void destroyAdView() {
		// Each flow is detached from its view before the base class tears down.
		for(JallaTixAdCoreNativeFlow nativeAd : mAdNatives){
			nativeAd.detachFromView();
		}
		super.destroyAdView();
	}

	/**
	 * Builds the list from mSuccessId, so its order is the order in which the successes arrived.
	 * Example: flows 0, 1 and 2 where 2 succeeds, then 0 succeeds and 1 fails, give [flow 2, flow
	 * 0].
	 */
	public final ArrayList<JallaTixAdCoreNativeFlow> getAdNatives() {
		ArrayList<JallaTixAdCoreNativeFlow> finalNatives = new ArrayList<>(mSuccessId.size());
		for(int i = 0; i < mSuccessId.size(); i++){
			finalNatives.add(mAdNatives.get(mSuccessId.get(i)));
		}
		return finalNatives;
	}
	

	public final void setJallaTixAdNativeGroupListener(Object jallaTixNativeGroupListener) {
		// The listener is an untyped object; the notice methods call its callbacks by method name
		// through invodMethod, and skip the call when it is null.
		mDevListener = jallaTixNativeGroupListener;
	}
	
}
