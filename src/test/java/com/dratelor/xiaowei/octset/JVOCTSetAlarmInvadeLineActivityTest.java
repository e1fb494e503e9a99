package com.dratelor.xiaowei.octset;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
public class JVOCTSetAlarmInvadeLineActivityTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void intrusionAlarmAndANewLineReachTheCameraAndALineWithNoDirectionIsRefused() {
        JVOCTSetMainActivity settings = C1Steps.openSettings(JVOCTSetMainActivity.class,
                "octline1@example.com", "O240000001");
        JVOCTSetAlarmSettingsActivity alarm = C1Steps.open(settings, 0, JVOCTSetAlarmSettingsActivity.class);
        OptionItemView duration = (OptionItemView) alarm.findViewById(R.id.oiv_track_duration);
        OptionItemView sensitivity = (OptionItemView) alarm.findViewById(R.id.oiv_detect_sensitivity);
        TestHosts.waitUntil(() -> !duration.getContent().isEmpty() && !sensitivity.getContent().isEmpty());
        tap(alarm.findViewById(R.id.oiv_select_alarm_mode));
        C1Steps.pick(2); // intrusion: its rows
        OptionItemView intrusion = (OptionItemView) alarm.findViewById(R.id.oiv_invade_switch);
        tap(intrusion);
        assertTrue(intrusion.isChecked());
        TestHosts.waitUntil(() -> C1Steps.text(R.string.devset_dev_success).equals(C1Steps.toast()));
        C1Steps.drain(alarm);
        tap(alarm.findViewById(R.id.oiv_invade_line));
        Intent started = shadowOf(alarm).getNextStartedActivity();
        JVOCTSetAlarmInvadeLineActivity line = C1Steps.start(JVOCTSetAlarmInvadeLineActivity.class, started);
        // the screen's one-time guide lies over it once it is laid out; a finger on it closes it
        ViewGroup screen = (ViewGroup) line.mBaseLayoutView;
        TestHosts.waitUntil(() -> screen.getChildCount() == 2 && screen.getChildAt(1).isShown());
        View guide = screen.getChildAt(1);
        tap(guide);
        assertFalse(guide.isShown());

        tap(line.findViewById(R.id.alarmarea_tv_add_big)); // no line yet: the large "add"
        // the screen draws the new line (placing its ends), which the host does not do by itself
        View lines = line.findViewById(R.id.invade_line_view);
        lines.draw(new Canvas(Bitmap.createBitmap(lines.getWidth(), lines.getHeight(), Bitmap.Config.ARGB_8888)));
        // the new line's tab names it once (the mark under it has no text); the toggle and Save say what they do
        assertEquals("Line 1", text(line, R.id.alarmarea_tv1));
        assertTrue(line.findViewById(R.id.alarmarea_tv1_checked).isShown());
        assertEquals("", text(line, R.id.alarmarea_tv1_checked));
        assertEquals(line.getString(R.string.hide_other_alarm_area), text(line, R.id.tv_alarm_line_hide));
        assertEquals(line.getString(R.string.save), text(line, R.id.tv_right));
        tap(line.findViewById(R.id.right_btn));
        assertEquals(line.getString(R.string.warning_alarm_line_no_direction, 1),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        C1Steps.confirm();

        assertEquals("A to B", text(line, R.id.tv_invade_line_direction_1));
        tap(line.findViewById(R.id.tv_invade_line_direction_1));
        tap(line.findViewById(R.id.right_btn));
        TestHosts.waitUntil(() -> {
            JSONObject kept = DeviceWorld.get().find("O240000001").getOctConfig("ivp_rl_get_param");
            return kept.getBooleanValue("bEnable") && kept.getJSONArray("stRegion").size() == 1;
        });
        JSONObject region = DeviceWorld.get().find("O240000001").getOctConfig("ivp_rl_get_param")
                .getJSONArray("stRegion").getJSONObject(0);
        assertEquals(1, region.getIntValue("type"));
        assertEquals(0, region.getIntValue("nIvpCheckMode"));
        assertEquals(2, region.getJSONArray("stPoints").size());
    }

    @Test
    public void anUnchangedLineIsSavedWhereItWas() {
        JSONObject stored = DeviceWorld.get().find("O240000001").getOctConfig("ivp_rl_get_param");
        stored.put("maxRectW", 352);
        stored.put("maxRectH", 288);
        stored.put("stRegion", JSON.parseArray("[{\"type\":1,\"nIvpCheckMode\":0,"
                + "\"stPoints\":[{\"x\":100,\"y\":100},{\"x\":250,\"y\":100}]}]"));
        JVOCTSetMainActivity settings = C1Steps.openSettings(JVOCTSetMainActivity.class,
                "octline1@example.com", "O240000001");
        JVOCTSetAlarmSettingsActivity alarm = C1Steps.open(settings, 0, JVOCTSetAlarmSettingsActivity.class);
        OptionItemView duration = (OptionItemView) alarm.findViewById(R.id.oiv_track_duration);
        TestHosts.waitUntil(() -> !duration.getContent().isEmpty());
        tap(alarm.findViewById(R.id.oiv_select_alarm_mode));
        C1Steps.pick(2);
        tap(alarm.findViewById(R.id.oiv_invade_switch));
        TestHosts.waitUntil(() -> C1Steps.text(R.string.devset_dev_success).equals(C1Steps.toast()));
        C1Steps.drain(alarm);
        tap(alarm.findViewById(R.id.oiv_invade_line));
        JVOCTSetAlarmInvadeLineActivity line = C1Steps.start(JVOCTSetAlarmInvadeLineActivity.class,
                shadowOf(alarm).getNextStartedActivity());
        ViewGroup screen = (ViewGroup) line.mBaseLayoutView;
        TestHosts.waitUntil(() -> screen.getChildCount() == 2 && screen.getChildAt(1).isShown());
        tap(screen.getChildAt(1));
        JSONObject before = DeviceWorld.get().find("O240000001").getOctConfig("ivp_rl_get_param");
        tap(line.findViewById(R.id.right_btn));
        TestHosts.waitUntil(() -> DeviceWorld.get().find("O240000001").getOctConfig("ivp_rl_get_param") != before);
        JSONArray points = DeviceWorld.get().find("O240000001").getOctConfig("ivp_rl_get_param")
                .getJSONArray("stRegion").getJSONObject(0).getJSONArray("stPoints");
        assertEquals("100,100 250,100", points.getJSONObject(0).getIntValue("x") + "," + points.getJSONObject(0)
                .getIntValue("y") + " " + points.getJSONObject(1).getIntValue("x") + "," + points.getJSONObject(1)
                .getIntValue("y"));
    }
}
