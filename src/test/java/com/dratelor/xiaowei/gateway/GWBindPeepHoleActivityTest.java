package com.dratelor.xiaowei.gateway;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.play.PlayScreens;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.Setting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.gateway.ZiYanGateway;

@RunWith(RobolectricTestRunner.class)
public class GWBindPeepHoleActivityTest {

    @After
    public void settle() {
        Gateways.settle();
    }

    private static final int ROW_BIND_PEEPHOLE = 2;

    @Test
    public void theAccountsCatEyeIsPairedWithTheLockAndUnpaired() {
        String account = "gw53@example.com";
        TestHosts.cloud().addAccount(account, "secret123");
        TestHosts.cloud().bindDevice(account, "C200000001", "Door cat");
        GWLockSettingActivity lock = Robolectric.buildActivity(GWLockSettingActivity.class, Gateways.openLock(account,
                "R5300001", new ZiYanGateway.Device(0x5301L, ZiYanGateway.DEVICE_LOCK, -1, 1, "LK-1", "1234"))).setup().get();
        ListView rows = lock.findViewById(R.id.devsetting_listview);
        TestHosts.waitUntil(() -> TestHosts.cloud().getLock("0000000000005301") != null);
        int bindRow = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            bindRow = ((Setting) rows.getAdapter().getItem(i)).getIndex() == ROW_BIND_PEEPHOLE ? i : bindRow;
        }
        PlayScreens.tapRow(rows, bindRow);
        GWBindPeepHoleActivity pairing = Robolectric.buildActivity(GWBindPeepHoleActivity.class,
                TestHosts.nextStarted(lock)).setup().get();
        ListView cats = pairing.findViewById(R.id.list);
        TestHosts.waitUntil(() -> cats.getAdapter() != null && cats.getAdapter().getCount() == 1);
        assertEquals("C200000001(Door cat)", ((TextView) cats.getAdapter().getView(0, null, cats)
                .findViewById(R.id.guid)).getText().toString());

        PlayScreens.tapRow(cats, 0);
        TestHosts.waitUntil(() -> "C200000001".equals(TestHosts.cloud().getLock("0000000000005301").getString("catGuid")));
        TextView paired = pairing.findViewById(R.id.title);
        TestHosts.waitUntil(() -> "C200000001".equals(paired.getText().toString()));

        tap(pairing.findViewById(R.id.unbind));
        TestHosts.waitUntil(() -> pairing.findViewById(R.id.head).getVisibility() == View.GONE);
        assertEquals("", TestHosts.cloud().getLock("0000000000005301").getString("catGuid"));
    }
}
