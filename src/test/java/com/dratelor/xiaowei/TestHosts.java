package com.dratelor.xiaowei;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dratelor.xiaowei.login.JVLoginActivity;
import com.dratelor.xiaowei.play.PlayScreens;

import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudServer;

/**
 * Shared by the tests: runs the cloud stand-in in this process and points the app's DNS request at it
 * (README: dratelor.dns.url); waits for the app's background work; logs in through the login screen.
 */
public final class TestHosts {
    private static CloudServer cloud;

    private TestHosts() {
    }

    public static synchronized CloudServer start() throws Exception {
        if (cloud == null) {
            cloud = new CloudServer();
            cloud.start();
        }
        System.setProperty("dratelor.dns.url", cloud.getDnsUrl());
        System.setProperty("dratelor.shop.url", "http://" + cloud.getHostPort());
        return cloud;
    }

    public static CloudServer cloud() {
        return cloud;
    }

    /** Runs the main looper until the condition holds (background threads get time too); fails after 20 s. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The newest showing dialog that shows this text (not just any latest dialog: progress dialogs come and go), or null. */
    public static Dialog dialogShowing(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && PlayScreens.shownTexts(shown.get(i).getWindow().getDecorView()).contains(text)) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The next screen the activity started (waits for it). */
    public static Intent nextStarted(Activity from) {
        final Intent[] next = new Intent[1];
        waitUntil(() -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null; // skips the system's permission requests
        });
        return next[0];
    }

    /**
     * Creates the account in the cloud stand-in and logs in as the user does: the login screen, name,
     * password, the login button. Returns the screen the login opened (the tab host).
     */
    public static Intent logIn(String user, String password) {
        cloud.addAccount(user, password);
        JVLoginActivity login = Robolectric.buildActivity(JVLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_edittext)).setText(user);
        ((EditText) login.findViewById(R.id.password_edittext)).setText(password);
        assertTrue(login.findViewById(R.id.login_button).isShown());
        com.dratelor.xiaowei.play.PlayScreens.tap(login.findViewById(R.id.login_button));
        return nextStarted(login);
    }
}
