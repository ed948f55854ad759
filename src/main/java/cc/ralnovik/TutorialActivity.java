package cc.ralnovik;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

public class TutorialActivity extends BaseActivity {
	private static final String EXTRA_FROM_LAUNCH = "EXTRA_FROM_LAUNCH";
	private static final String ABOUT_US = "about_us";

	// an unattended box goes on by itself after this time
	private static final int SHOW_TIME = 10000;

	private boolean mIsFromLaunch = false;
	private Handler mHandler = new Handler();
	private Runnable mLeaveRunnable = new Runnable() {
		@Override
		public void run() {
			leaveTutorial(null);
		}
	};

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

		setContentView(R.layout.activity_tutorial);

		mIsFromLaunch = getIntent().getBooleanExtra(EXTRA_FROM_LAUNCH, false);
		if (getIntent().getBooleanExtra(ABOUT_US, false)) {
			TextView textView = (TextView) findViewById(R.id.tutorial_text);
			textView.setText(R.string.about_text);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mHandler.postDelayed(mLeaveRunnable, SHOW_TIME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mLeaveRunnable);
	}

	@Override
	public void onBackPressed() {
		leaveTutorial(null);
	}

	public void leaveTutorial(View view) {
		if (mIsFromLaunch) {
			Intent intent = new Intent(TutorialActivity.this, ModeChooseActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		finish();
	}
}
