package com.dratelor.xiaowei.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.mydevice.JVMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JVLoginActivityTest {

    @Test
    public void loginOpensTheDeviceTabsAndKeepsTheAccount() {
        Intent next = TestHosts.logIn("user1@example.com", "secret123");
        assertEquals(JVMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("user1@example.com", MySharedPreference.getString("username"));
    }
}
