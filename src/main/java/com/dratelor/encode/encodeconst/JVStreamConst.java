/*
 * Holds the shared numeric and string codes used to build and read device command messages for the
 * JVS stream format; it has no methods and no state. It holds four kinds of value. Int component
 * codes pick a feature area. Byte packet-type codes pick an action within that area. Key names
 * read values out of replies. Format strings, passed to String.format, build the "key=value;" text
 * and JSON request bodies that are sent. The same byte recurs across groups (0x01 means get-param,
 * start chat and storage refresh), so a packet type is only meaningful together with its component
 * code. All fields are compile-time constants, so Java copies their values into the calling
 * classes, and those classes must be recompiled after any value changes.
 */
package com.dratelor.encode.encodeconst;

/**
 * 对JVS流媒体格式中的流标志、类型等进行封装
 */
public class JVStreamConst {

	/**-----------------------------------------------
	 * 										数据类型与组件类型定义
	 * -----------------------------------------------*/
	
	//数据类型：I帧
	public static final int JVN_DATA_I = 0x01;
	//数据类型：B帧
	public static final int JVN_DATA_B = 0x02;
	//数据类型：P帧
	public static final int JVN_DATA_P = 0x03;
	//数据类型：O帧
	public static final int JVN_DATA_O = 0x08;
	//组件类型 ：自定义数据
	public static final int NCMD_SRC_DATA_CUSTOM = 1;
	//组件类型：全部参数相关
	public static final int NCMD_SRC_PARAM_ALL = 2;
	//组件类型：时间相关
	public static final int NCMD_SRC_TIME = 3;
	//组件类型：聊天相关
	public static final int NCMD_SRC_CHAT = 4;
	//组件类型：固件升级相关
	public static final int NCMD_SRC_FIRMUP = 5;
	//组件类型：存储相关
	public static final int NCMD_SRC_STORAGE = 6;
	//组件类型：显示相关
	public static final int NCMD_SRC_DISPLAY = 7;
	//组件类型：智能设置相关
	public static final int NCMD_SRC_INTELLIGENCE = 8;
	//组件类型：关于设备相关
	public static final int NCMD_SRC_ABOUTEYE = 9;
	//组件类型：远程回放相关
	public static final int NCMD_SRC_REMOTE_PLAY = 16;
	//组件类型：远程下载相关
	public static final int NCMD_SRC_REMOTE_DOWNLOAD = 17;
	//组件类型：远程检索相关
	public static final int NCMD_SRC_REMOTE_CHECK = 18;
	//组件类型：远程接收命令相关
	public static final int NCMD_SRC_REMOTE_CMD = 19;
	//组件类型：网络相关
	public static final int NCMD_SRC_NETWORK = 20;
	//组件类型：远程账号相关
	public static final int NCMD_SRC_REMOTE_ACCOUNT = 21;
	//组件类型：ptz相关
	public static final int NCMD_SRC_PTZ = 22;
	
	//自动升级
	public static final byte NPACKETTYPE_SRC_EX_AUTO_UPDATE = 0x07;
	
	//连接类型：ARG2 (CMD_ConnectType)
	public static final int ARG2_CCONNECTTYPE_CONNOK = 1;
	/**
	 * These connection result codes are not consecutive: success is 1, and the failure codes run
	 * from 6 and then from 9 to 15, leaving gaps at 2–5 and 7–8.
	 */
	public static final int ARG2_CCONNECTTYPE_DISCONNE = 6;
	public static final int ARG2_CCONNECTTYPE_NET_TIMEOUT = 9;
	public static final int ARG2_CCONNECTTYPE_PWDERR = 10;
	public static final int ARG2_CCONNECTTYPE_UNKONW_CONNECT = 11;
	public static final int ARG2_CCONNECTTYPE_NO_ONLINE = 12;
	public static final int ARG2_CCONNECTTYPE_OFFLINE = 13;
	public static final int ARG2_CCONNECTTYPE_WAKEUP_DEVICE_TIMEOUT = 14;
	public static final int ARG2_CCONNECTTYPE_DEVICE_REJECT_CONNECT = 15;
	
	//数据类型
	public static final int ARG2_DT_FILE_HEAD = 6;
	/**
	 * Head, data and tail are 6, 7 and 8 in that order, so a file transfer is seen as one head,
	 * then data chunks, then one tail.
	 */
	public static final int ARG2_DT_FILE_DATA = 7;
	public static final int ARG2_DT_FILE_TAIL = 8; 

	//连接方式
	public static final int CONNECT_BY_SOV = 2;

	//操作类型：设置
	public static final byte NPACKETTYPE_SRC_EX_SETPARAM = 0x02;
	//操作类型：获取
	public static final byte NPACKETTYPE_SRC_EX_GETPARAM = 0x01;
	
	
	//操作类型：请求回放
	public static final byte NPACKETTYPE_SRC_EX_RP_REQ_PLAY = 0x01;
	//操作类型：暂停
	public static final byte NPACKETTYPE_SRC_EX_RP_CMD_PLAYPAUSE = 0x07;
	//操作类型：继续
	public static final byte NPACKETTYPE_SRC_EX_RP_CMD_PLAYGOON = 0x08;
	//操作类型：停止
	public static final byte NPACKETTYPE_SRC_EX_RP_CMD_PLAYSTOP = 0x06;
	//操作类型：查询时间点存在
	public static final byte NPACKETTYPE_SRC_EX_CHECK_TIMEPOINT = 0x10;
	//回放跳转
	public static final byte NPACKETTYPE_SRC_EX_RP_CMD_PLAYSEEK = 0x09;
	//回放定速
	public static final byte NPACKETTYPE_SRC_EX_RP_CMD_SET_SPEED = 0x012;
	//秒开查询
	public static final byte NPACKETTYPE_SRC_EX_CHECK_PRECISE_VIDEO = 0x0a;
	//EX_Base--nPacketType
	public static final byte NPACKETTYPE_SRC_EX_CHECK_VIDEO = 0x01;
	/**
	 * Pairs with CHECK_VIDEO (0x01): it is the second search kind under the same packet-type
	 * field.
	 */
	public static final byte NPACKETTYPE_SRC_EX_CHECK_PCITURE = 0x02;


