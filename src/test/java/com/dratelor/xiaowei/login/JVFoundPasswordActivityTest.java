package com.dratelor.xiaowei.login;

import static com.dratelor.xiaowei.AccountSteps.started;
import static com.dratelor.xiaowei.login.JVRegisterActivityTest.text;
import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.mydevice.JVMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JVFoundPasswordActivityTest {

    @Test
    public void aForgottenPasswordIsResetWithTheSentCodeAndTheNewOneLogsIn() {
        TestHosts.cloud().addAccount("lost3@example.com", "oldpass1");
        ActivityController<JVLoginActivity> loginScreen = Robolectric.buildActivity(JVLoginActivity.class).setup();
        JVLoginActivity login = loginScreen.get();
        text(login, R.id.username_edittext, "lost3@example.com");
        tap(login.findViewById(R.id.findpass_textview));
        loginScreen.pause();
        JVFoundPasswordActivity found = Robolectric.buildActivity(JVFoundPasswordActivity.class,
                started(JVFoundPasswordActivity.class)).setup().get();
        assertEquals("lost3@example.com", text(found, R.id.found_password_account_edittext));

        assertEquals(found.getString(R.string.send_validate_code),
                ((TextView) found.findViewById(R.id.found_password_code_button)).getText().toString());
        tap(found.findViewById(R.id.found_password_code_button));
        TestHosts.waitUntil(() -> found.getString(R.string.register_code_send_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        text(found, R.id.found_password_code_edittext, TestHosts.cloud().getValidateCode("lost3@example.com"));
        text(found, R.id.found_password_new_edittext, "newpass1");
        text(found, R.id.found_password_confirm_edittext, "newpass1");
        tap(found.findViewById(R.id.found_password_button));
        TestHosts.waitUntil(found::isFinishing);
        assertEquals(found.getString(R.string.found_password_success), ShadowToast.getTextOfLatestToast());

        loginScreen.resume();
        assertEquals("lost3@example.com", text(login, R.id.username_edittext));
        text(login, R.id.password_edittext, "newpass1");
        tap(login.findViewById(R.id.login_button));
        started(JVMainActivity.class);
        assertTrue(TestHosts.cloud().isLoggedIn("lost3@example.com"));
    }
}
