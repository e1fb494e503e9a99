package com.dratelor.xiaowei.cloudipcset;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.devices.C1Settings;
import standin.devices.DeviceWorld;
import standin.devices.WorldDevice;

@RunWith(RobolectricTestRunner.class)
public class JVSystemSettingActivityTest {

    @Test
    public void theAdminPasswordChangesOnTheCameraAndInTheCloudThenTheCameraRestarts() {
        WorldDevice camera = DeviceWorld.get().find("A369002");
        JVDeviceSettingActivity settings = C1Steps.openSettings("c1sys1@example.com", "A369002");
        JVSystemSettingActivity system = C1Steps.open(settings, 1, JVSystemSettingActivity.class);
        // the password row opens once the camera told its admin account
        TestHosts.waitUntil(() -> {
            C1Steps.press(system, 2);
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.edittext2) != null;
        });
        Dialog edit = ShadowDialog.getLatestDialog();
        tap(edit.findViewById(R.id.btn_positive));
        assertEquals(C1Steps.text(R.string.password_null), C1Steps.toast());

        ((EditText) edit.findViewById(R.id.edittext2)).setText("n3wSecret");
        tap(edit.findViewById(R.id.btn_positive));
        TestHosts.waitUntil(() -> C1Steps.text(R.string.mydev_modify_success).equals(C1Steps.toast()));
        assertEquals("n3wSecret", camera.getPassword());
        assertEquals("n3wSecret", TestHosts.cloud().getDevices("c1sys1@example.com").getJSONObject(0)
                .getString("devicePassword"));

        int restarts = C1Settings.restarts(camera);
        C1Steps.press(system, 0);
        C1Steps.confirm(R.string.sure_to_restart);
        assertEquals(C1Steps.text(R.string.dev_set_restart_success), C1Steps.toast());
        assertTrue(system.isFinishing());
        assertEquals(4613, shadowOf(system).getResultCode());
        assertEquals(restarts + 1, C1Settings.restarts(camera));
    }
}
