package com.dratelor.xiaowei.streamcatset;

import static org.junit.Assert.assertEquals;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.C1Steps;
import com.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
public class JVStreamTimeSettingActivityTest {

    @Test
    public void timeZoneAndLanguageReachTheCatEyeAndShowWhenOpenedAgain() throws Exception {
        JVStreamCatSettingActivity settings = C1Steps.openSettings(JVStreamCatSettingActivity.class,
                "streamcattime1@example.com", "C243000001");
        String utc7 = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.array_time_zone)[5];
        String language = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.array_display_language)[1];
        JVStreamTimeSettingActivity time = C1Steps.open(settings, 4, JVStreamTimeSettingActivity.class);

        C1Steps.press(time, 3);
        C1Steps.pick(5);
        C1Steps.waitShows(time, 3, utc7);
        String date = C1Steps.shows(time, 2);
        C1Steps.press(time, 4);
        C1Steps.pick(1);
        C1Steps.waitShows(time, 4, language);
        // the second language's date format (MM/DD/YYYY) shows the date
        assertEquals(C1Steps.dateAs("M/d/yyyy HH:mm:ss", date), C1Steps.shows(time, 2));

        assertEquals("7", DeviceWorld.get().find("C243000001").getSetting("nTimeZone"));
        assertEquals("1", DeviceWorld.get().find("C243000001").getSetting("nLanguage"));
        C1Steps.close(time, settings);
        JVStreamTimeSettingActivity again = C1Steps.open(settings, 4, JVStreamTimeSettingActivity.class);
        assertEquals(utc7, C1Steps.shows(again, 3));
        assertEquals(language, C1Steps.shows(again, 4));

        // every language offered reaches the cat-eye, and its time screen opens again showing it
        String[] languages = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.array_display_language);
        for (int i = 0; i < languages.length; i++) {
            C1Steps.press(again, 4);
            C1Steps.pick(i);
            C1Steps.waitShows(again, 4, languages[i]);
            assertEquals(String.valueOf(i), DeviceWorld.get().find("C243000001").getSetting("nLanguage"));
            C1Steps.close(again, settings);
            again = C1Steps.open(settings, 4, JVStreamTimeSettingActivity.class);
            assertEquals(languages[i], C1Steps.shows(again, 4));
        }
    }

    @Test
    public void catEyeThatReportsNoLanguageShowsItsTimeZoneAndNoLanguageRow() {
        JVStreamCatSettingActivity settings = C1Steps.openSettings(JVStreamCatSettingActivity.class,
                "streamcattime2@example.com", "C243000002");
        String utc8 = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.array_time_zone)[4];
        JVStreamTimeSettingActivity time = C1Steps.open(settings, 4, JVStreamTimeSettingActivity.class);
        assertEquals(utc8, C1Steps.shows(time, 3));
        assertEquals("", C1Steps.shows(time, 4)); // the language row is hidden
    }

    @Test
    public void aChosenDateFormatShowsAndTheDatePickerStillOpensOnToday() {
        JVStreamCatSettingActivity settings = C1Steps.openSettings(JVStreamCatSettingActivity.class,
                "streamcattime3@example.com", "C243000001");
        JVStreamTimeSettingActivity time = C1Steps.open(settings, 4, JVStreamTimeSettingActivity.class);
        C1Steps.press(time, 1);
        C1Steps.pick(2);
        C1Steps.waitShows(time, 1, "DD/MM/YYYY");
        C1Steps.close(time, settings);

        JVStreamTimeSettingActivity again = C1Steps.open(settings, 4, JVStreamTimeSettingActivity.class);
        assertEquals("DD/MM/YYYY", C1Steps.shows(again, 1));
        C1Steps.press(again, 2);
        WheelView year = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.yearwheel);
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), year.getCurrentItemValue());
    }
}
