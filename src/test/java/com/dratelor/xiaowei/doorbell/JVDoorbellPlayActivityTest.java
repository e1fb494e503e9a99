package com.dratelor.xiaowei.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.play.PlayScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
public class JVDoorbellPlayActivityTest {
    public static final String BELL = "M108000002";

    @After
    public void settle() {
        DoorbellSteps.settle();
    }

    @Test
    public void ringingDoorbellIsAnsweredTalkedToWithAChangedVoiceAndAQuickReply() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        JVMainActivity main = DoorbellSteps.loggedIn("bell34@example.com", BELL);
        TestHosts.cloud().addAlarm(BELL, JSON.parseObject("{\"atype\":311}"));
        Intent call = DoorbellSteps.started(main, JVDoorbellPlayActivity.class);
        assertTrue(call.getBooleanExtra("is_called", false));
        JVDoorbellPlayActivity bell = Robolectric.buildActivity(JVDoorbellPlayActivity.class, call).setup().get();
        PlayScreens.createSurfaces(bell);

        PlayScreens.tap(bell.findViewById(R.id.answer_btn));
        TestHosts.waitUntil(() -> bell.findViewById(R.id.layout_answered_or_play).isShown() && bell.findViewById(R.id.capture_btn).isEnabled());
        PlayScreens.tap(bell.findViewById(R.id.layout_double_call));
        TestHosts.waitUntil(() -> bell.findViewById(R.id.double_call_btn).isSelected()
                && DeviceWorld.get().live().isTalking(BELL));
        TextView voice = bell.findViewById(R.id.change_voice_btn_answered);
        assertEquals(bell.getString(R.string.change_voice), voice.getText().toString());
        PlayScreens.tap(voice);
        assertEquals(bell.getString(R.string.change_voice_uncle), voice.getText().toString());

        // talk again: the talk ends at the doorbell
        PlayScreens.tap(bell.findViewById(R.id.layout_double_call));
        TestHosts.waitUntil(() -> !bell.findViewById(R.id.double_call_btn).isSelected()
                && !DeviceWorld.get().live().isTalking(BELL));

        // quick reply: the first preset, played by the doorbell itself
        shadowOf(Looper.getMainLooper()).idle();
        PlayScreens.tap(bell.findViewById(R.id.fast_reply_btn));
        Dialog replies = ShadowDialog.getLatestDialog();
        ListView list = (ListView) replies.findViewById(R.id.lv_sound);
        PlayScreens.waitFor(() -> list.getChildCount() > 0);
        int first = list.getAdapter().getCount() - 4;
        PlayScreens.tap(list.getChildAt(first).findViewById(R.id.tv_doorbell_sound_send));
        TestHosts.waitUntil(() -> "0".equals(DeviceWorld.get().find(BELL).getSetting("nQuickReply")));
    }

    /** Mute on the ringing screen, then answer: the picture plays and the doorbell's sound stays off. */
    @Test
    public void ringAnsweredAfterMuteStaysSilent() {
        JVMainActivity main = DoorbellSteps.loggedIn("bell34m@example.com", BELL);
        TestHosts.cloud().addAlarm(BELL, JSON.parseObject("{\"atype\":311}"));
        JVDoorbellPlayActivity bell = Robolectric.buildActivity(JVDoorbellPlayActivity.class,
                DoorbellSteps.started(main, JVDoorbellPlayActivity.class)).setup().get();
        PlayScreens.createSurfaces(bell);

        PlayScreens.tap(bell.findViewById(R.id.mute_answer_btn));
        PlayScreens.tap(bell.findViewById(R.id.answer_btn));
        TestHosts.waitUntil(() -> bell.findViewById(R.id.capture_btn).isEnabled() && bell.findViewById(R.id.audio_btn).isEnabled());
        assertFalse(bell.findViewById(R.id.audio_btn).isSelected());
        assertFalse(DeviceWorld.get().live().isListening(BELL));
    }

    /** A doorbell bound to the account on another phone rings before this phone's list knows it: the call
     *  screen closes itself instead of crashing. */
    @Test
    public void ringOfADoorbellTheListDoesNotHoldYetClosesTheCallScreen() {
        JVMainActivity main = DoorbellSteps.loggedIn("bell34n@example.com", BELL);
        TestHosts.cloud().bindDevice("bell34n@example.com", "M108000001", "Back door");
        TestHosts.cloud().addAlarm("M108000001", JSON.parseObject("{\"atype\":311}"));
        ActivityController<JVDoorbellPlayActivity> call = Robolectric.buildActivity(JVDoorbellPlayActivity.class,
                DoorbellSteps.started(main, JVDoorbellPlayActivity.class)).create();
        assertTrue(call.get().isFinishing());
        call.destroy();
    }

    /** The answered call's full-screen control turns the phone; the call stays answered, its land bar shows
     *  and its hide button folds the bar's buttons. */
    @Test
    public void answeredCallTurnsSidewaysAndStaysAnswered() {
        JVMainActivity main = DoorbellSteps.loggedIn("bell34l@example.com", BELL);
        TestHosts.cloud().addAlarm(BELL, JSON.parseObject("{\"atype\":311}"));
        ActivityController<JVDoorbellPlayActivity> call = Robolectric.buildActivity(JVDoorbellPlayActivity.class,
                DoorbellSteps.started(main, JVDoorbellPlayActivity.class)).setup();
        PlayScreens.createSurfaces(call.get());
        PlayScreens.tap(call.get().findViewById(R.id.answer_btn));
        TestHosts.waitUntil(() -> call.get().findViewById(R.id.capture_btn).isEnabled());
        PlayScreens.tap(call.get().findViewById(R.id.fullscreen_btn));

        JVDoorbellPlayActivity bell = PlayScreens.turn(call);
        assertTrue(bell.findViewById(R.id.layout_land_function).isShown());
        assertFalse(bell.findViewById(R.id.layout_called).isShown());
        TextView hide = bell.findViewById(R.id.btn_land_hide_bottombar);
        assertEquals(bell.getString(R.string.testdevice_off), hide.getText().toString());
        PlayScreens.tap(hide);
        assertEquals(bell.getString(R.string.testdevice_open), hide.getText().toString());
    }
}
