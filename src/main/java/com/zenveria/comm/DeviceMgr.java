/*
 * Covers the device endpoints of a remote service: listing and querying devices, binding and
 * unbinding them, changing their credentials or nickname, and sharing them with other users. Every
 * method builds its http URL from the current baseurl at call time, always sends the session as
 * sid, adds its own arguments to a fresh map and returns whatever string httpRequestGet yields, so
 * parsing and error checks are left to the caller. SetSession and SetUrl change the fields that
 * later calls read; nothing is cached between requests.
 */
package com.zenveria.comm;

import java.util.HashMap;

public class DeviceMgr {
	/**
	 * Host and port only; always overwritten by the constructor's url argument before any request.
	 */
	private String baseurl = "device.service.example:8088";
	private String session;
	private IHttpComm httpcomm ;
	
	public DeviceMgr(String session,String url) {
		this.session = session;
		this.baseurl = url;
		// Each manager instance owns a separate HttpComm created here.
		this.httpcomm = new HttpComm();
	}
	
	public void SetSession(String session) {
		this.session = session;
	}
	
	public void SetUrl(String url) {
		this.baseurl = url;
	}
	
	/**
	 * Needs only the session, so the list depends on what the server ties to that sid; a stale or
	 * null session is put into the map as is.
	 */
	public String getDevices() {
		final String URI_DEVICE_GET = "http://" + baseurl + "/deviceManage/deviceListData.do";
		
		String jsonStr = null;		
		HashMap<String,Object> param  = new HashMap<String,Object>();
		param.put("sid", session);
		jsonStr = httpcomm.httpRequestGet(URI_DEVICE_GET, param);
		
		return jsonStr;
	}
	
	public String getDeviceInfo(String deviceGuid) {
		final String URI_DEVICE_INFO_GET = "http://" + baseurl + "/deviceManage/deviceInfo.do";
		
		String jsonStr = null;		
		HashMap<String,Object> param  = new HashMap<String,Object>();
		param.put("sid", session);
		param.put("deviceGuid", deviceGuid);
		jsonStr = httpcomm.httpRequestGet(URI_DEVICE_INFO_GET, param);
		
		return jsonStr;
	}
	
	public String getDeviceInfoNew(String deviceGuid) {
		// Same parameters as getDeviceInfo but a different path; the local constant reuses that
		// method's name, which is legal since each is scoped to its own method.
		final String URI_DEVICE_INFO_GET = "http://" + baseurl + "/deviceManage/deviceInfoNew.do";
		
		String jsonStr = null;		
		HashMap<String,Object> param  = new HashMap<String,Object>();
		param.put("sid", session);
		param.put("deviceGuid", deviceGuid);
		jsonStr = httpcomm.httpRequestGet(URI_DEVICE_INFO_GET, param);
		
		return jsonStr;
	}
	
	/**
	 * Same sid-plus-deviceGuid request shape as the info, unread-alarm and sdcard queries; only
	 * the path differs.
	 */
	public String getDeviceVersionInfo(String deviceGuid) {
		final String URI_DEVICE_VERSION_INFO_GET = "http://" + baseurl + "/deviceManage/deviceVersionInfo.do";
		
		String jsonStr = null;		
		HashMap<String,Object> param  = new HashMap<String,Object>();
		param.put("sid", session);
		param.put("deviceGuid", deviceGuid);
		jsonStr = httpcomm.httpRequestGet(URI_DEVICE_VERSION_INFO_GET, param);
		
		return jsonStr;
	}
	
	public String getDeviceUnreadAlarmNumInfo(String deviceGuid) {
		final String URI_DEVICE_UNREAD_ALARM_GET = "http://" + baseurl + "/deviceManage/deviceUnreadAlarmNum.do";
		
		String jsonStr = null;		
		HashMap<String,Object> param  = new HashMap<String,Object>();
		param.put("sid", session);
		param.put("deviceGuid", deviceGuid);
		jsonStr = httpcomm.httpRequestGet(URI_DEVICE_UNREAD_ALARM_GET, param);
		
		return jsonStr;
	}
	
