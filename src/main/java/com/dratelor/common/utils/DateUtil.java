package com.dratelor.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date/time text helpers.
 */
public class DateUtil {
	public static final String PATTERN_DATE = "yyyy-MM-dd";
	public static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/** Now, in the given pattern. */
	public static String getCurrentDate(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	/** Today as "yyyy-MM-dd". */
	public static String getCurrentDateSimple() {
		return getCurrentDate(PATTERN_DATE);
	}

	/** Now as "yyyy-MM-dd HH:mm:ss". */
	public static String getCurrentDateAndTime() {
		return getCurrentDate(PATTERN_DATE_TIME);
	}

	/** A duration in seconds as "HH:mm:ss". */
	public static String getHoursAndSeconds(int seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		int hour = seconds / 3600;
		int minute = seconds % 3600 / 60;
		int second = seconds % 60;
		return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
	}

	/** Milliseconds of a time written in the pattern; 0 when it can't be read. */
	public static long string2Millis(String time, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.US).parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Rewrites a time from one pattern into another; the text unchanged when it can't be read.
	 */
	public static String string2String(String time, String fromPattern, String toPattern) {
		try {
			Date date = new SimpleDateFormat(fromPattern, Locale.US).parse(time);
			return new SimpleDateFormat(toPattern, Locale.US).format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/** time1 minus time2 in milliseconds (both in the pattern). */
	public static long getTimeSpan(String time1, String time2, String pattern) {
		return string2Millis(time1, pattern) - string2Millis(time2, pattern);
	}

	/** The time minus now in milliseconds: negative for a past time. */
	public static long getTimeSpanByNow(String time, String pattern) {
		return string2Millis(time, pattern) - System.currentTimeMillis();
	}
}
