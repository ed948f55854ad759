/*
 * Downloads, unpacks and cleans plugin files under the "plugin/" folder of the external data path,
 * and offers general file helpers. downloadPluginFiles and donwloadZip work out a target folder
 * and file name, then pass them to downloadFile, which streams the body to disk and records each
 * URL's outcome in a static map. isFileDownloading and isDownloadFinished read that map under the
 * same class lock that downloadFile holds. A private SharedPreferences file stores completion
 * flags and the last zip URL with its file name. Target paths are resolved to canonical form and
 * checked against their folder before anything is written.
 */
package com.ralnovik;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import cc.ralnovik.DownloadProgressManager;
import cc.ralnovik.RalnovikUtils;
import cc.ralnovik.data.WebPluginFile;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.http.util.TextUtils;

public class FileManager {
	/**
	 * Per-URL outcome. NON_DOWNLOAD is never stored: isFileDownloading returns it only for URLs
	 * that have no entry.
	 */
	public enum DownloadStatus {
		NON_DOWNLOAD, DOWNLOADING, DOWNLOAD_FAIL, DOWNLOAD_SUCCESS
	}

	/**
	 * Keyed by the exact URL string passed to downloadFile. Entries stay until
	 * clearDownloadStatusLog, and a later download of the same URL overwrites the earlier status.
	 */
	private static HashMap<String, DownloadStatus> sIsFileInDownload = new HashMap<>();

	public synchronized static DownloadStatus isFileDownloading(String url) {
		if (!sIsFileInDownload.containsKey(url)) {
			return DownloadStatus.NON_DOWNLOAD;
		}

		return sIsFileInDownload.get(url);
	}

	public synchronized static void clearDownloadStatusLog() {
		sIsFileInDownload.clear();
	}

	/**
	 * Scans every recorded status. An empty map gives true, and a single DOWNLOAD_FAIL keeps the
	 * result false until that URL succeeds or the log is cleared. For example, {a: SUCCESS, b:
	 * FAIL} gives false.
	 */
	public synchronized static boolean isDownloadFinished() {
		boolean isDownloadFinished = true;
		for (DownloadStatus status : sIsFileInDownload.values()) {
			if (status == DownloadStatus.DOWNLOADING
					|| status == DownloadStatus.DOWNLOAD_FAIL) {
				isDownloadFinished = false;
			}
		}

		return isDownloadFinished;
	}

