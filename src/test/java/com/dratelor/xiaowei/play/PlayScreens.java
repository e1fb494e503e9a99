package com.dratelor.xiaowei.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.view.ConnectView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.multiplay.ui.JVMultiPlayActivity;
import com.dratelor.xiaowei.mydevice.JVMainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;

/** Shared by the player tests: the way in from the device list, the platform's surfaces, time that passes. */
public final class PlayScreens {
    private static final Set<SurfaceHolder> created = Collections.newSetFromMap(new IdentityHashMap<>());

    private PlayScreens() {
    }

    /** Logs in with the devices bound to a new account, taps the device's row; returns the player's Intent. */
    public static Intent tapDevice(String user, String tapped, String... others) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        TestHosts.cloud().addAccount(user, "secret123");
        TestHosts.cloud().bindDevice(user, tapped, "dev-" + tapped);
        for (String no : others) {
            TestHosts.cloud().bindDevice(user, no, "dev-" + no);
        }
        Intent tabs = TestHosts.logIn(user, "secret123");
        JVMainActivity main = keep(Robolectric.buildActivity(JVMainActivity.class, tabs)).setup().get();
        ListView list = first(main.getSupportFragmentManager().findFragmentByTag("tab_device").getView(), ListView.class);
        // the list's loads end before the tap (a later answer would land in the next test's list)
        waitFor(() -> row(list, tapped) >= 0 && JVDeviceGroupManager.getInstance().isRequestFinish());
        tapRow(list, row(list, tapped));
        return TestHosts.nextStarted(main);
    }

    /** The multi-player the list opened, laid out before its glasses are installed, until its first window plays. */
    public static JVMultiPlayActivity openMultiPlayer(Intent play) {
        ActivityController<JVMultiPlayActivity> screen = keep(Robolectric.buildActivity(
                JVMultiPlayActivity.class, play)).create().start().postCreate(null).visible();
        shadowOf(Looper.getMainLooper()).idle();
        JVMultiPlayActivity player = screen.resume().get();
        waitFor(() -> {
            createSurfaces(player);
            return player.findViewById(R.id.btn_capture).isEnabled();
        });
        return player;
    }

    /** Until the app has the stream camera's settings (its call button comes on with them): the player's remote
     *  button acts only then (S1FunctionIpc). */
    public static void waitStreamSettings(JVMultiPlayActivity player) {
        waitFor(() -> player.findViewById(R.id.btn_call).isEnabled());
    }

    /** A stream cat-eye's own player, opened from its row, once it is connected to the cat-eye. */
    public static JVStreamCatPlayActivity openStreamCatPlayer(String user, String catEye) {
        PlaySupport.setUpPhone();
        Intent it = tapDevice(user, catEye);
        assertEquals(JVStreamCatPlayActivity.class.getName(), it.getComponent().getClassName());
        JVStreamCatPlayActivity player = openWithSurfaces(JVStreamCatPlayActivity.class, it);
        waitFor(() -> ((ConnectView) player.findViewById(R.id.connectview)).isRealConnected());
        return player;
    }

    /** A screen started with its surfaces made as its window shows (before the device's first answers). */
    public static <T extends Activity> T openWithSurfaces(Class<T> screen, Intent intent) {
        ActivityController<T> controller = keep(Robolectric.buildActivity(screen, intent)).create();
        createSurfaces(controller.get());
        return controller.start().postCreate(null).resume().visible().get();
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** A screen the test opens, destroyed by closeAll (a screen left alive would still hear the app's events). */
    public static <T extends Activity> ActivityController<T> keep(ActivityController<T> controller) {
        opened.add(controller);
        return controller;
    }

    /** A tap on a control the user sees: shown, and within the window once its scroll parent brought it there; then a
     *  finger down and up at the centre of what is seen of it, sent through the window that holds it. */
    public static void tap(View control) {
        tap(control, null);
    }

    /** As tap, the finger on the point (x, y) of the control, from its top left corner: a point of what is seen of it. */
    public static void tapAt(View control, float x, float y) {
        tap(control, new PointF(x, y));
    }

    private static void tap(View control, PointF at) {
        touch(control, 0, () -> true, at);
        // a list performs a row's click once the row has shown itself pressed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 1));
    }

    /** As tap, the finger held on the control past the long-press time before it is lifted. */
    public static void longPress(View control) {
        longPress(control, () -> true);
    }

    /** As longPress, the finger kept down (time passing as in waitFor) until the condition holds, then lifted. */
    public static void longPress(View control, Callable<Boolean> heldUntil) {
        touch(control, ViewConfiguration.getLongPressTimeout() + 1, heldUntil, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As tap, the finger held on the control for heldMs before it is lifted (a control that acts while held). */
    public static void hold(View control, long heldMs) {
        touch(control, heldMs, () -> true, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down on the shown control in its window, at the point at of it (null: the centre of what is seen of
     *  it), held for heldMs of the main looper's time and until the condition holds, then lifted. */
    private static void touch(View control, long heldMs, Callable<Boolean> heldUntil, PointF at) {
        assertTrue(control.isShown());
        assertInWindow(control);
        Rect seen = new Rect();
        Point corner = new Point();
        control.getGlobalVisibleRect(seen, corner);
        float x = at == null ? seen.exactCenterX() : corner.x + at.x;
        float y = at == null ? seen.exactCenterY() : corner.y + at.y;
        assertTrue("the point lies off what is seen of the control", seen.contains((int) x, (int) y));
        View window = control.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (heldMs > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(heldMs));
        }
        waitFor(heldUntil);
        window.dispatchTouchEvent(MotionEvent.obtain(down, Math.max(down + 50, SystemClock.uptimeMillis()),
                MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger on the list's row at position, once the list is laid out, the row scrolled into view if it was not. */
    public static void tapRow(AbsListView list, int position) {
        waitFor(() -> !list.isLayoutRequested() && list.getChildCount() > 0);
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            waitFor(() -> !list.isLayoutRequested() && position >= list.getFirstVisiblePosition()
                    && position <= list.getLastVisiblePosition());
        }
        tap(list.getChildAt(position - list.getFirstVisiblePosition()));
    }

    /** The control lies within its window (most of it seen) after a scroll parent scrolled it into view. */
    public static void assertInWindow(View control) {
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect seen = new Rect();
        String id = control.getId() == View.NO_ID ? control.toString()
                : control.getResources().getResourceEntryName(control.getId());
        assertTrue(id + " lies off the window", control.getWidth() > 0 && control.getHeight() > 0
                && control.getGlobalVisibleRect(seen)
                && 2L * seen.width() * seen.height() >= (long) control.getWidth() * control.getHeight());
    }

    /** The phone turned the way the screen asked (its full-screen control or back): a configuration change that the
     *  manifest lets the screen handle itself, so the same screen goes on. */
    public static void turn(Activity screen) {
        turn(opened.stream().filter(c -> c.get() == screen).findFirst().get());
    }

    /** As turn(Activity), for a screen the test opened itself; returns the screen. */
    public static <T extends Activity> T turn(ActivityController<T> controller) {
        T screen = controller.get();
        boolean land = screen.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        Configuration turned = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        turned.orientation = land ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(turned);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(screen, controller.get());
        return screen;
    }

    /** Destroys the screens the test opened (an @After of the player tests). */
    public static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the app
            }
        }
        opened.clear();
        created.clear();
    }

    private static int row(ListView list, String no) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Device && no.equals(((Device) item).getFullNo())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Lets time pass until the condition holds (20 s at most): the main looper's clock follows the real one, in which
     * the app's background threads wait, so that the app's own timeouts keep their measure.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        long last = System.currentTimeMillis();
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(10);
                long now = System.currentTimeMillis();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - last)));
                last = now;
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** What the platform does when a surface view is shown: its holder's callbacks hear surfaceCreated (once). */
    public static void createSurfaces(Activity activity) {
        for (SurfaceView view : all(activity.getWindow().getDecorView(), SurfaceView.class)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
            if (created.add(holder)) {
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    callback.surfaceCreated(holder);
                }
            }
        }
    }

    /** The texts the user sees under root (shown text views with text). */
    public static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        for (android.widget.TextView v : all(root, android.widget.TextView.class)) {
            if (v.isShown() && v.getText().length() > 0) {
                texts.add(v.getText().toString());
            }
        }
        return texts;
    }

    public static <T extends View> T first(View root, Class<T> type) {
        List<T> found = all(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> found) {
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, found);
            }
        }
    }

    /** From the multi-player's remote button: the timeline screen, once the day's recordings (08:00:00 normal,
     *  09:30:15 alarm) are listed and the first plays. */
    public static JVBaseRemoteLinePlayActivity openTimeline(Class<? extends JVBaseRemoteLinePlayActivity> screen,
            String user, String device) {
        PlaySupport.setUpPhone();
        JVMultiPlayActivity player = openMultiPlayer(tapDevice(user, device));
        if (screen == JVStreamRemoteLinePlayActivity.class) {
            waitStreamSettings(player); // an OCT camera's remote button needs none
        }
        tap(player.findViewById(R.id.btn_remote));
        JVBaseRemoteLinePlayActivity a = openWithSurfaces(screen, TestHosts.nextStarted(player));
        ListView list = a.findViewById(R.id.videolist);
        TextView time = a.findViewById(R.id.select_time);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2
                && time.getText().toString().startsWith("08:00:0") && a.newPictureFlag);
        return a;
    }

    /** The timeline's alarm list lists the day's alarm recording and plays it; the file list plays a picked
     *  recording (the first again). */
    public static void timelinePlaysTheAlarmAndAPickedRecording(Class<? extends JVBaseRemoteLinePlayActivity> screen,
            String user, String device) {
        JVBaseRemoteLinePlayActivity a = openTimeline(screen, user, device);
        TextView time = a.findViewById(R.id.select_time);
        assertFalse(a.findViewById(R.id.speed_listview).isShown()); // the landscape speed list

        tap(a.findViewById(R.id.center_func_vbtn));
        ListView alarms = a.findViewById(R.id.alarm_listview);
        waitFor(() -> alarms.isShown() && alarms.getChildCount() == 2); // its header and the alarm recording
        View alarm = alarms.getChildAt(1);
        assertEquals(a.getString(R.string.video_alarm) + a.getString(R.string.alarm_suffix),
                ((TextView) alarm.findViewById(R.id.video_kind)).getText().toString());
        tapRow(alarms, 1);
        tap(a.findViewById(R.id.center_func_vbtn)); // back to the timeline
        // the camera's new picture from the alarm recording: a later pick isn't overtaken by it
        waitFor(() -> time.isShown() && time.getText().toString().startsWith("09:30:1") && a.newPictureFlag);

        tap(a.findViewById(R.id.right_btn));
        ListView files = a.findViewById(R.id.videolist);
        assertTrue(files.isShown());
        tapRow(files, 0);
        waitFor(() -> time.isShown() && time.getText().toString().startsWith("08:00:0"));
    }
}
