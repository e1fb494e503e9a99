package com.dratelor.xiaowei.octset;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.DeviceListUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.devices.C1Settings;
import standin.devices.DeviceWorld;
import standin.devices.WorldDevice;

@RunWith(RobolectricTestRunner.class)
public class JVOCTSetDeviceOperationActivityTest {

    private static void save(String password) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext2)).setText(password);
        C1Steps.confirm();
    }

    @Test
    public void adminPasswordReachesTheCameraAndTheListAndAnEmptyOneIsRefusedThenAfterAFactoryResetTheCameraOpensWithAnEmptyOne() {
        JVMainActivity main = C1Steps.openList("octop1@example.com", "O248000001");
        JVOCTSetMainActivity settings = C1Steps.start(JVOCTSetMainActivity.class, C1Steps.settingsFromMenu(main, "O248000001"));
        JVOCTSetDeviceOperationActivity operation = C1Steps.open(settings, 1, JVOCTSetDeviceOperationActivity.class);

        tap(operation.findViewById(R.id.oiv_update_password));
        save("");
        assertEquals(C1Steps.text(R.string.password_null), C1Steps.toast());

        save("newpass7");
        TestHosts.waitUntil(() -> C1Steps.text(R.string.devset_dev_success).equals(C1Steps.toast()));
        assertEquals("newpass7", DeviceWorld.get().find("O248000001").getPassword());
        assertEquals("newpass7", DeviceListUtil.getDeviceByNum("O248000001").getPwd());

        tap(operation.findViewById(R.id.oiv_reset));
        C1Steps.confirm(R.string.sure_to_restore);
        TestHosts.waitUntil(operation::isFinishing);
        C1Steps.returnResult(operation, operation.getIntent(), settings);
        // the settings open again with the stored admin and empty password: the alarm screen reads the camera
        JVOCTSetMainActivity again = C1Steps.start(JVOCTSetMainActivity.class, C1Steps.settingsFromMenu(main, "O248000001"));
        JVOCTSetAlarmSettingsActivity alarm = C1Steps.open(again, 0, JVOCTSetAlarmSettingsActivity.class);
        TestHosts.waitUntil(() -> !((OptionItemView) alarm.findViewById(R.id.oiv_detect_sensitivity)).getContent().isEmpty());
    }

    @Test
    public void theCameraRestartsAndTheScreenCloses() {
        WorldDevice camera = DeviceWorld.get().find("O248000001");
        int restarts = C1Settings.restarts(camera);
        JVOCTSetMainActivity settings = C1Steps.openSettings(JVOCTSetMainActivity.class,
                "octop2@example.com", "O248000001");
        JVOCTSetDeviceOperationActivity operation = C1Steps.open(settings, 1, JVOCTSetDeviceOperationActivity.class);

        tap(operation.findViewById(R.id.oiv_restart));
        C1Steps.confirm(R.string.sure_to_restart);
        TestHosts.waitUntil(operation::isFinishing);
        assertEquals(restarts + 1, C1Settings.restarts(camera));
    }
}
