package com.dratelor.xiaowei.doorbell.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.AppConsts;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.doorbell.JVDoorbellPlayActivity;
import com.dratelor.xiaowei.doorbell.DoorbellSteps;
import com.dratelor.xiaowei.doorbell.JVDoorbellPlayActivityTest;
import com.dratelor.xiaowei.play.PlayScreens;

import java.io.File;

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
public class JVDoorbellRecordingActivityTest {

    @After
    public void settle() {
        DoorbellSteps.settle();
    }

    @Test
    public void recordedReplyIsSavedListedAndSentToTheDoorbell() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        DoorbellSteps.loggedIn("bell37@example.com", JVDoorbellPlayActivityTest.BELL);
        Intent live = new Intent(RuntimeEnvironment.getApplication(), JVDoorbellPlayActivity.class);
        live.putExtra("devFullNo", JVDoorbellPlayActivityTest.BELL);
        ActivityController<JVDoorbellPlayActivity> shown = Robolectric.buildActivity(JVDoorbellPlayActivity.class, live).setup();
        JVDoorbellPlayActivity bell = shown.get();
        PlayScreens.createSurfaces(bell);
        TestHosts.waitUntil(() -> bell.findViewById(R.id.capture_btn).isEnabled());

        // quick reply, "add": the reply list, "add" again: the recorder
        PlayScreens.tap(bell.findViewById(R.id.fast_reply_btn));
        PlayScreens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.add_sound));
        shown.pause();
        JVDoorbellFastReplyActivity replies = Robolectric.buildActivity(JVDoorbellFastReplyActivity.class,
                DoorbellSteps.started(bell, JVDoorbellFastReplyActivity.class)).setup().get();
        PlayScreens.tap(replies.findViewById(R.id.addsound));
        JVDoorbellRecordingActivity recorder = Robolectric.buildActivity(JVDoorbellRecordingActivity.class,
                DoorbellSteps.started(replies, JVDoorbellRecordingActivity.class)).setup().get();

        // the tip tells the recorder's limit; hold the record button for two seconds, let go, name the clip
        assertEquals("Hold the button to record, up to 5 seconds",
                ((TextView) recorder.findViewById(R.id.record_length_tips)).getText().toString());
        PlayScreens.longPress(recorder.findViewById(R.id.recording_img),
                () -> "00:03".contentEquals(((TextView) recorder.findViewById(R.id.record_last_time)).getText()));
        TestHosts.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_channel_nickname) != null);
        Dialog name = ShadowDialog.getLatestDialog();
        assertEquals("Enter a name for the new recording", ((TextView) name.findViewById(R.id.tv_message)).getText().toString());
        ((EditText) name.findViewById(R.id.et_channel_nickname)).setText("Hello37");
        PlayScreens.tap(name.findViewById(R.id.btn_positive));
        assertTrue(recorder.isFinishing());
        assertTrue(new File(AppConsts.DOORBELL_REPLY_PATH, "Hello37.wav").length() > 44);

        // back on the doorbell: the recording heads the quick replies and is sent over a talk channel
        replies.finish();
        shown.resume();
        TestHosts.waitUntil(() -> {
            // tapped again while the picture comes back ("waiting for the connection")
            PlayScreens.tap(bell.findViewById(R.id.fast_reply_btn));
            return ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.lv_sound) != null;
        });
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_sound);
        PlayScreens.waitFor(() -> list.getChildCount() > 0);
        assertEquals("Hello37", ((TextView) list.getChildAt(0).findViewById(R.id.tv_doorbell_sound_title)).getText().toString());
        PlayScreens.tap(list.getChildAt(0).findViewById(R.id.tv_doorbell_sound_send));
        TestHosts.waitUntil(() -> "Hello37.wav".equals(DeviceWorld.get().getPlayedSound(JVDoorbellPlayActivityTest.BELL)));
    }
}
