/*
 * Keeps two DataHolder instances: sDataCache is filled first, and syncCache copies it into
 * sDataCurrent under RalnovikUtils.SYNC_DATA_OBJ, then saves the version and device name to the
 * "go.ralnovik.cc" preferences. needReload compares the two versions to decide whether a copy is
 * due. The offline-cache methods store and read the raw JSON text under "JSON_CACHE" in the same
 * preferences file.
 */
package cc.ralnovik.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cc.ralnovik.RalnovikUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {
	public static DataHolder sDataCache = new DataHolder();
	public static DataHolder sDataCurrent = new DataHolder();

	public static void syncCache() {
		synchronized (RalnovikUtils.SYNC_DATA_OBJ) {
			// cleanData runs first so fields not copied below, such as mIncompletedResources and
			// mDuration, start from their defaults; setLayout then rebuilds the layout resource
			// and block size from the cached style.
			sDataCurrent.cleanData();
			sDataCurrent.setLayout(sDataCache.getLayoutIdStr(),
					sDataCache.getBorder());
			sDataCurrent.setBackgoundColor(sDataCache.getBackgroundColor());
			sDataCurrent.mBackgroundResourceID = sDataCache.mBackgroundResourceID;
			sDataCurrent.sLayoutSizeArray = sDataCache.sLayoutSizeArray;
			sDataCurrent.mBlockSize = sDataCache.mBlockSize;

			sDataCurrent.mDeviceName = sDataCache.mDeviceName;

			// Lists and maps are assigned by reference, not copied, so both holders share these
			// objects afterwards.
			sDataCurrent.mDownloadedData = sDataCache.mDownloadedData;
			sDataCurrent.mDownloadedPath = sDataCache.mDownloadedPath;
			sDataCurrent.mMarqueeEnable = sDataCache.mMarqueeEnable;
			sDataCurrent.mMarqueeInterval = sDataCache.mMarqueeInterval;
			sDataCurrent.mMarqueeColor = sDataCache.mMarqueeColor;
			sDataCurrent.mMarqueeBgColor = sDataCache.mMarqueeBgColor;
			sDataCurrent.mMarqueePosition = sDataCache.mMarqueePosition;
			sDataCurrent.mMarqueeTextSize = sDataCache.mMarqueeTextSize;
			sDataCurrent.mMarquees = sDataCache.mMarquees;
			sDataCurrent.mResources = sDataCache.mResources;
			sDataCurrent.mWidgets = sDataCache.mWidgets;

			sDataCurrent.mPackageName = sDataCache.mPackageName;
			sDataCurrent.mActivityName = sDataCache.mActivityName;
			sDataCurrent.mUrl = sDataCache.mUrl;
			sDataCurrent.mRedirectType = sDataCache.mRedirectType;

			sDataCurrent.setVersion(sDataCache.getVersion());

			// Without a context the copy still happens, but nothing is saved.
			if (RalnovikUtils.getContext() != null) {
				final SharedPreferences pref = RalnovikUtils.getContext()
						.getSharedPreferences("go.ralnovik.cc", Context.MODE_PRIVATE);
				// Two separate synchronous commits; readers must use the keys exactly as written
				// here.
				pref.edit()
						.putInt("VERION",
								sDataCurrent.getVersion()).commit();

				pref.edit()
						.putString("DEVICE_NAME",
								DataManager.sDataCurrent.mDeviceName).commit();
			}

		}
	}

	/**
	 * True when the cache has no positive version or its version differs from the current one:
	 * cache 0 gives true, cache 5 with current 5 gives false, and cache 5 with current 3 gives
	 * true.
	 */
	public static boolean needReload() {
		if (sDataCache.getVersion() > 0) {
			if (sDataCurrent.getVersion() != sDataCache.getVersion()) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	public static int getCurrentJSONVersion() {

		return sDataCurrent.getVersion();
	}

	/**
	 * Returns null when nothing is stored or the stored text is not valid JSON.
	 */
	public static JSONObject getOfflineCache(final Context context) {
		JSONObject object = null;
		final SharedPreferences pref = context.getSharedPreferences(
				"go.ralnovik.cc", Context.MODE_PRIVATE);
		final String jsonCache = pref.getString("JSON_CACHE", "");

		try {
			if (!TextUtils.isEmpty(jsonCache)) {
				object = new JSONObject(jsonCache);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public static boolean resetOfflineCache(final String jsonCache,
			final Context context) {
		boolean succeed = false;
		final SharedPreferences pref = context.getSharedPreferences(
				"go.ralnovik.cc", Context.MODE_PRIVATE);
		// commit writes synchronously and returns whether the write succeeded.
		succeed = pref.edit().putString("JSON_CACHE", jsonCache)
				.commit();
		return succeed;
	}

	public static boolean checkPreloadContentExist(final int preloadData) {
		boolean isExist = false;
		return isExist;
	}
}
