/*
 * Defines public string constants that name log categories, such as device, playback, alarm,
 * account, error and ad logs. Each value is its field name with the LOG_ prefix replaced by
 * LOOOG_.
 */
package com.dratelor;

/**
 * 定义JVLog日志类型
 */
public class JVLogConst {
	/**
	 * 常用log
	 */
	public static final String LOG_COMMON = "LOOOG_COMMON";

	/**
	 * Stream category for the normal case, kept as a value distinct from LOG_STREAM_CAT.
	 */
	public static final String LOG_STREAM_NORMAL = "LOOOG_STREAM_NORMAL";

	public static final String LOG_STREAM_CAT = "LOOOG_STREAM_CAT";
	/**
	 * 设备相关log
	 */
	public static final String LOG_DEVICE = "LOOOG_DEVICE";

	/**
	 * 播放界面log
	 */
	public static final String LOG_PLAY = "LOOOG_PLAY";

	/**
	 * 报警相关log
	 */
	public static final String LOG_ALARM = "LOOOG_ALARM";

	/**
	 * 个人中心相关log
	 */
	public static final String LOG_ACCOUNT = "LOOOG_ACCOUNT";

	/**
	 * 关于我们
	 */
	public static final String LOG_ABOUT_US = "LOOOG_ABOUT_US";
	/**
	 * 错误信息
	 */
	public static final String LOG_ERROR = "LOOOG_ERROR";
	/**
	 * 广告
	 */
	public static final String LOG_AD = "LOOOG_AD";
	/**
	 * 监控
	 */
	public static final String LOG_CAT = "LOOOG_CAT";
	/**
	 * 其他
	 */
	public static final String LOG_OTHERS = "LOOOG_OTHERS";
	/**
	 * 本地接口
	 */
	public static final String LOG_LOCAL = "LOOOG_LOCAL";

	/**
	 * Follows the same LOOOG_ naming rule as the other categories.
	 */
	public static final String LOG_V8 = "LOOOG_V8";
}
