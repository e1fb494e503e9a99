package com.dratelor.xiaowei.alarm;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.doorbell.DoorbellSteps;
import com.dratelor.xiaowei.octset.JVCloudStorageUserCenterActivity;
import com.dratelor.xiaowei.play.PlayScreens;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import standin.cloud.CloudServer;
import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
public class JVDevAlarmListActivityTest {
    private static final String DEV = "A368002";

    @After
    public void settle() {
        DoorbellSteps.settle();
    }

    @Test
    public void listsAlarmsMarksThemReadDeletesOneAndShowsAnEmptyDay() {
        CloudServer cloud = TestHosts.cloud();
        JSONObject first = cloud.addAlarm(DEV, JSON.parseObject("{\"atype\":7,\"atss\":\"2020-02-03 10:00:00\"}"));
        JSONObject second = cloud.addAlarm(DEV, JSON.parseObject("{\"atype\":12,\"atss\":\"2020-02-03 11:00:00\"}"));
        DoorbellSteps.loggedIn("alarm31@example.com", DEV);

        // the device menu's "alarm messages" cell
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JVDevAlarmListActivity.class);
        open.putExtra("devFullNo", DEV);
        open.putExtra("devNickName", "Yard");
        JVDevAlarmListActivity list = Robolectric.buildActivity(JVDevAlarmListActivity.class, open).setup().windowFocusChanged(true).get();
        ShadowLooper.idleMainLooper(); // the measure and layout after the window gets focus, as on a phone
        View tab = list.findViewById(R.id.devlist_text_normal), line = list.findViewById(R.id.devlist_line);
        assertEquals(tab.getWidth(), line.getWidth());
        assertEquals(tab.getLeft(), line.getLeft()); // under the chosen tab; one tab's width on, under the cloud tab
        assertEquals(list.findViewById(R.id.devlist_text_cloud).getLeft(), line.getLeft() + line.getWidth());
        StickyListHeadersListView normal = (StickyListHeadersListView) ((ViewPager) list.findViewById(R.id.devlist_pager)).getChildAt(0);
        TestHosts.waitUntil(() -> normal.getAdapter().getCount() == 2);

        // edit, "mark read", confirm
        tap(list.findViewById(R.id.right_btn));
        tap(list.findViewById(R.id.read_layout));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        TestHosts.waitUntil(() -> first.getIntValue("isread") == 1 && second.getIntValue("isread") == 1
                && list.findViewById(R.id.edit_layout).getVisibility() == View.GONE);

        // edit, "deselect all", tick the newest, delete, confirm
        tap(list.findViewById(R.id.right_btn));
        tap(list.findViewById(R.id.left_btn));
        DoorbellSteps.scrolledTo(normal, "11:00:00");
        PlayScreens.waitFor(() -> DoorbellSteps.row(normal, "11:00:00").findViewById(R.id.ck_del_switch).getVisibility() == View.VISIBLE);
        tap(DoorbellSteps.row(normal, "11:00:00").findViewById(R.id.rlyt_right));
        assertEquals(Collections.singletonList(list.getString(R.string.delete)), PlayScreens.shownTexts(list.findViewById(R.id.delete_layout)));
        tap(list.findViewById(R.id.delete_layout));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        TestHosts.waitUntil(() -> cloud.getAlarms(DEV).size() == 1 && normal.getAdapter().getCount() == 1);
        assertEquals(first.getString("aguid"), cloud.getAlarms(DEV).get(0).getString("aguid"));

