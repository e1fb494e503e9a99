package com.dratelor.xiaowei.doorbell.set;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.devices.C1Settings;
import standin.devices.DeviceWorld;
import standin.devices.WorldDevice;

@RunWith(RobolectricTestRunner.class)
public class JVDoorbellSetDeviceOperationActivityTest {

    private static void save(String password) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext2)).setText(password);
        C1Steps.confirm();
    }

    @Test
    public void adminPasswordReachesTheDoorbellAndTheServerAndAnEmptyOneIsRefusedThenItRestarts() {
        JVDoorbellSetMainActivity settings = JVDoorbellSetAlarmActivityTest.settings("doorbellop1@example.com", "M148000001");
        JVDoorbellSetDeviceOperationActivity operation = JVDoorbellSetAlarmActivityTest.open(settings,
                R.id.oiv_device_operation, JVDoorbellSetDeviceOperationActivity.class);

        TestHosts.waitUntil(() -> {
            operation.findViewById(R.id.oiv_device_operation).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edittext2) != null;
        });
        save("");
        assertEquals(C1Steps.text(R.string.password_null), C1Steps.toast());

        save("newpass8");
        TestHosts.waitUntil(() -> C1Steps.text(R.string.dev_set_modify_success).equals(C1Steps.toast()));
        assertEquals("newpass8", DeviceWorld.get().find("M148000001").getPassword());

        WorldDevice doorbell = DeviceWorld.get().find("M148000001");
        int restarts = C1Settings.restarts(doorbell);
        operation.findViewById(R.id.oiv_doorbell_setting).performClick();
        C1Steps.confirm(R.string.sure_to_restart);
        TestHosts.waitUntil(() -> C1Settings.restarts(doorbell) == restarts + 1);
    }

    /** J48: a factory reset brings back the ring the doorbell came with, though the ring was chosen (through the cloud) before the doorbell took any command. */
    @Test
    public void aFactoryResetBringsBackTheDoorbellsFirstRing() {
        JVDoorbellSetMainActivity settings = JVDoorbellSetAlarmActivityTest.settings("doorbellop2@example.com", "M148000002");
        WorldDevice bell = DeviceWorld.get().find("M148000002");
        JVDoorbellSetAlarmActivityTest.open(settings, R.id.oiv_doorbell_setting, JVDoorbellSetDetailActivity.class)
                .findViewById(R.id.oiv_doorbell_setting).performClick();
        C1Steps.pick(1);
        TestHosts.waitUntil(() -> "1".equals(bell.getSetting("nBellRing")));

        JVDoorbellSetAlarmActivityTest.open(settings, R.id.oiv_device_operation, JVDoorbellSetDeviceOperationActivity.class)
                .findViewById(R.id.oiv_alarm_setting).performClick();
        C1Steps.confirm(R.string.sure_to_restore);
        TestHosts.waitUntil(() -> "2".equals(bell.getSetting("nBellRing")));
    }
}
