/*
 * An Android Application subclass that, on start, builds the Serial and LibApp and registers a
 * receiver for ACTION_CALLBACK broadcasts. The receiver stores gateway info and keeps a static
 * list that holds only door-lock devices (device ID FB_TYPE_LOCK), keyed by UId rather than by
 * IEEE address.
 */
package com.eltezo.demo_door;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.eltezo.libsmarthome.application.LibApp;
import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.GatewayInfo;
import com.eltezo.zllctl.Serial;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class MyApplication extends Application {
	public static ArrayList<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();
	public static GatewayInfo gatewayInfo = null;
	/**
	 * Static, so it outlives a single Application object; initSerial reuses an existing Serial and
	 * only refreshes its context.
	 */
	public static Serial mSerial;
	public LibApp mLibApp;
	private static MyApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set when the framework creates the application; getInstance falls back to a plain new
		// object only if onCreate has not run.
		instance = this;

		// 初始化串口
		initSerial();
		// 初始化LibApp
		mLibApp = new LibApp(getApplicationContext());
		mLibApp.initApp();

		// 注册接收ZigBeeSDK与Serial通信结果
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mReceiver, new IntentFilter(Constants.ACTION_CALLBACK), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, new IntentFilter(Constants.ACTION_CALLBACK));
		}

	}

	/**
	 * 获取全局类对象
	 * */
	public static MyApplication getInstance(){
		if (instance == null)
			instance = new MyApplication();
		return instance;
	}

	private void initSerial() {
		if (mSerial == null) {
			mSerial = new Serial();
		}
		mSerial.setmContext(getApplicationContext());
	}

	/**
	 * 释放资源
	 */
	public void exit() {
		// 释放ZigBeeSDK资源
		if (mSerial != null) {
			// Releases the serial resource; the device list and gateway info are left as they are.
			mSerial.releaseSource();
		}

	}

	/**
	 * 接收通信结果
	 * */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("Type");
			switch (type) {
				case Constants.ACTION_GET_GATEWAYINFO:
					// 获取网关信息回调
					Serializable serializable = intent.getSerializableExtra("gatewayInfo");
					System.out.println("Asdasd");
					gatewayInfo = (GatewayInfo) serializable;
					System.out.println(gatewayInfo.toString());
					break;

				case Constants.ACTION_NEW_DEVICE:
					// 获取到新设备
					Serializable devInfo = intent.getSerializableExtra("dinfo");
					DeviceInfo info = (DeviceInfo) devInfo;

					Log.e("airDemo------------Info", new Gson().toJson(info));

					short deviceId = info.getDeviceId();
					int uid = info.getUId();

                    // Any device whose ID is not FB_TYPE_LOCK is dropped; return leaves onReceive
                    // just as break would.
                    if (deviceId != Constants.FB_TYPE_LOCK) return;

                    // Example: with locks of UId 5 and 9 stored, a broadcast for UId 9 replaces
                    // index 1, while one for UId 7 is appended at index 2.
                    if (isExist(uid) == -1) {
                        deviceInfos.add(info);
                    }else {
                        deviceInfos.set(isExist(uid), info);
                    }
					break;
			}
		}
	};


	private int isExist(int uid) {
		for (int i = 0; i < deviceInfos.size(); i++) {
			if (uid == deviceInfos.get(i).getUId()) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Returns the index of the first lock entry with this UId, or -1 when none matches.
	 */
	public static int findDoorLockExist(int uId) {
		for (int i = 0; i < deviceInfos.size(); i++) {
			DeviceInfo info = deviceInfos.get(i);
			if (info.getDeviceId() == Constants.FB_TYPE_LOCK && info.getUId() == uId)
				return i;
		}
		return -1;
	}
}
