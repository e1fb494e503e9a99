/*
 * Wraps account-management HTTP endpoints with one method each. Every method builds the full URL
 * from the current base address and a fixed path, puts its arguments into a parameter map, and
 * passes both to the IHttpComm GET call, returning that call's string unchanged. The session id
 * and base address are shared mutable state that every call reads. The methods that send "sid"
 * (modifyPwd, bindMailOrPhone, requireInfo, modifyInfo) rely on a session set beforehand through
 * the constructor or SetSession.
 */
package com.zenveria.comm;

import java.util.HashMap;

public class Copy_2_of_AccountMgr {

	private String baseurl = "accountmgr.service.example:8088";
	private String session;
	private IHttpComm httpcomm;
	
	public Copy_2_of_AccountMgr(String session, String url) {
		this.session = session;
		baseurl = url;
		httpcomm = new HttpComm();
	}
	
	/**
	 * Only later calls see the new session, since each request reads the field when it builds its
	 * parameters.
	 */
	public void SetSession(String session) {
		this.session = session;
	}
	
	/**
	 * URLs are rebuilt on every call, so the next request goes to the new address.
	 */
	public void SetUrl(String url) {
		baseurl = url;
	}
	
	public String register(String account, String password, String validateCode) {
		String URI_ACCOUNT_REGISTER = "http://" + baseurl
				+ "/accountManage/accountregister.do";
		HashMap<String, Object> param = new HashMap<String, Object>();

		param.put("account", account);
		param.put("password", password);
		param.put("validateCode", validateCode);
		
		return httpcomm.httpRequestGet(URI_ACCOUNT_REGISTER, param);
	}
	
	public String validateCode(String account) {
		String URI_ACCOUNT_VALIDATECODE = "http://" + baseurl
				+ "/accountManage/accountsendValidateCode4APP.do";
		HashMap<String, Object> param = new HashMap<String, Object>();

		param.put("account", account);
		
		return httpcomm.httpRequestGet(URI_ACCOUNT_VALIDATECODE, param);
	}
	
	public String modifyPwd(String oldPwd, String newPwd, String confirmPwd, String accinfo) {
		String URI_ACCOUNT_MODIFYPWD = "http://" + baseurl
				+ "/accountManage/accountmodifyPwd.do";
		HashMap<String, Object> param = new HashMap<String, Object>();

		param.put("sid", session);
		param.put("oldPwd", oldPwd);
		param.put("newPwd", newPwd);
		param.put("confirmPwd", confirmPwd);
		param.put("accinfo", accinfo);
		
		return httpcomm.httpRequestGet(URI_ACCOUNT_MODIFYPWD, param);
	}
	
	public String forgetPwd(String account, String newPwd, String confirmPwd, String validateCode) {
		String URI_ACCOUNT_FORGETPWD = "http://" + baseurl
				+ "/accountManage/accountforgetPwd.do";
		HashMap<String, Object> param = new HashMap<String, Object>();

		param.put("account", account);
		param.put("newPwd", newPwd);
		param.put("confirmPwd", confirmPwd);
		param.put("validateCode", validateCode);
		
		return httpcomm.httpRequestGet(URI_ACCOUNT_FORGETPWD, param);
	}	
	
	public String bindMailOrPhone(String account, int type, String validateCode, String accinfo) {
		String URI_ACCOUNT_BINDMAILORPHONE = "http://" + baseurl
				+ "/accountManage/accountbindPhoneOrEmail.do";
		HashMap<String, Object> param = new HashMap<String, Object>();

		param.put("sid", session);
		param.put("account", account);
		// The map holds the type as its decimal text, so 2 becomes "2", matching the other
		// string-valued parameters.
		param.put("type", String.valueOf(type));
		param.put("validateCode", validateCode);
		param.put("accinfo", accinfo);
		
		return httpcomm.httpRequestGet(URI_ACCOUNT_BINDMAILORPHONE, param);
	}
	
	public String accountisExist(String account) {
		String URI_ACCOUNT_ACCOUNTEXIST = "http://" + baseurl
				+ "/accountManage/accountisExist.do";
		HashMap<String, Object> param = new HashMap<String, Object>();

		param.put("account", account);
		
		return httpcomm.httpRequestGet(URI_ACCOUNT_ACCOUNTEXIST, param);
	}	
	
	/**
	 * Sends nothing but the session, so the result depends entirely on which session is current.
	 */
	public String requireInfo() {
		String URI_ACCOUNT_INFO = "http://" + baseurl
				+ "/accountManage/accountrequireInfo.do";
		HashMap<String, Object> param = new HashMap<String, Object>();

		param.put("sid", session);
		
		return httpcomm.httpRequestGet(URI_ACCOUNT_INFO, param);
	}	
	
	public String modifyInfo(String nickName) {
		String URI_ACCOUNT_MODIFY = "http://" + baseurl
				+ "/accountManage/accountmodifyInfo.do";
		HashMap<String, Object> param = new HashMap<String, Object>();

		param.put("sid", session);
		param.put("nickName", nickName); 
		
		return httpcomm.httpRequestGet(URI_ACCOUNT_MODIFY, param);
	}	
}
