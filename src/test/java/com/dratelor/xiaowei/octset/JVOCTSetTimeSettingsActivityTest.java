package com.dratelor.xiaowei.octset;

import static org.junit.Assert.assertEquals;

import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JVOCTSetTimeSettingsActivityTest {

    /** Opens the time screen, waits until it shows the camera's time zone (+08:00) and time. */
    private static JVOCTSetTimeSettingsActivity time(JVOCTSetMainActivity settings) {
        JVOCTSetTimeSettingsActivity time = C1Steps.open(settings, 3, JVOCTSetTimeSettingsActivity.class);
        String zone = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.array_time_zone)[4];
        OptionItemView shown = (OptionItemView) time.findViewById(R.id.oiv_time_zone);
        TestHosts.waitUntil(() -> zone.equals(shown.getContent()) && !((OptionItemView) time.findViewById(R.id.oiv_date))
                .getContent().isEmpty());
        return time;
    }

    /** The time screen's network time switch. */
    private static OptionItemView networkTime(JVOCTSetMainActivity settings) {
        return (OptionItemView) time(settings).findViewById(R.id.oiv_network_time);
    }

    @Test
    public void networkTimeSwitchReachesTheCameraAndShowsWhenOpenedAgain() {
        JVOCTSetMainActivity settings = C1Steps.openSettings(JVOCTSetMainActivity.class,
                "octtime1@example.com", "O200000001");
        OptionItemView ntp = networkTime(settings);
        boolean was = ntp.isChecked();

        ntp.performClick();
        TestHosts.waitUntil(() -> ntp.isChecked() != was);

        assertEquals(!was, networkTime(settings).isChecked());
    }

    @Test
    public void aChosenDateFormatShowsWhenOpenedAgain() {
        JVOCTSetMainActivity settings = C1Steps.openSettings(JVOCTSetMainActivity.class,
                "octtime2@example.com", "O200000001");
        JVOCTSetTimeSettingsActivity time = time(settings);
        OptionItemView ntp = (OptionItemView) time.findViewById(R.id.oiv_network_time);
        if (ntp.isChecked()) { // the date format is the user's own with the network time off
            ntp.performClick();
            TestHosts.waitUntil(() -> !ntp.isChecked());
        }
        time.findViewById(R.id.oiv_date_format).performClick();
        C1Steps.pick(2);
        TestHosts.waitUntil(() -> "DD/MM/YYYY".equals(((OptionItemView) time.findViewById(R.id.oiv_date_format)).getContent()));

        OptionItemView again = (OptionItemView) time(settings).findViewById(R.id.oiv_date_format);
        TestHosts.waitUntil(() -> "DD/MM/YYYY".equals(again.getContent()));
    }
}
