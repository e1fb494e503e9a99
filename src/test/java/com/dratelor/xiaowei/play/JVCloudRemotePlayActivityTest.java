package com.dratelor.xiaowei.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dratelor.view.ConnectView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.wheel.WheelView;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** SD-card playback from a file list (C1 camera A367001: today two recordings, three days ago one). */
@RunWith(RobolectricTestRunner.class)
public class JVCloudRemotePlayActivityTest {

    /** The screen as the device menu's "remote playback" cell starts it (JVMyDeviceFragment, timePoint 0). */
    private static JVCloudRemotePlayActivity open(String account) {
        PlaySupport.logInWith(account, "A367001");
        Intent it = new Intent().putExtra("titleStrId", R.string.remote_play).putExtra("connected", false)
                .putExtra("devFullNo", "A367001");
        return Robolectric.buildActivity(JVCloudRemotePlayActivity.class, it).setup().get();
    }

    @Test
    public void listsTheDaysRecordingsPlaysSeeksAndDownloads() throws Exception {
        JVCloudRemotePlayActivity a = open("play26a@example.com");
        ListView list = a.findViewById(R.id.videolist);
        SeekBar progress = a.findViewById(R.id.playback_vseekback);
        TestHosts.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // the first recording (08:00:00, 300 s) plays at once
        TestHosts.waitUntil(() -> progress.getMax() == 300 && progress.getProgress() > 0);

        // seek near its end: the device plays on from there, ends the file and the screen plays the next (20 s)
        progress.setProgress(297);
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        TestHosts.waitUntil(() -> progress.getMax() == 20 && ((ConnectView) a.findViewById(R.id.connectview)).isRealConnected());

        // download the second recording from the list
        PlayScreens.tap(a.findViewById(R.id.right_btn));
        PlayScreens.waitFor(() -> list.getChildCount() == 2);
        PlayScreens.tap(list.getChildAt(1).findViewById(R.id.videodownload));
        TestHosts.waitUntil(() -> ShadowToast.showedToast(a.getString(R.string.video_download_success)));
        File saved = PlaySupport.downloaded("./rec/01/" + PlaySupport.day(0) + "/A093015.mp4");
        assertEquals(20 * 4096, saved.length());
    }

    @Test
    public void aDateWithoutRecordingsShowsNoFileAndAnotherDateListsItsOwn() {
        JVCloudRemotePlayActivity a = open("play26b@example.com");
        ListView list = a.findViewById(R.id.videolist);
        TestHosts.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2
                && ((ConnectView) a.findViewById(R.id.connectview)).isRealConnected()); // the list button acts then

        PlayScreens.tap(a.findViewById(R.id.right_btn));
        pickDate(a, 1);
        TestHosts.waitUntil(() -> a.getString(R.string.nofile).equals(PlaySupport.connectText(a)));
        assertTrue(ShadowToast.showedToast(a.getString(R.string.nofile)));
        assertEquals(0, list.getAdapter().getCount());

        pickDate(a, 3);
        TestHosts.waitUntil(() -> list.getAdapter().getCount() == 1);
    }

    /** The list's date field's picker: year, month, day wheels, then "sure". */
    private static void pickDate(JVCloudRemotePlayActivity a, int daysAgo) {
        assertTrue(a.findViewById(R.id.date_text).isShown());
        a.findViewById(R.id.date_text).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Dialog d = ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        ((WheelView) d.findViewById(R.id.yearwheel)).setCurrentItem(c.get(Calendar.YEAR) - 1990);
        ((WheelView) d.findViewById(R.id.monthwheel)).setCurrentItem(c.get(Calendar.MONTH));
        ((WheelView) d.findViewById(R.id.daywheel)).setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
        PlayScreens.tap(d.findViewById(R.id.btn_positive));
    }
}
