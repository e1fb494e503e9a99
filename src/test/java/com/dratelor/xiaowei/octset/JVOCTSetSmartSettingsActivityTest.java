package com.dratelor.xiaowei.octset;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertTrue;

import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
public class JVOCTSetSmartSettingsActivityTest {

    /** Opens the image screen and waits until its image rotation row shows this. */
    private static OptionItemView rotation(JVOCTSetMainActivity settings, int shows) {
        JVOCTSetSmartSettingsActivity image = C1Steps.open(settings, 4, JVOCTSetSmartSettingsActivity.class);
        OptionItemView row = (OptionItemView) image.findViewById(R.id.oiv_device_layout);
        TestHosts.waitUntil(() -> C1Steps.text(shows).equals(row.getContent()));
        return row;
    }

    @Test
    public void turnedImageReachesTheCameraAndShowsWhenOpenedAgain() {
        JVOCTSetMainActivity settings = C1Steps.openSettings(JVOCTSetMainActivity.class,
                "octimage1@example.com", "O244000001");
        tap(rotation(settings, R.string.camera_normal));

        C1Steps.chooseUpsideDown();
        TestHosts.waitUntil(() -> C1Steps.text(R.string.devset_dev_success).equals(C1Steps.toast()));

        assertTrue(DeviceWorld.get().find("O244000001").getOctConfig("image_get_param").getBooleanValue("bEnableMI"));
        rotation(settings, R.string.camera_turn);
    }
}
