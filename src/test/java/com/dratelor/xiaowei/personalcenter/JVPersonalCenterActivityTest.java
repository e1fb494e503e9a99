package com.dratelor.xiaowei.personalcenter;

import static com.dratelor.xiaowei.AccountSteps.started;
import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.AppConsts;

import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.xiaowei.AccountSteps;
import com.dratelor.xiaowei.MainApplication;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.login.JVLoginActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JVPersonalCenterActivityTest {

    @Test
    public void logoutEndsTheSessionForgetsThePasswordAndOpensTheLoginScreen() {
        JVPersonalCenterActivity center = AccountSteps.startLoggedIn("out5@example.com", "secret123");

        assertEquals("Log out", ((TextView) center.findViewById(R.id.btn_logout)).getText().toString());
        tap(center.findViewById(R.id.btn_logout));

        TestHosts.waitUntil(() -> !TestHosts.cloud().isLoggedIn("out5@example.com"));
        assertEquals("", MySharedPreference.getString("password"));
        assertEquals("out5@example.com", MySharedPreference.getString("username"));
        assertTrue(started(JVLoginActivity.class).getBooleanExtra("isKillOtherPage", false));
    }

    @Test
    public void anAlbumPictureIsCroppedToTheSquareAndSavedAsTheAvatar() throws Exception {
        JVPersonalCenterActivity center = AccountSteps.startLoggedIn("head60@example.com", "secret123");
        File picked = new File(center.getCacheDir(), "picked60.png");
        ImageIO.write(new BufferedImage(1200, 800, BufferedImage.TYPE_INT_RGB), "png", picked);

        tap(center.findViewById(R.id.rlyt_head));
        assertEquals("Album", ((TextView) center.findViewById(R.id.tv_album)).getText().toString());
        tap(center.findViewById(R.id.tv_album));
        ShadowActivity.IntentForResult pick = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(center).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadowOf(center).getNextStartedActivityForResult();
        JVCropActivity cropper = Robolectric.buildActivity(JVCropActivity.class, crop.intent).setup().get();
        tap(cropper.findViewById(R.id.crop_sure));
        assertTrue(cropper.isFinishing());
        shadowOf(center).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        assertEquals(center.getString(R.string.tips_update_head_success), ShadowToast.getTextOfLatestToast());
        Bitmap head = ((BitmapDrawable) ((ImageView) center.findViewById(R.id.head_img)).getDrawable()).getBitmap();
        assertEquals(160, head.getWidth());
        assertEquals(160, head.getHeight());
        String userId = ((MainApplication) center.getApplication()).getLocalUserJson().getString("userId");
        assertTrue(new File(AppConsts.HEAD_PATH + userId + ".png").length() > 0);
    }

    @Test
    public void cancellingThePhotoChooserHidesItAndKeepsTheProfileOpen() {
        JVPersonalCenterActivity center = AccountSteps.startLoggedIn("cancel61@example.com", "secret123");

        tap(center.findViewById(R.id.rlyt_head));
        tap(center.findViewById(R.id.tv_cancel));

        assertFalse(center.isFinishing());
        assertFalse(center.findViewById(R.id.photochoice_layout).isShown());
        assertTrue(center.findViewById(R.id.rlyt_nickname).isShown());
    }
}
