package com.dratelor.acct;

/**
 * Input to JAC_EXTS_GetPortalAd; it has the fields of ExtsAppCurrentVer plus picSize.
 */
public class ExtsPortalCurrentVer {
	/** 语言号 */
	public int language;
	
	/** 产品号 */
	public int product;
	
	/** 客户端类型  */
	public int clientType;
	
	/** 当前显示的版本 */
	public int currentVersion;
	
	/** 图片大小 */
	public int picSize;
}
