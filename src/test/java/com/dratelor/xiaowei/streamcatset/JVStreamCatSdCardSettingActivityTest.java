package com.dratelor.xiaowei.streamcatset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;
import com.dratelor.xiaowei.mydevice.JVMainActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
public class JVStreamCatSdCardSettingActivityTest {

    private static JVStreamCatSdCardSettingActivity details(String user, String number) {
        return details(C1Steps.openList(user, number), number);
    }

    /** From the device list: the device's settings, their SD card row. */
    private static JVStreamCatSdCardSettingActivity details(JVMainActivity main, String number) {
        JVStreamCatSettingActivity settings = C1Steps.start(JVStreamCatSettingActivity.class,
                C1Steps.settingsFromMenu(main, number));
        return C1Steps.open(settings, 3, JVStreamCatSdCardSettingActivity.class);
    }

    @Test
    public void cardUsageIsShownTheRecordingResolutionReachesTheCatEyeAndAFormatEmptiesTheCard() {
        JVStreamCatSdCardSettingActivity details = details("streamcatsd1@example.com", "C245000001");
        TestHosts.waitUntil(() -> C1Steps.shows(details, 1).endsWith("15.88%"));
        List<String> names = C1Steps.names(C1Steps.list(details));
        assertEquals(Arrays.asList("SD card capacity", "SD card usage"), names.subList(0, 2));
        assertEquals(Arrays.asList("Recording length", "Resolution"), names.subList(5, 7));

        C1Steps.press(details, 6);
        C1Steps.pick(1);

        TestHosts.waitUntil(() -> "1".equals(DeviceWorld.get().find("C245000001").getSetting("nStorageResolution")));

        C1Steps.press(details, 7);
        C1Steps.confirm(R.string.sdcard_format_tips);
        TestHosts.waitUntil(() -> C1Steps.text(R.string.sdcard_format_success).equals(C1Steps.toast()));
        assertEquals("0", DeviceWorld.get().find("C245000001").getSetting("nUsedSize"));
    }

    @Test
    public void aRecordingLengthSetOnTheCatEyeCanBeChangedAgainWhenOpenedAgain() {
        JVMainActivity main = C1Steps.openList("streamcatsd2@example.com", "C243000001");
        JVStreamCatSettingActivity settings = C1Steps.start(JVStreamCatSettingActivity.class,
                C1Steps.settingsFromMenu(main, "C243000001"));
        JVStreamCatSdCardSettingActivity details = C1Steps.open(settings, 3, JVStreamCatSdCardSettingActivity.class);
        C1Steps.press(details, 5);
        C1Steps.pick(2);
        TestHosts.waitUntil(() -> "15".equals(DeviceWorld.get().find("C243000001").getSetting("nRecordTime")));

        C1Steps.close(details, settings);
        JVStreamCatSdCardSettingActivity again = C1Steps.open(settings, 3, JVStreamCatSdCardSettingActivity.class);
        C1Steps.press(again, 5);
        C1Steps.pick(0);
        TestHosts.waitUntil(() -> "5".equals(DeviceWorld.get().find("C243000001").getSetting("nRecordTime")));
    }

    @Test
    public void newerFirmwareIsOfferedDownloadedAndWrittenAndItsVersionShownWhenOpenedAgain() {
        JVMainActivity main = C1Steps.openList("streamcatup1@example.com", "C246000001");
        JVStreamCatSdCardSettingActivity details = details(main, "C246000001");
        TestHosts.waitUntil(() -> "V1.3.0".equals(C1Steps.shows(details, 4)));

        C1Steps.press(details, 4);
        C1Steps.confirm();

        TestHosts.waitUntil(() -> "V1.4.0".equals(DeviceWorld.get().find("C246000001").getVersion()));
        // 5 s after the write the screens close back to the device list; the settings are opened again from there
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestHosts.waitUntil(() -> details.isFinishing());
        JVStreamCatSdCardSettingActivity again = details(main, "C246000001");
        TestHosts.waitUntil(() -> "V1.4.0".equals(C1Steps.shows(again, 4)));
    }
}
