/*
 * Reacts to callbacks from the native player for one window, updating the device and channel
 * models, the player helper's connection state and the window's UI. handleNativeCallback first
 * lets BaseGlassC1 handle the message, then switches on the message type. The isNeedReconnect flag
 * links two branches: the statistics report sets it and drops a relayed link, and the
 * connection-change branch later reconnects once. Text-chat agreement decides when device info is
 * requested: either right at the key picture, or 100 ms after agreement arrives.
 */
package com.dratelor.xiaowei.multiplay.glass.c1;

import android.view.View;

import com.dratelor.AppConsts;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CloudHelperUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.multiplay.bean.Glass;
import com.dratelor.xiaowei.multiplay.glass.base.BaseGlassC1;
import com.dratelor.xiaowei.multiplay.ui.WindowFragment;
import com.dratelor.xiaowei.multiplay.utils.JsonParseUtils;
import com.dratelor.xiaowei.multiplay.utils.LogUtils;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：IPC单通道设备类
 */
public class C1GlassIpc extends BaseGlassC1 {
    // 转发连接且小助手可用时，断开后需要重新连接
    private boolean isNeedReconnect;

    /**
     * Passes every argument unchanged to BaseGlassC1; isNeedReconnect starts as false.
     */
    public C1GlassIpc(WindowFragment fragment, View windowView, Glass.Size glassSize, int glassNo, boolean oneFullScreen) {
        super(fragment, windowView, glassSize, glassNo, oneFullScreen);
    }

