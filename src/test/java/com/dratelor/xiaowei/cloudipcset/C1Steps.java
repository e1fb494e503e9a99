package com.dratelor.xiaowei.cloudipcset;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.play.PlayScreens;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudcatset.JVCatSettingActivity;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.mydevice.JVMenuAdapter;
import com.dratelor.xiaowei.utils.DeviceListUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.devices.C1Settings;
import standin.devices.DeviceWorld;

/** The C1 settings tests' steps: from the device list to a settings screen, and what a settings screen shows. */
public final class C1Steps {

    private C1Steps() {
    }

    /** Logs in with these devices bound and opens the device list; waits for the devices' rows. */
    public static JVMainActivity openList(String user, String... numbers) {
        TestHosts.cloud().addAccount(user, "secret123");
        for (String n : numbers) {
            TestHosts.cloud().bindDevice(user, n, "");
        }
        JVMainActivity main = Robolectric.buildActivity(JVMainActivity.class, TestHosts.logIn(user, "secret123"))
                .setup().get();
        ListView list = (ListView) main.findViewById(R.id.listview);
        for (String n : numbers) {
            TestHosts.waitUntil(() -> row(list, n) != null);
        }
        return main;
    }

    /** The shown row of the device. */
    private static View row(ListView list, String number) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            TextView name = (TextView) v.findViewById(R.id.dev_name_big);
            if (name != null && name.getText().toString().startsWith(number)) {
                return v;
            }
        }
        return null;
    }

    /** The device's "more" menu, its settings cell: the screen it starts. */
    public static Intent settingsFromMenu(JVMainActivity main, String number) {
        drain(main);
        tap(row((ListView) main.findViewById(R.id.listview), number).findViewById(R.id.dev_more_big));
        GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.main_menu_grid);
        JVMenuAdapter cells = (JVMenuAdapter) grid.getAdapter();
        TestHosts.waitUntil(() -> grid.getChildCount() > 0);
        for (int i = 0; i < cells.getFuncCount(); i++) {
            if (cells.getItemIndex(i) == 5) {
                long t = SystemClock.uptimeMillis();
                View cell = grid.getChildAt(i);
                assertTrue(cell.isShown());
                cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
                cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
                return TestHosts.nextStarted(main);
            }
        }
        throw new AssertionError("no settings cell");
    }

    /** Logs in with the device bound and opens its settings from the device list's menu. */
    public static JVDeviceSettingActivity openSettings(String user, String number) {
        return openSettings(JVDeviceSettingActivity.class, user, number);
    }

    /** The same for a device family whose settings screen is of that class. */
    public static <T extends Activity> T openSettings(Class<T> screen, String user, String number) {
        return start(screen, settingsFromMenu(openList(user, number), number));
    }

    /**
     * Logs in with the cat-eye bound and opens its settings from the device list's menu, once the list knows
     * where the sleeping cat-eye is (from its broadcasts), as the settings need that to wake it.
     */
    public static JVCatSettingActivity openCatSettings(String user, String number) {
        JVMainActivity main = openList(user, number);
        TestHosts.waitUntil(() -> !"".equals(DeviceListUtil.getDeviceByNum(number).getIp())
                || !C1Settings.asleep(DeviceWorld.get().find(number)));
        return start(JVCatSettingActivity.class, settingsFromMenu(main, number));
    }

    private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<>();

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /**
     * The screen that finished hands its result to the one that started it, which comes to the front (before
     * the result, so that the device's answers to what the result sends reach it).
     */
    public static void returnResult(Activity finished, Intent request, Activity under) {
        controllers.get(under).pause().resume();
        shadowOf(under).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Leaves the screen with the back key; the screen under it comes to the front again. */
    public static void back(Activity screen, Activity under) {
        screen.onBackPressed();
        controllers.get(under).pause().resume();
    }

    /** Leaves the screen with its title bar's Back: it finishes and goes (destroyed), the screen under it comes to
     *  the front again. */
    public static void close(Activity screen, Activity under) {
        tap(screen.findViewById(R.id.left_btn));
        assertTrue(screen.isFinishing());
        controllers.get(screen).pause();
        controllers.get(under).pause().resume();
        controllers.get(screen).stop().destroy();
    }

    /** Presses the row at this position of the screen's settings list (a shown row). */
    public static void press(Activity screen, int position) {
        ListView list = list(screen);
        assertTrue(rowShown(screen, position));
        PlayScreens.tapRow(list, position);
    }

    private static boolean rowShown(Activity screen, int position) {
        ListView list = list(screen);
        return list.isShown() && list.getAdapter() != null && position < list.getAdapter().getCount()
                && list.getAdapter().getView(position, null, list).findViewById(R.id.itermlayout).getVisibility() == View.VISIBLE;
    }

    /**
     * Presses the row once it shows (again, until the screen has what it needs to go on) and opens the screen it
     * starts.
     */
    public static <T extends Activity> T open(Activity screen, int position, Class<T> child) {
        return open(screen, position, child, "");
    }

    /** The same, once the settings the screen hands on (read from the device) carry this. */
    public static <T extends Activity> T open(Activity screen, int position, Class<T> child, String carried) {
        Intent[] next = new Intent[1];
        drain(screen);
        TestHosts.waitUntil(() -> {
            if (!rowShown(screen, position)) {
                return false;
            }
            press(screen, position);
            next[0] = shadowOf(screen).getNextStartedActivity();
            String json = next[0] == null ? null : next[0].getStringExtra("streamJSON");
            return next[0] != null && (carried.isEmpty() || json != null && json.contains(carried));
        });
        assertEquals(child.getName(), next[0].getComponent().getClassName());
        return start(child, next[0]);
    }

    /** Forgets the screens started so far (the started-screens queue is the app's, not one screen's). */
    public static void drain(Activity screen) {
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // dropped
        }
    }

    public static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.devsetting_listview);
    }

    /** What the row shows: its value text, or "on"/"off" for a switch; "" for a hidden row (null: no such row). */
    public static String shows(Activity screen, int position) {
        ListView list = list(screen);
        if (list.getAdapter() == null || list.getAdapter().getCount() <= position) {
            return null;
        }
        View v = list.getAdapter().getView(position, null, list);
        if (v.findViewById(R.id.itermlayout).getVisibility() != View.VISIBLE) {
            return "";
        }
        CheckBox box = (CheckBox) v.findViewById(R.id.devset_checkbox);
        if (box.getVisibility() == View.VISIBLE) {
            return box.isChecked() ? "on" : "off";
        }
        return ((TextView) v.findViewById(R.id.devsetvalue_textview)).getText().toString();
    }

    /** The rows' names as the list shows them, in position order. */
    public static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.devsetname_textview))
                    .getText().toString());
        }
        return names;
    }

    /** Presses the row that shows this name. */
    public static void press(Activity screen, String name) {
        int position = names(list(screen)).indexOf(name);
        assertNotEquals(name, -1, position);
        press(screen, position);
    }

    /** Waits until the row shows this. */
    public static void waitShows(Activity screen, int position, String expected) {
        TestHosts.waitUntil(() -> expected.equals(shows(screen, position)));
    }

    /** The device's date (yyyy-MM-dd HH:mm:ss, as it sends it) written in a time screen's chosen pattern. */
    public static String dateAs(String pattern, String date) throws java.text.ParseException {
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.US).format(
                new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).parse(date));
    }

    /** On the stream time screens: choosing DD/MM/YYYY shows the date row day first. */
    public static void chooseDayFirstDate(View screen) throws java.text.ParseException {
        com.dratelor.view.OptionItemView date = (com.dratelor.view.OptionItemView) screen.findViewById(R.id.oiv_date);
        String expected = dateAs("d/M/yyyy HH:mm:ss", date.getContent());
        tap(screen.findViewById(R.id.oiv_date_format));
        pick(2);
        TestHosts.waitUntil(() -> expected.equals(date.getContent()));
    }

    /** The camera-direction pop-up, its panel of choices shown. */
    public static View directionPanel() {
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.gw_edit_content);
        assertTrue(panel.isShown());
        return panel;
    }

    /** Taps "Upside down" in the camera-direction pop-up. */
    public static void chooseUpsideDown() {
        TextView turned = (TextView) directionPanel().findViewById(R.id.view_direction2);
        assertEquals(text(R.string.camera_turn), turned.getText().toString());
        tap(turned);
    }

    /** Chooses the option at this position in the open option picker and confirms. */
    public static void pick(int option) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View content = shown.get(i).getWindow().getDecorView();
            View wheel = find(content, v -> v instanceof NumberPicker);
            if (shown.get(i).isShowing() && wheel != null) {
                ((NumberPicker) wheel).setValue(option);
                tap(find(content, v -> v instanceof Button && text(R.string.sure).equals(((Button) v).getText().toString())));
                return;
            }
        }
        throw new AssertionError("no option picker");
    }

    /** Presses the positive button of the open dialog. */
    public static void confirm() {
        confirm(null);
    }

    /** Presses the positive button of the showing dialog that says this (any dialog: null), the newest first. */
    public static void confirm(Integer message) {
        Dialog[] found = new Dialog[1];
        TestHosts.waitUntil(() -> (found[0] = showing(message)) != null);
        tap(found[0].findViewById(R.id.btn_positive));
    }

    private static Dialog showing(Integer message) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            View ok = d.isShowing() ? d.findViewById(R.id.btn_positive) : null;
            TextView says = (TextView) d.findViewById(R.id.tv_message);
            if (ok != null && ok.getVisibility() == View.VISIBLE
                    && (message == null || says != null && says.getText().toString().contains(text(message)))) {
                return d;
            }
        }
        return null;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    private static View find(View v, Predicate<View> wanted) {
        if (wanted.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
