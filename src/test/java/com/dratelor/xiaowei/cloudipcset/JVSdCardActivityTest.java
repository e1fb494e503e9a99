package com.dratelor.xiaowei.cloudipcset;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.devices.C1Settings;
import standin.devices.DeviceWorld;
import standin.devices.WorldDevice;

@RunWith(RobolectricTestRunner.class)
public class JVSdCardActivityTest {

    private static String shows(JVSdCardActivity sd, int id) {
        return ((TextView) sd.findViewById(id)).getText().toString();
    }

    @Test
    public void theCardIsFormattedOnceRecordingIsStoppedAndShowsSoWhenOpenedAgain() {
        JVDeviceSettingActivity settings = C1Steps.openSettings("c1sd1@example.com", "A369001");
        JVSdCardActivity sd = C1Steps.open(settings, 2, JVSdCardActivity.class);
        TestHosts.waitUntil(() -> "30.00 GB SD card".equals(shows(sd, R.id.sdcard_list_edittext)));
        assertEquals("Used: 33.33%", shows(sd, R.id.sdcard_use_edittext));
        TestHosts.waitUntil(() -> "Continuous recording".equals(shows(sd, R.id.sdcard_record_mode_edittext)));

        tap(sd.findViewById(R.id.format_btn));
        assertEquals(C1Steps.text(R.string.stop_before_format), C1Steps.toast());

        tap(sd.findViewById(R.id.sdcard_record_mode_edittext));
        C1Steps.pick(0);
        tap(sd.findViewById(R.id.format_btn));
        C1Steps.confirm(R.string.sdcard_format_tips);
        TestHosts.waitUntil(() -> C1Steps.text(R.string.sdcard_format_success).equals(C1Steps.toast()));
        TestHosts.waitUntil(() -> "Used: 0.00%".equals(shows(sd, R.id.sdcard_use_edittext)));

        C1Steps.back(sd, settings);
        JVSdCardActivity again = C1Steps.open(settings, 2, JVSdCardActivity.class);
        TestHosts.waitUntil(() -> "Used: 0.00%".equals(shows(again, R.id.sdcard_use_edittext)));
        TestHosts.waitUntil(() -> "No recording".equals(shows(again, R.id.sdcard_record_mode_edittext)));
    }

    @Test
    public void theFirmwareUpgradesFromTheCardScreenAndTheCameraRestarts() {
        WorldDevice camera = DeviceWorld.get().find("A369001");
        JVDeviceSettingActivity settings = C1Steps.openSettings("c1fw1@example.com", "A369001");
        JVSdCardActivity sd = C1Steps.open(settings, 2, JVSdCardActivity.class);
        TestHosts.waitUntil(() -> "V2.1.10".equals(shows(sd, R.id.devset_versioncode)));
        int restarts = C1Settings.restarts(camera);

        tap(sd.findViewById(R.id.devset_versionlayout));
        C1Steps.confirm(R.string.newest_content);
        C1Steps.confirm(R.string.dev_update_success);
        assertEquals("V2.1.12", camera.getVersion());
        TestHosts.waitUntil(() -> C1Settings.restarts(camera) == restarts + 1);
    }

    @Test
    public void withoutACardNothingIsFormattedAndTheNewestFirmwareIsNotOfferedAgain() {
        JVDeviceSettingActivity settings = C1Steps.openSettings("c1sd2@example.com", "A369002");
        JVSdCardActivity sd = C1Steps.open(settings, 2, JVSdCardActivity.class);
        TestHosts.waitUntil(() -> C1Steps.text(R.string.no_sdcard_1).equals(shows(sd, R.id.sdcard_list_edittext)));
        tap(sd.findViewById(R.id.format_btn));
        assertEquals(C1Steps.text(R.string.no_sdcard_2), C1Steps.toast());

        tap(sd.findViewById(R.id.devset_versionlayout));
        TestHosts.waitUntil(() -> C1Steps.text(R.string.already_newest).equals(C1Steps.toast()));
    }
}
