package com.dratelor.xiaowei.play;

import android.os.Environment;

import com.dratelor.AppConsts;
import com.dratelor.Jni;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.view.ConnectView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.mydevice.JVMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

/** Shared by the playback and album tests: an account with devices, logged in, its device list loaded. */
public final class PlaySupport {

    private PlaySupport() {
    }

    /** Binds the world's devices to a new account, logs in and opens the device tabs until the list has them. */
    public static void logInWith(String account, String... devices) {
        setUpPhone();
        TestHosts.cloud().addAccount(account, "secret123");
        for (String number : devices) {
            TestHosts.cloud().bindDevice(account, number, "dev " + number);
        }
        Robolectric.buildActivity(JVMainActivity.class, TestHosts.logIn(account, "secret123")).setup();
        for (String number : devices) {
            TestHosts.waitUntil(() -> JVDeviceGroupManager.getInstance().getDeviceById(number) != null);
        }
    }

    /**
     * The phone's storage is mounted where the app's folders are (AppConsts takes them once a process, every test has
     * a new storage folder), and the play library starts afresh for this test's application (it is initialised once a
     * process (ConfigUtil), and every test has a new application; earlier tests' screens leave their connections).
     */
    public static void setUpPhone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConsts.SD_CARD_PATH));
        Jni.deInit();
        Jni.init(RuntimeEnvironment.getApplication(), 0, null, null, 0, null);
    }

    /** "yyyyMMdd" of today minus days (the device world's "today-N" recordings). */
    public static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return String.format("%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH));
    }

    /** The video the app downloaded today from this device file (the device world writes its path first). */
    public static File downloaded(String devicePath) throws IOException {
        File[] files = new File(AppConsts.DOWNLOAD_VIDEO_PATH + DateUtil.getCurrentDateSimple()).listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).startsWith(
                    "stand-in recording " + devicePath + " ")) {
                return f;
            }
        }
        return null;
    }

    /** The text the play window's connect view shows. */
    public static String connectText(android.app.Activity a) {
        return ((ConnectView) a.findViewById(R.id.connectview)).linkState.getText().toString();
    }
}
