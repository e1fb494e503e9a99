package com.dratelor.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dratelor.AppConsts;
import com.dratelor.view.UpdateDialog;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.play.PlayScreens;
import com.dratelor.xiaowei.mydevice.JVMainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The cloud offers a newer app; the update dialog has it downloaded from the cloud. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadApkServiceTest {

    @After
    public void withdrawTheRelease() {
        TestHosts.cloud().publishApp(0, null, false, null, null);
    }

    @Test
    public void aNewerVersionIsShownDownloadedAndHandedToTheInstaller() throws Exception {
        byte[] apk = "PK-new-app-64".getBytes("UTF-8");
        TestHosts.cloud().publishApp(Integer.MAX_VALUE, "9.6.4", false, "faster video", apk);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Robolectric.buildActivity(JVMainActivity.class, TestHosts.logIn("upd64@example.com", "secret123")).setup();

        TestHosts.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) update.findViewById(R.id.update_detail)).getText().toString().contains("9.6.4"));
        PlayScreens.tap(update.findViewById(R.id.update_go));

        Intent start;
        do { // the app's other services started at login are skipped
            start = shadowOf(app).getNextStartedService();
        } while (!DownLoadApkService.class.getName().equals(start.getComponent().getClassName()));
        assertEquals("9.6.4", start.getStringExtra("version"));
        Robolectric.buildService(DownLoadApkService.class, start).create().startCommand(0, 1);
        File saved = new File(AppConsts.CACHE_DOWNLOAD_APK, "app_9.6.4.apk");
        TestHosts.waitUntil(() -> saved.length() == apk.length);
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }
}
