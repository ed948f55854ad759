package com.jallatix.manager.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.jallatix.base.checksum.AndroidIdHash;
import com.jallatix.base.checksum.Encryptor;
import com.jallatix.base.context.AppContext;
import com.jallatix.base.hardware.DeviceInfo;
import com.jallatix.base.info.AppInfo;
import com.jallatix.base.info.NetworkStatus;
import com.jallatix.base.listener.NetworkChangeListener;
import com.jallatix.base.location.LocationHelper;
import com.jallatix.base.log.ErrorLogger;
import com.jallatix.base.sensor.OrientationSensor;
import com.jallatix.manager.MacroUtil;
import com.jallatix.manager.request.RequestManager;

import java.net.SocketException;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceParams extends MacroUtil {

	// SDK版本号
	public static String sdkVersion;
	
	public static String pid;
	
	public static String auditKey;
	
	private static DeviceParams instance;
	
	private static final Object lock = new Object();
	
	private NetworkStatus deviceInfo;
	
	private LocationHelper location;
	
	private static final String[] encodedHeads = new String[] {
		"YjJhYjF2ZDM=", "YWJmM2lmd3p6eg=="
	};
	
	private static final String[] encodedMids = new String[] {
		"YWJjIF9kZWYgIHNoNl9zOCBhOV9fZ2Fn", "YSBrX2ogdXkgXyBiM18gOF9mIGo4IGg="
	};
	
	private static final int[] midOffsets = new int[] {
		6, 5
	};
	
	private static final String[] encodedTails = new String[] {
		"ZGU=", "eWZs"
	};
	
	private static String[] resolvedKeys = new String[] { "", "" };
	
	// Assembles the key from its three encoded parts once and caches it
	public static String getKey(int keyIndex) {
		if (TextUtils.isEmpty(resolvedKeys[keyIndex])) {
			String head = encodedHeads[keyIndex];
			head = new String(Base64.decode(head, Base64.DEFAULT));
			head = head.substring(2, 3) + head.substring(4, 5) + head.substring(6, 7);
			
			String mid = encodedMids[keyIndex];
			int offset = midOffsets[keyIndex];
			mid = RequestManager.decode(mid, offset);
			
			String tail = encodedTails[keyIndex];
			tail = new String(Base64.decode(tail, Base64.DEFAULT));
			resolvedKeys[keyIndex] = head + mid + tail;
		}
		return resolvedKeys[keyIndex];
	}
	
	private DeviceParams() {
		
	}
	
	public static void setup(String pid, String auditKey, String sdkVer) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					DeviceParams.pid = pid;
					DeviceParams.auditKey = auditKey;
					DeviceParams.sdkVersion = sdkVer;
					instance = new DeviceParams();
				}
			}
		}
		
	}
	
	public static DeviceParams getInstance() {
		return instance;
	}
	
	@Override
	protected final void init() {
		super.init();
		AppInfo.getInstance();
		DeviceInfo.getInstance();
		deviceInfo = NetworkStatus.getInstance(new NetworkChangeListener() {
			
			@Override
			public final void onNetworkChanged() {
				updateParam("nws", deviceInfo.getNetworkStatus());
				updateParam("networkType", deviceInfo.getNetworkType());
			}
		});
		location = LocationHelper.getInstance();

		if (TextUtils.isEmpty(pid) && AppContext.getContext() != null) {
			SharedPreferences sp = AppContext.getContext().getSharedPreferences("JallaTix", Context.MODE_PRIVATE);
			pid = sp.getString("pid", "");
		}
		putParam("pid", pid);
		putParam("AuditKey", auditKey);
		putParam("sdkv", sdkVersion);
		putParam("pf", Integer.valueOf(2));
		putParam("oid", Integer.valueOf(0));
		putParam("uidt", Integer.valueOf(3));
		putParam("midt", Integer.valueOf(8));
		try {
			putParam("uid", Encryptor.encrypt(generateUuid(), DeviceParams.getKey(0)));
		} catch(Exception e) {
			ErrorLogger.log(getClass(), e);
			putParam("uid", generateUuid());
		}
		putParam("d_uid", generateUuid());
		
		try {
			putParam("mid", Encryptor.encrypt(getImei(), getImei()));
		} catch(Exception e) {
			ErrorLogger.log(getClass(), e);
			putParam("mid", getImei());
		}
		putParam("d_mid", getImei());
		putParam("oldmid", getImei());
		putParam("aid", Integer.valueOf(1));
		putParam("language", NetworkStatus.getLanguage());
		putParam("devt", deviceInfo.getDeviceType());
		putParam("ijb", Integer.valueOf(NetworkStatus.isJailbroken() ? 1 : 0));
		putParam("odinId", deviceInfo.getOdinId());
		putParam("opers", deviceInfo.getOperator());
		putParam("nws", deviceInfo.getNetworkStatus());
		putParam("mac", deviceInfo.getMacAddress());
		putParam("density", Float.valueOf(deviceInfo.getDensity()));
		putParam("densityDpi", Integer.valueOf(deviceInfo.getDensityDpi()));
		putParam("astype", Integer.valueOf(1));
		putParam("ssn", deviceInfo.getSimSerialNumber());
		putParam("hor", OrientationSensor.getInstance().getAzimuth());
		putParam("osv", deviceInfo.getOsVersion());
		putParam("sdkint", Integer.valueOf(NetworkStatus.getSdkInt()));
		putParam("adrid", deviceInfo.getAndroidId());

		try {
			putParam("loc", location.getLocation().get("longitude") + " " + location.getLocation().get("latitude"));
		} catch(Exception e) {
			ErrorLogger.log(getClass(), e);
			putParam("loc", "0 0");
		}
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
        	putParam("srn", Build.SERIAL);
        } else {
        	putParam("srn", "");
        }
        try {
        	putParam("ip", NetworkStatus.getIpAddress());
        } catch(SocketException e) {
        	ErrorLogger.log(getClass(), e);
        	putParam("ip", "");
        }
        try {
        	putParam("imei", Encryptor.encrypt(deviceInfo.getImei(), getKey(0)));
        } catch (Exception e) {
        	ErrorLogger.log(getClass(), e);
        	putParam("imei", deviceInfo.getImei());
        }
        putParam("d_imei", deviceInfo.getImei());
        putParam("oldimei", deviceInfo.getImei());
        putParam("odin", AndroidIdHash.getHashedAndroidId());
        try {
        	putParam("devn", Encryptor.encrypt(deviceInfo.getDeviceName(), getKey(0)));
        } catch (Exception e) {
        	ErrorLogger.log(getClass(), e);
        	putParam("devn", deviceInfo.getDeviceName());
        }
        putParam("olddevn", deviceInfo.getDeviceName());
        putParam("brand", NetworkStatus.getBrand());
        putParam("manufacturer", NetworkStatus.getManufacturer());
        putParam("kernelv", NetworkStatus.getKernelVersion());
        putParam("tzone", NetworkStatus.getTimeZone());
        try {
        	putParam("mac", Encryptor.encrypt(deviceInfo.getMacAddress(), getKey(0)));
        } catch(Exception e) {
        	ErrorLogger.log(getClass(), e);
        	putParam("mac", deviceInfo.getMacAddress());
        }
        putParam("oldmac", deviceInfo.getMacAddress());
        putParam("scr", deviceInfo.getScreenResolution());
        putParam("sw", deviceInfo.getScreenWidth());
        putParam("sh", deviceInfo.getScreenHeight());
        putParam("time", NetworkStatus.getTime());
        putParam("country", NetworkStatus.getCountry());
        try {
        	putParam("disk", NetworkStatus.getDiskInfo());
        } catch(JSONException e) {
        	ErrorLogger.log(getClass(), e);
        	putParam("disk", new JSONObject());
        }
        try {
        	putParam("memory", NetworkStatus.getMemoryInfo());
        } catch(Exception e) {
        	ErrorLogger.log(getClass(), e);
        	putParam("memory", new JSONObject());
        }
        putParam("mflow", NetworkStatus.getMobileFlow());
        putParam("wflow", NetworkStatus.getWifiFlow());
        putParam("cid", Integer.valueOf(NetworkStatus.getCellId()));
        putParam("idfacd", Integer.valueOf(deviceInfo.getIdfaCode()));
        try {
        	putParam("bssid", Encryptor.encrypt(NetworkStatus.getBssid(), getKey(0)));
        } catch (Exception e) {
		  	ErrorLogger.log(getClass(), e);
        	putParam("bssid", NetworkStatus.getBssid());
        }
        putParam("d_bssid", NetworkStatus.getBssid());
        try {
        	putParam("ssid", Encryptor.encrypt(NetworkStatus.getSsid(), getKey(0)));
        } catch (Exception e) {
		  	ErrorLogger.log(getClass(), e);
        	putParam("ssid", NetworkStatus.getSsid());
        }
        putParam("d_ssid", NetworkStatus.getSsid());
        putParam("idfacd", Integer.valueOf(updateUid()));
        putParam("serialNumber", deviceInfo.getSerialNumber());
        putParam("phoneNumber", deviceInfo.getPhoneNumber());
        putParam("networkType", deviceInfo.getNetworkType());
        putParam("radioAccessTec", deviceInfo.getRadioAccessTech());
        putParam("deviceId", deviceInfo.getDeviceId());
        putParam("mt", Build.MODEL);
        putParam("statusBarHeight", Integer.valueOf(deviceInfo.getStatusBarHeight(AppContext.getContext())));	
        putParam("orientation", Integer.valueOf(NetworkStatus.getOrientation()));
		putParam("appn", AppInfo.getInstance().getAppName());
		putParam("appkey", AppInfo.getInstance().getAppKey());
		putParam("clientt", Integer.valueOf(1));
		putParam("cn", AppInfo.getInstance().getChannel());
		putParam("currentVersion", AppInfo.getInstance().getCurrentVersion());   
		putParam("IDFV", "");
		putParam("IDFA", "");
		putParam("compass", "");
		DeviceInfo.getInstance();
		putParam("cpuname", DeviceInfo.getCpuModel());
		putParam("cpuNumCores", DeviceInfo.getInstance().getCpuCount());
		DeviceInfo.getInstance();
		putParam("cpuMaxFreq", DeviceInfo.getCpuMaxFreq());
		DeviceInfo.getInstance();
		putParam("ramMemory", DeviceInfo.getTotalMemory());
		DeviceInfo.getInstance();
		putParam("totalInternalMemorySize", DeviceInfo.getTotalStorage());
		putParams(DeviceInfo.getInstance().getSdCardInfo());
		putParams(DeviceInfo.getInstance().getBatteryInfo());
	}
	
	@Override
	public final Map<String, Object> getParams() {
		updateParam("nws", deviceInfo.getNetworkStatus());
		updateParam("networkType", deviceInfo.getNetworkType());
		updateParam("radioAccessTec", deviceInfo.getRadioAccessTech());
		updateParam("orientation", NetworkStatus.getOrientation());
		try {
			updateParam("loc", location.getLocation().get("longitude") + " " + location.getLocation().get("latitude"));
		} catch(JSONException e) {
			ErrorLogger.log(getClass(), e);
			updateParam("loc", "0 0");
		}
		updateParam("hor", OrientationSensor.getInstance().getAzimuth());
		updateParam("ssn", deviceInfo.getSimSerialNumber());
		try {
			updateParam("ip", NetworkStatus.getIpAddress());
		} catch(SocketException e) {
			ErrorLogger.log(getClass(), e);
			updateParam("ip", "");
		}
		updateParam("time", NetworkStatus.getTime());
		try {
			updateParam("disk", NetworkStatus.getDiskInfo());
		} catch(JSONException e) {
			ErrorLogger.log(getClass(), e);
			updateParam("disk", new JSONObject());
		}
		try {
			updateParam("memory", NetworkStatus.getMemoryInfo());
		} catch(Exception e) {
			ErrorLogger.log(getClass(), e);
			updateParam("memory", new JSONObject());
		}
        try {
        	updateParam("bssid", Encryptor.encrypt(NetworkStatus.getBssid(), getKey(0)));
        } catch (Exception e) {
        	ErrorLogger.log(getClass(), e);
        	updateParam("bssid", NetworkStatus.getBssid());
        }
        try {
        	updateParam("ssid", Encryptor.encrypt(NetworkStatus.getSsid(), getKey(0)));
        } catch (Exception e) {
        	ErrorLogger.log(getClass(), e);
        	updateParam("ssid", NetworkStatus.getSsid());
        }
		putParams(DeviceInfo.getInstance().getSdCardInfo());
		putParams(DeviceInfo.getInstance().getBatteryInfo());
		return super.getParams();
	}
	
	public final Object get(String key) {
		return getParams().get(key);
	}
	
	// Keeps the generated uid in the system settings; returns 1 when a different uid was stored before
	private int updateUid() {
		try {
			String uid = Settings.System.getString(context.getContentResolver(), "uid");
			if (TextUtils.isEmpty(uid)) {
				Settings.System.putString(context.getContentResolver(), "uid", generateUuid());
				return 0;
			} else if (generateUuid().equals(uid)) {
				return 0;
			} else {
				Settings.System.putString(context.getContentResolver(), "uid", generateUuid());
				return 1;
			}
		} catch(Exception e) {
			ErrorLogger.log(getClass(), e);
		}
		return 0;
	}
	
	private String generateUuid() {
		return new UUID(deviceInfo.getAndroidId().hashCode(), 
				((long)deviceInfo.getImei().hashCode() << 32) | (deviceInfo.getSimSerialNumber().hashCode())).toString();
	}
	
	private String getImei() {
		return deviceInfo.getImei();
	}
	
}
