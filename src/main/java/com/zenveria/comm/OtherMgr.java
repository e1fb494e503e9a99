package com.zenveria.comm;

import java.util.HashMap;

public class OtherMgr {
	/**
	 * Created once in the constructor and reused by every request method.
	 */
	private IHttpComm httpcomm;
	private String session;
	private String baseurl;
	
	public OtherMgr(String session,String url)
	{
		baseurl = "urlmgr.example:8088";
		this.session = session;
		baseurl = url;
		httpcomm = new HttpComm();
	}
	
	public void SetSession(String session)
	{
		this.session = session;
	}
	
	public void SetUrl(String url)
	{
		baseurl = url;
	}
	
	//获取网站链接
	public String getWebUrl(String language)
	{
		String jsonStr = "";
		String URI_OTHER_WEBURL = "http://" + baseurl + "/otherManage/getWebUrl.do";
		HashMap<String,Object> param = new HashMap<String,Object>();
		param.put("language", language);
		jsonStr = httpcomm.httpRequestGet(URI_OTHER_WEBURL, param);
		return jsonStr;
	}
	
	//获取广告页面
	public String getAdsURL(String version,String language)
	{
		String jsonStr = "";
		String URI_OTHER_ADSURL = "http://" + baseurl + "/otherManage/getAdsURL.do";
		HashMap<String,Object> param = new HashMap<String,Object>();
		param.put("version", version);
		param.put("language", language);
		jsonStr = httpcomm.httpRequestGet(URI_OTHER_ADSURL, param);
		return jsonStr;
	}
	
	//获取APP升级
	public String getAPPUpdate(int version,int appKey,String language)
	{
		String jsonStr = "";
		String URI_OTHER_APP_UPDATE = "http://" + baseurl + "/otherManage/getAPPUpdate.do";
		HashMap<String,Object> param = new HashMap<String,Object>();
		param.put("version", String.valueOf(version));
		param.put("appKey", String.valueOf(appKey));
		param.put("language", language);
		jsonStr = httpcomm.httpRequestGet(URI_OTHER_APP_UPDATE, param);
		return jsonStr;
	}
	
	//获取设备固件升级
	public String getDeviceUpdate(String version,String deviceType,String language)
	{
		String jsonStr = "";
		String URI_OTHER_DEVICE_UPDATE = "http://" + baseurl + "/otherManage/getDeviceUpdate.do";
		HashMap<String,Object> param = new HashMap<String,Object>();
		param.put("version", version);
		param.put("deviceType", deviceType);
		param.put("language", language);
		jsonStr = httpcomm.httpRequestGet(URI_OTHER_DEVICE_UPDATE, param);
		return jsonStr;
	}
	
	//提交意见
	public String submitAdvice(String message,String contact)
	{
		String jsonStr = "";
		String URI_OTHER_SUBMIT_ADVICE = "http://" + baseurl + "/otherManage/submitAdvice.do";
		HashMap<String,Object> param = new HashMap<String,Object>();
		param.put("sid", session);
		param.put("message", message);
		param.put("contact", contact);
		jsonStr = httpcomm.httpRequestGet(URI_OTHER_SUBMIT_ADVICE, param);
		return jsonStr;
	}
	
	//上传帧播放状态
	public String FrameStatistics(String videoGuid, long startTime, long sucTime, long OFrameTime, long IFrameTime,
			               int errorCode, int status, int appType, int switchType, int netType, int netProvider ) {
		String jsonStr = "";
		String URI_OTHER_SUBMIT_ADVICE = "http://" + baseurl + "/otherManage/getFrameStatistics.do";
		HashMap<String,Object> param = new HashMap<String,Object>();
		param.put("sid", session);
		param.put("videoGuid", videoGuid);
		param.put("startTime", startTime+"");
		param.put("sucTime", sucTime+"");
		param.put("OFrameTime", OFrameTime+"");
		param.put("IFrameTime", IFrameTime+"");
		param.put("errorCode", errorCode+"");
		param.put("status", status+"");
		param.put("appType", appType+"");
		param.put("switchType", switchType+"");
		param.put("netType", netType+"");
		param.put("netProvider", netProvider+"");
		jsonStr = httpcomm.httpRequestGet(URI_OTHER_SUBMIT_ADVICE, param);
		return jsonStr;
	}
	//获取第三方告警信息
	public String getThridPartyAlarm()
	{
		String jsonStr = "";
		String URI_OTHER_THRID_ALARM = "http://" + baseurl + "/otherManage/getThridPartyAlarm.do";
		HashMap<String,Object> param = new HashMap<String,Object>();
		jsonStr = httpcomm.httpRequestGet(URI_OTHER_THRID_ALARM, param);
		return jsonStr;
	}
}
