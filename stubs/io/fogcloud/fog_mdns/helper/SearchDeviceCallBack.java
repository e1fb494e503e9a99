/* Stand-in for the MXCHIP mDNS helper (io.fogcloud.fog_mdns, JCenter only, not served by any registry): called members only. */
package io.fogcloud.fog_mdns.helper;

import org.json.JSONArray;

/** Receives the search's start/stop results and the devices found; subclasses override what they need. */
public class SearchDeviceCallBack {
    public void onSuccess(int code, String message) {
    }

    public void onFailure(int code, String message) {
    }

    public void onDevicesFind(int code, JSONArray deviceStatus) {
    }
}
