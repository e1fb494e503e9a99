package com.dratelor.xiaowei.utils;

import java.util.regex.Pattern;

/**
 * Input checks by regular expression.
 */
public class RegularUtil {

	/** Cloud number: a group of 1-4 letters and 1-10 digits, e.g. "A361234". */
	private static final String REGEX_YST_NUM = "^[A-Za-z]{1,4}\\d{1,10}$";
	/** OCT (C2) devices have cloud numbers of the group "O", e.g. "O123456". */
	private static final String REGEX_OCT_NUM = "^[Oo]\\d{1,10}$";
	/** Device password: up to 20 printable ASCII characters, no spaces. */
	private static final String REGEX_DEV_PWD = "^[\\x21-\\x7E]{0,20}$";
	/** Device user name: 1-16 letters, digits or underscores. */
	private static final String REGEX_DEV_USERNAME = "^[A-Za-z0-9_]{1,16}$";
	/** Device nickname: 1-20 Chinese characters, letters, digits, spaces, '_' or '-'. */
	private static final String REGEX_DEV_NICKNAME = "^[\\u4e00-\\u9fa5A-Za-z0-9_\\- ]{1,20}$";
	/** Third-party alarm device nickname: 1-16 Chinese characters, letters, digits or '_'. */
	private static final String REGEX_THIRD_DEV_NICKNAME = "^[\\u4e00-\\u9fa5A-Za-z0-9_]{1,16}$";
	private static final String REGEX_EMAIL = "^[A-Za-z0-9_.+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}$";
	/** Mainland mobile number: 11 digits starting with 1. */
	private static final String REGEX_MOBILE_SIMPLE = "^1\\d{10}$";
	private static final String REGEX_CHINESE = "[\\u4e00-\\u9fa5]";

	public static boolean checkYSTNum(String num) {
		return isMatch(REGEX_YST_NUM, num);
	}

	public static boolean isOctDev(String fullNo) {
		return isMatch(REGEX_OCT_NUM, fullNo);
	}

	public static boolean checkDevPwd(String pwd) {
		return isMatch(REGEX_DEV_PWD, pwd);
	}

	/** Password typed when adding a device; may be empty. */
	public static boolean checkAddDevPwd(String pwd) {
		return isMatch(REGEX_DEV_PWD, pwd);
	}

	public static boolean checkDeviceUsername(String username) {
		return isMatch(REGEX_DEV_USERNAME, username);
	}

	public static boolean checkDevNickName(String nickName) {
		return isMatch(REGEX_DEV_NICKNAME, nickName);
	}

	public static boolean checkThirdDevNickName(String nickName) {
		return isMatch(REGEX_THIRD_DEV_NICKNAME, nickName);
	}

	public static boolean isEmail(String email) {
		return isMatch(REGEX_EMAIL, email);
	}

	public static boolean isMobileSimple(String mobile) {
		return isMatch(REGEX_MOBILE_SIMPLE, mobile);
	}

	public static boolean isContainChinese(String str) {
		return find(REGEX_CHINESE, str);
	}

	/** Whether the whole input matches the regex. */
	public static boolean isMatch(String regex, CharSequence input) {
		return input != null && Pattern.matches(regex, input);
	}

	/** Whether some part of the input matches the regex. */
	public static boolean find(String regex, CharSequence input) {
		return input != null && Pattern.compile(regex).matcher(input).find();
	}

	/** The input with every match of the regex replaced. */
	public static String getReplaceAll(String regex, CharSequence input, String replacement) {
		if (input == null) {
			return "";
		}
		return Pattern.compile(regex).matcher(input).replaceAll(replacement);
	}
}
