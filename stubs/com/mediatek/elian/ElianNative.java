/* Stand-in for the MediaTek smart-connection (Elian) provisioning library (com.mediatek.elian, a vendor jar
 * with a native library, not served by any registry): called members only. It keeps the session the app
 * starts and stops; the broadcast reaches the device world (standin.devices.DeviceWorld): devices waiting for
 * a smart-config broadcast join the Wi-Fi it names. */
package com.mediatek.elian;

import android.util.Log;

public class ElianNative {

    private static final String TAG = "ElianNative";

    private boolean initialised;
    private boolean sending;

    /** Loads the native part; the stand-in has none to load. */
    public static boolean LoadLib() {
        return true;
    }

    public ElianNative() {
    }

    public int InitSmartConnection(String target, int sendV1, int sendV4) {
        initialised = true;
        sending = false;
        return 0;
    }

    public int StartSmartConnection(String ssid, String password, String custom, byte authMode) {
        if (!initialised) {
            return -1;
        }
        sending = true;
        Log.i(TAG, "StartSmartConnection ssid=" + ssid + " authMode=" + authMode);
        standin.devices.DeviceWorld.get().provision("smart", ssid);
        return 0;
    }

    public int StopSmartConnection() {
        if (!sending) {
            return -1;
        }
        sending = false;
        return 0;
    }
}
