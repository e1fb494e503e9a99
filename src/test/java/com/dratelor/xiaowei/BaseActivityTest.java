package com.dratelor.xiaowei;

import static com.dratelor.xiaowei.AccountSteps.started;
import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.xiaowei.login.JVLoginActivity;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.zenveria.comm.HttpComm;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account logs in on another phone while the app is logged in. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void keepOnlineLogsBackInAfterALoginElsewhere() {
        BaseActivity main = AccountSteps.startLoggedIn("kick6@example.com", "secret123");
        Dialog dialog = loginOnAnotherPhone(main, "kick6@example.com", "secret123");

        // the countdown's badge sits beside the "Exit" label, not over it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView exit = (TextView) dialog.findViewById(R.id.btn_positive);
        View badge = ((ViewGroup) exit.getParent()).getChildAt(1);
        assertEquals(main.getString(R.string.exit), exit.getText().toString());
        assertTrue(badge.isShown());
        int[] exitAt = new int[2];
        int[] badgeAt = new int[2];
        exit.getLocationInWindow(exitAt);
        badge.getLocationInWindow(badgeAt);
        assertTrue(badgeAt[0] >= exitAt[0] + exit.getTotalPaddingLeft() + exit.getLayout().getLineRight(0));

        tap(dialog.findViewById(R.id.btn_negative));

        TestHosts.waitUntil(() -> main.getString(R.string.keeponline_success).equals(ShadowToast.getTextOfLatestToast()));
        final boolean[] sessionWorks = new boolean[1];
        WebApiImpl.getInstance().getUserInfo(new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject info) {
                sessionWorks[0] = "kick6@example.com".equals(info.getString("username"));
            }

            @Override
            public void onError(RequestError error) {
            }
        });
        TestHosts.waitUntil(() -> sessionWorks[0]);
    }

    @Test
    public void withNoAnswerTheDialogLogsOutAfterItsCountdown() {
        BaseActivity main = AccountSteps.startLoggedIn("kick7@example.com", "secret123");
        Dialog dialog = loginOnAnotherPhone(main, "kick7@example.com", "secret123");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));

        started(JVLoginActivity.class);
        assertFalse(dialog.isShowing());
        assertEquals("", MySharedPreference.getString("password"));
        // the other phone stays logged in
        assertTrue(TestHosts.cloud().isLoggedIn("kick7@example.com"));
    }

    /** Logs the account in from elsewhere; returns the dialog the app then shows. */
    private static Dialog loginOnAnotherPhone(BaseActivity main, String user, String password) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("account", user);
        param.put("password", password);
        param.put("token", "another-phone");
        String answer = new HttpComm().httpRequestGet(
                "http://" + TestHosts.cloud().getHostPort() + "/accountManage/accountlogin.do", param);
        assertTrue(answer, answer.contains("\"errorCode\":0"));
        String says = main.getString(R.string.offline_other_login);
        TestHosts.waitUntil(() -> TestHosts.dialogShowing(says) != null);
        return TestHosts.dialogShowing(says);
    }
}
