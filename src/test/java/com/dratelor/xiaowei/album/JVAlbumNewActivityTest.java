package com.dratelor.xiaowei.album;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.AppConsts;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.play.PlayScreens;
import com.dratelor.xiaowei.play.PlaySupport;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's album of the snapshots, recordings and downloads it saved (date folders, "HH-mm-ss" names). */
@RunWith(RobolectricTestRunner.class)
public class JVAlbumNewActivityTest {

    /** A phone whose album folders are empty (other tests of this process save into them too). */
    @Before
    public void emptyAlbum() {
        PlaySupport.setUpPhone();
        for (String folder : new String[] { AppConsts.CAPTURE_PATH, AppConsts.VIDEO_PATH, AppConsts.DOWNLOAD_IMAGE_PATH,
                AppConsts.DOWNLOAD_VIDEO_PATH }) {
            delete(new File(folder));
        }
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        for (File c : children == null ? new File[0] : children) {
            delete(c);
        }
        f.delete();
    }

    /** The "me" tab's first row (the album), as the user taps it. */
    private static JVAlbumNewActivity openFromTheMeTab(String account) {
        JVMainActivity main = Robolectric.buildActivity(JVMainActivity.class, TestHosts.logIn(account, "secret123"))
                .setup().get();
        tap(main.findViewById(R.id.main_tab_mine));
        PlayScreens.tapRow((ListView) main.findViewById(R.id.left_listview), 0);
        return Robolectric.buildActivity(JVAlbumNewActivity.class, TestHosts.nextStarted(main)).setup().get();
    }

    @Test
    public void countsTheSavedFilesAndShowsASnapshot() throws Exception {
        String first = saveJpeg(AppConsts.CAPTURE_PATH + "2026-12-01/10-10-10.jpg");
        String second = saveJpeg(AppConsts.CAPTURE_PATH + "2026-12-02/11-11-11.jpg");
        new FileOutputStream(mkdirs(AppConsts.VIDEO_PATH + "2026-12-02/12-12-12.mp4")).close();
        saveJpeg(AppConsts.DOWNLOAD_IMAGE_PATH + "2026-12-02/113020.jpg");
        JVAlbumNewActivity album = openFromTheMeTab("album59a@example.com");
        assertEquals(album.getString(R.string.album_picture) + 2 + "    " + album.getString(R.string.album_video) + 1,
                ((TextView) album.findViewById(R.id.album_number_left)).getText().toString());
        assertEquals(album.getString(R.string.album_picture) + 1 + "    " + album.getString(R.string.album_video) + 0,
                ((TextView) album.findViewById(R.id.album_number_right)).getText().toString());

        tap(album.findViewById(R.id.album_mydoc));
        JVAlbumDetailActivity detail = Robolectric.buildActivity(JVAlbumDetailActivity.class,
                TestHosts.nextStarted(album)).setup().get();
        PlayScreens.waitFor(() -> !PlayScreens.all(detail.getWindow().getDecorView(), GridView.class).isEmpty());
        GridView day = PlayScreens.first(detail.getWindow().getDecorView(), GridView.class);
        PlayScreens.waitFor(() -> day.getChildCount() > 0);
        tap(day.getChildAt(0));

        Intent shown = TestHosts.nextStarted(detail);
        JVAlbumPhotosDisplayActivity photos = Robolectric.buildActivity(JVAlbumPhotosDisplayActivity.class, shown)
                .setup().get();
        ViewPager pager = photos.findViewById(R.id.album_photos_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(shown.getSerializableExtra("data").toString().contains(first));
        assertTrue(shown.getSerializableExtra("data").toString().contains(second));
        assertTrue(PlayScreens.shownTexts(photos.getWindow().getDecorView()).contains((pager.getCurrentItem() + 1) + "/2"));
    }

    @Test
    public void anEmptyFolderShowsTheAppsEmptyText() {
        JVAlbumNewActivity album = openFromTheMeTab("album59b@example.com");
        tap(album.findViewById(R.id.album_mydownload));
        JVAlbumDetailActivity detail = Robolectric.buildActivity(JVAlbumDetailActivity.class,
                TestHosts.nextStarted(album)).setup().get();
        String empty = detail.getString(R.string.album_empty_doc_pic_down);
        PlayScreens.waitFor(() -> PlayScreens.shownTexts(detail.getWindow().getDecorView()).contains(empty));
    }

    private static String mkdirs(String path) {
        new File(path).getParentFile().mkdirs();
        return path;
    }

    private static String saveJpeg(String path) throws Exception {
        FileOutputStream out = new FileOutputStream(mkdirs(path));
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        return path;
    }
}
