package com.dratelor.acct;

/**
 * Element of JAC_PUSH_GetAlarmList; its guid is the kind of value JAC_PUSH_DelAlarm takes.
 */
public class PushAlarmInfo {
	/** 报警唯一标识 */
	public String guid;
	
	/** 通道号 */
	public int channel;
	
	/** 设备guid */
	public String devGuid;
	
	/** 类型 */
	public int type;
	
	/** 报警信息 */
	public int error;
	
	/** 图片名称 */
	public String picName;
	
	/** 视频名称 */
	public String videoName;

	/** 报警时间 */
	public String timeStr;

	/** 预览方式 */
	public int solution;

	/** 设备名称 */
	public String devName;

	/** 时间戳 */
	public int timestamp;
}
