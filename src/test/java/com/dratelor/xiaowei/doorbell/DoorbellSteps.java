package com.dratelor.xiaowei.doorbell;

import android.app.Activity;
import android.content.Intent;

import com.dratelor.Jni;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.DeviceListUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared by the alarm, doorbell and intercom tests. */
public final class DoorbellSteps {

    private DoorbellSteps() {
    }

    /** A new account with the device bound, logged in on the device tabs, the device listed. */
    public static JVMainActivity loggedIn(String user, String device) {
        // the play library is initialised once a process (ConfigUtil); every test has a new application
        Jni.init(RuntimeEnvironment.getApplication(), 0, null, null, 0, null);
        TestHosts.cloud().addAccount(user, "secret123");
        TestHosts.cloud().bindDevice(user, device, "dev-" + device);
        JVMainActivity main = Robolectric.buildActivity(JVMainActivity.class, TestHosts.logIn(user, "secret123")).setup().get();
        TestHosts.waitUntil(() -> DeviceListUtil.getDeviceByNum(device) != null);
        return main;
    }

    /** Lets the app's device-list requests finish (their answers would land in the next test's session). */
    public static void settle() {
        TestHosts.waitUntil(() -> JVDeviceGroupManager.getInstance().isRequestFinish());
    }

    /** The next screen of that class the activity started (others, e.g. permission requests, are passed over). */
    public static Intent started(Activity from, Class<?> screen) {
        while (true) {
            Intent next = TestHosts.nextStarted(from);
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
    }
}
