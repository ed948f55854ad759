/*
 * Shows one WeatherItem per city in a ViewFlipper and cycles through them on a Timer. initView
 * must run first, because setCities and play both use mViewFlipper. setCities adds a placeholder
 * per city at once and starts a parallel AsyncWeather task for each; each finished task swaps its
 * placeholder for a filled item. play schedules a Timer tick that moves onto the UI thread to flip
 * to the next city and refresh its clock. stop and cleanResources cancel that Timer.
 */
package cc.ralnovik.component;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import cc.ralnovik.RalnovikUtils;
import cc.ralnovik.R;
import cc.ralnovik.data.CityData;
import cc.ralnovik.data.WeatherData;
import cc.ralnovik.net.RestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WeatherComponent extends BaseComponent {

	private static final int SECOND = 1000;
	private int mInterval = 5;
	private Context mContext;
	private ViewFlipper mViewFlipper;
	private Timer mPlayTimer;
	private int mIndex;
	private RestManager mRest;
	private CityData[] mCities;
	/**
	 * Holds only items produced by AsyncWeather, not the placeholders; reload refreshes their
	 * clocks.
	 */
	private List<WeatherItem> mWeatherItems = new ArrayList<WeatherItem>();
	private Activity mActivity;

	public WeatherComponent(Context context) {
		super(context);
		mContext = context;
	}

	public WeatherComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public WeatherComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	public void setResourceID(int[] resourceIDArray, int[] degreeArray) {

	}

	@Override
	public void cleanResources() {
		stop(mActivity);
	}

	@Override
	public void reload() {
		for (int i = 0; i < mWeatherItems.size(); i++) {
			WeatherItem item = mWeatherItems.get(i);
			item.refreshLocaleTime();
		}
	}

	@Override
	public void resume() {
	}

	@Override
	public void pause() {
	}

	@Override
	public String play(Activity activity) {
		// Cancelling any earlier Timer first keeps a single schedule running.
		stop(activity);
		mIndex = 0;
		mPlayTimer = new Timer();
		mActivity = activity;
		// The first tick and the period are both mInterval seconds plus
		// RalnovikUtils.getViewFlipperSpeed(), e.g. 5000 ms plus that value. Each tick runs on the
		// Timer thread and posts its view work to the UI thread.
		mPlayTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// With two or more children it animates to the next one; a single
						// WeatherItem only gets its clock refreshed, and an empty flipper is left
						// alone.
						if (mViewFlipper.getChildCount() > 1) {
							mViewFlipper.setInAnimation(mContext, R.anim.right_in);
							mViewFlipper.setOutAnimation(mContext, R.anim.left_out);
							mViewFlipper.showNext();
							((WeatherItem) mViewFlipper.getCurrentView()).refreshLocaleTime();
							mIndex++;
							mIndex %= mViewFlipper.getChildCount();
						} else if (mViewFlipper.getChildCount() == 1 && mViewFlipper.getChildAt(0) instanceof WeatherItem) {
							((WeatherItem) mViewFlipper.getChildAt(0)).refreshLocaleTime();
						}
					}
				});
			}
		}, mInterval * SECOND + RalnovikUtils.getViewFlipperSpeed(), mInterval * SECOND + RalnovikUtils.getViewFlipperSpeed());
		return null;
	}

	@Override
	public String stop(Activity activity) {
		if (mPlayTimer != null) {
			mPlayTimer.cancel();
			mPlayTimer = null;
		}
		return null;
	}

	class AsyncWeather extends AsyncTask<CityData, Void, WeatherItem> {
		@Override
		protected WeatherItem doInBackground(CityData... params) {
			WeatherItem item = new WeatherItem(mContext);
			// a local: the cities' tasks run at the same time
			WeatherData weather = mRest.getWeather(params[0].mLongitude, params[0].mLatitude);
			// A temperature equal to WeatherData.ERROR_TEMP is shown as "-".
			item.setTempture(weather.getTempture() == WeatherData.ERROR_TEMP ? "-" : String
					.valueOf(weather.getTempture()));
			item.setCity(params[0]);
			item.setWeatherIcon(weather.getResourceID());
			item.setWeatherDesc(weather.getWeatherDescId());
			item.setIndex(params[0].mIndex);
			return item;
		}

		@Override
		protected void onPostExecute(WeatherItem item) {
			// Runs on the UI thread. The filled item replaces the view at the city's mIndex, so
			// that index has to equal the city's position in the array given to setCities for the
			// matching placeholder to be removed.
			mViewFlipper.removeViewAt(item.getIndex());
			mWeatherItems.add(item);
			mViewFlipper.addView(item, item.getIndex());
		}
	}

	@Override
	public void initView(Context ctx) {
		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		mViewFlipper = new ViewFlipper(ctx);
		mViewFlipper.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		mViewFlipper.setInAnimation(ctx, R.anim.right_in);
		mViewFlipper.setOutAnimation(ctx, R.anim.left_out);
		addView(mViewFlipper);
		mRest = RestManager.getInstance(ctx);
	}

	public void setCities(CityData[] cities) {
		mCities = cities;
		mViewFlipper.removeAllViews();
		for (int i = 0; i < mCities.length; i++) {
			WeatherItem item = new WeatherItem(mContext);
			item.setCity(mCities[i]);
			mViewFlipper.addView(item);
			// Each placeholder already shows the city name and clock while its weather loads;
			// THREAD_POOL_EXECUTOR lets the cities' requests run side by side rather than one
			// after another.
			new AsyncWeather().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mCities[i]);
		}
	}

	@Override
	public String getComponentName() {
		return null;
	}
}
