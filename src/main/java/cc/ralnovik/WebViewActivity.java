package cc.ralnovik;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends BaseActivity {
	private static final String URL = "url";
	private static final String ABOUT_US = "about_us";

	private WebView mWebView;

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
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_webview);

		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());

		String url;
		if (getIntent().getBooleanExtra(ABOUT_US, false)) {
			url = RalnovikUtils.getHost();
		} else {
			url = getIntent().getStringExtra(URL);
		}

		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
