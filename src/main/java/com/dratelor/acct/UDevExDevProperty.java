/*
 * Holds the device credentials and details returned by JAC_UDevEx_GetDev, with the flags kept
 * alongside.
 */
package com.dratelor.acct;

public class UDevExDevProperty {
	int flags;
	String user;
	String pwd;
	int type;
	int chnNum;
	int sdFlags;
	String softVer;
}
