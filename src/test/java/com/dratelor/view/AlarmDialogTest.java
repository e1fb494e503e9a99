package com.dratelor.view;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.doorbell.DoorbellSteps;
import com.dratelor.xiaowei.doorbell.JVDoorbellAlarmActivity;
import com.dratelor.xiaowei.multiplay.ui.JVMultiPlayActivity;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.play.JVPlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlarmDialogTest {

    @After
    public void settle() {
        DoorbellSteps.settle();
    }

    @Test
    public void pushedAlarmPopsUpAndViewOpensTheCamera() {
        JVMainActivity main = DoorbellSteps.loggedIn("alarm30@example.com", "A368001");
        TestHosts.cloud().addAlarm("A368001", JSON.parseObject("{\"atype\":7}"));
        TestHosts.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlarmDialog);
        AlarmDialog dialog = (AlarmDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(cn.smssdk.gui.R.id.tv_title)).getText().toString().contains("dev-A368001"));
        tap(dialog.findViewById(R.id.dialog_view));

        Intent play = DoorbellSteps.started(main, JVMultiPlayActivity.class);
        assertEquals("A368001", play.getStringExtra("devFullNo"));
        TestHosts.waitUntil(() -> TestHosts.cloud().getAlarms("A368001").get(0).getIntValue("isread") == 1);
    }

    @Test
    public void viewOpensTheScreenOfTheDeviceFamilyAndLockAlarmsHaveNone() {
        JVMainActivity main = DoorbellSteps.loggedIn("alarm30b@example.com", "A368001");
        tap(pop(main, "M108000001", 331).findViewById(R.id.dialog_view));
        DoorbellSteps.started(main, JVDoorbellAlarmActivity.class);
        tap(pop(main, "C123456", 15).findViewById(R.id.dialog_view));
        DoorbellSteps.started(main, JVPlayActivity.class);
        assertEquals(View.GONE, pop(main, "A368001", 205).findViewById(R.id.dialog_view).getVisibility());
    }

    @Test
    public void lockAlarmOfAnUnnamedLockIsTitledWithTheLockName() {
        JVMainActivity main = DoorbellSteps.loggedIn("alarm30c@example.com", "A368001");
        TextView title = (TextView) pop(main, "L000001", 205).findViewById(cn.smssdk.gui.R.id.tv_title);
        assertTrue(title.getText().toString().endsWith(main.getString(R.string.gw_name_lock)));
    }

    @Test
    public void cloudStorageEndAlarmShowsTheDaysLeft() {
        JVMainActivity main = DoorbellSteps.loggedIn("alarm30d@example.com", "A368001");
        AlarmDialog dialog = new AlarmDialog(main);
        dialog.pop("{\"aguid\":\"R171\",\"dguid\":\"A368001\",\"atype\":171,\"days\":\"5\"}");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.end_layout).getVisibility());
        assertEquals("5", ((TextView) dialog.findViewById(R.id.last_days_textview)).getText().toString());
    }

    private static AlarmDialog pop(JVMainActivity on, String device, int atype) {
        AlarmDialog dialog = new AlarmDialog(on);
        dialog.pop("{\"aguid\":\"R" + atype + "\",\"dguid\":\"" + device + "\",\"atype\":" + atype + "}");
        return dialog;
    }
}
