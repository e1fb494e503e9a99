package com.dratelor.xiaowei.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;
import com.dratelor.xiaowei.play.PlayScreens;
import com.dratelor.xiaowei.utils.DeviceListUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class JVDoorbellAlarmActivityTest {
    private static final String BELL = "M108000001";

    @After
    public void settle() {
        DoorbellSteps.settle();
    }

    @Test
    public void todaysEventsAreCountedByTypeAndTheNewestClipPlays() {
        CloudServer cloud = TestHosts.cloud();
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int[] events = { 311, 311, 331, 341 };
        for (int i = 0; i < events.length; i++) {
            cloud.addAlarm(BELL, JSON.parseObject("{\"atype\":" + events[i] + ",\"atss\":\"" + day + " 00:00:0" + i + "\"}"));
        }
        DoorbellSteps.loggedIn("bell35@example.com", BELL);
        TestHosts.waitUntil(() -> DeviceListUtil.getDeviceByNum(BELL).isOnline());

        // the doorbell's "today" counter in the device list
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JVDoorbellAlarmActivity.class);
        open.putExtra("devFullNo", BELL);
        open.putExtra("devNickName", "Door");
        open.putExtra("from_type", 0);
        ActivityController<JVDoorbellAlarmActivity> screen = Robolectric.buildActivity(JVDoorbellAlarmActivity.class, open).setup();
        JVDoorbellAlarmActivity home = screen.get();
        TestHosts.waitUntil(() -> "4".contentEquals(((TextView) home.findViewById(R.id.overview_count)).getText()));
        assertEquals("2", ((TextView) home.findViewById(R.id.ring_the_bell_count)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.anti_dismounting_count)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.stay_long_time_count)).getText().toString());

        // the live link reads its word before any new alarm arrives and opens the doorbell's live view
        TextView live = home.findViewById(R.id.tv_goto_play);
        assertEquals(home.getString(R.string.enter_doorbell_play), live.getText().toString());
        PlayScreens.tap(live);
        assertEquals(BELL, DoorbellSteps.started(home, JVDoorbellPlayActivity.class).getStringExtra("devFullNo"));

        // a finger held on an alarm ticks it for deleting, a finger on another's box ticks that one too; Delete
        // takes both from the cloud
        View root = home.getWindow().getDecorView();
        PlayScreens.waitFor(() -> DoorbellSteps.row(root, "00:00:02") != null);
        View held = DoorbellSteps.row(root, "00:00:02");
        AbsListView list = (AbsListView) held.getParent();
        int next = list.getPositionForView(held) + 1;
        PlayScreens.longPress(held);
        list.setSelection(next);
        PlayScreens.waitFor(() -> DoorbellSteps.row(root, "00:00:01") != null);
        PlayScreens.tap(DoorbellSteps.row(root, "00:00:01").findViewById(R.id.ck_del_switch));
        PlayScreens.waitFor(() -> ((CheckBox) DoorbellSteps.row(root, "00:00:01").findViewById(R.id.ck_del_switch)).isChecked());
        PlayScreens.tap(home.findViewById(R.id.iv_delete));
        C1Steps.confirm(R.string.alarm_del_tips);
        TestHosts.waitUntil(() -> "2".contentEquals(((TextView) home.findViewById(R.id.overview_count)).getText()));
        assertEquals("[311, 341]", cloud.getAlarms(BELL).stream().map(a -> a.getInteger("atype")).sorted()
                .collect(Collectors.toList()).toString());

        // a stay event's cloud clip plays in place; its full-screen control turns the phone: the land
        // bar shows and the clip plays on to its end
        PlayScreens.waitFor(() -> DoorbellSteps.row(root, "00:00:03") != null);
        PlayScreens.tap(DoorbellSteps.row(root, "00:00:03"));
        TestHosts.waitUntil(() -> ((SeekBar) home.findViewById(R.id.sb_progress)).getProgress() > 0);
        PlayScreens.tap(home.findViewById(R.id.btn_fullscreen));
        JVDoorbellAlarmActivity land = PlayScreens.turn(screen);
        assertTrue(land.findViewById(R.id.layout_top_hor).isShown());
        SeekBar progress = (SeekBar) land.findViewById(R.id.sb_progress);
        TestHosts.waitUntil(() -> progress.getMax() > 0 && progress.getProgress() == progress.getMax());
    }
}
