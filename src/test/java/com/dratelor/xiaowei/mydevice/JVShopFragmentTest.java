package com.dratelor.xiaowei.mydevice;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.YZUser;
import com.dratelor.xiaowei.play.PlayScreens;
import com.dratelor.xiaowei.web.JVWebShopActivity;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebViewClient;
import com.youzan.androidsdkx5.YouzanBrowser;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shop tab and the shop screen: the shop page, logged in with the account as the shop's user. */
@RunWith(RobolectricTestRunner.class)
public class JVShopFragmentTest {

    /** Lets the device list's last requests answer, so that the next test starts clean. */
    @After
    public void letRequestsEnd() {
        TestHosts.waitUntil(() -> JVDeviceGroupManager.getInstance().isRequestFinish());
    }

    /** Logs in and waits for the shop user. */
    private JVMainActivity logIn(String user) {
        JVMainActivity main = Robolectric.buildActivity(JVMainActivity.class, TestHosts.logIn(user, "secret123"))
                .setup().get();
        TestHosts.waitUntil(() -> ("XWA_" + user).equals(YZUser.getInstance().getNickName()));
        return main;
    }

    /** The page's shop login: the cloud's shop user of the account, whose token the page carries. */
    private static void assertLoggedIn(String user, String page) {
        String id = YZUser.getInstance().getUserId();
        TestHosts.waitUntil(() -> TestHosts.cloud().getShopUser(id) != null
                && String.valueOf(CookieManager.getInstance().getCookie(page)).contains(
                        TestHosts.cloud().getShopUser(id).getString("access_token")));
        assertEquals("XWA_" + user, TestHosts.cloud().getShopUser(id).getString("nick_name"));
        assertEquals(user, TestHosts.cloud().getShopUser(id).getString("extra"));
    }

    @Test
    public void theShopTabShowsTheShopPageForTheLoggedInAccount() {
        JVMainActivity main = logIn("shop68@example.com");

        tap(main.findViewById(R.id.main_tab_shop));
        YouzanBrowser shop = (YouzanBrowser) main.getSupportFragmentManager().findFragmentByTag("tab_shop").getView()
                .findViewById(R.id.webview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the page loads 100 ms after the tab opens
        assertEquals("https://wap.koudaitong.com/v2/feature/qrmaa229", shop.getUrl());
        assertLoggedIn("shop68@example.com", shop.getUrl());
    }

    @Test
    public void theShopScreenOfTheMeTabLogsTheAccountIn() {
        JVMainActivity main = logIn("shop69@example.com");
        // as the "me" tab's shop row starts it
        Intent intent = new Intent(main, JVWebShopActivity.class);
        intent.putExtra("linkUrl", "https://h5.youzan.com/v2/showcase/usercenter?alias=YOUR_STORE_ALIAS");
        intent.putExtra("rightRes", R.drawable.icon_img_share);
        JVWebShopActivity screen = Robolectric.buildActivity(JVWebShopActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        YouzanBrowser shop = (YouzanBrowser) screen.findViewById(R.id.webview);
        assertLoggedIn("shop69@example.com", shop.getUrl());

        // a load that failed (as the web view reports it) shows the failure; pulling the page down
        // reloads it, and the reloaded page shows with no failure
        WebViewClient client = shop.getWebViewClient();
        client.onReceivedError(shop, WebViewClient.ERROR_HOST_LOOKUP, "offline", shop.getUrl());
        client.onPageFinished(shop, shop.getUrl());
        assertTrue(screen.findViewById(R.id.error).isShown());
        int reloads = shadowOf((WebView) shop.getView()).getReloadInvocations();
        View frame = screen.findViewById(R.id.ptr_frame);
        PlayScreens.assertInWindow(frame);
        long t = SystemClock.uptimeMillis();
        for (float[] at : new float[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) at[0], 100, at[1], 0));
        }
        assertEquals(reloads + 1, shadowOf((WebView) shop.getView()).getReloadInvocations());
        client.onPageFinished(shop, shop.getUrl());
        assertFalse(screen.findViewById(R.id.error).isShown());
        assertTrue(shop.isShown());
    }
}
