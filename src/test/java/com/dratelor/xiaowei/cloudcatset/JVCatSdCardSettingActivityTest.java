package com.dratelor.xiaowei.cloudcatset;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.C1Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
public class JVCatSdCardSettingActivityTest {

    @Test
    public void theCardShowsItsSpaceAndTheClipLengthReachesTheCatEye() {
        JVCatSettingActivity settings = C1Steps.openCatSettings("c1catsd1@example.com", "C129001");
        JVCatSdCardSettingActivity storage = C1Steps.open(settings, 3, JVCatSdCardSettingActivity.class);
        C1Steps.waitShows(storage, 1, "10 seconds");

        C1Steps.press(storage, 0);
        assertEquals("Used:   5.00 GB\nFree space:  10.00 GB",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        C1Steps.confirm();
        C1Steps.press(storage, 1);
        C1Steps.pick(2);
        C1Steps.waitShows(storage, 1, "15 seconds");

        C1Steps.back(storage, settings);
        JVCatSdCardSettingActivity again = C1Steps.open(settings, 3, JVCatSdCardSettingActivity.class);
        C1Steps.waitShows(again, 1, "15 seconds");
        assertEquals("15", DeviceWorld.get().find("C129001").getSetting("nRecordTime"));
        settings.onBackPressed();
    }
}
