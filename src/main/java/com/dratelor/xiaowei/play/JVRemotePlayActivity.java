/*
 * Plays back recordings stored on a remote device's card, for one channel picked by date and by
 * time on a ruler, on top of PlayActivity's surface, handler and connect view. initSettings reads
 * the launch extras and resolves the Device. initUi then either requests the recording list for
 * the shown date, or first connects by itself, waking cat-eye devices with a packet before the
 * connect. Native callbacks reach onNotify and are reposted to the handler, and onHandler
 * dispatches them. The list reply fills videoList, and the ruler, the list rows, the date picker
 * and end-of-file all steer scrolledIndex into playRemoteAtIndex. Download callbacks drive a
 * progress dialog, and quit stops playback, disables remote play and finishes the activity.
 */
package com.dratelor.xiaowei.play;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.ConnectView;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.Ruler;
import com.dratelor.view.RulerHandler;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVDevice;
import com.dratelor.xiaowei.encode.CloudCatUtil;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.utils.CommonUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.PlayUtil;
import com.dratelor.xiaowei.web.JVImageViewActivity;
import com.wheel.OnWheelChangedListener;
import com.wheel.StrericWheelAdapter;
import com.wheel.WheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 不对讲的远程回放界面
 */
public class JVRemotePlayActivity extends PlayActivity {
    private static final String TAG = "JVRemotePlayActivity";
	
	
	/**
	 * Device type, from the intent or from the normal-data JSON. It is passed to getRemoteList and
	 * getPlayFileString so that list parsing and play strings follow the device's format.
	 */
	private int deviceType = 0;
	/**
	 * Channel used to parse the recording list. It comes from the intent for a connected caller,
	 * otherwise from the device's first channel in initUi.
	 */
	private int channelIndex = 0;
	private boolean isJFH = false;
	private Device connectDevice;
	/**
	 * When set, initUi skips the list search, playback starts from acBuffStr once the surface
	 * exists, the ruler is locked and the date picker stays closed.
	 */
	private boolean alarmFlag = false;// 由云视通报警信息进入远程回放
	/**
	 * Ready-made play string for alarm playback, handed to playRemoteFile unchanged; null or empty
	 * means nothing is played.
	 */
	private String acBuffStr = "";
	/**
	 * Alarm time holding a date and a time separated by one space; playRemoteByBufferStr uses it
	 * to fill the date field and the ruler.
	 */
	private String alarmTime = "";
	/**
	 * Starts the screen in landscape when true; it is read only when the caller reports an
	 * existing connection.
	 */
	private boolean horizon = false;
	private int titleStrId = R.string.remote_play;
	/**
	 * Defaults to true when the extra is absent; false makes initUi ask for the card state before
	 * any list search.
	 */
	private boolean hasCard = false;// sd卡状态

	private LinearLayout remoteListLayout;
	private ListView remoteListView;
	private RemoteVideoAdapter remoteVideoAdapter;
	private RelativeLayout remotePlayLayout;

	/**
	 * Recordings of the searched day, as getRemoteList returns them. getVideoIndex relies on
	 * start-time order, and end-of-file handling walks the list forward.
	 */
	private ArrayList<RemoteVideo> videoList;
	private String rulerDefaultPos = "00:00";
	/**
	 * Shown in the date field at start. searchRemoteData later splits that field on '-' into three
	 * numbers, so the field must hold year-month-day.
	 */
	private String currentDate = DateUtil.getCurrentDateSimple();
	private EditText selectDateET;
	private ImageView moreDateImg;
	private Ruler ruler;
	private TextView rulerSelectTV;
	/**
	 * Index into videoList of the recording chosen by the ruler, a list row or auto-advance. It is
	 * -1 after the ruler lands on a gap, and playRemoteAtIndex ignores negative values.
	 */
	private int scrolledIndex;
	/**
	 * Date of the searched day. It starts as today, is overwritten by searchRemoteData from the
	 * date field, and feeds the play and download strings.
	 */
	private int year = Calendar.getInstance().get(Calendar.YEAR);
	private int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
	private int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

	/**
	 * Latest seek bar position while the user drags; it is sent to the device only on release.
	 */
	private int seekProgress = 0;

	/**
	 * Played position in progress ticks. It goes up by one per progress callback, is set to the
	 * seek position on release, and returns to 0 when a file starts or stops.
	 */
	private int currentProgress;
	/**
	 * Total length from the frame info, used as the max of both seek bars; a negative total hides
	 * the bars.
	 */
	private int totalProgress;

	/**
	 * Set by quit so that onPause leaves a stream alone while it is being torn down.
	 */
	private boolean backPressed = false;
	/**
	 * True once stopConnect has stopped the file. The pause button then reloads the file at
	 * scrolledIndex instead of toggling pause.
	 */
	boolean stopFilePlay = false;

	/**
	 * 时间控件
	 */
	private CustomDialog timerSelectorDialog = null;

	/**
	 * Shared by the date field and the calendar icon. It opens the picker on touch down and
	 * consumes the event; in alarm mode it returns false and no picker opens.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (alarmFlag) {
				return false;
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				timerSelectorDialog();
			}
			return true;
		}
	};

	private CustomDialog downloadDialog;
	/**
	 * Bytes received so far, summed from each progress callback's chunk size; reset when a
	 * download starts or is cancelled from the dialog.
	 */
	private int hasDownLoadSize = 0;
	/**
	 * Total file length as reported by the latest progress callback.
	 */
	private int downLoadFileSize = 0;
	/**
	 * True from startRemoteDownload until success, failure or cancel; the progress, success and
	 * failure callbacks are ignored while it is false.
	 */
	private boolean downloading = false;
	private String downFileFullName = "";

