package com.jallatix.manager.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.jallatix.base.toolbar.CustomWebView;

public final class WebViewDialog extends Dialog {

	private WebView webView;
	
	private FrameLayout contentLayout;
	
	private BackListener listener;
	
	public WebViewDialog(Context context, CustomWebView customWebView, int theme, BackListener backListener) {
		super(context, theme);
		this.webView = customWebView;
		this.listener = backListener;
	}
	
	private BroadcastReceiver configReceiver = new BroadcastReceiver() {
		
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (contentLayout != null && webView != null && contentLayout.equals(webView.getParent())) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)webView.getLayoutParams();
				lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
				lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
				lp.leftMargin = 0;
				lp.topMargin = 0;
				contentLayout.updateViewLayout(webView, lp);
			}
		}
	};
	
	@Override
	public final void dismiss() {
		super.dismiss();
		try {
			this.getContext().getApplicationContext().unregisterReceiver(configReceiver);
		} catch(Exception e) {
			
		}
	}

	@Override
	public final void onBackPressed() {
		if (listener != null) {
			listener.onBack();
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup parentView = (ViewGroup)webView.getParent();
		if (parentView != null) {
			parentView.removeView(webView);
		}
		FrameLayout.LayoutParams lp = null;
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		lp.leftMargin = 0;
		lp.topMargin = 0;
		contentLayout = new FrameLayout(this.getContext());
		this.setContentView(contentLayout);
		
		parentView = (ViewGroup)webView.getParent();
		if (parentView != null) {
			parentView.removeView(webView);
		}
		contentLayout.addView(webView, lp);
		
		this.getContext().getApplicationContext().registerReceiver(configReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
	}
	
	public interface BackListener {
		public void onBack();
	}
}
