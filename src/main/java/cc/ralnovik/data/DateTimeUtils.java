/*
 * Parses timestamp strings against a list of formats and does arithmetic on times packed as
 * integers in HHMM form, so "08:30" becomes 830. It also keeps a static set of alarm tags built as
 * day_hour_minute strings, so a caller can check whether an alarm was already registered; the set
 * is not synchronized.
 */
package cc.ralnovik.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtils {
	public static ArrayList<String> sAlarmTimeArray = new ArrayList<String>();
	private static ArrayList<String> sAlarmTagArray = new ArrayList<String>();

	private static final String[] FORMAT_ARRAY = {
			"yyyy-MM-dd'T'HH:mm:ss.SSSZ", // 1
			"yyyy-MM-dd'T'HH:mm:ss.SSS", // 2
			"yyyy-MM-dd'T'HH:mm:sssZ", // 3
			"yyyy-MM-dd'T'HH:mm:ss.SSSzzzz", // 4
			"yyyy-MM-dd'T'HH:mm:ss.SSSz", // 5
			"yyyy-MM-dd'T'HH:mm:ssZ", // 6
			"yyyy-MM-dd'T'HH:mm:ssX", // 7
			"yyyy-MM-dd'T'HH:mmZ", // 8
			"yyyy-MM-dd'T'HH:mmX", // 9
	};
	/*
	 * yyyy 年 MM 月 dd 日 HH 小时 mm 分 ss 秒 SSS 毫秒 E 星期 D 一年中的第几天 F 一月中第几个星期(会把这个月总共过的天数除以7) w 一年中第几个星期 W 一月中第几个星期(会根据实际情况来算) a 上下午标识
	 * k 和 kk 24小时制 K 和 KK 12小时制(上下午) z 和 zzzz 时区
	 */

	public static Date parseDate(String str) {
		Date date = null;
		// Formats are tried in array order and the first that parses wins; SimpleDateFormat.parse
		// need not consume the whole string, so an earlier pattern can accept a prefix. Each
		// failure prints a stack trace, and null means no pattern matched.
		for (int i = 0; i < FORMAT_ARRAY.length; ++i) {
			try {
				final SimpleDateFormat df = new SimpleDateFormat(
						FORMAT_ARRAY[i]);
				date = df.parse(str);
				return date;
			} catch (ParseException ex) {
				ex.printStackTrace();
			}
		}

		return null;
	}

	public static int getDay() {
		final Calendar calendar = Calendar.getInstance();
		// Calendar numbering runs from 1 for Sunday to 7 for Saturday.
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	public static int parseTimeString(final String time) {
		return Integer.parseInt(time.replace(":", ""));
	}

	public static int getCurrentTimeInt() {
		final SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return parseTimeString(format.format(Calendar.getInstance().getTime()));
	}

	public static int getHourFromString(final String timeString) {
		String[] array = timeString.split(":");
		if (array == null || array.length <= 0)
			return 0;
		else
			return Integer.parseInt(array[0]);

	}

	public static int getMinuteFromString(final String timeString) {
		String[] array = timeString.split(":");
		// A string without a colon, such as "8", yields minute 0.
		if (array == null || array.length <= 1)
			return 0;
		else
			return Integer.parseInt(array[1]);

	}

	/**
	 * Adds minutes to an HHMM time and wraps past midnight: 2330 plus 90 gives hour 24 and minute
	 * 60, then (24 + 1) % 24 = 1 and 60 % 60 = 0, so 100.
	 */
	public static int addTimeAndDuration(final int time, final int duration) {
		final int theHour = time / 100 + duration / 60;
		final int theMinute = time % 100 + duration % 60;

		int caledTime = (theHour + theMinute / 60) % 24 * 100 + theMinute % 60;
		return caledTime;
	}

	/**
	 * Same sum without the 24-hour wrap, so 2330 plus 90 gives 2500, which stays above 2359 when
	 * midnight is crossed.
	 */
	public static int getMednightTime(final int time, final int duration) {
		final int theHour = time / 100 + duration / 60;
		final int theMinute = time % 100 + duration % 60;
		int caledTime = theHour + theMinute / 60;
		return (caledTime) * 100 + theMinute % 60;
	}

	// return 3:20 type of time
	public static int parseDuration(final int duration) {
		// 200 minutes gives 320; hours wrap at 24, so 1500 minutes gives 100.
		return duration / 60 % 24 * 100 + duration % 60;
	}

	public static void setAlarmTag(int day, int hour, int minute) {
		setAlarmTag(getAlarmTag(day, hour, minute));
	}

	public static void setAlarmTag(String tagName) {
		if (!sAlarmTagArray.contains(tagName)) {
			sAlarmTagArray.add(tagName);
		}
	}

	public static String getAlarmTag(int day, int hour, int minute) {
		return String.valueOf(day) + "_" + String.valueOf(hour) + "_"
				+ String.valueOf(minute);
	}

	public static boolean isAlermSetted(final String tagName) {
		return sAlarmTagArray.contains(tagName);
	}

	public static void cleanAlarmTag() {
		sAlarmTagArray.clear();
	}
}
