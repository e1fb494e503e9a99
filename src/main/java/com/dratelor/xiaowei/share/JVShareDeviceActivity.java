/*
 * Device-sharing screen that switches between three panels of one layout: a main panel with the
 * shared-user count, a list of shared users, and a QR code for sharing. The share list is fetched
 * in initSettings and again before each QR refresh; shareListListener fills shareList with a phone
 * or mail for entries with nonzero permission, and refreshDeviceList redraws the counts and the
 * adapter. Delete and permission requests arrive in onHandler with a list index, kept in
 * deleteIndex until the delete succeeds. The QR image is built from the server's shareUrl by
 * create2DCode.
 */
package com.dratelor.xiaowei.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.StringFormatUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;

@Deprecated
public class JVShareDeviceActivity extends BaseActivity {
    /**
     * Maximum number of shared users; createQR refuses to request a new QR code once shareList
     * holds this many.
     */
    private final int MAX_SHARE = 4;

    private String deviceId;

    private String deviceNickName;

    private TopBarLayout mTopBarLayout;
    private LinearLayout shareMainLayout;// 跟布局
    private RelativeLayout shareUserLayout;
    private TextView shareUserCoundTV;
    private ImageView moreImageView;
    private LinearLayout shareDeviceByQrLayout;
    private LinearLayout shareListLayout;
    private ListView shareUserLV;
    private TextView listCoundTV;
    private ShareUserAdapter shareUserAdapter;
    private LinearLayout shareQrLayout;
    private ImageView qrImg;
    private Button qrRefreshBtn;

    /**
     * Index into shareList of the user picked in onHandler, or -1 when none is pending; the delete
     * success handler only removes an entry when it is 0 or more.
     */
    private int deleteIndex = -1;

    private CustomDialog shareListErrorDialog;

    /**
     * Created up front and handed to the adapter in initUi, so the adapter and the listeners share
     * this one list object, which is cleared and refilled rather than replaced.
     */
    private ArrayList<String> shareList = new ArrayList<String>();
    /**
     * Set by the QR refresh button so that the next share list response regenerates the QR code
     * instead of only redrawing the list.
     */
    private boolean refreshQR = false;

    @Override
    protected void initSettings() {
        // The dialog opened here is closed by dismissDialog in shareListListener, on success or on
        // error.
        createDialog("", false);
        deviceId = getIntent().getStringExtra("gid");
        deviceNickName = getIntent().getStringExtra("nickName");

        MyLog.e("LOOOG_OTHERS", "deviceId=" + deviceId + ";deviceNickName="
                + deviceNickName);

        WebApiImpl.getInstance().getShareList(deviceId, shareListListener);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.sharedevice_layout);

        mTopBarLayout = getTopBarView();
        mTopBarLayout.setTitle(R.string.share_title);

        shareMainLayout = (LinearLayout) findViewById(R.id.share_main_layout);
        shareUserLayout = (RelativeLayout) findViewById(R.id.share_usercount_layout);
        shareUserCoundTV = (TextView) findViewById(R.id.sharedcount_textview);
        moreImageView = (ImageView) findViewById(R.id.more_imageview);
        shareDeviceByQrLayout = (LinearLayout) this
                .findViewById(R.id.share_device_by_qr_layout);

        shareUserLayout.setOnClickListener(mOnClickListener);
        shareDeviceByQrLayout.setOnClickListener(mOnClickListener);

        shareListLayout = (LinearLayout) this
                .findViewById(R.id.share_list_layout);
        shareUserLV = (ListView) findViewById(R.id.shared_user_listview);
        listCoundTV = (TextView) this.findViewById(R.id.listcount_textview);

        shareUserAdapter = new ShareUserAdapter(this);
        // The adapter gets the same list instance that shareListListener later fills.
        shareUserAdapter.setData(shareList);
        shareUserLV.setAdapter(shareUserAdapter);

        shareQrLayout = (LinearLayout) this.findViewById(R.id.share_qr_layout);
        qrImg = (ImageView) this.findViewById(R.id.shard_device_qr);
        qrRefreshBtn = (Button) this.findViewById(R.id.qr_refresh_btn);
        qrRefreshBtn.setOnClickListener(mOnClickListener);

