package com.dratelor.xiaowei.multiplay.glass.s1;

import android.util.Log;
import android.view.View;

import com.dratelor.AppConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.multiplay.bean.Glass;
import com.dratelor.xiaowei.multiplay.glass.base.BaseGlassS1;
import com.dratelor.xiaowei.multiplay.ui.WindowFragment;
import com.dratelor.xiaowei.multiplay.utils.LogUtils;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.StreamPlayUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class S1GlassIpc extends BaseGlassS1 {
    public S1GlassIpc(WindowFragment basePlayFragment, View parentView, Glass.Size size, int position, boolean isPreview) {
        super(basePlayFragment, parentView, size, position, isPreview);
    }

    @Override
    public void handleNativeCallback(int type, final int connectId, int what, Object arg2) {

        // The base class handles every callback first, so the cases below only add IPC-specific
        // work on top of it.
        super.handleNativeCallback(type,connectId,what,arg2);
        switch (type) {

            // edit device password callback
            case 18:
                MyLog.e("ModifyPwd", "edit_callback");
                LogUtils.printLog(connectId, "修改设备密码回调");
                mActivity.dismissDialog();
                // Only a zero result counts as success; on any other value the dialog is just
                // dismissed and nothing is saved.
                if (what == 0) {
                    ToastUtil.show(mActivity, mActivity.getString(R.string.edit_success), 1);
                    // In AP mode the new password is stored only locally; otherwise playback
                    // resumes, the user becomes admin, and the password is saved in the device
                    // group and sent to the server. Both branches read passwordET at callback
                    // time, so the field must still hold the text the user entered.
                    if (mGlass.isApMode()) {
                        updateLocalDevPwd(mDevice.getFullNo(), passwordET.getText().toString());
                        mDevice.setPwd(passwordET.getText().toString());
                        ToastUtil.show(mActivity, R.string.mydev_modify_success);
                    } else {
                        mPlayerHelper.resume();
                        mDevice.setUser("admin");
                        mDevice.setPwd(passwordET.getText().toString());
                        MyLog.e("3Minute-123", this + "-" + 1);
                        JVDeviceGroupManager.getInstance().updateDevice(mDevice);
                        MyLog.e("ModifyPwd", "update_to_server");
                        WebApiImpl.getInstance().modifyDevice(mDevice.getFullNo(), "admin", passwordET.getText().toString(), modifiedListener);
                    }
                }
                break;
            // I frame
            case JVStreamConst.WHAT_CALL_NEW_PICTURE:
                MyLog.e("ModifyPwd", "CALL_NEW_PICTURE_I_Frame");
                LogUtils.printLog(connectId, "I帧");
                mPlayerHelper.setConnectState(35);
                update(35, 0);
                deleteScenePic();
                updateLocalDevPwd(mDevice.getFullNo(), mDevice.getPwd());
                // This one-shot flag is cleared before the request, so the password goes to the
                // server at most once per time it is set. The empty listener means the result is
                // ignored.
                if (updatePwd2Server) {
                    updatePwd2Server = false;
                    WebApiImpl.getInstance().modifyDevice(mDevice.getFullNo(), mDevice.getUser(), mDevice.getPwd(), new ResponseListener<com.alibaba.fastjson.JSONObject>() {
                        @Override
                        public void onSuccess(com.alibaba.fastjson.JSONObject data) {

                        }

                        @Override
                        public void onError(RequestError t) {

                        }
                    });
                }

                if (isFirstIFrame && mWindow.getGlassCount() == 1) {
                    // 第一次回调i帧
                    isFirstIFrame = false;
                    // In AP mode the device clock is set from the phone's current date and time.
                    if (mGlass.isApMode()) {
                        String date = DateUtil.getCurrentDateAndTime();
                        SettingsUtil.setTime(connectId, 1, date, 0, null, null, null, null);
                    }
                    // An admin account with no password and a permission other than 1 triggers the
                    // password dialog. Outside AP mode the stream is paused first, and the dialog
                    // is posted to the UI thread.
                    if (mDevice.getPermission() != 1 && mDevice.getUser().equals("admin")
                            && mDevice.getPwd().equals("")) {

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
                }
                break;
            // device settings received
            case 3856:
                try {
                    // This flag is set before parsing, so it stays true even if the JSON below is
                    // malformed.
                    mChannel.setHasGetSetAll(true);
                    com.alibaba.fastjson.JSONObject json = (com.alibaba.fastjson.JSONObject) arg2;
                    // If the key is missing, 3D locate is treated as unsupported.
                    mSupport3DLocate = json.containsKey("bSupport3DLocate") && json.getInteger("bSupport3DLocate") == 1;
                    mDevice.setSupport3DLocate(mSupport3DLocate);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            show3DLocate();
                        }
                    });
                    // getInteger returns an Integer, so a missing key fails on unboxing and is
                    // caught below. Only positive values replace the channel's stream tag.
                    int streamTag = json.getInteger("nMobileQuality");
                    if (streamTag > 0) {
                        mChannel.setStreamTag(streamTag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // connection state changed
            case 161:
                // Every connection-state change clears the settings flag, so a fresh settings
                // reply is needed after reconnecting.
                mChannel.setHasGetSetAll(false);
                switch (what) {
                    case JVStreamConst.ARG2_CCONNECTTYPE_CONNOK:
                        mPlayerHelper.setPaused(false);
                        mChannel.setSupportVoice(true);
                        mPlayerHelper.setConnectState(33);
                        update(33, 0);
                        break;
                    case JVStreamConst.ARG2_CCONNECTTYPE_DISCONNE:
                        // Each failure branch shows its own message through update(37, ...) and
                        // then disconnects.
                        update(37, R.string.abnormal_closed);
                        disconnect();
                        break;
                    case JVStreamConst.ARG2_CCONNECTTYPE_NET_TIMEOUT:
                        update(37, R.string.connfailed_timeout);
                        disconnect();
                        break;
                    case JVStreamConst.ARG2_CCONNECTTYPE_PWDERR:
                        LogUtils.printErrorLog(connectId, "用户名密码错误");
                        if (mGlass.isApMode()) {
                            // Wrong credentials open the AP-mode or the normal password dialog
                            // before the failure is shown.
                            editApConnectPassDialog();
                        } else {
                            editConnectPassDialog();
                        }
                        update(37, R.string.connfailed_auth);
                        disconnect();
                        break;
                    case JVStreamConst.ARG2_CCONNECTTYPE_UNKONW_CONNECT:
                        // An unknown connection type queues the device number for an address
                        // lookup before the failure is shown.
                        StreamPlayUtils.addStreamIPCNumberToGetAddress(new String[]{mDevice.getFullNo()});
                        update(37, R.string.connectfailed);
                        disconnect();
                        break;
                    case JVStreamConst.ARG2_CCONNECTTYPE_NO_ONLINE:
                        update(37, R.string.stream_offline);
                        disconnect();
                        break;
                    case JVStreamConst.ARG2_CCONNECTTYPE_OFFLINE:
                        update(37, R.string.stream_offline);
                        disconnect();
                        break;
                    case JVStreamConst.ARG2_CCONNECTTYPE_WAKEUP_DEVICE_TIMEOUT:
                        update(37, R.string.connfailed_timeout);
                        disconnect();
                        break;
                    case JVStreamConst.ARG2_CCONNECTTYPE_DEVICE_REJECT_CONNECT:
                        update(37, R.string.connect_failed_error29);
                        disconnect();
                        break;
                    // Any other connection state is ignored here.
                    default:
                        break;
                }
                break;
            // O frame
            case JVStreamConst.WHAT_CALL_NORMAL_DATA:
                try {
                    MyLog.e("ModifyPwd", "CALL_NEW_PICTURE_O_Frame");
                    LogUtils.printLog(connectId, "o帧");
                    mPlayerHelper.setConnectState(34);
                    update(34, 0);
                    mPlayerHelper.setPaused(false);
                    JSONObject json = new JSONObject(arg2.toString());
                    // device_type falls back to 0 when absent, but each getInt or getBoolean
                    // throws JSONException on a missing key, which skips every step after it.
                    int deviceType = json.optInt("device_type");
                    int width = json.getInt("width"), height = json.getInt("height");
                    mDevice.setType(deviceType);
                    mDevice.setJFH(json.getBoolean("is_jfh"));
                    mDevice.set05(json.getBoolean("is05"));
                    mChannel.setAudioType(json.getInt("audio_type"));
                    mChannel.setAudioByte(json.getInt("audio_bit"));
                    mChannel.setAudioEncType(json.getInt("audio_enc_type"));
                    mChannel.setVideoEncType(json.getInt("video_encType"));
                    if (AppConsts.DEBUG_STATE) {
                        ToastUtil.show(mActivity, "video_encType=" + json.getInt("video_encType"));
                    }
                    // Voice is turned off only for 8-bit audio on device type 1; for example,
                    // audio_bit 16 on type 1 keeps voice on.
                    if (8 == mChannel.getAudioByte() && 1 == deviceType) {
                        mChannel.setSupportVoice(false);
                    } else {
                        mChannel.setSupportVoice(true);
                    }
                    // The render viewport is sized to this glass's current width and height.
                    FunctionUtil.setViewPort(connectId, 0, 0, mGlassSize.width, mGlassSize.height);
                    int w = mChannel.getWidth();
                    int h = mChannel.getHeight();
                    // Reported dimensions are stored only if either channel dimension is still 0,
                    // so known sizes are never overwritten.
                    if (w == 0 || h == 0) {
                        mChannel.setWidth(width);
                        mChannel.setHeight(height);
                    }

                    // Device info is requested unless the glass reports that a stream change is in
                    // progress.
                    if (!mGlass.isStreamStartToChange()) {
                        SettingsUtil.getDeviceInfo(connectId, 0, 1, null, null, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("s1connect", "handleNativeCallback: o frame error=" + e.getMessage());
                }
                break;
            // stream switch result
            case 58:
                // Only a successful result is handled, and only while the function bar's
                // stream-change flag is set; the flag is cleared so the tip shows once.
                if (what == 0 && multiFunctionBar.isStreamStartToChange()) {
                    multiFunctionBar.setStreamStartToChange(false);
                    multiFunctionBar.updateChannelStream();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The tip index is the stream tag minus one, so stream tag 2 shows tip
                            // 1.
                            multiFunctionBar.showStreamTips(mChannel.getStreamTag() - 1);
                        }
                    });
                }
                break;
        }
    }


}
