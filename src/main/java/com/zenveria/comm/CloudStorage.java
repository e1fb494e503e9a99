/*
 * Sends cloud-storage queries and switch changes for a device to a remote service: the URL comes
 * from the current baseurl, the session goes in as sid, the arguments fill a map and the raw reply
 * string is returned. SetUrl and SetSession take effect on the next call because both fields are
 * read inside each method.
 */
package com.zenveria.comm;

import java.util.HashMap;

public class CloudStorage {
	private String baseurl = "storage.service.example:8088";
	private String session;
	private IHttpComm httpcomm ;
	
	public CloudStorage(String session,String url) {
		this.session = session;
		this.baseurl = url;
		this.httpcomm = new HttpComm();
	}
	
	public void SetSession(String session) {
		this.session = session;
	}
	
	public void SetUrl(String url) {
		this.baseurl = url;
	}
	
	public String getCsSwitchStatus(String deviceGuid) {
		final String URI_CS_SWITCH_STATUS = "http://" + baseurl + "/csManage/csSwitchStatus.do";
				
		String jsonStr = null;		
		HashMap<String,Object> param  = new HashMap<String,Object>();
		param.put("sid", session);
		param.put("deviceGuid", deviceGuid);
		jsonStr = httpcomm.httpRequestGet(URI_CS_SWITCH_STATUS, param);
		
		return jsonStr;
	}
	
	public String setSsSwitch(String deviceGuid,String status,String deviceType) {
		final String URI_CS_SWITCH_SET = "http://" + baseurl + "/csManage/csSwitch.do";
				
		String jsonStr = null;		
		HashMap<String,Object> param  = new HashMap<String,Object>();
		param.put("sid", session);
		param.put("deviceGuid", deviceGuid);
		// status and deviceType are taken as strings and sent unchanged, with no conversion or
		// check.
		param.put("status", status);
		param.put("deviceType", deviceType);
		jsonStr = httpcomm.httpRequestGet(URI_CS_SWITCH_SET, param);
		
		return jsonStr;
	}
	
	public String getCsMyOwn(String deviceGuid,String lan) {
		final String URI_CS_SWITCH_OWN = "http://" + baseurl + "/csManage/csMyOwn.do";
				
		String jsonStr = null;		
		HashMap<String,Object> param  = new HashMap<String,Object>();
		param.put("sid", session);
		param.put("deviceGuid", deviceGuid);
		param.put("lan", lan);
		jsonStr = httpcomm.httpRequestGet(URI_CS_SWITCH_OWN, param);
		
		return jsonStr;
	}
	
	public String getCsGetURL(String key) {
		final String URI_CS_SWITCH_GETURL = "http://" + baseurl + "/csManage/csGetURL.do";
				
		String jsonStr = null;		
		HashMap<String,Object> param  = new HashMap<String,Object>();
		// Only sid and key are sent; this endpoint takes no deviceGuid.
		param.put("sid", session);
		param.put("key", key);
		jsonStr = httpcomm.httpRequestGet(URI_CS_SWITCH_GETURL, param);
		
		return jsonStr;
	}
}
