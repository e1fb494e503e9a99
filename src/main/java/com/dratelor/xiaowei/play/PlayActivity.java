/*
 * Hosts playback of one camera channel, either live (play_layout) or remote playback
 * (remote_layout) depending on remotePlay, and turns touches, buttons and timers into
 * FunctionUtil/PlayBackUtil calls keyed by connectIndex. The gesture dispatcher and setPlayViewWH
 * both edit the channel's stored viewport (left, bottom, width, height) and push it to the native
 * side with setViewPort, so the channel is the shared source of truth for pan and zoom. Listening,
 * intercom, recording and pause state live in Channel flags plus fields such as isRecoding and
 * isRemoteLisening, and stopAllFunc and stopRemote*Func unwind them in a fixed order. A second
 * flow handles a bound door lock: checkLockBound fills lockGuid and gateway credentials,
 * loginGateway leads to the help and unlock dialogs, and the result arrives either in the gateway
 * callback or through the lock broadcast receiver. connectDevice must be set before initUi, and
 * initSettings must run before any lock status is shown.
 */
package com.dratelor.xiaowei.play;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.utils.NavigationBarTools;
import com.example.administrator.filtrelib.image.ImageRenderer;
import com.eltezo.demo_door.FakeApplication;
import com.eltezo.demo_door.util.Tool;
import com.eltezo.zllctl.DeviceInfo;
import com.google.gson.Gson;
import com.google.protobuf.InvalidProtocolBufferException;
import com.dratelor.AppConsts;
import com.dratelor.Jni;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.common.utils.LocalDisplay;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.StatesBarUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.PlayBackUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.gw.GatewayProto;
import com.dratelor.nw.NwkmgrProto;
import com.dratelor.view.BatteryView;
import com.dratelor.view.ConnectView;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.MyHorizontalScrollView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.gateway.GWUtil;
import com.dratelor.xiaowei.gateway.ZYGWManager;
import com.dratelor.xiaowei.gateway.ZYGWUtil;
import com.dratelor.xiaowei.multiplay.utils.permission.PermissionUtils;
import com.dratelor.xiaowei.mydevice.Channel;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AdUtils;
import com.dratelor.xiaowei.utils.BitmapCache;
import com.dratelor.xiaowei.utils.CommonUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class PlayActivity extends BaseActivity {

	/**
	 * Height-to-width fraction for a 4:3 picture (3/4 = 0.75); viewPortion9 below is the 16:9
	 * fraction, 9/16 = 0.5625.
	 */
	public static final float defaultPlayPortion = 0.75f;
	/**
	 * Shared by every instance because it is static; startAudio and stopAudio only call the native
	 * open/close on a change of this flag, so opening sound on a second index while it is already
	 * true does nothing.
	 */
	protected static boolean isPlayingAudio;
	/**
	 * Written by the gesture dispatcher: true only after a gesture 1 or 3 drag while the viewport
	 * is exactly as wide as the surface, false after any other pan or zoom.
	 */
	public static boolean supportScroll;
	protected static final float viewPortion3 = 0.75f;
	protected static final float viewPortion9 = 9.0f / 16.0f;

	protected Button audioHBtn;
	protected Button audioVBtn;
	private Bitmap bmp1;
	private Bitmap bmp2;
	UnifiedBannerView bv;
	protected Button callHBtn;
	protected Button callMoveBtn;
	protected Button callVBtn;
	protected RelativeLayout callVerLayout;
	protected Button captureHBtn;
	protected ImageView captureImg;
	protected PopupWindow capturePopupWindow;
	protected TextView captureTV;
	protected Button captureVBtn;
	protected Button catAlbumHBtn;
	protected Button catAlbumVBtn;
	/** 云台命令 */
	int cmd;
	protected Channel connectChannel;
	protected Device connectDevice;
	/** 显示在播放窗口上的connectview */
	public ConnectView connectView;
	/** 设备升级 */
	protected Button deviceHasUpdate;
	protected String deviceId;
	private Animation deviceUpdateAnimation;
	protected ImageView downArrow;
	protected CustomDialog editPassDialog;
	protected Button fullScreenHBtn;
	protected Button fullScreenVBtn;
	/** 网关帐号密码 */
	protected String gwUid, gwPwd;
	/** 是否关联了智能门锁 */
	protected boolean hasBoundLock;
	protected boolean hasConnected;
	protected boolean hasVideoPlay;
	protected RelativeLayout horBottomFunc;
	private ImageRenderer imageRender;
	protected boolean isApConnect;
	/**
	 * Set by gesture 7 on the second tap: true when it came less than 350 ms after the first.
	 */
	protected boolean isDoubleClickCheck;
	protected boolean isLocal;
	protected ImageView leftArrow;
	protected Button leftHBtn;
	protected TextView linkSpeedHTV;
	protected TextView linkSpeedVTV;
	protected FrameLayout mAdContainer;
	protected int mAlarmLightStatus;
	protected BatteryReceiver mBatteryReceiver;
	protected boolean mIsManualStopRecord;
	protected BatteryView mPower;
	protected TextView mPowerValue;
	/** 三维定位提示图 */
	protected LinearLayout mPtz3D;
	/**
	 * Labels loaded in initSettings; unlockDoor indexes mWay up to 3 and mState up to 1, and
	 * initSettings needs at least 5 and 4 entries.
	 */
	private String[] mState;
	protected TopBarLayout mTopBarView;
	private String[] mWay;
	protected boolean needDisconnect;
	protected RelativeLayout outLayout;
	protected CustomDialog passErrorDialog;
	protected Button pauseHBtn;
	protected Button pauseVBtn;
	/** 横版layout */
	protected RelativeLayout playHorBar;
	protected RelativeLayout playLayout;
	protected MyHorizontalScrollView playScrollview;
	/** surfaceview */
	protected SurfaceView playSurface;
	/** 竖版layout */
	protected RelativeLayout playVerBar;
	protected SeekBar progressBarH;
	protected SeekBar progressBarV;
	protected Button recordHBtn;
	protected PopupWindow recordPopupWindow;
	protected Button recordVBtn;
	protected ImageView recordingImg;
	protected TextView recordingTV;
	protected LinearLayout remoteListLayout;
	protected CustomDialog remotePlayFailedDialog;
	protected Button remotePlayHBtn;
	protected Button remotePlayVBtn;
	protected ImageView rightArrow;
	protected ImageView rightHImg;
	protected Button settingHBtn;
	protected Button settingVBtn;
	/** 分享的Image */
	protected ImageView shareImg;
	protected ImageView speedImg;
	protected StreamAdapter streamAdapter;
	protected TextView streamChangingTV;
	protected Button streamHBtn;
	protected ListView streamLV;
	protected PopupWindow streamPopupWindow;
	protected String[] streamType;
	protected Button streamVBtn;
	/**
	 * Read by pauseOrGoonPlay to reattach the picture on resume, so it must hold the live surface
	 * holder before a remote resume.
	 */
	protected SurfaceHolder surfaceholder;
	protected TextView titleHTV;
	protected ImageView upArrow;
	protected PopupWindow updatePopupWindow;
	protected RelativeLayout ytLayout;
	protected CustomDialog ytSpeedDialog;
	protected Button ytVBtn;

	/** surfaceview size */
	public int playSurfaceHeight = 0;
	/** 是否是猫眼 */
	public boolean streamCat = false;
	/**
	 * Only value 1 lets a recorded mp4 show the share icon in showCaptureLayout.
	 */
	protected int videoEncType = 0;
	protected boolean changingStream = false;
	protected boolean remotePlay = false;
	/** 是否是竖屏 */
	protected boolean isScreenVertical = true;
	/**
	 * 0 means no first tap is pending; gesture 7 stores the first tap's time here and the second
	 * tap resets it to 0.
	 */
	protected long lastClickTime = 0;
	/** 正在录像 */
	protected boolean isRecoding = false;
	/** 正在远程播放获取音频数据 */
	protected boolean isRemoteLisening = false;
	/** 停止播放 */
	protected boolean isRemotePaused = false;
	/**
	 * Copied from channel.getIndex() in connect; every native call in this class uses it to
	 * address the channel.
	 */
	protected int connectIndex = 0;
	protected boolean connected = false;
	/**
	 * Tracks whether mBatteryReceiver is registered, so setPlayViewWH and freeMe register and
	 * unregister it at most once each; isGWRegisterd does the same for the lock receiver.
	 */
	protected boolean isRegisterd = false;
	protected boolean isGWRegisterd = false;
	protected boolean isFirstIFrame = true;
	/** 状态栏高度 */
	protected int mStatusHeight = -1;
	/** 是否支持三维定位 */
	protected boolean mSupport3DLocate = false;
	/** 是否支持警灯 */
	protected boolean mSupportAlarmLight = false;
	/** 锁的flagID */
	protected volatile String lockGuid = "";
	/**
	 * Cleared before a streamSendYtCmdByDirection worker starts and set again after it sends the
	 * stop command, so a second call during the 400 ms move returns without sending anything.
	 */
	protected boolean ptzEnable = true;

	/**
	 * Turns gesture codes into viewport changes on connectChannel, or into WHAT_PLAY_GESTURE_YT
	 * messages when the picture is unzoomed in landscape. Coordinates are surface pixels; bottom
	 * is measured upward from the surface's bottom edge, which is why the zoom code uses
	 * screenHeight - middle.y for the touch point.
	 */
	public final MyGestureDispatcher dispatcher = new MyGestureDispatcher(new MyGestureDispatcher.OnGestureListener() {
		@Override
		public void onGesture(int gesture, int distance, Point vector, Point middle) {
			Log.e(TAG, "onGesture: gesture = " + gesture + "; distance = " + distance + "; vector = " + vector + "; middle = " + middle);
			// All viewport state lives on the channel, so nothing can be done before connect has
			// stored one.
			if (connectChannel == null) {
				return;
			}
			boolean widthFullScreen = false;
			// The viewport counts as unzoomed only when connected and its stored width equals the
			// surface width.
			if (connectView.isConnected()) {
				if (connectChannel.getLastPortWidth() == playSurface.getWidth()) {
					widthFullScreen = true;
				}
			}
			int screenWidth = playSurface.getWidth();
			int screenHeight = playSurface.getHeight();
			int left = connectChannel.getLastPortLeft(), bottom = connectChannel.getLastPortBottom();
			int width = connectChannel.getLastPortWidth(), height = connectChannel.getLastPortHeight();
			boolean dirty = false;
			// Only true when unzoomed and in landscape; in that case drags are forwarded with the
			// gesture code in arg1 instead of panning.
			boolean isLandScape = widthFullScreen && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			switch (gesture) {
			case 1:
			case 3:
				if (isLandScape) {
					// 横屏全屏时滑动切换码流
					handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_PLAY_GESTURE_YT, gesture, 0, null));
				} else {
					supportScroll = widthFullScreen;
					dirty = true;
					// Pan by the drag vector; the clamp after the switch keeps the picture
					// covering the surface.
					left += vector.x;
					bottom += vector.y;
				}
				break;
			case 2:
			case 4:
				if (isLandScape) {
					handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_PLAY_GESTURE_YT, gesture, 0, null));
				} else {
					supportScroll = false;
					dirty = true;
					left += vector.x;
					bottom += vector.y;
				}
				break;
			case 5:
			case 6: {
				// 缩放
				supportScroll = false;
				// A shrink request (distance <= 0) when the picture is already no wider than the
				// surface does nothing and leaves dirty false.
				if (width <= screenWidth && distance <= 0)
					break;
				float scaleX = (float) vector.x / (float) screenWidth;
				float scaleY = (float) vector.y / (float) screenHeight;
				// Growth uses the larger of the two axis fractions and shrinking the smaller; e.g.
				// on a 1080x608 surface a vector of (108, 30) gives scaleX 0.1, scaleY about
				// 0.049, so a growing pinch uses ratio 0.1 and scales width and height by 1.1.
				float ratio = distance > 0 ? (scaleX > scaleY ? scaleX : scaleY) : (scaleX < scaleY ? scaleX : scaleY);
				// Keeps the pinch midpoint fixed: its distance from the viewport edge is scaled by
				// (1 + ratio). With middle.x 540, left 0 and ratio 0.1, leftStepX is 540 and the
				// new left is 540 - 594 = -54.
				int leftStepX = middle.x - left, bottomStepY = screenHeight - middle.y - bottom;
				left = middle.x - (int) ((ratio + 1) * leftStepX);
				bottom = (screenHeight - middle.y) - (int) ((ratio + 1) * bottomStepY);
				width = (int) (width * (ratio + 1));
				height = (int) (height * (ratio + 1));

				// A result smaller than the surface in either dimension snaps back to an exact fit
				// at the origin.
				if (width <= screenWidth || height < screenHeight) {
					left = bottom = 0;
					width = screenWidth;
					height = screenHeight;
				} else {
					// 放大尺寸上限为4000
					if (width > 4000 || height > 4000) {
						// Caps the longer side at 4000 while keeping the stored port's aspect;
						// e.g. a 3000x1500 port gives ratio1 = 1.333, width 4000 and height 2000,
						// and the offsets are rebuilt from ratio1.
						int srcWidth = connectChannel.getLastPortWidth(), srcHeight = connectChannel.getLastPortHeight();
						float ratio1;
						if (srcWidth > srcHeight) {
							ratio1 = 4000f / srcWidth;
							width = 4000;
							height = (int) (srcHeight * ratio1);
						} else {
							ratio1 = 4000f / srcHeight;
							width = (int) (srcWidth * ratio1);
							height = 4000;
						}
						left = middle.x - (int) (ratio1 * leftStepX);
						bottom = (screenHeight - middle.y) - (int) (ratio1 * bottomStepY);
					}
				}
				dirty = true;
			}
				break;
			case 7:
				// 单击/双击判断
				if (0 == lastClickTime) {
					isDoubleClickCheck = false;
					lastClickTime = System.currentTimeMillis();
					MyLog.e("LOOOG_PLAY", getLocalClassName() + "单击：lastClickTime=" + lastClickTime);
					handler.sendMessageDelayed(
							handler.obtainMessage(SelfConsts.WHAT_PLAY_SINGLE_CLICK, middle.x, middle.y, connectChannel), 350);
				} else {
					int clickTimeBetween = (int) (System.currentTimeMillis() - lastClickTime);
					MyLog.e("LOOOG_PLAY", getLocalClassName() + "双击：clickTimeBetween=" + clickTimeBetween);
					isDoubleClickCheck = clickTimeBetween < 350;
					lastClickTime = 0;
				}
				break;
			case 8:
				// 长按三维定位
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && mSupport3DLocate) {
					if (connectDevice.isAllTurn()) {
						FunctionUtil.sendPtz3DLocate(connectIndex, 1, (middle.x - mScreenHeight / 2) * 2046 / mScreenHeight * 2,
								(mScreenWidth / 2 - middle.y) * 2046 / mScreenWidth * 2, 0, 0, 0, null, null);
						Log.e("onGesture: allturn ", "x:" + (middle.x - mScreenHeight / 2) * 2046 / mScreenHeight * 2 + "; y:" +
								(mScreenWidth / 2 - middle.y) * 2046 / mScreenWidth * 2);
					} else {
						FunctionUtil.sendPtz3DLocate(connectIndex, 0, (middle.x - mScreenHeight / 2) * 2046 / mScreenHeight * 2,
								(mScreenWidth / 2 - middle.y) * 2046 / mScreenWidth * 2, 0, 0, 0, null, null);
						Log.e("onGesture: cloud ", "x:" + (middle.x - mScreenHeight / 2) * 2046 / mScreenHeight * 2 + "; y:" +
								(mScreenWidth / 2 - middle.y) * 2046 / mScreenWidth * 2);
					}
				}
				break;
			default:
				break;
			}

			// Clamp so the picture always covers the surface: left ends in [screenWidth - width,
			// 0], e.g. width 1188 on a 1080 surface allows -108..0, and the same for bottom; the
			// result is stored on the channel before being pushed to the native viewport.
			if (dirty) {
				if (left + width < screenWidth) {
					left = screenWidth - width;
				} else if (left > 0) {
					left = 0;
				}
				if (bottom + height < screenHeight) {
					bottom = screenHeight - height;
				} else if (bottom > 0) {
					bottom = 0;
				}
				connectChannel.setLastPortLeft(left);
				connectChannel.setLastPortBottom(bottom);
				connectChannel.setLastPortWidth(width);
				connectChannel.setLastPortHeight(height);
				FunctionUtil.setViewPort(connectIndex, left, bottom, width, height);
			}
		}
	});

	/** 对讲按钮的状态控制 */
	protected boolean moving = false;
	protected long downTime = 0;
	protected boolean longClicking = false;

	/**
	 * Ends push-to-talk on release for single-voice channels only; it always returns false so
	 * long-click and click handling still see the event.
	 */
	View.OnTouchListener callOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (!connectChannel.isSingleVoice()) {// 双向对讲处理
				return false;
			}
			if (allowThisFuc()) {
				MyLog.e("LOOOG_PLAY", getLocalClassName() + "onTouch-event=" + event.getAction());
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
					longClicking = false;
					resetSingleState();
					stopSingleCall();
					MyLog.e("LOOOG_PLAY", getLocalClassName() + "onTouch-event=1，7，" + event.getAction() + ";longClicking=" + longClicking);
				}
			}
			return false;
		}
	};

	/**
	 * Opens the PTZ speed dialog when the speed_image view is clicked; other views are ignored.
	 */
	View.OnClickListener imageOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.speed_image) {
				ytSpeedDialog();
			}
		}
	};

	/**
	 * Seconds counted by the recording timer thread and shown through WHAT_PLAY_UPDATE_RECORDING;
	 * stopRecordCount resets it to 0.
	 */
	private int recordedTime = 0;
	private Timer recordingTimer = null;
	private TimerTask recordingTask = null;
	private long recordStartTime = 0;
	private String recordingFileName = "";
	private int BASE = 600;
	/** 麦克风动画刷新间隔 */
	private int SPACE = 300;

	/**
	 * Starts push-to-talk only if connected, the channel is single-voice, the button is not being
	 * dragged, and RECORD_AUDIO is granted (the permission check may ask for it and return false).
	 * Returning true consumes the long press in every case.
	 */
	View.OnLongClickListener callOnLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			if (allowThisFuc() && connectChannel.isSingleVoice() && !moving
					&& PermissionUtils.checkAndApplyfPermissionActivity(PlayActivity.this,
							new String[] { Manifest.permission.RECORD_AUDIO }, SelfConsts.RECORD_AUDIO_RESULT_CODE)) {
				longClicking = true;
				startSingleCall();
				MyLog.e("LOOOG_PLAY", getLocalClassName() + "onLongClick-longClicking=" + longClicking);
			}
			return true;
		}
	};

	// 对讲和点击按钮拖动公用的
	View.OnTouchListener moveOnTouchListener = new View.OnTouchListener() {

		// Raw screen coordinates of the previous event, so each MOVE applies only the change since
		// the last one.
		int lastX, lastY; // 记录移动的最后的位置

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {// 获取事件类型
			case MotionEvent.ACTION_DOWN: // 按下事件，对应触屏的按下
				downTime = System.currentTimeMillis();
				lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				// A press under 1000 ms without a drag toggles the two-way call; single-voice
				// channels return early because the long-press listener owns them. A press of 1000
				// ms or more calls stopSingleCall, which only acts on an active single-voice call.
				int pressTime = (int) (System.currentTimeMillis() - downTime);
				if (pressTime < 1000) {
					if (!moving && allowThisFuc()) {
						if (connectChannel.isSingleVoice()) {
							// 单向对讲由长按处理
							return false;
						}
						if (connectChannel.isVoiceCall()) {
							stopDoubleCall();
						} else {
							startDoubleCall();
						}
					}
				} else {
					stopSingleCall();
				}
				moving = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;

				// Movement over 5 px in either axis marks a drag, so the following release does
				// not toggle the call.
				if (Math.abs(dx) > 5 || Math.abs(dy) > 5) {
					moving = true;
				}

				int left = callMoveBtn.getLeft() + dx;
				int top = callMoveBtn.getTop() + dy;
				int right = callMoveBtn.getRight() + dx;
				int bottom = callMoveBtn.getBottom() + dy;
				// Keeps the button inside an mScreenHeight x mScreenWidth area, the long and short
				// screen sides, i.e. the landscape screen; e.g. dragging past x = 0 sets left 0
				// and right to the button width.
				if (left < 0) {
					left = 0;
					right = left + callMoveBtn.getWidth();
				}
				if (right > mScreenHeight) {
					right = mScreenHeight;
					left = right - callMoveBtn.getWidth();
				}
				if (top < 0) {
					top = 0;
					bottom = top + callMoveBtn.getHeight();
				}
				if (bottom > mScreenWidth) {
					bottom = mScreenWidth;
					top = bottom - callMoveBtn.getHeight();
				}
				callMoveBtn.layout(left, top, right, bottom);

				// Right and bottom margins are written to match the new position so a later layout
				// pass keeps the button where it was dropped.
				RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) callMoveBtn.getLayoutParams();
				marginLayoutParams.setMargins(0, 0, mScreenHeight - right, mScreenWidth - bottom);
				callMoveBtn.setLayoutParams(marginLayoutParams);

				lastX = (int) event.getRawX();// 重新设置开始拖动的坐标
				lastY = (int) event.getRawY();

				// Consuming MOVE keeps the drag from reaching the long-click detection of the
				// view.
				return true; // 处理了触摸信息，消息不再传递
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * updateMicStatus reposts this runnable every SPACE ms, so the microphone animation runs until
	 * resetSingleState or resetDoubleState removes it.
	 */
	protected Runnable mUpdateMicStatusTimer = new Runnable() {

		@Override
		public void run() {
			updateMicStatus();
		}
	};

	protected CustomDialog remoteUnlockDialog = null;
	protected CustomDialog unlockHelpDialog = null;

	/**
	 * Posted 15 s after a GWUtil unlock request; showDoorLockInfo removes it when a recognised
	 * lock status arrives first.
	 */
	protected Runnable unlockFail = new Runnable() {

		@Override
		public void run() {
			dismissDialog();
			ToastUtil.show(PlayActivity.this, R.string.gw_lock_unlock_failed);
		}
	};

	/** 门锁状态广播 */
	protected BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the updateData action is registered in initSettings.
			if (intent.getAction() != null && intent.getAction().equals("com.dratelor.soovvi.lock.updateData")) {
				DeviceInfo lockInfo = FakeApplication.findLockByFullNo(lockGuid);
				Log.e(TAG, "unlock onReceive: intent = " + intent + "; deviceInfo = " + lockInfo);
				// When the bound lock is known, broadcasts for another uid are ignored; if
				// findLockByFullNo returns null every uid is accepted.
				int uid = intent.getIntExtra("doorlockuid", 0);
				if (lockInfo != null && uid != lockInfo.getUId()) {
					return;
				}
				int data = intent.getIntExtra("doorlockdata", 0);
				int way = intent.getIntExtra("doorlockway", 0);
				int flag = intent.getIntExtra("doorlockfalg", 0);
				Log.e("date1 ", "uid = " + uid + "   date = " + data + "     way = " + way + "   falg = " + flag);
				if (way == 15) {
					if (flag == 51) {
						handler.post(new Runnable() {
							@Override
							public void run() {
							}
						});
					}
					// For way 15 with flag 1 the broadcast ends here and no lock info is shown.
					if (flag == 1) {
						handler.post(new Runnable() {
							@Override
							public void run() {
							}
						});
						return;
					}
				}
				// Any other status is decoded and shown by showDoorLockInfo, which also cancels
				// the pending unlockFail timeout.
				int cardNum = intent.getIntExtra("doorlockcardNum", 0);
				showDoorLockInfo(data, cardNum);
			} else if (intent.getAction().equals("com.dratelor.soovvi.lock.updateControl")) {
				DeviceInfo deviceInfo = (DeviceInfo) intent.getSerializableExtra("updateData");
				if (deviceInfo == null) {
					return;
				}
				if (deviceInfo.getUId() != deviceInfo.getUId()) {
					return;
				}
				short clusterId = deviceInfo.getClusterId();
				short attribID = deviceInfo.getAttribID();
				deviceInfo.getSensordata();
				if ((clusterId != 1 || attribID != 53) && (clusterId != 10 || attribID != 0)) {
					if (clusterId == 0 && attribID == 18) {
						Log.e("date2 ", new Gson().toJson(deviceInfo));
					} else if (clusterId == 257 && attribID == 0) {
						Log.e("date2 ", new Gson().toJson(deviceInfo));
					}
				}
			}
		}
	};

	/**
	 * Maps way codes from the lock broadcast to labels: 0, 2, 3, 15 and 14 to mWay[0..4];
	 * mStateArray maps state codes 1, 2, 3 and 5 to mState[0..3]. Codes not listed return null and
	 * show nothing.
	 */
	private SparseArray<String> mWayArray = new SparseArray<>();
	private SparseArray<String> mStateArray = new SparseArray<>();

	/**
	 * Must run before any lock status is decoded, since it fills both code maps; registering the
	 * receiver sets isGWRegisterd so doLogout unregisters it once.
	 */
	@Override
	protected void initSettings() {
		mWay = getResources().getStringArray(R.array.array_gw_lock_way);
		mWayArray.put(0, mWay[0]);
		mWayArray.put(2, mWay[1]);
		mWayArray.put(3, mWay[2]);
		mWayArray.put(15, mWay[3]);
		mWayArray.put(14, mWay[4]);
		mState = getResources().getStringArray(R.array.array_gw_lock_state);
		mStateArray.put(1, mState[0]);
		mStateArray.put(2, mState[1]);
		mStateArray.put(3, mState[2]);
		mStateArray.put(5, mState[3]);
		registerReceiver(receiver, new IntentFilter("com.dratelor.soovvi.lock.updateData"));
		isGWRegisterd = true;
	}

	/**
	 * Builds popups first, then the layout for the current mode, then the views common to both
	 * layouts. streamType is filled by initStreamPopuptWindow here and read further down, and the
	 * live branch needs connectDevice already set.
	 */
	@Override
	protected void initUi() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (isScreenVertical) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// Integer maths on the long side: 1920 / 7 = 274, times 3 = 822 px of portrait video
		// height.
		playSurfaceHeight = mScreenHeight / 7 * 3;
		initRecordPopuptWindow();
		initCapturePopuptWindow();
		initStreamPopuptWindow();
		if (remotePlay) {
			// Remote mode finds only the connect view, pause buttons and ad container; live-only
			// fields such as callVBtn, streamHBtn and horBottomFunc stay null in this mode.
			setContentView(R.layout.remote_layout);
			connectView = (ConnectView) findViewById(R.id.connectview);
			playVerBar = (RelativeLayout) findViewById(R.id.remote_vertical_bar);
			pauseVBtn = (Button) findViewById(R.id.pause_vbtn);
			playHorBar = (RelativeLayout) findViewById(R.id.remote_horizon_bar);
			pauseHBtn = (Button) findViewById(R.id.pause_hbtn);
			mAdContainer = (FrameLayout) findViewById(R.id.ad_container);
			if (AppConsts.AD_PLAY_SHOW) {
				getBanner().loadAD();
			}
		} else {
			setContentView(R.layout.play_layout);
			connectView = (ConnectView) findViewById(R.id.connectview);
			callVBtn = (Button) findViewById(R.id.call_vbtn);
			callMoveBtn = (Button) findViewById(R.id.call_movebtn);
			streamVBtn = (Button) findViewById(R.id.stream_vbtn);
			remotePlayVBtn = (Button) findViewById(R.id.remote_vbtn);
			settingVBtn = (Button) findViewById(R.id.setting_vbtn);
			ytVBtn = (Button) findViewById(R.id.yt_vbtn);
			playVerBar = (RelativeLayout) findViewById(R.id.play_vertical_bar);
			callVerLayout = (RelativeLayout) findViewById(R.id.play_vertical_call);
			settingVBtn.setClickable(false);
			catAlbumVBtn = (Button) findViewById(R.id.album_vbtn);
			ytLayout = (RelativeLayout) findViewById(R.id.yt_layout);
			streamChangingTV = (TextView) findViewById(R.id.changingstream_textview);
			speedImg = (ImageView) findViewById(R.id.speed_image);
			upArrow = (ImageView) findViewById(R.id.upArrow);
			downArrow = (ImageView) findViewById(R.id.downArrow);
			leftArrow = (ImageView) findViewById(R.id.leftArrow);
			rightArrow = (ImageView) findViewById(R.id.rightArrow);
			playHorBar = (RelativeLayout) findViewById(R.id.play_horizon_bar);
			callHBtn = (Button) findViewById(R.id.call_hbtn);
			catAlbumHBtn = (Button) findViewById(R.id.album_hbtn);
			callMoveBtn.setOnTouchListener(moveOnTouchListener);
			callMoveBtn.setOnLongClickListener(callOnLongClickListener);
			streamHBtn = (Button) findViewById(R.id.stream_hbtn);
			remotePlayHBtn = (Button) findViewById(R.id.remote_hbtn);
			settingHBtn = (Button) findViewById(R.id.setting_hbtn);
			settingVBtn.setClickable(false);
			settingVBtn.setBackgroundResource(R.drawable.icon_playset_unuse);
			settingHBtn.setClickable(false);
			// Cat devices swap remote playback for the album buttons and use press-to-talk
			// wording; other devices use click-to-open wording for the two-way call.
			if (connectDevice.isCatDevice()) {
				remotePlayHBtn.setVisibility(View.GONE);
				remotePlayVBtn.setVisibility(View.GONE);
				catAlbumVBtn.setVisibility(View.VISIBLE);
				catAlbumHBtn.setVisibility(View.VISIBLE);
				callVBtn.setText(getString(R.string.press_to_talk));
			} else {
				catAlbumVBtn.setVisibility(View.GONE);
				catAlbumHBtn.setVisibility(View.GONE);
				callVBtn.setText(getString(R.string.click_to_open_voicecall));
			}
			// 分享的设备，按权限显示功能
			if (connectDevice.getPermission() == 1) {
				remotePlayHBtn.setVisibility(View.GONE);
				remotePlayVBtn.setVisibility(View.GONE);
				streamHBtn.setVisibility(View.GONE);
				streamVBtn.setVisibility(View.GONE);
				settingHBtn.setVisibility(View.GONE);
				catAlbumVBtn.setVisibility(View.GONE);
				catAlbumHBtn.setVisibility(View.GONE);
				getSharePermission();
			}
			// The last entry of array_stream_ver_3 is the initial stream label on both bars.
			streamHBtn.setText(streamType[streamType.length - 1]);
			streamVBtn.setText(streamType[streamType.length - 1]);
			horBottomFunc = (RelativeLayout) findViewById(R.id.bottom_func_layout);
		}
		mPower = (BatteryView) findViewById(R.id.play_battery);
		mPowerValue = (TextView) findViewById(R.id.play_battery_value);
		mBatteryReceiver = new BatteryReceiver();
		outLayout = (RelativeLayout) findViewById(R.id.out_layout);
		// In landscape, a size change that is not just the two sides swapped updates mScreenWidth
		// to the short side and mScreenHeight to the long side and refits full screen. Stored
		// 1080x1920 with metrics 1920x1080 matches the swapped pair and is ignored; metrics
		// 2340x1080 become width 1080, height 2340.
		outLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					DisplayMetrics metrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metrics);
					if ((mScreenWidth != metrics.widthPixels || mScreenHeight != metrics.heightPixels)
							&& (mScreenHeight != metrics.widthPixels || mScreenWidth != metrics.heightPixels)) {
						if (metrics.heightPixels > metrics.widthPixels) {
							mScreenWidth = metrics.widthPixels;
							mScreenHeight = metrics.heightPixels;
						} else {
							mScreenWidth = metrics.heightPixels;
							mScreenHeight = metrics.widthPixels;
						}
						setPlayViewWH(-1, -1, true);
					}
				}
			}
		});
		mTopBarView = getTopBarView();
		playScrollview = (MyHorizontalScrollView) findViewById(R.id.play_scrollview);
		playLayout = (RelativeLayout) findViewById(R.id.play_layout);
		playSurface = (SurfaceView) findViewById(R.id.playsurface);
		captureVBtn = (Button) findViewById(R.id.capture_vbtn);
		audioVBtn = (Button) findViewById(R.id.audio_vbtn);
		recordVBtn = (Button) findViewById(R.id.record_vbtn);
		fullScreenVBtn = (Button) findViewById(R.id.fullscreen_vbtn);
		linkSpeedVTV = (TextView) findViewById(R.id.linkspeed_vtv);
		titleHTV = (TextView) findViewById(R.id.title_htextview);
		leftHBtn = (Button) findViewById(R.id.left_hbtn);
		rightHImg = (ImageView) findViewById(R.id.right_himg);
		captureHBtn = (Button) findViewById(R.id.capture_hbtn);
		audioHBtn = (Button) findViewById(R.id.audio_hbtn);
		recordHBtn = (Button) findViewById(R.id.record_hbtn);
		fullScreenHBtn = (Button) findViewById(R.id.fullscreen_hbtn);
		linkSpeedHTV = (TextView) findViewById(R.id.linkspeed_htv);
		mPtz3D = (LinearLayout) findViewById(R.id.play_ptz_3d_tip);
		// Link speed text is visible only in debug builds.
		if (AppConsts.DEBUG_STATE) {
			linkSpeedVTV.setVisibility(View.VISIBLE);
			linkSpeedHTV.setVisibility(View.VISIBLE);
		} else {
			linkSpeedVTV.setVisibility(View.GONE);
			linkSpeedHTV.setVisibility(View.GONE);
		}
	}

	/**
	 * Created once and reused, so later calls just return the same view for loadAD; it is added to
	 * mAdContainer only when that container exists, and its listener only logs.
	 */
	private UnifiedBannerView getBanner() {
		if (bv != null) {
			return bv;
		}
		bv = new UnifiedBannerView(this, "GDT_APP_ID", AdUtils.mQQBottomNativeId2, new UnifiedBannerADListener() {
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
		if (mAdContainer != null) {
			mAdContainer.addView(bv, getUnifiedBannerLayoutParams());
		}
		return bv;
	}

	private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
		Point screenSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(screenSize);
		// Banner height is width / 6.4, e.g. a 1080 px wide screen gives round(168.75) = 169 px.
		return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4F));
	}

	/**
	 * Always returns true, so callers' checks of the result always pass; the static guard means
	 * only the first open is sent to the native side.
	 */
	public static boolean startAudio(int channelIndex) {
		if (!isPlayingAudio) {
			FunctionUtil.openSound(channelIndex);
			isPlayingAudio = true;
		}
		return true;
	}

	/**
	 * Mirrors startAudio: closes only when the shared flag is set and always returns true.
	 */
	public static boolean stopAudio(int channelIndex) {
		if (isPlayingAudio) {
			FunctionUtil.closeSound(channelIndex);
			isPlayingAudio = false;
		}
		return true;
	}

	/** 对讲相关 */

	protected void startSingleCall() {
		if (connectChannel.isSingleVoice() && !connectChannel.isVoiceCall()) {

			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(this, "单向对讲--给主控发开启对讲请求！");
			}

			MyLog.e("LOOOG_PLAY", getLocalClassName() + "startSingleCall-单向对讲--给主控发开启对讲请求！");

			if (streamCat) {
				FunctionUtil.startCall(connectIndex, connectChannel.isSingleVoice(), 1);
			} else {
				FunctionUtil.startCall(connectIndex, connectChannel.isSingleVoice(), 0);
			}

			startSendVoice();
			updateMicStatus();
		}
	}

	/**
	 * Stops the microphone animation loop and restores push-to-talk labels and icons; calling it
	 * again has no further effect.
	 */
	protected void resetSingleState() {
		handler.removeCallbacks(mUpdateMicStatusTimer);
		callVBtn.setText(R.string.press_to_talk);
		callVBtn.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.mic_ver_selector), null,
				null);
		callMoveBtn.setText(R.string.press_to_talk);
		callMoveBtn.setCompoundDrawablesWithIntrinsicBounds(
				null,
				getResources().getDrawable(R.drawable.move_mic_default),
				null, null);
	}

	/**
	 * Acts only on an active single-voice call; the native call stop, the microphone stop and the
	 * UI reset happen in that order.
	 */
	protected void stopSingleCall() {
		// 关闭对讲模式的播放
		if (connectChannel.isSingleVoice() && connectChannel.isVoiceCall()) {
			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(this, "单向对讲--给主控发停止单向对讲！");
			}

			MyLog.e("LOOOG_PLAY", getLocalClassName() + "stopSingleCall-单向对讲--给主控发停止单向对讲！");

			if (streamCat) {
				FunctionUtil.stopCall(connectIndex, 1);
			} else {
				FunctionUtil.stopCall(connectIndex, 0);
			}

			FunctionUtil.stopRecordSendAudio(connectIndex);
			resetSingleState();
		}
	}

	/**
	 * Acts only on a two-way channel with no active call. If listening, audioPlay switches
	 * listening off (stopAudio clears the shared flag), so startAudio then reopens sound for the
	 * call after the native audio recording is stopped.
	 */
	protected void startDoubleCall() {
		if (!connectChannel.isSingleVoice() && !connectChannel.isVoiceCall()) {

			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(this, "双向对讲--给主控发开启对讲请求！");
			}

			MyLog.e("LOOOG_PLAY", getLocalClassName() + "startDoubleCall-双向对讲--给主控发开启对讲请求！");

			createDialog("", false);

			if (connectChannel.isLisening()) {
				audioPlay();
			}

			Jni.stopRecordAudioData(connectIndex);
			startAudio(connectIndex);

			if (streamCat) {
				FunctionUtil.startCall(connectIndex, connectChannel.isSingleVoice(), 1);
			} else {
				FunctionUtil.startCall(connectIndex, connectChannel.isSingleVoice(), 0);
			}

			callMoveBtn.setText(R.string.click_to_close_voicecall);
			callVBtn.setText(R.string.click_to_close_voicecall);
			callVBtn.setBackgroundResource(R.drawable.bg_call_selected);
			callVBtn.setTextColor(getResources().getColor(R.color.white));
			callVBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_mic_ver_selected), null, null);
			callHBtn.setBackgroundResource(R.drawable.icon_mic_selected);

			updateMicStatus();
		}
	}

	/**
	 * Stops the microphone animation loop and restores the click-to-open two-way call look.
	 */
	protected void resetDoubleState() {
		handler.removeCallbacks(mUpdateMicStatusTimer);
		callMoveBtn.setText(R.string.click_to_open_voicecall);
		callMoveBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.move_mic_default), null, null);
		callVBtn.setText(R.string.click_to_open_voicecall);
		callVBtn.setBackgroundResource(R.drawable.call_selector);
		callVBtn.setTextColor(getResources().getColorStateList(R.color.green_to_white_selector));
		callVBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.mic_ver_selector), null, null);
	}

	/**
	 * Acts only on an active two-way call: stops the call, then the microphone sending, then
	 * sound, then resets the buttons.
	 */
	protected void stopDoubleCall() {
		if (!connectChannel.isSingleVoice() && connectChannel.isVoiceCall()) {
			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(this, "双向对讲--给主控发停止对讲请求！");
			}
			MyLog.e("LOOOG_PLAY", getLocalClassName() + "stopDoubleCall-双向对讲--给主控发停止对讲请求！");

			createDialog("", false);
			if (streamCat) {
				FunctionUtil.stopCall(connectIndex, 1);
			} else {
				FunctionUtil.stopCall(connectIndex, 0);
			}
			FunctionUtil.stopRecordSendAudio(connectIndex);
			stopAudio(connectIndex);
			resetDoubleState();
		}
	}

	/**
	 * Does nothing until handler and connectView exist; disconnects while connected or connecting
	 * and unregisters the lock receiver at most once before the base logout.
	 */
	@Override
	public void doLogout(boolean logoutFlag) {
		if (handler != null && connectView != null) {
			if (connectView.isConnected() || connectView.isConnecting()) {
				FunctionUtil.disconnect(connectIndex);
			}
			if (isGWRegisterd) {
				unregisterReceiver(receiver);
				isGWRegisterd = false;
			}
			super.doLogout(logoutFlag);
		}
	}

	/**
	 * Unregisters the battery receiver only if setPlayViewWH registered it, and removes and
	 * destroys the banner when one was added.
	 */
	@Override
	protected void freeMe() {
		if (isRegisterd) {
			unregisterReceiver(mBatteryReceiver);
			isRegisterd = false;
		}
		if (bv != null && mAdContainer != null) {
			mAdContainer.removeView(bv);
			bv.destroy();
		}
	}

	/**
	 * The scene path is SCENE_PATH + full device number + ".jpg"; index and channel are stored
	 * before the native connect so gestures and buttons already address this channel. The return
	 * value is always -1.
	 */
	protected int connect(Device device, Channel channel, Surface surface) {
		connectView.setConnectState(ConnectView.connecting, 0);
		String scene = AppConsts.SCENE_PATH + connectDevice.getFullNo() + ".jpg";
		connectIndex = channel.getIndex();
		connectChannel = channel;
		FunctionUtil.connectDevice(channel, device, surface, scene, isApConnect);
		return -1;
	}

	/**
	 * Deletes the same scene path connect used and drops it from BitmapCache so a stale thumbnail
	 * is not shown.
	 */
	protected void deleteScenePic() {
		String fileName = AppConsts.SCENE_PATH + connectDevice.getFullNo() + ".jpg";
		File file = new File(fileName);
		if (file.exists()) {
			file.delete();
		}
		BitmapCache.getInstance().removeCacheBitmap(fileName);
	}

	/** 拍照 */
	public void capture() {
		if (hasSDCard(5, true) && allowThisFuc()) {
			String path = FunctionUtil.capture(connectIndex);
			if (path != null && !"".equalsIgnoreCase(path)) {
				handler.removeMessages(SelfConsts.WHAT_PLAY_DISMISS_CAPTUERE_LAYOUT);
				showCaptureLayout(path);
				playCaptureSound(true);
				MyLog.e("LOOOG_PLAY", getLocalClassName() + "success");
			} else {
				ToastUtil.show(this, R.string.capture_error);
			}
		}
	}

	/**
	 * Skipped while the remote list is visible. A .jpg is always shareable; an .mp4 is shareable
	 * only when videoEncType is 1 and both its length and size are under the share limits. Any
	 * other extension keeps the previous preview image. The full path is kept as the text view's
	 * tag.
	 */
	public void showCaptureLayout(String path) {
		if (null == path || "".equalsIgnoreCase(path)) {
			return;
		}
		if (null != remoteListLayout && remoteListLayout.getVisibility() == View.VISIBLE) {
			return;
		}
		if (path.endsWith(".jpg")) {
			captureImg.setImageBitmap(BitmapCache.loadImageBitmap(path, -1));
			shareImg.setVisibility(View.VISIBLE);
		} else if (path.endsWith(".mp4")) {
			captureImg.setImageBitmap(CommonUtil.getVideoThumbnail(path));
			int time = CommonUtil.getVideoLongTime(path);
			long size = FileUtil.getFileSize(path);
			if (videoEncType == 1
					&& time < AppConsts.SHARE_VIDEO_MAX_LENGTH
					&& size < AppConsts.SHARE_VIDEO_MAX_SIZE) {
				shareImg.setVisibility(View.VISIBLE);
			} else {
				shareImg.setVisibility(View.GONE);
			}
		}

		File f = new File(path);
		captureTV.setText(f.getName());
		captureTV.setTag(path);

		popCaptureWindow();

		// 4秒后隐藏截图提示
		handler.sendEmptyMessageDelayed(SelfConsts.WHAT_PLAY_DISMISS_CAPTUERE_LAYOUT, 4000);
	}

	/**
	 * Refuses during an active two-way call, since that call has opened sound itself; otherwise
	 * toggles listening and the icons on both bars.
	 */
	public void audioPlay() {
		if (allowThisFuc()) {
			if (!connectChannel.isSingleVoice() && connectChannel.isVoiceCall()) {// 双向对讲处理
				return;
			}

			// 其他通道获取声音
			if (connectChannel.isLisening()) {
				if (stopAudio(connectIndex)) {
					connectChannel.setLisening(false);
					audioVBtn.setBackgroundResource(R.drawable.alarm_soundoff_selector);
					audioHBtn.setBackgroundResource(R.drawable.soundoff_white_selector);
				}
			} else {
				if (startAudio(connectIndex)) {
					connectChannel.setLisening(true);
					audioVBtn.setBackgroundResource(R.drawable.icon_soundon_selected);
					audioHBtn.setBackgroundResource(R.drawable.icon_soundon_selected);
				}
			}
		}
	}

	/**
	 * Unlike audioPlay, no connection check is made before opening sound.
	 */
	public void defaultStartAudio() {
		if (startAudio(connectIndex)) {
			connectChannel.setLisening(true);
			audioVBtn.setBackgroundResource(R.drawable.icon_soundon_selected);
			audioHBtn.setBackgroundResource(R.drawable.icon_soundon_selected);
		}
	}

	/**
	 * Remote playback keeps its own isRemoteLisening flag instead of the channel's listening flag.
	 */
	public void audioRemote() {
		if (allowThisFuc()) {
			// 远程回放声音处理
			if (isRemoteLisening) {
				stopAudio(connectIndex);
				isRemoteLisening = false;
				audioVBtn.setBackgroundResource(R.drawable.alarm_soundoff_selector);
				audioHBtn.setBackgroundResource(R.drawable.soundoff_white_selector);
			} else {
				startAudio(connectIndex);
				isRemoteLisening = true;
				audioVBtn.setBackgroundResource(R.drawable.icon_soundon_selected);
				audioHBtn.setBackgroundResource(R.drawable.icon_soundon_selected);
			}
		}
	}

	/** 录像 */
	public void record() {
		if (allowThisFuc()) {
			if (isRecoding) {
				stopRecord();
				isRecoding = false;
			} else {
				recordingFileName = FunctionUtil.startRecord(connectIndex, false);
				recordStartTime = System.currentTimeMillis();
				isRecoding = true;
				startRecordCount();
				popRecordWindow();
			}
		}
	}

	/**
	 * time is in milliseconds. Only when mIsManualStopRecord was set does it go on to check the
	 * length, and the flag is cleared here, so an automatic stop neither deletes nor previews the
	 * file. A manual recording shorter than RECORD_VIDEO_MIN_LENGTH is deleted with a toast; a
	 * longer one is previewed.
	 */
	public void stopRecord() {
		if (null != recordPopupWindow && recordPopupWindow.isShowing()) {
			recordPopupWindow.dismiss();
		}
		int time = (int) (System.currentTimeMillis() - recordStartTime);
		FunctionUtil.stopRecord(connectIndex);
		isRecoding = false;
		stopRecordCount();
		recordVBtn.setBackgroundResource(R.drawable.record_selector);
		recordHBtn.setBackgroundResource(R.drawable.record_white_selector);

		if (!mIsManualStopRecord) {
			return;
		}
		mIsManualStopRecord = false;

		if (time < AppConsts.RECORD_VIDEO_MIN_LENGTH) {
			// 录像时间过短，删除文件
			ToastUtil.show(PlayActivity.this, R.string.record_short_failed);
			if (!"".equalsIgnoreCase(recordingFileName)) {
				FileUtil.deleteDirOrFile(new File(recordingFileName));
			}
		} else if (recordingFileName != null && !"".equalsIgnoreCase(recordingFileName)) {
			handler.removeMessages(SelfConsts.WHAT_PLAY_DISMISS_CAPTUERE_LAYOUT);
			showCaptureLayout(recordingFileName);
			MyLog.e("LOOOG_PLAY", getLocalClassName() + "success");
		}
	}

	/**
	 * Cancels both the Timer and its task and shows 0, so it can be called whether or not a count
	 * is running.
	 */
	public void stopRecordCount() {
		recordedTime = 0;
		recordingTV.setText("" + recordedTime);
		if (recordingTimer != null) {
			recordingTimer.cancel();
			recordingTimer = null;
		}
		if (recordingTask != null) {
			recordingTask.cancel();
			recordingTask = null;
		}
	}

	/**
	 * Cancels any earlier count first; the task runs at once and then every 1000 ms on the timer
	 * thread, so the first message carries 1, and the UI is updated through the handler rather
	 * than from that thread.
	 */
	public void startRecordCount() {
		stopRecordCount();
		recordingTask = new TimerTask() {
			public void run() {
				recordedTime += 1;
				// 刷新录像时长
				handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_PLAY_UPDATE_RECORDING, recordedTime, 0, null));
			}
		};
		recordingTimer = new Timer();
		recordingTimer.schedule(recordingTask, 0, 1000);
		recordVBtn.setBackgroundResource(R.drawable.icon_record_selected);
		recordHBtn.setBackgroundResource(R.drawable.icon_record_selected);
	}

	/**
	 * The red dot blinks: visible on odd seconds, hidden on even ones; debug builds append
	 * videoEncType to the time.
	 */
	public void updateRecordCount(int recordedTime) {
		if (recordedTime % 2 == 1) {
			recordingImg.setVisibility(View.VISIBLE);
		} else {
			recordingImg.setVisibility(View.INVISIBLE);
		}
		if (AppConsts.DEBUG_STATE) {
			recordingTV.setText(DateUtil.getHoursAndSeconds(recordedTime) + "-"
					+ "videoEncType=" + videoEncType);
		} else {
			recordingTV.setText(DateUtil.getHoursAndSeconds(recordedTime));
		}
	}

	/**
	 * Hands the channel's index, channel number, parent type and parent flags to the remote
	 * playback screen.
	 */
	public void startRemote() {
		if (allowThisFuc()) {
			Intent intent = new Intent();
			intent.setClass(this, JVCloudRemotePlayActivity.class);
			intent.putExtra("IndexOfChannel", connectChannel.getIndex());
			intent.putExtra("ChannelOfChannel", connectChannel.getChannel());
			intent.putExtra("is05", connectChannel.getParent().is05());
			intent.putExtra("DeviceType", connectChannel.getParent().getType());
			intent.putExtra("isJFH", connectChannel.getParent().isJFH());
			startActivity(intent);
		}
	}

	/**
	 * Toggles remote playback. Resume reattaches the surface before resuming the stream; the last
	 * argument is 1 for streamCat and 0 otherwise. Sound is reopened only if remote listening was
	 * on before the pause.
	 */
	protected void pauseOrGoonPlay() {
		MyLog.e("play_dis_resume_pause_remote", "pauseOrGoonPlay: " + isRemotePaused);
		if (isRemotePaused) {
			connectView.setConnectState(ConnectView.connected, 0);
			isRemotePaused = false;
			if (streamCat) {
				FunctionUtil.resumeSurface(connectIndex, surfaceholder.getSurface());
				PlayBackUtil.goonRemotePlay(connectIndex, 1, 1);
			} else {
				FunctionUtil.resumeSurface(connectIndex, surfaceholder.getSurface());
				PlayBackUtil.goonRemotePlay(connectIndex, 1, 0);
			}
			pauseHBtn.setBackgroundResource(R.drawable.pause_white_selector);
			pauseVBtn.setBackgroundResource(R.drawable.pause_selector);

			if (isRemoteLisening) {
				startAudio(connectIndex);
				isRemoteLisening = true;
				audioVBtn.setBackgroundResource(R.drawable.icon_soundon_selected);
				audioHBtn.setBackgroundResource(R.drawable.icon_soundon_selected);
			}
		} else {
			connectView.setConnectState(ConnectView.paused, 0);
			isRemotePaused = true;
			if (streamCat) {
				FunctionUtil.pauseSurface(connectIndex);
				PlayBackUtil.pauseRemotePlay(connectIndex, 1);
			} else {
				FunctionUtil.pauseSurface(connectIndex);
				PlayBackUtil.pauseRemotePlay(connectIndex, 0);
			}
			pauseHBtn.setBackgroundResource(R.drawable.icon_goon_selected);
			pauseVBtn.setBackgroundResource(R.drawable.icon_goon_selected);
		}
	}

	/**
	 * Pauses unconditionally with the same calls as the pause half of pauseOrGoonPlay.
	 */
	public void pausePlay() {
		connectView.setConnectState(ConnectView.paused, 0);
		isRemotePaused = true;
		if (streamCat) {
			FunctionUtil.pauseSurface(connectIndex);
			PlayBackUtil.pauseRemotePlay(connectIndex, 1);
		} else {
			FunctionUtil.pauseSurface(connectIndex);
			PlayBackUtil.pauseRemotePlay(connectIndex, 0);
		}
		pauseHBtn.setBackgroundResource(R.drawable.icon_goon_selected);
		pauseVBtn.setBackgroundResource(R.drawable.icon_goon_selected);
	}

	/**
	 * Toggles the stream popup above the bar of the current orientation. The y value locations[1]
	 * - offset - (locations[1] - barLocations[1]) reduces to barLocations[1] - 105 dp, so the
	 * popup's top sits 105 dp above the bar's top. Landscape uses horBottomFunc, which only the
	 * live layout provides.
	 */
	public void popStreamWindow() {
		Button anchorBtn;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			anchorBtn = streamHBtn;
		} else {
			anchorBtn = streamVBtn;
		}
		if (allowThisFuc()) {
			if (streamPopupWindow != null) {
				if (streamPopupWindow.isShowing()) {
					streamPopupWindow.dismiss();
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						anchorBtn.setBackgroundResource(R.drawable.bg_play_quality_normal_white);
						anchorBtn.setTextColor(getResources().getColor(R.color.white));
					} else {
						anchorBtn.setBackgroundResource(R.drawable.bg_play_quality_normal);
						anchorBtn.setTextColor(getResources().getColor(R.color.text_hint_color));
					}
				} else {
					int[] locations = new int[2];
					int[] barLocations = new int[2];
					anchorBtn.getLocationOnScreen(locations);
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						horBottomFunc.getLocationOnScreen(barLocations);
						int offset = LocalDisplay.dp2px(105.0F);
						streamPopupWindow.showAtLocation(anchorBtn, Gravity.NO_GRAVITY, locations[0],
								locations[1] - offset - (locations[1] - barLocations[1]));
						streamPopupWindow.showAtLocation(anchorBtn, Gravity.NO_GRAVITY, locations[0],
								locations[1] - offset - (locations[1] - barLocations[1]));
					} else {
						playVerBar.getLocationOnScreen(barLocations);
						int offset = LocalDisplay.dp2px(105.0F);
						streamPopupWindow.showAtLocation(anchorBtn, Gravity.NO_GRAVITY, locations[0],
								locations[1] - offset - (locations[1] - barLocations[1]));
					}
					anchorBtn.setBackgroundResource(R.drawable.bg_play_quality_selected);
					anchorBtn.setTextColor(getResources().getColor(R.color.main_color));
				}
			} else {
				// Creates the popup on demand when it was never built, then shows it the same way.
				initStreamPopuptWindow();
				int[] locations = new int[2];
				int[] barLocations = new int[2];
				anchorBtn.getLocationOnScreen(locations);
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					horBottomFunc.getLocationOnScreen(barLocations);
					int offset = LocalDisplay.dp2px(105.0F);
					streamPopupWindow.showAtLocation(anchorBtn, Gravity.NO_GRAVITY, locations[0],
							locations[1] - offset - (locations[1] - barLocations[1]));
				} else {
					playVerBar.getLocationOnScreen(barLocations);
					int offset = LocalDisplay.dp2px(105.0F);
					streamPopupWindow.showAtLocation(anchorBtn, Gravity.NO_GRAVITY, locations[0],
							locations[1] - offset - (locations[1] - barLocations[1]));
				}
				anchorBtn.setBackgroundResource(R.drawable.bg_play_quality_selected);
				anchorBtn.setTextColor(getResources().getColor(R.color.play_quality_selected));
			}
		}
	}

	/** 设备升级 */
	protected void initUpdatePopuptWindow() {
		View view = LayoutInflater.from(PlayActivity.this).inflate(R.layout.update_layout, null);
		deviceHasUpdate = (Button) view.findViewById(R.id.device_update);
		deviceUpdateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_right);
		deviceUpdateAnimation.setFillAfter(true);
		deviceHasUpdate.setAnimation(deviceUpdateAnimation);
		// Created width/5 by width/3 but popUpdateWindow resizes it to a square; the interceptor
		// returns false so touches reach the window as usual.
		updatePopupWindow = new PopupWindow(view, mScreenWidth / 5, mScreenWidth / 3, false);
		updatePopupWindow.setTouchable(true);

		updatePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		updatePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_transparent));
	}

	/**
	 * Shows at the top right of connectView, then places it: y 0 in landscape, or below the top
	 * bar plus the status bar in portrait, as a square of mScreenWidth / 5, e.g. 216 px on a 1080
	 * px wide screen.
	 */
	public void popUpdateWindow() {
		if (updatePopupWindow != null) {
			if (!updatePopupWindow.isShowing()) {
				updatePopupWindow.showAtLocation(connectView, Gravity.TOP | Gravity.RIGHT, 0, 0);
			}
		} else {
			initUpdatePopuptWindow();
			updatePopupWindow.showAtLocation(connectView, Gravity.TOP | Gravity.RIGHT, 0, 0);
		}

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			updatePopupWindow.update(0, 0, mScreenWidth / 5, mScreenWidth / 5);
		} else {
			mStatusHeight = getStatusHeight();
			MyLog.e("devUpdate", "topBarHeight:" + mTopBarView.getHeight() + "; statusHeight:" + getStatusHeight());
			updatePopupWindow.update(0, mTopBarView.getHeight() + (mStatusHeight < 0 ? getStatusHeight() : mStatusHeight),
					mScreenWidth / 5, mScreenWidth / 5);
		}
	}

	/**
	 * Repositions the popup after a layout change using the status height cached by
	 * popUpdateWindow; nothing happens when it is not showing.
	 */
	public void refreshUpdateWindow() {
		if (null != updatePopupWindow && updatePopupWindow.isShowing()) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				updatePopupWindow.update(0, 0, mScreenWidth / 5, mScreenWidth / 5);
			} else {
				updatePopupWindow.update(0, mTopBarView.getHeight() + (mStatusHeight < 0 ? getStatusHeight() : mStatusHeight),
						mScreenWidth / 5, mScreenWidth / 5);
			}
		}
	}

	public void dismissUpdateWindow() {
		if (null != updatePopupWindow && updatePopupWindow.isShowing()) {
			updatePopupWindow.dismiss();
		}
	}

	/**
	 * Full-width preview strip, mScreenWidth / 5 tall; its image, name and share views are the
	 * ones showCaptureLayout fills.
	 */
	protected void initCapturePopuptWindow() {
		View view = LayoutInflater.from(PlayActivity.this).inflate(R.layout.captureing_layout, null);
		captureImg = (ImageView) view.findViewById(R.id.capture_img);
		captureTV = (TextView) view.findViewById(R.id.capture_textview);
		shareImg = (ImageView) view.findViewById(R.id.share_img);
		capturePopupWindow = new PopupWindow(view, mScreenWidth, mScreenWidth / 5, false);
		capturePopupWindow.setTouchable(true);

		capturePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		capturePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_transparent));
	}

	/**
	 * Anchored above the remote-play button in live mode or the pause button in remote mode. The y
	 * offset subtracts the record popup's height, so recordPopupWindow must exist; initUi builds
	 * it first. In landscape the strip is narrowed by the navigation bar height.
	 */
	public void popCaptureWindow() {
		View parent;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			parent = remotePlay ? pauseHBtn : remotePlayHBtn;
		} else {
			parent = remotePlay ? pauseVBtn : remotePlayVBtn;
		}

		if (capturePopupWindow != null) {
			if (!capturePopupWindow.isShowing()) {
				int[] locations = new int[2];
				parent.getLocationOnScreen(locations);
				capturePopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,
						locations[0], locations[1] - recordPopupWindow.getHeight() - mScreenWidth
								/ 11);
			}
		} else {
			initCapturePopuptWindow();
			int[] locations = new int[2];
			parent.getLocationOnScreen(locations);
			capturePopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,
					locations[0], locations[1] - recordPopupWindow.getHeight() - mScreenWidth
							/ 11);
		}

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			capturePopupWindow.update(mScreenHeight - NavigationBarTools.getNavigationBarHeight(this), mScreenWidth / 5);
		} else {
			capturePopupWindow.update(mScreenWidth, mScreenWidth / 5);
		}
	}

	/**
	 * Exceptions from dismiss are caught and printed so callers can run it at any time.
	 */
	public void dismissCaptureWindow() {
		try {
			if (capturePopupWindow != null && capturePopupWindow.isShowing()) {
				capturePopupWindow.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void initRecordPopuptWindow() {
		View view = LayoutInflater.from(PlayActivity.this).inflate(R.layout.recording_layout, null);
		recordingImg = (ImageView) view.findViewById(R.id.recording_img);
		recordingImg.setVisibility(View.VISIBLE);
		recordingTV = (TextView) view.findViewById(R.id.recording_textview);
		// Sized from the short side: on a 1080 px wide screen this is 360 x 108 px.
		recordPopupWindow = new PopupWindow(view, mScreenWidth / 3, mScreenWidth / 10, false);
		recordPopupWindow.setTouchable(true);

		recordPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		recordPopupWindow.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.icon_transparent));
	}

	/**
	 * Toggles the recording popup. It is shown mScreenWidth / 10 left of the button and
	 * mScreenWidth / 45 above it plus its own height; on 1080 px that is 108 px left and 24 px
	 * gap.
	 */
	public void popRecordWindow() {
		View parent;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			parent = recordHBtn;
		} else {
			parent = recordVBtn;
		}

		if (allowThisFuc()) {
			if (recordPopupWindow != null) {
				if (recordPopupWindow.isShowing()) {
					recordPopupWindow.dismiss();
					recordHBtn
							.setBackgroundResource(R.drawable.record_white_selector);
					recordVBtn.setBackgroundResource(R.drawable.record_selector);
				} else {
					int[] locations = new int[2];
					parent.getLocationOnScreen(locations);
					recordPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,
							locations[0] - mScreenWidth / 10, locations[1]
									- recordPopupWindow.getHeight() - mScreenWidth / 45);
					recordHBtn
							.setBackgroundResource(R.drawable.icon_record_selected);
					recordVBtn
							.setBackgroundResource(R.drawable.icon_record_selected);
				}
			} else {
				initRecordPopuptWindow();
				int[] locations = new int[2];
				parent.getLocationOnScreen(locations);
				recordPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,
						locations[0] - mScreenWidth / 10, locations[1]
								- recordPopupWindow.getHeight() - mScreenWidth / 45);
				recordHBtn
						.setBackgroundResource(R.drawable.icon_record_selected);
				recordVBtn.setBackgroundResource(R.drawable.icon_record_selected);
			}
		}
	}

	/**
	 * Dismiss then pop re-shows the popup next to the record button of the current orientation.
	 */
	public void resizeRecordWindow() {
		if (recordPopupWindow != null && recordPopupWindow.isShowing()) {
			recordPopupWindow.dismiss();
			popRecordWindow();
		}
	}

	/** 码流切换 */
	protected void initStreamPopuptWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.stream_popwindow, null);
		streamLV = (ListView) view.findViewById(R.id.stream_listview);
		streamAdapter = new StreamAdapter(this);
		// streamType comes from the same array that changeStreamTextColor indexes by list
		// position.
		streamType = getResources().getStringArray(R.array.array_stream_ver_3);
		streamAdapter.setData(streamType, null);
		streamLV.setAdapter(streamAdapter);
		streamLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// List positions start at 0 but the native stream tags start at 1, so position 0
				// sends tag 1. Cat devices also store the tag on the channel and pass 1 as the
				// last argument; others pass 0 and then request device info.
				changingStream = true;
				changeStreamTextColor(true, position);
				if (streamCat) {
					int streamTag = position + 1;
					connectChannel.setStreamTag(streamTag);
					FunctionUtil.changeStream(connectIndex, 0, streamTag, 1);
				} else {
					FunctionUtil.changeStream(connectIndex, 0, position + 1, 0);
					SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
				}
				streamPopupWindow.dismiss();
			}
		});
		streamPopupWindow = new PopupWindow(view, mScreenWidth / 6, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		streamPopupWindow.setTouchable(true);
		// Any touch on or around the popup resets both stream buttons to their normal look,
		// including touches that dismiss it.
		streamPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				streamHBtn.setBackgroundResource(R.drawable.bg_play_quality_normal);
				streamHBtn.setTextColor(getResources().getColor(R.color.white));
				streamVBtn.setBackgroundResource(R.drawable.bg_play_quality_normal);
				streamVBtn.setTextColor(getResources().getColor(R.color.play_quality_selected));
				return false;
			}
		});
		streamPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_transparent));
	}

	/**
	 * Pauses sound output while listening, then starts capturing and sending microphone audio.
	 */
	public void startSendVoice() {
		callVBtn.setText(R.string.release_to_end);
		callMoveBtn.setText(R.string.release_to_end);
		if (connectChannel.isLisening()) {
			FunctionUtil.pauseAudio(connectIndex);
		}
		FunctionUtil.startRecordSendAudio(connectIndex);
	}

	/**
	 * Requires isRealConnected; otherwise shows the wait-for-connection toast and returns false,
	 * so callers just return.
	 */
	public boolean allowThisFuc() {
		boolean allow;
		if (connectView.isRealConnected()) {
			allow = true;
		} else {
			ToastUtil.show(this, R.string.wait_connect);
			allow = false;
		}
		return allow;
	}

	/**
	 * Same toast and result as allowThisFuc but tests isConnected instead of isRealConnected.
	 */
	public boolean allowThisFucIfConnected() {
		boolean allow;
		if (connectView.isConnected()) {
			allow = true;
		} else {
			ToastUtil.show(this, R.string.wait_connect);
			allow = false;
		}
		return allow;
	}

	/**
	 * Returns without a channel. Both branches reset the pan origin to 0 and push the new viewport
	 * to the native side. Portrait without fullScreen uses mScreenWidth x playSurfaceHeight and
	 * unregisters the battery receiver; otherwise the view fills mScreenHeight x mScreenWidth
	 * (long by short side) and registers it, so battery level is shown only in full screen.
	 */
	public void setPlayViewWH(int width, int height, boolean fullScreen) {
		if (connectChannel == null) {
			return;
		}
		connectChannel.setLastPortLeft(0);
		connectChannel.setLastPortBottom(0);
		if (!fullScreen && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			// 竖屏
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (isRegisterd) {
				unregisterReceiver(mBatteryReceiver);
				isRegisterd = false;
			}
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mScreenWidth, playSurfaceHeight);
			playLayout.setLayoutParams(layoutParams);
			RelativeLayout.LayoutParams surfaceParams = new RelativeLayout.LayoutParams(mScreenWidth, playSurfaceHeight);
			connectView.height = playSurfaceHeight;
			playSurface.setLayoutParams(surfaceParams);
			connectChannel.setLastPortWidth(mScreenWidth);
			connectChannel.setLastPortHeight(playSurfaceHeight);
			FunctionUtil.setViewPort(connectIndex, 0, 0, mScreenWidth, playSurfaceHeight);
			RelativeLayout.LayoutParams connectViewParams = new RelativeLayout.LayoutParams(mScreenWidth, playSurfaceHeight);
			connectView.setLayoutParams(connectViewParams);
			mTopBarView.setVisibility(View.VISIBLE);
			playVerBar.setVisibility(View.VISIBLE);
			if (!remotePlay) {
				callVerLayout.setVisibility(View.VISIBLE);
				callMoveBtn.setVisibility(View.GONE);
				callHBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_mic_white_default));
			}
			playHorBar.setVisibility(View.GONE);
			// The progress bars are touched only in remote mode.
			if (remotePlay) {
				progressBarH.setVisibility(View.GONE);
				progressBarV.setVisibility(View.VISIBLE);
			}
			playScrollview.setScrollbarFadingEnabled(false);
			if (AppConsts.AD_PLAY_SHOW) {
				if (mAdContainer != null) {
					mAdContainer.setVisibility(View.VISIBLE);
				}
				getBanner().loadAD();
			}
		} else {
			// 横屏全屏
			StatesBarUtil.setFitsSystemWindows(this, true);
			if (!isRegisterd) {
				registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
				isRegisterd = true;
			}
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mScreenHeight, mScreenWidth);
			playLayout.setLayoutParams(layoutParams);
			RelativeLayout.LayoutParams surfaceParams = new RelativeLayout.LayoutParams(mScreenHeight, mScreenWidth);
			playSurface.setLayoutParams(surfaceParams);
			connectView.setLayoutParams(surfaceParams);
			connectChannel.setLastPortWidth(mScreenHeight);
			connectChannel.setLastPortHeight(mScreenWidth);
			FunctionUtil.setViewPort(connectIndex, 0, 0, mScreenHeight, mScreenWidth);
			mTopBarView.setVisibility(View.GONE);
			playVerBar.setVisibility(View.GONE);
			if (!remotePlay) {
				callVerLayout.setVisibility(View.GONE);
			}
			playHorBar.setVisibility(View.VISIBLE);
			if (remotePlay) {
				progressBarH.setVisibility(View.VISIBLE);
				progressBarV.setVisibility(View.GONE);
			}
			playScrollview.setScrollbarFadingEnabled(true);
			// In full screen the floating call button shows only during an active call.
			if (!remotePlay) {
				if (connectChannel.isVoiceCall()) {
					callMoveBtn.setVisibility(View.VISIBLE);
				} else {
					callMoveBtn.setVisibility(View.GONE);
					callHBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_mic_white_default));
				}
			}
			if (mAdContainer != null) {
				mAdContainer.setVisibility(View.GONE);
			}
		}
		show3DLocate();
	}

	/**
	 * The 3D hint shows in landscape on supporting devices until the user taps it once; the tap
	 * stores false under func_ptz_3d_locate so it never shows again.
	 */
	protected void show3DLocate() {
		if (mPtz3D == null) {
			return;
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& MySharedPreference.getBoolean("func_ptz_3d_locate", true) && mSupport3DLocate) {
			mPtz3D.setVisibility(View.VISIBLE);
			mPtz3D.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPtz3D.setVisibility(View.GONE);
					MySharedPreference.putBoolean("func_ptz_3d_locate", false);
				}
			});
		} else {
			mPtz3D.setVisibility(View.GONE);
		}
	}

	/** 云台速度控制弹框 */
	public void ytSpeedDialog() {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(
				PlayActivity.this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout seekbar = (RelativeLayout) inflater.inflate(
				R.layout.dialog_progress, null);
		TextView tipTV = (TextView) seekbar.findViewById(R.id.tip_textview);
		tipTV.setVisibility(View.GONE);
		SeekBar progressSK = (SeekBar) seekbar.findViewById(R.id.seekbar);
		final TextView progressTV = (TextView) seekbar
				.findViewById(R.id.progress_textview);
		// The bar runs 0..252 and maps to speed 3..255 by adding 3; e.g. a stored speed of 128
		// puts the thumb at 125. The speed is saved only when tracking stops, and a new dialog is
		// built on every call.
		progressSK.setMax(255 - 3);
		progressSK.setProgress(connectDevice.getYtSpeed() - 3);
		progressTV.setText("" + connectDevice.getYtSpeed());
		progressSK.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekbar) {
				connectDevice.setYtSpeed(seekbar.getProgress() + 3);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekbar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser) {
				progressTV.setText("" + (progress + 3));
			}
		});
		customBuilder.setTitle(R.string.yt_speed);
		customBuilder.setContentView(seekbar);
		customBuilder.setPositiveButton(R.string.close,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		ytSpeedDialog = customBuilder.create();
		ytSpeedDialog.show();
	}

	/**
	 * Unwinds in order: listening off, recording stopped, intercom ended with its button reset,
	 * then any progress dialog dismissed.
	 */
	public void stopAllFunc() {
		if (connectChannel != null && connectChannel.isLisening()) {
			boolean stopRes = stopAudio(connectIndex);
			MyLog.e("LOOOG_PLAY", getLocalClassName() + "back-stopRes=" + stopRes);
			if (stopRes) {
				connectChannel.setLisening(false);
				audioVBtn.setBackgroundResource(R.drawable.alarm_soundoff_selector);
				audioHBtn.setBackgroundResource(R.drawable.soundoff_white_selector);
			}
		}
		if (isRecoding) {
			stopRecord();
		}
		if (connectChannel != null && connectChannel.isVoiceCall()) {
			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(this, "正在对讲，关闭对讲");
			}
			if (connectChannel.isSingleVoice()) {
				stopSingleCall();
				resetSingleState();
			} else {
				stopDoubleCall();
				resetDoubleState();
			}
		}
		dismissDialog();
	}

	/**
	 * Uses each feature's toggle to switch off recording and remote sound, and toggles a paused
	 * remote playback back to playing.
	 */
	public void stopRemote3Func() {
		dismissCaptureWindow();
		if (isRecoding) {
			record();
		}
		if (isRemoteLisening) {
			audioRemote();
		}
		if (isRemotePaused) {
			MyLog.e(TAG, "stopRemote3Func-pause Or goon");
			pauseOrGoonPlay();
		}
	}

	/**
	 * As stopRemote3Func but leaves the pause state untouched.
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
	 * Maps directions 1, 2, 3, 4 to PTZ commands 4, 2, 3, 1, anything else to 0. A worker thread
	 * sends the start, sleeps 400 ms and sends the same command with false, so each call moves the
	 * head for about 400 ms; the speed is read before the thread starts.
	 */
	public void sendYtCmdByDirection(int direction) {
		int ptzCmd;
		switch (direction) {
		case 1:
			ptzCmd = 4;
			break;
		case 2:
			ptzCmd = 2;
			break;
		case 3:
			ptzCmd = 3;
			break;
		case 4:
			ptzCmd = 1;
			break;
		default:
			ptzCmd = 0;
			break;
		}
		final int speed = connectDevice.getYtSpeed();
		if (connectChannel != null && connectView.isConnected()) {
			final int ytCmd = ptzCmd;
			new Thread() {
				@Override
				public void run() {
					try {
						FunctionUtil.ptzSet(connectIndex, ytCmd, true, speed, 0);
						sleep(400);
						FunctionUtil.ptzSet(connectIndex, ytCmd, false, speed, 0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * Same mapping into cmd, but with last argument 1 and command 5 as the stop. ptzEnable lets
	 * only one move run at a time; calls during the 400 ms window are dropped.
	 */
	public void streamSendYtCmdByDirection(int direction) {
		Log.e("motion", "streamSendYtCmdByDirection: " + direction);
		switch (direction) {
		case 1:
			cmd = 4;
			break;
		case 2:
			cmd = 2;
			break;
		case 3:
			cmd = 3;
			break;
		case 4:
			cmd = 1;
			break;
		default:
			break;
		}
		final int speed = connectDevice.getYtSpeed();
		if (connectChannel != null && connectView.isConnected()) {
			if (!ptzEnable) {
				return;
			}
			ptzEnable = false;
			new Thread() {
				@Override
				public void run() {
					try {
						FunctionUtil.ptzSet(connectIndex, cmd, true, speed, 1);
						sleep(400);
						// 5：停止云台
						FunctionUtil.ptzSet(connectIndex, 5, true, speed, 1);
						ptzEnable = true;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * Picks a frame from the current time modulo 5 instead of a counter; Math.abs keeps the index
	 * in 0..4 when the truncated int is negative. Reposting itself every SPACE ms makes it loop
	 * until its runnable is removed.
	 */
	protected void updateMicStatus() {
		switch (Math.abs((int) System.currentTimeMillis() % 5)) {
		case 0:
			callMoveBtn.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.move_mic_default), null, null);
			callVBtn.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.icon_mic_ver_selected), null, null);
			break;
		case 1:
			callMoveBtn.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.move_mic_sound_1), null, null);
			callVBtn.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.ver_mic_sound_1), null, null);
			break;
		case 2:
			callMoveBtn.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.move_mic_sound_2), null, null);
			callVBtn.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.ver_mic_sound_2), null, null);
			break;
		case 3:
			callMoveBtn.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.move_mic_sound_3), null, null);
			callVBtn.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.ver_mic_sound_3), null, null);
			break;
		case 4:
			callMoveBtn.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.move_mic_sound_4), null, null);
			callVBtn.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.ver_mic_sound_4), null, null);
			break;
		default:
			break;
		}
		handler.postDelayed(mUpdateMicStatusTimer, SPACE);
	}

	/**
	 * Hides the horizontal bar and shows a start or end message with the stream name coloured;
	 * index must be valid for array_stream_ver_3, and the colour covers the first occurrence of
	 * the name in the text.
	 */
	public void changeStreamTextColor(boolean isStart, int index) {
		playHorBar.setVisibility(View.GONE);
		String streamName = getResources().getStringArray(R.array.array_stream_ver_3)[index];
		String text;
		if (isStart) {
			text = getResources().getString(R.string.changestream_start1) + streamName
					+ getResources().getString(R.string.changestream_start2);
		} else {
			text = getResources().getString(R.string.changestream_end1) + streamName
					+ getResources().getString(R.string.changestream_end2);
		}
		int start = text.indexOf(streamName);
		int end = streamName.length() + start;
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), start, end,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		streamChangingTV.setText(builder);
		streamChangingTV.setVisibility(View.VISIBLE);
	}

	/**
	 * Asks the server for the shared user's rights on deviceId; on error nothing changes and the
	 * hidden buttons stay hidden.
	 */
	private void getSharePermission() {
		String userName = MySharedPreference.getString("username");
		MyLog.e("LOOOG_PLAY", "getSharePermission--userName:" + userName + "; deviceId:" + deviceId);
		WebApiImpl.getInstance().getSharePermission(userName, deviceId, new ResponseListener<Object>() {
			@Override
			public void onSuccess(Object result) {
				parseResult(result.toString());
			}

			@Override
			public void onError(RequestError error) {
			}
		});
	}

	/** 解析分享权限：第2位为码流切换，第3位为回放/相册 */
	private void parseResult(String result) {
		try {
			String auth = JSONObject.parseObject(result).getString("auth");
			int streamAuth = Integer.parseInt(String.valueOf(auth.charAt(1)));
			if (Integer.parseInt(String.valueOf(auth.charAt(2))) == 1) {
				if (connectDevice.isCatDevice()) {
					catAlbumVBtn.setVisibility(View.VISIBLE);
					catAlbumHBtn.setVisibility(View.VISIBLE);
				} else {
					remotePlayHBtn.setVisibility(View.VISIBLE);
					remotePlayVBtn.setVisibility(View.VISIBLE);
				}
			}
			if (streamAuth == 1) {
				streamHBtn.setVisibility(View.VISIBLE);
				streamVBtn.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void dismissNaviBar() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	/**
	 * The dialog is built on first use and then reused.
	 */
	protected void showRemotePlayFailed() {
		if (remotePlayFailedDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(R.string.remote_play_failed_title).setMessage(R.string.remote_play_failed_content)
					.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			remotePlayFailedDialog = builder.create();
		}
		remotePlayFailedDialog.show();
	}

	protected void dismissDialogs() {
		if (remotePlayFailedDialog != null && remotePlayFailedDialog.isShowing()) {
			remotePlayFailedDialog.dismiss();
		}
		if (remoteUnlockDialog != null && remoteUnlockDialog.isShowing()) {
			remoteUnlockDialog.dismiss();
		}
		if (unlockHelpDialog != null && unlockHelpDialog.isShowing()) {
			unlockHelpDialog.dismiss();
		}
		if (passErrorDialog != null && passErrorDialog.isShowing()) {
			passErrorDialog.dismiss();
		}
		if (editPassDialog != null && editPassDialog.isShowing()) {
			editPassDialog.dismiss();
		}
		if (ytSpeedDialog != null && ytSpeedDialog.isShowing()) {
			ytSpeedDialog.dismiss();
		}
	}

	/** 查询猫眼是否关联了门锁 */
	protected void checkLockBound() {
		WebApiImpl.getInstance().getBinderDevice(connectDevice.getFullNo(), "cat", new ResponseListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				lockGuid = result.getString("deviceGuid");
				if (TextUtils.isEmpty(lockGuid)) {
					hasBoundLock = false;
					return;
				}
				gwUid = result.getString("deviceUsername");
				gwPwd = result.getString("devicePassword");
				if (!TextUtils.isEmpty(gwUid) && !TextUtils.isEmpty(gwPwd)) {
					hasBoundLock = true;
					if (hasVideoPlay) {
						ytVBtn.setEnabled(true);
						ytVBtn.setClickable(true);
						ytVBtn.setBackgroundResource(R.drawable.icon_gw_gatelock);
					}
				}
			}

			@Override
			public void onError(RequestError error) {
				lockGuid = "";
			}
		});
	}

	/**
	 * Gateway ids starting with R (any case) go through ZYGWUtil and a protobuf status; the rest
	 * use GWUtil, where -3 means timeout, -2 wrong account or password, any other value <= 0
	 * connection failure, and > 0 success. On success the help dialog comes first unless it was
	 * turned off.
	 */
	protected void loginGateway(String uid, String pwd) {
		if (uid.toUpperCase().startsWith("R")) {
			createDialog("", false);
			ZYGWUtil.getGwInfo(uid, new ZYGWUtil.ZYCallBack() {
				@Override
				public void onResult(int type, int result, byte[] data) {
					dismissDialog();
					try {
						NwkmgrProto.NwkGetGatewayInfoCnf cnf = NwkmgrProto.NwkGetGatewayInfoCnf.parseFrom(data);
						switch (cnf.getStatus()) {
						case STATUS_SUCCESS:
							// Breaking inside the if skips showUnlockDialog here; the help
							// dialog's button opens it instead.
							if (MySharedPreference.getBoolean("gateway_lock_unlock_help", true)) {
								showUnlockHelp();
								break;
							}
							showUnlockDialog();
							break;
						case STATUS_FAILURE:
							ToastUtil.show(PlayActivity.this, R.string.gw_login_result_connect_failed);
							break;
						case STATUS_BUSY:
							ToastUtil.show(PlayActivity.this, R.string.gw_login_result_connect_failed);
							break;
						case STATUS_INVALID_PARAMETER:
							ToastUtil.show(PlayActivity.this, R.string.gw_login_result_accorpwd);
							break;
						case STATUS_TIMEOUT:
							ToastUtil.show(PlayActivity.this, R.string.gw_login_result_timeout);
							break;
						default:
							break;
						}
					} catch (InvalidProtocolBufferException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(int error) {
					dismissDialog();
					// Only error 1 produces a toast; other codes just close the progress dialog.
					if (error == 1) {
						ToastUtil.show(PlayActivity.this, R.string.gw_login_result_timeout);
					}
				}

				@Override
				public void onExecute(int state) {
				}
			});
			return;
		}
		GWUtil.getInstance().GWRemoteLogin(uid, pwd, new GWUtil.OnResult() {
			@Override
			public void prepare() {
				createDialog(R.string.gw_login_ing, false);
			}

			@Override
			public void finish(int result) {
				dismissDialog();
				if (result <= 0) {
					if (result == -3) {
						ToastUtil.show(PlayActivity.this, R.string.gw_login_result_timeout);
					} else if (result == -2) {
						ToastUtil.show(PlayActivity.this, R.string.gw_login_result_accorpwd);
					} else {
						ToastUtil.show(PlayActivity.this, R.string.gw_login_result_connect_failed);
					}
				} else if (MySharedPreference.getBoolean("gateway_lock_unlock_help", true)) {
					showUnlockHelp();
				} else {
					showUnlockDialog();
				}
			}
		});
	}

	protected void unlockDoor(String password) {
		// R gateways send the hex form of lockGuid with the password and get a lock operation
		// event back; the result is shown only when its source address matches that same value.
		// Operation sources map to mWay entries and operation codes to mState entries before the
		// toast.
		if (gwUid.toUpperCase().startsWith("R")) {
			ZYGWUtil.unLock(gwUid, ZYGWManager.stringToHex(lockGuid), 1, password, new ZYGWUtil.ZYCallBack() {
				@Override
				public void onResult(int type, int result, byte[] data) {
					dismissDialog();
					try {
						GatewayProto.DevDoorLockOperationEventNotificationInd ind = GatewayProto.DevDoorLockOperationEventNotificationInd.parseFrom(data);
						Log.e(TAG, "onResult: rspInd = " + ind);
						if (ind.getSrcAddress().getIeeeAddr() == ZYGWManager.stringToHex(lockGuid)) {
							String way = "";
							String state = "";
							switch (ind.getOpSource()) {
							case SOURCE_KEYPAD:
								way = mWay[0];
								break;
							case SOURCE_RF:
								way = mWay[2];
								break;
							case SOURCE_MANUAL:
								way = mWay[1];
								break;
							case SOURCE_RFID:
								way = mWay[2];
								break;
							case SOURCE_REMOTE:
								way = mWay[3];
								break;
							case SOURCE_MULTI_AUTH:
								way = mWay[0];
								break;
							case SOURCE_INDETERMINATE:
								way = mWay[0];
								break;
							default:
								break;
							}
							switch (ind.getOpCode()) {
							case CODE_LOCK:
								state = mState[0];
								break;
							case CODE_UNLOCK:
								state = mState[1] + getString(R.string.success);
								break;
							default:
								break;
							}
							dismissDialog();
							if (remoteUnlockDialog != null) {
								remoteUnlockDialog.dismiss();
							}
							ToastUtil.show(PlayActivity.this, way + state);
						}
					} catch (InvalidProtocolBufferException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(int error) {
					dismissDialog();
					if (error == 1) {
						ToastUtil.show(PlayActivity.this, R.string.gw_lock_unlock_failed);
					}
				}

				@Override
				public void onExecute(int state) {
				}
			});
			return;
		}
		// Other gateways only start the request here; finish just logs, and the outcome arrives
		// through the lock broadcast, which cancels the 15 s unlockFail timeout.
		GWUtil.getInstance().GWRemoteUnlock(lockGuid, password, new GWUtil.OnResult() {
			@Override
			public void prepare() {
				createDialog(R.string.gw_lock_unlock_ing, false);
				// 15秒内没有收到门锁状态则提示开锁失败
				handler.postDelayed(unlockFail, 15000);
			}

			@Override
			public void finish(int result) {
				Log.e(TAG, "unlockDoor finish: " + result);
			}
		});
	}

	/**
	 * Built once and not cancelable; ticking the box stores false under gateway_lock_unlock_help
	 * so later logins go straight to the unlock dialog, which the button always opens.
	 */
	protected void showUnlockHelp() {
		if (unlockHelpDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.dialog_offline_alarm_tips, null);
			final CheckBox mCheck = (CheckBox) layout.findViewById(R.id.not_alert_checkbox);
			((TextView) layout.findViewById(R.id.tips_content)).setText(R.string.gw_lock_unlock_tips);
			builder.setViewStyle(2);
			builder.setTitle(R.string.tips_warmly)
					.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (mCheck.isChecked()) {
								MySharedPreference.putBoolean("gateway_lock_unlock_help", false);
							}
							showUnlockDialog();
						}
					}).setContentView(layout);
			unlockHelpDialog = builder.create();
			unlockHelpDialog.setCanceledOnTouchOutside(false);
			unlockHelpDialog.setCancelable(false);
		}
		unlockHelpDialog.show();
	}

	/**
	 * Built once and reused. Fewer than 4 characters returns before unlockDoor and the dismiss;
	 * the input is cleared on both buttons so a reopened dialog starts empty.
	 */
	protected void showUnlockDialog() {
		if (remoteUnlockDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			final EditText mInputEt = (EditText) LayoutInflater.from(this).inflate(R.layout.gw_unlock_view_edittext, null);
			mInputEt.setHint(R.string.gw_lock_unlock_hint);
			mInputEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			builder.setTitle(R.string.gw_lock_unlock_title).setContentView(mInputEt)
					.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String password = mInputEt.getText().toString();
							if (password.length() < 4) {
								return;
							}
							mInputEt.setText("");
							unlockDoor(password);
							dialog.dismiss();
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mInputEt.setText("");
							dialog.dismiss();
						}
					});
			remoteUnlockDialog = builder.create();
			remoteUnlockDialog.setCancelable(false);
			remoteUnlockDialog.setCanceledOnTouchOutside(false);
		}
		remoteUnlockDialog.show();
	}

	/** 显示门锁开锁方式和状态，第3字节为方式，第4字节为状态 */
	protected void showDoorLockInfo(int data, int cardNum) {
		byte[] bytes = Tool.IntToBytes(data);
		byte wayCode = bytes[2];
		byte stateCode = bytes[3];
		String way = mWayArray.get(wayCode);
		String state = mStateArray.get(stateCode);
		if (way != null && state != null) {
			StringBuffer buffer = new StringBuffer();
			if (wayCode == 3) {
				buffer.append(cardNum);
				buffer.append(getString(R.string.str_device_door_lock_card));
				buffer.append("-");
			}
			buffer.append(way);
			buffer.append(state);
			buffer.append(getString(R.string.success));
			Log.e(TAG, "showDoorLockInfo: " + buffer.toString());
			dismissDialog();
			if (remoteUnlockDialog != null) {
				remoteUnlockDialog.dismiss();
			}
			ToastUtil.show(this, buffer);
			handler.removeCallbacks(unlockFail);
		}
	}

	/**
	 * True while an intercom call or listening is active on the connected channel.
	 */
	@Override
	protected boolean forceCalm() {
		return connectChannel != null && (connectChannel.isVoiceCall() || connectChannel.isLisening());
	}

	@Override
	protected void doWhenHome() {
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	protected void saveSettings() {
	}

	/**
	 * Percent is level * 100 / scale, e.g. 45 * 100 / 100 = 45; the scale default of 1 avoids
	 * dividing by zero when the extra is missing. It is registered only in full screen by
	 * setPlayViewWH.
	 */
	public class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				int percent = intent.getIntExtra("level", 0) * 100 / intent.getIntExtra("scale", 1);
				if (mPower != null) {
					mPower.setPower(percent);
					mPowerValue.setText(percent + "%");
				}
			}
		}
	}

	/**
	 * Press-and-hold PTZ with last argument 1. On DOWN the auto image toggles the channel's auto
	 * flag, sending 25 when turning it off and 5 when turning it on; arrows show their overlay and
	 * send 1 to 4. Every UP sends command 5 and hides the overlay. Returns true, so the view gets
	 * no further touch handling.
	 */
	class StreamLongClickListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			int action = event.getAction();
			int ptzCmd;
			switch (view.getId()) {
			case R.id.autoimage:
				if (action == MotionEvent.ACTION_DOWN) {
					if (connectChannel.isAuto()) {
						ptzCmd = 25;
						connectChannel.setAuto(false);
						break;
					}
					connectChannel.setAuto(true);
					ptzCmd = 5;
					break;
				}
				// 非按下事件按默认处理
			default:
				ptzCmd = 0;
				break;
			case R.id.downArrow:
				connectView.showYTImg(2);
				ptzCmd = 2;
				break;
			case R.id.leftArrow:
				connectView.showYTImg(3);
				ptzCmd = 3;
				break;
			case R.id.rightArrow:
				connectView.showYTImg(4);
				ptzCmd = 4;
				break;
			case R.id.upArrow:
				connectView.showYTImg(1);
				ptzCmd = 1;
				break;
			}
			// Commands are sent only while connected, but the overlay is shown and hidden
			// regardless.
			int ytSpeed = connectDevice.getYtSpeed();
			try {
				if (action == MotionEvent.ACTION_DOWN) {
					if (connectChannel != null && connectView.isConnected()) {
						FunctionUtil.ptzSet(connectIndex, ptzCmd, true, ytSpeed, 1);
					}
				} else if (action == MotionEvent.ACTION_UP) {
					if (connectChannel != null && connectView.isConnected()) {
						FunctionUtil.ptzSet(connectIndex, 5, true, ytSpeed, 1);
					}
					connectView.disMissYTImg();
				}
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.e("LOOOG_DEVICE", getLocalClassName() + "setPtz :" + e.toString());
				connectView.disMissYTImg();
			}
			return true;
		}
	}

	/**
	 * Same mapping as StreamLongClickListener with last argument 0; on UP it resends the pressed
	 * command with false instead of 5. It returns false, so the view's own click handling still
	 * runs.
	 */
	class LongClickListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			int action = event.getAction();
			int ptzCmd;
			switch (view.getId()) {
			case R.id.autoimage:
				if (action == MotionEvent.ACTION_DOWN) {
					if (connectChannel.isAuto()) {
						ptzCmd = 25;
						connectChannel.setAuto(false);
						break;
					}
					ptzCmd = 5;
					connectChannel.setAuto(true);
					break;
				}
				// 非按下事件按默认处理
			default:
				ptzCmd = 0;
				break;
			case R.id.downArrow:
				connectView.showYTImg(2);
				ptzCmd = 2;
				break;
			case R.id.leftArrow:
				connectView.showYTImg(3);
				ptzCmd = 3;
				break;
			case R.id.rightArrow:
				connectView.showYTImg(4);
				ptzCmd = 4;
				break;
			case R.id.upArrow:
				connectView.showYTImg(1);
				ptzCmd = 1;
				break;
			}
			int ytSpeed = connectDevice.getYtSpeed();
			try {
				if (action == MotionEvent.ACTION_DOWN) {
					if (connectChannel != null && connectView.isConnected()) {
						FunctionUtil.ptzSet(connectIndex, ptzCmd, true, ytSpeed, 0);
					}
				} else if (action == MotionEvent.ACTION_UP) {
					if (connectChannel != null && connectView.isConnected()) {
						FunctionUtil.ptzSet(connectIndex, ptzCmd, false, ytSpeed, 0);
					}
					connectView.disMissYTImg();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}
}
