/* Stand-in for the MXCHIP FogCloud device SDK (io.fog.fog2sdk, JCenter only, not served by any registry): called
 * members only. The mDNS search runs on a thread of its own until stopped and reports, once a second, the devices of
 * the device world (standin.devices.DeviceWorld) that joined the Wi-Fi through EasyLink and announce themselves. */
package io.fog.fog2sdk;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import io.fogcloud.fog_mdns.helper.SearchDeviceCallBack;
import standin.devices.DeviceWorld;
import standin.devices.WorldDevice;

public class MiCODevice {

    private volatile Thread mSearch;

    public MiCODevice(Context context) {
    }

    public void startSearchDevices(String serviceName, final SearchDeviceCallBack callBack) {
        if (serviceName == null || serviceName.isEmpty()) {
            callBack.onFailure(-1, "service name is empty");
            return;
        }
        Thread search = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mSearch == Thread.currentThread()) {
                    JSONArray found = new JSONArray();
                    try {
                        for (WorldDevice d : DeviceWorld.get().provisioned("easylink")) {
                            found.put(new JSONObject().put("Name", d.getFullNo()).put("IP", d.getLanIp()));
                        }
                        callBack.onDevicesFind(0, found);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        callBack.onFailure(-1, String.valueOf(e));
                        return;
                    }
                }
            }
        }, "mdns-search");
        mSearch = search;
        search.start();
        callBack.onSuccess(0, "search started: " + serviceName);
    }

    public void stopSearchDevices(SearchDeviceCallBack callBack) {
        Thread search = mSearch;
        mSearch = null;
        if (search == null) {
            callBack.onFailure(-1, "search not started");
            return;
        }
        search.interrupt();
        callBack.onSuccess(0, "search stopped");
    }
}
