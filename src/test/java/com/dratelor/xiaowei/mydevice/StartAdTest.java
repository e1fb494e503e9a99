package com.dratelor.xiaowei.mydevice;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.view.JVPushDialog;
import com.dratelor.view.StartAdDialog;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.mydevice.view.JVBanner;
import com.dratelor.xiaowei.web.JVWebShopActivity;
import com.dratelor.xiaowei.web.JVWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start-up ad and the banners the cloud publishes, and a pushed promotion, open their pages; with no
 * ad the ad views show nothing. The device list shows its ads on Chinese phones in China only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+zh-rCN")
public class StartAdTest {

    @After
    public void withdrawTheAd() {
        TestHosts.cloud().publishAds("getDeviceListStartAdList", new JSONArray());
        TestHosts.cloud().publishAds("getBannerAdList", new JSONArray());
        TestHosts.waitUntil(() -> JVDeviceGroupManager.getInstance().isRequestFinish()); // the list's requests end
    }

    private static JSONObject ad(int no, String link) {
        JSONObject ad = new JSONObject();
        ad.put("adNo", no);
        ad.put("pic_ver", 69);
        ad.put("pic", "http://" + TestHosts.cloud().getHostPort() + "/web/promo" + no + ".png");
        ad.put("link", link);
        return ad;
    }

    @Test
    public void aBannerOpensItsShopPage() {
        String page = "http://" + TestHosts.cloud().getHostPort() + "/web/banner69.html";
        JSONArray ads = new JSONArray();
        ads.add(ad(1, page));
        TestHosts.cloud().publishAds("getBannerAdList", ads);

        JVMainActivity main = Robolectric.buildActivity(JVMainActivity.class, TestHosts.logIn("banner69@example.com", "secret123"))
                .setup().get();
        JVBanner banner = (JVBanner) main.findViewById(R.id.jv_banner);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        TestHosts.waitUntil(() -> banner.getVisibility() == View.VISIBLE && pages.getChildCount() == 1);
        tap(pages.getChildAt(0));
        Intent opened = TestHosts.nextStarted(main);
        assertEquals(JVWebShopActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(page, opened.getStringExtra("linkUrl"));
    }

    @Test
    public void withNoAdTheAdViewsShowNothing() {
        JVMainActivity main = Robolectric.buildActivity(JVMainActivity.class, TestHosts.logIn("noad69@example.com", "secret123"))
                .setup().get();
        JVBanner banner = (JVBanner) main.findViewById(R.id.jv_banner);
        TestHosts.waitUntil(() -> banner.getVisibility() == View.INVISIBLE); // the withdrawn banner list
        assertEquals(0, ((ViewPager) banner.getChildAt(0)).getChildCount());
        assertFalse(ShadowDialog.getLatestDialog() instanceof StartAdDialog);
    }

    @Test
    public void theStartAdOpensItsPage() {
        String page = "http://" + TestHosts.cloud().getHostPort() + "/web/promo69.html";
        JSONObject ad = new JSONObject();
        ad.put("adNo", 1);
        ad.put("pic_ver", 69);
        ad.put("pic", "http://" + TestHosts.cloud().getHostPort() + "/web/promo69.png");
        ad.put("link", page);
        JSONArray ads = new JSONArray();
        ads.add(ad);
        TestHosts.cloud().publishAds("getDeviceListStartAdList", ads);

        JVMainActivity main = Robolectric.buildActivity(JVMainActivity.class, TestHosts.logIn("ad69@example.com", "secret123"))
                .setup().get();
        TestHosts.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof StartAdDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog shown = ShadowDialog.getLatestDialog();
        tap(shown.findViewById(R.id.ad_container_bg));
        Intent opened = TestHosts.nextStarted(main);
        assertEquals(JVWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(page, opened.getStringExtra("linkUrl"));
    }

    @Test
    public void aPushedPromotionOpensItsShopPage() {
        JVMainActivity main = Robolectric.buildActivity(JVMainActivity.class, TestHosts.logIn("promo69@example.com", "secret123"))
                .setup().get();
        JSONObject card = new JSONObject();
        card.put("type", 0);
        card.put("title", "Cloud week");
        card.put("btn", "Go");
        card.put("content", "Cloud storage-7 days free-10");
        card.put("url", "shop.example/promo69");
        card.put("login", 0);
        JSONObject push = new JSONObject();
        push.put("atype", "200");
        push.put("parm", card.toJSONString());
        TestHosts.cloud().push("promo69@example.com", 6, push.toJSONString());

        TestHosts.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof JVPushDialog
                && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.push_next));
        Intent opened = TestHosts.nextStarted(main);
        assertEquals(JVWebShopActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://shop.example/promo69", opened.getStringExtra("linkUrl"));
    }
}
