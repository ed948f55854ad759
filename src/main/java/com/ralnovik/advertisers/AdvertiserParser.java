/*
 * Turns JSON into ad records: one method fills an AdvertiserData from an already parsed object,
 * and the other parses a string and reads ad content from its nested transaction object. Each
 * field is copied only when its key is present, so absent keys keep the object's defaults.
 */
package com.ralnovik.advertisers;

import cc.ralnovik.data.AdvertiserData;

import org.apache.http.util.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiserParser {
	private final static String TRANSACTION = "transaction";
	private final static String UID = "uid";
	private final static String TITLE = "title";
	private final static String CONTENT_TYPE = "content_type";
	private final static String CONTENT = "content";
	private final static String WIDTH = "width";
	private final static String HEIGHT = "height";

	public static AdvertiserData parseFromJson(JSONObject jsonObject) {
		if (jsonObject == null)
			return null;
		AdvertiserData advertiserData = null;
		// A wrong value type on any key is printed, and the partly filled object is still
		// returned.
		try {
			advertiserData = new AdvertiserData();
			if (jsonObject.has("id")) {
				advertiserData.mId = jsonObject.getInt("id");
			}
			if (jsonObject.has("name")) {
				advertiserData.mName = jsonObject.getString("name");
			}
			if (jsonObject.has("track_id")) {
				advertiserData.mTrackID = jsonObject.getString("track_id");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return advertiserData;
	}

	public static AdvertiserContentData getContentDataFromJsonString(String jsonString) {
		// Null or empty input returns null, not an empty content object.
		if (TextUtils.isEmpty(jsonString))
			return null;
		AdvertiserContentData contentData = new AdvertiserContentData();

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if (jsonObject.has(TRANSACTION)) {
				JSONObject childJSObject = jsonObject.getJSONObject(TRANSACTION);
				if (childJSObject.has(UID)) {
					contentData.mUID = childJSObject.getString(UID);
				}
				if (childJSObject.has(TITLE)) {
					contentData.mTitle = childJSObject.getString(TITLE);
				}
				if (childJSObject.has(CONTENT_TYPE)) {
					contentData.mContentType = childJSObject.getString(CONTENT_TYPE);
				}
				if (childJSObject.has(CONTENT)) {
					contentData.mContent = childJSObject.getString(CONTENT);
				}
				if (childJSObject.has(WIDTH)) {
					contentData.mWidth = childJSObject.getInt(WIDTH);
				}
				if (childJSObject.has(HEIGHT)) {
					contentData.mHeight = childJSObject.getInt(HEIGHT);
				}
			}
		} catch (JSONException e) {
			// Malformed text, like a missing transaction key, leaves an object holding only
			// default values.
			e.printStackTrace();
		}
		return contentData;
	}
}
