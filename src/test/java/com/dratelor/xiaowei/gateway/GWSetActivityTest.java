package com.dratelor.xiaowei.gateway;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.play.PlayScreens;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.Setting;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.gateway.ZiYanGateway;

@RunWith(RobolectricTestRunner.class)
public class GWSetActivityTest {

    @After
    public void settle() {
        Gateways.settle();
    }

    @Test
    public void gatewaySettingsUpgradeToTheNewFirmware() {
        String gw = "R5000002";
        GWSetActivity set = confirmUpgrade("gw50b@example.com", gw);
        TestHosts.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return set.isFinishing();
        });
        assertEquals(set.getString(R.string.update_finished), ShadowToast.getTextOfLatestToast());
        assertEquals(0x1205, shadowOf(set).getResultCode());
        assertEquals(ZiYanGateway.FIRMWARE, ZiYanGateway.get().getVersion(gw));
    }

    @Test
    public void anUpgradeTheGatewayConfirmedIsNotCalledOffWhileItRuns() {
        GWSetActivity set = confirmUpgrade("gw50c@example.com", "R5000003");
        // the gateway confirmed: the dialog moved on to the update stage
        TestHosts.waitUntil(() -> TestHosts.dialogShowing("30%") != null);
        // the upgrade takes longer than the app waits for an answer (7 s)
        long end = System.currentTimeMillis() + 10000;
        TestHosts.waitUntil(() -> System.currentTimeMillis() > end);
        TestHosts.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return set.isFinishing();
        });
        assertEquals(set.getString(R.string.update_finished), ShadowToast.getTextOfLatestToast());
    }

    /** From the gateway's device list to its settings, where the offered firmware is confirmed. */
    private static GWSetActivity confirmUpgrade(String account, String gw) {
        Intent open = Gateways.openFromDeviceList(account, gw, "pw050");
        GWDevManageActivity manage = Robolectric.buildActivity(GWDevManageActivity.class, open).setup().get();
        tap(manage.findViewById(R.id.right_btn));
        GWSetActivity set = Robolectric.buildActivity(GWSetActivity.class, TestHosts.nextStarted(manage)).setup().get();
        ListView rows = set.findViewById(R.id.devsetting_listview);
        TestHosts.waitUntil(() -> ((Setting) rows.getAdapter().getItem(1)).isNewFlag());
        PlayScreens.tapRow(rows, 1);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        return set;
    }
}