	/**-----------------------------------------------
	 *  						透传相关
	 * -----------------------------------------------*/
	//透传
	public static final int SRC_COMTRANS = 23;
	
	/**
	 * The pass-through sub-commands are set 1, get 2, open 3 and send 4, so their numeric order is
	 * not the order they are declared in.
	 */
	public static final int SRC_EX_COMTRANS_OPEN = 0x03;
	
	public static final int SRC_EX_COMTRANS_GET = 0x02;
	
	public static final int SRC_EX_COMTRANS_SEND = 0x04;
	
	public static final int SRC_EX_COMTRANS_SET = 0x01;
	
	// GPIN相关的消息
	public static final byte SRC_GPIN = 23;
	/**
	 * These GPIN sub-commands are bytes 1–4 under SRC_GPIN, which has the same value, 23, as
	 * SRC_COMTRANS above. A code of 23 alone does not tell the two groups apart.
	 */
	public static final byte SRC_GPIN_ADD = 0x01;
	public static final byte SRC_GPIN_SET = 0x02;
	public static final byte SRC_GPIN_SELECT = 0x03;
	public static final byte SRC_GPIN_DEL = 0x04;
	
	// 系统相关的消息
	public static final int SRC_ABOUTEYE = 9;

	// 关于设备：操作类型
	public static final byte NPACKETTYPE_SRC_EX_ABOUT_REFRESH = 0x01;
	public static final byte NPACKETTYPE_SRC_EX_ABOUT_REBOOT = 0x02;
	public static final byte NPACKETTYPE_SRC_EX_ABOUT_FORMAT = 0x03;
	public static final byte NPACKETTYPE_SRC_EX_ABOUT_SHUTDOWN = 0x04;

	// 对讲相关的消息
	public static final int SRC_CHAT = 4;
	/**
	 * Same value, 7, as NCMD_SRC_DISPLAY, even though it is declared among the chat constants.
	 */
	public static final int SRC_DISPLAY = 7;
	/**
	 * In this group the upload codes reuse the chat values: 0x01 is both start chat and upload
	 * start, 0x02 both stop chat and upload cancel. Which one applies depends on the surrounding
	 * message.
	 */
	public static final byte SRC_EX_START_CHAT = 0x01;
	public static final byte SRC_EX_UPLOAD_DATA = 0x04;//传数据
	public static final byte SRC_EX_UPLOAD_CANCEL = 0x02;
	public static final byte SRC_EX_UPLOAD_START = 0x01;
	public static final byte SRC_EX_UPLOAD_OK = 0x03;
	/**
	 * These stream upload codes shift the meaning of the values by one against the plain upload
	 * codes above. Here 0x02 means start and 0x03 means cancel, while above 0x02 means cancel and
	 * 0x03 means OK.
	 */
	public static final byte SRC_EX_UPLOAD_START_STREAM = 0x02;
	public static final byte SRC_EX_UPLOAD_CANCEL_STREAM = 0x03;
	public static final byte SRC_EX_UPLOAD_PROGRESS = 0x04;

	/**
	 * Duplicates the 0x02 of SRC_EX_UPLOAD_CANCEL; both names can stand for the same byte.
	 */
	public static final byte SRC_EX_STOP_CHAT = 0x02;

	// 对讲：操作类型
	public static final byte NPACKETTYPE_SRC_EX_START_CHAT = 0x01;
	/**
	 * Mirrors the SRC_EX_* chat and stream upload values under NPACKETTYPE_ names. Each pair holds
	 * the same number, so either name matches the same incoming byte.
	 */
	public static final byte NPACKETTYPE_SRC_EX_STOP_CHAT = 0x02;
	public static final byte NPACKETTYPE_SRC_EX_UPLOAD_START_STREAM = 0x02;
	public static final byte NPACKETTYPE_SRC_EX_UPLOAD_CANCEL_STREAM = 0x03;
	public static final byte NPACKETTYPE_SRC_EX_UPLOAD_PROGRESS = 0x04;

	// 固件升级相关的消息
	public static final byte SRC_EX_FIRMUP_OK = 0x05;
	
	/**
	 * START and STEP (below) are both 0x06, so Java will not accept both as case labels in the
	 * same switch.
	 */
	public static final byte SRC_EX_FIRMUP_START = 0x06;
	
	public static final byte SRC_EX_FIRMUP_STEP = 0x06;
	
	/**
	 * Request 0x01, return 0x08 and update-info request 0x11 (17 in decimal) finish the firmware
	 * sub-command set with OK 0x05 and start/step 0x06.
	 */
	public static final byte SRC_EX_FIRMUP_REQ = 0x01;
	
	public static final byte SRC_EX_FIRMUP_RET = 0x08;
	
	public static final byte SRC_EX_FIRMUP_UPDINFO_REQ = 0x11;
	
	/**
	 * Equals NCMD_SRC_FIRMUP (5); either constant selects the firmware component.
	 */
	public static final int SRC_FIRMUP = 5;
	
