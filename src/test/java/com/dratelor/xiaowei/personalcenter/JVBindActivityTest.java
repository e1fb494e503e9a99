package com.dratelor.xiaowei.personalcenter;

import static com.dratelor.xiaowei.AccountSteps.started;
import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.xiaowei.MainApplication;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.play.RealSleepSystemClock;
import com.dratelor.xiaowei.utils.JVCountDownTimer;
import com.tuo.customview.VerificationCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * An e-mail account binds a phone number with the code the cloud sent to it. The countdown's thread
 * ticks in real seconds (RealSleepSystemClock).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class JVBindActivityTest {

    /** Logs in and opens the personal centre from the "me" tab once the tab has the account's profile. */
    private static ActivityController<JVPersonalCenterActivity> openCentre(String user) {
        JVMainActivity tabs = Robolectric.buildActivity(JVMainActivity.class, TestHosts.logIn(user, "secret123")).setup().get();
        tap(tabs.findViewById(R.id.main_tab_mine));
        TestHosts.waitUntil(() -> ((MainApplication) tabs.getApplication()).getLocalUserJson().containsKey("mail"));
        tap(tabs.findViewById(R.id.tab_mine_user));
        return Robolectric.buildActivity(JVPersonalCenterActivity.class, started(JVPersonalCenterActivity.class)).setup();
    }

    @Test
    public void aPhoneIsBoundWithItsCodeAndThenShownAsTheBoundAccount() {
        // a phone account's personal centre (it offers to bind a mail) was closed by its logout
        ActivityController<JVPersonalCenterActivity> closed = openCentre("13900000061");
        tap(closed.get().findViewById(R.id.btn_logout));
        TestHosts.waitUntil(closed.get()::isFinishing);
        closed.pause().stop().destroy();

        JVPersonalCenterActivity center = openCentre("bind61@example.com").get();
        tap(center.findViewById(R.id.rlyt_bind));
        JVBindActivity bind = Robolectric.buildActivity(JVBindActivity.class, started(JVBindActivity.class)).setup().get();
        assertFalse(bind.findViewById(R.id.code).isShown());

        ((EditText) bind.findViewById(R.id.registusername)).setText("13800138061");
        TextView getCode = (TextView) bind.findViewById(R.id.tv_get_code);
        tap(getCode);
        VerificationCodeView code = (VerificationCodeView) bind.findViewById(R.id.register_messagecode);
        TestHosts.waitUntil(() -> bind.getString(R.string.tips_code_has_send).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(code.isShown());
        assertFalse(bind.findViewById(R.id.code).isShown());

        // back on the account panel the code button counts down, then comes back (the rest of the two
        // minutes is cut short)
        bind.onBackPressed();
        assertTrue(getCode.isShown());
        assertFalse(getCode.isEnabled());
        TestHosts.waitUntil(() -> bind.getString(R.string.tips_resend, 118).equals(getCode.getText().toString()));
        JVCountDownTimer.getInstance().getTimeAction("validate").setTimeRemain(2);
        TestHosts.waitUntil(getCode::isEnabled);
        assertEquals(bind.getString(R.string.send_validate_code), getCode.getText().toString());

        ShadowToast.reset();
        tap(getCode);
        TestHosts.waitUntil(() -> bind.getString(R.string.tips_code_has_send).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(code.isShown());
        code.getEditText().setText(TestHosts.cloud().getValidateCode("13800138061"));

        TestHosts.waitUntil(bind::isFinishing);
        assertEquals("13800138061", ((TextView) center.findViewById(R.id.tv_type_account)).getText().toString());
        // the bound phone is kept as the phone; the closed centre wrote nothing
        JSONObject user = ((MainApplication) center.getApplication()).getLocalUserJson();
        assertEquals("13800138061", user.getString("phone"));
        assertEquals("bind61@example.com", user.getString("mail"));
    }
}
