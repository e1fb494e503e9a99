/*
 * A playback cell that turns native player callbacks into connection states and follow-up device
 * requests. handleNativeCallback lets the base class handle each callback first, then switches on
 * the protocol. Connection results set a numeric state on mPlayerHelper and post the same value
 * through update, so refresh applies it on the main thread; failure outcomes also call disconnect.
 * Stream-info frames store device and audio properties, fit the viewport to the cell and choose
 * key-frame-only or full-frame sending by cell count. Picture frames request text chat or device
 * info and store the password locally.
 */
package com.dratelor.xiaowei.multiplay.glass.c1;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;

import com.dratelor.AppConsts;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.CustomDialog;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.multiplay.bean.Glass;
import com.dratelor.xiaowei.multiplay.glass.base.BaseGlassC1;
import com.dratelor.xiaowei.multiplay.ui.WindowFragment;
import com.dratelor.xiaowei.multiplay.utils.LogUtils;
import com.dratelor.xiaowei.server.WebApiImpl;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个代表显示区域的展示视图；
 *
 */
public class C1GlassCat extends BaseGlassC1 {

    public C1GlassCat(WindowFragment window, View itemView, Glass.Size glassSize, int position, boolean showPanel) {
        super(window, itemView, glassSize, position, showPanel);
    }