        // the calendar: today has no alarms
        tap(list.findViewById(R.id.iv_right_more));
        PlayScreens.waitFor(() -> clickDay(list.findViewById(R.id.calendarView), CalendarDay.today()));
        TestHosts.waitUntil(() -> list.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE
                && normal.getAdapter().getCount() == 0);
    }

    /** The camera's motion detection is off while its cloud storage records alarms: the list reads the camera's
     *  settings (without a ClassCastException) and tells the user so. */
    @Test
    public void aCameraWithItsMotionDetectionOffShowsTheCloudStorageTip() {
        DeviceWorld.get().find(DEV).putSetting("bMDEnable", "0");
        TestHosts.cloud().giveCs(DEV, 30);
        PrintStream err = System.err;
        ByteArrayOutputStream logged = new ByteArrayOutputStream();
        System.setErr(new PrintStream(logged, true));
        try {
            DoorbellSteps.loggedIn("alarm31c@example.com", DEV);
            DoorbellSteps.settle();
            // the camera's given cloud-storage plan, switched on in its user centre
            JVCloudStorageUserCenterActivity cs = Robolectric.buildActivity(JVCloudStorageUserCenterActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), JVCloudStorageUserCenterActivity.class).putExtra("devFullNo", DEV)).setup().get();
            TestHosts.waitUntil(() -> cs.getString(R.string.devset_cloud_status_2).contentEquals(((TextView) cs.findViewById(R.id.cloud_state_tv)).getText()));
            tap(cs.findViewById(R.id.open_service_button));
            TestHosts.waitUntil(() -> DeviceListUtil.getDeviceByNum(DEV).getCloudEnabled() == 1);
            Intent open = new Intent(RuntimeEnvironment.getApplication(), JVDevAlarmListActivity.class);
            open.putExtra("devFullNo", DEV);
            JVDevAlarmListActivity list = Robolectric.buildActivity(JVDevAlarmListActivity.class, open).setup().get();
            String tip = list.getString(R.string.set_alarm_cloud_tip_ipc);
            PlayScreens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && PlayScreens.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(tip));
            tap(cs.findViewById(R.id.open_service_button)); // off again for the other tests
            TestHosts.waitUntil(() -> TestHosts.cloud().getCs(DEV).getIntValue("status") == 3);
        } finally {
            System.setErr(err);
            DeviceWorld.get().find(DEV).putSetting("bMDEnable", "1");
        }
        assertFalse(logged.toString(), logged.toString().contains(ClassCastException.class.getName()));
    }

    /** Two alarms of different kinds at the same second are both listed (a camera of its own: the other tests count theirs). */
    @Test
    public void twoKindsOfAlarmAtTheSameSecondAreBothListed() {
        CloudServer cloud = TestHosts.cloud();
        cloud.addAlarm("A368001", JSON.parseObject("{\"atype\":7,\"atss\":\"2020-12-03 10:07:00\"}"));
        cloud.addAlarm("A368001", JSON.parseObject("{\"atype\":12,\"atss\":\"2020-12-03 10:07:00\"}"));
        DoorbellSteps.loggedIn("alarm31d@example.com", "A368001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JVDevAlarmListActivity.class);
        open.putExtra("devFullNo", "A368001");
        JVDevAlarmListActivity list = Robolectric.buildActivity(JVDevAlarmListActivity.class, open).setup().get();
        StickyListHeadersListView normal = (StickyListHeadersListView) ((ViewPager) list.findViewById(R.id.devlist_pager)).getChildAt(0);
        TestHosts.waitUntil(() -> normal.getAdapter().getCount() > 0);
        ShadowLooper.idleMainLooper();
        assertEquals(2, normal.getAdapter().getCount());
    }

    /** A cloud alarm from a month ago: its video can be looked at from its detail at once. */
    @Test
    public void aMonthOldCloudAlarmCanBeLookedAt() {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - 30L * 24 * 3600 * 1000));
        TestHosts.cloud().addAlarm("A367001", JSON.parseObject("{\"atype\":107,\"atss\":\"" + time + "\"}"));
        DoorbellSteps.loggedIn("alarm31e@example.com", "A367001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JVDevAlarmListActivity.class);
        open.putExtra("devFullNo", "A367001");
        JVDevAlarmListActivity list = Robolectric.buildActivity(JVDevAlarmListActivity.class, open).setup().get();
        tap(list.findViewById(R.id.devlist_text_cloud));
        ViewPager pager = list.findViewById(R.id.devlist_pager);
        StickyListHeadersListView cloudList = (StickyListHeadersListView) pager.getChildAt(1);
        PlayScreens.waitFor(() -> { // the frames drawn while the pages slide to the cloud tab
            pager.computeScroll();
            return pager.getScrollX() == cloudList.getLeft();
        });
        tap(DoorbellSteps.scrolledTo(cloudList, time.substring(11)).findViewById(R.id.rlyt_right));
        TextView look = ShadowDialog.getLatestDialog().findViewById(R.id.btn_look);
        assertTrue(look.isShown());
        assertTrue(look.isEnabled());
    }

    @Test
    public void aDeviceNoLongerListedShowsTheLoadErrorAndCloses() {
        DoorbellSteps.loggedIn("alarm31b@example.com", DEV);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JVDevAlarmListActivity.class);
        open.putExtra("devFullNo", "A368999");
        JVDevAlarmListActivity list = Robolectric.buildActivity(JVDevAlarmListActivity.class, open).setup().get();
        assertTrue(list.isFinishing());
        assertTrue(ShadowToast.showedToast(list.getString(R.string.data_load_failed)));
    }

    private static boolean clickDay(View v, CalendarDay day) {
        if ("DayView".equals(v.getClass().getSimpleName())) {
            try {
                java.lang.reflect.Method getDate = v.getClass().getMethod("getDate");
                getDate.setAccessible(true);
                if (day.equals(getDate.invoke(v)) && v.isEnabled()) {
                    tap(v);
                    return true;
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickDay(((ViewGroup) v).getChildAt(i), day)) {
                return true;
            }
        }
        return false;
    }
}