	/**
	 * A Java byte is signed (−128..127), so 0xA1 (161) does not fit without a cast. 161 − 256 =
	 * −95 gives the same eight bits.
	 */
	public static final byte SRC_EX_FIRMUP_RESTORE = -95; //(byte of 0xA1)

	// 固件升级：操作类型
	public static final byte NPACKETTYPE_SRC_EX_FIRMUP_REQ = 0x01;
	/**
	 * These hold the same values as the SRC_EX_FIRMUP_* request, OK and start codes above.
	 */
	public static final byte NPACKETTYPE_SRC_EX_FIRMUP_OK = 0x05;
	public static final byte NPACKETTYPE_SRC_EX_FIRMUP_START = 0x06;

	//一键诊断
	public static final byte SRC_EX_MT_ONEKEY_DIAG = 0x30;
	
	// 智能设置相关的消息
	public static final int SRC_INTELLIGENCE = 8;
	// 网络相关的消息
	public static final int SRC_NETWORK = 20;
	/**
	 * Declared among the network constants but named for firmware. −96 is the signed byte for 0xA0
	 * (160 − 256).
	 */
	public static final byte SRC_EX_FIRMUP_REBOOT = -96;//重启(byte of 0xA0)
	// 参数相关的消息
	public static final int SRC_PARAM_ALL = 2;

	// 存储相关的消息
	public static final int SRC_STORAGE = 6;

	/**
	 * The values jump from 0x08 to 0x10. In decimal they are 6, 7, 8, then 16, 17, 18, not one
	 * continuous run.
	 */
	public static final byte SRC_EX_STORAGE_FORMAT = 0x06;
	public static final byte SRC_EX_STORAGE_SWITCH = 0x07;
	public static final byte SRC_EX_STORAGE_GETRECMODE = 0x08;
	public static final byte SRC_EX_STORAGE_RESOLUTION = 0x10;
	public static final byte SRC_EX_STORAGE_RECORDTIME = 0x11;
	public static final byte SRC_EX_STORAGE_AUTOSWITCH = 0x12;

	// 存储：操作类型
	public static final byte NPACKETTYPE_SRC_EX_STORAGE_REFRESH = 0x01;
	/**
	 * The storage packet types run 1 through 7, a separate numbering from the SRC_EX_STORAGE_*
	 * codes above; 0x06 here means record mode, not format.
	 */
	public static final byte NPACKETTYPE_SRC_EX_STORAGE_RESOLUTION_STREAM = 0x02;
	public static final byte NPACKETTYPE_SRC_EX_STORAGE_RECORDTIME_STREAM = 0x03;
	public static final byte NPACKETTYPE_SRC_EX_STORAGE_AUTOSWITCH_STREAM = 0x04;
	public static final byte NPACKETTYPE_SRC_EX_STORAGE_CMD_FORMAT = 0x05;
	public static final byte NPACKETTYPE_SRC_EX_STORAGE_RECORDMODE = 0x06;
	public static final byte NPACKETTYPE_SRC_EX_STORAGE_RECORDMODE_CHFRAME_TIME = 0x07;

	// 时间相关的消息
	public static final int SRC_TIME = 3;

	// 时间：操作类型
	public static final byte NPACKETTYPE_SRC_EX_GETSYSTIME = 0x01;
	/**
	 * The time actions are get 1, set 2, zone 3, format 4 and SNTP 5, each read under SRC_TIME
	 * (3).
	 */
	public static final byte NPACKETTYPE_SRC_EX_SETSYSTIME = 0x02;
	public static final byte NPACKETTYPE_SRC_EX_SETTIME_ZONE = 0x03;
	public static final byte NPACKETTYPE_SRC_EX_SETTIME_FORMAT = 0x04;
	public static final byte NPACKETTYPE_SRC_EX_SETTIME_SNTP = 0x05;

	/**
	 * Same value, 1, as NCMD_SRC_DATA_CUSTOM.
	 */
	public static final int SRC_DATA_CUSTOM = 1;

	// 自定义数据：操作类型
	public static final byte NPACKETTYPE_SRC_EX_CMD_RESOLUTION = 0x01;
	/**
	 * The custom-data queries run consecutively from 0x01 to 0x0a (1 to 10), each a distinct
	 * action under SRC_DATA_CUSTOM.
	 */
	public static final byte NPACKETTYPE_SRC_EX_CMD_MANUAL_ALARM_START = 0x02;
	public static final byte NPACKETTYPE_SRC_EX_CMD_MANUAL_ALARM_STOP = 0x03;
	public static final byte NPACKETTYPE_SRC_EX_CMD_GET_IP = 0x04;
	public static final byte NPACKETTYPE_SRC_EX_CMD_GET_STORAGE = 0x05;
	public static final byte NPACKETTYPE_SRC_EX_CMD_GET_BATTERY = 0x06;
	public static final byte NPACKETTYPE_SRC_EX_CMD_GET_NET_QUALITY = 0x07;
	public static final byte NPACKETTYPE_SRC_EX_CMD_GET_GATEWAY = 0x08;
	public static final byte NPACKETTYPE_SRC_EX_CMD_GET_CLOUD_REC_RESOLUTION = 0x09;
	public static final byte NPACKETTYPE_SRC_EX_CMD_QUICK_REPLY = 0x0a;

	// 远程相关的消息
	public static final int SRC_REMOTE_PLAY = 16;
	
	/**
	 * These remote codes equal their NCMD_SRC_REMOTE_* twins: 17, 18, 19 and 21. The value 20
	 * between them belongs to the network component.
	 */
	public static final int SRC_REMOTE_DOWNLOAD = 17;
	
