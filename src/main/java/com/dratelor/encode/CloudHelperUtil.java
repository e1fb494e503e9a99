/*
 * Keeps the native link-helper list in step with the device list. getEnableHelperArray and
 * hasEnableHelper both parse the JSON array returned by Jni.getHelperYSTNO, reading each entry's
 * cno and enable fields. setHelperToDeviceList uses that map to add a helper for online devices
 * that lack an enabled one and to remove it for offline ones. setHelperToDevice builds the
 * per-device JSON in one of two formats, chosen by the device network version.
 */
package com.dratelor.encode;

import com.dratelor.Jni;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudHelperUtil {

	/**
	 * 设置小助手
	 */
	public static void setHelperToDeviceList(ArrayList<Device> deviceList) {
		MyLog.e("LOOOG_DEVICE", "设备列表设置小助手，deviceList.size="
				+ (deviceList == null ? 0 : deviceList.size()));
		if (deviceList == null || deviceList.size() == 0) {
			return;
		}
		// Fetched once before the loop; because the map holds only enabled entries, a device found
		// in it always counts as having a working helper.
		HashMap<String, Boolean> helperMap = CloudHelperUtil
				.getEnableHelperArray();
		for (Device device : deviceList) {
			// Cat, OCT and all-turn devices are skipped entirely, whether online or not.
			if (device.isCatDevice() || device.isOctDevice()
					|| device.isAllTurn()) {
				// 这些类型的设备不处理小助手
			} else if (device.isOnline()) {
				boolean helper = false;
				if (helperMap.containsKey(device.getFullNo())) {
					helper = helperMap.get(device.getFullNo());
				}
				if (!helper) {
					// 在线设备未生效小助手，新增小助手
					boolean setResult = setHelperToDevice(device);
					MyLog.e("helper",
							device.getFullNo() + "非猫眼设备，小助手未连接，且设备在线，设置结果："
									+ setResult);
				} else {
					MyLog.e("helper", device.getFullNo()
							+ "不设置小助手：online：" + device.isOnline()
							+ ";helper:" + helper);
				}
			} else {
				boolean helper = false;
				if (helperMap.containsKey(device.getFullNo())) {
					helper = helperMap.get(device.getFullNo());
				}
				if (!helper) {
					// 离线设备，删除指定小助手
					MyLog.e("helper", device.getFullNo()
							+ "设备离线，小助手没起作用，删除小助手");
					// Removal passes the group id and number separately, whereas the map lookup
					// above matches on the full number.
					Jni.removeLinkHelper(device.getGroupId(), device.getNo());
				} else {
					MyLog.e("helper", device.getFullNo() + "不移除小助手："
							+ "online：" + device.isOnline() + ";helper:"
							+ helper);
				}
			}
		}
	}

	/**
	 * 设置小助手
	 */
	public static boolean setHelperToDevice(Device device) {
		if (device == null) {
			return false;
		}
		int nType = 0;
		JSONArray cloudArray = new JSONArray();
		try {
			// Example: version 2007918 or above takes the new format with nType 0, while 2007917
			// takes the old format, which also carries user and password, with nType 1.
			if (device.getDevNetVersion() >= 2007918) {
				// 设置新的小助手
				MyLog.e("helper1111", device.getFullNo() + ";设置新的小助手,versionCode"
						+ device.getDevNetVersion() + ";versionName"
						+ device.getDevNetVersionName());
				JSONObject helperItem = new JSONObject();
				helperItem
						.put("chGroup", ConfigUtil.getGroup(device.getFullNo()));
				helperItem.put("nYST", ConfigUtil.getYST(device.getFullNo()));
				helperItem.put("nChannel", 1);
				cloudArray.put(helperItem);
				nType = 0;
			} else {
				// 设置老的小助手
				MyLog.e("helper1111", device.getFullNo() + ";设置老的小助手,versionCode"
						+ device.getDevNetVersion() + ";versionName"
						+ device.getDevNetVersionName());
				JSONObject helperItem = new JSONObject();
				helperItem
						.put("gid", ConfigUtil.getGroup(device.getFullNo()));
				helperItem.put("no", ConfigUtil.getYST(device.getFullNo()));
				helperItem.put("channel", 1);
				helperItem.put("name", device.getUser());
				helperItem.put("pwd", device.getPwd());
				cloudArray.put(helperItem);
				nType = 1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON error forces nType 1 even if it happened while filling the new format, and
			// the item being built is not added to the array.
			nType = 1;
		}

		if (!"".equalsIgnoreCase(cloudArray.toString())) {
			MyLog.e("helper1111", "需要设置小助手" + cloudArray.length() + ";nType="
					+ nType);
			return Jni.setLinkHelper(cloudArray.toString(), nType);
		} else {
			return true;
		}
	}

	/**
	 * 获取小助手
	 */
	public static boolean hasEnableHelper(String deviceNo) {
		boolean helper = false;
		String helperYstjson = Jni.getHelperYSTNO();
		if (null != helperYstjson && !"".equalsIgnoreCase(helperYstjson)) {
			try {
				JSONArray jsonArray = new JSONArray(helperYstjson);
				if (jsonArray != null) {
					JSONObject item;
					int itemSize = jsonArray.length();
					for (int i = 0; i < itemSize; i++) {
						item = jsonArray.getJSONObject(i);
						// Matches cno ignoring case and stops at the first hit; no match, an empty
						// or null reply, or a parse error all leave the result false.
						if (deviceNo.equalsIgnoreCase(item.getString("cno"))) {
							helper = item.getBoolean("enable");
							break;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		MyLog.e("helper", deviceNo + "--小助手状态--" + helper);
		return helper;
	}

	/**
	 * 获取已经设置的小助手列表
	 */
	public static HashMap<String, Boolean> getEnableHelperArray() {
		HashMap<String, Boolean> helperMap = new HashMap<String, Boolean>();
		String helperYstjson = Jni.getHelperYSTNO();
		MyLog.e("helper", "设置的小助手总数=" + helperYstjson);
		if (null != helperYstjson && !"".equalsIgnoreCase(helperYstjson)) {
			try {
				JSONArray jsonArray = new JSONArray(helperYstjson);
				if (jsonArray != null) {
					JSONObject item;
					int itemSize = jsonArray.length();
					for (int i = 0; i < itemSize; i++) {
						item = jsonArray.getJSONObject(i);
						// Entries with enable false are dropped, so a lookup cannot tell disabled
						// from absent; a repeated cno simply overwrites its entry with true.
						boolean helper = item.getBoolean("enable");
						if (helper) {
							MyLog.e("helper", "小助手生效=" + item.toString());
							helperMap.put(item.getString("cno"),
									item.getBoolean("enable"));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return helperMap;
	}
}
