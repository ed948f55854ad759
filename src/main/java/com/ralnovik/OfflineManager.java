/*
 * Copies files and folder trees, loads offline playlist and resource data from the first existing
 * media folder, and reads storage volume lists by reflection. checkRalnovikFiles walks
 * RalnovikUtils.OFFLINE_MEDIA_PATH, calls FileManager.unzip on download.zip when neither JSON file
 * is in the download folder, then reads ralnovik.json and passes it to DataParser. The two volume
 * methods look up a method by name on the StorageManager and return an empty array when the lookup
 * or call fails.
 */
package com.ralnovik;

import android.content.Context;
import android.os.storage.StorageManager;

import cc.ralnovik.RalnovikUtils;
import cc.ralnovik.data.DataParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineManager {
	private final String TAG = getClass().getSimpleName();

	public enum STATUS {
		NOT_VERIFY, EXPIRED, SUCCESS, UNKNOWN, FILE_NOT_FOUND
	}

	/**
	 * Directories go to copyDirectory, which calls back into copy for each child, so nested
	 * folders are copied to any depth.
	 */
	public void copy(File source, File dest) throws IOException {
		if (source.isDirectory())
			copyDirectory(source, dest);
		else
			copyFile(source, dest);
	}

	private void copyDirectory(File source, File dest) throws IOException {
		if (!dest.exists()) {
			// mkdir makes only the last folder level, so the parent of dest must already exist;
			// its result is not checked.
			dest.mkdir();
		}
		String[] children = source.list();
		for (String child : children) {
			File sourceChild = new File(source, child);
			File destChild = new File(dest, child);
			copy(sourceChild, destChild);
		}
	}

	private void copyFile(File source, File dest) throws IOException {
		try {

			InputStream is = new FileInputStream(source);
			OutputStream os = new FileOutputStream(dest);
			byte[] buff = new byte[1024];
			int len;
			// read returns -1 at end of file, which ends the loop; each pass moves at most 1024
			// bytes.
			while ((len = is.read(buff)) > 0) {
				os.write(buff, 0, len);
			}
			is.close();
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static STATUS checkRalnovikFiles(Context context) {
		for (String path : RalnovikUtils.OFFLINE_MEDIA_PATH) {
			File tempFile = new File(path);
			// Only the first path that exists as a directory is used, because both outcomes below
			// return from inside this block.
			if (tempFile.exists() && tempFile.isDirectory()) {
				File tempFolder = new File(tempFile.getAbsolutePath() + "/download/");
				File downloadFile = new File(tempFile.getAbsolutePath() + "/download.zip");
				File lookJsonFile = new File(tempFile.getAbsolutePath() + "/download/ralnovik.json");
				File drmJsonFile = new File(tempFile.getAbsolutePath() + "/download/drm.json");
				// The archive is unpacked only when both JSON files are missing; if either one
				// exists, the archive is left alone.
				if (!lookJsonFile.exists() && !drmJsonFile.exists()) {
					FileManager.unzip(tempFile.getAbsolutePath() + "/download.zip", tempFile.getAbsolutePath()
							+ "/download/");
				}
				String ralnovikFileStr = getStringFromFile(lookJsonFile);
				String drmFileStr = getStringFromFile(drmJsonFile);
				try {
					// A missing ralnovik.json yields an empty string, which makes JSONObject throw
					// JSONException, so the method returns UNKNOWN.
					JSONObject ralnovikObject = new JSONObject(ralnovikFileStr);
					DataParser.parsePlayList(context, ralnovikObject);
					DataParser.parseResources(context, ralnovikObject, null, false);
				} catch (JSONException e) {
					e.printStackTrace();
					return STATUS.UNKNOWN;
				}
				return STATUS.SUCCESS;
			}
		}

		// Also the result when no listed path is an existing directory.
		return STATUS.UNKNOWN;
	}

	private static String getStringFromFile(File file) {
		if (!file.exists() || file.isDirectory()) {
			return "";
		}
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		try {
			br = new BufferedReader(new FileReader(file));
			String str;
			while ((str = br.readLine()) != null) {
				// readLine strips line endings, so the lines are joined with nothing between them.
				sb.append(str);
			}
			br.close();
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached after an IOException, so a read error looks the same to the caller as a missing
		// file.
		return "";
	}

	public static Object[] getVolumeList(StorageManager manager) {
		Object[] volumeList = null;
		try {
			// getMethod finds only public methods; a missing method or a failed call leaves
			// volumeList null.
			Method getVolumeList = manager.getClass().getMethod("getVolumeList");
			volumeList = (Object[]) getVolumeList.invoke(manager);
		} catch (Exception e) {

		}
		if (volumeList == null)
			volumeList = new Object[] {};
		return volumeList;
	}

	public static Object[] getVolumes(StorageManager manager) {
		Object[] volumes = new Object[] {};
		try {
			Method getVolumes = manager.getClass().getMethod("getVolumes");
			List<?> volumeList = (List<?>) getVolumes.invoke(manager);
			if (volumeList != null) {
				// Passing an empty array makes toArray allocate a new Object array sized to the
				// list.
				volumes = volumeList.toArray(volumes);
			}
		} catch (Exception e) {
		}
		return volumes;
	}
}
