package cc.ralnovik.data;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cc.ralnovik.DownloadProgressManager;
import cc.ralnovik.PlayComponentCallback;
import cc.ralnovik.RalnovikDebug;
import cc.ralnovik.RalnovikUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Downloads the CMS media handed over by DataParser.parseResources and starts
 * the playback through PlayComponentCallback when the handed set is done.
 */
public class MediaManager {
	private static final String LOG_TAG = "MediaManager";
	private static final String TEMP = ".tmp";
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	private static MediaManager sInstance;
	private static final Executor sDownloadExecutor = Executors.newSingleThreadExecutor();

	private Handler mHandler = new Handler(Looper.getMainLooper());
	private PlayComponentCallback mCallback;
	private int mResourceCount = 0;
	// resources handed over in the current parse, and those of them not finished yet
	private HashSet<Integer> mResourceSet = new HashSet<Integer>();
	private HashSet<Integer> mPendingSet = new HashSet<Integer>();
	private boolean mIsSetClosed = true;
	private boolean mIsPlayStarted = false;

	public static synchronized MediaManager getInstance() {
		if (sInstance == null) {
			sInstance = new MediaManager();
		}
		return sInstance;
	}

	private MediaManager() {
	}

	public synchronized void setResourceCount(int count) {
		openSet();
		mResourceCount = count;
	}

	public void downloadImage(Context context, String resourceId, String resourceType, String url,
			PlayComponentCallback callback) {
		int id = Integer.parseInt(resourceId);
		download(context, id, url, MediaUtil.getImagePathById(id, resourceType), callback);
	}

	public void reloadImage(Context context, String resourceId, String resourceType, String url,
			PlayComponentCallback callback) {
		int id = Integer.parseInt(resourceId);
		reload(context, id, url, MediaUtil.getImagePathById(id, resourceType), callback);
	}

	public void downloadVideo(Context context, String resourceId, String url, PlayComponentCallback callback) {
		int id = Integer.parseInt(resourceId);
		download(context, id, url, MediaUtil.getVideoPathById(id), callback);
	}

	public void reloadVideo(Context context, String resourceId, String url, PlayComponentCallback callback) {
		int id = Integer.parseInt(resourceId);
		reload(context, id, url, MediaUtil.getVideoPathById(id), callback);
	}

