package com.dratelor.xiaowei.streamipcset;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;
import com.dratelor.xiaowei.play.PlayScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
public class JVStreamIpcSetSmartSettingsActivityTest {

    private static OptionItemView row(JVStreamIpcSetMainActivity settings, int id) {
        return (OptionItemView) JVStreamIpcSetAlarmActivityTest.open(settings, R.id.oiv_smart_setting,
                JVStreamIpcSetSmartSettingsActivity.class).findViewById(id);
    }

    @After
    public void close() {
        PlayScreens.closeAll();
    }

    /** Full colour at night, from the device list's settings (sent to the device by its number). */
    @Test
    public void fullColourReachesTheCameraAndShowsWhenOpenedAgain() {
        JVStreamIpcSetMainActivity settings = JVStreamIpcSetAlarmActivityTest.settings("streamcolour1@example.com", "S344000001");
        JVStreamIpcSetAlarmActivityTest.switchOnSeenAgain(() -> row(settings, R.id.oiv_night_full_color), "S344000001", "bRedWhiteCtrlEnabled");
    }

    @Test
    public void turnedPictureReachesTheCameraAndShowsWhenOpenedAgain() {
        JVStreamIpcSetMainActivity settings = JVStreamIpcSetAlarmActivityTest.settings("streamimage1@example.com", "S344000001");
        OptionItemView direction = row(settings, R.id.oiv_device_layout);
        assertEquals(C1Steps.text(R.string.camera_normal), direction.getContent());

        tap(direction);
        // Cancel, a labelled button, closes the pop-up at the first tap
        TextView cancel = (TextView) C1Steps.directionPanel().findViewById(R.id.gw_edit_cancel);
        assertEquals(C1Steps.text(R.string.cancel), cancel.getText().toString());
        tap(cancel);
        assertFalse(cancel.isShown());
        tap(direction);
        C1Steps.chooseUpsideDown();
        TestHosts.waitUntil(() -> C1Steps.text(R.string.camera_turn).equals(direction.getContent()));

        assertEquals("6", DeviceWorld.get().find("S344000001").getSetting("nEffectFlag"));
        assertEquals(C1Steps.text(R.string.camera_turn), row(settings, R.id.oiv_device_layout).getContent());
    }
}
