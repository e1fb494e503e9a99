package com.dratelor.xiaowei.gateway;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.dratelor.common.utils.MD5Util;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.eltezo.zllctl.Serial;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import barcode.zxing.activity.CaptureActivity;
import standin.gateway.ZiYanGateway;

@RunWith(RobolectricTestRunner.class)
public class GWBindGatewayActivityTest {

    private ActivityController<JVMainActivity> tabs;

    @After
    public void closeTheDeviceList() {
        Gateways.settle();
        tabs.pause().stop().destroy();
    }

    @Test
    public void aScannedGatewayIsBoundAndOpensItsDevices() {
        String head = "0000R4900001" + "000" + "0" + "0" + "pw049"; // number, type, set-up, network, password
        Intent bind = scan("gw49@example.com", head + "-" + MD5Util.md5(head + "-SOOVVI").substring(0, 5));
        assertEquals(GWBindGatewayActivity.class.getName(), bind.getComponent().getClassName());
        bindAndReturn(bind);
        Intent open = Gateways.tapDevice(tabs.get(), "R4900001");
        assertEquals(GWDevManageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("pw049", open.getStringExtra("pwd"));
        assertEquals(ZiYanGateway.VERSION, open.getStringExtra("version"));
    }

    @Test
    public void aGatewayCodeWithABadCheckIsNotAGateway() {
        String head = "0000R4900002" + "000" + "0" + "0" + "pw049";
        CaptureActivity capture = startScanner("gw49b@example.com");
        capture.handleDecode(new Result(head + "-00000", null, null, null), null);
        assertEquals(capture.getString(R.string.add_dev_qr_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(capture).getNextStartedActivity());
    }

    @Test
    public void aFeibiGatewayRefusesTheWrongPassword() {
        Serial installer = new Serial();
        installer.connectRemoteZll("FB4900003", "right49");
        installer.releaseSource();
        bindAndReturn(scan("gw49c@example.com", "GTFB4900003passwrong49"));
        JVMainActivity main = tabs.get();
        Gateways.tapDevice(main, "GTFB4900003PASSWRONG49", false);
        TestHosts.waitUntil(() -> main.getString(R.string.gw_login_result_accorpwd)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Logs in and opens the scanner from the device list's "+" (phone on silent: no beep). */
    private CaptureActivity startScanner(String account) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        tabs = Robolectric.buildActivity(JVMainActivity.class, TestHosts.logIn(account, "secret123")).setup();
        tap(tabs.get().getSupportFragmentManager().findFragmentByTag("tab_device").getView()
                .findViewById(R.id.right_btn));
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, TestHosts.nextStarted(tabs.get()))
                .setup().get();
        while (shadowOf(capture).getNextStartedActivity() != null) {
            // the scanner's own permission request
        }
        return capture;
    }

    private Intent scan(String account, String code) {
        CaptureActivity capture = startScanner(account);
        capture.handleDecode(new Result(code, null, null, null), null);
        return TestHosts.nextStarted(capture);
    }

    /** Presses "bind" and returns to the device list. */
    private void bindAndReturn(Intent bind) {
        GWBindGatewayActivity binding = Robolectric.buildActivity(GWBindGatewayActivity.class, bind).setup().get();
        tap(binding.findViewById(R.id.gw_bind_btn));
        TestHosts.waitUntil(binding::isFinishing);
        // the list refreshes on resume only when no earlier request is in flight
        TestHosts.waitUntil(() -> JVDeviceGroupManager.getInstance().isRequestFinish());
        tabs.pause().resume();
    }
}
