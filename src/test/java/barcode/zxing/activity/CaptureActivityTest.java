package barcode.zxing.activity;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratelor.common.utils.MD5Util;
import com.dratelor.view.ConnectView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.adddevice.JVAddLineDeviceActivity;
import com.dratelor.xiaowei.gateway.GWBindGatewayActivity;
import com.dratelor.xiaowei.gateway.Gateways;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.play.JVPlayActivity;
import com.dratelor.xiaowei.play.PlayScreens;
import com.dratelor.xiaowei.qradddevice.JVAddDevWithWaveActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowToast;

import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** Logs in, presses the device list's "+" and opens the scanner it starts. */
    public static CaptureActivity openScanner(String user) {
        return openScanner(openList(user).get());
    }

    /** Logs in (camera and location allowed) and opens the device list. */
    public static ActivityController<JVMainActivity> openList(String user) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // answers to an earlier test's device-list requests land before this login (see the report to the lead)
        long settled = System.currentTimeMillis() + 500;
        TestHosts.waitUntil(() -> System.currentTimeMillis() > settled);
        return Robolectric.buildActivity(JVMainActivity.class, TestHosts.logIn(user, "secret123")).setup();
    }

    /** Presses the device list's "+" and opens the scanner it starts. */
    public static CaptureActivity openScanner(JVMainActivity main) {
        shadowOf(main).clearNextStartedActivities();
        tap(main.getSupportFragmentManager().findFragmentByTag("tab_device").getView().findViewById(R.id.right_btn));
        Intent scan = nextScreen(main);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // a silent phone: no beep (its sound file is not opened)
        ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        return started(CaptureActivity.class, scan);
    }

    /** After an add: the device list's reload has ended (none of its answers is left for a later test). */
    public static void listReloaded() {
        TestHosts.waitUntil(() -> JVDeviceGroupManager.getInstance().isRequestFinish());
    }

    /** A screen started with the intent; the screens started before it are forgotten. */
    public static <T extends Activity> T started(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /** The phone is on its home Wi-Fi (the connected network, seen by a scan as WPA2). */
    public static void onHomeWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wm).setConnectionInfo(info);
        shadowOf(wm).setScanResults(java.util.Collections.singletonList(
                ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -40, 2437)));
    }

    /** The next screen the app started (skipping system requests such as permission prompts). */
    public static Intent nextScreen(Activity from) {
        Intent next;
        do {
            next = TestHosts.nextStarted(from);
        } while (next.getComponent() == null || !next.getComponent().getPackageName().equals(from.getPackageName()));
        return next;
    }

    /**
     * The next screen the app started, letting the app's clock run (its delayed steps) and its background
     * threads work for up to 30 s.
     */
    public static Intent nextScreenInTime(Activity from) {
        long end = System.currentTimeMillis() + 30000;
        for (Intent next; System.currentTimeMillis() < end;) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(from.getPackageName())) {
                    return next;
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no screen started in time");
    }

    /** A device QR code with a check part: number, type, set-up way (configType) and connection way. */
    public static String deviceQr(String number, int configType, int connWay) {
        String head = "000000000000".substring(number.length()) + number + "000" + configType + connWay;
        return head + "-" + MD5Util.md5(head + "-SOOVVI").substring(0, 6);
    }

    public static Bitmap qr(String text) throws Exception {
        BitMatrix m = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        int[] px = new int[300 * 300];
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                px[y * 300 + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(px, 300, 300, Bitmap.Config.ARGB_8888);
    }

    /** Picks a picture from the gallery (top bar button), crops it to the given bitmap; returns the next screen. */
    private static void pickFromGallery(CaptureActivity capture, Bitmap picture) {
        tap(capture.findViewById(R.id.right_btn));
        ShadowActivity shadow = shadowOf(capture);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        shadow.clearNextStartedActivities();
    }

    @Test
    public void galleryQrOfADeviceNumberOpensTheAddScreen() throws Exception {
        CaptureActivity capture = openScanner("scan13@example.com");
        pickFromGallery(capture, qr("H500018"));
        Intent next = nextScreen(capture);
        assertEquals(JVAddLineDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("H500018", next.getStringExtra("gid"));
    }

    @Test
    public void unreadableImageGetsTheQrErrorMessage() {
        CaptureActivity capture = openScanner("scan13b@example.com");
        pickFromGallery(capture, Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        String expected = capture.getString(R.string.add_dev_qr_error);
        TestHosts.waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!capture.isFinishing());
    }

    @Test
    public void scannedCodesAreDispatchedByKind() {
        TestHosts.cloud().addAccount("owner13@example.com", "secret123");
        TestHosts.cloud().bindDevice("owner13@example.com", "H500019", "door");
        CaptureActivity capture = openScanner("scan13c@example.com");
        Intent scan = capture.getIntent();
        // a share link: the shared device is added to the account at once
        capture.handleDecode(new Result(TestHosts.cloud().shareUrl("owner13@example.com", "H500019", "door"), null,
                null, null), null);
        String added = capture.getString(R.string.mydev_add_success);
        TestHosts.waitUntil(() -> added.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(capture.isFinishing());
        listReloaded();
        // a stream cat-eye's number: confirmed with its password on the add screen
        capture = started(CaptureActivity.class, scan);
        capture.handleDecode(new Result("C250000013", null, null, null), null);
        Intent next = nextScreen(capture);
        assertEquals(JVAddLineDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("C250000013", next.getStringExtra("gid"));
        assertTrue(next.getBooleanExtra("needInputPwd", false));
        // a gateway's code: its binding screen
        capture = started(CaptureActivity.class, scan);
        capture.handleDecode(new Result("xxGTgw13passpw13", null, null, null), null);
        next = nextScreen(capture);
        assertEquals(GWBindGatewayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("gw13", next.getStringExtra("acc"));
        // a device code whose check part does not match: not a code of ours
        capture = started(CaptureActivity.class, scan);
        String forged = deviceQr("H500013", 3, 0);
        capture.handleDecode(new Result(forged.substring(0, 18) + "ffffff", null, null, null), null);
        assertEquals(capture.getString(R.string.add_dev_qr_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A C1 cat-eye's checked code opens the add screen, which binds it with the cat-eye's fixed account: a cat-eye
     * that refuses that account gets the update notice, an old one that takes it is added and plays from the list.
     */
    @Test
    public void catEyesCheckedCodeAddsItWithTheFixedAccount() {
        ActivityController<JVMainActivity> list = openList("scan13e@example.com");
        CaptureActivity capture = openScanner(list.get());
        Intent scan = capture.getIntent();
        String update = addCatEye(capture, "C123456").getString(R.string.connfailed_auth_cat);
        TestHosts.waitUntil(() -> TestHosts.dialogShowing(update) != null);
        JVAddLineDeviceActivity add = addCatEye(started(CaptureActivity.class, scan), "C113001");
        TestHosts.waitUntil(add::isFinishing);
        listReloaded();
        list.pause().resume(); // back on the device list
        Intent play = Gateways.tapDevice(list.get(), "C113001");
        JVPlayActivity player = PlayScreens.openWithSurfaces(JVPlayActivity.class, play);
        ConnectView view = player.findViewById(R.id.connectview);
        PlayScreens.waitFor(() -> view.isConnected() && player.findViewById(R.id.capture_vbtn).isEnabled());
        player.onBackPressed();
        PlayScreens.waitFor(player::isFinishing);
        PlayScreens.closeAll();
    }

    /** Scans the cat-eye's checked code, names it and presses "add" on the add screen it opens. */
    private static JVAddLineDeviceActivity addCatEye(CaptureActivity capture, String number) {
        capture.handleDecode(new Result(number + "-" + MD5Util.md5("Example-YSTNUM-" + number), null, null, null), null);
        JVAddLineDeviceActivity add = started(JVAddLineDeviceActivity.class, nextScreen(capture));
        ((TextView) add.findViewById(R.id.yst_nickname_edit)).setText("door");
        tap(add.findViewById(R.id.add_device_btn));
        return add;
    }

    /** Two cat-eyes bound to another account, scanned one after the other: the one confirmed is the one set up again. */
    @Test
    public void theSecondBoundCatEyeConfirmedIsTheOneSetUpAgain() {
        TestHosts.cloud().addAccount("owner13f@example.com", "secret123");
        TestHosts.cloud().bindDevice("owner13f@example.com", "C243000001", "hall");
        TestHosts.cloud().bindDevice("owner13f@example.com", "C244000001", "porch");
        onHomeWifi("home13f");
        CaptureActivity capture = openScanner("scan13f@example.com");
        String bound = capture.getString(R.string.web_error_204);
        capture.handleDecode(new Result("C243000001", null, null, null), null);
        TestHosts.waitUntil(() -> TestHosts.dialogShowing(bound) != null);
        tap(TestHosts.dialogShowing(bound).findViewById(R.id.btn_negative));
        capture.handleDecode(new Result("C244000001", null, null, null), null);
        TestHosts.waitUntil(() -> TestHosts.dialogShowing(bound) != null);
        tap(TestHosts.dialogShowing(bound).findViewById(R.id.btn_positive));
        Intent next = nextScreen(capture);
        assertEquals(JVAddDevWithWaveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("C244000001", next.getStringExtra("qrDeviceNum"));
    }

    /** An unbound stream cat-eye that is offline goes to sound-wave set-up with a cat-eye's connection way. */
    @Test
    public void anOfflineCatEyeIsSetUpByWaveAsACatEye() {
        DeviceWorld.get().find("C245000001").setOnline(false);
        onHomeWifi("home13g");
        CaptureActivity capture = openScanner("scan13g@example.com");
        capture.handleDecode(new Result("C245000001", null, null, null), null);
        Intent next = nextScreen(capture);
        assertEquals(JVAddDevWithWaveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("connWay", -1));
    }

    @Test
    public void wifiSetUpIsRefusedOnMobileData() {
        CaptureActivity capture = openScanner("scan13d@example.com");
        ConnectivityManager cm = (ConnectivityManager) capture.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        shadowOf(capture).clearNextStartedActivities();
        capture.handleDecode(new Result(deviceQr("H500017", 1, 0), null, null, null), null);
        String tip = capture.getString(R.string.device_add_net_invalid);
        TestHosts.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tip));
        assertNull(shadowOf(capture).getNextStartedActivity());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
