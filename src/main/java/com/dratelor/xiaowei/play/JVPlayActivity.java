/*
 * Live-view screen for one device: the launching intent picks the device and its first channel,
 * the play surface's creation starts the connection, and callbacks drive the rest of the session.
 * onNotify reposts each native notification onto the handler, and onHandler dispatches it by
 * numeric code. The codes record stream size, audio settings and capability flags on the shared
 * connectDevice and connectChannel objects, and they enable or disable buttons to match. One click
 * listener serves both the portrait and landscape bars. A cat device with an IP is sent a wake-up
 * packet first and connected anyway after five seconds. Leaving disconnects and finishes when code
 * 161 reports -3 or 2, or when a five-second timer fires.
 */
package com.dratelor.xiaowei.play;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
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
import com.dratelor.Jni;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CloudCatUtil;
import com.dratelor.encode.CloudHelperUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.PlayBackUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.ConnectView;
import com.dratelor.view.CustomDialog;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVDevice;
import com.dratelor.xiaowei.cloudcatset.JVCatSettingActivity;
import com.dratelor.xiaowei.cloudipcset.JVDevVersionActivity;
import com.dratelor.xiaowei.cloudipcset.JVDeviceSettingActivity;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.multiplay.utils.JsonParseUtils;
import com.dratelor.xiaowei.multiplay.utils.permission.PermissionUtils;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.CommonUtil;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.LocalAPManager;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.RegularUtil;
import com.dratelor.xiaowei.web.JVImageViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("deprecation")
public class JVPlayActivity extends PlayActivity {
	/**
	 * Milliseconds to wait before a WHAT_PLAY_RESUME message resumes a paused channel. It is used
	 * both when the surface is recreated and when the screen turns back on.
	 */
	private static int TIME_RESUME_DELAY = 800;
	private final String TAG = this.getClass().getName();

	/** 获取升级信息 */
	public ResponseListener devUpdateListener = new ResponseListener() {

		@Override
		public void onSuccess(Object data) {
			// Parses the reply as JSON. A true refresh flag opens the update window on the UI
			// thread, and a false one closes it. A parse failure, or a missing refresh key that
			// unboxes to null, is caught and only printed.
			dismissDialog();
			MyLog.v(data.toString());
			JSONObject result;
			try {
				result = JSON.parseObject(data.toString());
				boolean refresh = result.getBoolean("refresh");
				if (refresh) {
					String log = result.getString("log");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							popUpdateWindow();
						}
					});
				} else {
					dismissUpdateWindow();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Request failures are ignored, so the progress dialog and the update window stay as they
		// were.
		@Override
		public void onError(RequestError error) {
		}
	};

	/**
	 * Counts WHAT_CALL_NORMAL_DATA callbacks in this session. The relay check in
	 * WHAT_CALL_STAT_REPORT drops the link for a reconnect only while fewer than two have arrived.
	 */
	private int oFrameCount = 0;
	/**
	 * Hardware-info string taken from code 3856. While it is empty, the settings button does
	 * nothing for non-cat devices and onResume does not request device info again.
	 */
	private String streamJSON = "";
	/**
	 * Set when the user leaves. A later code 161 result of -3 or 2 then finishes the activity
	 * instead of being ignored.
	 */
	private boolean backPressed = false;
	/** 设备名-监控点 */
	private String mNickName;
	/** 其他设置中回调的设备用户名 */
	private String getUserName;
	/** 其他设置中回调的设备描述 */
	private String getUserDesc;
	/** 其他设置中回调的设备权限 */
	private int getUserPower;

	/**
	 * True while the cat alarm sound is on. A second tap clears it, and so does
	 * STOP_CAT_ALARM_SOUND ten seconds after the start.
	 */
	private Boolean sendingAlarm = false;
	/**
	 * Set when WHAT_CALL_STAT_REPORT drops a relay link. The next code 161 result of 5, 6 or 7
	 * reconnects once and clears the flag.
	 */
	private boolean needReconnect = false;
	/**
	 * Password field of the most recently built edit dialog. Code 18 reads the new password from
	 * it and ignores the callback while it is null.
	 */
	private EditText passwordET = null;

