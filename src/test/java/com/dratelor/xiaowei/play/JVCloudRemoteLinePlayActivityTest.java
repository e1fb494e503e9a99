package com.dratelor.xiaowei.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.xiaowei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Playback on a timeline (C1 camera A367002 with time-point playback: today 08:00:00 300 s, 09:30:15 20 s). */
@RunWith(RobolectricTestRunner.class)
public class JVCloudRemoteLinePlayActivityTest {

    @Test
    public void playsTheDayOnTheTimelineSeeksToAPickedRecordingAndDownloadsIt() throws Exception {
        PlaySupport.logInWith("play27a@example.com", "A367002");
        // as the device menu's "remote playback" cell starts it for a device with time points
        Intent it = new Intent().putExtra("titleStrId", R.string.remote_play).putExtra("connected", false)
                .putExtra("devFullNo", "A367002");
        JVCloudRemoteLinePlayActivity a = Robolectric.buildActivity(JVCloudRemoteLinePlayActivity.class, it)
                .setup().get();
        ListView list = a.findViewById(R.id.videolist);
        TextView time = a.findViewById(R.id.select_time);
        // the day's records are listed and the timeline plays from the first one's start
        PlayScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2
                && time.getText().toString().startsWith("08:00:0"));
        assertFalse(a.findViewById(R.id.current_speed).isShown()); // a C1 camera's timeline has no speed

        // picking the second record in the list moves the device's playback there
        PlayScreens.tap(a.findViewById(R.id.right_btn));
        assertTrue(list.isShown());
        PlayScreens.tapRow(list, 1);
        PlayScreens.waitFor(() -> time.getText().toString().startsWith("09:30:1"));

        PlayScreens.tap(a.findViewById(R.id.right_btn));
        PlayScreens.waitFor(() -> list.getChildCount() == 2);
        PlayScreens.tap(list.getChildAt(1).findViewById(R.id.videodownload));
        PlayScreens.waitFor(() -> ShadowToast.showedToast(a.getString(R.string.video_download_success)));
        assertEquals(20 * 4096, PlaySupport.downloaded("./rec/01/" + PlaySupport.day(0) + "/A093015.mp4").length());
    }
}