	/** 取指定路径的图片(png/PNG/jpg/JPG/jpeg/JPEG/mp4/MP4) */
	public static List<File> getFiles(File imageDir) {
		// A null folder, or one listFiles cannot read, gives an empty list. Only all-lowercase or
		// all-uppercase suffixes match, so "a.Png" is skipped.
		List<File> fileList = new ArrayList<File>();
		if (imageDir != null) {
			File[] files = imageDir.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.getName().endsWith(".png")
							|| file.getName().endsWith(".PNG")
							|| file.getName().endsWith(".jpg")
							|| file.getName().endsWith(".JPG")
							|| file.getName().endsWith(".jpeg")
							|| file.getName().endsWith(".JPEG")
							|| file.getName().endsWith(".mp4")
							|| file.getName().endsWith(".MP4")) {
						fileList.add(file);
					}
				}
				// File compares by path name, so reverse order lists names descending, for example
				// b.png before a.png.
				Collections.sort(fileList, Collections.reverseOrder());
			}
		}

		return fileList;
	}

	public static void copy(File fromFile, File toFile) throws IOException {
		try {

			// Copies in 1 KB chunks until read returns a non-positive count. IOExceptions,
			// including a missing source, are printed and then rethrown to the caller.
			InputStream fosfrom = new FileInputStream(fromFile);
			OutputStream fosto = new FileOutputStream(toFile);
			byte bt[] = new byte[1024];
			int c;
			try {
				while ((c = fosfrom.read(bt)) > 0) {
					fosto.write(bt, 0, c);
				}
				fosfrom.close();
				fosto.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}

	}

	public static void copyFileUsingFileChannels(File source, File dest)
			throws IOException {
		FileChannel inputChannel = null;
		FileChannel outputChannel = null;
		try {
			// transferFrom copies up to the source's size in bytes into the destination, starting
			// at position 0. The finally block closes whichever channels were opened.
			inputChannel = new FileInputStream(source).getChannel();
			outputChannel = new FileOutputStream(dest).getChannel();
			outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
		} finally {
			if (inputChannel != null) {
				inputChannel.close();
			}
			if (outputChannel != null) {
				outputChannel.close();
			}
		}
	}

	/**
	 * Preference file that holds per-path completion flags plus the last zip URL and its file name
	 * under the two keys below.
	 */
	private static final String ZIP_SHARE_PREFERENCE = "zip_sharepreference";
	private static final String ZIP_URL = "zip_url";
	private static final String ZIP_FILE_NAME = "zip_file_name";

	/**
	 * File-URL prefix that unzipMCD returns to locate extracted plugin files.
	 */
	public static final String FILE_PLUGIN_FOLDER = "file:///sdcard/ralnovik/plugin/";
	/**
	 * Local HTTP prefix returned in place of an absolute path when a caller asks for local-server
	 * URLs.
	 */
	private static final String FILEPATH_FOR_HTML = "http://localhost:12345/ralnovik/plugin/";
	/**
	 * Subfolder of the external data path that holds all plugin downloads and extracted plugins.
	 */
	private static final String PLUGIN_FOLDER = "plugin/";

	public static boolean setPluginComplete(Context context, String filePath,
			boolean isComplete) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(ZIP_SHARE_PREFERENCE, Context.MODE_PRIVATE);
		// The path itself is the preference key. commit writes synchronously and returns whether
		// the write was stored.
		return sharedPreferences.edit().putBoolean(filePath, isComplete)
				.commit();
	}

	public static boolean checkPluginIsComplete(Context context, String filePath) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(ZIP_SHARE_PREFERENCE, Context.MODE_PRIVATE);
		// Unknown paths read as false.
		return sharedPreferences.getBoolean(filePath, false);
	}

	private static boolean removePluginCompleteLog(Context context,
			String filePath) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(ZIP_SHARE_PREFERENCE, Context.MODE_PRIVATE);
		// Called by clearExpiredJson with a folder name as the key.
		return sharedPreferences.edit().remove(filePath).commit();
	}

	synchronized public static String downloadPluginFiles(Context context,
			String pluginFolder, WebPluginFile pluginFile) {
		String fileUrl = pluginFile.getUrl();
		// Builds <external>/plugin/<pluginFolder>/<path>. The path may contain subfolders, for
		// example "css/a.css".
		String fileFullPath = RalnovikUtils.getExternalDataPath() + PLUGIN_FOLDER
				+ pluginFolder + File.separator + pluginFile.getPath();
		File file = new File(fileFullPath);
		File pluginDir = new File(RalnovikUtils.getExternalDataPath() + PLUGIN_FOLDER
				+ pluginFolder);
		// A path that resolves outside the plugin folder, such as "../x", returns "" before any
		// folder is created.
		if (!isInsideFolder(file, pluginDir)) {
			return "";
		}
		String fullPath = file.getPath();
		// Strips the parent's absolute path to get the bare name. For ".../plugin/p/css/a.css" the
		// name is "a.css" and filePath becomes ".../plugin/p/css/", which ends with a separator as
		// downloadFile requires.
		String fileName = fileFullPath.replace(file.getParentFile()
				.getAbsolutePath() + File.separator, "");
		String filePath = fullPath.replace(fileName, "");

		File dir = new File(filePath);
		dir.mkdirs();

		Log.d("H5Debug", "download:" + fileUrl);

		// Always asks for a local-server URL and forces an override, so an existing copy is
		// fetched again.
		return downloadFile(context, fileUrl, filePath, fileName, true, true);
	}

	synchronized public static String donwloadZip(Context context,
			String zipUrl, boolean isLocalServer) {
		// Issues a separate request only to read the file name from the Content-Disposition
		// header. The query is then dropped, and "temp.zip" is the fallback.
		String headFileName = getFileNameWithExtend(getHeaderFileName(context,
				zipUrl));
		String fileFolderPath = RalnovikUtils.getExternalDataPath()
				+ PLUGIN_FOLDER;

		File dir = new File(fileFolderPath);
		if (!dir.exists()) {
			dir.mkdirs();
		} else {
			// An existing zip with that name is returned at once, with no download and no change
			// to the download status map.
			File zipFile = new File(fileFolderPath + headFileName);
			if (zipFile.exists()) {
				if (isLocalServer) {
					return FILEPATH_FOR_HTML + headFileName;
				} else {
					return zipFile.getAbsolutePath();
				}
			} else {
				if (dir != null && dir.isDirectory()) {
					// Clears the top-level entries of the plugin folder before a new zip is
					// fetched. File.delete does not remove non-empty subfolders, so those remain.
					String[] children = dir.list();
					for (int i = 0; i < children.length; i++) {
						new File(dir, children[i]).delete();
					}
				}
			}

		}

		SharedPreferences sharedPreferences = context
				.getSharedPreferences(ZIP_SHARE_PREFERENCE, Context.MODE_PRIVATE);

		// When the derived name is empty, the name saved for the same URL is reused. Otherwise it
		// is passed through empty, and downloadFile returns "".
		if (TextUtils.isEmpty(headFileName)) {
			String url = sharedPreferences.getString(ZIP_URL, "");
			if (!TextUtils.isEmpty(url) && url.equals(zipUrl)) {
				String fileName = sharedPreferences.getString(ZIP_FILE_NAME, "");
				if (!TextUtils.isEmpty(fileName)) {
					headFileName = fileName;
				}
			}
		} else {
			// Remembers this URL and name so a later call for the same URL can fall back to them.
			sharedPreferences.edit().putString(ZIP_URL, zipUrl).commit();
			sharedPreferences.edit().putString(ZIP_FILE_NAME, headFileName)
					.commit();
		}

		// Not forced, so downloadFile keeps any file that already exists at that name.
		return downloadFile(context, zipUrl, fileFolderPath, headFileName,
				isLocalServer, false);
	}

	/**
	 * get name with file externed name from url
	 */
	public static String getFileNameWithExtend(String url) {
		String filePath = url.split("\\?")[0];
		String fileName = "";
		if (!TextUtils.isEmpty(filePath)) {
			if (filePath.indexOf("\\?") > 0) {
				fileName = filePath.substring(filePath.lastIndexOf('/') + 1,
						filePath.indexOf("\\?"));
			} else {
				fileName = filePath.substring(filePath.lastIndexOf('/') + 1,
						filePath.length());
			}
		}
		return fileName;
	}

	/**
	 * get name from path without extend
	 *
	 * @return name
	 */
	public static String getFileName(String path) {
		// Takes the text between the last '/' and the last '.', for example "/d/p.zip" gives "p".
		// The path needs a '.' after its last '/', otherwise substring throws.
		String fileName = "";
		if (!TextUtils.isEmpty(path)) {
			fileName = path.substring(path.lastIndexOf('/') + 1,
					path.lastIndexOf("."));
		}
		return fileName;
	}

	public static String getHeaderFileName(Context context, String urlStr) {
		String fileName = "temp.zip";
		URL url = null;

		try {
			// Any malformed URL or I/O failure leaves the default "temp.zip".
			url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();

			conn.setInstanceFollowRedirects(false);

			String str = conn.getHeaderField("Content-Disposition");
			if (str != null) {
				// Takes what follows "filename=" and strips the quotes. For example, 'attachment;
				// filename="p.zip"' gives "p.zip".
				String[] strs = str.split("filename=");
				if (strs.length > 1) {
					fileName = strs[1].replace("filename=", "").replace("\"", "")
							.trim();
				}
			}
			return fileName;

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
		}

		return fileName;
	}

	/**
	 * download file from url and return file save path
	 *
	 * @param urlStr
	 *            file url to download
	 * @param fileSavePath
	 *            file save path
	 * @param fileName
	 *            file name
	 * @param userLocalServerUrl
	 *            use local server to load file
	 * @param isForceOverride
	 *            is force override the local file
	 * @return local file path
	 */
	synchronized public static String downloadFile(Context context,
			String urlStr, String fileSavePath, String fileName,
			boolean userLocalServerUrl, boolean isForceOverride) {

		URL url = null;
		InputStream inStream = null;
		OutputStream oStream = null;
		String resultFilePath = "";

		// Missing arguments return "" without recording any status for the URL.
		if (TextUtils.isEmpty(urlStr) || TextUtils.isEmpty(fileSavePath)
				|| TextUtils.isEmpty(fileName)) {
			return resultFilePath;
		}
		// The status is set before the path check, so a path that escapes its folder is recorded
		// as DOWNLOAD_FAIL.
		sIsFileInDownload.put(urlStr, DownloadStatus.DOWNLOADING);

		// The name is appended directly, so fileSavePath must end with a separator for the check
		// and the write to use that folder.
		File file = new File(fileSavePath + fileName);
		if (!isInsideFolder(file, new File(fileSavePath))) {
			sIsFileInDownload.put(urlStr, DownloadStatus.DOWNLOAD_FAIL);
			return resultFilePath;
		}
		// An existing file is returned as-is unless an override is forced, in which case it is
		// deleted and fetched again.
		if (file.isFile() && file.exists()) {
			if (!isForceOverride) {
				if (userLocalServerUrl) {
					resultFilePath = FILEPATH_FOR_HTML + fileName;
				} else {
					resultFilePath = file.getAbsolutePath();
				}

				return resultFilePath;
			} else {
				file.delete();
			}
		}

		try {
			url = new URL(urlStr);
			URLConnection conn = url.openConnection();
			// Asks for an unencoded body so that getContentLength can be compared with the bytes
			// actually read.
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.connect();
			// conn supplies only the content length. The bytes are read from url.openStream().
			inStream = new BufferedInputStream(url.openStream());
			oStream = new FileOutputStream(fileSavePath + fileName);

			byte[] buffer = new byte[8192];
			int len = 0;
			int fileLenth = conn.getContentLength();

			// When the server reports no length (getContentLength returns -1), the fixed constant
			// is added to the progress maximum instead.
			if (fileLenth <= 0) {
				DownloadProgressManager.addDownloadMaxSize(9999999);
			} else {
				DownloadProgressManager.addDownloadMaxSize(fileLenth);
			}

			while ((len = inStream.read(buffer)) != -1) {
				oStream.write(buffer, 0, len);
				// Progress grows by each chunk's length as it is written.
				DownloadProgressManager.addDownloadCurrentSize(context, len);
			}

			oStream.flush();
			// The result path is set only after the whole body has been written and flushed.
			if (userLocalServerUrl) {
				resultFilePath = FILEPATH_FOR_HTML + fileName;
			} else {
				resultFilePath = file.getAbsolutePath();
			}

			sIsFileInDownload.put(urlStr, DownloadStatus.DOWNLOAD_SUCCESS);
		} catch (Exception e) {
			// Any failure, including an HTTP error, marks the URL failed and leaves the result
			// empty.
			sIsFileInDownload.put(urlStr, DownloadStatus.DOWNLOAD_FAIL);
			e.printStackTrace();
		} finally {
			if (oStream != null) {
				try {
					oStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// An empty result deletes any partial file, so a failed download leaves nothing at the
		// target path.
		if (TextUtils.isEmpty(resultFilePath)) {
			file.delete();
		}

		return resultFilePath;
	}

	/**
	 * 删除.mcd包 和 mcd 压缩包
	 */
	public static boolean deleteMCD(String path) {
		// Deletes the top-level entries of <external>/<path>/ and then the file at path plus
		// "/.zip". Each step counts as done unless it throws, so a delete that returns false still
		// yields true.
		boolean filechild = false;
		boolean filezip = false;
		try {
			File fileFolder = new File(RalnovikUtils.getExternalDataPath()
					+ path + "/");
			if (fileFolder != null && fileFolder.isDirectory()) {
				String[] children = fileFolder.list();
				for (int i = 0; i < children.length; i++) {
					new File(fileFolder, children[i]).delete();
				}
			}
			filechild = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			File fileZIP = new File(RalnovikUtils.getExternalDataPath()
					+ path + "/" + ".zip");
			if (fileZIP != null && fileZIP.exists()) {
				fileZIP.delete();
			}
			filezip = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filechild && filezip;

	}

	/**
	 * @param zipMCD 传入mcd包的路径
	 * @param path   mcd包中限定的路径/index.html
	 */
	public static String unzipMCD(String zipMCD, String path) {
		String fileFolder = RalnovikUtils.getExternalDataPath()
				+ PLUGIN_FOLDER + getFileName(zipMCD) + "/";
		File unzipDir = new File(fileFolder);
		if (unzipDir != null && unzipDir.exists() && unzipDir.isDirectory()) {
			String[] children = unzipDir.list();
			if (children.length > 0) {
				for (int i = 0; i < children.length; i++) {
					if (children[i].equals(path)) {
						return FileManager.FILE_PLUGIN_FOLDER
								+ FileManager.getFileName(zipMCD) + "/" + path;
					}
				}
			}
		}
		File file = new File(zipMCD);
		// Only top-level names are compared after extraction, so a path containing '/' never
		// matches and the method returns "".
		boolean isSuccess = unzip(zipMCD, fileFolder);
		// 判断解压之后的包里是否有path
		if (isSuccess && unzipDir != null && unzipDir.exists()
				&& unzipDir.isDirectory()) {
			String[] children = unzipDir.list();
			if (children.length > 0) {
				for (int i = 0; i < children.length; i++) {
					if (children[i].equals(path)) {
						return FileManager.FILE_PLUGIN_FOLDER
								+ FileManager.getFileName(zipMCD) + "/" + path;
					}
				}
			}
		}
		return "";
	}

	private static boolean unzip(File zipFile, File targetFile, String entryname) {
		if (zipFile == null || !zipFile.exists() || targetFile == null || TextUtils.isEmpty(entryname)) {
			return false;
		}

		ZipFile zipfile = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try {
			// getInputStream looks up the entry by name. An absent entry yields a null stream, and
			// the read then throws; the exception is caught and the method returns false.
			zipfile = new ZipFile(zipFile);
			ZipEntry entry = new ZipEntry(entryname);
			inputStream = zipfile.getInputStream(entry);
			outputStream = new FileOutputStream(targetFile);
			byte[] buffer = new byte[8192];
			int readLen = 0;
			while ((readLen = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, readLen);
			}
			outputStream.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
    		closeClosableObject(outputStream);
    		closeClosableObject(inputStream);
    		// The Closeable helper is used on KITKAT and later. Below that, close is called
    		// directly on the ZipFile.
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				closeClosableObject(zipfile);
			} else {
    			if (zipfile != null) {
    				try {
						zipfile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private static boolean isInsideFolder(File file, File folder) {
		try {
			// Canonical paths resolve ".." and links. The trailing separator stops "/plugin/p2"
			// from counting as inside "/plugin/p", and the folder itself does not count as inside.
			// An IOException counts as outside.
			String folderPath = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(folderPath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void closeClosableObject(Closeable closeable) {
		// Close failures are ignored, so cleanup never masks the method's own result.
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// do nothing
			}
		}
	}

	/**
	 * 解压ZIP
	 *
	 * @param file
	 *            文件的全路径
	 * @return 是否成功
	 */
	@SuppressWarnings("resource")
	public static boolean unzip(String file, String unZipDir) {
		boolean isSucceed = true;
		ZipInputStream zipInputStream;
		File fileUnzipdir;
		try {
			fileUnzipdir = new File(unZipDir);
			// Creates the target folder if needed. A failure to open the zip returns false before
			// any entry is read.
			if (!fileUnzipdir.isDirectory()) {
				fileUnzipdir.mkdirs();
			}
			zipInputStream = new ZipInputStream(new FileInputStream(file));
		} catch (Exception e) {
			isSucceed = false;
			e.printStackTrace();
			return isSucceed;
		}
		try {
			try {
				ZipEntry zipEntry;
				String szName = "";
				byte[] buffer = new byte[8192];
				int len;
				// Entries are placed by plain concatenation, so unZipDir must end with a
				// separator, as unzipMCD's "/" suffix provides.
				String unzipDirPath = fileUnzipdir.getCanonicalPath() + File.separator;
				while ((zipEntry = zipInputStream.getNextEntry()) != null) {
					szName = zipEntry.getName();

					String path = unZipDir + szName;
					File unzipFile = new File(path);
					// skip entries that would be written outside the target folder
					if (!unzipFile.getCanonicalPath().startsWith(unzipDirPath)) {
						continue;
					}

					if (zipEntry.isDirectory()) {
						File childDir = new File(path);
						if (!childDir.isDirectory()) {
							childDir.mkdirs();
						}
					} else {
						// Creates parent folders for files whose directory entry comes later in
						// the archive or is missing from it.
						unzipFile.getParentFile().mkdirs();
						FileOutputStream out;
						// Overwrites any existing file of the same name.
						out = new FileOutputStream(path, false);
						try {
							while ((len = zipInputStream.read(buffer)) != -1) {
								out.write(buffer, 0, len);
							}
							zipInputStream.closeEntry();
						} finally {
							out.close();
						}
					}
				}
			} finally {
				zipInputStream.close();
			}
		} catch (Exception e) {
			// A failure part-way through returns false, but files already written stay on disk.
			isSucceed = false;
			e.printStackTrace();
		}
		return isSucceed;
	}

	/**
	 * 过滤url"和？
	 */
	public static String filterURL(String url) {
		// Cuts at the first '?' and removes every double quote, for example 'a.zip?x"' gives
		// "a.zip". Null or empty input is returned unchanged.
		if (!TextUtils.isEmpty(url)) {
			if (url.indexOf("?") >= 0) {
				url = url.substring(0, url.indexOf("?"));
			}
			if (url.indexOf("\"") >= 0) {
				url = url.replaceAll("\"", "");
			}
		}
		return url;
	}

	public static boolean checkPluginFileExist(String zipName, long length) {
		String filePath = RalnovikUtils.getExternalDataPath() + "plugin/"
				+ zipName;
		File zipFile = new File(filePath);
		// True only for a positive expected length that equals the file's size exactly.
		return length > 0 && zipFile != null && zipFile.exists() && zipFile.length() == length;
	}

	public static void clearPlugin() {
		File fileFolder = new File(RalnovikUtils.getExternalDataPath()
				+ "plugin/");
		if (fileFolder.exists() && fileFolder.isDirectory()) {
			// Removes the plugin folder itself as well as everything inside it.
			deleteRecursive(fileFolder);
		}
	}

	public static String md5(String url) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset. If MD5 is unavailable, the input string
			// is returned unchanged.
			messageDigest.update(url.getBytes());
			byte[] digest = messageDigest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				hexString.append(Integer.toHexString(0xFF & digest[i]));
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return url;
	}

	public static void clearExpiredJson(Context context, String pluginFolder) {
		String filePath = RalnovikUtils.getExternalDataPath()
				+ PLUGIN_FOLDER;
		File pluginFolderDir = new File(filePath);
		File[] files = pluginFolderDir.listFiles();
		if (files != null && files.length > 0) {
			for (File file : files) {
				if (file.isDirectory()) {
					Long time = file.lastModified();
					if (!file.getName().equals(pluginFolder)) {
						// Deletes sibling folders, other than pluginFolder, that are older than 7
						// days (7*24*60*60*1000 = 604,800,000 ms, which fits in an int). Their
						// completion flags, keyed by folder name, are deleted too.
						if (System.currentTimeMillis() - time > 7 * 24 * 60 * 60 * 1000) {
							deleteRecursive(file);
							removePluginCompleteLog(context, file.getName());
						}
					}
				}
			}
		}

	}

	private static void deleteRecursive(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			// Children are deleted first because File.delete does not remove a non-empty folder.
			for (File fileChild : files) {
				deleteRecursive(fileChild);
			}
		}

		file.delete();
	}
}