        showMainLayout();
    }

    /**
     * Each show method makes exactly one of the three panels visible and sets the matching title,
     * so backMethod can tell which panel is open from visibility alone.
     */
    private void showMainLayout() {
        mTopBarLayout.setTitle(R.string.share_title);
        shareMainLayout.setVisibility(View.VISIBLE);
        shareQrLayout.setVisibility(View.GONE);
        shareListLayout.setVisibility(View.GONE);
    }

    private void showListLayout() {
        mTopBarLayout.setTitle(R.string.myshared_users);
        shareListLayout.setVisibility(View.VISIBLE);
        shareMainLayout.setVisibility(View.GONE);
        shareQrLayout.setVisibility(View.GONE);
    }

    private void showQrLayout() {
        mTopBarLayout.setTitle(R.string.share_by_qr);
        shareQrLayout.setVisibility(View.VISIBLE);
        shareListLayout.setVisibility(View.GONE);
        shareMainLayout.setVisibility(View.GONE);
    }

    /**
     * With MAX_SHARE at 4, four shared users give the share_limit toast and a return to the main
     * panel, while three send getShareQr, whose listener shows the QR panel.
     */
    private void createQR() {
        if (null != shareList && shareList.size() >= MAX_SHARE) {
            ToastUtil.show(this, R.string.share_limit);
            showMainLayout();
        } else {
            createDialog("", false);
            WebApiImpl.getInstance().getShareQr(deviceId, deviceNickName,
                    getShareQRListener);
        }
    }

    /**
     * Back from the list or QR panel returns to the main panel; only from the main panel does it
     * close the activity.
     */
    private void backMethod() {
        if (shareListLayout.getVisibility() == View.VISIBLE
                || shareQrLayout.getVisibility() == View.VISIBLE) {
            showMainLayout();
        } else {
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Re-sends the notification to handler as a Message with the same what, arg1, arg2 and
        // obj, so it is processed on the handler's thread.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            // arg1 is the position in shareList; deleteIndex keeps it until deleteShareListener
            // removes that entry after the server confirms.
            case SelfConsts.WHAT_NOT_SHARE_TO_USER: {
                deleteIndex = arg1;
                showDeleteShareDialog(shareList.get(arg1));
            }
            break;

            // deleteIndex also goes to JVSharePermissionActivity, together with the account at
            // that position, to mark which row started the request.
            case SelfConsts.WHAT_PERMISSION_SHARE_TO_USER: {
                deleteIndex = arg1;
                Intent intent = new Intent();
                intent.setClass(JVShareDeviceActivity.this,
                        JVSharePermissionActivity.class);
                // 标示由那个按钮触发的事件
                intent.putExtra("deleteIndex", deleteIndex);
                intent.putExtra("devName", deviceNickName);
                intent.putExtra("account", shareList.get(arg1));
                intent.putExtra("deviceId", deviceId);
                startActivity(intent);
            }
            break;

            default:
                break;
        }
    }

    private ResponseListener<JSONObject> deleteShareListener = new ResponseListener<JSONObject>() {

        @Override
        public void onSuccess(JSONObject arg0) {
            dismissDialog();
            // The first format argument is passed as an empty string and the second is the device
            // id.
            String msgFormat = getString(R.string.delete_share_success);
            ToastUtil.show(JVShareDeviceActivity.this,
                    String.format(msgFormat, "", deviceId));
            // Removal is posted to handler so the list change and redraw run on the handler's
            // thread; the -1 check skips it when no index is pending.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (deleteIndex >= 0) {
                        // After removal deleteIndex returns to -1, and refreshDeviceList(true)
                        // switches to the main panel if the list became empty.
                        shareList.remove(deleteIndex);
                        deleteIndex = -1;
                        refreshDeviceList(true);
                    }
                }
            });
        }

        @Override
        public void onError(RequestError error) {
            dismissDialog();
            String msgFormat = getString(R.string.delete_share_error);
            // With a null error no toast is shown at all.
            if (null != error) {
                ToastUtil.show(JVShareDeviceActivity.this, msgFormat + ":"
                        + error.errmsg);
            }
        }
    };

    private ResponseListener<JSONObject> getShareQRListener = new ResponseListener<JSONObject>() {

        @Override
        public void onSuccess(JSONObject obj) {
            dismissDialog();
            MyLog.e("LOOOG_OTHERS", "shareUrl=" + obj);

            // An empty or missing shareUrl leaves the screen as it is, with the dialog already
            // dismissed.
            final String shareUrl = obj.getString("shareUrl");

            if (shareUrl != null && !"".equalsIgnoreCase(shareUrl)) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // 创建二维码
                        Bitmap qrImgBitmap = create2DCode(shareUrl);
                        // create2DCode returns null when encoding fails; the QR panel is still
                        // shown, with whatever image qrImg held before.
                        if (qrImgBitmap != null) {
                            qrImg.setImageBitmap(qrImgBitmap);
                        }

                        showQrLayout();
                    }
                });
            }
        }

        @Override
        public void onError(RequestError error) {
            dismissDialog();
            String msgFormat = getString(R.string.get_share_qr_error);
            if (null != error) {
                ToastUtil.show(JVShareDeviceActivity.this, msgFormat + ":"
                        + error.errmsg);
            }
        }
    };

    private ResponseListener<JSONArray> shareListListener = new ResponseListener<JSONArray>() {

        @Override
        public void onSuccess(JSONArray obj) {
            MyLog.e("LOOOG_OTHERS", "obj = " + obj.toString());

            try {
                // Clearing first means a response replaces, not extends, the previous contents.
                shareList.clear();

                for (int i = 0; i < obj.size(); i++) {
                    JSONObject temp = obj.getJSONObject(i);

                    // Entries with permission 0 are skipped; otherwise a non-empty phone is used,
                    // falling back to the mail, e.g. {permission:2, phone:null, mail:"u@v"} adds
                    // "u@v".
                    if (temp.getInteger("permission") != 0) {
                        String phone = temp.getString("phone");
                        if (phone != null && !phone.isEmpty()) {
                            shareList.add(phone);
                        } else {
                            String mail = temp.getString("mail");
                            if (!mail.isEmpty()) {
                                shareList.add(mail);
                            }
                        }
                    }
                }

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // After a QR refresh createQR checks the fresh count first;
                        // refreshDeviceList(false) then updates the counts without switching
                        // panels, since createQR picks the panel itself.
                        if (refreshQR) {
                            refreshQR = false;
                            createQR();
                            refreshDeviceList(false);
                        } else {
                            // A plain list load redraws and, if the list is empty, returns to the
                            // main panel.
                            refreshDeviceList(true);
                        }
                        dismissDialog();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(RequestError error) {
            dismissDialog();
            // The message is the share_list_error text plus ":" and errmsg, or just the text when
            // error is null.
            String errorcode = error != null ? ":" + error.errmsg : "";
            final String msg = String.format("%s%s",
                    getString(R.string.share_list_error), errorcode);

            handler.post(new Runnable() {

                @Override
                public void run() {
                    createErrorDialog(msg);
                }
            });
        }
    };

    @Override
    protected void saveSettings() {
        // Reloads deviceId from the intent extra "gid", the same source initSettings reads.
        this.deviceId = getIntent().getStringExtra("gid");
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:// 关闭本页面，返回上一页面
                    backMethod();
                    break;
                case R.id.share_usercount_layout:// 已分享列表
                    // The list panel opens only when at least one user is shared.
                    if (null == shareList || shareList.size() == 0) {
                        return;
                    }

                    showListLayout();
                    break;
                case R.id.qr_refresh_btn:// 刷新二维码
                    // The list is fetched again before the QR is regenerated, so createQR applies
                    // the share limit to the current count.
                    refreshQR = true;
                    createDialog("", false);
                    WebApiImpl.getInstance().getShareList(deviceId,
                            shareListListener);
                    break;
                case R.id.share_device_by_qr_layout:
                    createQR();

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * changeLayout says whether an empty list should also force the main panel; the non-empty
     * branch never changes panels.
     */
    private void refreshDeviceList(boolean changeLayout) {

        if (null == shareList || shareList.size() == 0) {
            moreImageView.setVisibility(View.GONE);
            shareUserCoundTV.setText(getResources().getString(
                    R.string.no_share_user_device));
            listCoundTV.setText(getResources().getString(
                    R.string.no_share_user_device));

            if (changeLayout) {
                showMainLayout();
            }
        } else {
            moreImageView.setVisibility(View.VISIBLE);
            shareUserAdapter.setData(shareList);
            // The adapter is set on the list view again as well as notified.
            shareUserLV.setAdapter(shareUserAdapter);
            shareUserAdapter.notifyDataSetChanged();
            // The full-width question mark in shared_usercount is replaced by the count, e.g. 3
            // users put "3" in its place; StringFormatUtil gets that text, the count string "3"
            // and btn_red_color, and its result fills both count views.
            String shareStr = getResources().getString(R.string.shared_usercount)
                    .replace("？", "" + shareList.size());
            String countStr = "" + shareList.size();
            StringFormatUtil textUtil = new StringFormatUtil(this,
                    shareStr, countStr, R.color.btn_red_color)
                    .fillColor();
            shareUserCoundTV.setText(textUtil.getResult());
            listCoundTV.setText(textUtil.getResult());

        }
    }

    /**
     * Any error dialog still showing is dismissed before a new one is built, so repeated failures
     * do not stack dialogs.
     */
    private void createErrorDialog(String errMsg) {
        dismissDialog();
        if (null != shareListErrorDialog && shareListErrorDialog.isShowing()) {
            shareListErrorDialog.dismiss();
        }

        // Being non-cancelable, the dialog can only be left through return, which finishes the
        // activity, or try again, which re-requests the list.
        shareListErrorDialog = new CustomDialog.Builder(this)
                .setViewStyle(1)
                .setMessage(errMsg)
                .setNegativeButton(R.string.share_return,
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                shareListErrorDialog.dismiss();
                                JVShareDeviceActivity.this
                                        .finish();
                            }
                        })
                .setPositiveButton(
                        R.string.share_try_again,
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The list request is sent again with the same listener, so
                                // another failure opens a new error dialog.
                                createDialog("", true);
                                shareListErrorDialog.dismiss();
                                WebApiImpl.getInstance().getShareList(deviceId,
                                        shareListListener);
                            }
                        }).create();
        shareListErrorDialog.setCancelable(false);
        shareListErrorDialog.show();
    }

    private void showDeleteShareDialog(final String user) {
        String format = getString(R.string.delete_share_msg);
        // The message format receives the device id first and the user second.
        String msg = String.format(format, deviceId, user);

        new CustomDialog.Builder(this)
                .setViewStyle(1)
                .setMessage(msg)
                .setNegativeButton(R.string.cancel,
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.sure,
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The delete request names the user shown in the dialog; the list
                                // entry is removed only after success, using deleteIndex.
                                createDialog("", true);
                                WebApiImpl.getInstance().deleteShare(user,
                                        deviceId, deleteShareListener);
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /***
     * 创建二维码
     */
    public Bitmap create2DCode(String str) {
        // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,以免模糊导致识别失败
        Bitmap bitmap = null;
        try {
            // The side length is mScreenWidth / 5 * 4 in integer arithmetic, e.g. a width of 1080
            // gives 216 * 4 = 864 pixels; encoding at this size avoids scaling the image
            // afterwards.
            BitMatrix matrix = new MultiFormatWriter().encode(str,
                    BarcodeFormat.QR_CODE, mScreenWidth / 5 * 4,
                    mScreenWidth / 5 * 4);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];

            // Pixels are stored row by row at y * width + x, so with width 864 the module at x 3,
            // y 2 lands at index 1731.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Set modules become opaque black; the rest stay 0, which in ARGB_8888 is
                        // fully transparent.
                        pixels[y * width + x] = 0xff000000;
                    }
                }
            }

            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (Exception e) {
            // Any encoding or bitmap failure is printed and the method returns null.
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void doWhenHome() {
    }

    @Override
    protected void freeMe() {

    }

}
