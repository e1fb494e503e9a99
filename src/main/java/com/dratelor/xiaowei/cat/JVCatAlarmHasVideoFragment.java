/*
 * Shows live video from one device and lets the user take snapshots, hang up, and hold a one-way
 * (hold to talk) or two-way (tap to toggle) voice call with it. The fragment finds or builds the
 * Device for the activity's number and connects once the preview surface exists. Device
 * notifications come in through onNotify, are reposted on fragHandler and handled in onHandler.
 * That handler updates the connection view, starts listening and a duration timer on new pictures,
 * and swaps the call buttons when the device reports its chat mode. Call methods only send
 * commands. The channel's voice-call flag changes when the device's accept or stop reply arrives.
 * streamCat, fixed in surfaceCreated, picks the stream or normal path for every later call and for
 * the disconnect.
 */
package com.dratelor.xiaowei.cat;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelor.AppConsts;
import com.dratelor.Jni;
import com.dratelor.SelfConsts;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.ConnectView;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.BaseFragment;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.event.JVCatEvent;
import com.dratelor.xiaowei.mydevice.Channel;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.play.PlayUtil;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.common.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ClickableViewAccessibility")
public class JVCatAlarmHasVideoFragment extends BaseFragment implements
		View.OnClickListener {
	/** fragment主视图 */
	private View mContentView;
	/** 通话时长视图 */
	private TextView mTime;
	/**
	 * Their bounds are set to each drawable's intrinsic size in createView.
	 */
	private Drawable mVoiceOn, mVoiceOff;

	/**
	 * Message code that the timer task posts once per second to mHandler to advance the duration
	 * text.
	 */
	private final int UPDATE_TIME = 1;

	/** 设备ID */
	private String devFullNo = "";
	/** 播放窗口索引 */
	private int connectIndex = 0;
	/**
	 * Its isConnected() gates snapshots, double-call toggling and the call teardown in
	 * onDestroyView.
	 */
	protected ConnectView connectView;
	private Device connectDevice;
	private Channel connectChannel;
	private Button singleCallBtn, doubleCallBtn;
	private RelativeLayout playLayout;
	private View playBackground;
	private View singleCallDivider;
	private View doubleCallDivider;
	private SurfaceView playSurface;
	private SurfaceHolder playSurfaceHolder;
	/**
	 * Set in surfaceCreated from the activity's mConStyle. It is then passed as streamFlag to
	 * every call start or stop, and it picks streamCatDisconnect over disConnectWindow on
	 * teardown.
	 */
	private boolean streamCat = false;
	/** 已发出单向对讲请求并开启本地录音 */
	private boolean singleCallSent = false;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 绑定layout
		mContentView = inflater.inflate(
				R.layout.fragment_cat_alarm_has_video, container, false);
		mVoiceOff = getResources().getDrawable(R.drawable.icon_voice_off);
		mVoiceOff.setBounds(0, 0, mVoiceOff.getIntrinsicWidth(),
				mVoiceOff.getIntrinsicHeight());
		mVoiceOn = getResources().getDrawable(R.drawable.icon_voice_on);
		mVoiceOn.setBounds(0, 0, mVoiceOn.getIntrinsicWidth(),
				mVoiceOn.getIntrinsicHeight());
		initUi();
		return mContentView;
	}

	@Override
	protected int getTitleLayout() {
		return -1;
	}

	/**
	 * Must run after mContentView is inflated. It also needs the host activity to be a
	 * JVCatAlarmActivity, because it reads devFullNo from it.
	 */
	private void initUi() {
		mTime = (TextView) mContentView.findViewById(R.id.tv_time);
		
		mContentView.findViewById(R.id.hang_up_btn).setOnClickListener(this);
		mContentView.findViewById(R.id.snapshot_btn).setOnClickListener(this);
		connectView = (ConnectView) mContentView.findViewById(R.id.connectview);
		playLayout = (RelativeLayout) mContentView
				.findViewById(R.id.play_layout);
		playSurface = (SurfaceView) mContentView.findViewById(R.id.playsurface);
		
		singleCallBtn = (Button) mContentView
				.findViewById(R.id.single_call_btn);
		doubleCallBtn = (Button) mContentView
				.findViewById(R.id.double_call_btn);
		singleCallDivider = mContentView.findViewById(R.id.single_call_divider);
		doubleCallDivider = mContentView.findViewById(R.id.double_call_divider);
		
		playBackground = mContentView
				.findViewById(R.id.playsurface_background);
		singleCallBtn.setText(R.string.voice_send);
		doubleCallBtn.setText(R.string.click_to_open_voicecall);

		// Connection starts from the surface callback and not here, because connecting needs the
		// Surface that only exists once surfaceCreated fires.
		playSurfaceHolder = playSurface.getHolder();
		playSurfaceHolder.addCallback(mSurfaceCallback);

		singleCallBtn.setOnClickListener(this);
		singleCallBtn.setOnTouchListener(callOnTouchListener);
		singleCallBtn.setOnLongClickListener(callOnLongClickListener);
		doubleCallBtn.setOnClickListener(this);

		this.devFullNo = ((JVCatAlarmActivity) getActivity()).devFullNo;
		this.connectDevice = PlayUtil.getDeviceByNum(this.devFullNo);
		
		// When the number is not a known device, a Device is built from the activity instance's
		// full number, with group and number derived by ConfigUtil, so the rest of the fragment
		// never sees a null device.
		if (this.connectDevice == null) {
			this.devFullNo = JVCatAlarmActivity.getInstance().getFullNo();
			this.connectDevice = new Device("", 9101, "", -1, "jovetech", "dratelor",
					true, 1, 0, devFullNo);
			this.connectDevice.setFullNo(devFullNo);
			this.connectDevice.setGroupId(ConfigUtil.getGroup(devFullNo));
			this.connectDevice.setNo(ConfigUtil.getYST(devFullNo));
		} 
		// Assumes the device has at least one channel; an empty list would make get(0) throw.
		this.connectIndex = connectDevice.getChannelList().get(0).getIndex();
		this.connectChannel = connectDevice.getChannelList().get(0);
		// Starts with no call marked active, so the first click or long press is treated as a new
		// call request.
		connectChannel.setVoiceCall(false);

		// The play area is sized to a 4:3 box across the screen width, e.g. a 1080-pixel width
		// gives 1080 × 810. The surface, its background and the connect view get the same size so
		// they overlap exactly.
		FrameLayout.LayoutParams reParamsV1 = new FrameLayout.LayoutParams(
				((BaseActivity) getActivity()).mScreenWidth,
				(int) (((BaseActivity) getActivity()).mScreenWidth * 0.75f));
		playLayout.setLayoutParams(reParamsV1);

		RelativeLayout.LayoutParams reParamsV2 = new RelativeLayout.LayoutParams(
				((BaseActivity) getActivity()).mScreenWidth,
				(int) (((BaseActivity) getActivity()).mScreenWidth * 0.75f));
		playSurface.setLayoutParams(reParamsV2);
		playBackground.setLayoutParams(reParamsV2);
		connectView.setLayoutParams(reParamsV2);
	}

	/**
	 * Returns false so the button's long-click and click listeners still receive the gesture. Only
	 * the release is acted on here.
	 */
	View.OnTouchListener callOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			// Runs on every release, even after a short tap. stopSingleCall then only resets the
			// button text unless a call was active or requested, and startAudio is skipped
			// internally if monitoring already plays.
			case MotionEvent.ACTION_UP:
				MyLog.e("LOOOG_STREAM_CAT", TAG + "--抬起手指，关闭对讲，打开监听");
				stopSingleCall(streamCat);
				startAudio(connectIndex);
				break;
			}
			return false;
		}
	};
	/**
	 * Returning true consumes the long press, so the button's onClick does not also fire for the
	 * same gesture. Monitoring is stopped before recording starts.
	 */
	View.OnLongClickListener callOnLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			stopAudio(connectIndex);
			startSingleCall(streamCat);
			MyLog.e("LOOOG_STREAM_CAT", TAG + "--长按，停止监听，开启单向对讲");
			return true;
		}
	};

	/**
	 * 开始监听
	 */
	public static boolean startAudio(int connectIndex) {
		// Every branch leaves mute true, so callers get true whether monitoring was already
		// playing or has just been started.
		boolean mute = true;

		// Checking isPlayAudio first keeps a second startAudioMonitor call off a window that is
		// already playing.
		if (PlayUtil.isPlayAudio(connectIndex)) {
			mute = true;

			MyLog.e("LOOOG_STREAM_CAT", "--正在监听,确保不会重复开启");
		} else {
			// 打开耳机监听
			PlayUtil.startAudioMonitor(connectIndex);
			mute = true;

			MyLog.e("LOOOG_STREAM_CAT", "--打开监听");
		}

		return mute;
	}

	/**
	 * 停止监听
	 */
	public static boolean stopAudio(int connectIndex) {
		boolean mute = true;

		// Stops monitoring only when it is playing; either way the result is true.
		if (PlayUtil.isPlayAudio(connectIndex)) {
			PlayUtil.stopAudioMonitor(connectIndex);
			mute = true;
		} else {
			mute = true;
		}

		return mute;
	}

	/**
	 * 开启单向对讲--发送语音
	 * 
	 * @param streamFlag
	 */
	protected void startSingleCall(boolean streamFlag) {

		// The text changes even when the condition below fails, e.g. in two-way mode or while a
		// call is already marked active.
		singleCallBtn.setText(R.string.release_to_end);
		if (connectChannel.isSingleVoice() && !connectChannel.isVoiceCall()) {
			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(mActivity, TAG
						+ "单向对讲--给主控发开启对讲请求！ "
						+ connectChannel.isSingleVoice());
				MyLog.i("LOOOG_CAT", TAG
						+ "单向对讲--给主控发开启对讲请求！ "
						+ connectChannel.isSingleVoice());
			}
			// Recording starts at once, before the device replies. The accept reply (164/66 or
			// SRC_CHAT start success) only sets the voice-call flag for single mode.
			PlayUtil.startVoiceCall(connectIndex,
					connectChannel.isSingleVoice(), streamFlag);
			startSendVoice();
			// Lets stopSingleCall send the stop command even if the release comes before the
			// accept reply has set isVoiceCall.
			singleCallSent = true;
			MyLog.e("LOOOG_STREAM_CAT", TAG
					+ "--开启单向对讲--发停开启对讲命令，开启本地录音，streamFlag="
					+ streamFlag);
		}
	}

	/**
	 * 关闭单向对讲
	 * 
	 * @param streamFlag
	 */
	protected void stopSingleCall(boolean streamFlag) {

		singleCallBtn.setText(R.string.press_to_talk);
		// Stop is sent only for an active or requested single-way call. The button text is reset
		// even when no call is active.
		if (connectChannel.isSingleVoice()
				&& (connectChannel.isVoiceCall() || singleCallSent)) {
			if (AppConsts.DEBUG_STATE) {
				MyLog.i("LOOOG_CAT", TAG
						+ "单向对讲--给主控发停止单向对讲！");
				ToastUtil.show(mActivity,
						"单向对讲--给主控发停止单向对讲！");
			}
			MyLog.e("LOOOG_STREAM_CAT", TAG
					+ "--关闭单向对讲--发停止对讲命令，停止本地录音，streamFlag="
					+ streamFlag);
			// The stop command and local recording stop go out first. Monitoring is resumed here
			// only when the call was never accepted; an accepted call resumes it in the stop-reply
			// handling in onHandler.
			PlayUtil.stopVoiceCall(connectIndex, streamFlag);
			PlayUtil.stopRecordSendAudio(connectIndex);
			if (!connectChannel.isVoiceCall() && connectChannel.isLisening()) {
				PlayUtil.resetAecDenoise(connectIndex, false, false);
				PlayUtil.resumeAudio(connectIndex);
			}
			singleCallSent = false;
		}
	}

	/**
	 * 开启双向对讲
	 * 
	 * @param streamFlag
	 */
	protected void startDoubleCall(boolean streamFlag) {

		// Two-way calls start only when the device is not in single mode and no call is active.
		// The progress dialog shown next is dismissed by the device's chat reply in onHandler.
		if (!connectChannel.isSingleVoice() && !connectChannel.isVoiceCall()) {
			if (AppConsts.DEBUG_STATE) {
				ToastUtil
						.show(mActivity,
								"双向对讲--给主控发开启对讲请求！");
			}
			MyLog.e("LOOOG_CAT", TAG
					+ "startDoubleCall-双向对讲--给主控发开启对讲请求！");
			mActivity.createDialog("", false);
			// Net effect of these three steps: monitoring is running when the call request goes
			// out. If the channel was already flagged as listening, it is stopped and restarted
			// first.
			JVCatAlarmHasVideoFragment.startAudio(connectIndex);
			if (connectChannel.isLisening()) {// 如果一开始就开启了耳机监听，那么双向对讲时也停止耳机监听
				JVCatAlarmHasVideoFragment.stopAudio(connectIndex);
			}

			JVCatAlarmHasVideoFragment.startAudio(connectIndex);

			PlayUtil.startVoiceCall(connectIndex,
					connectChannel.isSingleVoice(), streamFlag);

			// The button flips to "close" right away, but isVoiceCall is only set by the accept
			// reply. Clicking again before that reply calls startDoubleCall again, which then
			// sends the request a second time.
			doubleCallBtn.setText(R.string.click_to_close_voicecall);
		}
	}

	/**
	 * 关闭双向对讲
	 * 
	 * @param streamFlag
	 */
	protected void stopDoubleCall(boolean streamFlag) {
		// Sends stop only for an active two-way call. The voice-call flag is cleared later by the
		// stop reply, not here.
		if (!connectChannel.isSingleVoice() && connectChannel.isVoiceCall()) {
			if (AppConsts.DEBUG_STATE) {
				ToastUtil
						.show(mActivity,
								"双向对讲--给主控发停止对讲请求！");
			}
			MyLog.e("LOOOG_CAT", TAG
					+ "stopDoubleCall-双向对讲--给主控发停止对讲请求！");

			mActivity.createDialog("", false);
			PlayUtil.stopVoiceCall(connectIndex, streamFlag);
			PlayUtil.stopRecordSendAudio(connectIndex);
		}

		// Reset on every call, so the button returns to the "open" text even when nothing was
		// sent.
		doubleCallBtn.setText(R.string.click_to_open_voicecall);
	}

	/**
	 * 开启录音并发送
	 */
	private void startSendVoice() {
		// 单向对讲时，如果有开启耳机监听，那么暂停耳机监听
		if (connectChannel.isLisening()) {
			// Monitoring is paused rather than stopped while the user talks, so stopSingleCall or
			// the stop reply can resume it.
			PlayUtil.pauseAudio(connectIndex);

			PlayUtil.resetAecDenoise(connectIndex, false, true);
		}

		PlayUtil.startRecordSendAudio(connectIndex, streamCat);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.snapshot_btn:
			AnalysisUtil.analysisClickEvent(getActivity(), "CatDoorBellCapture", "CatDoorBellCapture");
			doSnapshot();
			break;
		case R.id.double_call_btn:
			AnalysisUtil.analysisClickEvent(getActivity(), "CatDoorBellCall", "CatDoorBellCall");
			// Ignored in single mode or before the connect view reports connected. Otherwise
			// isVoiceCall decides between stop and start.
			if (!connectChannel.isSingleVoice() && connectView.isConnected()) {
				if (connectChannel.isVoiceCall()) {
					MyLog.e("LOOOG_STREAM_CAT", "JVCatAlarmHasVideoFragment--stop double call");
					stopDoubleCall(streamCat);
				} else {
					MyLog.e("LOOOG_STREAM_CAT", "--start double call");
					startDoubleCall(streamCat);
				}
			}
			break;
		case R.id.hang_up_btn:
			AnalysisUtil.analysisClickEvent(getActivity(), "CatDoorBellHangUp", "CatDoorBellHangUp");
			// Stops the duration timer, then posts JVCatEvent(0) on the default EventBus for any
			// subscriber to handle the hang-up.
			stopTimer();
			JVCatEvent event = new JVCatEvent(0);
			EventBus.getDefault().post(event);
			break;
		default:
			break;
		}
	}

	/** 抓拍 */
	private void doSnapshot() {
		// Needs hasSDCard(5, true) to pass and a live connection; otherwise nothing happens and no
		// message is shown.
		if (((BaseActivity) getActivity()).hasSDCard(5, true)
				&& connectView.isConnected()) {

			String imgpath = PlayUtil.capture(connectIndex);

			// A null or empty path from capture counts as failure. On success the activity's
			// mediaPlayer is handed to prepareAndPlay and the capture folder path is shown.
			if (imgpath == null || "".equalsIgnoreCase(imgpath)) {
				ToastUtil.show(getActivity(), R.string.capture_error);
			} else {
				PlayUtil.prepareAndPlay(getActivity(),
						((BaseActivity) getActivity()).mediaPlayer, true);
				ToastUtil.show(getActivity(), AppConsts.CAPTURE_PATH);
			}
		}
	}

	private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

		public void surfaceCreated(SurfaceHolder holder) {
			// Shows the connecting state, then picks a connection path. The stream path is used
			// when the activity's mConStyle is 1. Otherwise a wake-up packet goes first when the
			// device is a cat device with a non-empty IP, and a direct connect is made when it is
			// not.
			if (connectChannel != null) {
				connectView.setConnectState(ConnectView.connecting, -1);
				if (((JVCatAlarmActivity) getActivity()).mConStyle == 1) {
					streamCat = true;
					if (AppConsts.DEBUG_STATE) {
						ToastUtil.show(getActivity(),
									"流媒体链接:"+devFullNo);
					}
					int streamCatConnectRes = PlayUtil.streamCatConnect(connectChannel.getIndex(),playSurfaceHolder.getSurface(),connectDevice.getFullNo(), "");
					MyLog.e("LOOOG_CAT", TAG+"--streamCatConnectRes="+streamCatConnectRes+"; devFullNo="+devFullNo);
				} else {
					streamCat = false;
					if (AppConsts.DEBUG_STATE) {
						ToastUtil.show(getActivity(),
								"普通视频链接");
					}
					if (connectDevice.isCatDevice() && !"".equalsIgnoreCase(connectDevice.getIp())) {// 有IP时，先唤醒设备

						if (AppConsts.DEBUG_STATE) {
							ToastUtil.show(getActivity(),
										"猫眼先唤醒设备");
							MyLog.v("LOOOG_CAT", TAG+"--猫眼先唤醒设备");
						}
						// A 56-byte packet, zero except its first byte, is sent once to the device
						// IP on port 9100. The 5000 ms delayed message is the fallback if no
						// wake-up callback comes.
						byte[] data = new byte[56];
						data[0] = (byte) 0x8c;
						PlayUtil.sendSelfDataOnceFromBC(data, 56, connectDevice.getIp(),9100);
						// 唤醒超时后改走云视通连接
						fragHandler.sendMessageDelayed(fragHandler.obtainMessage(SelfConsts.WHAT_DELAY_5000), 5000);
					} else {// 直接走云视通连接
						PlayUtil.connectDevice(connectChannel, connectDevice,
								playSurfaceHolder.getSurface(), "");
					}
				}
			}
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		public void surfaceDestroyed(SurfaceHolder holder) {

		}
	};

	private Timer mTimer;
	private long mTimeCounter = 0L;

	/**
	 * Returns early if a timer exists, so repeated new-picture messages don't stack timers.
	 * mTimeCounter is never reset, so a restart keeps counting from the old value.
	 */
	private void startTimer() {
		if (mTimer != null) {
			return;
		}
		mTimer = new Timer();
		// First tick after 1000 ms, then every 1000 ms. The TimerTask runs on the timer's own
		// thread, so it only posts a message and leaves the TextView update to mHandler.
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(UPDATE_TIME);
			}
		}, 1000, 1000);
	}

	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment. Each UPDATE_TIME adds one
	 * second and redraws the duration text.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TIME:
				mTimeCounter++;
				mTime.setText(showTimeCount(mTimeCounter * 1000));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Formats milliseconds as HH:MM:SS. E.g. 3723000 gives hourc 1, minuc (3723000−3600000)/60000
	 * = 2 and secc 3, so "01:02:03". Each "0"+n string keeps its last two characters, which pads
	 * single digits.
	 */
	public String showTimeCount(long time) {

		// 360000000 ms is 100 hours, where the hour would need three digits; from there on the
		// text shows "00:00:00".
		if (time >= 360000000) {
			return "00:00:00";
		}
		String timeCount = "";
		long hourc = time / 3600000;
		String hour = "0" + hourc;
		hour = hour.substring(hour.length() - 2, hour.length());

		long minuc = (time - hourc * 3600000) / (60000);
		String minu = "0" + minuc;
		minu = minu.substring(minu.length() - 2, minu.length());

		long secc = (time - hourc * 3600000 - minuc * 60000) / 1000;
		String sec = "0" + secc;
		sec = sec.substring(sec.length() - 2, sec.length());
		timeCount = hour + ":" + minu + ":" + sec;

		return timeCount;
	}

	@Override
	public void onDestroyView() {
		// Cancels the timer and drops queued ticks, so no tick reaches mTime after the view is
		// gone.
		stopTimer();
		mHandler.removeMessages(UPDATE_TIME);
		// A call the device accepted is stopped by its mode before the window is disconnected. The
		// voice-call flag is then cleared whether or not a stop was sent.
		if (connectView.isConnected() && connectChannel.isVoiceCall()) {
			if (connectChannel.isSingleVoice()) {
				MyLog.e("LOOOG_STREAM_CAT", "JVCatAlarmHasVideoFragment--stop single call");
				stopSingleCall(streamCat);
			} else {
				MyLog.e("LOOOG_STREAM_CAT", "JVCatAlarmHasVideoFragment--stop double call");
				stopDoubleCall(streamCat);
			}
		}
		connectChannel.setVoiceCall(false);
		if (streamCat) {
			PlayUtil.streamCatDisconnect(connectIndex);
			MyLog.e("LOOOG_STREAM_CAT", "--streamCatDisconnect");
		} else {
			PlayUtil.disConnectWindow(connectIndex);
		}
		super.onDestroyView();
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Each notification is reposted on fragHandler with the same what, args and object instead
		// of being handled on the caller's thread. The wake-up timeout message also travels
		// through fragHandler.
		fragHandler.sendMessage(fragHandler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case 183:// 猫眼唤醒回调
			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(getActivity(),"猫眼唤醒有回调，马上连接");
			}
			// The IP check means a wake-up callback arriving after the timeout does nothing,
			// because the timeout branch clears the IP. Otherwise it cancels the pending timeout
			// and connects at once.
			if (!"".equalsIgnoreCase(connectDevice.getIp())) {
				fragHandler.removeMessages(SelfConsts.WHAT_DELAY_5000);
				PlayUtil.connectDevice(connectChannel, connectDevice,playSurfaceHolder.getSurface(), "");
			}
			break;
		case SelfConsts.WHAT_DELAY_5000:// 猫眼唤醒超时
			// Drops any queued wake-up callback and clears the IP, so only this connect attempt is
			// made.
			fragHandler.removeMessages(183);
			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(getActivity(),"唤醒超时，走云视通连接");
			}	
			connectDevice.setIp("");
			PlayUtil.connectDevice(connectChannel, connectDevice, playSurfaceHolder.getSurface(), "");
			break;
		case 161:
			// Only acts for this fragment's window and when arg2 is 3.
			if (connectIndex == arg1 && arg2 == 3) {
				PlayUtil.disConnectWindow(arg1);
			}
			break;
		case JVStreamConst.WHAT_CALL_NORMAL_DATA:
			// Starts a chain: the text-chat request leads to 165/82, which asks for all settings.
			// Those settings come back as 165/81, and a flag of 80 hands the msg string to
			// streamCallBackData.
			PlayUtil.requestTextChat(connectIndex);
			break;
		case JVStreamConst.WHAT_CALL_CATEYE_CONNECTED:
			PlayCallBack.connectChangeCallBack(arg2, obj, connectView);
			connectView.setConnectState(ConnectView.buffering2, 0);
			break;	
		case 213:
			PlayCallBack.streamCatCallBackDisconnected(connectIndex, arg1, arg2, getActivity(),connectView);
			break;
		case 164:		
			switch (arg2) {
			case 66:// 主控同意对讲
				MyLog.e("LOOOG_CAT","door——JVN_RSP_CHATACCEPT-主控同意对讲了！");
				mActivity.dismissDialog();
				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(mActivity, "主控同意对讲了！");
				}
				// In single mode recording already started in startSingleCall, so only the flag is
				// set. Two-way mode starts Jni recording and sending here.
				if (connectChannel.isSingleVoice()) {
					connectChannel.setVoiceCall(true);
				} else {
					MyLog.e("LOOOG_STREAM_CAT", "--给主控发送音频数据！");
					Jni.recordAndsendAudioData(connectIndex, 1);
					connectChannel.setVoiceCall(true);
				}

				break;
			case 67:// chatstop命令
				MyLog.e("LOOOG_CAT", "收到chatstop----主控不同意对讲！");
				mActivity.dismissDialog();
				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(mActivity, "收到chatstop");
				}
				// A stop while a call was active resumes paused monitoring for single mode. A stop
				// with no active call means the request was refused, so has_calling is shown.
				// Either way the flag ends false.
				if (connectChannel.isVoiceCall()) {
					if (connectChannel.isSingleVoice()
							&& connectChannel.isLisening()) {
						PlayUtil.resetAecDenoise(connectIndex, false, false);
						PlayUtil.resumeAudio(connectIndex);
					}
				} else {
					ToastUtil.show(mActivity, R.string.has_calling);
				}

				connectChannel.setVoiceCall(false);
				break;
			default:
				break;
			}
			break;
		case 165:
			MyLog.i("LOOOG_CAT", "CALL_TEXT_DATA: " + what + ", " + arg1 + ", "
					+ arg2 + ", " + obj);
			switch (arg2) {
			case 82:// 同意文本聊天
				if (AppConsts.DEBUG_STATE) {
					ToastUtil
							.show(mActivity,
									"1.同意文本聊天，去获取配置信息。");
				}
				PlayUtil.requesAllSettingData(connectIndex);
				connectChannel.setAgreeTextData(true);
				break;
			case 83:// 请求关闭
				connectChannel.setAgreeTextData(false);
				break;
			case 81:// 获取配置
				// Any parse failure is printed and ignored, leaving the channel's settings
				// unchanged.
				try {
					String allStr = obj.toString();
					JSONObject json = new JSONObject(allStr);
					switch (json.getInt("flag")) {
						case 80:
							String streamJSON = json.getString("msg");
							MyLog.v("LOOOG_CAT", "all data--streamJSON="+streamJSON);
							PlayCallBack.streamCallBackData(connectChannel,streamJSON);
							if (AppConsts.DEBUG_STATE) {
								ToastUtil.show(mActivity,"2.配置信息获取成功。");
							}
							break;
						default:
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			break;
		case JVStreamConst.WHAT_CALL_CATEYE_SENDDATA:
			// obj is dereferenced here before the try, so it must be non-null. The try only
			// catches JSON errors.
			MyLog.e("LOOOG_STREAM_CAT", "--what="+what+";arg1="+arg1+";arg2="+arg2+";obj="+obj.toString());
			try {
				JSONObject dataJSONObject = new JSONObject(obj.toString());
				int nPacketType = dataJSONObject.getInt("nPacketType");
				int nCmd = dataJSONObject.getInt("nCmd");
				switch (nCmd) {
				case JVStreamConst.SRC_PARAM_ALL:// 对讲模式
					String dataStr = dataJSONObject.getString("data");
					MyLog.e("LOOOG_STREAM_CAT", "--dataStr="+dataStr);
					JSONObject allParamObject = new JSONObject(dataStr);
					int chatModel = allParamObject.getInt("nChatMode");
					MyLog.e("LOOOG_STREAM_CAT", "--nChatMode="+chatModel);
					// A chat mode of 1 selects single mode; any other value selects two-way. The
					// flag set here is what the click handlers and call methods test, and only the
					// matching button and divider stay visible.
					if (1 == chatModel) {
						connectChannel.setSingleVoice(true);
						singleCallBtn.setVisibility(View.VISIBLE);
						singleCallDivider.setVisibility(View.VISIBLE);
						doubleCallBtn.setVisibility(View.GONE);
						doubleCallDivider.setVisibility(View.GONE);
						MyLog.e("LOOOG_STREAM_CAT", "--单向对讲");
					} else {
						connectChannel.setSingleVoice(false);
						singleCallBtn.setVisibility(View.GONE);
						singleCallDivider.setVisibility(View.GONE);
						doubleCallBtn.setVisibility(View.VISIBLE);
						doubleCallDivider.setVisibility(View.VISIBLE);
						MyLog.e("LOOOG_STREAM_CAT", "--双向对讲");
					}
					break;
				case JVStreamConst.SRC_CHAT:// 对讲回调
					mActivity.dismissDialog();
					MyLog.e("LOOOG_STREAM_CAT", "--对讲回调--E");
					int result = dataJSONObject.getInt("result");
					if (nPacketType == JVStreamConst.NPACKETTYPE_SRC_EX_START_CHAT) {// 开启对讲
						if (result == JVStreamConst.RESULT_SUCCESS) {
							MyLog.e("LOOOG_STREAM_CAT", "--开启对讲--成功");
							if (AppConsts.DEBUG_STATE) {
								ToastUtil.show(getActivity(), "主控同意对讲了！");
							}
							if (connectChannel.isSingleVoice()) {
								connectChannel.setVoiceCall(true);
								MyLog.e("LOOOG_STREAM_CAT", "--single_主控同意对讲了！开始发送音频");
							} else {
								MyLog.e("LOOOG_STREAM_CAT", "--double_主控同意对讲了！开始发送音频");
								Jni.recordAndsendAudioData(connectIndex, 1);
								PlayUtil.resumeAudio(connectIndex);
								connectChannel.setVoiceCall(true);
							}
						} else if (result == JVStreamConst.RESULT_FAILED) {
							MyLog.e("LOOOG_STREAM_CAT", "--开启对讲--失败");
						}
					} else if (nPacketType == JVStreamConst.NPACKETTYPE_SRC_EX_STOP_CHAT){// 关闭对讲
						if (result == JVStreamConst.RESULT_SUCCESS) {
							MyLog.e("LOOOG_STREAM_CAT", "--关闭对讲--成功");
							if (AppConsts.DEBUG_STATE) {
								ToastUtil.show(getActivity(), "收到chatstop");
							}
							MyLog.e("LOOOG_STREAM_CAT", "--door——收到chatstop；");
							mActivity.dismissDialog();
							if (AppConsts.DEBUG_STATE) {
								ToastUtil.show(mActivity, "收到chatstop");
							}
							// Mirrors the 164/67 handling for the stream path: it resumes
							// monitoring for an accepted single call, shows has_calling when no
							// call was active, and then clears the flag.
							if (connectChannel.isVoiceCall()) {
								if (connectChannel.isSingleVoice()&& connectChannel.isLisening()) {
									MyLog.e("LOOOG_STREAM_CAT", "--door——原先开着监听，恢复监听；");
									PlayUtil.resetAecDenoise(connectIndex, false, false);
									PlayUtil.resumeAudio(connectIndex);
								}
							} else {
								MyLog.e("LOOOG_STREAM_CAT", "--收到chatstop----主控不同意对讲！");
								ToastUtil.show(mActivity, R.string.has_calling);
							}
							connectChannel.setVoiceCall(false);
						} else if (result == JVStreamConst.RESULT_FAILED) {
							MyLog.e("LOOOG_STREAM_CAT", "--关闭对讲--失败");
						}
					} 
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case JVStreamConst.WHAT_CALL_NEW_PICTURE:	
			// Runs for each new-picture message. startTimer and startAudio guard against repeats,
			// and the background turns transparent so the video shows through.
			connectView.setConnectState(ConnectView.connected, 0);
			startTimer();
			playBackground.setBackgroundColor(Color.TRANSPARENT);// 设置视频前背景为透明，不然会黑;
			boolean isSuccess = JVCatAlarmHasVideoFragment.startAudio(connectIndex);
			// startAudio returns true on every path, so the channel is marked as listening here
			// whenever a picture arrives.
			if (isSuccess) {
				connectChannel.setLisening(true);
			}
			break;
		case 212:
			// 获取所有配置
			PlayUtil.getStreamCatDataAll(connectIndex);
			MyLog.e("LOOOG_STREAM_CAT", "--O_OK_getStreamCatDataAll-start");
			break;
		default:
			break;
		}
	}
}