	/**
	 * Seeks only when the finger is released. A paused stream is resumed first, then the native
	 * side jumps to the chosen position.
	 */
	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Moving currentProgress here lets later per-tick increments continue from the new
			// position rather than from the old one.
			currentProgress = seekProgress;
			if (isRemotePaused) {
				pauseOrGoonPlay();
			}
			PlayUtil.seekTo(connectIndex, seekProgress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			seekProgress = progress;
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Back, the play area and both pause buttons keep working when allowThisFuc refuses;
			// every other button does nothing then.
			if (v.getId() != R.id.left_btn// 回退
					&& v.getId() != R.id.left_hbtn
					&& v.getId() != R.id.link_play_area// 播放区域
					&& v.getId() != R.id.pause_vbtn// 暂停(竖屏)
					&& v.getId() != R.id.pause_hbtn// 暂停（横屏）
					&& !allowThisFuc()) {
				return;
			}
			Intent intent;
			switch (v.getId()) {
			case R.id.left_btn:// 回退
				backMethod();
				break;
			case R.id.left_hbtn: // 回退至竖屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case R.id.share_img: // 分享图片
				if (isApConnect) {
					ToastUtil.show(JVRemotePlayActivity.this,
							getString(R.string.is_ap_connect));
				} else {
					CommonUtil.shareSingleImage(captureTV.getTag().toString(),
							JVRemotePlayActivity.this);
				}
				break;
			case R.id.right_himg:
			case R.id.right_btn:
				// Opening the list pauses an active stream so it does not keep running behind the
				// list; the top bar's right button is then set to -1.
				if (connectView.isConnected() && !isRemotePaused)// 若为连接状态且为非暂停状态
				{
					stopRemote2Func();
					pauseOrGoonPlay();
				}
				remotePlayLayout.setVisibility(View.GONE);
				remoteListLayout.setVisibility(View.VISIBLE);
				mTopBarView.setRightButtonRes(-1);
				break;
			case R.id.fullscreen_vbtn: // 全屏按钮
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case R.id.fullscreen_hbtn:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case R.id.capture_hbtn: // 抓拍
			case R.id.capture_vbtn:
				if (isRemotePaused) {
					ToastUtil.show(JVRemotePlayActivity.this,
							R.string.pause_wait_connect);
				} else {
					capture();
				}
				break;
			case R.id.audio_hbtn: // 回放中屏蔽对讲
			case R.id.audio_vbtn:
				if (isRemotePaused) {
					ToastUtil.show(JVRemotePlayActivity.this,
							R.string.pause_wait_connect);
				} else {
					audioRemote(); // 远程回放音频
				}
				break;
			case R.id.record_hbtn: // 录像
			case R.id.record_vbtn:
				if (isRemotePaused) {
					ToastUtil.show(JVRemotePlayActivity.this,
							R.string.pause_wait_connect);
				} else {
					record(); // 录像
				}
				break;
			case R.id.pause_hbtn: // 暂停（横屏）
			case R.id.pause_vbtn: // 暂停（竖屏）
				// Acts only when connected or paused. After stopConnect has stopped the file, the
				// pause icons are restored and the recording at scrolledIndex is loaded again;
				// otherwise the stream is toggled.
				if (connectView.isConnected() || isRemotePaused) {
					stopRemote2Func();
					if (stopFilePlay) {// 当前文件已停止播放，此处是重新播放
						pauseHBtn
								.setBackgroundResource(R.drawable.pause_white_selector);
						pauseVBtn
								.setBackgroundResource(R.drawable.pause_selector);
						playRemoteAtIndex(scrolledIndex);
					} else {
						pauseOrGoonPlay();
					}
				}
				break;
			case R.id.link_play_area: // 播放区域
				// While playing, a tap ends an active recording through record() before the stream
				// is paused.
				if (connectView.isConnected()) {
					// 如果当前区域正在播放,再次点击画面中止播放
					if (isRecoding) // 如果正在录像，中止录像
					{
						record();
					}
					pauseOrGoonPlay();
					return;
				}
				Log.e("JVRemotePlayActivity", "onClick: pauseOrGoonPlay isRemotePaused = " +isRemotePaused);
				// Not connected: a paused stream is resumed, otherwise the recording at
				// scrolledIndex is started again and the pause icons are shown.
				if (isRemotePaused) {
					pauseOrGoonPlay();
				} else {
					playRemoteAtIndex(scrolledIndex);
					pauseHBtn.setBackgroundResource(R.drawable.pause_white_selector);
					pauseVBtn.setBackgroundResource(R.drawable.pause_selector);
				}
				break;
			case R.id.capture_img:// 显示抓拍图片
				// The last capture's path is kept in captureTV's tag and opened in the image
				// viewer as a local file (fromNet false).
				String url = captureTV.getTag().toString();
				if (null == url || "".equalsIgnoreCase(url)) {
					MyLog.e("LOOOG_CAT", getLocalClassName()
							+ "--showPhoto-url=null");
					return;
				}
				intent = new Intent();
				intent.setClass(JVRemotePlayActivity.this,
						JVImageViewActivity.class);
				intent.putExtra("fromNet", false);
				intent.putExtra("imageUrl", url);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Choosing a row plays that recording, switches back to the player and restores the list
	 * button on the top bar.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			playRemoteAtIndex(position);
			remotePlayLayout.setVisibility(View.VISIBLE);
			remoteListLayout.setVisibility(View.GONE);
			mTopBarView.setRightButtonRes(R.drawable.ic_remote_list);
		}
	};

	/**
	 * 根据时间轴上的时间获取对应录像的下标，没有则返回-1
	 * 
	 * @param hour_
	 * @param minute_
	 * @return
	 */
	private int getVideoIndex(int hour_, int minute_) {
		// The list is assumed sorted by start time, with remoteDate as three colon-separated
		// integers; any other shape throws here. The loop finds the first recording that starts
		// after the queried hour and minute and returns the one before it. Seconds are ignored,
		// and a start in the same minute counts as not after. Example with starts 08:00:00 and
		// 09:30:00: 09:10 gives 0, 07:50 gives -1, and 10:00 gives 1 because no later start ends
		// the loop, leaving the last entry. Null entries are skipped.
		int index = -1;
		if (videoList == null || videoList.size() == 0) {// 列表为空
			index = -1;
		} else {
			index = videoList.size() - 1;
			for (int i = 0; i < videoList.size(); i++) {
				if (videoList.get(i) != null) {
					String sizeTemp = videoList.get(i).remoteDate;
					String[] date;
					date = sizeTemp.split(":");
					int[] dateInt = { Integer.parseInt(date[0]),
							Integer.parseInt(date[1]),
							Integer.parseInt(date[2]) };

					if (dateInt[0] == hour_) {
						if (minute_ < dateInt[1]) {
							index = i - 1;
							break;
						}
					} else if (hour_ < dateInt[0]) {
						index = i - 1;
						break;
					}

				}
			}

		}
		return index;
	}

