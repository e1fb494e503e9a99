/*
 * Shows a bottom panel offering album, camera or cancel, starts the chosen image source for a
 * result, can pass the image through a crop activity, and hands the outcome back to the caller
 * through setResult. initUi reads the launch extras into fields (crop or not, save the crop or
 * not, directories, file names, size limits), and the result callbacks later read those fields.
 * captureUri and mSrcUri survive recreation through onSaveInstanceState and onCreate, since the
 * result can reach a new instance. Callers decode the returned Intent with getChoosedBitmap and
 * getChoosedFilePath, which accept the "data" and "srcUri" extras as a Bitmap, Uri or String.
 */
package com.dratelor.xiaowei.personalcenter;

import android.Manifest;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.LocalDisplay;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.multiplay.utils.permission.PermissionUtils;
import com.dratelor.xiaowei.utils.BitmapUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 选择照片来源类
 * 
 */
public class PhotoChoiceActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = PhotoChoiceActivity.class.getSimpleName();
    /**
     * 照片选择区域的根布局
     */
    private View mViewRoot;
    /**
     * 照片选择区域
     */
    private LinearLayout mViewContent;
    /**
     * 相册选择项
     */
    private TextView mAlbum;
    /**
     * 相机选择项
     */
    private TextView mCamera;
    /**
     * 取消选择按钮
     */
    private TextView mCancel;
    /**
     * 取消选择区域
     */
    private TextView mCancelArea;

    /**
     * Name of the camera output file inside mCaptureSaveDir; no extra sets it, so initUi always
     * falls back to CAPTURE_FILE_NAME.
     */
    private String mCaptureName;

    /**
     * Uri passed to the camera as EXTRA_OUTPUT: a FileProvider content Uri on API 24 and above, a
     * file Uri below; onActivityResult reads it back on API 24 and above.
     */
    private Uri captureUri;
    /**
     * Capture 文件保存目录
     */
    private String mCaptureSaveDir;
    /**
     * Crop 文件保存目录
     */
    private String mCropSaveDir;
    /**
     * 是否需要截图
     */
    private boolean mNeedCrop;
    /**
     * 是否需要保存截图
     */
    private boolean mNeedCropSave;
    /**
     * Crop 文件名 空为从源图片Uri中自动获取
     */
    private String mCropName;
    
    /**
     * 截图时 源图片Uri
     */
    private Uri mSrcUri;
    
    /**
     * Crop 结果文件宽度
     */
    private int mWidth;
    /**
     * Crop 结果文件高度
     */
    private int mHeight;
    /**
     * Crop 结果文件最大尺寸
     */
    private int mMaxSize;

    /**
     * 拍照获取到的tmp文件
     */
    private File mCaptureFile;
    /**
     * Fixed name, so every capture goes to the same file in mCaptureSaveDir.
     */
    private static final String CAPTURE_FILE_NAME = "__capture__.jpg";// 临时照片名称
    /**
     * The three request codes are the cases onActivityResult switches on.
     */
    private static final int PHOTO_REQUEST_CAMERA = 100;// 拍照
    private static final int PHOTO_REQUEST_ALBUM = 200;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 300;// 结果

    /* 是否需要截图 */
    public static final String NEED_CROP = "need_crop";
    /* 是否需要保存截图 */
    public static final String NEED_CROP_SAVE = "need_crop_save";
    /* Capture 文件保存目录 */
    public static final String CAPTURE_SAVE_DIR = "capture_save_dir";
    /* Capture 文件名 */
    public static final String CAPTURE_SAVE_NAME = "capture_save_name";
    /* Crop 文件保存目录 */
    public static final String CROP_SAVE_DIR = "crop_save_dir";
    /* Crop 文件名 */
    public static final String CROP_SAVE_NAME = "crop_file_name";
    /* 截图后保存缩略图宽度 */
    public static final String CROP_SAVE_WIDTH = "crop_file_width";
    /* 截图后保存缩略图高度 */
    public static final String CROP_SAVE_HEIGHT = "crop_file_height";
    /* 截图后最大 字节数大小 */
    public static final String CROP_SAVE_MAX_SIZE = "crop_file_max_size";

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    /**
     * 调整图片大小
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        // Each axis gets its own scale factor, so the aspect ratio is not kept: 400x200 scaled to
        // 100x100 uses 0.25 horizontally and 0.5 vertically.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidht, scaleHeight);
        return Bitmap
                .createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera or crop app may outlive this page; its Uris come back with the recreated page.
        if (savedInstanceState != null) {
            captureUri = savedInstanceState.getParcelable("captureUri");
            mSrcUri = savedInstanceState.getParcelable("srcUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate.
        outState.putParcelable("captureUri", captureUri);
        outState.putParcelable("srcUri", mSrcUri);
    }

    @Override
    protected void initSettings() {

    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_photochoice);
        mViewRoot = findViewById(R.id.view_root);
        mViewContent = (LinearLayout) findViewById(R.id.view_content);
        mAlbum = (TextView) findViewById(R.id.tv_album);
        mCamera = (TextView) findViewById(R.id.tv_camera);
        mCancel = (TextView) findViewById(R.id.tv_cancel);
        mCancelArea = (TextView) findViewById(R.id.view_cancel);

        mAlbum.setOnClickListener(this);
        mCamera.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mCancelArea.setOnClickListener(this);

        // 获取参数
        Intent mIntent = getIntent();
        // Defaults when the caller passes nothing: no crop, no saving, a 100x100 target and a
        // 102400 limit on BitmapUtil.getBitmapSize.
        mNeedCrop = mIntent.getBooleanExtra(NEED_CROP, false);
        mNeedCropSave = mIntent.getBooleanExtra(NEED_CROP_SAVE, false);
        mCropSaveDir = mIntent.getStringExtra(CROP_SAVE_DIR);
        mCropName = mIntent.getStringExtra(CROP_SAVE_NAME);
        
        mCaptureSaveDir = mIntent.getStringExtra(CAPTURE_SAVE_DIR);
        mWidth = mIntent.getIntExtra(CROP_SAVE_WIDTH, 100);
        mHeight = mIntent.getIntExtra(CROP_SAVE_HEIGHT, 100);
        mMaxSize = mIntent.getIntExtra(CROP_SAVE_MAX_SIZE, 102400);

        // 创建文件夹
        if (mCropSaveDir == null || mCropSaveDir.length() <= 0) {
            mCropSaveDir = AppConsts.CAPTURE_PATH;
        }
        ensureDir(mCropSaveDir);
        
        if (mCaptureSaveDir == null || mCaptureSaveDir.length() <= 0) {
            mCaptureSaveDir = AppConsts.CAPTURE_PATH;
        }
        ensureDir(mCaptureSaveDir);

        // An empty crop name makes saveBitmap take the file name from the source image Uri.
        if (mCropName == null) {
            mCropName = "";// 空为默认自动获取
        }

        if (mCaptureName == null || mCaptureName.length() <= 0) {
            mCaptureName = CAPTURE_FILE_NAME;
        }
        mCaptureFile = new File(mCaptureSaveDir, mCaptureName);

        // After 400 ms the panel is shown and slides over 500 ms from the screen's bottom edge up
        // to where its height plus the status bar height fits above that edge; with a 1920 px
        // screen, a 600 px panel and a 60 px status bar, y goes from 1920 to 1260.
        handler.postDelayed(new Runnable() {
            public void run() {
                int statusH = getStatusHeight();
                mViewContent.setVisibility(View.VISIBLE);
                ObjectAnimator
                        .ofObject(
                                mViewContent,
                                "y",
                                new FloatEvaluator(),
                                LocalDisplay.SCREEN_HEIGHT_PIXELS,
                                (LocalDisplay.SCREEN_HEIGHT_PIXELS
                                        - mViewContent.getHeight() - statusH))
                        .setDuration(500).start();
            }
        }, 400);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_album:
                // 从相册里面取照片
                Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                pickIntent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(pickIntent, PHOTO_REQUEST_ALBUM);
                break;
            case R.id.tv_camera:
                // When external storage is not mounted, tapping the camera item does nothing.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // 用户点击了从照相机获取
                    Intent intentFromCapture = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    String[] permissions = new String[] { Manifest.permission.CAMERA };
                    // When this returns false the camera is not started here;
                    // onRequestPermissionsResult starts it for CAMERA_RESULT_CODE once the grant
                    // arrives.
                    if (PermissionUtils.checkAndApplyfPermissionActivity(this, permissions, SelfConsts.CAMERA_RESULT_CODE)) {
                        // From API 24, handing a file Uri to another app throws, so the file is
                        // shared through a content Uri; the authority must match a provider
                        // declared in the manifest.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //如果在Android7.0以上,使用FileProvider获取Uri
                            intentFromCapture.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            captureUri = FileProvider.getUriForFile(this, "com.dratelor.xiaowei.FileProvider",
                                    mCaptureFile);
                        } else {
                            captureUri = Uri.fromFile(mCaptureFile);
                        }
                        Log.e(TAG, "onClick: captureUri = " + captureUri);
                        // With EXTRA_OUTPUT set, the camera writes the full image to this Uri,
                        // which is why the result handler reads captureUri or mCaptureFile and not
                        // the returned Intent.
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                        startActivityForResult(intentFromCapture,
                                PHOTO_REQUEST_CAMERA);
                    }
                }
                break;
            case R.id.tv_cancel:
                // No result is set before finishing, so the caller receives RESULT_CANCELED; the
                // page fades out.
                finish();
                overridePendingTransition(0, R.anim.alpha_out);
                break;
            case R.id.view_cancel:
                finish();
                overridePendingTransition(0, R.anim.alpha_out);
                break;
            default:
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If the grant check fails, the requested permissions are shown in a toast and nothing is
        // launched.
        if (PermissionUtils.checkPermission(grantResults)) {
            switch (requestCode) {
                case SelfConsts.CAMERA_RESULT_CODE:
                    // 用户点击了从照相机获取
                    Intent intentFromCapture = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // Repeats the camera branch of onClick step for step; a change to one must be
                    // made in the other too.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //如果在Android7.0以上,使用FileProvider获取Uri
                        intentFromCapture.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        captureUri = FileProvider.getUriForFile(this, "com.dratelor.xiaowei.FileProvider",
                                mCaptureFile);
                    } else {
                        captureUri = Uri.fromFile(mCaptureFile);
                    }
                    Log.e(TAG, "onClick: captureUri = " + captureUri);
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                    startActivityForResult(intentFromCapture,
                            PHOTO_REQUEST_CAMERA);
                    break;

                default:
                    break;
            }
        } else {
            PermissionUtils.showPermissionsToast(this, permissions);
        }
    }

    /**
     * 获取照片完成，截屏图片
     * 
     * @see #startPhotoZoom(Uri, int)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PHOTO_REQUEST_CAMERA:
                // A cancelled capture leaves this page open so the user can choose again.
                if (resultCode == RESULT_OK) {
                    // On API 24 and above the content Uri is taken from captureUri, which is
                    // restored after recreation; below, the file Uri is rebuilt from mCaptureFile.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        MyLog.e(TAG, "mNeedCrop=" + mNeedCrop + ";camera:data="
                                + (data == null ? null : data.getData()));
                        if (mNeedCrop) {
                            // 调用系统裁圖
                            startPhotoZoom(captureUri, PHOTO_REQUEST_CUT);
                        } else {
                            setResultBitmap(captureUri);
                        }
                    } else {
                        if (mNeedCrop) {
                            // 调用系统裁圖
                            startPhotoZoom(Uri.fromFile(mCaptureFile), PHOTO_REQUEST_CUT);
                        } else {
                            setResultBitmap(Uri.fromFile(mCaptureFile));
                        }
                    }
                }
                break;
            case PHOTO_REQUEST_ALBUM:
                // 点击了相册中的图片
                if (data != null) {
                    MyLog.e(TAG, "mNeedCrop=" + mNeedCrop + ";album:data="
                            + data.getData());
                    if (mNeedCrop) {
                        // 调用系统裁圖
                        startPhotoZoom(data.getData(), PHOTO_REQUEST_CUT);
                    } else {
                        setResultBitmap(data.getData());
                    }
                }
                break;
            case PHOTO_REQUEST_CUT:
                // The crop app's Intent is returned as-is, carrying the cropped Bitmap in "data";
                // with saving on, "srcUri" becomes the saved file's absolute path as a String,
                // which getChoosedFilePath returns directly.
                if (data != null) {
                    if (mNeedCropSave) {
                        data.putExtra("srcUri", saveBitmap(data, mSrcUri));
                    }
                    setResult(RESULT_OK, data);
                    finish();

                }
            default:
                break;
        }

    }

    /**
     * @param uri 未截图图像
     */
    private void setResultBitmap(Uri uri) {
        // Without cropping, "data" and "srcUri" both hold the same source Uri, so getChoosedBitmap
        // decodes the file behind it.
        mSrcUri = uri;
        Intent data = new Intent();
        data.putExtra("data", uri);
        data.putExtra("srcUri", mSrcUri);
        setResult(RESULT_OK, data);
        finish();
    }
    /**
     * 调用系统提供的裁剪功能
     * 
     * @param uri 目标图片路径
     * @param request 裁剪输出图片的宽高
     */
    private void startPhotoZoom(Uri uri, int request) {
        // Kept so saveBitmap can name the saved crop after the source image; onSaveInstanceState
        // also keeps it across recreation.
        mSrcUri = uri;
        Log.e(TAG, "captureUri: uri = " + uri);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例  （1：1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", request);
        intent.putExtra("outputY", request);
        // Asks the crop app to return the Bitmap itself in the "data" extra, which saveBitmap and
        // getChoosedBitmap read.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 保存裁剪之后的图片数据
     * 
     * @param uri 源图片Uri 用于获取源图片名称
     * @param intent
     */
    private String saveBitmap(Intent intent, Uri uri) {
        // The file name is mCropName when set, else the last segment of the source's resolved
        // path, so "/sdcard/DCIM/a.jpg" gives "a.jpg"; the contents are PNG whatever the name.
        String name = "";
        if (mCropName != null && mCropName.length() > 0) {
            name = mCropName;
        } else {
            name = getFileNameFromUri(this, uri);
        }
        File file = new File(mCropSaveDir, name);
        // Removes an earlier file so the new crop replaces it outright.
        if (file.exists()) {// 删除已存在的
            file.delete();
        }
        Bundle extras = intent.getExtras();
        
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            FileOutputStream fos;
            try {
                // Two-step size limit: a bitmap over mMaxSize is first scaled to mWidth x mHeight,
                // and only if still over is it decoded again with sampling by compress.
                if (BitmapUtil.getBitmapSize(photo) > mMaxSize) {
                    photo = resizeImage(photo, mWidth, mHeight);
                    if (BitmapUtil.getBitmapSize(photo) > mMaxSize) {
                        photo = compress(photo);
                    }
                }

                fos = new FileOutputStream(file);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The path is returned even when the Intent has no extras and no file was created.
        return file.getAbsolutePath();
    }

    /**
     * 从拍照等获取的Uri中获取图片文件名
     * 
     * @param activity
     * @param theUri
     * @return 文件名
     */
    private static String getFileNameFromUri(Activity activity, Uri theUri) {
        // Returns null when no path resolves; a path with no '/' is returned whole, since
        // lastIndexOf gives -1 and the substring starts at 0.
        String theFileName = null;
        String realPathFromURI = getRealPathFromURI(activity, theUri);
        if (realPathFromURI != null) {
            theFileName = realPathFromURI.substring(realPathFromURI
                    .lastIndexOf("/") + 1);
        }
        return theFileName;
    }

    /**
     * 从拍照等获取的Uri中获取图像数据
     * 
     * @param activity
     * @param data Intent
     * @return Bitmap Data
     */
    public static Bitmap getChoosedBitmap(Activity activity, Intent data) {
        // Returns null for a null Intent, missing extras, or a "data" value that is neither a
        // Bitmap (crop result) nor a Uri (uncropped result); a Uri is decoded from the file path
        // it resolves to.
        Bitmap bm = null;
        if (data == null)
            return null;
        Bundle extras = data.getExtras();
        if (extras == null)
            return null;
        // 返回的数据类型可为Bitmap 以及Uri
        Object dataBundle = extras.get("data");
        if (dataBundle instanceof Bitmap) {
            bm = (Bitmap) dataBundle;
        } else if (dataBundle instanceof Uri) {
            bm = BitmapFactory.decodeFile(getRealPathFromURI(activity,
                    (Uri) dataBundle));
        }
        return bm;
    }
    
    /**
     * 从拍照等获取的Uri中获取图像路径
     * 
     * @param activity
     * @param data Intent
     * @return 图像路径
     */
    public static String getChoosedFilePath(Activity activity, Intent data) {
        // A Uri (uncropped result) is resolved to a file path; a String is the path saveBitmap
        // already wrote.
        if (data == null)
            return null;
        Bundle extras = data.getExtras();
        if (extras == null)
            return null;
        // 返回的数据类型可为Uri 以及String
        Object dataBundle = extras.get("srcUri");
        if (dataBundle instanceof Uri) {
            return getRealPathFromURI(activity, (Uri) dataBundle);
        } else if (dataBundle instanceof String) {
            return (String) dataBundle;
        }
        return null;
    }

    private static String getRealPathFromURI(Activity activity, Uri contentUri) {
        try {
            Cursor cursor = activity.managedQuery(contentUri, new String[] { MediaStore.Images.Media.DATA }, null,
                    null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            // 查询失败时直接使用Uri中的路径
            return contentUri.getPath();
        }
    }

    /**
     * 按采样率压缩
     */
    private Bitmap compress(Bitmap image) {
        // The bitmap is encoded to JPEG in memory so BitmapFactory can decode it again with a
        // sample size.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());

        BitmapFactory.Options options = new BitmapFactory.Options();
        // 如果设置为true，将不会再返回Bitmap，只会返回Bitmap的宽和高等信息，值还会保存于options的outwidth outheight mimetype
        options.inJustDecodeBounds = true;
        // In bounds-only mode this returns no bitmap and only fills options with the image size
        // needed for the sample size.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, options);

        options.inJustDecodeBounds = false; // 不再只是编码高、宽
        // The sample size is worked out for mWidth x mHeight; a value of 2 halves each side,
        // leaving a quarter of the pixels.
        int be = BitmapUtil.calculateInSampleSize(options, mWidth, mHeight);
        options.inSampleSize = be;
        // RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888, halving memory again but
        // dropping alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565; // 设置解码位图的编码，此处默认值为ARGB8888，RGB565会降低图片的质量，但是图像是有透明度的
        // 再进行真正的解码
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, options);
        return bitmap;
    }

    /**
     * 文件夹不存在时，创建文件夹
     * 
     * @param path
     * 
     */
    private void ensureDir(String path) {
        // A null path is ignored; mkdirs also creates missing parents, and its result is not
        // checked.
        if (path == null) {
            return;
        }

        File tmp = new File(path);
        if (!tmp.exists()) {
            tmp.mkdirs();
        }
    }

    @Override
    protected int getTitleLayout() {
        return -1;
    }

    @Override
    protected void freeMe() {

    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    protected void saveSettings() {

    }
}
