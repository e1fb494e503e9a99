/*
 * Per-device online record returned in an array by JAC_EXTS_GetDevOnlineInfo; its fields are
 * package-private.
 */
package com.dratelor.acct;

public class ExtsDevOnlineInfo {
	String guid;
	String devType;
	int isOnline;
	int netType;
	int chnNum;
	int streamNum;
}
