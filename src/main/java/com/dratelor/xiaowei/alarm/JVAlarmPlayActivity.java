/*
 * Abstract base for an activity that plays back an alarm video from one device channel. It has
 * portrait and landscape control bars, snapshot, local recording, remote sound, pause/resume,
 * pinch-zoom and pan, and a banner ad. initSettings reads intent extras and resolves the device
 * and its first channel. initUi then inflates and binds the layout, attaches one shared click
 * listener and one seek listener, sizes the surface for portrait and loads the ad; it stops early
 * if the channel lookup failed. Commands go to FunctionUtil, PlayBackUtil and CloudStorageUtil,
 * keyed by connectIndex. The flags isRecoding, isManualPaused and isRemoteLisening are shared
 * between the click handler and the helper methods, which toggle them. Subclasses fill in
 * backMethod, onSeekChange, downLoad and playRemoteByBufferStr.
 */
package com.dratelor.xiaowei.alarm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CloudStorageUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.PlayBackUtil;
import com.dratelor.view.CircleProgressBar;
import com.dratelor.view.ConnectView;
import com.dratelor.view.MyHorizontalScrollView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.Channel;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.play.MyGestureDispatcher;
import com.dratelor.xiaowei.utils.AdUtils;
import com.dratelor.xiaowei.utils.BitmapCache;
import com.dratelor.xiaowei.utils.CommonUtil;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.web.JVImageViewActivity;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.text.DateFormat;
import java.util.Timer;
import java.util.TimerTask;

public abstract class JVAlarmPlayActivity extends BaseActivity {
	private static final String TAG = "JVAlarmPlayActivity";
	/**
	 * Playback buffer string from the intent; onPlayAreaClick passes it to playRemoteByBufferStr
	 * when the play area is tapped while not connected and not paused.
	 */
	protected String acBuffStr = "";
	protected String alarmTime = "";

	protected Device connectDevice = null;
	protected Channel connectChannel = null;
	/**
	 * Chooses the protocol argument in pausePlay (1 and 3 pass through, anything else becomes 0)
	 * and is passed to goonRemotePlay unchanged.
	 */
	protected int connectProto = 0;
	protected String mDevFullNo = "";

	protected DateFormat mDateFormat;

	protected int mAlarmType;
	protected int titleStrId = R.string.video_alarm;

	protected int fps = 0;
	protected boolean isPlayingAudio;
	protected boolean cloudStorePlay = false;

	protected int videoEncType = 0;

	/**
	 * Set when the device or its first channel cannot be resolved; initUi then exits through
	 * backMethod(true) before any layout exists.
	 */
	protected boolean hasCrash = false;
	protected boolean lockScreen = false;

	protected boolean isConnected = false;
	protected boolean disconnect = false;

	protected ConnectView connectView;
	protected RelativeLayout playLayout;
	protected SurfaceView playSurface;
	/**
	 * Portrait surface height in pixels, read from a dimension resource in initUi and used by
	 * setPlayViewWH for the portrait layout.
	 */
	private int playSurfaceHeight;
	protected SurfaceHolder mSurfaceHolder;

	protected TopBarLayout mTopBar;
	protected TextView mShareTV;

	/**
	 * Index passed to every native call. It starts at -1, but initSettings replaces it with the
	 * intent value, which defaults to 0.
	 */
	protected int connectIndex = -1;
	@Bind(R.id.ad_container) protected FrameLayout mAdContainer;
	protected boolean isCat;
	protected boolean isExit;

	/**
	 * Set by the gesture listener: true only for drag types 1 and 3 while the video is not zoomed
	 * horizontally; zoom and the other drag types clear it.
	 */
	public boolean supportScroll = false;
	/**
	 * Time of a pending first tap in milliseconds; 0 means no tap is waiting for a possible second
	 * one.
	 */
	protected long lastClickTime = 0;
	protected boolean isDoubleClickCheck = false;

	/* 布局 */
	protected MyHorizontalScrollView playScrollview;

	/* 竖屏控件 */
	@Bind(R.id.alarm_vertical_bar) protected LinearLayout mControlVer;
	@Bind(R.id.pause_vbtn) protected ImageButton mPauseOrPlayVer;
	@Bind(R.id.time_current) protected TextView mProgressCurrentVer;
	@Bind(R.id.playback_vseekback) protected SeekBar mSeekBarVer;
	@Bind(R.id.time_total) protected TextView mProgressTotalVer;
	@Bind(R.id.fullscreen_vbtn) protected ImageButton mFullScreenVer;
	@Bind(R.id.audio_vbtn) protected ImageButton mSoundVer;
	@Bind(R.id.capture_vbtn) protected ImageButton mCaptureVer;
	@Bind(R.id.record_vbtn) protected ImageButton mRecordVer;
	@Bind(R.id.download_layout) protected LinearLayout mDownloadLayout;
	@Bind(R.id.download_vbtn) protected ImageButton mDownloadVer;
	@Bind(R.id.download_progress_v) protected CircleProgressBar mDownloadProgressVer;
	@Bind(R.id.linkspeed_vtv) protected TextView mLinkSpeedVer;
	/* 横屏控件 */
	@Bind(R.id.alarm_horizon_bar) protected RelativeLayout mControlHor;
	@Bind(R.id.pause_hbtn) protected ImageButton mPauseOrPlayHor;
	@Bind(R.id.time_current_hor) protected TextView mProgressCurrentHor;
	@Bind(R.id.time_total_hor) protected TextView mProgressTotalHor;
	@Bind(R.id.playback_hseekback) protected SeekBar mSeekBarHor;
	@Bind(R.id.audio_hbtn) protected ImageButton mSoundHor;
	@Bind(R.id.capture_hbtn) protected ImageButton mCaptureHor;
	@Bind(R.id.record_hbtn) protected ImageButton mRecordHor;
	@Bind(R.id.download_hbtn) protected ImageButton mDownloadHor;
	@Bind(R.id.download_progress_h) protected CircleProgressBar mDownloadProgressHor;
	@Bind(R.id.left_hbtn) protected ImageButton mBackIcon;
	@Bind(R.id.title_htextview) protected TextView mTitleHor;
	@Bind(R.id.linkspeed_htv) protected TextView mLinkSpeedHor;
	/* 录像 */
	@Bind(R.id.alarm_recording_layout) protected LinearLayout mRecordingLayout;
	@Bind(R.id.recording_img) protected ImageView recordingImg;
	@Bind(R.id.recording_textview) protected TextView recordingTV;