	@Override
	protected void initSettings() {
		// Extras absent from the intent keep their defaults; titleStrId becomes 0 if the caller
		// does not pass it.
		Intent intent = getIntent();
		if (intent != null) {
			titleStrId = intent.getIntExtra("titleStrId", 0);
			connected = getIntent().getBooleanExtra("connected", false);
			isApConnect = getIntent().getBooleanExtra("isApConnect", false);
			connectIndex = intent.getIntExtra("connectIndex", 0);
			channelIndex = intent.getIntExtra("channelIndex", 0);
			deviceId = getIntent().getStringExtra("devFullNo");
			hasCard = getIntent().getBooleanExtra("hasCard", true);
			streamCat = false;

			// An AP connection that is already up builds a Device from the device number alone;
			// every other case looks the device up through PlayUtil.
			if (isApConnect && connected) {
				connectDevice = new Device(new JVDevice(deviceId, "admin", "",
						1));
			} else {
				connectDevice = PlayUtil.getDeviceByNum(deviceId);
			}

			// Without a device or at least one channel there is nothing to play, so the screen
			// shows an error and quits at once.
			if (connectDevice == null
					|| null == connectDevice.getChannelList()
					|| connectDevice.getChannelList().size() == 0) {
				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(JVRemotePlayActivity.this,
							"connectDevice == null || null == connectDevice.getChannelList() || connectDevice.getChannelList().size() == 0");
				} else {
					ToastUtil.show(JVRemotePlayActivity.this,
							R.string.play_failed);
				}
				quit(false);
				return;
			} else {
				// Only the first channel of the device is ever used on this screen.
				connectChannel = connectDevice.getChannelList().get(0);
			}
			// Orientation, device type, the JFH flag and the alarm data are taken from the intent
			// only for a connected caller. Otherwise the normal-data callback fills type and JFH
			// later.
			if (connected) {
				horizon = intent.getBooleanExtra("horizon", false);
				deviceType = intent.getIntExtra("type", 0);
				isJFH = getIntent().getBooleanExtra("isJFH", false);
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
		// These are set before super.initUi runs, so they are already in place during the base
		// setup.
		remotePlay = true;
		if (horizon) {
			isScreenVertical = false;
		} else {
			isScreenVertical = true;// 默认由竖屏开始
		}
		super.initUi();
		remotePlayLayout = (RelativeLayout) findViewById(R.id.remoteplay_layout);
		remoteListLayout = (LinearLayout) findViewById(R.id.remotelist_layout);
		selectDateET = (EditText) findViewById(R.id.date_text);
		moreDateImg = (ImageView) findViewById(R.id.dateselect_img);
		progressBarV = (SeekBar) findViewById(R.id.playback_vseekback);
		progressBarH = (SeekBar) findViewById(R.id.playback_hseekback);
		// Both seek bars share one listener and start at 0; their max comes from the frame
		// callback.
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
		playSurface.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dispatcher.motion(event,isApConnect);
				return true;
			}
		});
		pauseVBtn.setOnClickListener(mOnClickListener);
		// TYPE_NULL keeps the soft keyboard away, so the date can change only through the picker.
		selectDateET.setInputType(InputType.TYPE_NULL);
		selectDateET.setOnTouchListener(onTouchListener);
		moreDateImg.setOnTouchListener(onTouchListener);
		// Alarm mode gets no list button, because alarm playback never loads a list.
		if (alarmFlag) {
			titleHTV.setText(titleStrId);
			mTopBarView.setTopBar(R.drawable.icon_back, -1, titleStrId,
					mOnClickListener);
		} else {
			titleHTV.setText(titleStrId);
			mTopBarView.setTopBar(R.drawable.icon_back,
					R.drawable.icon_remote_list, titleStrId, mOnClickListener);
		}
		selectDateET.setText(currentDate);
		ruler = (Ruler) findViewById(R.id.ruler);
		rulerSelectTV = (TextView) findViewById(R.id.rulerselectvalue_textview);
		// The ruler reports scrolls to rulerHandler; its tag is set to the date in the field, and
		// it starts at 00:00.
		ruler.setRulerHandler(rulerHandler);
		ruler.setRulerTag(currentDate);
		ruler.scrollToTime(rulerDefaultPos);
		rulerSelectTV.setText(rulerDefaultPos);
		ruler.setScrollable(true);
		// A connected caller with a card searches at once, and one without asks for the card
		// state, whose callback starts the search. In alarm mode nothing is searched and playback
		// waits for the surface.
		if (connected) {
			if (hasCard) {
				if (!alarmFlag) {
					searchRemoteData();
				}
			} else {
				PlayUtil.requestSDCardState(connectIndex);
			}
		} else {
			// Not connected: this screen connects on its own, using the first channel's index and
			// channel number.
			connectIndex = connectDevice.getChannelList().get(0)
					.getIndex();
			channelIndex = connectDevice.getChannelList().get(0)
					.getChannel();
			connectView.setConnectState(ConnectView.connecting, 0);
            // A cat-eye device with a known IP is woken first with a 56-byte packet whose first
            // byte is set. A WHAT_DELAY_5000 message posted 5 s later falls back to a plain
            // connect if no wake reply comes.
            if(connectDevice.isCatDevice() && !"".equalsIgnoreCase(connectDevice.getIp())){
                if(AppConsts.DEBUG_STATE){
                    ToastUtil.show(JVRemotePlayActivity.this,"猫眼先唤醒设备");
                }
                // 先发送唤醒包，超时后再走云视通连接
                byte[] buffer = new byte[56];
                buffer[0] = (byte)0x8C;
                CloudCatUtil.sendSelfDataOnceFromBC(buffer,56, connectDevice.getIp(), 9100);
                handler.sendMessageDelayed(handler.obtainMessage(SelfConsts.WHAT_DELAY_5000), 5000);
            }
            else{
                // The connect call sits inside the log argument, so deleting this log line would
                // also delete the connect.
                MyLog.e("uiuoiijnj","8 connect result = "+PlayUtil.connectDevice(connectIndex,
                        connectDevice));
            }

		}
		surfaceholder = playSurface.getHolder();
		surfaceholder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {

			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// When the surface is created while connected and not marked paused,
				// pauseOrGoonPlay toggles the stream.
				if (connectView.isConnected()) {
					if (isRemotePaused == false) // ///从后台返回时surface处理
					{
						pauseOrGoonPlay();
					}
				} else {
					MyLog.e("uiuoiijnj","11");
					Log.e("jni_surface", "remotePlay surfaceCreated: ");
					// 其余视频window处理
					if (connected) {
						PlayUtil.enableRemotePlay(connectIndex, true);
					}
					handler.sendEmptyMessageDelayed(SelfConsts.WHAT_DELAY_DEFAULT, 1 * 1000);

				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				MyLog.e("uiuoiijnj","12");
			}
		});
		remoteVideoAdapter = new RemoteVideoAdapter(this);
		remoteListView = (ListView) findViewById(R.id.videolist);
		remoteListView.setOnItemClickListener(onItemClickListener);

		pauseHBtn.setOnClickListener(mOnClickListener);
		captureImg.setOnClickListener(mOnClickListener);
		setPlayViewWH(-1, -1, false);
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		// Runs when the handler delivers a message reposted by onNotify or one of this screen's
		// own SelfConsts messages.
		switch (what) {
		// 设备连接状态变更回调
		case 161:
			Log.e(TAG,"onHandler: JVRemotePlay  what = " + what + "; arg1 = " + arg1
					+ "; arg2 = " + arg2 + "; obj = " + obj);
			// The base callback updates connectView first. The listed states then cancel any
			// download, stop playback and quit with WHAT_SET_RESULT_CODE.
			PlayCallBack.connectChangeCallBack(connectChannel.getIndex(), arg2,
					obj, connectView);
			Log.e(TAG,"onHandler111: CALL_CONNECT_CHANGE " +  arg2);
			switch (arg2) {
			case 6:
			case 7:
                setResult(SelfConsts.WHAT_SET_RESULT_CODE);
                cancelDownload();
                stopRemote3Func();
                quit(true);
                break;
			default:
				break;
			}
			break;
        //猫眼设备连接状态变更回调
        case JVStreamConst.WHAT_CALL_CATEYE_CONNECTED:
            Log.e(TAG,"onHandler111: CALL_CATEYE_CONNECTED " +  arg2);
            // Cat-eye connect result: the shared callback updates the view, and disconnect or
            // offline cancel any download and quit.
            PlayCallBack.streamDevConnectRes(connectIndex, arg2, this, connectView, null);
            switch (arg2) {
                case JVStreamConst.ARG2_CCONNECTTYPE_DISCONNE:
                case JVStreamConst.ARG2_CCONNECTTYPE_OFFLINE:
                    setResult(SelfConsts.WHAT_SET_RESULT_CODE);
                    cancelDownload();
                    quit(true);
                    break;
            }
            break;
		case JVStreamConst.WHAT_CALL_NORMAL_DATA:
			Log.e(TAG,"onHandler: CALL_NORMAL_DATA what = " + what + "; arg1 = " + arg1 + "; arg2 = " + arg2 + "; obj = " + obj);
			// Device info JSON. Type and JFH are stored before the frame size; a missing width or
			// height throws after them, and the text chat is requested either way.
			if (obj == null) {
				return;
			}
			dismissDialog();		
			try {
				JSONObject serJsonObject = new JSONObject(obj.toString()); 
					int tempDeviceType = serJsonObject.optInt("device_type");
					if (serJsonObject != null) {
						deviceType = tempDeviceType;
						isJFH = serJsonObject.optBoolean("is_jfh");
						connectChannel.setWidth(serJsonObject.getInt("width"));
						connectChannel.setHeight(serJsonObject
								.getInt("height"));
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			PlayUtil.requestTextChat(connectIndex);
			break;
		case 163: // 远程录像列表
			byte[] recordBuff = (byte[]) obj;
			// Any playing file is stopped before the list is replaced. The result is posted again
			// as no-data or success, so the UI work happens in those cases.
			stopConnect();
			videoList = PlayUtil.getRemoteList(recordBuff, deviceType,
					channelIndex);
			if (videoList == null || videoList.size() == 0) {
				MyLog.e("uiuoiijnj","3");
				handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_REMOTE_NO_DATA_FAILED));
			} else {
				MyLog.e("uiuoiijnj","2");
				handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_REMOTE_DATA_SUCCESS));
			}

			break;

		case 165: // SD卡状态
			switch (arg2) {
			case 81:
				// Only replies with flag 7 are read. A storage value of 1 starts the list search
				// and any other value shows failure; remote play is enabled in both branches.
				String stroage = obj.toString();
				try {
					JSONObject jsonTemp = new JSONObject(stroage);
					int flag = jsonTemp.getInt("flag");
					if (flag == 7) { // 7：SD卡下的数据
						String msg = jsonTemp.getString("msg");
						if (1 == PlayCallBack.sdCardData(msg).getnStorage()) {
							PlayUtil.enableRemotePlay(connectIndex, true);
							searchRemoteData();
						} else {
							// 没有SD卡
							PlayUtil.enableRemotePlay(connectIndex, true);
							showRemotePlayFailed();
							connectView.setConnectState(ConnectView.connectFailed,
									R.string.play_failed);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showRemotePlayFailed();
					connectView.setConnectState(ConnectView.connectFailed, R.string.play_failed);
				}
				break;
			case 82:
				// This state asks for the card state again.
				PlayUtil.requestSDCardState(connectIndex);
				break;

			default:
				break;
			}
			break;

		case JVStreamConst.WHAT_CALL_DOWNLOAD: // 下载回调
			// Download callbacks for another window index are dropped.
			if (arg1 != connectIndex) {
				return;
			}
			switch (arg2) {
			case 33:
				if (downloading) {

					if (null != obj) {
						String jsonString = obj.toString();
						if (null != jsonString
								&& !"".equalsIgnoreCase(jsonString)) {

							try {
								JSONObject jsonObject = new JSONObject(
										jsonString);
								// size is the chunk just received and is added to the running
								// total; length is the whole file. The card check takes megabytes,
								// for example 10485760 bytes gives 10.
								int size = jsonObject.getInt("size");
								int length = jsonObject.getInt("length");
								if (!hasSDCard(length / 1024 / 1024, true)) {

									dismissDialog();
									ToastUtil.show(JVRemotePlayActivity.this,
											R.string.sdcard_notenough);
									downloading = false;
									PlayUtil.cancelRemoteDownload(connectIndex);
									if (downloadDialog != null) {
										downloadDialog.dismiss();
									}
									// This break ends the case, so no progress dialog is drawn
									// after a cancel for lack of space.
									break;
								}
								hasDownLoadSize += size;
								downLoadFileSize = length;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						MyLog.v("LOOOG_CAT", getLocalClassName() + "--obj="
								+ obj.toString());
						MyLog.v("LOOOG_CAT", getLocalClassName()
								+ "--current-process" + hasDownLoadSize);
					}

					// The first progress after a start, with no dialog showing, opens it at 0.
					// Later callbacks refresh it with the running total.
					if (downloadDialog == null || !downloadDialog.isShowing()) {
						dismissDialog();
						createDownloadProDialog(downLoadFileSize, 0);
					} else {
						createDownloadProDialog(downLoadFileSize,
								hasDownLoadSize);
					}
				}
				break;
			case 34:
				if (downloading) {
					if (downloadDialog != null && downloadDialog.isShowing()) {
						// The dialog is nulled so the next download builds a new one with fresh
						// views.
						downloadDialog.dismiss();
						downloadDialog = null;
					}
					ToastUtil.show(JVRemotePlayActivity.this,
							R.string.video_download_success);
					downloading = false;
				}
				break;
			case 35:
				// Failure also tells the native side to cancel, unlike success.
				dismissDialog();
				if (downloading) {
					if (downloadDialog != null && downloadDialog.isShowing()) {
						downloadDialog.dismiss();
						downloadDialog = null;
					}
					ToastUtil.show(JVRemotePlayActivity.this,
							R.string.video_download_failed);
					PlayUtil.cancelRemoteDownload(connectIndex);
					downloading = false;
				}
				break;
			}
			break;

		case JVStreamConst.WHAT_CALL_PLAY_DATA: // 播放回调
			switch (arg2) {
			// Frame
			case 8:
				MyLog.e("uiuoiijnj","7");
				// Frame info gives the picture size and the total length, which becomes the max of
				// both bars; the view is resized to the picture.
				connectView.setConnectState(ConnectView.buffering2, 0);
				try {
					JSONObject jsonFrame = new JSONObject(obj.toString());
					MyLog.i("LOOOG_CAT", getLocalClassName() + "--OFrame = "
							+ obj.toString());
					int width = 0;
					int height = 0;
					if (jsonFrame != null) {
						width = jsonFrame.getInt("width");
						height = jsonFrame.getInt("height");
						totalProgress = jsonFrame.optInt("total");// 视频总时长
						progressBarV.setMax(totalProgress);
						progressBarH.setMax(totalProgress);
					}
					if (totalProgress < 0) {
						progressBarV.setVisibility(View.GONE);
						progressBarH.setVisibility(View.GONE);
					}
					setPlayViewWH(width, height, false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 1:
				if (connectView.getConnectState() != ConnectView.connected) {
					MyLog.e("uiuoiijnj1111","12");
					connectView.setConnectState(ConnectView.connected, 0);
				}
				// 继续更新播放进度
			case 2:
			case 3:
				// Each tick adds one, so bar units follow whatever unit total is reported in.
				currentProgress++;
				progressBarV.setProgress(currentProgress);
				progressBarH.setProgress(currentProgress);
				break;
			case 57:
				MyLog.e("play_dis_resume_pause_remote", "ARG2_REMOTE_PLAY_ERROR-0x39");
				connectView.setConnectState(ConnectView.connectFailed, R.string.play_failed);
				MyLog.e("LOOOG_CAT", getLocalClassName() + "--play_failed_2");
				break;
			case 50:
				MyLog.e("play_dis_resume_pause_remote", "ARG2_REMOTE_PLAY_OVER-0x32");
				// In alarm mode the single file ending closes the screen. Otherwise the next
				// recording plays. With 3 files, the end of index 2 makes scrolledIndex 3, which
				// is not below 3, so it wraps to 0, the surface pauses and play_over shows without
				// replaying.
				stopRemote3Func();
				if (alarmFlag) {
                    ToastUtil.show(JVRemotePlayActivity.this, R.string.play_over);
                    connectView.setConnectState(ConnectView.connectFailed, R.string.play_over);
					setResult(SelfConsts.WHAT_SET_RESULT_CODE_ORI);
					quit(false);
				} else {
					scrolledIndex++;
					if (scrolledIndex < videoList.size()) {
						playRemoteAtIndex(scrolledIndex);
					} else {
						scrolledIndex = 0;
						PlayUtil.pauseSurface(connectIndex);
						ToastUtil.show(JVRemotePlayActivity.this,
								R.string.play_over);
						connectView.setConnectState(ConnectView.connectFailed, R.string.play_over);
					}
				}
				break;

			case 119:
				MyLog.e("play_dis_resume_pause_remote", "ARG2_REMOTE_PLAY_TIMEOUT-0x77");
				connectView.setConnectState(ConnectView.connectFailed, R.string.connect_failed);
				break;
			default:
				break;
			}
			break;

		case 172:
            MyLog.e("play_dis_resume_pause_remote", "CALL_PLAY_DOOMED-0xAC");
			// This state marks the view disconnected, and alarm mode quits whatever the state.
			if (6 == arg2) {
				connectView.setConnectState(ConnectView.disconnected, 0);
			}
			if(alarmFlag){
				quit(false);
			}
			break;
		case JVStreamConst.WHAT_CALL_STAT_REPORT:
			Log.v("LOOOG_CAT", getLocalClassName() + "--Remote-" + "CALL_STAT_REPORT: " + what + ", "
					+ arg1 + ", " + arg2 + ", " + obj);
			JSONArray statsArray;
			if (null != obj) {
				try {
					statsArray = new JSONArray(obj.toString());
					// Only the first stats entry is used, each value with one decimal: kbps 256
					// and audio fps 25 show "256.0k/25.0k".
					if (statsArray.length() > 0) {
						JSONObject statsObject = statsArray.getJSONObject(0);
						String statsStr = String.format("%.1fk/%.1fk",
								(statsObject.getDouble("kbps")), 
								statsObject.getDouble("audio_network_fps"));
						linkSpeedHTV.setText(statsStr);			
						linkSpeedVTV.setText(statsStr);	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

		case SelfConsts.WHAT_REMOTE_PLAY_FAILED:
			MyLog.e("LOOOG_CAT", getLocalClassName() + "--WHAT_REMOTE_PLAY_FAILED: " + what + ", "
					+ arg1 + ", " + arg2 + ", " + obj);
			ToastUtil.show(JVRemotePlayActivity.this, R.string.video_play_failed);
			break;
		case SelfConsts.WHAT_REMOTE_DOWNLOAD_FILE: // 下载录像
			// arg1 is the list index to download. Playback is stopped and reset first, and the
			// file goes to today's folder under DOWNLOAD_VIDEO_PATH, named by the current time as
			// HH-mm-ss.mp4, for example 14-05-09.mp4.
			createDialog("", true);
			if (hasSDCard(0, true)) {
				stopConnect();
				connectView.setConnectState(ConnectView.disconnected, R.string.click_to_connect);
				pauseHBtn.setBackgroundResource(R.drawable.icon_goon_selected);
				pauseVBtn.setBackgroundResource(R.drawable.icon_goon_selected);
				progressBarV.setProgress(0);
				progressBarH.setProgress(0);
				hasDownLoadSize = 0;
				downLoadFileSize = 0;
				RemoteVideo remoteVideo = videoList.get(arg1);
				// Built the same way as the play string, so the device sends the same recording
				// that would play.
				String acBuffer = PlayUtil.getPlayFileString(connectDevice.isCatDevice(),
						remoteVideo, isJFH, deviceType, year, month, day, arg1);
				MyLog.v("LOOOG_CAT", getLocalClassName() + "--acBuffStr:"
						+ acBuffer);
				byte[] bufferArray = acBuffer.getBytes();
				String parentDir = AppConsts.DOWNLOAD_VIDEO_PATH
						+ DateUtil.getCurrentDateSimple()
						+ File.separator;
				String nameString = DateFormat.format("HH-mm-ss",
						Calendar.getInstance(Locale.CHINA)).toString() + ".mp4";
				downFileFullName = parentDir + nameString;
				FileUtil.createDirectory(parentDir);
				PlayUtil.startRemoteDownload(connectIndex, bufferArray,
						downFileFullName);
				downloading = true;
			} else {
				dismissDialog();
			}
			break;
		case SelfConsts.WHAT_REMOTE_PLAY_AT_INDEX: // 播放时间轴选中的录像
            MyLog.e("uiuoiijnj","1 ");
			// Posted 1 s after a ruler scroll, so a burst of scrolls plays only the last position.
			playRemoteAtIndex(scrolledIndex);
			break;
		case SelfConsts.WHAT_REMOTE_DATA_SUCCESS: // 获取录像列表解析成功
			MyLog.e("uiuoiijnj","4");
			// The list is bound, and the first recording starts automatically.
			remoteVideoAdapter.setData(videoList, isJFH);
			remoteListView.setAdapter(remoteVideoAdapter);
			remoteVideoAdapter.notifyDataSetChanged();
			dismissDialog();
			if (videoList != null && videoList.size() != 0) {
                MyLog.e("uiuoiijnj","5");
				scrolledIndex = 0;
				playRemoteAtIndex(scrolledIndex);
			}
			break;
		case SelfConsts.WHAT_REMOTE_DATA_FAILED: // 获取录像列表解析失败
			remoteVideoAdapter.setData(videoList, isJFH);
			remoteVideoAdapter.notifyDataSetChanged();
			// Load failure stops any stream and marks the view failed with the same message as the
			// toast.
			stopRemote2Func();
			ToastUtil.show(JVRemotePlayActivity.this,
					R.string.video_load_failed);
			connectView.setConnectState(ConnectView.connectFailed, R.string.video_load_failed);
			dismissDialog();
			break;
		case SelfConsts.WHAT_REMOTE_NO_DATA_FAILED: // 无录像文件
			remoteVideoAdapter.setData(videoList, isJFH);
			remoteVideoAdapter.notifyDataSetChanged();
			stopRemote2Func();
			// No files: the buttons switch to the resume icon and the view shows the no-file
			// message.
			pauseHBtn.setBackgroundResource(R.drawable.goon_selector);
			pauseVBtn.setBackgroundResource(R.drawable.goon_selector);
			ToastUtil.show(JVRemotePlayActivity.this, R.string.nofile);
			connectView.setConnectState(ConnectView.connectFailed, R.string.nofile);
			dismissDialog();
			break;
		case SelfConsts.WHAT_REMOTE_START_PLAY: // 视频总时间获取成功
            MyLog.e("uiuoiijnj","6");
			break;
		case SelfConsts.WHAT_REMOTE_PLAY_NOT_SUPPORT:
		case SelfConsts.WHAT_REMOTE_PLAY_EXCEPTION:
			break;

		case SelfConsts.WHAT_DELAY_DEFAULT: // surface创建后播放
			// Surface is ready: alarm mode starts its file, while normal mode waits for the list
			// reply.
			if (alarmFlag) {
				playRemoteByBufferStr(acBuffStr);
			}

			break;
		case JVStreamConst.WHAT_CALL_NEW_PICTURE:
			MyLog.e("uiuoiijnj1111","11");
			connectView.setConnectState(ConnectView.connected, 0);
			break;

		case SelfConsts.WHAT_PLAY_UPDATE_RECORDING:
			updateRecordCount(arg1);
			break;

		case SelfConsts.WHAT_PLAY_DISMISS_CAPTUERE_LAYOUT:
			dismissCaptureWindow();
			break;

		case SelfConsts.WHAT_PLAY_SINGLE_CLICK:
			Point distance = new Point();
			distance.set(arg1, arg2);
			if (connectChannel.getLastPortWidth() == playSurface.getWidth()) {
			}
			// Clearing lastClickTime restarts click timing. The horizontal bar toggles only in
			// landscape and when no double-click check is pending.
			lastClickTime = 0;
			// 双击事件必须在横屏状态，否则直接返回
			if (isDoubleClickCheck
					|| getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				return;
			}
			if (playHorBar.getVisibility() == View.VISIBLE) {
				playHorBar.setVisibility(View.GONE);
			} else {
				playHorBar.setVisibility(View.VISIBLE);
			}
			break;
		case SelfConsts.WHAT_PLAY_RESIZE_RECORD_LAYOUT:
			resizeRecordWindow();
			break;

		//猫眼唤醒有回调，马上连接
        case 183:
            if(AppConsts.DEBUG_STATE){
                ToastUtil.show(JVRemotePlayActivity.this,"猫眼唤醒有回调，马上连接");
            }
            // The wake reply arrived in time, so the 5 s fallback is cancelled and only one
            // connect is made. A cleared IP means the fallback already connected.
            if ("".equalsIgnoreCase(connectDevice.getIp())) {
                break;
            }
            handler.removeMessages(SelfConsts.WHAT_DELAY_5000);
            PlayUtil.connectDevice(connectIndex,connectDevice);
            break;
        //唤醒超时，清空ip后走云视通连接
        case SelfConsts.WHAT_DELAY_5000:
            // Pending wake replies are dropped and the IP is cleared, so the wake path cannot
            // connect a second time.
            handler.removeMessages(183);
            if(AppConsts.DEBUG_STATE){
                ToastUtil.show(JVRemotePlayActivity.this,"唤醒超时，走云视通连接");
            }
            connectDevice.setIp("");
            PlayUtil.connectDevice(connectIndex,connectDevice);
            break;
		}
	}

	@Override
	public void onNotify(int msgId, int arg1, int arg2, Object obj) {

		// Every notification is reposted unchanged, so onHandler runs on the handler's looper and
		// not on the caller's thread.
		handler.sendMessage(handler.obtainMessage(msgId, arg1, arg2, obj));

	}

	private RulerHandler rulerHandler = new RulerHandler() {
		@Override
		public void markScrollto(int hour, int tenMinutes, float minute) {
			// A ruler move stops an active stream before a new recording is chosen.
			if (connectView.isConnected()) {

				stopRemote2Func();
			}
			// Ruler position in minutes: tenMinutes 2 and minute 0.5 give 2*12 + (int)(0.5*12) =
			// 30, shown as hh:30.
			int curMinute = tenMinutes * 12 + (int) (minute * 12);

			scrolledIndex = getVideoIndex(hour, curMinute);
            rulerSelectTV.setText(String.format("%02d:%02d", hour, curMinute));
			// Removing the pending play first means only the last ruler stop within 1 s starts
			// playback.
			handler.removeMessages(SelfConsts.WHAT_REMOTE_PLAY_AT_INDEX);
			// A gap stops the current file and shows a message; the alarm variant has its own
			// text.
			if (scrolledIndex < 0) {

                PlayUtil.stopRemoteFile(connectIndex);

                if(alarmFlag){
                	ToastUtil.show(JVRemotePlayActivity.this,R.string.no_alramfile_at_time);
                }
                else{
                	ToastUtil.show(JVRemotePlayActivity.this,R.string.nofile_at_time);
                }

			} else {

				handler.sendEmptyMessageDelayed(SelfConsts.WHAT_REMOTE_PLAY_AT_INDEX, 1 * 1000);

			}
		}
	};

	/**
	 * 开始某段录像
	 * 
	 * @param index
	 */

	private void playRemoteAtIndex(int index) {
		MyLog.e("uiuoiijnj","13");
		// Negative index, such as a ruler gap, does nothing. A non-negative index must be below
		// the list size.
		if (index < 0) {
			return;
		}
		// The old file and the connection state are stopped before the new play request, and
		// progress is reset.
		stopRemote3Func();
		stopConnect();
		
		currentProgress = 0;
		totalProgress = 0;
		connectView.setConnectState(ConnectView.connecting, 0);
		if (videoList != null && videoList.size() > 0) {
			RemoteVideo remoteVideo = videoList.get(index);
			// The play string uses the searched date, the device kind and the index; an empty
			// result leaves the view in connecting.
			String acBuffer = PlayUtil.getPlayFileString(connectDevice.isCatDevice(), remoteVideo,
					isJFH, deviceType, year, month, day, index);
			MyLog.v("LOOOG_CAT", getLocalClassName() + "--acBuffStr:"
					+ acBuffer);
			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(JVRemotePlayActivity.this, "acBuffStr="
						+ acBuffer);
			}
			if (acBuffer != null
					&& !"".equalsIgnoreCase(acBuffer)) {
				// remoteDate starts with HH:mm, so "09:30:00" gives "09:30" for the ruler and its
				// label.
				String currentRulerValue = remoteVideo.remoteDate.substring(0,
						5);
				MyLog.e("uiuoiijnj", "14 acBuffer = "+acBuffer);
				ruler.scrollToTime(currentRulerValue);
				rulerSelectTV.setText(currentRulerValue);
				// Kept for auto-advance at end of file and for a restart from the pause button.
				scrolledIndex = index;
				MyLog.e("LOOOG_CAT", getLocalClassName()
						+ "--play_failed_connect");
				stopFilePlay = false;
				PlayUtil.playRemoteFile(connectIndex, acBuffer);
				pauseHBtn.setBackgroundResource(R.drawable.pause_white_selector);
				pauseVBtn.setBackgroundResource(R.drawable.pause_selector);
				// The surface is attached after the play request has been sent.
				PlayUtil.resumeSurface(connectIndex, surfaceholder.getSurface());
			}

		} else {
			connectView.setConnectState(ConnectView.connectFailed, R.string.play_failed);
			ToastUtil.show(JVRemotePlayActivity.this, R.string.nofile);
			MyLog.e("LOOOG_CAT", getLocalClassName() + "--play_failed_1");
		}
	}

	private void playRemoteByBufferStr(String bufferStr) {

		if (AppConsts.DEBUG_STATE) {
			ToastUtil.show(JVRemotePlayActivity.this, "bufferStr=" + bufferStr);
		}
		// Null or empty input returns before anything is stopped.
		if (bufferStr == null || "".equalsIgnoreCase(bufferStr)) {
			return;
		}
		currentProgress = 0;
		totalProgress = 0;
		stopConnect();
		connectView.setConnectState(ConnectView.connecting, 0);
		PlayUtil.playRemoteFile(connectIndex, acBuffStr);
		PlayUtil.resumeSurface(connectIndex, surfaceholder.getSurface());

		// Only a value with exactly one space is used: the first part fills the date field, and
		// the first five characters of the second part set the ruler, so "08:15:42" shows 08:15.
		if (alarmTime != null) {
			if (alarmTime.contains(" ")) {
				String[] alarmArray = alarmTime.split(" ");
				if (alarmArray != null && 2 == alarmArray.length) {
					selectDateET.setText(alarmArray[0]);
					ruler.scrollToTime(alarmArray[1].substring(0, 5));
					rulerSelectTV.setText(alarmArray[1].substring(0, 5));
				}
			}

		}
		// The ruler is locked, since alarm playback has no list to choose from.
		ruler.setScrollable(false);
	}

	public void backMethod() {
		// With the list showing, back returns to the player, resumes a paused stream and cancels a
		// download. In landscape it switches to portrait and sets a result without finishing;
		// otherwise it quits.
		if (remoteListLayout.getVisibility() == View.VISIBLE) {
			if (isRemotePaused) // 在暂停状态下关闭界面，将暂停状态复位False ，即“进入默认状态，播放”
			{
				pauseOrGoonPlay();
			}
			cancelDownload();
			remotePlayLayout.setVisibility(View.VISIBLE);
			remoteListLayout.setVisibility(View.GONE);
			mTopBarView.setRightButtonRes(R.drawable.ic_remote_list);
			downloading = false;
		} else {
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setResult(SelfConsts.WHAT_SET_RESULT_CODE_ORI);
			}else{
				quit(false);
			}
		}
	}

	/* 退出播放页面 */
	private void quit(boolean isOtherButton) {
		// Set first, so that the onPause during finish does not pause a stream being torn down.
		backPressed = true;
		if(isOtherButton){
			setResult(SelfConsts.WHAT_SET_RESULT_CODE);
		}
		stopRemote3Func();
		stopConnect();
		
		// Remote play is always disabled here, but the window is disconnected only if this screen
		// made the connection; a caller that passed connected keeps it.
		PlayUtil.enableRemotePlay(connectIndex, false);
		if (!connected) {
			PlayUtil.disConnectWindow(connectIndex);
		}
		dismissDialogs();
		finish();
	}
	
	@Override
	protected void onPause() {
		// Leaving without quit calls stopRemote2Func and pauses a stream that is not already
		// paused.
		if (!backPressed) {
			if (connectView.isConnected()) {
				stopRemote2Func();
				// 如果不是暂停状态
				if (!isRemotePaused) {
					pauseOrGoonPlay();
				}

			}
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onBackPressed() {
		backMethod();
	}

	protected void freeMe() {
		super.freeMe();
	}

	protected void saveSettings() {

	}

	/**
	 * 每次重新全屏，需要延迟重设窗口宽高
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (connectChannel == null) {
			return;
		}
		// The view is resized at once to the channel's stored picture size, and the record window
		// 200 ms later.
		setPlayViewWH(connectChannel.getWidth(), connectChannel.getHeight(),
				false);
		handler.sendEmptyMessageDelayed(SelfConsts.WHAT_PLAY_RESIZE_RECORD_LAYOUT, 200);
	}

	/**
	 * 查询远程文件
	 */

	public void searchRemoteData() {
		new Thread() {
			public void run() {
				super.run();
				// The date field must hold three numeric parts joined by '-', otherwise parseInt
				// throws on this thread. year, month and day written here are read later when
				// building play strings.
				String date_time = selectDateET.getText().toString();
				String[] dates = date_time.split("-");
				year = Integer.parseInt(dates[0]);
				month = Integer.parseInt(dates[1]);
				day = Integer.parseInt(dates[2]);
				PlayUtil.checkRemoteData(connectIndex, year, month, day);
			};
		}.start();
	}

	/**
	 * 停止远程回放并取消连接
	 */

	public void stopConnect() {
		MyLog.e("JVRemotePlayActivity","play_failed_Disconnect ? ");
		if (connectView == null) {
			return;
		}
		// connectView decides whether there is something to stop. stopFilePlay is set so the pause
		// button reloads the file, and isRemotePaused is cleared because the file is no longer
		// paused.
		if (connectView.needDisconnect()) {
			PlayUtil.pauseSurface(connectIndex);
			currentProgress = 0;
			MyLog.e("JVRemotePlayActivity","play_failed_Disconnect true");
			stopFilePlay = true;
			isRemotePaused = false;
			PlayUtil.stopRemoteFile(connectIndex);
		}
	}

	/* 下载进度条 */
	private SeekBar seekBar = null;
	private TextView progressTV = null;
	private TextView tipTV = null;

	private void createDownloadProDialog(int size, int currentPorcess) {

		// Percent and KB come from byte counts: 512000 of 2048000 gives 25% and 500KB/2000KB. A
		// first call with 0 of 0 gives 0%, because NaN cast to int is 0.
		int proVale = (int) ((float) currentPorcess / (float) size * 100);
		int totalFileSize = size / 1024;
		int currentPorcessSize = currentPorcess / 1024;
		// The dialog and its views are built once and reused until success, failure or its cancel
		// button sets downloadDialog to null.
		if (downloadDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			LayoutInflater layoutInflater = (LayoutInflater) JVRemotePlayActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout inflater = (RelativeLayout) layoutInflater.inflate(
					R.layout.dialog_progress, null);
			tipTV = (TextView) inflater.findViewById(R.id.tip_textview);
			seekBar = (SeekBar) inflater.findViewById(R.id.seekbar);
			seekBar.setOnSeekBarChangeListener(null);
			seekBar.setEnabled(false);
			progressTV = (TextView) inflater
					.findViewById(R.id.progress_textview);

			builder.setTitle(R.string.dev_update_downloading);
			builder.setContentView(inflater);
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						// Cancel stops the native download and clears both counters, so a new
						// download starts from zero.
						public void onClick(DialogInterface d, int which) {
							downloading = false;
							MyLog.e("LOOOG_CAT", getLocalClassName()
									+ "--Cancel Download");
							PlayUtil.cancelRemoteDownload(connectIndex);
							d.dismiss();
							downloadDialog = null;
							hasDownLoadSize = 0;
							downLoadFileSize = 0;
						}
					});
			downloadDialog = builder.create();
			// Not cancelable by back, so a download ends only by its button, success or failure.
			downloadDialog.setCancelable(false);
			seekBar.setMax(totalFileSize);

		}
		seekBar.setMax(totalFileSize);
		seekBar.setProgress(currentPorcessSize);
		progressTV.setText(proVale + "%");
		tipTV.setText(currentPorcessSize + "KB/" + totalFileSize + "KB");

		downloadDialog.show();
	}

	private void cancelDownload() {
		// Does nothing unless a download is active.
		if (downloading) {
			downloading = false;
			PlayUtil.cancelRemoteDownload(connectIndex);
			if (downloadDialog != null) {
				downloadDialog.dismiss();
			}
		}
	}

	/**
	 * 时间，日期控件方法
	 */
	private void timerSelectorDialog() {
		// initTimerContent fills the wheel contents first. Only year, month and day are shown, and
		// the wheels start at today, not at the date in the field.
		initTimerContent();// 初始化时间数据
		View inflater = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.time_date_picker, null);

		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);

		yearWheel = (WheelView) inflater.findViewById(R.id.yearwheel);
		monthWheel = (WheelView) inflater.findViewById(R.id.monthwheel);
		dayWheel = (WheelView) inflater.findViewById(R.id.daywheel);

		inflater.findViewById(R.id.hourwheel).setVisibility(View.GONE);
		inflater.findViewById(R.id.minutewheel).setVisibility(View.GONE);
		inflater.findViewById(R.id.secondwheel).setVisibility(View.GONE);

		inflater.findViewById(R.id.hour).setVisibility(View.GONE);
		inflater.findViewById(R.id.minute).setVisibility(View.GONE);
		inflater.findViewById(R.id.second).setVisibility(View.GONE);

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setContentView(inflater);
		builder.setTitle(getResources().getString(R.string.date_piker));
		yearWheel.setAdapter(new StrericWheelAdapter(yearContent));
		// Wheel item 0 is 1990, so the index is the year minus 1990; month and day indexes are
		// 1-based values minus one.
		yearWheel.setCurrentItem(year - 1990);
		yearWheel.setCyclic(true);
		yearWheel.setInterpolator(new AnticipateOvershootInterpolator());

		monthWheel.setAdapter(new StrericWheelAdapter(monthContent));
		monthWheel.setCurrentItem(month - 1);
		monthWheel.setCyclic(true);
		monthWheel.setInterpolator(new AnticipateOvershootInterpolator());

		dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
		dayWheel.setCurrentItem(day - 1);
		dayWheel.setCyclic(true);
		dayWheel.setInterpolator(new AnticipateOvershootInterpolator());

		// Rebuilds the day list for the selected year: 31 days for months in bigMonthList, 30 for
		// littleMonthList, otherwise February with 29 days when the year is divisible by 4 but not
		// by 100, or by 400.
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int n_year = newValue + 1990;
				int n_day;
				int day;
				if (bigMonthList.contains(String.valueOf(monthWheel
						.getCurrentItem() + 1))) {
					n_day = 31;
				} else if (littleMonthList.contains(String.valueOf(monthWheel
						.getCurrentItem() + 1))) {
					n_day = 30;
				} else {
					if (n_year % 4 == 0 && n_year % 100 != 0 || n_year % 400 == 0) {
						n_day = 29;
					} else {
						n_day = 28;
					}

				}
				dayContent = new String[n_day];
				for (day = 0; day < n_day; day++) {
					dayContent[day] = String.format("%02d", day + 1);
				}
				dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
			}
		};
		// Same day count rule, driven by the new month and the year wheel's current value.
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int n_month = newValue + 1;
				int n_day;
				int day;
				int n_year = yearWheel.getCurrentItem() + 1990;
				if (bigMonthList.contains(String.valueOf(n_month))) {
					n_day = 31;
				} else if (littleMonthList.contains(String.valueOf(n_month))) {
					n_day = 30;
				} else {
					if (n_year % 4 == 0 && n_year % 100 != 0 || n_year % 400 == 0) {
						n_day = 29;
					} else {
						n_day = 28;
					}

				}

				dayContent = new String[n_day];
				for (day = 0; day < n_day; day++) {
					dayContent[day] = String.format("%02d", day + 1);
				}
				dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
			}
		};
		yearWheel.addChangingListener(wheelListener_year);
		monthWheel.addChangingListener(wheelListener_month);

		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.sure,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A playing stream is stopped before a new day's list is requested.
						if (connectView.isConnected()) {

							stopRemote2Func();

						}
						// Joins the wheel values with '-', the format searchRemoteData splits. The
						// ruler tag is updated to match before the search runs.
						StringBuffer sBuffer = new StringBuffer();
						sBuffer.append(yearWheel.getCurrentItemValue())
								.append("-")
								.append(monthWheel.getCurrentItemValue())
								.append("-")
								.append(dayWheel.getCurrentItemValue());
						String sBufferString = sBuffer.toString();
						selectDateET.setText(sBufferString);
						ruler.setRulerTag(sBufferString);
						searchRemoteData();
						dialog.cancel();
					}

				});
		builder.setScalWidth((float) 0.9);
		timerSelectorDialog = builder.create();
		timerSelectorDialog.show();

	}
}
