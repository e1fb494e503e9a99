package com.dratelor.xiaowei.cloudstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.view.ConnectView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.play.PlayScreens;
import com.dratelor.xiaowei.play.PlaySupport;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A cloud alarm's clip (the cloud stand-in stores a 30 s clip with a cloud alarm of A367001). */
@RunWith(RobolectricTestRunner.class)
public class JVYunPlayActivityTest {

    /** The player as the alarm list's jumpPlayBack starts it for a cloud alarm (type 1xx) with this video path. */
    private static ActivityController<JVYunPlayActivity> open(JSONObject alarm, String videoUrl) {
        String date = alarm.getString("atss").substring(0, 10);
        Intent it = new Intent().putExtra("titleStrId", R.string.video_alarm).putExtra("devFullNo", "A367001")
                .putExtra("connected", true).putExtra("connectIndex", 0).putExtra("alarm", true)
                .putExtra("acBuffStr", videoUrl).putExtra("alarmTime", alarm.getString("atss"))
                .putExtra("alarmType", alarm.getIntValue("atype")).putExtra("cloudAlarmDate", date)
                .putExtra("m3u8FileName", videoUrl.substring(videoUrl.lastIndexOf('/') + 1, videoUrl.lastIndexOf('.')))
                .putExtra("fileUrlPath", videoUrl.substring(0, videoUrl.lastIndexOf('/')));
        ActivityController<JVYunPlayActivity> a = Robolectric.buildActivity(JVYunPlayActivity.class, it).setup();
        PlayScreens.createSurfaces(a.get());
        return a;
    }

    private static JSONObject cloudAlarm() {
        JSONObject alarm = new JSONObject();
        alarm.put("atype", 101);
        return TestHosts.cloud().addAlarm("A367001", alarm);
    }

    @Test
    public void playsTheAlarmsCloudClipAndSavesItAsMp4() throws Exception {
        PlaySupport.logInWith("play28a@example.com", "A367001");
        JSONObject alarm = cloudAlarm();
        JVYunPlayActivity a = open(alarm, alarm.getString("avd")).get();
        SeekBar progress = a.findViewById(R.id.playback_vseekback);
        TextView current = a.findViewById(R.id.time_current);
        PlayScreens.waitFor(() -> progress.getMax() == 30 && progress.getProgress() > 0);
        assertTrue(current.getText().toString().matches("00:[0-9]{2}"));
        ConnectView link = a.findViewById(R.id.connectview); // the data came: no "Buffering…" and its spinner
        assertFalse(link.linkState.isShown());
        assertFalse(link.logoImg.isShown());

        PlayScreens.tap(a.findViewById(R.id.download_vbtn));
        String mp4 = AppConsts.DOWNLOAD_VIDEO_PATH + alarm.getString("atss").substring(0, 10) + File.separator
                + "A367001_" + alarm.getString("aguid") + ".mp4";
        PlayScreens.waitFor(() -> ShadowToast.showedToast(a.getString(R.string.record_savedas) + mp4));
        byte[] saved = Files.readAllBytes(new File(mp4).toPath());
        assertEquals(6 * 5 * 8192, saved.length);
        assertTrue(new String(saved).startsWith("clip "));
    }

    @Test
    public void aClipTheCloudDoesNotHaveFailsToPlay() {
        PlaySupport.logInWith("play28b@example.com", "A367001");
        JSONObject alarm = cloudAlarm();
        JVYunPlayActivity a = open(alarm, alarm.getString("avd").replace(alarm.getString("aguid"), "missing")).get();
        PlayScreens.waitFor(() -> a.getString(R.string.play_failed).equals(PlaySupport.connectText(a)));
        PlayScreens.tap(a.findViewById(R.id.download_vbtn));
        assertTrue(ShadowToast.showedToast(a.getString(R.string.cloud_download_not_available)));
    }

    /** The full-screen control turns the phone while the clip plays: the land bar shows, the clip plays on. */
    @Test
    public void thePlayingClipTurnsSidewaysAndPlaysOn() {
        PlaySupport.logInWith("play28c@example.com", "A367001");
        JSONObject alarm = cloudAlarm();
        ActivityController<JVYunPlayActivity> screen = open(alarm, alarm.getString("avd"));
        PlayScreens.waitFor(() -> ((SeekBar) screen.get().findViewById(R.id.playback_vseekback)).getProgress() > 0);
        PlayScreens.tap(screen.get().findViewById(R.id.fullscreen_vbtn));

        JVYunPlayActivity a = PlayScreens.turn(screen);
        assertTrue(a.findViewById(R.id.alarm_horizon_bar).isShown());
        SeekBar progress = a.findViewById(R.id.playback_hseekback);
        PlayScreens.waitFor(() -> progress.getProgress() == 30);
    }
}
