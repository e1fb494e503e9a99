/* Stand-in for the Montage OmniConfig provisioning library (com.montage.omnicfgprivatelib, not served by any
 * registry): called members only. It keeps the configuration the app starts and stops; the configuration
 * reaches the device world (devices waiting for a smart-config broadcast join the Wi-Fi); no callback reports
 * a device. */
package com.montage.omnicfgprivatelib.utils;

import android.content.Context;
import android.util.Log;

import com.montage.omnicfgprivatelib.interfaces.IWifiSenderCallback;

public class OmniCfgSender {

    private static final String TAG = "OmniCfgSender";

    private final IWifiSenderCallback mCallback;
    private String mSsid;
    private String mPassword;
    private boolean mSending;
    private boolean mUdpServer;
    private boolean mProbing;

    public OmniCfgSender(Context context, IWifiSenderCallback callback) {
        mCallback = callback;
    }

    /** Forgets the network of the previous configuration. */
    public void clearNetworkId() {
        mSsid = null;
        mPassword = null;
        mSending = false;
    }

    /** Starts sending the Wi-Fi settings to every device in configuration mode. */
    public void oneKeyConfiguration(String ssid, String password) {
        mSsid = ssid;
        mPassword = password;
        mSending = true;
        mProbing = true;
        Log.i(TAG, "oneKeyConfiguration ssid=" + ssid);
        standin.devices.DeviceWorld.get().provision("smart", ssid);
    }

    /** Starts listening for the devices' answers. */
    public void startUdpServer() {
        mUdpServer = true;
    }

    public void stopUdpServer() {
        mUdpServer = false;
    }

    public void stopProbing(boolean clear) {
        mProbing = false;
        mSending = false;
        if (clear) {
            mSsid = null;
            mPassword = null;
        }
    }
}