	public static final int SRC_REMOTE_CHECK = 18;
	
	public static final int SRC_REMOTE_CMD = 19;
	
	public static final int SRC_REMOTE_ACCOUNT = 21;

	//
	public static final int SRC_PTZ = 22;

	// 云台：操作类型
	public static final byte NPACKETTYPE_SRC_PTZ_UP = 0x01;
	/**
	 * Directions are 1–4, stop is 5, and 0x0f (15) is refresh. Values 11–14 are not used in this
	 * group.
	 */
	public static final byte NPACKETTYPE_SRC_PTZ_DOWN = 0x02;
	public static final byte NPACKETTYPE_SRC_PTZ_LEFT = 0x03;
	public static final byte NPACKETTYPE_SRC_PTZ_RIGHT = 0x04;
	public static final byte NPACKETTYPE_SRC_PTZ_STOP = 0x05;
	public static final byte NPACKETTYPE_SRC_PTZ_3D = 0x06;
	public static final byte NPACKETTYPE_SRC_PTZ_MOVETRACE_EN = 0x07;
	public static final byte NPACKETTYPE_SRC_PTZ_MOVETRACE_SET_SENS = 0x08;
	public static final byte NPACKETTYPE_SRC_PTZ_MOVETRACE_SET_TRACKTIME = 0x09;
	public static final byte NPACKETTYPE_SRC_PTZ_MOVETRACE_SET_RECORD = 0x0a;
	public static final byte NPACKETTYPE_SRC_PTZ_REFRESH = 0x0f;
	
	/** 调试相关的消息 */
	public static final int SRC_DEBUG = 255;
	
	// 调试相关
	public static final byte SRC_EX_DEBUG_TELNET_ON = 0x01;
	/**
	 * Telnet on 0x01 and off 0x02 are read under SRC_DEBUG (255).
	 */
	public static final byte SRC_EX_DEBUG_TELNET_OFF = 0x02;
	
	// 公共
	public final static String STR_DATA = "data";	// 数据
	
	/**
	 * Key names for the common fields of a reply. Their spelling and case must match the keys
	 * exactly, because a lookup by "ncmd" would not find "nCmd".
	 */
	public final static String STR_NCMD = "nCmd";	// type
	
	public final static String STR_RESULT = "result";	// result
	
	public final static String STR_PARAM = "nParam";	//nParam
	
	public final static String STR_NPACKETTYPE = "nPacketType";
	
	public final static String STR_VERSION = "Version";
	
	public final static String STR_CUSTOMERSERVICE = "CustomerService";
	
	public final static String STR_WEBSITE = "WebSite";
	
	public final static String STR_PRODUCT_TYPE = "ProductType";
	
	/**
	 * Only 0 and 1 are named. A result of any other value matches neither constant.
	 */
	public final static int RESULT_FAILED = 0; // 失败
	public final static int RESULT_SUCCESS = 1; // 成功

	// AP配置相关
	public final static String SOV_AP_HEAD = "IPC-V-";
	/**
	 * AP configuration is packet type 0x03, read together with the network component code (20).
	 */
	public final static byte NPACKETTYPE_SRC_EX_NETWORK_AP_CONFIG = 0x03;
	public final static String STR_REASON = "reason";

	// 远程账号相关
	public final static byte NPACKETTYPE_SRC_EX_REMOTE_REFRESH = 0x01;

	/**
	 * Remote account actions are refresh 1, add 2, delete 3 and modify 4.
	 */
	public final static byte NPACKETTYPE_SRC_EX_REMOTE_ADD = 0x02;

	public final static byte NPACKETTYPE_SRC_EX_REMOTE_DEL = 0x03;

	public final static byte NPACKETTYPE_SRC_EX_REMOTE_MODIFY = 0x04;

	// 回放
	/** 查询回放文件 */
	public static final byte NPACKETTYPE_SRC_EX_RP_CHECK_FILE = 0x02;

	/**
	 * These playback commands sit between CHECK_FILE (0x02) and STOP (0x06), filling 0x03–0x05 in
	 * the same packet-type space.
	 */
	public static final byte NPACKETTYPE_SRC_EX_RP_CMD_PLAYUP = 0x03;

	public static final byte NPACKETTYPE_SRC_EX_RP_CMD_PLAYDOWN = 0x04;

	public static final byte NPACKETTYPE_SRC_EX_RP_CMD_PLAYDEF = 0x05;
	
	/**
	 * 设置时间戳回放
	 */
	public static final byte NPACKETTYPE_SRC_EX_RP_TIMEPLAY_SEEK = 0x11;

	/** 远程下载命令字：请求下载 */
	public static final byte NPACKETTYPE_SRC_EX_RD_REQ_DOWNLOAD = 0x01;
	
	/** 远程下载命令字：download--暂停 pause */
	public static final byte NPACKETTYPE_SRC_EX_RD_CMD_LOADPAUSE = 0x03;
	
	/** 远程下载命令字：download--停止 stop */
	public static final byte NPACKETTYPE_SRC_EX_RD_CMD_LOADSTOP = 0x04;
	
	/** 远程下载命令字：download--继续 goon */
	public static final byte NPACKETTYPE_SRC_EX_RD_CMD_LOADGOON = 0x02;
	
	/** 远程下载命令字：download--取消上次断点 resume */
	public static final byte NPACKETTYPE_SRC_EX_RD_CMD_UPLOADBREAK = 0x05;

