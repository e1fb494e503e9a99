/* Stand-in for the HiSilicon HiSiLink SDK (com.huawei.hi1131s.hisilink, a vendor jar with a native library, not
 * served by any registry): called members only. The Wi-Fi settings a HiSiLink message carries; ip holds the four
 * address bytes as four chars. */
package com.huawei.hi1131s.hisilink.api;

public class WifiNetworkInfo {
    private final String ssid;
    private final int security;
    private final String password;
    private final String deviceName;
    private final String ip;
    private final int port;
    private final int onlineProto;

    public WifiNetworkInfo(String ssid, int security, String password, String deviceName, String ip, int port,
            int onlineProto) {
        this.ssid = ssid;
        this.security = security;
        this.password = password;
        this.deviceName = deviceName;
        this.ip = ip;
        this.port = port;
        this.onlineProto = onlineProto;
    }

    public String getSsid() {
        return ssid;
    }

    public int getSecurity() {
        return security;
    }

    public String getPassword() {
        return password;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public int getOnlineProto() {
        return onlineProto;
    }
}
