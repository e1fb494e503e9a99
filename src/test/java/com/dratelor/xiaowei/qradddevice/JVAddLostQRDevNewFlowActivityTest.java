package com.dratelor.xiaowei.qradddevice;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.adddevice.JVAddLineDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import barcode.zxing.activity.CaptureActivity;
import barcode.zxing.activity.CaptureActivityTest;

@RunWith(RobolectricTestRunner.class)
public class JVAddLostQRDevNewFlowActivityTest {

    /** From the scanner's "old way" link: the no-QR screen with the number typed and sent. */
    private static JVAddLostQRDevNewFlowActivity enter(String user, String number) {
        CaptureActivityTest.onHomeWifi("home17");
        CaptureActivity capture = CaptureActivityTest.openScanner(user);
        tap(capture.findViewById(R.id.old_way_textview));
        JVAddLostQRDevNewFlowActivity screen = CaptureActivityTest.started(JVAddLostQRDevNewFlowActivity.class,
                CaptureActivityTest.nextScreen(capture));
        ((EditText) screen.findViewById(R.id.newflow_check_number)).setText(number);
        assertEquals(screen.getString(R.string.add_newflow_add),
                ((TextView) screen.findViewById(R.id.newflow_btn_bottom)).getText().toString());
        tap(screen.findViewById(R.id.newflow_btn_bottom));
        return screen;
    }

    @Test
    public void offlineDeviceIsRoutedByItsAddType() {
        JVAddLostQRDevNewFlowActivity screen = enter("lost17@example.com", "h500017");
        Intent next = CaptureActivityTest.nextScreen(screen);
        assertEquals(JVAddDevWithWaveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("H500017", next.getStringExtra("qrDeviceNum"));
        assertEquals(2, next.getIntExtra("configType", -1));
        assertTrue(next.getBooleanExtra("needBind", false));
    }

    @Test
    public void onlineDeviceGoesToTheAddScreenAndCatOrBadNumbersAreRefused() {
        JVAddLostQRDevNewFlowActivity screen = enter("lost17b@example.com", "H500018");
        Intent next = CaptureActivityTest.nextScreen(screen);
        assertEquals(JVAddLineDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("H500018", next.getStringExtra("gid"));
        assertTrue(next.getBooleanExtra("needInputPwd", false));

        screen = CaptureActivityTest.started(JVAddLostQRDevNewFlowActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.newflow_check_number)).setText("C250000013");
        tap(screen.findViewById(R.id.newflow_btn_bottom));
        assertEquals("Add this device by scanning its QR code", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.newflow_check_number)).setText("H-500");
        tap(screen.findViewById(R.id.newflow_btn_bottom));
        assertEquals(screen.getString(R.string.add_dev_yst_id_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceBoundToAnotherAccountIsSaidToBe() {
        TestHosts.cloud().addAccount("other17@example.com", "secret123");
        TestHosts.cloud().bindDevice("other17@example.com", "H500019", "door");
        enter("lost17c@example.com", "H500019");
        // the 204 answer's dialog (the screen's progress dialog shows before it)
        TestHosts.waitUntil(() -> TestHosts.dialogShowing("This device is bound to another account") != null);
    }

    @Test
    public void unbindReleasesADeviceOfThisAccountAndGoesOn() {
        TestHosts.cloud().addAccount("lost17e@example.com", "secret123");
        TestHosts.cloud().bindDevice("lost17e@example.com", "H500017", "porch");
        JVAddLostQRDevNewFlowActivity screen = enter("lost17e@example.com", "H500017");
        TextView button = screen.findViewById(R.id.newflow_btn_bottom);
        TestHosts.waitUntil(() -> screen.getString(R.string.add_newflow_unbind).equals(button.getText().toString()));
        tap(button);
        Intent next = CaptureActivityTest.nextScreen(screen);
        assertEquals(JVAddDevWithWaveActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("needBind", false));
        assertTrue(TestHosts.cloud().getDevices("lost17e@example.com").isEmpty());
    }

    @Test
    public void deniedLocationClosesTheSearchingDialog() {
        CaptureActivityTest.onHomeWifi("home17");
        CaptureActivity capture = CaptureActivityTest.openScanner("lost17d@example.com");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        tap(capture.findViewById(R.id.old_way_textview));
        JVAddLostQRDevNewFlowActivity screen = CaptureActivityTest.started(JVAddLostQRDevNewFlowActivity.class,
                CaptureActivityTest.nextScreen(capture));
        ((EditText) screen.findViewById(R.id.newflow_check_number)).setText("H500017");
        tap(screen.findViewById(R.id.newflow_btn_bottom));
        TestHosts.waitUntil(() -> shadowOf(screen).getLastRequestedPermission() != null
                && shadowOf(screen).getLastRequestedPermission().requestCode == 4648);
        String searching = screen.getString(R.string.add_newflow_searching);
        assertNotNull(TestHosts.dialogShowing(searching));
        screen.onRequestPermissionsResult(4648, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(TestHosts.dialogShowing(searching));
    }
}
