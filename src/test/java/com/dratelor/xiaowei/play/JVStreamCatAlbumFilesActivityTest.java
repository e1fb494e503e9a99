package com.dratelor.xiaowei.play;

import static com.dratelor.xiaowei.play.PlayScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.alarm.JVStreamAlarmPlayActivity;
import com.dratelor.xiaowei.web.JVImageViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A stream cat-eye's album from its player, which its row opens (C267000001 today: pictures 10:15:00 and
 *  11:30:20, a video 10:15:00). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class JVStreamCatAlbumFilesActivityTest {

    @After
    public void close() {
        PlayScreens.closeAll();
    }

    @Test
    public void playerAlbumButtonShowsTheDaysPicturesOpensOneAndPlaysTheVideo() {
        JVStreamCatPlayActivity player = PlayScreens.openStreamCatPlayer("play29s@example.com", "C267000001");
        PlayScreens.tap(player.findViewById(R.id.album_vbtn));
        JVStreamCatAlbumFilesActivity album = PlayScreens.openWithSurfaces(JVStreamCatAlbumFilesActivity.class,
                TestHosts.nextStarted(player));
        GridView grid = album.findViewById(R.id.cat_files_gridview);
        waitFor(() -> grid.getAdapter().getCount() == 2);

        assertTrue(grid.isShown());
        assertFalse(album.findViewById(R.id.album_none_iv).isShown()); // no empty-album sign beside them
        PlayScreens.tapRow(grid, 0);
        Intent image = TestHosts.nextStarted(album);
        assertEquals(JVImageViewActivity.class.getName(), image.getComponent().getClassName());
        assertTrue(image.getStringExtra("imageUrl"), image.getStringExtra("imageUrl").endsWith("113020.jpg"));

        TextView videos = album.findViewById(R.id.album_topbar_righttextview1);
        assertEquals(album.getString(R.string.album_video), videos.getText().toString());
        PlayScreens.tap(videos);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        PlayScreens.tapRow(grid, 0);
        Intent video = TestHosts.nextStarted(album);
        assertEquals(JVStreamAlarmPlayActivity.class.getName(), video.getComponent().getClassName());
    }
}
