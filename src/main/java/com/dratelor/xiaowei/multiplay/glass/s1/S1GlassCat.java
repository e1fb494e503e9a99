package com.dratelor.xiaowei.multiplay.glass.s1;

import android.view.View;
import android.widget.Toast;

import com.dratelor.AppConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.StreamCatUtil;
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

/**
 * A glass whose callback handling adds device, channel and credential updates on top of
 * BaseGlassS1.
 */
public class S1GlassCat extends BaseGlassS1 {

	public S1GlassCat(WindowFragment windowFragment, View rootView,
			Glass.Size glassSize, int index, boolean isSelected) {
		super(windowFragment, rootView, glassSize, index, isSelected);
	}

	@Override
	public void handleNativeCallback(final int nCallType, int glassId,
			final int trueTag, Object array) {
		// The base handling runs first, so the code below sees whatever state it has already
		// updated.
		super.handleNativeCallback(nCallType, glassId, trueTag, array);
		switch (nCallType) {
		case 18:// 修改设备密码回调
			LogUtils.printLog(glassId, "修改设备密码回调");
			mActivity.dismissDialog();

			// Only a trueTag of 0 changes the stored password; any other value just closes the
			// dialog.
			if (trueTag == 0) {
				ToastUtil.show(mActivity,
						mActivity.getString(R.string.edit_success),
						Toast.LENGTH_LONG);
				// In AP mode the new password is stored locally only; otherwise playback resumes,
				// the user is forced to "admin", and the change is saved in the group manager and
				// sent to the server.
				if (mGlass.isApMode()) {
					mDevice.setPwd(passwordET.getText().toString());
					updateLocalDevPwd(mDevice.getFullNo(), passwordET.getText()
							.toString());

					ToastUtil.show(mActivity,
							com.dratelor.xiaowei.R.string.mydev_modify_success);
				} else {
					mPlayerHelper.resume();
					mDevice.setUser("admin");
					mDevice.setPwd(passwordET.getText().toString());
					JVDeviceGroupManager.getInstance().updateDevice(mDevice);
					// modify
					WebApiImpl.getInstance().modifyDevice(mDevice.getFullNo(),
							"admin", passwordET.getText().toString(),
							modifiedListener);
				}
			}
			break;
		case 58:// 主子码流切换状态回调
			if (0 == trueTag) {
				// The flag is cleared before the bar is updated, so a later type-58 callback with
				// the flag unset does nothing.
				if (multiFunctionBar.isStreamStartToChange()) {
					multiFunctionBar.setStreamStartToChange(false);
					multiFunctionBar.updateChannelStream();
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The tip runs on the UI thread, and its index is the stream tag minus
							// one, so tag 1 shows tip 0.
							multiFunctionBar.showStreamTips(mChannel
									.getStreamTag() - 1);
						}
					});

				}
			}
			break;
		case 161:// connection state change
			MyLog.e("play_dis_resume_pause", "S1GlassCat:connectChange:glass="
					+ glassId + ";result=" + trueTag);
			// This is reset for every connection-state callback, whatever result follows.
			mChannel.setHasGetSetAll(false);
			switch (trueTag) {
			case JVStreamConst.ARG2_CCONNECTTYPE_CONNOK:
				mPlayerHelper.setPaused(false);
				mChannel.setSupportVoice(true);
				mPlayerHelper.setConnectState(33);
				update(33, 0);
				break;
			case JVStreamConst.ARG2_CCONNECTTYPE_DISCONNE:
				// Each failure branch below reports state 37 with its own message and then
				// disconnects.
				update(37, R.string.abnormal_closed);
				disconnect();
				break;
			case JVStreamConst.ARG2_CCONNECTTYPE_PWDERR:

				// A password error also opens the password dialog that matches the mode, before
				// the failure is reported.
				if (mGlass.isApMode()) {
					editApConnectPassDialog();
				} else {
					editConnectPassDialog();
				}
				update(37, R.string.connfailed_auth);
				disconnect();
				break;
			case JVStreamConst.ARG2_CCONNECTTYPE_DEVICE_REJECT_CONNECT:
				update(37, R.string.connect_failed_error29);
				disconnect();
				break;
			case JVStreamConst.ARG2_CCONNECTTYPE_NET_TIMEOUT:
				update(37, R.string.connfailed_timeout);
				disconnect();
				break;
			case JVStreamConst.ARG2_CCONNECTTYPE_WAKEUP_DEVICE_TIMEOUT:
				update(37, R.string.connfailed_timeout);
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
			case JVStreamConst.ARG2_CCONNECTTYPE_UNKONW_CONNECT:
				// An unknown connection type first queues this device number for an address
				// lookup.
				StreamPlayUtils.addStreamIPCNumberToGetAddress(new String[] { mDevice
						.getFullNo() });
				update(37, R.string.connectfailed);
				disconnect();
				break;
			}
			break;
		case JVStreamConst.WHAT_CALL_NORMAL_DATA:// video info (o frame)
			LogUtils.printLog(glassId, "o帧");
			mPlayerHelper.setConnectState(34);
			update(34, 0);

			int videoEncType = 0;
			
			// These stay 0 if parsing throws before they are assigned.
			int width = 0, height = 0;
			try {
				JSONObject jsonObj = new JSONObject(array.toString());
				int deviceTypeFromNat = jsonObj.optInt("device_type");
				width = jsonObj.getInt("width");
				height = jsonObj.getInt("height");
				mDevice.setType(deviceTypeFromNat);
				mDevice.setJFH(jsonObj.getBoolean("is_jfh"));
				mDevice.set05(jsonObj.getBoolean("is05"));
				mChannel.setAudioType(jsonObj.getInt("audio_type"));
				mChannel.setAudioByte(jsonObj.getInt("audio_bit"));
				mChannel.setAudioEncType(jsonObj.getInt("audio_enc_type"));
				
				videoEncType = jsonObj.getInt("video_encType");
				mChannel.setVideoEncType(videoEncType);
				if(AppConsts.DEBUG_STATE) {
					ToastUtil.show(mActivity, "video_encType="+videoEncType);
				}
				// Voice is turned off only for an 8-bit audio device of type 1; audio_bit 16 on
				// type 1 keeps voice on.
				if (8 == mChannel.getAudioByte()
						&& 1 == deviceTypeFromNat) {
					mChannel
							.setSupportVoice(false);
				} else {
					mChannel.setSupportVoice(true);
				}

				FunctionUtil.setViewPort(glassId, 0, 0, mGlassSize.width,
						mGlassSize.height);
			} catch (JSONException e) {

				e.printStackTrace();
			}
			
			// Stream dimensions are copied only when either stored value is 0, so a known size is
			// never overwritten.
			int cWidth = mChannel.getWidth();
			int cHeight = mChannel.getHeight();
			if (cWidth == 0 || cHeight == 0) {
				mChannel.setWidth(width);
				mChannel.setHeight(height);
			}
			// Device info is not requested while a stream switch is in progress.
			if (!mGlass.isStreamStartToChange()) {
				SettingsUtil.getDeviceInfo(glassId, 0,
						1, null, null, null);
			}
			break;
		case JVStreamConst.WHAT_CALL_NEW_PICTURE:// I frame
			LogUtils.printLog(glassId, "I帧");
			mPlayerHelper.setConnectState(35);
			update(35, 0);

			deleteScenePic();
			updateLocalDevPwd(mDevice.getFullNo(), mDevice.getPwd());
			if (updatePwd2Server) {
				WebApiImpl.getInstance().modifyDevice(mDevice.getFullNo(),
						mDevice.getUser(), mDevice.getPwd(),
						new ResponseListener<com.alibaba.fastjson.JSONObject>() {
							@Override
							public void onError(RequestError e) {
							}

							@Override
							public void onSuccess(com.alibaba.fastjson.JSONObject object) {

							}
						});
				// The server request is made once per set flag, and the flag is cleared as soon as
				// it is sent, whatever its result.
				updatePwd2Server = false;
			}
			if (isFirstIFrame && mWindow.getGlassCount() == 1) {// 单路时候才需要判断
				isFirstIFrame = false;

				if (mGlass.isApMode()) {
					// sync the device time in AP mode
					StreamCatUtil.setTime(glassId, DateUtil.getCurrentDateAndTime());
				}

				// When the user is admin with no password and permission is not 1, playback pauses
				// outside AP mode and the password dialog is shown on the UI thread.
				if (mDevice.getUser().equals("admin")
						&& mDevice.getPwd().equals("")
						&& mDevice.getPermission() != 1) {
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
		}
	}

	
	
}
