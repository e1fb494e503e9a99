/*
 * Shows the signed-in user's profile page and sends each row to its editing screen. initUserInfo
 * reads profile values once from the application's local user JSON into fields. initUi then binds
 * the views, fills in the avatar and nickname, and calls setUnBindInfo to decide whether a phone
 * or a mail account can still be bound. An avatar change is a chain of startActivityForResult
 * calls: album pick or camera capture, then JVCropActivity, then the cropped bitmap is shown,
 * saved and announced as a JVProfileEvent. Edits made on other screens come back as
 * JVProfileEvents on the main thread and update both the views and the local JSON.
 */
package com.dratelor.xiaowei.personalcenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CircleImageView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.MainApplication;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.event.JVProfileEvent;
import com.dratelor.xiaowei.multiplay.utils.permission.PermissionUtils;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.AppFileUtil;
import com.dratelor.xiaowei.utils.MyLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A single onClick serves the rows, the logout button, the photo-choice panel and the top bar,
 * which is passed this activity as its listener.
 */
public class JVPersonalCenterActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = "JVPersonalCenterActivity";

    /**
     * These request codes are matched in onActivityResult. Both the camera and the album result
     * lead to a crop request, and only the crop result changes the avatar.
     */
    public static final int CAPTURE_IMAGE_RESULT_CODE = 100;// 拍摄返回码

    public static final int CROP_IMAGE_RESULT_CODE = 101; // 裁剪返回码

    public static final int SCAN_IMAGE_LOCAL_ALL = 200; // 扫描本地图片(全部)

    public static final int USERCENTER_CHANGE_NICKNAME = 102; // 修改昵称

    public static final int USERCENTER_BIND_SUCCESS = 103; // 绑定成功

    /** 系统头像截取边长 */
    public static final float BITMAP_OUT_WIDTH = 160f;
    public static final float BITMAP_OUT_HEIGHT = 160f;

    /**
     * Request code used only by doSetHead; onActivityResult has no case for it, so that result
     * falls to default.
     */
    private static final int PHOTO_REQUEST_AVATAR = 0;

    /** 相机权限请求码 */
    private static final int REQUEST_CODE_CAMERA = 4640;

    /**
     * 200 * 1024 = 204800, passed to PhotoChoiceActivity as crop_file_max_size.
     */
    private final int mAvatarMaxSize = 200 * 1024;

    @Bind(R.id.line_top_bind)
    protected ImageView mBindBorder;
    @Bind(R.id.arrow_bind)
    protected ImageView mBindArrow;

    @Bind(R.id.photochoice_layout)
    protected LinearLayout photoChoiceLayout;

    @Bind(R.id.tv_nick_name)
    protected TextView mNickname;
    @Bind(R.id.tv_album)
    protected TextView mAlbum;
    @Bind(R.id.tv_camera)
    protected TextView mCamera;
    @Bind(R.id.tv_cancel)
    protected TextView mCancel;
    @Bind(R.id.view_cancel)
    protected TextView mCancelArea;

    @Bind(R.id.tv_register_account)
    protected TextView tv_register_account;
    @Bind(R.id.type_bind)
    protected TextView mBindType;
    @Bind(R.id.tv_type_account)
    protected TextView tv_type_account;

    /**
     * Null when the application holds no local user; initUserInfo then leaves every profile field
     * below null.
     */
    private JSONObject mUserJson;
    private String mNickNameByJson;

    /**
     * Whether each of these is empty decides the bind row's state in setUnBindInfo and the value
     * of mUnBindType.
     */
    private String mUserMobile;
    private String mUserMail;
    /** 解绑类型 0，手机 ，1 邮箱 */
    private int mUnBindType;
    /**
     * Used as the file name under AppConsts.HEAD_PATH, both when the avatar is loaded and when it
     * is saved.
     */
    private String mUserID;

    private TopBarLayout mTopBarView;

    @Bind(R.id.rlyt_head)
    protected LinearLayout mHeadFun;
    @Bind(R.id.rlyt_nickname)
    protected LinearLayout mNickFun;
    @Bind(R.id.rlyt_modifypwd)
    protected LinearLayout mPwdFun;
    @Bind(R.id.rlyt_bind)
    protected LinearLayout mBindFun;

    @Bind(R.id.head_img)
    protected CircleImageView mHeadImg;

    @Bind(R.id.btn_logout)
    protected Button mLogout;

    /**
     * Decoded from disk in initUserInfo. It stays null when no avatar file exists, and the
     * layout's default image is then kept.
     */
    private Bitmap mHeadBitmap;

    /**
     * Reverses initSettings and initUi: it stops event delivery before the bound view fields are
     * nulled.
     */
    @Override
    protected void freeMe() {
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    @Override
    protected void doWhenHome() {
    }

    /**
     * Registering here lets onEventMainThread receive profile edits made on other screens.
     * initUserInfo fills the fields that initUi reads.
     */
    @Override
    protected void initSettings() {
        EventBus.getDefault().register(this);
        initUserInfo();
    }

    /**
     * Relies on initUserInfo having already run; otherwise the avatar stays default and the
     * nickname is set to "".
     */
    @Override
    protected void initUi() {
        setContentView(R.layout.app_activity_center_personal);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1,
                R.string.personalcenter, JVPersonalCenterActivity.this);
        ButterKnife.bind(this);

        mHeadFun.setOnClickListener(JVPersonalCenterActivity.this);
        mNickFun.setOnClickListener(JVPersonalCenterActivity.this);
        mPwdFun.setOnClickListener(JVPersonalCenterActivity.this);
        mBindFun.setOnClickListener(JVPersonalCenterActivity.this);
        mLogout.setOnClickListener(JVPersonalCenterActivity.this);
        mAlbum.setOnClickListener(JVPersonalCenterActivity.this);
        mCamera.setOnClickListener(JVPersonalCenterActivity.this);
        mCancel.setOnClickListener(JVPersonalCenterActivity.this);
        mCancelArea.setOnClickListener(JVPersonalCenterActivity.this);

        // A missing avatar file only logs, so the layout's own image remains.
        if (mHeadBitmap != null) {
            mHeadImg.setImageBitmap(mHeadBitmap);
        } else {
            MyLog.v("LOOOG_COMMON", "head is null!");
        }

        String phone = statusHashMap.get("username");
        mNickname.setText(TextUtils.isEmpty(mNickNameByJson) ? "" : mNickNameByJson);
        // Must follow the setOnClickListener calls above: setting a listener makes a view
        // clickable, so setClickable(false) inside setUnBindInfo only holds if it comes after
        // them.
        setUnBindInfo();
    }
    /**
     * Picks the bind row's label and state from which of mobile and mail are known. When both are
     * known, the row is locked and shows the account that is not the login name. When one is
     * missing, the row stays clickable, and mUnBindType records which kind JVBindActivity should
     * bind.
     */
    private void setUnBindInfo(){
        String useName = MySharedPreference.getString("username");
        if (!TextUtils.isEmpty(useName)){
            tv_register_account.setText(useName);
        }
        // Example: the stored username equals mUserMobile, so the label reads as the mail type and
        // tv_type_account shows mUserMail. If the username matches neither value, the mobile label
        // and number are shown.
        if (!TextUtils.isEmpty(mUserMail) && !TextUtils.isEmpty(mUserMobile)){
            mBindFun.setClickable(false);
            mBindArrow.setVisibility(View.GONE);
            String typeBind = mUserMobile.equals(MySharedPreference.getString("username"))
                    ? String.format(getString(R.string.profile_function_bindaccount),
                    getString(R.string.account_type_mail))
                    : String.format(getString(R.string.profile_function_bindaccount),
                    getString(R.string.account_type_mobile));
            mBindType.setText(typeBind);
            tv_type_account.setText(mUserMobile.equals(MySharedPreference.getString("username")) ? mUserMail
                   : mUserMobile);
        }else {
            mBindFun.setOnClickListener(JVPersonalCenterActivity.this);
            String typeBind;
            // If both values are empty, mobile is checked first, so mUnBindType becomes 0 and the
            // row offers phone binding.
            if(TextUtils.isEmpty(mUserMobile)) { //未绑定手机
                mUnBindType = 0;
                typeBind = String.format(getString(R.string.profile_function_bindaccount),
                        getString(R.string.account_type_mobile));
            }else{//未绑定邮箱
                mUnBindType = 1;
                typeBind = String.format(getString(R.string.profile_function_bindaccount),
                        getString(R.string.account_type_mail));
            }
            mBindType.setText(typeBind);
        }
    }
    /**
     * Every branch except the head row and the camera entry hides the photo-choice panel first.
     * The head row is what shows it, and the camera entry hides it only once permission is held.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlyt_head:
                photoChoiceLayout.setVisibility(View.VISIBLE);
                AnalysisUtil.analysisClickEvent(JVPersonalCenterActivity.this, "SetHead", "SetHead");
                break;

            case R.id.rlyt_nickname:
                photoChoiceLayout.setVisibility(View.GONE);
                AnalysisUtil.analysisClickEvent(JVPersonalCenterActivity.this, "ModifyUserNickName", "ModifyUserNickName");
                startActivity(new Intent(JVPersonalCenterActivity.this,
                        JVModifyNicknameActivity.class));
                break;

            // left_btn is not among the bound views; it reaches this listener through setTopBar.
            case R.id.left_btn:
                photoChoiceLayout.setVisibility(View.GONE);
                finish();
                break;

            case R.id.rlyt_modifypwd:
                photoChoiceLayout.setVisibility(View.GONE);
                AnalysisUtil.analysisClickEvent(JVPersonalCenterActivity.this, "ModifyUserPwd", "ModifyUserPwd");
                startActivity(new Intent(JVPersonalCenterActivity.this,
                        JVModifyPwdActivity.class));
                break;

            // mUnBindType, set in setUnBindInfo, tells JVBindActivity whether to bind a phone (0)
            // or a mail address (1).
            case R.id.rlyt_bind:
                photoChoiceLayout.setVisibility(View.GONE);
                AnalysisUtil.analysisClickEvent(JVPersonalCenterActivity.this, "BindMailMobile", "BindMailMobile");
                Intent intent = new Intent(JVPersonalCenterActivity.this, JVBindActivity.class);
                intent.putExtra("unbind_type",mUnBindType);
                startActivity(intent);
                break;

            case R.id.btn_logout:
                MyLog.e("JVPersonalCenterActivity", "logout-1");
                photoChoiceLayout.setVisibility(View.GONE);
                AnalysisUtil.analysisClickEvent(JVPersonalCenterActivity.this, "LogOut", "LogOut");
                MyLog.e("JVPersonalCenterActivity", "logout-2");
                doLogout(true);
                break;
            case R.id.tv_album:
                photoChoiceLayout.setVisibility(View.GONE);
                Intent localIntent = new Intent(Intent.ACTION_PICK, null);
                localIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(localIntent, SCAN_IMAGE_LOCAL_ALL);
                break;
            // When the check returns false, the capture is not started here.
            // onRequestPermissionsResult starts it for REQUEST_CODE_CAMERA once the grant results
            // come back.
            case R.id.tv_camera:
                boolean bPermission = PermissionUtils.checkAndApplyfPermissionActivity(JVPersonalCenterActivity.this, new String[]{Manifest.permission.CAMERA},
                        REQUEST_CODE_CAMERA);
                if(bPermission) {
                    photoChoiceLayout.setVisibility(View.GONE);
                    Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // FLAG_GRANT_READ_URI_PERMISSION is added only on API 24 and above.
                    if (Build.VERSION.SDK_INT >= 24) {
                        intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    startActivityForResult(intent2, CAPTURE_IMAGE_RESULT_CODE);
                }
                break;
            case R.id.tv_cancel:
                photoChoiceLayout.setVisibility(View.GONE);
                break;
            case R.id.view_cancel:
                photoChoiceLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Repeats the camera launch from onClick for the REQUEST_CODE_CAMERA case. Any denial shows a
     * toast for the requested permissions instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean permissionOn = PermissionUtils.checkPermission(grantResults);
        if (permissionOn) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    photoChoiceLayout.setVisibility(View.GONE);
                    Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (Build.VERSION.SDK_INT >= 24) {
                        intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    startActivityForResult(intent2, CAPTURE_IMAGE_RESULT_CODE);
                    break;
                default:
                    break;
            }
        } else {
            PermissionUtils.showPermissionsToast(JVPersonalCenterActivity.this,permissions);
        }
    }

    /**
     * 剪切图片
     *
     * @param bitmap
     */
    private void cropPhoto(Bitmap bitmap) {
        // The camera thumbnail is handed over as a parcelable bitmap extra, while the album
        // overload below passes a Uri. JVCropActivity answers with CROP_IMAGE_RESULT_CODE in both
        // cases.
        Intent intent = new Intent();
        intent.putExtra("bitmap", bitmap);
        intent.setClass(JVPersonalCenterActivity.this, JVCropActivity.class);
        startActivityForResult(intent, CROP_IMAGE_RESULT_CODE);
    }

    /**
     * 剪切图片
     *
     * @param uri
     */
    private void cropPhoto(Uri uri) {
        Intent intent = new Intent();
        intent.setClass(JVPersonalCenterActivity.this, JVCropActivity.class);
        intent.putExtra("uri", uri);
        startActivityForResult(intent, CROP_IMAGE_RESULT_CODE);
    }

    @Override
    protected void saveSettings() {
    }

    /**
     * Cancelled or failed results are ignored entirely, so backing out of the camera, album or
     * crop leaves the avatar unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case CAPTURE_IMAGE_RESULT_CODE: // 拍摄缩略图
                    // With no output location set, ACTION_IMAGE_CAPTURE returns a small thumbnail
                    // bitmap in the "data" extra; a null bitmap simply ends the chain.
                    Bitmap bitmap = intent.getParcelableExtra("data");
                    if (bitmap != null) {
                        cropPhoto(bitmap);
                    }
                    break;
                case SCAN_IMAGE_LOCAL_ALL:
                    Uri rawUri = intent.getData();
                    if (rawUri != null) {
                        cropPhoto(rawUri);
                    }
                    break;
                // Last step of the avatar chain: the cropped bitmap comes back in the "bitmap"
                // extra.
                case CROP_IMAGE_RESULT_CODE: // 剪切后的文件
                    MyLog.e(TAG, "CROP_IMAGE_RESULT_CODE");
                    try {
                        Bitmap pic = intent.getParcelableExtra("bitmap");
                        MyLog.e(TAG, "pic = " + pic);
                        if (pic != null) {
                            mHeadImg.setImageBitmap(pic);
                            mHeadImg.setImageBitmap(pic);
                            // Saved under mUserID in AppConsts.HEAD_PATH, the directory
                            // initUserInfo decodes the avatar from on the next start.
                            AppFileUtil.saveImage(AppConsts.HEAD_PATH, mUserID, pic);
                            ToastUtil.show(JVPersonalCenterActivity.this,
                                    R.string.tips_update_head_success);
                            // Tag 3 announces the new avatar. This activity also receives it, but
                            // onEventMainThread has no case for 3, so it is ignored here. Any
                            // exception in this block is only printed, with no toast.
                            JVProfileEvent item = new JVProfileEvent(3);
                            EventBus.getDefault().post(item);
                        } else {
                            ToastUtil.show(JVPersonalCenterActivity.this,
                                    R.string.tips_update_head_failed);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * fastjson's getString returns null for absent keys, so each field may be null; the views
     * treat null and "" the same through TextUtils.isEmpty.
     */
    private void initUserInfo() {
        mUserJson = ((MainApplication) getApplication()).getLocalUserJson();
        if (mUserJson == null) {
            return;
        }
        mUserID = mUserJson.getString("userId");
        // decodeFile returns null when the file is missing or unreadable, which leaves mHeadBitmap
        // null.
        mHeadBitmap = BitmapFactory.decodeFile(AppConsts.HEAD_PATH + mUserID
                + ".png");
        mNickNameByJson = mUserJson.getString("nickName");
        mUserMobile = mUserJson.getString("phone");
        mUserMail = mUserJson.getString("mail");
    }

    /**
     * Runs on the main thread, so views can be touched directly. Each handled tag also writes the
     * new value into the application's local user JSON, so later reads through getLocalUserJson
     * see it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JVProfileEvent item) {
        int myWhat = item.getEventTag();
        switch (myWhat) {
            // Tag 2 carries a new nickname from the nickname screen and makes sure the nickname
            // row is visible.
            case 2:
                if (mNickFun.getVisibility() != View.VISIBLE)
                    mNickFun.setVisibility(View.VISIBLE);
                mNickname.setText(item.getNickName());
                ((MainApplication) getApplication()).updateLocalUserJson("nickName",
                        item.getNickName());
                break;
            // Tag 4 carries the newly bound account and locks the row as setUnBindInfo does for a
            // fully bound user. mUnBindType, fixed when the page was set up, selects whether
            // "phone" or "mail" is updated.
            case 4:
                mBindFun.setClickable(false);
                mBindArrow.setVisibility(View.GONE);
                String newName = item.getBindData();
                tv_type_account.setText(newName);
                if(mUnBindType == 0) {
                    ((MainApplication) getApplication()).updateLocalUserJson("phone", newName);
                }else{
                    ((MainApplication) getApplication()).updateLocalUserJson("mail", newName);
                }
            default:
                break;
        }
    }

    /**
     * Opens PhotoChoiceActivity with crop settings: a 160 x 160 output from BITMAP_OUT_WIDTH and
     * BITMAP_OUT_HEIGHT, the size cap, and AppConsts.CAPTURE_PATH for both capture and crop files.
     */
    private void doSetHead() {
        Intent takePhotoIntent = new Intent(JVPersonalCenterActivity.this,
                PhotoChoiceActivity.class);
        // FLAG_ACTIVITY_SINGLE_TOP reuses an existing PhotoChoiceActivity instance if one is
        // already at the top of the task.
        takePhotoIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        takePhotoIntent.putExtra("need_crop", true);
        takePhotoIntent.putExtra("need_crop_save", true);
        takePhotoIntent.putExtra("crop_save_dir", AppConsts.CAPTURE_PATH);
        takePhotoIntent.putExtra("crop_file_name", "");
        takePhotoIntent.putExtra("crop_file_width", (int) BITMAP_OUT_WIDTH);
        takePhotoIntent.putExtra("crop_file_height", (int) BITMAP_OUT_HEIGHT);
        takePhotoIntent.putExtra("crop_file_max_size", mAvatarMaxSize);
        takePhotoIntent.putExtra("capture_save_dir", AppConsts.CAPTURE_PATH);
        takePhotoIntent.putExtra("capture_save_name", "");

        startActivityForResult(takePhotoIntent, PHOTO_REQUEST_AVATAR);
        overridePendingTransition(R.anim.alpha_in,
                0);
    }

    @Override
    public void onHandler(int arg0, int arg1, int arg2, Object arg3) {
    }

    @Override
    public void onNotify(int arg0, int arg1, int arg2, Object arg3) {
    }
}
