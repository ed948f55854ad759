/*
 * Static debug logger. LogD always writes to logcat. When DEBUG is on and setView has supplied an
 * activity, it also appends a timestamped line to a file under external storage and shows the line
 * in a TextView on the UI thread. A line counter decides when a new file is opened and when the
 * current one is closed. loadDebug and restoreDebug keep the DEBUG flag in shared preferences
 * between runs.
 */
package cc.ralnovik;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RalnovikDebug {

	/**
	 * Relative to the external storage root for both the folder and the file path.
	 */
	private static final String LOG_FOLDER = "/Ralnovik/DebugLogs/";
	private static Activity mActivity;
	private static TextView mTextView;
	private static String mFileName = "";

	private static OutputStreamWriter mOutputStreamWriter;
	private static BufferedWriter mBufferWriter;
	private static final int MAX_LINE = 1999;
	/**
	 * Zero means no file is open and the next write starts a new one.
	 */
	private static int sIOTimes = 0;

	public static void LogD(String tag, String info) {
		if (RalnovikUtils.DEBUG) {
			Log.d(tag, info);
			if (mActivity != null) {
				final String s = "TAG[" + tag + "] :  " + info + "---" + getTimeString();
				// write into file
				writeToFile(s);
				// Posting to the UI thread lets callers on background threads still update the
				// view.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mTextView != null) {
							mTextView.setText(s);
							mTextView.invalidate();
						}
					}
				});
			}
		}
		Log.d(tag, info);
	}

	public static void flushLogs() {
		if (mBufferWriter != null) {
			try {
				// Resetting the counter makes the next write open a fresh file.
				sIOTimes = 0;
				mBufferWriter.flush();
				mBufferWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void setView(TextView view, Activity activity) {
		mActivity = activity;
		mTextView = view;
	}

	private static void clearView() {
		mTextView = null;
	}

	public static void loadDebug(Context context) {
		if (context != null) {
			SharedPreferences p = context.getSharedPreferences("go.ralnovik.cc", Context.MODE_PRIVATE);
			if (p != null) {
				// Defaults to off when the preference was never saved.
				RalnovikUtils.DEBUG = p.getBoolean("ENABLE_DEBUG", false);
			}
		}
	}

	public static void restoreDebug(Context context) {
		if (context != null) {
			SharedPreferences p = context.getSharedPreferences("go.ralnovik.cc", Context.MODE_PRIVATE);
			if (p != null) {
				// commit writes synchronously; turning debug off also drops the TextView, though
				// the activity reference stays.
				p.edit().putBoolean("ENABLE_DEBUG", RalnovikUtils.DEBUG).commit();
				if (!RalnovikUtils.DEBUG) {
					clearView();
				}
			}
		}
	}

	private static boolean createDirIfNotExists(String path) {
		boolean ret = true;
		File file = new File(Environment.getExternalStorageDirectory(), path);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				Log.e("TravellerLog :: ", "Problem creating Image folder");
				ret = false;
			}
		}

		return ret;
	}

	private static String getTimeString() {
		// Names are precise to the second, so two files started within one second get the same
		// name.
		SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd-HHmmss");
		String time = s.format(new Date());
		return time;
	}

	private static String getFileName() {
		return getTimeString() + ".txt";
	}

	private static void writeToFile(String data) {
		if (mActivity == null) {
			return;
		}
		if (sIOTimes == 0) {

			createDirIfNotExists(LOG_FOLDER);

			mFileName = Environment.getExternalStorageDirectory() + LOG_FOLDER + getFileName();
			File file = new File(mFileName);
			try {
				// createNewFile returns false if the file already exists; then nothing is written,
				// the counter stays 0, and the next call tries again.
				if (file.createNewFile()) {

					// BufferedWriter for performance, true to set append to
					// file flag
					FileOutputStream fileOutput = new FileOutputStream(file, true);
					mOutputStreamWriter = new OutputStreamWriter(fileOutput);
					mBufferWriter = new BufferedWriter(mOutputStreamWriter);
					mBufferWriter.write(data);
					mBufferWriter.append("\r\n");
					mBufferWriter.flush();
					sIOTimes++;
				}
			} catch (IOException e) {
				Log.e("Exception", "File write failed: " + e.toString());
			}
			return;
		} else {
			if (sIOTimes < MAX_LINE) {
				if (mBufferWriter != null) {
					try {
						mBufferWriter.append(data);
						mBufferWriter.append("\r\n");
						mBufferWriter.flush();
						sIOTimes++;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				try {
					// The closing line gets no line terminator before the writer is closed and the
					// counter reset.
					mBufferWriter.append(data);
					mBufferWriter.flush();
					mBufferWriter.close();
					sIOTimes = 0;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
