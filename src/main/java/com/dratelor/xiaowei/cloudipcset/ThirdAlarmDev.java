/*
 * Holds one alarm device entry: its id, nickname, numeric type and type name, arming state and the
 * account it belongs to, with plain getters and setters and no checks on the values.
 */
package com.dratelor.xiaowei.cloudipcset;

/**
 * 被第三方手机监控的设备组成实体类
 */
public class ThirdAlarmDev {

	private int devGuid = 0; // 设备GUID
	private String devNickName = ""; // 设备别名
	private int devType = 0; // 设备类型
	private String devTypeName = ""; // 设备类型名称
	/**
	 * Stays 0, the unarmed state, until setDevSafeguardState is called.
	 */
	private int devSafeguardState = 0; // 设备是否被防护 0 为未布防，1为布防
	private String devBelongYst = ""; // 设备属于账号

	public int getDevGuid() {
		return devGuid;
	}

	public void setDevGuid(int devGuid) {
		this.devGuid = devGuid;
	}

	public String getDevNickName() {
		return devNickName;
	}

	public void setDevNickName(String devNickName) {
		this.devNickName = devNickName;
	}

	public int getDevType() {
		return devType;
	}

	public void setDevType(int devType) {
		this.devType = devType;
	}

	public String getDevTypeName() {
		return devTypeName;
	}

	public void setDevTypeName(String devTypeName) {
		this.devTypeName = devTypeName;
	}

	public int getDevSafeguardState() {
		return devSafeguardState;
	}

	public void setDevSafeguardState(int devSafeguardState) {
		this.devSafeguardState = devSafeguardState;
	}

	public String getDevBelongYst() {
		return devBelongYst;
	}

	public void setDevBelongYst(String devBelongYst) {
		this.devBelongYst = devBelongYst;
	}
}
