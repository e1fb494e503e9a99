/* Stand-in for the MXCHIP FogCloud device SDK (io.fog.fog2sdk, JCenter only, not served by any registry): called
 * members only. The mDNS search starts and stops; no simulated device announces itself on the LAN, so none is found. */
package io.fog.fog2sdk;

import android.content.Context;

import io.fogcloud.fog_mdns.helper.SearchDeviceCallBack;

public class MiCODevice {

    private String mSearching;

    public MiCODevice(Context context) {
    }

    public void startSearchDevices(String serviceName, SearchDeviceCallBack callBack) {
        if (serviceName == null || serviceName.isEmpty()) {
            callBack.onFailure(-1, "service name is empty");
            return;
        }
        mSearching = serviceName;
        callBack.onSuccess(0, "search started: " + serviceName);
    }

    public void stopSearchDevices(SearchDeviceCallBack callBack) {
        if (mSearching == null) {
            callBack.onFailure(-1, "search not started");
            return;
        }
        mSearching = null;
        callBack.onSuccess(0, "search stopped");
    }
}
