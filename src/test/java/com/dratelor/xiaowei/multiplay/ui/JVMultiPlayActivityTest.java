package com.dratelor.xiaowei.multiplay.ui;

import static com.dratelor.xiaowei.play.PlayScreens.createSurfaces;
import static com.dratelor.xiaowei.play.PlayScreens.shownTexts;
import static com.dratelor.xiaowei.play.PlayScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.multiplay.view.MultiFunctionBar;
import com.dratelor.xiaowei.play.PlayScreens;
import com.dratelor.xiaowei.play.RealSleepSystemClock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class JVMultiPlayActivityTest {

    /** The player the app opens, with its window laid out before the glasses are installed (the first
     *  Robolectric layout takes longer than the player's one-second wait for its glass views). */
    private static JVMultiPlayActivity open(Intent play) {
        assertEquals(JVMultiPlayActivity.class.getName(), play.getComponent().getClassName());
        JVMultiPlayActivity player = PlayScreens.keep(Robolectric.buildActivity(JVMultiPlayActivity.class, play))
                .create().start().postCreate(null).visible().resume().get();
        createSurfaces(player);
        return player;
    }

    @After
    public void closeScreens() {
        PlayScreens.closeAll();
    }

    private static MultiFunctionBar caption(JVMultiPlayActivity player, int glass) {
        return PlayScreens.all(player.findViewById(R.id.play_fragment_container), MultiFunctionBar.class).get(glass);
    }

    private static void waitPlaying(JVMultiPlayActivity player) {
        waitFor(() -> {
            createSurfaces(player);
            return player.findViewById(R.id.btn_capture).isEnabled() && shownTexts(caption(player, 0)).isEmpty();
        });
    }

    @Test
    public void tappedCameraPlaysInTheMultiPlayer() {
        JVMultiPlayActivity player = open(PlayScreens.tapDevice("play18@example.com", "A366001"));
        waitPlaying(player);
        assertTrue(caption(player, 0).isShown());
    }

    @Test
    public void wrongDevicePasswordShowsTheAppsFailureText() {
        Intent play = PlayScreens.tapDevice("play18b@example.com", "A366002");
        DeviceWorld.get().find("A366002").setPassword("changed1");
        try {
            JVMultiPlayActivity player = open(play);
            String expected = player.getString(R.string.connect_failed_error20);
            waitFor(() -> shownTexts(caption(player, 0)).contains(expected));
        } finally {
            DeviceWorld.get().find("A366002").setPassword("123456");
        }
    }

    @Test
    public void spanPickerAndPagesShowEveryBoundCamera() {
        JVMultiPlayActivity player = open(PlayScreens.tapDevice("play19@example.com", "A366001", "A366002"));
        waitPlaying(player);
        ViewPager pages = player.findViewById(R.id.play_view_pager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(0, DeviceWorld.get().connectionsTo("A366002"));

        pages.setCurrentItem(1);
        waitFor(() -> {
            createSurfaces(player);
            return DeviceWorld.get().connectionsTo("A366002") == 1;
        });

        player.findViewById(R.id.right_btn).performClick();
        ListView spans = player.findViewById(R.id.lv_select);
        assertEquals("4 windows", spans.getAdapter().getItem(0));
        spans.performItemClick(spans.getChildAt(0), 0, 0);
        waitFor(() -> {
            createSurfaces(player);
            return pages.getAdapter().getCount() == 1 && DeviceWorld.get().connectionsTo("A366001") == 1
                    && DeviceWorld.get().connectionsTo("A366002") == 1 && shownTexts(caption(player, 0)).isEmpty()
                    && shownTexts(caption(player, 1)).isEmpty();
        });
    }
}
