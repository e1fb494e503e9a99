/*
 * Fragment for one playback window's function panel on a camera-type device. It is built with a
 * span count and a window index, inflates its layout and wires the album and settings buttons. It
 * reacts to two inputs: event-bus messages tagged 6 that carry JSON commands, and native callbacks
 * for its own window index only. The device-property callback stores speed, stream quality, talk
 * mode, timeline and storage state in the shared base-class fields, and the 4081 callback
 * completes or undoes an intercom request. Settings open in a separate activity, except for
 * devices whose permission is 1.
 */
package com.dratelor.xiaowei.multiplay.functions.c1;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.dratelor.SelfConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudcatset.JVCatSettingActivity;
import com.dratelor.xiaowei.multiplay.event.MsgEvent;
import com.dratelor.xiaowei.multiplay.functions.base.BaseFunctionC1;
import com.dratelor.xiaowei.multiplay.utils.JsonParseUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class C1FunctionCat extends BaseFunctionC1 {

    /**
     * Argument keys, shared by newInstance when writing and onCreate when reading.
     */
    private static final String SPAN_COUNT = "span_count";
    private static final String GLASS_NO = "glass_no";

    protected Button mAlbumBtn;

    /**
     * Copies only the span count and window index from the caller's bundle. A key that is absent
     * reads as 0 through Bundle.getInt.
     */
    public static C1FunctionCat newInstance(Bundle bundle) {
        C1FunctionCat fragment = new C1FunctionCat();
        Bundle extras = new Bundle();
        extras.putInt(SPAN_COUNT, bundle.getInt(SPAN_COUNT));
        extras.putInt(GLASS_NO, bundle.getInt(GLASS_NO));
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills the base-class fields used by every later callback. mGlassNo is the index that
        // handleNativeCallback matches against arg1.
        if (getArguments() != null) {
            mSpanCount = getArguments().getInt(SPAN_COUNT);
            mGlassNo = getArguments().getInt(GLASS_NO);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_function_cat;
    }

    @Override
    protected void afterActivityCreated(Bundle savedInstanceState) {
        // The fragment itself is the listener, so album clicks reach onClick below.
        mAlbumBtn = (Button) mRootView.findViewById(R.id.btn_album);
        mAlbumBtn.setOnClickListener(this);
    }

    @Override
    protected void afterCreateView() {

    }

    @Override
    public void handleEventBus(MsgEvent event) {
        // Only tag 6 is handled, and its attachment must be a JSON object string. Malformed JSON
        // is printed and the message is dropped.
        switch (event.getMsgTag()) {
            case 6:// 发给功能区的指令
                try {
                    JSONObject json = new JSONObject(event.getAttachment());
                    String type = json.optString("type");
                    if (TextUtils.equals("doSetting", type)) {
                        doSetting();
                    } else if (TextUtils.equals("userOpt", type)) {
                        // Stores the user's audio choice so that the intercom-failure path can
                        // later decide whether to restart or stop audio. Both the portrait and the
                        // landscape audio buttons are updated to match it.
                        isUserOpt = true;
                        isUserOptAudioOpen = json.optBoolean("audioOpen");

                        if (isUserOptAudioOpen) {
                            mAudioBtn.setImageResource(R.drawable.selector_multi_audio_on);
                            mLandAudioBtn.setBackgroundResource(R.drawable.selector_multi_land_audio_on);
                        } else {
                            mAudioBtn.setImageResource(R.drawable.selector_multi_audio_off);
                            mLandAudioBtn.setBackgroundResource(R.drawable.selector_multi_land_audio_off);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until isIFrameOk reports true, so neither the base class nor the
        // settings case sees them.
        if (!isIFrameOk()) {
            return;
        }

        // The base class handles the shared buttons first, and the switch then adds the settings
        // button.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_setting:// 设置
                doSetting();
                break;
        }
    }

    private void doSetting() {
        // Permission 1 is refused with a toast and the settings screen never opens.
        if (mDevice.getPermission() == 1) {
            // 客户没有权限
            ToastUtil.show(mActivity, R.string.mydev_permission_deny);
            return;
        }
        Intent setIntent = new Intent();
        setIntent.setClass(mActivity, JVCatSettingActivity.class);
        setIntent.putExtra("deviceType", mDevice.getDeviceType());
        setIntent.putExtra("connected", true);
        setIntent.putExtra("connectIndex", mGlassNo);
        setIntent.putExtra("devFullNo", mDevice.getFullNo());
        setIntent.putExtra("devNickName", mDevice.getNickName());
        setIntent.putExtra("cloudStorage", mDevice.getCloudStorage());
        setIntent.putExtra("isApConnect", mGlass.isApMode());
        setIntent.putExtra("isLocal", mGlass.isLocal());
        // The result comes back to the hosting activity under WHAT_SET_REQUEST_CODE, not to this
        // fragment.
        mActivity.startActivityForResult(setIntent, SelfConsts.WHAT_SET_REQUEST_CODE);
    }

    @Override
    public void handleNativeCallback(int what, int arg1, int arg2, Object obj) {
        // Callbacks carry the window index in arg1, so those for other windows are ignored.
        if (arg1 != mGlassNo) {
            return;
        }

        switch (what) {
            case 3856:// 接收设备的属性
                if (mDevice.getPermission() != 1) {
                    mCallBtn.setEnabled(true);
                }
                // A non-numeric nStorage value throws NumberFormatException, which is caught
                // below. The steps after it, including dismissing the dialog, then do not run.
                try {
                    HashMap<String, Object> devPropertyMap = (HashMap<String, Object>) obj;

                    // The -1 check keeps the stored speed when genIntValueByKey returns -1.
                    int currentSpeed = JsonParseUtils.genIntValueByKey(devPropertyMap, "moveSpeed");
                    if (-1 != currentSpeed) {
                        mDevice.setYtSpeed(currentSpeed);
                    }

                    int currentStreamType = JsonParseUtils.genIntValueByKey(devPropertyMap, "MobileQuality");
                    if (-1 != currentStreamType) {
                        mChannel.setStreamTag(currentStreamType);
                    }

                    // Assumes a stream tag from 1 to 3, with the two arrays indexed in opposite
                    // order. Tag 1 gives vertical index 0 and horizontal index 2, and tag 3 gives
                    // 2 and 0.
                    mStreamTxt.setText(mStreamTypeResArrayVer[mChannel.getStreamTag() - 1]);
                    mLandStreamBtn.setText(mStreamTypeResArrayHor[3 - mChannel.getStreamTag()]);

                    // When a stream change was pending, the flag is cleared and any recording is
                    // restarted. Every other property update is skipped for this callback.
                    if (mGlass.isStreamStartToChange()) {// 码流变化
                        mGlass.setStreamStartToChange(false);
                        if (mChannel.isRecording()) {
                            stopRecord();
                            // After a 2000 ms delay a toast is shown and switchRecord(false) runs
                            // on mHandler.
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    ToastUtil.show(mActivity, R.string.video_change);
                                    switchRecord(false);
                                }

                            }, 2000);
                        }
                    } else {
                        // Mode 1 sets single voice and mode 2 clears it. Mode 3 changes nothing,
                        // and any other value hides the talk controls and disables the call
                        // button.
                        int currentChatMode = JsonParseUtils.genIntValueByKey(devPropertyMap, "chatMode");
                        if (1 == currentChatMode) {
                            mChannel.setSingleVoice(true);
                        } else if (2 == currentChatMode) {
                            mChannel.setSingleVoice(false);
                        } else if (3 == currentChatMode) {
                            //都不支持，目前没有这种情况
                        } else {
                            mCallBtn.setEnabled(false);
                            mLandCallBtn.setVisibility(View.GONE);
                            mAudioBtn.setVisibility(View.GONE);
                        }

                        mChannel.isSingleVoice();

                        // The remote timeline is supported only for a positive bReplayByTime
                        // value.
                        if (JsonParseUtils.genIntValueByKey(devPropertyMap, "bReplayByTime") > 0) {
                            mChannel.setSupportRemoteTimeLine(true);
                        } else {
                            mChannel.setSupportRemoteTimeLine(false);
                        }

                        // SD卡存储
                        hasCard = devPropertyMap.containsKey("nStorage")
                                && Integer.parseInt((String) devPropertyMap.get("nStorage")) == 1;

                        if (mDevice.getPermission() != 1) {
                            // Users with permission other than 1 get the call button enabled only
                            // for chat modes 1 to 3. This overrides the earlier unconditional
                            // enable at the top of this case.
                            mCallBtn.setEnabled(currentChatMode >= 1 && currentChatMode <= 3);
                            mSettingBtn.setEnabled(true);
                        }

                        // In AP mode the device clock is set to the phone's current date and time.
                        if (mGlass.isApMode()) {
                            // 给设备校时
                            SettingsUtil.setTime(arg1, 0, DateUtil.getCurrentDateAndTime(), 1, null, "", null, null);
                        }

                        // Closes the waiting dialog only after a full property update, not after a
                        // stream-change restart.
                        mActivity.dismissDialog();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case 4081:// IPC通用操作信令
                // The dialog is dismissed before the null check, so it closes even when there is
                // no channel.
                mActivity.dismissDialog();
                if (null == mChannel) {
                    return;
                }
                // arg2 equal to 1 means the talk request succeeded, and any other value is taken
                // as failure.
                if (1 == arg2) {// 发送对讲成功
                    mChannel.setVoiceCall(true);

                    // In single-voice mode a long press only shows a hint, while a plain click
                    // ends the single call through stopSingleCall.
                    if (mChannel.isSingleVoice()) {// 单工
                        if (isLongClick) {
                            ToastUtil.show(mActivity, R.string.voice_tips1);// 单工对讲抱麦后松手提示
                        } else {// 单击
                            stopSingleCall();// 单工对讲单击变通话时
                        }
                    } else {// 双工
                        // Two-way talk starts sending microphone audio and resumes playback for
                        // this window.
                        FunctionUtil.startRecordSendAudio(arg1);

                        FunctionUtil.resumeAudio(arg1);
                    }
                } else {// 发送对讲失败
                    // If a call was already active, audio is restarted only for single voice when
                    // the user had audio on. Otherwise the partial start is undone and a toast is
                    // shown.
                    if (null != mChannel && mChannel.isVoiceCall()) {
                        if (mChannel.isSingleVoice() && isUserOptAudioOpen) {
                            startAudio();
                        }
                    } else {
                        if (mChannel.isSingleVoice()) {// 单工
                            FunctionUtil.stopRecordSendAudio(arg1);
                        } else {// 双工
                            if (!isUserOptAudioOpen) {
                                stopAudio();
                            }
                        }
                        ToastUtil.show(mActivity, R.string.has_calling);
                    }

                    // Every failure ends with the call flag cleared and the button state reset for
                    // the current voice mode.
                    mChannel.setVoiceCall(false);

                    if (mChannel.isSingleVoice()) {
                        resetSingleState();
                    } else {
                        resetDoubleState();
                    }
                }
                break;
        }
    }
}
