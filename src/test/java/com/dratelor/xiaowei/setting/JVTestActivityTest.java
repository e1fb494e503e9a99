package com.dratelor.xiaowei.setting;

import static com.dratelor.xiaowei.play.PlayScreens.longPress;
import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.login.JVGetServerStatusActivity;
import com.dratelor.xiaowei.login.JVLoginActivity;
import com.dratelor.xiaowei.server.utils.DnsXmlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The test screens the app itself opens. */
@RunWith(RobolectricTestRunner.class)
public class JVTestActivityTest {

    @Test
    public void theAppsCodeOpensTheTestScreenAndTheServerStatusCheckShowsTheServices() {
        TestHosts.logIn("debug1@example.com", "secret123");
        JVSettingActivity settings = Robolectric.buildActivity(JVSettingActivity.class).setup().get();
        for (int i = 0; i < 11; i++) {
            tap(settings.findViewById(R.id.center_title));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = (EditText) dialog.findViewById(R.id.password);

        code.setText("123");
        tap(dialog.findViewById(R.id.btn_positive));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("口令不正确", ShadowToast.getTextOfLatestToast());
        assertNull(started(settings, JVTestActivity.class));

        code.setText("654321");
        tap(dialog.findViewById(R.id.btn_positive));
        assertNotNull(started(settings, JVTestActivity.class));

        // the debug state the code turned on gives the login screen its long press
        JVLoginActivity login = Robolectric.buildActivity(JVLoginActivity.class).setup().get();
        longPress(login.findViewById(R.id.login_button));
        Intent check = started(login, JVGetServerStatusActivity.class);

        // the code sent to the account lets the check read the services' status
        JVGetServerStatusActivity status = Robolectric.buildActivity(JVGetServerStatusActivity.class, check).setup().get();
        ((EditText) status.findViewById(R.id.server_status_account_input)).setText("debug1@example.com");
        TestHosts.waitUntil(DnsXmlUtils::isDnsNormal);
        assertEquals(status.getString(R.string.send_validate_code),
                ((TextView) status.findViewById(R.id.server_status_code_button)).getText().toString());
        tap(status.findViewById(R.id.server_status_code_button));
        TestHosts.waitUntil(() -> TestHosts.cloud().getValidateCode("debug1@example.com") != null);
        ((EditText) status.findViewById(R.id.server_status_code_edittext))
                .setText(TestHosts.cloud().getValidateCode("debug1@example.com"));
        tap(status.findViewById(R.id.server_status_get));
        TextView result = (TextView) status.findViewById(R.id.server_status_result);
        TestHosts.waitUntil(() -> result.getText().toString().contains("service: deviceService\nstatus:  normal"));
        assertTrue(result.getText().toString().contains("service: accountService\nstatus:  normal"));
    }

    private static Intent started(Activity from, Class<?> screen) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                return i;
            }
        }
        return null;
    }
}
