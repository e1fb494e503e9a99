package com.dratelor.xiaowei.mydevice;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.multiplay.ui.JVMultiPlayActivity;
import com.dratelor.xiaowei.play.PlayScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.devices.DeviceWorld;

/** The device's own hotspot (the AP group), its live video over the hotspot, then adding that device to the account. */
@RunWith(RobolectricTestRunner.class)
public class LocalApDeviceTest {

    private ActivityController<JVMainActivity> tabs;
    private JVMainActivity main;

    /** Lets the list's last requests answer, so that the next test starts clean. */
    @After
    public void letRequestsEnd() {
        TestHosts.waitUntil(() -> JVDeviceGroupManager.getInstance().isRequestFinish());
    }

    /** The phone joins this Wi-Fi (Android reports the name in double quotes). */
    private static void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
    }

    private String rows() {
        ListView list = (ListView) main.findViewById(R.id.listview);
        StringBuilder sb = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, list);
            if (v.findViewById(R.id.dev_name_big) != null) {
                sb.append(((TextView) v.findViewById(R.id.dev_name_big)).getText()).append(' ')
                        .append(((TextView) v.findViewById(R.id.dev_status_big)).getText()).append(';');
            }
        }
        return sb.toString();
    }

    /** The phone joins the device's hotspot: the list shows the AP group with that device. */
    private void joinHotspotOf(String number) {
        joinWifi("IPC-C-" + number);
        main.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        String apOnline = main.getString(R.string.dev_list_status_ap_online);
        TestHosts.waitUntil(() -> rows().equals(number + " " + apOnline + ";"));
        assertTrue(main.isApMode);
    }

    /** The device plays over its hotspot once the user gives its password; the player reports it to the list. */
    private void playOverHotspot(String number, String password) {
        ListView list = (ListView) main.findViewById(R.id.listview);
        int row = 0;
        while (!(list.getAdapter().getItem(row) instanceof Device)) {
            row++;
        }
        PlayScreens.tapRow(list, row);
        Intent play = TestHosts.nextStarted(main);
        ActivityController<JVMultiPlayActivity> screen = PlayScreens.keep(
                Robolectric.buildActivity(JVMultiPlayActivity.class, play)).create().start().postCreate(null).visible();
        shadowOf(Looper.getMainLooper()).idle();
        JVMultiPlayActivity player = screen.resume().get();
        PlayScreens.waitFor(() -> {
            PlayScreens.createSurfaces(player);
            return ShadowDialog.getLatestDialog().findViewById(R.id.edittext2) != null;
        });
        Dialog asked = ShadowDialog.getLatestDialog();
        ((EditText) asked.findViewById(R.id.edittext2)).setText(password);
        tap(asked.findViewById(R.id.btn_positive));
        PlayScreens.waitFor(() -> player.findViewById(R.id.btn_capture).isEnabled());
        assertEquals(1, DeviceWorld.get().connectionsTo(number));
        tap(player.findViewById(R.id.left_btn));
        PlayScreens.waitFor(player::isFinishing);
        PlayScreens.closeAll();
        tabs.pause().resume(); // back on the device list
    }

    /** Back on the home Wi-Fi the app offers the hotspot device (the offer's only row); returns the offer. */
    private Dialog offerBackHome(String number) {
        joinWifi("home");
        main.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        TestHosts.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dev_local_add_list) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        ListView offered = (ListView) offer.findViewById(R.id.dev_local_add_list);
        assertEquals(1, offered.getAdapter().getCount());
        assertEquals(number, ((Device) offered.getAdapter().getItem(0)).getFullNo());
        return offer;
    }

    @Test
    public void aHotspotDeviceShowsInTheApGroupPlaysOverTheHotspotAndIsAddedToTheAccountBackHomeThenASecond() {
        TestHosts.cloud().addAccount("ap1@example.com", "secret123");
        TestHosts.cloud().bindDevice("ap1@example.com", "A364002", "");
        joinWifi("home");
        tabs = Robolectric.buildActivity(JVMainActivity.class, TestHosts.logIn("ap1@example.com", "secret123")).setup();
        main = tabs.get();
        TestHosts.waitUntil(() -> rows().equals("A364002 " + main.getString(R.string.offline) + ";")
                && JVDeviceGroupManager.getInstance().isRequestFinish());

        // the phone joins the hotspot of device A364003: its AP group is shown and chosen
        joinHotspotOf("A364003");
        assertEquals(main.getString(R.string.mydev_local_ap_title),
                ((TextView) main.findViewById(R.id.center_title)).getText().toString());
        String tip = main.getString(R.string.local_ap_add_tips);
        TestHosts.waitUntil(() -> TestHosts.dialogShowing(tip) != null);
        tap(TestHosts.dialogShowing(tip).findViewById(R.id.btn_positive));
        playOverHotspot("A364003", "123456");

        // back on the home Wi-Fi the app offers the hotspot device: "add now"
        Dialog offer = offerBackHome("A364003");
        tap(offer.findViewById(R.id.btn_positive));
        TestHosts.waitUntil(() -> !offer.isShowing() && !main.isApMode);
        JSONArray bound = TestHosts.cloud().getDevices("ap1@example.com");
        assertEquals(2, bound.size());
        assertEquals("A364003", bound.getJSONObject(1).getString("deviceGuid"));
        assertEquals("123456", bound.getJSONObject(1).getString("devicePassword"));
        TestHosts.waitUntil(() -> rows().equals("A364003 " + main.getString(R.string.online) + ";A364002 "
                + main.getString(R.string.offline) + ";"));

        // a second hotspot device is offered and added the same way
        joinHotspotOf("A364001");
        playOverHotspot("A364001", "123456");
        Dialog second = offerBackHome("A364001");
        tap(second.findViewById(R.id.btn_positive));
        TestHosts.waitUntil(() -> !second.isShowing() && !main.isApMode);
        bound = TestHosts.cloud().getDevices("ap1@example.com");
        assertEquals(3, bound.size());
        assertEquals("A364001", bound.getJSONObject(2).getString("deviceGuid"));
    }

    @Test
    public void aHotspotDeviceThatTheCloudRefusesSaysWhy() {
        TestHosts.cloud().addAccount("ap2@example.com", "secret123");
        joinWifi("home");
        tabs = Robolectric.buildActivity(JVMainActivity.class, TestHosts.logIn("ap2@example.com", "secret123")).setup();
        main = tabs.get();
        TestHosts.waitUntil(() -> JVDeviceGroupManager.getInstance().isRequestFinish());
        joinHotspotOf("A366003");
        playOverHotspot("A366003", "123456");
        // meanwhile the device's password is changed, so the cloud refuses the one the app has
        DeviceWorld.get().find("A366003").setPassword("changed61");

        Dialog offer = offerBackHome("A366003");
        tap(offer.findViewById(R.id.btn_positive));
        ListView offered = (ListView) offer.findViewById(R.id.dev_local_add_list);
        TestHosts.waitUntil(() -> offered.getChildCount() == 1 && offered.getChildAt(0).findViewById(R.id.local_ap_failed).isShown());
        tap(offered.getChildAt(0).findViewById(R.id.local_ap_failed));
        assertEquals(main.getString(R.string.mydev_add_error) + ": " + main.getString(R.string.web_error_206),
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, TestHosts.cloud().getDevices("ap2@example.com").size());
    }
}
