package com.dratelor.xiaowei.mydevice;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.dratelor.Jni;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.YZUser;
import com.youzan.androidsdkx5.YouzanBrowser;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J68 the shop tab: the shop page, with the account as the shop's user. */
@RunWith(RobolectricTestRunner.class)
public class JVShopFragmentTest {

    @Test
    public void theShopTabShowsTheShopPageForTheLoggedInAccount() {
        Jni.init(RuntimeEnvironment.getApplication(), 0, null, null, 0, null);
        JVMainActivity main = Robolectric.buildActivity(JVMainActivity.class, TestHosts.logIn("shop68@example.com", "secret123"))
                .setup().get();
        TestHosts.waitUntil(() -> "XWA_shop68@example.com".equals(YZUser.getInstance().getNickName()));

        main.findViewById(R.id.main_tab_shop).performClick();
        YouzanBrowser shop = (YouzanBrowser) main.getSupportFragmentManager().findFragmentByTag("tab_shop").getView()
                .findViewById(R.id.webview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the page loads 100 ms after the tab opens
        assertEquals("https://wap.koudaitong.com/v2/feature/qrmaa229", shop.getUrl());
    }
}
