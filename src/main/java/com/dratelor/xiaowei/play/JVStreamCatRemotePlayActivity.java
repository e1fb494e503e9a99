/*
 * Plays back a remote recording from a device over a stream-cat connection, showing it on a
 * surface with two seek bars and a time ruler. initSettings reads the intent and looks up the
 * device, then initUi wires the views and a surface callback that enables remote play and, when
 * not yet connected, schedules WHAT_DELAY_DEFAULT to start file playback for alarm launches.
 * Native callbacks enter through onNotify, are posted to the handler and are handled in onHandler,
 * which updates connect state, progress and link speed and closes the page when playback ends.
 * currentProgress and totalProgress are shared by the frame callbacks, the seek listener and
 * playRemoteByBufferStr. backMethod and backMethodNotChangeOrientation disable remote play and,
 * when connected, disconnect playback before finishing.
 */
package com.dratelor.xiaowei.play;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.PlayBackUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.ConnectView;
import com.dratelor.view.Ruler;
import com.dratelor.view.RulerHandler;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.CommonUtil;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.web.JVImageViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JVStreamCatRemotePlayActivity extends PlayActivity {

	private static final String TAG = "JVCloudRemotePlayActivity";
	/**
	 * Read from the intent only when the "connected" extra is true; when set, initUi requests
	 * landscape at the end.
	 */
	private boolean horizon;

	private RelativeLayout remotePlayLayout;
	private LinearLayout remoteListLayout;

	private TextView rulerSelectTV;
	private EditText selectDateET;
	private ImageView moreDateImg;

	/**
	 * Last value reported by onProgressChanged while dragging; it is applied only when the touch
	 * is released.
	 */
	private int seekProgress;
	/**
	 * Counts received frames of types 1 to 3, so bar units are frames, measured against the
	 * "total" reported by the type-8 info callback.
	 */
	private int currentProgress;
	private int totalProgress;
	private Device connectDevice;

	private Ruler ruler;
	private int deviceType = 0;
	private int channelIndex = 0;
	private boolean alarmFlag = false;
	/**
	 * File path handed to playByFilePath; it is only filled when connected and the "alarm" extra
	 * is true, and an empty value makes WHAT_DELAY_DEFAULT do nothing.
	 */
	private String acBuffStr = "";
	/**
	 * Expected as a date and a time separated by one space, with the time starting "HH:mm".
	 */
	private String alarmTime = "";
	/**
	 * Replaced by the "titleStrId" extra whenever an intent exists, falling back to 0 if that
	 * extra is absent.
	 */
	private int titleStrId = R.string.remote_play;

	private String rulerDefaultPos = "00:00";
	private String currentDate = DateUtil.getCurrentDateSimple();
	private int scrolledIndex;

	/**
	 * Runs on the handler's thread because onNotify posts every callback as a Message; the switch
	 * is on what, with arg2 often selecting a sub-event.
	 */
	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		MyLog.e("catRemote", "what = " + what + "; arg1 = " + arg1
				+ "; arg2 = " + arg2 + "; obj = " + obj);

		switch (what) {
		case 161:
			// Acts only on the connection this page owns; after closing the page, if
			// connectChangeCallBackDevSet returns false every activity except JVMainActivity is
			// popped.
			if (connectIndex == arg1) {
				backMethodNotChangeOrientation();
				if (!CallBackSingleCase.getInstance()
						.connectChangeCallBackDevSet(this, arg1, arg2, obj,
								null, true, null)) {
					MyActivityManager.getActivityManager()
							.popAllActivityExceptOneClass(JVMainActivity.class);
				}
			}
			break;
		case JVStreamConst.WHAT_CALL_PLAY_DATA:
			switch (arg2) {
			case 1:
			case 2:
			case 3:
				// 远程回放播放进度stamp值
				currentProgress++;
				progressBarV.setProgress(currentProgress);
				progressBarH.setProgress(currentProgress);
				break;
			// Info callback: connection becomes buffering, then the JSON sets the view size and
			// the bar maximum; getInt throws if width or height is missing, which skips both the
			// total and setPlayViewWH.
			case 8:
				connected = true;
				connectView.setConnectState(ConnectView.buffering2, 0);
				try {
					JSONObject json = new JSONObject(obj.toString());
					MyLog.v("LOOOG_STREAM_CAT", "OFrame = " + obj.toString());
					int width = 0;
					int height = 0;
					if (json != null) {
						width = json.getInt("width");
						height = json.getInt("height");
						totalProgress = json.optInt("total");
						progressBarV.setMax(totalProgress);
						progressBarH.setMax(totalProgress);
						MyLog.e("LOOOG_STREAM_CAT", "Frame Total = " + totalProgress);
					}

					// A negative total hides both bars; optInt yields 0 when "total" is absent,
					// which keeps them visible.
					if (totalProgress < 0) {
						progressBarV.setVisibility(View.GONE);
						progressBarH.setVisibility(View.GONE);
					}
					setPlayViewWH(width, height, false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 50:
				// 远程回放 到文件尾播放结束
				ToastUtil.show(JVStreamCatRemotePlayActivity.this,
						R.string.play_over);
				MyLog.e("LOOOG_STREAM_CAT", getLocalClassName()
						+ "--callback_CALL_CATEYE_PLAY_END:remote play end");
				// Alarm playback closes at once; normal playback goes through backMethod, which in
				// landscape only rotates back to portrait.
				if (alarmFlag) {
					backMethodNotChangeOrientation();
				} else {
					backMethod();
				}
				break;
			default:
				break;
			}
			break;
		// Handles end of playback exactly like sub-event 50 above.
		case JVStreamConst.CALL_CATEYE_PLAY_END:
			ToastUtil.show(JVStreamCatRemotePlayActivity.this,
					R.string.play_over);
			MyLog.e("LOOOG_STREAM_CAT", getLocalClassName()
					+ "--callback_CALL_CATEYE_PLAY_END:remote play end");
			if (alarmFlag) {
				backMethodNotChangeOrientation();
			} else {
				backMethod();
			}
			break;
		case 3907:
			// arg2 of 0 shows a download-error toast carrying arg1 as the code; any other value
			// marks the connect view as failed.
			if (arg2 == 0) {
				tipDownloadError(arg1);
			} else {
				connectView
						.setConnectState(ConnectView.connectFailed, R.string.video_play_failed);
			}
			break;
		case JVStreamConst.WHAT_CALL_STAT_REPORT:
			MyLog.v("LOOOG_STREAM_CAT", "Remote-CALL_STAT_REPORT: " + what + ", " + arg1
					+ ", " + arg2 + ", " + obj);

			if (obj != null) {
				try {
					// Only the first array entry is used; for kbps 256 and audio_network_fps 12.5
					// both labels read "256.0k/12.5k". A missing key throws and leaves the labels
					// unchanged.
					JSONArray statusArray = new JSONArray(obj.toString());
					if (statusArray.length() > 0) {
						JSONObject statusObject = statusArray.getJSONObject(0);
						String text = String.format("%.1fk/%.1fk",
								statusObject.getDouble("kbps"),
								statusObject.getDouble("audio_network_fps"));
						linkSpeedHTV.setText(text);
						linkSpeedVTV.setText(text);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case JVStreamConst.WHAT_CALL_NEW_PICTURE:
			// The first decoded picture switches the overlay from buffering to connected.
			connectView
					.setConnectState(ConnectView.connected, 0);
			break;
		case SelfConsts.WHAT_PLAY_RESIZE_RECORD_LAYOUT:
			resizeRecordWindow();
			break;
		case SelfConsts.WHAT_DELAY_DEFAULT:
			// Posted 500 ms after the surface is created unconnected, or 100 ms after tapping the
			// connect area; it starts playback only for alarm launches.
			if (alarmFlag) {
				playRemoteByBufferStr(acBuffStr);
			}
			break;
		case SelfConsts.WHAT_PLAY_UPDATE_RECORDING:
			updateRecordCount(arg1);
			break;
		case SelfConsts.WHAT_PLAY_DISMISS_CAPTUERE_LAYOUT:
			dismissCaptureWindow();
			break;
		case SelfConsts.WHAT_PLAY_SINGLE_CLICK:
			int xpos = arg1;
			int ypos = arg2;
			Point tempXPos = new Point();
			tempXPos.set(xpos, ypos);
			if (connectChannel.getLastPortWidth() == playSurface.getWidth()) {
			}
			// Resets the click timer; in landscape, unless a double-click check is pending, each
			// single tap toggles the horizontal bar.
			lastClickTime = 0;
			if (!isDoubleClickCheck
					&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (playHorBar.getVisibility() == View.VISIBLE) {
					playHorBar.setVisibility(View.GONE);
				} else {
					playHorBar.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
	}

	private void tipDownloadError(int errorCode) {
		// For error code 5 the toast reads the download_error text followed by "(5)".
		String errorTip = getString(R.string.download_error) + "("
				+ errorCode + ")";
		ToastUtil.show(JVStreamCatRemotePlayActivity.this, errorTip);
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Callbacks may arrive off the UI thread, so the four values are packed into a Message and
		// handled later in onHandler.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	protected void initSettings() {
		Intent intent = getIntent();
		// Set before the intent check, so it holds even when no intent is present.
		streamCat = true;
		if (intent != null) {
			titleStrId = intent.getIntExtra("titleStrId", 0);
			connected = getIntent().getBooleanExtra("connected", false);
			connectIndex = intent.getIntExtra("connectIndex", 0);
			channelIndex = intent.getIntExtra("channelIndex", 0);// 默认为0
			deviceId = getIntent().getStringExtra("devFullNo");
			connectDevice = DeviceListUtil.getDeviceByNum(deviceId);
			// An unknown device number shows a toast and closes the page, returning before any
			// channel is chosen.
			if (connectDevice == null) {
				ToastUtil.show(this, R.string.play_failed);
				backMethodNotChangeOrientation();
				return;
			}
			// The device's first channel is taken; channelIndex is not consulted here.
			connectChannel = connectDevice.getChannelList().get(0);// 默认为0

			// Orientation, type and alarm extras are read only when the caller reports an existing
			// connection.
			if (connected) {
				horizon = intent.getBooleanExtra("horizon", false);
				deviceType = intent.getIntExtra("type", 0);
				alarmFlag = getIntent().getBooleanExtra("alarm", false);
				if (alarmFlag) {
					acBuffStr = intent.getStringExtra("acBuffStr");
					alarmTime = intent.getStringExtra("alarmTime");
				}
			}
		}
	}

	@Override
	protected void initUi() {
		remotePlay = true;
		super.initUi();
		remotePlayLayout = (RelativeLayout) findViewById(R.id.remoteplay_layout);
		remoteListLayout = (LinearLayout) findViewById(R.id.remotelist_layout);
		selectDateET = (EditText) findViewById(R.id.date_text);
		moreDateImg = (ImageView) findViewById(R.id.dateselect_img);
		progressBarV = (SeekBar) findViewById(R.id.playback_vseekback);
		progressBarH = (SeekBar) findViewById(R.id.playback_hseekback);
		progressBarV.setVisibility(View.VISIBLE);
		progressBarH.setVisibility(View.VISIBLE);
		progressBarV.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		progressBarV.setProgress(0);
		progressBarH.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		progressBarH.setProgress(0);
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
		shareImg.setOnClickListener(mOnClickListener);

		// Every touch goes to the dispatcher with the AP-connect flag, and returning true consumes
		// it so the surface gets no other touch handling.
		playSurface.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				dispatcher.motion(event, isApConnect);
				return true;
			}
		});// 触屏事件

		pauseVBtn.setOnClickListener(mOnClickListener);
		// TYPE_NULL keeps the date field from taking typed text.
		selectDateET.setInputType(InputType.TYPE_NULL);

		titleHTV.setText(titleStrId);
		mTopBarView.setTopBar(R.drawable.icon_back, -1, titleStrId,
				mOnClickListener);
		selectDateET.setText(currentDate);
		ruler = (Ruler) findViewById(R.id.ruler);
		rulerSelectTV = (TextView) findViewById(R.id.rulerselectvalue_textview);
		ruler.setRulerHandler(rulerHandler);
		// The ruler is tagged with today's date and starts at 00:00 with scrolling allowed.
		ruler.setRulerTag(currentDate);
		ruler.scrollToTime(rulerDefaultPos);
		rulerSelectTV.setText(rulerDefaultPos);
		ruler.setScrollable(true);

		surfaceholder = playSurface.getHolder();
		surfaceholder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder arg0) {
				// Rendering for this connection is paused while no surface exists and resumed with
				// the new surface in surfaceCreated.
				FunctionUtil.pauseSurface(connectIndex);
			}

			@Override
			public void surfaceCreated(SurfaceHolder arg0) {
				// When already connected, paused playback is resumed before the surface is
				// rebound; otherwise remote play is enabled and the delayed message starts alarm
				// playback.
				if (connectView.isConnected()) {
					if (isRemotePaused) {
						pauseOrGoonPlay();
					}
					FunctionUtil.resumeSurface(connectIndex,
							surfaceholder.getSurface());
				} else {
					PlayBackUtil.enableRemotePlay(connectIndex, true);
					FunctionUtil.resumeSurface(connectIndex,
							surfaceholder.getSurface());
					handler.sendEmptyMessageDelayed(SelfConsts.WHAT_DELAY_DEFAULT, 500);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2,
					int arg3) {
			}
		});
		pauseHBtn.setOnClickListener(mOnClickListener);
		captureImg.setOnClickListener(mOnClickListener);

		// -1 for both sizes sets an initial layout until the info callback supplies the real width
		// and height.
		setPlayViewWH(-1, -1, false);

		if (horizon) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
			// currentProgress takes the released position so frame counting continues from there;
			// paused playback then resumes.
			currentProgress = seekProgress;
			PlayBackUtil.seekToPosition(connectIndex, seekProgress, 1);
			if (isRemotePaused)// 远程回放 暂停状态下拖动进度条，恢复播放
			{
				pauseOrGoonPlay();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
		}

		@Override
		public void onProgressChanged(SeekBar arg0, int progress,
				boolean arg2) {
			seekProgress = progress;
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.capture_hbtn:
			case R.id.capture_vbtn: {
				if (isRemotePaused) {
					ToastUtil
							.show(JVStreamCatRemotePlayActivity.this,
									R.string.pause_wait_connect);
				} else {
					capture();
				}
			}
				break;
			case R.id.capture_img:
				// The capture label's tag holds the path of the latest snapshot, opened in
				// JVImageViewActivity as a local image.
				String url = captureTV.getTag().toString();

				if (url != null && !"".equalsIgnoreCase(url)) {

					Intent intent = new Intent();
					intent.setClass(JVStreamCatRemotePlayActivity.this,
							JVImageViewActivity.class);
					intent.putExtra("fromNet", false);
					intent.putExtra("imageUrl", url);
					startActivity(intent);
				} else {
					MyLog.e("LOOOG_STREAM_CAT", "showPhoto-url=null");
				}
				break;
			// These horizontal-bar buttons only rotate back to portrait and do not leave the page.
			case R.id.left_hbtn:
			case R.id.fullscreen_hbtn:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case R.id.audio_hbtn:
			case R.id.audio_vbtn:
			{
				if (isRemotePaused) {
					ToastUtil.show(JVStreamCatRemotePlayActivity.this,
							R.string.pause_wait_connect);
				} else {
					audioRemote();
				}
			}
				break;
			case R.id.fullscreen_vbtn:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case R.id.link_play_area:
				// When connected, an active recording is stopped before pause is toggled; when
				// not, alarm playback is retried after 100 ms.
				if (connectView.isConnected()) {
					if (isRecoding) {
						record();
					}
					pauseOrGoonPlay();
				} else {
					handler.sendEmptyMessageDelayed(SelfConsts.WHAT_DELAY_DEFAULT,
							100);
				}
				break;
			case R.id.record_hbtn:
			case R.id.record_vbtn: {
				if (isRemotePaused) {
					ToastUtil.show(JVStreamCatRemotePlayActivity.this,
							R.string.pause_wait_connect);
				} else {
					record();
				}
			}
				break;
			case R.id.pause_hbtn:
			case R.id.pause_vbtn:
				// stopRemote2Func runs before each pause toggle, as it does before switching to
				// the list and in onPause.
				stopRemote2Func();
				pauseOrGoonPlay();
				break;
			case R.id.right_btn:
			case R.id.right_himg:
				// Switching to the file list requires allowThisFuc; paused playback is resumed
				// first, the player layout is hidden and the top-bar right button is removed.
				if (!allowThisFuc()) {
					return;
				}
				stopRemote2Func();
				if (isRemotePaused) {
					pauseOrGoonPlay();
				}
				remotePlayLayout.setVisibility(View.GONE);
				remoteListLayout.setVisibility(View.VISIBLE);
				mTopBarView.setRightButtonRes(-1);
				break;
			case R.id.left_btn:
				backMethod();
				break;
			case R.id.share_img:
				if (isApConnect) {
					ToastUtil.show(JVStreamCatRemotePlayActivity.this,
							getString(R.string.is_ap_connect));
				} else {
					CommonUtil.shareSingleImage(captureTV.getTag().toString(),
							JVStreamCatRemotePlayActivity.this);
				}
				break;
			default:
				break;
			}
		}
	};// onClick处理

	/**
	 * Minutes come from 12 per check position plus the remainder share: hour 9, position 2,
	 * remainder 0.5 gives 24 + 6, shown as "09:30". Removing the pending message and re-posting it
	 * after 1000 ms means only the last scroll within a second starts playback. A negative
	 * scrolledIndex instead disconnects playback and shows the alarm or normal no-file toast.
	 */
	private RulerHandler rulerHandler = new RulerHandler() {
		@Override
		public void markScrollto(int currentHour, int currentMinCheckPos,
				float currentMinRemainPer) {
			rulerSelectTV.setText(String
					.format("%02d:%02d",
							currentHour,
							(currentMinCheckPos * 12 + (int) (12 * currentMinRemainPer))));

			handler.removeMessages(SelfConsts.WHAT_REMOTE_PLAY_AT_INDEX);

			if (scrolledIndex < 0) {
				PlayBackUtil.disConnectPlayBack(connectIndex, 1);

				if (alarmFlag) {
					ToastUtil.show(JVStreamCatRemotePlayActivity.this,
							R.string.no_alramfile_at_time);
				} else {
					ToastUtil.show(JVStreamCatRemotePlayActivity.this,
							R.string.nofile_at_time);
				}

			} else {
				handler.sendEmptyMessageDelayed(SelfConsts.WHAT_REMOTE_PLAY_AT_INDEX, 1000);
			}
		}
	};

	/**
	 * The parameter is only checked for null or empty; playback itself uses acBuffStr, the only
	 * value passed in the shown code.
	 */
	private void playRemoteByBufferStr(String bufferStr) {

		if (AppConsts.DEBUG_STATE) {
			ToastUtil.show(JVStreamCatRemotePlayActivity.this, "bufferStr="
					+ bufferStr);
		}

		if (bufferStr == null || "".equalsIgnoreCase(bufferStr)) {
			return;
		}

		// Counters restart at zero, so the bars start over until the new info callback sets the
		// maximum.
		currentProgress = 0;
		totalProgress = 0;
		connectView
				.setConnectState(ConnectView.connecting, 0);
		PlayBackUtil.playByFilePath(connectIndex, acBuffStr, 1);
		FunctionUtil.resumeSurface(connectIndex, surfaceholder.getSurface());

		// An alarm time such as "yyyy-MM-dd HH:mm:ss" splits into a date for the field and "HH:mm"
		// for the ruler; any other number of parts leaves both unchanged.
		if (alarmTime != null && alarmTime.contains(" ")) {
			String[] temp = alarmTime.split(" ");
			if (temp != null && 2 == temp.length) {
				selectDateET.setText(temp[0]);
				ruler.scrollToTime(temp[1].substring(0, 5));
				rulerSelectTV.setText(temp[1].substring(0, 5));

			}
		}

		// After alarm playback starts, the ruler can no longer be scrolled.
		ruler.setScrollable(false);
	}

	/**
	 * In landscape this only requests portrait and stays on the page, so a second back press is
	 * needed to leave; in portrait it stops playback, disables remote play, disconnects when
	 * connected and finishes. Dialogs are dismissed in both cases.
	 */
	public void backMethod() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			stopRemote3Func();
			PlayBackUtil.enableRemotePlay(connectIndex, false);
			if (connected) {
				PlayBackUtil.disConnectPlayBack(connectIndex, 1);
			}
			finish();
		}
		dismissDialogs();
	}

	/**
	 * 本页面要退出时调用（横竖屏差异）
	 */
	public void backMethodNotChangeOrientation() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		stopRemote3Func();
		PlayBackUtil.enableRemotePlay(connectIndex, false);

		if (connected) {
			PlayBackUtil.disConnectPlayBack(connectIndex, 1);
		}
		dismissDialogs();
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// 回放返回键响应不同
		backMethod();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// After rotation the view is re-fitted to the channel's stored size, and the record window
		// is resized 200 ms later through the handler.
		setPlayViewWH(connectChannel.getWidth(),
				connectChannel.getHeight(), false);
		handler.sendEmptyMessageDelayed(SelfConsts.WHAT_PLAY_RESIZE_RECORD_LAYOUT, 200);
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void freeMe() {
		super.freeMe();
	}

	@Override
	protected void onPause() {
		// Only a connected page does this, and stopRemote2Func runs before playback is switched to
		// paused.
		if (connectView.isConnected()) {
			stopRemote2Func();
			if (!isRemotePaused)// 远程回放 播放状态下切换到后台，显示成暂停状态
			{
				pauseOrGoonPlay();
			}
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
