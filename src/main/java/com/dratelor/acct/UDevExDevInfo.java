/*
 * Holds a device's guid, nickname, bind time and permission, returned by JAC_UDevEx_GetDevList and
 * JAC_UDevEx_ShareDev.
 */
package com.dratelor.acct;

public class UDevExDevInfo {
	String guid;
	String nickname;
	String bindTime;
	int perm;
}
