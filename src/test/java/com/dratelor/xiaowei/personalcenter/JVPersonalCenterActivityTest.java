package com.dratelor.xiaowei.personalcenter;

import static com.dratelor.xiaowei.AccountSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.xiaowei.AccountSteps;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.login.JVLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JVPersonalCenterActivityTest {

    @Test
    public void logoutEndsTheSessionForgetsThePasswordAndOpensTheLoginScreen() {
        JVPersonalCenterActivity center = AccountSteps.startLoggedIn("out5@example.com", "secret123");

        center.findViewById(R.id.btn_logout).performClick();

        TestHosts.waitUntil(() -> !TestHosts.cloud().isLoggedIn("out5@example.com"));
        assertEquals("", MySharedPreference.getString("password"));
        assertEquals("out5@example.com", MySharedPreference.getString("username"));
        assertTrue(started(JVLoginActivity.class).getBooleanExtra("isKillOtherPage", false));
    }
}
