/*
 * Plays the live stream of one device, chosen by the "devFullNo" extra, on top of PlayActivity.
 * initSettings resolves the device and its first channel, and initUi wires one shared click
 * listener to every control; the stream connect starts once the surface exists. Native results
 * reach onNotify, are reposted to the handler and are processed in onHandler, which updates
 * channel size, audio, stream tag, talk buttons, alarm light and the password flows. Lifecycle
 * hooks pause and resume the surface. backMethod and backMethodWithoutChangeOri stop running
 * functions and disconnect the index before finishing.
 */
package com.dratelor.xiaowei.play;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.PlayBackUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.StreamCatUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.ConnectView;
import com.dratelor.view.CustomDialog;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVDevice;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.multiplay.utils.permission.PermissionUtils;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.streamcatset.JVStreamCatSettingActivity;
import com.dratelor.xiaowei.streamcatset.JVStreamDevVersionActivity;
import com.dratelor.xiaowei.streamcatset.StreamBean;
import com.dratelor.xiaowei.streamipcset.JVStreamIpcSetMainActivity;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.CommonUtil;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.LocalAPManager;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.RegularUtil;
import com.dratelor.xiaowei.utils.StreamPlayUtils;
import com.dratelor.xiaowei.web.JVImageViewActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("Duplicates")
public class JVStreamCatPlayActivity extends PlayActivity {

	/**
	 * Built from the runtime class, so a subclass would log under its own name.
	 */
	private final String TAG = this.getClass().getName();

	/**
	 * Delay in milliseconds before WHAT_PLAY_RESUME re-attaches a paused surface. Both
	 * surfaceCreated and the screen-on message use it.
	 */
	private static int TIME_RESUME_DELAY = 800;

	/**
	 * Title for the top bar and the landscape title; initSettings falls back to the device number
	 * when the extra is empty.
	 */
	private String mNickName;

	/**
	 * Handles the server reply to the modifyDevice call made after a successful password change on
	 * a non-AP connection. On success it refreshes the device infos of the group that holds this
	 * device; on error it shows the server message after the generic text.
	 */
	private ResponseListener modifiedlistener = new ResponseListener<Object>() {

		@Override
		public void onSuccess(Object responseObject) {
			dismissDialog();
			ToastUtil.show(JVStreamCatPlayActivity.this,
					R.string.mydev_modify_success);
			JVDeviceGroupManager.getInstance().refreshDevInfos(false,
					JVDeviceGroupManager.getInstance()
							.getGroupId(connectDevice.getFullNo()));
		}

		@Override
		public void onError(RequestError error) {
			dismissDialog();
			String errTxt = getResources().getString(
					R.string.mydev_modify_error);
			ToastUtil.show(JVStreamCatPlayActivity.this, errTxt + ":"
					+ error.errmsg);
		}

	};

	/**
	 * Counts WHAT_CALL_NORMAL_DATA messages; the count is only shown in debug builds.
	 */
	private int oFrameCount = 0;

	/**
	 * Holds the last configuration message, 3856, serialized to JSON. It is forwarded to the IPC
	 * settings and device version screens and stays empty until the first configuration arrives.
	 */
	private String streamJSON = "";
	private boolean backPressed = false;
	private Boolean sendingAlarm = false;// 当前是否是播放声音的状态
	/**
	 * Set when the user re-enters credentials after a password error. It is consumed on the next
	 * new-picture message, so the server only gets the new password once the connection has
	 * produced video.
	 */
	private boolean updatePwd2Server = false;
	/**
	 * Shared by all three password dialogs and points at the field of the dialog created last.
	 * Message 18 reads it to save the confirmed password.
	 */
	private EditText passwordET = null;
	/**
	 * True when the configuration reports nTotalSize above zero; forwarded to remote playback as
	 * "hasCard".
	 */
	private boolean hasCard = false;

