package com.dratelor.xiaowei.qradddevice;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.multiplay.ui.JVMultiPlayActivity;
import com.dratelor.xiaowei.play.PlayScreens;
import com.dratelor.xiaowei.setting.JVSpeedTestActivity;
import com.dratelor.xiaowei.setting.JVSpeedTestResultActivity;
import com.google.zxing.Result;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import barcode.zxing.activity.CaptureActivity;
import barcode.zxing.activity.CaptureActivityTest;
import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
public class JVAddDeviceByElianActivityTest {

    @Test
    public void scannedOfflineCameraIsPutOnTheWifiAndAdded() {
        CaptureActivityTest.onHomeWifi("home15");
        CaptureActivity capture = CaptureActivityTest.openScanner("elian15@example.com");
        capture.handleDecode(new Result(CaptureActivityTest.deviceQr("H500015", 1, 0), null, null, null), null);
        Intent start = CaptureActivityTest.nextScreen(capture);
        assertEquals(JVAddDeviceByElianActivity.class.getName(), start.getComponent().getClassName());
        JVAddDeviceByElianActivity elian = CaptureActivityTest.started(JVAddDeviceByElianActivity.class, start);
        tap(elian.findViewById(R.id.apconfig_first_next_tip));
        assertEquals("home15", ((TextView) elian.findViewById(R.id.editview_ssid)).getText().toString());
        ((EditText) elian.findViewById(R.id.editview_ssid_pwd)).setText("wifi-pass15");
        tap(elian.findViewById(R.id.waveconfig_second_next_tip));
        Intent next = CaptureActivityTest.nextScreenInTime(elian);
        assertEquals(JVMultiPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("H500015", next.getStringExtra("devFullNo"));
        assertEquals("home15", DeviceWorld.get().find("H500015").getWifi());
        CaptureActivityTest.listReloaded();
    }

    @Test
    public void cameraThatNeverComesOnlineLeadsToTheFailureHelp() {
        CaptureActivityTest.onHomeWifi("home15b");
        CaptureActivity capture = CaptureActivityTest.openScanner("elian15b@example.com");
        capture.handleDecode(new Result(CaptureActivityTest.deviceQr("H500017", 1, 0), null, null, null), null);
        JVAddDeviceByElianActivity elian = CaptureActivityTest.started(JVAddDeviceByElianActivity.class,
                CaptureActivityTest.nextScreen(capture));
        tap(elian.findViewById(R.id.apconfig_first_next_tip));
        ((EditText) elian.findViewById(R.id.editview_ssid_pwd)).setText("wifi-pass15");
        tap(elian.findViewById(R.id.waveconfig_second_next_tip));
        shadowOf(Looper.getMainLooper()).idle(); // the search page is laid out before it is tapped
        tap(elian.findViewById(R.id.waveconfig_last_stop));
        assertEquals(View.VISIBLE, elian.findViewById(R.id.elian_fail).getVisibility());
        tap(elian.findViewById(R.id.elian_config_help));
        Intent help = CaptureActivityTest.nextScreen(elian);
        JVElianFailedActivity failed = Robolectric.buildActivity(JVElianFailedActivity.class, help).setup().get();
        assertEquals(failed.getString(R.string.elian_failed_title),
                ((TextView) failed.findViewById(R.id.center_title)).getText().toString());
    }

    @Test
    public void wifiListOffersTheNetworksInRangeAndFillsInThePickedOne() {
        CaptureActivityTest.onHomeWifi("home15l");
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("home15l", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -40, 2437),
                ShadowScanResult.newInstance("attic15l", "00:11:22:33:44:56", "[WPA2-PSK-CCMP][ESS]", -50, 2462)));
        CaptureActivity capture = CaptureActivityTest.openScanner("list15@example.com");
        capture.handleDecode(new Result(CaptureActivityTest.deviceQr("H500017", 1, 0), null, null, null), null);
        JVAddDeviceByElianActivity elian = CaptureActivityTest.started(JVAddDeviceByElianActivity.class,
                CaptureActivityTest.nextScreen(capture));
        tap(elian.findViewById(R.id.apconfig_first_next_tip));
        tap(elian.findViewById(R.id.wifi_list_btn));
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        PlayScreens.tapRow(list, 1);
        assertEquals("attic15l", ((TextView) elian.findViewById(R.id.editview_ssid)).getText().toString());
    }

    /** Scans a device code (number, set-up way) on the given home Wi-Fi; returns the set-up screen it leads to. */
    private static Intent scan(String user, String wifi, String code) {
        CaptureActivityTest.onHomeWifi(wifi);
        CaptureActivity capture = CaptureActivityTest.openScanner(user);
        capture.handleDecode(new Result(code, null, null, null), null);
        return CaptureActivityTest.nextScreen(capture);
    }

    /** The screen ends in the player of the added device, which is on the home Wi-Fi. */
    private static void addedOn(android.app.Activity screen, String number, String wifi) {
        Intent next = CaptureActivityTest.nextScreenInTime(screen);
        assertEquals(JVMultiPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(number, next.getStringExtra("devFullNo"));
        assertEquals(wifi, DeviceWorld.get().find(number).getWifi());
        CaptureActivityTest.listReloaded();
    }

    @Test
    public void soundWaveSetUpAddsTheCamera() {
        Intent start = scan("wave15@example.com", "home15w", CaptureActivityTest.deviceQr("H500025", 2, 0));
        assertEquals(JVAddDevWithWaveActivity.class.getName(), start.getComponent().getClassName());
        JVAddDevWithWaveActivity wave = CaptureActivityTest.started(JVAddDevWithWaveActivity.class, start);
        tap(wave.findViewById(R.id.apconfig_first_next_tip));
        ((EditText) wave.findViewById(R.id.editview_ssid_pwd)).setText("wifi-pass15");
        tap(wave.findViewById(R.id.waveconfig_second_next_tip));
        tap(wave.findViewById(R.id.wave_config_second_send_btn));
        TestHosts.waitUntil(() -> wave.findViewById(R.id.wave_config_second_next).isEnabled());
        tap(wave.findViewById(R.id.wave_config_second_next));
        addedOn(wave, "H500025", "home15w");
    }

    @Test
    public void waveAndQrSetUpAddsTheCamera() {
        Intent start = scan("waveqr15@example.com", "home15q", CaptureActivityTest.deviceQr("H500026", 6, 0));
        assertEquals(JVAddDevWithWaveAndQRActivity.class.getName(), start.getComponent().getClassName());
        JVAddDevWithWaveAndQRActivity screen = CaptureActivityTest.started(JVAddDevWithWaveAndQRActivity.class, start);
        tap(screen.findViewById(R.id.apconfig_first_next_tip));
        ((EditText) screen.findViewById(R.id.editview_ssid_pwd)).setText("wifi-pass15");
        // a camera's tips: near the router, no doorbell volume tip
        assertEquals("Keep the device close to the router",
                ((TextView) screen.findViewById(R.id.suggest_1)).getText().toString());
        assertFalse(screen.findViewById(R.id.suggest_3).isShown());
        tap(screen.findViewById(R.id.waveconfig_second_next_tip));
        // the QR for the camera is shown with a notice whose button sends the sound wave
        assertTrue(screen.findViewById(R.id.elian_config_qr).isShown());
        assertTrue(((ImageView) screen.findViewById(R.id.elian_config_qr)).getDrawable() != null);
        View send = ShadowDialog.getLatestDialog().findViewById(R.id.device_add_notice_confirm);
        tap(send);
        tap(screen.findViewById(R.id.elianconfit_third_next_tip));
        addedOn(screen, "H500026", "home15q");
    }

    @Test
    public void easyLinkSetUpBindsTheUnit() {
        Intent start = scan("easy15@example.com", "home15e", "NWF50000000025");
        assertEquals(JVAddDeviceByEasyLinkActivity.class.getName(), start.getComponent().getClassName());
        JVAddDeviceByEasyLinkActivity easy = CaptureActivityTest.started(JVAddDeviceByEasyLinkActivity.class, start);
        ((EditText) easy.findViewById(R.id.editview_ssid_pwd)).setText("wifi-pass15");
        // a first try: no failure help, the button says Next
        assertFalse(easy.findViewById(R.id.elian_config_help).isShown());
        assertEquals(easy.getString(R.string.next_tip),
                ((TextView) easy.findViewById(R.id.waveconfig_second_next_tip)).getText().toString());
        tap(easy.findViewById(R.id.waveconfig_second_next_tip));
        TestHosts.waitUntil(easy::isFinishing);
        assertEquals(easy.getString(R.string.mydev_add_success), ShadowToast.getTextOfLatestToast());
        assertEquals("home15e", DeviceWorld.get().find("F50000000025").getWifi());
        assertEquals("F50000000025", TestHosts.cloud().getDevices("easy15@example.com").getJSONObject(0)
                .getString("deviceGuid"));
        CaptureActivityTest.listReloaded();
    }

    @Test
    public void catEyeIsPutOnTheWifiThroughHiSiLink() {
        Intent start = scan("hisi15@example.com", "home15h", CaptureActivityTest.deviceQr("C500027", 1, 0));
        JVAddDeviceByElianActivity elian = CaptureActivityTest.started(JVAddDeviceByElianActivity.class, start);
        ((EditText) elian.findViewById(R.id.editview_ssid_pwd)).setText("wifi-pass15");
        tap(elian.findViewById(R.id.waveconfig_second_next_tip));
        addedOn(elian, "C500027", "home15h");
    }

    /** The Wi-Fi step's speed test counts its ten seconds down to the result, also when its file came in sooner. */
    @Test
    public void speedTestFromTheWifiStepCountsDownToItsResult() {
        JVAddDeviceByElianActivity elian = CaptureActivityTest.started(JVAddDeviceByElianActivity.class,
                scan("speed15@example.com", "home15t", CaptureActivityTest.deviceQr("H500017", 1, 0)));
        tap(elian.findViewById(R.id.apconfig_first_next_tip));
        tap(elian.findViewById(R.id.right_btn)); // the top bar's speed test
        JVSpeedTestActivity speed = CaptureActivityTest.started(JVSpeedTestActivity.class,
                CaptureActivityTest.nextScreen(elian));
        TestHosts.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the file's address came
        tap(speed.findViewById(R.id.speedtest_start));
        Intent result = CaptureActivityTest.nextScreenInTime(speed);
        assertEquals(JVSpeedTestResultActivity.class.getName(), result.getComponent().getClassName());
    }
}
