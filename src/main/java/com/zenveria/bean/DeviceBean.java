/*
 * Holds one device's identity, login credentials, type codes, switch flags, version and permission
 * as a read-only record: every field is set once by the constructor and exposed through getters,
 * with no setters or validation, so null strings and any int values are stored as given.
 */
package com.zenveria.bean;

public class DeviceBean {
	private String mGuid;
	private String mName;
	private String mUsername;
	private int mType;
	private int mCloudSwitch;
	private int mSubType;
	private int mAlarmSwitch;
	private String mVersion;
	private String mPassword;
	private int mPermission;
	
	/**
	 * Arguments are taken by position; type, cloudSwitch, subType and alarmSwitch are all ints, so
	 * swapping two of them still compiles.
	 */
	public DeviceBean(String guid, String name, String username, 
			int type,int cloudSwitch,int subType,int alarmSwitch,
			String version,String password,int permission) {
		this.mGuid = guid;
		this.mName = name;
		this.mUsername = username;
		this.mType = type;
		this.mCloudSwitch = cloudSwitch;
		this.mSubType = subType;
		this.mAlarmSwitch = alarmSwitch;
		this.mVersion = version;
		this.mPassword = password;
		this.mPermission = permission;
	}
	
	public int getPermission() {
		return mPermission;
	}
	
	public String getGuid() {
		return mGuid;
	}
	
	public String getName() {
		return mName;
	}
	
	public String getUsername() {
		return mUsername;
	}
	
	public int getType() {
		return mType;
	}
	
	public int getCloudSwitch() {
		return mCloudSwitch;
	}
	
	public int getSubType() {
		return mSubType;
	}
	
	public int getAlarmSwitch(){
		return mAlarmSwitch;
	}
	
	public String getVersion() {
		return mVersion;
	}
	
	public String getPassword() {
		return mPassword;
	}
}