    /**
     * 处理播放的结果
     * @param msgType 消息类型
     * @param glassNo 窗口号
     * @param arg1 参数1
     * @param result 一般的结果或错误
     */
    @Override
    public void handleNativeCallback(int msgType, int glassNo, int arg1, final Object result) {
        // The base class handles the message before this class adds its own reactions.
        super.handleNativeCallback(msgType,glassNo,arg1,result);
        switch (msgType) {
            case JVStreamConst.WHAT_CALL_NEW_PICTURE:
                // I帧
                LogUtils.printLog(glassNo, "I帧");
                // Without text-data agreement, only a text-chat request is sent. The 1327 branch
                // then fetches device info after agreement, so info is requested here only when
                // agreement already exists.
                if (!mChannel.isAgreeTextData()) {
                    SettingsUtil.requestTextChat(glassNo);
                } else {
                    SettingsUtil.getDeviceInfo(glassNo, 0, 0, null, null, null);
                }
                // Saves the device's current password locally once a key picture arrives.
                updateLocalDevPwd(mDevice.getFullNo(), mDevice.getPwd());
                // 删除场景图片缓存
                deleteScenePic();
                // State 35 is stored in the helper and passed to update with 0, meaning no message
                // resource.
                mPlayerHelper.setConnectState(35);
                update(35, 0);
                break;

            case JVStreamConst.WHAT_CALL_NORMAL_DATA:
                // O帧
                LogUtils.printLog(glassNo, "o帧");
                mPlayerHelper.setConnectState(34);
                update(34, 0);
                mPlayerHelper.setPaused(false);
                // If parsing fails before width and height are read, both stay 0. A channel with
                // no stored size then gets 0 by 0.
                int decodeWidth = 0;
                int decodeHeight = 0;
                try {
                    // The result's string is parsed as JSON. getInt throws if a key is missing,
                    // which skips the rest of the try, viewport setup included. The opt calls fall
                    // back to 0 or false instead.
                    JSONObject jsonObject = new JSONObject(result.toString());
                    int deviceType = jsonObject.optInt("device_type");
                    decodeWidth = jsonObject.getInt("width");
                    decodeHeight = jsonObject.getInt("height");

                    // 设备类型
                    mDevice.setType(deviceType);

                    mDevice.setJFH(jsonObject.optBoolean("is_jfh"));

                    // 是否为05系列产品
                    mDevice.set05(jsonObject.optBoolean("is05"));

                    // 音频
                    mChannel.setAudioType(jsonObject.getInt("audio_type"));
                    // 音频位数
                    mChannel.setAudioByte(jsonObject.getInt("audio_bit"));
                    // 语音编码
                    mChannel.setAudioEncType(jsonObject.getInt("audio_enc_type"));
                    mChannel.setVideoEncType(jsonObject.getInt("video_encType"));
                    if (AppConsts.DEBUG_STATE) {
                        ToastUtil.show(mActivity, "video_encType=" + jsonObject.getInt("video_encType"));
                    }
                    // 8位音频且设备类型为1时不支持语音
                    if (8 == mChannel.getAudioByte()
                            && 1 == deviceType) {
                        mChannel.setSupportVoice(false);
                    } else {
                        mChannel.setSupportVoice(true);
                    }
                    LogUtils.printLog(glassNo, "newWidth=" + decodeWidth + ";newHeight=" + decodeHeight);
                    // The viewport covers the whole glass size, not the decoded size, and that
                    // glass size is saved as the last port size.
                    mChannel.setLastPortWidth(mGlassSize.width);
                    mChannel.setLastPortHeight(mGlassSize.height);
                    FunctionUtil.setViewPort(glassNo, 0, 0, mGlassSize.width, mGlassSize.height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The decoded size replaces the channel's size only when either stored dimension
                // is still 0, so a size set earlier is kept.
                int channelWidth = mChannel.getWidth();
                int channelHeight = mChannel.getHeight();
                if (channelWidth == 0 || channelHeight == 0) {
                    mChannel.setWidth(decodeWidth);
                    mChannel.setHeight(decodeHeight);
                }
                break;

            case 161:
                // 链接状态改变回调
                MyLog.e("play_dis_resume_pause_connectChange_Glass", "glassNo=" + glassNo + ";result=" + arg1);
                // Every connection-change code clears the paused flag.
                mPlayerHelper.setPaused(false);
                // The reconnect path runs only for codes 7, 6 or -3 while the flag is set. Without
                // the flag, 6 and 7 show abnormal_closed and disconnect, and -3 reaches default
                // and does nothing.
                if ((7 == arg1
                        || 6 == arg1
                        || -3 == arg1)
                        && isNeedReconnect) {//需要重试时这里处理
                    isNeedReconnect = false;
                    connect(false);
                } else {
                    switch (arg1) {
                        // This is the only code here that stores a connection state. Codes 3, 5,
                        // 6, 7 and 9 call update(37, …) and disconnect without touching the
                        // helper's state.
                        case 1:
                            LogUtils.printLog(glassNo, "1:连接成功");
                            mPlayerHelper.setConnectState(33);
                            update(33, 0);
                            break;
                        case 3:
                            LogUtils.printLog(glassNo, "3:不必要重复连接");
                            update(37, 0);
                            disconnect();
                            break;
                        case 5:
                            LogUtils.printLog(glassNo, "5:没有连接");
                            update(37, 0);
                            disconnect();
                            break;
                        case 6:
                            LogUtils.printLog(glassNo, "6:连接异常断开");
                            update(37, R.string.abnormal_closed);
                            disconnect();
                            break;
                        case 7:
                            LogUtils.printLog(glassNo, "7:服务停止连接，连接断开");
                            update(37, R.string.abnormal_closed);
                            disconnect();
                            break;
                        case 9:
                            LogUtils.printLog(glassNo, "8:断开连接失败");
                            update(37, 0);
                            disconnect();
                            break;
                        // The error starts as connect_failed and stays that way if parsing or
                        // getString fails. The msg text is looked up in linkFailedMap to get a
                        // string resource, and a negative result keeps the generic error. When the
                        // result is connect_failed_error20 in AP mode, the password edit dialog
                        // also opens. In every case state 36 is stored, shown and followed by
                        // disconnect.
                        case 4://密码错误
                            int error = R.string.connect_failed;
                            String msg = null;
                            try {
                                JSONObject object = new JSONObject(result.toString());
                                msg = object.getString("msg");
                                int index = AppConsts.linkFailedMap.get(msg);
                                if (index < 0) {
                                    error = R.string.connect_failed;
                                } else {
                                    if (index == R.string.connect_failed_error20) {
                                        if (mGlass.isApMode()) {
                                            editConnectPassDialog();
                                        }
                                        error = index;
                                    } else {
                                        error = index;
                                    }
                                }
                                LogUtils.printLog(glassNo, "errorMsg=" + msg);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            LogUtils.printLog(glassNo, "密码错了! -> " + mDevice.getFullNo());
                            mPlayerHelper.setConnectState(36);
                            update(36, error);
                            disconnect();

                            break;
                        default:
                            break;
                    }
                }
                break;

            case 12:
                // SD卡信息回调
                try {
                    LogUtils.printLog(glassNo, "获取SD卡存储容量状态");
                    // The result is cast to a map, and its SD info entry is parsed by getSdCard.
                    // The card counts as present only when getnStorage() returns 1. Any exception,
                    // including a failed cast, leaves the device flag unchanged.
                    HashMap<String, String> map = (HashMap<String, String>) result;
                    boolean hasSdCard = (getSdCard(map.get("cloudsee_sdinfo_obj")).getnStorage() == 1);
                    if (hasSdCard) {
                        mDevice.setSdCard(true);
                    } else {
                        mDevice.setSdCard(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 18:
                // 设备密码修改结果
                mActivity.dismissDialog();
                if (mGlass.isApMode()) {
                    updateLocalDevPwd(mDevice.getFullNo(), passwordET.getText().toString());
                    mDevice.setPwd(passwordET.getText().toString());

                    ToastUtil.show(mActivity, R.string.mydev_modify_success);
                } else {
                    mPlayerHelper.resume();
                    mDevice.setUser("admin");
                    mDevice.setPwd(passwordET.getText().toString());
                    WebApiImpl.getInstance().modifyDevice(mDevice.getFullNo(),
                            "admin", passwordET.getText().toString(),
                            modifiedListener);
                }
                break;

            case JVStreamConst.WHAT_CALL_STAT_REPORT:
                // 播放统计回调
                LogUtils.pringLog("stat_report", "统计回调");
                // Runs only while connected and with no reconnect already pending.
                if (mPlayerHelper.isConnected() && !isNeedReconnect) {
                    try {
                        // Checked once before the loop.
                        boolean hasEnableHelper = CloudHelperUtil.hasEnableHelper(mDevice.getFullNo());
                        JSONArray array = new JSONArray(result.toString());
                        for (int i = 0, size = array.length(); i < size; i++) {
                            JSONObject item = array.getJSONObject(i);
                            // Only when an item reports a relayed (is_turn) link and the helper is
                            // enabled is the flag set and the link dropped. The connection-change
                            // callback that follows then calls connect(false).
                            if (item.getBoolean("is_turn")) {
                                if (hasEnableHelper) {
                                    isNeedReconnect = true;
                                    disconnect();
                                    if (AppConsts.DEBUG_STATE) {
                                        ToastUtil.show(mActivity, "转发连接，小助手起作用了，断开重连");
                                    }
                                    LogUtils.pringLog("stat_report", "转发连接，小助手起作用了，断开重连");
                                } else {
                                    LogUtils.pringLog("stat_report", "转发连接，小助手没起作用");
                                }
                            } else {
                                LogUtils.pringLog("stat_report", "非转发连接，不做处理");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3856:
                // 码流信息
                try {
                    MyLog.e("mStreamMsgData-C1GlassIpc", result.toString());
                    // bSupport3DLocate is true only when the key is present and parses to 1. A
                    // missing key gives false. A non-numeric value throws NumberFormatException,
                    // which skips the quality handling below.
                    HashMap<String, String> map = (HashMap<String, String>) result;
                    mSupport3DLocate = map.containsKey("bSupport3DLocate")
                            && (Integer.parseInt(map.get("bSupport3DLocate")) == 1);
                    mDevice.setSupport3DLocate(mSupport3DLocate);
                    // show3DLocate is posted through runOnUiThread rather than called directly on
                    // the callback's thread.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            show3DLocate();
                        }
                    });


                    // MobileQuality becomes the stream tag only when it is positive.
                    int mobileQuality = JsonParseUtils.genIntValueByKey(map,"MobileQuality");
                    MyLog.e("C1FucIPC--C1GlassIPC","mobileQuality="+mobileQuality);
                    if(mobileQuality>0){
                        mChannel.setStreamTag(mobileQuality);
                        // Only when the bar is waiting for a stream change is its flag cleared and
                        // a tip shown at the tag minus one; for example, quality 2 calls
                        // showStreamTips(1).
                        if(multiFunctionBar.isStreamStartToChange()){
                            multiFunctionBar.setStreamStartToChange(false);
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    multiFunctionBar.showStreamTips(mChannel.getStreamTag()-1);
                                }
                            });
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case 1327:
                // 同意文本聊天
                if (mChannel != null) {
                    mChannel.setAgreeTextData(true);
                }
                // With more than 4 glasses, the player switches to key frames only; with 4 or
                // fewer, it switches back to full frames. Each call is made only when the current
                // mode differs.
                int gcm = mWindow.getGlassCount();
                if (gcm > 4) {
                    if (!mPlayerHelper.isSendKeyFrame()) {
                        mPlayerHelper.sendKeyFrameOnly();
                    }
                } else {
                    if (mPlayerHelper.isSendKeyFrame()) {
                        mPlayerHelper.sendFullFrame();
                    }
                }
                // Device info and SD card info are requested 100 ms later through the bar's view
                // queue. The SD result arrives in the branch for message 12.
                multiFunctionBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SettingsUtil.getDeviceInfo(glassNo, 0, 0, null, null, null);
                        SettingsUtil.getSDCardInfo(glassNo, 0, null, null, null);
                    }
                }, 100);

                // 提示密码错误
                if (mDevice.getPermission() != 1
                        && "admin".equalsIgnoreCase(mDevice.getUser())
                        && "".equalsIgnoreCase(mDevice.getPwd())) {
                    if (!mGlass.isApMode()) {
                        mPlayerHelper.pause();
                    }
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            passErrorDialog();
                        }
                    });
                }
                break;
            case 1343:
                // Clearing the agreement makes the next key picture send a text-chat request again
                // instead of fetching device info.
                MyLog.e("mStreamMsgData-C1GlassIpc", "不同意文本聊天");
                if (mChannel != null) {
                    mChannel.setAgreeTextData(false);
                }
                break;
            default:
                break;
        }
    }
}