    @Override
    public void handleNativeCallback(int protocol, int channel, int arg, Object msg) {
        super.handleNativeCallback(protocol, channel, arg, msg);
        switch (protocol) {
            /*取SD卡存储容量状态*/
            case 12:
                try {
                    LogUtils.printLog(channel, "获取SD卡存储容量状态");
                    // Any exception while casting or reading the map is caught below and only
                    // logged, leaving the SD flag as it was.
                    HashMap<String, String> sdmap = (HashMap<String, String>) msg;
                    String msgobj = sdmap.get("cloudsee_sdinfo_obj");
                    // Only nStorage equal to 1 marks an SD card as present; any other value clears
                    // the flag.
                    if (getSdCard(msgobj).getnStorage() == 1) {
                        mDevice.setSdCard(true);
                    } else {
                        mDevice.setSdCard(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 161:
                // Every connection result clears the paused flag before arg selects the state.
                mPlayerHelper.setPaused(false);
                // arg 1 posts state 33 and arg 2 posts 37, neither calling disconnect. args 3, 5,
                // 6, 7 and 9 post 37 and then call disconnect, and arg 4 posts 36 with a message
                // id and disconnects. args 6 and 7 pass R.string.abnormal_closed as obj, the
                // others 0. Any other arg changes only the paused flag.
                switch (arg) {
                    case 1:
                        // 1:连接成功
                        LogUtils.printLog(channel, "1:连接成功");
                        mPlayerHelper.setConnectState(33);
                        update(33, 0);
                        break;
                    case 2:
                        // 2:断开连接成功
                        LogUtils.printLog(channel, "2:断开连接成功");
                        mPlayerHelper.setConnectState(37);
                        update(37, 0);
                        break;
                    case 3:
                        // 3:不必要重复连接
                        LogUtils.printLog(channel, "3:不必要重复连接");
                        mPlayerHelper.setConnectState(37);
                        update(37, 0);
                        disconnect();
                        break;
                    case 4:
                        // 4:连接失败
                        int failedId = R.string.connect_failed;
                        try {
                            JSONObject node = new JSONObject(msg.toString());
                            String errorMsg = node.getString("msg");
                            int temp = AppConsts.linkFailedMap.get(errorMsg);
                            if (temp >= 0) {
                                failedId = temp;
                            }

                            // Only a mapping to connect_failed_error20 opens a dialog, and the
                            // dialog's single button just dismisses it.
                            if (failedId == R.string.connect_failed_error20) {
                                // 认证失败时弹窗提示
                                CustomDialog.Builder builder = new CustomDialog.Builder(mWindow.getContext());
                                builder.setTitle(R.string.has_update);
                                builder.setMessage(R.string.connfailed_auth_cat);
                                builder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(android.content.DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                            LogUtils.printLog(channel, "errorMsg=" + errorMsg);
                        } catch (JSONException e) {
                            // On a JSON error failedId keeps its generic value, and the state 36
                            // update and disconnect below still run.
                            e.printStackTrace();
                        }
                        mPlayerHelper.setConnectState(36);
                        update(36, failedId);
                        disconnect();
                        break;
                    case 5:
                        // 5:没有连接
                        LogUtils.printLog(channel, "5:没有连接");
                        mPlayerHelper.setConnectState(37);
                        update(37, 0);
                        disconnect();
                        break;
                    case 6:
                        // 6:连接异常断开
                        LogUtils.printLog(channel, "6:连接异常断开");
                        mPlayerHelper.setConnectState(37);
                        update(37, R.string.abnormal_closed);
                        disconnect();
                        break;
                    case 7:
                        // 7:服务停止连接，连接断开
                        LogUtils.printLog(channel, "7:服务停止连接，连接断开");
                        mPlayerHelper.setConnectState(37);
                        update(37, R.string.abnormal_closed);
                        disconnect();
                        break;
                    case 9:
                        // 8:断开连接失败
                        LogUtils.printLog(channel, "8:断开连接失败");
                        mPlayerHelper.setConnectState(37);
                        update(37, 0);
                        disconnect();
                        break;
                }
                break;
            /*O帧*/
            case JVStreamConst.WHAT_CALL_NORMAL_DATA:
                // Marks state 34 and parses the stream info. If parsing fails partway, fields set
                // before the failing key keep their new values, and newWidth/newHeight may remain
                // 0.
                LogUtils.printLog(channel, "o帧");
                mPlayerHelper.setConnectState(34);
                update(34, 0);
                mPlayerHelper.setPaused(false);
                int newWidth = 0;
                int newHeight = 0;
                try {
                    JSONObject videoNode = new JSONObject(msg.toString());
                    int deviceType = videoNode.optInt("device_type");
                    newWidth = videoNode.getInt("width");
                    newHeight = videoNode.getInt("height");
                    mDevice.setType(deviceType);
                    mDevice.setJFH(videoNode.optBoolean("is_jfh"));
                    mDevice.set05(videoNode.optBoolean("is05"));
                    mChannel.setAudioType(videoNode.getInt("audio_type"));
                    mChannel.setAudioByte(videoNode.getInt("audio_bit"));
                    mChannel.setAudioEncType(videoNode.getInt("audio_enc_type"));
                    // Voice is turned off only when audio_bit is 8 and device_type is 1. For
                    // example, audio_bit 16 with device_type 1 keeps voice on.
                    if (8 == mChannel.getAudioByte() && 1 == deviceType) {
                        mChannel.setSupportVoice(false);
                    } else {
                        mChannel.setSupportVoice(true);
                    }
                    LogUtils.printLog(channel, "newWidth=" + newWidth + ";newHeight=" + newHeight);

                    // The viewport always uses the cell size rather than the stream size, and that
                    // size is saved as the last port size.
                    mChannel.setLastPortWidth(mGlassSize.width);
                    mChannel.setLastPortHeight(mGlassSize.height);
                    FunctionUtil.setViewPort(channel, 0, 0, mGlassSize.width, mGlassSize.height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                int oldWidth = mChannel.getWidth();
                int oldHeight = mChannel.getHeight();
                // Stream dimensions are stored only while none are stored yet, so later frames do
                // not overwrite them. If parsing failed, 0 is stored and a later frame can fill
                // them in.
                if (oldWidth == 0 || oldHeight == 0) {
                    mChannel.setWidth(newWidth);
                    mChannel.setHeight(newHeight);
                }
                // With more than four cells, only key frames are requested; four or fewer restores
                // full frames. For example, nine cells switches to key frames. isSendKeyFrame
                // keeps the same mode from being sent twice.
                if (mWindow.getGlassCount() > 4 && !mPlayerHelper.isSendKeyFrame()) {
                    mPlayerHelper.sendKeyFrameOnly();
                } else if (mWindow.getGlassCount() <= 4 && mPlayerHelper.isSendKeyFrame()) {
                    mPlayerHelper.sendFullFrame();
                }
                break;
            case JVStreamConst.WHAT_CALL_NEW_PICTURE:
                // 收到I帧后请求图文数据或设备信息
                LogUtils.printLog(channel, "I帧");

                if (!mChannel.isAgreeTextData()) {
                    SettingsUtil.requestTextChat(channel);
                } else {
                    SettingsUtil.getDeviceInfo(channel, 0, 0, null, null, null);
                }
                // update local dev pwd
                updateLocalDevPwd(mDevice.getFullNo(), mDevice.getPwd());

                deleteScenePic();
                mPlayerHelper.setConnectState(35);
                update(35, 0);
                break;
            case 18:
                // In AP mode the password typed in passwordET is only stored locally and a toast
                // is shown. Otherwise the user is set to admin, the password is stored on mDevice,
                // and modifyDevice is called with modifiedListener.
                if (mGlass.isApMode()) {
                    updateLocalDevPwd(mDevice.getFullNo(), passwordET.getText().toString());
                    ToastUtil.show(mActivity, R.string.mydev_modify_success);
                } else {
                    mDevice.setUser("admin");
                    mDevice.setPwd(passwordET.getText().toString());
                    WebApiImpl.getInstance().modifyDevice(mDevice.getFullNo(), "admin",
                            passwordET.getText().toString(), modifiedListener);
                }
                break;
            /*同意图文数据*/
            case 1327:
                if (mChannel != null) {
                    mChannel.setAgreeTextData(true);
                }

                // Blocks the callback thread for 100 ms before the device-info request.
                SystemClock.sleep(100);
                SettingsUtil.getDeviceInfo(channel, 0, 0, null, null, null);
                if (mGlass.isApMode()) {
                    SettingsUtil.getSDCardInfo(channel, 0, null, null, null);
                }

                // Opens passErrorDialog when the user is admin, the password is empty and the
                // permission is not 1.
                if (mDevice.getPermission() != 1 && "admin".equalsIgnoreCase(mDevice.getUser()) && "".equalsIgnoreCase(mDevice.getPwd())) {
                    passErrorDialog();
                }
                break;
            case 1343:
                if (mChannel != null) {
                    mChannel.setAgreeTextData(false);
                }
                break;
            default:
                break;
        }
    }

}
