package com.dratelor.xiaowei.multiplay.glass.c2;

import android.view.View;

import com.dratelor.AppConsts;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.multiplay.bean.Glass;
import com.dratelor.xiaowei.multiplay.glass.base.BaseGlassC2;
import com.dratelor.xiaowei.multiplay.ui.WindowFragment;
import com.dratelor.xiaowei.multiplay.utils.LogUtils;
import com.dratelor.xiaowei.multiplay.utils.SimpleTask;
import com.dratelor.xiaowei.multiplay.utils.SimpleThreadPool;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.utils.OctUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：OCT(C2) IPC 单通道设备类
 * Reacts to the player callbacks of one OCT glass: on connection it opens the live stream, on
 * the first picture it asks for the device's functions, and it reports failures on the bar.
 */
public class C2GlassIpc extends BaseGlassC2 {

    private boolean isFirstIFrame = true;

    public C2GlassIpc(WindowFragment window, View view, Glass.Size glassSize, int selectedGlassNo, boolean isVisibleToUser) {
        super(window, view, glassSize, selectedGlassNo, isVisibleToUser);
    }

    @Override
    public void handleNativeCallback(int what, final int glassNo, int arg1, Object result) {
        super.handleNativeCallback(what, glassNo, arg1, result);
        switch (what) {
            case 161:
                // 连接状态改变
                LogUtils.printLog(glassNo, "连接状态:" + arg1);
                mPlayerHelper.setPaused(false);
                switch (arg1) {
                    case 1:
                        mPlayerHelper.setConnectState(33);
                        update(33, 0);
                        openLiveStream(glassNo);
                        break;
                    case 2:
                    case 3:
                    case 5:
                        update(37, 0);
                        disconnect();
                        break;
                    case 6:
                    case 7:
                        update(37, R.string.abnormal_closed);
                        disconnect();
                        break;
                    case 4: {
                        // The device's message picks the failure text; a password error in AP mode
                        // also opens the password dialog.
                        int error = R.string.connect_failed;
                        try {
                            String msg = new JSONObject(result.toString()).getString("msg");
                            Integer index = AppConsts.linkFailedMap.get(msg);
                            if (null != index && index >= 0) {
                                error = index;
                                if (index == R.string.connect_failed_error20 && mGlass.isApMode()) {
                                    editConnectPassDialog();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mPlayerHelper.setConnectState(36);
                        update(36, error);
                        disconnect();
                        break;
                    }
                    default: {
                        // OCT failure codes start at 16 and index the C2 connect state texts.
                        int index = arg1 - 16;
                        String tip = (index >= 0 && index < mConnectStateArray.length)
                                ? mConnectStateArray[index] : mActivity.getString(R.string.abnormal_closed);
                        mPlayerHelper.setConnectState(36);
                        update(36, tip);
                        disconnect();
                        break;
                    }
                }
                break;

            case JVStreamConst.WHAT_CALL_NORMAL_DATA: {
                // O帧：视频参数
                LogUtils.printLog(glassNo, "o帧");
                mPlayerHelper.setConnectState(34);
                update(34, 0);
                mPlayerHelper.setPaused(false);
                int decodeWidth = 0;
                int decodeHeight = 0;
                try {
                    JSONObject json = new JSONObject(result.toString());
                    decodeWidth = json.getInt("width");
                    decodeHeight = json.getInt("height");
                    mChannel.setLastPortWidth(mGlassSize.width);
                    mChannel.setLastPortHeight(mGlassSize.height);
                    FunctionUtil.setViewPort(glassNo, 0, 0, mGlassSize.width, mGlassSize.height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mChannel.getWidth() == 0 || mChannel.getHeight() == 0) {
                    mChannel.setWidth(decodeWidth);
                    mChannel.setHeight(decodeHeight);
                }
                // A stream change ends with the new stream's first data.
                if (multiFunctionBar.isStreamStartToChange()) {
                    multiFunctionBar.setStreamStartToChange(false);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            multiFunctionBar.showStreamTips(mChannel.getOctStreamTag() - 1);
                        }
                    });
                } else {
                    SettingsUtil.getDeviceInfo(glassNo, 0, 3, mDevice.getUser(), mDevice.getPwd(), null);
                }
                break;
            }

            case JVStreamConst.WHAT_CALL_NEW_PICTURE:
                // I帧
                LogUtils.printLog(glassNo, "I帧");
                mPlayerHelper.setConnectState(35);
                update(35, 0);
                deleteScenePic();
                updateLocalDevPwd(mDevice.getFullNo(), mDevice.getPwd());
                if (isFirstIFrame && mWindow.getGlassCount() == 1) {
                    isFirstIFrame = false;
                    if (mDevice.getPermission() != 1 && "admin".equalsIgnoreCase(mDevice.getUser())
                            && "".equals(mDevice.getPwd())) {
                        // default password: playback pauses (except in AP mode) for the prompt
                        if (!mGlass.isApMode()) {
                            mPlayerHelper.pause();
                        }
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                passErrorDialog();
                            }
                        });
                    } else {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cloudRecommendBuyDialog();
                            }
                        });
                    }
                }
                break;

            case 3875:
                // 修改设备密码结果
                mActivity.dismissDialog();
                if (0 == arg1) {
                    String newPwd = passwordET.getText().toString();
                    if (mGlass.isApMode()) {
                        updateLocalDevPwd(mDevice.getFullNo(), newPwd);
                        mDevice.setPwd(newPwd);
                        ToastUtil.show(mActivity, R.string.mydev_modify_success);
                    } else {
                        mPlayerHelper.resume();
                        mDevice.setUser("admin");
                        mDevice.setPwd(newPwd);
                        WebApiImpl.getInstance().modifyDevice(mDevice.getFullNo(), "admin", newPwd,
                                modifiedListener);
                    }
                } else {
                    ToastUtil.show(mActivity, R.string.mydev_modify_error);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 打开实时流（码流为通道记录的码流，未设置时为默认码流）
     */
    private void openLiveStream(final int glassNo) {
        final int stream = mPlayerHelper.getStream();
        SimpleThreadPool.execute(glassNo, new SimpleTask() {
            @Override
            public void doInBackground() {
                OctUtil.octOpenLiveStream(glassNo, mChannel.getChannel(), stream, 0);
            }

            @Override
            public void onFinish(boolean isCancelled) {
            }
        });
    }
}
