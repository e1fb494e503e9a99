/*
 * Plays back recordings stored on a remote device's card for one chosen day, and can download one
 * of them to local storage. initSettings reads the connection parameters from the launching
 * Intent; initUi then either asks for the day's file list over an existing connection or opens its
 * own connection, first sending a wake packet for devices flagged as cat devices that have an IP.
 * Player callbacks enter through onNotify, are queued on the handler and handled in onHandler.
 * That handler drives the connection state, the progress bars, moving on to the next file, and
 * downloads. The ruler, the file list, the pause button and the end-of-file event all share
 * videoList and scrolledIndex, and they reach playback through playRemoteAtIndex, which first
 * tears down any current playback with stopConnect.
 */
package com.dratelor.xiaowei.play;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.support.v4.content.FileProvider;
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
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.CloudCatUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.PlayBackUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodebean.RemoteRecord;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.ConnectView;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.Ruler;
import com.dratelor.view.RulerHandler;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVDevice;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.CommonUtil;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.web.JVImageViewActivity;
import com.wheel.OnWheelChangedListener;
import com.wheel.StrericWheelAdapter;
import com.wheel.WheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the shared player screen and inherits its views, handler and recording and capture
 * helpers; this class adds the card playback flow.
 */
public class JVCloudRemotePlayActivity extends PlayActivity {

	private static final String TAG = "JVCloudRemotePlayActivity";
	private Device connectDevice;
	private ArrayList<RemoteRecord> videoList;

	/**
	 * currentProgress counts playback ticks (each frame event of kind 1, 2 or 3 adds one).
	 * totalProgress is the "total" reported when a file opens. seekProgress mirrors the seek bar.
	 * scrolledIndex is the videoList position that is selected or playing.
	 */
	private int currentProgress;
	private int totalProgress;
	private int seekProgress;
	private int scrolledIndex;

	private int deviceType = 0;
	private int channelIndex = 0;

	/**
	 * In alarm mode (alarmFlag) one file described by acBuffStr is played, the list button is
	 * hidden, the ruler is locked, and the file list is never requested.
	 */
	private boolean isJFH = false;
	private boolean alarmFlag = false;
	private String acBuffStr = "";
	private String alarmTime = "";
	private boolean horizon = false;

	private int titleStrId = R.string.remote_play;
	private boolean hasCard = false;

	protected int videoEncType = 0;

	private RemoteRecordAdapter remoteVideoAdapter;
	private ListView remoteListView;

	private EditText selectDateET;
	private RelativeLayout remotePlayLayout;
	private ImageView moreDateImg;

	private String rulerDefaultPos = "00:00";
	private String currentDate = DateUtil.getCurrentDateSimple();
	/**
	 * These default to today and are overwritten by searchRemoteData from the date field;
	 * getPlayFileString uses them, so they must match the list that was loaded.
	 */
	private int year = Calendar.getInstance().get(Calendar.YEAR);
	private int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
	private int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

	private Ruler ruler;
	private TextView rulerSelectTV;
	private CustomDialog timerSelectorDialog = null;

	/**
	 * Opens the date picker on touch-down. In alarm mode it returns false, so the touch is not
	 * consumed and no picker appears.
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

	/**
	 * Download state: bytes received, total bytes, whether a download is active, and the target
	 * path deleted on user cancel.
	 */
	private int hasDownLoadSize = 0;
	private int downLoadFileSize = 0;
	private boolean downloading = false;
	private String downFileFullName = "";

	@Override
	protected void initSettings() {
		Intent it = this.getIntent();
		if (it != null) {
			// A missing titleStrId extra yields 0.
			this.titleStrId = it.getIntExtra("titleStrId", 0);
			// 是否已连接
			this.connected = this.getIntent()
					.getBooleanExtra("connected", false);
			// 是否ap连接
			this.isApConnect = this.getIntent().getBooleanExtra("isApConnect",
					false);
			// 连接索引值
			this.connectIndex = it.getIntExtra("connectIndex", 0);
			// 通道号
			this.channelIndex = it.getIntExtra("channelIndex", 0);
			// 设备号
			this.deviceId = this.getIntent().getStringExtra("devFullNo");
			// 是否有SD卡
			this.hasCard = this.getIntent().getBooleanExtra("hasCard", true);
			this.streamCat = false;
			// 取设备
			if (this.isApConnect && this.connected) {
				this.connectDevice = new Device(new JVDevice(this.deviceId,
						"admin", "", 1));
			} else {
				this.connectDevice = DeviceListUtil
						.getDeviceByNum(this.deviceId);
			}

			// Without a device or any channel nothing can be played, so the screen quits and
			// returns before connectChannel is touched.
			if (null == this.connectDevice
					|| null == this.connectDevice.getChannelList()
					|| this.connectDevice.getChannelList().size() == 0) {
				if (AppConsts.DEBUG_STATE) {
					ToastUtil
							.show(this,
									"connectDevice == null || null == connectDevice.getChannelList() || connectDevice.getChannelList().size() == 0");
				} else {
					ToastUtil.show(this, R.string.play_failed);
				}
				this.quit(false);
				return;
			} else {
				this.connectChannel = this.connectDevice.getChannelList()
						.get(0);
			}

			// These extras are read only for an existing connection; otherwise deviceType and
			// isJFH keep their defaults until WHAT_CALL_NORMAL_DATA supplies them.
			if (this.connected) {
				this.horizon = it.getBooleanExtra("horizon", false);
				this.deviceType = it.getIntExtra("type", 0);
				this.isJFH = it.getBooleanExtra("isJFH", false);

				this.alarmFlag = this.getIntent().getBooleanExtra("alarm",
						false);
				if (this.alarmFlag) {
					this.acBuffStr = it.getStringExtra("acBuffStr");
					this.alarmTime = it.getStringExtra("alarmTime");
				}
			}

		}
	}

	/**
	 * Shared by the portrait and landscape bars. onProgressChanged also fires for the programmatic
	 * setProgress calls made per frame, so seekProgress tracks playback as well as dragging.
	 */
	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		/**
		 * 当进度条停止修改的时候触发
		 */
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The tick counter continues from the dropped position, so later frame events advance
			// from there instead of jumping back.
			currentProgress = seekProgress;
			if (isRemotePaused) {
				pauseOrGoonPlay();
			}

