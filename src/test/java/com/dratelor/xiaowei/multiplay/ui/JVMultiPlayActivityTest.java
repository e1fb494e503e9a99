package com.dratelor.xiaowei.multiplay.ui;

import static com.dratelor.xiaowei.play.PlayScreens.createSurfaces;
import static com.dratelor.xiaowei.play.PlayScreens.shownTexts;
import static com.dratelor.xiaowei.play.PlayScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.view.AlarmDialog;
import com.dratelor.view.DrawViewDemo;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.bean.PlayPosition;
import com.dratelor.xiaowei.doorbell.DoorbellSteps;
import com.dratelor.xiaowei.gateway.Gateways;
import com.dratelor.xiaowei.multiplay.player.BasePlayHelper;
import com.dratelor.xiaowei.multiplay.view.MultiFunctionBar;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.play.JVOctRemoteLinePlayActivity;
import com.dratelor.xiaowei.play.PlayScreens;
import com.dratelor.xiaowei.play.RealSleepSystemClock;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.streamipcset.JVStreamIpcSetMainActivity;
import com.dratelor.xiaowei.web.JVImageViewActivity;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import standin.devices.DeviceWorld;
import standin.devices.LiveView;
import standin.devices.WorldDevice;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class JVMultiPlayActivityTest {

    /** The player the app opens, with its window laid out before the glasses are installed (a first
     *  Robolectric layout can take longer than the player's one-second wait for its glass views). */
    private JVMultiPlayActivity open(Intent play) {
        assertEquals(JVMultiPlayActivity.class.getName(), play.getComponent().getClassName());
        ActivityController<JVMultiPlayActivity> screen = PlayScreens.keep(
                Robolectric.buildActivity(JVMultiPlayActivity.class, play)).create().start().postCreate(null).visible();
        shadowOf(Looper.getMainLooper()).idle();
        JVMultiPlayActivity player = screen.resume().get();
        createSurfaces(player);
        opened = player;
        return player;
    }

    private JVMultiPlayActivity opened;

    /** Landscape as the user reaches it: the player's full-screen button, then the phone turns as it asked. */
    private void turnToLandscape(JVMultiPlayActivity player) {
        PlayScreens.tap(player.findViewById(R.id.btn_fullscreen));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        PlayScreens.turn(player);
    }

    /** Leaves the player as the user does (back: from landscape the landscape title bar's back turns the phone upright
     *  first; then its cameras are disconnected and its one-window span restored). */
    @After
    public void leavePlayer() {
        if (opened != null && !opened.isFinishing()) {
            if (opened.isLandScape()) {
                PlayScreens.tap(opened.findViewById(R.id.nav_fragment_container).findViewById(R.id.btn_left));
                PlayScreens.turn(opened);
            }
            PlayScreens.tap(opened.findViewById(R.id.left_btn));
            waitFor(opened::isFinishing);
            // until its cameras are disconnected and its span restored (a screen over it can finish it first)
            waitFor(() -> TestHosts.dialogShowing(opened.getString(R.string.exiting)) == null);
        }
        PlayScreens.closeAll();
    }

    private static MultiFunctionBar caption(JVMultiPlayActivity player, int glass) {
        return PlayScreens.all(player.findViewById(R.id.play_fragment_container), MultiFunctionBar.class).get(glass);
    }

    private static void waitPlaying(JVMultiPlayActivity player) {
        try {
            waitFor(() -> {
                createSurfaces(player);
                return player.findViewById(R.id.btn_capture).isEnabled() && shownTexts(caption(player, 0)).isEmpty();
            });
        } catch (AssertionError e) {
            throw new AssertionError("not playing: glass shows " + shownTexts(caption(player, 0)) + ", capture enabled "
                    + player.findViewById(R.id.btn_capture).isEnabled() + ", glass state "
                    + ((BasePlayHelper) player.getGlassByNo(0).getPlayHelper()).getConnectState(), e);
        }
    }

    /** A camera tapped in the list plays in the multi-player (connected, nothing over the picture). */
    @Test
    public void tappedCameraPlaysInTheMultiPlayer() {
        JVMultiPlayActivity player = open(PlayScreens.tapDevice("play18@example.com", "A366001"));
        waitPlaying(player);
        assertTrue(caption(player, 0).isShown());
        assertEquals(1, DeviceWorld.get().connectionsTo("A366001"));
    }

    /** The device's password was changed elsewhere; the glass shows the app's password failure text. */
    @Test
    public void wrongDevicePasswordShowsTheAppsFailureText() {
        Intent play = PlayScreens.tapDevice("play18b@example.com", "A366002");
        DeviceWorld.get().find("A366002").setPassword("changed1");
        try {
            JVMultiPlayActivity player = open(play);
            String expected = player.getString(R.string.connect_failed_error20);
            waitFor(() -> shownTexts(caption(player, 0)).contains(expected));
        } finally {
            DeviceWorld.get().find("A366002").setPassword("123456");
        }
    }

    /** Every family the multi-player plays (C1, OCT, stream camera, stream cat-eye): one window a page at first,
     *  a page's cameras connect when it is shown, four windows put them all on one page. */
    @Test
    public void spanPickerAndPagesShowEveryBoundCamera() {
        String[] others = {"O266000001", "S366000001", "C266000001"};
        JVMultiPlayActivity player = open(PlayScreens.tapDevice("play19@example.com", "A366001", others));
        waitPlaying(player);
        ViewPager pages = player.findViewById(R.id.play_view_pager);
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(0, DeviceWorld.get().connectionsTo("O266000001"));

        pages.setCurrentItem(1);
        waitFor(() -> {
            createSurfaces(player);
            return DeviceWorld.get().connectionsTo(player.getGlassByNo(1).getChannel().getParent().getFullNo()) == 1;
        });

        ListView spans = player.findViewById(R.id.lv_select);
        assertFalse(spans.isShown());
        PlayScreens.tap(player.findViewById(R.id.right_btn)); // the first tap opens the picker
        assertTrue(spans.isShown());
        assertEquals("4 windows", spans.getAdapter().getItem(0));
        PlayScreens.tapRow(spans, 0);
        waitFor(() -> {
            createSurfaces(player);
            List<MultiFunctionBar> glasses = PlayScreens.all(pages, MultiFunctionBar.class);
            boolean playing = pages.getAdapter().getCount() == 1 && glasses.size() == 4;
            for (MultiFunctionBar glass : glasses) {
                playing &= shownTexts(glass).isEmpty();
            }
            for (String no : others) {
                playing &= DeviceWorld.get().connectionsTo(no) == 1;
            }
            return playing && DeviceWorld.get().connectionsTo("A366001") == 1;
        });
    }

    /** With more than four cameras only the tapped one plays; at four windows the "+" window opens the picker,
     *  whose buttons each show the one label the app sets (all picked: "Deselect all", "OK (4)"), and its OK adds the
     *  picked cameras' windows. */
    @Test
    public void plusWindowPickerShowsOneLabelAButtonAndAddsThePickedCameras() {
        JVMultiPlayActivity player = open(PlayScreens.tapDevice("play19p@example.com", "A366001",
                "A366002", "A364001", "S366000001", "O266000001"));
        waitPlaying(player);
        PlayScreens.tap(player.findViewById(R.id.right_btn));
        ListView spans = player.findViewById(R.id.lv_select);
        assertTrue(spans.isShown());
        PlayScreens.tapRow(spans, 0); // 4 windows
        waitFor(() -> player.findViewById(R.id.lyt_pager) != null && player.findViewById(R.id.lyt_pager).isShown());
        PlayScreens.tap(player.findViewById(R.id.lyt_pager));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<String> labels = shownTexts(picker);
        assertTrue(labels.toString(), labels.contains("Deselect all") && labels.contains("OK (4)"));
        assertFalse(labels.toString(), labels.contains("Select all") || labels.contains("OK"));

        View all = picker.findViewById(R.id.right_btn);
        PlayScreens.tap(all);
        labels = shownTexts(picker);
        assertTrue(labels.toString(), labels.contains("Select all") && labels.contains("OK (0)"));
        assertFalse(labels.toString(), labels.contains("Deselect all") || labels.contains("OK (4)"));
        PlayScreens.tap(all);
        PlayScreens.tap(picker.findViewById(R.id.lyt_sure));
        waitFor(() -> {
            createSurfaces(player);
            return DeviceWorld.get().connectionsTo("A366002") == 1 && DeviceWorld.get().connectionsTo("A364001") == 1;
        });
    }

    /** The snapshot and the clip are saved in the app's folders; the snapshot opens in the image viewer. */
    @Test
    public void snapshotAndClipLandInTheAppsFoldersAndTheSnapshotOpens() {
        JVMultiPlayActivity player = open(PlayScreens.tapDevice("play20@example.com", "A366001"));
        waitPlaying(player);

        PlayScreens.tap(player.findViewById(R.id.btn_capture));
        View shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String shot = (String) shown.findViewById(R.id.capture_textview).getTag();
        assertTrue(shot, shot.startsWith(AppConsts.CAPTURE_PATH) && new File(shot).length() > 0);
        PlayScreens.tap(shown.findViewById(R.id.iv_capture));
        Intent viewer = shadowOf(player).getNextStartedActivity();
        assertEquals(shot, viewer.getStringExtra("imageUrl"));
        JVImageViewActivity image = PlayScreens.keep(Robolectric.buildActivity(JVImageViewActivity.class, viewer)).setup().get();
        assertEquals(1280, ((BitmapDrawable) ((ImageView) image.findViewById(R.id.img)).getDrawable()).getBitmap().getWidth());

        PlayScreens.tap(player.findViewById(R.id.btn_record));
        PlayScreens.tap(player.findViewById(R.id.btn_record));
        waitFor(() -> String.valueOf(shown.findViewById(R.id.capture_textview).getTag()).endsWith(".mp4"));
        String clip = (String) shown.findViewById(R.id.capture_textview).getTag();
        assertTrue(clip, clip.startsWith(AppConsts.VIDEO_PATH) && new File(clip).isFile());
    }

    /** A stopped recording of the OCT camera can be started again (the glass shows REC again). */
    @Test
    public void octCameraRecordsAgainAfterARecordingIsStopped() {
        JVMultiPlayActivity player = open(PlayScreens.tapDevice("play20r@example.com", "O264000001"));
        waitPlaying(player);
        View record = player.findViewById(R.id.btn_record);
        waitFor(record::isEnabled);
        PlayScreens.assertInWindow(record);
        PlayScreens.tap(record);
        waitFor(() -> shownTexts(caption(player, 0)).toString().contains("REC"));
        PlayScreens.tap(record);
        waitFor(() -> !shownTexts(caption(player, 0)).toString().contains("REC"));
        PlayScreens.tap(record);
        waitFor(() -> shownTexts(caption(player, 0)).toString().contains("REC"));
    }

    /** No snapshot without 5 MB free on the phone. */
    @Test
    public void snapshotIsRefusedWhenThePhonesStorageIsFull() {
        JVMultiPlayActivity player = open(PlayScreens.tapDevice("play20b@example.com", "A366001"));
        waitPlaying(player);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 0, 0);
        ShadowToast.reset();
        PlayScreens.tap(player.findViewById(R.id.btn_capture));
        assertEquals(player.getString(R.string.sdcard_notenough), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /** Listening and talking back, and the white light (offered only during a two-way call). */
    @Test
    public void listeningAndTalkBackReachTheCameraWhoseWhiteLightIsOfferedDuringTheCall() {
        JVMultiPlayActivity player = open(PlayScreens.tapDevice("play21@example.com", "A366001"));
        waitPlaying(player);
        LiveView camera = DeviceWorld.get().live();

        PlayScreens.tap(player.findViewById(R.id.btn_audio));
        assertTrue(camera.isListening("A366001"));
        PlayScreens.tap(player.findViewById(R.id.btn_audio));
        assertFalse(camera.isListening("A366001"));

        DeviceWorld.get().find("A366001").putSetting("bRedWhiteCtrlEnabled", "0"); // the white light is off
        View call = player.findViewById(R.id.btn_call);
        waitFor(call::isEnabled); // the call button comes on with the camera's settings (its chat mode)
        PlayScreens.tap(call);
        View whiteLight = player.findViewById(R.id.white_light);
        waitFor(() -> camera.isHearingPhone("A366001") && camera.isListening("A366001") && whiteLight.isShown());
        PlayScreens.tap(whiteLight);
        waitFor(() -> "1".equals(DeviceWorld.get().find("A366001").getSetting("bRedWhiteCtrlEnabled")));

        PlayScreens.tap(call);
        waitFor(() -> !camera.isTalking("A366001") && !camera.isListening("A366001"));
    }

    /** Each arrow held and released turns the camera one step (presets have no caller in the app). */
    @Test
    public void ptzArrowsTurnTheCameraWhileHeld() {
        JVMultiPlayActivity player = open(PlayScreens.tapDevice("play22@example.com", "A366001"));
        waitPlaying(player);
        String start = DeviceWorld.get().live().ptzPosition("A366001");
        View ptz = player.findViewById(R.id.btn_yt);
        waitFor(ptz::isEnabled); // the PTZ button comes on with the camera's settings (its PTZ support and speed)
        PlayScreens.tap(ptz);

        PlayScreens.hold(player.findViewById(R.id.btn_up), 500);
        PlayScreens.hold(player.findViewById(R.id.btn_left), 500);
        PlayScreens.hold(player.findViewById(R.id.btn_left), 500);
        String[] from = start.split(",");
        String expected = (Integer.parseInt(from[0]) - 2) + "," + (Integer.parseInt(from[1]) + 1);
        waitFor(() -> expected.equals(DeviceWorld.get().live().ptzPosition("A366001")));
    }

    /** A double tap in landscape on a stream camera that supports 3-D locate sends the tapped point to it. */
    @Test
    public void doubleTapInLandscapeLocatesTheStreamCameraOnThePoint() {
        DeviceWorld.get().find("S366000001").putSetting("bSupport3DLocate", "1");
        JVMultiPlayActivity player = open(PlayScreens.tapDevice("play22s@example.com", "S366000001"));
        waitPlaying(player);
        // the app takes the double tap once the camera's settings (they can come after the first frame) say it locates
        waitFor(player.getGlassByNo(0).getChannel().getParent()::isSupport3DLocate);
        turnToLandscape(player);
        View glass = picture(player);
        PlayScreens.tap(glass);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the second tap soon after: a double tap
        PlayScreens.tap(glass);
        waitFor(() -> DeviceWorld.get().find("S366000001").getSetting("m_x") != null);
    }

    /** In landscape: the OCT camera that supports 3-D locate shows the 3-D locate tip; a tap on the picture
     *  hides the bottom bar and the next one brings it back with its buttons. */
    @Test
    public void landscapeOctCameraShowsThe3DLocateTipAndItsBottomBarComesBack() {
        DeviceWorld.get().find("O266000001").putSetting("bSupport3DLocate", "1");
        JVMultiPlayActivity player = open(PlayScreens.tapDevice("play22o@example.com", "O266000001"));
        waitPlaying(player);
        waitFor(player.getGlassByNo(0).getChannel().getParent()::isSupport3DLocate); // the camera's answer
        turnToLandscape(player);
        waitFor(player.findViewById(R.id.play_ptz_3d_tip)::isShown);

        View bar = player.findViewById(R.id.functions_fragment_container).findViewById(R.id.bottom_bar);
        View capture = bar.findViewById(R.id.btn_land_capture);
        View glass = picture(player);
        assertTrue(bar.isShown() && glass.isShown());
        PlayScreens.tap(glass);
        waitFor(() -> bar.getVisibility() == View.GONE);
        assertTrue(glass.isShown());
        PlayScreens.tap(glass);
        waitFor(capture::isShown);
    }

    /** The player's picture (its first window's surface). */
    private static View picture(JVMultiPlayActivity player) {
        return PlayScreens.all(player.findViewById(R.id.play_fragment_container), SurfaceView.class).get(0);
    }

    /** Stream quality, and the sounding alarm light / siren switched off. */
    @Test
    public void streamQualityIsChangedOnTheCameraAndItsSirenIsShownAndSwitchedOff() {
        DeviceWorld.get().find("A366001").putSetting("bAlarmLight", "1"); // an alarm set the siren off
        DeviceWorld.get().find("A366001").putSetting("MobileQuality", "2");
        JVMultiPlayActivity player = open(PlayScreens.tapDevice("play23@example.com", "A366001"));
        waitPlaying(player);
        TextView quality = player.findViewById(R.id.tv_stream);
        waitFor(() -> "SD".contentEquals(quality.getText())); // the camera's quality, from its settings
        assertFalse(player.findViewById(R.id.btn_privacy_mask).isShown()); // a C1 camera has no privacy mask

        PlayScreens.tap(player.findViewById(R.id.btn_stream));
        PlayScreens.tap(PlayScreens.all(caption(player, 0), TextView.class).stream()
                .filter(t -> t.isShown() && "HD".contentEquals(t.getText())).findFirst().get());
        // the window names the new quality for 3 s once it plays: looked at while the looper's clock stands
        TestHosts.waitUntil(() -> "1".equals(DeviceWorld.get().find("A366001").getSetting("MobileQuality"))
                && shownTexts(caption(player, 0)).contains("HD"));

        turnToLandscape(player); // the siren's switch is on the landscape bar
        View sirenOff = player.findViewById(R.id.btn_alarm_soundlight);
        waitFor(sirenOff::isShown);
        PlayScreens.tap(sirenOff);
        waitFor(() -> "0".equals(DeviceWorld.get().find("A366001").getSetting("bAlarmLight")));
    }

    /** An alarm of the OCT dual-light camera sets its alarm light alarming; the player's alarm-light button stops it. */
    @Test
    public void octDualLightCamerasAlarmLightIsShownAndStoppedFromThePlayer() {
        JVMultiPlayActivity player = open(PlayScreens.tapDevice("play23l@example.com", "O244000001"));
        waitPlaying(player);
        TestHosts.cloud().addAlarm("O244000001", JSONObject.parseObject("{\"atype\":7}"));
        turnToLandscape(player); // the light's switch is on the landscape bar
        View lightOff = player.findViewById(R.id.btn_alarm_soundlight);
        waitFor(lightOff::isShown);
        PlayScreens.tap(lightOff);
        waitFor(() -> !DeviceWorld.get().find("O244000001").getOctConfig("alarmlight_balarming")
                .getBooleanValue("bAlarmLightAlarming"));
    }

    /** The playback the player's remote button opens (OCT timeline) shows no PTZ arrow and no alarm-light
     *  text over its picture: the connect view shows them only on a PTZ move and while the light is on. */
    @Test
    public void playbackFromThePlayerShowsNoPtzArrowsOrAlarmLightText() {
        JVMultiPlayActivity player = open(PlayScreens.tapDevice("play27c@example.com", "O267000001"));
        waitPlaying(player);
        PlayScreens.tap(player.findViewById(R.id.btn_remote));
        JVOctRemoteLinePlayActivity playback = PlayScreens.openWithSurfaces(JVOctRemoteLinePlayActivity.class,
                TestHosts.nextStarted(player));
        ListView list = playback.findViewById(R.id.videolist);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View connect = playback.findViewById(R.id.connectview);
        assertTrue(connect.isShown());
        for (int id : new int[] {R.id.yt_left, R.id.yt_up, R.id.yt_right, R.id.yt_down,
                R.id.alarm_light_status_ver, R.id.alarm_light_status_hor}) {
            assertFalse(connect.findViewById(id).isShown());
        }
    }

    /** The stream camera's stream quality; the window shows the chosen one. */
    @Test
    public void streamCamerasChosenQualityIsShown() {
        DeviceWorld.get().find("S366000001").putSetting("nMobileQuality", "2");
        JVMultiPlayActivity player = open(PlayScreens.tapDevice("play23s@example.com", "S366000001"));
        waitPlaying(player);
        TextView quality = player.findViewById(R.id.tv_stream);
        waitFor(() -> "SD".contentEquals(quality.getText())); // the camera's quality, from its settings
        PlayScreens.tap(player.findViewById(R.id.btn_stream));
        PlayScreens.tap(PlayScreens.all(caption(player, 0), TextView.class).stream()
                .filter(t -> t.isShown() && "HD".contentEquals(t.getText())).findFirst().get());
        // the window names the new quality for 3 s once it plays: looked at while the looper's clock stands
        TestHosts.waitUntil(() -> "1".equals(DeviceWorld.get().find("S366000001").getSetting("nMobileQuality"))
                && shownTexts(caption(player, 0)).contains("HD"));
    }

    /** In landscape the quality button names the quality the camera plays after a change (OCT camera: its
     *  sub-stream 1 HD, 2 SD, 3 smooth; stream camera: its nMobileQuality). */
    @Test
    public void landscapeQualityButtonNamesTheQualityThatPlays() {
        DeviceWorld.get().find("S366000001").putSetting("nMobileQuality", "2");
        String[][] changes = {{"O267000001", "SD", "2"}, {"S366000001", "HD", "1"}};
        for (String[] change : changes) {
            JVMultiPlayActivity player = open(PlayScreens.tapDevice("play23l" + change[2] + "@example.com", change[0]));
            waitPlaying(player);
            turnToLandscape(player);
            TextView quality = player.findViewById(R.id.btn_land_stream);
            if (change[0].startsWith("S")) { // no privacy mask on the stream camera
                assertFalse(player.findViewById(R.id.btn_land_privacy_mask).isShown());
            }
            PlayScreens.tap(quality);
            PlayScreens.tap(PlayScreens.all(caption(player, 0), TextView.class).stream()
                    .filter(t -> t.isShown() && change[1].contentEquals(t.getText())).findFirst().get());
            waitFor(() -> change[1].contentEquals(quality.getText()) && change[2].equals(change[0].startsWith("O")
                    ? "" + DeviceWorld.get().live().octStream(change[0]) : DeviceWorld.get().find(change[0]).getSetting("nMobileQuality")));
            leavePlayer();
        }
    }

    /** The stream camera's function bar opens the camera's settings (leaving its landscape bar's buttons as
     *  they are; the bar's toggle folds them and brings them back); it offers no white light, nor a switch for an alarm
     *  that doesn't sound. */
    @Test
    public void streamCamerasFunctionBarOpensItsSettingsAndTheLandscapeBarToggles() {
        JVMultiPlayActivity player = open(PlayScreens.tapDevice("play18s@example.com", "S366000001"));
        waitPlaying(player);
        View functions = player.findViewById(R.id.functions_fragment_container);
        View setting = functions.findViewById(R.id.btn_setting);
        waitFor(setting::isEnabled);
        assertFalse(functions.findViewById(R.id.white_light).isShown());
        PlayScreens.tap(setting);
        assertEquals(JVStreamIpcSetMainActivity.class.getName(), TestHosts.nextStarted(player).getComponent().getClassName());

        View audio = functions.findViewById(R.id.btn_land_audio);
        View remote = functions.findViewById(R.id.btn_land_remote);
        TextView toggle = functions.findViewById(R.id.btn_land_hide_bottombar);
        assertEquals(View.VISIBLE, remote.getVisibility());
        turnToLandscape(player); // the toggle is on the landscape bar
        assertFalse(functions.findViewById(R.id.btn_alarm_soundlight).isShown());
        PlayScreens.tap(toggle);
        waitFor(() -> remote.getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, audio.getVisibility());
        assertEquals(player.getString(R.string.testdevice_open), toggle.getText().toString());
        PlayScreens.tap(toggle);
        waitFor(() -> remote.getVisibility() == View.VISIBLE);
        assertEquals(player.getString(R.string.testdevice_off), toggle.getText().toString());
    }

    /** The OCT camera's privacy mask. */
    @Test
    public void privacyMaskOfTheOctCameraIsSwitchedFromThePlayer() {
        JVMultiPlayActivity player = open(PlayScreens.tapDevice("play23o@example.com", "O266000001"));
        waitPlaying(player);
        WorldDevice camera = DeviceWorld.get().find("O266000001");
        boolean masked = camera.getOctConfig("privacy_hide_get_param").getBooleanValue("bEnable");
        View mask = player.findViewById(R.id.btn_privacy_mask);
        waitFor(mask::isShown);
        PlayScreens.tap(mask);
        waitFor(() -> camera.getOctConfig("privacy_hide_get_param").getBooleanValue("bEnable") != masked);
    }

    /** A camera is linked to a point of the panoramic camera (the cloud keeps the link), and the point opens it.
     *  The cameras to pick are those not shown in windows: with five cameras only the tapped one is. */
    @Test
    public void cameraLinkedToAPointOfThePanoramicCameraOpensFromThePoint() {
        JVMultiPlayActivity player = open(PlayScreens.tapDevice("play24@example.com", "A366003",
                "A366001", "A366002", "S366000001", "O266000001"));
        waitPlaying(player);
        PlayScreens.tap(player.findViewById(R.id.right_btn));
        // editing hides Back; its "Exit" ends it, and a second tap edits again
        TextView exit = player.findViewById(R.id.tv_right);
        assertEquals(player.getString(R.string.exit), exit.getText().toString());
        PlayScreens.tap(player.findViewById(R.id.right_btn));
        assertTrue(player.findViewById(R.id.left_btn).isShown());
        PlayScreens.tap(player.findViewById(R.id.right_btn));
        PlayScreens.tap(player.positionView);
        PlayScreens.tap(player.findViewById(R.id.bind_point));
        Dialog select = ShadowDialog.getLatestDialog();
        waitFor(() -> PlayScreens.shownTexts(select.getWindow().getDecorView()).contains("dev-A366001"));
        for (TextView name : PlayScreens.all(select.getWindow().getDecorView(), TextView.class)) {
            if ("dev-A366001".contentEquals(name.getText())) {
                PlayScreens.tap((View) name.getParent());
            }
        }
        PlayScreens.tap(select.findViewById(R.id.lyt_sure));
        waitFor(() -> player.playPositionArrayList.size() == 1);
        JSONArray[] links = new JSONArray[1];
        WebApiImpl.getInstance().get180WholeCameraBindDeviceList(new ResponseListener<JSONArray>() {
            @Override
            public void onSuccess(JSONArray result) {
                links[0] = result;
            }

            @Override
            public void onError(RequestError error) {
            }
        }, "A366003");
        waitFor(() -> links[0] != null);
        assertEquals("A366001", links[0].getJSONObject(0).getString("deviceGuid"));

        DrawViewDemo points = player.positionView;
        points.draw(new Canvas(Bitmap.createBitmap(points.getWidth(), points.getHeight(), Bitmap.Config.ARGB_8888)));
        PlayPosition point = player.playPositionArrayList.get(0);
        float x = (point.getStartX() + point.getEndX()) / 2;
        float y = (point.getStartY() + point.getEndY()) / 2;
        PlayScreens.tapAt(points, x, y);
        Intent linked = TestHosts.nextStarted(player);
        assertEquals("A366001", linked.getStringExtra("devFullNo"));
    }

    /** From the multi-player (its own lock code, S1 cat-eye): the lock paired with the stream cat-eye, on a
     *  Feibi gateway, opens from the cat-eye's video (the cat-eye's alarm opens it: its row opens its own player). */
    @Test
    public void doorLockOnAFeibiGatewayOpensFromTheStreamCatEyesVideo() {
        // set up earlier by the installer and in the gateway screens: the lock joined to the gateway, bound, paired
        Gateways.joinFeibi("FB6600005", "pw066", new byte[] {0x00, 0x12, 0x4B, 0x00, 0x66, 0x00, 0x00, 0x05}, 0x000A, 0,
                "Front door", "246813");
        JVMainActivity main = DoorbellSteps.loggedIn("play25s@example.com", "C266000001");
        Gateways.pairLock("00124B0066000005", "FB6600005", "pw066", "C266000001");

        TestHosts.cloud().addAlarm("C266000001", JSONObject.parseObject("{\"atype\":7,\"constyle\":1}"));
        TestHosts.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlarmDialog);
        PlayScreens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_view));
        JVMultiPlayActivity player = open(DoorbellSteps.started(main, JVMultiPlayActivity.class));
        waitPlaying(player);
        View lock = player.findViewById(R.id.btn_lock);
        waitFor(lock::isEnabled);
        PlayScreens.tap(lock);
        String tip = player.getString(R.string.gw_lock_unlock_tips);
        waitFor(() -> TestHosts.dialogShowing(tip) != null); // after the gateway's login
        PlayScreens.tap(TestHosts.dialogShowing(tip).findViewById(R.id.btn_positive)); // the tip: "I know"
        ((EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.fl_content)).getChildAt(0)).setText("246813");
        PlayScreens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        String opened = player.getResources().getStringArray(R.array.array_gw_lock_way)[3]
                + player.getResources().getStringArray(R.array.array_gw_lock_state)[1] + player.getString(R.string.success);
        waitFor(() -> opened.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** The stream camera's alarm light, on (an alarm set it), is shown on the landscape bar and switched off. */
    @Test
    public void streamCamerasAlarmLightIsShownAndSwitchedOff() {
        JVMultiPlayActivity player = open(PlayScreens.tapDevice("play23a@example.com", "S366000002"));
        waitPlaying(player);
        turnToLandscape(player); // the light's switch is on the landscape bar
        View lightOff = player.findViewById(R.id.btn_alarm_soundlight);
        waitFor(lightOff::isShown);
        PlayScreens.tap(lightOff);
        waitFor(() -> "0".equals(DeviceWorld.get().find("S366000002").getSetting("bAlarmLight")));
        waitFor(() -> !lightOff.isShown());
    }
}
