// Stand-in for the iFlytek speech engine (com.iflytek.cloud.util.ResourceUtil):
// names a resource path; the speech-engine stand-in reads no resource files.
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {
	public enum RESOURCE_TYPE {
		assets
	}

	public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
		return type.name() + "/" + path;
	}
}