	/**
	 * Dispatches by view id, so each portrait (v) and landscape (h) twin shares one case.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.left_btn:
				backMethod();
				break;
			case R.id.audio_vbtn:
			case R.id.audio_hbtn:
				audioPlay();
				break;
			case R.id.fullscreen_vbtn:
				// Only rotation is requested here. The views are rearranged in
				// onConfigurationChanged.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case R.id.left_hbtn:
			case R.id.fullscreen_hbtn:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case R.id.record_vbtn:
			case R.id.record_hbtn:
				AnalysisUtil.analysisClickEvent(JVPlayActivity.this, "CloudPlayRecord", "PlayRecord");
				// Marks the stop as user-initiated before record() is called during a running
				// recording.
				if (isRecoding) {
					mIsManualStopRecord = true;
				}
				record();
				break;
			case R.id.right_btn:
			case R.id.right_himg:
				AnalysisUtil.analysisClickEvent(JVPlayActivity.this, "CloudPlayCatAlarm", "PlayCatAlarm");
				// The alarm toggle is refused during a press-and-hold talk, without function
				// access, and on non-cat devices.
				if (longClicking) {
					break;
				}
				if (!allowThisFuc()) {
					break;
				}
				if (!connectDevice.isCatDevice())
					break;
				// Stopping removes the pending STOP_CAT_ALARM_SOUND so it cannot reset a later
				// start. Starting queues that message for 10 s later, and it only resets the flag
				// and the icon.
				if (sendingAlarm) {
					handler.removeMessages(SelfConsts.STOP_CAT_ALARM_SOUND);
					CloudCatUtil.stopCatActiveAlarm(connectIndex);
					MyLog.e("LOOOG_CAT", "2-停止报警音");
					sendingAlarm = false;
					mTopBarView.setRightButtonRes(R.drawable.icon_alarm_normal);
				} else {
					CloudCatUtil.startCatActiveAlarm(connectIndex);
					MyLog.e("LOOOG_CAT", "1-发送报警音");
					sendingAlarm = true;
					mTopBarView.setRightButtonRes(R.drawable.icon_set_alarm);
					handler.sendMessageDelayed(
							handler.obtainMessage(SelfConsts.STOP_CAT_ALARM_SOUND), 10 * 1000);
				}
				break;
			case R.id.call_hbtn:
				AnalysisUtil.analysisClickEvent(JVPlayActivity.this, "CloudPlaySound", "PlaySound");
				// The landscape mic only shows or hides the floating talk button and swaps its own
				// icon. It starts no audio.
				if (callMoveBtn.getVisibility() == View.VISIBLE) {
					callMoveBtn.setVisibility(View.GONE);
					callHBtn.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.icon_mic_white_default));
				} else {
					callMoveBtn.setVisibility(View.VISIBLE);
					callHBtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.icon_mic_selected));
				}
				break;
			case R.id.call_vbtn:
				AnalysisUtil.analysisClickEvent(JVPlayActivity.this, "CloudPlayDoubleCall", "PlayDoubleCall");
				if (allowThisFuc()) {
					// Single-direction voice uses the touch and long-click listeners instead, so
					// the click is ignored. Without RECORD_AUDIO the permission request is raised,
					// and onRequestPermissionsResult repeats the toggle.
					if (connectChannel.isSingleVoice()) {
						break;
					}
					if (!PermissionUtils.checkAndApplyfPermissionActivity(JVPlayActivity.this,
							new String[]{Manifest.permission.RECORD_AUDIO}, SelfConsts.RECORD_AUDIO_RESULT_CODE)) {
						break;
					}

					if (connectChannel != null && connectChannel.isVoiceCall()) {
						stopDoubleCall();
					} else {
						startDoubleCall();
					}
				}
				break;
			case R.id.yt_vbtn:
				// On cat devices this button logs in to the bound gateway lock with the stored id
				// and password. On other devices it swaps the talk button for the pan-tilt arrow
				// layout and back again.
				if (connectDevice.isCatDevice()) {
					if (hasBoundLock) {
						loginGateway(gwUid, gwPwd);
					}
				} else {
					if (allowThisFuc()) {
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
			case R.id.capture_vbtn:
			case R.id.capture_hbtn:
				AnalysisUtil.analysisClickEvent(JVPlayActivity.this, "CloudPlayCapture", "PlayCapture");
				capture();
				break;
			case R.id.album_vbtn:
			case R.id.album_hbtn:
				AnalysisUtil.analysisClickEvent(JVPlayActivity.this, "CloudPlayCatAlbum", "PlayCatAlbum");
				if (allowThisFuc()) {
					createDialog("", true);
					// Requests today's remote file list, with the month made 1-based by adding 1
					// to Calendar.MONTH. The result comes back as code 4088, which opens the
					// album.
					Calendar calendar = Calendar.getInstance();
					int mYear = calendar.get(Calendar.YEAR);
					int mMonth = calendar.get(Calendar.MONTH) + 1;
					int mDay = calendar.get(Calendar.DAY_OF_MONTH);
					PlayBackUtil.checkRemoteFileList(connectIndex, 0, mYear, mMonth, mDay, 0);
				}
				break;
			case R.id.setting_vbtn:
			case R.id.setting_hbtn:
				// Permission 1 shows a denial toast and stops here, except in debug builds.
				if (connectDevice.getPermission() == 1) {
					ToastUtil.show(JVPlayActivity.this,
							R.string.mydev_permission_deny);
					if (!AppConsts.DEBUG_STATE) {
						break;
					}
				}
				if (allowThisFuc()) {
					intent = new Intent();
					if (connectDevice.isCatDevice()) {
						AnalysisUtil.analysisClickEvent(JVPlayActivity.this, "cloudCatSet", "PlayDevSet");
						intent.setClass(JVPlayActivity.this,JVCatSettingActivity.class);
					} else {
						// Non-cat settings need the hardware-info JSON from code 3856 and pass it
						// on. A tap before that JSON arrives is ignored.
						if (streamJSON != null && !"".equalsIgnoreCase(streamJSON)) {
							AnalysisUtil.analysisClickEvent(JVPlayActivity.this, "cloudIpcSet", "PlayDevSet");
							intent.setClass(JVPlayActivity.this,JVDeviceSettingActivity.class);
							intent.putExtra("streamJSON", streamJSON);
						} else {
							break;
						}
					}
					intent.putExtra("deviceType",
							connectDevice.getDeviceType());
					intent.putExtra("connected", true);
					intent.putExtra("connectIndex", connectIndex);
					intent.putExtra("devFullNo", connectDevice.getFullNo());
					intent.putExtra("devNickName", connectDevice.getNickName());
					intent.putExtra("cloudStorage",
							connectDevice.getCloudStorage());
					intent.putExtra("isApConnect", isApConnect);
					intent.putExtra("isLocal", isLocal);
					// onActivityResult handles the result codes that can close or rotate this
					// screen.
					startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
				}
				break;
			case R.id.stream_vbtn:
			case R.id.stream_hbtn:
				AnalysisUtil.analysisClickEvent(JVPlayActivity.this, "CloudPlayChangeStream", "PlayChangeStream");
				popStreamWindow();
				break;
			case R.id.remote_vbtn:
			case R.id.remote_hbtn:
				AnalysisUtil.analysisClickEvent(JVPlayActivity.this, "CloudPlayRemote", "PlayRemote");
				// Goes ahead when function access is allowed or the link is an AP connection. All
				// live functions are stopped before the remote player opens.
				if (!allowThisFuc() && !isApConnect) {
					break;
				}
				stopAllFunc();

				int controlVersion = Jni.getMasterControlVersion(connectIndex);
				MyLog.e(TAG, "getMasterControlVersion=" + controlVersion);

				intent = new Intent();
				// The timeline player is chosen when the device reports time point 1, or on AP
				// links whose channel supports a remote timeline. Otherwise the list-based player
				// opens.
				if (1 == connectDevice.getTimePoint()
						|| (isApConnect && connectChannel
								.isSupportRemoteTimeLine()))
					intent.setClass(JVPlayActivity.this,
							JVCloudRemoteLinePlayActivity.class);
				else
					intent.setClass(JVPlayActivity.this,
							JVCloudRemotePlayActivity.class);
				intent.putExtra("titleStrId", R.string.remote_play);
				intent.putExtra("devFullNo", connectDevice.getFullNo());
				intent.putExtra("connectIndex", connectIndex);
				intent.putExtra("connected", true);
				intent.putExtra("type", connectDevice.getType());
				intent.putExtra("isApConnect", isApConnect);
				intent.putExtra("channelIndex", connectChannel.getChannel());
				intent.putExtra("isJFH", connectDevice.isJFH());

				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					intent.putExtra("horizon", true);
				else
					intent.putExtra("horizon", false);

				intent.putExtra("hasCard", connectDevice.hasSdCard());
				startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
				break;
			case R.id.alarm_light_status_ver:
			case R.id.alarm_light_status_hor:
				setLightStatus();
				break;
			case R.id.capture_img:
				// The capture thumbnail's tag holds the path of the last capture or recording, so
				// a tag must have been set. Paths ending in .jpg open in the image viewer, and any
				// other path goes to an external player as mp4.
				String VideoURl = captureTV.getTag().toString();
				if (VideoURl != null && !"".equalsIgnoreCase(VideoURl)) {
					AnalysisUtil.analysisClickEvent(JVPlayActivity.this, "CloudPlayShowBigShareImage", "PlayShowBigShareImage");
					if(VideoURl.endsWith(".jpg")){
						intent = new Intent();
						intent.setClass(JVPlayActivity.this,
								JVImageViewActivity.class);
						intent.putExtra("fromNet", false);
						intent.putExtra("imageUrl",VideoURl);
						startActivity(intent);
					}else{
						intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							File videoFile = new File(VideoURl);
							Uri videoUri = FileProvider.getUriForFile(JVPlayActivity.this, "com.dratelor.xiaowei.FileProvider", videoFile);
							MyLog.e("LOOOG_LOCAL", "FileProvider.getUriFromFile uri = " + videoUri);
							intent.setDataAndType(videoUri, "video/mp4");
						} else {
							Uri videoUri = Uri.parse(VideoURl);
							if (videoUri.getScheme() == null
									|| videoUri.getScheme().isEmpty()
									|| videoUri.getPath() == null
									|| videoUri.getPath().isEmpty()) {
								videoUri = Uri.parse("file://" + VideoURl);
							}
							intent.setDataAndType(videoUri, "video/mp4");
						}
						startActivity(intent);
					}
				} else {
					MyLog.e(TAG, "showPhoto-url=null");
				}
				break;
			case R.id.linkspeed_htv:
			case R.id.linkspeed_vtv:
				// Only debug builds toggle the link-parameter overlay.
				if (AppConsts.DEBUG_STATE) {
					if (connectView.linkParam.getVisibility() == View.VISIBLE) {
						connectView.linkParam.setVisibility(View.GONE);
					} else {
						connectView.linkParam.setVisibility(View.VISIBLE);

					}
				}
				break;
			case R.id.device_update:
				intent = new Intent();
				intent.putExtra("connectIndex", connectIndex);
				// The title is the fifth entry of the device-settings string array.
				intent.putExtra("title", getResources().getStringArray(
						R.array.array_device_setting)[4]);
				intent.putExtra("devFullNo", connectDevice.getFullNo());
				intent.putExtra("devNickName", connectDevice.getNickName());
				intent.putExtra("streamJSON", streamJSON);
				intent.setClass(JVPlayActivity.this, JVDevVersionActivity.class);
				startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
				break;
			case R.id.share_img:
				// Sharing is refused on AP links, with a toast.
				if (isApConnect) {
					ToastUtil.show(JVPlayActivity.this, getString(R.string.is_ap_connect));
					break;
				}
				AnalysisUtil.analysisClickEvent(JVPlayActivity.this, "CloudPlayShareImage", "PlayShareImage");
				CommonUtil.shareSingleImage(captureTV.getTag().toString(), JVPlayActivity.this);
				break;
			case R.id.link_play_area:
				// A cat device with an IP is woken by a 56-byte packet, and the code then waits up
				// to 5 s for code 183. WHAT_DELAY_5000 clears the IP and connects if no reply
				// comes. Other devices reconnect directly.
				if (connectDevice.isCatDevice()
						&& !"".equalsIgnoreCase(connectDevice.getIp())) {
					if (AppConsts.DEBUG_STATE) {
						ToastUtil.show(JVPlayActivity.this, "猫眼先唤醒设备");
					}
					AnalysisUtil.analysisClickEvent(JVPlayActivity.this,"CloudPlayImage", "PlayImage");
					final byte[] pBuffer = new byte[56];
					pBuffer[0] = (byte) 0x8c;
					CloudCatUtil.sendSelfDataOnceFromBC(pBuffer, 56,connectDevice.getIp(), 9100);
					handler.sendMessageDelayed(handler.obtainMessage(SelfConsts.WHAT_DELAY_5000), 5 * 1000);
				} else {
					connect(connectDevice, connectChannel, surfaceholder.getSurface());
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initSettings() {
		super.initSettings();
		try {
			streamCat = false;
			deviceId = getIntent().getStringExtra("devFullNo");
			mNickName = getIntent().getStringExtra("devNickName");
			isApConnect = getIntent().getBooleanExtra("isApConnect", false);
			isLocal = getIntent().getBooleanExtra("isLocal", false);
			// Looks up the saved device by number. AP links get a fresh Device with user admin,
			// connection way 0 and the fixed AP address and port. Its password is localPwd when
			// isLocal is set; otherwise it is empty for an unknown device or the saved password.
			connectDevice = DeviceListUtil.getDeviceByNum(deviceId);
			if (connectDevice == null && isApConnect) {
				connectDevice = new Device(new JVDevice(deviceId, "admin",
						isLocal ? getIntent().getStringExtra("localPwd") : "", 1));
				connectDevice.setDevConnWay(0);
				connectDevice.setIp("10.10.0.1");
				connectDevice.setPort(9101);
			} else if (isApConnect) {
				connectDevice = new Device(new JVDevice(deviceId, "admin",
						isLocal ? getIntent().getStringExtra("localPwd") : connectDevice.getPwd(), 1));
				connectDevice.setDevConnWay(0);
				connectDevice.setIp("10.10.0.1");
				connectDevice.setPort(9101);
			}
			// Falls back to the device number when no nickname was passed.
			mNickName = TextUtils.isEmpty(mNickName) ? deviceId : mNickName;
			MyLog.e("LOOOG_CAT", getLocalClassName() + "--initSettings 设备 user = " + connectDevice.getUser());
			// Only the first channel is played. Any failure here, such as a missing device outside
			// AP mode, finishes the activity.
			connectChannel = connectDevice.getChannelList().get(0);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initUi() {
		// initSettings may have found no device. finish() alone does not end this method, so the
		// return is needed.
		if (connectDevice == null) {
			finish();
			return;
		}
		remotePlay = false;

		if (AppConsts.DEBUG_STATE)
			ToastUtil.show(this, "普通链接");

		super.initUi();

		// 保持屏幕常亮
		JVPlayActivity.this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		titleHTV.setText(mNickName);

		// 猫眼添加报警
		if (connectDevice.isCatDevice()
				&& connectDevice.getPermission() == 0) {
			// A cat device with permission 0 gets the alarm button in both bars. Every other
			// device gets no right button.
			mTopBarView.setTopBar(R.drawable.icon_back,
                    R.drawable.icon_alarm_normal, mNickName, mOnClickListener);
			rightHImg.setVisibility(View.VISIBLE);
		} else {
			mTopBarView.setTopBar(R.drawable.icon_back, -1, mNickName,
					mOnClickListener);
			rightHImg.setVisibility(View.GONE);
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
		// Touches on the video go to the gesture dispatcher and are always consumed, so the
		// surface never receives clicks.
		playSurface.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dispatcher.motion(event, false);
				return true;
			}
		});
		callVBtn.setOnClickListener(mOnClickListener);
		// Press-to-talk touch handling is attached only for permission 0. The long-click listener
		// is attached in every case.
		if (connectDevice.getPermission() == 0) {
			Log.e(TAG, "20171209 initUi: permission = " + connectDevice.getPermission());
			callVBtn.setOnTouchListener(callOnTouchListener);
		}
		callVBtn.setOnLongClickListener(callOnLongClickListener);
		callMoveBtn.setOnClickListener(mOnClickListener);
		// The floating talk button stays unclickable until code 3856 delivers the device
		// parameters.
		callMoveBtn.setClickable(false);

		speedImg.setOnClickListener(imageOnClickListener);
		upArrow.setOnClickListener(imageOnClickListener);
		downArrow.setOnClickListener(imageOnClickListener);
		leftArrow.setOnClickListener(imageOnClickListener);
		rightArrow.setOnClickListener(imageOnClickListener);

		// The arrows also react to being held, through LongClickListener touch handlers.
		upArrow.setOnTouchListener(new LongClickListener());
		downArrow.setOnTouchListener(new LongClickListener());
		leftArrow.setOnTouchListener(new LongClickListener());
		rightArrow.setOnTouchListener(new LongClickListener());

		if (AppConsts.DEBUG_STATE) {
			mTopBarView.setTitle(mNickName + "("
					+ connectDevice.getDevConnWay() + ")");
			titleHTV.setText(mNickName + "("
					+ connectDevice.getDevConnWay() + ")");
		}

		// Lays out the view with -1 sizes before any stream size is known. onResume and
		// onConfigurationChanged redo this with the channel's stored size.
		setPlayViewWH(-1, -1, false);

		surfaceholder = playSurface.getHolder();

		ytVBtn.setBackgroundResource(R.drawable.icon_yt_unuse);
		surfaceholder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceChanged(SurfaceHolder surfaceholder,
									   int format, int width, int height) {
			}

			@Override
			public void surfaceCreated(SurfaceHolder surfaceholder) {
				MyLog.e("LOOOG_CAT", getLocalClassName() + "--surfaceCreated");
				// A device whose getIsCh() is 1 only shows the area error. Otherwise a connected
				// but paused channel resumes after TIME_RESUME_DELAY, and an unconnected one is
				// woken (cat with IP) or connected.
				if (1 == connectDevice.getIsCh()) {
					connectView.setConnectState(ConnectView.area_error, 0);
				} else {
					// The new holder replaces the stored one, because the later connect and resume
					// calls read surfaceholder.
					JVPlayActivity.this.surfaceholder = surfaceholder;
					if (connectChannel != null) {
						if (connectView.isConnected()) {// 已取得连接状态，开启音视频
							if (connectChannel.isPaused()) {
								connectView.setConnectState(ConnectView.buffering2, 0);
								handler.sendEmptyMessageDelayed(SelfConsts.WHAT_PLAY_RESUME,TIME_RESUME_DELAY);
							}
						} else {
							if (connectDevice.isCatDevice()
									&& !"".equalsIgnoreCase(connectDevice.getIp())) {
								if (AppConsts.DEBUG_STATE) {
									ToastUtil.show(JVPlayActivity.this, "猫眼先唤醒设备");
								}
								final byte[] pBuffer = new byte[56];
								pBuffer[0] = (byte) 0x8c;
								CloudCatUtil.sendSelfDataOnceFromBC(pBuffer, 56,connectDevice.getIp(), 9100);
								handler.sendMessageDelayed(handler.obtainMessage(SelfConsts.WHAT_DELAY_5000), 5 * 1000);
							} else {
								if (AppConsts.DEBUG_STATE && connectDevice.isCatDevice()) {
									ToastUtil.show(JVPlayActivity.this, "设备无ip，直接调连接，不发唤醒！");
								}
								MyLog.e("LOOOG_CAT", getLocalClassName() + "--连接视频 user = " + connectDevice.getUser());
								connect(connectDevice, connectChannel, surfaceholder.getSurface());
							}
						}
					}
				}
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder surfaceholder) {

			}
		});
		// Pan-tilt stays disabled until code 3856 reports support for it.
		ytVBtn.setEnabled(false);
		ytVBtn.setBackgroundResource(R.drawable.icon_yt_unuse);

		//猫眼初始化时，检查是否绑定过设备。
		if(connectDevice.isCatDevice()){
			// hasBoundLock later decides whether this button becomes the gate-lock button for cat
			// devices.
			checkLockBound();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Repeats the click handler's call toggle once RECORD_AUDIO is granted, so the tap that
		// raised the prompt still takes effect.
		if (requestCode == SelfConsts.RECORD_AUDIO_RESULT_CODE) {
			if (PermissionUtils.checkPermission(grantResults)) {
				if (connectChannel != null && connectChannel.isVoiceCall()) {
					stopDoubleCall();
				} else {
					startDoubleCall();
				}
			} else {
				PermissionUtils.showPermissionsToast(this, permissions);
			}
		}
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		// Runs on the handler's thread after onNotify reposts the callback. what picks the event,
		// and arg1, arg2 and obj carry its data.
		MyLog.e("20180417", "what = " + what + "; arg1 = " + arg1 + "; arg2 = " + arg2 + "; obj = " + obj);
		switch (what) {
		case 12:// SD卡信息
			// obj is a map, and its cloudsee_sdinfo_obj string is parsed. Storage 1 marks the
			// device as having a card. A bad payload is printed and leaves the flag unchanged.
			try {
				if (1 == PlayCallBack.sdCardData((String) ((HashMap<String, Object>) obj)
						.get("cloudsee_sdinfo_obj")).getnStorage())
					connectDevice.setSdCard(true);
				else
					connectDevice.setSdCard(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 18:// 设备用户名密码修改成功回调
			// Counts only after a password dialog was built. The surface hidden by
			// forceModifyPwdDialog is shown and resumed. AP links push the password to the saved
			// APs; other links update the device and call the web API, and modifiedlistener
			// dismisses the dialog.
			if (passwordET == null) {
				break;
			}
			playSurface.setVisibility(View.VISIBLE);
			FunctionUtil.resumeSurface(connectIndex, surfaceholder.getSurface());
			if (isApConnect) {// ap连接时，设备连接密码同步修改
				updateLocalDevPwd(passwordET.getText().toString());
				dismissDialog();
				ToastUtil.show(JVPlayActivity.this, R.string.mydev_modify_success);
			} else {// p2p连接时，调用接口修改密码
				connectDevice.setUser("admin");
				connectDevice.setPwd(passwordET.getText().toString());
				WebApiImpl.getInstance().modifyDevice(connectDevice.getFullNo(), "admin", passwordET.getText().toString(), modifiedlistener);
			}
			break;
		case 32:// 用户名密码正确
			// obj is an array of name, description and power, kept for modifyAdminPassword. Power
			// must be numeric or parseInt throws. An admin account with an empty password forces
			// the change-password dialog.
			String[] strTabUserData = (String[]) obj;
			getUserName = strTabUserData[0];
			getUserDesc = strTabUserData[1];
			getUserPower = Integer.parseInt(strTabUserData[2]);
			if ("admin".equalsIgnoreCase(connectDevice.getUser()) && "".equalsIgnoreCase(connectDevice.getPwd())) {
				forceModifyPwdDialog(false);
			}
			break;
		case 161:
			// arg2 is the connection result. A value of 3 disconnects arg1, anything above 1
			// clears text-chat agreement, and 1 requests text chat.
			MyLog.e("LOOOG_CAT", this.getLocalClassName() + "--connectChange_" + "arg1=" + arg1 + ";arg2="+ arg2 + ";obj="+(obj==null?"null":obj.toString()));
			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(JVPlayActivity.this, "connectChangeRes=" + arg2);
			}

			if (arg2 == 3) {
				FunctionUtil.disconnect(arg1);
			}
			if (arg2 > 1) {
				connectChannel.setAgreeTextData(false);
			}
			if (arg2 == 1) {
				SettingsUtil.requestTextChat(connectIndex);
			}
			MyLog.e("LOOOG_CAT", this.getLocalClassName() + "--连接结果arg2=" + arg2);

			// After WHAT_CALL_STAT_REPORT drops a relay link, a result of 5, 6 or 7 reconnects
			// once and skips the rest of this case.
			if ((arg2 == 6 || arg2 == 7 || arg2 == 5) && needReconnect) {// 转发连接，启用小助手后，断开重连
				FunctionUtil.disconnect(connectChannel.getIndex());
				needReconnect = false;
				connect(connectDevice, connectChannel, surfaceholder.getSurface());
				break;
			}
			// -3 or 2 finishes only once the user is leaving. Otherwise 6 or 7 stop live
			// functions, and 10 shows an acknowledge dialog for cat devices or asks AP links for a
			// new password.
			if (arg2 == -3 || arg2 == 2) {
				if (backPressed) {
					dismissDialog();
					finish();
					overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
				}
			} else {
				if (arg2 == 6 || arg2 == 7) {
					stopAllFunc();
				}
				if (arg2 == 10) {
					if (connectDevice.isCatDevice()) {// 猫眼
						CustomDialog.Builder builder = new CustomDialog.Builder(JVPlayActivity.this);
						builder.setTitle(R.string.has_update);
						builder.setMessage(R.string.connfailed_auth_cat);
						builder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					} else if (isApConnect) {// AP
						editConnectPassDialog();
					}
				}
			}
			break;
		case JVStreamConst.WHAT_CALL_NORMAL_DATA:// 播放状态
			// obj is a JSON stream description. The frame counter grows once per callback, whether
			// or not obj is present.
			connectView.setConnectState(ConnectView.buffering2, 0);

			this.oFrameCount++;
			if (this.oFrameCount >= Integer.MAX_VALUE) {
				this.oFrameCount = 3;
			}

			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(JVPlayActivity.this, "O帧个数：" + this.oFrameCount);
			}

			if (obj != null) {
				dismissDialog();
				connectChannel.setPaused(false);

				JSONObject streamObject;
				int width = 0;
				int height = 0;
				int videoType = 0;
				boolean is05 = false;

				try {
					// Device type, is_jfh, is05 and the audio fields are copied to the channel and
					// its device. getIntValue yields 0 for a missing key.
					streamObject = JSON.parseObject(obj.toString());
					videoType = streamObject.getIntValue("device_type");
					if (streamObject != null) {
						width = streamObject.getIntValue("width");
						height = streamObject.getIntValue("height");
						connectChannel.getParent().setType(videoType);
						connectChannel.getParent().setJFH(streamObject.getBooleanValue("is_jfh"));
						is05 = streamObject.getBooleanValue("is05");
						connectChannel.getParent().set05(is05);

						connectChannel.setAudioType(streamObject.getIntValue("audio_type"));
						connectChannel.setAudioByte(streamObject.getIntValue("audio_bit"));
						connectChannel.setAudioEncType(streamObject.getIntValue("audio_enc_type"));

						// 8-bit audio on device type 1 turns voice support off. Every other
						// combination turns it on.
						if (8 == connectChannel.getAudioByte() && 1 == videoType) {
							connectChannel.setSupportVoice(false);
						} else {
							connectChannel.setSupportVoice(true);
						}

						MyLog.e("LOOOG_CAT", this.getLocalClassName() + "--" + "newWidth=" + width + ";newHeight=" + height);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// 更换分辨率处理
				int lastWidth = connectChannel.getWidth();
				int lastHeight = connectChannel.getHeight();
				// The first size reported is stored. A later report of a different size is stored
				// and, while recording, stops the recording and starts a new one after 2 s.
				if (lastWidth == 0 || lastHeight == 0) {
					connectChannel.setWidth(width);
					connectChannel.setHeight(height);
				} else if (width != lastWidth || height != lastHeight) {
					connectChannel.setWidth(width);
					connectChannel.setHeight(height);
					if (isRecoding) {
						stopRecord();
						connectView.setConnectState(ConnectView.connected, 0);

						// A Handler on this thread restarts recording 2 s later, with a toast. For
						// example, a change from 1280x720 to 640x360 while recording stops the
						// file, waits 2 s, and records again.
						Handler h = new Handler();
						h.postDelayed(new Runnable() {
							public void run() {
								ToastUtil.show(JVPlayActivity.this,
										R.string.video_change);
								record();
							}
						}, 2000);
					}
				}
			}
			break;
		case JVStreamConst.WHAT_CALL_NEW_PICTURE:
			// Device info is requested here only if text chat was already accepted. Otherwise code
			// 1327 requests it when acceptance arrives.
			hasVideoPlay = true;
			if (!connectChannel.isAgreeTextData()) {
				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(JVPlayActivity.this, "0.发送文本聊天请求。");
				}
			} else {
				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(JVPlayActivity.this, "1.同意文本聊天，去获取配置信息。");
				}
				SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
				MyLog.e("getSetParam", "p1");
			}
			
			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(JVPlayActivity.this, "User:"+connectDevice.getUser() + "; pwd:"+connectDevice.getPwd());
			}
			// Brings a saved AP entry's password in line with the one just used to connect.
			updateLocalDevPwd(connectDevice.getPwd());
			deleteScenePic();
			connectView.setConnectState(ConnectView.connected, 0);

			// The cat pan-tilt button stays unusable until code 3856 checks for a bound lock.
			if (connectDevice.isCatDevice()) {
				ytVBtn.setClickable(false);
				ytVBtn.setBackgroundResource(R.drawable.icon_yt_unuse);
			}
			break;
		case 1327:
			MyLog.e("LOOOG_CAT", getLocalClassName() + "--文本聊天请求-同意-acceptTextChat");
			MyLog.e("LOOOG_CAT", getLocalClassName() + "--CALL_TEXT_DATA,同意文本聊天: " + what + ", "
					+ arg1 + ", " + arg2 + ", " + obj);

			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(JVPlayActivity.this, "1.同意文本聊天，去获取配置信息。");
			}
			// The device accepted text chat, so the stream is switched and device info requested.
			// WHAT_DELAY_DEFAULT asks again in 5 s unless code 3856 removes it first.
			FunctionUtil.changeStream(connectIndex, 0, 3, 0);
			SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
			MyLog.e("getSetParam", "p2");
			// 如果5S还没获取到设备配置信息，再请求一遍
			handler.sendMessageDelayed(
					handler.obtainMessage(SelfConsts.WHAT_DELAY_DEFAULT),
					5 * 1000);

			// Non-cat devices also fetch SD info on AP links, and admin info unless permission is
			// 1.
			if (connectDevice.isCatDevice()) {
			} else {
				if (isApConnect) {
					SettingsUtil.getSDCardInfo(connectIndex, 0, null, null, null);
				}
				if (connectDevice.getPermission() != 1) {
					SettingsUtil.cloudGetAdminInfo(connectIndex);
				}
			}
			connectChannel.setAgreeTextData(true);
			break;
		case 1343:
			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(JVPlayActivity.this, "2.设备不同意文本聊天，设置按钮就绿不了了。");
			}
			MyLog.e("LOOOG_CAT", getLocalClassName() + "--CALL_TEXT_DATA,不同意文本聊天: " + what + ", "
					+ arg1 + ", " + arg2 + ", " + obj);
			// Clearing agreement keeps WHAT_CALL_NEW_PICTURE from requesting device info.
			connectChannel.setAgreeTextData(false);
			break;
		case 3856:
			try {
				try {
					// obj is a map of device parameters. Removing WHAT_DELAY_DEFAULT cancels the 5
					// s retry queued by code 1327.
					handler.removeMessages(SelfConsts.WHAT_DELAY_DEFAULT);
					// The hwinfo string is kept for the settings screens and parsed into the
					// channel by PlayCallBack.streamCallBackData.
					streamJSON = (String) ((HashMap<String, Object>) obj)
							.get("cloudsee_hwinfo_obj");
					MyLog.v("LOOOG_CAT", this.getLocalClassName() + "--streamJSON=" + streamJSON);
					PlayCallBack.streamCallBackData(connectChannel,
							streamJSON);

					callVBtn.setClickable(true);
					callMoveBtn.setClickable(true);
					// Talk labels are set only on the first parameter callback, and never on AP
					// links.
					if (!hasConnected) {
						if (!isApConnect) {
							if (connectChannel.isSingleVoice()) {// 单向对讲
								callVBtn.setText(R.string.press_to_talk);
								callMoveBtn.setText(R.string.press_to_talk);
							} else {// 双向对讲
								callVBtn.setText(R.string.click_to_open_voicecall);
								callMoveBtn.setText(R.string.click_to_open_voicecall);
							}
						}
					}
					// When keys are absent the defaults are chatMode 2, pan-tilt support 1 and
					// speed 120. A non-numeric value throws and skips the rest of this inner
					// block, leaving its buttons as they were.
					int chatMode = 2;

					try {
						HashMap<String, Object> streamMap = (HashMap<String, Object>) obj;
						if (streamMap.containsKey("chatMode")) {
							String chatStr = (String) streamMap
									.get("chatMode");
							chatMode = Integer.parseInt(chatStr);
						}

						int softptzsupport = 1; // 语音平台云台控制
						if (streamMap.containsKey("softptzsupport")) {
							String softptzsupportStr = (String) streamMap
									.get("softptzsupport");
							softptzsupport = Integer
									.parseInt(softptzsupportStr);
						}

						// 3D locate needs bSupport3DLocate equal to 1. The alarm light counts as
						// supported whenever genIntValueByKey returns anything but -1.
						mSupport3DLocate = streamMap
								.containsKey("bSupport3DLocate")
								&& Integer
										.parseInt(((String) streamMap
												.get("bSupport3DLocate"))) == 1;
						mSupportAlarmLight = JsonParseUtils.genIntValueByKey(
								streamMap, "bAlarmLight") != -1;
						int moveSpeed = 120;
						if (streamMap.containsKey("moveSpeed")) {
							String moveSpeedStr = (String) streamMap
									.get("moveSpeed");
							moveSpeed = Integer.parseInt(moveSpeedStr);
						}

						show3DLocate();

						// Starts polling the light every 2 s through getLightStatus.
						if (mSupportAlarmLight) {
							getLightStatus(false);
						}

						// A cat device's button becomes the gate lock only after a picture has
						// played and a lock is bound. Other devices follow softptzsupport, where 0
						// disables pan-tilt.
						if (connectDevice.isCatDevice()) {
							if (hasVideoPlay && hasBoundLock) {
								ytVBtn.setBackgroundResource(R.drawable.icon_gw_gatelock);
								ytVBtn.setEnabled(true);
								ytVBtn.setClickable(true);
							} else {
								ytVBtn.setBackgroundResource(R.drawable.icon_yt_unuse);
								ytVBtn.setEnabled(false);
							}
						} else {
							if (softptzsupport == 0) { // 语音平台无云台控制
								ytVBtn.setBackgroundResource(R.drawable.icon_yt_unuse);
								ytVBtn.setEnabled(false);
							} else { // 支持云台控制
								ytVBtn.setBackgroundResource(R.drawable.yt_selector);
								ytVBtn.setEnabled(true);
							}
						}

						connectDevice.setYtSpeed(moveSpeed);

						// chatMode 4 disables talking and hides the listen buttons.
						if (chatMode == 4) {// 云视通时 不支持对讲
							callVBtn.setEnabled(false);
							callVBtn.setClickable(false);
							callVBtn.setText("");

							callHBtn.setVisibility(View.GONE);
							audioVBtn.setVisibility(View.GONE);
							audioHBtn.setVisibility(View.GONE);

							if (AppConsts.DEBUG_STATE) {
								ToastUtil.show(JVPlayActivity.this,
										"云视通--不支持对讲、监听", Toast.LENGTH_LONG);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// 获得参数后
					hasConnected = true;
					// Stream tags are 1-based: tag 2 selects adapter row 1 and label
					// streamType[1]. A tag of 0 indexes -1, and the outer catch takes that throw.
					streamAdapter
							.setSelected(connectChannel.getStreamTag() - 1);
					streamHBtn
							.setText(streamType[connectChannel.getStreamTag() - 1]);
					streamVBtn
							.setText(streamType[connectChannel.getStreamTag() - 1]);
					streamAdapter.notifyDataSetChanged();

					// Settings become clickable for any permission other than 1.
					if (connectDevice.getPermission() != 1) {
						settingVBtn.setClickable(true);
						settingHBtn.setClickable(true);
						settingVBtn
								.setBackgroundResource(R.drawable.playset_selector);
					}

					// Finishes a pending stream change: the highlighted entry is reset and the
					// notice is hidden 2 s later.
					if (changingStream) {
						changingStream = false;

						changeStreamTextColor(false,
								connectChannel.getStreamTag() - 1);
						handler.sendMessageDelayed(
								handler.obtainMessage(SelfConsts.WHAT_PLAY_DISMISS_STREAM_CHANGE), 2000);
					}
					// AP links push the phone's current time to the device, with the 1970 flag
					// fixed at 1.
					if (isApConnect) {
						int is1970 = 1;
						String s = "Ap时间设置=" + is1970 + ":" + DateUtil.getCurrentDateAndTime();
						if (AppConsts.DEBUG_STATE) {
							ToastUtil.show(this, s);
						}
						SettingsUtil.setTime(connectIndex, 0,DateUtil.getCurrentDateAndTime(), is1970, null, "", null, null);
					} else {
						if (AppConsts.DEBUG_STATE) {
							ToastUtil.show(this, "非Ap，不设置时间");
						}
					}
					
					dismissDialog();
					if (AppConsts.DEBUG_STATE) {
						ToastUtil.show(JVPlayActivity.this, "2.配置信息获取成功。");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case JVStreamConst.WHAT_CALL_STAT_REPORT: // 连接统计信息
			// obj is a JSON array of link statistics. It is ignored until the view reports
			// connected.
			MyLog.e(TAG, "Play-CALL_STAT_REPORT: " + what + ", " + arg1 + ", " + arg2 + ", " + obj);
			if (!connectView.isConnected()) {
				return;
			}

			try {
				JSONArray connectSpeedResult = JSON.parseArray(obj.toString());
				int length = connectSpeedResult.size();
				JSONObject jObject;
				boolean isHelpEnabled = CloudHelperUtil.hasEnableHelper(connectDevice.getFullNo());
				for (int i = 0; i < length; i++) {
					String s;
					jObject = connectSpeedResult.getJSONObject(i);
					boolean connectWayTurn = jObject.getBoolean("is_turn");
					MyLog.e("LOOOG_CAT", getLocalClassName() + "--转发连接：connectWayTurn=" + connectWayTurn);
					// A relay link on a non-cat device is dropped only while the helper is enabled
					// and fewer than 2 normal-data callbacks have arrived. needReconnect then lets
					// code 161 reconnect.
					if (connectWayTurn && !connectDevice.isCatDevice()) {// 转发连接，猫眼不断开，普通设备断开重连
						if (isHelpEnabled && oFrameCount < 2) {
							FunctionUtil.disconnect(connectIndex);
							needReconnect = true;
							if (AppConsts.DEBUG_STATE) {
								ToastUtil.show(this, "转发连接，小助手起作用了，断开重连：connectWayTurn=" + connectWayTurn);
							}
							MyLog.e("LOOOG_CAT", getLocalClassName() + "--转发连接，小助手起作用了，断开重连：connectWayTurn=" + connectWayTurn);
						} else {
							MyLog.e("LOOOG_CAT", getLocalClassName() + "--转发连接，小助手没起作用：connectWayTurn=" + connectWayTurn);
						}
					} else {
						MyLog.e("LOOOG_CAT", getLocalClassName() + "--非转发连接，不做处理：connectWayTurn=" + connectWayTurn);
					}

					// Debug builds show the full statistics in the overlay. Other builds hide the
					// overlay and speed labels, though the labels are still written below.
					if (AppConsts.DEBUG_STATE) {
						s = String
								.format("%.1fk/%.1fk/D:%.1fk/AJ:%.1fk/VJ:%.1fk/N:%.1fk/\nAL:%dk/VL:%dk",
										jObject.getDouble("kbps"),
										jObject.getDouble("audio_kbps"),
										jObject.getDouble("decoder_fps"),
										jObject.getDouble("audio_jump_fps"),
										jObject.getDouble("video_jump_fps"),
										jObject.getDouble("network_fps"),
										jObject.getIntValue("audio_left"),
										jObject.getIntValue("video_left"));

							s += "/CWay:" + (jObject.getBoolean("is_turn") ? "TURN" : "P2P");
							s += "/type=" + connectChannel.getParent().getType()
									+ "/helper=" + isHelpEnabled
									+ "/user=" + connectDevice.getUser()
									+ "/pwd=" + connectDevice.getPwd()
									+ "/ip=" + connectDevice.getIp()
									+ "/port=" + connectDevice.getPort()
									+ "/DevNetVersion="+connectDevice.getDevNetVersion()
									+ "/DevNetName="+connectDevice.getDevNetVersionName();

						MyLog.e("LOOOG_CAT", getLocalClassName() + "--onHandler: " + "------" + s);
						connectView.setConnectState(s);
					} else {
						connectView.linkParam.setVisibility(View.GONE);

						linkSpeedHTV.setVisibility(View.GONE);
						linkSpeedVTV.setVisibility(View.GONE);
					}

					// For example, kbps 512.34 and audio 16.0 give the label 512.3k/16.0k.
					s = String.format("%.1fk/%.1fk",
							jObject.getDouble("kbps"),
							jObject.getDouble("audio_kbps"));
					linkSpeedHTV.setText(s);
					linkSpeedVTV.setText(s);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case 183:
			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(JVPlayActivity.this, "猫眼唤醒有回调，马上连接");
			}
			// The wake reply cancels the 5 s timeout and connects, unless the timeout already
			// cleared the IP.
			if (!"".equalsIgnoreCase(connectDevice.getIp())) {
				handler.removeMessages(SelfConsts.WHAT_DELAY_5000);
				MyLog.e("LOOOG_CAT", "猫眼唤醒回调连接 user = " + connectDevice.getUser());
				connect(connectDevice, connectChannel, surfaceholder.getSurface());
			}
			break;
		case 4081:// JVN_RSP_CHATACCEPT 同意对讲 or presser release
			dismissDialog();
			// Any arg2 other than 1 tears the call down.
			if (arg2 == 1) {// 同意对讲
				MyLog.e("LOOOG_CAT", "JVN_RSP_CHATACCEPT-主控同意对讲了！longClicking="+longClicking);
				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(JVPlayActivity.this, "主控同意对讲了！");
				}
				// In single-direction mode, a user who released before acceptance has the call
				// stopped at once; a user still holding gets a hint. In two-way mode, the mic and
				// audio playback start together.
				if (connectChannel.isSingleVoice()) {// 单向对讲 开启发送
					connectChannel.setVoiceCall(true);
					MyLog.e("LOOOG_CAT", this.getLocalClassName() + "--JVN_RSP_CHATACCEPT-主控同意对讲了！longClicking="+longClicking);
					if (longClicking) {// 说话
						ToastUtil.show(JVPlayActivity.this,
								R.string.voice_tips1);
					} else {// 停止录音
						stopSingleCall();
					}
				} else {
					FunctionUtil.startRecordSendAudio(connectIndex);
					FunctionUtil.resumeAudio(connectIndex);
					connectChannel.setVoiceCall(true);
				}
			} else {// 挂断
				MyLog.e("LOOOG_CAT", this.getLocalClassName() + "--收到chatstop；");
				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(JVPlayActivity.this, "收到chatstop");
				}
				// During an active single-direction call, listening resumes: echo cancellation is
				// reset when it was on, otherwise audioPlay() starts it. Without an active call,
				// audio stops and a toast is shown.
				if (connectChannel != null && connectChannel.isVoiceCall()) {
					if (connectChannel.isSingleVoice()) {
						if (connectChannel.isLisening()) {
							FunctionUtil.resetAecDenoise(connectIndex, false, false);
							FunctionUtil.resumeAudio(connectIndex);
						} else {
							audioPlay();
						}
					}
				} else {// 对方挂断| 监听正常停止
					stopAudio(connectIndex);
					resetDoubleState();
					if (connectChannel.isSingleVoice()) {
						FunctionUtil.stopRecordSendAudio(connectIndex);
					}
					ToastUtil.show(JVPlayActivity.this, R.string.has_calling);
				}
				// Every hang-up path resets the button state and clears voiceCall.
				if (connectChannel.isSingleVoice()) {
					resetSingleState();
				} else {
					resetDoubleState();
				}
				connectChannel.setVoiceCall(false);
			}
			break;
		case 4088:// file list
			try {
				// obj is the raw file-list buffer from the album request and is handed to the
				// album screen. A failed cast is printed and the method returns.
				byte[] pBuffer = (byte[]) obj;
				dismissDialog();

				Intent intent = new Intent();
				intent.setClass(JVPlayActivity.this,
						JVCloudCatAlbumFilesActivity.class);
				intent.putExtra("pBuffer", pBuffer);
				intent.putExtra("connectIndex", connectIndex);
				intent.putExtra("devFullNo", connectDevice.getFullNo());
				startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
				break;
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return;
		case 4090:
			Log.e(TAG, "2018041 what = " + what + "; arg1 = " + arg1 + "; arg2 = " + arg2 + "; obj = " + obj);
			// Status 1 shows the light as active. Any other value stops the 2 s polling.
			mAlarmLightStatus = FunctionUtil.genIntValueByKey(
					FunctionUtil.genMapFromMsg(String.valueOf(obj)), "alarmLightStatus");
			connectView.setLightStatus(mAlarmLightStatus == 1 ? true : false,
					getResources().getConfiguration().orientation);

			if (mAlarmLightStatus != 1) {
				handler.removeCallbacks(getLightStatusRunnable);
			}
			break;
		case SelfConsts.WHAT_DELAY_5000:
			// A late code 183 is dropped. Clearing the IP makes later taps and surface creation
			// connect without waking first.
			handler.removeMessages(183);
			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(JVPlayActivity.this, "唤醒超时，走云视通连接");
			}
			connectDevice.setIp("");
			MyLog.e("LOOOG_CAT", "猫眼唤醒超时 user = " + connectDevice.getUser());
			connect(connectDevice, connectChannel, surfaceholder.getSurface());
			break;
		case SelfConsts.WHAT_PLAY_RESIZE_RECORD_LAYOUT: // 延时请求更新界面
			resizeRecordWindow();
			break;
		case SelfConsts.WHAT_PLAY_SINGLE_CLICK:
			Point prePoint = new Point();
			prePoint.set(arg1, arg2);
			if (connectChannel.getLastPortWidth() == playSurface.getWidth()) {
			}
			// Resets the double-click timing. In landscape the bar is toggled unless a double
			// click is being checked.
			lastClickTime = 0;

			if (!isDoubleClickCheck && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (playHorBar.getVisibility() == View.VISIBLE) {
					playHorBar.setVisibility(View.GONE);
				} else {
					playHorBar.setVisibility(View.VISIBLE);
				}
			}
			break;
		case SelfConsts.WHAT_ON_SCREEN_OFF:
			// Screen off leaves the session for cat devices only.
			if (connectDevice != null && connectDevice.isCatDevice()) {
				backMethod();
			}
			break;
		case SelfConsts.WHAT_ON_SCREEN_ON:
			// Screen on resumes a paused non-cat channel after the same delay used on surface
			// creation.
			if (connectDevice != null && !connectDevice.isCatDevice()) {
				if (connectChannel != null && connectView.isConnected()) {
					if (connectChannel.isPaused()) {
						connectView.setConnectState(ConnectView.buffering2, 0);

						handler.sendEmptyMessageDelayed(SelfConsts.WHAT_PLAY_RESUME, TIME_RESUME_DELAY);
					}
				}
			}
			break;
		case SelfConsts.WHAT_PLAY_RESUME:
			// The surface resumes in every case. Connected state is shown only when resumeVideo
			// reports success.
			boolean streamOk = FunctionUtil.resumeVideo(connectIndex, surfaceholder.getSurface());
			FunctionUtil.resumeSurface(connectIndex, surfaceholder.getSurface());
			if (streamOk) {
				connectView.setConnectState(ConnectView.connected, 0);
			}
			break;
		case SelfConsts.WHAT_PLAY_UPDATE_RECORDING:// 录像定时返回时间
			updateRecordCount(arg1);
			break;
		case SelfConsts.WHAT_PLAY_DISMISS_CAPTUERE_LAYOUT:// 关闭抓拍窗口
			dismissCaptureWindow();
			break;
		case SelfConsts.WHAT_DELAY_DEFAULT:
			MyLog.v("LOOOG_CAT", "5s还没获取到设备配置信息，再请求一遍");
			// The one retry queued by code 1327. It does not queue another.
			SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
			MyLog.e("getSetParam", "p4");
			break;
		case SelfConsts.WHAT_PLAY_GESTURE_YT:
			sendYtCmdByDirection(arg1);
			break;
		case SelfConsts.STOP_CAT_ALARM_SOUND:
			// Only resets the flag and the icon. No stop command is sent to the device.
			sendingAlarm = false;
			mTopBarView.setRightButtonRes(R.drawable.icon_alarm_normal);
			break;
		case SelfConsts.WHAT_PLAY_DISMISS_STREAM_CHANGE:
			streamChangingTV.setVisibility(View.GONE);
			break;
		}
	}

	private void checkDeviceUpdate() {
		try {

			// Sends the version without its first character, so V1.2.3 becomes 1.2.3. Permission 1
			// skips the request, and errors such as an empty version are caught.
			if (connectDevice.getPermission() != 1) {
				WebApiImpl.getInstance()
						.getDeviceUpdate(
								connectDevice.getVersion().substring(1,
										connectDevice.getVersion().length()),
								connectDevice.getDeviceType(),
								devUpdateListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Reposts each callback as a handler message, so onHandler runs on the handler's thread in
		// arrival order.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		MyLog.e("NormalDisconnect", "onPause,isConnected="
				+ connectView.isConnected());
		// A connected link stays open, but video and surface pause and the channel is marked
		// paused for the resume paths. A link that is still connecting is dropped instead.
		if (connectView.isConnected()) {
			stopAllFunc();

			Log.e("jni_surface", "play onPause: ");
			FunctionUtil.pauseVideo(connectIndex);
			FunctionUtil.pauseSurface(connectIndex);
			connectChannel.setPaused(true);
		} else if (connectView.isConnecting()) {
			FunctionUtil.disconnect(connectIndex);
		}
		super.onPause();
	}

	@Override
	protected void saveSettings() {
		
	}

	@Override
	protected void freeMe() {
		super.freeMe();
	}

	public void backMethod() {
		// In landscape, back only rotates to portrait. In portrait it stops light polling,
		// unregisters the gateway receiver once and resets the channel flags. It then either
		// disconnects and waits for code 161, with forceExit after 5 s, or finishes right away.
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

				handler.postDelayed(forceExit, 5000);
			} else {
				finish();
			}
		}
	}

	public void backMethodWithoutChangeOri() {
		// Same teardown without rotating and without the forceExit timer, so finishing depends on
		// code 161 reporting -3 or 2. A null channel is tolerated.
		backPressed = true;
		handler.removeCallbacks(getLightStatusRunnable);
		if (connectChannel != null) {
			stopAllFunc();
			connectChannel.setAgreeTextData(false);
			connectChannel.setVoiceCall(false);
			connectChannel.setLisening(false);
		}

		if (connectView != null && connectView.needDisconnect()) {
			createDialog("", false);
			connectView.setConnectState(ConnectView.disconnected, 0);
			FunctionUtil.disconnect(connectIndex);
		} else {
			finish();
		}
	}

	private Runnable forceExit = new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};

	@Override
	public void onBackPressed() {
		backMethod();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		// Device info is asked for again only when parameters arrived earlier and the link is up.
		// After a 100 ms sleep on the UI thread, video and surface resume and the view is resized
		// to the channel's stored size.
		if (streamJSON != null && !"".equalsIgnoreCase(streamJSON)&&connectView.isConnected())
		{
			SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
			MyLog.e("getSetParam", "p3");
		}
		// 开启音视频
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		FunctionUtil.resumeVideo(connectIndex, surfaceholder.getSurface());
		FunctionUtil.resumeSurface(connectIndex, surfaceholder.getSurface());
		setPlayViewWH(connectChannel.getWidth(), connectChannel.getHeight(), false);
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Redraws the light state for the new orientation, reloads the device if it was lost, and
		// leaves if it is still missing.
		if (connectView != null) {
			connectView.setLightStatus(mAlarmLightStatus == 1 ? true : false,
					newConfig.orientation);
		}

		if (null == connectDevice) {
			connectDevice = DeviceListUtil.getDeviceByNum(deviceId);
		}
		if (null == connectDevice) {
			ToastUtil.show(JVPlayActivity.this, R.string.abnormal_closed);
			backMethodWithoutChangeOri();
			return;
		}

		// Except for cat devices on AP links, an active call brings the talk button back in place
		// of the pan-tilt arrows.
		if (!connectDevice.isCatDevice() || !isApConnect) {
			if (connectChannel.isVoiceCall()) {
				ytVBtn.setBackgroundResource(R.drawable.yt_selector);
				callVBtn.setVisibility(View.VISIBLE);
				ytLayout.setVisibility(View.GONE);
			}
		}
		setPlayViewWH(connectChannel.getWidth(), connectChannel.getHeight(), false);

		// The record layout is resized 200 ms later through WHAT_PLAY_RESIZE_RECORD_LAYOUT.
		handler.sendEmptyMessageDelayed(SelfConsts.WHAT_PLAY_RESIZE_RECORD_LAYOUT, 200);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// WHAT_SET_RESULT_CODE from a child screen closes this one. WHAT_SET_RESULT_CODE_ORI only
		// rotates landscape back to portrait.
		if (requestCode == SelfConsts.WHAT_SET_REQUEST_CODE) {
			if (resultCode == SelfConsts.WHAT_SET_RESULT_CODE) {
				connectView.setConnectState(ConnectView.disconnected, 0);
				backMethodWithoutChangeOri();
			} else if (resultCode == SelfConsts.WHAT_SET_RESULT_CODE_ORI) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					backMethod();
				}
			}
		}
	}

	// ------------------------------ 展示修改密码强制框 ------------------------------
	protected void forceModifyPwdDialog(final boolean isApMode) {
		// Outside AP mode the video is hidden and paused until code 18 restores it. A dialog
		// already showing is dismissed and rebuilt. Cancel leaves the screen unless in AP mode,
		// and non-AP dialogs cannot be dismissed with back.
		if (!isApMode) {
			playSurface.setVisibility(View.INVISIBLE);
			FunctionUtil.pauseSurface(connectIndex);
		}

		if (passErrorDialog != null && passErrorDialog.isShowing()) {
			passErrorDialog.dismiss();
			passErrorDialog = null;
		}

		if (passErrorDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(R.string.tips);
			builder.setMessage(R.string.connfailed_auth_tips);

			builder.setPositiveButton(R.string.edit_now,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							editPassDialog(isApMode);
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (!isApMode) {
								backMethodWithoutChangeOri();
							}
						}
					});

			passErrorDialog = builder.create();
			passErrorDialog.setCanceledOnTouchOutside(false);
			if (!isApMode) {
				passErrorDialog.setCancelable(false);
			}
		}
		passErrorDialog.show();

	}

	protected void editPassDialog(final boolean isApMode) {
		// The username is fixed and only the password changes. The confirmation comes back as code
		// 18.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_twoline_edit, null);
		TextView textview1 = (TextView) layout.findViewById(R.id.textview1);
		TextView textview2 = (TextView) layout.findViewById(R.id.textview2);
		textview1.setText(R.string.username);
		textview2.setText(R.string.password);
		EditText usernameET = (EditText) layout.findViewById(R.id.edittext1);
		passwordET = (EditText) layout.findViewById(R.id.edittext2);
		usernameET.setText(connectDevice.getUser());
		usernameET.setEnabled(false);
		passwordET.setText(connectDevice.getPwd());
		passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// 在文本框中加入TextWatcher监听事件
		passwordET.addTextChangedListener(new TextWatcher() {
			int start = 0;
			int end = 0;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				try {
					// Rejected input deletes the character before the cursor. With the cursor at
					// 5, range 4..5 goes and the cursor moves to 4. setText re-enters this method,
					// so deletion repeats until the text passes or the cursor reaches 0.
					start = passwordET.getSelectionStart();
					end = passwordET.getSelectionEnd();
					if (!RegularUtil.checkDevPwd(passwordET.getText()
							.toString()) && start > 0) {
						ToastUtil
								.show(JVPlayActivity.this,
										R.string.dev_admin_user_pwd_error);
						s.delete(start - 1, end);
						int tempSelection = start - 1;
						passwordET.setText(s);
						passwordET.setSelection(tempSelection);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		builder.setTitle(R.string.mydev_modify_title);
		builder.setContentView(layout);
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (!isApMode) {
							backMethodWithoutChangeOri();
						}
					}
				});
		builder.setPositiveButton(R.string.save,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// An empty password, or one failing checkDevPwd, keeps the dialog open.
						// Otherwise modifyAdminPassword sends it with the description and power
						// saved from code 32.
						if ("".equalsIgnoreCase(passwordET.getText().toString())) {
							ToastUtil
									.show(JVPlayActivity.this, R.string.password_null);
							return;
						}
						if (!RegularUtil.checkDevPwd(passwordET.getText()
								.toString())) {
							ToastUtil.show(JVPlayActivity.this, R.string.dev_admin_user_pwd_error);
							return;
						}
						createDialog("", false);
						SettingsUtil.modifyAdminPassword(connectIndex, 0,
								passwordET.getText().toString(), getUserDesc,
								getUserPower, null, null, null);
						dialog.dismiss();
					}
				});
		CustomDialog customDialog = builder.create();
		if (!isApMode) {
			customDialog.setCancelable(false);
		}

		customDialog.setCanceledOnTouchOutside(false);
		customDialog.show();
	}

	protected void editConnectPassDialog() {
		// Used when code 161 reports 10 on AP links. Saving stores the new credentials on the
		// device object only and reconnects, without sending anything to the device.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_twoline_edit, null);
		TextView textview1 = (TextView) layout.findViewById(R.id.textview1);
		TextView textview2 = (TextView) layout.findViewById(R.id.textview2);
		textview1.setText(R.string.username);
		textview2.setText(R.string.password);
		EditText usernameET = (EditText) layout.findViewById(R.id.edittext1);
		passwordET = (EditText) layout.findViewById(R.id.edittext2);
		usernameET.setText(connectDevice.getUser());
		usernameET.setEnabled(false);
		passwordET.setText(connectDevice.getPwd());
		passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		builder.setTitle(R.string.add_dev_password);
		builder.setContentView(layout);
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.save,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if ("".equalsIgnoreCase(passwordET.getText().toString())) {
							ToastUtil.show(JVPlayActivity.this, R.string.password_null);
							return;
						}
						if (!RegularUtil.checkDevPwd(passwordET.getText().toString())) {
							ToastUtil.show(JVPlayActivity.this, R.string.dev_admin_user_pwd_error);
							return;
						}
						connectDevice.setUser("admin");
						connectDevice.setPwd(passwordET.getText().toString());
						connect(connectDevice, connectChannel, surfaceholder.getSurface());
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Logs the parsed reply and dismisses the dialog. It changes no other state.
	 */
	public ResponseListener AnalysisListener = new ResponseListener() {

		@Override
		public void onSuccess(Object data) {
			dismissDialog();
			JSONObject result;
			try {
				result = JSON.parseObject(data.toString());
				MyLog.e("LOOOG_CAT", getLocalClassName() + "--" + "AnalysisListener" + result.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(RequestError error) {
			dismissDialog();
		}
	};

	/**
	 * Reports the web password change started in code 18. Success refreshes the device's group
	 * info, and failure shows the server's error message.
	 */
	private ResponseListener modifiedlistener = new ResponseListener() {

		@Override
		public void onSuccess(Object data) {
			dismissDialog();
			ToastUtil.show(JVPlayActivity.this, R.string.mydev_modify_success);
			JVDeviceGroupManager.getInstance().refreshDevInfos(
					false,
					JVDeviceGroupManager.getInstance().getGroupId(
							connectDevice.getFullNo()));
		}

		@Override
		public void onError(RequestError error) {
			dismissDialog();
			String result = getResources().getString(R.string.mydev_modify_error);
			ToastUtil.show(JVPlayActivity.this, result + ":" + error.errmsg);
		}
	};

	private void updateLocalDevPwd(String newPwd) {
		ArrayList<JVDevice> devList = LocalAPManager.getInstance().checkLocalAPs();
		// Only the first AP entry with the same number is checked. An event is posted only when
		// its saved password differs from the new one.
		if (devList != null && !devList.isEmpty() && connectDevice != null) {
			for (int i = 0; i < devList.size(); i++) {
				if (devList.get(i).getGid().equals(connectDevice.getFullNo())) {
					if (!devList.get(i).getPassword()
							.equals(newPwd)) {
						// Event type 7 carries the new password to EventBus subscribers.
						JVMessageEvent apEvent = new JVMessageEvent(7);
						apEvent.setApPwd(newPwd);
						EventBus.getDefault().post(apEvent);
						break;
					}
				}
			}
		}
	}

	protected void getLightStatus(boolean isRepeat) {
		// false requests the status now and schedules a repeat. true schedules
		// getLightStatusRunnable in 2 s; it requests and reschedules, so polling continues until
		// code 4090 or backMethod removes it.
		if (isRepeat) {
			handler.postDelayed(getLightStatusRunnable, 2 * 1000);
		} else {
			SettingsUtil.getAlarmLight(connectIndex, 0, 0, null, null);
			getLightStatus(true);
		}
	}

	private Runnable getLightStatusRunnable = new Runnable() {
		@Override
		public void run() {
			SettingsUtil.getAlarmLight(connectIndex, 0, 0, null, null);
			getLightStatus(true);
		}
	};

	protected void setLightStatus() {
		// Sends setAlarmLight with false and empty strings. The shown state changes only when
		// polling delivers code 4090.
		SettingsUtil.setAlarmLight(connectIndex, 0, false, "", "");
	}

	@Override
	protected void handleAlarm(String data) {
		// Alarms are handled only while the light is supported and not active; otherwise they are
		// dropped, super included. Alarms from other devices are ignored. atype 7 refreshes the
		// light and stops. atype 100-199 with tens digit 0 (105 but not 115) refreshes the light,
		// then passes to super.
		if (mSupportAlarmLight && mAlarmLightStatus != 1) {
			JSONObject result = JSON.parseObject(data);
			String alarmId = result.getString("dguid");
			if (!alarmId.equals(deviceId)) {
				return;
			}
			int atype = result.getIntValue("atype");
			if (atype == 7) {
				getLightStatus(false);
				return;
			}

			if (atype >= 100 && atype < 200) {
				int subType = atype % 100 / 10;
				if (subType == 0) {
					getLightStatus(false);
				}
			}
			super.handleAlarm(data);
		}
	}
}
