/* Stand-in for the HiSilicon HiSiLink provisioning library (com.hisilicon.hisilinkapi, a vendor jar with a native
 * library, not served by any registry): called members only. It keeps the network settings the multicast
 * sender (qradddevice.MessageSend) then sends; the settings reach the device world (standin.devices.DeviceWorld):
 * devices waiting for a smart-config broadcast join the Wi-Fi they name. */
package com.hisilicon.hisilinkapi;

import com.huawei.hi1131s.hisilink.api.WifiNetworkInfo;

public class HisiLibApi {

    private static int sAuthMode;
    private static int sPort;
    private static int sDevNumber;
    private static String sIp;
    private static String sSsid;
    private static String sPassword;
    private static String sFixData;

    /** Sets what the next HiSiLink broadcast carries; 0 when the values are usable. */
    public static synchronized int setNetworkInfo(int authMode, int port, int devNumber, String ip, String ssid,
            String password, String fixData) {
        if (ssid == null || password == null) {
            return -1;
        }
        sAuthMode = authMode;
        sPort = port;
        sDevNumber = devNumber;
        sIp = ip;
        sSsid = ssid;
        sPassword = password;
        sFixData = fixData;
        standin.devices.DeviceWorld.get().provision("smart", ssid);
        return 0;
    }

    /**
     * The settings last given to setNetworkInfo, ready for a HiSiLink message (the dotted IP as four byte
     * chars, the fixed data as device name, the device number as online protocol); null before any.
     */
    public static synchronized WifiNetworkInfo getNetworkInfo() {
        if (sSsid == null) {
            return null;
        }
        char[] ip = new char[4];
        String[] parts = sIp == null ? new String[0] : sIp.split("\\.");
        for (int i = 0; i < 4; i++) {
            try {
                ip[i] = (char) (i < parts.length ? Integer.parseInt(parts[i]) & 0xFF : 0);
            } catch (NumberFormatException e) {
                ip[i] = 0;
            }
        }
        return new WifiNetworkInfo(sSsid, sAuthMode, sPassword, sFixData, new String(ip), sPort, sDevNumber);
    }
}
