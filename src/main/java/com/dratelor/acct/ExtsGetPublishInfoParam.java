package com.dratelor.acct;

/**
 * Input to JAC_EXTS_GetPubInfos; for example, startIndex 10 and count 5 request entries from index
 * 10.
 */
public class ExtsGetPublishInfoParam {
	/** 语言号  */
	public int language;
	
	/** 产品号 */
	public int product;
	
	/** 需要查找的公告数目 */
	public int count;
	
	/** 开始查找的索引 */
	public int startIndex;
}
