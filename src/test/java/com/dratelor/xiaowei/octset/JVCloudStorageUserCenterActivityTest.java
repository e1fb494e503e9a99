package com.dratelor.xiaowei.octset;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudstorage.JVMyRightsActivity;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.web.JVWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A device's cloud storage: status, expiry, on/off, the partner video card, my rights. */
@RunWith(RobolectricTestRunner.class)
public class JVCloudStorageUserCenterActivityTest {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aGivenPlanIsSwitchedOnAndOffItsVideoCardTakenAndListedInMyRights() {
        TestHosts.cloud().addAccount("cs67@example.com", "secret123");
        TestHosts.cloud().bindDevice("cs67@example.com", "A361002", "porch");
        TestHosts.cloud().giveCs("A361002", 30);
        TestHosts.cloud().addVideoCard("VC6700001", 1, "2027-12-31");
        JVMainActivity main = Robolectric.buildActivity(JVMainActivity.class, TestHosts.logIn("cs67@example.com", "secret123"))
                .setup().get();
        TestHosts.waitUntil(() -> JVDeviceGroupManager.getInstance().getDeviceById("A361002") != null);

        // as the device menu's cloud cell opens it for a device with a plan (getCsShowBall isShow 0)
        Intent i = new Intent(main, JVCloudStorageUserCenterActivity.class).putExtra("title", "cloud")
                .putExtra("devFullNo", "A361002").putExtra("deviceType", "1");
        ActivityController<JVCloudStorageUserCenterActivity> screen = Robolectric.buildActivity(
                JVCloudStorageUserCenterActivity.class, i).setup();
        JVCloudStorageUserCenterActivity cs = screen.get();
        TestHosts.waitUntil(() -> text(cs, R.id.cloud_state_tv).equals(cs.getString(R.string.devset_cloud_status_2)));
        assertEquals("Given, not switched on yet", text(cs, R.id.cloud_state_tv));

        tap(cs.findViewById(R.id.open_service_button));
        TestHosts.waitUntil(() -> text(cs, R.id.cloud_state_tv).equals(cs.getString(R.string.devset_cloud_status_1)));
        String expiry = TestHosts.cloud().getCs("A361002").getString("deadLineDate");
        assertEquals(String.format(cs.getString(R.string.devset_store_limittime), expiry), text(cs, R.id.deadline_tv));
        tap(cs.findViewById(R.id.open_service_button));
        TestHosts.waitUntil(() -> text(cs, R.id.cloud_state_tv).equals(cs.getString(R.string.devset_cloud_status_3)));
        assertEquals(3, TestHosts.cloud().getCs("A361002").getIntValue("status"));

        // "renew": the purchase page, then back: the partner video card the plan brings
        tap(cs.findViewById(R.id.tv_right));
        Intent buy = TestHosts.nextStarted(cs);
        assertEquals(JVWebViewActivity.class.getName(), buy.getComponent().getClassName());
        assertTrue(buy.getStringExtra("linkUrl").contains("/web/csbuy.html?deviceGuid=A361002"));
        screen.pause().resume(); // back from the page (unpaid)
        TestHosts.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy) != null);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) card.findViewById(R.id.tv_card_num)).getText().toString().contains("VC6700001"));
        tap(card.findViewById(R.id.tv_copy));

        JVMyRightsActivity rights = Robolectric.buildActivity(JVMyRightsActivity.class,
                new Intent(main, JVMyRightsActivity.class).putExtra("title", "rights")).setup().get();
        ListView list = (ListView) rights.findViewById(R.id.listView);
        TestHosts.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(rights.getString(R.string.video_card_num, "VC6700001"),
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_card_num)).getText().toString());
        ViewGroup page = (ViewGroup) list.getParent(); // only the list shows: no "No data", no copy button of no card
        for (int c = 0; c < page.getChildCount(); c++) {
            assertTrue(page.getChildAt(c) == list || !page.getChildAt(c).isShown());
        }
    }
}
