/*
 * Fills in and clears LAN addresses on devices in a list, looks up devices, collects the numbers
 * of devices marked all-turn, and plays a capture sound. setIpToList handles the devices that are
 * not oct and setIpToOctList handles only the oct ones. Calling both with the same map, keyed by
 * full device number, therefore covers the whole list. Each first clears its share of addresses,
 * then sets those found in the map. Each address found in the map, and each address cleared by
 * deleteAllIp, is passed on to the JVDeviceGroupManager singleton through updateDevice.
 */
package com.dratelor.xiaowei.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.dratelor.AppConsts;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class DeviceListUtil {

	/**
	 * 根据设备号查找设备对象
	 * 
	 * @param deviceNo
	 *            设备号
	 * */
	public static Device getDeviceByNum(String deviceNo) {

		Device dev = JVDeviceGroupManager.getInstance().getDeviceById(deviceNo);

		return dev;
	}

	/**
	 * 给设备列表的每个设备填充局域网ip
	 * */
	public static void setIpToList(ArrayList<Device> deviceList,
			HashMap<String, String> lanIpHasMap) {
		// A null or empty list returns before anything is cleared.
		if (deviceList == null || deviceList.size() == 0) {
			return;
		}
		for (Device dev : deviceList) {
			// 清除非cat、非oct设备的ip
			if (!dev.isCatDevice() && !dev.isOctDevice()) {
				// Cat devices are not cleared here, so a cat device missing from the map keeps
				// whatever address it had; this clearing changes only the device object and is not
				// passed to updateDevice.
				dev.setIp("");
				MyLog.e("3Minute---",
						"setIpToList-device=" + dev.getFullNo() + ";clearip");
			}

		}
		// Clearing has already happened even when the map is null or empty, so an empty map leaves
		// every non-cat, non-oct device with an empty address.
		if (lanIpHasMap == null || lanIpHasMap.size() == 0) {
			return;
		}
		for (Device dev : deviceList) {
			// Oct entries hold "ip:port" and are parsed by setIpToOctList, so they are skipped
			// here.
			if (dev.isOctDevice()) {
				continue;
			}
			String ip = lanIpHasMap.get(dev.getFullNo());
			// A missing or empty entry leaves the device as the first loop left it.
			if (ip != null && !"".equalsIgnoreCase(ip)) {
				dev.setIp(ip);
				// Non-oct entries carry only the address, so the port is fixed at 9101.
				dev.setPort(9101);
				MyLog.e("3Minute-123", "setIpToList-1");
				JVDeviceGroupManager.getInstance().updateDevice(dev);

				MyLog.e("LOOOG_DEVICE", "setIpToDev:" + dev.getFullNo()
						+ ";ip=" + dev.getIp());
				MyLog.e("3Minute", "setIpToDev:" + dev.getFullNo() + ";ip="
						+ dev.getIp() + ";port=" + dev.getPort());
			}
		}

	}

	/**
	 * 给oct设备列表的每个设备填充局域网ip
	 * */
	public static void setIpToOctList(ArrayList<Device> deviceList,
			HashMap<String, String> lanIpHasMap) {
		if (deviceList == null || deviceList.size() == 0) {
			return;
		}
		for (Device dev : deviceList) {
			// 清除oct设备的ip
			if (dev.isOctDevice()) {
				dev.setIp("");
				MyLog.e("3Minute---",
						"setIpToOctList-device=" + dev.getFullNo() + ";clearip");
			}

		}
		if (lanIpHasMap == null || lanIpHasMap.size() == 0) {
			return;
		}
		for (Device dev : deviceList) {
			if (dev.isOctDevice()) {
				String ip = lanIpHasMap.get(dev.getFullNo());
				if (ip != null && !"".equalsIgnoreCase(ip)) {
					// 格式为 ip:port
					String[] ipArray = ip.split(":");
					// For a value such as "h:9000" the device gets ip "h" and port 9000; an entry
					// without a colon makes ipArray[1] throw ArrayIndexOutOfBoundsException, and a
					// non-numeric port throws NumberFormatException, neither caught here.
					dev.setIp(ipArray[0]);
					dev.setPort(Integer.parseInt(ipArray[1]));
					MyLog.e("3Minute-123", "setIpToOctList-1");
					JVDeviceGroupManager.getInstance().updateDevice(dev);

					MyLog.e("LOOOG_DEVICE", "Oct-setIpToDev:" + dev.getFullNo()
							+ ";ip=" + dev.getIp() + ";port=" + dev.getPort());
					MyLog.e("3Minute", "Oct-setIpToDev:" + dev.getFullNo()
							+ ";ip=" + dev.getIp() + ";port=" + dev.getPort());
				}
			}
		}

	}

	/**
	 * 播放截图音效
	 * 
	 * @param ctx
	 * @param mediaPlayer
	 * @param isPlay
	 *            根据isPlay决定是否播放截图音效
	 */
	public static void prepareAndPlay(Context ctx, MediaPlayer mediaPlayer,
			boolean isPlay) {
		if (!isPlay) {
			// 不播放截图音效
			return;
		}
		try {
			AssetFileDescriptor afd = ctx.getAssets().openFd(
					AppConsts.CAPTURE_SOUND_FILE);
			// reset returns the player to the idle state, the only state that accepts
			// setDataSource, so the same player can be reused for each capture.
			mediaPlayer.reset();// 重置为初始状态
			try {
				mediaPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
			} finally {
				// Closed once the data source is set, and also when setDataSource throws.
				afd.close();
			}
			// prepare blocks until the player is ready, so start always follows a successful
			// prepare; an IOException from opening, setting or preparing is printed and no sound
			// plays.
			mediaPlayer.prepare();
			mediaPlayer.start();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears every device's address, oct and cat included, and passes each device to the manager;
	 * the list must not be null.
	 */
	public static void deleteAllIp(ArrayList<Device> deviceList) {
		for (Device dev : deviceList) {

			dev.setIp("");
			MyLog.e("3Minute---",
					"deleteAllIp-device=" + dev.getFullNo() + ";clearip");

			JVDeviceGroupManager.getInstance().updateDevice(dev);
		}
	}

	/**
	 * 获取列表中所有开启了全转的设备号，以数组的形式返回
	 * 
	 * @return 设备号数组，没有时为null
	 */
	public static String[] getAllTurnDevArray(
			ArrayList<Device> memoryDeviceList) {
		String[] sArray = null;
		String streamCatlist;
		if (memoryDeviceList == null || memoryDeviceList.size() == 0)
			return sArray;
		StringBuffer devSB = new StringBuffer();
		for (Device dev : memoryDeviceList) {
			MyLog.e("LOOOG_STREAM_CAT", "getAllTurnIPCArray dev:"
					+ dev.getFullNo()
					+ "getAllTurnIPCArray ;dev.isCat=" + dev.isCatDevice()
					+ ";dev.getDevConnWay()=" + dev.getDevConnWay());
			if (dev.isAllTurn()) {
				devSB.append(dev.getFullNo() + ";");
			}
		}
		MyLog.e("LOOOG_STREAM_CAT", "getAllTurnIPCArray devSB:"
				+ devSB.toString());
		// The buffer is empty only when no device is all-turn, and then null is returned rather
		// than an empty array.
		if (!"".equalsIgnoreCase(devSB.toString())) {
			// Each number is followed by ";", e.g. "A;B;", and split drops the trailing empty
			// piece, giving {"A","B"}.
			sArray = devSB.toString().split(";");
			// streamCatlist is used only for the log line below.
			streamCatlist = devSB.toString();
			MyLog.e("LOOOG_STREAM_CAT", "getAllTurnIPCArray streamCatlist:"
					+ streamCatlist);
		} else {
			MyLog.e("LOOOG_STREAM_CAT", "getAllTurnIPCArray no streamCatlist");
		}

		return sArray;
	}
}
