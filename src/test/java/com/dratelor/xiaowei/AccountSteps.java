package com.dratelor.xiaowei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.personalcenter.JVPersonalCenterActivity;
import com.dratelor.xiaowei.welcome.JVWelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps the account tests share: the screen the app started, and a start with a saved login. */
public final class AccountSteps {

    private AccountSteps() {
    }

    /**
     * The last started screen of that class (waits for it). Skips the other started intents, e.g. the
     * permission request the login screen makes, which TestHosts.nextStarted may return instead.
     */
    public static Intent started(Class<? extends Activity> screen) {
        final Intent[] found = new Intent[1];
        TestHosts.waitUntil(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Creates the account, saves it as the last login and starts the app, which logs in; returns the
     * screen it opened in the front (the personal centre, opened as the "me" tab opens it).
     */
    public static JVPersonalCenterActivity startLoggedIn(String user, String password) {
        TestHosts.cloud().addAccount(user, password);
        MySharedPreference.putString("username", user);
        MySharedPreference.putString("password", password);
        Robolectric.buildActivity(JVWelcomeActivity.class).setup();
        started(JVMainActivity.class);
        return Robolectric.buildActivity(JVPersonalCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JVPersonalCenterActivity.class)).setup().get();
    }
}
