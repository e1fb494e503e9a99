package com.dratelor.xiaowei.visibleintertalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.doorbell.DoorbellSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class JVVisibleInterTalkActivityTest {
    private static final String CAT = "C208000001";

    @After
    public void settle() {
        DoorbellSteps.settle();
    }

    @Test
    public void catEyeCallRingsIsAnsweredAndHungUp() {
        CloudServer cloud = TestHosts.cloud();
        JVMainActivity main = DoorbellSteps.loggedIn("cat36@example.com", CAT);

        JSONObject ring = cloud.addAlarm(CAT, JSON.parseObject("{\"atype\":20}"));
        Intent call = DoorbellSteps.started(main, JVVisibleInterTalkActivity.class);
        JVVisibleInterTalkActivity talk = Robolectric.buildActivity(JVVisibleInterTalkActivity.class, call).setup().get();
        assertTrue(talk.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof JVNoVideoFragment);

        talk.findViewById(R.id.tv_answer).performClick();
        TestHosts.waitUntil(() -> talk.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof JVHasVideoFragment
                && ring.getIntValue("isread") == 1);

        talk.findViewById(R.id.hang_up_btn).performClick();
        TestHosts.waitUntil(talk::isFinishing);
    }

    @Test
    public void refusingACallFromANonCatEyeTellsTheDeviceThroughTheCloud() {
        String bell = "M108000002";
        JVMainActivity main = DoorbellSteps.loggedIn("cat36b@example.com", bell);
        TestHosts.cloud().addAlarm(bell, JSON.parseObject("{\"atype\":20}"));
        JVVisibleInterTalkActivity talk = Robolectric.buildActivity(JVVisibleInterTalkActivity.class,
                DoorbellSteps.started(main, JVVisibleInterTalkActivity.class)).setup().get();
        talk.findViewById(R.id.tv_hang_up).performClick();
        TestHosts.waitUntil(() -> talk.isFinishing() && !TestHosts.cloud().getDeviceCommands(bell).isEmpty());
        assertEquals(4, TestHosts.cloud().getDeviceCommands(bell).get(0).getIntValue("cmd"));
    }
}
