package com.dratelor.xiaowei.setting;

import static com.dratelor.xiaowei.AccountSteps.started;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.dratelor.AppConsts;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J62 notification preferences and clearing the cache, from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class JVPushSettingActivityTest {

    @Test
    public void pushOffReachesTheCloudRingIsKeptAndTheCacheIsCleared() throws Exception {
        TestHosts.logIn("push62@example.com", "secret123");
        JVSettingActivity settings = Robolectric.buildActivity(JVSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JVSettingActivity.class)).setup().get();

        settings.findViewById(R.id.rlyt_push_setting).performClick();
        JVPushSettingActivity push = Robolectric.buildActivity(JVPushSettingActivity.class,
                started(JVPushSettingActivity.class)).setup().get();
        ((CheckBox) push.findViewById(R.id.ck_ring_switch)).setChecked(false);
        assertFalse(MySharedPreference.getBoolean("ck_tips_ring_key", true));
        ((CheckBox) push.findViewById(R.id.ck_msgpush_switch)).setChecked(false);
        TestHosts.waitUntil(() -> TestHosts.cloud().getPush("push62@example.com") == 1);
        TestHosts.waitUntil(() -> push.findViewById(R.id.ring_tip_layout).getVisibility() == View.GONE);

        File cached = new File(AppConsts.ALARM_IMAGE_PATH, "a62.jpg");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();
        settings.findViewById(R.id.clear_cache_layout).performClick();
        JVClearCacheActivity clear = Robolectric.buildActivity(JVClearCacheActivity.class,
                started(JVClearCacheActivity.class)).setup().get();
        clear.findViewById(R.id.btn_clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        TestHosts.waitUntil(() -> clear.getString(R.string.clear_cache_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
    }
}
