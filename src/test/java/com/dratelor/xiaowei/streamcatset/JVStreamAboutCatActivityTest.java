package com.dratelor.xiaowei.streamcatset;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
public class JVStreamAboutCatActivityTest {

    private static void save(String password) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext2)).setText(password);
        C1Steps.confirm();
    }

    @Test
    public void restartRowAsksToRestartAndThePasswordRowChangesTheAdminPassword() {
        JVStreamCatSettingActivity settings = C1Steps.openSettings(JVStreamCatSettingActivity.class,
                "streamcatop1@example.com", "C248000001");
        JVStreamAboutCatActivity about = C1Steps.open(settings, 2, JVStreamAboutCatActivity.class);

        C1Steps.press(about, "Restart");
        Dialog asks = ShadowDialog.getLatestDialog();
        assertEquals(C1Steps.text(R.string.sure_to_restart), ((TextView) asks.findViewById(R.id.tv_message)).getText().toString());
        tap(asks.findViewById(R.id.btn_negative));

        C1Steps.press(about, "Change device password");
        save("");
        assertEquals(C1Steps.text(R.string.password_null), C1Steps.toast());

        save("newpass8");
        TestHosts.waitUntil(() -> "newpass8".equals(DeviceWorld.get().find("C248000001").getPassword()));
        TestHosts.waitUntil(() -> ShadowToast.showedToast(C1Steps.text(R.string.edit_success)));

        // once "Device operation" closed, the settings screen's link to the cat-eye still carries a change
        C1Steps.close(about, settings);
        JVStreamDisplaySettingActivity display = C1Steps.open(settings, 0, JVStreamDisplaySettingActivity.class);
        C1Steps.press(display, 0);
        C1Steps.waitShows(display, 0, "off");
        assertEquals("0", DeviceWorld.get().find("C248000001").getSetting("nRingAndLCD"));
    }
}
