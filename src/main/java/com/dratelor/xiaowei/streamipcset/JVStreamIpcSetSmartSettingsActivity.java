/*
 * Smart settings screen for three device options: video flip, night full colour and lens
 * distortion correction, all read from the shared parameter JSON mData. parseData sets each row's
 * visibility and state from the keys nEffectFlag, bRedWhiteCtrlEnabled and bLDCEnable. A tap sends
 * a request through SettingsUtil and shows a dialog. The result comes back through onNotify, then
 * handler, then onHandler, with arg2 equal to 0 meaning success. On success the row is flipped
 * locally, the key in mData is updated, and mData is posted as a tag-1 JVStreamEvent for the main
 * settings screen.
 */
package com.dratelor.xiaowei.streamipcset;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.view.OptionItemView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.event.JVStreamEvent;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：智能设置
 */
public class JVStreamIpcSetSmartSettingsActivity extends JVStreamIpcSetBaseActivity {

    @Bind(R.id.oiv_device_layout)
    protected OptionItemView mOivVideoDirection;         // 摄像机视频布局
    @Bind(R.id.oiv_night_full_color)
    protected OptionItemView mOivNightFullColor;         // 夜间全彩
    @Bind(R.id.oiv_distortion_correction)
    protected OptionItemView mOivDistortionCorrection;   // 鱼眼畸变矫正

    private TopBarLayout mTopBarView;

    /**
     * Holds -1 when mData has no nEffectFlag, otherwise the device value; after each successful
     * flip it alternates between 0 and 4.
     */
    private int mEffectFlag;// 视频布局标识

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        super.onHandler(what, arg1, arg2, obj);

