/*
 * Stores and reads raw web plugin strings in a private SharedPreferences file, one string per
 * caller-chosen key. The getter turns a stored string into a WebPluginJson through DataParser. It
 * returns null when the context is null, when the key is absent or empty, or when parsing throws.
 */
package cc.ralnovik.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

public class WebPluginManager {

	private static final String WEB_PLUGIN_PREF = "web_plugin_pref";
	
	public static boolean setWebPluginCache(final Context context, final String key, final String contents) {
		if(context == null) return false;
		SharedPreferences pref = context.getSharedPreferences(WEB_PLUGIN_PREF, Context.MODE_PRIVATE);
		// commit writes synchronously and returns whether the write succeeded.
		return pref.edit().putString(key, contents).commit();
	}
	public static WebPluginJson getWebPluginCache(final Context context, final String key) {
		if(context == null) return null;
		String cacheJson = null;
		SharedPreferences pref = context.getSharedPreferences(WEB_PLUGIN_PREF, Context.MODE_PRIVATE);
		cacheJson = pref.getString(key, "");
		
		WebPluginJson ret = null;
		if(!TextUtils.isEmpty(cacheJson)) {
			try {
				JSONObject json = new JSONObject(cacheJson);
				if(json != null) {
					ret = DataParser.getWebPluginJson(json);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
}
