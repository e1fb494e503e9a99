package com.dratelor.xiaowei.request;

import com.dratelor.acct.ClientSDK;

/**
 * Access to the account library (ClientSDK) for the request layer.
 */
public class JacJni {
	private static final JacJni INSTANCE = new JacJni();

	private JacJni() {
	}

	public static JacJni getInstance() {
		return INSTANCE;
	}

	/**
	 * The library's text for an error code, in the given language.
	 */
	public String getErrorMsg(int errCode, int language) {
		return ClientSDK.JAC_GetErrInfo(errCode, language);
	}
}
