/*
 * Returns the device's last known position as JSON from a lazily created single instance. Creating
 * the instance registers a passive-provider listener and, once, a request for updates from the
 * network or GPS provider. Both listeners feed the same location listener. Each getLocation call
 * reads cached fixes in GPS, network, then passive order, and restarts a 60-second timer whose
 * task removes the requested updates and clears the started flag.
 */
package com.jallatix.base.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;

import com.jallatix.base.context.AppContext;
import com.jallatix.base.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地理位置相关
 */
public final class LocationHelper {
	private static LocationHelper instance = null;
	private static final Object lock = new Object();
	/**
	 * Created during the first getInstance call, so it binds to that thread's Looper, and stopTask
	 * runs on that thread.
	 */
	private Handler handler = new Handler();
	private boolean started = false;

	public static LocationHelper getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new LocationHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * Field initializers run before this body, including locationManager and connectivityManager
	 * declared below, so both are already set here. Updates are requested at most every 15000 ms
	 * or 100 m.
	 */
	private LocationHelper() {
		// 注册被动定位监听
		try {
			if (AppContext.hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
				locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 15000, 100, passiveListener);
			}
		} catch (Exception e) {
			ErrorLogger.log(this.getClass(), e);
		}
		startLocationUpdates();
	}

	private LocationManager locationManager = AppContext.getLocationManager();
	private LocationListener passiveListener = new LocationListener() {
		@Override
		public void onStatusChanged(String s, int i, Bundle bundle) {
		}

		@Override
		public void onProviderEnabled(String s) {
		}

		@Override
		public void onProviderDisabled(String s) {
		}

		@Override
		public void onLocationChanged(Location location) {
			// Passive fixes go to the same listener that receives the requested provider's fixes.
			locationListener.onLocationChanged(location);
		}
	};

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String s, int i, Bundle bundle) {
		}

		@Override
		public void onProviderEnabled(String s) {
		}

		@Override
		public void onProviderDisabled(String s) {
		}

		@Override
		public void onLocationChanged(Location location) {
		}
	};

	private ConnectivityManager connectivityManager = AppContext.getConnectivityManager();

	private void startLocationUpdates() {
		if (started) return;
		try {
			if (AppContext.hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
				locationManager.requestLocationUpdates(getProviderName(), 15000, 100, locationListener);
			}
			// Set even when permission is missing, so later calls return early until stopTask
			// clears the flag.
			started = true;
		} catch (Exception e) {
			ErrorLogger.log(this.getClass(), e);
		}
	}

	/**
	 * Network wins only when that provider is enabled and an active network is available. For
	 * example, with Wi-Fi off and no mobile data, GPS is returned.
	 */
	private String getProviderName() {
		String provider = LocationManager.GPS_PROVIDER;
		if (locationManager != null && connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && networkInfo != null
					&& networkInfo.isAvailable()) {
				provider = LocationManager.NETWORK_PROVIDER;
			}
		}
		return provider;
	}

	private Runnable stopTask = new Runnable() {
		@Override
		public void run() {
			handler.removeCallbacks(stopTask);
			if (AppContext.hasPermission("android.permission.ACCESS_COARSE_LOCATION"))
				locationManager.removeUpdates(locationListener);
			started = false;
		}
	};

	public final JSONObject getLocation() {
		Location location = null;
		if (AppContext.hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location == null) {
				location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
			}
		}
		// Removing the pending task first means each call pushes the stop back: calls at 0 s and
		// 40 s stop updates at 100 s.
		handler.removeCallbacks(stopTask);
		// 60s停止定位
		handler.postDelayed(stopTask, 60 * 1000);
		return toJson(location);
	}

	private JSONObject toJson(Location location) {
		final JSONObject data = new JSONObject();
		try {
			if (location != null) {
				data.put("latitude", location.getLatitude());
				data.put("longitude", location.getLongitude());
				if (location.hasAccuracy()) {
					data.put("accuracy", location.getAccuracy());
				}
			} else {
				// With no fix, the coordinates are the strings "0" rather than numbers, and
				// accuracy is left out.
				data.put("latitude", "0");
				data.put("longitude", "0");
			}
		} catch (JSONException ex) {
			ErrorLogger.log(this.getClass(), ex);
		} catch (Exception ex) {
			ErrorLogger.log(this.getClass(), ex);
		}
		return data;
	}
}
