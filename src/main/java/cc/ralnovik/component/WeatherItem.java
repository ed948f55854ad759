/*
 * Displays one city's weather card: name, temperature, description, icon and the current time in
 * that city. The card layout is inflated into the view itself. setCity stores the city and
 * computes its clock at once, and refreshLocaleTime can be called later to update it. The clock is
 * worked out by removing the device's own zone offset from the current time, then adding the
 * city's raw offset built from mTimeZoneID in minutes.
 */
package cc.ralnovik.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnovik.R;
import cc.ralnovik.data.CityData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class WeatherItem extends RelativeLayout {
	private static final int TEXT_COLOR = 0xFFFFFFFF;
	/**
	 * Formats in the device's default zone, which the subtraction in getGMTTime cancels out, so
	 * HH:mm shows UTC plus the city offset.
	 */
	@SuppressLint("SimpleDateFormat")
	private final SimpleDateFormat mTimeFormatter = new SimpleDateFormat("HH:mm");
	private TextView mTimeText;
	private TextView mCityText;
	private TextView mTempText;
	private TextView mWeatherText;
	private ImageView mWeatherIcon;
	private RelativeLayout mBaseLayout;
	private Context mContext;
	private Location mLocation;
	private CityData mCity;
	private long mMiliSeconds;
	private Date mDate;
	private int mIndex;
	private Calendar mCurrent;
	private int mResourceId;

	public WeatherItem(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		mBaseLayout = (RelativeLayout) inflater.inflate(R.layout.weather_layout, this);
		mTimeText = (TextView) mBaseLayout.findViewById(R.id.weather_time);
		mTempText = (TextView) mBaseLayout.findViewById(R.id.weather_temp);
		mWeatherText = (TextView) mBaseLayout.findViewById(R.id.weather_desc);
		mCityText = (TextView) mBaseLayout.findViewById(R.id.weather_city);
		mWeatherIcon = (ImageView) mBaseLayout.findViewById(R.id.weather_icon);

		mTimeText.setTextColor(TEXT_COLOR);
		mTimeText.setGravity(Gravity.CENTER);
		mTempText.setTextColor(TEXT_COLOR);
		mTempText.setGravity(Gravity.CENTER);
		mWeatherText.setTextColor(TEXT_COLOR);
		mWeatherText.setGravity(Gravity.LEFT);
		mCityText.setTextColor(TEXT_COLOR);
		mCityText.setGravity(Gravity.LEFT);
		mBaseLayout.setBackgroundResource(R.drawable.weather_good_bg);
		mIndex = 0;
	}

	public void setIndex(int index) {
		mIndex = index;
	}

	public void setTempture(String temp) {
		// The unit is always appended, so a "-" temperature shows as "-°C".
		mTempText.setText(temp + "°C");
	}

	public void setWeatherDesc(int desc) {
		mWeatherText.setText(mContext.getResources().getString(desc));
	}

	public void setWeatherIcon(int resId) {
		mResourceId = resId;
		try {
			mWeatherIcon.setImageResource(resId);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		updateBackground(mResourceId);
	}

	private void updateBackground(int resId) {
		// The three listed icons select the good-weather background; any other id selects the
		// bad-weather one.
		switch (resId) {
		case R.drawable.weather_icon01:
		case R.drawable.weather_icon02:
		case R.drawable.weather_icon03:
			mBaseLayout.setBackgroundResource(R.drawable.weather_good_bg);
			break;
		default:
			mBaseLayout.setBackgroundResource(R.drawable.weather_bad_bg);
			break;
		}
	}

	public void setCity(CityData city) {
		// A null city is ignored, leaving the previous city and clock in place.
		if (null != city) {
			mCity = city;
			mCityText.setText(mCity.mName);
			mLocation = new Location("");
			mLocation.setLatitude(mCity.mLatitude);
			mLocation.setLongitude(mCity.mLongitude);
			refreshLocaleTime();
		}
	}

	public CityData getCity() {
		return mCity;
	}

	public int getIndex() {
		return mIndex;
	}

	public void refreshLocaleTime() {
		if (mCity == null) {
			return;
		}
		getGMTTime();
		String timeZoneStr = "";
		String displayStr = "";
		if (mCity.mTimeZoneID >= 0) {
			// mTimeZoneID is in minutes: 330 gives "GMT+5:30", -300 gives "GMT-5:00" and -90 gives
			// "GMT-1:30".
			timeZoneStr = "GMT+" + String.format(Locale.US, "%d:%02d", mCity.mTimeZoneID / 60, mCity.mTimeZoneID % 60);
		} else {
			timeZoneStr = "GMT-" + String.format(Locale.US, "%d:%02d", Math.abs(mCity.mTimeZoneID) / 60, Math.abs(mCity.mTimeZoneID) % 60);
		}

		TimeZone timezone = TimeZone.getTimeZone(timeZoneStr); // 获取指定时区
		// A custom GMT zone carries only a fixed offset; "GMT+5:30" adds 19,800,000 ms.
		mMiliSeconds = mMiliSeconds + timezone.getRawOffset();
		mDate = new Date(mMiliSeconds);
		displayStr = mTimeFormatter.format(mDate);
		mTimeText.setText(displayStr);
		mMiliSeconds = 0;
	}

	private void getGMTTime() {
		mCurrent = Calendar.getInstance();
		mMiliSeconds = mCurrent.getTimeInMillis();
		TimeZone timezone = mCurrent.getTimeZone();

		// Example: a device at UTC+8 with no daylight saving subtracts 28,800,000 ms; during
		// daylight time the zone's DST savings are subtracted as well.
		int offset = timezone.getRawOffset();
		if (timezone.inDaylightTime(new Date())) {
			offset = offset + timezone.getDSTSavings();
		}
		mMiliSeconds = mMiliSeconds - offset;
		mDate = new Date(mMiliSeconds);
	}
}
