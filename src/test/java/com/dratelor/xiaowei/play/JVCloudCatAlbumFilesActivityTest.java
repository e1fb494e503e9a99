package com.dratelor.xiaowei.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.GridView;
import android.widget.TextView;

import com.dratelor.AppConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.view.ConnectView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.alarm.JVCloudAlarmPlayActivity;
import com.dratelor.xiaowei.web.JVImageViewActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A C1 cat-eye's album (C367001 today: pictures 10:15:00 and 11:30:20, a video 10:15:00 with its picture). */
@RunWith(RobolectricTestRunner.class)
public class JVCloudCatAlbumFilesActivityTest {

    /** The cat-eye's player, once connected, and its album button. */
    private static JVCloudCatAlbumFilesActivity openAlbum(String user) {
        PlaySupport.setUpPhone();
        JVPlayActivity play = Robolectric.buildActivity(JVPlayActivity.class,
                PlayScreens.tapDevice(user, "C367001")).setup().get();
        PlayScreens.createSurfaces(play);
        PlayScreens.waitFor(() -> ((ConnectView) play.findViewById(R.id.connectview)).isRealConnected());
        PlayScreens.tap(play.findViewById(R.id.album_vbtn));
        return Robolectric.buildActivity(JVCloudCatAlbumFilesActivity.class, TestHosts.nextStarted(play)).setup().get();
    }

    @Test
    public void showsTheDaysPicturesWithThumbnailsOpensAnOriginalAndPlaysAVideo() {
        JVCloudCatAlbumFilesActivity album = openAlbum("play29a@example.com");

        // the pictures, newest first, with their thumbnails fetched from the card
        GridView grid = album.findViewById(R.id.cat_files_gridview);
        String thumbs = AppConsts.CAT_PATH + "C367001/" + DateUtil.getCurrentDateSimple() + "/";
        PlayScreens.waitFor(() -> grid.getAdapter().getCount() == 2 && new File(thumbs + "101500.jpg").isFile());
        assertTrue(new File(thumbs + "113020.jpg").isFile());

        // a picture: its original is downloaded and shown
        assertTrue(grid.isShown());
        assertFalse(album.findViewById(R.id.album_none_iv).isShown()); // no empty-album sign beside them
        PlayScreens.tapRow(grid, 0);
        Intent image = TestHosts.nextStarted(album);
        assertEquals(JVImageViewActivity.class.getName(), image.getComponent().getClassName());
        String original = image.getStringExtra("imageUrl");
        assertTrue(original.endsWith("/113020.jpg"));
        assertEquals(64, BitmapFactory.decodeFile(original).getWidth());

        // the videos: one, played from the card
        TextView videos = album.findViewById(R.id.album_topbar_righttextview1);
        assertEquals(album.getString(R.string.album_video), videos.getText().toString());
        PlayScreens.tap(videos);
        assertEquals(1, grid.getAdapter().getCount());
        PlayScreens.tapRow(grid, 0);
        Intent video = TestHosts.nextStarted(album);
        assertEquals(JVCloudAlarmPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("./rec/01/" + PlaySupport.day(0) + "/A101500.mp4", video.getStringExtra("acBuffStr"));
    }

    /** Both pictures picked in edit mode are downloaded, one after the other, into the day's pictures folder. */
    @Test
    public void picturesPickedInEditModeAreAllDownloaded() {
        JVCloudCatAlbumFilesActivity album = openAlbum("play29b@example.com");
        GridView grid = album.findViewById(R.id.cat_files_gridview);
        String thumbs = AppConsts.CAT_PATH + "C367001/" + DateUtil.getCurrentDateSimple() + "/";
        PlayScreens.waitFor(() -> grid.getAdapter().getCount() == 2 && new File(thumbs + "101500.jpg").isFile()
                && new File(thumbs + "113020.jpg").isFile());

        PlayScreens.tap(album.findViewById(R.id.right_btn));
        PlayScreens.tap(album.findViewById(R.id.left_btn));
        PlayScreens.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.album_bar_down_btn));
        TestHosts.waitUntil(() -> ShadowToast.showedToast(album.getString(R.string.down_success)));

        String pictures = AppConsts.DOWNLOAD_IMAGE_PATH + DateUtil.getCurrentDateSimple() + "/";
        assertEquals(64, BitmapFactory.decodeFile(pictures + "101500.jpg").getWidth());
        assertEquals(64, BitmapFactory.decodeFile(pictures + "113020.jpg").getWidth());
    }
}