	@Bind(R.id.func_hor_bottom) protected LinearLayout mCtrlHor;
	@Bind(R.id.func_btns) protected LinearLayout mCtrlVer;

	protected boolean isRecoding = false;
	protected boolean isManualPaused = false;
	protected boolean isRemoteLisening = false;
	protected int mCurrentTime, mDuration;
	protected PopupWindow capturePopupWindow;
	protected ImageView mCaptureImg;
	protected TextView mCaptureTV;

	protected int currentProgress;
	protected int totalProgress;

	/**
	 * Wall-clock start of the current recording in milliseconds; stopRecord subtracts it to get
	 * the clip length.
	 */
	private long recordStartTime = 0;

	/**
	 * Seconds counter advanced by the recording timer thread and reset to 0 by stopRecordCount.
	 */
	private int recordedTime = 0;
	private String recordingFileName = "";

	private TimerTask recordingTask = null;
	private Timer recordingTimer = null;

	/**
	 * Banner view created lazily by getBanner and destroyed in freeMe.
	 */
	UnifiedBannerView bv;

	/** 初始化配置设置 */
	@Override
	protected void initSettings() {
		// The null check only guards the extras. If no intent arrives, the device and channel stay
		// null without hasCrash being set.
		Intent intent = getIntent();
		if (intent != null) {
			titleStrId = intent.getIntExtra("titleStrId", R.string.remote_play);
			isConnected = getIntent().getBooleanExtra("connected", false);
			connectIndex = intent.getIntExtra("connectIndex", 0);
			acBuffStr = intent.getStringExtra("acBuffStr");
			alarmTime = intent.getStringExtra("alarmTime");
			mAlarmType = intent.getIntExtra("alarmType", 0);
			mDevFullNo = getIntent().getStringExtra("devFullNo");
			// An unknown number or a device without channels makes the get(0) call below throw;
			// that includes the NullPointerException from a null device. The catch turns it into
			// hasCrash.
			connectDevice = DeviceListUtil.getDeviceByNum(mDevFullNo);
			try {
				connectChannel = connectDevice.getChannelList().get(0);
			} catch (Exception e) {
				Log.e(TAG, "initSettings: " + e.toString());
				hasCrash = true;
			}
		}
	}

