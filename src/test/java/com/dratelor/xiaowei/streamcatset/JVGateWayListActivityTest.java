package com.dratelor.xiaowei.streamcatset;

import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.gateway.Gateways;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        TestHosts.cloud().bindDevice(account, "C200000001", "Door cat");
        Gateways.openFromDeviceList(account, "R5300002", "pw053");
        // the cat-eye settings' "bind gateway" row
        Intent start = new Intent(RuntimeEnvironment.getApplication(), JVGateWayListActivity.class)
                .putExtra("connectIndex", 0).putExtra("title", "Bind gateway")
                .putExtra("devFullNo", "C200000001").putExtra("deviceType", "K1");
        JVGateWayListActivity screen = Robolectric.buildActivity(JVGateWayListActivity.class, start).setup().get();
        ListView gateways = screen.findViewById(R.id.list);
        TestHosts.waitUntil(() -> gateways.getAdapter() != null && gateways.getAdapter().getCount() == 1);

        gateways.performItemClick(null, 0, 0);
        TestHosts.waitUntil(() -> "R5300002".equals(TestHosts.cloud().getCatGateway("C200000001")));
        TextView paired = screen.findViewById(R.id.title);
        TestHosts.waitUntil(() -> "R5300002".equals(paired.getText().toString()));

        screen.findViewById(R.id.unbind).performClick();
        TestHosts.waitUntil(() -> TestHosts.cloud().getCatGateway("C200000001") == null);
        assertNull(TestHosts.cloud().getCatGateway("C200000001"));
    }
}
