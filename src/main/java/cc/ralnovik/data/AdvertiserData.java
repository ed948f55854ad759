/*
 * Holds an advertiser's id, name and track ID, plus two name constants.
 */
package cc.ralnovik.data;

public class AdvertiserData {
	public int mId = 0;
	public String mName = "";
	public String mTrackID = "";

	public static final String ADSAGE = "adsage";
	public static final String ADVENTUREE = "adventure";
}
