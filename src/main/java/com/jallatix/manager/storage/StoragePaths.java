package com.jallatix.manager.storage;

import android.os.Environment;

import com.jallatix.manager.ContextManager;

public final class StoragePaths extends ContextManager {

	private static String filesDir;

	private static String externalDir;
	
	private static StoragePaths instance;
	
	private static final Object lock = new Object();
	
	private StoragePaths() {
		
	}
	
	public static StoragePaths getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new StoragePaths();
				}
			}
		}
		
		return instance;
	}
	
	@Override
	protected final void init() {
		filesDir = context.getFilesDir().getAbsolutePath();
		externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	public static String getCoreDir() {
		return filesDir + "/MSageCore/";
	}
	
	private static String getExternalCoreDir() {
		return externalDir + "/MSageCore/";
	}
	
	public static String getTrackDir() {
		return filesDir + "/Track/";
	}
	
	public final String getExternalCacheDir() {
		return getExternalCoreDir() + "Cache/";
	}
	
	public final String getCacheDir() {
		return getCoreDir() + "Cache/";
	}
	
	public final String getExternalDownloadDir() {
		return getExternalCoreDir() + "dl/";
	}
	
}
