package com.dratelor.xiaowei.personalcenter;

import static com.dratelor.xiaowei.AccountSteps.started;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.dratelor.xiaowei.AccountSteps;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.tuo.customview.VerificationCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J61 an e-mail account binds a phone number with the code the cloud sent to it. */
@RunWith(RobolectricTestRunner.class)
public class JVBindActivityTest {

    @Test
    public void aPhoneIsBoundWithItsCodeAndThenShownAsTheBoundAccount() {
        JVPersonalCenterActivity center = AccountSteps.startLoggedIn("bind61@example.com", "secret123");
        center.findViewById(R.id.rlyt_bind).performClick();
        JVBindActivity bind = Robolectric.buildActivity(JVBindActivity.class, started(JVBindActivity.class)).setup().get();

        ((EditText) bind.findViewById(R.id.registusername)).setText("13800138061");
        bind.findViewById(R.id.tv_get_code).performClick();
        VerificationCodeView code = (VerificationCodeView) bind.findViewById(R.id.register_messagecode);
        TestHosts.waitUntil(() -> bind.getString(R.string.tips_code_has_send).equals(ShadowToast.getTextOfLatestToast()));
        code.getEditText().setText(TestHosts.cloud().getValidateCode("13800138061"));

        TestHosts.waitUntil(bind::isFinishing);
        assertEquals("13800138061", ((TextView) center.findViewById(R.id.tv_type_account)).getText().toString());
    }
}