	/** 初始化界面 */
	@Override
	protected void initUi() {
		// Returning here leaves every bound view and connectChannel null, so nothing else in the
		// activity may run UI code after this.
		if (hasCrash) {
			backMethod(true);
			return;
		}
		setContentView(R.layout.alarm_video_play_layout);
		// Binding has to follow setContentView, because the finder looks the ids up in the content
		// view just set.
		ButterKnife.bind(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Starts in portrait; the fullscreen button requests landscape, and onConfigurationChanged
		// re-lays the views out for whichever orientation results.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		playSurfaceHeight = getResources().getDimensionPixelSize(
				R.dimen.multi_window_height);
		// The popup must be built before the listeners are attached, because mShareTV and
		// mCaptureImg come from the popup layout and would still be null below.
		initCapturePopuptWindow();

		// These views are not annotated fields, so they are looked up by hand.
		connectView = (ConnectView) findViewById(R.id.connectview);
		playScrollview = (MyHorizontalScrollView) findViewById(R.id.play_scrollview);
		playLayout = (RelativeLayout) findViewById(R.id.play_layout);
		playSurface = (SurfaceView) findViewById(R.id.playsurface);
		if (AppConsts.DEBUG_STATE) {
			mLinkSpeedVer.setVisibility(View.VISIBLE);
		} else {
			mLinkSpeedVer.setVisibility(View.GONE);
		}


		// Sound icons start in the muted state, matching isRemoteLisening being false.
		mSoundHor.setImageResource(R.drawable.icon_alarm_mute_hor_selector);
		mSoundVer.setImageResource(R.drawable.icon_alarm_mute_ver_selector);

		mTitleHor.setText(titleStrId);
		mTopBar = getTopBarView();
		mTopBar.setTopBar(R.drawable.icon_back, -1, titleStrId,
				mOnClickListener);

		mSeekBarVer.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		mSeekBarHor.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

		mPauseOrPlayVer.setOnClickListener(mOnClickListener);
		mCaptureVer.setOnClickListener(mOnClickListener);
		mSoundVer.setOnClickListener(mOnClickListener);
		mRecordVer.setOnClickListener(mOnClickListener);
		mFullScreenVer.setOnClickListener(mOnClickListener);
		mDownloadVer.setOnClickListener(mOnClickListener);

		mBackIcon.setOnClickListener(mOnClickListener);
		mCaptureHor.setOnClickListener(mOnClickListener);
		mSoundHor.setOnClickListener(mOnClickListener);
		mRecordHor.setOnClickListener(mOnClickListener);
		mPauseOrPlayHor.setOnClickListener(mOnClickListener);
		connectView.mTouchArea.setOnClickListener(mOnClickListener);
		mDownloadHor.setOnClickListener(mOnClickListener);
		mShareTV.setOnClickListener(mOnClickListener);
		mCaptureImg.setOnClickListener(mOnClickListener);

		// Every touch on the surface goes to the gesture dispatcher; returning true consumes the
		// event, so the surface handles no clicks of its own.
		playSurface.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View view, MotionEvent event) {
				dispatcher.motion(event,false);
				return true;
			}
		});

		// With force false, the layout depends only on the current orientation, which is portrait
		// at this point.
		setPlayViewWH(-1, -1, false);
		//加载广告
		if (AppConsts.AD_PLAY_SHOW){//播放界面
			// getBanner creates the banner and adds it to the container only on its first call.
			getBanner().loadAD();
		}

		// Hides the navigation bar now, and the listener hides it again whenever the system brings
		// it back.
		hideBottomUIMenu();
		addHideBottomUIMenuListener();
	}


	/**
	 * 隐藏手机底部系统虚拟按键
	 */
	@Override
	protected void hideBottomUIMenu() {
		//隐藏虚拟按键，并且全屏
		if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else if (Build.VERSION.SDK_INT >= 19) {
			//for new api versions.
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}

		// ORs onto the flags currently set, so the navigation flags chosen above stay in place.
		getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility()
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}

	/**
	 * The callback value equals SYSTEM_UI_FLAG_VISIBLE only when no flag is set, so it fires once
	 * the bars have fully returned.
	 */
	private void addHideBottomUIMenuListener() {
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
				new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						// Detect when the navigation bar becomes visible
						if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
							hideBottomUIMenu();
						}
					}
				});
	}


	/**
	 * Used for the play-area tap in cloud mode. When connected, it stops any recording and resumes
	 * if paused. When not connected, it resumes if paused, and otherwise starts playback from
	 * acBuffStr.
	 */
	protected void onPlayAreaClick() {
		if (isConnected) {
			if (isRecoding) {
				record();
			}

			if (isManualPaused) {
				pauseOrGoonPlay();
			}
		} else {
			if (isManualPaused) {
				pauseOrGoonPlay();
			} else {
				playRemoteByBufferStr(acBuffStr);
			}
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void freeMe() {
		if (bv != null && mAdContainer != null) {
			mAdContainer.removeView(bv);
			bv.destroy();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds the layout for the new orientation and resets the viewport offset. The
		// recording layout is resized through a message sent 200 ms later.
		super.onConfigurationChanged(newConfig);
		setPlayViewWH(connectChannel.getWidth(), connectChannel.getHeight(),
				false);
		handler.sendEmptyMessageDelayed(SelfConsts.WHAT_PLAY_RESIZE_RECORD_LAYOUT, 200);
	}

	/**
	 * Zoom and pan work on a viewport (left, bottom, width, height) stored on connectChannel. Each
	 * gesture reads that viewport, changes it, clamps it so it still covers the surface, writes it
	 * back and pushes it to FunctionUtil.setViewPort. Types 5 and 6 zoom, 1 to 4 drag, and 7 is a
	 * tap.
	 */
	public final MyGestureDispatcher dispatcher = new MyGestureDispatcher(
			new MyGestureDispatcher.OnGestureListener() {

				@Override
				public void onGesture(int type, int direction, Point offset,
									  Point center) {
					boolean offsetChanged = false, sizeChanged = false;
					// True when the viewport is exactly as wide as the surface, that is, not
					// zoomed horizontally.
					boolean fitWidth = connectView.isConnected()
							&& connectChannel.getLastPortWidth() == playSurface
							.getWidth();
					// Landscape counts only when not zoomed; drags there become
					// WHAT_PLAY_GESTURE_YT messages instead of panning.
					boolean isLandscape = fitWidth
							&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
					int owidth = playSurface.getWidth(), oheight = playSurface
							.getHeight();
					int oleft = connectChannel.getLastPortLeft(), obtm = connectChannel
							.getLastPortBottom();
					int width = connectChannel.getLastPortWidth(), height = connectChannel
							.getLastPortHeight();
					switch (type) {
						// 缩放
						case 5:
						case 6:
							supportScroll = false;
							// Zooming is allowed when already enlarged or when zooming in; a
							// zoom-out at the fitted size is ignored.
							if (width > owidth || direction > 0) {
								// The factor is the finger offset relative to the surface size:
								// zooming in takes the larger ratio, zooming out the smaller, and
								// 1 is added below. Example: owidth 1080, offset.x 108, oheight
								// 600, offset.y 30 gives ow 0.1 and oh 0.05, so the factor is 1.1.
								float ow = offset.x / (float) owidth;
								float oh = offset.y / (float) oheight;
								float factor = 0;
								if (direction > 0) {// 放大
									factor = ow > oh ? ow : oh;
								} else {
									factor = ow < oh ? ow : oh;
								}
								// Distances from the pinch centre to the viewport's left and
								// bottom edges; y is flipped because the centre is measured from
								// the top and the viewport from the bottom. Scaling them keeps the
								// point under the fingers fixed: with oleft 0, centre x 540 and
								// factor 1.1, oleft becomes 540 - 594 = -54 and the width becomes
								// 1188.
								int distanceX = center.x - oleft;
								int distanceY = oheight - center.y - obtm;
								factor += 1;
								oleft = center.x
										- (int) (distanceX * factor);
								obtm = oheight
										- center.y
										- (int) (distanceY * factor);
								width *= factor;
								height *= factor;
								// A viewport smaller than the surface snaps back to the fitted,
								// unzoomed size.
								if (width <= owidth || height < oheight) {
									width = owidth;
									height = oheight;
									oleft = 0;
									obtm = 0;
								} else {
									// Caps the longer side at 4000 px, scaling from the stored
									// size and re-anchoring with that factor. Example: a stored
									// 3000x1688 gives factor 1.333, so the result is 4000x2250.
									if (width > 4000 || height > 4000) {
										width = connectChannel
												.getLastPortWidth();
										height = connectChannel
												.getLastPortHeight();
										if (width > height) {
											factor = 4000.0f / width;
											width = 4000;
											height = (int) (connectChannel
													.getLastPortHeight() * factor);
										} else {
											factor = 4000.0f / height;
											width = (int) (connectChannel
													.getLastPortWidth() * factor);
											height = 4000;
										}
										oleft = center.x
												- (int) (distanceX * factor);
										obtm = oheight
												- center.y
												- (int) (distanceY * factor);
									}
								}
								sizeChanged = true;
								offsetChanged = true;
							}
							break;
						// 移动
						case 1:
						case 3:
							if (isLandscape) {
								handler.sendMessage(handler.obtainMessage(
										SelfConsts.WHAT_PLAY_GESTURE_YT, type, 0, null));
							} else {
								supportScroll = fitWidth;
								oleft += offset.x;
								obtm += offset.y;
								offsetChanged = true;
							}
							break;
						case 2:
						case 4:
							if (isLandscape) {
								handler.sendMessage(handler.obtainMessage(
										SelfConsts.WHAT_PLAY_GESTURE_YT, type, 0, null));
							} else {
								supportScroll = false;
								oleft += offset.x;
								obtm += offset.y;
								offsetChanged = true;
							}
							break;
						// 点击
						case 7:
							// A first tap records its time and posts a single-click message due
							// 350 ms later. A second tap sets isDoubleClickCheck when it comes
							// within 350 ms and clears lastClickTime.
							if (0 == lastClickTime) {// 第一次click
								isDoubleClickCheck = false;
								lastClickTime = System.currentTimeMillis();
								MyLog.e("LOOOG_PLAY", getLocalClassName()
										+ "单击：" + "lastClickTime="
										+ lastClickTime);
								handler.sendMessageDelayed(handler
												.obtainMessage(
														SelfConsts.WHAT_PLAY_SINGLE_CLICK,
														center.x, center.y,
														connectChannel),
										350);
							} else {
								int clickTimeBetween = (int) (System
										.currentTimeMillis() - lastClickTime);
								MyLog.e("LOOOG_PLAY", getLocalClassName()
										+ "双击：" + "clickTimeBetween="
										+ clickTimeBetween);
								// 双击
								isDoubleClickCheck = clickTimeBetween < 350;
								lastClickTime = 0;
							}
							break;
						default:
							break;
					}
					// Clamps left to [owidth - width, 0] and bottom likewise, so no empty edge
					// shows. Example: width 1188, owidth 1080 and oleft -200 give 988 < 1080, so
					// oleft becomes -108; an oleft of 20 becomes 0.
					if (offsetChanged) {
						if (oleft + width < owidth) {
							oleft = owidth - width;
						} else if (oleft > 0) {
							oleft = 0;
						}
						if (obtm + height < oheight) {
							obtm = oheight - height;
						} else if (obtm > 0) {
							obtm = 0;
						}
						connectChannel.setLastPortLeft(oleft);
						connectChannel.setLastPortBottom(obtm);
					}
					if (sizeChanged) {
						connectChannel.setLastPortWidth(width);
						connectChannel.setLastPortHeight(height);
					}
					if (sizeChanged || offsetChanged) {
						FunctionUtil.setViewPort(connectIndex, oleft, obtm,
								width, height);
					}
				}
			});

	/**
	 * Seeking is reported only when the thumb is released, through the onSeekChange hook.
	 */
	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			onSeekChange(seekBar);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

	};

	protected void onSeekChange(SeekBar seekBar) {

	}

	/**
	 * Called with true from the failed-setup path and from doWhenHome, and with false from the
	 * top-bar back button.
	 */
	protected void backMethod(boolean isFromOtherFoot) {

	}

	/**
	 * One listener serves both control bars, the top bar, the capture popup and the touch area,
	 * and dispatches on the view id.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.left_btn:
					backMethod(false);
					break;
				// The landscape back icon returns to portrait instead of leaving the activity.
				case R.id.left_hbtn:
					JVAlarmPlayActivity.this
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				case R.id.capture_vbtn:
				case R.id.capture_hbtn:
					// Capture, sound, fullscreen and record are refused with a toast while
					// manually paused.
					if (isManualPaused) {
						ToastUtil.show(JVAlarmPlayActivity.this, R.string.pause_wait_connect);
						return;
					}
					capture();
					// Removing the runnable first restarts the 4-second auto-hide for each new
					// capture.
					handler.removeCallbacks(hidePopWindow);
					handler.postDelayed(hidePopWindow, 4 * 1000l);
					break;
				case R.id.pause_vbtn:
				case R.id.pause_hbtn:
					// Recording and sound are stopped before the pause toggle, so neither
					// continues across a pause.
					if (isRecoding) {
						record();
					}

					if (isRemoteLisening) {
						audioRemote();
					}

					pauseOrGoonPlay();
					break;

				// The path of the last capture or recording, stored as the tag by
				// showCaptureLayout.
				case R.id.share_img:
					lockScreen = true;
					CommonUtil.shareSingleImage(
							mCaptureTV.getTag().toString(),
							JVAlarmPlayActivity.this);
					break;
				case R.id.iv_capture:
					String imageUrl = mCaptureTV.getTag().toString();
					if (imageUrl == null || "".equalsIgnoreCase(imageUrl)) {
						MyLog.e("LOOOG_CAT", getLocalClassName()
								+ "--showPhoto-url=null");
						return;
					}
					// A .jpg path opens the in-app image viewer; any other path is handed to an
					// external player as video/mp4.
					if (imageUrl.endsWith(".jpg")) {
						Intent intent = new Intent();
						intent.setClass(JVAlarmPlayActivity.this,
								JVImageViewActivity.class);
						intent.putExtra("fromNet", false);
						intent.putExtra("imageUrl", imageUrl);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							//添加这一句表示对目标应用临时授权该Uri所代表的文件
							intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							Uri imageUri = FileProvider.getUriForFile(JVAlarmPlayActivity.this, "com.dratelor.xiaowei.FileProvider", new File(imageUrl));//通过FileProvider创建一个content类型的Uri
							MyLog.e("LOOOG_LOCAL", "FileProvider.getUriFromFile uri = " + imageUri);
							intent.setDataAndType(imageUri, "video/mp4");
						} else {
							Uri nuri = Uri.parse(imageUrl);
							if (nuri.getScheme() == null || nuri.getScheme().isEmpty()
									|| nuri.getPath() == null || nuri.getPath().isEmpty()) {
								nuri = Uri.parse("file://" + imageUrl);
							}
							intent.setDataAndType(nuri, "video/mp4");
						}
						startActivity(intent);
					}
					break;
				case R.id.audio_vbtn:
				case R.id.audio_hbtn:
					if (isManualPaused) {
						ToastUtil.show(JVAlarmPlayActivity.this, R.string.pause_wait_connect);
						return;
					}
					audioRemote();
					break;
				case R.id.fullscreen_vbtn:
					if (isManualPaused) {
						ToastUtil.show(JVAlarmPlayActivity.this, R.string.pause_wait_connect);
						return;
					}
					JVAlarmPlayActivity.this
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;
				case R.id.fullscreen_hbtn:
					if (isManualPaused) {
						ToastUtil.show(JVAlarmPlayActivity.this, R.string.pause_wait_connect);
						return;
					}
					JVAlarmPlayActivity.this
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				case R.id.record_vbtn:
				case R.id.record_hbtn:
					if (isManualPaused) {
						ToastUtil.show(JVAlarmPlayActivity.this, R.string.pause_wait_connect);
						return;
					}
					record();
					break;
				case R.id.download_vbtn:
				case R.id.download_hbtn:
					downLoad();
					break;
				// Cloud playback uses onPlayAreaClick; otherwise the tap behaves exactly like the
				// pause button.
				case R.id.link_play_area:
					if (cloudStorePlay) {
						onPlayAreaClick();
					} else {
						if (isRecoding) {
							record();
						}

						if (isRemoteLisening) {
							audioRemote();
						}

						pauseOrGoonPlay();
					}
					break;
				default:
					break;
			}
		}
	};

	public void downLoad() {

	}

	/**
	 * Posted on the handler 4 s after a capture or recording. It dismisses the popup on the UI
	 * thread and swallows exceptions, for example when the window has already gone.
	 */
	private Runnable hidePopWindow = new Runnable() {

		@Override
		public void run() {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						if (capturePopupWindow != null
								&& capturePopupWindow.isShowing()) {
							capturePopupWindow.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	};

	int mCaptureWindowHeight = 0;
	/**
	 * The popup spans the screen width at a fixed height and is not focusable. The touch
	 * interceptor returns false, so touches are handled normally, and the transparent background
	 * lets the area outside it respond.
	 */
	protected void initCapturePopuptWindow() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View pop = layoutInflater.inflate(R.layout.view_multi_capture, null);
		mCaptureImg = (ImageView) pop.findViewById(R.id.iv_capture);
		mCaptureTV = (TextView) pop.findViewById(R.id.capture_textview);
		mShareTV = (TextView) pop.findViewById(R.id.share_img);
		mCaptureWindowHeight = getResources().getDimensionPixelSize(
				R.dimen.multi_capture_height);
		capturePopupWindow = new PopupWindow(pop, mScreenWidth,
				mCaptureWindowHeight, false);
		/* 设置popupWindow外的区域也可以响应 */
		capturePopupWindow.setTouchable(true);
		capturePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		capturePopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.icon_transparent));
	}

	/**
	 * Places the popup just above the pause button of the bar currently shown: y = button top -
	 * popup height. For example, a button at y 1700 with a height of 300 puts it at 1400.
	 */
	public void popCaptureWindow() {
		View location = mPauseOrPlayVer;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			location = mPauseOrPlayHor;
		}

		if (!capturePopupWindow.isShowing()) {
			int[] array = new int[2];
			location.getLocationOnScreen(array);
			capturePopupWindow.showAtLocation(location, Gravity.NO_GRAVITY,
					0, array[1] - mCaptureWindowHeight);
		}

		// In landscape mScreenHeight is the horizontal extent, as in setPlayViewWH, so the width
		// is updated on every call even if the popup was already showing.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			capturePopupWindow.update(mScreenHeight, mCaptureWindowHeight);
		} else {
			capturePopupWindow.update(mScreenWidth, mCaptureWindowHeight);
		}
	}

	public void dismissCaptureWindow() {
		try {
			if (capturePopupWindow != null
					&& capturePopupWindow.isShowing()) {
				capturePopupWindow.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 检测按钮是否能点击
	 */
	public boolean allowThisFuc() {
		if (connectView.isRealConnected()) {
			return true;
		} else {
			ToastUtil.show(this, R.string.wait_connect);
			return false;
		}
	}

	/**
	 * Resets the viewport offset and fits the surface to the orientation. Portrait is mScreenWidth
	 * by playSurfaceHeight with the top bar and portrait bar shown. Landscape, or force, is full
	 * screen at mScreenHeight by mScreenWidth with only the landscape bar. The size is stored on
	 * the channel so gestures start from the unzoomed state.
	 */
	public void setPlayViewWH(int w, int h, boolean force) {
		connectChannel.setLastPortLeft(0);
		connectChannel.setLastPortBottom(0);
		if (!force
				&& getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			fullScreen(false);

			FrameLayout.LayoutParams parent = new FrameLayout.LayoutParams(
					mScreenWidth, playSurfaceHeight);
			playLayout.setLayoutParams(parent);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					mScreenWidth, playSurfaceHeight);
			connectView.height = playSurfaceHeight;
			playSurface.setLayoutParams(params);

			connectChannel.setLastPortWidth(mScreenWidth);
			connectChannel.setLastPortHeight(playSurfaceHeight);
			FunctionUtil.setViewPort(connectIndex, 0, 0, mScreenWidth,
					playSurfaceHeight);

			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					mScreenWidth, playSurfaceHeight);
			connectView.setLayoutParams(param);

			mTopBar.setVisibility(View.VISIBLE);
			mControlVer.setVisibility(View.VISIBLE);
			mControlHor.setVisibility(View.GONE);
			playScrollview.setScrollbarFadingEnabled(false);
		} else {
			fullScreen(true);
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			// The visible frame's width is the landscape width; it is 0 before the window is laid
			// out, in which case the previous value is kept.
			if (frame.width() != 0) {
				mScreenHeight = frame.width();
			}
			FrameLayout.LayoutParams parent = new FrameLayout.LayoutParams(
					mScreenHeight, mScreenWidth);
			playLayout.setLayoutParams(parent);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					mScreenHeight, mScreenWidth);
			playSurface.setLayoutParams(params);
			connectView.setLayoutParams(params);
			connectChannel.setLastPortWidth(mScreenHeight);
			connectChannel.setLastPortHeight(mScreenWidth);
			FunctionUtil.setViewPort(connectIndex, 0, 0, mScreenHeight,
					mScreenWidth);

			mTopBar.setVisibility(View.GONE);
			mControlVer.setVisibility(View.GONE);
			mControlHor.setVisibility(View.VISIBLE);
			playScrollview.setScrollbarFadingEnabled(true);
		}
	}

	/*
	 * 检测状态 抓拍图片
	 */
	public void capture() {
		// Needs storage space and a real connection; an empty path from the native capture means
		// it failed.
		if (hasSDCard(5, true) && allowThisFuc()) {
			String picPath = FunctionUtil.capture(connectIndex);
			if (!TextUtils.isEmpty(picPath)) {
				showCaptureLayout(picPath);
				playCaptureSound(true);
			} else {
				ToastUtil.show(this, R.string.capture_error);
			}
		}
	}

	public void showCaptureLayout(String picPath) {
		// .jpg paths get a decoded bitmap. .mp4 paths get a thumbnail, and the share button
		// appears only for videoEncType 1 when both duration and file size are under their limits.
		// The path is stored as the text view's tag for the share and open actions.
		if (picPath == null || "".equalsIgnoreCase(picPath)) {
			return;
		}
		if (picPath.endsWith(".jpg")) {
			mCaptureImg.setImageBitmap(BitmapCache.loadImageBitmap(picPath, -1));
		} else if (picPath.endsWith(".mp4")) {
			mCaptureImg.setImageBitmap(CommonUtil.getVideoThumbnail(picPath));
			int rtime = CommonUtil.getVideoLongTime(picPath);
			long rsize = FileUtil.getFileSize(picPath);
			if (videoEncType == 1
					&& rtime < AppConsts.SHARE_VIDEO_MAX_LENGTH
					&& rsize < AppConsts.SHARE_VIDEO_MAX_SIZE) {
				mShareTV.setVisibility(View.VISIBLE);
			} else {
				mShareTV.setVisibility(View.GONE);
			}
		}
		File file = new File(picPath);
		mCaptureTV.setText(file.getName());
		mCaptureTV.setTag(picPath);
		popCaptureWindow();
	}

	/**
	 * Toggles remote sound and switches both bars' icons to match the new state.
	 */
	public void audioRemote() {
		if (allowThisFuc()) {
			if (isRemoteLisening) {
				FunctionUtil.closeSound(connectIndex);
				isRemoteLisening = false;
				mSoundVer
						.setImageResource(R.drawable.icon_alarm_mute_ver_selector);
				mSoundHor
						.setImageResource(R.drawable.icon_alarm_mute_hor_selector);
			} else {

				isRemoteLisening = true;
				FunctionUtil.openSound(connectIndex);
				mSoundVer
						.setImageResource(R.drawable.icon_alarm_sound_ver_selector);
				mSoundHor
						.setImageResource(R.drawable.icon_alarm_sound_hor_selector);
			}
		}
	}

	/**
	 * Opens sound on the given index only the first time; later calls do nothing, and the result
	 * is true in every case.
	 */
	public boolean startAudio(int mCurrentIndex) {
		if (!isPlayingAudio) {
			FunctionUtil.openSound(mCurrentIndex);
			isPlayingAudio = true;
		}
		return true;
	}

	public void stopAudio(int mCurrentIndex) {
		FunctionUtil.closeSound(mCurrentIndex);
	}

	/*
	 * 录像
	 */
	public void record() {
		if (allowThisFuc()) {
			if (isRecoding) {
				stopRecord();
				isRecoding = false;
			} else {
				recordingFileName = FunctionUtil
						.startRecord(connectIndex, false);
				recordStartTime = System.currentTimeMillis();
				isRecoding = true;
				// startRecordCount sets the record icons itself, so the unrecord icons must be set
				// after it to show while recording.
				startRecordCount();
				mRecordingLayout.setVisibility(View.VISIBLE);
				mRecordVer.setImageResource(R.drawable.icon_alarm_unrecord_ver_selector);
				mRecordHor.setImageResource(R.drawable.icon_alarm_unrecord_hor_selector);
			}
		}
	}

	/*
	 * 结束录像
	 */
	public void stopRecord() {
		mRecordingLayout.setVisibility(View.GONE);
		int rt = (int) (System.currentTimeMillis() - recordStartTime);
		FunctionUtil.stopRecord(connectIndex);
		isRecoding = false;
		stopRecordCount();

		mRecordVer.setImageResource(R.drawable.icon_alarm_record_ver_selector);
		mRecordHor.setImageResource(R.drawable.icon_alarm_record_hor_selector);

		if (rt < AppConsts.RECORD_VIDEO_MIN_LENGTH) {
			ToastUtil.show(this, R.string.record_short_failed);
			if (!"".equalsIgnoreCase(recordingFileName)) {
				FileUtil.deleteDirOrFile(new File(recordingFileName));
			}
		} else {
			if (!TextUtils.isEmpty(recordingFileName)) {
				showCaptureLayout(recordingFileName);
				handler.removeCallbacks(hidePopWindow);
				handler.postDelayed(hidePopWindow, 4 * 1000l);
			}
		}
	}

	/**
	 * Resets the counter and cancels both timer and task; startRecordCount calls it first, so only
	 * one timer ever runs.
	 */
	public void stopRecordCount() {
		recordedTime = 0;
		recordingTV.setText(Integer.toString(recordedTime));
		if (recordingTimer != null) {
			recordingTimer.cancel();
			recordingTimer = null;
		}
		if (recordingTask != null) {
			recordingTask.cancel();
			recordingTask = null;
		}
	}

	public void startRecordCount() {
		stopRecordCount();

		// The task runs on the Timer's background thread, so it only sends the seconds count to
		// the handler rather than touching views.
		recordingTask = new TimerTask() {
			@Override
			public void run() {
				recordedTime++;
				handler.sendMessage(handler.obtainMessage(
						SelfConsts.WHAT_PLAY_UPDATE_RECORDING, recordedTime, 0, null));
			}
		};

		recordingTimer = new Timer();
		// No initial delay, then every 1000 ms, so the first message carries 1.
		recordingTimer.schedule(recordingTask, 0, 1000);
		mRecordVer.setImageResource(R.drawable.icon_alarm_record_ver_selector);
		mRecordHor.setImageResource(R.drawable.icon_alarm_record_hor_selector);

	}

	/**
	 * Odd seconds show the dot and even ones hide it, so it blinks once per second: 3 shows it, 4
	 * hides it.
	 */
	public void updateRecordCount(int recordCount) {
		if (recordCount % 2 == 1) {
			recordingImg.setVisibility(View.VISIBLE);
		} else {
			recordingImg.setVisibility(View.INVISIBLE);
		}

		if (AppConsts.DEBUG_STATE) {
			recordingTV
					.setText(DateUtil.getHoursAndSeconds(recordCount) + "-videoEncType=" + videoEncType);
		} else {
			recordingTV.setText(DateUtil.getHoursAndSeconds(recordCount));
		}
	}

	protected void playRemoteByBufferStr(String playBackDayItemStr) {

	}

	/**
	 * Ignored while connecting; otherwise it flips between pausePlay and goonPlay and records the
	 * new state.
	 */
	protected void pauseOrGoonPlay() {

		if (connectView.isConnecting()) {
			return;
		}
		if (isManualPaused) {
			goonPlay();
			isManualPaused = false;
		} else {
			pausePlay();
			isManualPaused = true;
		}

		MyLog.e(TAG, "pauseOrGoonPlay:isManualPaused=" + isManualPaused);
	}

	// 1. 暂停播放数据
	// 2. 暂停视频解码、绘制
	public void pausePlay() {
		// The surface is paused before the remote stream in every branch; only the protocol
		// argument differs.
		if (connectProto == 1) {
			FunctionUtil.pauseSurface(connectIndex);
			PlayBackUtil.pauseRemotePlay(connectIndex, 1);
		} else if (connectProto == 3) {
			FunctionUtil.pauseSurface(connectIndex);
			PlayBackUtil.pauseRemotePlay(connectIndex, 3);
		} else {
			FunctionUtil.pauseSurface(connectIndex);
			PlayBackUtil.pauseRemotePlay(connectIndex, 0);
		}
		mPauseOrPlayVer.setImageResource(R.drawable.icon_alarm_play_ver_selector);
		mPauseOrPlayHor.setImageResource(R.drawable.icon_alarm_play_hor_selector);

		connectView.setConnectState(ConnectView.paused, 0);
	}

	public void goonPlay() {
		connectView.setConnectState(ConnectView.connected, 0);
		// mSurfaceHolder must have been set by the subclass before resuming, since its surface is
		// handed to the native decoder.
		FunctionUtil.resumeSurface(connectIndex, mSurfaceHolder.getSurface());
		PlayBackUtil.goonRemotePlay(connectIndex, 1,
				connectProto);
		mPauseOrPlayVer.setImageResource(R.drawable.icon_alarm_pause_ver_selector);
		mPauseOrPlayHor.setImageResource(R.drawable.icon_alarm_pause_hor_selector);

		// Sound is reopened if listening was on before the pause.
		if (isRemoteLisening) {
			FunctionUtil.openSound(connectIndex);
			isRemoteLisening = true;
			mSoundVer.setImageResource(R.drawable.icon_alarm_sound_ver_selector);
			mSoundHor.setImageResource(R.drawable.icon_alarm_sound_hor_selector);
		}
	}

	/**
	 * Same toggle as pauseOrGoonPlay, but for cloud playback through CloudStorageUtil.
	 */
	protected void pauseOrGoonYunPlay() {
		if (connectView.isConnecting()) {
			return;
		}
		if (isManualPaused) {
			goonYunPlay();
			isManualPaused = false;
		} else {
			pauseYunPlay();
			isManualPaused = true;
		}

		MyLog.e(TAG, "pauseOrGoonPlay:isManualPaused=" + isManualPaused);
	}

	public void pauseYunPlay() {
		MyLog.e(TAG, "pauseYunPlay");
		connectView.setConnectState(ConnectView.paused, 0);
		CloudStorageUtil.yunPause(connectIndex);
		mPauseOrPlayVer.setImageResource(R.drawable.icon_alarm_play_ver_selector);
		mPauseOrPlayHor.setImageResource(R.drawable.icon_alarm_play_hor_selector);
	}

	public void goonYunPlay() {
		MyLog.e(TAG, "goonYunPlay");
		CloudStorageUtil.yunGoon(connectIndex, mSurfaceHolder.getSurface());
		mPauseOrPlayVer.setImageResource(R.drawable.icon_alarm_pause_ver_selector);
		mPauseOrPlayHor.setImageResource(R.drawable.icon_alarm_pause_hor_selector);
		if (isRemoteLisening) {
			FunctionUtil.openSound(connectIndex);
			isRemoteLisening = true;
			mSoundVer.setImageResource(R.drawable.icon_alarm_sound_ver_selector);
			mSoundHor.setImageResource(R.drawable.icon_alarm_sound_hor_selector);
		}
		connectView.setConnectState(ConnectView.connected, 0);
	}

	/**
	 * Closes the popup, then turns recording and sound off through their toggle methods, each of
	 * which switches off because its flag is set.
	 */
	public void stopRemote2Func() {
		dismissCaptureWindow();
		if (isRecoding) {
			record();
		}
		if (isRemoteLisening) {
			audioRemote();
		}
	}

	/**
	 * 腾讯广告
	 */
	private UnifiedBannerView getBanner() {
		// Created once; later calls return the same view without adding it to the container again.
		if (this.bv != null) {
			return bv;
		}

		this.bv = new UnifiedBannerView(this, "YOUR_QQ_AD_APP_ID",
				AdUtils.mQQBottomNativeId2, new UnifiedBannerADListener() {
			@Override
			public void onNoAD(AdError adError) {
				MyLog.e(TAG, "onNoAD,adError=" + adError.getErrorMsg());
			}

			@Override
			public void onADReceive() {
				MyLog.e(TAG, "onADReceive");
			}

			@Override
			public void onADExposure() {
				MyLog.e(TAG, "onADExposure");
			}

			@Override
			public void onADClosed() {
				MyLog.e(TAG, "onADClosed");

			}

			@Override
			public void onADClicked() {
				MyLog.e(TAG, "onADClicked");
			}

			@Override
			public void onADLeftApplication() {
				MyLog.e(TAG, "onADLeftApplication");
			}

			@Override
			public void onADOpenOverlay() {
				MyLog.e(TAG, "onADOpenOverlay");
			}

			@Override
			public void onADCloseOverlay() {
				MyLog.e(TAG, "onADCloseOverlay");
			}
		});
		if (this.mAdContainer != null) {
			this.mAdContainer.addView(bv, getUnifiedBannerLayoutParams());
		}

		return this.bv;
	}

	private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
		Point screenSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(screenSize);
		// Height is width / 6.4, rounded: a width of 1080 gives 168.75, which becomes 169.
		return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
	}

	@Override
	protected void doWhenHome() {
		// Only cat devices leave the activity through backMethod(true) when the home action
		// occurs.
		if (connectDevice.isCatDevice()) {
			backMethod(true);
		}
	}
}
