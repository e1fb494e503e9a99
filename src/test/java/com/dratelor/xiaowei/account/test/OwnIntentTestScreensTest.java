package com.dratelor.xiaowei.account.test;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.play.PlayScreens;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.account.JVAccountManager;
import com.dratelor.xiaowei.cloudipcset.C1Steps;
import com.dratelor.xiaowei.gateway.Gateways;
import com.dratelor.xiaowei.mydevice.JYDeviceActivity;
import com.dratelor.xiaowei.mydevice.JYGateWayTestActivity;
import com.dratelor.xiaowei.streamcatset.JVStreamCatSettingActivity;
import com.dratelor.xiaowei.streamcatset.JVStreamIntelligenceSettingActivity;
import com.dratelor.xiaowei.streamcatset.JVStreamSetTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.devices.DeviceWorld;
import standin.gateway.ZiYanGateway;

/** The test screens nothing in the app starts, each opened by its own intent, their main buttons. */
@RunWith(RobolectricTestRunner.class)
public class OwnIntentTestScreensTest {

    @Test
    public void accountTestRowsRunTheLegacyAccountLayerAgainstTheCloud() {
        TestHosts.cloud().addAccount("tester@mail.example", "123456");
        AccountTestActivity screen = Robolectric.buildActivity(AccountTestActivity.class).setup().get();
        JVAccountManager.getInstance().getParseDnsState(); // waits for the screen's DNS request

        press(screen.getListView(), 2); // "2登录"
        TestHosts.waitUntil(() -> "login".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestHosts.cloud().isLoggedIn("tester@mail.example"));

        press(screen.getListView(), 12); // "12报警列表" of a device the account does not have
        TestHosts.waitUntil(() -> "device not bound".equals(ShadowToast.getTextOfLatestToast()));

        press(screen.getListView(), 1); // "1释放"
        assertFalse(JVAccountManager.getInstance().isLogin());
    }

    @Test
    public void gatewayTestButtonsReachTheGateway() {
        String gw = "R7100001";
        Gateways.openFromDeviceList("jygw71@example.com", gw, "pw071");
        JYGateWayTestActivity list = Robolectric.buildActivity(JYGateWayTestActivity.class, intent(JYGateWayTestActivity.class)
                .putExtra("deviceNum", gw)).setup().get();
        tap(list.findViewById(R.id.gw_test_permit_join));
        ZiYanGateway.Device door = new ZiYanGateway.Device(0x71000001L, ZiYanGateway.DEVICE_IAS_ZONE, 0x15, 1, "DS-71", null);
        TestHosts.waitUntil(() -> ZiYanGateway.get().join(gw, door));
        tap(list.findViewById(R.id.gw_test_list));
        ListView devices = list.findViewById(R.id.device_listview);
        TestHosts.waitUntil(() -> devices.getAdapter() != null && devices.getAdapter().getCount() == 1);
        tap(list.findViewById(R.id.gw_test_reset));
        TestHosts.waitUntil(() -> ShadowToast.showedToast("网关重启了,status=STATUS_SUCCESS"));

        press(devices, 0);
        JYDeviceActivity device = Robolectric.buildActivity(JYDeviceActivity.class, TestHosts.nextStarted(list)).setup().get();
        ((EditText) device.findViewById(R.id.nickname)).setText("Front door");
        tap(device.findViewById(R.id.dev_test_nickname));
        TestHosts.waitUntil(() -> "Front door".equals(door.getName()));
        Gateways.settle();
    }

    @Test
    public void gatewayTestListShowsASocketWithOneAttribute() {
        String gw = "R7100002";
        Gateways.openFromDeviceList("jygw72@example.com", gw, "pw072");
        JYGateWayTestActivity list = Robolectric.buildActivity(JYGateWayTestActivity.class, intent(JYGateWayTestActivity.class)
                .putExtra("deviceNum", gw)).setup().get();
        tap(list.findViewById(R.id.gw_test_permit_join));
        // a socket is no IAS zone: its descriptor holds one attribute, the power
        ZiYanGateway.Device socket = new ZiYanGateway.Device(0x72000001L, ZiYanGateway.DEVICE_SOCKET, -1, 1, "SK-72", null);
        TestHosts.waitUntil(() -> ZiYanGateway.get().join(gw, socket));
        tap(list.findViewById(R.id.gw_test_list));
        ListView devices = list.findViewById(R.id.device_listview);
        TestHosts.waitUntil(() -> devices.getAdapter() != null && devices.getAdapter().getCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayScreens.shownTexts(devices).contains("SK-72"));

        press(devices, 0);
        JYDeviceActivity device = Robolectric.buildActivity(JYDeviceActivity.class, TestHosts.nextStarted(list)).setup().get();
        assertEquals(0x72000001L, device.getIntent().getLongExtra("ieeeAddress", 0));
        Gateways.settle();
    }

    @Test
    public void streamSetTestShowsAndSwitchesTheCatEyesPir() {
        JVStreamCatSettingActivity settings = C1Steps.openSettings(JVStreamCatSettingActivity.class,
                "streamset71@example.com", "C271000001");
        // the connected cat-eye's extras, as its settings screen hands them on
        Intent connected = C1Steps.open(settings, 1, JVStreamIntelligenceSettingActivity.class).getIntent();
        JVStreamSetTestActivity harness = Robolectric.buildActivity(JVStreamSetTestActivity.class,
                new Intent(connected).setClass(RuntimeEnvironment.getApplication(), JVStreamSetTestActivity.class)).setup().get();
        Button pir = (Button) harness.findViewById(R.id.src_alarm_pir_set);
        TestHosts.waitUntil(() -> "关".equals(pir.getText().toString()));
        assertFalse(pir.isShown()); // in the alarm section's panel, shown by its button

        tap(harness.findViewById(R.id.src_alarm));
        tap(pir);
        TestHosts.waitUntil(() -> "开".equals(pir.getText().toString()));
        assertEquals("1", DeviceWorld.get().find("C271000001").getSetting("bPirEnable"));

        // the storage and time spinners show the device's values (HD, 10 s, UTC+8), and a pick reaches the device
        Spinner resolution = harness.findViewById(R.id.src_storage_resolution_spinner);
        Spinner recordTime = harness.findViewById(R.id.src_storage_recordtime_spinner);
        assertEquals("HD", resolution.getSelectedItem());
        assertEquals("10 seconds", recordTime.getSelectedItem());
        assertEquals("GMT+08:00", ((Spinner) harness.findViewById(R.id.src_zone_spinner)).getSelectedItem());
        tap(harness.findViewById(R.id.src_storage));
        pick(resolution, 1); // SD
        TestHosts.waitUntil(() -> "1".equals(DeviceWorld.get().find("C271000001").getSetting("nStorageResolution")));
        pick(recordTime, 2); // 15 seconds
        TestHosts.waitUntil(() -> "15".equals(DeviceWorld.get().find("C271000001").getSetting("nRecordTime")));
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Taps the spinner, once laid out, and the item in the list it opens. */
    private static void pick(Spinner spinner, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        tap(spinner);
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        press(list, position);
    }

    private static void press(ListView rows, int position) {
        PlayScreens.tapRow(rows, position);
    }
}
