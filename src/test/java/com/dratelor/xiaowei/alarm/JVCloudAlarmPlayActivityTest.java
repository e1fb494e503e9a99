package com.dratelor.xiaowei.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.doorbell.DoorbellSteps;
import com.dratelor.xiaowei.play.PlayScreens;
import com.dratelor.xiaowei.play.PlaySupport;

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
        playsToItsEndInLandscape("alarm32@example.com", CAM, "2020-03-04 10:15:00", "./rec/01/20200304/A101500.mp4",
                JVCloudAlarmPlayActivity.class, 3);
    }

    /** The stream and OCT cameras' players stay the same screen when turned, and play on. */
    @Test
    public void streamCameraAlarmVideoPlaysOnInFullScreen() {
        playsToItsEndInLandscape("alarm32s@example.com", "S367000001", today("09:30:15"),
                "/mnt/sd/" + PlaySupport.day(0) + "/A093015.mp4", JVStreamAlarmPlayActivity.class, 20);
    }

    @Test
    public void octCameraAlarmVideoPlaysOnInFullScreen() {
        playsToItsEndInLandscape("alarm32o@example.com", "O267000001", today("09:30:15"),
                "/mnt/sd/" + PlaySupport.day(0) + "/A093015.mp4", JVOctAlarmPlayActivity.class, 20);
    }

    /** The alarm's row in the device's alarm list, "look" in its detail once the camera is connected, then the
     *  player's full-screen control. */
    private static <T extends JVAlarmPlayActivity> void playsToItsEndInLandscape(String user, String device,
            String time, String video, Class<T> player, int seconds) {
        DoorbellSteps.loggedIn(user, device);
        TestHosts.cloud().addAlarm(device, JSON.parseObject("{\"atype\":7,\"atss\":\"" + time + "\",\"avd\":\""
                + video + "\"}"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JVDevAlarmListActivity.class);
        open.putExtra("devFullNo", device);
        JVDevAlarmListActivity list = Robolectric.buildActivity(JVDevAlarmListActivity.class, open).setup().get();
        StickyListHeadersListView normal = (StickyListHeadersListView) ((android.support.v4.view.ViewPager) list
                .findViewById(R.id.devlist_pager)).getChildAt(0);

        PlayScreens.tap(DoorbellSteps.scrolledTo(normal, time.substring(11)).findViewById(R.id.rlyt_right));
        Dialog detail = ShadowDialog.getLatestDialog();
        TextView look = detail.findViewById(R.id.btn_look);
        assertEquals(list.getString(R.string.remote_play), look.getText().toString());
        TestHosts.waitUntil(look::isEnabled);
        PlayScreens.tap(look);

        ActivityController<T> screen = Robolectric.buildActivity(player, DoorbellSteps.started(list, player)).setup();
        PlayScreens.createSurfaces(screen.get());
        PlayScreens.waitFor(() -> ((SeekBar) screen.get().findViewById(R.id.playback_vseekback)).getMax() == seconds);
        assertFalse(screen.get().findViewById(R.id.download_progress_v).isShown()); // a card's clip has no download

        // its full-screen control turns the phone: the land bar shows and the video plays on to its end
        PlayScreens.tap(screen.get().findViewById(R.id.fullscreen_vbtn));
        T play = PlayScreens.turn(screen);
        assertTrue(play.findViewById(R.id.alarm_horizon_bar).isShown());
        assertFalse(play.findViewById(R.id.download_progress_h).isShown());
        PlayScreens.waitFor(play::isFinishing);
        assertEquals(seconds, ((SeekBar) play.findViewById(R.id.playback_hseekback)).getMax());
    }

    private static String today(String time) {
        String day = PlaySupport.day(0);
        return day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6) + " " + time;
    }
}
