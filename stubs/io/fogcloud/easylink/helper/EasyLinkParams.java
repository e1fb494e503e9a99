/* Stand-in for the MXCHIP EasyLink SDK (io.fogcloud, JCenter only, not served by any registry): called members only. */
package io.fogcloud.easylink.helper;

/** What EasyLink sends: the Wi-Fi name and password, for how long (ms) and the gap between packets (ms). */
public class EasyLinkParams {
    public String ssid;
    public String password;
    public int runSecond;
    public int sleeptime;
}
