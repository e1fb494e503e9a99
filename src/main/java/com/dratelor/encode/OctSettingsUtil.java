/*
 * Sends configuration requests for one device connection, identified by index, through
 * SettingsUtil. The two getters are single calls that pass a fixed method name to
 * SettingsUtil.octSimpleRequest. The setter first writes the new addressing values into the
 * caller's OctNetConfig. It then builds an ifconfig_eth_set JSON request from that object and
 * sends it with SettingsUtil.octRemoteConfig. The setter therefore needs a netParam obtained
 * earlier, because fields it is not given, such as bAutoAdapt and bIPLock, are taken from that
 * object.
 */
package com.dratelor.encode;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.encode.encodebean.OctNetConfig;

public class OctSettingsUtil {
    private static final String TAG = "OctSettingsUtil";

    public static boolean getNetConfig(int index, int param,
                                          String type, String pass) {
        return SettingsUtil.octSimpleRequest("ifconfig_get_inet",
                index, param, type, pass);
    }

    /**
     * Returns false and sends nothing when netParam, its result or its eth part is null, or when
     * any step throws. Otherwise it returns true once octRemoteConfig returns, whatever that call
     * reports. The caller's netParam is changed in place.
     */
    public static boolean setNetConfig(int index, int param, OctNetConfig netParam,
                                       boolean bDHCP, String addr, String mask,
                                       String gateway, String dns,
                                       String type, String psw) {
        boolean result = false;
        try {
            if (null != netParam && null != netParam.getResult() && null != netParam.getResult().getEth()) {

                // The new values are written into the object first, so the reads below send them
                // together with the untouched flags.
                netParam.getResult().getEth().setbDHCP(bDHCP);
                netParam.getResult().getEth().setAddr(addr);
                netParam.getResult().getEth().setMask(mask);
                netParam.getResult().getEth().setGateway(gateway);
                netParam.getResult().getEth().setDns(dns);

                JSONObject object = SettingsUtil.getOctBaseData("ifconfig_eth_set",
                        type, psw);
                JSONObject paramSubObj = SettingsUtil.getOctBaseParams(param);
                // The interface name is always sent as eth0.
                paramSubObj.put("name","eth0");
                paramSubObj.put("bDHCP", netParam.getResult().getEth().isbDHCP());
                paramSubObj.put("bAutoAdapt", netParam.getResult().getEth().isbAutoAdapt());
                paramSubObj.put("bSmartOnline", netParam.getResult().getEth().isbSmartOnline());
                paramSubObj.put("bEnableOnline", netParam.getResult().getEth().isbEnableOnline());
                paramSubObj.put("bIPLock", netParam.getResult().getEth().isbIPLock());
                paramSubObj.put("addr", netParam.getResult().getEth().getAddr());
                paramSubObj.put("mask", netParam.getResult().getEth().getMask());
                paramSubObj.put("gateway", netParam.getResult().getEth().getGateway());
                paramSubObj.put("dns", netParam.getResult().getEth().getDns());

                object.put("param", paramSubObj);

                String setStr = object.toString();
                Log.e(TAG, "function=setNetConfig: " +
                        "method=ifconfig_eth_set, dataJson=" + setStr);
                SettingsUtil.octRemoteConfig(index, setStr);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean getChannelFeatures(int index, int param,
                                       String type, String pass) {
        return SettingsUtil.octSimpleRequest("channels_features_get",
                index, param, type, pass);
    }
}
