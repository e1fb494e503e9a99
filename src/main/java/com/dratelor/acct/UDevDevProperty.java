/*
 * Holds a device guid and flags plus nested info and config, returned by JAC_UDev_GetDev and
 * JAC_UDev_GetDevList.
 */
package com.dratelor.acct;

public class UDevDevProperty {
	String guid;
	int flags;
	UDevDevInfo devInfo;
	UDevDevConfig devConfig;
}
