package com.dratelor.xiaowei.setting;

import static com.dratelor.xiaowei.play.PlayScreens.assertInWindow;
import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.xiaowei.AccountSteps;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.welcome.JVWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The gesture lock: set it, a wrong pattern is refused, the right one turns it off. */
@RunWith(RobolectricTestRunner.class)
public class JVGestureActivityTest {

    /** Draws the pattern (cells 1-9, row by row) with one finger over the 3 x 3 grid, which is shown and in the
     *  window (as the shared tap step checks a control). */
    private static void draw(JVGestureActivity screen, int... cells) {
        View grid = screen.findViewById(R.id.id_gestureLockViewGroup);
        assertTrue(grid.isShown());
        assertInWindow(grid);
        int w = grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
        int h = grid.getHeight() - grid.getPaddingTop() - grid.getPaddingBottom();
        float size = Math.min(w, h);
        long t = SystemClock.uptimeMillis();
        for (int n = 0; n < cells.length; n++) {
            int c = cells[n] - 1;
            float x = grid.getPaddingLeft() + (w - size) / 2 + size / 3 * (c % 3 + 0.5f);
            float y = grid.getPaddingTop() + (h - size) / 2 + size / 3 * (c / 3 + 0.5f);
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, n == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (n == cells.length - 1) {
                grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** The gesture screen's request the settings screen made (other started screens are skipped). */
    private static ShadowActivity.IntentForResult request(JVSettingActivity settings) {
        ShadowActivity.IntentForResult r;
        do {
            r = shadowOf(settings).getNextStartedActivityForResult();
        } while (r.intent.getComponent() == null
                || !r.intent.getComponent().getClassName().equals(JVGestureActivity.class.getName()));
        return r;
    }

    private static JVGestureActivity open(ShadowActivity.IntentForResult request) {
        return Robolectric.buildActivity(JVGestureActivity.class, request.intent).setup().get();
    }

    /** The gesture screen's result goes back to the settings screen, which comes to the front again. */
    private static void answer(ActivityController<JVSettingActivity> settings, ShadowActivity.IntentForResult request,
            JVGestureActivity g) {
        settings.pause();
        shadowOf(settings.get()).receiveResult(request.intent, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
        settings.resume();
    }

    @Test
    public void setTheLockThenAWrongPatternIsRefusedAndTheRightOneTurnsItOff() {
        TestHosts.logIn("gest63@example.com", "secret123");
        ActivityController<JVSettingActivity> screen = Robolectric.buildActivity(JVSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JVSettingActivity.class)).setup();
        JVSettingActivity settings = screen.get();

        tap(settings.findViewById(R.id.rlyt_gesture_set));
        ShadowActivity.IntentForResult set = request(settings);
        JVGestureActivity g = open(set);
        draw(g, 1, 2, 3, 6, 9);
        draw(g, 1, 2, 3, 6, 9);
        assertTrue(g.isFinishing());
        answer(screen, set, g);
        assertEquals("12369", MySharedPreference.getString("gesture_local"));
        assertTrue(((CheckBox) settings.findViewById(R.id.ck_gesture_switch)).isChecked());

        tap(settings.findViewById(R.id.ck_gesture_switch));
        ShadowActivity.IntentForResult off = request(settings);
        g = open(off);
        draw(g, 1, 4, 7, 8, 9);
        assertEquals(g.getString(R.string.tips_gesture_reset_error, 4),
                ((TextView) g.findViewById(R.id.gesture_subtitle)).getText().toString());
        draw(g, 1, 2, 3, 6, 9);
        JVGestureActivity verified = g;
        TestHosts.waitUntil(verified::isFinishing);
        answer(screen, off, g);
        assertFalse(MySharedPreference.getBoolean("bool_set_gesture"));
    }

    @Test
    public void changeTheLockAfterTheCurrentPatternIsDrawn() {
        TestHosts.logIn("gest64@example.com", "secret123");
        MySharedPreference.putString("gesture_local", "12369");
        MySharedPreference.putBoolean("bool_set_gesture", true);
        ActivityController<JVSettingActivity> screen = Robolectric.buildActivity(JVSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JVSettingActivity.class)).setup();

        tap(screen.get().findViewById(R.id.rlyt_gesture_set));
        ShadowActivity.IntentForResult change = request(screen.get());
        JVGestureActivity g = open(change);
        TextView subtitle = g.findViewById(R.id.gesture_subtitle);
        draw(g, 7, 8, 9, 6);
        assertEquals(g.getString(R.string.tips_gesture_reset_error, 4), subtitle.getText().toString());
        draw(g, 1, 2, 3, 6, 9);
        assertEquals(g.getString(R.string.tips_gesture_unlock_new), subtitle.getText().toString());
        draw(g, 7, 8, 9, 6, 3);
        draw(g, 7, 8, 9, 6, 3);
        assertTrue(g.isFinishing());
        answer(screen, change, g);
        assertEquals("78963", MySharedPreference.getString("gesture_local"));
        assertTrue(((CheckBox) screen.get().findViewById(R.id.ck_gesture_switch)).isChecked());
    }

    /** The app's start with a saved login and a pattern set: the locked screen asks for it (no way back), a wrong
     *  pattern keeps the user out, the right one opens the device list. */
    @Test
    public void launchWithAPatternSetAsksForItBeforeTheDeviceList() {
        TestHosts.cloud().addAccount("gest65@example.com", "secret123");
        MySharedPreference.putString("username", "gest65@example.com");
        MySharedPreference.putString("password", "secret123");
        MySharedPreference.putString("gesture_local", "12369");
        MySharedPreference.putBoolean("bool_set_gesture", true);
        JVWelcomeActivity welcome = Robolectric.buildActivity(JVWelcomeActivity.class).setup().get();
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        TestHosts.waitUntil(() -> (asked[0] = shadowOf(welcome).getNextStartedActivityForResult()) != null);
        assertEquals(SelfConsts.ACTIVITY_REQUEST_GESTURE, asked[0].requestCode);

        JVGestureActivity g = open(asked[0]);
        g.onBackPressed();
        draw(g, 1, 4, 7, 8, 9);
        assertEquals(g.getString(R.string.tips_gesture_reset_error, 4),
                ((TextView) g.findViewById(R.id.gesture_welcome_tips)).getText().toString());
        assertFalse(g.isFinishing());
        draw(g, 1, 2, 3, 6, 9);
        TestHosts.waitUntil(g::isFinishing);
        shadowOf(welcome).receiveResult(asked[0].intent, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
        AccountSteps.started(JVMainActivity.class);
    }
}
