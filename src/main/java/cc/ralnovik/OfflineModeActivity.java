package cc.ralnovik;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.ralnovik.component.BaseComponent;
import cc.ralnovik.component.BaseComponentWrapper;
import cc.ralnovik.component.ComponentWrapper_Type01;
import cc.ralnovik.component.ImageVideoPlayComponent;
import cc.ralnovik.component.WeatherComponent;
import cc.ralnovik.component.WebViewComponent;
import cc.ralnovik.data.DataManager;
import cc.ralnovik.data.MediaUtil;
import cc.ralnovik.data.WidgetData;

import com.ralnovik.OfflineManager;

import java.util.ArrayList;

/**
 * Plays the content found by OfflineManager (RalnovikUtils.OFFLINE_MEDIA_PATH)
 * the way OnlineModeActivity.refreshLayout() and play() play the CMS content.
 */
public class OfflineModeActivity extends BaseActivity {
	/**
	 * Log tag is the runtime class's simple name, so a subclass logs under its own name.
	 */
	public final String TAG = getClass().getSimpleName();

	private RelativeLayout mMainView;
	private BaseComponentWrapper mWrapper;
	private ArrayList<BaseComponent> mComponentList;
	private Bitmap mBackgroundBitmap;

	@Override
	public void onStart() {
		super.onStart();
		AppTracker.startTracker(this);
	}

