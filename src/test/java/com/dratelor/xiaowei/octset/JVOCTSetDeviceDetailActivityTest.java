package com.dratelor.xiaowei.octset;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;

import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
public class JVOCTSetDeviceDetailActivityTest {

    private static JVOCTSetMainActivity settings(String user) {
        return C1Steps.openSettings(JVOCTSetMainActivity.class, user, "O245000001");
    }

    /** Opens the device details and waits until its row shows this. */
    private static JVOCTSetDeviceDetailActivity details(JVOCTSetMainActivity settings, int row, String shows) {
        JVOCTSetDeviceDetailActivity detail = C1Steps.open(settings, 2, JVOCTSetDeviceDetailActivity.class);
        OptionItemView item = (OptionItemView) detail.findViewById(row);
        TestHosts.waitUntil(() -> shows.equals(item.getContent()));
        return detail;
    }

    @Test
    public void formatIsRefusedWhileRecordingAndAfterRecordingStopsEmptiesTheCard() {
        JVOCTSetMainActivity settings = settings("octsd1@example.com");
        String[] modes = settings.getResources().getStringArray(R.array.array_record_mode);
        JVOCTSetDeviceDetailActivity detail = details(settings, R.id.oiv_video_mode, modes[1]);
        tap(detail.findViewById(R.id.oiv_format_sd_card));
        assertEquals(C1Steps.text(R.string.stop_before_format), C1Steps.toast());

        tap(detail.findViewById(R.id.oiv_video_mode));
        C1Steps.pick(0);
        TestHosts.waitUntil(() -> C1Steps.text(R.string.devset_dev_success).equals(C1Steps.toast()));
        assertEquals(false, DeviceWorld.get().find("O245000001").getOctConfig("record_get")
                .getJSONArray("record_params").getJSONObject(0).getBooleanValue("normal_record"));

        detail = details(settings, R.id.oiv_video_mode, modes[0]);
        tap(detail.findViewById(R.id.oiv_format_sd_card));
        C1Steps.confirm(R.string.sdcard_format_tips);
        TestHosts.waitUntil(() -> C1Steps.text(R.string.sdcard_format_success).equals(C1Steps.toast()));
        details(settings, R.id.oiv_sd_card_usage, C1Steps.text(R.string.used) + "0.00%");
    }

    @Test
    public void upgradeWritesTheNewestFirmwareWithItsProgress() {
        JVOCTSetMainActivity settings = settings("octup1@example.com");
        JVOCTSetDeviceDetailActivity detail = details(settings, R.id.oiv_device_firmware_version, "V3.0.2");
        tap(detail.findViewById(R.id.oiv_device_firmware_version));
        C1Steps.confirm(R.string.newest_content);

        TestHosts.waitUntil(() -> C1Steps.text(R.string.devset_update_finish_tip).equals(C1Steps.toast()));
        assertEquals("V3.0.3", DeviceWorld.get().find("O245000001").getVersion());
        details(settings, R.id.oiv_device_firmware_version, "V3.0.3");
    }
}