	public String getDeviceSdcardInfo(String deviceGuid) {
		final String URI_DEVICE_SDCARD_INFO_GET = "http://" + baseurl + "/deviceManage/deviceSdcardInfo.do";
		
		String jsonStr = null;		
		HashMap<String,Object> param  = new HashMap<String,Object>();
		param.put("sid", session);
		param.put("deviceGuid", deviceGuid);
		jsonStr = httpcomm.httpRequestGet(URI_DEVICE_SDCARD_INFO_GET, param);
		
		return jsonStr;
	}
	
	/**
	 * Binds a device to the account behind sid; the device's username and password are sent in the
	 * parameter map as given, and deviceName under its own key.
	 */
	public String addDevice(String deviceGuid,String deviceUsername,String devicePassword,String deviceName) {
		final String URI_DEVICE_ADD = "http://" + baseurl + "/deviceManage/deviceuserBind.do";
		
		String jsonStr = null;		
		HashMap<String,Object> param  = new HashMap<String,Object>();
		param.put("sid", session);
		param.put("deviceGuid", deviceGuid);
		param.put("deviceUsername", deviceUsername);
		param.put("devicePassword", devicePassword);
		param.put("deviceName", deviceName);
		jsonStr = httpcomm.httpRequestGet(URI_DEVICE_ADD, param);
		
		return jsonStr;
	}
	
	public String delDevice(String deviceGuid) {
		final String URI_DEVICE_DEL = "http://" + baseurl + "/deviceManage/devicereleaseBind.do";
		
		String jsonStr = null;		
		HashMap<String,Object> param  = new HashMap<String,Object>();
		param.put("sid", session);
		param.put("deviceGuid", deviceGuid);
		jsonStr = httpcomm.httpRequestGet(URI_DEVICE_DEL, param);
		
		return jsonStr;
	}
	
	public String shareDevice(String uId,String deviceGuid) {
		final String URI_DEVICE_SHARE = "http://" + baseurl + "/deviceManage/deviceuserShare.do";
		
		String jsonStr = null;		
		HashMap<String,Object> param  = new HashMap<String,Object>();
		param.put("sid", session);
		// uId is put under userIdArr, the same key delSharee uses, so it is passed as one string
		// and any list of ids has to be encoded before the call.
		param.put("userIdArr", uId);
		param.put("deviceGuid", deviceGuid);
		jsonStr = httpcomm.httpRequestGet(URI_DEVICE_SHARE, param);
		
		return jsonStr;
	}
	
	/**
	 * Sends only sid and deviceGuid, with no user list, unlike delSharee which names the users to
	 * remove.
	 */
	public String cancelShare(String deviceGuid) {
		final String URI_DEVICE_SHARE_CANCEL = "http://" + baseurl + "/deviceManage/deviceshareeRelease.do";
		
		String jsonStr = null;		
		HashMap<String,Object> param  = new HashMap<String,Object>();
		param.put("sid", session);
		param.put("deviceGuid", deviceGuid);
		jsonStr = httpcomm.httpRequestGet(URI_DEVICE_SHARE_CANCEL, param);
		
		return jsonStr;
	}
	
	public String delSharee(String uIds,String deviceGuid) {
		final String URI_SHAREE_DEL = "http://" + baseurl + "/deviceManage/deviceMultiDelShare.do";
		
		String jsonStr = null;		
		HashMap<String,Object> param  = new HashMap<String,Object>();
		param.put("sid", session);
		param.put("userIdArr", uIds);
		param.put("deviceGuid", deviceGuid);
		jsonStr = httpcomm.httpRequestGet(URI_SHAREE_DEL, param);
		
		return jsonStr;
	}
	