	/**
	 * Stopping pauses the wrapper's playback, and onRestart resumes that same wrapper without
	 * building the layout again.
	 */
	@Override
	public void onStop() {
		super.onStop();
		AppTracker.stopTracker(this);
		if (mWrapper != null) {
			mWrapper.onStop(this);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (mWrapper != null) {
			mWrapper.play(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Marks the app as playing local files before the check starts.
		RalnovikUtils.CURRENT_MODE = RalnovikUtils.MODE.LOCAL;

		setContentView(R.layout.activity_offline_mode);
		mMainView = (RelativeLayout) findViewById(R.id.offline_mainview);

		new AsyncCheckOfflineFiles().execute();
	}

	/**
	 * Components release their resources before super.onDestroy(). The background bitmap is
	 * recycled here because only this activity holds it.
	 */
	@Override
	protected void onDestroy() {
		deinitComponentList();
		if (mBackgroundBitmap != null) {
			mBackgroundBitmap.recycle();
			mBackgroundBitmap = null;
		}
		super.onDestroy();
	}

	/**
	 * Checks the offline files and syncs the cache off the main thread. The views are built only
	 * in onPostExecute, after syncCache has returned, because play() reads
	 * DataManager.sDataCurrent.
	 */
	class AsyncCheckOfflineFiles extends AsyncTask<Void, Void, OfflineManager.STATUS> {
		@Override
		protected OfflineManager.STATUS doInBackground(Void... params) {
			DataManager.sDataCache.cleanData();
			OfflineManager.STATUS status = OfflineManager.checkRalnovikFiles(OfflineModeActivity.this);
			RalnovikDebug.LogD(TAG, "checkRalnovikFiles: " + status);

			if (status == OfflineManager.STATUS.SUCCESS) {
				// The image lock is set here and cleared only in play(), after the components are
				// built. On any status but SUCCESS neither lock is touched.
				synchronized (RalnovikUtils.ASYNC_OBJECT) {
					RalnovikUtils.syncCacheLock(true);
					RalnovikUtils.setImageLock(true);

					DataManager.syncCache();

					RalnovikUtils.syncCacheLock(false);
				}
			}
			return status;
		}

		@Override
		protected void onPostExecute(OfflineManager.STATUS status) {
			// The activity may have been closed while the task ran, so no views are built for a
			// finishing activity.
			if (isFinishing()) {
				return;
			}

			if (status == OfflineManager.STATUS.SUCCESS) {
				refreshLayout();
				play();
			} else {
				// Any status other than SUCCESS ends offline mode with a message, and nothing is
				// played.
				Toast.makeText(OfflineModeActivity.this, R.string.offline_no_content, Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	/**
	 * Swaps the old wrapper for a new ComponentWrapper_Type01, laid out by syncLayout() before it
	 * is attached.
	 */
	private void refreshLayout() {
		if (mWrapper != null) {
			mWrapper.removeAllViews();
		}

		mMainView.removeView(mWrapper);

		mWrapper = new ComponentWrapper_Type01(this);
		mWrapper.syncLayout();
		// ViewGroup.addView throws IllegalStateException for a view that already has a parent.
		if (mWrapper.getParent() == null) {
			mMainView.addView(mWrapper);
		}
		mMainView.requestLayout();
		mMainView.invalidate();
	}

	/**
	 * Builds the background first, so updateBackground uses the new wrapper. It then frees the
	 * previous components and creates one entry per widget, in widget order.
	 */
	private void play() {
		updateBackground();
		deinitComponentList();
		mComponentList = new ArrayList<BaseComponent>();

		for (int i = 0; i < DataManager.sDataCurrent.mWidgets.size(); i++) {
			WidgetData widget = DataManager.sDataCurrent.mWidgets.get(i);
			if (widget != null) {
				// "player" and "image_player" build the same component. Touch is enabled only when
				// the component reports that it supports it.
				if (widget.getType().equals("player") || widget.getType().equals("image_player")) {
					ImageVideoPlayComponent component = new ImageVideoPlayComponent(this);
					component.setInterval(widget.getInterval());
					component.setTransition(widget.getTransition());
					component.setResourceID(widget.getResourcesID(), widget.getImageRotations());

					if (component.isSupportTouch()) {
						component.setTouchable(true);
					}

					mComponentList.add(component);
				} else if (widget.getType().equals("app")) {
					ImageVideoPlayComponent component = new ImageVideoPlayComponent(this);
					component.setResourceID(widget.getResourcesID(), widget.getImageRotations());
					component.setTouchable(true);

					if (widget.getRedirectType() == WidgetData.REDIRET_TYPE.WEB) {
						component.setRedirectType(BaseComponent.REDIRET_TYPE.WEB);
						component.setTargetUrl(widget.getTargetUrl());
					} else if (widget.getRedirectType() == WidgetData.REDIRET_TYPE.APP) {
						component.setRedirectType(BaseComponent.REDIRET_TYPE.APP);
						component.setTargetPackageName(widget.getTargetPackageName());
						component.setTargetActivityName(widget.getTargetActivityName());
					}
					mComponentList.add(component);
				} else if (widget.getType().equals("weather")) {
					WeatherComponent component = new WeatherComponent(this);
					component.setCities(widget.getCities());
					mComponentList.add(component);
				} else if (widget.getType().equals("web_page")) {
					WebViewComponent component = new WebViewComponent(this);
					component.setURL(widget.getUrl());
					component.setTouchable(widget.getToucable());
					mComponentList.add(component);
				}
			} else {
				// A null widget keeps its slot as a null entry. A widget of an unlisted type adds
				// no entry, so every later entry moves up by one.
				mComponentList.add(null);
			}
		}
		// Clears the image lock set in doInBackground, just before the components reach the
		// wrapper.
		RalnovikUtils.setImageLock(false);
		mWrapper.addView(mComponentList);
		if (DataManager.sDataCurrent.mMarqueeEnable) {
			mWrapper.setMarqueeText(this);
		}
		mWrapper.play(this);

		// The whole-screen click handler exists only when a redirect type other than NONE is set.
		if (WidgetData.REDIRET_TYPE.NONE != DataManager.sDataCurrent.mRedirectType) {
			mMainView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = null;
					if (DataManager.sDataCurrent.mRedirectType == WidgetData.REDIRET_TYPE.APP) {
						// The component class is package + "." + activity name; for example, "a.b"
						// and "Main" give "a.b.Main". Without an activity name the launcher intent
						// is used, which is null for a package that has no launch activity.
						if (!TextUtils.isEmpty(DataManager.sDataCurrent.mActivityName)) {
							intent = new Intent();
							intent.setComponent(new ComponentName(DataManager.sDataCurrent.mPackageName,
									DataManager.sDataCurrent.mPackageName + "." + DataManager.sDataCurrent.mActivityName));
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						} else {
							intent = getPackageManager().getLaunchIntentForPackage(DataManager.sDataCurrent.mPackageName);
							if (intent != null) {
								intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							}
						}
					} else if (DataManager.sDataCurrent.mRedirectType == WidgetData.REDIRET_TYPE.WEB) {
						intent = new Intent();
						intent.setClass(OfflineModeActivity.this, WebViewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", DataManager.sDataCurrent.mUrl);
						bundle.putBoolean("about_us", false);
						intent.putExtras(bundle);
					}

					// A failed start, such as an activity that isn't found, is printed and the
					// click does nothing.
					if (intent != null) {
						try {
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * A background resource id of -1 means there is no image. An image takes precedence over a
	 * colour, and colour 0 counts as unset, so a fully transparent colour is never applied.
	 */
	private void updateBackground() {
		if (DataManager.sDataCurrent.mBackgroundResourceID != -1) {
			try {
				mBackgroundBitmap = MediaUtil.getImage(MediaUtil.getImagePathById(
						DataManager.sDataCurrent.mBackgroundResourceID, "original"));
				mWrapper.setBackground(new BitmapDrawable(getResources(), mBackgroundBitmap));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (DataManager.sDataCurrent.getBackgroundColor() != 0) {
			mWrapper.setBackgroundColor(DataManager.sDataCurrent.getBackgroundColor());
			mWrapper.invalidate();
		}
	}

	/**
	 * Safe to call when no list exists. Null slots are skipped, and the list is dropped
	 * afterwards.
	 */
	private void deinitComponentList() {
		if (mComponentList != null) {
			for (BaseComponent component : mComponentList) {
				if (component != null) {
					component.cleanResources();
				}
			}

			mComponentList.clear();
			mComponentList = null;
		}
	}
}
