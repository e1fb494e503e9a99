package com.dratelor.xiaowei.play;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.mydevice.JVMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JVPlayActivityTest {

    static ListView find(android.view.View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) { ListView l = find(g.getChildAt(i)); if (l != null) return l; }
        }
        return null;
    }

    static void dump(android.view.View v, String ind) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        if (v.getVisibility() != android.view.View.VISIBLE) return;
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + t);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), ind + "  ");
        }
    }

    @Test
    public void explore() {
        TestHosts.cloud().addAccount("play1@example.com", "secret123");
        TestHosts.cloud().bindDevice("play1@example.com", "C123456", "cat");
        Intent tabs = TestHosts.logIn("play1@example.com", "secret123");
        JVMainActivity main = Robolectric.buildActivity(JVMainActivity.class, tabs).setup().get();
        final ListView list = find(main.getSupportFragmentManager().findFragmentByTag("tab_device").getView());
        TestHosts.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        System.out.println("COUNT " + list.getAdapter().getCount() + " headers " + list.getHeaderViewsCount());
        list.performItemClick(null, 1, 0);
        Intent play = TestHosts.nextStarted(main);
        System.out.println("PLAY " + play + " " + play.getExtras());
        JVPlayActivity p = Robolectric.buildActivity(JVPlayActivity.class, play).setup().get();
        android.view.SurfaceView sv = p.findViewById(com.dratelor.xiaowei.R.id.playsurface);
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder h = org.robolectric.Shadows.shadowOf(sv).getFakeSurfaceHolder();
        for (android.view.SurfaceHolder.Callback cb : h.getCallbacks()) cb.surfaceCreated(h);
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); try { Thread.sleep(50);} catch (Exception e) {} }
        dump(p.findViewById(com.dratelor.xiaowei.R.id.connectview), "");
    }
}
