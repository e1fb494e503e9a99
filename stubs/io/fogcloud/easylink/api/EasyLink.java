/* Stand-in for the MXCHIP EasyLink SDK (io.fogcloud, JCenter only, not served by any registry): called members only.
 * Devices of the device world waiting for EasyLink hear the sending and join the Wi-Fi. */
package io.fogcloud.easylink.api;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import io.fogcloud.easylink.helper.EasyLinkCallBack;
import io.fogcloud.easylink.helper.EasyLinkParams;

public class EasyLink {

    private final Context mContext;
    private volatile boolean mSending;

    public EasyLink(Context context) {
        mContext = context.getApplicationContext();
    }

    /** The SSID of the Wi-Fi the phone is on, without quotes ("" when none). */
    public String getSSID() {
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || "<unknown ssid>".equals(ssid)) {
            return "";
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public void startEasyLink(EasyLinkParams params, EasyLinkCallBack callBack) {
        if (params == null || params.ssid == null) {
            callBack.onFailure(-1, "easylink params error");
            return;
        }
        mSending = true;
        standin.devices.DeviceWorld.get().provision("easylink", params.ssid);
        callBack.onSuccess(0, "easylink started");
    }

    public void stopEasyLink(EasyLinkCallBack callBack) {
        boolean wasSending = mSending;
        mSending = false;
        if (wasSending) {
            callBack.onSuccess(0, "easylink stopped");
        } else {
            callBack.onFailure(-1, "easylink not started");
        }
    }
}
