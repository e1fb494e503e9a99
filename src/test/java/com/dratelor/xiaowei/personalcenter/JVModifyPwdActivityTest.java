package com.dratelor.xiaowei.personalcenter;

import static com.dratelor.xiaowei.AccountSteps.started;
import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import com.dratelor.xiaowei.AccountSteps;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.login.JVLoginActivity;
import com.dratelor.xiaowei.mydevice.JVMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The nickname and the password, changed from the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class JVModifyPwdActivityTest {

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void nicknameIsSavedAndAWrongOldPasswordIsRefused() {
        JVPersonalCenterActivity center = AccountSteps.startLoggedIn("prof60@example.com", "secret123");

        tap(center.findViewById(R.id.rlyt_nickname));
        JVModifyNicknameActivity nick = Robolectric.buildActivity(JVModifyNicknameActivity.class,
                started(JVModifyNicknameActivity.class)).setup().get();
        type(nick, R.id.et_nickname, "Sixty");
        tap(nick.findViewById(R.id.right_btn));
        TestHosts.waitUntil(nick::isFinishing);
        assertEquals("Sixty", ((TextView) center.findViewById(R.id.tv_nick_name)).getText().toString());

        tap(center.findViewById(R.id.rlyt_modifypwd));
        JVModifyPwdActivity pwd = Robolectric.buildActivity(JVModifyPwdActivity.class,
                started(JVModifyPwdActivity.class)).setup().get();
        type(pwd, R.id.et_old_pwd, "wrong999");
        type(pwd, R.id.et_new_pwd, "newpass60");
        type(pwd, R.id.et_confirm_pwd, "newpass60");
        tap(pwd.findViewById(R.id.right_btn));
        TestHosts.waitUntil(() -> "password wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pwd.isFinishing());

        type(pwd, R.id.et_old_pwd, "secret123");
        tap(pwd.findViewById(R.id.right_btn));
        started(JVLoginActivity.class);
        assertEquals(JVMainActivity.class.getName(),
                TestHosts.logIn("prof60@example.com", "newpass60").getComponent().getClassName());
    }
}
