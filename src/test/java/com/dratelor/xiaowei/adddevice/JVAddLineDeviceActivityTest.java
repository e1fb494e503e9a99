package com.dratelor.xiaowei.adddevice;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.qradddevice.JVCloudFreeOneMonthActivity;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import barcode.zxing.activity.CaptureActivity;
import barcode.zxing.activity.CaptureActivityTest;

@RunWith(RobolectricTestRunner.class)
public class JVAddLineDeviceActivityTest {

    private static JVAddLineDeviceActivity fill(Intent start, String number, String password) {
        JVAddLineDeviceActivity screen = CaptureActivityTest.started(JVAddLineDeviceActivity.class, start);
        if (number != null) {
            ((EditText) screen.findViewById(R.id.yst_num_edit)).setText(number);
        }
        ((EditText) screen.findViewById(R.id.yst_nickname_edit)).setText("hall");
        ((EditText) screen.findViewById(R.id.yst_password_edit)).setText(password);
        tap(screen.findViewById(R.id.add_device_btn));
        return screen;
    }

    @Test
    public void scannedNumberIsAddedAndTheFreeMonthOffered() {
        CaptureActivity capture = CaptureActivityTest.openScanner("add14@example.com");
        capture.handleDecode(new Result("H500013", null, null, null), null);
        JVAddLineDeviceActivity screen = fill(CaptureActivityTest.nextScreen(capture), null, "123456");
        Intent next = CaptureActivityTest.nextScreen(screen);
        assertEquals(JVCloudFreeOneMonthActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("H500013", next.getStringExtra("devFullNo"));
        assertTrue(screen.isFinishing());
        CaptureActivityTest.listReloaded();
    }

    @Test
    public void withoutTheOfferTheScreenJustCloses() {
        TestHosts.logIn("add14b@example.com", "secret123");
        JVAddLineDeviceActivity screen = fill(new Intent(), "h500014", "123456");
        TestHosts.waitUntil(screen::isFinishing);
        assertEquals(screen.getString(R.string.mydev_add_success), ShadowToast.getTextOfLatestToast());
        for (Intent i; (i = shadowOf(screen).getNextStartedActivity()) != null;) {
            assertNull(i.getComponent());
        }
        CaptureActivityTest.listReloaded();
    }

    @Test
    public void malformedAndHandTypedCatNumbersAreRefused() {
        TestHosts.logIn("add14c@example.com", "secret123");
        JVAddLineDeviceActivity screen = fill(new Intent(), "12AB", "123456");
        assertEquals(screen.getString(R.string.add_dev_yst_id_error), ShadowToast.getTextOfLatestToast());
        screen = fill(new Intent(), "C250000013", "123456");
        assertEquals(screen.getString(R.string.add_dev_qr_error2), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
