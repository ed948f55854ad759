/*
 * Holds type, value and RSS URL strings, each null until assigned.
 */
package cc.ralnovik.data;

public class MarqueeData {
	public String mType;
	public String mValue;
	public String mRSSUrl;
}
