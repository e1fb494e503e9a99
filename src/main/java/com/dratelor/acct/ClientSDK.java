/*
 * Exposes account, alarm-push, device and cross-platform service calls from a native library as
 * static native methods, so callers use the class without creating an instance. The library is
 * loaded once, when the class is first initialized, before any method can run. Most calls return
 * an int status. Lookups return the plain data classes of this package, built and returned by the
 * native side.
 */
package com.dratelor.acct;

public class ClientSDK {

	static{
		// The name is mapped to the platform's library file (for example libjac-jni.so on Linux)
		// and searched for on java.library.path. If loading fails, an UnsatisfiedLinkError leaves
		// the class uninitialized and no native method below can be used.
		System.loadLibrary("jac-jni");
	}
	
	/**********************************************************************
	 *										系统
	 *********************************************************************/
	public static native int JAC_GetLastError();
	public static native String JAC_GetErrInfo(int errCode, int language);
	/**
	 * logLevel takes one of the chained JAC_LOGLEVEL_* values, from DEBUG (0) up to NONE (5).
	 */
	public static native void JAC_EnableLog(int logLevel, String logPath);
	/**
	 * language takes a JAC_LANGUAGE_* value such as JAC_LANGUAGE_ENUS (1); the EventHandler is
	 * handed to the native side with the product and version names.
	 */
	public static native int JAC_InitSDK(String productName, String versionName, int language, EventHandler eventHandler);
	public static native void JAC_ReleaseSDK();
	
	/**********************************************************************
	 *										用户
	 *********************************************************************/
	public static native int JAC_USER_SetProperty(String nvsipDomain);
	public static native int JAC_USER_Register(String user, String pwd, String phone, String mail, String nickname, String secCode);
	/**
	 * platform takes a JAC_PLATFORM_* value, for example JAC_PLATFORM_ANDROID, which is 1.
	 */
	public static native int JAC_USER_Login(String user, String pwd, int loginBy, String token, int platform, String version, boolean autoLogin);
	public static native int JAC_USER_Logout();
	public static native int JAC_USER_IsLoggedIn();
	/**
	 * Returns a boxed Boolean, so the result can be null, and unboxing a null straight into a
	 * boolean throws NullPointerException.
	 */
	public static native Boolean JAC_USER_Exist(String user);
	/**
	 * secCodeRoute takes JAC_ACCT_SECCODEROUTE_MAIL (1) or _PHONE (2), and secCodeUsage takes one
	 * JAC_ACCT_SECCODEUSAGE_* value from 1 to 4; both are single choices, not bit flags.
	 */
	public static native int JAC_USER_SendSecCode(String user, String exts, int secCodeRoute, int secCodeUsage, int optReason, int language, String productName);
	public static native int JAC_USER_BindMail(String secCode, String mail);
	public static native int JAC_USER_BindPhone(String secCode, String phone);
	public static native int JAC_USER_ModifyPwd(String srcPwd, String destPwd);
	public static native int JAC_USER_ResetPwd(String destPwd, String secCode, String user);
	/**
	 * propertyFlags is a bitwise OR of JAC_ACCT_PRESFLAG_* bits, so MAIL|PHONE gives 1|2 = 3. The
	 * returned AcctProperty has package-private fields, so only classes in this package can read
	 * them directly.
	 */
	public static native AcctProperty JAC_USER_GetProperty(int propertyFlags);
	
