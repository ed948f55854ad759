/*
 * Keypad dialog that collects digits and compares them with an expected code once maxCount digits
 * are entered. On a match it finishes the given activity, and it dismisses itself either way. Each
 * entered digit lights the next of four indicator buttons. Digits are recorded by the click
 * listener only until the first touch event arrives. From then on only ACTION_DOWN in the touch
 * listener records them, so a tap is not counted twice.
 */
package cc.ralnovik;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class NumberDialog extends Dialog {

	private Button[] mNumberBtns = new Button[10]; // 0-9
	private Button[] mPasswordStatus = new Button[4]; // 4-digits
	private boolean mEnableClick = true;
	/**
	 * Static, so each new dialog overwrites the code for every existing instance.
	 */
	private static String mPassword;
	private String mEnterNumber = "";
	/**
	 * The dialog closes when the entered length equals this value; with 0 it never closes this
	 * way, because the length starts at 1 after the first digit.
	 */
	private int mMaxCount = 0;

	public NumberDialog(Context context, int theme, final Activity activity, String password, int maxCount) {
		super(context, theme);
		setContentView(R.layout.dialog_keypad);

		// init buttons
		mNumberBtns[0] = (Button) findViewById(R.id.key_0_btn);
		mNumberBtns[1] = (Button) findViewById(R.id.key_1_btn);
		mNumberBtns[2] = (Button) findViewById(R.id.key_2_btn);
		mNumberBtns[3] = (Button) findViewById(R.id.key_3_btn);
		mNumberBtns[4] = (Button) findViewById(R.id.key_4_btn);
		mNumberBtns[5] = (Button) findViewById(R.id.key_5_btn);
		mNumberBtns[6] = (Button) findViewById(R.id.key_6_btn);
		mNumberBtns[7] = (Button) findViewById(R.id.key_7_btn);
		mNumberBtns[8] = (Button) findViewById(R.id.key_8_btn);
		mNumberBtns[9] = (Button) findViewById(R.id.key_9_btn);

		mPasswordStatus[0] = (Button) findViewById(R.id.password_1);
		mPasswordStatus[1] = (Button) findViewById(R.id.password_2);
		mPasswordStatus[2] = (Button) findViewById(R.id.password_3);
		mPasswordStatus[3] = (Button) findViewById(R.id.password_4);

		// init data
		mPassword = password;
		mMaxCount = maxCount;

		for (int i = 0; i < mNumberBtns.length; i++) {
			// Final copy of the loop index so each listener knows its digit and button.
			final int index = i;
			// sustain color
			mNumberBtns[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View arg0, boolean hasFocus) {
					if (hasFocus) {
						mNumberBtns[index].setTextColor(Color.WHITE);
					} else {
						mNumberBtns[index].setTextColor(Color.parseColor("#09a8be"));
					}
				}
			});

			mNumberBtns[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Only reached before any touch event on a key, since onTouch clears this flag
					// for good.
					if (mEnableClick) {
						mNumberBtns[index].setTextColor(Color.WHITE);
						mEnterNumber += String.valueOf(index);
						// The indicator index is length minus one: after entering 3 then 7 the
						// length is 2, so mPasswordStatus[1] is selected. The bound stops lighting
						// after the fourth digit if maxCount is larger.
						if (mEnterNumber.length() <= mPasswordStatus.length && mEnterNumber.length() > 0) {
							mPasswordStatus[mEnterNumber.length() - 1].setSelected(true);
						}
						// With maxCount 4 and code "1234", entering 1,2,3,4 finishes the activity
						// and dismisses; entering "1235" only dismisses.
						if (mEnterNumber.length() == mMaxCount) {
							if (mPassword.equals(mEnterNumber)) {
								activity.finish();
							}
							NumberDialog.this.dismiss();
						}
					}
				}
			});
			mNumberBtns[i].setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (mEnableClick) {
						// Without this, one tap would append its digit in ACTION_DOWN and again in
						// the click handler.
						mEnableClick = false;
					}
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mNumberBtns[index].setTextColor(Color.WHITE);
						mEnterNumber += String.valueOf(index);
						if (mEnterNumber.length() <= mPasswordStatus.length && mEnterNumber.length() > 0) {
							mPasswordStatus[mEnterNumber.length() - 1].setSelected(true);
						}
						if (mEnterNumber.length() == mMaxCount) {
							if (mPassword.equals(mEnterNumber)) {
								activity.finish();
							}
							NumberDialog.this.dismiss();
						}
						break;
					case MotionEvent.ACTION_MOVE:
						// Restores the normal colour once the finger slides off the key.
						if (!mNumberBtns[index].isPressed()) {
							mNumberBtns[index].setTextColor(Color.parseColor("#09a8be"));
						}
						break;
					case MotionEvent.ACTION_UP:
						mNumberBtns[index].setTextColor(Color.parseColor("#09a8be"));
						break;
					default:
						mNumberBtns[index].setTextColor(Color.parseColor("#09a8be"));
						break;
					}
					// Returning false leaves the button's own press and click handling in place.
					return false;
				}
			});
		}
	}
}
