package com.dratelor.xiaowei.octset;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;

import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;
import com.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

    /** Switches the screen's network time off (the date and its format are the user's own then). */
    private static void networkTimeOff(JVOCTSetTimeSettingsActivity time) {
        OptionItemView ntp = (OptionItemView) time.findViewById(R.id.oiv_network_time);
        if (ntp.isChecked()) {
            tap(ntp);
            TestHosts.waitUntil(() -> !ntp.isChecked());
        }
    }

    @Test
    public void networkTimeSwitchReachesTheCameraAndShowsWhenOpenedAgain() {
        JVOCTSetMainActivity settings = C1Steps.openSettings(JVOCTSetMainActivity.class,
                "octtime1@example.com", "O200000001");
        OptionItemView ntp = networkTime(settings);
        boolean was = ntp.isChecked();

        tap(ntp);
        TestHosts.waitUntil(() -> ntp.isChecked() != was);

        assertEquals(!was, networkTime(settings).isChecked());
    }

    /** A date set on the camera (network time off) is the camera's time when the screen is opened again. */
    @Test
    public void aSetDateIsTheCamerasTimeWhenOpenedAgain() {
        JVOCTSetMainActivity settings = C1Steps.openSettings(JVOCTSetMainActivity.class,
                "octtime3@example.com", "O200000001");
        JVOCTSetTimeSettingsActivity time = time(settings);
        networkTimeOff(time);
        tap(time.findViewById(R.id.oiv_date));
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.yearwheel)).setCurrentItem(2015 - 1990);
        C1Steps.confirm();

        OptionItemView date = (OptionItemView) time(settings).findViewById(R.id.oiv_date);
        TestHosts.waitUntil(() -> date.getContent().contains("2015"));
    }

    @Test
    public void aChosenDateFormatShowsWhenOpenedAgain() {
        JVOCTSetMainActivity settings = C1Steps.openSettings(JVOCTSetMainActivity.class,
                "octtime2@example.com", "O200000001");
        JVOCTSetTimeSettingsActivity time = time(settings);
        networkTimeOff(time);
        tap(time.findViewById(R.id.oiv_date_format));
        C1Steps.pick(2);
        TestHosts.waitUntil(() -> "DD/MM/YYYY".equals(((OptionItemView) time.findViewById(R.id.oiv_date_format)).getContent()));

        OptionItemView again = (OptionItemView) time(settings).findViewById(R.id.oiv_date_format);
        TestHosts.waitUntil(() -> "DD/MM/YYYY".equals(again.getContent()));
    }
}
