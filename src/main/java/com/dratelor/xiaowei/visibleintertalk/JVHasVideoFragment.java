/*
 * Runs a live video call with one device. When the play surface is created, it connects either
 * through the stream path (mConStyle 1) or directly. Once the first picture arrives, it marks the
 * view connected, starts a once-a-second call clock and opens either a two-way call or listening
 * only. onNotify reposts callbacks as messages on fragHandler, and onHandler reacts by command id,
 * which includes confirming call start or stop and syncing the channel's voice-call flag. Buttons
 * hang up through an EventBus JVCatEvent, take a snapshot, or toggle the call. Tearing down the
 * view ends the call, closes audio and disconnects.
 */
package com.dratelor.xiaowei.visibleintertalk;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.ConnectView;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.BaseFragment;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.event.JVCatEvent;
import com.dratelor.xiaowei.multiplay.utils.permission.PermissionUtils;
import com.dratelor.xiaowei.mydevice.Channel;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.StreamPlayUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Must be hosted by a JVVisibleInterTalkActivity, which is also a BaseActivity; createView and
 * initUi cast getActivity() to read mConStyle, devFullNo and the screen width, so any other host
 * throws ClassCastException.
 */
public class JVHasVideoFragment extends BaseFragment implements View.OnClickListener {

	// 布局内容view
	private View mContentView;

	/**
	 * Message code shared by the timer task and mHandler; onDestroyView removes pending messages
	 * with it.
	 */
	private final int UPDATE_TIME = 1;
	/**
	 * Null whenever no clock is running; startTimer relies on this to avoid scheduling a second
	 * timer.
	 */
	private Timer mTimer;
	/**
	 * Counts elapsed seconds of the call; stopTimer does not reset it, so a restarted clock
	 * continues from the previous count.
	 */
	private long mTimeCounter = 0;

	private TextView mTime;
	private RelativeLayout playLayout;
	protected ConnectView connectView;
	private SurfaceView playSurface;

	private Button doubleCallBtn;
	private SurfaceHolder playSurfaceHolder;
	private View playBackground;

	private Device connectDevice;
	private Channel connectChannel;

	private String devFullNo = "";
	/**
	 * Index of the device's first channel; every FunctionUtil call in this fragment targets it.
	 */
	private int connectIndex = 0;
	/**
	 * Set in surfaceCreated: true for the stream path. startCall and stopCall receive it as 1 or
	 * 0.
	 */
	private boolean streamFlag = false;
	/**
	 * Device permission: 1 hides the call button and only opens audio on first picture; 0 starts a
	 * two-way call automatically.
	 */
	private int devPer;
	private int mConStyle;

	@Override
	protected int getTitleLayout() {
		return -1;
	};

	// 权限管理相关
	public static final String RECORD_AUDIO_PERMISSION = "android.permission.RECORD_AUDIO";
	/**
	 * Static, so it is shared by every instance and is not tracked per channel; startAudio and
	 * stopAudio use it to avoid opening or closing sound twice.
	 */
	public static boolean isPlayingAudio;
	private Drawable mVoiceOff;
	private Drawable mVoiceOn;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载布局
		mContentView = inflater.inflate(
				R.layout.fragment_visible_intertalk_has_video, container, false);

		mVoiceOff = getResources().getDrawable(R.drawable.icon_voice_off);
		mVoiceOff.setBounds(0, 0, mVoiceOff.getIntrinsicWidth(),
				mVoiceOff.getIntrinsicHeight());
		mVoiceOn = getResources().getDrawable(R.drawable.icon_voice_on);
		mVoiceOn.setBounds(0, 0, mVoiceOn.getIntrinsicWidth(),
				mVoiceOn.getIntrinsicHeight());

		// Read before initUi because the surface callback registered there chooses the connection
		// path from it.
		mConStyle = ((JVVisibleInterTalkActivity) getActivity()).mConStyle;

