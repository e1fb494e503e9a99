/*
 * Placeholder control bar for a multi-screen view: it inflates a layout of toolbar buttons,
 * disables all but the fullscreen button, and shows or hides some buttons according to an int
 * glass type. setGlassType stores the type and applies it at once only while the fragment is
 * resumed; otherwise onResume applies it, so the type can be set before or after the views exist.
 * A fullscreen click flips the requested orientation between portrait and landscape.
 */
package com.dratelor.xiaowei.multiplay.functions;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.multiplay.ui.SimpleFragment;

public class EmptyFunction extends SimpleFragment implements View.OnClickListener {

    /**
     * Inflated once and cached. The button fields below are non-null only after the first
     * onCreateView.
     */
    protected View mRootView;
    protected View mContainer;
    protected ImageButton mRemoteBtn; // 遥控器
    protected ImageButton mAudioBtn; // 音频，喇叭，麦克风
    protected ImageButton mRecordBtn; // 录像
    protected ImageButton mCaptureBtn; // 抓拍
    protected ImageButton mStreamBtn; // 流量按钮
    protected ImageButton mFullScreen; // 全屏按钮
    protected ImageButton mYtbtn; // 云台按钮
    protected ImageButton mSettingBtn; // 设置菜单
    protected ImageButton mCallBtn; // 呼叫按钮
    protected ImageButton mAlbumBtn; // 相册按钮
    protected ImageButton mLockBtn; // 锁按钮

    /**
     * True between onResume and onPause; setGlassType uses it to decide whether the views can be
     * updated right away.
     */
    protected boolean isResumed;
    protected int mGlassType;

    public static EmptyFunction newInstance() {
        return new EmptyFunction();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null check makes later calls return the same cached view, keeping the lookups and
        // button states made the first time.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_function_multiscreen, container, false);

            mContainer = mRootView.findViewById(R.id.rlyt_container);
            mRemoteBtn = (ImageButton)mRootView.findViewById(R.id.btn_remote);
            mAudioBtn = (ImageButton)mRootView.findViewById(R.id.btn_audio);
            mRecordBtn = (ImageButton)mRootView.findViewById(R.id.btn_record);
            mCaptureBtn = (ImageButton)mRootView.findViewById(R.id.btn_capture);
            mStreamBtn = (ImageButton)mRootView.findViewById(R.id.btn_stream);
            mFullScreen = (ImageButton)mRootView.findViewById(R.id.btn_fullscreen);
            mYtbtn = (ImageButton)mRootView.findViewById(R.id.btn_yt);
            mSettingBtn = (ImageButton)mRootView.findViewById(R.id.btn_setting);
            mCallBtn = (ImageButton)mRootView.findViewById(R.id.btn_call);
            mAlbumBtn = (ImageButton)mRootView.findViewById(R.id.btn_album);
            mLockBtn = (ImageButton)mRootView.findViewById(R.id.btn_lock);

            // Only fullscreen gets a click listener and every other button is disabled, so onClick
            // has just that one id to handle.
            mFullScreen.setOnClickListener(this);
            mAudioBtn.setEnabled(false);
            mStreamBtn.setEnabled(false);
            mSettingBtn.setEnabled(false);
            mRecordBtn.setEnabled(false);
            mCaptureBtn.setEnabled(false);
            mRemoteBtn.setEnabled(false);
            mAlbumBtn.setEnabled(false);
            mYtbtn.setEnabled(false);
            mCallBtn.setEnabled(false);
            mLockBtn.setEnabled(false);
        }

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;

        // Applies a type that was set while paused, and reapplies the current type after each
        // resume.
        handleUiByGlassType();
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fullscreen:
                switchScreen();
                break;
        }
    }

    protected void switchScreen() {
        // Decides from the current configuration, not from the last request: landscape goes to
        // portrait, and portrait or any other value goes to landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void setGlassType(int type) {
        mGlassType = type;
        // When the fragment is not resumed the views may not exist yet, so the update waits for
        // onResume.
        if (isResumed) {
            handleUiByGlassType();
        }
    }

    private void handleUiByGlassType() {
        // Types 2, 17 and 33 show the remote and yt buttons and hide album and lock, while 3, 18
        // and 34 do the reverse. Any other type, such as 0 before setGlassType is called, matches
        // no case and leaves visibility as it was.
        switch (mGlassType) {
            case 2:
            case 17:
            case 33:
                mAlbumBtn.setVisibility(View.GONE);
                mLockBtn.setVisibility(View.GONE);
                mRemoteBtn.setVisibility(View.VISIBLE);
                mYtbtn.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 18:
            case 34:
                mAlbumBtn.setVisibility(View.VISIBLE);
                mLockBtn.setVisibility(View.VISIBLE);
                mRemoteBtn.setVisibility(View.GONE);
                mYtbtn.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
    }
}