        switch (what) {
            // Reply to the video direction request sent from setVideoDirection.
            case 43:// 设置视频效果
                dismissDialog();
                if (arg2 == 0) {
                    // Toggles rather than reading the reply: 0 becomes 4, 4 becomes 0, and any
                    // other value such as 5 becomes 0.
                    mEffectFlag = mEffectFlag == 0 ? 4 : 0;
                    // Only an existing key is updated. If the key is absent, parseData below
                    // resets mEffectFlag to -1 and hides the row.
                    if (mData.containsKey("nEffectFlag")) {
                        mData.put("nEffectFlag", mEffectFlag);
                        EventBus.getDefault().post(new JVStreamEvent(1, mData));
                    }

                    parseData(); // 数据解析
                } else {
                    // On failure obj is used as the message text, and the row and mData stay
                    // unchanged.
                    ToastUtil.show(this, obj.toString());
                }
                break;
            case 44:// 设置鱼眼畸变矫正
                dismissDialog();
                if (arg2 == 0) {

                    // Flips before writing, so the stored value matches the row's new state.
                    mOivDistortionCorrection.setChecked(!mOivDistortionCorrection.isChecked());

                    if (mData.containsKey("bLDCEnable")) {
                        // Stored as 1 or 0 because parseData treats only 1 as enabled.
                        mData.put("bLDCEnable", mOivDistortionCorrection.isChecked() ? 1 : 0);
                        EventBus.getDefault().post(new JVStreamEvent(1, mData));
                    }

                } else {
                    ToastUtil.show(this, obj.toString());
                }
                break;
            case 52:// 设置夜间全彩
                dismissDialog();
                if (arg2 == 0) {
                    // Same flip-then-store pattern as distortion correction; the new state is also
                    // published to the main screen.
                    mOivNightFullColor.setChecked(!mOivNightFullColor.isChecked());
                    if (mData.containsKey("bRedWhiteCtrlEnabled")) {
                        mData.put("bRedWhiteCtrlEnabled", mOivNightFullColor.isChecked() ? 1 : 0);
                        EventBus.getDefault().post(new JVStreamEvent(1, mData));
                    }
                } else {
                    ToastUtil.show(this, obj.toString());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Hands notifications to the handler so onHandler runs on its looper.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    /**
     * 数据参数初始化
     */
    @Override
    protected void initSettings() {
        // Nothing is added here, so the device fields and mData come from the base class setup.
        super.initSettings();
    }


    @Override
    protected void initUi() {
        setContentView(R.layout.activity_octset_smart_setting);
        // Must run before the listener and title calls below, because it is what fills the three
        // @Bind fields.
        ButterKnife.bind(this);

        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, R.string.smart_settings, this);

        mOivVideoDirection.setOnClickListener(this);
        mOivNightFullColor.setOnClickListener(this);
        mOivDistortionCorrection.setOnClickListener(this);

        // Indices 0, 1 and 4 are used, so both arrays need at least five entries and must keep the
        // same order.
        String[] arrSmartSetting = getResources().getStringArray(R.array.array_other_new_setting);
        String[] arrSmartSettingContent = getResources().getStringArray(R.array.set_other_new_tips_array);

        mOivVideoDirection.setTitle(arrSmartSetting[0]);
        mOivVideoDirection.setSubtitle(arrSmartSettingContent[0]);

        mOivNightFullColor.setTitle(arrSmartSetting[1]);
        mOivNightFullColor.setSubtitle(arrSmartSettingContent[1]);

        mOivDistortionCorrection.setTitle(arrSmartSetting[4]);
        mOivDistortionCorrection.setSubtitle(arrSmartSettingContent[4]);

        // Runs after the rows are set up. If mData is missing, the exception is caught inside
        // parseData and the rows keep their defaults.
        parseData();
    }

    @Override
    public void onClick(View view) {

        // Unlike the main screen, there is no mData check here; the handler cases read mData when
        // replies arrive.
        switch (view.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.oiv_device_layout:
                // 摄像机翻转
                AnalysisUtil.analysisClickEvent(JVStreamIpcSetSmartSettingsActivity.this,"IpcSetDevTurn","IpcSetDevTurn");
                showVideoDirectionDialog();
                break;
            case R.id.oiv_distortion_correction:
                // 鱼眼畸变矫正
                createDialog("", mConnected);
                if (mConnected) {
                    // A connected session needs only the connection index; otherwise the user
                    // name, password and device number go with the request.
                    SettingsUtil.setDistortionCorrection(mConnectIndex, 0, 1, !mOivDistortionCorrection.isChecked(),
                            null, null, null, null);
                } else {
                    SettingsUtil.setDistortionCorrection(mConnectIndex, 0, 1, !mOivDistortionCorrection.isChecked(),
                            null, mUsername, mUserPassword, mDeviceNo);
                }
                break;
            case R.id.oiv_night_full_color:
                // 夜间全彩
                createDialog("", true);
                // When connected it uses the indexed call; otherwise it calls the direct stream
                // variant with the device number and credentials, and case 52 handles the result.
                if (mConnected) {
                    SettingsUtil.setNightFullColor(mConnectIndex, 0, 1, !mOivNightFullColor.isChecked(), null, null, null);
                } else {
                    SettingsUtil.streamSetNightFullColorDirect(mDeviceNo, mUsername, mUserPassword, !mOivNightFullColor.isChecked());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 摄像机视频翻转数据解析
     */
    private void parseData() {
        try {
            // Worked cases: without nEffectFlag the flag is -1 and the flip row is hidden. Without
            // bRedWhiteCtrlEnabled the night row stays visible but unchecked. Without bLDCEnable
            // the distortion row is hidden. Any exception, such as a non-integer value, is logged
            // and the remaining rows are left as they were.
            boolean isEf = mData.containsKey("nEffectFlag");
            mEffectFlag = isEf ? mData.getInteger("nEffectFlag") : -1;
            if (mEffectFlag == -1) {
                mOivVideoDirection.setVisibility(View.GONE);
            } else {
                // SettingsUtil maps the effect flag to a direction: 0 shows the normal text, and
                // any other result shows the flipped text.
                if (SettingsUtil.getVideoDirection(mEffectFlag) == 0) {
                    mOivVideoDirection.setContent(R.string.camera_normal);
                } else {
                    mOivVideoDirection.setContent(R.string.camera_turn);
                }
            }

            mOivNightFullColor.setChecked(mData.containsKey("bRedWhiteCtrlEnabled") && mData.getInteger("bRedWhiteCtrlEnabled") == 1);

            // 鱼眼畸变矫正开关
            int mIsDistortionCorrection = mData.containsKey("bLDCEnable") ? mData.getInteger("bLDCEnable") : -1;

            if (mIsDistortionCorrection == -1) {
                mOivDistortionCorrection.setVisibility(View.GONE);
            } else {
                mOivDistortionCorrection.setChecked(mIsDistortionCorrection == 1);
            }

            // Logs the whole parameter JSON on every parse.
            MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--JSONDATA:" + mData.toString());

        } catch (Exception e) {
            MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--JSONDATA:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 视频方向
     */
    private void showVideoDirectionDialog() {

        // Full-screen bottom popup. The first option requests no rotation and the second requests
        // rotation. Cancel and the outside area only dismiss it, and every path dismisses after
        // its action.
        final PopupWindow editPop = new PopupWindow(JVStreamIpcSetSmartSettingsActivity.this);
        View pop = LayoutInflater.from(JVStreamIpcSetSmartSettingsActivity.this)
                .inflate(R.layout.pop_device_cammeradirection, null);
        View editContent = pop.findViewById(R.id.gw_edit_content);

        editPop.setContentView(pop);
        editPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        editPop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        editPop.setBackgroundDrawable(null);

        pop.findViewById(R.id.view_direction1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setVideoDirection(false);
                editPop.dismiss();
            }
        });
        pop.findViewById(R.id.view_direction2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setVideoDirection(true);
                editPop.dismiss();
            }
        });
        pop.findViewById(R.id.gw_edit_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editPop.dismiss();
            }
        });
        pop.findViewById(R.id.gw_edit_outside).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editPop.dismiss();
            }
        });
        editPop.setTouchable(true);
        editPop.setAnimationStyle(R.style.anim_pop);
        editPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        editContent.setVisibility(View.VISIBLE);
        editPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置视频方向<br>
     */
    private void setVideoDirection(boolean rotate) {
        // 当前方向与目标方向一致时无需设置
        if ((SettingsUtil.getVideoDirection(mEffectFlag) == 0) == !rotate) {
            // Skips the request when the target matches the current state; for example, a
            // direction of 0 with rotate false gives true == true.
            return;
        }

        // The current mEffectFlag goes with the request. Case 43 toggles it between 0 and 4 once
        // the device confirms.
        createDialog("", mConnected);

        if (mConnected) {
            SettingsUtil.setVideoDirection(mConnectIndex, 0, 1, rotate, mEffectFlag, null,
                    null, null, null);
        } else {
            SettingsUtil.setVideoDirection(mConnectIndex, 0, 1, rotate, mEffectFlag, null,
                    mUsername, mUserPassword, mDeviceNo);
        }
    }
}
