package com.dratelor.xiaowei.doorbell.set;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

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
    public void ringAndVolumeReachTheDoorbellAndShowWhenOpenedAgain() {
        JVDoorbellSetMainActivity settings = JVDoorbellSetAlarmActivityTest.settings("doorbellring1@example.com", "M147000001");
        WorldDevice bell = DeviceWorld.get().find("M147000001");
        JVDoorbellSetDetailActivity detail = JVDoorbellSetAlarmActivityTest.open(settings, R.id.oiv_doorbell_setting,
                JVDoorbellSetDetailActivity.class);
        OptionItemView ring = (OptionItemView) detail.findViewById(R.id.oiv_doorbell_setting);
        // the quick-reply row the screen shows carries its title, as on the alarm screen
        assertEquals("Sound reply", ((OptionItemView) detail.findViewById(R.id.oiv_sound_reply)).getTitle());

        tap(ring);
        C1Steps.pick(1);
        TestHosts.waitUntil(() -> "1".equals(bell.getSetting("nBellRing")));
        tap(detail.findViewById(R.id.oiv_alarm_setting));
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekbar)).setProgress(70);
        C1Steps.confirm();
        TestHosts.waitUntil(() -> "70".equals(bell.getSetting("nBellVolume")));

        JVDoorbellSetDetailActivity again = JVDoorbellSetAlarmActivityTest.open(settings, R.id.oiv_doorbell_setting,
                JVDoorbellSetDetailActivity.class);
        assertEquals(ring.getContent(), ((OptionItemView) again.findViewById(R.id.oiv_doorbell_setting)).getContent());
        assertEquals("70%", ((OptionItemView) again.findViewById(R.id.oiv_alarm_setting)).getContent());
    }

    /** A volume moved and cancelled is not what the volume dialog shows (and saves) when it opens again. */
    @Test
    public void aCancelledVolumeIsNotShownWhenTheDialogOpensAgain() {
        JVDoorbellSetMainActivity settings = JVDoorbellSetAlarmActivityTest.settings("doorbellvol1@example.com", "M147000001");
        JVDoorbellSetDetailActivity detail = JVDoorbellSetAlarmActivityTest.open(settings, R.id.oiv_doorbell_setting,
                JVDoorbellSetDetailActivity.class);
        OptionItemView volume = (OptionItemView) detail.findViewById(R.id.oiv_alarm_setting);
        String stored = volume.getContent();

        tap(volume);
        SeekBar bar = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekbar);
        bar.setProgress("30%".equals(stored) ? 60 : 30);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative));

        tap(volume);
        assertEquals(stored, bar.getProgress() + "%");
        assertEquals(stored, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.progress_textview)).getText().toString());
    }

    /** The doorbell's admin password, changed from its row in the doorbell settings; an empty one is refused. */
    @Test
    public void adminPasswordReachesTheDoorbellAndAnEmptyOneIsRefused() {
        JVDoorbellSetMainActivity settings = JVDoorbellSetAlarmActivityTest.settings("doorbellop1@example.com", "M148000001");
        JVDoorbellSetDetailActivity detail = JVDoorbellSetAlarmActivityTest.open(settings, R.id.oiv_doorbell_setting,
                JVDoorbellSetDetailActivity.class);

        TestHosts.waitUntil(() -> {
            tap(detail.findViewById(R.id.oiv_sensor_alarm_linkage));
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edittext2) != null;
        });
        save("");
        assertEquals(C1Steps.text(R.string.password_null), C1Steps.toast());

        save("newpass8");
        TestHosts.waitUntil(() -> C1Steps.text(R.string.dev_set_modify_success).equals(C1Steps.toast()));
        assertEquals("newpass8", DeviceWorld.get().find("M148000001").getPassword());
    }

    private static void save(String password) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext2)).setText(password);
        C1Steps.confirm();
    }
}
