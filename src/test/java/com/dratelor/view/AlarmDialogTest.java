package com.dratelor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.doorbell.DoorbellSteps;
import com.dratelor.xiaowei.multiplay.ui.JVMultiPlayActivity;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.DeviceListUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class AlarmDialogTest {

    @After
    public void settle() {
        DoorbellSteps.settle();
    }

    @Test
    public void pushedAlarmPopsUpAndViewOpensTheCamera() {
        CloudServer cloud = TestHosts.cloud();
        cloud.addAccount("alarm30@example.com", "secret123");
        cloud.bindDevice("alarm30@example.com", "A368001", "Porch");
        JVMainActivity main = Robolectric.buildActivity(JVMainActivity.class,
                TestHosts.logIn("alarm30@example.com", "secret123")).setup().get();
        TestHosts.waitUntil(() -> DeviceListUtil.getDeviceByNum("A368001") != null);

        cloud.addAlarm("A368001", JSON.parseObject("{\"atype\":7}"));
        TestHosts.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlarmDialog);
        AlarmDialog dialog = (AlarmDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(cn.smssdk.gui.R.id.tv_title)).getText().toString().contains("Porch"));
        dialog.findViewById(R.id.dialog_view).performClick();

        Intent play = TestHosts.nextStarted(main);
        assertEquals(JVMultiPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("A368001", play.getStringExtra("devFullNo"));
        TestHosts.waitUntil(() -> cloud.getAlarms("A368001").get(0).getIntValue("isread") == 1);
    }
}
