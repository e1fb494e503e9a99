package com.dratelor.xiaowei.doorbell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.bean.JVAlarmMsg;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.play.PlayScreens;
import com.dratelor.xiaowei.utils.DeviceListUtil;

import org.robolectric.Robolectric;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Shared by the alarm, doorbell and intercom tests. */
public final class DoorbellSteps {

    private DoorbellSteps() {
    }

    /** A new account with the device bound, logged in on the device tabs, the device listed with its online state. */
    public static JVMainActivity loggedIn(String user, String device) {
        TestHosts.cloud().addAccount(user, "secret123");
        TestHosts.cloud().bindDevice(user, device, "dev-" + device);
        JVMainActivity main = Robolectric.buildActivity(JVMainActivity.class, TestHosts.logIn(user, "secret123")).setup().get();
        TestHosts.waitUntil(() -> DeviceListUtil.getDeviceByNum(device) != null && JVDeviceGroupManager.getInstance().isRequestFinish());
        return main;
    }

    /** Lets the app's device-list requests finish (their answers would land in the next test's session). */
    public static void settle() {
        TestHosts.waitUntil(() -> JVDeviceGroupManager.getInstance().isRequestFinish());
    }

    /** The shown list row (under root, seen in the window) of the alarm at that time ("HH:mm:ss" in its tv_time), or null. */
    public static View row(View root, String time) {
        if (root.getId() == R.id.tv_time && root instanceof TextView && time.contentEquals(((TextView) root).getText())) {
            View v = root;
            while (v.getParent() instanceof View && !(v.getParent() instanceof AbsListView)) {
                v = (View) v.getParent();
            }
            return v.getParent() instanceof AbsListView && v.getGlobalVisibleRect(new Rect()) ? v : null;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = row(((ViewGroup) root).getChildAt(i), time);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Scrolls a device's alarm list to the alarm at that time (when listed), as the user does; returns its row. */
    public static View scrolledTo(StickyListHeadersListView list, String time) {
        PlayScreens.waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (time.equals(((JVAlarmMsg) list.getAdapter().getItem(i)).getTime())) {
                    list.setSelection(i);
                }
            }
            return row(list, time) != null;
        });
        return row(list, time);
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
