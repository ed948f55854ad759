/*
 * Offers string helpers: truncate shortens text to a display width, counting ASCII characters as
 * one unit and others as two, then appends an ellipsis; isBlank treats null, empty or only spaces,
 * tabs and line breaks as blank.
 */
package com.jallatix.base;

import java.text.SimpleDateFormat;

public final class StringUtils {
	private static final ThreadLocal<SimpleDateFormat> dateFormatHolder = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected final SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd");
		}
	};

	public static String truncate(String input, int length) {
		if (input == null)
			return null;
		try{
			byte[] b = input.getBytes("GBK");
			// Text whose GBK bytes fit within length is returned unchanged; if GBK encoding fails,
			// truncation runs anyway.
			if(b.length <= length) return input;
		}catch(Exception e){
			
		}
		StringBuffer sb = new StringBuffer();
		int len = 0, i = 0;
		// Three units are kept for the ellipsis, e.g. length 10 on "abcdefghijk" keeps seven
		// characters plus "...".
		int lenc = length - 3;
		while (len < lenc) {
			char c = input.charAt(i);
			if (c < 128) {
				len++;
			} else {
				len += 2;
			}
			sb.append(c);
			i++;
		}
		sb.append("...");
		return sb.toString();
	}

	public static boolean isBlank(String text) {
		if (text == null || "".equals(text)) {
			return true;
		}
		int len = text.length();
		for (int i = 0; i < len; i++) {
			char c = text.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}

}
