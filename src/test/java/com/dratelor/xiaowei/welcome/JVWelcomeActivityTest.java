package com.dratelor.xiaowei.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.login.JVLoginActivity;
import com.dratelor.xiaowei.mydevice.JVMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JVWelcomeActivityTest {

    @Test
    public void firstStartGoesFromTheLauncherToLogin() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(JVWelcomeActivity.class.getName(), launch.getComponent().getClassName());

        JVWelcomeActivity welcome = Robolectric.buildActivity(JVWelcomeActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(JVLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savedLoginLogsInSilentlyAndOpensTheDeviceTabs() {
        TestHosts.cloud().addAccount("start1@example.com", "secret123");
        MySharedPreference.putString("username", "start1@example.com");
        MySharedPreference.putString("password", "secret123");

        JVWelcomeActivity welcome = Robolectric.buildActivity(JVWelcomeActivity.class).setup().get();

        Intent next = TestHosts.nextStarted(welcome);
        assertEquals(JVMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(TestHosts.cloud().isLoggedIn("start1@example.com"));
    }
}
