package com.dratelor.xiaowei;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.test.AutoLoad;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bigkoo.pickerview.utils.NavigationBarTools;
import com.dratelor.AppConsts;
import com.dratelor.JVSharedPreferencesConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.AppUtil;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.service.DownLoadApkService;
import com.dratelor.service.ScreenObserver;
import com.dratelor.view.AlarmDialog;
import com.dratelor.view.BadgeView;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.JVPushDialog;
import com.dratelor.view.StartAdDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.view.UpdateDialog;
import com.dratelor.xiaowei.bean.JVBannerAd;
import com.dratelor.xiaowei.doorbell.JVDoorbellAlarmActivity;
import com.dratelor.xiaowei.doorbell.JVDoorbellPlayActivity;
import com.dratelor.xiaowei.doorbell.set.JVDoorbellSetBaseActivity;
import com.dratelor.xiaowei.event.JVCatEvent;
import com.dratelor.xiaowei.login.JVLoginActivity;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.server.AccountServiceImpl;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.server.utils.DnsXmlUtils;
import com.dratelor.xiaowei.utils.AppFileUtil;
import com.dratelor.xiaowei.utils.BitmapCache;
import com.dratelor.xiaowei.utils.ComponentUtil;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MTAManager;
import com.dratelor.xiaowei.utils.MsgSoundUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.ResourcesUnusualUtil;
import com.dratelor.xiaowei.utils.VolleyUtil;
import com.dratelor.xiaowei.visibleintertalk.JVVisibleInterTalkActivity;
import com.dratelor.xiaowei.web.JVWebShopActivity;
import com.dratelor.xiaowei.web.JVWebViewActivity;
import com.tencent.stat.StatService;
import com.wheel.WheelView;
import com.zenveria.comm.Account;
import com.youzan.androidsdk.YouzanSDK;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses must implement initSettings, saveSettings, initUi, freeMe and doWhenHome, and can
 * override getTitleLayout, forceCalm, handleAlarm, onLoginSuccess and initUi(Bundle) to change the
 * shared behaviour.
 */
