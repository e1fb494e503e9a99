package com.dratelor.xiaowei.octset;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;
import com.dratelor.xiaowei.gdtadvideo.JVRewardVideoHelpActivity;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.web.JVWebViewActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A device without cloud storage: the purchase page's payment comes back unpaid; a reward video gives a free day. */
@RunWith(RobolectricTestRunner.class)
public class JVCloudStorageFreeBuyActivityTest {

    @Test
    public void buyingStaysUnpaidAndTheRewardVideoGivesAFreeDay() {
        TestHosts.cloud().addAccount("buy66@example.com", "secret123");
        TestHosts.cloud().bindDevice("buy66@example.com", "S300000001", "gate");
        JVMainActivity main = Robolectric.buildActivity(JVMainActivity.class, TestHosts.logIn("buy66@example.com", "secret123"))
                .setup().get();
        TestHosts.waitUntil(() -> JVDeviceGroupManager.getInstance().getDeviceById("S300000001") != null);
        assertEquals(0, TestHosts.cloud().getCs("S300000001").getIntValue("status"));

        // as the device menu's cloud cell opens it when the cloud says isShow 1
        String offer = "http://" + TestHosts.cloud().getHostPort() + "/web/csbuy.html?deviceGuid=S300000001";
        JVCloudStorageFreeBuyActivity free = Robolectric.buildActivity(JVCloudStorageFreeBuyActivity.class,
                new Intent(main, JVCloudStorageFreeBuyActivity.class).putExtra("title", "cloud")
                        .putExtra("devFullNo", "S300000001").putExtra("deviceType", "1").putExtra("linkUrl", offer))
                .setup().get();
        ShadowActivity shadow = shadowOf(free);

        tap(free.findViewById(R.id.cloud_buy_layout));
        Intent page = shadow.getNextStartedActivityForResult().intent;
        assertEquals(JVWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("linkUrl").startsWith(offer));
        JVWebViewActivity web = Robolectric.buildActivity(JVWebViewActivity.class, page).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webview);
        // the page sends the user to the payment provider's gateway
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://mclient.alipay.com/h5pay?order=66");
        TestHosts.waitUntil(() -> web.getString(R.string.result_pay_zfb_6001).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, TestHosts.cloud().getCs("S300000001").getIntValue("status"));

        tap(free.findViewById(R.id.cloud_try_layout));
        ShadowActivity.IntentForResult help = shadow.getNextStartedActivityForResult();
        JVRewardVideoHelpActivity helpScreen = Robolectric.buildActivity(JVRewardVideoHelpActivity.class, new Intent(help.intent))
                .setup().get();
        tap(helpScreen.findViewById(R.id.goto_task_button));
        shadow.receiveResult(help.intent, shadowOf(helpScreen).getResultCode(), shadowOf(helpScreen).getResultIntent());
        C1Steps.confirm(R.string.cloud_buy_success_tip);
        TestHosts.waitUntil(free::isFinishing);
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        assertEquals(1, TestHosts.cloud().getCs("S300000001").getIntValue("status"));
        assertEquals(tomorrow, TestHosts.cloud().getCs("S300000001").getString("deadLineDate"));
    }
}
