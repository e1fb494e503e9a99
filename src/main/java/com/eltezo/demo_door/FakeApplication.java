/*
 * Keeps a process-wide list of ZigBee devices and the gateway info, fed by broadcasts from the
 * serial layer. init builds the Serial and LibApp objects and registers a receiver for
 * ACTION_CALLBACK. Each broadcast carries a "Type" extra that decides whether it stores the
 * gateway info or adds or replaces a device. Devices are matched by their IEEE address rendered as
 * a hex string, and an optional OnDevicesChange listener hears about each addition or replacement.
 * exit undoes init and nulls the shared list, so lookups return -1 or null until init runs again.
 */
package com.eltezo.demo_door;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.eltezo.demo_door.util.Tool;
import com.eltezo.libsmarthome.application.LibApp;
import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.GatewayInfo;
import com.eltezo.zllctl.Serial;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class FakeApplication {
    /**
     * Static and shared by every instance; exit sets it to null and init recreates it.
     */
    public static ArrayList<DeviceInfo> deviceInfos = new ArrayList<>();
    public static GatewayInfo gatewayInfo = null;
    private Serial mSerial;
    public LibApp mLibApp;
    /**
     * Set lazily by getInstance and overwritten by init, so getInstance returns the object that
     * last ran init.
     */
    private static FakeApplication instance = null;
    private OnDevicesChange mChange;
    /**
     * Remembered so exit can unregister the receiver from the same context it was registered on;
     * null means nothing is registered.
     */
    private Context mReceiverContext;

    public FakeApplication() {
    }

    public synchronized void setCallback(OnDevicesChange change) {
        mChange = change;
    }

    public synchronized void removeCallback() {
        // With the listener null, the receiver still updates the list but sends no notifications.
        setCallback(null);
    }

    /**
     * 获取FakeApplication实例
     */
    public static FakeApplication getInstance() {
        if (instance == null) {//判断是否是空
            // 创建实例
            instance = new FakeApplication();

        }
        return instance;
    }


    /**
     * 初始化Application
     */
    public void init(Context mContext) {

        // Makes this object the shared instance even when it was built with new rather than
        // through getInstance.
        instance = this;


        // 初始化串口
        initSerial(mContext);
        // 初始化LibApp
        mLibApp = new LibApp(mContext);
        mLibApp.initApp();

        // Recreates the list after exit has set it to null.
        if (deviceInfos == null) {
            deviceInfos = new ArrayList<>();
        }

        // 注册接收ZigBeeSDK与Serial通信结果
        mReceiverContext = mContext;
        // The RECEIVER_NOT_EXPORTED flag exists from API 33 and limits delivery to broadcasts sent
        // by this app; older releases take no flag.
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mReceiver, new IntentFilter(Constants.ACTION_CALLBACK), Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, new IntentFilter(Constants.ACTION_CALLBACK));
        }

    }

    private void initSerial(Context mContext) {
        // Creates a Serial only when none exists; after exit clears the field, the next init
        // builds a new one.
        if (mSerial == null) {
            mSerial = new Serial();
            mSerial.setmContext(mContext);
        }
    }

    /**
     * 获取串口控制类对象
     */
    public synchronized Serial getSerial() {
        return mSerial;
    }


    /**
     * 释放资源
     */
    public void exit() {

        // 释放ZigBeeSDK资源
        if (mSerial != null) {
            mSerial.releaseSource();
            // Cleared so that a second exit skips this step and a later init creates a fresh
            // Serial.
            mSerial = null;
        }
        if (mReceiverContext != null) {
            mReceiverContext.unregisterReceiver(mReceiver);
            mReceiverContext = null;
        }

        deviceInfos = null;
        gatewayInfo = null;
    }

    /**
     * 接收通信结果
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            // Only the two Type values below are handled; any other value falls through the switch
            // and is ignored.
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

                    try {
                        // Example: with three devices stored and the one at index 2 having the
                        // same IEEE hex, that entry is replaced and onRefresh(2, info) fires; with
                        // no match the device is appended at index 3 and onIncrease fires.
                        int position = isExist(Tool.BytesToHexString(info.getIEEE()));
                        if (position == -1) {
                            deviceInfos.add(info);
                            if (mChange != null) {
                                mChange.onIncrease(info);
                            }
                        } else {
                            deviceInfos.set(position, info);
                            if (mChange != null) {
                                mChange.onRefresh(position, info);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    /**
     * 判断这个设备在不在
     */
    public synchronized int isExist(String ieee) {
        // Returns -1 for a null or empty list; otherwise the index of the first entry whose IEEE
        // hex equals ieee. A conversion error on one entry is printed and the scan goes on to the
        // next.
        if (deviceInfos == null || deviceInfos.isEmpty()) return -1;

        for (int i = 0; i < deviceInfos.size(); i++) {
            try {
                if (ieee.equals(Tool.BytesToHexString(deviceInfos.get(i).getIEEE()))) {
                    return i;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    /**
     * 判断门锁是不是存在
     */
    public synchronized static int findDoorLockExist(String ieee) {
        if (deviceInfos == null) return -1;
        for (int i = 0; i < deviceInfos.size(); i++) {
            DeviceInfo info = deviceInfos.get(i);
            try {
                // Unlike isExist, an entry must also have device ID FB_TYPE_LOCK (0x000A) to
                // match, so a non-lock device with the same address gives -1.
                if (info.getDeviceId() == Constants.FB_TYPE_LOCK && Tool.BytesToHexString(info.getIEEE()).equals(ieee))
                    return i;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }


    /**
     * 根据完整的地址获取到对应的锁
     */
    public synchronized static DeviceInfo findLockByFullNo(String fullNo) {
        if (deviceInfos == null) return null;
        for (int i = 0; i < deviceInfos.size(); i++) {
            DeviceInfo info = deviceInfos.get(i);
            try {
                String iee = Tool.BytesToHexString(info.getIEEE());
                // Same test as findDoorLockExist, but returns the entry itself, or null when none
                // matches.
                if (info.getDeviceId() == Constants.FB_TYPE_LOCK && iee != null && iee.equals(fullNo)) return info;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 根据IEEE地址获取设备信息
     */
    public synchronized DeviceInfo findInfoByIEEE(String ieee) {
        if (deviceInfos == null || deviceInfos.isEmpty()) return null;

        // The try encloses the whole loop, so an exception on any entry ends the search and
        // returns null instead of skipping that entry.
        try {
            for (DeviceInfo info : deviceInfos) {
                String iee = Tool.BytesToHexString(info.getIEEE());
                Log.e("fakeApplication", "findInfoByIEEE: ieee = " + ieee + "; iee = " + iee);
                if (iee != null && iee.equals(ieee)) return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public synchronized static ArrayList<DeviceInfo> getDeviceInfos() {
        // Returns the live shared list, not a copy; it is null after exit.
        return FakeApplication.deviceInfos;
    }

    public synchronized static GatewayInfo getGatewayInfo() {
        return gatewayInfo;
    }

    public synchronized static void setGatewayInfo(GatewayInfo gatewayInfo) {
        FakeApplication.gatewayInfo = gatewayInfo;
    }
}
