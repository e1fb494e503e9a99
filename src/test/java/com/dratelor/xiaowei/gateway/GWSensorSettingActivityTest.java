package com.dratelor.xiaowei.gateway;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.play.PlayScreens;
import com.eltezo.demo_door.FakeApplication;
import com.eltezo.demo_door.util.Tool;
import com.eltezo.zllctl.Serial;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GWSensorSettingActivityTest {

    @After
    public void settle() {
        Gateways.settle();
    }

    @Test
    public void aFailedRenameKeepsTheSensorsName() throws Exception {
        byte[] ieee = {0x00, 0x12, 0x4B, 0x00, 0x55, 0x00, 0x00, 0x01};
        Gateways.joinFeibi("FB5500001", "pw055", ieee, 0x0402, 0x15, "Door", null);
        GWDevManageActivity manage = Robolectric.buildActivity(GWDevManageActivity.class,
                Gateways.openFromDeviceList("gw55@example.com", "GTFB5500001passpw055", "FB5500001", "pw055"))
                .setup().get();
        ListView list = manage.findViewById(R.id.listview);
        TestHosts.waitUntil(() -> list.getAdapter().getCount() == 2);
        PlayScreens.tapRow(list, 1);
        GWSensorSettingActivity settings = Robolectric.buildActivity(GWSensorSettingActivity.class,
                TestHosts.nextStarted(manage)).setup().get();
        TextView nick = settings.findViewById(R.id.set_sensor_nick);
        assertEquals("Door", nick.getText().toString());

        // meanwhile the household's other phone removes the sensor from the gateway
        Serial other = new Serial();
        other.connectRemoteZll("FB5500001", "pw055");
        other.deleteDevice(FakeApplication.getInstance().findInfoByIEEE(Tool.BytesToHexString(ieee)));
        other.releaseSource();

        tap(settings.findViewById(R.id.item_nick));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) rename.findViewById(R.id.fl_content)).getChildAt(0)).setText("Hall");
        tap(rename.findViewById(R.id.btn_positive));
        TestHosts.waitUntil(() -> settings.getString(R.string.edit_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Door", nick.getText().toString());

        tap(rename.findViewById(R.id.btn_negative));
        tap(settings.findViewById(R.id.left_btn));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
    }
}
