/*
 * Downloads a template's main file and the asset URLs listed in its content into a local cache,
 * then drives web views that render the template. preloadItem fetches the main file first; when
 * that completes it parses the content, records a per-key index from asset URL to local path in
 * cacheIndexes, and starts a second download for the listed assets. Outcomes reach
 * downloadListener either directly or through loadStates and notifyLoadResult. downloadListener
 * posts JSON events to the main thread, where NotifyRunnable hands them to Observable observers.
 * renderTemplate, renderCarousel and setWebViewFrame build JSON payloads and run them as
 * JavaScript in the web view registered under the same key.
 */
package com.jallatix.manager.cache;

import android.os.Environment;
import android.text.TextUtils;

import com.jallatix.base.context.AppContext;
import com.jallatix.base.download.DownloadManager2;
import com.jallatix.base.toolbar.CustomWebView;
import com.jallatix.download.CacheKeyHelper;
import com.jallatix.manager.storage.StoragePaths;
import com.jallatix.manager.device.DeviceParams;
import com.jallatix.manager.slot.SlotIntervals;
import com.jallatix.manager.view.WebViewManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TemplateCache extends Observable {

	private static final Object lock = new Object();
	private static TemplateCache instance = null;

	/**
	 * Creates the single instance lazily on the first call; the second null check inside the lock
	 * stops two threads that both passed the first check from each creating one.
	 */
	public static TemplateCache getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new TemplateCache();
				}
			}
		}
		return instance;
	}

	/**
	 * Maps each preload key to the local path of its main file, set once that file finishes
	 * downloading and reported as the msg of the success event.
	 */
	private HashMap<String, String> cachedContents = new HashMap<String, String>();

	/**
	 * Receives per-key download outcomes; the token passed in is the preload key.
	 */
	public static interface DownloadListener {
		public void onDownloadSuccess(String token, String url);

		public void onDownloadFail(String token, String error, String url);
	}
	
	public final void preloadItem(final String key, String url,
			final String content) {
		try {
			JSONObject itemData = new JSONObject();
			itemData.put(url, buildCachePath(url));
			String defaultPath = buildCachePath(url);
			// Listener for the main file's download; the asset stage begins only from its
			// onComplete.
			DownloadManager2.DownloadListener listener = new DownloadManager2.DownloadListener() {

				@Override
				public void onError(String error, String failedUrl) {
					downloadListener.onDownloadFail(key, error, failedUrl);
				}

				@Override
				public void onComplete() {
					cachedContents.put(key, buildCachePath(url));
					// State starts at -1 (failure) and becomes 0 (success) below only when no
					// assets need fetching; notifyLoadResult reports nothing for any other value.
					loadStates.put(key, -1);

					try {
						// The asset list is parsed from the content argument, not from the
						// downloaded file, and content must hold a "cache_items" array of field
						// names.
						JSONObject json = new JSONObject(content);
						JSONArray itemsArray = json.getJSONArray("cache_items");
						ArrayList<String> urls = new ArrayList<String>();
						ArrayList<String> savePaths = new ArrayList<String>();
						JSONObject cacheIndex = new JSONObject();
						// Registered before it is filled so renderTemplate can already find this
						// key's index; entries are added once the URLs are collected.
						cacheIndexes.put(key, cacheIndex);

						for (int i = 0; i < itemsArray.length(); i++) {
							// An entry without a dot names a top-level field whose string value is
							// an asset URL, e.g. "bg" reads json.getString("bg"); empty values are
							// skipped.
							if (!itemsArray.getString(i).contains(".")) {
								String itemUrl = json.getString(itemsArray
										.getString(i));
								if (!TextUtils.isEmpty(itemUrl)) {
									urls.add(itemUrl);
									savePaths.add(buildCachePath(itemUrl));
								}

							} else {
								// A dotted entry is a path into nested objects of the content
								String[] paths = itemsArray.getString(i).split(
										"\\.");
								Object itemValue = json;
								// Every segment but the last must name a nested object, e.g.
								// "assets.logo" reads json.get("assets") and then its "logo"; a
								// missing segment throws JSONException and is reported as a
								// failure below.
								for (String tempPath : paths) {
									itemValue = ((JSONObject) itemValue).get(tempPath);
								}
								String itemUrl = (String) itemValue;
								if (!TextUtils.isEmpty(itemUrl)) {
									urls.add(itemUrl);
									savePaths.add(buildCachePath(itemUrl));
								}
							}
						}

						// urls and savePaths stay aligned by index, so each asset URL is mapped to
						// the file it will be saved to.
						if (urls.size() > 0) {
							for (int i = 0; i < urls.size(); i++) {
								cacheIndex.put(urls.get(i), savePaths.get(i));
							}

							// All assets download as one batch, and TemplateLoadListener handles
							// its outcome using this cache and key.
							DownloadManager2.DownloadListener listener = new TemplateLoadListener(
									TemplateCache.this, key);
							DownloadManager2 manager = new DownloadManager2(
									urls, savePaths);
							manager.setListener(listener);
							manager.start();
						} else {
							// Nothing to fetch, so the load is marked successful and the main
							// file's path is reported with an empty error.
							loadStates.put(key, 0);
							notifyLoadResult(key, "", "");
						}
					} catch (JSONException e) {
						loadStates.put(key, -1);
						errorCode = 5004;
						// The ternary binds looser than the concatenation: an exception with no
						// message yields just "json exception", and any other message gets
						// "tempmanager" and the current line number appended.
						notifyLoadResult(key, TextUtils.isEmpty(e.getMessage())?"json exception":e.getMessage()+"tempmanager" + new Throwable()
						.getStackTrace()[0].getLineNumber(), "");
					}
				}
			};
			// Starts the main-file download to the path derived from its URL; all the parsing
			// above runs only from this download's callbacks.
			DownloadManager2 manager = new DownloadManager2(url, defaultPath);
			manager.setListener(listener);
			manager.start();

		} catch (JSONException ex) {
			// Only the JSON put above can throw here; the failure is reported with an empty URL.
			downloadListener.onDownloadFail(key, "json exception", "");
		}
	}

	/**
	 * Picks external storage when it is mounted and writable and the free-space figures allow it,
	 * otherwise the app cache directory, and creates the chosen directory if it is absent.
	 */
	private static String buildCachePath(String url) {
		StoragePaths paths = StoragePaths.getInstance();
		String baseDir = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath());
			if (file.canWrite()) {
				String sdAvailable = DeviceParams.getInstance().get("sd_avail").toString();
				String sysdAvailable = DeviceParams.getInstance().get("sys_avail").toString();
				// External is chosen when sd_avail is at least 512 or sys_avail is at most 1024.
				// For example, sd 300 with sys 800 picks external, while sd 300 with sys 2000
				// picks internal. An empty sd_avail picks internal, and any value that gets parsed
				// must be an integer string.
				if (!TextUtils.isEmpty(sdAvailable) && (Integer.valueOf(sdAvailable) >= 512 || Integer.valueOf(sysdAvailable) <= 1024)) {
					baseDir = paths.getExternalCacheDir();
				} else {
					baseDir = paths.getCacheDir();
				}
			} else {
				baseDir = paths.getCacheDir();
			}
		} else {
			baseDir = paths.getCacheDir();
		}
		File baseDirFile = new File(baseDir);
		if (!baseDirFile.exists()) {
			baseDirFile.mkdirs();
		}

		// The key is appended directly, with no separator between directory and key.
		return baseDir + CacheKeyHelper.getKey(url);
	}

	/**
	 * Turns each outcome into a JSON event with action, token, msg and url fields and posts it to
	 * the main thread for observers.
	 */
	private DownloadListener downloadListener = new DownloadListener() {
		// On success msg carries the cached main-file path and url is left empty.
		public void onDownloadSuccess(String key, String url) {
			JSONObject json = new JSONObject();
			try {
				json.put("action", "downloadSuccess");
				json.put("token", key);
				json.put("msg", url);
				json.put("url", "");
				AppContext.postToMainThread(new NotifyRunnable(TemplateCache.this, json));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public void onDownloadFail(String key, String error, String url) {
			JSONObject json = new JSONObject();
			try {
				json.put("action", "downloadFail");
				json.put("token", key);
				json.put("msg", error);
				json.put("url", url);
				AppContext.postToMainThread(new NotifyRunnable(TemplateCache.this, json));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Per-key load outcome, where 0 means success and -1 means failure, read by notifyLoadResult.
	 */
	HashMap<String, Integer> loadStates = new HashMap<String, Integer>();
	int errorCode = 1;

	/**
	 * setChanged must come first; without it Observable.notifyObservers does nothing.
	 */
	final void notifyChanged(Object data) {
		setChanged();
		notifyObservers(data);
	}

	/**
	 * loadStates must already hold the key, since each comparison unboxes the lookup result.
	 */
	final void notifyLoadResult(String key, String error, String url) {
		if (loadStates.get(key) == 0) {
			downloadListener.onDownloadSuccess(key, cachedContents.get(key));
		} else if (loadStates.get(key) == -1) {
			downloadListener.onDownloadFail(key, error, url);
		}
	}

	/**
	 * Per-key map from asset URL to local file path, filled by preloadItem and sent to the page
	 * under "cache".
	 */
	private ConcurrentHashMap<String, JSONObject> cacheIndexes = new ConcurrentHashMap<String, JSONObject>();

	/**
	 * adsMaxCount is the caller's count of data items; style is included only when it is
	 * non-empty.
	 */
	private static JSONObject buildSlotParams(String slotId, String slotToken,
			int actionType, int displayType, int adsMaxCount, int currWidth,
			int currHeight, int adSize, int animation, String style) {
		JSONObject slotParams = new JSONObject();
		DeviceParams deviceParams = DeviceParams.getInstance();
		try {
			slotParams.put("slotID", slotId);
			slotParams.put("orientation", deviceParams.get("orientation"));
			slotParams.put("adSize", adSize);
			slotParams.put("slotToken", slotToken);
			slotParams.put("adWidth", currWidth);
			slotParams.put("adHeight", currHeight);
			slotParams.put("animation", animation);
			slotParams.put("affiliateSourceType", deviceParams.get("astype"));
			slotParams.put("affiliateid", deviceParams.get("aid"));
			slotParams.put("actionType", actionType);
			slotParams.put("intervaltime",
					SlotIntervals.getIntervalTime(slotToken));
			slotParams.put("displayType", displayType);
			slotParams.put("adsMaxCount", adsMaxCount);
			if (!TextUtils.isEmpty(style)) {
				slotParams.put("style", style);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return slotParams;
	}

	/**
	 * Copies device parameters into the layout the page reads; any exception is swallowed, so a
	 * partly filled object may be returned.
	 */
	private static JSONObject buildDeviceInfo() {
		JSONObject deviceInfo = new JSONObject();
		try {
			Map<String, Object> params = DeviceParams.getInstance().getParams();
			// org.json drops a key when it is put with a null value, so absent parameters are
			// simply left out.
			deviceInfo.put("location", params.get("loc"));

			JSONObject screenSize = new JSONObject();
			screenSize.put("width", params.get("sw"));
			screenSize.put("height", params.get("sh"));
			deviceInfo.put("screenDisplay", screenSize);

			deviceInfo.put("IDFA", params.get("IDFA"));
			deviceInfo.put("deviceType", params.get("devt"));
			deviceInfo.put("isJailbroken", params.get("ijb"));
			deviceInfo.put("deviceName", params.get("devn"));
			deviceInfo.put("localIP", params.get("ip"));
			deviceInfo.put("compass", params.get("compass"));

			deviceInfo.put("BSSID", params.get("d_bssid"));
			deviceInfo.put("SSID", params.get("d_ssid"));
			deviceInfo.put("statusBarHeight", params.get("statusBarHeight"));
			deviceInfo.put("mac", params.get("mac"));
			deviceInfo.put("orientation", params.get("orientation"));
			deviceInfo.put("networkType", params.get("networkType"));
			deviceInfo.put("operators", params.get("opers"));
			deviceInfo.put("radioAccessTec", params.get("radioAccessTec"));

			deviceInfo.put("systemVersion", params.get("osv"));
			deviceInfo.put("deviceScale", params.get("density"));

			// The nested encrption block reads ssid and bssid from keys without the d_ prefix,
			// unlike the top-level SSID and BSSID.
			JSONObject encption = new JSONObject();
			encption.put("localIP", params.get("ip"));
			encption.put("mac", params.get("mac"));
			encption.put("IDFA", params.get("IDFA"));
			encption.put("SSID", params.get("ssid"));
			encption.put("BSSID", params.get("bssid"));
			deviceInfo.put("encrption", encption);

			deviceInfo.put("timeZone", params.get("tzone"));
			deviceInfo.put("IDFV", params.get("IDFV"));
		} catch (Exception ex) {
		}
		return deviceInfo;
	}

	private static JSONObject buildAppInfo() {
		JSONObject appInfo = new JSONObject();
		try {
			Map<String, Object> params = DeviceParams.getInstance().getParams();
			// appDisplayName and appName both come from the appn parameter.
			appInfo.put("appDisplayName", params.get("appn"));
			appInfo.put("channel", params.get("cn"));
			appInfo.put("appUniqueId", params.get("appkey"));
			appInfo.put("appName", params.get("appn"));
			appInfo.put("platform", params.get("pf"));
			appInfo.put("currentVersion", params.get("currentVersion"));
			appInfo.put("sdkVersion", params.get("sdkv"));
			appInfo.put("oemId", params.get("oid"));
			appInfo.put("language", params.get("language"));
			appInfo.put("pid", params.get("pid"));
		} catch (Exception ex) {
		}
		return appInfo;
	}

	private static JSONObject buildUserInfo() {
		JSONObject userInfo = new JSONObject();
		try {
			Map<String, Object> params = DeviceParams.getInstance().getParams();

			userInfo.put("MID", params.get("d_mid"));
			userInfo.put("MIDType", params.get("midt"));
			userInfo.put("UIDType", params.get("uidt"));
			// isIpad is hard-coded to false.
			userInfo.put("isIpad", false);
			userInfo.put("uniqueId", params.get("d_uid"));

			userInfo.put("IMEI", params.get("d_imei"));
			userInfo.put("androidId", params.get("adrid"));
			JSONObject encption = new JSONObject();
			encption.put("MID", params.get("mid"));
			encption.put("uniqueId", params.get("uid"));
			userInfo.put("encrption", encption);
		} catch (Exception ex) {

		}
		return userInfo;
	}

	/**
	 * Result layout: template, an empty theme, slotData, data, env holding sdk (device, business),
	 * js (device) and slotId, and cache.
	 */
	private static JSONObject buildTemplateData(String template,
			JSONObject slotParams, JSONArray data, JSONObject deviceInfo,
			JSONObject appInfo, JSONObject userInfo, JSONObject cacheIndex,
			String slotId) {
		JSONObject templateData = new JSONObject();
		try {
			templateData.put("template", template);
			templateData.put("theme", "");
			templateData.put("slotData", slotParams);
			templateData.put("data", data);

			JSONObject env = new JSONObject();
			JSONObject sdk = new JSONObject();
			sdk.put("device", deviceInfo);
			sdk.put("business", appInfo);
			env.put("sdk", sdk);
			JSONObject js = new JSONObject();
			js.put("device", userInfo);
			env.put("js", js);
			env.put("slotId", slotId);
			templateData.put("env", env);

			// cacheIndex is null when preloadItem has not reached the parse stage for this key,
			// and then the cache key is omitted.
			templateData.put("cache", cacheIndex);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return templateData;
	}

	/**
	 * Assembles every info block and calls window.view.ready with it in the web view registered
	 * for key.
	 */
	public final void renderTemplate(final String key, String template,
			JSONArray data, String slotId, String slotToken, int displayType,
			int actionType, int currWidth, int currHeight, int adSize,
			int animation, String style) {
		JSONObject slotParams = buildSlotParams(slotId, slotToken, actionType,
				displayType, data.length(), currWidth, currHeight, adSize,
				animation, style);
		JSONObject deviceInfo = buildDeviceInfo();
		JSONObject appInfo = buildAppInfo();
		JSONObject userInfo = buildUserInfo();
		JSONObject templateData = buildTemplateData(template, slotParams, data,
				deviceInfo, appInfo, userInfo, cacheIndexes.get(key), slotId);

		evaluateScript(key, "ready", templateData);
	}

	public final void renderCarousel(final String key, String template,
			JSONArray data, String slotId, String slotToken, int displayType,
			int actionType, int currWidth, int currHeight, int adSize,
			int animation, String style) {
		// Same payload as renderTemplate, but actionType is fixed at 79 and the page's carousel
		// function is called instead.
		JSONObject slotParams = buildSlotParams(slotId, slotToken, 79,
				displayType, data.length(), currWidth, currHeight, adSize,
				animation, style);
		JSONObject deviceInfo = buildDeviceInfo();
		JSONObject appInfo = buildAppInfo();
		JSONObject userInfo = buildUserInfo();
		JSONObject templateData = buildTemplateData(template, slotParams, data,
				deviceInfo, appInfo, userInfo, cacheIndexes.get(key), slotId);

		evaluateScript(key, "carousel", templateData);
	}

	public final void setWebViewFrame(String webViewKey, int currWidth,
			int currHeight) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("width", currWidth);
			jsonObject.put("height", currHeight);
			// For example, 320 by 50 runs window.view.setWebViewFrame({"width":320,"height":50}).
			evaluateScript(webViewKey, "setWebViewFrame", jsonObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Wraps the action name and JSON argument in a javascript: URL and loads it on the main
	 * thread, where WebView calls must run.
	 */
	private void evaluateScript(final String key, String action, JSONObject data) {
		String script = "javascript:window.view." + action + "("
				+ data.toString() + ");";
		// init comes before getHandler so the handler exists before the post.
		MainThread.init();
		MainThread.getHandler().post(new Runnable() {
			public void run() {
				CustomWebView webView = WebViewManager.getWebView(key);
				// If no web view is registered under the key, the script is dropped.
				if (webView != null)
					webView.loadUrl(script);
			}
		});
	}

}
