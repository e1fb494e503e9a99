package com.dratelor.xiaowei.utils;

import com.dratelor.AppConsts;
import com.dratelor.xiaowei.server.AccountServiceImpl;
import com.dratelor.xiaowei.server.utils.DnsXmlUtils;

/**
 * Addresses of the web pages the app opens. The protocol and help pages ship in the app's assets;
 * service pages come from the cloud's "other" service (dns.xml).
 */
public class Url {
	/** Privacy protocol page, per language. */
	public static final String privacyProtocolUrlZH = "file:///android_asset/privacy/privacy_zh.html";
	public static final String privacyProtocolUrlEN = "file:///android_asset/privacy/privacy_en.html";
	public static final String privacyProtocolUrlTW = "file:///android_asset/privacy/privacy_tw.html";

	/** How to add a third-party alarm device, per language. */
	public static final String addThirdDevZH = "file:///android_asset/thirddev/add_third_dev_zh.html";
	public static final String addThirdDevEN = "file:///android_asset/thirddev/add_third_dev_en.html";
	public static final String addThirdDevTW = "file:///android_asset/thirddev/add_third_dev_tw.html";

	/**
	 * Request that turns a device channel into a playable stream address; the caller appends
	 * "server=...&dguid=...&channel=...&hlsport=...&rtmpport=...".
	 */
	public static final String GEN_STREAM_URL = DnsXmlUtils.getOtherInterface("/otherManage/genStreamUrl.do?");

	/**
	 * Query parameters that log a web page of the cloud in with the current session (appended to
	 * an address that already has a query).
	 */
	public static String appendSid() {
		String sid = AccountServiceImpl.getInstance().getSession();
		return "&sid=" + (sid == null ? "" : sid) + "&lang=" + AppConsts.CURRENT_LAN;
	}

	/**
	 * Query string of the help page: language and platform.
	 */
	public static String helpParamsStr() {
		return "?lang=" + AppConsts.CURRENT_LAN + "&platform=android";
	}
}