	public String modifyDevice(String deviceGuid,String deviceUser,String devicePassword) {
		final String URI_DEVICE_MODI = "http://" + baseurl + "/deviceManage/deviceModify.do";
		
		String jsonStr = null;		
		HashMap<String,Object> param  = new HashMap<String,Object>();
		param.put("sid", session);
		param.put("deviceGuid", deviceGuid);
		// The parameter name differs from the key: deviceUser goes out as deviceUsername, matching
		// the key addDevice uses.
		param.put("deviceUsername", deviceUser);
		param.put("devicePassword", devicePassword);
		jsonStr = httpcomm.httpRequestGet(URI_DEVICE_MODI, param);
		
		return jsonStr;
	}
	
	public String deviceModifyNickname(String deviceGuid,String deviceNickname) {
		final String URI_DEVICE_MODI_NICK = "http://" + baseurl + "/deviceManage/deviceModifyNickname.do";
		
		String jsonStr = null;		
		HashMap<String,Object> param  = new HashMap<String,Object>();
		param.put("sid", session);
		param.put("deviceGuid", deviceGuid);
		// deviceNickname is sent under the key deviceName, the same key addDevice uses, whereas
		// genQRCode and deviceShareAdd send it as deviceNickname.
		param.put("deviceName", deviceNickname);
		jsonStr = httpcomm.httpRequestGet(URI_DEVICE_MODI_NICK, param);
		
		return jsonStr;
	}
	
	
	/**
	 * Returns the raw list reply; changing the list goes through shareDevice or delSharee with
	 * user ids.
	 */
	public String getShareeList(String deviceGuid) {
		final String URI_SHAREELIST_GET = "http://" + baseurl + "/deviceManage/deviceSharedUsers.do";
		
		String jsonStr = null;		
		HashMap<String,Object> param  = new HashMap<String,Object>();
		param.put("sid", session);
		param.put("deviceGuid", deviceGuid);
		jsonStr = httpcomm.httpRequestGet(URI_SHAREELIST_GET, param);
		
		return jsonStr;
	}
	
	public String getDevIsActive(String deviceGuid) {
		final String URI_DEVICE_ISACTIVE = "http://" + baseurl + "/deviceManage/deviceIsActive.do";
		
		String jsonStr = null;		
		HashMap<String,Object> param  = new HashMap<String,Object>();
		param.put("sid", session);
		param.put("deviceGuid", deviceGuid);
		jsonStr = httpcomm.httpRequestGet(URI_DEVICE_ISACTIVE, param);
		
		return jsonStr;
	}
	
	/**
	 * Sends sid, deviceGuid and deviceNickname; the reply string is returned without decoding.
	 */
	public String genQRCode(String deviceGuid, String deviceNickname) {
		final String URI_DEVICE_GENQRCODE = "http://" + baseurl + "/deviceManage/deviceGenQRCode.do";

		String jsonStr = null;		
		HashMap<String,Object> param  = new HashMap<String,Object>();
		param.put("sid", session);
		param.put("deviceGuid", deviceGuid);
		param.put("deviceNickname", deviceNickname);
		jsonStr = httpcomm.httpRequestGet(URI_DEVICE_GENQRCODE, param);
		
		return jsonStr;
	}
	
	public String deviceShareAdd(String deviceGuid, String deviceNickname, String token) {
		final String URI_DEVICE_DEVICE_SHAREADD = "http://" + baseurl + "/deviceManage/deviceShareAdd.do";

		String jsonStr = null;		
		HashMap<String,Object> param  = new HashMap<String,Object>();
		param.put("sid", session);
		param.put("deviceGuid", deviceGuid);
		param.put("deviceNickname", deviceNickname);
		// token is forwarded unchanged alongside the nickname; no check is made here that it is
		// non-null or non-empty.
		param.put("token", token);
		jsonStr = httpcomm.httpRequestGet(URI_DEVICE_DEVICE_SHAREADD, param);
		
		return jsonStr;
	}
}
