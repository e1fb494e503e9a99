/*
 * Defines the constants that ClientSDK calls take as arguments or return as codes: languages, log
 * levels, error codes, platforms, security-code routes and uses, selection bits and product names.
 * Plain choices are numbered in sequence. Selection masks use single bits that can be ORed
 * together.
 */
package com.dratelor.acct;

public class ConstValue {
	//语言常量定义
	public static final int JAC_LANGUAGE_ZHCN = 0;
	/**
	 * Each value is built from the one before it, so ZHCN, ENUS and ZHTW are 0, 1 and 2; inserting
	 * a constant into the chain shifts every later value.
	 */
	public static final int JAC_LANGUAGE_ENUS = JAC_LANGUAGE_ZHCN + 1;
	public static final int JAC_LANGUAGE_ZHTW = JAC_LANGUAGE_ENUS + 1;
	
	//日志级别
	public static final int JAC_LOGLEVEL_DEBUG = 0;
	/**
	 * The same chaining gives DEBUG 0 through NONE 5, with NONE last.
	 */
	public static final int JAC_LOGLEVEL_INFO = JAC_LOGLEVEL_DEBUG + 1;
	public static final int JAC_LOGLEVEL_NOTIFY = JAC_LOGLEVEL_INFO + 1;
	public static final int JAC_LOGLEVEL_WARN = JAC_LOGLEVEL_NOTIFY + 1;
	public static final int JAC_LOGLEVEL_ERROR = JAC_LOGLEVEL_WARN + 1;
	public static final int JAC_LOGLEVEL_NONE = JAC_LOGLEVEL_ERROR + 1;
	
	//出错码定义
	public static final int JAC_ERRCODE_NOERROR = 0;					//没有错误
	/**
	 * Zero means success; each failure code below is negative, running from -1 down to -21.
	 */
	public static final int JAC_ERRCODE_INVAILDPARAM = -1;				//参数错误
	public static final int JAC_ERRCODE_SERIALERROR = -2;				//序列化失败
	public static final int JAC_ERRCODE_PARSEFAILED = -3;				//反序列化失败
	public static final int JAC_ERRCODE_RPCRTFAILED = -4;				//RPC连接路由失败
	public static final int JAC_ERRCODE_DNSFAILED = -5;					//域名解析失败
	public static final int JAC_ERRCODE_CONNFAILED = -6;				//连接失败
	public static final int JAC_ERRCODE_SENDFAILED = -7;				//发送失败
	public static final int JAC_ERRCODE_RECVFAILED = -8;				//接收失败
	public static final int JAC_ERRCODE_MALLOCFAILED = -9;				//申请内存失败
	public static final int JAC_ERRCODE_UNLOGIN = -10;					//未登录
	public static final int JAC_ERRCODE_ENCRYPT = -11;					//加密失败
	public static final int JAC_JAC_ERRCODE_DECRYPT = -12;				//解密失败
	public static final int JAC_ERRCODE_JNIOPFAILED = -13;				//jni操作失败
	public static final int JAC_ERRCODE_OLDACCOUNT = -14;				//老账号
	public static final int JAC_ERRCODE_OPTIMEOUT = -15;				//操作超时
	public static final int JAC_ERRCODE_SECCODERRR = -16;				//验证码错误
	public static final int JAC_ERRCODE_USERNOTEXIST = -17;				//用户不存在
	public static final int JAC_ERRCODE_PWDERROR = -18;					//密码错误
	public static final int JAC_ERRCODE_NOBOUNDPHONE = -19;				//未绑定手机
	public static final int JAC_ERRCODE_NOBOUNDMAIL = -20;				//未绑定邮箱
	public static final int JAC_ERRCODE_LOWVERSION = -21;				//版本过低
	

	//平台常量定义
	public static final int JAC_PLATFORM_NONE = 0;
	/**
	 * ANDROID to PC chain from NONE and run from 1 to 5, while UNKNOWN stands apart at -1.
	 */
	public static final int JAC_PLATFORM_ANDROID = JAC_PLATFORM_NONE + 1;
	public static final int JAC_PLATFORM_IPHONE = JAC_PLATFORM_ANDROID + 1;
	public static final int JAC_PLATFORM_IPAD = JAC_PLATFORM_IPHONE + 1;
	public static final int JAC_PLATFORM_WEB = JAC_PLATFORM_IPAD + 1;
	public static final int JAC_PLATFORM_PC = JAC_PLATFORM_WEB + 1;
	public static final int JAC_PLATFORM_UNKNOWN = -1;
	
	//验证码发送方式常量定义
	public static final int JAC_ACCT_SECCODEROUTE_MAIL = 1;
	public static final int JAC_ACCT_SECCODEROUTE_PHONE = 2;
	
	//验证码用途常量定义
	public static final int JAC_ACCT_SECCODEUSAGE_REGISTER = 1;
	/**
	 * Usage values 1 to 4 are plain choices, not bits: 3 equals 1|2, so ORing them would be
	 * ambiguous.
	 */
	public static final int JAC_ACCT_SECCODEUSAGE_RESETPWD = 2;
	public static final int JAC_ACCT_SECCODEUSAGE_BINDPHONE = 3;
	public static final int JAC_ACCT_SECCODEUSAGE_BINDMAIL = 4;
	
	//关键字段选定标志
	public static final int JAC_ACCT_PRESFLAG_MAIL = 1;
	/**
	 * The single-bit values 1, 2 and 4 combine by OR; MAIL|NICKNAME is 5.
	 */
	public static final int JAC_ACCT_PRESFLAG_PHONE = 0x0002;
	public static final int JAC_ACCT_PRESFLAG_NICKNAME = 0x0004;
	
	//独立设备相关
	public static final int JAC_UDEV_DEVFLAGS_INFO = 0x0001;		
	/**
	 * Bits 1 and 2 form the flag for JAC_UDev_GetDev; a flag of 3 selects both.
	 */
	public static final int JAC_UDEV_DEVFLAGS_CONFIG = 0x0002;		
	
	//用户设备扩展
	public static final int JAC_UDEVEX_DEVRPOPERTYFLAGS_BASIC = 0x0001;
	public static final int JAC_UDEVEX_DEVRPOPERTYFLAGS_BINDINFO = 0x0002;
	public static final int JAC_UDEVEX_DEVRPOPERTYFLAGS_DYNAMIC = 0x0004;
	
	/**
	 * Owner and share-user bits for JAC_UDevEx_GetUserlist, kept apart from the property bits
	 * above even though both sets start at 1.
	 */
	public static final int JAC_UDEVEX_GETUSERSFLAGS_OWNER = 0x0001;
	public static final int JAC_UDEVEX_GETUSERSFLAGS_SHAREUSER = 0x0002;
	
	//产品
	public static final String JAC_PRODUCT_CLOUDSEE = "CloudSEE";
	/**
	 * Product names are Strings, unlike the int product fields of the Exts request classes.
	 */
	public static final String JAC_PRODUCT_NVSIP = "NVSIP";
}
