package com.dratelor.xiaowei.gateway;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.play.PlayScreens;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.Setting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.gateway.ZiYanGateway;

@RunWith(RobolectricTestRunner.class)
public class GWLockSettingActivityTest {

    @After
    public void settle() {
        Gateways.settle();
    }

    private static final int ROW_ALARM_SWITCH = 0;
    private static final int ROW_ALARM_PERIOD = 1;
    private static final int ROW_UNLOCK = 3;

    @Test
    public void theLockOpensWithItsPin() {
        ZiYanGateway.Device lock = lock("R5200001", 0x5201L, "gw52@example.com");
        GWLockSettingActivity screen = openLockSettings();
        unlock(screen, "246813");
        TestHosts.waitUntil(lock::isUnlocked);
        TestHosts.waitUntil(() -> "RemoteOpenDone".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aWrongPinGetsTheLocksRefusal() {
        ZiYanGateway.Device lock = lock("R5200002", 0x5202L, "gw52b@example.com");
        GWLockSettingActivity screen = openLockSettings();
        unlock(screen, "111111");
        TestHosts.waitUntil(() -> screen.getString(R.string.gw_lock_unlock_auth_fail)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(lock.isUnlocked());
    }

    @Test
    public void theAlarmSwitchAndPeriodAreKeptByTheCloud() {
        lock("R5200003", 0x5203L, "gw52c@example.com");
        GWLockSettingActivity screen = openLockSettings();
        ListView rows = screen.findViewById(R.id.devsetting_listview);
        PlayScreens.tapRow(rows, row(screen, ROW_ALARM_PERIOD));
        GWLockAlarmPeriodActivity period = Robolectric.buildActivity(GWLockAlarmPeriodActivity.class,
                TestHosts.nextStarted(screen)).setup().get();
        tap(period.findViewById(R.id.right_btn)); // all day
        TestHosts.waitUntil(() -> "23:59:59".equals(TestHosts.cloud().getLock("0000000000005203").getString("endTime")));
        assertEquals("00:00:00", TestHosts.cloud().getLock("0000000000005203").getString("startTime"));

        PlayScreens.tapRow(rows, row(screen, ROW_ALARM_SWITCH));
        TestHosts.waitUntil(() -> row(screen, ROW_ALARM_PERIOD) < 0);
        assertEquals(0, TestHosts.cloud().getLock("0000000000005203").getIntValue("alarmSwitch"));
    }

    @Test
    public void aFeibiLockOpensWithItsPin() {
        byte[] ieee = {0x00, 0x12, 0x4B, 0x00, 0x52, 0x00, 0x00, 0x04};
        Gateways.joinFeibi("FB5200004", "pw052", ieee, 0x000A, 0, "Back door", "246813");
        GWDevManageActivity manage = Robolectric.buildActivity(GWDevManageActivity.class,
                Gateways.openFromDeviceList("gw52d@example.com", "GTFB5200004passpw052", "FB5200004", "pw052"))
                .setup().get();
        ListView list = manage.findViewById(R.id.listview);
        TestHosts.waitUntil(() -> list.getAdapter().getCount() == 2);
        PlayScreens.tapRow(list, 1);
        lockIntent = TestHosts.nextStarted(manage);
        assertEquals("00124B0052000004", lockIntent.getStringExtra("ieee"));
        GWLockSettingActivity screen = openLockSettings();
        unlock(screen, "246813");
        TestHosts.waitUntil(() -> "RemoteOpenDone".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    private Intent lockIntent;

    /** A gateway of the account with a door lock joined, the lock tapped in its device list. */
    private ZiYanGateway.Device lock(String gw, long ieee, String account) {
        ZiYanGateway.Device lock = new ZiYanGateway.Device(ieee, ZiYanGateway.DEVICE_LOCK, -1, 1, "LK-1", "246813");
        lockIntent = Gateways.openLock(account, gw, lock);
        return lock;
    }

    /** The lock's settings, once the cloud has answered its alarm settings. */
    private GWLockSettingActivity openLockSettings() {
        GWLockSettingActivity screen = Robolectric.buildActivity(GWLockSettingActivity.class, lockIntent).setup().get();
        TestHosts.waitUntil(() -> row(screen, ROW_ALARM_PERIOD) >= 0);
        return screen;
    }

    private static int row(GWLockSettingActivity screen, int index) {
        ListView rows = screen.findViewById(R.id.devsetting_listview);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((Setting) rows.getAdapter().getItem(i)).getIndex() == index) {
                return i;
            }
        }
        return -1;
    }

    private static void unlock(GWLockSettingActivity screen, String pin) {
        ListView rows = screen.findViewById(R.id.devsetting_listview);
        PlayScreens.tapRow(rows, row(screen, ROW_UNLOCK));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive)); // the tip: "I know"
        ((EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.fl_content)).getChildAt(0)).setText(pin);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
    }
}
