/*
 * Turns the server's device JSON into the shared DataManager.sDataCache. parseData clears the
 * cache while holding RalnovikUtils.SYNC_DATA_OBJ and reads the device name, version and TTS key.
 * It then takes either the "setting" object or the playlist entry chosen for the current day and
 * time, and hands it to parseWidgetData, which fills the layout, background, widgets, marquee and
 * redirect fields. parseResources records each image or video resource and asks MediaManager to
 * download or reload it, while the regist*Alarm methods schedule RalnovikAlarmService broadcasts
 * for playlist and scheduled-item changes. compareWidgetObject tells whether two widget settings
 * differ in the fields it checks, and the get* helpers return a default instead of throwing.
 */
package cc.ralnovik.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import cc.ralnovik.DownloadProgressManager;
import cc.ralnovik.RalnovikAlarmService;
import cc.ralnovik.RalnovikDebug;
import cc.ralnovik.RalnovikTTS;
import cc.ralnovik.RalnovikUtils;
import cc.ralnovik.PlayComponentCallback;
import cc.ralnovik.net.RSSParser;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser {

	private static final String LOG_TAG = "RalnovikDataParser";

	/**
	 * JSON key names read from the server data. Some constants share a value (RESOURCE_CONTENTTYPE
	 * and CONTENT_TYPE, MEDIUM and RESOURCE_MEDIUM, ORIGINAL and RESOURCE_ORIGINAL, THUMB and
	 * RESOURCE_THUMB), so either name reads the same key.
	 */
	private static final String RESOURCE_ID = "resource_id";
	private static final String RESOURCE_IDS = "resource_ids";
	private static final String RESOURCE_CONTENTTYPE = "content_type";
	private static final String CONTENT_TYPE = "content_type";
	private static final String RESOURCE_FILE_SIZE = "file_size";

	private static final String RESOURCE_WEBP = "webp";
	private static final String RESOURCE_MEDIUM = "medium";
	private static final String RESOURCE_ORIGINAL = "original";
	private static final String RESOURCE_THUMB = "thumb";

	private static final String FILES = "files";
	private static final String PATH = "path";
	private static final String MAIN = "main";

	private static final String UTC_OFFSET = "utc_offset";
	private static final String CITIES = "cities";

	// returning app (redirected app)
	private static final String RETURN_APP = "return_app";

	// marquee
	private static final String MARQUEE = "marquee";
	private static final String INTERVAL = "interval";
	private static final String COLOR = "color";
	private static final String BACKGROUND_COLOR = "backgroundColor";
	private static final String TOUCHABLE = "touchable";
	private static final String POSITION = "position";

	private static final String RESOURCES = "resources";

	private static final String ID = "id";

	private static final String SCHEDULED = "scheduled";
	private static final String FROM = "from";
	private static final String TO = "to";
	private static final String MEDIUM = "medium";
	private static final String ORIGINAL = "original";
	private static final String THUMB = "thumb";
	private static final String DEGREE = "degree";

	// Signage device
	private static final String TOKEN = "token";
	private static final String SIGNATURE = "signature";
	private static final String DEVICES = "devices";
	private static final String NONCE = "nonce";
	private static final String CONTENT_SIGNATURE = "content_signature";
	private static final String EXPIRE_AT = "expire_at";

	// Hotfix/Changelog
	private static final String DATA = "data";
	private static final String DESCRIPTION = "description";
	private static final String VERSION = "version";
	private static final String DOWNLOAD = "download";
	private static final String UPDATED_AT = "updated_at";

	private static final String APP = "app";

	private static final String DEVICE = "device";
	private static final String NAME = "name";
	private static final String LATITUDE = "latitude";
	private static final String LONGITUDE = "longitude";

	private static final String SETTING = "setting";
	private static final String LAYOUT_ID = "layout_id";
	private static final String LAYOUT_BORDER = "layout_border";
	private static final String URL = "url";

	private static final String PLAY_LIST = "playlist";
	private static final String MODE = "mode";
	private static final String PASSWORD = "password";
	private static final String START_TIME = "start_time";
	private static final String DAYS = "days";
	private static final String DURATION = "duration";

	private static final String APP_TYPE = "app_type";

	private static final String PACKAGE_NAME = "package_name";
	private static final String ACTIVITY_NAME = "activity_name";

	private static final String WDIGET = "widgets";

	private static final String TYPE = "type";

	private static final String ENABLED = "enabled";
	private static final String VALUE = "value";

	private static final String BACKGROUND = "background";
	private static final String TRANSITION = "transition";

	private static final String SIZE = "size";
	/**
	 * Singleton taken once when the class loads; every download, reload and delete request in this
	 * class goes through it.
	 */
	private static MediaManager mMediaManager = MediaManager.getInstance();

	/**
	 * Returns the top-level "version" int without touching the cache. It returns -1 when json is
	 * null, has no "version" key, or the value cannot be read as an int.
	 */
	public static int checkActivated(JSONObject json) {

		int version = -1;

		if (json != null) {
			if (json.has(VERSION)) {
				try {
					version = json.getInt(VERSION);
				} catch (JSONException e) {
					RalnovikDebug.LogD(LOG_TAG, e.getMessage());
				}
			}
		}

		return version;
	}

	/**
	 * Accepts either the device object itself, recognised by having a "version" key, or a wrapper
	 * that holds it under "device". The version is stored through setVersion before
	 * DataManager.needReload() is asked. A missing device object or a non-int version yields false
	 * and leaves the stored version unchanged.
	 */
	public static boolean needUpdate(JSONObject json) {

		boolean result = false;

		if (json != null) {

			JSONObject jsonDevice = null;

			if (json.has(VERSION)) {
				jsonDevice = json;
			} else {
				try {
					jsonDevice = json.getJSONObject(DEVICE);
				} catch (JSONException e) {
					RalnovikDebug.LogD(LOG_TAG, e.getMessage());
				}
			}

			if (jsonDevice != null) {
				try {
					int version = jsonDevice.getInt(VERSION);

					DataManager.sDataCache.setVersion(version);

					result = DataManager.needReload();
				} catch (JSONException e) {
					RalnovikDebug.LogD(LOG_TAG, e.getMessage());
				}
			}
		}

		return result;
	}

	/**
	 * Holds SYNC_DATA_OBJ for the whole parse so that two parses never interleave writes to
	 * sDataCache. Returns the JSON text of the widget setting that was applied, or "{}" when there
	 * is none.
	 */
	public static String parseData(Context context, JSONObject json,
			PlayComponentCallback callback, boolean isReboot) {

		synchronized (RalnovikUtils.SYNC_DATA_OBJ) {
			Log.d("RebootDebug","parseData");
			// Starts as an empty object, so a null json still returns "{}" through toString; later
			// branches may set it to null, which the return line also maps to "{}".
			JSONObject jsonWidget = new JSONObject();
			if (json != null) {

				JSONObject jsonDevice = null;

				// 캐시데이타가 사용 중이면 잠시 기다린 후 클리어한다
				int count = 0;
				// Waits at most 50 × 10 ms, about half a second, for another user of the cache to
				// let go, then clears the cache anyway. The clear flag stays set until the end of
				// the method.
				int maxCount = 50;
				while (RalnovikUtils.isSyncCache() && count < maxCount) {
					Log.d("LockDebug","parseData");
					count++;
					RalnovikUtils.sleep(10);
				}
				RalnovikUtils.setClearCache(true);
				DataManager.sDataCache.cleanData();

				RalnovikUtils.clearIdleTime(context);

				try {
					jsonDevice = json.getJSONObject(DEVICE);
				} catch (JSONException e) {
					Log.d("RalnovikDataParser", "JSONException DEVICE : " + json);
					RalnovikDebug.LogD(LOG_TAG, e.getMessage());
				}

				// Without a "device" wrapper the root object is read as the device itself, the
				// same two shapes that needUpdate accepts.
				if (jsonDevice == null) {
					jsonDevice = json;
					Log.d("RalnovikDataParser", "jsonDevice: " + json);
				}

				// The TTS key is replaced only when present; otherwise the key from an earlier
				// parse stays in effect.
				if (jsonDevice.has("tts")) {
					try {
						RalnovikTTS.setTTSKey(jsonDevice.getString("tts"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// name
				try {
					String name = jsonDevice.getString(NAME);
					RalnovikUtils.sDeviceName = name;
					DataManager.sDataCache.mDeviceName = name;
				} catch (JSONException e) {
					Log.d("RalnovikDataParser", "parseData JSONException NAME: " + NAME);

					RalnovikDebug.LogD(LOG_TAG, e.getMessage());
				}

				// version
				try {
					int version = jsonDevice.getInt(VERSION);
					DataManager.sDataCache.setVersion(version);
				} catch (JSONException e) {
					Log.d("RalnovikDataParser", "parseData JSONException VERSION: " + VERSION);
					RalnovikDebug.LogD(LOG_TAG, e.getMessage());
				}

				// screen widget
				jsonWidget = getJSONObjet(jsonDevice, SETTING);

				if (jsonWidget != null) {
					parseWidgetData(context, jsonWidget);
				} else { // playlist widget
					// May return null when no playlist or no matching entry exists; the return
					// line then yields "{}".
					jsonWidget = parsePlayList(context, jsonDevice);
				}

				// Resource (image/video)
				parseResources(context, jsonDevice, callback, isReboot);
			}

			// Runs even when json was null, still inside the lock, before the clear flag is
			// released.
			mMediaManager.deleteFiles(callback);

			RalnovikUtils.setClearCache(false);
			return jsonWidget != null ? jsonWidget.toString() : "{}";
		}
	}

	/**
	 * Sums the file_size of every resource into DownloadProgressManager, records image and mp4
	 * entries in sDataCache.mResources, and in NET mode starts their download or reload. Returns
	 * the "resources" array, or null when absent.
	 */
	public static JSONArray parseResources(Context context, JSONObject jsonDevice,
			PlayComponentCallback callback, boolean isReboot) {

		JSONArray jsonResources = getJSONArray(jsonDevice, RESOURCES, null);

		DownloadProgressManager.resetSize();
		Log.d("downloadDebug","DownloadProgressManager.resetSize()");

		if (jsonResources != null) {

			// Declared outside the loop but reassigned before use in each iteration. A
			// JSONException on any of id, original, content_type or file_size skips only that
			// resource.
			String url = "";
			String content_type = "";
			int file_size = 0;

			for (int i = 0; i < jsonResources.length(); i++) {

				// Called on every iteration with the same total; it is never called when the array
				// is empty.
				mMediaManager.setResourceCount(jsonResources.length());

				// 전체 리소스 사이즈를 총합해보겠음
				JSONObject jsonSingleResource;
				try {
					jsonSingleResource = jsonResources.getJSONObject(i);
					if (jsonSingleResource != null) {

						// 전체 컨텐츠 파일 사이즈 설정
						int resource_id = jsonSingleResource.getInt(ID);
						url = jsonSingleResource.getString(RESOURCE_ORIGINAL);
						content_type = jsonSingleResource.getString(RESOURCE_CONTENTTYPE);
						file_size = jsonSingleResource.getInt(RESOURCE_FILE_SIZE);

						// Counted before the type check, so resources of other content types still
						// add to the expected total even though they are neither cached nor
						// downloaded.
						DownloadProgressManager.addDownloadMaxSize(file_size);

						// Images match by substring, such as "image/png" or "image/webp"; video
						// matches only the exact type "video/mp4".
						if (content_type.contains("image")) {
							// Type : Image

							// webp 주소가 있으면 원본 대신 사용
							String webpUrl = getString(jsonSingleResource, RESOURCE_WEBP);
							// A webp value no longer than RalnovikUtils.getHost(), such as the
							// bare host with no file path, is ignored and the original URL is
							// kept.
							if (!TextUtils.isEmpty(webpUrl) && webpUrl.length() > RalnovikUtils.getHost().length()) {
								url = webpUrl;
							}

							// The one chosen URL fills all three URL arguments of ResourceData.
							ResourceData resourceData = new ResourceData(resource_id, url, url, url, content_type, file_size);

							DataManager.sDataCache.mResources.put(resource_id, resourceData);

							// Outside NET mode the resource is only recorded. isReboot chooses
							// reloadImage over downloadImage; both receive the id as a string and
							// the "original" variant name.
							if (RalnovikUtils.CURRENT_MODE == RalnovikUtils.MODE.NET) {
								if (!isReboot) {
									mMediaManager.downloadImage(context,String.valueOf(resource_id),"original", url, callback);
								}else{
									mMediaManager.reloadImage(context, String.valueOf(resource_id),"original", url, callback);
								}
							}
						} else if (content_type.equals("video/mp4")) {
							// Type : Video

							ResourceData resourceData = new ResourceData(resource_id, url, url, url, content_type, file_size);

							DataManager.sDataCache.mResources.put(resource_id, resourceData);

							if (RalnovikUtils.CURRENT_MODE == RalnovikUtils.MODE.NET) {
								// Video 다운로드 하기
								if (!isReboot) {
									mMediaManager.downloadVideo(context, String.valueOf(resource_id), url, callback);
								}else{
									mMediaManager.reloadVideo(context, String.valueOf(resource_id), url, callback);
								}
							}
						}
					}

				} catch (JSONException e) {
					RalnovikDebug.LogD(LOG_TAG, e.getMessage());
				}
			}

			// Set only after the loop, once every entry has added its size to the maximum.
			DownloadProgressManager.setMaxSizeComplete(true);
		}

		return jsonResources;
	}

	/**
	 * Reads the "playlist" object and picks one slot from its "days" array: today's slot when
	 * enabled and mode is not "day", otherwise slot 0. Within that slot it picks the entry whose
	 * time span contains now and applies it through parseWidgetData. Returns the applied entry, or
	 * null.
	 */
	public static JSONObject parsePlayList(Context context, JSONObject jsonDevice) {

		JSONObject jsonPlaylistSetting = null;
		JSONObject jsonPlaylist = getJSONObjet(jsonDevice, PLAY_LIST);

		if (jsonPlaylist != null) {
			// Keyed by position in the "days" array; entries that are not arrays are stored as
			// null.
			SparseArray<JSONArray> mapDays = new SparseArray<JSONArray>();

			boolean isEnabled = getBoolean(jsonPlaylist, ENABLED);
			// Mode defaults to "day", and a missing "enabled" reads as false, so the weekly branch
			// needs both enabled true and a mode other than "day".
			String mode = getString(jsonPlaylist, MODE, "day");
			String startTime = getString(jsonPlaylist, START_TIME, "");
			// Times in this method are used as HHMM integers: they are compared against 2400, and
			// registDayAlarm splits endTime with /100 and %100, so 21:30 is 2130.
			int itemStartTime = DateTimeUtils.parseTimeString(startTime);

			JSONArray allDays = getJSONArray(jsonPlaylist, DAYS, null);

			// screen initialization, a password to return to the app
			String passWords = getString(jsonPlaylist, PASSWORD);
			RalnovikUtils.setPassword(passWords);

			// screen initialization, return to the app if not operated within for x seconds.
			int timer = getInt(jsonPlaylist, RETURN_APP, 0);
			RalnovikUtils.setIdleTime(context, timer);

			if (allDays != null) {
				for (int i = 0; i < allDays.length(); i++) {
					JSONArray array = getJSONArray(allDays, i);
					mapDays.put(i, array);
				}
			}

			JSONArray songs;
			if (!mode.equals("day") && isEnabled) {

				// getDay() is taken as 1-based, so days[0] is the slot for getDay() == 1. A
				// missing index leaves songs null and nothing is applied.
				int day = DateTimeUtils.getDay() - 1;
				songs = mapDays.get(day);

				int hour = DateTimeUtils.getHourFromString(startTime);
				int minute = DateTimeUtils.getMinuteFromString(startTime);

				// ralnovik_playlist_alarm
				boolean resetTime = true;
				registWeekAlarm(context, hour, minute, resetTime);
			} else {
				songs = mapDays.get(0); // 24시간 설정.
			}

			if (songs != null && songs.length() > 0) {
				// A single entry is applied with no time check and no end-of-entry alarm.
				if (songs.length() == 1) {

					jsonPlaylistSetting = getJSONObjet(songs, 0);
					parseWidgetData(context, jsonPlaylistSetting);

				} else {
					// 배열에 존재하는 item 패턴들 중에서 현재 시간이 맞는 것을 선택하기
					int idx = 0;
					for (idx = 0; idx < songs.length(); idx++) {
						int duration = getDuration(getJSONObjet(songs, idx));
						int midTime = DateTimeUtils.getMednightTime(itemStartTime, duration);
						int endTime = DateTimeUtils.addTimeAndDuration(itemStartTime, duration);
						int nowTime = DateTimeUtils.getCurrentTimeInt();

						boolean bCurrentTimeContain = false;

						// A midTime of 2400 or more means the span crosses midnight. For example,
						// with start 2200 and end 0100, now 2330 matches the first test (2200 ≤
						// 2330 < midTime), and now 0030 matches the second (0030 < 2200 and 0030 <
						// 0100).
						if (midTime >= 2400) {

							// 00:00:00을 넘어 가는 경우
							if (itemStartTime <= nowTime && nowTime < midTime) {
								// 밤12시를 넘기지 않을때
								bCurrentTimeContain = true;
							} else if (nowTime < itemStartTime && nowTime < endTime) {
								// 밤12시를 넘길 때
								bCurrentTimeContain = true;
							}
						} else {
							if (itemStartTime <= nowTime && nowTime < endTime) {
								bCurrentTimeContain = true;
							}
						}

						if (bCurrentTimeContain) {

							// The matching entry's end time is recorded and a one-time alarm is
							// registered for it.
							DateTimeUtils.sAlarmTimeArray.add(String.valueOf(endTime));

							// 24시간내의 알람을 예약함
							registDayAlarm(context, endTime);
							break;
						} else {
							itemStartTime = endTime;
						}
					}

					// 맞는 것이 없으면 첫번째 item 사용
					if (idx >= songs.length()) {
						idx = 0;
					}

					jsonPlaylistSetting = getJSONObjet(songs, idx);
					parseWidgetData(context, jsonPlaylistSetting);
				}
			}
		}

		return jsonPlaylistSetting;
	}

	/**
	 * Returns 0 when the entry is null or has no "duration".
	 */
	private static int getDuration(JSONObject jsonDuration) {
		return getInt(jsonDuration, DURATION);
	}

	/**
	 * Writes layout, background, widgets, marquee and app-redirect data into sDataCache. It
	 * appends to the cache's widget and marquee lists, so it relies on parseData having cleared
	 * the cache first.
	 */
	private static void parseWidgetData(Context context, JSONObject jsonWidget) {

		// layout - object layout
		String strLayoutID = getString(jsonWidget, LAYOUT_ID);
		// Border defaults to true when layout_border is absent.
		boolean isLayoutBorder = getBoolean(jsonWidget, LAYOUT_BORDER, true);

		int duration = getInt(jsonWidget, DURATION, 1440);

		DataManager.sDataCache.setLayout(strLayoutID, isLayoutBorder);
		JSONArray jsonArrayWidgets = getJSONArray(jsonWidget, WDIGET, null);
		JSONObject jsonMarquee = getJSONObjet(jsonWidget, MARQUEE);
		JSONObject jsonApp = getJSONObjet(jsonWidget, APP);
		JSONObject jsonBackground = getJSONObjet(jsonWidget, BACKGROUND);

		if (jsonBackground != null) {

			// An empty or missing color leaves the cached background color as it is; resource id
			// -1 means none is given.
			String backgoundColorHex = getString(jsonBackground, COLOR, "");

			if (!TextUtils.isEmpty(backgoundColorHex)) {
				DataManager.sDataCache.setBackgoundColorHex(backgoundColorHex);
			}

			int resourceId = getInt(jsonBackground, RESOURCE_ID, -1);

			if (resourceId != -1) {
				DataManager.sDataCache.mBackgroundResourceID = resourceId;
			}
		}

		if (jsonArrayWidgets != null) {

			for (int i = 0; i < jsonArrayWidgets.length(); i++) {

				// A JSONException inside one widget drops only that widget. A non-object entry
				// adds null, which keeps the later widgets at their array positions.
				WidgetData widgetData = new WidgetData();
				JSONObject jsonSingleWidget = getJSONObjet(jsonArrayWidgets, i);

				if (jsonSingleWidget != null) {

					// 데이타에 파싱누락이 있어도 진행이 되도록
					try {
						widgetData.setType(jsonSingleWidget.getString(TYPE));
						// "interval" is required for player widgets; without it getInt throws and
						// the whole widget is dropped.
						if (widgetData.getType().equals("player") || widgetData.getType().equals("image_player")) {

							// 이미지 장식 영역 (이미지나 동영상을 여기에 표현하면 된다.)
							widgetData.setInterval(jsonSingleWidget.getInt("interval"));
							JSONArray jsonResourceIds = getJSONArray(jsonSingleWidget, RESOURCE_IDS, null);
							JSONArray jsonResources = getJSONArray(jsonSingleWidget, RESOURCES, null);

							ArrayList<Integer> listId = new ArrayList<>();

							// Marks which positions are shown now; it is sized to the longer of
							// resource_ids and resources.
							boolean[] checkArr = new boolean[Math.max(jsonResourceIds != null ? jsonResourceIds.length() : 0,
									jsonResources != null ? jsonResources.length() : 0)];
							int len = 0;
							for (int j = 0; jsonResources != null && j < jsonResources.length(); j++) {

								JSONObject single = jsonResources.getJSONObject(j);

								// A missing "scheduled" reads as false, so unscheduled entries are
								// always included.
								boolean enable = getBoolean(single, SCHEDULED);
								int resID = getInt(single, ID, -1);

								if (!enable) {

									checkArr[j] = true;
									len++;
									listId.add(resID);
									continue;
								} else {
									checkArr[j] = false;
								}

								// must regist daily alarm for check component show time.
								long nowtime = System.currentTimeMillis();
								// from and to are seconds, multiplied into milliseconds to compare
								// with currentTimeMillis. Missing keys read as 0, which fails the
								// > 1000 test, so such a scheduled entry is neither shown nor
								// alarmed.
								long from = getLong(single, FROM) * 1000;
								long to = getLong(single, TO) * 1000;

								if (from > 1000 && to > 1000) {

									// The window is shifted one second early: with from 100 s and
									// to 200 s, the entry shows while 99,000 ≤ now < 199,000 ms.
									if (nowtime >= (from-1000) && nowtime < (to-1000)) {

										// Inside the window the entry is listed and an alarm is
										// set at its end; before the window an alarm is set at its
										// start; after the window nothing happens.
										if (resID != -1) {
											checkArr[j] = true;
											len++;
											listId.add(resID);
											registDayAlarm(context, to);
										}

									}else if(nowtime < (from-1000)){

										// 24시간내의 알람을 예약함
										registDayAlarm(context, from);
									}
								}

							}

							// Starts as zero-length arrays, so a widget with neither array gets no
							// ids. When both arrays exist, the resources pass below overwrites the
							// resource_ids result.
							int realLen = 0;

							int[] imageID = new int[realLen];
							int[] imageRotateInfo = new int[realLen];

							if (jsonResourceIds != null) {

								realLen = len;

								imageID = new int[realLen];
								imageRotateInfo = new int[realLen];

								int count = 0;
								// Takes the ids whose positions the resources loop above marked in
								// checkArr.
								for (int j = 0; j < jsonResourceIds.length(); j++) {

									int id = jsonResourceIds.getInt(j);

									if (checkArr[j]) {

										imageID[count] = id;
										imageRotateInfo[count] = 0;
										count++;
									}
								}
							}

							if (jsonResources != null) {

								realLen = len;

								imageID = new int[realLen];
								imageRotateInfo = new int[realLen];

								int count = 0;
								for (int j = 0; j < jsonResources.length(); j++) {

									JSONObject single = jsonResources.getJSONObject(j);
									if (single != null) {

										int resourceId = getInt(single, ID);

										// Image Rotation
										int degree = getInt(single, DEGREE);

										// is available?
										if (checkArr[j]) {

											imageID[count] = resourceId;
											imageRotateInfo[count] = degree;

											count++;
										}
									}
								}
							}

							widgetData.setResouresID(imageID);
							widgetData.setImageRotations(imageRotateInfo);

							// An empty string is stored when "transition" is absent.
							widgetData.setTransition(getString(jsonSingleWidget, TRANSITION));

						} else if (widgetData.getType().equals("app")) {
							// 앱링크 영역 (홈, 다른 앱등으로 화면 전환이 되는 영역임)

							if (jsonSingleWidget.has(APP_TYPE)) {

								String appType = jsonSingleWidget.getString(APP_TYPE);
								if (appType.equals("app")) {
									widgetData.setRedirectType(WidgetData.REDIRET_TYPE.APP);
									widgetData.setTargetPackageName(jsonSingleWidget.getString(PACKAGE_NAME));

									if (jsonSingleWidget.has(ACTIVITY_NAME))
										widgetData.setTargetActivityName(jsonSingleWidget.getString(ACTIVITY_NAME));
								} else if (appType.equals("web")) {
									widgetData.setRedirectType(WidgetData.REDIRET_TYPE.WEB);
									widgetData.setTargetUrl(jsonSingleWidget.getString(URL));
								}
							} else {
								widgetData.setRedirectType(WidgetData.REDIRET_TYPE.APP);
								widgetData.setTargetPackageName(jsonSingleWidget.getString(PACKAGE_NAME));

								if (jsonSingleWidget.has(ACTIVITY_NAME))
									widgetData.setTargetActivityName(jsonSingleWidget.getString(ACTIVITY_NAME));
							}

							// The optional single resource is wrapped in a one-element array.
							if (jsonSingleWidget.has(RESOURCE_ID)) {
								widgetData.setResouresID(new int[]{jsonSingleWidget.getInt(RESOURCE_ID)});
							}
						} else if (widgetData.getType().equals("weather")) {// 날씨 영역

							// "cities" is required: when it is missing or not an array, the catch
							// drops the whole weather widget.
							JSONArray jsonArrayCities = jsonSingleWidget.getJSONArray(CITIES);
							if (jsonArrayCities != null) {

								CityData[] cityDatas = new CityData[jsonArrayCities.length()];
								for (int j = 0; j < jsonArrayCities.length(); j++) {

									CityData cityData = new CityData();

									JSONObject jsonSingleCity = jsonArrayCities.getJSONObject(j);
									cityData.mName = jsonSingleCity.getString(NAME);

									if (jsonSingleCity.has(LATITUDE)) {
										cityData.mLatitude = jsonSingleCity.getDouble(LATITUDE);
									}

									if (jsonSingleCity.has(LONGITUDE)) {
										cityData.mLongitude = jsonSingleCity.getDouble(LONGITUDE);
									}

									// utc_offset defaults to 0, and mIndex keeps each city's
									// original position.
									if (jsonSingleCity.has(UTC_OFFSET)) {
										cityData.mTimeZoneID = jsonSingleCity.getInt(UTC_OFFSET);
									} else {
										cityData.mTimeZoneID = 0;
									}

									cityData.mIndex = j;

									cityDatas[j] = cityData;
								}

								widgetData.setCities(cityDatas);
							}

						} else if (widgetData.getType().equals("web_page")) {
							// 웹브라우저 영역

							widgetData.setUrl(jsonSingleWidget.getString(URL));

							// 웹뷰터치 가능영역 설정
							widgetData.setTouchable(getBoolean(jsonSingleWidget, TOUCHABLE, false));
						}

						// Widgets of any other type are still added, with only their type set.
						DataManager.sDataCache.mWidgets.add(widgetData);

					} catch (JSONException e) {
						RalnovikDebug.LogD(LOG_TAG, e.getMessage());
					}
				} else {
					DataManager.sDataCache.mWidgets.add(null);
				}

			}
		}

		if (jsonMarquee != null) {

			// Marquee 영역
			try {
				// Uses ENABLE ("enable"), not ENABLED. Each marquee field has its own try, so a
				// missing key leaves only that cache field untouched.
				boolean marqueeEnable = jsonMarquee.getBoolean(ENABLE);
				DataManager.sDataCache.mMarqueeEnable = marqueeEnable;
			} catch (JSONException e) {
				RalnovikDebug.LogD(LOG_TAG, e.getMessage());
			}

			try {
				int marqueeInterval = jsonMarquee.getInt(INTERVAL);
				DataManager.sDataCache.mMarqueeInterval = marqueeInterval;
			} catch (JSONException e) {
				RalnovikDebug.LogD(LOG_TAG, e.getMessage());
			}

			try {
				String marqueeColor = jsonMarquee.getString(COLOR);
				DataManager.sDataCache.mMarqueeColor = marqueeColor;
			} catch (JSONException e) {
				RalnovikDebug.LogD(LOG_TAG, e.getMessage());
			}

			try {
				String marqueeBgColor = jsonMarquee.getString(BACKGROUND_COLOR);
				DataManager.sDataCache.mMarqueeBgColor = marqueeBgColor;
			} catch (JSONException e) {
				RalnovikDebug.LogD(LOG_TAG, e.getMessage());
			}

			try {
				String marqueePosition = jsonMarquee.getString(POSITION);
				DataManager.sDataCache.mMarqueePosition = marqueePosition;
			} catch (JSONException e) {
				RalnovikDebug.LogD(LOG_TAG, e.getMessage());
			}

			try {
				// The size is halved before the dp-to-pixel conversion; for example, size 40
				// becomes 20 dp.
				int marqueeTextSize = jsonMarquee.getInt(SIZE) / 2; // 해당 사이즈를 dp to
																	// 화면에 맞는 사이즈로 변경
				marqueeTextSize = (int) RalnovikUtils.convertDPToPixel(marqueeTextSize, context);
				DataManager.sDataCache.mMarqueeTextSize = marqueeTextSize;
			} catch (JSONException e) {
				RalnovikDebug.LogD(LOG_TAG, e.getMessage());
			}

			try {

				// One try covers the whole items loop, so a bad item, such as one with no "type",
				// stops every item after it.
				JSONArray jsonArrayItems = jsonMarquee.getJSONArray(ITEMS);
				if (jsonArrayItems != null) {

					for (int i = 0; i < jsonArrayItems.length(); i++) {

						JSONObject jsonSingleItem = jsonArrayItems.getJSONObject(i);

						if (jsonSingleItem != null) {

							MarqueeData marqueeData = new MarqueeData();

							// type 에 따라 달라지는 처리
							// type: text, rss
							marqueeData.mType = jsonSingleItem.getString(TYPE);
							// Reached only through parseData, so the RSS read runs while
							// SYNC_DATA_OBJ is held. Each title becomes its own MarqueeData
							// carrying the feed URL.
							if (marqueeData.mType.equals("rss")) {

								// rss 데이타 읽어와서, 항목별로 추가
								String rssUrl = jsonSingleItem.getString(VALUE);

								ArrayList<String> rssTitles = RSSParser.getRSSData(rssUrl);

								for (int k = 0; k < rssTitles.size(); k++) {

									MarqueeData rssItemData = new MarqueeData();
									rssItemData.mType = jsonSingleItem.getString(TYPE);
									rssItemData.mRSSUrl = jsonSingleItem.getString(VALUE);
									rssItemData.mValue = rssTitles.get(k);

									DataManager.sDataCache.mMarquees.add(rssItemData);
								}

							} else {
								marqueeData.mValue = jsonSingleItem.getString(VALUE);

								DataManager.sDataCache.mMarquees.add(marqueeData);
							}
						}
					}
				}
			} catch (JSONException e) {
				RalnovikDebug.LogD(LOG_TAG, e.getMessage());
			}
		}

		if (jsonApp != null) {

			// Mirrors the widget "app" handling: "web" stores the url, "app" stores the package
			// and activity, and with no app_type the object is read as "app".
			if (jsonApp.has(APP_TYPE)) {
				// Object "app" : an link area to a settings page
				// Item "app_type" : app or web

				String type = getString(jsonApp, APP_TYPE, "");

				// An empty app_type sets no redirect at all.
				if (!TextUtils.isEmpty(type)) {
					if (type.equals(WEB)) {
						DataManager.sDataCache.mRedirectType = WidgetData.REDIRET_TYPE.WEB;
						String url = getString(jsonApp, URL, "");
						DataManager.sDataCache.mUrl = url;
					} else if (type.equals(APP)) {
						DataManager.sDataCache.mRedirectType = WidgetData.REDIRET_TYPE.APP;

						try {
							String packageName = jsonApp.getString(PACKAGE_NAME);
							DataManager.sDataCache.mPackageName = packageName;
						} catch (JSONException e) {
							RalnovikDebug.LogD(LOG_TAG, e.getMessage());
						}

						try {
							String activityName = jsonApp.getString(ACTIVITY_NAME);
							DataManager.sDataCache.mActivityName = activityName;
						} catch (JSONException e) {
							RalnovikDebug.LogD(LOG_TAG, e.getMessage());
						}
					}
				}

			} else {

				DataManager.sDataCache.mRedirectType = WidgetData.REDIRET_TYPE.APP;

				try {
					String packageName = jsonApp.getString(PACKAGE_NAME);
					DataManager.sDataCache.mPackageName = packageName;
				} catch (JSONException e) {
					RalnovikDebug.LogD(LOG_TAG, e.getMessage());
				}

				try {
					String activityName = jsonApp.getString(ACTIVITY_NAME);
					DataManager.sDataCache.mActivityName = activityName;
				} catch (JSONException e) {
					RalnovikDebug.LogD(LOG_TAG, e.getMessage());
				}
			}
		}
	}

	private static JSONObject getJSONObjet(JSONObject json, String key) {
		return getJSONObjet(json, key, null);
	}

	/**
	 * Returns defaultValue when json is null, the key is absent, or the value is not an object;
	 * the JSONException is only logged.
	 */
	private static JSONObject getJSONObjet(JSONObject json, String key, JSONObject defaultValue) {
		JSONObject object = defaultValue;
		if (json != null && json.has(key)) {
			try {
				object = json.getJSONObject(key);
			} catch (JSONException e) {
				RalnovikDebug.LogD(LOG_TAG, e.getMessage());
			}
		}

		return object;
	}

	public static String getString(JSONObject json, String key) {
		return getString(json, key, "");
	}

	/**
	 * Android's org.json turns non-string values such as numbers into their text form here, which
	 * lets compareWidgetObject compare numeric fields like latitude as strings.
	 */
	private static String getString(JSONObject json, String key, String defaultValue) {
		String text = defaultValue;
		if (json != null && json.has(key)) {
			try {
				text = json.getString(key);
			} catch (JSONException e) {
				RalnovikDebug.LogD(LOG_TAG, e.getMessage());
			}
		}

		return text;
	}

	private static boolean getBoolean(JSONObject json, String key) {
		return getBoolean(json, key, false);
	}

	/**
	 * Returns defaultValue when json is null or the key is absent. A value that cannot be read as
	 * a boolean is only logged and also yields the default.
	 */
	private static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
		boolean value = defaultValue;
		if (json != null && json.has(key)) {
			try {
				value = json.getBoolean(key);
			} catch (JSONException e) {
				RalnovikDebug.LogD(LOG_TAG, e.getMessage());
			}
		}

		return value;
	}

	private static int getInt(JSONObject json, String key) {
		return getInt(json, key, 0);
	}

	/**
	 * Returns defaultValue when json is null or the key is absent. A value that cannot be read as
	 * an int is only logged and also yields the default.
	 */
	private static int getInt(JSONObject json, String key, int defaultValue) {

		int value = defaultValue;
		if (json != null && json.has(key)) {
			try {
				value = json.getInt(key);
			} catch (JSONException e) {
				RalnovikDebug.LogD(LOG_TAG, e.getMessage());
			}
		}

		return value;
	}

	private static long getLong(JSONObject json, String key) {
		return getLong(json, key, 0);
	}

	/**
	 * Returns defaultValue when json is null or the key is absent. A value that cannot be read as
	 * a long is only logged and also yields the default.
	 */
	private static long getLong(JSONObject json, String key, long defaultValue) {

		long value = defaultValue;
		if (json != null && json.has(key)) {
			try {
				value = json.getLong(key);
			} catch (JSONException e) {
				RalnovikDebug.LogD(LOG_TAG, e.getMessage());
			}
		}

		return value;
	}

	/**
	 * The default is an empty array, so compareWidgetObject can call length() and toString()
	 * without null checks; the parse methods use the three-argument form with null instead.
	 */
	private static JSONArray getJSONArray(JSONObject json, String key) {
		return getJSONArray(json, key, new JSONArray());
	}

	private static JSONArray getJSONArray(JSONObject json, String key, JSONArray defaultValue) {

		JSONArray array = defaultValue;

		if (json != null && json.has(key)) {
			try {
				array = json.getJSONArray(key);
			} catch (JSONException e) {
				RalnovikDebug.LogD(LOG_TAG, e.getMessage());
			}
		}

		return array;
	}

	/**
	 * Returns null for a null array, an index past the end, or an element that is not an object.
	 */
	private static JSONObject getJSONObjet(JSONArray json, int index) {

		JSONObject object = null;
		if (json != null && json.length() > index) {

			try {
				object = json.getJSONObject(index);
			} catch (JSONException e) {
				RalnovikDebug.LogD(LOG_TAG, e.getMessage());
			}
		}

		return object;
	}

	private static JSONArray getJSONArray(JSONArray json, int index) {

		JSONArray array = null;
		if (json != null && json.length() > index) {

			try {
				array = json.getJSONArray(index);
			} catch (JSONException e) {
				RalnovikDebug.LogD(LOG_TAG, e.getMessage());
			}
		}

		return array;
	}

	/**
	 * Keys for the marquee "enable" flag, the marquee "items" list and the "web" app_type value,
	 * used by parseWidgetData and compareWidgetObject.
	 */
	private static final String ENABLE = "enable";
	private static final String ITEMS = "items";

	private static final String WEB = "web";

	/**
	 * Splits an HHMM value, so 2130 becomes 21:30, and schedules a one-time alarm; negative values
	 * are ignored.
	 */
	private static void registDayAlarm(Context context, int targetTime) {
		if (targetTime < 0)
			return;

		int hour = targetTime / 100;
		int min = targetTime % 100;

		boolean resetTime = false;
		registWeekAlarm(context, hour, min, resetTime);
	}

	/**
	 * Keeps only the local hour and minute of an epoch-millisecond time, dropping the date, and
	 * schedules a one-time alarm; 0 is ignored.
	 */
	private static void registDayAlarm(Context context, long targetTime) {
		if (targetTime == 0)
			return;

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(targetTime);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);

		boolean resetTime = false;
		registWeekAlarm(context, hour, min, resetTime);
	}

	/**
	 * When resetDuration is true, schedules seven alarms, one for each of the next seven days (i
	 * from 1 to 7, each moved i days ahead with week = i). Otherwise it schedules a single alarm
	 * with week = getDay().
	 */
	private static void registWeekAlarm(Context context, int hour, int min, boolean resetDuration) {

		int loopValue = 8;
		if (!resetDuration) {
			// 특정 시간 알람은 한 번만 설정한다.
			loopValue = 2;
		}
		for (int i = 1; i < loopValue; i++) {
			int week;
			Calendar c = Calendar.getInstance();
			if (resetDuration) {
				week = i;
				c.add(Calendar.DAY_OF_WEEK, i);
			} else {
				week = DateTimeUtils.getDay();
			}

			if (RalnovikUtils.DEBUG) {
				Log.d(LOG_TAG, "HOUR_OF_DAY = " + hour);
				Log.d(LOG_TAG, "MINUTE = " + min);
			}

			c.set(Calendar.HOUR_OF_DAY, hour);
			c.set(Calendar.MINUTE, min);

			// Cleared on every pass, so after the loop the lists hold only the last hour and
			// minute scheduled.
			if (RalnovikUtils.ALARM_HOUR.size() > 0) {
				RalnovikUtils.ALARM_HOUR.clear();
				RalnovikUtils.ALARM_MINUTE.clear();
			}

			RalnovikUtils.ALARM_HOUR.add(hour);
			RalnovikUtils.ALARM_MINUTE.add(min);

			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);

			// a one-time alarm whose time of day has passed rings the next day
			if (!resetDuration && c.getTimeInMillis() + 60 * 1000 <= System.currentTimeMillis()) {
				c.add(Calendar.DAY_OF_MONTH, 1);
			}

			// The tag built from week, hour and minute is stored through setAlarmTag and also
			// travels in the intent extras.
			String tag = DateTimeUtils.getAlarmTag(week, hour, min);
			DateTimeUtils.setAlarmTag(tag);

			if (context != null) {

				Intent intent = new Intent(context, RalnovikAlarmService.class);
				// The category is "D" plus year, month (Calendar.MONTH is zero-based, hence +1)
				// and day, run together without padding. PendingIntent matching uses categories
				// but not extras, so alarms on different dates stay distinct, while one on the
				// same date replaces the earlier one.
				intent.addCategory("D" + String.valueOf(c.get(Calendar.YEAR)) + String.valueOf(c.get(Calendar.MONTH) + 1) + String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
				intent.putExtra("msg", "ralnovik_playlist_alarm");
				intent.putExtra("alarmTag", tag);

				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				// Cancelling the matching intent first removes any alarm already set for that same
				// date before the new time is set.
				am.cancel(pendingIntent);

				// AlarmManager.RTC does not wake a sleeping device; the broadcast is delivered
				// once it is awake.
				am.set(AlarmManager.RTC, c.getTimeInMillis(), pendingIntent);
			}
		}
	}

	/**
	 * oldData must not be null. Identical strings match at once; otherwise both are parsed, and
	 * text that cannot be parsed counts as a difference.
	 */
	public static boolean compareWidgetObject(String oldData, String newData) {

		if (oldData.equals(newData)) {
			return true;
		}

		try {
			JSONObject oldJson = new JSONObject(oldData);
			JSONObject newJson = new JSONObject(newData);

			return compareWidgetObject(oldJson, newJson);
		} catch (JSONException e) {
			RalnovikDebug.LogD(LOG_TAG, e.getMessage());
		}

		return false;
	}

	/**
	 * Returns true when both settings agree on layout, border, duration, return_app and on each
	 * field checked below. Missing keys read as the same defaults on both sides, so a key absent
	 * from both counts as equal.
	 */
	public static boolean compareWidgetObject(JSONObject json1, JSONObject json2) {

		// layout - object layout
		if (!getString(json1, LAYOUT_ID).equals(getString(json2, LAYOUT_ID))) {
			return false;
		}

		if (getBoolean(json1, LAYOUT_BORDER, true) != getBoolean(json2, LAYOUT_BORDER, true)) {
			return false;
		}

		if (getInt(json1, DURATION, 0) != getInt(json2, DURATION, 0)) {
			return false;
		}

		if (getInt(json1, RETURN_APP, 0) != getInt(json2, RETURN_APP, 0)) {
			return false;
		}

		JSONArray jsonArrayWidgets1 = getJSONArray(json1, WDIGET);
		JSONArray jsonArrayWidgets2 = getJSONArray(json2, WDIGET);
		// Widgets are compared by position up to json1's count; a position where either side has
		// no object is skipped.
		for (int i = 0; i < jsonArrayWidgets1.length(); i++) {

			JSONObject jsonSingleWidget1 = null;
			try {

				if (i < jsonArrayWidgets1.length()) {
					jsonSingleWidget1 = jsonArrayWidgets1.getJSONObject(i);
				}
			} catch (JSONException e) {
				RalnovikDebug.LogD(LOG_TAG, e.getMessage());
			}
			JSONObject jsonSingleWidget2 = null;
			try {

				if (i < jsonArrayWidgets2.length()) {
					jsonSingleWidget2 = jsonArrayWidgets2.getJSONObject(i);
				}
			} catch (JSONException e) {
				RalnovikDebug.LogD(LOG_TAG, e.getMessage());
			}

			if (jsonSingleWidget1 != null && jsonSingleWidget2 != null) {

				if (!getString(jsonSingleWidget1, TYPE).equals(getString(jsonSingleWidget2, TYPE))) {
					return false;
				}

				if (getInt(jsonSingleWidget1, INTERVAL) != getInt(jsonSingleWidget2, INTERVAL)) {
					return false;
				}

				JSONArray resIDs1 = getJSONArray(jsonSingleWidget1, RESOURCE_IDS);
				JSONArray resIDs2 = getJSONArray(jsonSingleWidget2, RESOURCE_IDS);
				// Compared as serialized text, so the same ids in a different order count as a
				// change.
				if (!resIDs1.toString().equals(resIDs2.toString())) {
					return false;
				}

				JSONArray jsonArrayCities1 = getJSONArray(jsonSingleWidget1, CITIES);
				JSONArray jsonArrayCities2 = getJSONArray(jsonSingleWidget2, CITIES);
				// Equal text skips the field checks. Otherwise only the count and each city's
				// name, latitude, longitude and utc_offset, all read as strings, decide the
				// result.
				if (jsonArrayCities1 != null && jsonArrayCities2 != null && !jsonArrayCities1.toString().equals(jsonArrayCities2.toString())) {

					if (jsonArrayCities1.length() != jsonArrayCities2.length()) {
						return false;
					}

					for (int j = 0; j < jsonArrayCities1.length(); j++) {

						JSONObject jsonSingleCity1 = null;
						try {
							jsonSingleCity1 = jsonArrayCities1.getJSONObject(j);
						} catch (JSONException e) {
							RalnovikDebug.LogD(LOG_TAG, e.getMessage());
						}
						JSONObject jsonSingleCity2 = null;
						try {
							jsonSingleCity2 = jsonArrayCities2.getJSONObject(j);
						} catch (JSONException e) {
							RalnovikDebug.LogD(LOG_TAG, e.getMessage());
						}

						if ((jsonSingleCity1 == null && jsonSingleCity2 != null) || (jsonSingleCity1 != null && jsonSingleCity2 == null)) {
							return false;
						}

						if (jsonSingleCity1 != null && jsonSingleCity2 != null) {
							if (!getString(jsonSingleCity1, NAME).equals(getString(jsonSingleCity2, NAME))) {
								return false;
							}

							if (!getString(jsonSingleCity1, LATITUDE).equals(getString(jsonSingleCity2, LATITUDE))) {
								return false;
							}

							if (!getString(jsonSingleCity1, LONGITUDE).equals(getString(jsonSingleCity2, LONGITUDE))) {
								return false;
							}

							if (!getString(jsonSingleCity1, UTC_OFFSET).equals(getString(jsonSingleCity2, UTC_OFFSET))) {
								return false;
							}
						}
					}
				}

				// Object "app" : an link area to a settings page
				// Item "app_type" : app or web

				if (!getString(jsonSingleWidget1, APP_TYPE).equals(getString(jsonSingleWidget2, APP_TYPE))) {
					return false;
				}

				if (!getString(jsonSingleWidget1, URL).equals(getString(jsonSingleWidget2, URL))) {
					return false;
				}
				if (!getString(jsonSingleWidget1, PACKAGE_NAME).equals(getString(jsonSingleWidget2, PACKAGE_NAME))) {
					return false;
				}
				if (!getString(jsonSingleWidget1, ACTIVITY_NAME).equals(getString(jsonSingleWidget2, ACTIVITY_NAME))) {
					return false;
				}

				if (getBoolean(jsonSingleWidget1, TOUCHABLE) != getBoolean(jsonSingleWidget2, TOUCHABLE)) {
					return false;
				}
			}
		}

		JSONObject jsonMarquee1 = getJSONObjet(json1, MARQUEE);
		JSONObject jsonMarquee2 = getJSONObjet(json2, MARQUEE);

		// A marquee present on only one side counts as a difference.
		if ((jsonMarquee1 != null && jsonMarquee2 == null) || (jsonMarquee1 == null && jsonMarquee2 != null)) {
			return false;
		}

		// When the texts differ, only interval, touchable and each item's type and value are
		// compared.
		if (jsonMarquee1 != null && jsonMarquee2 != null && !jsonMarquee1.toString().equals(jsonMarquee2.toString())) {

			if (getInt(jsonMarquee1, INTERVAL) != getInt(jsonMarquee2, INTERVAL)) {
				return false;
			}

			if (getBoolean(jsonMarquee1, TOUCHABLE) != getBoolean(jsonMarquee2, TOUCHABLE)) {
				return false;
			}

			JSONArray jsonArrayItems1 = getJSONArray(jsonMarquee1, ITEMS);
			JSONArray jsonArrayItems2 = getJSONArray(jsonMarquee2, ITEMS);
			if (!jsonArrayItems1.toString().equals(jsonArrayItems2.toString())) {

				if (jsonArrayItems1.length() != jsonArrayItems2.length()) {
					return false;
				}

				for (int j = 0; j < jsonArrayItems1.length(); j++) {

					JSONObject jsonSingleItem1 = null;
					try {
						jsonSingleItem1 = jsonArrayItems1.getJSONObject(j);
					} catch (JSONException e) {
						RalnovikDebug.LogD(LOG_TAG, e.getMessage());
					}
					JSONObject jsonSingleItem2 = null;
					try {
						jsonSingleItem2 = jsonArrayItems2.getJSONObject(j);
					} catch (JSONException e) {
						RalnovikDebug.LogD(LOG_TAG, e.getMessage());
					}

					if ((jsonSingleItem1 == null && jsonSingleItem2 != null) || (jsonSingleItem1 != null && jsonSingleItem2 == null)) {
						return false;
					}

					if (jsonSingleItem1 != null && jsonSingleItem2 != null) {
						if (!getString(jsonSingleItem1, TYPE).equals(getString(jsonSingleItem2, TYPE))) {
							return false;
						}

						if (!getString(jsonSingleItem1, VALUE).equals(getString(jsonSingleItem2, VALUE))) {
							return false;
						}
					}
				}
			}
		}

		JSONObject jsonApp1 = getJSONObjet(json1, APP);
		JSONObject jsonApp2 = getJSONObjet(json2, APP);

		// An app object present on only one side counts as a difference; when both texts differ,
		// only app_type, url, package_name and activity_name are compared.
		if ((jsonApp1 == null && jsonApp2 != null) || (jsonApp1 != null && jsonApp2 == null)) {
			return false;
		}

		if (jsonApp1 != null && jsonApp2 != null && !jsonApp1.toString().equals(jsonApp2.toString())) {

			// Object "app" : an link area to a settings page
			// Item "app_type" : app or web

			if (!getString(jsonApp1, APP_TYPE).equals(getString(jsonApp2, APP_TYPE))) {
				return false;
			}

			if (!getString(jsonApp1, URL).equals(getString(jsonApp2, URL))) {
				return false;
			}
			if (!getString(jsonApp1, PACKAGE_NAME).equals(getString(jsonApp2, PACKAGE_NAME))) {
				return false;
			}
			if (!getString(jsonApp1, ACTIVITY_NAME).equals(getString(jsonApp2, ACTIVITY_NAME))) {
				return false;
			}
		}

		JSONObject jsonBg1 = getJSONObjet(json1, BACKGROUND);
		JSONObject jsonBg2 = getJSONObjet(json2, BACKGROUND);

		if ((jsonBg1 == null && jsonBg2 != null) || (jsonBg1 != null && jsonBg2 == null)) {
			return false;
		}

		// The background color and resource_id are both compared as strings.
		if (jsonBg1 != null && jsonBg2 != null && !jsonBg1.toString().equals(jsonBg2.toString())) {
			if (!getString(jsonBg1, COLOR).equals(getString(jsonBg2, COLOR))) {
				return false;
			}
			if (!getString(jsonBg1, RESOURCE_ID).equals(getString(jsonBg2, RESOURCE_ID))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Always returns a new object; fields whose keys are missing or unreadable keep their
	 * ChangeLogData defaults, and a numeric version is read as text.
	 */
	public static ChangeLogData parseChangeLog(JSONObject json) {

		ChangeLogData changeLogData = new ChangeLogData();
		if (json != null) {
			if (json.has(VERSION)) {
				try {
					changeLogData.setVersion(json.getString(VERSION));
				} catch (JSONException e) {
					RalnovikDebug.LogD(LOG_TAG, e.getMessage());
				}
			}

			if (json.has(DESCRIPTION)) {
				try {
					changeLogData.setDescription(json.getString(DESCRIPTION));
				} catch (JSONException e) {
					RalnovikDebug.LogD(LOG_TAG, e.getMessage());
				}
			}
		}

		return changeLogData;
	}

	/**
	 * Always returns a new object; version, description and download are each set only when
	 * present and readable as text.
	 */
	public static HotfixData parseHotfix(JSONObject json) {

		HotfixData hotfixData = new HotfixData();
		if (json != null) {

			if (json.has(VERSION)) {
				try {
					hotfixData.setVersion(json.getString(VERSION));
				} catch (JSONException e) {
					RalnovikDebug.LogD(LOG_TAG, e.getMessage());
				}
			}

			if (json.has(DESCRIPTION)) {
				try {
					hotfixData.setDescription(json.getString(DESCRIPTION));
				} catch (JSONException e) {
					RalnovikDebug.LogD(LOG_TAG, e.getMessage());
				}
			}

			if (json.has(DOWNLOAD)) {
				try {
					hotfixData.setDownload(json.getString(DOWNLOAD));
				} catch (JSONException e) {
					RalnovikDebug.LogD(LOG_TAG, e.getMessage());
				}
			}
		}

		return hotfixData;
	}

	/**
	 * der is a JSON document carrying expire_at, devices, content_signature, nonce and signature.
	 * It passes when sha1(signature + secret key) equals content_signature, sha1 of the document
	 * without its signature field plus the secret key equals that field, and one entry in devices
	 * has a uid equal to this device's. Any exception yields false.
	 */
	public static boolean offlineVerify(final Context context, String der, String signature) {

		boolean result = false;
		if (TextUtils.isEmpty(der) || TextUtils.isEmpty(signature)) {
			return result;
		}
		try {
			JSONObject jsonDevice = new JSONObject(der);

			if (jsonDevice.has(EXPIRE_AT) && jsonDevice.has(DEVICES) && jsonDevice.has(CONTENT_SIGNATURE) && jsonDevice.has(NONCE) && jsonDevice.has(SIGNATURE)) {

				int expireAt = jsonDevice.getInt(EXPIRE_AT);
				String contentSignature = jsonDevice.getString(CONTENT_SIGNATURE);
				String nonce = jsonDevice.getString(NONCE);
				String signatureKey = jsonDevice.getString(SIGNATURE);

				if (expireAt > 0 && !TextUtils.isEmpty(contentSignature) && !TextUtils.isEmpty(nonce) && !TextUtils.isEmpty(signatureKey)) {

					if (expireAt >= System.currentTimeMillis()) {
						String hashContent = RalnovikUtils.sha1Hash(signature + RalnovikUtils.getSecretKey());
						// The signature field is removed before hashing because it is compared
						// against a hash of the rest of the document. Android's org.json keeps key
						// insertion order, so the text follows the key order found in der.
						jsonDevice.remove(SIGNATURE);
						String hashSignature = RalnovikUtils.sha1Hash(jsonDevice.toString() + RalnovikUtils.getSecretKey());

						if (hashSignature.equals(signatureKey) && hashContent.equals(contentSignature)) {

							JSONArray devices = jsonDevice.getJSONArray(DEVICES);
							if (devices != null && devices.length() > 0) {

								// The first matching uid ends the search. Entries without a uid
								// are skipped, and a non-object entry throws into the catch, which
								// yields false.
								for (int i = 0; i < devices.length(); i++) {
									JSONObject device = devices.getJSONObject(i);

									if (device.has("uid")) {
										String uid = device.getString("uid");
										if (uid.equals(RalnovikUtils.getUid(context))) {
											result = true;
											break;
										}
									}
								}
							} else {
								result = false;
							}
						} else {
							result = false;
						}
					} else {
						result = false;
					}
				} else {
					result = false;
				}

			} else {
				result = false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 스크린 필요 정보
	 * 
	 * version, main, files { url, path, file_size, version}
	 */
	public static WebPluginJson getWebPluginJson(JSONObject json) {

		// Returns null when json is null or "files" is missing or empty. A missing version reads
		// as 0 and a missing main as "", and an entry that is not an object leaves a null slot in
		// the files array.
		WebPluginJson pluginJson = null;

		if (json != null) {

			long version = getLong(json, VERSION);
			String main = getString(json, MAIN);
			JSONArray arrayFiles = getJSONArray(json, FILES);

			if (arrayFiles != null && arrayFiles.length() > 0) {

				WebPluginFile[] files = new WebPluginFile[arrayFiles.length()];
				for (int i = 0; i < arrayFiles.length(); i++) {
					JSONObject fileJson = getJSONObjet(arrayFiles, i);

					files[i] = getWebPluginFile(fileJson);
				}

				pluginJson = new WebPluginJson(version, main, files);
			}
		}

		return pluginJson;
	}

	public static WebPluginFile getWebPluginFile(JSONObject json) {
		WebPluginFile file = null;

		// A null input gives null; missing url or path read as "", and missing file_size or
		// version read as 0.
		if (json != null) {
			file = new WebPluginFile(getString(json, URL), getString(json, PATH), getLong(json, RESOURCE_FILE_SIZE), getLong(json, VERSION));
		}

		return file;
	}
}
