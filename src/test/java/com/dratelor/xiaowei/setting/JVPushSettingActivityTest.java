package com.dratelor.xiaowei.setting;

import static com.dratelor.xiaowei.AccountSteps.started;
import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dratelor.AppConsts;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.mydevice.JVMainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.devices.DeviceWorld;

/** Notification preferences and clearing the cache, from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class JVPushSettingActivityTest {

    /** Lets the device list's last requests answer, so that the next test starts clean. */
    @After
    public void letRequestsEnd() {
        TestHosts.waitUntil(() -> JVDeviceGroupManager.getInstance().isRequestFinish());
    }

    @Test
    public void pushOffReachesTheCloudRingIsKeptAndTheCacheIsCleared() throws Exception {
        TestHosts.logIn("push62@example.com", "secret123");
        JVSettingActivity settings = Robolectric.buildActivity(JVSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JVSettingActivity.class)).setup().get();

        tap(settings.findViewById(R.id.rlyt_push_setting));
        JVPushSettingActivity push = Robolectric.buildActivity(JVPushSettingActivity.class,
                started(JVPushSettingActivity.class)).setup().get();
        tap(push.findViewById(R.id.ck_ring_switch)); // off
        assertFalse(MySharedPreference.getBoolean("ck_tips_ring_key", true));
        tap(push.findViewById(R.id.ck_msgpush_switch)); // off
        TestHosts.waitUntil(() -> TestHosts.cloud().getPush("push62@example.com") == 1);
        TestHosts.waitUntil(() -> !push.findViewById(R.id.ck_ring_switch).isShown()); // its row goes with push

        File cached = new File(AppConsts.ALARM_IMAGE_PATH, "a62.jpg");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();
        tap(settings.findViewById(R.id.clear_cache_layout));
        JVClearCacheActivity clear = Robolectric.buildActivity(JVClearCacheActivity.class,
                started(JVClearCacheActivity.class)).setup().get();
        tap(clear.findViewById(R.id.btn_clear_cache));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        TestHosts.waitUntil(() -> clear.getString(R.string.clear_cache_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
    }

    @Test
    public void theMtuChosenReachesThePlayLibraryAndTheLinkHelperIsStartedAgain() {
        TestHosts.cloud().addAccount("mtu62@example.com", "secret123");
        TestHosts.cloud().bindDevice("mtu62@example.com", "A361001", "porch");
        Robolectric.buildActivity(JVMainActivity.class, TestHosts.logIn("mtu62@example.com", "secret123")).setup();
        TestHosts.waitUntil(() -> JVDeviceGroupManager.getInstance().getDeviceMap().values().stream()
                .anyMatch(Device::isOnline)); // the list shows the camera online
        JVSettingActivity settings = Robolectric.buildActivity(JVSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JVSettingActivity.class)).setup().get();

        tap(settings.findViewById(R.id.rlyt_mtu));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) find(picker, NumberPicker.class, null)).setValue(0);
        tap(find(picker, Button.class, settings.getString(R.string.sure)));

        TestHosts.waitUntil(() -> settings.getString(R.string.profile_function_mtu_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(700, DeviceWorld.get().getMtu());
        assertEquals("700", ((TextView) settings.findViewById(R.id.mtu_value_text)).getText().toString());
        TestHosts.waitUntil(() -> DeviceWorld.get().getHelperNumbers().contains("A361001")); // stopped, then again
    }

    /** The first view of that type (and text, when given) under root. */
    private static View find(View root, Class<?> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View v = find(group.getChildAt(i), type, text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