	/**
	 * Ends the set of the current parse: deletes the media files of resources
	 * that are no longer listed and starts the playback when nothing is pending.
	 */
	public void deleteFiles(PlayComponentCallback callback) {
		synchronized (this) {
			openSet();
			mCallback = callback;
			mIsSetClosed = true;
			RalnovikDebug.LogD(LOG_TAG, "set closed, resources: " + mResourceSet.size() + "/" + mResourceCount
					+ ", pending: " + mPendingSet.size());

			synchronized (RalnovikUtils.sDownloadResAsyncTaskList) {
				for (int i = RalnovikUtils.sDownloadResAsyncTaskList.size() - 1; i >= 0; i--) {
					if (!mResourceSet.contains(RalnovikUtils.sDownloadResAsyncTaskList.keyAt(i))) {
						RalnovikUtils.sDownloadResAsyncTaskList.valueAt(i).cancel(true);
						RalnovikUtils.sDownloadResAsyncTaskList.removeAt(i);
					}
				}
			}

			File[] files = new File(RalnovikUtils.getDataPath()).listFiles();
			if (files != null) {
				for (File file : files) {
					int id = getResourceId(file.getName());
					if (id >= 0 && !mResourceSet.contains(id)) {
						file.delete();
					}
				}
			}
		}

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				checkSetDone(false);
			}
		});
	}

	/**
	 * Deletes all downloaded media.
	 */
	public void deleteFiles() {
		deleteFolderFiles(RalnovikUtils.getDataPath());
	}

	public void deleteAudioFiles() {
		deleteFolderFiles(RalnovikUtils.getAudioPath());
	}

	/**
	 * Blocks while downloading; returns the local path, or "" on failure.
	 */
	public String downloadAudio(Context context, String url, String fileName) {
		String path = RalnovikUtils.getAudioPath() + fileName;
		if (saveUrlToFile(null, url, path, null)) {
			return path;
		}
		return "";
	}

	private synchronized void openSet() {
		if (mIsSetClosed) {
			mIsSetClosed = false;
			mResourceSet.clear();
			mPendingSet.clear();
		}
	}

	private synchronized void download(Context context, int id, String url, String path,
			PlayComponentCallback callback) {
		openSet();
		mCallback = callback;
		// new content: its playback starts when the set is done
		mIsPlayStarted = false;
		mResourceSet.add(id);
		mPendingSet.add(id);
		startTask(context, id, url, path);
	}

	private synchronized void reload(Context context, int id, String url, String path,
			PlayComponentCallback callback) {
		openSet();
		mCallback = callback;
		mResourceSet.add(id);
		if (new File(path).exists()) {
			ResourceData data = DataManager.sDataCache.mResources.get(id);
			if (data != null) {
				data.setComplete(true);
			}
		} else {
			mPendingSet.add(id);
			startTask(context, id, url, path);
		}
	}

	private void startTask(Context context, int id, String url, String path) {
		synchronized (RalnovikUtils.sDownloadResAsyncTaskList) {
			// the same resource is already on its way
			if (RalnovikUtils.sDownloadResAsyncTaskList.get(id) != null
					&& !RalnovikUtils.sDownloadResAsyncTaskList.get(id).isCancelled()) {
				return;
			}
			DownloadResourceTask task = new DownloadResourceTask(context.getApplicationContext(), id, url, path);
			RalnovikUtils.sDownloadResAsyncTaskList.put(id, task);
			task.executeOnExecutor(sDownloadExecutor);
		}
	}

	// main thread
	private void onResourceFinished(DownloadResourceTask task, boolean success) {
		boolean isPending;
		synchronized (this) {
			synchronized (RalnovikUtils.sDownloadResAsyncTaskList) {
				if (RalnovikUtils.sDownloadResAsyncTaskList.get(task.mId) == task) {
					RalnovikUtils.sDownloadResAsyncTaskList.remove(task.mId);
				}
			}

			ResourceData data = DataManager.sDataCache.mResources.get(task.mId);
			if (data != null) {
				// a failed download keeps an earlier copy of the file playable
				if (new File(task.mPath).exists()) {
					data.setComplete(true);
				} else {
					DataManager.sDataCache.mIncompletedResources.put(task.mId, data);
				}
			}
			isPending = mPendingSet.remove(task.mId);
		}

		if (isPending) {
			checkSetDone(success);
		}
	}

	// main thread; the callback is called outside the lock
	private void checkSetDone(boolean isFileDownloaded) {
		PlayComponentCallback callback;
		boolean isStartPlay = false;
		boolean isReload = false;
		synchronized (this) {
			callback = mCallback;
			if (mIsSetClosed && mPendingSet.isEmpty()) {
				if (!mIsPlayStarted) {
					mIsPlayStarted = true;
					isStartPlay = true;
				} else {
					isReload = true;
				}
			} else if (mIsPlayStarted && isFileDownloaded) {
				isReload = true;
			}
		}

		if (callback == null) {
			return;
		}
		if (isStartPlay) {
			callback.onStartPlay();
		} else if (isReload) {
			callback.reload();
		}
	}

	class DownloadResourceTask extends AsyncTask<Void, Void, Boolean> {
		private Context mContext;
		private int mId;
		private String mUrl;
		private String mPath;

		public DownloadResourceTask(Context context, int id, String url, String path) {
			mContext = context;
			mId = id;
			mUrl = url;
			mPath = path;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return saveUrlToFile(mContext, mUrl, mPath, this);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			RalnovikDebug.LogD(LOG_TAG, "resource " + mId + " downloaded: " + success);
			onResourceFinished(this, success);
		}

		@Override
		protected void onCancelled() {
			synchronized (RalnovikUtils.sDownloadResAsyncTaskList) {
				if (RalnovikUtils.sDownloadResAsyncTaskList.get(mId) == this) {
					RalnovikUtils.sDownloadResAsyncTaskList.remove(mId);
				}
			}
		}
	}

	/**
	 * Copies the URL into a temporary file beside the target and renames it
	 * when complete. With a task, the bytes go to the download progress.
	 */
	private static boolean saveUrlToFile(Context context, String urlStr, String path, AsyncTask task) {
		if (TextUtils.isEmpty(urlStr) || TextUtils.isEmpty(path)) {
			return false;
		}

		File file = new File(path);
		File tempFile = new File(path + TEMP);
		file.getParentFile().mkdirs();

		HttpURLConnection conn = null;
		InputStream inStream = null;
		OutputStream oStream = null;
		boolean success = false;

		try {
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestProperty("Accept-Encoding", "identity");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.d(LOG_TAG, "download " + urlStr + " : " + conn.getResponseCode());
				return false;
			}

			inStream = new BufferedInputStream(conn.getInputStream());
			oStream = new FileOutputStream(tempFile);

			byte[] buffer = new byte[8192];
			int len = 0;
			while ((len = inStream.read(buffer)) != -1) {
				if (task != null && task.isCancelled()) {
					return false;
				}
				oStream.write(buffer, 0, len);
				if (task != null) {
					DownloadProgressManager.addDownloadCurrentSize(context, len);
				}
			}
			oStream.flush();
			oStream.close();
			oStream = null;

			file.delete();
			success = tempFile.renameTo(file);
		} catch (Exception e) {
			Log.d(LOG_TAG, "download " + urlStr + " : " + e.getMessage());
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
			if (conn != null) {
				conn.disconnect();
			}
			if (!success) {
				tempFile.delete();
			}
		}

		return success;
	}

	/**
	 * Id of a media file named "<id>_..." or "<id>.<ext>", else -1.
	 */
	private static int getResourceId(String fileName) {
		int end = 0;
		while (end < fileName.length() && Character.isDigit(fileName.charAt(end))) {
			end++;
		}
		if (end == 0 || end == fileName.length() || end > 9
				|| (fileName.charAt(end) != '_' && fileName.charAt(end) != '.')) {
			return -1;
		}
		return Integer.parseInt(fileName.substring(0, end));
	}

	private static void deleteFolderFiles(String folder) {
		File[] files = new File(folder).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}
}
