package com.dratelor.xiaowei.mydevice;

import com.dratelor.xiaowei.bean.JVDevice;
import com.dratelor.xiaowei.cloudipcset.ThirdAlarmDev;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One device of the account as the list and the players see it: the account record it was made
 * from (device), the connection data (number split into group letters and number, user, password,
 * ip, port), the details the server adds later (type, version, SD card, cloud storage, ...), the
 * share switches and the channels, each of which is one play window.
 * <p>
 * Family: devConnWay 1 is a stream-media ("all turn", S1) device, 3 an OCT (C2) device, 0 a cloud
 * (C1) device. A number starting with C is a cat-eye, one starting with M a doorbell, one starting
 * with R a ZiYan gateway. deviceType "gateWay", "lock" and "nw" mark gateway, lock and fresh-air
 * devices.
 */
public class Device implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The account record this device was built from. */
	public JVDevice device;

	private String fullNo = "";
	private String groupId = "";
	private int no;
	private String nickName = "";
	private String user = "";
	private String pwd = "";
	private String ip = "";
	private int port;
	private boolean online;
	private int permission;
	private int devConnWay;
	private String deviceAddTime = "";
	private boolean isLocal;
	private String deviceType = "";
	private String version = "";
	private boolean sdCard;
	private int sdCardState;
	private int cloudStorage;
	private int cloudEnabled;
	private int catBattery;
	private int devNetVersion;
	private String devNetVersionName = "";
	private int isCh;
	private int isFish;
	private int unReadAlarm;
	private int timePoint;
	private int alarmSwitch;
	private int playBackSwitch;
	private int streamChangeSwitch;
	private String doorbellExtra = "";
	private ArrayList<ThirdAlarmDev> thirdDevList = new ArrayList<ThirdAlarmDev>();
	private int type;
	private boolean jfh;
	private boolean is05;
	private int ytSpeed;
	private int subStreamNum;
	private boolean support3DLocate;
	private boolean supportAlarmSound;
	private boolean supportRecordIndex;
	private boolean sharingDev;
	private boolean deviceAlarmEnable;
	private boolean deviceAlarmGot;
	private boolean deviceAlarmGetting;
	private ArrayList<Channel> channelList = new ArrayList<Channel>();

	/**
	 * A device that is not in the account's list, e.g. the one an alarm comes from: channelCount
	 * channels whose play windows start at startIndex.
	 */
	public Device(String ip, int port, String groupId, int no, String user, String pwd, boolean online,
			int channelCount, int startIndex, String fullNo) {
		this.device = new JVDevice();
		this.ip = ip;
		this.port = port;
		this.groupId = groupId;
		this.no = no;
		this.user = user;
		this.pwd = pwd;
		this.online = online;
		this.fullNo = fullNo;
		this.nickName = fullNo;
		createChannels(channelCount, startIndex);
	}

	public Device(JVDevice jvDevice) {
		update(jvDevice);
		createChannels(1, 0);
	}

	/** Takes the number, name, credentials, permission and connection way of the account record. */
	public void update(JVDevice jvDevice) {
		this.device = jvDevice == null ? new JVDevice() : jvDevice;
		setFullNo(device.getGid());
		this.nickName = notNull(device.getNickname());
		this.user = notNull(device.getUsername());
		this.pwd = notNull(device.getPassword());
		this.permission = device.getPermission();
		this.devConnWay = device.getDevConnWay();
		this.deviceAddTime = notNull(device.getDeviceAddTime());
		this.isLocal = device.getIsLocal() == 1;
	}

	private static String notNull(String s) {
		return s == null ? "" : s;
	}

	private void createChannels(int count, int startIndex) {
		channelList = new ArrayList<Channel>();
		for (int i = 0; i < Math.max(1, count); i++) {
			Channel channel = new Channel();
			channel.setIndex(startIndex + i);
			channel.setChannel(i + 1);
			channel.setParent(this);
			channelList.add(channel);
		}
	}

	/** True when name differs from the current nickname (the only case worth sending). */
	public boolean checkNickNameChanged(String name) {
		return name != null && !name.equals(nickName);
	}

	// ---- family ----

	/** A stream-media ("all turn", S1) device. */
	public boolean isAllTurn() {
		return devConnWay == 1;
	}

	/** An OCT (C2) device. */
	public boolean isOctDevice() {
		return devConnWay == 3;
	}

	/** A cat-eye (peephole). */
	public boolean isCatDevice() {
		return fullNo.toUpperCase().startsWith("C");
	}

	/** A doorbell. */
	public boolean isMenLingDevice() {
		return fullNo.toUpperCase().startsWith("M");
	}

	public boolean isGw() {
		return "gateWay".equalsIgnoreCase(deviceType);
	}

	public boolean isZiyanGateWay() {
		return isGw() && fullNo.toUpperCase().startsWith("R");
	}

	public boolean isFeiBiGateWay() {
		return isGw() && !fullNo.toUpperCase().startsWith("R");
	}

	public boolean isNW() {
		return "nw".equalsIgnoreCase(deviceType);
	}

	// ---- number and connection ----

	public String getFullNo() {
		return fullNo;
	}

	/** Sets the full number and splits it into its leading letters (group) and its number. */
	public void setFullNo(String fullNo) {
		this.fullNo = notNull(fullNo);
		int i = 0;
		while (i < this.fullNo.length() && !Character.isDigit(this.fullNo.charAt(i))) {
			i++;
		}
		this.groupId = this.fullNo.substring(0, i);
		try {
			this.no = Integer.parseInt(this.fullNo.substring(i));
		} catch (NumberFormatException e) {
			this.no = 0;
		}
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public int getNo() {
		return no;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	/** 0 own device, 1 shared to this user. */
	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	public int getDevConnWay() {
		return devConnWay;
	}

	public void setDevConnWay(int devConnWay) {
		this.devConnWay = devConnWay;
	}

	public String getDeviceAddTime() {
		return deviceAddTime;
	}

	public void setDeviceAddTime(String deviceAddTime) {
		this.deviceAddTime = deviceAddTime;
	}

	/** Added over the device's own hotspot and kept on the phone only. */
	public boolean getIsLocal() {
		return isLocal;
	}

	// ---- details from the server ----

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = notNull(deviceType);
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = notNull(version);
	}

	public boolean hasSdCard() {
		return sdCard;
	}

	public void setSdCard(boolean sdCard) {
		this.sdCard = sdCard;
	}

	public int getSdCardState() {
		return sdCardState;
	}

	public void setSdCardState(Integer sdCardState) {
		this.sdCardState = sdCardState == null ? 0 : sdCardState;
	}

	/** Number of channels: the channel list is made that long (at least one). */
	public void setChannel(int count) {
		if (count > 0 && count != channelList.size()) {
			int startIndex = channelList.isEmpty() ? 0 : channelList.get(0).getIndex();
			createChannels(count, startIndex);
		}
	}

	public List<Channel> getChannelList() {
		return channelList;
	}

	public int getCloudStorage() {
		return cloudStorage;
	}

	public void setCloudStorage(int cloudStorage) {
		this.cloudStorage = cloudStorage;
	}

	public int getCloudEnabled() {
		return cloudEnabled;
	}

	public void setCloudEnabled(int cloudEnabled) {
		this.cloudEnabled = cloudEnabled;
	}

	public int getCatBattery() {
		return catBattery;
	}

	public void setCatBattery(int catBattery) {
		this.catBattery = catBattery;
	}

	public int getDevNetVersion() {
		return devNetVersion;
	}

	public void setDevNetVersion(int devNetVersion) {
		this.devNetVersion = devNetVersion;
	}

	public String getDevNetVersionName() {
		return devNetVersionName;
	}

	public void setDevNetVersionName(String devNetVersionName) {
		this.devNetVersionName = notNull(devNetVersionName);
	}

	public int getIsCh() {
		return isCh;
	}

	public void setIsCh(int isCh) {
		this.isCh = isCh;
	}

	public int getIsFish() {
		return isFish;
	}

	public void setIsFish(int isFish) {
		this.isFish = isFish;
	}

	public int getUnReadAlarm() {
		return unReadAlarm;
	}

	public void setUnReadAlarm(int unReadAlarm) {
		this.unReadAlarm = unReadAlarm;
	}

	/** 1: the device supports timeline playback. */
	public int getTimePoint() {
		return timePoint;
	}

	public void setTimePoint(Integer timePoint) {
		this.timePoint = timePoint == null ? 0 : timePoint;
	}

	public String getDoorbellExtra() {
		return doorbellExtra;
	}

	public void setDoorbellExtra(String doorbellExtra) {
		this.doorbellExtra = notNull(doorbellExtra);
	}

	// ---- what a shared device's user may do ----

	public int getAlarmSwitch() {
		return alarmSwitch;
	}

	public void setAlarmSwitch(int alarmSwitch) {
		this.alarmSwitch = alarmSwitch;
	}

	public int getPlayBackSwitch() {
		return playBackSwitch;
	}

	public void setPlayBackSwitch(int playBackSwitch) {
		this.playBackSwitch = playBackSwitch;
	}

	public int getStreamChangeSwitch() {
		return streamChangeSwitch;
	}

	public void setStreamChangeSwitch(int streamChangeSwitch) {
		this.streamChangeSwitch = streamChangeSwitch;
	}

	public boolean isSharingDev() {
		return sharingDev;
	}

	public void setSharingDev(boolean sharingDev) {
		this.sharingDev = sharingDev;
	}

	// ---- learned from the device while connected ----

	public ArrayList<ThirdAlarmDev> getThirdDevList() {
		return thirdDevList;
	}

	public void setThirdDevList(ArrayList<ThirdAlarmDev> thirdDevList) {
		this.thirdDevList = thirdDevList;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isJFH() {
		return jfh;
	}

	public void setJFH(boolean jfh) {
		this.jfh = jfh;
	}

	public boolean is05() {
		return is05;
	}

	public void set05(boolean is05) {
		this.is05 = is05;
	}

	public int getYtSpeed() {
		return ytSpeed;
	}

	public void setYtSpeed(int ytSpeed) {
		this.ytSpeed = ytSpeed;
	}

	public int getSubStreamNum() {
		return subStreamNum;
	}

	public void setSubStreamNum(int subStreamNum) {
		this.subStreamNum = subStreamNum;
	}

	public boolean isSupport3DLocate() {
		return support3DLocate;
	}

	public void setSupport3DLocate(boolean support3DLocate) {
		this.support3DLocate = support3DLocate;
	}

	public boolean isSupportAlarmSound() {
		return supportAlarmSound;
	}

	public void setSupportAlarmSound(boolean supportAlarmSound) {
		this.supportAlarmSound = supportAlarmSound;
	}

	public boolean isSupportRecordIndex() {
		return supportRecordIndex;
	}

	public void setSupportRecordIndex(boolean supportRecordIndex) {
		this.supportRecordIndex = supportRecordIndex;
	}

	// ---- alarm switch shown in the list's menu ----

	public boolean isDeviceAlarmEnable() {
		return deviceAlarmEnable;
	}

	public void setDeviceAlarmEnable(boolean deviceAlarmEnable) {
		this.deviceAlarmEnable = deviceAlarmEnable;
	}

	public boolean isDeviceAlarmGot() {
		return deviceAlarmGot;
	}

	public void setDeviceAlarmGot(boolean deviceAlarmGot) {
		this.deviceAlarmGot = deviceAlarmGot;
	}

	public boolean isDeviceAlarmGetting() {
		return deviceAlarmGetting;
	}

	public void setDeviceAlarmGetting(boolean deviceAlarmGetting) {
		this.deviceAlarmGetting = deviceAlarmGetting;
	}

	@Override
	public String toString() {
		return "Device [fullNo=" + fullNo + ", nickName=" + nickName + ", ip=" + ip + ", port=" + port
				+ ", online=" + online + ", connWay=" + devConnWay + ", type=" + deviceType + ", channels="
				+ channelList.size() + "]";
	}
}
