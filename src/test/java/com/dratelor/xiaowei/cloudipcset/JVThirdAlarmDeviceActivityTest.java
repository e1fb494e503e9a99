package com.dratelor.xiaowei.cloudipcset;

import static com.dratelor.xiaowei.play.PlayScreens.longPress;
import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JVThirdAlarmDeviceActivityTest {

    /** The sensors the screen lists: "name on/off" each. */
    private static String sensors(JVThirdAlarmDeviceActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.third_dev_listview);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            sb.append(((TextView) v.findViewById(R.id.third_dev_nick)).getText())
                    .append(((CheckBox) v.findViewById(R.id.alarm_checkbox)).isChecked() ? " on;" : " off;");
        }
        return sb.toString();
    }

    @Test
    public void aSensorIsPairedNamedKeptByTheCameraAndDeleted() {
        JVDeviceSettingActivity settings = C1Steps.openSettings("c1third1@example.com", "A369001");
        JVDeviceAlarmSettingActivity alarm = C1Steps.open(settings, 0, JVDeviceAlarmSettingActivity.class);
        JVThirdAlarmDeviceActivity third = C1Steps.open(alarm, 10, JVThirdAlarmDeviceActivity.class);
        TestHosts.waitUntil(() -> C1Steps.text(R.string.bind_no_third_dev).equals(C1Steps.toast()));

        // the help page's link for a door sensor
        pair(third, "FrontDoor");
        TestHosts.waitUntil(() -> "FrontDoor on;".equals(sensors(third)));

        C1Steps.back(third, alarm);
        JVThirdAlarmDeviceActivity again = C1Steps.open(alarm, 10, JVThirdAlarmDeviceActivity.class);
        TestHosts.waitUntil(() -> "FrontDoor on;".equals(sensors(again)));

        // a finger on the sensor's name disarms it, one on its box arms it again; the camera keeps each
        tap(((ListView) again.findViewById(R.id.third_dev_listview)).getChildAt(0).findViewById(R.id.third_dev_nick));
        TestHosts.waitUntil(() -> "FrontDoor off;".equals(sensors(again)));
        C1Steps.back(again, alarm);
        JVThirdAlarmDeviceActivity kept = C1Steps.open(alarm, 10, JVThirdAlarmDeviceActivity.class);
        TestHosts.waitUntil(() -> "FrontDoor off;".equals(sensors(kept)));
        ListView list = (ListView) kept.findViewById(R.id.third_dev_listview);
        tap(list.getChildAt(0).findViewById(R.id.alarm_checkbox));
        TestHosts.waitUntil(() -> "FrontDoor on;".equals(sensors(kept)));

        // a long press only asks to delete it: cancelled, the camera keeps the sensor armed
        longPress(list.getChildAt(0).findViewById(R.id.item_layout));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative));
        C1Steps.back(kept, alarm);
        JVThirdAlarmDeviceActivity last = C1Steps.open(alarm, 10, JVThirdAlarmDeviceActivity.class);
        TestHosts.waitUntil(() -> "FrontDoor on;".equals(sensors(last)));

        longPress(((ListView) last.findViewById(R.id.third_dev_listview)).getChildAt(0).findViewById(R.id.item_layout));
        C1Steps.confirm();
        TestHosts.waitUntil(() -> C1Steps.text(R.string.delete_success).equals(C1Steps.toast()));
        assertEquals("", sensors(last));
    }

    @Test
    public void aSensorNeedsANameTheAppAccepts() {
        Intent intent = new Intent().putExtra("guid", 1).putExtra("type", 1);
        JVSetNickNameActivity name = C1Steps.start(JVSetNickNameActivity.class, intent);
        tap(name.findViewById(R.id.finish));
        assertEquals(C1Steps.text(R.string.third_alarm_dev_nickname_not_null), C1Steps.toast());
        ((EditText) name.findViewById(R.id.nickname_edittext)).setText("front door!");
        tap(name.findViewById(R.id.finish));
        assertEquals(C1Steps.text(R.string.third_alarm_dev_nickname_illegal), C1Steps.toast());
        assertEquals(false, name.isFinishing());
    }

    /** Pairs a door sensor through the help page and names it. */
    private static void pair(JVThirdAlarmDeviceActivity third, String nick) {
        tap(third.findViewById(R.id.add_new_dev_layout));
        WebView page = (WebView) third.findViewById(R.id.adddevice_webview);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "file:///android_asset/thirddev/add_third_dev_en.html?device=1");
        Intent naming = TestHosts.nextStarted(third);
        JVSetNickNameActivity name = C1Steps.start(JVSetNickNameActivity.class, naming);
        ((EditText) name.findViewById(R.id.nickname_edittext)).setText(nick);
        tap(name.findViewById(R.id.finish));
        C1Steps.returnResult(name, naming, third);
    }

    @Test
    public void aSensorPairedAfterAnotherWasDisarmedShowsArmedAndTheOthersKeepTheirState() {
        JVDeviceSettingActivity settings = C1Steps.openSettings("c1third3@example.com", "A369002");
        JVDeviceAlarmSettingActivity alarm = C1Steps.open(settings, 0, JVDeviceAlarmSettingActivity.class);
        JVThirdAlarmDeviceActivity third = C1Steps.open(alarm, 10, JVThirdAlarmDeviceActivity.class);
        TestHosts.waitUntil(() -> C1Steps.text(R.string.bind_no_third_dev).equals(C1Steps.toast()));
        pair(third, "FrontDoor");
        TestHosts.waitUntil(() -> "FrontDoor on;".equals(sensors(third)));
        pair(third, "BackDoor");
        TestHosts.waitUntil(() -> "BackDoor on;FrontDoor on;".equals(sensors(third)));

        ListView list = (ListView) third.findViewById(R.id.third_dev_listview);
        tap(list.getChildAt(1).findViewById(R.id.alarm_checkbox));
        TestHosts.waitUntil(() -> "BackDoor on;FrontDoor off;".equals(sensors(third)));

        pair(third, "Window");
        TestHosts.waitUntil(() -> "Window on;BackDoor on;FrontDoor off;".equals(sensors(third)));
    }
}