	/**********************************************************************
	 *										推送消息
	 *********************************************************************/
	public static native PushAlarmInfo[] JAC_PUSH_GetAlarmList();
	public static native int JAC_PUSH_DelAlarm(String guid);
	public static native int JAC_PUSH_ClearAlarm();
	
	
	/**********************************************************************
	 *										独立设备和通道
	 *********************************************************************/
	public static native int JAC_UDev_AddDev(String guid, String user, String passwd, int linkMode, String mail);
	public static native int JAC_UDev_DelDev(String guid);
	/**
	 * Boxed Integer return, so check for null before unboxing the result to int.
	 */
	public static native Integer JAC_UDev_AddChn(String guid, String chnName);
	public static native int JAC_UDev_DelChn(String guid, int chnNo);
	public static native int JAC_UDev_ModifyChn(String guid, int chnNo, String newChnName);
	public static native int JAC_UDev_ModifyDev(String guid, UDevDevConfig newDevConfig);
	/**
	 * flag ORs JAC_UDEV_DEVFLAGS_INFO (1) and _CONFIG (2), giving 3 for both; these match the
	 * devInfo and devConfig parts of UDevDevProperty.
	 */
	public static native UDevDevProperty JAC_UDev_GetDev(int flag);
	/**
	 * Boxed Integer, like JAC_UDevEx_GetAlarmFlag, so check for null before unboxing.
	 */
	public static native Integer JAC_UDev_GetAlarmFlag();
	public static native int JAC_UDev_SetAlarmFlag(int newFlag);
	public static native UDevDevProperty[] JAC_UDev_GetDevList(int millisecond);
	public static native UDevDevChannel[] JAC_UDev_GetChns(String deviceGuid);
	
	
	/**********************************************************************
	 *										用户设备（包含通道）
	 *********************************************************************/
	public static native int JAC_UDevEx_AddDev(String guid, String user, String passwd);
	public static native int JAC_UDevEx_DelDev(String guid);
	public static native int JAC_UDevEx_ModifyDevUserPwd(String guid, String user, String passwd);
	public static native int JAC_UDevEx_ModifyDevNickName(String guid, String nickName);
	public static native UDevExDevInfo[] JAC_UDevEx_GetDevList();
	/**
	 * flags ORs the JAC_UDEVEX_DEVRPOPERTYFLAGS_* bits 1, 2 and 4; a value of 7 selects all three.
	 */
	public static native UDevExDevProperty JAC_UDevEx_GetDev(String guid, int flags);
	/**
	 * getFlags ORs JAC_UDEVEX_GETUSERSFLAGS_OWNER (1) and _SHAREUSER (2), so 3 asks for both.
	 */
	public static native UDevExUserInfo[] JAC_UDevEx_GetUserlist(String guid, int getFlags);
	public static native String JAC_UDevEx_GenShareKey(String guid);
	public static native UDevExDevInfo JAC_UDevEx_ShareDev(String shareKey);
	public static native int JAC_UDevEx_UserOffShare(String[] guids);
	public static native int JAC_UDevEx_OwnerOffShare(String guid, int[] peers);
	public static native Integer JAC_UDevEx_GetAlarmFlag();
	public static native int JAC_UDevEx_SetAlarmFlag(int flag);
	

	/**********************************************************************
	 *										跨平台业务
	 *********************************************************************/
	public static native ExtsDevOnlineInfo[] JAC_EXTS_GetDevOnlineInfo(String[] info);
	public static native ExtsDevUpdateInfo JAC_EXTS_GetDevUpdateInfo(ExtsDevInfo info);
	public static native ExtsAppVersionInfo JAC_EXTS_GetAppUpdateInfo(ExtsAppCurrentVer info);
	public static native ExtsPortalInfo JAC_EXTS_GetPortalAd(ExtsPortalCurrentVer info);
	public static native ExtsAdInfo[] JAC_EXTS_GetAdList(ExtsAdCurrentVer info);
	public static native ExtsDemoPointInfo[] JAC_EXTS_GetDemoPoints(String deviceGuid);
	public static native ExtsGetWebLinkResult[] JAC_EXTS_GetWebLinks(ExtsGetWebLinkParam param);
	public static native String JAC_EXTS_GetDemoPageAddr(String product);
	public static native ExtsGetPublishInfoResult[] JAC_EXTS_GetPubInfos(ExtsGetPublishInfoParam param);
}
