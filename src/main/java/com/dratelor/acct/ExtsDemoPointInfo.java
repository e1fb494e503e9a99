/*
 * Holds one device's guid, channel count and login credentials, returned as an array by
 * JAC_EXTS_GetDemoPoints.
 */
package com.dratelor.acct;

public class ExtsDemoPointInfo {
	/** 设备的guid */
	public String deviceGuid;
	
	/** 设备的通道数目  */
	public int deviceChannelNumber;
	
	/** 设备的用户名 */
	public String deviceUserName;
	
	/** 设备的密码 */
	public String devicePassword;
}