	// 时区
	public static final String STR_TIME_ZONE = "timezone";
	/**
	 * Has no trailing semicolon, unlike most formats here. For example
	 * String.format(FORMAT_TIME_ZONE, -5) gives "timezone=-5", so a separator is needed before
	 * another pair is appended.
	 */
	public static final String FORMAT_TIME_ZONE = "timezone=%d";
	
	
	// 时区（流媒体）
	public static final String STR_TIME_ZONE_STREAM = "nTimeZone";
	/**
	 * Same shape as FORMAT_TIME_ZONE but uses the key nTimeZone, so the stream path and the plain
	 * path write different keys.
	 */
	public static final String FORMAT_TIME_ZONE_STREAM = "nTimeZone=%d";

	// strTimeFormatter
	public static final String STR_TIME_FORMATTER = "timeFormat";
	/**
	 * %d needs an integer argument; String.format throws IllegalFormatConversionException if it is
	 * given a String.
	 */
	public static final String FORMAT_TIME_FORMAT = "timeFormat=%d";

	// 时间格式
	public static final String TAG_NTIMEFORMAT = "nTimeFormat";
	/**
	 * nTimeFormat has no trailing semicolon, while bSntp has one: String.format(FORMAT_BSNTP, 1)
	 * gives "bSntp=1;".
	 */
	public static final String FORMATTER_NTIMEFORMAT = "nTimeFormat=%d";
	public static final String STR_BSNTP = "bSntp";
	public static final String FORMAT_BSNTP = "bSntp=%d;";

	//获取当前设备日期
	public static final String FORMATTER_REMOTE_TIMESTAMP_FILE_DATE = "{\"method\":\"remoteRecordDate\",\"year\":%d,\"month\":%d}";
	/**
	 * Names the key that each JSON formatter in this group fills with the request name.
	 */
	public static final String STR_METHOD = "method";
	//按日期搜索录像文件信息
	public static final String FORMATTER_REMOTE_TIMESTAMP_CHECK_DATE = "{\"method\": \"remoteSearchRecord\", \"year\" : %d,\"month\" : %d,  \"day\" : %d,\"type\" : 0}";
	//按时间点播放录像
	public static final String FORMATTER_REMOTE_TIMESTAMP_PLAY_AT_TIME = "{\"method\":\"remotePlay\",\"chn\":%d,\"year\":%d,\"month\":%d,\"day\":%d,\"hour\":%d,\"minute\":%d,\"second\":%d}";
	//拖动进度条到指定时间点
	public static final String FORMATTER_REMOTE_TIMESTAMP_SEEK_TO_TIME = "{\"method\":\"remoteSeek\",\"year\":%d,\"month\":%d,\"day\":%d,\"hour\":%d,\"minute\":%d,\"second\":%d}";
	

	// 开机指引
	public final static String STR_BSTARTGUIDE = "bStartGuide";
	/**
	 * Like the other "%d;" formats here, the result ends in ';', so results can be joined
	 * directly, e.g. "bStartGuide=1;" followed by "nLanguage=0;".
	 */
	public final static String FORMAT_BSTARTGUIDE = "bStartGuide=%d;";

	// 中英文切换
	public final static String STR_LANGUAGE = "nLanguage";
	/**
	 * Takes one integer, e.g. 1 gives "nLanguage=1;".
	 */
	public final static String FORMAT_LANGUAGE = "nLanguage=%d;";

	// 定时休眠时间
	public static final String STR_NSUSPENDTIME = "nSuspendTime";
	/**
	 * Takes one integer, written as "nSuspendTime=<n>;".
	 */
	public static final String FORMAT_NSUSPENDTIME = "nSuspendTime=%d;";

	// strLcdShowTime
	public static final String STR_NLCDSHOWTIME = "nLCDShowTime";
	/**
	 * Takes one integer, written as "nLCDShowTime=<n>;".
	 */
	public static final String FORMAT_NLCDSHOWTIME = "nLCDShowTime=%d;";

	// strRingAndLCD
	public static final String STR_RINGANDLCD = "nRingAndLCD";
	/**
	 * Takes one integer, written as "nRingAndLCD=<n>;".
	 */
	public static final String FORMAT_RINGANDLCD = "nRingAndLCD=%d;";

	// bBellLight
	public static final String STR_BBELLLIGHT = "bBellLight";
	/**
	 * Takes one integer for the flag; 0 gives "bBellLight=0;".
	 */
	public static final String FORMAT_BBELLLIGHT = "bBellLight=%d;";

	// 显示：操作类型
	public static final byte NPACKETTYPE_SRC_EX_DISPLAY_BELLLIGHT = 0x02;
	/**
	 * The display actions skip 0x04, and in this block only 0x02, 0x03 and 0x05–0x0a are defined.
	 */
	public static final byte NPACKETTYPE_SRC_EX_DISPLAY_SUSPENDTIME = 0x03;
	public static final byte NPACKETTYPE_SRC_EX_DISPLAY_RINGANDLCD = 0x05;
	public static final byte NPACKETTYPE_SRC_EX_DISPLAY_LANGUAGE = 0x06;
	public static final byte NPACKETTYPE_SRC_EX_DISPLAY_WDR = 0x07;
	public static final byte NPACKETTYPE_SRC_EX_DISPLAY_BELL_RING = 0x08;
	public static final byte NPACKETTYPE_SRC_EX_DISPLAY_BELL_VOLUME = 0x09;
	public static final byte NPACKETTYPE_SRC_EX_DISPLAY_DAYNIGHT_MODE = 0x0a;

