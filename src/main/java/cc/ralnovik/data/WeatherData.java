/*
 * Holds a weather type string and a temperature. setWeatherType derives an icon drawable and a
 * description string resource from the type in the same call, so the three never drift apart.
 * Until that setter runs, the type is empty, the description is unknown, the icon is
 * weather_icon01, and the temperature is ERROR_TEMP.
 */
package cc.ralnovik.data;

import cc.ralnovik.R;

public class WeatherData {
	
	/**
	 * Sentinel temperature meaning none has been set; callers can compare getTempture against it.
	 */
	public static final double ERROR_TEMP = -12345678;

	private String mWeather = "";
	private int mWeatherDescId = R.string.weather_unknown;
	private double mTempture = ERROR_TEMP;
	/**
	 * The default before any type is set is icon01, while an unrecognised type later maps to
	 * icon08.
	 */
	private int mResourceID = R.drawable.weather_icon01;

	public void setWeatherType(String weather){
		mWeather = weather;
		// Both helpers call equals on the argument, so weather must be non-null or a
		// NullPointerException is thrown.
		mResourceID = getResourceImage(mWeather);
		mWeatherDescId = getWeatherDescription(mWeather);
	}

	public void setTempture(double temp){
		mTempture = temp;
	}
	
	public int getResourceID(){
		return mResourceID;
	}
	
	public int getWeatherDescId()
	{
		return mWeatherDescId;
	}
	
	public String getWeatherType(){
		return mWeather;
	}

	public double getTempture(){
		return mTempture;
	}

	/**
	 * Matching is exact and case-sensitive, so "Sunny" or "rain " falls through to
	 * weather_unknown. Each recognised type has its own string resource.
	 */
	private int getWeatherDescription(String weather){
		int resID = R.string.weather_unknown;		
		if(weather.equals("sunny")) resID = R.string.weather_sunny;
		else if(weather.equals("clear"))  resID = R.string.weather_clear;
		else if(weather.equals("mostlycloudy")) resID = R.string.weather_mostlycloudy;
		else if(weather.equals("mostlysunny")) resID = R.string.weather_mostlysunny;
		else if(weather.equals("partlycloudy")) resID = R.string.weather_partlycloudy;
		else if(weather.equals("partlysunny")) resID = R.string.weather_partlysunny;
		else if(weather.equals("cloudy")) resID = R.string.weather_cloudy;
		else if(weather.equals("fog")) resID = R.string.weather_fog;
		else if(weather.equals("chanceflurries")) resID = R.string.weather_chanceflurries;
		else if(weather.equals("chancesleet")) resID = R.string.weather_chancesleet;
		else if(weather.equals("chancesnow")) resID = R.string.weather_chancesnow;
		else if(weather.equals("flurries")) resID = R.string.weather_flurries;
		else if(weather.equals("sleet")) resID = R.string.weather_sleet;
		else if(weather.equals("snow")) resID = R.string.weather_snow;
		else if(weather.equals("chancerain")) resID = R.string.weather_chancerain;
		else if(weather.equals("chancetstorms")) resID = R.string.weather_chancetstorms;
		else if(weather.equals("storms")) resID = R.string.weather_storms;
		else if(weather.equals("hazy")) resID = R.string.weather_hazy;
		else if(weather.equals("rain")) resID = R.string.weather_rain;
			
		return resID;
	}
	
	/**
	 * Several types share one icon. For example, "partlysunny" and "mostlycloudy" both give
	 * icon02, and "fog" and "hazy" both give icon05. The final else catches everything unmatched,
	 * so "storms", "chancetstorms" and any unknown type get icon08.
	 */
	private int getResourceImage(String weather){	
		int resID = R.drawable.weather_icon05;	
		if(weather.equals("sunny") || weather.equals("clear") ) resID = R.drawable.weather_icon01;
		else if(weather.equals("mostlycloudy") || weather.equals("mostlysunny")
					|| weather.equals("partlycloudy") || weather.equals("partlysunny")) resID = R.drawable.weather_icon02;
		else if(weather.equals("cloudy"))  resID = R.drawable.weather_icon03;
		else if(weather.equals("fog") || weather.equals("hazy")){
			resID = R.drawable.weather_icon05;
		 }		
		else if(weather.equals("chanceflurries")
					|| weather.equals("chancesleet")
					|| weather.equals("chancesnow")
					|| weather.equals("flurries")
					|| weather.equals("sleet")
					|| weather.equals("snow")
					){
			// All flurry, sleet and snow variants, whether certain or "chance", share icon06.
			resID = R.drawable.weather_icon06;
		}
		else if(weather.equals("rain") || weather.equals("chancerain")){
			resID = R.drawable.weather_icon07;
		}
		else {
			// storms, "unknown" and any unrecognised type
			resID = R.drawable.weather_icon08;
		}
	
		
		return resID;
	}
	
	
}
