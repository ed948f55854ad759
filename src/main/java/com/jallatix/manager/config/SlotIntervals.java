/*
 * Reads settings from a JSON string kept in the "JallaTix" SharedPreferences under "config",
 * parsing it again on every getter call. Each getter falls back to a default when the store, key
 * or slot is missing. Global ints and booleans use -1 as the missing marker, and per-slot ints
 * under slots.<postId> use -1000. The same preferences also hold the pid and the audit key, which
 * selects the switch value read by isSwitchOn.
 */
package com.jallatix.manager.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.jallatix.base.context.AppContext;

public final class SlotIntervals {
	private static final JSONObject EMPTY_JSON = new JSONObject();

	public static boolean isBsaEnabled() {
		// Only a stored true gives true; a missing key, a missing store or a non-boolean gives
		// false.
		int on = getBoolConfig("bsa");
		return on == -1 ? false : (on == 0 ? false : true);
	}

	public static int getTrackOn() {
		int on = getIntConfig("track_on");
		// A missing key gives 1, and a stored -1 cannot be told apart from missing, so it also
		// gives 1.
		return on == -1 ? 1 : on;
	}

	public static int getIso() {
		int iso = getIntConfig("iso");
		return iso == -1 ? 1 : iso;
	}

	public static int getCallType() {
		int calltype = getIntConfig("calltype");
		return calltype == -1 ? 1 : calltype;
	}
	public static int getJumpDetail() {
		int JumpDetail = getIntConfig("JumpDetail");
		return JumpDetail == -1 ? 0 : JumpDetail;
	}
	public static boolean isSecondConfirm(Context context) {
		// With the switch off this is always true; with it on, only a stored 1 gives true, and a
		// missing key counts as 0.
		if(!SlotIntervals.isSwitchOn(context)){
			return true;
		} else {
            int secondConfirm = getIntConfig("secondconfirm");
            return (secondConfirm == -1 ? 0 : secondConfirm) == 1;
        }
		
	}
	// Without an audit key the switch counts as on.
	public static boolean isSwitchOn(Context context) {
		if (!TextUtils.isEmpty(getAuditKey(context))) {

			// With an audit key set, -1 (no stored config) gives off, 0 and 2 give on, and any
			// other value, such as 1, gives off. Each call reloads and reparses the config.
			if (SlotIntervals.getSwitchValue(context) == -1) {
				return false;
			} else {
				if (SlotIntervals.getSwitchValue(context) == 0) {
					return true;
				}
				
				return SlotIntervals.getSwitchValue(context) == 2;

			}
		}
		return true;
	}
	private static int getSwitchValue(Context context) {
		int val = 0;
		JSONObject json = loadConfig();
		if (json == null)
			return -1;

		try {
			json = json.getJSONObject("switch");
			String switchKey = SlotIntervals.getAuditKey(context);
			// The value is read as a string and parsed, so {"switch":{"k1":"2"}} with audit key k1
			// gives 2; a missing "switch" object or key gives 0, which counts as on.
			val = Integer.parseInt(json.getString(switchKey));
		} catch (JSONException e) {
			val = 0;
		}
		return val;
	}
	
	
	/**
	 * Returns null when there is no context, when nothing is stored, or when the stored text is
	 * not valid JSON.
	 */
	private static JSONObject loadConfig() {
		try {
			String config = "";
			if (AppContext.getContext() != null) {
				SharedPreferences prefs = AppContext.getContext().getSharedPreferences("JallaTix", Context.MODE_PRIVATE);
				config = prefs.getString("config", "");
			}
			if (!TextUtils.isEmpty(config)) {
				return new JSONObject(config);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static int getIntConfig(String key) {
		JSONObject json = loadConfig();
		if (json == null)
			return -1;

		try {
			// A value that cannot be read as an int falls through to the -1 marker.
			return json.getInt(key);
		} catch (JSONException e) {
		}

		return -1;
	}

	/**
	 * -1000 is returned when there is no config, no "slots" object, no entry for postId or no
	 * readable int for key.
	 */
	public static int getSlotInt(String postId, String key) {
		JSONObject json = loadConfig();
		if (json == null)
			return -1000;

		try {
			json = json.getJSONObject("slots");
			json = json.getJSONObject(postId);
			return json.getInt(key);
		} catch (JSONException e) {
		}
		return -1000;
	}

	/**
	 * Returns 1 for true, 0 for false and -1 when any level of the path is missing or not a
	 * boolean.
	 */
	private static int getSlotBool(String postId, String key) {
		boolean value;
		JSONObject json = loadConfig();
		if (json == null)
			return -1;

		try {
			json = json.getJSONObject("slots");
			json = json.getJSONObject(postId);
			value = json.getBoolean(key);
		} catch (JSONException e) {
			return -1;
		}

		return value ? 1 : 0;
	}

	private static int getBoolConfig(String key) {
		boolean value;
		JSONObject json = loadConfig();
		if (json == null)
			return -1;

		try {
			value = json.getBoolean(key);
		} catch (JSONException e) {
			return -1;
		}

		return value ? 1 : 0;
	}

	public static void saveConfig(Context context, String config) {
		SharedPreferences prefs = context.getSharedPreferences("JallaTix", Context.MODE_PRIVATE);
		// commit writes synchronously, so loadConfig called right afterwards sees the new string.
		prefs.edit().putString("config", config).commit();
	}

	public static void savePid(Context context, String pid) {
		SharedPreferences prefs = context.getSharedPreferences("JallaTix", Context.MODE_PRIVATE);
		prefs.edit().putString("pid", pid).commit();
	}

	public static String getPid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("JallaTix", Context.MODE_PRIVATE);
		return prefs.getString("pid", "");
	}

	public static String getAuditKey(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("JallaTix", Context.MODE_PRIVATE);
		return prefs.getString("auditkey", "");
	}

	public static void saveAuditKey(Context context, String auditkey) {
		SharedPreferences prefs = context.getSharedPreferences("JallaTix", Context.MODE_PRIVATE);
		prefs.edit().putString("auditkey", auditkey).commit();
	}

	public static int getAdAnimation(String postId) {
		int value = getSlotInt(postId, "adanimation");
		// Only the missing marker maps to the default of 1; any stored int, including 0, is
		// returned as is.
		if (value == -1000)
			return 1;

		return value;
	}

	public static int getIntervalTime(String postId) {
		int value = getSlotInt(postId, "intervaltime");
		// An interval is 20 unless the slot sets intervaltime.
		if (value == -1000)
			return 20;

		return value;
	}

	public static int getIntervalSwitchType(String postId) {
		int value = getSlotInt(postId, "intervalswitchtype");
		if (value == -1000)
			return 0;

		return value;
	}

	public static boolean isAdSwitchOn(String postId) {
		// A slot stays on unless it stores adswitch as false.
		int value = getSlotBool(postId, "adswitch");
		return (value == -1) ? true : ((value == 0) ? false : true);
	}
}
