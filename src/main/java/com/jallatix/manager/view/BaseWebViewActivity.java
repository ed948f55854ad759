package com.jallatix.manager.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jallatix.base.asau.AsauBaseActivityContent;
import com.jallatix.base.toolbar.CustomWebView;

public abstract class BaseWebViewActivity extends AsauBaseActivityContent {
	
	public static final String EXTRA_OPERATION_TYPE = "operation_type";
	
	public static final String TYPE_WEBVIEW = "webview";
	
	protected String mOpType;
	
	protected String mWebViewId;
	
	protected CustomWebView mWebView;
	
	protected FrameLayout mLayoutContent;
	
	public BaseWebViewActivity(Bundle bundle) {
		super(bundle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		
		Intent intent = this.getIntent();
		mOpType = intent.getStringExtra(EXTRA_OPERATION_TYPE);
		if (TYPE_WEBVIEW.equals(mOpType)) {
			mWebViewId = intent.getStringExtra("webview_id");
			CustomWebView.WebViewBuilder builder = WebViewManager.getEntry(mWebViewId);
			if (builder == null) {
				this.finish();
				return;
			}
			mWebView = builder.getWebView();
			mWebView.setCustomTag(getActivity());
			
			ViewGroup parentView = (ViewGroup)mWebView.getParent();
			if (parentView != null) {
				parentView.removeView(mWebView);
			}
			
			switch(mWebView.getEdgeEffect()) {
			case 1:
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case 2:
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			default :
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				break;
			}
			
			mLayoutContent = new FrameLayout(getActivity());
			this.setContentView(mLayoutContent);
			Rect rect = mWebView.getBounds();
			FrameLayout.LayoutParams layoutParams = null;
			if (rect != null) {
				if (this.getActivity().getResources().getConfiguration()
					.orientation == Configuration.ORIENTATION_PORTRAIT) {
					layoutParams = new FrameLayout.LayoutParams(rect.width(), rect.height());
					layoutParams.leftMargin = rect.left;
					layoutParams.topMargin = rect.top;
					
				} else {
					layoutParams = new FrameLayout.LayoutParams(rect.height(),rect.width());
					layoutParams.leftMargin = rect.left;
					layoutParams.topMargin = rect.top;
				}
			} else {
				layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			}
			mLayoutContent.addView(mWebView,layoutParams);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (mLayoutContent != null && mWebView != null && mLayoutContent.equals(mWebView.getParent())) {
			Rect rect = mWebView.getBounds();
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mWebView.getLayoutParams();
			if (rect != null) {
				if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
					layoutParams.width = rect.width();
					layoutParams.height = rect.height();
					layoutParams.leftMargin = rect.left;
					layoutParams.topMargin = rect.top;
					
				} else {
					layoutParams.width = rect.height();
					layoutParams.height = rect.width();
					layoutParams.leftMargin = rect.left;
					layoutParams.topMargin = rect.top;
				}
			} else {
				layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
				layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
				layoutParams.leftMargin = 0;
				layoutParams.topMargin = 0;
			}
			mLayoutContent.updateViewLayout(mWebView, layoutParams);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		if (TYPE_WEBVIEW.equals(mOpType)) {
			if (mWebView != null && mWebView.canGoBack()) {
				mWebView.goBack();
				return;
			}
		}
		if (mWebView != null && TYPE_WEBVIEW.equals(mOpType)) {
			WebViewManager.close(mWebView.getKey());
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (TYPE_WEBVIEW.equals(mOpType) && mWebView != null) {
			mWebView.getChromeClient().onHideCustomView();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
}
