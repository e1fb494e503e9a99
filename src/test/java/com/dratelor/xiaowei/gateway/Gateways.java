package com.dratelor.xiaowei.gateway;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.play.PlayScreens;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Consumer;

import com.eltezo.zllctl.Serial;

import standin.gateway.ZiYanGateway;

/** Shared steps of the gateway tests: reaching a ZiYan gateway from the app's device list, pairing devices with it. */
public final class Gateways {

    private Gateways() {
    }

    /**
     * Logs in, binds the gateway as its QR scan does (the bind screen with the scanner's extras), then taps it
     * in the device list: returns the GWDevManageActivity intent the list builds.
     */
    public static Intent openFromDeviceList(String account, String gateway, String gatewayPwd) {
        return openFromDeviceList(account, gateway, gateway, gatewayPwd);
    }

    /** The same for a gateway whose code gives its number, login account and password. */
    public static Intent openFromDeviceList(String account, String gateway, String gatewayAcc, String gatewayPwd) {
        ActivityController<JVMainActivity> tabs = Robolectric.buildActivity(JVMainActivity.class,
                TestHosts.logIn(account, "secret123")).setup();
        // the list's first load ends before the bind: a device list read before the bind could answer after the
        // bind's own reload and hide the gateway
        TestHosts.waitUntil(() -> JVDeviceGroupManager.getInstance().getGroupSize() >= 0
                && JVDeviceGroupManager.getInstance().isRequestFinish());
        Intent scanned = new Intent(RuntimeEnvironment.getApplication(), GWBindGatewayActivity.class)
                .putExtra("uid", gateway).putExtra("acc", gatewayAcc).putExtra("pwd", gatewayPwd);
        GWBindGatewayActivity bind = Robolectric.buildActivity(GWBindGatewayActivity.class, scanned).setup().get();
        tap(bind.findViewById(R.id.gw_bind_btn));
        TestHosts.waitUntil(bind::isFinishing);
        // the list refreshes on resume only when no earlier request is in flight
        TestHosts.waitUntil(() -> JVDeviceGroupManager.getInstance().isRequestFinish());
        tabs.pause().resume();
        Intent open = tapDevice(tabs.get(), gateway);
        // the device list stays behind; closing it keeps it from reacting to later tests' accounts
        tabs.pause().stop().destroy();
        return open;
    }

    /** Taps the device with this number in the device list (its rows come after the pull-to-refresh header). */
    public static Intent tapDevice(JVMainActivity main, String number) {
        return tapDevice(main, number, true);
    }

    /** Taps the device; with opens, waits for the screen the tap opens and returns its intent. */
    public static Intent tapDevice(JVMainActivity main, String number, boolean opens) {
        ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag("tab_device").getView()
                .findViewById(R.id.listview);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        final int[] index = {-1};
        TestHosts.waitUntil(() -> {
            for (int i = 0; i < rows.getCount(); i++) {
                if (number.equalsIgnoreCase(((Device) rows.getItem(i)).getFullNo())) {
                    index[0] = i;
                }
            }
            return index[0] >= 0;
        });
        while (shadowOf(main).getNextStartedActivity() != null) {
            // earlier screens' starts (e.g. the main screen's permission request)
        }
        PlayScreens.tapRow(list, index[0] + 1);
        return opens ? TestHosts.nextStarted(main) : null;
    }

    /** A gateway of the account with this door lock joined: taps the lock in the gateway's device list. */
    public static Intent openLock(String account, String gateway, ZiYanGateway.Device lock) {
        Intent open = openFromDeviceList(account, gateway, "pw052");
        join(gateway, lock);
        GWDevManageActivity manage = Robolectric.buildActivity(GWDevManageActivity.class, open).setup().get();
        ListView list = manage.findViewById(R.id.listview);
        TestHosts.waitUntil(() -> list.getAdapter().getCount() == 2);
        PlayScreens.tapRow(list, 1);
        return TestHosts.nextStarted(manage);
    }

    /**
     * Lets the gateway's last answers reach the app before the test ends: the app hands each one to the main
     * thread through one long-lived queue, which would stay blocked if a hand-over were dropped with the
     * test's main looper.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        TestHosts.waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** The app opens the gateway to new devices (as its search screens do) and the device's pairing button is pressed. */
    public static void join(String gateway, ZiYanGateway.Device device) {
        ZYGWUtil.permitJoin(gateway, 60);
        TestHosts.waitUntil(() -> ZiYanGateway.get().join(gateway, device));
    }

    /** Set up earlier by the installer: the device joined to a Feibi gateway. */
    public static void joinFeibi(String gateway, String gatewayPwd, byte[] ieee, int deviceId, int zoneType,
                                 String name, String pin) {
        Serial installer = new Serial();
        installer.connectRemoteZll(gateway, gatewayPwd);
        installer.permitJoin();
        Serial.join(gateway, ieee, deviceId, zoneType, name, pin);
        installer.releaseSource();
    }

    /** As the gateway screens do: the joined lock bound to the account with its gateway's login, then paired with the
     *  cat-eye, each once the cloud answered. */
    public static void pairLock(String lockUid, String gateway, String gatewayPwd, String cat) {
        answered(done -> WebApiImpl.getInstance().bindLock(lockUid, gateway, gatewayPwd, gateway, done));
        answered(done -> WebApiImpl.getInstance().bindLockCat(lockUid, cat, done));
    }

    private static void answered(Consumer<ResponseListener<Object>> request) {
        boolean[] done = new boolean[1];
        request.accept(new ResponseListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                done[0] = true;
            }

            @Override
            public void onError(RequestError error) {
                throw new AssertionError(error.errmsg);
            }
        });
        PlayScreens.waitFor(() -> done[0]);
    }
}
