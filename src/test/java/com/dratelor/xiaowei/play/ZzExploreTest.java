package com.dratelor.xiaowei.play;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dratelor.view.ConnectView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZzExploreTest {
    static void idle(int ms) { long end = System.currentTimeMillis() + ms; try { PlayScreens.waitFor(() -> System.currentTimeMillis() > end); } catch (AssertionError e) {} }

    @Test
    public void streamRemote() {
        PlaySupport.logInWith("zz1@example.com", "S367000001");
        Intent it = new Intent().putExtra("needDisconnect", true).putExtra("titleStrId", R.string.remote_play).putExtra("connected", false)
                .putExtra("devFullNo", "S367000001");
        JVStreamRemotePlayActivity a = Robolectric.buildActivity(JVStreamRemotePlayActivity.class, it).setup().get();
        idle(4000);
        ListView list = a.findViewById(R.id.videolist);
        SeekBar progress = a.findViewById(R.id.playback_vseekback);
        System.out.println("SR list=" + (list.getAdapter() == null ? -1 : list.getAdapter().getCount()) + " max=" + progress.getMax() + " p=" + progress.getProgress() + " conn=" + PlaySupport.connectText(a));
        list.getAdapter().getView(1, null, list).findViewById(R.id.videodownload).performClick();
        idle(2000);
        System.out.println("SR toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void octLine() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        PlaySupport.logInWith("zz2@example.com", "O267000001");
        Intent it = new Intent().putExtra("user", "admin").putExtra("password", "123456").putExtra("titleStrId", R.string.remote_play).putExtra("connected", false)
                .putExtra("devFullNo", "O267000001");
        JVOctRemoteLinePlayActivity a = Robolectric.buildActivity(JVOctRemoteLinePlayActivity.class, it).setup().get();
        PlayScreens.createSurfaces(a);
        idle(4000);
        ListView list = a.findViewById(R.id.videolist);
        System.out.println("OCT list=" + (list.getAdapter() == null ? -1 : list.getAdapter().getCount()) + " time=" + ((android.widget.TextView) a.findViewById(R.id.select_time)).getText() + " conn=" + PlaySupport.connectText(a));
        list.getAdapter().getView(1, null, list).findViewById(R.id.videodownload).performClick();
        idle(2000);
        System.out.println("OCT toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void streamCat() {
        PlaySupport.setUpPhone();
        Intent play = PlayScreens.tapDevice("zz3@example.com", "C267000001");
        System.out.println("SC play=" + play);
        JVStreamCatPlayActivity p = Robolectric.buildActivity(JVStreamCatPlayActivity.class, play).setup().get();
        PlayScreens.createSurfaces(p);
        idle(3000);
        System.out.println("SC conn=" + ((ConnectView) p.findViewById(R.id.connectview)).isRealConnected() + " " + PlaySupport.connectText(p));
        p.findViewById(R.id.album_vbtn).performClick();
        Intent albumIt = TestHosts.nextStarted(p);
        JVStreamCatAlbumFilesActivity album = Robolectric.buildActivity(JVStreamCatAlbumFilesActivity.class, albumIt).setup().get();
        idle(3000);
        GridView grid = album.findViewById(R.id.cat_files_gridview);
        System.out.println("SC grid=" + grid.getAdapter().getCount());
        album.finish();
        p.findViewById(R.id.remote_vbtn).performClick();
        Intent remote = TestHosts.nextStarted(p);
        System.out.println("SC remote=" + remote + " " + remote.getExtras());
        JVStreamCatRemotePlayActivity r = Robolectric.buildActivity(JVStreamCatRemotePlayActivity.class, remote).setup().get();
        PlayScreens.createSurfaces(r);
        idle(3000);
        System.out.println("SC remote conn=" + PlaySupport.connectText(r));
    }
}