public abstract class BaseActivity extends FragmentActivity implements
		IHandlerNotify, IHandlerLikeNotify {
	/**
	 * Request code matched in handlerActivityResult; only this code together with RESULT_OK makes
	 * the current notifier receive onLoginSuccess.
	 */
	public static final int REQUEST_LOGIN = 100;

	/**
	 * Bounds for yearContent in initTimerContent: with 1990 and 2100 the table has 2100 - 1990 + 1
	 * = 111 entries, "1990" through "2100". END_YEAR is a mutable static, so changing it before
	 * initTimerContent changes that length.
	 */
	public static final int START_YEAR = 1990;
	public static int END_YEAR = 2100;

	/**
	 * Static tables filled by initTimerContent, so they are shared by every activity instance and
	 * hold whatever the most recent call produced.
	 */
	public static String yearContent[], monthContent[], dayContent[],
			hourContent[], minuteContent[], secondContent[];

	public WheelView yearWheel;// 年
	public WheelView monthWheel;// 月
	public WheelView dayWheel;// 日
	public WheelView hourWheel;// 时
	public WheelView minuteWheel;// 分
	public WheelView secondWheel;// 秒

	/**
	 * Created lazily by startAdDialog and then reused for later ads.
	 */
	public StartAdDialog startAdDialog;

	/**
	 * The single loading dialog reused by createLoadingDialog; loadingImg and proTip are the views
	 * inside it and are only assigned when it is first built.
	 */
	protected Dialog proDialog;
	/**
	 * 加载中图像(progressBar)
	 */
	protected ImageView loadingImg;
	/**
	 * 加载提示
	 */
	protected TextView proTip;
	/**
	 * Started in onCreate and stopped in onDestroy; its callbacks forward screen on and off events
	 * to onHandler.
	 */
	public ScreenObserver mScreenObserver;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
	 * the first press in exitTip always show the toast.
	 */
	private long exitTime = 0;

	/**
	 * 日志标签
	 */
	protected String TAG = getClass().toString();

	/**
	 * 消息处理Handle, 回调onHandler。
	 */
	protected MyHandler handler = new MyHandler(this);
	/**
	 * Points at this activity, so MyHandler and the screen callbacks reach the subclass's
	 * onHandler override through it.
	 */
	private IHandlerNotify notify = this;

	/**
	 * Status map obtained from MainApplication in onCreate. doLogout clears it, while reInit and
	 * the keep-online choice read or write "username" and "password" in it.
	 */
	public HashMap<String, String> statusHashMap;

	/**
	 * Month numbers as strings without leading zeros, e.g. "4", matched by initTimerContent to
	 * pick 31 or 30 days; February is in neither list and gets the leap-year rule.
	 */
	public String[] bigMonthArray = { "1", "3", "5", "7", "8", "10", "12" };
	public String[] littleMonthArray = { "4", "6", "9", "11" };
	public List<String> bigMonthList = Arrays.asList(bigMonthArray);
	public List<String> littleMonthList = Arrays.asList(littleMonthArray);

	/**
	 * True when onCreate received a saved Bundle; onDestroy then skips freeMe.
	 */
	protected boolean isRebootFromMemory = false;

	public boolean needSetStateBar = true;
	public boolean isSettedStateBar = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	public HomeWatcherReceiver mHomeWatcherReceiver = null;
	/**
	 * Created in onCreate, reused by playCaptureSound and released in onDestroy.
	 */
	public MediaPlayer mediaPlayer;

	/**
	 * Pixel size of the display, set by onCreate and reGetWidthHeight; on API 17 and later it is
	 * the real size including system bars.
	 */
	public int mScreenWidth;
	public int mScreenHeight;

	/**
	 * 底部导航栏高度，没有则为0
	 */
	public int mBarHeight;

	/**
	 * Permission names exposed as constants for subclasses to use in their permission requests.
	 */
	public static final String LOCATION_PERMISSION = Manifest.permission.ACCESS_COARSE_LOCATION;
	public static final String FINE_LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;
	public static final String CALL_PHONE_PERMISSION = Manifest.permission.CALL_PHONE;
	public static final String WRITE_EXTERNAL_STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	public static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
	public static final String RECORD_AUDIO_PERMISSION = Manifest.permission.RECORD_AUDIO;
	public static final String WLAN_PERMISSION = Manifest.permission.ACCESS_WIFI_STATE;
	public static final String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
	private LayoutInflater mLayoutInflater;
	/**
	 * Root inflated from activity_fragment_base_view; setContentView hands this wrapper, not the
	 * subclass layout, to the window.
	 */
	public View mBaseLayoutView;
	/**
	 * Vertical container inside the wrapper; the top bar, when present, is added to it first, and
	 * subclass content follows.
	 */
	private LinearLayout mContentLayoutView;
	private View mTopBarView;
	/**
	 * When true at onResume, the flag is cleared and the message saved under the push_type and
	 * push_msg preferences is replayed through interceptMessage.
	 */
	private boolean hasBackgroundPushMsg;
	private MsgSoundUtil mSoundUtil;
	/**
	 * Alarm dialog currently owned by this activity; handleCommonAlarm updates it in place while
	 * it is showing instead of creating another.
	 */
	private AlarmDialog mAlarmDialog;
	/**
	 * Advertising push dialog; showPushMsg ignores, updates or replaces it depending on the new
	 * message.
	 */
	private JVPushDialog mPushDialog;
	/**
	 * Built on the first updateDialog call and reused after that.
	 */
	private UpdateDialog updateDialog;
	/**
	 * Class-name entries from array_no_alarm_filter; when the current activity matches one,
	 * handleAdPush posts a system notification instead of showing a dialog.
	 */
	private String[] arrNoAd;
	/**
	 * 安装应用的权限申请
	 */
	private int INSTALL_PERMISS_CODE = 1001;
	/**
	 * Set by checkApkUpdate; when true, the update listener stays silent for "already newest" and
	 * for request errors.
	 */
	private boolean autoUpdate;

	/**
	 * Used for the alarm vibration patterns and cancelled in onDestroy.
	 */
	private Vibrator mVibrator;
	/**
	 * Reused by reGetWidthHeight, which only allocates it again if it is null.
	 */
	DisplayMetrics outMetrics = null;
	/**
	 * Built on the first devNoSDCardDialog call and reshown after that.
	 */
	public CustomDialog devNoSDCardDialog;

	/**
	 * The order below matters: the window feature is requested before any content is set, and
	 * initSuperView must run before the subclass hooks because setContentView depends on
	 * mContentLayoutView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Registered first so home presses are seen for the whole life of the activity; onDestroy
		// unregisters it.
		registerHomeReceiver();

		MyLog.e("testItemClick", "onCreate");
		// A non-null Bundle means the system is recreating this activity from saved state.
		isRebootFromMemory = (savedInstanceState != null) ? true : false;
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		// Lets content draw behind the status bar and asks for dark status-bar icons.
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		TAG = "xiaowei_activity_" + this.getClass().getSimpleName();

		// Adds this activity to the stack that onDestroy pops from and that exitTip clears
		// entirely.
		MyActivityManager.getActivityManager().pushActivity(this);

		((MainApplication) getApplication()).setCurrentNotifyer(this);
		// The application's status map, shared with the login and logout flows below.
		statusHashMap = ((MainApplication) getApplicationContext())
				.getStatusHashMap();

		// The "restart" flag is written by onSaveInstanceState, so a restoration after the process
		// was killed runs reInit to set up the SDK, account service and automatic login again.
		if (savedInstanceState != null) {
			boolean isRestart = savedInstanceState.getBoolean("restart");
			if (isRestart) {
				// 再初始化
				reInit();
			}
		}

		outMetrics = new DisplayMetrics();

		// mBarHeight stays 0 when the device has no navigation bar.
		if (NavigationBarTools.hasNavBar(this)) {
			mBarHeight = NavigationBarTools.getNavigationBarHeight(this);
		} 

		// getRealMetrics exists from API 17 and includes the system bars; older versions fall back
		// to getMetrics, which reports only the usable area.
		if (Build.VERSION.SDK_INT >= 17) {
			this.getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
			mScreenWidth = outMetrics.widthPixels;
			mScreenHeight = outMetrics.heightPixels;
		} else {
			this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			mScreenWidth = outMetrics.widthPixels;
			mScreenHeight = outMetrics.heightPixels;
		}

		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		mSoundUtil = new MsgSoundUtil(this);
		mLayoutInflater = LayoutInflater.from(this);
		mediaPlayer = new MediaPlayer();

		// On screen-on the account reconnects if MainApplication reports it is offline, then
		// WHAT_ON_SCREEN_ON is passed to onHandler; screen-off only passes WHAT_ON_SCREEN_OFF.
		mScreenObserver = new ScreenObserver(this);
		mScreenObserver
				.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {

					@Override
					public void onScreenOn() {
						if (!MainApplication.isOnline) {
							Account.triggerreconnect();
						}
						MyLog.e("play_dis_resume_pause", "lockScreen-解锁");
						notify.onHandler(SelfConsts.WHAT_ON_SCREEN_ON, 0, 0, null);
					}

					@Override
					public void onScreenOff() {
						MyLog.e("play_dis_resume_pause", "lockScreen-锁屏");
						notify.onHandler(SelfConsts.WHAT_ON_SCREEN_OFF, 0, 0, null);
					}
				});
		// Loaded before the subclass hooks run because handleAdPush reads it whenever an
		// advertising push arrives.
		arrNoAd = getResources().getStringArray(R.array.array_no_alarm_filter);
		Log.e(TAG, "onCreate: " + isRebootFromMemory);
		// UI初始化
		initSuperView();

		// Hooks run in this order: settings first, then the UI, then the Bundle-aware UI variant,
		// which does nothing unless overridden.
		initSettings();

		initUi();

		initUi(savedInstanceState);
	}

	/**
	 * Recomputes mScreenWidth and mScreenHeight from the current display, using the same API split
	 * as onCreate and reusing outMetrics.
	 */
	public void reGetWidthHeight() {
		if (outMetrics == null) {
			outMetrics = new DisplayMetrics();
		}
		if (Build.VERSION.SDK_INT >= 17) {
			this.getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
			mScreenWidth = outMetrics.widthPixels;
			mScreenHeight = outMetrics.heightPixels;
		} else {
			this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			mScreenWidth = outMetrics.widthPixels;
			mScreenHeight = outMetrics.heightPixels;
		}
	}

	/**
	 * dismissDialog only posts the dismissal to the handler, so it takes effect after this method
	 * has returned.
	 */
	@Override
	protected void onDestroy() {
		dismissDialog();

		// Stops any pattern started by handleAlarmTipsByConfig or forceVibrate that is still
		// running.
		mVibrator.cancel();
		mSoundUtil.release();
		dismissDialog();
		// 取消AlertDialog
		destroyAlertDialog();

		// Player release and receiver removal share a try block so a failure in either one does
		// not stop the rest of the teardown.
		try {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			unRegisterHomeReceiver();
		} catch (Exception e) {
			e.printStackTrace();
		}

		mScreenObserver.stopScreenStateUpdate();

		// A restored instance skips freeMe.
		if (!isRebootFromMemory) {
			freeMe();
		}

		// Removes this activity from the stack before the framework finishes destroying it.
		MyActivityManager.getActivityManager().popActivity(this);
		super.onDestroy();
	}

	/**
	 * StatService pause is paired with the resume call in onResume; the subclass then persists its
	 * settings through saveSettings.
	 */
	@Override
	protected void onPause() {
		StatService.onPause(this);

		// 保存设置
		saveSettings();

		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back in onCreate to decide whether reInit has to run.
		outState.putBoolean("restart", true);

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Runs on every resume: folders are created again, and this activity becomes the current
	 * notifier again so application callbacks reach the visible page.
	 */
	@Override
	protected void onResume() {
		AppFileUtil.creatAllFolder();
		StatService.onResume(this);
		((MainApplication) getApplication()).setCurrentNotifyer(this);
		super.onResume();
		// Replays a push that was stored while the activity was in the background, then clears the
		// flag so it is handled only once.
		if (this.hasBackgroundPushMsg) {
			hasBackgroundPushMsg = false;
			interceptMessage(MySharedPreference.getInt("push_type"),
					MySharedPreference.getString("push_msg"));
		}

		// Asks the account layer to reconnect whenever MainApplication reports that it is offline.
		if (!MainApplication.isOnline) {
			Account.triggerreconnect();
		}

	}

	/**
	 * <p/>
	 * 功能描述：创建进度条
	 */
	public void createDialog(final int dialogMsgId, final boolean cancelable) {
		// The work is posted to the handler so callers on any thread can use it; nothing is shown
		// once the activity is finishing.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (isFinishing()) {
						return;
					}
					// Reuses the existing proDialog when there is one; the cancelable argument
					// then replaces the false that createLoadingDialog sets when it first builds
					// the dialog.
					proDialog = createLoadingDialog(BaseActivity.this, getString(dialogMsgId));
					proDialog.setCancelable(cancelable);
					if (!proDialog.isShowing()) {
						proDialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * <p/>
	 * 功能描述：创建进度条
	 */
	public void createDialog(final String dialogMsg, final boolean cancelable) {
		// A null or empty message falls back to R.string.waiting; the null check runs first, so
		// equalsIgnoreCase never sees null.
		final String dlgmsg = (null == dialogMsg || "".equalsIgnoreCase(dialogMsg)) ? getResources().getString(R.string.waiting)
				: dialogMsg;
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (isFinishing()) {
						return;
					}
					proDialog = createLoadingDialog(BaseActivity.this, dlgmsg);
					proDialog.setCancelable(cancelable);
					if (!proDialog.isShowing()) {
						proDialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 
	 * <p/>
	 * 功能描述：创建自定义动画进度条。
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	public Dialog createLoadingDialog(Context context, String msg) {
		// When the dialog already exists, only its text is replaced and the animation restarted,
		// so proTip and loadingImg must have been set by the first build.
		if (proDialog != null) {
			proTip.setText(msg);
			loadingImg.clearAnimation();// 清除 动画
			// Clearing the animation first makes the spinner start again from its first frame
			// instead of continuing.
			loadingImg.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));// 重新加载动画

			return proDialog;
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		loadingImg = (ImageView) v.findViewById(R.id.img);
		proTip = (TextView) v.findViewById(R.id.tipTextView);
		// 加载动画
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		// 使用ImageView显示动画
		loadingImg.startAnimation(animation);
		// 提示信息
		proTip.setText(msg);
		// 创建自定义样式dialog
		proDialog = new Dialog(context, R.style.my_loading_dialog);
		proDialog.setCancelable(false);// 不可以用“返回键”取消
		proDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return proDialog;
	}

	/**
	 * 取消进度条
	 */
	public void dismissDialog() {
		// The dismissal is posted to the handler like the show, so it runs after any show that was
		// posted earlier.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (proDialog != null && proDialog.isShowing()) {
					try {
						proDialog.dismiss();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * SDCard是否可用
	 * 
	 * @param needSize
	 *            需要
	 * @param isShowMsg
	 *            是否提示
	 * @return
	 */
	public boolean hasSDCard(int needSize, boolean isShowMsg) {
		// Returns true only when external storage is mounted and FileUtil.getSDFreeSize() is at
		// least needSize; otherwise it returns false, after an optional toast that says which
		// check failed.
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			if (isShowMsg) {
				ToastUtil.show(BaseActivity.this, R.string.sdcard_out_memery);
			}
		} else if (FileUtil.getSDFreeSize() < needSize) {
			if (isShowMsg) {
				ToastUtil.show(BaseActivity.this, R.string.sdcard_notenough);
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * doLogout 做一次性的退出操作,该方法会尝试通知服务器该用户已登出,释放本地的一些资源,然后跳转到登录界面去
	 * 
	 * @param sendServerLogout
	 *            是否通知服务器该用户已经登出,true 发送,false 不发送
	 */
	public void doLogout(boolean sendServerLogout) {
		// The loading dialog is cancelable, and the whole local logout runs straight away without
		// waiting for the server reply.
		createDialog(R.string.logouting, true);

		MyLog.e(TAG, "logout-3");
		// The server notification is fire-and-forget; both callbacks only log.
		if (sendServerLogout) {
			MyLog.e(TAG, "logout-4");
			WebApiImpl.getInstance().sendWhenLogout(new ResponseListener<JSONObject>() {
				@Override
				public void onSuccess(JSONObject result) {
					MyLog.e("sendWhenLogout", "onSuccess" + result);
					MyLog.e(TAG, "logout-5");
				}

				@Override
				public void onError(RequestError error) {
					MyLog.e("sendWhenLogout", "onError" + error);
					MyLog.e(TAG, "logout-6");
				}
			});
		}
		MyLog.e(TAG, "logout-7");
		// 退出, 释放所有与本app相关的资源, 其中包括预览资源以及相关的业务资源
		AccountServiceImpl.getInstance().logout();

		MyLog.e(TAG, "logout-8");
		// Clears the broadcast and server-change flags; LOGOUT_TAG is then set so exitTip does not
		// log out a second time.
		MySharedPreference.putBoolean(JVSharedPreferencesConsts.HANDLE_BROADCAST, false);
		MySharedPreference.putBoolean(JVSharedPreferencesConsts.HANDLE_SERVER_CHANGE, false);

		// 给LogoutTag赋值,标识是退出前台界面后台状态
		MySharedPreference.putBoolean(JVSharedPreferencesConsts.LOGOUT_TAG, true);

		MyLog.e(TAG, "logout-9");
		// Clearing the shared map removes the username and password that the keep-online choice in
		// interceptRemoteLogin reads.
		statusHashMap.clear();
		MyLog.e(TAG, "logout-10");
		MyLog.e(TAG, "logout-11");
		BitmapCache.getInstance().clearAllCache();
		MyLog.e(TAG, "logout-12");
		// With an empty password, reInit no longer logs in automatically after a restart.
		MySharedPreference.putString("password", "");
		MyLog.e(TAG, "logout-13");
		MyLog.e(TAG, "logout-14");
		dismissDialog();
		MyLog.e(TAG, "logout-15");
		// Ends the Youzan SDK session locally, then sends a GET request to the logout endpoint for
		// the same user; the response and any error are only logged.
		YouzanSDK.userLogout(BaseActivity.this);
		MyLog.e(TAG, "logout-16");
		// 有赞服务器退出
		JsonObjectRequest stringRequest = new JsonObjectRequest(
				Request.Method.GET,
				String.format(Locale.CHINA,
						"http://api.example/youzan/logout?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&open_user_id=%s",
						YZUser.getInstance().getUserId()),
				null,
				new Response.Listener<org.json.JSONObject>() {
					@Override
					public void onResponse(org.json.JSONObject response) {
						Log.e("youzan", "logout onResponse: " + response);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("youzan", "logout onErrorResponse: " + error.toString());
			}
		}
		);
		MyLog.e(TAG, "logout-17");
		// The user id was read into the URL when the request object was built, so the
		// YZUser.logout call below cannot empty it.
		VolleyUtil.initQueue(BaseActivity.this).add(stringRequest);
		MyLog.e(TAG, "logout-18");

		YZUser.getInstance().logout();
		MyLog.e(TAG, "logout-19");
		// The isKillOtherPage extra is passed to the login screen, and this activity then finishes
		// itself.
		Intent intent = new Intent(this, JVLoginActivity.class);
		intent.putExtra("isKillOtherPage", true);
		startActivity(intent);

		finish();

		MyLog.e(TAG, "logout-20");

	}

	/**
	 * 没有退出的时候, 提示可以退出，两次back键退出
	 * 
	 */
	public void exitTip() {
		// A press more than 2000 ms after the last toast shows the toast again; a press within
		// 2000 ms exits. Example: presses at t=10000 and t=11500 differ by 1500, so the second
		// press exits.
		if (System.currentTimeMillis() - exitTime > 2000) {
			ToastUtil.show(BaseActivity.this, R.string.pressback_exit);
			exitTime = System.currentTimeMillis();
		} else {
			// The account logout runs only when doLogout has not already set LOGOUT_TAG; release
			// runs in both cases.
			if (!MySharedPreference.getBoolean(JVSharedPreferencesConsts.LOGOUT_TAG)) {
				AccountServiceImpl.getInstance().logout();
			}
			AccountServiceImpl.getInstance().release();
			// Pops every activity on the managed stack before the process is killed.
			MyActivityManager.getActivityManager().popAllActivityExceptOne(null);
			MySharedPreference.putBoolean(JVSharedPreferencesConsts.HANDLE_BROADCAST, false);
			MySharedPreference.putBoolean(JVSharedPreferencesConsts.HANDLE_SERVER_CHANGE, false);
			ResourcesUnusualUtil.unregister();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Kills this app's own process; System.exit follows it.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	/**
	 * Static so it can be called from any result handler; the login result is passed to whichever
	 * BaseActivity or BaseFragment is the current notifier, and other request codes, result codes
	 * or notifier types are ignored.
	 */
	public static void handlerActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
			IHandlerLikeNotify notify = MainApplication.getInstance().getCurrentNotifyer();
			if (notify instanceof BaseActivity) {
				((BaseActivity) notify).onLoginSuccess();
			} else if (notify instanceof BaseFragment) {
				((BaseFragment) notify).onLoginSuccess();
			}
		}
	}

	/**
	 * A getTitleLayout value of -1 means no top bar. Otherwise the inflated root is cast to
	 * TopBarLayout, which must be its real type, and its back icon finishes the activity.
	 */
	private void initSuperView() {
		mBaseLayoutView = mLayoutInflater.inflate(R.layout.activity_fragment_base_view, null);
		mContentLayoutView = (LinearLayout) mBaseLayoutView.findViewById(R.id.xiaowei_root_view);
		if (getTitleLayout() != -1) {
			mTopBarView = mLayoutInflater.inflate(getTitleLayout(), null);
			TopBarLayout topBarView = (TopBarLayout) mTopBarView;
			topBarView.setTopBar(R.drawable.icon_back, -1, "", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			mContentLayoutView.addView(mTopBarView, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * 子类重写这个方法，如果不需要标题栏，可以重写为返回-1
	 *
	 * @return
	 */
	protected int getTitleLayout() {
		// Default top-bar layout; a subclass that returns -1 has no top bar.
		return R.layout.common_titlebar_view;
	}

	/**
	 * Replaces any earlier content but keeps child 0, the top bar. The loop runs from the last
	 * index down to 1 so removals do not shift children it has not visited yet.
	 */
	@Override
	public void setContentView(int layoutResID) {
		// Inflated without a parent, so the match_parent params are set explicitly before it is
		// added.
		View view = mLayoutInflater.inflate(layoutResID, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// 已经存在的内容view，则先移除(保留标题栏)
		for (int i = mContentLayoutView.getChildCount() - 1; i >= 1; i--) {
			mContentLayoutView.removeViewAt(i);
		}
		mContentLayoutView.addView(view);
		super.setContentView(mBaseLayoutView);
	}

	@Override
	public void setContentView(View view) {
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		for (int i = mContentLayoutView.getChildCount() - 1; i >= 1; i--) {
			mContentLayoutView.removeViewAt(i);
		}
		mContentLayoutView.addView(view);
		super.setContentView(mBaseLayoutView);
	}

	/**
	 * Returns null when getTitleLayout returned -1 and no bar was built.
	 */
	protected TopBarLayout getTopBarView() {
		if (mTopBarView instanceof TopBarLayout) {
			return ((TopBarLayout) mTopBarView);
		}
		return null;
	}

	/**
	 * 初始化设置
	 */
	protected abstract void initSettings();

	/**
	 * 保存设置，在onPause中调用
	 */
	protected abstract void saveSettings();

	/**
	 * 初始化UI
	 */
	protected abstract void initUi();

	/**
	 * 初始化UI
	 * 
	 * @param savedInstanceState
	 */
	protected void initUi(Bundle savedInstanceState) {
	}

	/**
	 * Activity销毁时候处理
	 */
	protected abstract void freeMe();

	/**
	 * 获取当前页面显示的顶部条是否被隐藏
	 */
	protected final boolean isTitleShowing() {
		// False when there is no bar; otherwise true only for VISIBLE, so INVISIBLE and GONE both
		// count as hidden.
		boolean hasTitle = mTopBarView != null;
		MyLog.d("LOOOG_COMMON", "isTitleShowing hasTitle :" + hasTitle);
		if (!hasTitle) {
			return false;
		}
		return mTopBarView.getVisibility() != View.VISIBLE ? false : true;
	}

	/**
	 * 隐藏顶部条
	 */
	private final void hideTitleView() {
		// Uses GONE, so the content below moves up into the bar's space.
		MyLog.d("LOOOG_COMMON", "hideTitleView hasTitle :" + (mTopBarView != null));
		if (null != mTopBarView) {
			mTopBarView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示顶部条
	 */
	private final void showTitleView() {
		MyLog.d("LOOOG_COMMON", "showTitleView hasTitle :" + (mTopBarView != null));
		if (null != mTopBarView) {
			mTopBarView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置顶部条的可见性
	 *
	 * @param visibility
	 */
	protected void setTopBarVisible(int visibility) {
		// Any value other than View.VISIBLE, including INVISIBLE, hides the bar with GONE.
		if (null == mTopBarView) {
			return;
		}
		if (visibility == View.VISIBLE) {
			showTitleView();
		} else {
			hideTitleView();
		}
	}

	/**
	 * 获取状态栏高度
	 *
	 * @param activity
	 * @return 单位px
	 */
	public int getStatusHeight(Activity activity) {
		// The top of the visible display frame gives the status-bar height once the window has
		// been laid out. When it reads 0, the height is looked up by reflection from the internal
		// status_bar_height dimension, and it stays 0 if that lookup fails.
		int statusHeight;
		Rect localRect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
		statusHeight = localRect.top;
		if (0 == statusHeight) {
			Class<?> localClass;
			try {
				localClass = Class.forName("com.android.internal.R$dimen");
				Object localObject = localClass.newInstance();
				int statusBarHeightId = Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());
				statusHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		return statusHeight;
	}

	/**
	 * 设置窗口全屏
	 *
	 * @param fullscreen
	 */
	public void fullScreen(boolean fullscreen) {
		// true adds FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS, which lets the window extend past
		// the screen decorations; false clears both flags.
		if (fullscreen) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * 登录成功回调
	 */
	public void onLoginSuccess() {
	}

	/**
	 * @param msg 收到的消息
	 */
	protected void handleAlarm(String msg) {
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void createAlertDialog(String msg) {
		if (isFinishing()) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
			return;
		}
		mAlarmDialog = new AlarmDialog(this);
		mAlarmDialog.pop(msg);
	}

	/**
	 * 销毁AlertDialog
	 */
	private void destroyAlertDialog() {
		// Dismisses the dialog only if it is showing, and drops the reference in either case.
		if (null != mAlarmDialog) {
			if (mAlarmDialog.isShowing()) {
				mAlarmDialog.dismiss();
			}
			mAlarmDialog = null;
		}
	}

	/*
	 * 将事件转为消息交给handler处理
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEventMainThread(int arg1, Object arg2) {
		// EventBus delivers this on the main thread; the pair becomes a handler message so it
		// takes the same routing through MyHandler as every other message.
		Message msg = handler.obtainMessage(arg1);
		msg.obj = arg2;
		handler.sendMessage(msg);
	}

	/**
	 * Handler created with the activity; every message it handles is passed either to the
	 * activity's notifier or to its intercept dispatcher.
	 */
	public class MyHandler extends Handler {
		private BaseActivity activity;

		public MyHandler(BaseActivity subActivity) {
			this.activity = subActivity;
		}

		@Override
		public void handleMessage(final Message msg) {
			MyLog.e("advertisement" + msg);
			//自定义
			if (msg.what < SelfConsts.BASE_INTERCEPT_ID) {

				// Ordinary ids reach the subclass's onHandler with arg1, arg2 and obj unchanged;
				// ids at or above BASE_INTERCEPT_ID go to interceptDispatcher instead, which casts
				// obj to Bundle.
				activity.notify.onHandler(msg.what, msg.arg1, msg.arg2, msg.obj);
			} else {
				interceptDispatcher(msg.what, msg.obj);
			}

			super.handleMessage(msg);
		}
	}

	private void interceptDispatcher(int what, Object obj) {
		// The cast happens before the switch, so every intercept id must carry a Bundle or null.
		Bundle obj2Bundle = (Bundle) obj;
		switch (what) {
			case SelfConsts.WHAT_INTERCEPT_MSG:
				// A pushed message is carried as the keys "type" and "msg".
				interceptMessage(obj2Bundle.getInt("type"), obj2Bundle.getString("msg"));
				break;
			case SelfConsts.WHAT_INTERCEPT_REMOTELOGIN:
				MyLog.d("aaccount", "received kick off");
				// The local account logs out before the kicked-off dialog appears; that dialog
				// then offers to log in again.
				Account.logout();
				interceptRemoteLogin(obj2Bundle.getInt("platform"), obj2Bundle.getString("remoteaddr"),
						obj2Bundle.getInt("remoteport"));
				break;
			default:
				break;
		}
	}

	/**
	 * Type 6 is an advertising push and types 0 and 5 are alarm pushes; any other type is ignored.
	 */
	private void interceptMessage(int type, String msg) {

		MyLog.e(TAG, "interceptMessage: type = " + type + " ; msg = " + msg);
		switch (type) {
			case 6:
				//广告推送
				try {
					JSONObject object = JSON.parseObject(msg);
					// A missing atype becomes 0, which matches no case. Only atype 200 shown while
					// the app is in the foreground becomes an ad, and parse errors are caught and
					// logged.
					int atype = Integer.parseInt(object.getString("atype") == null ? "0" : object.getString("atype"));
					MyLog.e("adPush", "atype = " + atype + "; adData = " + object);
					switch (atype) {
						case 200:
							if (ComponentUtil.isAppOnForeground()) {
								handleAdPush(object.getString("parm"));
							}
							break;
						default:
							break;
					}
				} catch (Exception e) {
					MyLog.e("LOOOG_ERROR", "广告解析错误：" + e.toString());
				}
				break;
			case 0:
			case 5:
				// Unlike the advertising branch, this parse is outside any try, so a bad message
				// throws back to the caller.
				JSONObject object = JSON.parseObject(msg);
				int atype = object.getIntValue("atype");
				String devFullNo = object.getString("dguid");

				// atype 0, 7, 8 and 12 send WHAT_ALARM_TYPE_MOVE_MSG with the device id; they
				// still go on to the switch below.
				if (atype == 7
						|| atype == 12
						|| atype == 0
						|| atype == 8) {
					MyLog.e("AlarmSounding", "dev=" + devFullNo);
					MyLog.e(TAG, "alarmSound-alarming dev=" + devFullNo);
					onNotify(SelfConsts.WHAT_ALARM_TYPE_MOVE_MSG, 0, 0, devFullNo);
				}

				// In 100 to 199 the tens digit is atype % 100 / 10. For 105 it is 5 / 10 = 0, so
				// the alarm is sent; for 115 it is 15 / 10 = 1, so nothing is sent here.
				if (100 <= atype && atype < 200) {
					if ((atype % 100 / 10) == 0) {
						MyLog.e("AlarmSounding-cloud", "dev=" + devFullNo);
						MyLog.e(TAG, "alarmSound-alarming dev=" + devFullNo);
						onNotify(SelfConsts.WHAT_ALARM_TYPE_MOVE_MSG, 0, 0, devFullNo);
					}
				} else if (300 <= atype && atype <= 399) {
					JVDeviceGroupManager.getInstance().refreshDevInfos(false, JVDeviceGroupManager.getInstance().getGroupId(devFullNo));
					if ((atype % 100 / 10) == 1) {
						handleMenlingAlarm(msg, devFullNo);
						return;
					}
				}

				// 21 posts a JVCatEvent with cmdTag 2. 20 and 14 are handled in place when the app
				// is in the foreground, or bring the app forward first when it is not. Any other
				// atype takes the general alarm path.
				switch (atype) {
					case 21:
						JVCatEvent eventMultCmd = new JVCatEvent(0);
						eventMultCmd.setCmdTag(2);
						EventBus.getDefault().post(eventMultCmd);
						break;
					case 20:
					case 14:
						if (ComponentUtil.isAppOnForeground()) {
							if (AppConsts.DEBUG_STATE) {
								ToastUtil.show(this, "在在在在在在在线状态，APP在前前前前前前前台");
							}
							handleCatAlarm(msg);

						} else {
							if (AppConsts.DEBUG_STATE) {
								ToastUtil.show(this, "在在在在在在在线状态，APP在后后后后后后后后台");
							}
							toForeGroundBell(msg);
						}
						break;
					default:
						// In the background, and outside JVVisibleInterTalkActivity, the app is
						// brought forward before the alarm; otherwise the alarm is handled in
						// place.
						if (!ComponentUtil.isAppOnForeground() && !(this instanceof JVVisibleInterTalkActivity)) {
							MyLog.e("LOOOG_ALARM", "interceptMessage: 后台");
							toForeGround(msg);
						} else {
							MyLog.e("LOOOG_ALARM", "interceptMessage: 前台");
							handleCommonAlarm(msg);
						}
						break;
				}
				break;
		}
	}

	/**
	 * The subclass hook runs first. The page is filtered out when its full class name contains an
	 * entry of array_no_alarm_filter or its simple name equals one.
	 */
	private void handleCommonAlarm(String msg) {

		handleAlarm(msg);
		String disAllowComponents[] = getResources().getStringArray(
				R.array.array_no_alarm_filter);
		boolean isDisAllow = false;
		String currentComponent = this.getClass().getName();
		String currentClassName = this.getClass().getSimpleName();
		for (String component : disAllowComponents) {
			// 如果是不容许弹提示框的界面，则不弹提示框
			if (currentComponent.contains(component) || currentClassName.equals(component)) {
				isDisAllow = true;
				break;
			}
		}

		// atype stays 0 when the message cannot be parsed; the value 999999 suppresses sound and
		// vibration in both branches below.
		int atype = 0;
		try {
			JSONObject e = JSON.parseObject(msg);
			atype = e.getIntValue("atype");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 在不允许弹出框的界面不弹出框，只提示并发送报警消息
		if (isDisAllow) {
			// Filtered pages get no dialog: they vibrate through forceVibrate, and WHAT_ALARM_MSG
			// is put at the front of the queue so the page handles the alarm before messages
			// already waiting.
			if (atype != 999999) {
				forceVibrate(1, 0);
			}
			Message msg2 = handler.obtainMessage(SelfConsts.WHAT_ALARM_MSG, msg);
			handler.sendMessageAtFrontOfQueue(msg2);
		} else {
			if (atype != 999999) {
				// Sound and vibration follow the user's settings and forceCalm, then an alarm
				// dialog that is already showing gets the new text instead of a second dialog.
				handleAlarmTipsByConfig(1, 0);
			}
			if (mAlarmDialog != null && mAlarmDialog.isShowing()) {
				mAlarmDialog.updateMsg(msg);
			} else {
				createAlertDialog(msg);
			}
		}
	}

	/**
	 * 门铃报警
	 *
	 * @param msg
	 * @param devFullNo
	 */
	private void handleMenlingAlarm(String msg, String devFullNo) {
		// In the background, JVMainActivity is launched to bring the task forward. If the app is
		// still not in the foreground afterwards, this thread sleeps 100 ms before continuing.
		if (ComponentUtil.isAppOnForeground()) {
			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(this, "在在在在在在在线状态，APP在前前前前前前前台");
			}
		} else {
			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(this, "在在在在在在在线状态，APP在后后后后后后后后台");
			}
			Intent intent = new Intent(getApplicationContext(), JVMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			getApplicationContext().startActivity(intent);
			if (ComponentUtil.isAppOnForeground()) {
				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(this, "在在在在在在在在在在在在在前台台");
				}
				MyLog.e("LOOOG_ALARM", "toForeGroundBell: 在在在在在在在在在在在在在前台台");
				return;
			} else {
				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(getApplicationContext(), "没没没没没没没没没没没没没在前台台台台");
				}
				MyLog.e("LOOOG_ALARM", "toForeGroundBell: 没没没没没没没没没没没没没在前台台台台");
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		String disAllowComponents[] = getResources().getStringArray(
				R.array.array_no_cat_alarm_filter);
		boolean isOpenAlarm = false;
		String currentComponent = this.getClass().getName();
		String currentClassName = this.getClass().getSimpleName();

		// Doorbell pages also run the general alarm path, then continue to the launch check below.
		if (this instanceof JVDoorbellAlarmActivity ||
				this instanceof JVDoorbellPlayActivity ||
				this instanceof JVDoorbellSetBaseActivity) {
			handleCommonAlarm(msg);
		}

		// Checks the entries of array_no_cat_alarm_filter. JVDoorbellAlarmActivity leaves the loop
		// before any match, so isOpenAlarm stays false there; a true value means the page matched
		// and nothing is launched.
		for (String component : disAllowComponents) {
			if (this instanceof JVDoorbellAlarmActivity) {
				break;
			}
			// 如果是不容许弹提示框的界面，则不去接警界面
			if (currentComponent.contains(component) || currentClassName.equals(component)) {
				isOpenAlarm = true;
				break;
			}
		}
		// 允许弹出框的界面 去接警界面接警
		// 猫眼接警
		if (!isOpenAlarm) {
			// Opens JVDoorbellPlayActivity with is_called, devFullNo and msg; SINGLE_TOP reuses
			// that activity if it is already on top. When this page is JVVisibleInterTalkActivity,
			// it finishes itself.
			Intent intent = new Intent(getApplicationContext(), JVDoorbellPlayActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("is_called", true);
			intent.putExtra("devFullNo", devFullNo);
			intent.putExtra("msg", msg);
			BaseActivity.this.startActivity(intent);
			if (this instanceof JVVisibleInterTalkActivity) {
				finish();
			}
		}
	}

	/**
	 * 可视对讲报警
	 *
	 * @param msg
	 */
	private void handleCatAlarm(String msg) {
		// Uses array_no_cat_alarm_filter and the same matching rule as handleCommonAlarm, by
		// contained full name or equal simple name.
		String disAllowComponents[] = getResources().getStringArray(
				R.array.array_no_cat_alarm_filter);
		boolean isDisAllow = false;
		String currentComponent = this.getClass().getName();
		String currentClassName = this.getClass().getSimpleName();
		for (String component : disAllowComponents) {
			// 如果是不容许弹提示框的界面，则不跳转接警界面
			if (currentComponent.contains(component) || currentClassName.equals(component)) {
				isDisAllow = true;
				break;
			}
		}

		// 在不允许弹出框的界面不跳转，只通知当前界面
		if (isDisAllow) {
			//可视对讲中 接警 不播放声音
			if ("JVVisibleInterTalkActivity".equalsIgnoreCase(currentClassName)) {
				MyLog.e(TAG, "JVVisibleInterTalkActivity=不响声音");
			} else {
				//标准页面需要播放提示音
				handleAlarmTipsByConfig(2, 0);
				((MainApplication) getApplication()).getCurrentNotifyer()
						.onNotify(SelfConsts.WHAT_CAT_ALARM_MSG, -1, -1, msg);
			}
		} else {
			// 可视对讲页面不响应外部跳转调用
			if (this.getClass().getSimpleName().equals("JVVisibleInterTalkActivity")) {
				((MainApplication) getApplication()).getCurrentNotifyer()
						.onNotify(SelfConsts.WHAT_CAT_ALARM_MSG, -1, -1, msg);
			} else {
				// When the keyguard is locked, FLAG_ACTIVITY_NEW_TASK is added to the launch; both
				// branches open JVVisibleInterTalkActivity with the message.
				KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
				boolean isLock = km.inKeyguardRestrictedInputMode();
				if (isLock) {
					MyLog.e("LOOOG_ALARM", "toForeGroundBell: 锁屏门铃");
					Intent intent = new Intent(getApplicationContext(), JVVisibleInterTalkActivity.class);
					intent.setFlags(
							Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("msg", msg);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getApplicationContext(), JVVisibleInterTalkActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("msg", msg);
					startActivity(intent);
				}
				// JVDoorbellPlayActivity finishes itself once the intercom page has been started.
				if (this instanceof JVDoorbellPlayActivity) {
					finish();
				}
			}
		}
	}

	/**
	 * forceCalm can suppress everything. The ring and vibration preferences both default to true,
	 * and the pattern waits 500 ms, vibrates 2000 ms, waits 500 ms and vibrates 2000 ms, running
	 * once because the repeat index is -1.
	 */
	private void handleAlarmTipsByConfig(int type, int soundMode) {
		if (forceCalm()) {
			return;
		}
		MyLog.e("handleAlarmTipsByConfig", ".." + MySharedPreference.getBoolean("ck_tips_ring_key", true));
		if (MySharedPreference.getBoolean("ck_tips_ring_key", true)) {
			mSoundUtil.play(type, soundMode);
		}
		if (MySharedPreference.getBoolean("ck_tips_vibrator_key", true)) {
			mVibrator.vibrate(new long[]{500, 2000, 500, 2000}, -1);
		}
	}

	// 子类可重写，返回true时不播放报警提示
	protected boolean forceCalm() {
		return false;
	}

	/**
	 * Ignores forceCalm and does nothing only while isVoiceCalling is set. When both preferences
	 * are off it still vibrates, so a filtered page gets the 5000 ms pattern whenever no call is
	 * flagged.
	 */
	private void forceVibrate(int type, int soundMode) {
		if (isVoiceCalling) {
			MyLog.e("forceVibrate", "isCalling doNothing");
			return;
		}
		if (MySharedPreference.getBoolean("ck_tips_ring_key", true)) {
			mSoundUtil.play(type, soundMode);
		}
		if (MySharedPreference.getBoolean("ck_tips_vibrator_key", true)) {
			mVibrator.vibrate(new long[]{500, 2000, 500, 2000}, -1);
		}
		if (!MySharedPreference.getBoolean("ck_tips_ring_key", true)
				&& !MySharedPreference.getBoolean("ck_tips_vibrator_key", true)) {
			mVibrator.vibrate(new long[]{500, 2000, 500, 2000}, -1);
		}
	}

	/**
	 * Read only by forceVibrate in this class.
	 */
	public boolean isVoiceCalling;

	/**
	 * 接收到被踢下线的消息
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void interceptRemoteLogin(int platform, String remoteAddr, int remotePort) {
		// 17 seconds in 1-second ticks. If the dialog is left alone, MyCountDownTimer.onFinish
		// logs out, and either button cancels the timer first.
		final MyCountDownTimer countDownTimer = new MyCountDownTimer(17 * 1000, 1000);// 倒数

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.account_exception);
		builder.setMessage(R.string.offline_other_login);
		builder.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 用户选择退出登录
				countDownTimer.cancel();
				dialog.dismiss();
				// Logs out without telling the server.
				doLogout(false);
			}
		});
		builder.setNegativeButton(R.string.keeponline, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, int which) {
				// 用户选择继续在线
				countDownTimer.cancel();
				// Logs in again with the credentials kept in statusHashMap; success closes both
				// dialogs, and failure also logs out.
				String user = statusHashMap.get("username");
				String pwd = statusHashMap.get("password");
				createDialog(R.string.logining, true);
				AccountServiceImpl.getInstance().login(user, pwd, new ResponseListener<String>() {
					@Override
					public void onSuccess(String result) {
						ToastUtil.show(BaseActivity.this, R.string.keeponline_success);
						dismissDialog();
						dialog.dismiss();

					}

					@Override
					public void onError(RequestError error) {
						ToastUtil.show(BaseActivity.this, R.string.keeponline_failed);
						dismissDialog();
						dialog.dismiss();
						doLogout(false);
					}
				});
			}
		});
		final Dialog mOfflineDialog = builder.create();
		// Non-cancelable, so only a button or the timer can close it.
		mOfflineDialog.setCancelable(false);
		try {
			mOfflineDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
		// A badge attached to the positive button shows the remaining seconds; the timer updates
		// it on each tick.
		BadgeView positiveButton = new BadgeView(this);
		positiveButton.setTargetView(mOfflineDialog.findViewById(R.id.btn_positive));
		positiveButton.setBadgeGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			positiveButton.setBackground(null);
		} else {
			positiveButton.setBackgroundDrawable(null);
		}
		positiveButton.setBadgeMargin(positiveButton.getPaddingLeft(),
				positiveButton.getPaddingTop(), 8,
				positiveButton.getPaddingBottom());

		positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesUnusualUtil.getDimen("text_small_size"));
		countDownTimer.setBadgeView(positiveButton);
		countDownTimer.setDialog(mOfflineDialog);
		countDownTimer.start();

	}

	/**
	 * 倒数计时器
	 */
	private class MyCountDownTimer extends CountDownTimer {
		/**
		 * Counts down for the offline dialog; setBadgeView and setDialog must be called before
		 * start, because onTick and onFinish use those fields.
		 */
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		private BadgeView mBadgeView;
		private Dialog mDialog;

		public void setBadgeView(BadgeView badgeView) {
			mBadgeView = badgeView;
		}

		public void setDialog(Dialog dialog) {
			mDialog = dialog;
		}

		@Override
		public void onTick(long l) {
			// Shows one second less than the whole seconds left: l=17000 shows 16, and l=3999
			// shows 3 - 1 = 2.
			int seconds = (int) (l / 1000) - 1;
			mBadgeView.setBadgeCount(seconds);
		}

		@Override
		public void onFinish() {
			try {
				mDialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs when the countdown ends without a cancel, logging out after dismissing the
			// dialog.
			doLogout(false);
		}
	}

	/**
	 * 处理次级广告内容
	 *
	 * @param cardJson
	 */
	private void handleAdPush(String cardJson) {
		// A page matched by arrNoAd gets a system notification built from title_noti,
		// content_noti, url and whether login equals 1; other pages get the in-app push dialog.
		String currentComponent = this.getClass().getName();
		String currentClassName = this.getClass().getSimpleName();
		boolean canPop = true;
		for (String component : arrNoAd) {
			if (currentComponent.contains(component) || currentClassName.equals(component)) {
				canPop = false;
				break;
			}
		}
		JSONObject jsonObject = JSON.parseObject(cardJson);
		// 不能弹框的界面改为发送通知
		if (!canPop) {
			sendNotification(jsonObject.getString("title_noti"),
					jsonObject.getString("content_noti"),
					jsonObject.getString("url"),
					jsonObject.getInteger("login") == 1);
		} else {
			showPushMsg(cardJson);
		}
	}

	/**
	 * Restarts this same class with NEW_TASK and REORDER_TO_FRONT to bring the existing instance
	 * forward, then shows the general alarm; the foreground check afterwards only affects logging.
	 */
	private void toForeGround(String msg) {
		Intent intent = new Intent(BaseActivity.this, getClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		getApplicationContext().startActivity(intent);
		handleCommonAlarm(msg);
		if (ComponentUtil.isAppOnForeground()) {
			return;
		}
		MyLog.e("LOOOG_ALARM", "toForeGround: " + ComponentUtil.isAppOnForeground());
	}

	/**
	 * Brings JVMainActivity forward, then runs the intercom alarm on this instance; when the app
	 * is still in the background afterwards, this thread sleeps 100 ms.
	 */
	private void toForeGroundBell(String msg) {
		Intent intent = new Intent(getApplicationContext(), JVMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		getApplicationContext().startActivity(intent);
		handleCatAlarm(msg);

		if (ComponentUtil.isAppOnForeground()) {
			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(this, "在在在在在在在在在在在在在前台台");
			}
			MyLog.e("LOOOG_ALARM", "toForeGroundBell: 在在在在在在在在在在在在在前台台");
		} else {
			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(getApplicationContext(), "没没没没没没没没没没没没没在前台台台台");
			}
			MyLog.e("LOOOG_ALARM", "toForeGroundBell: 没没没没没没没没没没没没没在前台台台台");
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A manual check (isAutoUpdate false) shows a non-cancelable loading dialog; passing "" gives
	 * the default R.string.waiting text. The result arrives in appUpdateListener.
	 */
	public void checkApkUpdate(boolean isAutoUpdate) {
		autoUpdate = isAutoUpdate;
		if (!isAutoUpdate) {
			createDialog("", false);
		}
		int app_version = AppUtil.getVersionCode(this);
		WebApiImpl.getInstance().getAPPUpdate(app_version, 1, appUpdateListener);
	}

	/**
	 * Shared listener. When refresh is true it shows the update dialog on the UI thread with
	 * force, log, url and version. Otherwise, and on request errors, a toast appears only for
	 * manual checks, and a JSONException is only printed.
	 */
	public ResponseListener appUpdateListener = new ResponseListener() {

		@Override
		public void onSuccess(Object result) {
			dismissDialog();
			MyLog.e("LOOOG_COMMON", "update" + result.toString());
			try {
				JSONObject object = JSON.parseObject(result.toString());
				if (object.getBoolean("refresh")) {
					final boolean forceUpdate = object.getBoolean("force");
					final String updateInfo = object.getString("log");
					final String downLoadUrl = object.getString("url");
					final String newVersionName = object.getString("version");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateDialog(forceUpdate, getResources().getString(R.string.newest_version) + newVersionName + "\n"
									+ getResources().getString(R.string.newest_content) + "\n" + updateInfo, downLoadUrl, newVersionName);
						}
					});
				} else {
					if (!autoUpdate) {
						ToastUtil.show(BaseActivity.this, R.string.already_newest);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onError(RequestError error) {
			dismissDialog();
			if (!autoUpdate) {
				ToastUtil.show(BaseActivity.this, R.string.check_update_failed);
			}
		}
	};

	/**
	 * The dialog and its click listener are built on the first call only; later calls change only
	 * the detail text and the force flag before showing it again.
	 */
	public void updateDialog(boolean force, String detail, final String downUrl, final String version) {
		if (updateDialog == null) {
			updateDialog = new UpdateDialog(this);
			updateDialog.setName(R.string.has_update).setOnClickListener(
					new UpdateDialog.onClickListener() {
						@Override
						public void onClick(View view) {
							switch (view.getId()) {
								case R.id.update_close:
									updateDialog.dismiss();
									break;
								case R.id.update_go:
									updateDialog.dismiss();
//android 8.0+ 需要检测未知应用安装权限
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
										boolean b = getPackageManager().canRequestPackageInstalls();
										if (!b) {
											CustomDialog dialog = new CustomDialog.Builder(BaseActivity.this)
													.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
														}
													}).setPositiveButton(R.string.setup, new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															// 跳转到本应用的未知来源安装授权页
															Uri packageURI = Uri.parse("package:" + getPackageName());//注意就是"package" 不是"packages"
															Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
															startActivityForResult(intent, INSTALL_PERMISS_CODE);
															dialog.dismiss();
														}
													})
													.setTitle(R.string.tips).create();
											dialog.setCustomMessage(R.string.miss_unknown_permission);
											dialog.setCanceledOnTouchOutside(true);
											dialog.setCancelable(true);
											dialog.show();
										}
									}
									try {
										Intent intent = new Intent();
										intent.setClass(BaseActivity.this, DownLoadApkService.class);
										intent.putExtra("url", downUrl);
										intent.putExtra("version", version);
										MyLog.e("service-start-all", "BaseActivity-DownLoadApkService");
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
											startService(intent);
											MyLog.e("service-start",
													"BaseActivity-DownLoadApkService");
										} else {
											startService(intent);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									break;
							}
						}
					});
		}
		updateDialog.setDetail(detail).setForce(force).show();

	}

	/**
	 * Shows the ad only when its version is above the one stored under
	 * local_devlist_start_ad_info; e.g. stored 3 and ad 4 shows it. The version is saved only when
	 * the ad is tapped, so closing it lets it appear again on the next call.
	 */
	public void startAdDialog(final JVBannerAd jvBannerAd) {
		try {

			int hasVersion = MySharedPreference.getInt("local_devlist_start_ad_info");

			if (jvBannerAd.getAdVersion() > hasVersion) {
				if (startAdDialog == null) {
					startAdDialog = new StartAdDialog(this);
					startAdDialog.setName(R.string.has_update).setOnClickListener(
							new UpdateDialog.onClickListener() {
								@Override
								public void onClick(View view) {

									switch (view.getId()) {
										case R.id.update_close:
											startAdDialog.dismiss();
											break;
										case R.id.ad_container_bg:
											MySharedPreference.putInt("local_devlist_start_ad_info", jvBannerAd.getAdVersion());
											startAdDialog.dismiss();
											try {
												Intent intent;
												intent = new Intent(BaseActivity.this, JVWebViewActivity.class);
												intent.putExtra("linkUrl", jvBannerAd.getAdLink());
												startActivity(intent);
											} catch (Exception e) {
												e.printStackTrace();
											}
											break;
									}
								}
							});
				}
				startAdDialog.setDetail("").setBgImgUrl(jvBannerAd.getAdPicUrl()).setForce(false).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Non-cancelable and not closed by outside taps; only its button dismisses it.
	 */
	public void devNoSDCardDialog() {
		if (devNoSDCardDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(R.string.dev_no_sdcard);
			builder.setMessage(R.string.dev_no_sdcard_tips);
			builder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			devNoSDCardDialog = builder.create();
			devNoSDCardDialog.setCancelable(false);
			devNoSDCardDialog.setCanceledOnTouchOutside(false);
		}
		devNoSDCardDialog.show();
	}

	/**
	 * API 15 to 18 only hides the navigation bar. From API 19 it also uses immersive-sticky mode
	 * with a translucent black decor background, and below API 15 nothing changes.
	 */
	protected void hideBottomUIMenu() {
		//隐藏虚拟按键，并且全屏
		if (Build.VERSION.SDK_INT > 14 && Build.VERSION.SDK_INT < 19) {
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else if (Build.VERSION.SDK_INT >= 19) {
			//for new api versions.

			View decorView = getWindow().getDecorView();
			decorView.setBackgroundColor(Color.parseColor("#50000000"));
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result for the install-permission request shows the update dialog again if it is
		// not showing. Every other result goes to handlerActivityResult, which ignores anything
		// except an OK REQUEST_LOGIN.
		if (resultCode == RESULT_OK && requestCode == INSTALL_PERMISS_CODE) {
			// 获得安装权限后重新显示更新框
			if (updateDialog != null && !updateDialog.isShowing()) {
				updateDialog.show();
			}

		} else {
			handlerActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 初始化时间内容
	 */
	protected void initTimerContent() {
		// Fills the static wheel tables. Months, hours, minutes, seconds and days are zero-padded
		// to two digits, and days cover only the current month.
		Calendar startDay = Calendar.getInstance();
		int currentYear = startDay.get(Calendar.YEAR);
		int currentMonth = startDay.get(Calendar.MONTH);

		startDay.get(Calendar.DAY_OF_MONTH);
		startDay.get(Calendar.HOUR_OF_DAY);
		startDay.get(Calendar.MINUTE);

		yearContent = new String[END_YEAR - START_YEAR + 1];
		for (int i = 0; i < (END_YEAR - START_YEAR + 1); i++) {
			yearContent[i] = String.valueOf(START_YEAR + i);
		}

		monthContent = new String[12];
		for (int i = 0; i < 12; i++) {
			monthContent[i] = String.format("%02d", (i + 1));
		}

		hourContent = new String[24];
		for (int i = 0; i < 24; i++) {
			hourContent[i] = String.format("%02d", i);
		}

		minuteContent = new String[60];
		for (int i = 0; i < 60; i++) {
			minuteContent[i] = String.format("%02d", i);
		}

		secondContent = new String[60];
		for (int i = 0; i < 60; i++) {
			secondContent[i] = String.format("%02d", i);
		}

		// Calendar.MONTH counts from 0. Example: 2024 with index 1 gives month 2, which is in
		// neither list, and 2024 % 4 == 0 with 2024 % 100 != 0 makes it 29 days; 1900 gives 28 and
		// 2000 gives 29.
		int month = currentMonth + 1;

		int maxDays = 0;

		if (bigMonthList.contains(String.valueOf(month))) {
			maxDays = 31;
		} else if (littleMonthList.contains(String.valueOf(month))) {
			maxDays = 30;
		} else {
			if ((currentYear % 4 == 0 && currentYear % 100 != 0)
					|| (currentYear % 400 == 0)) {
				maxDays = 29;
			} else {
				maxDays = 28;
			}
		}

		dayContent = new String[maxDays];
		for (int i = 0; i < maxDays; i++) {
			dayContent[i] = String.format("%02d", i + 1);
		}
	}

	/**
	 * 获取状态栏高度
	 *
	 * @return 状态栏高度
	 */
	public int getStatusHeight() {
		// Same measurement as getStatusHeight(Activity), applied to this activity.
		int statusHeight = 0;
		Rect localRect = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
		statusHeight = localRect.top;
		if (0 == statusHeight) {
			Class<?> localClass;
			try {
				localClass = Class.forName("com.android.internal.R$dimen");
				Object localObject = localClass.newInstance();
				int statusBarHeightId = Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());
				statusHeight = this.getResources().getDimensionPixelSize(statusBarHeightId);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		return statusHeight;
	}

	/**
	 * Real screen height minus the usable height from getMetrics; e.g. 2340 - 2214 = 126. If
	 * reflection failed, dpi[1] is 0 and the result is negative.
	 */
	public int getVirtualBarHeigh() {
		int[] dpi = getAccurateScreenDpi();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dpi[1] - dm.heightPixels;
	}

	/**
	 * 部分机型这样获取整个屏幕高度
	 *
	 * @return
	 */
	public int[] getAccurateScreenDpi() {
		// Calls getRealMetrics through reflection and returns the width and height in pixels; both
		// entries stay 0 if the call fails.
		int[] dpi = new int[2];
		Display display = this.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		@SuppressWarnings("rawtypes")
		Class c;
		try {
			c = Class.forName("android.view.Display");
			@SuppressWarnings("unchecked")
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, dm);
			dpi[0] = dm.widthPixels;
			dpi[1] = dm.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dpi;
	}

	/**
	 * While a dialog is showing, an identical JSON text is ignored, and a message with the same
	 * type, where two null types also count as the same, updates the dialog in place. A different
	 * type dismisses it and builds a new one.
	 */
	private void showPushMsg(String cardJson) {
		try {
			final JSONObject jsonMsg = JSONObject.parseObject(cardJson);

			if (mPushDialog != null && mPushDialog.isShowing()) {
				if (jsonMsg.toString().equals(mPushDialog.getContent().toString())) {
					return;
				}

				Integer newType = jsonMsg.getInteger("type");
				Integer oldType = mPushDialog.getContent().getInteger("type");
				if (newType == null ? oldType == null : newType.equals(oldType)) {
					mPushDialog.update(jsonMsg);
					return;
				} else {
					mPushDialog.dismiss();
					mPushDialog = null;
				}
			}

			mPushDialog = new JVPushDialog(this, jsonMsg, new JVPushDialog.OnNextClickListener() {
				@Override
				public void onNextClicked(View view) {
					final Intent intent = new Intent();
					intent.setClass(BaseActivity.this, JVWebShopActivity.class);
					String url = jsonMsg.getString("url");
					if (!url.startsWith("http://") && !url.startsWith("https://")) {
						url = "http://" + url;
					}
					MyLog.e("jpushcli", "url :" + url);
					intent.putExtra("linkUrl", url);
					intent.putExtra("titleResId", jsonMsg.getString("title"));
					BaseActivity.this.startActivity(intent);
				}
			});
			// Any showing alarm dialog is dismissed so the push dialog is the only one on screen.
			if (mAlarmDialog != null && mAlarmDialog.isShowing()) {
				mAlarmDialog.dismiss();
			}
			mPushDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendNotification(String title, String content, String linkUrl,
	                             boolean login) {
		// An empty or null link produces no notification.
		if (TextUtils.isEmpty(linkUrl)) {
			return;
		}
		String url;
		if (!linkUrl.startsWith("http://") && !linkUrl.startsWith("https://")) {
			url = "http://" + linkUrl;
		} else {
			url = linkUrl;
		}
		Intent notificationIntent = new Intent(this, JVWebShopActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putBoolean("login", login);
		notificationIntent.putExtra("extra", bundle);

		notificationIntent.putExtra("url", url);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Both the request code and the notification id come from the current time cast to int, so
		// separate calls get separate PendingIntents and separate notifications instead of
		// replacing each other.
		PendingIntent pit = PendingIntent.getActivity(this,
				(int) System.currentTimeMillis(), notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
		style.bigText(content);
		style.setSummaryText(getResources().getString(R.string.app_name));
		Notification notification = null;
		// From Android O a notification needs a channel, so the "system" channel is created before
		// posting; older versions use the builder without a channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String description = getResources().getString(R.string.system_info);
			String name = "system";
			NotificationChannel channel = new NotificationChannel(name, description, NotificationManager.IMPORTANCE_DEFAULT);
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(channel);
			notification = new NotificationCompat.Builder(this, "system")
					.setAutoCancel(true)
					.setDefaults(
							android.app.Notification.DEFAULT_SOUND)
					.setSmallIcon(R.drawable.icon_notification)
					.setContentTitle(title)
					.setContentText(content)
					.setStyle(style)
					.setContentIntent(pit).build();
			manager.notify((int) System.currentTimeMillis(), notification);
		} else {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			builder.setAutoCancel(true)
					.setDefaults(Notification.DEFAULT_SOUND)
					.setSmallIcon(R.drawable.icon_notification)
					.setContentTitle(title)
					.setContentText(content)
					.setStyle(style)
					.setContentIntent(pit);
			notification = builder.build();
			notificationManager.notify((int) System.currentTimeMillis(),
					notification);
		}

	}

	/**
	 * Rebuilds app-level state after the process was recreated: language, logging, the SDK thread,
	 * the account service and statistics. It then logs in automatically when both the saved
	 * username and password are non-empty.
	 */
	private void reInit() {
		Log.e(TAG, "reInit: ");
		AutoLoad.foo();

		AppConsts.CURRENT_LAN = ConfigUtil.getLanguage(this);
		MyLog.init(AppConsts.LOG_PATH);
		MyLog.enableFile(AppConsts.DEBUG_STATE);
		MyLog.enableLogcat(AppConsts.DEBUG_STATE);

		// Each activity instance has its own initSDKThread, so start is called once per instance.
		initSDKThread.start();

		initAccount();
		MTAManager.initMta(getApplicationContext(), "", AppConsts.DEBUG_STATE);

		String username = MySharedPreference.getString("username");
		String password = MySharedPreference.getString("password");
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			statusHashMap.put("username", username);
			statusHashMap.put("password", password);
			AccountServiceImpl.getInstance().login(username, password, null);
		}
	}

	private void initAccount() {
		// Refreshes the local DNS data when it is out of date, before the account service
		// initializes.
		if (DnsXmlUtils.isUpdateLocalDnsFile()) {
			DnsXmlUtils.resetDnsData();
			DnsXmlUtils.downloadDnsFile();
		}
		AccountServiceImpl.getInstance().init();
	}

	/**
	 * Runs off the main thread: it checks the native playback library version, then region, cloud
	 * SDK and country, in that order.
	 */
	Thread initSDKThread = new Thread() {
		@Override
		public void run() {
			super.run();

			boolean isPlaySoSelf = ConfigUtil.checkCloudJniVersion();

			if (AppConsts.DEBUG_STATE && !isPlaySoSelf) {
				ToastUtil.show(BaseActivity.this, "播放库用错了，不要测试了，快去找研发！");
			}
			ConfigUtil.getSinaRegion();

			ConfigUtil.initCloudSDK(BaseActivity.this);

			ConfigUtil.getCountry();
		}
	};

	/**
	 * 获取screenWidth
	 */
	public int getScreenWidth() {
		return mScreenWidth;
	}

	/**
	 * 获取screenHeight
	 */
	public int getScreenHeight() {
		return mScreenHeight;
	}

	/**
	 * 每次获取资源时将配置重置为默认配置
	 */
	@Override
	public Resources getResources() {
		// Every call resets the shared Resources to a default Configuration, so values such as
		// font scale return to their defaults, and this happens on each of the many getResources
		// calls in this class.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	/**
	 * ACTION_CLOSE_SYSTEM_DIALOGS is broadcast with a reason extra, which the receiver uses to
	 * detect the home key.
	 */
	private void registerHomeReceiver() {
		mHomeWatcherReceiver = new HomeWatcherReceiver();
		final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(mHomeWatcherReceiver, homeFilter);
	}

	public void unRegisterHomeReceiver() {
		if (mHomeWatcherReceiver != null) {
			try {
				unregisterReceiver(mHomeWatcherReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Calls doWhenHome only when the reason extra equals "homekey"; other reasons are logged and
	 * ignored.
	 */
	public class HomeWatcherReceiver extends BroadcastReceiver {
		private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
		private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		public HomeWatcherReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			MyLog.e("HomeApp", "intentAction =" + action);
			if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (TextUtils.equals(reason, SYSTEM_DIALOG_REASON_HOME_KEY)) {
					// home键处理点击事件
					MyLog.e("play_dis_resume_pause", "HomeApp-1");
					doWhenHome();
					MyLog.e("play_dis_resume_pause", "HomeApp-2");
				}

			}
		}
	}

	/**
	 * 子类需要实现的  用来处理按下home 的逻辑
	 */
	protected abstract void doWhenHome();

	/**
	 * Does nothing when isShutter is false. reset clears any earlier source so the player can take
	 * a new one, the descriptor is closed once the source is set, and prepare runs synchronously
	 * before start; an IOException is only printed.
	 */
	public void playCaptureSound(boolean isShutter) {
		if (isShutter) {
			try {
				AssetFileDescriptor fd = getAssets().openFd(AppConsts.CAPTURE_SOUND_FILE);
				mediaPlayer.reset();
				mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				fd.close();
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
