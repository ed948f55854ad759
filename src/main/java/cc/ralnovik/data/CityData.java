/*
 * Mutable record of a city's name, coordinates, time-zone ID and index.
 */
package cc.ralnovik.data;

public class CityData {
	public String mName = "";
	public double mLatitude = 0;
	public double mLongitude = 0;
	public int mTimeZoneID = 540;
	public int mIndex = 0;
}
