package com.eltezo.demo_door.activity;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.play.PlayScreens;
import com.eltezo.demo_door.R;
import com.eltezo.zllctl.Serial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** A Feibi gateway with a door lock (PIN 1357) paired by its installer. */
    private static void installGatewayWithLock(String snid, String password) {
        Serial installer = new Serial();
        installer.connectRemoteZll(snid, password);
        installer.permitJoin();
        Serial.join(snid, new byte[] {0x00, 0x12, 0x4B, 0x00, 0x56, 0x00, 0x00, 0x01}, 0x000A, 0, "Front door", "1357");
        installer.releaseSource();
    }

    /** The module's own launcher entry (besides the app's): it opens the module's login. */
    private static Intent launcherEntry() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo entry : pm.queryIntentActivities(launcher, 0)) {
            if (entry.activityInfo.name.startsWith("com.eltezo.demo_door.")) {
                assertEquals(LoginActivity.class.getName(), entry.activityInfo.name);
                assertEquals(RuntimeEnvironment.getApplication().getString(R.string.gw_name_lock), entry.loadLabel(pm).toString());
                return launcher.setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
            }
        }
        throw new AssertionError("no launcher entry of the door-lock module");
    }

    @Test
    public void logsInListsTheGatewaysLockOpensItAndReadsItsLog() {
        installGatewayWithLock("FB5600001", "pw056");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcherEntry()).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText("FB5600001");
        ((EditText) login.findViewById(R.id.edit_password)).setText("pw056");
        tap(login.findViewById(R.id.login_in_button));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestHosts.nextStarted(login)).setup().get();
        ListView devices = main.findViewById(R.id.lv_device);
        final int[] row = {-1};
        TestHosts.waitUntil(() -> {
            for (int i = 0; devices.getAdapter() != null && i < devices.getAdapter().getCount(); i++) {
                if ("Front door".equals(((TextView) devices.getAdapter().getView(i, null, devices)
                        .findViewById(R.id.item_device_name)).getText().toString())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });

        assertTrue(devices.isShown());
        PlayScreens.tapRow(devices, row[0]);
        DoorLockActivity lock = Robolectric.buildActivity(DoorLockActivity.class, TestHosts.nextStarted(main)).setup().get();
        tap(lock.findViewById(R.id.door_lock_control_open));
        Dialog keypad = ShadowDialog.getLatestDialog();
        for (int key : new int[] {R.id.pay_keyboard_one, R.id.pay_keyboard_three, R.id.pay_keyboard_five,
                R.id.pay_keyboard_seven, R.id.pay_keyboard_sure}) {
            tap(keypad.findViewById(key));
        }
        TextView state = lock.findViewById(R.id.door_lock_switch_state);
        TestHosts.waitUntil(() -> "RemoteOpen".equals(state.getText().toString()));

        tap(lock.findViewById(R.id.btn_door_msg));
        DoorLockLogActivity log = Robolectric.buildActivity(DoorLockLogActivity.class, TestHosts.nextStarted(lock)).setup().get();
        ListView records = log.findViewById(R.id.alarmlog_lv_log);
        assertEquals(1, records.getAdapter().getCount());
        assertEquals("Remote Open Succeeded", ((TextView) records.getAdapter().getView(0, null, records)
                .findViewById(R.id.alarm_msg_content)).getText().toString());
    }

    @Test
    public void theGatewayRefusesAWrongPassword() {
        installGatewayWithLock("FB5600002", "pw056");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText("FB5600002");
        ((EditText) login.findViewById(R.id.edit_password)).setText("guess");
        tap(login.findViewById(R.id.login_in_button));
        TestHosts.waitUntil(() -> "账号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
