package com.dratelor.xiaowei.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.login.JVGetServerStatusActivity;
import com.dratelor.xiaowei.login.JVLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J71: the test screens the app itself opens. */
@RunWith(RobolectricTestRunner.class)
public class JVTestActivityTest {

    @Test
    public void theAppsCodeOpensTheTestScreenAndTheServerStatusCheck() {
        TestHosts.logIn("debug1@example.com", "secret123");
        JVSettingActivity settings = Robolectric.buildActivity(JVSettingActivity.class).setup().get();
        for (int i = 0; i < 11; i++) {
            settings.findViewById(R.id.center_title).performClick();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = (EditText) dialog.findViewById(R.id.password);

        code.setText("123");
        dialog.findViewById(R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("口令不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(started(settings, JVTestActivity.class));

        code.setText("654321");
        dialog.findViewById(R.id.btn_positive).performClick();
        assertTrue(started(settings, JVTestActivity.class));

        // the debug state the code turned on gives the login screen its long press
        JVLoginActivity login = Robolectric.buildActivity(JVLoginActivity.class).setup().get();
        login.findViewById(R.id.login_button).performLongClick();
        assertTrue(started(login, JVGetServerStatusActivity.class));
    }

    private static boolean started(Activity from, Class<?> screen) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                return true;
            }
        }
        return false;
    }
}
