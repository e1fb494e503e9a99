package com.dratelor.xiaowei.streamipcset;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;

import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
public class JVStreamIpcSetDeviceDetailActivityTest {

    private static JVStreamIpcSetDeviceDetailActivity detail(JVStreamIpcSetMainActivity settings) {
        return JVStreamIpcSetAlarmActivityTest.open(settings, R.id.oiv_device_detail, JVStreamIpcSetDeviceDetailActivity.class);
    }

    @Test
    public void cardIsShownAndTheRecordModeReachesTheCameraAndShowsWhenOpenedAgain() {
        JVStreamIpcSetMainActivity settings = JVStreamIpcSetAlarmActivityTest.settings("streamsd1@example.com", "S345000001");
        String[] modes = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.array_record_mode);
        JVStreamIpcSetDeviceDetailActivity detail = detail(settings);
        OptionItemView mode = (OptionItemView) detail.findViewById(R.id.oiv_video_mode);
        OptionItemView usage = (OptionItemView) detail.findViewById(R.id.oiv_sd_card_usage);
        TestHosts.waitUntil(() -> usage.getContent().endsWith("3.96%"));

        tap(mode);
        C1Steps.pick(1);
        TestHosts.waitUntil(() -> modes[1].equals(mode.getContent()));

        assertEquals("1", DeviceWorld.get().find("S345000001").getSetting("nRecordType"));
        OptionItemView again = (OptionItemView) detail(settings).findViewById(R.id.oiv_video_mode);
        TestHosts.waitUntil(() -> modes[1].equals(again.getContent()));
    }

    @Test
    public void newerFirmwareIsOfferedDownloadedAndWrittenAndItsVersionShownWhenOpenedAgain() {
        JVStreamIpcSetMainActivity settings = JVStreamIpcSetAlarmActivityTest.settings("streamup1@example.com", "S346000001");
        OptionItemView version = (OptionItemView) detail(settings).findViewById(R.id.oiv_device_firmware_version);
        TestHosts.waitUntil(() -> "V4.2.0".equals(version.getContent()));

        tap(version);
        C1Steps.confirm(R.string.newest_content);

        TestHosts.waitUntil(() -> "V4.3.0".equals(DeviceWorld.get().find("S346000001").getVersion()));
        OptionItemView again = (OptionItemView) detail(settings).findViewById(R.id.oiv_device_firmware_version);
        TestHosts.waitUntil(() -> "V4.3.0".equals(again.getContent()));
    }

    @Test
    public void cardThatReportsNoSizeShowsZeroUsage() {
        JVStreamIpcSetMainActivity settings = JVStreamIpcSetAlarmActivityTest.settings("streamsd2@example.com", "S300000001");
        DeviceWorld.get().find("S300000001").putSetting("nStatus", "1");
        OptionItemView usage = (OptionItemView) detail(settings).findViewById(R.id.oiv_sd_card_usage);
        TestHosts.waitUntil(() -> usage.getContent().endsWith("%"));
        assertEquals(C1Steps.text(R.string.used) + "0.00%", usage.getContent());
    }
}
