package com.dratelor.xiaowei.streamcatset;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.play.PlayScreens;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;
import com.dratelor.xiaowei.gateway.Gateways;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JVGateWayListActivityTest {

    @After
    public void settle() {
        Gateways.settle();
    }

    @Test
    public void theCatEyeIsPairedWithOneOfTheAccountsGatewaysAndUnpaired() {
        String account = "gw53c@example.com";
        TestHosts.cloud().addAccount(account, "secret123");
        Gateways.openFromDeviceList(account, "R5300002", "pw053");
        // the cat-eye settings show the "bind gateway" row: the account has a gateway, the cat-eye links to one
        JVStreamCatSettingActivity settings = C1Steps.openSettings(JVStreamCatSettingActivity.class, account, "C200000001");
        JVGateWayListActivity screen = C1Steps.open(settings, 6, JVGateWayListActivity.class);
        ListView gateways = screen.findViewById(R.id.list);
        TestHosts.waitUntil(() -> gateways.getAdapter() != null && gateways.getAdapter().getCount() == 1);

        // "Help" opens the panel that says what the binding does; Back returns to the list
        assertEquals(screen.getString(R.string.explain),
                ((TextView) screen.findViewById(R.id.tv_right)).getText().toString());
        tap(screen.findViewById(R.id.right_btn));
        View help = screen.findViewById(R.id.explain_layout);
        assertTrue(help.isShown());
        assertFalse(gateways.isShown());
        assertEquals(screen.getString(R.string.gateway_bind_explain),
                ((TextView) ((ViewGroup) help).getChildAt(0)).getText().toString());
        screen.onBackPressed();
        assertFalse(help.isShown());
        assertTrue(gateways.isShown());

        PlayScreens.tapRow(gateways, 0);
        TestHosts.waitUntil(() -> "R5300002".equals(TestHosts.cloud().getCatGateway("C200000001")));
        TextView paired = screen.findViewById(R.id.title);
        TestHosts.waitUntil(() -> "R5300002".equals(paired.getText().toString()));

        tap(screen.findViewById(R.id.unbind));
        TestHosts.waitUntil(() -> TestHosts.cloud().getCatGateway("C200000001") == null);
        assertNull(TestHosts.cloud().getCatGateway("C200000001"));
    }
}
