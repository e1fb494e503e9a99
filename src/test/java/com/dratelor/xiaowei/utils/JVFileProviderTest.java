package com.dratelor.xiaowei.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JVFileProviderTest {

    /** The app's own files are shared (a capture to another app, an update to the installer) through its provider. */
    @Test
    public void sharedFileIsReadThroughTheAppsProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File capture = new File(app.getFilesDir(), "capture70.jpg");
        FileOutputStream out = new FileOutputStream(capture);
        out.write(new byte[] { 7, 0 });
        out.close();
        Uri uri = FileProvider.getUriForFile(app, "com.dratelor.xiaowei.FileProvider", capture);
        assertEquals("content", uri.getScheme());
        InputStream in = app.getContentResolver().openInputStream(uri);
        assertEquals(7, in.read());
        in.close();
    }
}
