package com.dratelor.xiaowei.gateway;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.gateway.ZiYanGateway;

@RunWith(RobolectricTestRunner.class)
public class GWDevManageActivityTest {

    @After
    public void settle() {
        Gateways.settle();
    }

    @Test
    public void listsRenamesAndDeletesTheGatewaySensors() {
        String gw = "R5000001";
        Intent open = Gateways.openFromDeviceList("gw50@example.com", gw, "pw050");
        Gateways.join(gw, new ZiYanGateway.Device(0x5001L, ZiYanGateway.DEVICE_IAS_ZONE, 0x15, 1, "DS-1", null));
        Gateways.join(gw, new ZiYanGateway.Device(0x5002L, ZiYanGateway.DEVICE_IAS_ZONE, 0x0D, 1, "PIR-1", null));
        GWDevManageActivity screen = Robolectric.buildActivity(GWDevManageActivity.class, open).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        TestHosts.waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(screen.getString(R.string.gw_name_sensor_door), rowName(list, 0x5001L));

        list.getOnItemLongClickListener().onItemLongClick(list, null, rowOf(list, 0x5001L), 0);
        View edit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(edit.findViewById(R.id.gw_edit_content).isShown());
        assertEquals(screen.getString(R.string.gw_gateway_set_nickname), label(edit, R.id.gw_edit_modify));
        tap(edit.findViewById(R.id.gw_edit_modify));
        ((EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.fl_content)).getChildAt(0))
                .setText("Front door");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        TestHosts.waitUntil(() -> "Front door".equals(ZiYanGateway.get().getDevices(gw).get(0).getName()));
        TestHosts.waitUntil(() -> "Front door".equals(rowName(list, 0x5001L)));

        // Cancel closes the pop-up and deletes nothing
        list.getOnItemLongClickListener().onItemLongClick(list, null, rowOf(list, 0x5002L), 0);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        edit = pop.getContentView();
        assertEquals(screen.getString(R.string.cancel), label(edit, R.id.gw_edit_cancel));
        tap(edit.findViewById(R.id.gw_edit_cancel));
        assertFalse(pop.isShowing());
        assertEquals(2, ZiYanGateway.get().getDevices(gw).size());

        list.getOnItemLongClickListener().onItemLongClick(list, null, rowOf(list, 0x5002L), 0);
        edit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(screen.getString(R.string.delete), label(edit, R.id.gw_edit_delete));
        tap(edit.findViewById(R.id.gw_edit_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        TestHosts.waitUntil(() -> ZiYanGateway.get().getDevices(gw).size() == 1);
        TestHosts.waitUntil(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void aFeibiGatewaysCoSensorIsListedAsOne() {
        byte[] ieee = {0x00, 0x12, 0x4B, 0x00, 0x50, 0x00, 0x00, 0x04};
        Gateways.joinFeibi("FB5000004", "pw050", ieee, 0x0402, 0x8001, "Kitchen", null);
        GWDevManageActivity screen = Robolectric.buildActivity(GWDevManageActivity.class,
                Gateways.openFromDeviceList("gw50d@example.com", "GTFB5000004passpw050", "FB5000004", "pw050"))
                .setup().get();
        ListView list = screen.findViewById(R.id.listview);
        TestHosts.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(screen.getString(R.string.gw_name_sensor_co),
                ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.gw_device_name)).getText().toString());
    }

    private static String label(View popup, int id) {
        return ((TextView) popup.findViewById(id)).getText().toString();
    }

    private static int rowOf(ListView list, long ieee) {
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (((com.dratelor.xiaowei.bean.Sensor) list.getAdapter().getItem(i)).getIeeeAddress() == ieee) {
                return i;
            }
        }
        return -1;
    }

    private static String rowName(ListView list, long ieee) {
        int row = rowOf(list, ieee);
        return row < 0 ? null : ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.gw_device_id))
                .getText().toString();
    }
}