		initUi();
		return mContentView;
	}

	/**
	 * 初始化组件
	 */
	private void initUi() {
		mTime = (TextView) mContentView.findViewById(R.id.tv_time);
		mContentView.findViewById(R.id.hang_up_btn).setOnClickListener(this);
		mContentView.findViewById(R.id.snapshot_btn).setOnClickListener(this);
		connectView = (ConnectView) mContentView
				.findViewById(R.id.connectview);
		playLayout = (RelativeLayout) mContentView
				.findViewById(R.id.play_layout);
		playSurface = (SurfaceView) mContentView.findViewById(R.id.playsurface);
		doubleCallBtn = (Button) mContentView.findViewById(R.id.double_call_btn);
		playBackground = mContentView.findViewById(R.id.playsurface_background);

		doubleCallBtn.setText(R.string.click_to_open_voicecall);

		playSurfaceHolder = playSurface.getHolder();
		// surfaceCreated checks connectChannel for null, because the callback is registered before
		// connectChannel is assigned below.
		playSurfaceHolder.addCallback(mSurfaceCallback);
		
		doubleCallBtn.setOnClickListener(this);

		devFullNo = ((JVVisibleInterTalkActivity) getActivity()).devFullNo;
		connectDevice = DeviceListUtil.getDeviceByNum(devFullNo);
		// Device not in the list: a minimal Device is built from the host's full number with
		// permission 0, so the call button stays visible and a two-way call starts on first
		// picture.
		if (connectDevice == null) {
			devFullNo = JVVisibleInterTalkActivity.getInstance().getFullNo();
			connectDevice = new Device("", 9101, "", -1, "admin", "", true, 1,
					0, devFullNo);
			connectDevice.setFullNo(devFullNo);
			connectDevice.setGroupId(ConfigUtil.getGroup(devFullNo));
			connectDevice.setNo(ConfigUtil.getYST(devFullNo));
			connectDevice.setPermission(0);
		}
		devPer = connectDevice.getPermission();
		if (devPer == 1) {
			doubleCallBtn.setVisibility(View.GONE);
		}

		// Assumes at least one channel; get(0) throws on an empty list. The voice-call flag is
		// cleared so the first button press starts a call.
		connectIndex = connectDevice.getChannelList().get(0).getIndex();
		connectChannel = connectDevice.getChannelList().get(0);
		connectChannel.setVoiceCall(false);

		// Video area is 4:3, width by width×0.75; for example, a 1080 px wide screen gives
		// 1080×810.
		FrameLayout.LayoutParams mFrameParams = new FrameLayout.LayoutParams(
				((BaseActivity) getActivity()).mScreenWidth,
				(int) (((BaseActivity) getActivity()).mScreenWidth * 0.75f));
		playLayout.setLayoutParams(mFrameParams);

		RelativeLayout.LayoutParams mRParams = new RelativeLayout.LayoutParams(
				((BaseActivity) getActivity()).mScreenWidth,
				(int) (((BaseActivity) getActivity()).mScreenWidth * 0.75f));
		playSurface.setLayoutParams(mRParams);
		playBackground.setLayoutParams(mRParams);
		connectView.setLayoutParams(mRParams);
	}

	/**
	 * Opens sound only if it is not already flagged as open; always returns true.
	 */
	public static boolean startAudio(int channelId) {
		if (isPlayingAudio) {
			MyLog.e("LOOOG_STREAM_CAT", "--正在监听,确保不会重复开启");
		} else {
			FunctionUtil.openSound(channelId);
			MyLog.e("LOOOG_STREAM_CAT", "--打开监听");
		}
		isPlayingAudio = true;
		return isPlayingAudio;
	}

	/**
	 * Closes sound only if it is flagged as open; always returns false.
	 */
	public static boolean stopAudio(int channelId) {
		if (isPlayingAudio) {
			FunctionUtil.closeSound(channelId);
		}
		isPlayingAudio = false;
		return isPlayingAudio;
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.hang_up_btn) {
			AnalysisUtil.analysisClickEvent(getActivity(),
					"CatDoorBellHangUp", "CatDoorBellHangUp");
			// The clock stops before the hang-up event is posted; teardown of the call and
			// connection happens in onDestroyView.
			stopTimer();
			JVCatEvent event = new JVCatEvent(0);
			event.setCmdTag(0);
			EventBus.getDefault().post(event);
		} else if (i == R.id.snapshot_btn) {
			AnalysisUtil.analysisClickEvent(getActivity(),
					"CatDoorBellCapture", "CatDoorBellCapture");
			doSnapshot();
		} else if (i == R.id.double_call_btn) {
			AnalysisUtil.analysisClickEvent(getActivity(),
					"CatDoorBellCall", "CatDoorBellCall");
			// Presses are ignored until the connect view reports connected.
			if (connectView.isConnected()) {
				if (connectChannel.isVoiceCall()) {// 已经处于对讲状态
					MyLog.e("LOOOG_STREAM_CAT",
							"JVCatAlarmHasVideoFragment--stop double call");
					stopDoubleCall(streamFlag);
				} else {// 没有对讲
					MyLog.e("LOOOG_STREAM_CAT", "--start double call");
					// 6.0权限判断
					if (PermissionUtils
							.checkAndApplyfPermissionFragment(this,
									new String[] { RECORD_AUDIO_PERMISSION },
									SelfConsts.RECORD_AUDIO_RESULT_CODE)) {
						// Reached when the permission is already granted. Otherwise the toggle
						// runs later in onRequestPermissionsResult.
						if (connectChannel.isVoiceCall()) {// 已经处于对讲状态
							stopDoubleCall(streamFlag);
						} else {// 没有对讲
							startDoubleCall(streamFlag);
						}
					}
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Repeats onClick's toggle once the record-audio request succeeds; a refusal only shows a
		// toast.
		if (requestCode == SelfConsts.RECORD_AUDIO_RESULT_CODE) {
			if (PermissionUtils.checkPermission(grantResults)) {// 成功
				if (connectChannel.isVoiceCall()) {// 已经处于对讲状态
					stopDoubleCall(streamFlag);
				} else {// 没有对讲
					startDoubleCall(streamFlag);
				}
			} else {// 失败
				PermissionUtils.showPermissionsToast(mActivity, permissions);
			}
		}
	}

	/**
	 * 截图
	 */
	private void doSnapshot() {
		// Gives up when BaseActivity's storage check fails.
		if (!((BaseActivity) getActivity()).hasSDCard(5, true)) {
			return;
		}
		if (connectView.isConnected()) {// 已经连接
			String filepath = FunctionUtil.capture(connectIndex);
			// A null or empty path counts as failure. On success, the toast shows the configured
			// capture directory rather than the returned path.
			if (filepath != null && !"".equalsIgnoreCase(filepath)) {
				((BaseActivity) getActivity()).playCaptureSound(true);
				ToastUtil.show(getActivity(), AppConsts.CAPTURE_PATH);
			} else {
				ToastUtil.show(getActivity(), R.string.capture_error);
			}
		}
	}

	/**
	 * 开启通话计时器
	 */
	private void startTimer() {
		if (mTimer != null) {
			return;
		}
		mTimer = new Timer();
		// 时间计时器启动
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(UPDATE_TIME);
			}
		}, 1000, 1000);
	}

	/**
	 * 关闭通话计时器
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * 格式化时间
	 */
	public String showTimeCount(long time) {
		// 360000000 ms is 100 hours; at or above it, "00:00:00" is returned, which keeps hours to
		// two digits.
		if (time >= 360000000) {
			return "00:00:00";
		}
		String timeCount = "";
		long hourc = time / 3600000;
		String hour = "0" + hourc;
		// Prefixing "0" and keeping the last two characters pads to two digits: 5 becomes "05" and
		// 12 becomes "12".
		hour = hour.substring(hour.length() - 2, hour.length());

		long minuec = (time - hourc * 3600000) / (60000);
		String minue = "0" + minuec;
		minue = minue.substring(minue.length() - 2, minue.length());

		// Example: 3725000 ms gives hour 1, minutes (3725000−3600000)/60000 = 2, seconds
		// (125000−120000)/1000 = 5, so the result is "01:02:05".
		long secc = (time - hourc * 3600000 - minuec * 60000) / 1000;
		String sec = "0" + secc;
		sec = sec.substring(sec.length() - 2, sec.length());
		timeCount = hour + ":" + minue + ":" + sec;

		return timeCount;
	}

	/**
	 * 关闭通话界面
	 */
	@Override
	public void onDestroyView() {
		// Stopping the timer and removing queued ticks keeps mHandler from writing to mTime after
		// the view is gone.
		stopTimer();
		mHandler.removeMessages(UPDATE_TIME);
		// The call is stopped before audio is closed, and only while connected. Audio closing
		// and the disconnect below run in every case, before super.
		if (connectView.isConnected()) {
			if (connectChannel.isVoiceCall()) {// 已经处于对讲状态
				MyLog.e("LOOOG_STREAM_CAT",
						"JVCatAlarmHasVideoFragment--stop double call");
				stopDoubleCall(streamFlag);
			}
		}
		stopAudio(connectIndex);
		connectChannel.setVoiceCall(false);
		FunctionUtil.disconnect(connectIndex);

		super.onDestroyView();
	}

	protected void startDoubleCall(boolean streamFlag) {
		if (AppConsts.DEBUG_STATE) {
			ToastUtil.show(mActivity, "双向对讲--给主控发开启对讲请求！");
		}
		MyLog.e("LOOOG_CAT", TAG + "startDoubleCall-"
				+ "双向对讲--给主控发开启对讲请求！");

		// Opens sound first unless the channel is already listening.
		if (!connectChannel.isLisening()) {
			startAudio(connectIndex);
		}
		if (streamFlag) {
			FunctionUtil.startCall(connectIndex, false, 1);
		} else {
			FunctionUtil.startCall(connectIndex, false, 0);
		}

		// The button switches to the close label at once, but the voice-call flag turns true only
		// when the 4081 result confirms the start.
		doubleCallBtn.setText(R.string.click_to_close_voicecall);
		doubleCallBtn.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.ipc_talk_enabled_selector, 0, 0);

	}

	protected void stopDoubleCall(boolean streamFlag) {
		if (AppConsts.DEBUG_STATE) {
			ToastUtil.show(mActivity, "双向对讲--给主控发停止对讲请求！");
		}
		MyLog.e("LOOOG_CAT", TAG + "stopDoubleCall-"
				+ "双向对讲--给主控发停止对讲请求！");
		// This dialog stays up until the 4081 result calls dismissDialog.
		mActivity.createDialog("", false);

		stopAudio(connectIndex);
		if (streamFlag) {
			FunctionUtil.stopCall(connectIndex, 1);
		} else {
			FunctionUtil.stopCall(connectIndex, 0);
		}
		// Undoes the startRecordSendAudio issued when the 4081 result confirms a call start.
		FunctionUtil.stopRecordSendAudio(connectIndex);

		doubleCallBtn.setText(R.string.click_to_open_voicecall);
		doubleCallBtn.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.ipc_talk_selector, 0, 0);

	}

	/**
	 * JVFragmentManager 通知事件
	 * 
	 * @param cmdid
	 *            命令类型
	 * @param result
	 *            结果
	 * @param pos
	 *            附加参数
	 * @param obj
	 *            数据
	 */
	@Override
	public void onNotify(int cmdid, int result, int pos, Object obj) {
		// Reposting moves handling onto fragHandler's thread, with cmdid as what, result as arg1
		// and pos as arg2.
		fragHandler
				.sendMessage(fragHandler.obtainMessage(cmdid, result, pos, obj));
	}

	@Override
	public void onHandler(final int cmdid, final int result, final int pos,
			final Object obj) {
		Log.e("20170716", "onHandler: what = " + cmdid + "; arg1 = " + result
				+ "; arg2 = " + pos + "; obj = " + obj);
		switch (cmdid) {// 列出需要处理的事件
		case 161:// 连接状态变化
			// Passes only this device's full number to the shared connection-change handler.
			CallBackSingleCase.getInstance().connectChangeCallBackDevSet(
					getActivity(), result, pos, obj, null, true,
					new String[] { connectDevice.getFullNo() });
			break;
		case JVStreamConst.WHAT_CALL_NORMAL_DATA:// 请求文本聊天
			SettingsUtil.requestTextChat(connectIndex);
			break;
		case JVStreamConst.WHAT_CALL_NEW_PICTURE:// 视频数据音频数据等开始接收后
			// On first picture, the clock starts, the background turns transparent (color 0), and
			// the call or audio opens according to devPer.
			connectView.setConnectState(ConnectView.connected, 0);
			startTimer();

			playBackground.setBackgroundColor(0);
			if (devPer == 0) {
				startDoubleCall(streamFlag);
			} else {
				startAudio(connectIndex);
			}
			break;

		case 1327:// 同意文本聊天，去获取配置信息
			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(mActivity, "1.同意文本聊天，去获取配置信息。");
			}
			// Sets the agree flag after requesting device info with 0 as third argument; case 212
			// sends 1 there.
			SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
			
			connectChannel.setAgreeTextData(true);
			break;

		case 1343:// 聊天取消
			connectChannel.setAgreeTextData(false);
			break;

		case 3856:// 从流媒体获取的数据
			// Skipped when the device reports isAllTurn. obj must be a HashMap<String, String>;
			// any other type throws ClassCastException.
			if (!connectDevice.isAllTurn()) {
				@SuppressWarnings("unchecked")
				String streamJSON = ((HashMap<String, String>) obj)
						.get("cloudsee_hwinfo_obj");

				MyLog.v("LOOOG_CAT",
						"all data--streamJSON=" + streamJSON);

				PlayCallBack.streamCallBackData(connectChannel, streamJSON);
				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(mActivity, "2.配置信息获取成功。");
				}
			}
			break;
		case 212:// 文本聊天
			SettingsUtil.getDeviceInfo(connectIndex, 0, 1, null, null, null);
			MyLog.e("LOOOG_STREAM_CAT", "--O_OK_getStreamCatDataAll-start");
			break;
		case 4081:// 对讲状态变化
			// pos 1 carries the result of a start request, and any other value the result of a
			// stop. An obj Integer of 0 means success.
			mActivity.dismissDialog();
			if (pos == 1) {// 开启对讲
				if (((Integer) obj).intValue() == 0) {
					mActivity.isVoiceCalling = true;
					MyLog.e("LOOOG_STREAM_CAT", "--开启对讲--成功");

					if (AppConsts.DEBUG_STATE) {
						ToastUtil.show(getActivity(), "主控同意对讲了！");
					}
					MyLog.e("LOOOG_STREAM_CAT",
							"--double_主控同意对讲了！开始发送音频");
					// Only after a confirmed start are the microphone sent and playback resumed,
					// and the channel marked as in a call.
					FunctionUtil.startRecordSendAudio(connectIndex);
					FunctionUtil.resumeAudio(connectIndex);

					connectChannel.setVoiceCall(true);// 同步双向对讲标志
				} else {
					// 主控不同意对讲或者正在对讲中
					ToastUtil.show(mActivity, R.string.has_calling);
					MyLog.e("LOOOG_STREAM_CAT", "--开启对讲--失败");
				}
			} else {// 关闭对讲
				if (((Integer) obj).intValue() == 0) {
					mActivity.isVoiceCalling = false;
					MyLog.e("LOOOG_STREAM_CAT", "--关闭对讲--成功");
					if (AppConsts.DEBUG_STATE) {
						ToastUtil.show(getActivity(), "收到chatstop");
					}
					MyLog.e("LOOOG_STREAM_CAT", "--door——收到chatstop；");
					mActivity.dismissDialog();

					if (AppConsts.DEBUG_STATE) {
						ToastUtil.show(mActivity, "收到chatstop");
					}

					// If the channel was in a call and listening one-way, playback resumes with
					// both resetAecDenoise options false. If it was not in a call, has_calling is
					// shown.
					if (connectChannel.isVoiceCall()) {// 已经处于对讲状态
						if (connectChannel.isSingleVoice()) {// 单向监听
							if (connectChannel.isLisening()) {// 在监听
								MyLog.e("LOOOG_STREAM_CAT",
										"--door——原先开着监听，恢复监听；");

								FunctionUtil.resetAecDenoise(connectIndex,
										false, false);

								FunctionUtil.resumeAudio(connectIndex);
							}
						}
					} else {
						// 主控不同意对讲或者正在对讲中
						MyLog.e("LOOOG_STREAM_CAT",
								"--收到chatstop----主控不同意对讲！");
						ToastUtil.show(mActivity, R.string.has_calling);
					}

					// Cleared on every successful stop, whichever branch ran above.
					connectChannel.setVoiceCall(false);// 同步双向对讲标志

				} else {
					MyLog.e("LOOOG_STREAM_CAT", "--关闭对讲--失败");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Drives connection and rendering from the surface lifecycle; it pauses rendering when the
	 * surface goes away and resumes it when the surface changes.
	 */
	private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2,
				int arg3) {
			// 延时恢复画面
			fragHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					FunctionUtil.resumeSurface(connectIndex,
							playSurfaceHolder.getSurface());
				}
			}, 500);

			Log.e("JVHasVideoFragment", "surfaceChanged: ");
		}

		@Override
		public void surfaceCreated(SurfaceHolder arg0) {
			Log.e("JVHasVideoFragment", "surfaceCreated: ");
			if (connectChannel != null) {
				// Connects only while the state is 0; once it is marked connecting, a recreated
				// surface does not connect again and only resumes through surfaceChanged.
				if (connectView.getConnectState() == 0) {
					connectView.setConnectState(ConnectView.connecting, -1);

					if (mConStyle == 1) {// 流媒体连接
						streamFlag = true;
						if (AppConsts.DEBUG_STATE) {
							ToastUtil.show(getActivity(), "流媒体链接:" + devFullNo);
						}
						// 添加流媒体IPC号码到获取服务器地址OCX中去
						StreamPlayUtils
								.addStreamIPCNumberToGetAddress(new String[] { devFullNo });
						// 流媒体链接
						int streamCatConnectRes = StreamPlayUtils
								.streamCatConnect(connectChannel.getIndex(),
										playSurfaceHolder.getSurface(),
										connectDevice.getFullNo(), "",
										connectDevice.getUser(),
										connectDevice.getPwd(), false);
						MyLog.e("LOOOG_CAT", TAG
								+ "--streamCatConnectRes="
								+ streamCatConnectRes + "; devFullNo="
								+ devFullNo);
					} else {
						streamFlag = false;
						if (AppConsts.DEBUG_STATE) {
							ToastUtil.show(getActivity(), "普通视频链接");
						}
						FunctionUtil
								.connectDevice(connectChannel, connectDevice,
										playSurfaceHolder.getSurface(), "",
										false);
					}
				}
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder arg0) {
			Log.e("JVHasVideoFragment", "surfaceDestroyed: ");
			// 暂停surface数据传输，暂停播放
			FunctionUtil.pauseSurface(connectIndex);
		}

	};

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the fragment.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TIME:
				mTimeCounter++;
				// The tick count is in seconds and is converted to milliseconds for the formatter;
				// for example, 65 ticks give 65000 ms, shown as "00:01:05".
				mTime.setText(showTimeCount(mTimeCounter * 1000));
				break;
			}
		}
	};
}
