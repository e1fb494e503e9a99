package com.dratelor.xiaowei.qradddevice;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.dratelor.xiaowei.R;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import barcode.zxing.activity.CaptureActivity;
import barcode.zxing.activity.CaptureActivityTest;
import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JVAddByApActivityTest.JoiningWifi.class)
public class JVAddByApActivityTest {

    private static final String HOME = "home16";

    /** The phone's Wi-Fi: in range are the home network and the hotspots of devices waiting for AP set-up; enabling one joins it. */
    @Implements(WifiManager.class)
    public static class JoiningWifi extends ShadowWifiManager {
        @Implementation
        protected List<ScanResult> getScanResults() {
            List<ScanResult> list = new ArrayList<ScanResult>();
            list.add(ShadowScanResult.newInstance(HOME, "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -40, 2437));
            for (String hotspot : DeviceWorld.get().hotspots()) {
                list.add(ShadowScanResult.newInstance(hotspot, "02:00:00:00:00:16", "[WPA2-PSK-CCMP][ESS]", -50, 2437));
            }
            return list;
        }

        @Implementation
        protected boolean enableNetwork(int netId, boolean attemptConnect) {
            WifiConfiguration config = getWifiConfiguration(netId);
            String ssid = config == null ? "" : config.SSID.replace("\"", "");
            for (ScanResult inRange : getScanResults()) {
                if (inRange.SSID.equals(ssid)) {
                    WifiInfo info = ShadowWifiInfo.newInstance();
                    Shadow.<ShadowWifiInfo>extract(info).setSSID(ssid);
                    setConnectionInfo(info);
                }
            }
            return super.enableNetwork(netId, attemptConnect);
        }

        @Implementation
        protected boolean disconnect() {
            return true;
        }
    }

    @Test
    public void cameraIsSetUpThroughItsHotspotAndAdded() {
        CaptureActivityTest.onHomeWifi(HOME);
        CaptureActivity capture = CaptureActivityTest.openScanner("ap16@example.com");
        capture.handleDecode(new Result(CaptureActivityTest.deviceQr("H500016", 0, 0), null, null, null), null);
        Intent start = CaptureActivityTest.nextScreen(capture);
        JVAddByApActivity ap = CaptureActivityTest.started(JVAddByApActivity.class, start);
        tap(ap.findViewById(R.id.apconfig_first_next_tip));
        assertEquals(HOME, ((EditText) ap.findViewById(R.id.wifiname_textview)).getText().toString());
        ((EditText) ap.findViewById(R.id.wifipwd_textview)).setText("wifi-pass16");
        tap(ap.findViewById(R.id.apconfig_second_next_tip));
        Intent next = CaptureActivityTest.nextScreenInTime(ap);
        assertEquals(JVCloudFreeOneMonthActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("H500016", next.getStringExtra("devFullNo"));
        assertEquals(HOME, DeviceWorld.get().find("H500016").getWifi());
        CaptureActivityTest.listReloaded();
    }
}
