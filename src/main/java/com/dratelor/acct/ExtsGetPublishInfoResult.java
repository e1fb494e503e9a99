/*
 * Holds one announcement text and its publish time, returned as an array by JAC_EXTS_GetPubInfos.
 */
package com.dratelor.acct;

public class ExtsGetPublishInfoResult {
	/** 公告信息 */
	public String publishInfo;
	
	/** 发布时间 */
	public String publishTime;
}
