package com.dratelor.xiaowei.streamipcset;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.devices.DeviceWorld;
import standin.devices.WorldDevice;

@RunWith(RobolectricTestRunner.class)
public class JVStreamIpcSetDeviceOperationActivityTest {

    private static void save(String password) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext2)).setText(password);
        C1Steps.confirm();
    }

    @Test
    public void adminPasswordReachesTheCameraAndTheServerAndAnEmptyOneIsRefused() {
        JVStreamIpcSetMainActivity settings = JVStreamIpcSetAlarmActivityTest.settings("streamop1@example.com", "S348000001");
        JVStreamIpcSetDeviceOperationActivity operation = JVStreamIpcSetAlarmActivityTest.open(settings,
                R.id.oiv_device_operation, JVStreamIpcSetDeviceOperationActivity.class);

        tap(operation.findViewById(R.id.oiv_update_password));
        save("");
        assertEquals(C1Steps.text(R.string.password_null), C1Steps.toast());

        save("newpass8");
        TestHosts.waitUntil(() -> C1Steps.text(R.string.mydev_modify_success).equals(C1Steps.toast()));
        assertEquals("newpass8", DeviceWorld.get().find("S348000001").getPassword());
    }

    @Test
    public void motionDetectionSwitchedOffComesBackOnWithTheFactoryReset() {
        WorldDevice camera = DeviceWorld.get().find("S348000001");
        JVStreamIpcSetMainActivity settings = JVStreamIpcSetAlarmActivityTest.settings("streamop2@example.com", "S348000001");
        tap(JVStreamIpcSetAlarmActivityTest.open(settings, R.id.oiv_alarm_setting, JVStreamIpcSetAlarmActivity.class)
                .findViewById(R.id.oiv_detect_switch));
        TestHosts.waitUntil(() -> "0".equals(camera.getSetting("bMDEnable")));

        JVStreamIpcSetDeviceOperationActivity operation = JVStreamIpcSetAlarmActivityTest.open(settings,
                R.id.oiv_device_operation, JVStreamIpcSetDeviceOperationActivity.class);
        tap(operation.findViewById(R.id.oiv_reset));
        C1Steps.confirm(R.string.sure_to_restore);
        TestHosts.waitUntil(() -> "1".equals(camera.getSetting("bMDEnable")));
    }
}
