package com.dratelor.xiaowei.doorbell.set;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;

import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.devices.DeviceWorld;
import standin.devices.WorldDevice;

@RunWith(RobolectricTestRunner.class)
public class JVDoorbellSetDetailActivityTest {

    @Test
    public void ringVolumeAndKnockMessageReachTheDoorbellAndShowWhenOpenedAgain() {
        JVDoorbellSetMainActivity settings = JVDoorbellSetAlarmActivityTest.settings("doorbellring1@example.com", "M147000001");
        WorldDevice bell = DeviceWorld.get().find("M147000001");
        JVDoorbellSetDetailActivity detail = JVDoorbellSetAlarmActivityTest.open(settings, R.id.oiv_doorbell_setting,
                JVDoorbellSetDetailActivity.class);
        OptionItemView ring = (OptionItemView) detail.findViewById(R.id.oiv_doorbell_setting);

        ring.performClick();
        C1Steps.pick(1);
        TestHosts.waitUntil(() -> "1".equals(bell.getSetting("nBellRing")));
        detail.findViewById(R.id.oiv_alarm_setting).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekbar)).setProgress(70);
        C1Steps.confirm();
        TestHosts.waitUntil(() -> "70".equals(bell.getSetting("nBellVolume")));
        detail.findViewById(R.id.oiv_device_operation).performClick();
        C1Steps.confirm(R.string.knock_message_tip);
        OptionItemView knock = (OptionItemView) detail.findViewById(R.id.oiv_device_operation);
        TestHosts.waitUntil(() -> knock.isChecked() && "1".equals(bell.getSetting("bKnockDoorNotice")));

        JVDoorbellSetDetailActivity again = JVDoorbellSetAlarmActivityTest.open(settings, R.id.oiv_doorbell_setting,
                JVDoorbellSetDetailActivity.class);
        assertEquals(ring.getContent(), ((OptionItemView) again.findViewById(R.id.oiv_doorbell_setting)).getContent());
        assertEquals("70%", ((OptionItemView) again.findViewById(R.id.oiv_alarm_setting)).getContent());
        assertEquals(true, ((OptionItemView) again.findViewById(R.id.oiv_device_operation)).isChecked());
    }
}