	//摄像头水平翻转 nEffectFlag
	public static final String STR_NEFFECT_FLAG = "nEffectFlag";
	/**
	 * Has no trailing semicolon, e.g. 2 gives "nEffectFlag=2".
	 */
	public static final String FORMAT_NEFFECT_FLAG = "nEffectFlag=%d";
	//画面状态：正常、镜像、翻转
	public static final int INT_SCREEN_NORMAL = 0;
	/**
	 * The screen states are 0, 2 and 4, not consecutive, so code must compare against these
	 * constants and not assume a 0..2 range.
	 */
	public static final int INT_SCREEN_MIRROR = 2;
	public static final int INT_SCREEN_OVERTURN = 4;
	//摄像头宽动态  bEnableWdr
	public static final String STR_WDR = "bEnableWdr";
	/**
	 * Takes 0 or 1 for the flag, giving e.g. "bEnableWdr=1;".
	 */
	public static final String FORMAT_WDR = "bEnableWdr=%d;";

	/**
	 * Key and format for the cover alarm flag, written as "bCoverEn=<n>;".
	 */
	final public static String STR_BCOVERALARMENABLE = "bCoverEn";
	final public static String FORMAT_BCOVERALARMENABLE = "bCoverEn=%d;";

	//Camera Sensor播放模式(白天低照、彩色、夜视黑白、夜视彩色 )
	public static final String STR_NSCENEMODE = "nSceneMode";
	/**
	 * Takes the scene mode as an integer, written as "nSceneMode=<n>;".
	 */
	public static final String FORMAT_NSCENEMODE = "nSceneMode=%d;";

	// 录像时间
	public static final String STR_NRECORDTIME = "nRecordTime";
	/**
	 * Takes one integer, written as "nRecordTime=<n>;".
	 */
	public static final String FORMAT_NRECORDTIME = "nRecordTime=%d;";

	// strBAUTOSWITCH
	public static final String STR_BAUTOSWITCH = "bAutoSwitch";
	/**
	 * Takes one integer, written as "bAutoSwitch=<n>;".
	 */
	public static final String FORMAT_BAUTOSWITCH = "bAutoSwitch=%d;";

	// strRecordType
	public static final String STR_NRECORD_TYPE = "nRecordType";
	/**
	 * Has no trailing semicolon, unlike FORMAT_STORAGETYPE_FRAME below, which writes the same key.
	 */
	public static final String FORMAT_STORAGETYPE = "nRecordType=%d";

	// bRecChFrameEnable
	public static final String STR_BRECCHFRAMEENABLE = "bRecChFrameEnable";
	
	// chFrameSec
	public static final String STR_CHFRAMESEC = "chFrameSec";
	/**
	 * Takes two integers in order, record type then seconds: (1, 5) gives
	 * "nRecordType=1;chFrameSec=5;".
	 */
	public static final String FORMAT_STORAGETYPE_FRAME = "nRecordType=%d;chFrameSec=%d;";

	// strStorageResolution：存储分辨率
	public static final String STR_NSTORAGERESOLUTION = "nStorageResolution";
	/**
	 * Takes one integer, written as "nStorageResolution=<n>;".
	 */
	public static final String FORMAT_NSTORAGERESOLUTION = "nStorageResolution=%d;";

	// strNTotalSize：硬盘总可用空间，单位M
	public static final String STR_NTOTALSIZE = "nTotalSize";

	// strNUsedSize：已用空间，单位M
	public static final String STR_NUSEDSIZE = "nUsedSize";

	// strNStatus：报警录像状态
	public static final String STR_NSTATUS = "nStatus";

	// strMDSensitivity：运动侦测等级
	public static final String STR_NMDSENSITIVITY = "nMDSensitivity";
	/**
	 * Takes the sensitivity level as an integer, written as "nMDSensitivity=<n>;".
	 */
	public static final String FORMAT_NMDSENSITIVITY = "nMDSensitivity=%d;";

	// strBMDetect：移动侦测
	public static final String STR_BMDETECT = "bMDetect";
	/**
	 * Takes one integer, written as "bMDetect=<n>;".
	 */
	public static final String FORMAT_BMDETECT = "bMDetect=%d;";

	// strBPirEnable：人体红外
	public static final String STR_BPIRENABLE = "bPirEnable";
	/**
	 * Takes one integer, written as "bPirEnable=<n>;".
	 */
	public static final String FORMAT_BPIRENABLE = "bPirEnable=%d;";

	// strAlarmTime0SE ：操作定时，如 08:00:00-10:59:22;18:00:00-23:59:59
	public static final String STR_ALARM_ALARMTIME0SE = "alarmTime0SE";
	/**
	 * Uses %s with no trailing semicolon. Passing STR_ALARM_TIME_ALL_DAY gives
	 * "alarmTime0SE=00:00:00-23:59:59".
	 */
	public static final String FORMAT_ALARM_ALARMTIME0SE = "alarmTime0SE=%s";

	// strBGsensorEnable：gsensor
	public static final String STR_BGSENSORENABLE = "bGsensorEnable";
	/**
	 * Takes one integer, written as "bGsensorEnable=<n>;".
	 */
	public static final String FORMAT_BGSENSORENABLE = "bGsensorEnable=%d;";

	// strBAlarmType：报警类型
	public static final String STR_BALARMTYPE = "bAlarmType";
	/**
	 * Takes one integer, written as "bAlarmType=<n>;".
	 */
	public static final String FORMAT_BALARMTYPE = "bAlarmType=%d;";

	// strFriendAlarmEnable：友情提醒
	public static final String STR_BFRIENDALARMENABLE = "bFriendAlarmEnable";
	/**
	 * Takes one integer, written as "bFriendAlarmEnable=<n>;".
	 */
	public static final String FORMAT_BFRIENDALARMENABLE = "bFriendAlarmEnable=%d;";

