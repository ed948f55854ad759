/*
 * Start screen that sends the user to offline or online mode and may show a one-time update
 * dialog. On each resume it either jumps straight to online mode, which happens only on the first
 * entry while logged in, or fetches change logs on a background task. The change-log dialog
 * appears only when the server's version string differs from the installed versionName. An
 * instance flag and a static flag in RalnovikUtils gate the dialog. Destroying this screen ends
 * the whole process unless RalnovikUtils.sIsRotateClick was set beforehand.
 */
package cc.ralnovik;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cc.ralnovik.data.ChangeLogData;
import cc.ralnovik.data.DataManager;
import cc.ralnovik.data.DataParser;
import cc.ralnovik.net.InternetDecetor;
import cc.ralnovik.net.RestManager;

import org.apache.http.util.TextUtils;
import org.json.JSONObject;

public class ModeChooseActivity extends BaseActivity {

	private RestManager mRestManager;
	/**
	 * Set true when the dialog is shown and back to false on dismiss, but the static
	 * sIsChangePopup set alongside it stays true, so the dialog still does not reappear after
	 * dismissal.
	 */
	private boolean mIsChangeLogPopup = false;
	private Context mContext;
	private Activity mActivity;

	@Override
	public void onStart() {
		super.onStart();
		AppTracker.startTracker(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		AppTracker.stopTracker(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Kills the process on any destroy not flagged as a rotation; the flag is then cleared so
		// the next destroy exits unless it is set again.
		if (!RalnovikUtils.sIsRotateClick) {
			System.exit(0);
		}
		RalnovikUtils.sIsRotateClick = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing mIsFirstEnter sends every later resume to the else branch, which starts a new
		// change-log request each time.
		if (RalnovikUtils.mIsFirstEnter && RalnovikUtils.isLogin(this)) {
			RalnovikUtils.mIsFirstEnter = false;
			goOnlineMode();
		} else {
			// popup updates
			new AsyncGetChangeLog().execute();
		}
	}

	/**
	 * Fetches and parses change logs off the main thread; onPostExecute runs on the UI thread,
	 * where the dialog can be shown.
	 */
	class AsyncGetChangeLog extends AsyncTask<Void, Void, ChangeLogData> {
		@Override
		protected ChangeLogData doInBackground(Void... params) {
			JSONObject json = mRestManager.getChangeLogs();
			return DataParser.parseChangeLog(json);
		}

		@Override
		protected void onPostExecute(ChangeLogData data) {
			// Both flags must still be false; a null result is passed on and ignored inside
			// popupChangeLog.
			if (!mIsChangeLogPopup && !RalnovikUtils.sIsChangePopup) {
				popupChangeLog(data);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = ModeChooseActivity.this;
		mActivity = ModeChooseActivity.this;
		// Must be set here, since onResume, which runs after onCreate, uses it in
		// AsyncGetChangeLog.
		mRestManager = RestManager.getInstance(this);

		setContentView(R.layout.activity_mode_choose);

		RalnovikUtils.getUid(this);

		initSystemInfo();
	}

	/**
	 * public event
	 * 
	 * @param view
	 */
	public void offlineMode(View view) {
		Intent intent = new Intent(ModeChooseActivity.this, OfflineManualActivity.class);
		startActivity(intent);
	}

	public void onlineMode(View view) {
		// Connected and logged out goes to sign-in, and connected and logged in goes to online
		// mode. Offline goes to online mode too when the user is logged in or an offline cache
		// exists, and otherwise shows the network toast.
		if (InternetDecetor.isConnectingToInternet(this)) {
			if (!RalnovikUtils.isLogin(this)) {
				goSignIn();
				return;
			}
			goOnlineMode();
		} else {
			// first get offline cache
			if (!RalnovikUtils.isLogin(this) && DataManager.getOfflineCache(mContext) == null) {
				Toast.makeText(this, getResources().getString(R.string.please_check_network_cnnection),
						Toast.LENGTH_LONG).show();
			} else {
				goOnlineMode();
			}
		}
	}

	private void goOnlineMode() {
		Intent intent = new Intent(ModeChooseActivity.this, OnlineModeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void goSignIn() {
		Intent intent = new Intent(ModeChooseActivity.this, SignInActivity.class);
		startActivity(intent);
	}

	/**
	 * popup change logs if the version differs from the installed one
	 */
	private synchronized void popupChangeLog(ChangeLogData data) {
		if (data != null) {
			String changedVersion = data.getVersion();
			String message = data.getDescription();
			// A missing version or description means no dialog and no flags set.
			if (TextUtils.isEmpty(changedVersion) || TextUtils.isEmpty(message)) {
				return;
			}

			PackageManager manager = mContext.getPackageManager();
			// If the lookup fails this stays empty, so any non-empty server version counts as
			// different and the dialog shows.
			String localVersion = "";

			try {
				PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
				localVersion = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// Plain string inequality, not ordering: server "2.1" against installed "2.0" shows
			// the dialog, and so would server "1.9"; "2.0" against "2.0" does not.
			if (!changedVersion.equals(localVersion)) {
				// A failure to build or show the dialog is only printed; the flags below are still
				// set, so no retry happens.
				try {
					UpdateDialog dialog = new UpdateDialog(mContext, R.style.PopupDialog, mActivity,
							data.getDescription());
					dialog.show();
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface arg0) {
							mIsChangeLogPopup = false;
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				// one time
				mIsChangeLogPopup = true;
				// inside one lifecycle of app
				RalnovikUtils.sIsChangePopup = true;
			}
		}

	}
}
