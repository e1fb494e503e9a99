package com.dratelor.xiaowei.mydevice;

import static com.dratelor.xiaowei.play.PlayScreens.longPress;
import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.devices.DeviceWorld;
import standin.devices.WorldDevice;

/** The device list, rename / unbind, the alarm switch of the "more" menu. */
@RunWith(RobolectricTestRunner.class)
public class JVMyDeviceFragmentTest {

    private JVMainActivity main;
    private ListView list;

    /** Lets the list's last requests answer, so that the next test starts clean. */
    @After
    public void letRequestsEnd() {
        TestHosts.waitUntil(() -> JVDeviceGroupManager.getInstance().isRequestFinish());
    }

    /** Creates the account with these devices, logs in as the user does, opens the tab host the login started. */
    private void openList(String user, String... numbers) {
        TestHosts.cloud().addAccount(user, "secret123");
        for (String number : numbers) {
            TestHosts.cloud().bindDevice(user, number, "n" + number);
        }
        main = Robolectric.buildActivity(JVMainActivity.class, TestHosts.logIn(user, "secret123")).setup().get();
        list = (ListView) main.findViewById(R.id.listview);
    }

    /** The device rows ("name status"), each with its view. */
    private List<View> rowViews() {
        List<View> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, list);
            if (v.findViewById(R.id.dev_name_big) != null) {
                rows.add(v);
            }
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Waits until the list shows these rows ("name status"), in any order. */
    private void waitRows(String... rows) {
        TestHosts.waitUntil(() -> {
            List<String> shown = new ArrayList<>();
            for (View v : rowViews()) {
                shown.add(text(v, R.id.dev_name_big) + " " + text(v, R.id.dev_status_big));
            }
            return shown.size() == rows.length && new HashSet<>(shown).equals(new HashSet<>(Arrays.asList(rows)));
        });
    }