	// PirTime
	public static final String STR_BPIRTIME = "PirTime";
	/**
	 * The key is "PirTime", with no b prefix, even though the constant is named STR_BPIRTIME.
	 */
	public static final String FORMAT_BPIRTIME = "PirTime=%d;";

	// 智能设置：操作类型
	public static final byte NPACKETTYPE_SRC_EX_INTELLIGENCE_REFRESH = 0x01;
	/**
	 * Several pairs in this block share a value: 0x08, 0x09 and 0x0a each appear twice. Only one
	 * name from each pair can be a case label in a given switch.
	 */
	public static final byte NPACKETTYPE_SRC_EX_INTELLIGENCE_ALARMTYPE = 0x02;
	public static final byte NPACKETTYPE_SRC_EX_INTELLIGENCE_PIR = 0x03;
	public static final byte NPACKETTYPE_SRC_EX_INTELLIGENCE_GSENSOR = 0x04;
	public static final byte NPACKETTYPE_SRC_EX_INTELLIGENCE_MDETECT_SWITCH = 0x05;
	public static final byte NPACKETTYPE_SRC_EX_INTELLIGENCE_MDETECT_SENS = 0x08;
	public static final byte NPACKETTYPE_SRC_EX_INTELLIGENCE_FRIEND_ALARM = 0x08;
	public static final byte NPACKETTYPE_SRC_EX_INTELLIGENCE_PIR_TIME = 0x09;
	public static final byte NPACKETTYPE_SRC_EX_INTELLIGENCE_ALARM_ENABLE = 0x09;
	public static final byte NPACKETTYPE_SRC_EX_INTELLIGENCE_ALARM_SOUND = 0x0a;
	public static final byte NPACKETTYPE_SRC_EX_INTELLIGENCE_COVER_ALARM = 0x0a;
	public static final byte NPACKETTYPE_SRC_EX_INTELLIGENCE_ALARM_TIME = 0x0b;
	public static final byte NPACKETTYPE_SRC_EX_INTELLIGENCE_EFFECT_FLAG = 0x0c;
	public static final byte NPACKETTYPE_SRC_EX_INTELLIGENCE_LDC = 0x0d;
	public static final byte NPACKETTYPE_SRC_EX_INTELLIGENCE_NIGHT_MODE = 0x0e;
	public static final byte NPACKETTYPE_SRC_EX_INTELLIGENCE_ALARM_LIGHT = 0x0f;
	/**
	 * After 0x0f the values continue at 0x12 (18), so 0x10 and 0x11 are not used in this group.
	 */
	public static final byte NPACKETTYPE_SRC_EX_INTELLIGENCE_FRIEND_ALARM_DOORBELL = 0x12;
	public static final byte NPACKETTYPE_SRC_EX_INTELLIGENCE_PIR_TIME_DOORBELL = 0x13;
	public static final byte NPACKETTYPE_SRC_EX_INTELLIGENCE_KNOCKDOOR = 0x14;
	public static final byte NPACKETTYPE_SRC_EX_INTELLIGENCE_SMD = 0x15;
	public static final byte NPACKETTYPE_SRC_EX_INTELLIGENCE_PIR_INTERVAL = 0x16;
	public static final byte NPACKETTYPE_SRC_EX_INTELLIGENCE_RECTIME = 0x17;
	public static final byte NPACKETTYPE_SRC_EX_INTELLIGENCE_DISMANTLE = 0x18;
	public static final byte NPACKETTYPE_SRC_EX_INTELLIGENCE_POWERSAVING = 0x19;
	
	
	/** sendFile命令成功 发送音视频 code*/
	public final static int CALL_SEND_WAV_END = 186;
	/** sendFile命令错误 发送音视频 code*/
	public final static int CALL_SEND_WAV_FILE_OPEN_FAIL = 187;


	// 混合平台
	public final static String STR_BSUPPORT_CLOUD = "bSupportXWCloud";
	/**
	 * Key names read from the stream capability data, matched exactly by spelling and case.
	 */
	public final static String STR_STREAM_CAT_MOBILEQUALITY = "nMobileQuality";
	public final static String STR_STREAM_CAT_CHATMODE = "nChatMode";
	public final static String STR_STREAM_BSUPPORTTHUMBNAIL = "bSupportThumbnail";

	/**
	 * Takes the quality level, e.g. 1 gives "nMobileQuality=1;".
	 */
	public final static String FORMAT_STREAM_CAT_CHANGE_STREAM = "nMobileQuality=%d;";

	/**
	 * Takes six integers: start year, month, day, then end year, month, day. Each date becomes
	 * yyyyMMdd with "000000" appended, so (1,2,3,1,2,4) gives
	 * "TimeRange=0001020300000000010204000000".
	 */
	public final static String FORMAT_STREAM_CAT_REMOTE_CHECK_DATE = "TimeRange=%04d%02d%02d000000%04d%02d%02d000000";

	/**
	 * Takes the path as %s and writes it as it stands, followed by ';'.
	 */
	public final static String FORMAT_STREAM_CAT_DOWNLOAD_PATH = "filePath=%s;";

	/**
	 * Zero-pads year to four digits and month and day to two: (1, 2, 3) gives "0001-02-03".
	 */
	public final static String FORMAT_DATE = "%04d-%02d-%02d";

	//设定反向拖动
	public static final String FORMAT_STREAM_CAT_SEEKPOS = "nSeekPos=%d;";

