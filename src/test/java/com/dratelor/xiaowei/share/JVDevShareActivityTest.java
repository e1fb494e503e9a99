package com.dratelor.xiaowei.share;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import barcode.zxing.activity.CaptureActivity;
import barcode.zxing.activity.CaptureActivityTest;

import com.alibaba.fastjson.JSONArray;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.play.PlayScreens;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Share a device and accept it by its QR code; a sharee's permissions, stop sharing. */
@RunWith(RobolectricTestRunner.class)
public class JVDevShareActivityTest {

    /** Logs the owner in, lets the device list load and opens the share screen as the device menu's cell 4 does. */
    private static JVDevShareActivity openShare(String owner, String number) {
        TestHosts.cloud().addAccount(owner, "secret123");
        TestHosts.cloud().bindDevice(owner, number, "hall");
        Robolectric.buildActivity(JVMainActivity.class, TestHosts.logIn(owner, "secret123")).setup();
        TestHosts.waitUntil(() -> JVDeviceGroupManager.getInstance().getDeviceById(number) != null);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), JVDevShareActivity.class)
                .putExtra("gid", number).putExtra("nickName", "hall");
        return Robolectric.buildActivity(JVDevShareActivity.class, i).setup().get();
    }

    private static String count(JVDevShareActivity share) {
        return ((TextView) share.findViewById(R.id.share_count)).getText().toString();
    }

    /**
     * The text of the QR code the view shows. The bitmap holds the bare code (no photo of it), so it is read as
     * such: the plain reader's finder-pattern search misreads some codes (a ChecksumException now and then, as
     * the share link's token is random).
     */
    private static String decode(ImageView view) throws Exception {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        for (int i = 0; i < px.length; i++) {
            px[i] = px[i] >>> 24 == 0 ? 0xffffffff : px[i]; // seen on the screen's white background
        }
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void inviteShowsAQrThatASecondAccountScansToGetTheDevice() throws Exception {
        JVDevShareActivity share = openShare("own57@example.com", "A361002");
        TestHosts.waitUntil(() -> count(share).equals(share.getString(R.string.share_invited_count, 0)));
        tap(share.findViewById(R.id.share_invite));
        JVShareInviteActivity invite = Robolectric.buildActivity(JVShareInviteActivity.class,
                TestHosts.nextStarted(share)).setup().get();
        ImageView qr = (ImageView) invite.findViewById(R.id.share_invite_qr);
        TestHosts.waitUntil(() -> qr.getDrawable() != null);
        String link = decode(qr);

        CaptureActivity capture = CaptureActivityTest.openScanner("sharee57@example.com");
        capture.handleDecode(new Result(link, null, null, null), null);
        TestHosts.waitUntil(() -> capture.isFinishing());
        JSONArray got = TestHosts.cloud().getDevices("sharee57@example.com");
        assertEquals("A361002", got.getJSONObject(0).getString("deviceGuid"));
        assertEquals(1, (int) got.getJSONObject(0).getInteger("permission"));
    }

    @Test
    public void ownerChangesASharesPermissionsThenStopsIt() {
        TestHosts.cloud().addAccount("sharee58@example.com", "secret123");
        TestHosts.cloud().addAccount("own58@example.com", "secret123");
        TestHosts.cloud().bindDevice("own58@example.com", "O200000001", "hall");
        TestHosts.cloud().shareDevice("own58@example.com", "O200000001", "sharee58@example.com");
        JVDevShareActivity share = openShare("own58@example.com", "O200000001");
        TestHosts.waitUntil(() -> count(share).equals(share.getString(R.string.share_invited_count, 1)));
        tap(share.findViewById(R.id.share_manage));
        JVShareManageActivity manage = Robolectric.buildActivity(JVShareManageActivity.class,
                TestHosts.nextStarted(share)).setup().get();
        ListView rows = (ListView) manage.findViewById(R.id.list);
        assertEquals("sharee58@example.com",
                ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.share_nick)).getText().toString());

        // permissions: playback off, then saved (the cloud's string: live view, quality, playback, alarms)
        TestHosts.waitUntil(() -> rows.getChildCount() == 1);
        tap(rows.getChildAt(0).findViewById(R.id.share_btn_permission));
        JVSharePermissionActivity perm = Robolectric.buildActivity(JVSharePermissionActivity.class,
                TestHosts.nextStarted(manage)).setup().get();
        ListView items = (ListView) perm.findViewById(R.id.share_permission_listview);
        TestHosts.waitUntil(() -> items.getAdapter() != null);
        PlayScreens.tapRow(items, C1Steps.names(items).indexOf("Playback"));
        tap(perm.findViewById(R.id.share_permission_sure));
        TestHosts.waitUntil(() -> "1101".equals(TestHosts.cloud().shareAuth("sharee58@example.com", "O200000001")));

        // stop sharing
        tap(rows.getChildAt(0).findViewById(R.id.share_btn_cancel));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        TestHosts.waitUntil(() -> manage.isFinishing());
        assertNull(TestHosts.cloud().shareAuth("sharee58@example.com", "O200000001"));
        assertEquals(manage.getString(R.string.delete_share_success, "", "O200000001"), ShadowToast.getTextOfLatestToast());
    }
}
