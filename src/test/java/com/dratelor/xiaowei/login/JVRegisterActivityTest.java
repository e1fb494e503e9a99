package com.dratelor.xiaowei.login;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dratelor.xiaowei.AccountSteps.started;

import android.app.Activity;
import android.widget.EditText;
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
public class JVRegisterActivityTest {

    @Test
    public void aNewAccountRegisteredWithTheSentCodeCanLogIn() {
        ActivityController<JVLoginActivity> loginScreen = Robolectric.buildActivity(JVLoginActivity.class).setup();
        JVLoginActivity login = loginScreen.get();
        tap(login.findViewById(R.id.register_textview));
        loginScreen.pause();
        JVRegisterActivity register = Robolectric.buildActivity(JVRegisterActivity.class,
                started(JVRegisterActivity.class)).setup().get();

        text(register, R.id.register_account_edittext, "new3@example.com");
        assertEquals(register.getString(R.string.send_validate_code),
                ((TextView) register.findViewById(R.id.register_code_button)).getText().toString());
        tap(register.findViewById(R.id.register_code_button));
        TestHosts.waitUntil(() -> register.getString(R.string.register_code_send_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        text(register, R.id.register_code_edittext, TestHosts.cloud().getValidateCode("new3@example.com"));
        text(register, R.id.register_password_edittext, "secret333");
        tap(register.findViewById(R.id.register_button));
        TestHosts.waitUntil(register::isFinishing);
        assertEquals(register.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());

        // back on the login screen, which offers the new account: its password logs in
        loginScreen.resume();
        assertEquals("new3@example.com", text(login, R.id.username_edittext));
        text(login, R.id.password_edittext, "secret333");
        tap(login.findViewById(R.id.login_button));
        started(JVMainActivity.class);
        assertTrue(TestHosts.cloud().isLoggedIn("new3@example.com"));
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersReason() {
        JVRegisterActivity register = Robolectric.buildActivity(JVRegisterActivity.class).setup().get();
        text(register, R.id.register_account_edittext, "13800000003");
        tap(register.findViewById(R.id.register_code_button));
        TestHosts.waitUntil(() -> register.getString(R.string.register_code_send_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        String wrong = TestHosts.cloud().getValidateCode("13800000003").equals("000000") ? "111111" : "000000";
        text(register, R.id.register_code_edittext, wrong);
        text(register, R.id.register_password_edittext, "secret333");
        tap(register.findViewById(R.id.register_button));

        TestHosts.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .startsWith(register.getString(R.string.register_failed)));
        assertFalse(register.isFinishing());
    }

    @Test
    public void anAccountThatExistsGetsNoCode() {
        TestHosts.cloud().addAccount("old3@example.com", "secret333");
        JVRegisterActivity register = Robolectric.buildActivity(JVRegisterActivity.class).setup().get();
        text(register, R.id.register_account_edittext, "old3@example.com");
        tap(register.findViewById(R.id.register_code_button));

        TestHosts.waitUntil(() -> register.getString(R.string.register_account_exist)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TestHosts.cloud().getValidateCode("old3@example.com"));
    }

    static String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    static void text(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }
}
