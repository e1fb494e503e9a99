package com.dratelor.acct;

/**
 * Returned by ClientSDK.JAC_USER_GetProperty; JNI sets fields by name, so keep names and types.
 */
public class AcctProperty {
	/** 选定标志，如ConstValue里的JAC_ACCT_PRESFLAG_MAIL|JAC_ACCT_PRESFLAG_PHONE 表示获取邮箱和手机号码 */
	int flags;
	
	/** 昵称 */
	String nickname;
	
	/** 邮箱 */
	String mail;
	
	/** 手机号码 */
	String phone;
}