	/**
	 * One listener serves every control, dispatching by view id. Horizontal and vertical variants
	 * of a button share the same case.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.alarm_light_status_ver:
				case R.id.alarm_light_status_hor:
					setLightStatus();
					break;

				case R.id.album_hbtn:
				case R.id.album_vbtn:
					// 猫眼相册
					if (allowThisFuc()) {
						AnalysisUtil.analysisClickEvent(
								JVStreamCatPlayActivity.this,
								"StreamPlayCatAlbum", "PlayCatAlbum");
						Intent intent = new Intent();
						intent.setClass(JVStreamCatPlayActivity.this,
								JVStreamCatAlbumFilesActivity.class);
						intent.putExtra("connectIndex", connectIndex);
						intent.putExtra("devFullNo",
								connectDevice.getFullNo());
						startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
					}

					break;
				case R.id.audio_hbtn:
				case R.id.audio_vbtn:// 音频
					AnalysisUtil.analysisClickEvent(
							JVStreamCatPlayActivity.this, "StreamPlaySound",
							"PlaySound");
					audioPlay();
					break;
				// Toggles the movable call button and swaps the microphone icon to match its
				// visibility.
				case R.id.call_hbtn:
					if (callMoveBtn.getVisibility() == View.VISIBLE) {
						callMoveBtn.setVisibility(View.GONE);
						callHBtn.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.icon_mic_white_default));
					} else {
						callMoveBtn.setVisibility(View.VISIBLE);
						callHBtn.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.icon_mic_selected));
					}
					break;
				case R.id.call_vbtn:// 对讲
					AnalysisUtil.analysisClickEvent(
							JVStreamCatPlayActivity.this, "StreamPlayDoubleCall",
							"PlayDoubleCall");
					// Talk toggles only for two-way channels, and only when the permission helper
					// reports RECORD_AUDIO as available; otherwise this click does nothing more.
					if (allowThisFuc() && !connectChannel.isSingleVoice()) {
						if (PermissionUtils.checkAndApplyfPermissionActivity(
								JVStreamCatPlayActivity.this,
								new String[] { Manifest.permission.RECORD_AUDIO },
								SelfConsts.RECORD_AUDIO_RESULT_CODE)) {
							if (connectChannel.isVoiceCall()) {
								stopDoubleCall();
							} else {
								startDoubleCall();
							}
						}
					}
					break;
				case R.id.capture_hbtn:
				case R.id.capture_vbtn:
					AnalysisUtil.analysisClickEvent(
							JVStreamCatPlayActivity.this, "StreamPlayCapture",
							"PlayCapture");
					capture();
					break;
				case R.id.capture_img:
					// The capture text view's tag is read as the image path; an empty path is only
					// logged.
					String url = captureTV.getTag().toString();
					if (url != null && !"".equalsIgnoreCase(url)) {
						AnalysisUtil.analysisClickEvent(JVStreamCatPlayActivity.this, "StreamPlayShowBigShareImage", "PlayShowBigShareImage");
						Intent intent = new Intent();
						intent.setClass(JVStreamCatPlayActivity.this,
								JVImageViewActivity.class);
						intent.putExtra("fromNet", false);
						intent.putExtra("imageUrl", url);
						startActivity(intent);
					} else {
						MyLog.e("LOOOG_STREAM_CAT", getLocalClassName()
								+ "--showPhoto-url=null");
					}
					break;
				case R.id.fullscreen_hbtn:
				case R.id.left_hbtn:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				case R.id.fullscreen_vbtn:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;
				case R.id.left_btn:
					backMethod();
					break;
				case R.id.link_play_area:
					// 点击画面重新连接
					AnalysisUtil.analysisClickEvent(
							JVStreamCatPlayActivity.this, "StreamPlayImage",
							"PlayImage");
					// Reconnects with the current surface and stored credentials, passing the
					// scene picture path built from the device number. A return of -1 disconnects
					// the index and shows the failure state.
					connectView.setConnectState(ConnectView.connecting,
							R.string.connectting);
					String imgName = AppConsts.SCENE_PATH + connectDevice.getFullNo()
							+ ".jpg";
					int ret = StreamPlayUtils.streamCatConnect(connectChannel
																	   .getIndex(), surfaceholder.getSurface(), connectDevice
															   .getFullNo(), imgName, connectDevice.getUser(),
															   connectDevice.getPwd(), isApConnect);
					if (ret != 0 && ret == -1) {
						FunctionUtil.disconnect(connectIndex);
						connectView.setConnectState(ConnectView.connectFailed,
													R.string.play_failed);
					}
					MyLog.e("LOOOG_STREAM_CAT",
							"dev=" + connectDevice.getFullNo()
									+ ";streamCatConnect=" + ret);
					break;
				case R.id.right_btn:
				case R.id.right_himg:
					AnalysisUtil.analysisClickEvent(
							JVStreamCatPlayActivity.this, "StreamPlayCatAlarm",
							"PlayCatAlarm");
					// The alarm sound toggles only for cat devices, outside a long click, when
					// functions are allowed. Starting it schedules STOP_CAT_ALARM_SOUND after
					// 10000 ms, which resets the flag and icon. Stopping by hand removes that
					// pending message, so an old timer cannot cut a later alarm short.
					if (!longClicking && allowThisFuc()
							&& connectDevice.isCatDevice()) {
						if (sendingAlarm) {
							handler.removeMessages(SelfConsts.STOP_CAT_ALARM_SOUND);
							StreamCatUtil.stopAlarmSound(connectIndex);
							MyLog.e("LOOOG_STREAM_CAT", "2-停止报警音");
							sendingAlarm = false;
							mTopBarView
									.setRightButtonRes(R.drawable.icon_alarm_normal);
						} else {
							StreamCatUtil.startAlarmSound(connectIndex);
							MyLog.e("LOOOG_STREAM_CAT", "1-发送报警音");
							sendingAlarm = true;
							mTopBarView
									.setRightButtonRes(R.drawable.icon_set_alarm);
							handler.sendMessageDelayed(handler
															   .obtainMessage(SelfConsts.STOP_CAT_ALARM_SOUND), 10000);
						}
					}
					break;
				case R.id.setting_hbtn:
				case R.id.setting_vbtn:
					// 设置
					if (connectDevice.getPermission() == 1) {
						ToastUtil.show(JVStreamCatPlayActivity.this,
								R.string.mydev_permission_deny);
					} else {
						if (allowThisFuc() && !connectDevice.isCatDevice()) {
							AnalysisUtil.analysisClickEvent(
									JVStreamCatPlayActivity.this,
									"StreamCatSet", "PlayDevSet");
							Intent intent = new Intent();
							intent.setClass(JVStreamCatPlayActivity.this,
									JVStreamIpcSetMainActivity.class);
							intent.putExtra("user", connectDevice.getUser());
							intent.putExtra("pwd", connectDevice.getPwd());
							intent.putExtra("deviceType",
											connectDevice.getDeviceType());
							intent.putExtra("connected", true);
							intent.putExtra("connectIndex", connectIndex);
							intent.putExtra("devFullNo",
									connectDevice.getFullNo());
							intent.putExtra("devNickName",
									connectDevice.getNickName());
							intent.putExtra("cloudStorage",
									connectDevice.getCloudStorage());
							intent.putExtra("streamJSON", streamJSON);
							intent.putExtra("isApConnect", isApConnect);
							intent.putExtra("isLocal", isLocal);
							startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
						} else {
							if (allowThisFuc()) {
								AnalysisUtil.analysisClickEvent(
										JVStreamCatPlayActivity.this,
										"StreamIpcSet", "PlayDevSet");
								Intent intent = new Intent();
								intent.setClass(JVStreamCatPlayActivity.this,
										JVStreamCatSettingActivity.class);
								intent.putExtra("deviceType",
												connectDevice.getDeviceType());
								intent.putExtra("connected", true);
								intent.putExtra("connectIndex", connectIndex);
								intent.putExtra("devFullNo",
										connectDevice.getFullNo());
								intent.putExtra("devNickName",
										connectDevice.getNickName());
								intent.putExtra("cloudStorage",
										connectDevice.getCloudStorage());
								startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
							}
						}
					}
					break;
				case R.id.stream_vbtn:
				case R.id.stream_hbtn:// 码流切换
					AnalysisUtil.analysisClickEvent(
							JVStreamCatPlayActivity.this,
							"StreamPlayChangeStream", "PlayChangeStream");
					popStreamWindow();
					break;
				case R.id.remote_vbtn:
				case R.id.remote_hbtn:
					// 远程回放
					AnalysisUtil.analysisClickEvent(
							JVStreamCatPlayActivity.this,
							"StreamPlayRemote", "PlayRemote");
					// Remote playback also opens on an AP connection even when allowThisFuc is
					// false. Running functions stop first, and the cat or the generic remote
					// screen is chosen by device kind. "horizon" mirrors the current orientation,
					// and remote play is enabled on the index before the screen starts.
					if (allowThisFuc() || isApConnect) {
						stopAllFunc();
						Intent intent = new Intent();
						if (connectDevice.isCatDevice()) {
							intent.setClass(JVStreamCatPlayActivity.this,
									JVStreamCatRemotePlayActivity.class);
						} else {
							intent.setClass(JVStreamCatPlayActivity.this,
									JVStreamRemotePlayActivity.class);
						}
						intent.putExtra("titleStrId", R.string.remote_play);
						intent.putExtra("devFullNo",
										connectDevice.getFullNo());
						intent.putExtra("connected", true);
						intent.putExtra("type", connectDevice.getType());
						intent.putExtra("connectIndex", connectIndex);
						intent.putExtra("isApConnect", isApConnect);
						intent.putExtra("isLocal", isLocal);
						intent.putExtra("channelIndex",
								connectChannel.getChannel());
						intent.putExtra("isJFH",
								connectDevice.isJFH());
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							intent.putExtra("horizon", true);
						} else {
							intent.putExtra("horizon", false);
						}
						intent.putExtra("hasCard", hasCard);
						PlayBackUtil.enableRemotePlay(connectIndex, true);
						startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
					}
					break;
				case R.id.yt_vbtn:// 摇头
					if (allowThisFuc()) {
						// On a cat device this button logs into the gateway, and only when a lock
						// is bound. On other devices it swaps the talk button for the PTZ arrow
						// layout and changes its own icon to match.
						if (connectDevice.isCatDevice()) {
							if (hasBoundLock) {
								loginGateway(gwUid, gwPwd);
							}
						} else {
							if (callVBtn.getVisibility() == View.VISIBLE) {
								ytVBtn.setBackgroundResource(R.drawable.playmic_selector);
								callVBtn.setVisibility(View.GONE);
								ytLayout.setVisibility(View.VISIBLE);
							} else {
								ytVBtn.setBackgroundResource(R.drawable.yt_selector);
								callVBtn.setVisibility(View.VISIBLE);
								ytLayout.setVisibility(View.GONE);
							}

						}
					}
					break;
				case R.id.linkspeed_vtv:
				case R.id.linkspeed_htv:
					// The link-parameter panel can only be toggled in debug builds.
					if (AppConsts.DEBUG_STATE) {
						if (connectView.linkParam.getVisibility() == View.VISIBLE) {
							connectView.linkParam.setVisibility(View.GONE);
						} else {
							connectView.linkParam.setVisibility(View.VISIBLE);
						}
					}
					break;

				case R.id.record_hbtn:
				case R.id.record_vbtn:
					AnalysisUtil.analysisClickEvent(
							JVStreamCatPlayActivity.this, "StreamPlayRecord",
							"PlayRecord");
					record();
					break;

				case R.id.device_update:// 设备版本
					Intent intent = new Intent();
					intent.putExtra("connectIndex", connectIndex);
					// Uses the fifth entry, index 4, of array_device_setting as the version screen
					// title.
					intent.putExtra("title",
							getResources().getStringArray(
									R.array.array_device_setting)[4]);
					intent.putExtra("devFullNo",
							connectDevice.getFullNo());
					intent.putExtra("devNickName",
							connectDevice.getNickName());
					intent.putExtra("streamJSON", streamJSON);
					intent.setClass(JVStreamCatPlayActivity.this,
							JVStreamDevVersionActivity.class);
					startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
					break;

				case R.id.share_img:
					// Sharing is refused on an AP connection with a toast; otherwise the capture
					// tag is passed as the image to share.
					if (isApConnect) {
						ToastUtil.show(JVStreamCatPlayActivity.this, getString(R.string.is_ap_connect));
					} else {
						AnalysisUtil.analysisClickEvent(JVStreamCatPlayActivity.this, "StreamPlayShareImage", "PlayShareImage");
						String tag = captureTV.getTag().toString();
						CommonUtil.shareSingleImage(tag, JVStreamCatPlayActivity.this);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Dismisses the progress dialog either way. On success it logs the response parsed as JSON,
	 * and parse failures are only printed.
	 */
	public ResponseListener AnalysisListener = new ResponseListener() {

		@Override
		public void onSuccess(Object responseObject) {
			dismissDialog();
			try {
				MyLog.e("LOOOG_STREAM_CAT", JSON.parseObject(responseObject.toString()).toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(RequestError error) {
			dismissDialog();
		}
	};

	@Override
	protected void initSettings() {
		// Marks the stream as a cat-style stream before reading extras. Any exception while
		// reading the device or its first channel is caught, and the activity leaves through
		// backMethodWithoutChangeOri.
		super.initSettings();
		try {
			streamCat = true;
			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(this, "流媒体链接");
			}
			isApConnect = getIntent().getBooleanExtra("isApConnect", false);
			isLocal = getIntent().getBooleanExtra("isLocal", false);
			deviceId = getIntent().getStringExtra("devFullNo");
			Log.e(TAG, "initSettings: isApConnect = " + isApConnect);

			mNickName = getIntent().getStringExtra("devNickName");
			mNickName = TextUtils.isEmpty(mNickName) ? deviceId : mNickName;
			connectDevice = DeviceListUtil.getDeviceByNum(deviceId);

			if (isApConnect) {
				TextUtils.isEmpty(connectDevice.getPwd());
			}

			Log.e(TAG, "initSettings: 初始化 " + connectDevice);
			// Only the first channel of the device is played.
			connectChannel = connectDevice.getChannelList().get(
					0);

			MyLog.e("LOOOG_DEVICE", "yinfj_crash " + getLocalClassName() + "; devFullNo = " + deviceId);
		} catch (Exception e) {
			e.printStackTrace();
			backMethodWithoutChangeOri();
		}
	}

	@Override
	protected void initUi() {
		// initSettings may have failed to set a device, so initUi exits before touching it.
		if (connectDevice == null) {
			backMethodWithoutChangeOri();
			return;
		}
		remotePlay = false;
		super.initUi();
		// Keeps the screen on and lets the window show over, and dismiss, the lock screen.
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		// The top-bar alarm button, and its landscape twin rightHImg, appear only for cat devices
		// whose type contains "K1" or equals "K5" ignoring case. Every other device gets no right
		// button (-1).
		if (connectDevice.isCatDevice() && !TextUtils.isEmpty(connectDevice.getDeviceType())) {
			if (connectDevice.getDeviceType().contains("K1") || "K5".equalsIgnoreCase(connectDevice.getDeviceType())) {


				mTopBarView.setTopBar(R.drawable.icon_back, R.drawable.icon_alarm_normal,
						mNickName, mOnClickListener);

				rightHImg.setVisibility(View.VISIBLE);
			} else {
				mTopBarView.setTopBar(R.drawable.icon_back, -1, mNickName,
						mOnClickListener);
				rightHImg.setVisibility(View.GONE);
			}
		} else {
			mTopBarView.setTopBar(R.drawable.icon_back, -1, mNickName,
					mOnClickListener);
			rightHImg.setVisibility(View.GONE);
		}


		// For permission value 1 the right button resource is cleared to 0.
		if (connectDevice.getPermission() == 1) {
			mTopBarView.setRightButtonRes(0);
		}

		captureVBtn.setOnClickListener(mOnClickListener);
		audioVBtn.setOnClickListener(mOnClickListener);
		recordVBtn.setOnClickListener(mOnClickListener);
		fullScreenVBtn.setOnClickListener(mOnClickListener);
		leftHBtn.setOnClickListener(mOnClickListener);
		rightHImg.setOnClickListener(mOnClickListener);
		captureHBtn.setOnClickListener(mOnClickListener);
		audioHBtn.setOnClickListener(mOnClickListener);
		recordHBtn.setOnClickListener(mOnClickListener);
		fullScreenHBtn.setOnClickListener(mOnClickListener);
		connectView.mTouchArea.setOnClickListener(mOnClickListener);
		connectView.mLightOffVer.setOnClickListener(mOnClickListener);
		connectView.mLightOffHor.setOnClickListener(mOnClickListener);
		streamVBtn.setOnClickListener(mOnClickListener);
		remotePlayVBtn.setOnClickListener(mOnClickListener);
		settingVBtn.setOnClickListener(mOnClickListener);
		ytVBtn.setOnClickListener(mOnClickListener);

		callHBtn.setOnClickListener(mOnClickListener);

		streamHBtn.setOnClickListener(mOnClickListener);
		remotePlayHBtn.setOnClickListener(mOnClickListener);
		settingHBtn.setOnClickListener(mOnClickListener);
		linkSpeedHTV.setOnClickListener(mOnClickListener);
		linkSpeedVTV.setOnClickListener(mOnClickListener);
		captureImg.setOnClickListener(mOnClickListener);
		shareImg.setOnClickListener(mOnClickListener);
		catAlbumVBtn.setOnClickListener(mOnClickListener);
		catAlbumHBtn.setOnClickListener(mOnClickListener);
		playSurface.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.e("motion", "onTouch: ");
				dispatcher.motion(event, isApConnect);
				return true;
			}
		});
		callVBtn.setOnClickListener(mOnClickListener);
		// The talk touch listener is attached only for permission 0. The long-click listener is
		// attached for every permission value.
		if (connectDevice.getPermission() == 0) {
			Log.e(TAG, "20171209 initUi: permission = " + connectDevice.getPermission());
			callVBtn.setOnTouchListener(callOnTouchListener);
		}
		callVBtn.setOnLongClickListener(callOnLongClickListener);
		callMoveBtn.setOnClickListener(mOnClickListener);