    /** The device's row on the screen, the list scrolled to it as the user does. */
    private View row(String number) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (v.findViewById(R.id.dev_name_big) != null && text(v, R.id.dev_name_big).startsWith(number)) {
                list.setSelection(i);
                View[] shown = new View[1];
                TestHosts.waitUntil(() -> (shown[0] = shownRow(number)) != null);
                return shown[0];
            }
        }
        throw new AssertionError("no row " + number);
    }

    private View shownRow(String number) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (v.findViewById(R.id.dev_name_big) != null && text(v, R.id.dev_name_big).startsWith(number)) {
                return v;
            }
        }
        return null;
    }

    private View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The finger goes down at the list's top and drags down (several moves, as a real drag gives). */
    private void pullDown() {
        assertTrue(list.isShown());
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 600; y += 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    @Test
    public void listShowsTheDevicesWithTheirOnlineStateAndPullRefreshes() {
        openList("list1@example.com", "A364001", "A364002");
        waitRows("A364001-(nA364001) Online", "A364002-(nA364002) Offline");

        TestHosts.cloud().bindDevice("list1@example.com", "S364000001", "yard");
        pullDown();
        waitRows("A364001-(nA364001) Online", "A364002-(nA364002) Offline", "S364000001-(yard) Online");
    }

    private void rename(String number, String name) {
        longPress(row(number));
        tap(popup(R.id.gw_edit_modify));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dlg_modify_nickname_edit)).setText(name);
        tap(dialog.findViewById(R.id.btn_positive));
    }

    @Test
    public void renameAndUnbindADeviceFromItsLongPressMenu() {
        openList("edit1@example.com", "A364001", "S364000001");
        waitRows("A364001-(nA364001) Online", "S364000001-(nS364000001) Online");

        rename("A364001", "porch");
        waitRows("A364001-(porch) Online", "S364000001-(nS364000001) Online");

        longPress(row("S364000001"));
        tap(popup(R.id.gw_edit_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        waitRows("A364001-(porch) Online");
        JSONArray bound = TestHosts.cloud().getDevices("edit1@example.com");
        assertEquals(1, bound.size());
        assertEquals("porch", bound.getJSONObject(0).getString("deviceNickname"));
    }

    @Test
    public void aNicknameOutsideTheRuleIsRefusedBeforeItIsSent() {
        openList("edit2@example.com", "A364001");
        waitRows("A364001-(nA364001) Online");
        rename("A364001", "porch!");
        assertEquals(main.getString(R.string.device_nickname_format_error), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("nA364001", TestHosts.cloud().getDevices("edit2@example.com").getJSONObject(0).getString("deviceNickname"));
    }

    /** The alarm cell of the open "more" menu: its label, and "on"/"off" by the side its switch dot sits on. */
    private String alarmCell() {
        GridView grid = (GridView) popup(R.id.main_menu_grid);
        View cell = grid.getAdapter().getView(0, null, grid);
        TextView icon = (TextView) cell.findViewById(R.id.menu_item_icon);
        String state = icon.getVisibility() != View.VISIBLE ? "" : icon.getCompoundDrawables()[2] != null ? " on" : " off";
        return text(cell, R.id.menu_item_name) + state;
    }

    private void pressAlarmCell() {
        GridView grid = (GridView) popup(R.id.main_menu_grid);
        TestHosts.waitUntil(() -> grid.getChildCount() > 0);
        View cell = grid.getChildAt(0);
        assertTrue(cell.isShown());
        long t = SystemClock.uptimeMillis(); // a finger down and up on the cell
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Opens a device's menu; the first press reads the alarm state from the device, the second switches it there. */
    private void switchAlarm(String number, String setting, int label) {
        WorldDevice device = DeviceWorld.get().find(number);
        switchAlarm(number, () -> "1".equals(device.getSetting(setting)), label);
    }

    private void switchAlarm(String number, Supplier<Boolean> onDevice, int label) {
        boolean armed = onDevice.get();
        String name = main.getString(label);
        tap(row(number).findViewById(R.id.dev_more_big));
        assertEquals(main.getString(R.string.title_main_menu_alarm_unkown), alarmCell());
        pressAlarmCell();
        TestHosts.waitUntil(() -> alarmCell().equals(name + (armed ? " on" : " off")));
        pressAlarmCell();
        TestHosts.waitUntil(() -> alarmCell().equals(name + (armed ? " off" : " on")));
        assertEquals(!armed, onDevice.get());
        tap(popup(R.id.menu_gray));
    }

    @Test
    public void armAndDisarmFromTheMenuReachTheDevice() {
        openList("arm1@example.com", "A364001", "S364000001", "C264000001", "M104000001");
        waitRows("A364001-(nA364001) Online", "S364000001-(nS364000001) Online", "C264000001-(nC264000001) Online",
                "M104000001-(nM104000001) Online");
        switchAlarm("A364001", "bMDEnable", R.string.title_main_menu_alarm_ipc);
        switchAlarm("S364000001", "bMDEnable", R.string.title_main_menu_alarm_ipc);
        switchAlarm("C264000001", "bPirEnable", R.string.title_main_menu_alarm_cat);
        switchAlarm("M104000001", "bPirEnable", R.string.title_main_menu_alarm_cat);
    }

    /** OCT: motion detection with its alarm task (slot 0); C1 cat-eye: woken at the address its broadcast gave. */
    @Test
    public void armAndDisarmAnOctCameraAndACloudCatEye() {
        openList("arm3@example.com", "O264000001", "C364001");
        waitRows("O264000001-(nO264000001) Online", "C364001-(nC364001) Online");
        WorldDevice oct = DeviceWorld.get().find("O264000001");
        switchAlarm("O264000001", () -> oct.getOctConfig("mdetect_get_param").getBooleanValue("bEnable")
                && oct.getOctConfig("mdetect_get_param").getJSONObject("task").getBooleanValue("bsos"),
                R.string.title_main_menu_alarm_ipc);
        // the sleeping cat-eye's broadcast gives the list its address, where the menu's wake-up goes
        TestHosts.waitUntil(() -> !JVDeviceGroupManager.getInstance().getDeviceById("C364001").getIp().isEmpty());
        switchAlarm("C364001", "bPirEnable", R.string.title_main_menu_alarm_cat);
    }

    @Test
    public void theAlarmSwitchOfAnOfflineDeviceSaysTheConnectionFailed() {
        openList("arm2@example.com", "A364002");
        waitRows("A364002-(nA364002) Offline");
        tap(row("A364002").findViewById(R.id.dev_more_big));
        pressAlarmCell();
        TestHosts.waitUntil(() -> main.getString(R.string.connect_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(main.getString(R.string.title_main_menu_alarm_unkown), alarmCell());
    }
}
