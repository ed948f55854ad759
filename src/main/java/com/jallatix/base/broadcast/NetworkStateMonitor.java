/*
 * Registers one broadcast receiver against the application context and turns selected system
 * broadcasts and download-plugin notification broadcasts into JSON messages for
 * java.util.Observable observers. The receiver is an inner class, so it calls setChanged and
 * notifyObservers on the owning singleton, and observers added with addObserver get each message
 * on the thread that runs onReceive. Every message carries an integer "action" code plus
 * event-specific fields: 1 for package added, 2 for a connectivity change, 3 for storage
 * unmounted, and 4 to 6 for notification clicks. The singleton is built when the class loads, and
 * its constructor does the registration.
 */
package com.jallatix.base.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.jallatix.base.context.AppContext;
import com.jallatix.base.device.NetworkStatus;
import com.jallatix.base.log.ErrorLogger;
import com.jallatix.base.storage.ExternalStorage;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 观察者模式的主题，包含网络变化、插件事件等广播，此类负责动态注册广播和内部管理。
 * </p>
 */
public final class NetworkStateMonitor extends Observable {
	private ActionReceiver receiver;
	/**
	 * Created eagerly during class initialisation, so the constructor and its receiver
	 * registration run the first time this class is touched.
	 */
	private static NetworkStateMonitor instance = new NetworkStateMonitor();
	private static final Object lock = new Object();

	private final class ActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null intent produces no notification.
			if (null == intent) return;

			String action = intent.getAction();
			// 应用安装
			if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				JSONObject json = new JSONObject();
				// A JSONException from put is only printed, and observers still get the partly
				// filled object.
				try {
					json.put("action", 1);
					// For ACTION_PACKAGE_ADDED the data URI has the form "package:<name>", so the
					// scheme-specific part is the package name; for example
					// "package:com.example.app" gives "com.example.app".
					json.put("pkgname", intent.getData().getSchemeSpecificPart());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Observable.notifyObservers does nothing unless setChanged was called first, so
				// this pair must stay in this order.
				setChanged();
				notifyObservers(json);
			}
			// 网络变化
			else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				JSONObject json = new JSONObject();
				try {
					json.put("action", 2);
					// The state comes from NetworkStatus when the broadcast arrives, not from the
					// intent extras.
					json.put("nws", NetworkStatus.getInstance().getNetworkState());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				setChanged();
				notifyObservers(json);
			}
			// sd卡状态
			else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
				JSONObject json = new JSONObject();
				try {
					json.put("action", 3);
					// The mount state is read again from ExternalStorage when the unmount
					// broadcast arrives.
					json.put("sd_state", ExternalStorage.isMounted() ? 0 : 1); // 0:"SD卡可用",1:"SD卡不可用",
				} catch (JSONException e) {
					e.printStackTrace();
				}
				setChanged();
				notifyObservers(json);
			}
			// 通知栏广告点击
			else if ("com.adsage.sdk.dlplugin.notification_click_action".equals(action)) {
				JSONObject json = new JSONObject();
				try {
					Bundle bundle = intent.getExtras();
					// getLong returns 0 when the extra is missing, and the key "notifactionId"
					// must match the sender's extras exactly as spelled.
					long notifactionId = bundle.getLong("notifactionId");
					String url = bundle.getString("url");
					// Plain notification clicks are reported as action 5, while clicks on an
					// unfinished download use 4 and error clicks use 6.
					json.put("action", 5);
					json.put("notifactionId", notifactionId);
					json.put("url", url);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				setChanged();
				notifyObservers(json);
				// 通知栏广告未完成下载时的点击
			} else if ("com.adsage.sdk.dlplugin.notification_nofinishclick_action".equals(action)) {
				JSONObject json = new JSONObject();
				try {
					Bundle bundle = intent.getExtras();
					long notifactionId = bundle.getLong("notifactionId");
					String url = bundle.getString("url");
					json.put("action", 4);
					json.put("notifactionId", notifactionId);
					json.put("url", url);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				setChanged();
				notifyObservers(json);
			} else if ("com.adsage.sdk.dlplugin.notification_error_click_action".equals(action)) {// 点击错误事件
				JSONObject json = new JSONObject();
				try {
					Bundle bundle = intent.getExtras();
					long notifactionId = bundle.getLong("notifactionId");
					String url = bundle.getString("url");
					json.put("action", 6);
					json.put("notifactionId", notifactionId);
					json.put("url", url);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				setChanged();
				notifyObservers(json);
			}

		}
	}

	private NetworkStateMonitor() {
		// 尝试注册相关广播
		try {
			receiver = new ActionReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_USER_PRESENT);
			filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction("com.adsage.sdk.dlplugin.notification_click_action");
			filter.addAction("com.adsage.sdk.dlplugin.notification_nofinishclick_action");
			filter.addAction("com.adsage.sdk.dlplugin.notification_error_click_action");
			// This first registration covers the actions that arrive without data.
			AppContext.getContext().registerReceiver(receiver, filter);
			// Once a data scheme is added, the filter matches only intents whose data uses the
			// "package" scheme, so package-added broadcasts need this second registration with the
			// same receiver.
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addDataScheme("package");
			AppContext.getContext().registerReceiver(receiver, filter);

		} catch (Exception ex) {
			ErrorLogger.log(this.getClass(), ex);
		}
	}

	/**
	 * Double-checked locking on lock; the null check is normally false because instance is set
	 * when the class loads.
	 */
	public static NetworkStateMonitor getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new NetworkStateMonitor();
				}
			}
		}
		return instance;
	}
}
