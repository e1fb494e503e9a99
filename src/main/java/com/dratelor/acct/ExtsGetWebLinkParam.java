/*
 * Request for JAC_EXTS_GetWebLinks carrying language, product number and the link names, all held
 * in a single String.
 */
package com.dratelor.acct;

public class ExtsGetWebLinkParam {
	/** 语言号 */
	public int language;
	
	/** 产品号 */
	public int product;
	
	/** 链接名称列表 */
	public String linkNameList; 
}
