package com.dratelor.xiaowei.login;

import static com.dratelor.xiaowei.AccountSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.play.PlayScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JVDemoActivityTest {

    @Test
    public void theDemoLinkOpensTheDemoStreamWithoutAnAccount() {
        TestHosts.cloud().setDemoUrl("rtsp://127.0.0.1/demo/live");
        int viewsBefore = TestHosts.cloud().getDemoViews();
        JVLoginActivity login = Robolectric.buildActivity(JVLoginActivity.class).setup().get();
        View demoLink = login.findViewById(R.id.login_demo_device);
        TestHosts.waitUntil(demoLink::isShown);
        PlayScreens.tap(demoLink);

        Intent intent = started(JVDemoActivity.class);
        assertEquals("rtsp://127.0.0.1/demo/live", intent.getStringExtra("url"));
        ActivityController<JVDemoActivity> demoScreen = Robolectric.buildActivity(JVDemoActivity.class, intent).setup();
        JVDemoActivity demo = demoScreen.get();
        TestHosts.waitUntil(() -> TestHosts.cloud().getDemoViews() == viewsBefore + 1);

        PlayScreens.tap(demo.findViewById(R.id.btn_record));
        assertEquals(demo.getString(R.string.demo_device_function_tip), ShadowToast.getTextOfLatestToast());

        // full screen turns the phone: the land bar stays; its Back turns the phone upright again
        PlayScreens.tap(demo.findViewById(R.id.btn_fullscreen));
        assertTrue(PlayScreens.turn(demoScreen).findViewById(R.id.lyt_land).isShown());
        PlayScreens.tap(demo.findViewById(R.id.btn_left));
        assertTrue(PlayScreens.turn(demoScreen).findViewById(R.id.lyt_portrait).isShown());
        demoScreen.pause().stop().destroy();
    }

    /** From the "me" tab: the cloud opens the demo, the tab shows its demo row, which opens the demo stream. */
    @Test
    public void theMeTabsDemoRowOpensTheDemoStream() {
        TestHosts.cloud().setDemoUrl("rtsp://127.0.0.1/demo/live");
        JVMainActivity main = Robolectric.buildActivity(JVMainActivity.class, TestHosts.logIn("demo4@example.com", "secret123"))
                .setup().get();
        PlayScreens.tap(main.findViewById(R.id.main_tab_mine));
        ListView rows = (ListView) main.findViewById(R.id.left_listview);
        String demoRow = main.getResources().getStringArray(R.array.array_left_func)[6];
        TestHosts.waitUntil(() -> demoRow.equals(rows.getAdapter().getItem(rows.getAdapter().getCount() - 1)));

        PlayScreens.tapRow(rows, rows.getAdapter().getCount() - 1);
        assertEquals("rtsp://127.0.0.1/demo/live", started(JVDemoActivity.class).getStringExtra("url"));
    }
}
