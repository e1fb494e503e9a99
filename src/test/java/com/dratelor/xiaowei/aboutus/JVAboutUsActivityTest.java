package com.dratelor.xiaowei.aboutus;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.play.PlayScreens;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.web.JVWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The help centre, About us (the manual update check) and feedback, from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class JVAboutUsActivityTest {

    @Test
    public void helpOpensTheCloudsPageAboutChecksForUpdatesAndFeedbackReachesTheCloud() {
        JVMainActivity main = Robolectric.buildActivity(JVMainActivity.class, TestHosts.logIn("about65@example.com", "secret123"))
                .setup().get();
        TestHosts.waitUntil(() -> main.statusHashMap.get("help") != null);
        tap(main.findViewById(R.id.main_tab_mine));
        ListView rows = (ListView) main.findViewById(R.id.left_listview);

        // rows: album, my rights, help, about, settings (the order row shows only in Chinese)
        PlayScreens.tapRow(rows, 2);
        Intent help = TestHosts.nextStarted(main);
        assertEquals(JVWebViewActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getStringExtra("linkUrl").startsWith("http://" + TestHosts.cloud().getHostPort() + "/web/help.html?lang="));
        // the page fails once (as the web view reports it); the notice's retry loads it, and it shows
        JVWebViewActivity page = Robolectric.buildActivity(JVWebViewActivity.class, help).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", help.getStringExtra("linkUrl"));
        client.onPageFinished(web, help.getStringExtra("linkUrl"));
        tap(page.findViewById(R.id.loadfailed_layout));
        assertEquals(help.getStringExtra("linkUrl"), shadowOf(web).getLastLoadedUrl());
        client.onPageFinished(web, help.getStringExtra("linkUrl"));
        assertFalse(page.findViewById(R.id.loadfailed_layout).isShown());
        assertTrue(web.isShown());

        PlayScreens.tapRow(rows, 3);
        JVAboutUsActivity about = Robolectric.buildActivity(JVAboutUsActivity.class, TestHosts.nextStarted(main)).setup().get();
        assertEquals(about.getString(R.string.version) + ":1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        tap(about.findViewById(R.id.rlyt_check_update));
        TestHosts.waitUntil(() -> about.getString(R.string.already_newest).equals(ShadowToast.getTextOfLatestToast()));

        tap(about.findViewById(R.id.rlyt_feedback));
        JVFeedbackActivity feedback = Robolectric.buildActivity(JVFeedbackActivity.class, TestHosts.nextStarted(about)).setup().get();
        ((EditText) feedback.findViewById(R.id.et_content)).setText("night view is dark");
        ((EditText) feedback.findViewById(R.id.et_contact)).setText("about65@example.com");
        tap(feedback.findViewById(R.id.right_btn));
        TestHosts.waitUntil(() -> feedback.getString(R.string.feedback_send_success).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = TestHosts.cloud().getFeedback().get(TestHosts.cloud().getFeedback().size() - 1);
        assertEquals("night view is dark", sent.getString("content"));
        assertEquals("about65@example.com", sent.getString("username"));
        assertEquals("1.0", sent.getString("appVersion"));
    }
}
