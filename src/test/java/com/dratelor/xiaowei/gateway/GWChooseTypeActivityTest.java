package com.dratelor.xiaowei.gateway;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.gateway.ZiYanGateway;

@RunWith(RobolectricTestRunner.class)
public class GWChooseTypeActivityTest {

    @After
    public void settle() {
        Gateways.settle();
    }

    @Test
    public void aSensorThatJoinsDuringTheSearchIsAddedToTheGateway() {
        String gw = "R5100001";
        GWDevManageActivity manage = Robolectric.buildActivity(GWDevManageActivity.class,
                Gateways.openFromDeviceList("gw51@example.com", gw, "pw051")).setup().get();
        tap(manage.findViewById(R.id.device_add));
        Intent chooseIntent = TestHosts.nextStarted(manage);
        GWChooseTypeActivity choose = Robolectric.buildActivity(GWChooseTypeActivity.class, chooseIntent).setup().get();
        tap(choose.findViewById(R.id.gw_choose_sensor));
        Intent searchIntent = TestHosts.nextStarted(choose);
        assertEquals(GWSensorSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        GWSensorSearchActivity search = Robolectric.buildActivity(GWSensorSearchActivity.class, searchIntent).setup().get();
        Dialog searching = ShadowDialog.getLatestDialog();

        TestHosts.waitUntil(() -> ZiYanGateway.get().join(gw,
                new ZiYanGateway.Device(0x5101L, ZiYanGateway.DEVICE_IAS_ZONE, 0x15, 1, "DS-1", null)));
        ListView found = searching.findViewById(R.id.dialog_listview);
        TestHosts.waitUntil(() -> found.getAdapter().getCount() == 1);
        assertEquals(search.getString(R.string.gw_name_sensor_door), ((TextView) found.getAdapter()
                .getView(0, null, found).findViewById(R.id.sensor_search_name)).getText().toString());

        tap(searching.findViewById(R.id.gw_bind_finish));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        TestHosts.waitUntil(search::isFinishing);
        shadowOf(choose).receiveResult(searchIntent, shadowOf(search).getResultCode(), null);
        TestHosts.waitUntil(choose::isFinishing);
        shadowOf(manage).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), null);
        ListView list = manage.findViewById(R.id.listview);
        TestHosts.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
    }

    @Test
    public void aLockFoundByTheLockSearchIsRegisteredWithTheAccount() {
        String gw = "R5100002";
        GWDevManageActivity manage = Robolectric.buildActivity(GWDevManageActivity.class,
                Gateways.openFromDeviceList("gw51b@example.com", gw, "pw051")).setup().get();
        tap(manage.findViewById(R.id.device_add));
        GWChooseTypeActivity choose = Robolectric.buildActivity(GWChooseTypeActivity.class,
                TestHosts.nextStarted(manage)).setup().get();
        tap(choose.findViewById(R.id.gw_choose_lock));
        GWLockSearchActivity search = Robolectric.buildActivity(GWLockSearchActivity.class,
                TestHosts.nextStarted(choose)).setup().get();
        TestHosts.waitUntil(() -> ZiYanGateway.get().join(gw,
                new ZiYanGateway.Device(0x5102L, ZiYanGateway.DEVICE_LOCK, -1, 1, "LK-1", "123456")));
        final Dialog[] offer = new Dialog[1];
        TestHosts.waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView message = d.findViewById(R.id.tv_message);
                if (d.isShowing() && message != null
                        && search.getString(R.string.gw_lock_bind_content).equals(message.getText().toString())) {
                    offer[0] = d;
                }
            }
            return offer[0] != null;
        });
        tap(offer[0].findViewById(R.id.btn_positive)); // "bind now"
        TestHosts.waitUntil(search::isFinishing);
        JSONObject lock = (JSONObject) TestHosts.cloud().getDevices("gw51b@example.com").get(1);
        assertEquals("0000000000005102", lock.getString("deviceGuid"));
        assertEquals("lock", lock.getString("deviceType"));
        assertEquals(gw, lock.getString("deviceUsername"));
    }
}