	/**
	 * Key names and formats for the move-tracking settings; each format takes one integer and ends
	 * in ';'.
	 */
	public final static String STR_SET_TRACK_SUPPORT = "bSupportMTrack";

	public final static String STR_SET_TRACK_ENABLE = "bMoveTrackEn";
	public final static String FORMAT_SET_MTRACK_STATE = "bMoveTrackEn=%d;";

	/**
	 * Takes one integer, written as "bMDEnable=<n>;".
	 */
	public final static String STR_SET_MDENABLE_STATE = "bMDEnable";
	public final static String FORMAT_SET_MDENABLE_STATE = "bMDEnable=%d;";

	/**
	 * Takes one integer, written as "mtrack_sens=<n>;".
	 */
	public final static String STR_SET_TRACK_SENS = "mtrack_sens";
	public final static String FORMAT_SET_TRACK_SENS = "mtrack_sens=%d;";

	/**
	 * Takes one integer, written as "mtrack_track_sec=<n>;".
	 */
	public final static String STR_SET_TRACK_SECONDS = "mtrack_track_sec";
	public final static String FORMAT_SET_TRACK_SECONDS = "mtrack_track_sec=%d;";
	
	/**
	 * Takes one integer, written as "mtrack_record_en=<n>;".
	 */
	public final static String STR_SET_TRACK_RECORD_ENABLE = "mtrack_record_en";
	public final static String FORMAT_SET_TRACK_RECORD_ENABLE = "mtrack_record_en=%d;";

	// 报警开关
	public final static String STR_SET_DEV_SAFE_STATE = "bAlarmEnable";
	/**
	 * Takes 0 or 1, giving "bAlarmEnable=0;" or "bAlarmEnable=1;".
	 */
	public final static String FORMAT_SET_DEV_SAFE_STATE = "bAlarmEnable=%d;";

	// 报警声音开关
	public final static String STR_SET_ALARM_SOUND = "bAlarmSound";
	/**
	 * Takes one integer, written as "bAlarmSound=<n>;".
	 */
	public final static String FORMAT_SET_ALARM_SOUND = "bAlarmSound=%d;";

	// 全天报警时间段
	public final static String STR_ALARM_TIME_ALL_DAY = "00:00:00-23:59:59";
	
	/**
	 * Key name for the battery value, matched exactly by spelling and case.
	 */
	public final static String STR_BATTERY_VAL = "nBatteryVal";
	
	/**
	 * Key name for PTZ support, written in lower case; lookups must use the same case.
	 */
	public final static String STR_PTZ_SUPPORT = "softptzsupport";
	
	/**
	 * The same key, PtzSpeed, is used for reading and, through FORMAT_PTZ_SPEED, for writing.
	 */
	public final static String STR_PTZ_SPEED = "PtzSpeed";
	
	/**
	 * Takes two strings in order, SSID then password, giving "wifi_ssid=<ssid>;wifi_pwd=<pwd>;".
	 */
	public final static String FORMAT_AP_WIFI_SET = "wifi_ssid=%s;wifi_pwd=%s;";
	
	/**
	 * Takes two strings in order, user name then password.
	 */
	public final static String FORMAT_REMOTE_USER_INFO = "user_name=%s;user_pwd=%s;";
	
	/**
	 * Has no trailing semicolon, unlike most setting formats here.
	 */
	public final static String FORMAT_PTZ_SPEED = "PtzSpeed=%d";
		
		
	/**-----------------------------------------------
	 * 										被叫相关的常量
	 * -----------------------------------------------*/
	//云叫云请求地址和请求APP_SERVER
	public static final int CALL_CATEYE_ADDRESS = 209;
	/**
	 * These call message codes run from 209 to 221 with gaps at 213, 215 and 216. They are a
	 * separate range from the small send-result codes 10–14 below.
	 */
	public static final int CALL_CATEYE_ONLINE = 210;
	public static final int WHAT_CALL_CATEYE_CONNECTED = 211;
	public static final int CALL_CATEYE_RECEIVED = 212;
	public static final int WHAT_CALL_CATEYE_SENDDATA = 214;
	public static final int WHAT_CALL_CATEYE_SEARCH_DEVICE = 217;
	public static final int CALL_CATEYE_PLAY = 218;
	public static final int CALL_CATEYE_PLAY_END = 219;
	public static final int CALL_DIRECT_SENDDATA = 220;
	public static final int CALL_CATEYE_CONFIG_WIFI_INAP = 221;

	//云叫回调tag
	//请求云叫服务器地址失败
	public static final int CALL_DIRECT_SENDDATA_ADDR_ERROR = 11;
	//发送设备端返回数据
	public static final int CALL_DIRECT_SENDDATA_SUCCESS = 10;
	//超时重发
	public static final int CALL_DIRECT_SENDDATA_RETRY = 12;
	//连接超时
	public static final int CALL_DIRECT_SENDDATA_CONNECT_TIMEOUT = 13;
	//请求超时
	public static final int CALL_DIRECT_SENDDATA_RESPONSE_TIMEOUT = 14;

	//更新码率
	public static final int WHAT_CALL_STAT_REPORT = 170;
	// 新图片出现
	public static final int WHAT_CALL_NEW_PICTURE = 169;

	/**
	 * These three codes (162, 166, 167) sit below WHAT_CALL_NEW_PICTURE (169) and
	 * WHAT_CALL_STAT_REPORT (170), in the same range as the sendFile codes 186 and 187.
	 */
	public static final int WHAT_CALL_DOWNLOAD = 166;

	public static final int WHAT_CALL_PLAY_DATA = 167;

	public static final int WHAT_CALL_NORMAL_DATA = 162;
	
}
