package com.dratelor.xiaowei.cloudcatset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;
import com.dratelor.xiaowei.play.PlayScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.devices.DeviceWorld;
import standin.devices.WorldDevice;

@RunWith(RobolectricTestRunner.class)
public class JVIntelligenceSettingActivityTest {

    @Test
    public void pirMotionDetectionAndAlarmFileReachTheCatEyeAndShowWhenOpenedAgain() {
        WorldDevice cat = DeviceWorld.get().find("C129001");
        cat.putSetting("bPirEnable", "1");
        cat.putSetting("bMDetect", "0");
        JVCatSettingActivity settings = C1Steps.openCatSettings("c1smart1@example.com", "C129001");
        JVIntelligenceSettingActivity smart = C1Steps.open(settings, 2, JVIntelligenceSettingActivity.class);
        C1Steps.waitShows(smart, 1, "on");

        C1Steps.press(smart, 2);
        C1Steps.waitShows(smart, 2, "on");
        C1Steps.press(smart, 1);
        C1Steps.waitShows(smart, 1, "off");
        // motion detection works with the PIR only
        C1Steps.press(smart, 2);
        assertEquals(C1Steps.text(R.string.cat_detection_tips), C1Steps.toast());

        C1Steps.press(smart, 0);
        ListView kinds = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
        shadowOf(Looper.getMainLooper()).idle();
        View video = kinds.getChildAt(1); // the second row stands in the dialog, without scrolling the list
        PlayScreens.assertInWindow(video);
        PlayScreens.tapRow(kinds, 1);
        C1Steps.confirm();
        C1Steps.waitShows(smart, 0, "Video");

        C1Steps.back(smart, settings);
        JVIntelligenceSettingActivity again = C1Steps.open(settings, 2, JVIntelligenceSettingActivity.class);
        C1Steps.waitShows(again, 0, "Video");
        assertEquals("off", C1Steps.shows(again, 1));
        assertEquals("on", C1Steps.shows(again, 2));
        settings.onBackPressed();
    }

    /** Opening the alarm file kind and confirming without a tap keeps the cat-eye's kind (Video), not row 0. */
    @Test
    public void confirmingTheAlarmFileKindWithoutATapKeepsTheCatEyesKind() {
        WorldDevice cat = DeviceWorld.get().find("C129001");
        cat.putSetting("bAlarmType", "1");
        JVCatSettingActivity settings = C1Steps.openCatSettings("c1smart2@example.com", "C129001");
        JVIntelligenceSettingActivity smart = C1Steps.open(settings, 2, JVIntelligenceSettingActivity.class);
        C1Steps.waitShows(smart, 0, "Video");

        C1Steps.press(smart, 0);
        C1Steps.confirm();

        C1Steps.back(smart, settings);
        JVIntelligenceSettingActivity again = C1Steps.open(settings, 2, JVIntelligenceSettingActivity.class);
        TestHosts.waitUntil(() -> !C1Steps.shows(again, 0).isEmpty());
        assertEquals("Video", C1Steps.shows(again, 0));
        assertEquals("1", cat.getSetting("bAlarmType"));
        settings.onBackPressed();
    }
}
