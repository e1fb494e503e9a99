package com.dratelor.xiaowei.login;

import static com.dratelor.xiaowei.AccountSteps.started;
import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.storage.JVDbHelper;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JVLoginActivityTest {

    @Test
    public void loginOpensTheDeviceTabsAndKeepsTheAccount() {
        TestHosts.cloud().addAccount("user1@example.com", "secret123");
        JVLoginActivity login = Robolectric.buildActivity(JVLoginActivity.class).setup().get();
        assertFalse(login.findViewById(R.id.login_account_local).isShown()); // the saved accounts open from their button
        type(login, "user1@example.com", "secret123");
        tap(login.findViewById(R.id.login_button));

        started(JVMainActivity.class);
        assertEquals("user1@example.com", MySharedPreference.getString("username"));
        assertTrue(TestHosts.cloud().isLoggedIn("user1@example.com"));
        // the saved-account list keeps the name on the phone, not the password
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath(JVDbHelper.SQL_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor saved = db.rawQuery("select data from account where id=?", new String[]{"user1@example.com"});
        assertTrue(saved.moveToFirst());
        assertFalse(new String(saved.getBlob(0), StandardCharsets.ISO_8859_1).contains("secret123"));
        saved.close();
        db.close();
    }

    @Test
    public void aWrongPasswordOrAnUnknownAccountIsRefusedWithTheAppsMessage() {
        TestHosts.cloud().addAccount("user2@example.com", "secret123");
        JVLoginActivity login = Robolectric.buildActivity(JVLoginActivity.class).setup().get();

        type(login, "user2@example.com", "wrong-pwd");
        tap(login.findViewById(R.id.login_button));
        TestHosts.waitUntil(() -> login.getString(R.string.lib_error_8).equals(ShadowToast.getTextOfLatestToast()));

        type(login, "nobody2@example.com", "secret123");
        tap(login.findViewById(R.id.login_button));
        TestHosts.waitUntil(() -> login.getString(R.string.lib_error_7).equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(TestHosts.cloud().isLoggedIn("user2@example.com"));
    }

    @Test
    public void anEmptyNameIsCaughtByTheAppBeforeAnyRequest() {
        JVLoginActivity login = Robolectric.buildActivity(JVLoginActivity.class).setup().get();
        type(login, "", "secret123");
        // the login button stays disabled; the keyboard's Go key still asks to log in
        ((EditText) login.findViewById(R.id.password_edittext)).onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(login.getString(R.string.username_null), ShadowToast.getTextOfLatestToast());
    }

    private static void type(JVLoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.username_edittext)).setText(user);
        ((EditText) login.findViewById(R.id.password_edittext)).setText(password);
    }
}