		// Both talk buttons start non-clickable; the first configuration message then chooses no
		// talk, one-way or two-way talk.
		callVBtn.setClickable(false);
		callMoveBtn.setClickable(false);

		speedImg.setOnClickListener(imageOnClickListener);
		// Each PTZ arrow gets its own StreamLongClickListener instance.
		upArrow.setOnTouchListener(new StreamLongClickListener());
		downArrow.setOnTouchListener(new StreamLongClickListener());
		leftArrow.setOnTouchListener(new StreamLongClickListener());
		rightArrow.setOnTouchListener(new StreamLongClickListener());

		titleHTV.setText(mNickName);

		// Debug builds show the network version and connection way in the speed label and both
		// titles.
		if (AppConsts.DEBUG_STATE) {
			linkSpeedVTV.setVisibility(View.VISIBLE);
			linkSpeedVTV.setText("/DevNetVersion="
					+ connectDevice.getDevNetVersion() + "/DevNetName="
					+ connectDevice.getDevNetVersionName());
			mTopBarView.setTitle(mNickName + "(" + connectDevice.getDevConnWay()
					+ ")");
			titleHTV.setText(mNickName + "(" + connectDevice.getDevConnWay()
					+ ")");
		}

		// The play view starts at MATCH_PARENT. onResume and configuration changes later size it
		// from the channel's recorded width and height.
		setPlayViewWH(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				false);

