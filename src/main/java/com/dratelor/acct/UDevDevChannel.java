/*
 * Holds the name and number of one channel, returned as an array by JAC_UDev_GetChns.
 */
package com.dratelor.acct;

public class UDevDevChannel {
	/** 通道名称*/
	String chnName;
	
	/** 通道号*/
	int chnNo;
}
