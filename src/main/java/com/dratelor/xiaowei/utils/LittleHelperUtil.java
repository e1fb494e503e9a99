package com.dratelor.xiaowei.utils;

import com.dratelor.encode.CloudHelperUtil;
import com.dratelor.xiaowei.mydevice.Device;

import java.util.ArrayList;

/**
 * The play library's link helper (keeps connections to the account's devices ready).
 */
public class LittleHelperUtil {

	/** Adds or removes each device's helper according to its online state. */
	public static void setHelperToDevice(ArrayList<Device> deviceList) {
		CloudHelperUtil.setHelperToDeviceList(deviceList);
	}
}
