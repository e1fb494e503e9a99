package com.dratelor.xiaowei.welcome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dratelor.xiaowei.login.JVLoginActivity;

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
}