			// 发送命令
			PlayBackUtil.seekToPosition(connectIndex, seekProgress, 0);
		}

		/**
		 * 当进度条开始修改的时候触发
		 */
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		/**
		 * 当进度条的值改变的时候触发
		 */
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			seekProgress = progress;
		}

	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// Every button except back, the play area and pause must pass allowThisFuc first;
			// those excluded buttons work in any state.
			if (R.id.left_btn != v.getId() && R.id.left_hbtn != v.getId()
					&& R.id.link_play_area != v.getId()
					&& R.id.pause_vbtn != v.getId()
					&& R.id.pause_hbtn != v.getId()) {
				if (!allowThisFuc()) {
					return;
				}
			}

			switch (v.getId()) {
			case R.id.audio_vbtn:
			case R.id.audio_hbtn:
				if (isRemotePaused) {
					ToastUtil.show(JVCloudRemotePlayActivity.this,
							R.string.pause_wait_connect);
				} else {
					audioRemote();
				}
				break;
			case R.id.capture_vbtn:
			case R.id.capture_hbtn:
				if (isRemotePaused) {
					ToastUtil.show(JVCloudRemotePlayActivity.this,
							R.string.pause_wait_connect);
				} else {
					capture();
				}
				break;
			case R.id.record_vbtn:
			case R.id.record_hbtn:
				if (isRemotePaused) {
					ToastUtil.show(JVCloudRemotePlayActivity.this,
							R.string.pause_wait_connect);
				} else {
					if (isRecoding) {
						// This marks the stop as manual before record() toggles the recording off.
						mIsManualStopRecord = true;
					}
					record();
				}
				break;
			case R.id.fullscreen_vbtn:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case R.id.left_btn:
				backMethod();
				break;
			case R.id.fullscreen_hbtn:
			case R.id.left_hbtn:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case R.id.right_himg:
			case R.id.right_btn:
				// Leaving for the list stops and pauses playback that is running, so nothing plays
				// behind the list.
				if (connectView.isConnected() && !isRemotePaused) {
					stopRemote2Func();
					pauseOrGoonPlay();
				}
				remotePlayLayout.setVisibility(View.GONE);
				remoteListLayout.setVisibility(View.VISIBLE);
				mTopBarView.setRightButtonRes(-1);
				break;
			case R.id.share_img:
				if (isApConnect) {
					ToastUtil.show(JVCloudRemotePlayActivity.this,
							JVCloudRemotePlayActivity.this
									.getString(R.string.is_ap_connect));
				} else {
					CommonUtil.shareSingleImage(captureTV.getTag().toString(),
							JVCloudRemotePlayActivity.this);
				}
				break;
			case R.id.capture_img:
				// The capture text's tag holds the path of the last capture or recording; a .jpg
				// opens in the image viewer and anything else is opened as an mp4 video.
				String imageUrl = captureTV.getTag().toString();
				if (null == imageUrl || "".equalsIgnoreCase(imageUrl)) {
					MyLog.e("LOOOG_CAT", JVCloudRemotePlayActivity.this
							.getLocalClassName() + "--showPhoto-url=null");
				} else {

					if (imageUrl.endsWith(".jpg")) {
						Intent localIntent = new Intent();
						localIntent.setClass(JVCloudRemotePlayActivity.this,
								JVImageViewActivity.class);
						localIntent.putExtra("fromNet", false);
						localIntent.putExtra("imageUrl", imageUrl);
						JVCloudRemotePlayActivity.this
								.startActivity(localIntent);
					} else {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						if(android.os.Build.VERSION.SDK_INT >= 24){
							intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //Granting Temporary Permissions to a URI
							Uri uriFromFile = FileProvider.getUriForFile(JVCloudRemotePlayActivity.this,"com.dratelor.xiaowei.FileProvider", new File(imageUrl));
							MyLog.e("LOOOG_LOCAL", "FileProvider.getUriFromFile uri = " + uriFromFile);
							intent.setDataAndType(uriFromFile, "video/mp4");
						}else{
							Uri uri = Uri.parse(imageUrl);
							String scheme = uri.getScheme();
							String path = uri.getPath();
							Uri uriTemp;
							if (scheme == null || scheme.isEmpty()
									|| path == null || path.isEmpty()) {
								uriTemp = Uri.parse("file://" + imageUrl);
							} else {
								uriTemp = uri;
							}
							intent.setDataAndType(uriTemp, "video/mp4");
						}

						JVCloudRemotePlayActivity.this.startActivity(intent);
					}
				}
				break;
			case R.id.pause_vbtn:
			case R.id.pause_hbtn:
				if (connectView.isConnected() || isRemotePaused) {
					stopRemote2Func();
					// stopFilePlay is set when stopConnect tore playback down, so a resume is
					// impossible and the selected file is restarted instead.
					if (stopFilePlay) {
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
			case R.id.link_play_area:
				// While connected, a running recording is stopped before the pause toggles; when
				// not connected, a paused stream is resumed and anything else restarts the
				// selected file.
				if (connectView.isConnected()) {
					if (isRecoding) {
						record();
					}
					pauseOrGoonPlay();
				} else {
					MyLog.e(TAG, "onClick: pauseOrGoonPlay isRemotePaused = " + isRemotePaused);
					if (isRemotePaused) {
						pauseOrGoonPlay();
					} else {
						playRemoteAtIndex(scrolledIndex);
						pauseHBtn
								.setBackgroundResource(R.drawable.pause_white_selector);
						pauseVBtn
								.setBackgroundResource(R.drawable.pause_selector);
					}
				}
				break;
			}
		}
	};
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			playRemoteAtIndex(position);

			remotePlayLayout.setVisibility(View.VISIBLE);
			remoteListLayout.setVisibility(View.GONE);
			mTopBarView.setRightButtonRes(R.drawable.ic_remote_list);
		}
	};
	/**
	 * The ruler reports the hour, a 12-minute block and the fraction within that block. For
	 * example clock12 = 2 and clock5 = 0.5 give 24 + 6 = minute 30.
	 */
	private RulerHandler rulerHandler = new RulerHandler() {

		@Override
		public void markScrollto(int hour, int clock12, float clock5) {
			if (connectView.isConnected()) {
				stopRemote2Func();
			}
			// hour:小时 clock12:12分钟为一格
			int minute = clock12 * 12 + (int) (clock5 * 12);
			int targetIndex = getVideoIndex(hour, minute);

			// No file covers that time. Outside alarm mode playback is dropped and the ruler snaps
			// back to the HH:mm start of the current file.
			if (targetIndex < 0) {
				if (alarmFlag) {
					ToastUtil.show(JVCloudRemotePlayActivity.this,
							R.string.no_alramfile_at_time);
				} else {
					PlayBackUtil.disConnectPlayBack(connectIndex, 0);
					if (null != videoList && videoList.size() > 0) {
						String curTime = videoList.get(scrolledIndex)
								.getFileDate().substring(0, 5);
						ruler.scrollToTime(curTime);
						rulerSelectTV.setText(curTime);
					}
					ToastUtil.show(JVCloudRemotePlayActivity.this,
							R.string.nofile_at_time);
				}
			} else {
				scrolledIndex = targetIndex;
				rulerSelectTV.setText(String.format("%02d:%02d",
						hour, minute));
				// Debounce: each scroll cancels the pending start, so only the position held for
				// one second plays.
				handler.removeMessages(SelfConsts.WHAT_REMOTE_PLAY_AT_INDEX);
				handler.sendEmptyMessageDelayed(SelfConsts.WHAT_REMOTE_PLAY_AT_INDEX, 1000);
			}

		}
	};

	@Override
	protected void initUi() {
		/**
		 * 回放.
		 */
		this.remotePlay = true;

		// horizon from the Intent chooses the starting orientation.
		if (this.horizon) {
			this.isScreenVertical = false;
		} else {
			this.isScreenVertical = true;
		}

		super.initUi();

		this.remotePlayLayout = (RelativeLayout) this
				.findViewById(R.id.remoteplay_layout);
		this.remoteListLayout = (LinearLayout) this
				.findViewById(R.id.remotelist_layout);
		this.selectDateET = (EditText) this.findViewById(R.id.date_text);
		this.moreDateImg = (ImageView) this.findViewById(R.id.dateselect_img);
		this.progressBarV = (SeekBar) this.findViewById(R.id.playback_vseekback);
		this.progressBarH = (SeekBar) this.findViewById(R.id.playback_hseekback);
		this.progressBarV.setVisibility(View.VISIBLE);
		this.progressBarH.setVisibility(View.VISIBLE);

		this.progressBarV.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		this.progressBarV.setProgress(0);
		this.progressBarH.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		this.progressBarH.setProgress(0);

		this.captureVBtn.setOnClickListener(this.mOnClickListener);
		this.audioVBtn.setOnClickListener(this.mOnClickListener);
		this.recordVBtn.setOnClickListener(this.mOnClickListener);
		this.fullScreenVBtn.setOnClickListener(this.mOnClickListener);
		this.leftHBtn.setOnClickListener(this.mOnClickListener);
		this.rightHImg.setOnClickListener(this.mOnClickListener);
		this.captureHBtn.setOnClickListener(this.mOnClickListener);
		this.audioHBtn.setOnClickListener(this.mOnClickListener);
		this.recordHBtn.setOnClickListener(this.mOnClickListener);
		this.fullScreenHBtn.setOnClickListener(this.mOnClickListener);

		this.connectView.mTouchArea.setOnClickListener(this.mOnClickListener);

		this.shareImg.setOnClickListener(this.mOnClickListener);
		this.playSurface.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dispatcher.motion(event, isApConnect);
				return true;
			}
		});

		this.pauseVBtn.setOnClickListener(mOnClickListener);
		// Input type 0 keeps the soft keyboard away, so the date changes only through the picker.
		this.selectDateET.setInputType(0);
		this.selectDateET.setOnTouchListener(onTouchListener);
		this.moreDateImg.setOnTouchListener(onTouchListener);

		if (this.alarmFlag) {
			titleHTV.setText(titleStrId);
			// Resource -1 leaves the top bar without its right button, so alarm mode cannot open
			// the list.
			mTopBarView.setTopBar(R.drawable.icon_back,
					-1, titleStrId, this.mOnClickListener);

		} else {
			titleHTV.setText(titleStrId);
			mTopBarView.setTopBar(R.drawable.icon_back,
					R.drawable.icon_remote_list, titleStrId,
					this.mOnClickListener);
		}

		this.selectDateET.setText(currentDate);
		this.ruler = (Ruler) this.findViewById(R.id.ruler);
		this.rulerSelectTV = (TextView) this
				.findViewById(R.id.rulerselectvalue_textview);
		this.ruler.setRulerHandler(rulerHandler);
		ruler.setRulerTag(currentDate);
		this.ruler.scrollToTime(rulerDefaultPos);
		this.rulerSelectTV.setText(rulerDefaultPos);
		this.ruler.setScrollable(true);

		if (this.connected) {
			// 已连接
			if (this.hasCard) {
				if (!this.alarmFlag) {
					this.searchRemoteData();
				}
			} else {
				SettingsUtil.getSDCardInfo(this.connectIndex,
						0, null, null, null);
			}
		} else {
			// 未连接
			this.connectIndex = this.connectDevice.getChannelList().get(0)
					.getIndex();

			this.channelIndex = this.connectDevice.getChannelList().get(0)
					.getChannel();

			this.connectView.setConnectState(ConnectView.connecting, 0);
			if (this.connectDevice.isCatDevice() && !"".equalsIgnoreCase(this.connectDevice.getIp())) {
				if(AppConsts.DEBUG_STATE)
					ToastUtil.show(JVCloudRemotePlayActivity.this, "猫眼先唤醒设备");
				// 先发唤醒包，超时后再走普通连接
				byte[] data = new byte[56];
				data[0] = (byte) 0x8c;
				CloudCatUtil
						.sendSelfDataOnceFromBC(data, 56, this.connectDevice.getIp(), 9100);
				handler.sendMessageDelayed(handler.obtainMessage(SelfConsts.WHAT_DELAY_5000), 5000);
			}else {
				MyLog.e("uiuoiijnj", "8 connect result = " + FunctionUtil.connectDevice(connectIndex, this.connectDevice));
			}
		}

		// 获取SurfaceView的holder
		this.surfaceholder = this.playSurface.getHolder();
		// 添加Surface的回调函数
		this.surfaceholder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// A new surface while connected with playback running is toggled through
				// pauseOrGoonPlay. Otherwise, after one second, WHAT_DELAY_DEFAULT starts alarm
				// playback once a surface exists.
				if (JVCloudRemotePlayActivity.this.connectView.isConnected()) {
					if (!isRemotePaused) {
						pauseOrGoonPlay();
					}
				} else {
					MyLog.e("uiuoiijnj", "11");
					Log.e("jni_surface", "remotePlay surfaceCreated: ");
					if (connected) {
						PlayBackUtil.enableRemotePlay(connectIndex, true);
					}
					handler.sendEmptyMessageDelayed(SelfConsts.WHAT_DELAY_DEFAULT, 1000);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				MyLog.e("uiuoiijnj", "12");
			}

		});

		this.remoteVideoAdapter = new RemoteRecordAdapter(this);
		this.remoteListView = (ListView) this.findViewById(R.id.videolist);
		this.remoteListView.setOnItemClickListener(this.onItemClickListener);

		// pause
		this.pauseHBtn.setOnClickListener(mOnClickListener);
		// 抓拍
		this.captureImg.setOnClickListener(mOnClickListener);

		// -1 sizes the view before the video dimensions are known; the open event (kind 8) resizes
		// it with the real width and height.
		this.setPlayViewWH(-1, -1, false);
	}

	private void cancelDownload() {
		// This acts only during a download. The flag is cleared first, so later progress events
		// are ignored.
		if (downloading) {
			downloading = false;
			PlayBackUtil.cancelDownloadFile(connectIndex, 0);
			if (downloadDialog != null) {
				downloadDialog.dismiss();
			}
		}
	}

	/**
	 * Returns the index of the record playing at hour:minute, assuming records are sorted by start
	 * time as "HH:mm:ss". It finds the first record starting after the target and steps back one.
	 * Example: starts 08:00:00, 09:30:00, 11:00:00 with target 10:15 stop at 11:00 and return 1. A
	 * target before the first start returns -1, and a target after the last start returns the last
	 * record, because the loop never breaks. Seconds are parsed but not compared. A record starting exactly at the
	 * target minute counts as already started. Null entries are skipped. A fileDate without three
	 * numeric fields throws.
	 */
	private int getVideoIndex(int hour, int minute) {
		int index = -1;
		if (null == videoList || videoList.size() == 0)
			return index;
		for (int i = 0; i < videoList.size(); i++) {
			if (videoList.get(i) == null) {
				continue;
			}
			String fileDate = videoList.get(i).getFileDate();
			String[] strings = fileDate.split(":");
			int[] arrays = new int[] { Integer.parseInt(strings[0]),
					Integer.parseInt(strings[1]), Integer.parseInt(strings[2]) };
			if (arrays[0] == hour && minute < arrays[1]) {
				index = i - 1;
				break;
			} else if (hour < arrays[0]) {
				index = i - 1;
				break;
			}
			index = i;
		}
		return index;
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Forwards every event unchanged into the handler queue, so onHandler processes them one
		// at a time in arrival order on the handler's thread.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
			case JVStreamConst.WHAT_CALL_STAT_REPORT: // stream statistics
				Log.v("LOOOG_CAT", this.getLocalClassName()
						+ "--Remote-CALL_STAT_REPORT: " + what + ", " + arg1
						+ ", " + arg2 + ", " + obj);
				if (null != obj) {
					try {
						JSONObject audioJson = null;
						JSONArray avStat = new JSONArray(obj.toString());
						if (avStat.length() > 0) {
							// Only the first entry is shown. For example kbps 12.34 with
							// audio_network_fps 25 displays "12.3k/25.0k".
							audioJson = avStat.getJSONObject(0);
							String netSpeed = String.format("%.1fk/%.1fk",
									audioJson.getDouble("kbps"),
									audioJson.getDouble("audio_network_fps"));
							this.linkSpeedHTV.setText(netSpeed);
							this.linkSpeedVTV.setText(netSpeed);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case JVStreamConst.WHAT_CALL_NORMAL_DATA: // device normal data
				MyLog.e(TAG, "onHandler: CALL_NORMAL_DATA what = " + what + "; arg1 = " + arg1 + "; arg2 = " + arg2 + "; obj = " + obj);
				if (obj == null)
					break;
				dismissDialog();
				try {

					JSONObject jsonObject = new JSONObject(obj.toString());
					int deviceType = jsonObject.optInt("device_type");
					if (jsonObject != null) {
						// If width or height is missing, getInt throws after deviceType and isJFH
						// are already updated; the text chat request below still runs.
						this.deviceType = deviceType;
						isJFH = jsonObject.optBoolean("is_jfh");
						connectChannel.setWidth(jsonObject
								.getInt("width"));
						connectChannel.setHeight(jsonObject
								.getInt("height"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SettingsUtil.requestTextChat(connectIndex);
				break;
			case 4088: // remote file list received
				byte[] cdata = (byte[]) obj;
				// The playback connection is released before decoding, and the result is reported
				// through a second message so the list updates on a later pass.
				this.stopConnect();
				this.videoList = PlayBackUtil.decodeCallBackCloudRemoteList(
						cdata, this.deviceType, this.channelIndex);
				if (null == this.videoList || this.videoList.size() == 0) {
					this.handler.sendMessage(this.handler
							.obtainMessage(SelfConsts.WHAT_REMOTE_NO_DATA_FAILED));
				} else {
					this.handler.sendMessage(this.handler
							.obtainMessage(SelfConsts.WHAT_REMOTE_DATA_SUCCESS));
				}
				break;
			case 12: // SD card info
				try {
					// A storage value of 1 leads to a search; any other value shows the failure. A
					// wrong object type or missing key is caught and ignored.
					if (PlayCallBack.sdCardData((String) ((HashMap<?, ?>) obj)
							.get("cloudsee_sdinfo_obj")).getnStorage() == 1) {
						PlayBackUtil.enableRemotePlay(this.connectIndex, true);
						this.searchRemoteData();
					} else {
						PlayBackUtil.enableRemotePlay(this.connectIndex, true);
						this.showRemotePlayFailed();
						this.connectView
								.setConnectState(ConnectView.connectFailed, R.string.play_failed);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SelfConsts.WHAT_REMOTE_DATA_SUCCESS: // remote file list loaded
				this.remoteVideoAdapter.setData(this.videoList, this.isJFH);
				this.remoteListView.setAdapter(this.remoteVideoAdapter);
				this.remoteVideoAdapter.notifyDataSetChanged();
				this.dismissDialog();
				if (this.videoList == null || this.videoList.size() == 0) {

				} else {
					// A newly loaded list always starts at its first file.
					this.scrolledIndex = 0;
					playRemoteAtIndex(this.scrolledIndex);
				}
				break;
			case SelfConsts.WHAT_REMOTE_DATA_FAILED: // remote file list failed
				this.remoteVideoAdapter.setData(this.videoList, this.isJFH);
				this.remoteVideoAdapter.notifyDataSetChanged();
				this.stopRemote2Func();
				ToastUtil.show(JVCloudRemotePlayActivity.this,
						R.string.video_load_failed);
				this.connectView.setConnectState(ConnectView.connectFailed,
						R.string.video_load_failed);
				this.dismissDialog();
				break;
			case SelfConsts.WHAT_REMOTE_NO_DATA_FAILED: // remote file list empty
				this.remoteVideoAdapter.setData(this.videoList, this.isJFH);
				this.remoteVideoAdapter.notifyDataSetChanged();
				this.stopRemote2Func();
				this.pauseHBtn.setBackgroundResource(R.drawable.goon_selector);
				this.pauseVBtn.setBackgroundResource(R.drawable.goon_selector);
				ToastUtil.show(JVCloudRemotePlayActivity.this, R.string.nofile);
				this.connectView.setConnectState(ConnectView.connectFailed, R.string.nofile);
				this.dismissDialog();
				break;
			case SelfConsts.WHAT_REMOTE_PLAY_FAILED: // remote play failed
				MyLog.e("LOOOG_CAT", this.getLocalClassName()
						+ "--WHAT_REMOTE_PLAY_FAILED: " + what + ", " + arg1
						+ ", " + arg2 + ", " + obj);
				ToastUtil
						.show(this, R.string.video_play_failed);
				break;
			case SelfConsts.WHAT_REMOTE_PLAY_AT_INDEX: // time picked on the ruler
				MyLog.e("uiuoiijnj", "1 ");
				this.playRemoteAtIndex(scrolledIndex);
				break;
			case SelfConsts.WHAT_PLAY_RESIZE_RECORD_LAYOUT:
				resizeRecordWindow();
				break;
			case JVStreamConst.WHAT_CALL_PLAY_DATA: // remote playback events, kind in arg2
				switch (arg2) {
					case 8: // playback connected
						MyLog.e("uiuoiijnj", "7");
						this.connectView.setConnectState(ConnectView.buffering2, 0);
						try {
							com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject) obj;
							int width = 0;
							int height = 0;
							if (object != null) {
								width = object.getInteger("width");
								height = object.getInteger("height");
								this.videoEncType = object
										.getInteger("video_encType");
								this.totalProgress = object.getInteger("total");
								this.progressBarV.setMax(totalProgress);
								this.progressBarH.setMax(totalProgress);
							}
							// A negative total hides both bars; the ticks are still counted but
							// not shown.
							if (this.totalProgress < 0) {
								this.progressBarV.setVisibility(View.GONE);
								this.progressBarH.setVisibility(View.GONE);
							}
							this.setPlayViewWH(width, height, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 1:
						// The first frame event marks the view connected, then falls through to
						// count the frame like kinds 2 and 3.
						if (this.connectView.getConnectState() != ConnectView.connected) {
							MyLog.e("uiuoiijnj1111", "12");
							this.connectView.setConnectState(ConnectView.connected, 0);
						}
						// falls through to advance the progress
					case 2:
					case 3:
						// One tick per frame event: three events move both bars to 3.
						this.currentProgress += 1;
						this.progressBarV.setProgress(currentProgress);
						this.progressBarH.setProgress(currentProgress);
						break;
					case 50: // 文件播放结束
						MyLog.e("play_dis_resume_pause_remote", "ARG2_REMOTE_PLAY_OVER-0x32");
						this.stopRemote3Func();
						if (this.alarmFlag) {
							ToastUtil.show(this, R.string.play_over);
							this.connectView.setConnectState(ConnectView.connectFailed,
									R.string.play_over);
							this.setResult(SelfConsts.WHAT_SET_RESULT_CODE_ORI);
							this.quit(false);
						} else {
							// Moves on to the next file. With three files, finishing index 2 makes
							// 3, which fails the test, so the index resets to 0 and the view
							// pauses.
							if (++this.scrolledIndex < this.videoList.size()) {
								this.playRemoteAtIndex(this.scrolledIndex);
							} else {
								this.scrolledIndex = 0;
								FunctionUtil.pauseSurface(this.connectIndex);
								ToastUtil.show(this, R.string.play_over);
								this.connectView.setConnectState(ConnectView.connectFailed,
										R.string.play_over);
							}
						}
						break;
					case 119: // playback timeout
						MyLog.e("play_dis_resume_pause_remote", "ARG2_REMOTE_PLAY_TIMEOUT-0x77");
						this.connectView.setConnectState(ConnectView.connectFailed, R.string.connect_failed);
						break;
					case 57: // playback error
						MyLog.e("play_dis_resume_pause_remote", "ARG2_REMOTE_PLAY_ERROR-0x39");
						this.connectView.setConnectState(ConnectView.connectFailed, R.string.play_failed);
						MyLog.e("LOOOG_CAT", getLocalClassName()
								+ "--play_failed_2");
						break;
					default:
						break;
				}
				break;
			case JVStreamConst.WHAT_CALL_NEW_PICTURE:
				MyLog.e("uiuoiijnj1111", "11");
				this.connectView.setConnectState(ConnectView.connected, 0);
				break;
			case SelfConsts.WHAT_REMOTE_DOWNLOAD_FILE: // start downloading a remote file
				createDialog("", true);
				if (!hasSDCard(0, true)) {
					this.dismissDialog();
					break;
				}
				// 连接需要释放
				this.stopConnect();
				this.connectView
						.setConnectState(ConnectView.disconnected, R.string.click_to_connect);
				this.pauseHBtn.setBackgroundResource(R.drawable.icon_goon_selected);
				this.pauseVBtn.setBackgroundResource(R.drawable.icon_goon_selected);
				this.progressBarV.setProgress(0);
				this.progressBarH.setProgress(0);
				// 播放下载
				this.hasDownLoadSize = 0;
				this.downLoadFileSize = 0;

				// arg1 is the list position to download. The file is named from the current time
				// in today's folder; at 14:05:09 the name is "14-05-09.mp4".
				RemoteRecord remoteRecord = this.videoList.get(arg1);
				String playbackString = PlayBackUtil
						.getPlayFileString(false, remoteRecord,
								this.isJFH, this.deviceType, year, month, day,
								arg1);
				MyLog.v("LOOOG_CAT", this.getLocalClassName() + "--acBuffStr:"
						+ playbackString);
				playbackString.getBytes();
				String currentDate = DateUtil.getCurrentDateSimple();
				String downloadDir = AppConsts.DOWNLOAD_VIDEO_PATH + currentDate
						+ File.separator;
				String downFileName = android.text.format.DateFormat.format(
						"HH-mm-ss", Calendar.getInstance(Locale.CHINA))
						+ ".mp4";
				this.downFileFullName = downloadDir.concat(downFileName);
				FileUtil.createDirectory(downloadDir);
				PlayBackUtil.startDownloadFile(connectIndex,
						playbackString, this.downFileFullName, 0);
				this.downloading = true;
				break;
			case JVStreamConst.WHAT_CALL_DOWNLOAD: // download progress
				if (this.downloading) {
					// The space check uses the last known total in megabytes, which is 0 before
					// the first progress event.
					if (!hasSDCard((this.downLoadFileSize
							/ 1024
							/ 1024), true)) {
						this.dismissDialog();
						ToastUtil.show(this, R.string.sdcard_notenough);
						this.downloading = false;
						PlayBackUtil.cancelDownloadFile(connectIndex, 0);
						if (this.downloadDialog != null) {
							this.downloadDialog.dismiss();
						}
						break;
					}
					// arg1 is bytes received and arg2 is total bytes.
					this.hasDownLoadSize = arg1;
					this.downLoadFileSize = arg2;
					if (this.downloadDialog != null
							&& this.downloadDialog.isShowing()) {
						this.createDownloadProDialog(this.downLoadFileSize,
								this.hasDownLoadSize);
					} else {
						this.dismissDialog();
						this.createDownloadProDialog(this.downLoadFileSize, 0);
					}
				}
				break;
			case 4084: // download finished
				if (downloading) {
					if (this.downloadDialog != null
							&& this.downloadDialog.isShowing()) {
						this.downloadDialog.dismiss();
						this.downloadDialog = null;
					}
					ToastUtil.show(this, R.string.video_download_success);
					this.downloading = false;
				}
				break;
			case 4085: // download failed
				dismissDialog();
				if (downloading) {
					if (this.downloadDialog != null
							&& this.downloadDialog.isShowing()) {
						this.downloadDialog.dismiss();
						this.downloadDialog = null;
					}
					ToastUtil.show(this, R.string.video_download_failed);
					PlayBackUtil.cancelDownloadFile(connectIndex, 0);
					this.downloading = false;
				}
				break;
			case 183: // cat eye wake-up answered
				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(this, "猫眼唤醒有回调，马上连接");
				}
				// A cleared IP means the 4358 fallback already connected.
				if ("".equalsIgnoreCase(this.connectDevice.getIp())) {
					break;
				}
				// Cancels the pending 5-second fallback so the device is not connected twice.
				this.handler.removeMessages(SelfConsts.WHAT_DELAY_5000);
				FunctionUtil.connectDevice(connectIndex, this.connectDevice);
				break;
			case SelfConsts.WHAT_DELAY_5000: // cat eye wake-up timed out
				// Drops any queued wake reply, and the IP is cleared so a late reply is ignored.
				this.handler.removeMessages(183);
				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(this, "唤醒超时，走云视通连接");
				}
				this.connectDevice.setIp("");
				FunctionUtil.connectDevice(connectIndex, this.connectDevice);
				break;
			case SelfConsts.WHAT_DELAY_DEFAULT: // surface ready, start alarm playback
				if (this.alarmFlag) {
					playRemoteByBufferStr(acBuffStr);
				}
				break;
			case 161: // connection state changed
				// Only events for this screen's connection matter. Download and playback are
				// always stopped; when the shared handler does not take the event and arg2 is 6 or
				// 7, every activity except the main one is closed.
				if (this.connectIndex == arg1) {
					// 取消播放下载
					this.cancelDownload();
					// 清理远程回放连接
					this.stopRemote3Func();
					if (!CallBackSingleCase.getInstance()
							.connectChangeCallBackDevSet(this, arg1, arg2,
									obj, null, true, null)
							&& (arg2 == 6 || arg2 == 7)) {
						MyActivityManager.getActivityManager()
								.popAllActivityExceptOneClass(JVMainActivity.class);
					}
				}
				break;
			case 1327:
				// Asks for card info again; the reply comes back as what 12.
				SettingsUtil.getSDCardInfo(this.connectIndex,
						0, null, null, null);
				break;
			case SelfConsts.WHAT_PLAY_UPDATE_RECORDING: // record timer
				this.updateRecordCount(arg1);
				break;
			case SelfConsts.WHAT_PLAY_DISMISS_CAPTUERE_LAYOUT: // stop record
				this.dismissCaptureWindow();
				break;
			case SelfConsts.WHAT_PLAY_SINGLE_CLICK: // tap on the play view
				new Point();
				new Point().set(arg1, arg2);
				if (this.connectChannel.getLastPortWidth() == this.playSurface.getWidth()) {

				}
				// In landscape, unless a double-click check is pending, a single tap shows or
				// hides the horizontal bar.
				this.lastClickTime = 0;
				if (!this.isDoubleClickCheck
						&& this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					if (this.playHorBar.getVisibility() == View.VISIBLE) {
						this.playHorBar.setVisibility(View.GONE);
					} else {
						this.playHorBar.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
		}
	}

	public void backMethod() {
		// A running recording only gets its window shown; the back handling below still continues.
		if (this.isRecoding && !recordPopupWindow.isShowing()) {
			this.popRecordWindow();
		}
		// From the list, back returns to the player, resuming a paused stream and dropping any
		// download.
		if (this.remoteListLayout.getVisibility() == View.VISIBLE) {
			if (this.isRemotePaused) {
				pauseOrGoonPlay();
			}
			// 取消下载
			this.cancelDownload();
			remotePlayLayout.setVisibility(View.VISIBLE);
			remoteListLayout.setVisibility(View.GONE);
			this.mTopBarView.setRightButtonRes(R.drawable.ic_remote_list);
			this.downloading = false;
		} else {
			// In landscape, back only rotates to portrait; a second back in portrait quits.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				this.setResult(SelfConsts.WHAT_SET_RESULT_CODE_ORI);
			} else {
				this.quit(false);
			}
		}
	}

	private void quit(boolean flag) {
		// Set first so that onPause, triggered by finish, does not pause playback that is already
		// being torn down.
		this.backPressed = true;
		if (flag) {
			this.setResult(SelfConsts.WHAT_SET_RESULT_CODE);
		}
		this.stopRemote3Func();
		this.stopConnect();
		PlayBackUtil.enableRemotePlay(this.connectIndex, false);
		// The connection is closed only when this screen opened it, that is when the Intent did
		// not report an existing one.
		if (!this.connected) {
			FunctionUtil.disconnect(this.connectIndex);
		}
		this.dismissDialogs();
		this.finish();
	}

	private boolean backPressed = false;
	/**
	 * Set by stopConnect and cleared when a file starts; the pause button uses it to choose
	 * between restart and resume.
	 */
	boolean stopFilePlay = false;

	@Override
	protected void onPause() {
		// Leaving without quitting stops the stream and leaves it paused, so returning can resume
		// it.
		if (!backPressed) {
			if (this.connectView.isConnected()) {
				this.stopRemote2Func();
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

	@Override
	public void onBackPressed() {
		this.backMethod();
	}

	@Override
	protected void freeMe() {
		super.freeMe();
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (null == this.connectChannel) {
			return;
		}
		int width = this.connectChannel.getWidth();
		int height = this.connectChannel.getHeight();
		// Refits the view to the channel's stored video size; the recording window is resized 200
		// ms later through the handler.
		this.setPlayViewWH(width, height, false);
		this.handler.sendEmptyMessageDelayed(SelfConsts.WHAT_PLAY_RESIZE_RECORD_LAYOUT, 200);
	}

	public void searchRemoteData() {
		new Thread() {
			public void run() {
				super.run();
				// The date field is split on '-' into year, month and day, in that order, the same
				// layout the picker writes. The reply arrives as what 4088.
				String[] strings = selectDateET.getText().toString().split("-");
				year = Integer.parseInt(strings[0]);
				month = Integer.parseInt(strings[1]);
				day = Integer.parseInt(strings[2]);
				PlayBackUtil.checkRemoteFileList(connectIndex, channelIndex,
						year, month, day, 0);
			}
		}.start();
	}

	private void playRemoteAtIndex(int index) {
		MyLog.e("uiuoiijnj", "13");
		// Negative indexes come from getVideoIndex finding no file and are ignored.
		if (index < 0) {
			return;
		}

		// Current playback and connection are torn down before a new file opens, and progress
		// starts from zero.
		this.stopRemote3Func();
		this.stopConnect();

		this.currentProgress = 0;
		this.totalProgress = 0;
		this.connectView.setConnectState(ConnectView.connecting, 0);

		if (this.videoList != null && this.videoList.size() > 0) {

			RemoteRecord record = this.videoList.get(index);
			String acBuffer = PlayBackUtil.getPlayFileString(
					this.connectDevice.isCatDevice(), record, this.isJFH, this.deviceType, year,
					month, day, index);
			MyLog.v("LOOOG_CAT", this.getLocalClassName() + "--acBuffStr:"
					+ acBuffer);
			if(AppConsts.DEBUG_STATE) {
				ToastUtil.show(JVCloudRemotePlayActivity.this,
						"acBuffStr=" + acBuffer);
			}
			// An empty play string leaves the view in the connecting state with no playback
			// started.
			if (null != acBuffer && !"".equalsIgnoreCase(acBuffer)) {
				String fileDate = record.getFileDate();
				// fileDate starts with "HH:mm:ss"; its first five characters place the ruler.
				fileDate = fileDate.substring(0, 5);
				MyLog.e("uiuoiijnj", "14 acBuffer = " + acBuffer);
				this.ruler.scrollToTime(fileDate);
				this.rulerSelectTV.setText(fileDate);
				this.scrolledIndex = index;
				MyLog.e("LOOOG_CAT", this.getLocalClassName()
						+ "--play_failed_connect");
				stopFilePlay = false;

				PlayBackUtil.playByFilePath(connectIndex, acBuffer, 0);

				this.pauseHBtn
						.setBackgroundResource(R.drawable.pause_white_selector);
				this.pauseVBtn.setBackgroundResource(R.drawable.pause_selector);

				// The surface is resumed after the file request, because stopConnect paused it.
				FunctionUtil.resumeSurface(connectIndex, surfaceholder.getSurface());
			}
		} else {
			this.connectView.setConnectState(ConnectView.connectFailed, R.string.play_failed);
			ToastUtil.show(this, R.string.nofile);
			MyLog.e("LOOOG_CAT", this.getLocalClassName() + "--play_failed_1");
		}
	}

	private void playRemoteByBufferStr(String bufferStr) {
		if(AppConsts.DEBUG_STATE) {
			ToastUtil.show(JVCloudRemotePlayActivity.this,
					"bufferStr=" + bufferStr);
		}
		if(null == bufferStr || "".equalsIgnoreCase(bufferStr)) return;
		this.currentProgress = 0;
		this.totalProgress = 0;
		this.stopConnect();
		this.connectView.setConnectState(ConnectView.connecting, 0);

		PlayBackUtil.playByFilePath(connectIndex, acBuffStr, 0);
		FunctionUtil.resumeSurface(connectIndex, surfaceholder.getSurface());

		// alarmTime holds a date and a time separated by one space. The date goes to the field,
		// the HH:mm part goes to the ruler, and the ruler is then locked.
		if (null != this.alarmTime && this.alarmTime.contains(" ")) {
			String[] strings = this.alarmTime.split(" ");
			if (null != strings && 2 == strings.length) {
				this.selectDateET.setText(strings[0]);
				this.ruler.scrollToTime(strings[1].substring(0, 5));
				this.rulerSelectTV.setText(strings[1].substring(0, 5));
			}
		}
		this.ruler.setScrollable(false);
	}


	public void stopConnect() {
		MyLog.e(TAG, "play_failed_Disconnect ? ");
		if (null != this.connectView) {
			// Acts only when the connection view reports a live stream. It pauses the surface,
			// marks playback as stopped so the pause button restarts it, and clears the paused
			// flag.
			if (this.connectView.needDisconnect()) {
				FunctionUtil.pauseSurface(this.connectIndex);
				this.currentProgress = 0;
				MyLog.e(TAG, "play_failed_Disconnect true");
				stopFilePlay = true;
				isRemotePaused = false;
				PlayBackUtil.disConnectPlayBack(this.connectIndex, 0);
			}
		}
	}

	private CustomDialog downloadDialog;
	private SeekBar seekBar = null;
	private TextView progressTV = null;
	private TextView tipTV = null;

	private void createDownloadProDialog(int total, int current) {
		// For example 524288 bytes of 1048576 gives 50% and "512KB/1024KB". A total of 0 makes the
		// float ratio NaN or infinite, and the int cast turns these into 0 or Integer.MAX_VALUE.
		int percent = (int) ((float) current / (float) total * 100);
		// Both values are kilobytes: 1048576 bytes gives 1024. The seek bar max
		// and progress use the same unit.
		int totalKb = total / 1024;
		int currentKb = current / 1024;
		// The dialog is built once and reused by every progress event; because it is not
		// cancelable, only the cancel button ends the download.
		if (null == downloadDialog) {
			CustomDialog.Builder hBuilder = new CustomDialog.Builder(this);
			LayoutInflater hInflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout dialogLayoutInner = (RelativeLayout) hInflater
					.inflate(R.layout.dialog_progress, null);
			this.tipTV = (TextView) dialogLayoutInner
					.findViewById(R.id.tip_textview);
			this.seekBar = (SeekBar) dialogLayoutInner
					.findViewById(R.id.seekbar);
			seekBar.setOnSeekBarChangeListener(null);
			seekBar.setEnabled(false);
			this.progressTV = (TextView) dialogLayoutInner
					.findViewById(R.id.progress_textview);
			hBuilder.setTitle(R.string.dev_update_downloading);
			hBuilder.setContentView(dialogLayoutInner);
			hBuilder.setNegativeButton(R.string.cancel,
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							downloading = false;
							// Cancelling deletes the partial file and resets the counters, so the
							// next download starts its dialog fresh.
							final File tempFile = new File(downFileFullName);
							tempFile.delete();
							MyLog.e("LOOOG_CAT", getLocalClassName()
									+ "--Cancel Download");
							PlayBackUtil.cancelDownloadFile(connectIndex, 0);
							dialog.dismiss();
							downloadDialog = null;
							hasDownLoadSize = 0;
							downLoadFileSize = 0;
						}

					});
			this.downloadDialog = hBuilder.create();
			this.downloadDialog.setCancelable(false);
			seekBar.setMax(totalKb);
		}
		seekBar.setMax(totalKb);
		seekBar.setProgress(currentKb);
		progressTV.setText("" + percent + "%");
		tipTV.setText(currentKb + "KB/" + totalKb + "KB");
		this.downloadDialog.show();
	}

	private void timerSelectorDialog() {
		this.initTimerContent();
		// The year wheel index plus 1990 is taken as the year, so today's year is selected at
		// curYear - 1990.
		int startYear = 1990;
		LayoutInflater inflaterInner = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogViewInner = inflaterInner.inflate(
				R.layout.time_date_picker, null);
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;
		int curDate = c.get(Calendar.DAY_OF_MONTH);

		this.yearWheel = (WheelView) dialogViewInner.findViewById(R.id.yearwheel);
		this.monthWheel = (WheelView) dialogViewInner.findViewById(R.id.monthwheel);
		this.dayWheel = (WheelView) dialogViewInner.findViewById(R.id.daywheel);

		// Only the year, month and day wheels are used; the time wheels and their labels are
		// hidden.
		dialogViewInner.findViewById(R.id.hourwheel).setVisibility(View.GONE);
		dialogViewInner.findViewById(R.id.minutewheel).setVisibility(View.GONE);
		dialogViewInner.findViewById(R.id.secondwheel).setVisibility(View.GONE);

		dialogViewInner.findViewById(R.id.hour).setVisibility(View.GONE);
		dialogViewInner.findViewById(R.id.minute).setVisibility(View.GONE);
		dialogViewInner.findViewById(R.id.second).setVisibility(View.GONE);

		CustomDialog.Builder builderInner = new CustomDialog.Builder(this);
		builderInner.setContentView(dialogViewInner);
		builderInner.setTitle(getResources().getString(R.string.date_piker));

		StrericWheelAdapter yearAdapter = new StrericWheelAdapter(yearContent);
		yearWheel.setAdapter(yearAdapter);
		yearWheel.setCurrentItem(curYear - startYear);
		yearWheel.setCyclic(true);
		yearWheel.setInterpolator(new AnticipateOvershootInterpolator());

		StrericWheelAdapter monthAdapter = new StrericWheelAdapter(monthContent);
		monthWheel.setAdapter(monthAdapter);
		monthWheel.setCurrentItem(curMonth - 1);
		monthWheel.setCyclic(true);
		monthWheel.setInterpolator(new AnticipateOvershootInterpolator());

		StrericWheelAdapter dayAdapter = new StrericWheelAdapter(dayContent);
		dayWheel.setAdapter(dayAdapter);
		dayWheel.setCurrentItem(curDate - 1);
		dayWheel.setCyclic(true);
		dayWheel.setInterpolator(new AnticipateOvershootInterpolator());

		OnWheelChangedListener yearListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int itemCount = newValue + 1990;
				int days = 31;
				if (bigMonthList.contains(String.valueOf(monthWheel
						.getCurrentItem() + 1))) {
					days = 31;
				} else if (littleMonthList.contains(String
						.valueOf(monthWheel.getCurrentItem() + 1))) {
					days = 30;
				} else {
					// February follows the Gregorian rule: 2000 gets 29 days and 2100 gets 28.
					days = ((itemCount % 4 == 0 && itemCount % 100 != 0) || itemCount % 400 == 0) ? 29 : 28;
				}
				// This replaces the static day list shared through BaseActivity and gives the day
				// wheel a new adapter.
				BaseActivity.dayContent = new String[days];
				for (int i = 0; i < days; i++) {
					BaseActivity.dayContent[i] = String.format("%02d",
							i + 1);
				}
				dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
			}
		};

		OnWheelChangedListener monthListener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Month index 0 is January, so index 1 (February) falls to the leap rule unless it
				// is listed in one of the month lists.
				int itemCount = newValue + 1;
				int days = 31;
				if (bigMonthList.contains(String.valueOf(itemCount))) {
					days = 31;
				} else if (littleMonthList.contains(String.valueOf(itemCount))) {
					days = 30;
				} else {
					days = (((yearWheel.getCurrentItem() + 1990) % 4 == 0 && (yearWheel
							.getCurrentItem() + 1990) % 100 != 0) || (yearWheel
							.getCurrentItem() + 1990) % 400 == 0) ? 29 : 28;
				}
				BaseActivity.dayContent = new String[days];
				for (int i = 0; i < days; i++) {
					BaseActivity.dayContent[i] = String.format("%02d",
							i + 1);
				}
				dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
			}
		};

		this.yearWheel.addChangingListener(yearListener);
		this.monthWheel.addChangingListener(monthListener);

		builderInner.setNegativeButton(
				getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
		builderInner.setPositiveButton(R.string.sure,
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						if (connectView.isConnected()) {
							stopRemote2Func();
						}
						StringBuffer sb = new StringBuffer();
						// Builds "year-month-day" from the wheel values, the layout that
						// searchRemoteData splits on '-'. The ruler tag changes with it before the
						// list is searched again.
						sb.append(yearWheel.getCurrentItemValue()).append("-");
						sb.append(monthWheel.getCurrentItemValue()).append("-");
						sb.append(dayWheel.getCurrentItemValue());
						selectDateET.setText(sb.toString());
						ruler.setRulerTag(sb.toString());
						searchRemoteData();
						dialog.cancel();

					}

				});
		builderInner.setScalWidth(0.9f);
		this.timerSelectorDialog = builderInner.create();
		this.timerSelectorDialog.show();
	}

	@Override
	protected void saveSettings() {
	}

}
