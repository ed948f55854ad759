// Stand-in for the auto-update-apk.com client: always answers "no update"; the service is not contacted.
package cc.ralnovik;

import android.content.Context;

public class AutoUpdateApk {

	public AutoUpdateApk(Context context) {
	}

	public void checkUpdate(CheckUpdateCallback callback) {
		callback.isUpdate(false);
	}
}
