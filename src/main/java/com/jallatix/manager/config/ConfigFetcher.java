/*
 * Gives BaseConfigLoader the settings for a lazily created singleton config loader: an enabled
 * flag, the source URL, empty default params and a cache file path. The enabled flag starts false
 * and nothing here changes it, so isEnabled returns false. The cache file name is a hash of
 * "config" keyed with DeviceParams key 0, so it changes if that key changes.
 */
package com.jallatix.manager.config;

import com.jallatix.base.checksum.HashUtil;
import com.jallatix.manager.BaseConfigLoader;
import com.jallatix.manager.device.DeviceParams;
import com.jallatix.manager.storage.StoragePaths;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public final class ConfigFetcher extends BaseConfigLoader {

	private static ConfigFetcher instance;
	private static final Object LOCK = new Object();

	private static boolean configEnabled = false;
	
	private static String configUrl = "https://config.sdk-host.example/cfg/cfg.js";

	private ConfigFetcher() {
	}
	
	public static ConfigFetcher getInstance() {
		if (instance == null) {
			// Once LOCK is held, the second null check stops two threads that both saw null from
			// each creating an instance.
			synchronized (LOCK) {
				if (instance == null) {
					instance = new ConfigFetcher();
				}
			}
		}

		return instance;
	}

	@Override
	protected final boolean isEnabled() {
		return configEnabled;
	}

	@Override
	protected final String getUrl() {
		return configUrl;
	}
	
	@Override
	protected final JSONObject getDefaultParams() {
		return new JSONObject();
	}

	@Override
	protected final String getFilePath() throws UnsupportedEncodingException {
		StoragePaths.getInstance();
		// The file is the core directory plus the hashed name plus ".dat".
		return StoragePaths.getCoreDir() + HashUtil.hash("config", DeviceParams.getKey(0)) + ".dat";
	}
}
