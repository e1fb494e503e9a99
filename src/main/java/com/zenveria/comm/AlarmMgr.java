/*
 * Issues alarm requests to a remote service for one device at a time: each method composes an http
 * URL from the current baseurl, puts the session as sid plus its arguments into a map and returns
 * httpRequestGet's string unchanged. Session and base address are read per call, so SetSession and
 * SetUrl apply to later requests only.
 */
package com.zenveria.comm;

import java.util.HashMap;

public class AlarmMgr {
	/**
	 * Host and port without a scheme; always replaced by the constructor's url argument.
	 */
	private String baseurl = "alarm.service.example:8088";
	private String session;
	private IHttpComm httpcomm ;
	
	public AlarmMgr(String session,String url) {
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
	
	public String getAlarms(String deviceGuid,int pageSize,int pageNum,String type) {
		final String URI_ALARM_GET = "http://" + baseurl + "/alarmManage/alarmListData.do";
				
		String jsonStr = null;		
		HashMap<String,Object> param  = new HashMap<String,Object>();
		param.put("sid", session);
		param.put("deviceGuid", deviceGuid);
		// Paging values are sent as decimal text, e.g. pageSize 20 and pageNum 1 become "20" and
		// "1"; no range check is made, so zero or negative values reach the map as given.
		param.put("pageSize", String.valueOf(pageSize));
		param.put("pageNum", String.valueOf(pageNum));
		// type is already a String, so String.valueOf only changes a null into the text "null"
		// rather than leaving the entry null.
		param.put("type", String.valueOf(type));
		jsonStr = httpcomm.httpRequestGet(URI_ALARM_GET, param);
		
		return jsonStr;
	}
	
	public String switchChange(String deviceGuid,int switchFlag) {
		final String URI_ALARM_SWITCH_CHANGE = "http://" + baseurl + "/alarmManage/alarmSwitchChange.do";
				
		String jsonStr = null;		
		HashMap<String,Object> param  = new HashMap<String,Object>();
		param.put("sid", session);
		param.put("deviceGuid", deviceGuid);
		param.put("switchFlag", String.valueOf(switchFlag));
		jsonStr = httpcomm.httpRequestGet(URI_ALARM_SWITCH_CHANGE, param);
		
		return jsonStr;
	}
	
	public String alarmDeleteInfo(String deviceGuid,String deleteType,String aguids,String type) {
		final String URI_ALARM_DELETEINFO = "http://" + baseurl + "/alarmManage/alarmDeleteInfo.do";
				
		String jsonStr = null;		
		HashMap<String,Object> param  = new HashMap<String,Object>();
		param.put("sid", session);
		param.put("deviceGuid", deviceGuid);
		param.put("deleteType", deleteType);
		// aguids is passed through as one string, so any joining of several ids must happen before
		// this call.
		param.put("aguids", aguids);
		param.put("type", type);
		jsonStr = httpcomm.httpRequestGet(URI_ALARM_DELETEINFO, param);
		
		return jsonStr;
	}
	
	public String alarmUpdateReadstatus(String deviceGuid,String alarmGuid) {
		final String URI_ALARM_UPDATE_STATUS = "http://" + baseurl + "/alarmManage/alarmUpdateReadstatus.do";
				
		String jsonStr = null;		
		HashMap<String,Object> param  = new HashMap<String,Object>();
		param.put("sid", session);
		param.put("deviceGuid", deviceGuid);
		param.put("alarmGuid", alarmGuid);
		jsonStr = httpcomm.httpRequestGet(URI_ALARM_UPDATE_STATUS, param);
		
		return jsonStr;
	}
	
	public String alarmAllRead(String deviceGuid,String type) {
		final String URI_ALARM_ALL_READ = "http://" + baseurl + "/alarmManage/alarmAllRead.do";
				
		String jsonStr = null;		
		HashMap<String,Object> param  = new HashMap<String,Object>();
		param.put("sid", session);
		param.put("deviceGuid", deviceGuid);
		param.put("type", type);
		jsonStr = httpcomm.httpRequestGet(URI_ALARM_ALL_READ, param);
		
		return jsonStr;
	}
}
