/*
 * Requests, lays out and shows one native ad for a slot, either in content mode, where the parsed
 * ad fields are handed to the app through getters and getContent, or in template mode, where the
 * ad is rendered into a WebView. The first public constructor checks the slot switch, size, tag
 * count and token, then calls getDe to request an ad; the second takes an already fetched ad JSON
 * and goes straight to parseAd. parseAd fills the ad fields, fits the size and creates the WebView
 * when preload is set, then reports to the factory callback through callbackArgs. Rendering starts
 * once both onPageFinished and the first visible onWindowVisibilityChanged have run, in either
 * order, with mIsReady keeping it to one render. Clicks go through clickAd, and install events
 * arriving in update change mAdStatus and are forwarded to the status listener.
 */
package com.jallatix.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.jallatix.base.checksum.AesCipher;
import com.jallatix.base.checksum.JsonUtil;
import com.jallatix.manager.DeviceInfoProvider;
import com.jallatix.manager.apps.PackageStore;
import com.jallatix.manager.cache.TemplateCache;
import com.jallatix.manager.device.DeviceParams;
import com.jallatix.manager.event.AppEventObservable;
import com.jallatix.manager.net.RequestManager;
import com.jallatix.manager.net.SlotIntervals;
import com.jallatix.manager.view.BaseAdView;
import com.jallatix.manager.view.WebViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class JallaTixAdCoreNativeFlow extends BaseAdView {

	/**
	 * Ad text, rating and count fields filled by parseAd from the response's "native" object and
	 * returned unchanged by the getters.
	 */
	private String title;
	private String desc;
	private String logo;
	private double star;
	private int person;
	private int ratingNum;
	/**
	 * Filled only in content mode, at the end of a successful parse; getContent returns this same
	 * map.
	 */
	private HashMap<String, Object> content = new HashMap<String, Object>(8);
	/**
	 * Sent by getDe as the "adcat" list; adCategory 0 files them under "positive", any other value
	 * under "opposite".
	 */
	private String[] tags = new String[0];
	private int adCategory = 0;
	private HashMap<String, Object> extras = new HashMap<String, Object>();
	private boolean contentMode = false;
	/**
	 * Becomes true only after parseAd finishes without a JSONException; onWindowVisibilityChanged
	 * does nothing before that.
	 */
	private boolean loaded = false;
	/**
	 * Whole ad response, kept for rendering and for the "token" passed to adShow.
	 */
	private JSONObject adJson;
	/**
	 * Reused list passed to callback.onDeResult and cleared before each use: first a flag that is
	 * true from the template stage and false from parsing, then callbackId, then the success flag,
	 * then an error text on failure.
	 */
	private ArrayList<Object> callbackArgs = new ArrayList<Object>();
	/**
	 * When true, together with a download action, status 0 or 1 and no preload, clickAd asks for
	 * confirmation in a dialog before counting the click.
	 */
	private boolean downloadButton = false;
	/**
	 * Set by noticeShow or by the first visible window; adClick ignores clicks while it is false.
	 */
	private boolean shown = false;
	/**
	 * True selects the WebView template path and "json_native_new7"; false selects "json_native"
	 * and the attachToView path.
	 */
	private boolean preload = true;
	/**
	 * Sent as "nst"; "image_slide" makes rendering use the whole mAdDatas array instead of just
	 * adJson.
	 */
	private String style = "image";
	private Object statusListener;
	private HashMap<String, Object> options;
	private int callbackId;
	private JallaTixAdCoreNativeFlowFactory.DeCallback callback;
	/**
	 * Layout and view ids for the download confirmation dialog, set only by the second
	 * constructor.
	 */
	private int layoutId;
	private int clickViewId;
	private int closeViewId;
	/**
	 * Shorter and longer screen side, filled only by the first constructor to bound the requested
	 * ad size.
	 */
	private int minSide;
	private int maxSide;

	protected void noticeSuccess() {
		if (mDevListener != null) {
			invodMethod(mDevListener, "onJallaTixNativeSuccess");
		}
	}

	/**
	 * shown is set before the listener runs so that clicks made from inside the listener already
	 * pass adClick's check.
	 */
	protected void noticeShow() {
		shown = true;
		if (mDevListener != null) {
			invodMethod(mDevListener, "onJallaTixNativeShow");
		}
	}

	protected void noticeClick() {
		if (mDevListener != null) {
			invodMethod(mDevListener, "onJallaTixNativeClick");
		}
	}

	protected void noticeError(String error) {
		if (mDevListener != null) {
			invodMethod(mDevListener, "onJallaTixNativeError", error);
		}
	}

	protected void noticeContentSuccess() {
		if (mDevListener != null) {
			invodMethod(mDevListener, "onJallaTixContentSuccess");
		}
	}

	protected void noticeContentError(String error) {
		if (mDevListener != null) {
			invodMethod(mDevListener, "onJallaTixContentFailed", error);
		}
	}

	/**
	 * Each failed check logs and returns before getDe, so no request is made. Sizes are compared
	 * orientation-free: on a 1080x1920 screen, 1200x600 gives tempMin 600 and tempMax 1200 and
	 * passes, while 2000x100 fails because 2000 exceeds 1920.
	 */
	public JallaTixAdCoreNativeFlow(Context context, String slotId,
			int adWidth, int adHeight, HashMap<String, Object> options,
			String template, int byte1, String[] tag, int adCategory,
			HashMap<String, Object> extras) {
		this(context, slotId);
		contentMode = true;
		minSide = (Integer) DeviceParams.getInstance().get("sw") > (Integer) DeviceParams.getInstance().get("sh")
				? (Integer) DeviceParams.getInstance().get("sh")
				: (Integer) DeviceParams.getInstance().get("sw");
		// Sum minus the smaller side gives the larger side without a second comparison.
		maxSide = (Integer) DeviceParams.getInstance().get("sw") + (Integer) DeviceParams.getInstance().get("sh")
				- minSide;
		int tempMin = adWidth > adHeight ? adHeight : adWidth;
		int tempMax = adWidth + adHeight - tempMin;
		// 判断开关
		if (!SlotIntervals.isEnabled(slotId)) {
			Log.e("native", "开关关闭");
			return;
		}
		// 判断尺寸
		if (tempMin > minSide || tempMax > maxSide) {
			Log.e("native", "宽高不合法");
			return;
		}
		if (tag != null && tag.length > 9) {
			Log.e("native", "tag过长");
			return;
		}
		if (!AdTokenValidator.validate(slotId, mDisplayType)) {
			Log.e("native", "token不合法");
			return;
		}
		mAdWidth = adWidth;
		mAdHeight = adHeight;
		this.options = options;
		// The value is unboxed as a boolean, so it must be a Boolean; true turns preload off.
		if (this.options != null && this.options.containsKey("disableToLoad")) {
			preload = !(boolean) this.options.get("disableToLoad");
		} else {
			preload = true;
		}
		if (this.options != null && this.options.containsKey("style")) {
			style = (String) this.options.get("style");
		}
		this.tags = tag;
		this.adCategory = adCategory;
		this.extras = extras;
		getDe();
	}

	/**
	 * Builds the view from response JSON already in hand. If the string itself is not valid JSON
	 * the exception is dropped and no callback fires; errors inside the ad structure are reported
	 * by parseAd.
	 */
	public JallaTixAdCoreNativeFlow(Context context, String slotId,
			int adWidth, int adHeight, String json, String template,
			boolean preload, int callbackId, int layoutId, int clickViewId,
			int closeViewId, JallaTixAdCoreNativeFlowFactory.DeCallback callback, boolean content, JSONArray adDatas, String style) {
		this(context, slotId);
		this.contentMode = content;
		mContext = context;
		mAdWidth = adWidth;
		mAdHeight = adHeight;
		this.style = style;
		this.callbackId = callbackId;
		this.preload = preload;
		this.layoutId = layoutId;
		this.clickViewId = clickViewId;
		this.closeViewId = closeViewId;
		this.callback = callback;
		try {
			parseAd(new JSONObject(json), template,adDatas);
		} catch (JSONException e) {
		}
	}

	/**
	 * Both public constructors chain here so the base view is set up with the native display type
	 * before their own fields are assigned.
	 */
	private JallaTixAdCoreNativeFlow(Context context, String slotId) {
		super(context, slotId, DISPLAY_TYPE_NATIVE);
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		AdTokenValidator.init(context);
	}

	@Override
	protected void initJallaTixAdView() {
		super.initJallaTixAdView();
		// Subscribes to app install events handled in update; destroyAdView removes the
		// subscription.
		AppEventObservable.getInstance().addObserver(this);
	}

	@Override
	protected void handleDe(JSONArray array, JSONObject de, String template) {
		// The array becomes mAdDatas, which the "image_slide" style renders in full.
		parseAd(de, template,array);
	}

	@Override
	protected void getDe() {
		// 控制DE的频率
		if (System.currentTimeMillis() - JallaTixCoreManager.lastDeTime < 500) {
			if (mHandler != null) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_NOTICE_ERROR, "5005:get de to fast"));
			}
			return;
		}
		JallaTixCoreManager.lastDeTime = System.currentTimeMillis();
		HashMap<String, Object> objs = new HashMap<String, Object>();
		if (mAdWidth > 0) {
			objs.put("w", mAdWidth);
		}
		if (mAdHeight > 0) {
			objs.put("h", mAdHeight);
		}
		objs.put("nst", style);
		JSONObject usertag = new JSONObject();
		if (extras != null) {
			usertag = JsonUtil.toJsonObject(extras);
		}
		JSONArray adcat = new JSONArray();
		if (tags != null) {
			for (String temp : tags) {
				adcat.put(temp);
			}
		}
		JSONObject adcatJson = new JSONObject();
		try {
			// For tags {"a","b"} with category 1 the "tag" object gains "adcat":
			// {"opposite":["a","b"]}.
			if (adCategory == 0) {
				adcatJson.put("positive", adcat);
			} else {
				adcatJson.put("opposite", adcat);
			}
			usertag.put("adcat", adcatJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		objs.put("tag", usertag);
		objs.put("admc", 1);
		if(!preload){
			mFormat = "json_native";
			objs.put("fmt", "json_native");
		}else{
			mFormat = "json_native_new7";
			objs.put("fmt", "json_native_new7");
		}
		objs.put("cot", 0x24);
		objs.put("actionType", 0x0f);
		mDeInfo.addParams(objs);
		JSONObject json = new JSONObject();
		JSONObject plain = new JSONObject();
		try {
			plain.put("adv", mDeInfo.build(""));
			String key = DeviceParams.getKey(0);
			json.put("pv", 0x12);
			json.put("enc_index", 1);
			json.put("data", AesCipher.encrypt(key, plain.toString()));
			// Any exception while building or sending ends the method quietly, without an error
			// notice.
			RequestManager.getInstance().request(mDeInfo.build(""), mDEListener);
		} catch (Exception e) {
			return;
		}
	}

	public void setJallaTixAdStatusListener(Object adListener) {
		statusListener = adListener;
	}

	public void setJallaTixAdNativeListener(Object adListener) {
		this.mDevListener = adListener;
	}

	@Override
	public void destroyAdView() {
		super.destroyAdView();
		AppEventObservable.getInstance().deleteObserver(this);
	}

	@Override
	protected void onPageFinished() {
		super.onPageFinished();
		mIsFinished = true;
		if (shown && !mIsReady) {
			if(!style.equals("image_slide")){
			TemplateCache.getInstance().renderTemplate(mSlotId, mLocalTemp,
					new JSONArray().put(adJson), mSlotId, mSlotToken,
					mDisplayType, 15, mAdWidth, mAdHeight, 0, 0, style);
			}else{
				TemplateCache.getInstance().renderTemplate(mSlotId, mLocalTemp,
						mAdDatas, mSlotId, mSlotToken,
						mDisplayType, 15, mAdWidth, mAdHeight, 0, 0, style);
			}
			mIsReady = true;
		}
	}

	@Override
	protected void onPackageingSuccess(String template) {
		super.onPackageingSuccess(template);
		mWebView.loadContent(template);
		addView(mWebView.getView(), new FrameLayout.LayoutParams(mAdWidth, mAdHeight));
		mHandler.sendMessage(mHandler.obtainMessage(MSG_NOTICE_SUCCESS,
				null));
		if (callback != null && preload) {
			callbackArgs.clear();
			callbackArgs.add(true);
			callbackArgs.add(callbackId);
			callbackArgs.add(true);
			callback.onDeResult(callbackArgs);
		}
	}

	@Override
	protected void DownloadFail(String reason, String url) {
		mHandler.sendMessage(mHandler.obtainMessage(MSG_NOTICE_ERROR,
				"5002:" + reason));
		sendM1Error(
				"5002",
				mAgid,
				mCid,
				reason
						+ (TextUtils.isEmpty(url) ? "" : ",url:"
								+ url));
		if (callback != null) {
			callbackArgs.clear();
			callbackArgs.add(true);
			callbackArgs.add(callbackId);
			callbackArgs.add(false);
			callbackArgs.add("5002:" + reason);
			callback.onDeResult(callbackArgs);
		}
	}

	/**
	 * Missing "ad", "ext", "native", "dsp_type", "gp" or the "mon" arrays throws JSONException and
	 * ends in the 5001 branch below.
	 */
	private void parseAd(JSONObject responeJson, String template,JSONArray adDatas) {
		try {
			adJson = responeJson;
			mAdDatas = adDatas;
			JSONObject ad = responeJson.getJSONObject("ad");
			JSONObject ext = ad.getJSONObject("ext");
			JSONObject nativeJson = ext.getJSONObject("native");
			mWidth = getJsonInt(ad, "adwidth");
			mHeight = getJsonInt(ad, "adheight");
			mDspid = responeJson.getInt("dsp_type");
			// Fits the requested box to the ad's ratio. Example: 600x600 with "16:9" has
			// sourceRatio 1.0 below 1.78, so height becomes 600*9/16 = 337; width 0 with height
			// 300 gives width 533. If both are 0 they stay 0.
			if(preload){
				try {
					JSONObject nadata = nativeJson.getJSONObject("nativedata");
					String[] rat = nadata.getString("ratio").split(":");
					int w = Integer.parseInt(rat[0]);
					int h = Integer.parseInt(rat[1]);
					if (mAdWidth == 0) {
						mAdWidth = (int) (mAdHeight * ((double) w / (double) h));
					} else if (mAdHeight == 0) {
						mAdHeight = (int) (mAdWidth * ((double) h / (double) w));
					} else {
						double sourceRatio = (double) mAdWidth / mAdHeight;
						double rat_w_h = (double) w / h;
						if (sourceRatio > rat_w_h) {
							mAdWidth = (int) (mAdHeight * ((double) w / (double) h));
						} else {
							mAdHeight = (int) (mAdWidth * ((double) h / (double) w));
						}
					}
				} catch (Exception e) {
					if (mAdWidth == 0) {
						mAdWidth = (int) (mAdHeight * ((double) mWidth / (double) mHeight));
					} else {
						if (mAdHeight != 0
								&& (double) mAdWidth
								/ (double) mAdHeight > (double) mWidth
								/ (double) mHeight) {
							mAdWidth = (int) (mAdHeight * ((double) mWidth / (double) mHeight));
						} else {
							mAdHeight = (int) (mAdWidth * ((double) mHeight / (double) mWidth));
						}
					}
				}
				// The WebView is created only in preload mode, after the size is final.
				mWebView = WebViewManager.createWebView(mSlotId).withListener(
						onWebViewChangedListener);
				mWebView.setState(0);
				mWebView.setSize(mAdWidth, mAdHeight);
				mWebView.initView(mContext);
			}
			title = getJsonString(nativeJson, "title");
			mImage = getJsonString(ext, "banner");
			logo = getJsonString(nativeJson, "logo");
			desc = getJsonString(nativeJson, "desc");
			star = getJsonDouble(nativeJson, "star");
			person = getJsonInt(nativeJson, "person");
			mLandingPage = getJsonString(ad, "lpg");
			mPackgeName = getJsonString(ext, "pack");
			
			JSONObject gp=responeJson.getJSONObject("gp");
			mAdAction =  getJsonInt(gp, "act");
			PackageStore.put(mPackgeName, getJsonInt(ext, "iso"));
			if (mAdAction == SMS) {
				mSmsContent = getJsonString(ext, "smscontent");
				mSmsNumbers = getJsonString(ext, "smsnumbers");
			}
			mImp = ad.getJSONObject("mon").getJSONArray("imp");
			mClick = ad.getJSONObject("mon").getJSONArray("cli");

			// When forced, "downbtn" is also written back into ext, which is part of responeJson
			// and so reaches downloadTemplate.
			if (SlotIntervals.isDownloadButtonForced(mContext)) {
				downloadButton = true;
				ext.put("downbtn", 1);
			} else {
				downloadButton = getJsonInt(ext, "downbtn") == 1;
			}
			if (getJsonString(ext, "tip").equals("")) {
				mTip = "";
			} else {
				mTip = getJsonString(ext, "tip");
			}
			mAdStatus = DeviceInfoProvider.getStatus(mPackgeName,
					mLandingPage);

			ratingNum = getJsonInt(nativeJson, "ratingnum");
			mCid = getJsonInt(ad, "cid");
			if (contentMode) {
				content.put("width", mWidth);
				content.put("height", mHeight);
				content.put("title", title);
				content.put("image", mImage);
				content.put("logo", logo);
				content.put("desc", desc);
				content.put("star", star);
				content.put("person", person);
				content.put("adStatus", mAdStatus);
				content.put("ratingnum", ratingNum);
				content.put("id", mCid);
				if (mHandler != null) {
					mHandler.sendMessage(mHandler.obtainMessage(
							MSG_NOTICE_CONTENT_SUCCESS, null));
				}
			}
			// In preload mode the result arrives later through onPackageingSuccess or
			// DownloadFail; otherwise the callback gets [false, callbackId, true] right away.
			if (preload) {
				downloadTemplate(template, responeJson);
			}
			if (callback != null && !preload) {
				callbackArgs.clear();
				callbackArgs.add(false);
				callbackArgs.add(callbackId);
				callbackArgs.add(true);
				callback.onDeResult(callbackArgs);
				sendM0Track();
			}
			loaded = true;
		} catch (JSONException e) {
			if (contentMode) {
				mHandler.sendMessage(mHandler.obtainMessage(
						MSG_NOTICE_CONTENT_ERROR,
						"5001:analytical de json failed"));
			}
			sendM1Error("5001", mAgid, mCid, "analytical de json failed");
			if (callback != null) {
				callbackArgs.clear();
				callbackArgs.add(false);
				callbackArgs.add(callbackId);
				callbackArgs.add(false);
				callbackArgs.add("5001:analytical de json failed");
				callback.onDeResult(callbackArgs);
			}
		}
	}

	/**
	 * Used only without preload; a view already inside viewGroup is left as is, and one in another
	 * parent is moved. Clicks anywhere on the container go to clickListener.
	 */
	public void attachToView(final ViewGroup viewGroup) {
		if (preload) {
			return;
		}
		ViewGroup parent = (ViewGroup) getParent();
		if (parent == viewGroup) {
			return;
		} else if (parent != null) {
			parent.removeView(this);
		}
		viewGroup.setOnClickListener(clickListener);
		viewGroup.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		// Records press position and hold time into M1_Track: a press at 120.0,45.5 released 180
		// ms later stores sctime "180" and clipos "120.0 45.5". Returning false lets the click
		// still be dispatched.
		viewGroup.setOnTouchListener(new View.OnTouchListener() {

			// press position and time, kept until the matching release
			private String posDownX;
			private String posDownY;
			private long downtime;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					posDownX = String.valueOf(event.getX());
					posDownY = String.valueOf(event.getY());
					downtime = System.currentTimeMillis();
				} else if (MotionEvent.ACTION_UP == event.getAction()) {
					long clicktime = System.currentTimeMillis();
					M1_Track.put("sctime", (clicktime - downtime) + "");
					M1_Track.put("clipos", posDownX + " "
							+ posDownY);
				}
				return false;
			}
		});
	}

	/**
	 * Goes through destroyAdView, which also removes the app event subscription.
	 */
	public void detachFromView() {
		destroyAdView();
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getLogo() {
		return logo;
	}

	public String getImage() {
		return mImage;
	}

	public int getPeople() {
		return person;
	}
	/**
	 * Install status, changed later by update and adClick.
	 */
	public int getState() {
		return mAdStatus;
	}
	public double getStar() {
		return star;
	}

	/**
	 * Returns the response's "adwidth", not the fitted mAdWidth used for the WebView.
	 */
	public int getAdWidth() {
		return mWidth;
	}

	public int getAdId() {
		return mCid;
	}

	public int getRatingnum() {
		return ratingNum;
	}

	public int getAdHeight() {
		return mHeight;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if (!shown && visibility == View.VISIBLE && loaded) {
			shown = true;
			if(preload){
				if (!mIsReady && mIsFinished) {
					if(!style.equals("image_slide")){
					TemplateCache.getInstance().renderTemplate(mSlotId, mLocalTemp,
							new JSONArray().put(adJson), mSlotId, mSlotToken,
							mDisplayType, 15, mAdWidth, mAdHeight, 0, 0, style);
					}else{
						TemplateCache.getInstance().renderTemplate(mSlotId, mLocalTemp,
								mAdDatas, mSlotId, mSlotToken,
								mDisplayType, 15, mAdWidth, mAdHeight, 0, 0, style);
					}
					mIsReady = true;
				}
			}else{
				try {
					adShow(adJson.getString("token"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	protected void adShow(String token) {
		super.adShow(token);
	}

	/**
	 * In content mode container taps are ignored; handleClick still reaches clickAd.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!contentMode)
				clickAd();
		}
	};

	@Override
	protected void adClick() {
		if (shown) {
			if(mAdAction == DOWNLOAD){
				mAdStatus = DeviceInfoProvider.getStatus(mPackgeName,mLandingPage);
				mHandler.sendMessage(mHandler.obtainMessage(
						DOWNLOAD_EVENT, mAdStatus));
			}
			super.adClick();
		}
	}

	public void handleClick() {
		clickAd();
	}

	public HashMap<String, Object> getContent() {
		return content;
	}

	public void showAD(String token) {
		adShow(token);
	}

	/**
	 * super.clickAd runs on every tap; the 1000 ms check below only stops repeat taps from
	 * reaching the click report.
	 */
	protected void clickAd() {
		super.clickAd();
		if (System.currentTimeMillis() - mClickTime < 1000)
			return;
		mClickTime = System.currentTimeMillis();
		if (downloadButton && mAdAction == DOWNLOAD
				&& (mAdStatus == 0 || mAdStatus == 1) && !preload) {
			// The first-click report is sent at once, while sendClick waits for the user to
			// confirm.
			sendFirstClick();
			final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			final AlertDialog dialog = builder.create();
			final Window window = dialog.getWindow();
			// Showing first lets the custom layout set next replace the content AlertDialog builds
			// for itself when shown.
			dialog.show();
			try {
				window.setContentView(layoutId);

				View clickView = window.findViewById(clickViewId);

				View closeView = window.findViewById(closeViewId);

				if (clickView != null)
					clickView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							sendClick();
							adClick();
						}
					});
				if (closeView != null)
					closeView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
			} catch (Resources.NotFoundException e) {
				// A missing layout resource, or a null window or view, falls back to a plain
				// builder dialog whose positive button reports the click and whose negative button
				// does nothing.
				dialog.cancel();
				builder.setTitle("您刚才点击了广告,您确定要这样做吗?");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								sendClick();
								adClick();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.create().show();
			}
			catch (NullPointerException e) {
				dialog.cancel();
				builder.setTitle("您刚才点击了广告,您确定要这样做吗?");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								sendClick();
								adClick();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.create().show();
			}
		} else {
			sendClick();
			adClick();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof TemplateCache) {
			super.update(observable, data);
		} else if (observable instanceof AppEventObservable) {
			JSONObject jo = (JSONObject) data;
			int ac = jo.optInt("action");
			if (jo.optString("pakname").equals(mPackgeName)) {
				switch (ac) {
				case 1:
					mAdStatus = 2;
					mHandler.sendMessage(mHandler.obtainMessage(
							DOWNLOAD_EVENT, mAdStatus));
					break;
				case 3:
					mAdStatus = 3;
					mHandler.sendMessage(mHandler.obtainMessage(
							DOWNLOAD_EVENT, mAdStatus));
					break;
				case 5:
					mAdStatus = 4;
					mHandler.sendMessage(mHandler.obtainMessage(
							DOWNLOAD_EVENT, mAdStatus));
					break;
				case 4:
					mAdStatus = 0;
					mHandler.sendMessage(mHandler.obtainMessage(
							DOWNLOAD_EVENT, mAdStatus));
					break;
				case 2:
					mAdStatus = 2;
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	protected void downloadEvent(int cid, int status) {
		if (statusListener != null) {
			invodMethod(statusListener, "updateAdStatus", cid, status);
		}
	}
}
