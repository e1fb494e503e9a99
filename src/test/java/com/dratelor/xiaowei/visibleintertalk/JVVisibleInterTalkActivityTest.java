package com.dratelor.xiaowei.visibleintertalk;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.view.ConnectView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.doorbell.DoorbellSteps;
import com.dratelor.xiaowei.gateway.Gateways;
import com.dratelor.xiaowei.play.PlayScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudServer;
import standin.devices.DeviceWorld;
import standin.gateway.ZiYanGateway;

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

        JSONObject ring = cloud.addAlarm(CAT, JSON.parseObject("{\"atype\":20,\"constyle\":1}"));
        Intent call = DoorbellSteps.started(main, JVVisibleInterTalkActivity.class);
        JVVisibleInterTalkActivity talk = Robolectric.buildActivity(JVVisibleInterTalkActivity.class, call).setup().get();
        assertTrue(talk.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof JVNoVideoFragment);

        tap(talk.findViewById(R.id.tv_answer));
        TestHosts.waitUntil(() -> talk.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof JVHasVideoFragment
                && ring.getIntValue("isread") == 1);
        PlayScreens.createSurfaces(talk);
        ConnectView video = talk.findViewById(R.id.connectview);
        TextView timer = talk.findViewById(R.id.tv_time);
        TestHosts.waitUntil(() -> video.getConnectState() == 35 && DeviceWorld.get().live().isHearingPhone(CAT)
                && DeviceWorld.get().live().isListening(CAT) && timer.getText().toString().compareTo("00:00:02") >= 0);

        tap(talk.findViewById(R.id.hang_up_btn));
        TestHosts.waitUntil(talk::isFinishing);
    }

    /** The device's call (its alarm) reaches the logged-in phone and is answered; the answered video's surfaces are made. */
    private static ActivityController<JVVisibleInterTalkActivity> answered(String user, String device, String alarm) {
        return answered(DoorbellSteps.loggedIn(user, device), device, alarm);
    }

    private static ActivityController<JVVisibleInterTalkActivity> answered(JVMainActivity main, String device, String alarm) {
        TestHosts.cloud().addAlarm(device, JSON.parseObject(alarm));
        ActivityController<JVVisibleInterTalkActivity> screen = Robolectric.buildActivity(JVVisibleInterTalkActivity.class,
                DoorbellSteps.started(main, JVVisibleInterTalkActivity.class)).setup();
        JVVisibleInterTalkActivity talk = screen.get();
        tap(talk.findViewById(R.id.tv_answer));
        TestHosts.waitUntil(() -> talk.findViewById(R.id.connectview) != null);
        PlayScreens.createSurfaces(talk);
        return screen;
    }

    /** For a C1 cat-eye's call (atype 14): its video plays, and after a pause and resume (screen off and on)
     * the talk button still opens the talk to it. */
    @Test
    public void c1CatEyesAnsweredCallShowsVideoAndTalks() {
        String cat = "C123456";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<JVVisibleInterTalkActivity> screen = answered("cat36c@example.com", cat, "{\"atype\":14,\"constyle\":0}");
        JVVisibleInterTalkActivity talk = screen.get();
        ConnectView video = talk.findViewById(R.id.connectview);
        TestHosts.waitUntil(() -> video.getConnectState() == 35);
        assertFalse("no lock is bound to this cat-eye, so no Unlock", talk.findViewById(R.id.door_unlock_btn).isShown());
        screen.pause().resume();
        tap(talk.findViewById(R.id.double_call_btn));
        TestHosts.waitUntil(() -> DeviceWorld.get().live().isHearingPhone(cat));
    }

    /** For a stream cat-eye's call (atype 14): the call learns the cat-eye's one-way talk and shows the press-to-talk button only. */
    @Test
    public void streamCatEyesCallShowsItsOneWayTalk() {
        String cat = "C236000001";
        JVVisibleInterTalkActivity talk = answered("cat36d@example.com", cat, "{\"atype\":14,\"constyle\":1}").get();
        TestHosts.waitUntil(() -> talk.findViewById(R.id.double_call_btn).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, talk.findViewById(R.id.single_call_btn).getVisibility());
    }

    /** From a cat-eye's call (atype 14): the lock paired with the cat-eye (on a ZiYan gateway) shows Unlock once
     * the video plays, and the tip and the lock's PIN open it. */
    @Test
    public void catEyesCallUnlocksThePairedDoorLock() {
        String cat = "C366001";
        JVMainActivity main = DoorbellSteps.loggedIn("cat25@example.com", cat);
        ZiYanGateway.Device lock = new ZiYanGateway.Device(0x6602L, ZiYanGateway.DEVICE_LOCK, -1, 1, "LK-1", "246813");
        // set up earlier in the gateway screens: the lock joined to the account's gateway, bound and paired with the cat-eye
        Gateways.join("R6600002", lock);
        Gateways.pairLock("0000000000006602", "R6600002", "pw066", cat);

        JVVisibleInterTalkActivity talk = answered(main, cat, "{\"atype\":14,\"constyle\":0}").get();
        ConnectView video = talk.findViewById(R.id.connectview);
        View unlock = talk.findViewById(R.id.door_unlock_btn);
        TestHosts.waitUntil(() -> video.getConnectState() == 35 && unlock.isShown());
        tap(unlock);
        String tip = talk.getString(R.string.gw_lock_unlock_tips);
        TestHosts.waitUntil(() -> TestHosts.dialogShowing(tip) != null); // after the gateway's answer
        // the gateway's answer also closed the "logging in" dialog that Unlock opened
        assertNull(TestHosts.dialogShowing(talk.getString(R.string.gw_login_ing)));
        tap(TestHosts.dialogShowing(tip).findViewById(R.id.btn_positive)); // the tip: "I know"
        TestHosts.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.fl_content) != null); // the PIN dialog
        ((EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.fl_content)).getChildAt(0)).setText("246813");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        TestHosts.waitUntil(lock::isUnlocked);
        Gateways.settle();
    }

    @Test
    public void refusingACallFromANonCatEyeTellsTheDeviceThroughTheCloud() {
        String bell = "M108000002";
        JVMainActivity main = DoorbellSteps.loggedIn("cat36b@example.com", bell);
        TestHosts.cloud().addAlarm(bell, JSON.parseObject("{\"atype\":20}"));
        JVVisibleInterTalkActivity talk = Robolectric.buildActivity(JVVisibleInterTalkActivity.class,
                DoorbellSteps.started(main, JVVisibleInterTalkActivity.class)).setup().get();
        tap(talk.findViewById(R.id.tv_hang_up));
        TestHosts.waitUntil(() -> talk.isFinishing() && !TestHosts.cloud().getDeviceCommands(bell).isEmpty());
        assertEquals(4, TestHosts.cloud().getDeviceCommands(bell).get(0).getIntValue("cmd"));
    }
}
