package com.dratelor.xiaowei.gateway;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.view.SlideSwitch;
import com.dratelor.xiaowei.play.PlayScreens;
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
public class GWDevSwitchActivityTest {

    @After
    public void settle() {
        Gateways.settle();
    }

    @Test
    public void thePlugIsSwitchedOnAndOffAndRenamed() {
        String gw = "R5400001";
        ZiYanGateway.Device plug = new ZiYanGateway.Device(0x5401L, ZiYanGateway.DEVICE_SOCKET, -1, 1, "PL-1", null);
        Intent open = Gateways.openFromDeviceList("gw54@example.com", gw, "pw054");
        Gateways.join(gw, plug);
        GWDevManageActivity manage = Robolectric.buildActivity(GWDevManageActivity.class, open).setup().get();
        ListView list = manage.findViewById(R.id.listview);
        TestHosts.waitUntil(() -> list.getAdapter().getCount() == 2);
        PlayScreens.tapRow(list, 1);
        GWDevSwitchActivity switches = Robolectric.buildActivity(GWDevSwitchActivity.class,
                TestHosts.nextStarted(manage)).setup().get();
        ListView rows = switches.findViewById(R.id.listview);
        // the states are loaded: the progress dialog the screen showed as it opened is gone
        TestHosts.waitUntil(() -> TestHosts.dialogShowing(switches.getString(R.string.waiting)) == null);
        tap(outlet(rows));
        TestHosts.waitUntil(() -> plug.isOn(1));
        tap(outlet(rows));
        TestHosts.waitUntil(() -> !plug.isOn(1));

        tap(switches.findViewById(R.id.right_btn)); // "more": the plug's settings
        GWSensorSettingActivity settings = Robolectric.buildActivity(GWSensorSettingActivity.class,
                TestHosts.nextStarted(switches)).setup().get();
        tap(settings.findViewById(R.id.item_nick));
        ((EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.fl_content)).getChildAt(0)).setText("Kettle");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        TestHosts.waitUntil(() -> "Kettle".equals(plug.getName()));
        TextView nick = settings.findViewById(R.id.set_sensor_nick);
        TestHosts.waitUntil(() -> "Kettle".equals(nick.getText().toString()));
    }

    @Test
    public void eachChannelShowsTheStateTheGatewayReports() {
        String gw = "R5400002";
        ZiYanGateway.Device wall = new ZiYanGateway.Device(0x5402L, ZiYanGateway.DEVICE_SWITCH, -1, 2, "SW-2", null);
        Intent open = Gateways.openFromDeviceList("gw54b@example.com", gw, "pw054");
        Gateways.join(gw, wall);
        ZYGWUtil.setStatesSensor(gw, 0x5402L, 2, 1, null);
        TestHosts.waitUntil(() -> wall.isOn(2));
        GWDevManageActivity manage = Robolectric.buildActivity(GWDevManageActivity.class, open).setup().get();
        ListView list = manage.findViewById(R.id.listview);
        TestHosts.waitUntil(() -> list.getAdapter().getCount() == 2);
        PlayScreens.tapRow(list, 1);
        GWDevSwitchActivity switches = Robolectric.buildActivity(GWDevSwitchActivity.class,
                TestHosts.nextStarted(manage)).setup().get();
        ListView rows = switches.findViewById(R.id.listview);
        TestHosts.waitUntil(() -> state(rows, 2) == SlideSwitch.STATE_ENABLE);
        assertEquals(SlideSwitch.STATE_DISABLE, state(rows, 1));
    }

    /** The switch of the outlet's row (after the list's pull-to-refresh header) on the screen. */
    private static View outlet(ListView rows) {
        TestHosts.waitUntil(() -> rows.getChildAt(1 - rows.getFirstVisiblePosition()) != null);
        return rows.getChildAt(1 - rows.getFirstVisiblePosition()).findViewById(R.id.item_state);
    }

    private static int state(ListView rows, int channel) {
        return ((SlideSwitch) rows.getAdapter().getView(channel, null, rows).findViewById(R.id.item_state)).isEnable();
    }
}
