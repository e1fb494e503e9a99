package com.dratelor.xiaowei.qradddevice;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.multiplay.ui.JVMultiPlayActivity;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        elian.findViewById(R.id.apconfig_first_next_tip).performClick();
        assertEquals("home15", ((TextView) elian.findViewById(R.id.editview_ssid)).getText().toString());
        ((EditText) elian.findViewById(R.id.editview_ssid_pwd)).setText("wifi-pass15");
        elian.findViewById(R.id.waveconfig_second_next_tip).performClick();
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
        elian.findViewById(R.id.apconfig_first_next_tip).performClick();
        ((EditText) elian.findViewById(R.id.editview_ssid_pwd)).setText("wifi-pass15");
        elian.findViewById(R.id.waveconfig_second_next_tip).performClick();
        elian.findViewById(R.id.waveconfig_last_stop).performClick();
        assertEquals(View.VISIBLE, elian.findViewById(R.id.elian_fail).getVisibility());
        elian.findViewById(R.id.elian_config_help).performClick();
        Intent help = CaptureActivityTest.nextScreen(elian);
        JVElianFailedActivity failed = Robolectric.buildActivity(JVElianFailedActivity.class, help).setup().get();
        assertEquals(failed.getString(R.string.elian_failed_title),
                ((TextView) failed.findViewById(R.id.center_title)).getText().toString());
    }
}
