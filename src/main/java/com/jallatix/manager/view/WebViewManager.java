package com.jallatix.manager.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;

import com.jallatix.base.context.AppContext;
import com.jallatix.base.toolbar.CloseListener;
import com.jallatix.base.toolbar.CustomWebView;

import java.util.HashMap;

public final class WebViewManager {

	private static HashMap<String, CustomWebView.WebViewBuilder> webViews = new HashMap<String, CustomWebView.WebViewBuilder>(8);
	
	public static CustomWebView.WebViewBuilder createWebView(String key, int backgroundColor) {
		CustomWebView.WebViewBuilder builder = new CustomWebView.WebViewBuilder(key, backgroundColor);
		webViews.put(key, builder);
		return builder;
	}
	
	public static CustomWebView.WebViewBuilder createWebView(String key) {
		return createWebView(key, Color.TRANSPARENT);
	}
	
	public static CustomWebView getWebView(String key) {
		if (webViews.containsKey(key)) {
			return webViews.get(key).getWebView();
		}
		return null;
	}
	
	public static CustomWebView.WebViewBuilder getEntry(String key) {
		return webViews.get(key);
	}
	
	public static boolean contains(String key) {
		return webViews.containsKey(key);
	}
	
	public static void close(String key) {
		if (webViews.containsKey(key)) {
			CustomWebView.WebViewBuilder builder = webViews.get(key);
			webViews.remove(key);
			builder.close();
		}
	}
	
	public static CloseListener closeListener = new CloseListener() {
		
		@Override
		public final void onClose(String key) {
			close(key);
		}
	};
	
	public static void open(Context context, String key, String className) {
		if (webViews.containsKey(key)) {
			CustomWebView.WebViewBuilder builder = webViews.get(key);
			builder.setCloseListener(closeListener);
			switch(builder.getWebView().getType()) {
			case 1 :
			case 3 :
				Intent intent = new Intent();
		        PackageManager pkManager = AppContext.getContext().getPackageManager();
		        if (!TextUtils.isEmpty(className)) {
		        	try {
		        		// activity中是否存在指定的类名
		        		ComponentName comp = new ComponentName(AppContext.getContext().getPackageName(), className);
		        		if (pkManager.getActivityInfo(comp, 0) != null) {
		        			intent.setComponent(comp);
		        			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        			intent.putExtra(BaseWebViewActivity.EXTRA_OPERATION_TYPE, BaseWebViewActivity.TYPE_WEBVIEW);
		        			intent.putExtra("webview_id", builder.getUrl());
		        			AppContext.getContext().startActivity(intent);
		        			return;
		        		}
		        	} catch (PackageManager.NameNotFoundException e) {
		        		// activity中不存在指定的类名
		        		e.printStackTrace();
		        	}
		        }
				break;
			case 2 :
				break;
			default :
				builder.create(context);
				break;
			}
		}
	}
	
	
}
