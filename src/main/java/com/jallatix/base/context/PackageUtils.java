/*
 * Asks the package manager from AppContext about installed packages and apk files, turning every
 * exception into false. Before AppContext.init has run, each method returns false, since the
 * resulting exception is caught.
 */
package com.jallatix.base.context;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Android系统包工具类。
 */
public final class PackageUtils {

	/**
	 * 根据包名判断当前系统是否安装了此包。
	 *
	 * @param packageName 要判断的包名。
	 */
	public static boolean isInstalled(String packageName) {
		try {
			PackageInfo info = AppContext.getPackageManager().getPackageInfo(packageName, 0);
			// An unknown name makes getPackageInfo throw NameNotFoundException, which the catch
			// turns into false.
			return info != null && packageName.equals(info.packageName);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 判断apk文件是否有效。
	 *
	 * @param path apk文件路径。
	 */
	public static boolean isApkValid(String path) {
		try {
			// A null result means the file could not be parsed as a package archive.
			return AppContext.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 根据包名判断当前系统中此包是否被更新过。
	 *
	 * @param packageName 要判断的包名。
	 */
	public static boolean isUpdated(String packageName) {
		try {
			PackageInfo info = AppContext.getPackageManager().getPackageInfo(packageName, 0);
			// Counts as updated only when lastUpdateTime is set and differs from firstInstallTime.
			return info != null && packageName.equals(info.packageName)//
					&& info.lastUpdateTime != 0//
					&& info.lastUpdateTime != info.firstInstallTime;
		} catch (Exception e) {
			return false;
		}
	}

}
