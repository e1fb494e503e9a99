package com.dratelor.xiaowei.utils;

import android.content.Context;
import android.util.Base64;

import com.dratelor.AppConsts;
import com.dratelor.Jni;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.encode.InitUtil;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Language/region of the phone, the play library's start-up, and small date/number conversions.
 */
public class ConfigUtil {
	private static final String TAG = "ConfigUtil";

	/** Play library version this app is built for. */
	public static final String CLOUD_VERSION = "v2.0.0";
	/** Play library version actually loaded (read by checkCloudJniVersion). */
	public static String USING_CLOUD_VERSION = "";
	/** Country code of the phone (set by getCountry). */
	public static String currentCountry = "";

	private static boolean cloudSDKInited = false;
	private static int sinaRegion = -1;

	/**
	 * 1 simplified Chinese, 3 traditional Chinese (Taiwan, Hong Kong, Macau), 2 any other language.
	 */
	public static int getLanguage(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		if (locale == null) {
			locale = Locale.getDefault();
		}
		if ("zh".equals(locale.getLanguage())) {
			String country = locale.getCountry();
			if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)
					|| "Hant".equals(locale.getScript())) {
				return 3;
			}
			return 1;
		}
		return 2;
	}

	/**
	 * Region of the user: 0 mainland China, 1 elsewhere. Worked out once from the phone's country.
	 */
	public static int getSinaRegion() {
		if (sinaRegion < 0) {
			String country = Locale.getDefault().getCountry();
			sinaRegion = "CN".equalsIgnoreCase(country) ? 0 : 1;
		}
		return sinaRegion;
	}

	/**
	 * Reads the phone's country code into {@link #currentCountry}.
	 */
	public static void getCountry() {
		currentCountry = Locale.getDefault().getCountry();
	}

	/**
	 * Region sent with feedback: the phone's country code and time zone.
	 */
	public static String getRegion() {
		return Locale.getDefault().getCountry() + "_" + TimeZone.getDefault().getID();
	}

	/**
	 * Whether the loaded play library is the version this app is built for.
	 */
	public static boolean checkCloudJniVersion() {
		USING_CLOUD_VERSION = Jni.getVersion();
		return CLOUD_VERSION.equals(USING_CLOUD_VERSION);
	}

	/**
	 * Starts the play library once (work folder, local IP, country). Later calls return the first
	 * result.
	 */
	public static synchronized boolean initCloudSDK(Context context) {
		if (!cloudSDKInited) {
			FileUtil.createDirectory(AppConsts.LOG_CLOUD_PATH);
			cloudSDKInited = InitUtil.initPlaySDK(
					(android.app.Application) context.getApplicationContext(),
					AppConsts.LOG_CLOUD_PATH, NetWorkUtil.getLocalHostIp(), currentCountry);
			MyLog.v(TAG, "initCloudSDK result=" + cloudSDKInited);
		}
		return cloudSDKInited;
	}

	/**
	 * Group (the letters) of a full device number such as "A361234".
	 */
	public static String getGroup(String fullNo) {
		if (fullNo == null) {
			return "";
		}
		int i = 0;
		while (i < fullNo.length() && !Character.isDigit(fullNo.charAt(i))) {
			i++;
		}
		return fullNo.substring(0, i).toUpperCase(Locale.US);
	}

	/**
	 * Number part of a full device number such as "A361234"; 0 if it has none.
	 */
	public static int getYST(String fullNo) {
		if (fullNo == null) {
			return 0;
		}
		String num = fullNo.substring(getGroup(fullNo).length());
		try {
			return Integer.parseInt(num);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Web page title cut to fit the top bar.
	 */
	public static String getShortTile(String title) {
		final int max = 12;
		if (title == null) {
			return "";
		}
		if (title.length() > max) {
			return title.substring(0, max) + "...";
		}
		return title;
	}

	/**
	 * Decodes URL-safe base64 text (with or without padding) into a UTF-8 string.
	 */
	public static String safeUrlBase64Decode(String safeBase64Str) {
		if (safeBase64Str == null) {
			return "";
		}
		String base64 = safeBase64Str.replace('-', '+').replace('_', '/');
		int mod = base64.length() % 4;
		if (mod > 0) {
			base64 = base64 + "====".substring(mod);
		}
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		return new String(bytes, Charset.forName("UTF-8"));
	}

	/** Today as "yyyy-MM-dd". */
	public static String getCurrentDate() {
		return DateUtil.getCurrentDateSimple();
	}

	/** Now as "yyyy-MM-dd HH:mm:ss". */
	public static String getCurrentTime() {
		return DateUtil.getCurrentDateAndTime();
	}

	/**
	 * Milliseconds of a "yyyy-MM-dd HH:mm:ss" time; 0 when it can't be read.
	 */
	public static long getSecondsByDate(String date) {
		return DateUtil.string2Millis(date, DateUtil.PATTERN_DATE_TIME);
	}

	/**
	 * Milliseconds of a device time string in the device's time format: 0 "MM/dd/yyyy HH:mm:ss",
	 * 1 "yyyy-MM-dd HH:mm:ss", 2 "dd/MM/yyyy HH:mm:ss". 0 when it can't be read.
	 */
	public static Long transferStringDateToLong(int timeType, String date) {
		String format;
		switch (timeType) {
		case 0:
			format = "MM/dd/yyyy HH:mm:ss";
			break;
		case 2:
			format = "dd/MM/yyyy HH:mm:ss";
			break;
		default:
			format = "yyyy-MM-dd HH:mm:ss";
			break;
		}
		return DateUtil.string2Millis(date, format);
	}
}
