package com.dratelor.xiaowei.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSON;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.doorbell.DoorbellSteps;
import com.dratelor.xiaowei.play.PlayScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class JVCloudAlarmPlayActivityTest {
    private static final String CAM = "A368001";

    @After
    public void settle() {
        DoorbellSteps.settle();
    }

    @Test
    public void alarmVideoOnTheCardPlaysToItsEnd() {
        DoorbellSteps.loggedIn("alarm32@example.com", CAM);
        TestHosts.cloud().addAlarm(CAM, JSON.parseObject(
                "{\"atype\":7,\"atss\":\"2020-03-04 10:15:00\",\"avd\":\"./rec/01/20200304/A101500.mp4\"}"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JVDevAlarmListActivity.class);
        open.putExtra("devFullNo", CAM);
        JVDevAlarmListActivity list = Robolectric.buildActivity(JVDevAlarmListActivity.class, open).setup().get();
        StickyListHeadersListView normal = (StickyListHeadersListView) ((android.support.v4.view.ViewPager) list
                .findViewById(R.id.devlist_pager)).getChildAt(0);

        // the alarm's row, then "look" in its detail once the camera is connected
        PlayScreens.tap(DoorbellSteps.scrolledTo(normal, "10:15:00").findViewById(R.id.rlyt_right));
        Dialog detail = ShadowDialog.getLatestDialog();
        TestHosts.waitUntil(() -> detail.findViewById(R.id.btn_look).isEnabled());
        PlayScreens.tap(detail.findViewById(R.id.btn_look));

        ActivityController<JVCloudAlarmPlayActivity> screen = Robolectric.buildActivity(JVCloudAlarmPlayActivity.class,
                DoorbellSteps.started(list, JVCloudAlarmPlayActivity.class)).setup();
        PlayScreens.createSurfaces(screen.get());
        TestHosts.waitUntil(() -> ((SeekBar) screen.get().findViewById(R.id.playback_vseekback)).getMax() == 3);
        assertFalse(screen.get().findViewById(R.id.download_progress_v).isShown()); // a card's clip has no download

        // its full-screen control turns the phone (issue 35): the land bar shows and the video plays on to its end
        PlayScreens.tap(screen.get().findViewById(R.id.fullscreen_vbtn));
        JVCloudAlarmPlayActivity play = PlayScreens.turn(screen);
        assertTrue(play.findViewById(R.id.alarm_horizon_bar).isShown());
        assertFalse(play.findViewById(R.id.download_progress_h).isShown());
        TestHosts.waitUntil(play::isFinishing);
        assertEquals(3, ((SeekBar) play.findViewById(R.id.playback_hseekback)).getMax());
    }

}
