package com.dratelor.acct;

/**
 * Input to JAC_EXTS_GetAdList; it has the same fields as ExtsAppCurrentVer.
 */
public class ExtsAdCurrentVer {
	/** 语言号 */
	public int language;
	
	/** 产品号 */
	public int product;
	
	/** 客户端类型 */
	public int clientType;
	
	/** 当前显示的版本 */
	public int currentVersion;
}
