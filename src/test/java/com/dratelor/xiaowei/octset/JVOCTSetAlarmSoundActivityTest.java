package com.dratelor.xiaowei.octset;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dratelor.AppConsts;
import com.dratelor.xiaowei.play.PlayScreens;
import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
public class JVOCTSetAlarmSoundActivityTest {

    /** Opens the alarm sound list from the alarm screen; waits until the row at this position is the chosen one. */
    private static ListView sounds(JVOCTSetAlarmSettingsActivity alarm, int chosen) {
        C1Steps.drain(alarm);
        View row = alarm.findViewById(R.id.oiv_select_alarm_sound);
        TestHosts.waitUntil(row::isShown);
        tap(row);
        JVOCTSetAlarmSoundActivity screen =
                C1Steps.start(JVOCTSetAlarmSoundActivity.class, shadowOf(alarm).getNextStartedActivity());
        ListView list = (ListView) screen.findViewById(R.id.devsettings_alarm_sound_listview);
        TestHosts.waitUntil(() -> list.getAdapter().getView(chosen, null, list)
                .findViewById(R.id.select_state_iv).getVisibility() == View.VISIBLE);
        return list;
    }

    private static void press(ListView list, int position) {
        PlayScreens.tapRow(list, position);
    }

    @Test
    public void builtInSoundAndVolumeReachTheCameraAndAnOverlongRecordingIsRefused() throws IOException {
        File recorded = new File(AppConsts.ALARMING_SOUND_PATH + "16000", "Doorstep.aac");
        recorded.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(recorded)) {
            out.write(new byte[60 * 1000]);
        }
        JVOCTSetMainActivity settings = C1Steps.openSettings(JVOCTSetMainActivity.class,
                "octsound1@example.com", "O240000001");
        JVOCTSetAlarmSettingsActivity alarm = C1Steps.open(settings, 0, JVOCTSetAlarmSettingsActivity.class);

        OptionItemView volume = (OptionItemView) alarm.findViewById(R.id.oiv_set_alarm_sound);
        TestHosts.waitUntil(() -> "50%".equals(volume.getContent()));
        tap(volume);
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekbar)).setProgress(80);
        C1Steps.confirm();
        TestHosts.waitUntil(() -> DeviceWorld.get().find("O240000001").getOctConfig("soundfile_level_get")
                .getIntValue("soundfile_level") == 16);

        ListView list = sounds(alarm, 0);
        press(list, 3);
        assertEquals(C1Steps.text(R.string.extend_max_storage), C1Steps.toast());
        press(list, 1);
        TestHosts.waitUntil(() -> C1Steps.text(R.string.devset_dev_success).equals(C1Steps.toast()));
        assertEquals("Alarm 2", DeviceWorld.get().find("O240000001").getOctConfig("alarm_sound_get")
                .getString("file_name"));
        sounds(alarm, 1);
    }
}
