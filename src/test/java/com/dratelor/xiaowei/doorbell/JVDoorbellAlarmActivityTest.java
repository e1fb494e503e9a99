package com.dratelor.xiaowei.doorbell;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.DeviceListUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class JVDoorbellAlarmActivityTest {
    private static final String BELL = "M108000001";

    @After
    public void settle() {
        DoorbellSteps.settle();
    }

    @Test
    public void todaysEventsAreCountedByType() {
        CloudServer cloud = TestHosts.cloud();
        cloud.addAccount("bell35@example.com", "secret123");
        cloud.bindDevice("bell35@example.com", BELL, "Door");
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (int atype : new int[] { 311, 311, 331, 341 }) {
            cloud.addAlarm(BELL, JSON.parseObject("{\"atype\":" + atype + ",\"atss\":\"" + day + " 00:00:0" + atype % 10
                    + "\",\"avd\":\"cs/" + BELL + "/clip" + atype + ".m3u8\"}"));
        }
        Robolectric.buildActivity(JVMainActivity.class, TestHosts.logIn("bell35@example.com", "secret123")).setup();
        TestHosts.waitUntil(() -> DeviceListUtil.getDeviceByNum(BELL) != null);

        // the doorbell's "today" counter in the device list
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JVDoorbellAlarmActivity.class);
        open.putExtra("devFullNo", BELL);
        open.putExtra("devNickName", "Door");
        open.putExtra("from_type", 0);
        JVDoorbellAlarmActivity home = Robolectric.buildActivity(JVDoorbellAlarmActivity.class, open).setup().get();
        TestHosts.waitUntil(() -> "4".contentEquals(((TextView) home.findViewById(R.id.overview_count)).getText()));
        assertEquals("2", ((TextView) home.findViewById(R.id.ring_the_bell_count)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.anti_dismounting_count)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.stay_long_time_count)).getText().toString());
    }
}
