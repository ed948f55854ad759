package cc.ralnovik.net;

import android.util.Xml;

import cc.ralnovik.RalnovikDebug;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class RSSParser {

	private static final String TAG = "RSSParser";
	private static final String ITEM = "item";
	private static final String TITLE = "title";
	private static final int TIMEOUT = 10000;

	// titles of the feed's <item>s in order; empty on any failure
	public static ArrayList<String> getRSSData(String url) {
		ArrayList<String> titles = new ArrayList<String>();
		HttpURLConnection connection = null;
		InputStream is = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			is = connection.getInputStream();

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, null);
			boolean inItem = false;
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (ITEM.equalsIgnoreCase(parser.getName())) {
						inItem = true;
					} else if (inItem && TITLE.equalsIgnoreCase(parser.getName())) {
						titles.add(parser.nextText().trim());
					}
				} else if (eventType == XmlPullParser.END_TAG && ITEM.equalsIgnoreCase(parser.getName())) {
					inItem = false;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			RalnovikDebug.LogD(TAG, "getRSSData failed: " + e);
			titles.clear();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return titles;
	}
}
