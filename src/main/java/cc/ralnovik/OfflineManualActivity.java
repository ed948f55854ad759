/*
 * Screen opened from the offline choice, offering local play or the sign-in screen for cloud use,
 * with the same tracker start and stop calls as the mode chooser.
 */
package cc.ralnovik;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class OfflineManualActivity extends BaseActivity {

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.offline_manual);

		RalnovikUtils.getUid(this);

		initSystemInfo();
	}

	public void playLocal(View view) {
		Intent intent = new Intent(OfflineManualActivity.this, OfflineModeActivity.class);
		startActivity(intent);
	}

	/**
	 * No connectivity or login check happens here, unlike onlineMode in the chooser.
	 */
	public void goCloud(View view) {
		Intent intent = new Intent(OfflineManualActivity.this, SignInActivity.class);
		startActivity(intent);
	}
}
