package cc.ralnovik;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cc.ralnovik.net.RestData;
import cc.ralnovik.net.RestManager;

import org.json.JSONObject;

public class SignInActivity extends BaseActivity {
	public final String TAG = getClass().getSimpleName();

	private Context mContext;
	private EditText mEmailText;
	private EditText mPasswordText;
	private Button mSignInBtn;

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
		mContext = SignInActivity.this;

		setContentView(R.layout.activity_sign_in);

		mEmailText = (EditText) findViewById(R.id.sign_in_email);
		mPasswordText = (EditText) findViewById(R.id.sign_in_password);
		mSignInBtn = (Button) findViewById(R.id.sign_in_btn);

		initSystemInfo();
	}

	public void signIn(View view) {
		mSignInBtn.setEnabled(false);
		new AsyncSignIn().execute(mEmailText.getText().toString().trim(), mPasswordText.getText().toString());
	}

	class AsyncSignIn extends AsyncTask<String, Void, RestData> {
		private String mEmail;

		@Override
		protected RestData doInBackground(String... params) {
			mEmail = params[0];
			RestManager restManager = RestManager.getInstance(mContext);
			String timeStamp = String.valueOf(restManager.getTime(true));
			RalnovikUtils.mTimeStamp = timeStamp;
			return restManager.postDevice(mContext, params[0], params[1], "android", timeStamp, "");
		}

		@Override
		protected void onPostExecute(RestData data) {
			int statusCode = data.getStatusCode();
			RalnovikDebug.LogD(TAG, "postDevice: " + statusCode);
			if (statusCode == 200 || statusCode == 201) {
				try {
					JSONObject content = new JSONObject(data.getContent());
					RalnovikUtils.setAccessToken(mContext, content.getString("access_token"));
					RalnovikUtils.setLoginStatus(mContext, true);
					getSharedPreferences("go.ralnovik.cc", Context.MODE_PRIVATE).edit().putString("USER_NAME", mEmail).commit();

					Intent intent = new Intent(SignInActivity.this, OnlineModeActivity.class);
					startActivity(intent);
					finish();
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			mSignInBtn.setEnabled(true);
			Toast.makeText(mContext, ErrorManager.getErrorMessage(mContext,
					statusCode == ErrorManager.LOGIN_FAILED ? ErrorManager.LOGIN_FAILED : ErrorManager.UNKNOWN_ERROR),
					Toast.LENGTH_LONG).show();
		}
	}
}