		surfaceholder = playSurface.getHolder();
		surfaceholder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder surfaceholder) { // 当surface第一次创建后会立即调用该函数
				MyLog.e("LOOOG_STREAM_CAT", "surfaceCreated");
				// A device whose getIsCh is 1 shows the area error state and is never connected,
				// and surfaceCreated stays false.
				if (1 == connectDevice.getIsCh()) {
					connectView.setConnectState(ConnectView.area_error, 0);
				} else {
					surfaceCreated = true;
					JVStreamCatPlayActivity.this.surfaceholder = surfaceholder;
					if (null != connectChannel) {
						// When already connected and paused, the view shows buffering and the
						// surface is resumed 800 ms later. When connected and not paused, nothing
						// happens.
						if (connectView.isConnected()) {
							if (connectChannel.isPaused()) {// 已连接但处于暂停状态时，延时恢复画面
								connectView.setConnectState(ConnectView.buffering2, 0);
								handler.sendEmptyMessageDelayed(
										SelfConsts.WHAT_PLAY_RESUME, TIME_RESUME_DELAY);
							}
						} else {
							connectView.setConnectState(ConnectView.connecting,
									R.string.connectting);
							String imgName = AppConsts.SCENE_PATH
									+ connectDevice.getFullNo() + ".jpg";
							int ret = StreamPlayUtils.streamCatConnect(
									connectChannel.getIndex(), surfaceholder
											.getSurface(), connectDevice
											.getFullNo(), imgName,
									connectDevice.getUser(),
									connectDevice.getPwd(), isApConnect);
							// Here only a positive return counts as success. Zero or a negative
							// value disconnects the index and shows state 36 with the failure
							// text.
							if (ret > 0) {
							} else {
								FunctionUtil.disconnect(connectIndex);
								connectView.setConnectState(
										36,
										R.string.play_failed);
							}
							MyLog.e("LOOOG_STREAM_CAT", "dev="
									+ connectDevice.getFullNo()
									+ ";streamCatConnect=" + ret);
						}
					}
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder surfaceholder, int format,
									   int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder surfaceholder) {// 销毁的时候调用
			}
		});

		// The PTZ button stays disabled until the configuration message decides whether it
		// applies.
		ytVBtn.setEnabled(false);
		ytVBtn.setBackgroundResource(R.drawable.icon_yt_unuse);

		if (connectDevice.isCatDevice()) {
			checkLockBound();
		}

	}

	/**
	 * Outside AP mode the video is hidden and its surface paused until message 18 reports a
	 * successful change. Any earlier error dialog is replaced. Outside AP mode the dialog cannot
	 * be cancelled and "cancel" leaves the activity; in AP mode it only closes.
	 */
	protected void forceModifyPwdDialog(boolean isAPModel) {
		if (!isAPModel) {
			playSurface.setVisibility(View.INVISIBLE);
			FunctionUtil.pauseSurface(connectIndex);
		}
		if (null != passErrorDialog && passErrorDialog.isShowing()) {
			passErrorDialog.dismiss();
			passErrorDialog = null;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.tips);
		builder.setMessage(R.string.connfailed_auth_tips);

		builder.setPositiveButton(R.string.edit_now,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						editPassDialog(isAPModel);
						dialog.dismiss();
					}
				});

		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (!isAPModel) {
							backMethodWithoutChangeOri();
						}
					}
				});
		passErrorDialog = builder.create();
		passErrorDialog.setCanceledOnTouchOutside(false);
		if (!isAPModel) {
			passErrorDialog.setCancelable(false);
		}
		passErrorDialog.show();
	}

	/**
	 * 修改密码对话框
	 */
	protected void editPassDialog(final boolean isAPModel) {
		// The user field shows the current user and is locked. Save requires a non-empty password
		// that passes RegularUtil.checkDevPwd, then shows progress and sends modifyAdminPassword;
		// the result comes back as message 18. A failed check keeps the dialog open.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_twoline_edit, null);

		TextView accountTV = (TextView) layout.findViewById(R.id.textview1);
		TextView passwordTV = (TextView) layout.findViewById(R.id.textview2);
		accountTV.setText(R.string.username);
		passwordTV.setText(R.string.password);

		EditText accountET = (EditText) layout.findViewById(R.id.edittext1);
		passwordET = (EditText) layout.findViewById(R.id.edittext2);
		accountET.setText(connectDevice.getUser());
		accountET.setEnabled(false);
		passwordET.setText(connectDevice.getPwd());
		passwordET.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		builder.setTitle(R.string.mydev_modify_title);
		builder.setContentView(layout);

		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (!isAPModel) {
							backMethodWithoutChangeOri();
						}
					}
				});
		builder.setPositiveButton(R.string.save,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if ("".equalsIgnoreCase(passwordET.getText().toString())) {
							ToastUtil.show(JVStreamCatPlayActivity.this, R.string.password_null);
						} else {
							if (!RegularUtil.checkDevPwd(passwordET.getText()
									.toString())) {
								ToastUtil.show(
										JVStreamCatPlayActivity.this,
										R.string.dev_admin_user_pwd_error);
							} else {
								createDialog("", false);
								SettingsUtil.modifyAdminPassword(connectIndex, 1,
																 passwordET.getText().toString(),
																 null, 0, null, null, null);

								dialog.dismiss();
							}
						}

					}
				});
		CustomDialog dialog = builder.create();
		if (!isAPModel) {
			dialog.setCancelable(false);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Ap联通密码错误
	 */
	protected void editApConnectPassDialog() {
		// Used after a password error on an AP connection. A valid password is stored on the
		// device and the stream reconnects with no scene picture and the AP flag forced true.
		// Invalid input keeps the dialog open.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_twoline_edit, null);

		TextView accountTV = (TextView) layout.findViewById(R.id.textview1);
		TextView passwordTV = (TextView) layout.findViewById(R.id.textview2);
		accountTV.setText(R.string.username);
		passwordTV.setText(R.string.password);

		EditText accountET = (EditText) layout.findViewById(R.id.edittext1);
		passwordET = (EditText) layout.findViewById(R.id.edittext2);
		accountET.setText(connectDevice.getUser());
		accountET.setEnabled(false);
		passwordET.setText(connectDevice.getPwd());
		passwordET.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		builder.setTitle(R.string.add_dev_password);
		builder.setContentView(layout);

		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.save,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if ("".equalsIgnoreCase(passwordET.getText().toString())) {
							ToastUtil.show(JVStreamCatPlayActivity.this, R.string.password_null);
						} else {
							if (!RegularUtil.checkDevPwd(passwordET.getText()
									.toString())) {
								ToastUtil.show(
										JVStreamCatPlayActivity.this,
										R.string.dev_admin_user_pwd_error);
							} else {
								connectView.setConnectState(ConnectView.connecting,
										R.string.connectting);
								connectDevice.setPwd(passwordET.getText()
										.toString());
								connectView.setConnectState(ConnectView.connecting,
										R.string.connectting);
								int ret = StreamPlayUtils.streamCatConnect(
										connectChannel.getIndex(), surfaceholder
												.getSurface(), connectDevice
												.getFullNo(), "",
										connectDevice.getUser(),
										connectDevice.getPwd(), true);
								MyLog.e("LOOOG_STREAM_CAT", "dev="
										+ connectDevice.getFullNo()
										+ ";Ap-streamCatConnect=" + ret);
								dialog.dismiss();
								editPassDialog = null;
							}
						}

					}
				});
		CustomDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 修改用户名与密码 对话框
	 */
	protected void editConnectPassDialog() {
		// Used after a password error on a non-AP connection. A valid entry sets the user to
		// "admin" with the new password, flags updatePwd2Server and reconnects; -1 disconnects and
		// shows failure. Unlike the AP dialog, this one closes after Save whether or not the input
		// passed.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_twoline_edit, null);

		TextView accountTV = (TextView) layout.findViewById(R.id.textview1);
		TextView passwordTV = (TextView) layout.findViewById(R.id.textview2);
		accountTV.setText(R.string.username);
		passwordTV.setText(R.string.password);

		EditText accountET = (EditText) layout.findViewById(R.id.edittext1);
		passwordET = (EditText) layout.findViewById(R.id.edittext2);
		accountET.setText(connectDevice.getUser());
		accountET.setEnabled(false);
		passwordET.setText(connectDevice.getPwd());
		passwordET.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		builder.setTitle(R.string.add_dev_password);
		builder.setContentView(layout);

		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.save,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if ("".equalsIgnoreCase(passwordET.getText().toString())) {
							ToastUtil.show(JVStreamCatPlayActivity.this, R.string.password_null);
						} else {
							if (!RegularUtil.checkDevPwd(passwordET.getText()
									.toString())) {
								ToastUtil.show(
										JVStreamCatPlayActivity.this,
										R.string.dev_admin_user_pwd_error);
							} else {
								String imgName = AppConsts.SCENE_PATH
										+ connectDevice.getFullNo() + ".jpg";

								connectDevice.setUser("admin");
								connectDevice.setPwd(passwordET.getText()
										.toString());
								updatePwd2Server = true;
								int ret = StreamPlayUtils.streamCatConnect(
										connectChannel.getIndex(), surfaceholder
												.getSurface(), connectDevice
												.getFullNo(), imgName,
										connectDevice.getUser(),
										connectDevice.getPwd(), isApConnect);
								if (ret > 0) {
								} else if (ret == -1) {
									FunctionUtil.disconnect(connectIndex);
									connectView.setConnectState(
											36,
											R.string.play_failed);
								}
							}
						}


						dialog.dismiss();
						editPassDialog = null;
					}
				});
		builder.create().show();
	}

	/**
	 * Reposts every native callback to the handler, so onHandler processes them one at a time in
	 * arrival order.
	 */
	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	/**
	 * Set in surfaceCreated only when the device is not area-restricted.
	 */
	private boolean surfaceCreated = false;

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		MyLog.e("LOOOG_STREAM_CAT", getLocalClassName()
				+ "-yinfj_disconnect what:" + what + "; arg1:" + arg1
				+ "; arg2:" + arg2 + "; obj:" + obj);
		switch (what) {
			// Stores the configuration for later screens and reads feature flags, each with a
			// default for a missing key. A missing nChatMode means 2, which takes the two-way
			// branch, and a missing softptzsupport means 1, which enables PTZ. 3D locate needs the
			// value 1. The SD card needs nTotalSize above 0. The alarm light needs any value other
			// than -1.
			case 3856: {// 获取配置信息，流码率，通道号值，通道数
				try {
					String dataStr = JSON.toJSONString(obj);
					MyLog.e("LOOOG_STREAM_CAT", "dataStr=" + dataStr);
					JSONObject jsonObject = (JSONObject) obj;

					streamJSON = dataStr;

					StreamBean.setStreamData(jsonObject);

					int chatMode = 2;
					if (jsonObject.containsKey("nChatMode")) {// 对讲属性
						chatMode = jsonObject.getInteger("nChatMode");
					}
					int softPtzSupport = 1;
					if (jsonObject.containsKey("softptzsupport")) {
						softPtzSupport = jsonObject
								.getInteger("softptzsupport");
					}

					mSupport3DLocate = jsonObject
							.containsKey("bSupport3DLocate")
							&& jsonObject.getInteger("bSupport3DLocate") == 1;

					// 判断SD卡是否存在
					hasCard = jsonObject.containsKey("nTotalSize")
							&& jsonObject.getInteger("nTotalSize") > 0;

					// 判断是否支持告警灯
					mSupportAlarmLight = jsonObject.containsKey("bAlarmLight")
							&& jsonObject.getInteger("bAlarmLight") != -1;
					show3DLocate();

					// A supported alarm light is queried at once, and this also starts the
					// 2-second polling chain.
					if (mSupportAlarmLight) {
						getLightStatus(false);
					}

					int ptzSpeedMax = 0;
					if (jsonObject.containsKey("PtzSpeed")) {
						ptzSpeedMax = jsonObject.getInteger("PtzSpeed");
					}
					// 猫眼功能
					if (connectDevice.isCatDevice()) {
						// For cat devices the PTZ button is reused as the gate lock button. It is
						// enabled only after video has played and a lock is bound.
						if (!hasVideoPlay || !hasBoundLock) {
							ytVBtn.setBackgroundResource(R.drawable.icon_yt_unuse);
							ytVBtn.setEnabled(false);
						} else {
							ytVBtn.setBackgroundResource(R.drawable.icon_gw_gatelock);
							ytVBtn.setEnabled(true);
						}
					} else {
						if (softPtzSupport == 0) {
							ytVBtn.setBackgroundResource(R.drawable.icon_yt_unuse);
							ytVBtn.setEnabled(false);
						} else {
							ytVBtn.setBackgroundResource(R.drawable.yt_selector);
							ytVBtn.setEnabled(true);
						}
					}

					connectDevice.setYtSpeed(ptzSpeedMax);
					MyLog.e("LOOOG_STREAM_CAT", "nChatMode=" + chatMode);
					// Talk mode is applied only on the first configuration, so re-requested
					// configurations keep the talk UI. Example: chatMode 4 disables talk and hides
					// the call and audio buttons, 1 sets one-way talk, and any other value,
					// including the default 2, sets two-way talk.
					if (!hasConnected) {// 首次连接时根据对讲属性设置对讲按钮
						if (4 == chatMode) {// 对讲属性:不支持对讲
							callVBtn.setEnabled(false);
							callVBtn.setClickable(false);
							callVBtn.setBackgroundResource(R.drawable.bg_call_disable);
							callVBtn.setCompoundDrawablesWithIntrinsicBounds(
									null, null, null, null);
							callVBtn.setText("");

							callHBtn.setVisibility(View.GONE);
							audioVBtn.setVisibility(View.GONE);
							audioHBtn.setVisibility(View.GONE);
						} else if (1 == chatMode) {
							connectChannel.setSingleVoice(true);
							MyLog.e("LOOOG_STREAM_CAT", "单向对讲");
							resetSingleState();
						} else {
							connectChannel.setSingleVoice(false);
							MyLog.e("LOOOG_STREAM_CAT", "双向对讲");
							resetDoubleState();
						}
					}

					hasConnected = true;

					// A missing nMobileQuality is read as -1, no change.
					int mobileQuality = jsonObject.containsKey("nMobileQuality")
							? jsonObject.getIntValue("nMobileQuality") : -1;
					// Stream tags start at 1 while the adapter and streamType are zero-based. For
					// example, nMobileQuality 2 selects index 1 and shows streamType[1] on both
					// buttons.
					if (-1 != mobileQuality) {
						connectChannel.setStreamTag(mobileQuality);

						MyLog.v("LOOOG_STREAM_CAT", "mobileQuality="
								+ connectChannel.getStreamTag());
						streamAdapter.setSelected(connectChannel
														  .getStreamTag() - 1);
						streamHBtn.setText(streamType[connectChannel
								.getStreamTag() - 1]);
						streamVBtn
								.setText(streamType[connectChannel
										.getStreamTag() - 1]);
						streamAdapter.notifyDataSetChanged();
					}

					// Settings buttons become clickable once configuration arrives, except for
					// permission value 1.
					if (connectDevice.getPermission() != 1) {
						settingVBtn.setClickable(true);
						settingHBtn.setClickable(true);
						settingVBtn
								.setBackgroundResource(R.drawable.playset_selector);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// Each entry in the report rewrites the speed labels, so with several entries the last
			// one is what stays shown. Only debug builds build the full diagnostic string;
			// otherwise the diagnostic views are hidden.
			case JVStreamConst.WHAT_CALL_STAT_REPORT:// 显示网络状况信息，码流，帧率
				try {
					JSONArray otherInfo = JSON.parseArray(obj.toString());
					int len = otherInfo.size();
					for (int i = 0; i < len; i++) {
						JSONObject subObj = otherInfo.getJSONObject(i);
						boolean turnChannel = subObj.getBoolean("is_turn");
						if (AppConsts.DEBUG_STATE) {
							StringBuilder message = new StringBuilder(String.format("%.1fk/%.1fk/D:%.1fk/AJ:%.1fk/VJ:%.1fk/N:%.1fk/%s",
																					subObj.getDouble("kbps"),
																					subObj.getDouble("audio_kbps"),
																					subObj.getDouble("decoder_fps"),
																					subObj.getDouble("audio_jump_fps"),
																					subObj.getDouble("video_jump_fps"),
																					subObj.getDouble("network_fps"),
																					"\nAL:" + subObj.getInteger("audio_left")
																							+ "k/VL:" + subObj.getInteger("video_left") + "k"));
							message.append("/CWay:" + (turnChannel ? "TURN"
									: "P2P"));
							message.append("/type="
												   + connectChannel.getParent().getType());
							message.append("/user=" + connectDevice.getUser());
							message.append("/pwd=" + connectDevice.getPwd());
							message.append("/DevNetVersion="
												   + connectDevice.getDevNetVersion());
							message.append("/DevNetName="
												   + connectDevice.getDevNetVersionName());
							MyLog.e("LOOOG_STREAM_CAT",
									"onHandler: ------" + message);
							connectView.setConnectState(message.toString());
						} else {
							connectView.linkParam.setVisibility(View.GONE);
							linkSpeedHTV.setVisibility(View.GONE);
							linkSpeedVTV.setVisibility(View.GONE);
						}
						// Example: kbps 512.34 and audio_kbps 16 format as "512.3k/16.0k".
						String speed = String.format(
								"%.1fk/%.1fk",
								subObj.getDouble("kbps"),
								subObj.getDouble("audio_kbps"));
						linkSpeedHTV.setText(speed);
						linkSpeedVTV.setText(speed);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 18: {// 修改设备密码结果
				dismissDialog();
				// Success needs arg2 of 0 and a password field to read. The surface paused by the
				// forced-change dialog is shown and resumed again. On AP connections the local AP
				// entry is updated; otherwise the device is stored as "admin" with the new
				// password locally and on the server. A non-zero arg2 only dismisses the progress
				// dialog.
				if (arg2 == 0 && null != passwordET) {

					playSurface.setVisibility(View.VISIBLE);
					FunctionUtil.resumeSurface(connectIndex, surfaceholder.getSurface());

					ToastUtil.show(this, getString(R.string.edit_success), Toast.LENGTH_LONG);

					if (isApConnect) {
						updateLocalDevPwd(passwordET.getText().toString());
						ToastUtil.show(
								JVStreamCatPlayActivity.this,
								R.string.mydev_modify_success);
					} else {
						connectDevice.setUser("admin");
						connectDevice.setPwd(passwordET.getText()
								.toString());
						MyLog.e("3Minute-123", this + "-1");
						JVDeviceGroupManager.getInstance()
								.updateDevice(connectDevice);
						WebApiImpl.getInstance().modifyDevice(
								connectDevice.getFullNo(), "admin",
								passwordET.getText().toString(),
								modifiedlistener);
					}

				}
				break;
			}
			case 26: {// 告警灯状态
				try {
					// Status 1 draws the light as on, for the current orientation. Any other value
					// removes the polling runnable, so polling continues only while the light
					// reports 1.
					mAlarmLightStatus = JSON.parseObject(obj.toString()).getIntValue("alarmLightStatus");
					connectView.setLightStatus(mAlarmLightStatus == 1,
							getResources().getConfiguration().orientation);
					if (mAlarmLightStatus != 1) {
						handler.removeCallbacks(getLightStatusRunnable);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 4088: {// 相册查询结果
				try {
					// The raw album listing bytes are handed unchanged to the cloud album screen.
					byte[] list = (byte[]) obj;
					dismissDialog();
					Intent intent = new Intent();
					intent.setClass(JVStreamCatPlayActivity.this,
									JVCloudCatAlbumFilesActivity.class);
					intent.putExtra("pBuffer", list);
					intent.putExtra("connectIndex", connectIndex);
					intent.putExtra("devFullNo", connectDevice.getFullNo());
					startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 161:// 连接状态
				// When the shared handler returns true, the channel is marked unpaused and able to
				// talk. Otherwise a password error opens the AP or non-AP credentials dialog, and
				// any other state stops running functions.
				if (!CallBackSingleCase.getInstance()
						.connectChangeCallBackDevSet(JVStreamCatPlayActivity.this,
													 arg1, arg2, obj, null, true, null)) {
					if (arg2 == JVStreamConst.ARG2_CCONNECTTYPE_PWDERR) {
						if (isApConnect) {
							editApConnectPassDialog();
						} else {
							editConnectPassDialog();
						}

					} else {
						stopAllFunc();
					}
				} else {
					connectChannel.setPaused(false);
					connectChannel.setSupportVoice(true);
				}
				break;
			case JVStreamConst.WHAT_CALL_NEW_PICTURE: {
				// Marks that video has played, which the cat gate lock button depends on. It then
				// requests device info, syncs the local AP password and pushes re-entered
				// credentials to the server at most once before showing the connected state.
				hasVideoPlay = true;

				SettingsUtil.getDeviceInfo(connectIndex, 0, 1, null,
						null, null);

				updateLocalDevPwd(connectDevice.getPwd());

				MyLog.e("LOOOG_STREAM_CAT", "I_OK_getStreamCatDataAll-start");

				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(this, "User:" + connectDevice.getUser()
							+ "; pwd:" + connectDevice.getPwd());
				}

				deleteScenePic();

				if (updatePwd2Server) {
					WebApiImpl.getInstance().modifyDevice(
							connectDevice.getFullNo(),
							connectDevice.getUser(), connectDevice.getPwd(),
							new ResponseListener<JSONObject>() {
								@Override
								public void onError(RequestError error) {
								}

								@Override
								public void onSuccess(JSONObject object) {
								}
							});
					updatePwd2Server = false;
				}
				connectView
						.setConnectState(ConnectView.connected, 0);
				MyLog.e("wifiState", "user=" + connectDevice.getUser()
						+ ";permiss=" + connectDevice.getPermission());

				// Only on the first I-frame: AP connections set the device clock to the phone's
				// time. "admin" with an empty password forces a password change unless the
				// permission value is 1.
				if (isFirstIFrame) {
					isFirstIFrame = false;

					if (isApConnect) {
						StreamCatUtil.setTime(connectIndex,
								DateUtil.getCurrentDateAndTime());
					}

					if (connectDevice.getUser().equals("admin")
							&& connectDevice.getPwd().equals("")
							&& connectDevice.getPermission() != 1) {
						forceModifyPwdDialog(false);
					}
				}
				break;
			}
			case 4081: {// 对讲开启或关闭结果
				dismissDialog();
				// arg2 of 1 is the open result, and obj 0 is success. For one-way talk, a finger
				// already lifted stops the call at once. Two-way talk starts sending recorded
				// audio and resumes playback. On failure the talk state resets and the busy toast
				// is shown.
				if (arg2 == 1) {// 开启对讲
					if ((Integer) obj == 0) {
						if (AppConsts.DEBUG_STATE) {
							ToastUtil.show(this, "open single call success!");
						}
						connectChannel.setVoiceCall(true);
						MyLog.e("LOOOG_STREAM_CAT", "开启对讲-成功-single_主控同意对讲了！开始发送音频");
						if (connectChannel.isSingleVoice()) {
							if (longClicking) {
								ToastUtil.show(this, R.string.voice_tips1);
							} else {
								stopSingleCall();
								MyLog.e("LOOOG_STREAM_CAT", "手指移开，停止单向对讲");
							}
						} else {
							FunctionUtil.startRecordSendAudio(connectIndex);
							FunctionUtil.resumeAudio(connectIndex);
						}
					} else {
						if (AppConsts.DEBUG_STATE) {
							ToastUtil.show(this, "open single call failed!");
						}
						MyLog.e("LOOOG_STREAM_CAT", "开启对讲-失败-设备已在其他客户端开启对讲");
						connectChannel.setVoiceCall(false);
						if (connectChannel.isSingleVoice()) {
							stopAudio(connectIndex);
							FunctionUtil.stopRecordSendAudio(connectIndex);
							resetSingleState();
							ToastUtil.show(this, R.string.has_calling);
						} else {
							if (!connectChannel.isVoiceCall()) {
								stopAudio(connectIndex);
								ToastUtil.show(this, R.string.has_calling);
							}
							resetDoubleState();
						}
					}
				} else if (connectChannel.isVoiceCall()) {// 关闭对讲
					if ((Integer) obj == 0) {
						MyLog.e("LOOOG_STREAM_CAT", "关闭对讲--成功");
						if (AppConsts.DEBUG_STATE) {
							ToastUtil.show(this, "single call close success！");
						}
						if (connectChannel.isSingleVoice()) {
							if (connectChannel.isVoiceCall()) {
								if (connectChannel.isLisening()) {
									FunctionUtil.resetAecDenoise(connectIndex, false, false);
									FunctionUtil.resumeAudio(connectIndex);
								} else {
									audioPlay();
								}
								MyLog.e("LOOOG_STREAM_CAT", "正在对讲_结束对讲");
							}
						} else if (connectChannel.isVoiceCall()) {
							MyLog.e("LOOOG_STREAM_CAT", "正在对讲_结束对讲");
						} else {
							MyLog.e("LOOOG_STREAM_CAT", "设备已在其他客户端开启对讲");
							stopAudio(connectIndex);
							ToastUtil.show(this, R.string.has_calling);
						}
						resetDoubleState();
						connectChannel.setVoiceCall(false);
					} else {
						if (AppConsts.DEBUG_STATE) {
							ToastUtil.show(this, "single call close failed！");
						}
						MyLog.e("LOOOG_STREAM_CAT", "关闭对讲--失败");
					}
				}
				break;
			}
			case 58: {// 码流切换结果通知
				// Acts only while a stream change is pending and arg2 is 0. The labels follow the
				// new tag, and the "changing" banner hides 2000 ms later through
				// WHAT_PLAY_DISMISS_STREAM_CHANGE.
				if (arg2 == 0 && changingStream) {

					changingStream = false;

					changeStreamTextColor(false, connectChannel.getStreamTag() - 1);

					streamAdapter.setSelected(connectChannel.getStreamTag() - 1);

					streamHBtn.setText(streamType[connectChannel.getStreamTag() - 1]);
					streamVBtn.setText(streamType[connectChannel.getStreamTag() - 1]);
					streamAdapter.notifyDataSetChanged();

					handler.sendMessageDelayed(handler
													   .obtainMessage(SelfConsts.WHAT_PLAY_DISMISS_STREAM_CHANGE), 2000);
				}
				break;
			}
			case JVStreamConst.WHAT_CALL_NORMAL_DATA: {// O帧
				Log.e(TAG, "20171201: O帧");
				connectView.setConnectState(ConnectView.buffering2, 0);
				oFrameCount++;
				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(this, "O帧个数：" + oFrameCount);
				}

				// A frame without data only shows buffering and counts toward oFrameCount.
				if (obj == null) {
					break;
				}
				int newWidth = 0, newHeight = 0;
				dismissDialog();
				connectChannel.setPaused(false);
				try {
					JSONObject modeObj = JSON.parseObject(obj.toString());
					int connectType = modeObj.getInteger("device_type");
					if (modeObj != null) {
						newWidth = modeObj.getInteger("width");
						newHeight = modeObj.getInteger("height");
					}
					connectChannel.getParent().setType(connectType);
					connectChannel.getParent().setJFH(modeObj.getBoolean("is_jfh"));
					connectChannel.getParent().set05(modeObj.getBoolean("is05"));
					connectChannel.setAudioType(modeObj
							.getInteger("audio_type"));
					connectChannel.setAudioByte(modeObj
							.getInteger("audio_bit"));
					connectChannel.setAudioEncType(modeObj
							.getInteger("audio_enc_type"));
					// 8-bit audio on device type 1 turns voice support off; every other
					// combination turns it on.
					if (8 == connectChannel.getAudioByte()
							&& 1 == connectType) {
						connectChannel.setSupportVoice(false);
					} else {
						connectChannel.setSupportVoice(true);
					}
					MyLog.e("LOOOG_STREAM_CAT", "newWidth=" + newWidth
							+ ";newHeight=" + newHeight);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				int oldWidth = connectChannel.getWidth();
				int oldHeight = connectChannel.getHeight();
				// The size is recorded only while no width or height is stored. Example: a stored
				// size of 0x0 takes 1280x720 from this frame, and later frames with other sizes
				// are ignored. A JSON error leaves 0x0.
				if (oldWidth == 0 || oldHeight == 0) {
					// 尚未记录画面宽高时使用O帧返回的宽高
					connectChannel.setWidth(newWidth);
					connectChannel.setHeight(newHeight);
				}

				break;

			}

			case SelfConsts.WHAT_PLAY_RESUME: {
				Log.e(TAG, "onHandler: WHAT_PLAY_RESUME");
				FunctionUtil.resumeSurface(connectIndex, surfaceholder.getSurface());
				break;
			}

			case SelfConsts.WHAT_PLAY_UPDATE_RECORDING:
				updateRecordCount(arg1);
				break;

			// Resets lastClickTime, then toggles the horizontal toolbar only in landscape when no
			// double-click check is pending.
			case SelfConsts.WHAT_PLAY_SINGLE_CLICK:
				new Point();
				new Point().set(arg1, arg2);
				if (connectChannel.getLastPortWidth() == playSurface.getWidth()) {
				}
				lastClickTime = 0L;
				// 横屏单击时切换工具栏显示
				if (isDoubleClickCheck || getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
					break;
				}
				if (playHorBar.getVisibility() == View.VISIBLE) {
					playHorBar.setVisibility(View.GONE);
				} else {
					playHorBar.setVisibility(View.VISIBLE);
				}
				break;

			case SelfConsts.WHAT_PLAY_GESTURE_YT:
				streamSendYtCmdByDirection(arg1);
				break;

			case SelfConsts.WHAT_PLAY_RESIZE_RECORD_LAYOUT:
				resizeRecordWindow();
				break;

			case SelfConsts.WHAT_ON_SCREEN_OFF:
				// Screen off makes cat devices leave the page. Screen on resumes a paused,
				// connected non-cat stream after the usual delay.
				if (connectDevice != null && connectDevice.isCatDevice()) {
					backMethod();
				}
				break;

			case SelfConsts.WHAT_ON_SCREEN_ON:
				if (connectDevice != null && !connectDevice.isCatDevice() && connectChannel != null
						&& connectView.isConnected() && connectChannel.isPaused()) {
					connectView.setConnectState(ConnectView.buffering2, 0);
					handler.sendEmptyMessageDelayed(SelfConsts.WHAT_PLAY_RESUME, TIME_RESUME_DELAY);
				}
				break;

			case SelfConsts.STOP_CAT_ALARM_SOUND:
				sendingAlarm = false;
				mTopBarView.setRightButtonRes(R.drawable.icon_alarm_normal);
				break;

			case SelfConsts.WHAT_PLAY_DISMISS_CAPTUERE_LAYOUT:
				dismissCaptureWindow();
				break;

			case SelfConsts.WHAT_PLAY_DISMISS_STREAM_CHANGE:
				// An active recording is stopped and restarted 2000 ms later. The restart goes
				// through a new Handler bound to the current thread's looper, which shadows the
				// handler field.
				streamChangingTV.setVisibility(View.GONE);
				// 码流切换后若正在录像，则停止并重新开始录像
				if (isRecoding) {
					stopRecord();
					Handler handler = new Handler();
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							ToastUtil.show(JVStreamCatPlayActivity.this, R.string.video_change);
							record();

						}
					};
					// 将Runnable对象post到Handler中
					handler.postDelayed(runnable, 2000);
				}

				break;

			case SelfConsts.WHAT_DELAY_DEFAULT:
				// Re-requests device info when the configuration has not arrived, passing 0 where
				// the new-picture path passes 1.
				MyLog.v("LOOOG_STREAM_CAT",
						"5s还没获取到设备配置信息，再请求一遍");
				SettingsUtil.getDeviceInfo(connectIndex, 0, 0,
						null, null, null);
				break;

			default:
				break;
		}
	}

	/**
	 * Queries the light, then reschedules itself 2 s later through getLightStatus(true). The chain
	 * ends only when removeCallbacks runs, on a non-1 status or when leaving.
	 */
	private Runnable getLightStatusRunnable = new Runnable() {
		@Override
		public void run() {
			SettingsUtil.getAlarmLight(connectIndex, 0, 1, null, null);
			getLightStatus(true);
		}
	};

	public void backMethod() {
		// In landscape, back only rotates to portrait. In portrait it stops light polling,
		// unregisters the gateway receiver, stops functions and clears talk flags. Both disconnect
		// branches end by disconnecting and finishing; the needDisconnect branch also shows
		// progress and the disconnected state first.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			handler.removeCallbacks(getLightStatusRunnable);
			if (isGWRegisterd) {
				unregisterReceiver(receiver);
				isGWRegisterd = false;
			}
			backPressed = true;
			stopAllFunc();

			connectChannel.setAgreeTextData(false);
			connectChannel.setVoiceCall(false);
			connectChannel.setLisening(false);
			if (connectView != null && connectView.needDisconnect()) {
				createDialog("", false);
				connectView.setConnectState(ConnectView.disconnected, 0);
				FunctionUtil.disconnect(connectIndex);
				MyLog.e("LOOOG_STREAM_CAT", "streamDisconnect");
				finish();
			} else {
				FunctionUtil.disconnect(connectIndex);
				finish();
			}
		}
	}

	/**
	 * Leaves without checking orientation and tolerates a null channel, so it also serves the
	 * failure paths of initSettings and initUi. It finishes with a slide transition.
	 */
	public void backMethodWithoutChangeOri() {
		backPressed = true;
		handler.removeCallbacks(getLightStatusRunnable);
		if (isGWRegisterd) {
			unregisterReceiver(receiver);
			isGWRegisterd = false;
		}
		if (null != connectChannel) {
			stopAllFunc();
			connectChannel.setAgreeTextData(false);
			connectChannel.setVoiceCall(false);
			connectChannel.setLisening(false);

		}
		if (connectView != null && connectView.needDisconnect()) {
			createDialog("", false);
			connectView.setConnectState(ConnectView.disconnected, 0);
			FunctionUtil.disconnect(connectIndex);
			MyLog.e("LOOOG_STREAM_CAT", "streamDisconnect");
			finish();
		} else {
			FunctionUtil.disconnect(connectIndex);
			finish();
		}
		this.overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	@Override
	protected void freeMe() {
		super.freeMe();
	}

	@Override
	protected void onPause() {// 暂停时停止播放
		if (connectView.isConnected()) {
			stopAllFunc();
			FunctionUtil.enableStreamCatVideoData(connectIndex, false);
			FunctionUtil.pauseSurface(connectIndex);
			connectChannel.setPaused(true);
		} else if (connectView.isConnecting()) {
			// 连接中时主动断开连接
			FunctionUtil.disconnect(connectIndex);
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		try {
			// Sleeps 100 ms on the calling thread before resuming the surface and re-enabling
			// video data. Sizing uses the channel's recorded size, which stays 0x0 until the first
			// O frame.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		FunctionUtil.resumeSurface(connectIndex, surfaceholder.getSurface());
		FunctionUtil.enableStreamCatVideoData(connectIndex, true);

		setPlayViewWH(connectChannel.getWidth(), connectChannel.getHeight(),
					  false);

		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Redraws the light for the new orientation. For a non-cat device in a voice call, outside
		// AP mode, the talk button replaces the PTZ layout. The record window is resized 200 ms
		// later.
		boolean lightStatus = mAlarmLightStatus == 1;
		connectView.setLightStatus(lightStatus, newConfig.orientation);

		if (!connectDevice.isCatDevice() && connectChannel.isVoiceCall() && !isApConnect) {
			ytVBtn.setBackgroundResource(R.drawable.yt_selector);
			callVBtn.setVisibility(View.VISIBLE);
			ytLayout.setVisibility(View.GONE);
		}

		setPlayViewWH(connectChannel.getWidth(), connectChannel.getHeight(),
					  false);

		handler.sendEmptyMessageDelayed(SelfConsts.WHAT_PLAY_RESIZE_RECORD_LAYOUT,
										200);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from screens opened with WHAT_SET_REQUEST_CODE are handled. An abnormal
		// disconnect or a settings result marks the view disconnected and leaves. The orientation
		// result only acts in landscape, where backMethod rotates to portrait.
		if (requestCode != SelfConsts.WHAT_SET_REQUEST_CODE) {
			return;
		}

		switch (resultCode) {
			case SelfConsts.WHAT_STREAM_CAT_ABNORMAL_DISCONNECT:// 设置的时候网络断开
				connectView.setConnectState(ConnectView.disconnected, 0);
				MyLog.e("LOOOG_STREAM_CAT", JVStreamCatPlayActivity.this
						+ "-onActivityResult-abNormalDisconnected");
				backMethodWithoutChangeOri();
				break;

			case SelfConsts.WHAT_SET_RESULT_CODE: {
				connectView.setConnectState(ConnectView.disconnected, 0);
				backMethodWithoutChangeOri();
				break;
			}

			case SelfConsts.WHAT_SET_RESULT_CODE_ORI:
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					backMethod();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Posts event 7 with the new password at most once, and only when a local AP entry has this
	 * device's number and a stored password different from pwd.
	 */
	private void updateLocalDevPwd(String pwd) {
		ArrayList<JVDevice> localJVDevList = LocalAPManager.getInstance()
				.checkLocalAPs();
		// Returns quietly when no local AP list exists or no device is set. Entries are matched by
		// gid against the full device number.
		if (localJVDevList == null || localJVDevList.isEmpty()
				|| connectDevice == null) {
			return;
		}

		for (int i = 0; i < localJVDevList.size(); i++) {
			if (localJVDevList.get(i).getGid().equals(connectDevice.getFullNo())
					&& !localJVDevList.get(i).getPassword()
							.equals(pwd)) {
				JVMessageEvent messageEvent = new JVMessageEvent(7);
				messageEvent.setApPwd(pwd);
				EventBus.getDefault().post(messageEvent);
				break;
			}
		}
	}

	@Override
	protected void saveSettings() {

	}

	/**
	 * 获取当前告警灯的状态
	 *
	 * @param delay 是否需要延时获取
	 */
	protected void getLightStatus(final boolean delay) {
		// With delay, only schedules the next query in 2000 ms. Without delay, it queries now and
		// schedules the next one. Posting the runnable again while one is pending queues another
		// copy, and removeCallbacks clears all of them.
		if (delay) {
			handler.postDelayed(getLightStatusRunnable, 2000);
		} else {
			SettingsUtil.getAlarmLight(connectIndex, 0, 1, null, null);
			getLightStatus(true);
		}
	}

	/**
	 * 设置告警灯开关
	 */
	protected void setLightStatus() {
		// Sends the light switch request. This method itself neither reads back nor changes the
		// stored light state.
		SettingsUtil.setAlarmLight(connectIndex, 1, false, null, null);
	}

	/**
	 * 处理告警开关灯状态
	 */
	@Override
	protected void handleAlarm(String dataStr) {
		// Runs only when the light is supported and not already on, and ignores alarms for other
		// devices. Type 7 refreshes the light and skips the superclass. Types 100 to 199 refresh
		// when the tens digit is 0: 105 gives 105 % 100 / 10 = 0 and refreshes, while 112 gives 1
		// and does not. Every type except 7 then goes to the superclass.
		if (mSupportAlarmLight && mAlarmLightStatus != 1) {
			JSONObject jsObj = JSON.parseObject(dataStr);
			if (!jsObj.getString("dguid").equals(deviceId)) {
				return;
			}
			int alarmType = jsObj.getIntValue("atype");
			if (alarmType == 7) {
				getLightStatus(false);
				return;
			} else if (alarmType >= 100 && alarmType < 200) {
				int atypeHead = alarmType % 100 / 10;
				if (atypeHead == 0) {
					getLightStatus(false);
				}
			}
			super.handleAlarm(dataStr);
		}
	}
}
