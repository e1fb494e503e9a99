/*
 * Shows one or more live video streams from the user's devices, split into pages ("windows") of 1,
 * 4, 9 or 16 tiles ("glasses"). `initSettings` builds `mAllValidGlassList` from the device groups,
 * picks the starting set into `mAddGlassList` and chunks it into `mWindowList`. `initUi` then
 * creates the landscape nav, portrait nav, play and function fragments from a bundle of the
 * current span, window and selected glass. Those fragments and this activity talk through
 * `MsgEvent` tags on the event bus and through `onHandler`/`onNotify` callbacks; span changes are
 * pushed back to them by `changeWindow` and `updateInfos`. Fish devices owned by the user also get
 * an overlay of bound "position points" loaded from and deleted on the web API. Leaving the screen
 * disconnects every player on a background task that races a 15 s timeout, and the screen also
 * hosts a banner ad and a reward-video ad.
 */
package com.dratelor.xiaowei.multiplay.ui;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.StatesBarUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.DrawViewDemo;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.PlayPosition;
import com.dratelor.xiaowei.multiplay.adapter.SelectAdapter;
import com.dratelor.xiaowei.multiplay.bean.Glass;
import com.dratelor.xiaowei.multiplay.event.MsgEvent;
import com.dratelor.xiaowei.multiplay.player.BasePlayHelper;
import com.dratelor.xiaowei.multiplay.utils.DeviceUtils;
import com.dratelor.xiaowei.multiplay.utils.SimpleTask;
import com.dratelor.xiaowei.multiplay.utils.SimpleThreadPool;
import com.dratelor.xiaowei.mydevice.Channel;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.Group;
import com.dratelor.xiaowei.mydevice.JVDevGroupFragment;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.octset.JVCloudStorageUserCenterActivity;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AdUtils;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.WifiConfigManager;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for the top bar and guide overlays, and the listener
 * for the reward-video ad it loads in `initUi`.
 */
@SuppressWarnings("deprecation")
public class JVMultiPlayActivity extends BaseActivity implements
		View.OnClickListener, RewardVideoADListener {
	private static final String TAG = "JVMultiPlayActivity";
	protected TopBarLayout mTopBarView;
	/**
	 * Index into `playPositionArrayList` chosen by a long press; `showDeletePositionDialog` and
	 * its delete button read it, and it stays -1 until the first long press.
	 */
	protected int deleteIndex = -1;
	/**
	 * Span last picked from the span list; a double-click event asking for multi-screen restores
	 * it, or opens the list when it is still 1.
	 */
	private int mLastSpanCount = 1;
	private FragmentManager mFragmentManager;

	private NavFragment mNavFragment;
	private FunctionFragment mFunctionFragment;
	private PlayFragment mPlayFragment;
	/**
	 * Glasses per window, kept in 1, 4, 9 or 16 by the span list. Being static, it outlives this
	 * instance, which is why both exit paths in `exitMultiPlay` reset it to 1.
	 */
	public static int mSpanCount = 1;
	public boolean isFish = false;
	public boolean needBind = true;


	/**
	 * When true, the top bar's right button toggles position-placing mode instead of opening the
	 * span list.
	 */
	private boolean supportPointPosition = false;
	/**
	 * Position points for the current device, filled by `getWCList`; the right button refuses to
	 * add more once it holds 6.
	 */
	public ArrayList<PlayPosition> playPositionArrayList = new ArrayList<PlayPosition>();
	public DrawViewDemo positionView;
	/**
	 * True while the user is placing a new point on the overlay; long and single clicks on points
	 * are ignored then.
	 */
	public boolean showMovePositionView = false;

	private ObjectAnimator animatorDismiss = null;
	private ObjectAnimator animatorShow = null;

	public int getSpanCount() {
		return mSpanCount;
	}

	public void setSpanCount(int spanCount) {
		this.mSpanCount = spanCount;
	}

	/**
	 * Index into `mAddGlassList` of the focused glass, which is also the number each glass gets
	 * from `setNo`.
	 */
	private int mSelectedGlassNo;

	public int getSelectedGlassNo() {
		return mSelectedGlassNo;
	}

	/**
	 * Zero-based window index that holds the selected glass, handed to fragments through the
	 * bundle.
	 */
	private int mOnWindowNo;

	/**
	 * `mAddGlassList` cut into consecutive chunks of `mSpanCount`; after `changeWindow` the last
	 * chunk may also hold padding glasses numbered -2 and -1.
	 */
	private List<List<Glass>> mWindowList = new ArrayList<List<Glass>>();
	/**
	 * Glasses actually shown, in display order; position in this list equals the glass number.
	 */
	private List<Glass> mAddGlassList = new ArrayList<Glass>();
	/**
	 * Every glass that could be shown, built once by `calcValidGlass`; those not in
	 * `mAddGlassList` are the candidates grouped by `calcGroups`.
	 */
	private List<Glass> mAllValidGlassList = new ArrayList<Glass>();
	/**
	 * Group names of not-yet-added glasses, in first-seen order, rebuilt by `calcGroups`.
	 */
	private ArrayList<String> mGroupNameList = new ArrayList<String>();
	/**
	 * Not-yet-added glasses keyed by group name; cleared and rebuilt together with
	 * `mGroupNameList`.
	 */
	private HashMap<String, ArrayList<Glass>> mGroupGlassList = new HashMap<String, ArrayList<Glass>>();

	private boolean isApConnect;
	/**
	 * Full device number of the selected glass; events with tags 0, 1 and 9 overwrite it.
	 */
	public String mDeviceNo;
	private int mChannelNo;
	private String mDeviceName;

	private String mLocalPwd;
	protected boolean isLocal;
	private IntentFilter mNetChangeFilter;
	private NetChangeReceiver mNetChangeReceiver;
	private boolean isBackPressed;
	/**
	 * Background task that disconnects all players on exit; the timeout task cancels it if it is
	 * still running.
	 */
	private SimpleTask mDisconnectTask;
	/**
	 * Delayed task that finishes the activity after 15 s if disconnecting has not finished by
	 * then.
	 */
	private SimpleTask mTimeoutTask;
	/**
	 * Poll delay used while waiting for players to disconnect. It starts at `mRetryIncrease` and
	 * grows by it after each pass that still finds an active player: 1000, 2000, 3000 ms and so
	 * on.
	 */
	private static int mRetryInterval = 1000;
	private static int mRetryIncrease = 1000;
	/**
	 * One-based window number shown as the "n/m" prefix of the title.
	 */
	private int mCurrentSelectedWindowNo = 1;
	private ListView mSelectListView;
	private SelectAdapter mSelectAdapter;
	private String[] mSpanTxtArray;

	private View mGuideSliderContainer;
	private View mGuideDoubleClickContainer;

	/**
	 * Whether the double-click hint may still be shown; starts as the stored preference and is
	 * turned off for good once dismissed.
	 */
	private boolean isDoubleClickGuide;
	private boolean isPageSlideGuide;

	/**
	 * Tracks whether `showBar` or `hiddenBar` ran last, so `switchBar` can toggle.
	 */
	private boolean isBarVisibleToUser;

	private NavPortraitFragment mNavPortraitFragment;
	private View mTopContainer;
	private View mFunctionsContainer;

	/**
	 * Reward-video state: `adLoaded` gates `showAD`, `videoCached` and `adFinished` are only set
	 * here.
	 */
	private boolean adLoaded, videoCached, adFinished;
	private FrameLayout mAdContainer;
	/**
	 * Mirrors the last argument given to `moveUpFunctionFragment`, so `switchBar` knows whether
	 * the function panel already overlays the player.
	 */
	private boolean isFunctionOnThePlay;
	public String devFullNo;
	public String devType;
	private RewardVideoAD rewardVideoAD;

	/**
	 * Set to true in `initUi` when the device's permission value is 0; together with `isFish` it
	 * turns on position points and turns off multi-screen.
	 */
	public boolean fishDevOwner = false;

	private CustomDialog finishCustomDialog;

	/**
	 * Registers for events first, then reads the extras before `calcValidGlass` and `initDatas`
	 * run, because both match glasses against `mDeviceNo`, `mChannelNo`, `isApConnect` and
	 * `isLocal`.
	 */
	@Override
	protected void initSettings() {
		EventBus.getDefault().register(this);
		Intent intent = getIntent();
		mDeviceNo = intent.getStringExtra("devFullNo");
		mChannelNo = intent.getIntExtra("channelNo", 1);
		mDeviceName = intent.getStringExtra("devNickName");
		// Falls back to the device number when no nickname is passed, so the title is never empty
		// for a known device.
		mDeviceName = TextUtils.isEmpty(mDeviceName) ? mDeviceNo : mDeviceName;
		isApConnect = intent.getBooleanExtra("isApConnect", false);
		isLocal = getIntent().getBooleanExtra("isLocal", false);
		mLocalPwd = getIntent().getStringExtra("localPwd");
		isFish = getIntent().getBooleanExtra("isFish", false);
		supportMulti = getIntent().getBooleanExtra("supportMulti", true);

		String devIp = getIntent().getStringExtra("ip");
		int devPort = getIntent().getIntExtra("port", 0);
		needBind = getIntent().getBooleanExtra("needBind", true);
		MyLog.e(TAG, "initSetting device: mDeviceNo = " + mDeviceNo
				+ ";ip=" + devIp + ";port=" + devPort);
		// Runs only for a non-empty ip extra. Every listed device whose full number
		// matches mDeviceNo, ignoring case, takes the given ip and port and is marked online, so
		// the glasses built next use them. An exception only stops the scan.
		if (!TextUtils.isEmpty(devIp)) {
			ArrayList<Group> groupList = JVDevGroupFragment.getGroupCurrent();

			if (groupList != null && groupList.size() > 0) {
				try {
					int groupCount = groupList.size();
					for (int i = 0; i < groupCount; i++) {
						Group group = groupList.get(i);
						ArrayList<Device> deviceList = group.getGroup();
						if (deviceList == null || deviceList.size() == 0) {
						} else {

							for (int j = 0; j < deviceList.size(); j++) {
								Device dev = deviceList.get(j);
								MyLog.e(TAG, "dev:" + dev.getFullNo()
										+ ";ip=" + dev.getIp() + ";port="
										+ dev.getPort());
								if (mDeviceNo.equalsIgnoreCase(group.getGroup()
										.get(j).getFullNo())) {
									group.getGroup().get(j).setPort(devPort);
									group.getGroup().get(j).setIp(devIp);
									group.getGroup().get(j).setOnline(true);

									MyLog.e(TAG,
											"initSetting find device & set: mDeviceNo = "
													+ mDeviceNo + ";ip="
													+ dev.getIp() + ";port="
													+ dev.getPort());
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Connectivity broadcasts are listened for only between `onResume` (register) and
		// `saveSettings` (unregister).
		mNetChangeFilter = new IntentFilter();
		mNetChangeFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		mNetChangeReceiver = new NetChangeReceiver();
		mSelectAdapter = new SelectAdapter(this);
		mSpanTxtArray = getResources().getStringArray(R.array.array_window_span);
		mSelectAdapter.setData(mSpanTxtArray, null);
		// Both guide flags default to true, so the hints show until the user dismisses them once.
		isDoubleClickGuide = MySharedPreference.getBoolean("doubleClickGuide",
				true);
		isPageSlideGuide = MySharedPreference.getBoolean("pageSlideGuide", true);
		// Order matters: `calcValidGlass` fills the candidate pool that `initDatas` picks from and
		// then chunks into windows.
		calcValidGlass();
		initDatas();

	}

	@Override
	protected int getTitleLayout() {
		return -1;
	}

	@Override
	protected void initUi() {
		// Keeps the screen on and lets the activity show over and wake a locked screen while
		// streams play.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.activity_multi_play);
		mTopBarView = (TopBarLayout) findViewById(R.id.topbar);
		mTopBarView.setTopBar(R.drawable.icon_multi_back,
				R.drawable.icon_multi_span, mDeviceName, this);
		mTopBarView.setTitleSingleLine(false);
		mTopBarView.setTitleTxtColor(getResources().getColor(
				R.color.multi_title));
		mTopBarView.setTopBarBackgroundResource(R.color.white);

		// The span/add button is removed for AP connections, for fish devices owned by the user
		// and when the launcher disabled multi-screen.
		if (isApConnect || (isFish && fishDevOwner) || !supportMulti) {
			mTopBarView.setRightButtonRes(-1);
		}

		// The reward video is requested only for non-AP sessions; `onADLoad` later sets
		// `adLoaded`, which `showAD` requires.
		if (!isApConnect()) {
			rewardVideoAD = new RewardVideoAD(JVMultiPlayActivity.this,
							"YOUR_GDT_APP_ID", AdUtils.mQQNativeRewardVideoID,
							(RewardVideoADListener) JVMultiPlayActivity.this);
			adLoaded = false;
			videoCached = false;
			rewardVideoAD.loadAD();
		}

		// Each fragment is built once from `getBundle`, so `initDatas` must already have set span,
		// window and selected glass. The landscape nav is added and hidden at once, leaving the
		// portrait nav visible.
		mFragmentManager = getSupportFragmentManager();

		mTopContainer = findViewById(R.id.flyt_top);

		mGuideDoubleClickContainer = findViewById(R.id.rlyt_guide_doubleclick);
		mGuideSliderContainer = findViewById(R.id.rlyt_guide_slider);
		mGuideDoubleClickContainer.setOnClickListener(this);
		mGuideSliderContainer.setOnClickListener(this);
		mSelectListView = (ListView) findViewById(R.id.lv_select);
		doPageSelectSetting();

		mFunctionsContainer = findViewById(R.id.functions_fragment_container);
		mFragmentManager.beginTransaction()
				.add(R.id.nav_fragment_container, createNavFragment())
				.commitAllowingStateLoss();
		mFragmentManager.beginTransaction().hide(mNavFragment)
				.commitAllowingStateLoss();
		mFragmentManager
				.beginTransaction()
				.add(R.id.nav_portrait_fragment_container,
						createNavPortraitFragment()).commitAllowingStateLoss();
		mFragmentManager.beginTransaction()
				.add(R.id.play_fragment_container, createWindowsFragment())
				.commitAllowingStateLoss();
		mFragmentManager
				.beginTransaction()
				.add(R.id.functions_fragment_container,
						createFunctionsFragment()).commitAllowingStateLoss();
		mAdContainer = (FrameLayout) findViewById(R.id.ad_container);
		positionView = (DrawViewDemo) findViewById(R.id.position_view);
		// Both animators fade the position overlay over 200 ms; `dismissPositionView` hides the
		// view itself 500 ms later through the handler.
		animatorDismiss = ObjectAnimator.ofFloat(positionView, "alpha",
				new float[] { 1.0f, 0.2f, 0.0f });
		animatorDismiss.setDuration(200);

        animatorShow = ObjectAnimator.ofFloat(positionView, "alpha",
                new float[]{0.0f, 0.6f, 1.0f});
        animatorShow.setDuration(200);

		setTitle(mDeviceName);
		hideBottomUIMenu();
		addHideBottomUIMenuListener();

		// Permission 0 on the matching device marks the user as owner; a device not found leaves
		// `fishDevOwner` false.
		Device dev = JVDeviceGroupManager.getInstance().getDeviceById(mDeviceNo);
		if (dev != null) {
			if(dev.getPermission() == 0){
				fishDevOwner = true;
			}
		}
		// For an owned fish device the point list is requested through `onHandler`, which fetches
		// only while the span is 1. The right button then becomes an add icon for placing new
		// points.
		if (isFish && fishDevOwner) {
			onHandler(SelfConsts.WHAT_GET_PLAY_POSITION, 0, 0, mDeviceNo);
			setTopBarRightSrc(R.drawable.icon_add);
			setSupportPointPosition(true);

		} else {
			if(AppConsts.DEBUG_STATE){
				ToastUtil.show(this,"不显示定位点");
			}
			setSupportPointPosition(false);
		}
		if(AppConsts.AD_PLAY_SHOW){
			getBanner().loadAD();
		}

	}

	/**
	 * Leaving the foreground closes the span list and posts a tag-2 "hiddenStream" event, the same
	 * one `hiddenStreamWindow` posts.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mSelectListView.getVisibility() == View.VISIBLE) {
			mSelectListView.setVisibility(View.GONE);
		}
		MsgEvent msg = new MsgEvent();
		msg.setMsgTag(2);
		JSONObject json = new JSONObject();
		try {
			json.put("type", "hiddenStream");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		msg.setAttachment(json.toString());
		EventBus.getDefault().post(msg);
	}

	/**
	 * `getBanner` returns the cached view after the first call, so reloading the ad on each resume
	 * does not add a second banner to the container.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MyLog.e(TAG, "8888888-AD_PLAY_SHOW="+AppConsts.AD_PLAY_SHOW);
		if(AppConsts.DEBUG_STATE) {
			ToastUtil.show(this, "AD_PLAY_SHOW="+AppConsts.AD_PLAY_SHOW);
		}
		if(AppConsts.AD_PLAY_SHOW){
			getBanner().loadAD();
		}
		// Puts the function panel back below the top container on every resume.
		moveUpFunctionFragment(false);


		registerReceiver(mNetChangeReceiver, mNetChangeFilter);
	}

	@Override
	protected void saveSettings() {
		// Pairs with the `registerReceiver` in `onResume`.
		unregisterReceiver(mNetChangeReceiver);
	}

	@Override
	protected void freeMe() {
		// Detaches and destroys the banner only if one was created and the container exists.
		if (null != bv && null != mAdContainer) {
			mAdContainer.removeView(bv);
			bv.destroy();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);

	}

	/**
	 * Back goes through `exitMultiPlay(false)`: in landscape that lets the nav fragment handle it
	 * instead of leaving the screen.
	 */
	@Override
	public void onBackPressed() {
		exitMultiPlay(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			exitMultiPlay(false);
			break;
		case R.id.right_btn:
			// In point mode a new point may be placed only when at least one shown glass has a
			// player in connect state 35, and at most 6 points exist. Each press toggles placing
			// mode. Entering fades in the overlay if hidden, swaps the right icon for an exit
			// label and hides the back button. Leaving hides the overlay when no points exist and
			// restores both icons.
			if(supportPointPosition) {
				boolean isPlayingA = false;
			if (null != mAddGlassList && 0 != mAddGlassList.size()) {
				for (int i = 0; i < mAddGlassList.size(); i++) {
					BasePlayHelper playHelper = mAddGlassList.get(i).getPlayHelper();
					if (null != playHelper && playHelper.getConnectState() == 35) {
						isPlayingA = true;
					}
				}
			}
			if (!isPlayingA) {
				ToastUtil.show(this, R.string.wait_connect);
				return;
			}
			if (playPositionArrayList != null && playPositionArrayList.size() >= 6) {
				ToastUtil.show(this, R.string.area_outrange);
				return;
			}
			if(!showMovePositionView){
				if (positionView.getVisibility() == View.GONE) {
					showPositionView();
				}
				showMovePositionView = true;
				mTopBarView.setRightTextRes(R.string.exit);
				mTopBarView.setLeftButtonRes(-1);
			}else{
				if(playPositionArrayList == null || playPositionArrayList.size() == 0){
					positionView.setVisibility(View.GONE);
				}
				showMovePositionView = false;
				mTopBarView.setRightTextRes(-1);
				setTopBarRightSrc(R.drawable.icon_add);
				mTopBarView.setLeftButtonRes(R.drawable.icon_back);

			}

			// The overlay and the function fragment are both told the new mode so the drawing
			// surface and the point panel stay in step.
			positionView.setShowMovePosition(showMovePositionView);
			mFunctionFragment.showPointPositionLayout(showMovePositionView);



			} else {
				// Outside point mode the right button opens or closes the span list.
				switchPageSpanWindow();
			}
			break;
		// Tapping a guide hides it and stores false, so it never shows again.
		case R.id.rlyt_guide_doubleclick:
			isDoubleClickGuide = false;
			mGuideDoubleClickContainer.setVisibility(View.GONE);
			MySharedPreference.putBoolean("doubleClickGuide", false);
			break;
		case R.id.rlyt_guide_slider:
			isPageSlideGuide = false;
			mGuideSliderContainer.setVisibility(View.GONE);
			MySharedPreference.putBoolean("pageSlideGuide", false);
			break;
		}
	}

	@Override
	protected void hideBottomUIMenu() {
		// Hides the navigation bar with the flags each API range supports.
		if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else if (Build.VERSION.SDK_INT >= 19) {
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		// `setSystemUiVisibility` sets the whole flag set, so after this call the decor view holds
		// only layout-fullscreen and light-status-bar.
		getWindow()
				.getDecorView()
				.setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}

	/**
	 * Re-applies the flags each time the system UI reports fully visible (visibility 0), for
	 * example after the user swipes the bars in.
	 */
	private void addHideBottomUIMenuListener() {
		getWindow()
				.getDecorView()
				.setOnSystemUiVisibilityChangeListener(
						new View.OnSystemUiVisibilityChangeListener() {

							@Override
							public void onSystemUiVisibilityChange(int visibility) {
								if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
									hideBottomUIMenu();
								}
							}
						});
	}

	/**
	 * Each `create*` method builds its fragment once from the current bundle and returns the same
	 * instance on later calls.
	 */
	private Fragment createFunctionsFragment() {
		if (null == mFunctionFragment) {
			mFunctionFragment = FunctionFragment.newInstance(getBundle());
		}
		return mFunctionFragment;
	}

	private Fragment createWindowsFragment() {
		if (null == mPlayFragment) {
			mPlayFragment = PlayFragment.newInstance(getBundle());
		}
		return mPlayFragment;
	}

	private Fragment createNavFragment() {
		if (null == mNavFragment) {
			mNavFragment = NavFragment.newInstance(getBundle());
		}
		return mNavFragment;
	}

	private Fragment createNavPortraitFragment() {
		if (null == mNavPortraitFragment) {
			mNavPortraitFragment = NavPortraitFragment.newInstance(getBundle());
		}
		return mNavPortraitFragment;
	}

	/**
	 * Snapshot of the current span, window index and selected glass; a fragment built from it does
	 * not see later changes except through `updateAfterSpan` or re-creation.
	 */
	private Bundle getBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt("spanCount", mSpanCount);
		bundle.putInt("onWindowNo", mOnWindowNo);
		bundle.putInt("selectedGlassNo", mSelectedGlassNo);
		return bundle;
	}

	public boolean isApConnect() {
		return isApConnect;
	}

	public boolean isLocal() {
		return isLocal;
	}

	private void setTitle(String title) {
		// Single span or a single window shows only the device name. Otherwise the title is
		// "window/total", a line break, then the name: window 2 of 3 for "Cam" gives "2/3\nCam".
		if (mSpanCount == 1 || getWindowList().size() == 1) {
			mTopBarView.setTitle(title);
			mNavFragment.setTitle(title);
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append(mCurrentSelectedWindowNo);
			sb.append("/");
			if (null != getWindowList()) {
				sb.append(getWindowList().size());
			}
			sb.append("\n");
			sb.append(title);
			mTopBarView.setTitle(sb.toString());
			mNavFragment.setTitle(sb.toString());
		}
	}

	/**
	 * Uses the nickname of the glass's parent device, or its full number when the nickname is
	 * empty; a null glass leaves the title unchanged.
	 */
	private void setTitle(Glass glass) {
		if (glass == null) {
			return;
		}
		Channel chn = glass.getChannel();
		Device dev = chn.getParent();
		String devName = TextUtils.isEmpty(dev.getNickName()) ? dev.getFullNo()
				: dev.getNickName();
		setTitle(devName);
	}

	public String getTopBarTitle() {
		return mTopBarView.getTitle();
	}

	/**
	 * Takes a zero-based page index from the caller and stores it one-based, so index 0 shows as
	 * "1/…".
	 */
	public void setSelectedWindowNo(int selectedWindowNo) {
		mCurrentSelectedWindowNo = selectedWindowNo + 1;
		setTitle(getGlassByNo(mSelectedGlassNo));
	}

	public List<List<Glass>> getWindowList() {
		return mWindowList;
	}


	/**
	 * Returns null when `no` is at or past the end of `mAddGlassList`.
	 */
	public Glass getGlassByNo(int no) {
		if (null != mAddGlassList && no < mAddGlassList.size()) {
			return mAddGlassList.get(no);
		}
		return null;
	}

	public List<Glass> getAddGlassList() {
		return mAddGlassList;
	}

	/**
	 * `windowNo` is one-based. With span 4, window 2 covers indices 4 to 7 of `mAddGlassList`; an
	 * empty list gives an empty result.
	 */
	public List<Glass> getGlassByWindow(int windowNo, int spanCount) {
		List<Glass> list = new ArrayList<Glass>();
		if (null != mAddGlassList && 0 != mAddGlassList.size()) {
			int start = (windowNo - 1) * spanCount;
			int end = windowNo * spanCount;
			for (int i = start; i < end; i++) {
				list.add(mAddGlassList.get(i));
			}
		}
		return list;
	}

	/**
	 * Returns 0 for normal devices only, 1 for cat-eye devices only and 2 for a mix
	 * within the given window. Playing cat-eye devices are disconnected.
	 */
	public int getGlassType(int windowNo, int spanCount) {
		boolean isContainsNormalDevice = false;
		boolean isContainsCatDevice = false;
		try {
			if (null == mAddGlassList || 0 == mAddGlassList.size()) {
			} else {
				// The end is clamped to the list size. With 6 glasses, span 4 and window 2, the
				// loop covers indices 4 and 5.
				int start = (windowNo - 1) * spanCount;
				int end = windowNo * spanCount;
				if (end > mAddGlassList.size()) {
					end = mAddGlassList.size();
				}
				MyLog.e("catTest", "start="+start);
				MyLog.e("catTest", "end="+end);
				for (int i = start; i < end; i++) {
					if(mAddGlassList.get(i).getChannel().getParent().isCatDevice()){
						isContainsCatDevice = true;
                        BasePlayHelper helper = mAddGlassList.get(i).getPlayHelper();
                        if (null != helper) {

                            MyLog.e("play_dis_resume_pause", "lockScreen-2");
                            helper.disconnect();
                        }
						isContainsCatDevice = true;
					}else{
						isContainsNormalDevice = true;
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty list, or an exception before any glass was seen, leaves both flags false and
		// returns 0.
		if (isContainsCatDevice && isContainsNormalDevice) {
			return 2;
		} else if (isContainsNormalDevice && !isContainsCatDevice) {
			return 0;
		} else if (isContainsCatDevice && !isContainsNormalDevice) {
			return 1;
		} else {
			return 0;
		}
	}

	public int getMultiGlassCount() {
		return getAddGlassList() != null ? getAddGlassList().size() : 0;
	}

	public ArrayList<String> getGroupNameList() {
		return mGroupNameList;
	}

	public HashMap<String, ArrayList<Glass>> getGroupGlassList() {
		return mGroupGlassList;
	}

	/**
	 * Opening the list highlights the row for the current span and posts "hiddenStream"; closing
	 * only hides the list.
	 */
	private void switchPageSpanWindow() {
		if (mSelectListView.getVisibility() == View.VISIBLE) {
			mSelectListView.setVisibility(View.GONE);
		} else {
			mSelectListView.setVisibility(View.VISIBLE);
			int result = getIndexBySpanCount();
			mSelectAdapter.setSelected(result);
			mSelectAdapter.notifyDataSetChanged();
			MsgEvent msg = new MsgEvent();
			msg.setMsgTag(2);
			JSONObject json = new JSONObject();
			try {
				MyLog.e("RecordLiuCheng-",
						"hiddenStream------JVMultiPlay:switchPageSpanWindow");
				json.put("type", "hiddenStream");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			msg.setAttachment(json.toString());
			EventBus.getDefault().post(msg);
		}
	}

	private void doPageSelectSetting() {
		mSelectListView.setAdapter(mSelectAdapter);
		mSelectAdapter.setSelected(-1);
		// A row maps to a span through `getSpanCountByIndex`, and picking the current span does
		// nothing. A new span is also remembered in `mLastSpanCount`, the windows are rebuilt, and
		// the double-click hint appears unless it was dismissed.
		mSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int result = getSpanCountByIndex(position);
				if (mSpanCount == result) {
					return;
				}
				mSpanCount = result;

				mLastSpanCount = mSpanCount;
				changeWindow();
				mSelectListView.setVisibility(View.GONE);
				if (isDoubleClickGuide) {
					mGuideDoubleClickContainer.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	/**
	 * Maps a span to its list row: 4, 9 and 16 give rows 0, 1 and 2. Span 1 gives -1 so no row is
	 * highlighted, and any other span falls back to row 1.
	 */
	private int getIndexBySpanCount() {
		int result;
		switch (mSpanCount) {
		case 1:
			result = -1;
			break;
		case 4:
			result = 0;
			break;
		case 9:
			result = 1;
			break;
		case 16:
			result = 2;
			break;
		default:
			result = 1;
			break;
		}
		return result;
	}

	/**
	 * Inverse of `getIndexBySpanCount`: rows 0, 1 and 2 give spans 4, 9 and 16, and any other
	 * value gives 1.
	 */
	private int getSpanCountByIndex(int result) {
		int spanCount;
		switch (result) {
		case 0:
			spanCount = 4;
			break;
		case 1:
			spanCount = 9;
			break;
		case 2:
			spanCount = 16;
			break;
		default:
			spanCount = 1;
			break;
		}
		return spanCount;
	}

	/**
	 * Read from the intent in `initSettings`. When false, the span button is removed and tag-0
	 * double-click events are ignored.
	 */
	private boolean supportMulti = true;

	/**
	 * Builds one glass per usable channel from the shared group list. The glass kind (34, 33, 17
	 * or 2) depends on the device flags, and some device kinds are skipped with `continue`. Any
	 * exception stops the scan, keeping the glasses built so far.
	 */
	private void calcValidGlass() {
		ArrayList<Group> mDevGroups = JVDevGroupFragment.mDevGroups;
		if (null != mDevGroups && mDevGroups.size() > 0) {
			try {
				int groupCount = mDevGroups.size();
				for (int a = 0; a < groupCount; a++) {
					Group group = mDevGroups.get(a);
					// In AP mode only the first AP group is scanned, and only the device matching
					// `mDeviceNo`. The `break` below ends the group loop whether or not that
					// device was found.
					if (isApConnect()) {
						if (group.isAPMode()) {
							List<Device> devList = group.getGroup();
							int devCount = devList.size();
							for (int b = 0; b < devCount; b++) {
								Device dev = devList.get(b);
								if (mDeviceNo.equals(dev.getFullNo())) {
									// An AP device gets fixed credentials (user "admin", the local
									// password only when `isLocal`), a fixed address, and a port
									// chosen by `isOctDevice`.
									dev.setUser("admin");
									dev.setPwd(isLocal() ? mLocalPwd : "");
									dev.setDevConnWay(0);
									dev.setIp("10.10.0.1");
									dev.setPort(dev.isOctDevice() ? 18320 : 9101);
									WifiConfigManager wcManager = new WifiConfigManager(this);
									String ssid = wcManager.getSSID();
									// The SSID arrives wrapped in quotes, which are stripped
									// before the prefix test.
									ssid = ssid.replace("\"", "");
									// the AP's SSID prefix decides the connection way
									if (ssid.startsWith("IPC-V-")) {
										dev.setDevConnWay(1);
									} else if (ssid.startsWith("IPC-T-")) {
										dev.setDevConnWay(3);
									} else {
										dev.setDevConnWay(0);
									}
									List<Channel> chnList = dev
											.getChannelList();
									int chnCount = chnList.size();
									for (int c = 0; c < chnCount; c++) {
										Channel channel = chnList.get(c);
										channel.setParent(dev);
										Glass glass = null;
										if (dev.isAllTurn()) {
											if (dev.isMenLingDevice()) {
												continue;
											} else if (dev.isCatDevice()) {
												glass = new Glass(34);
											} else {
												glass = new Glass(33);
											}
										} else {
											// The AP branch tests the oct kind from the full
											// number through `DeviceUtils`, while the non-AP
											// branch below uses the device's own flag.
											if (DeviceUtils.isOctDev(dev
													.getFullNo())) {
												glass = new Glass(17);
											} else if (dev.isCatDevice()
													|| dev.isMenLingDevice()
													|| dev.isFeiBiGateWay() || dev.isZiyanGateWay()) {
												continue;
											} else {
												glass = new Glass(2);
											}
										}
										// Only AP glasses are marked as AP and local; non-AP
										// glasses below get only the group name and channel.
										glass.setApMode(true);
										glass.setLocal(isLocal());
										glass.setGroupName(group.getName());
										glass.setChannel(channel);
										mAllValidGlassList.add(glass);
									}
									break;
								}
							}
							break;
						}
					} else {
						// Without an AP connection every channel of every device in every group
						// becomes a candidate, except the skipped kinds, which here also include
						// `isNW` devices.
						List<Device> devList = group.getGroup();
						if (null != devList && 0 != devList.size()) {
							int devCount = devList.size();
							for (int b = 0; b < devCount; b++) {
								Device dev = devList.get(b);
								List<Channel> chnList = dev.getChannelList();
								int chnCount = chnList.size();
								for (int c = 0; c < chnCount; c++) {
									Channel channel = chnList.get(c);
									channel.setParent(dev);
									Glass glass = null;
									if (dev.isAllTurn()) {
										if (dev.isMenLingDevice()) {
											continue;
										} else if (dev.isCatDevice()) {
											glass = new Glass(34);
										} else {
											glass = new Glass(33);
										}
									} else {
										if (dev.isOctDevice()) {
											glass = new Glass(17);
										} else if (dev.isCatDevice()
												|| dev.isMenLingDevice()
												|| dev.isFeiBiGateWay() || dev.isZiyanGateWay() || dev.isNW()) {
											continue;
										} else {
											glass = new Glass(2);
										}
									}
									glass.setGroupName(group.getName());
									glass.setChannel(channel);
									mAllValidGlassList.add(glass);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * With at most 4 candidates, all of them are added and the selected channel is moved to the
	 * front: for candidates 0, 1, 2 with 2 selected, the order becomes 2, 0, 1. With more
	 * candidates only the selected glass is added, and the rest stay available through the group
	 * list. If no candidate matches, the list stays empty.
	 */
	private void initDatas() {
		try {
			int size = mAllValidGlassList.size();
			for (int i = 0; i < size; i++) {
				Glass glass = mAllValidGlassList.get(i);
				Channel chn = glass.getChannel();
				boolean isSelectedDevice = (chn.getParent().getFullNo()
						.equalsIgnoreCase(mDeviceNo) && mChannelNo == chn
						.getChannel());
				if (size <= 4) {
					if (isSelectedDevice) {
						mAddGlassList.add(0, glass);
					} else {
						mAddGlassList.add(glass);
					}
				} else {
					if (isSelectedDevice) {
						mAddGlassList.add(glass);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		initWindow();
	}

	/**
	 * Cuts `mAddGlassList` into windows of `mSpanCount` and stamps each glass with its number and
	 * window. With 6 glasses and span 4, the windows are [0..3] and [4, 5], and glass 5 gets
	 * window 1. This runs before the fragments exist, so, unlike `changeWindow`, it adds no
	 * padding and notifies nothing.
	 */
	private void initWindow() {
		if (null != mWindowList) {
			mWindowList.clear();
		}
		try {
			List<Glass> sub = null;
			int size = mAddGlassList.size();
			for (int i = 0; i < size; i++) {
				// `sub` is created at i = 0, so it is never null when a glass is added.
				if (i % mSpanCount == 0) {
					sub = new ArrayList<Glass>();
					mWindowList.add(sub);
				}
				int windowNo = mWindowList.size() - 1;
				Glass glass = mAddGlassList.get(i);
				glass.setNo(i);
				glass.setWindowNo(windowNo);
				sub.add(glass);

				Channel chn = glass.getChannel();
				// Uses case-sensitive `equals`, unlike the `equalsIgnoreCase` in `initDatas`.
				boolean isSelectedDevice = (chn.getParent().getFullNo()
						.equals(mDeviceNo) && mChannelNo == chn.getChannel());
				if (isSelectedDevice) {
					mSelectedGlassNo = i;
					mOnWindowNo = windowNo;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same chunking as `initWindow`, but recording is stopped first, then the last window is
	 * padded and every fragment is told the new layout. With no added glass, `createSpecialGlass`
	 * fails to find a last window, catches that itself and adds nothing, and `updateInfos` still
	 * runs.
	 */
	public void changeWindow() {
		if (null != mWindowList) {
			mWindowList.clear();
		}
		stopRecord();

		try {
			List<Glass> sub = null;
			int size = mAddGlassList.size();
			for (int i = 0; i < size; i++) {
				if (i % mSpanCount == 0) {
					sub = new ArrayList<Glass>();
					mWindowList.add(sub);
				}
				int windowNo = mWindowList.size() - 1;
				Glass glass = mAddGlassList.get(i);
				glass.setNo(i);
				glass.setWindowNo(windowNo);
				sub.add(glass);

				Channel chn = glass.getChannel();
				boolean isSelectedDevice = (chn.getParent().getFullNo()
						.equals(mDeviceNo) && mChannelNo == chn.getChannel());
				if (isSelectedDevice) {
					mSelectedGlassNo = i;
					mOnWindowNo = windowNo;
				}
			}
			createSpecialGlass();
			updateInfos();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds all channels of each checked device, in candidate order, then rebuilds windows. A glass
	 * already in `mAddGlassList` is not skipped if its device is checked again.
	 */
	public void updateAddDeviceList(List<String> checkedDevices) {
		try {
			for (Glass glass : mAllValidGlassList) {
				Channel chn = glass.getChannel();
				if (checkedDevices.contains(chn.getParent().getFullNo())) {
					mAddGlassList.add(glass);
				}
			}
			changeWindow();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the last window with an "add from group" glass (-2) and empty glasses (-1).
	 */
	private void createSpecialGlass() {
		try {
			List<List<Glass>> windowList = getWindowList();
			List<Glass> lastWindowList = windowList.get(windowList.size() - 1);
			int lastWindowGlassCount = lastWindowList.size();
			int emptyCount = mSpanCount - (lastWindowGlassCount % mSpanCount);
			if (mSpanCount == emptyCount) {
				if(mSpanCount == 1){
					return;
				}
				// Candidates remain whenever the pool is larger than the shown list; `calcGroups`
				// runs only in that case, so the group lists are rebuilt only when a -2 glass is
				// added.
				boolean hasGroupGlass = (mAllValidGlassList.size() - mAddGlassList
						.size()) == 0 ? false : true;
				if (hasGroupGlass) {
					emptyCount--;
					List<Glass> newWindow = new ArrayList<Glass>();
					Glass glass = new Glass(-2);
					glass.setNo(-2);
					newWindow.add(glass);
					calcGroups();
					while (emptyCount > 0) {
						glass = new Glass(-1);
						glass.setNo(-1);
						newWindow.add(glass);
						emptyCount--;
					}
					windowList.add(newWindow);
				}
			} else {
				boolean hasGroupGlass = (mAllValidGlassList.size() - mAddGlassList
						.size()) == 0 ? false : true;
				if (hasGroupGlass) {
					emptyCount--;
					Glass glass = new Glass(-2);
					glass.setNo(-2);
					lastWindowList.add(glass);
					calcGroups();
				}
				while (emptyCount > 0) {
					Glass glass = new Glass(-1);
					glass.setNo(-1);
					lastWindowList.add(glass);
					emptyCount--;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collects the candidates not yet shown, keyed by group name, with names kept in first-seen
	 * order. A name already in `mGroupNameList` reuses the list made when it was first seen.
	 */
	private void calcGroups() {
		try {
			mGroupNameList.clear();
			mGroupGlassList.clear();
			for (Glass glass : mAllValidGlassList) {
				if (mAddGlassList.contains(glass)) {
					continue;
				}
				String groupName = glass.getGroupName();
				if (mGroupNameList.contains(groupName)) {
					mGroupGlassList.get(groupName).add(glass);
				} else {
					mGroupNameList.add(glass.getGroupName());
					ArrayList<Glass> groupGlass = mGroupGlassList
							.get(groupName);
					if (null == groupGlass) {
						groupGlass = new ArrayList<Glass>();
						mGroupGlassList.put(groupName, groupGlass);
					}
					groupGlass.add(glass);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pushes span and window to the play, nav and function fragments; that bundle leaves out the
	 * selected glass. The portrait nav is rebuilt from the full `getBundle` and swapped in each
	 * time, then hidden at once in landscape. The slide hint appears when more than one window
	 * exists with span above 1 and the hint was not dismissed.
	 */
	private void updateInfos() {
		setTitle(getGlassByNo(mSelectedGlassNo));
		Bundle bundle = new Bundle();
		bundle.putInt("spanCount", mSpanCount);
		bundle.putInt("onWindowNo", mOnWindowNo);
		mPlayFragment.updateAfterSpan(bundle);
		mNavFragment.updateAfterSpan(bundle);
		mFunctionFragment.updateAfterSpan(bundle);
		mNavPortraitFragment = NavPortraitFragment.newInstance(getBundle());
		mFragmentManager.beginTransaction()
				.replace(R.id.nav_portrait_fragment_container, mNavPortraitFragment)
				.commitAllowingStateLoss();
		if (isLandScape()) {
			mFragmentManager.beginTransaction().hide(mNavPortraitFragment)
					.commitAllowingStateLoss();
		}
		if (isPageSlideGuide && getWindowList().size() > 1 && mSpanCount != 1) {
			mGuideSliderContainer.setVisibility(View.VISIBLE);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEventBus(MsgEvent event) {
		int tag = event.getMsgTag();
		switch (tag) {
		case 0:
			MyLog.e("changewindow-doubleClick-1", "mLastSpanCount="
					+ mLastSpanCount + ";mSpanCount=" + mSpanCount);
			// Double-click switching between one tile and many is ignored for AP sessions, owned
			// fish devices and screens that disallow multi-screen.
			if (isApConnect) {
				return;
			}
			if (isFish && fishDevOwner) {
				return;
			}
			if(!supportMulti){
				return;
			}
			try {
				JSONObject json = new JSONObject(event.getAttachment());
				mSelectedGlassNo = json.getInt("glassNo");
				mDeviceNo = json.getString("deviceNo");
				mChannelNo = json.getInt("channelNo");
				boolean isMulti = json.getBoolean("multiScreen");
				// Going to multi-screen either opens the span list, when no span was ever picked,
				// or restores `mLastSpanCount`. In landscape the function panel then goes back
				// below the top bar and the bars are hidden.
				if (isMulti) {
					if (mLastSpanCount == 1) {
						switchPageSpanWindow();
					} else {
						mSpanCount = mLastSpanCount;
						changeWindow();
					}
					if (isLandScape()) {
						MyLog.e("isFunctionOnThePlay----1到多", "isMoveUp=false;isFunctionOnThePlay=" + isFunctionOnThePlay);
						moveUpFunctionFragment(false);
						hiddenBar();
					}
				} else {
					// Going to a single tile sets span 1 and rebuilds. In landscape, 500 ms later,
					// the function panel is laid over the player and the bars are shown.
					mSpanCount = 1;
					changeWindow();
					if (isLandScape()) {
						handler.postDelayed(new Runnable() {
							public void run() {
								MyLog.e("isFunctionOnThePlay----多到1----delay800", "isMoveUp=true;isFunctionOnThePlay=" + isFunctionOnThePlay);
								moveUpFunctionFragment(true);
								showBar();
							}
						}, 500);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				JSONObject json = new JSONObject(event.getAttachment());
				// A single tap first handles the portrait nav: hidden in landscape, toggled in
				// portrait. Tapping the glass that is already selected then stops here.
				if (null != mNavPortraitFragment) {
					if (isLandScape()) {
						mFragmentManager.beginTransaction()
								.hide(mNavPortraitFragment)
								.commitAllowingStateLoss();
					} else {
						mNavPortraitFragment.switchNavPortraitBar();
					}
				}
				if (mSelectedGlassNo == json.getInt("glassNo")) {
					return;
				}
				mSelectedGlassNo = json.getInt("glassNo");
				mDeviceNo = json.getString("deviceNo");
				mChannelNo = json.getInt("channelNo");
				// `getGlassByNo` returns null for a number past the end, and the resulting
				// exception is caught below, leaving the selection fields already updated.
				Glass glass = getGlassByNo(mSelectedGlassNo);
				mOnWindowNo = glass.getWindowNo();
				setTitle(glass);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			if (mSelectListView == null) {
				return;
			}
			MyLog.e("RecordLiuCheng-playacitvity",
					"changeWindowStopRecord------ING");
			try {
				// This activity also receives its own tag-2 posts ("hiddenStream",
				// "changeWindowStopRecord"); only "switchStream" changes anything here, by closing
				// the span list.
				JSONObject json = new JSONObject(event.getAttachment());
				String type = json.optString("type");
				if ("switchStream".equals(type)) {
					mSelectListView.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			// A tap in landscape toggles the bars when one tile is shown, and always shows them in
			// multi-screen; portrait ignores it.
			if (isLandScape()) {
				if (mSpanCount == 1) {
					switchBar();
				} else {
					showBar();
				}
			}
			break;
		case 4:

			// Reads the "bottomBar" flag from the event's JSON object; a missing object is
			// ignored.
			JSONObject json = event.getJSONObject();
			if (json != null) {
				try {
					boolean b = json.getBoolean("bottomBar");
					switchLandBottomBar(b);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case 5:
			exitMultiPlay(true);
			break;
		case 7:
			mNavPortraitFragment.switchNavPortraitBar();
			break;
		// Like tag 1, but without the same-glass early return, and the portrait nav is always
		// rebuilt for the new selection.
		case 9:
			try {
				JSONObject json9 = new JSONObject(event.getAttachment());
				mSelectedGlassNo = json9.getInt("glassNo");
				mDeviceNo = json9.getString("deviceNo");
				mChannelNo = json9.getInt("channelNo");
				Glass glass = getGlassByNo(mSelectedGlassNo);
				mOnWindowNo = glass.getWindowNo();
				setTitle(glass);
				mNavPortraitFragment = NavPortraitFragment.newInstance(getBundle());
				mFragmentManager.beginTransaction()
						.replace(R.id.nav_portrait_fragment_container, mNavPortraitFragment)
						.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

	}

	@Override
	public void onHandler(final int what, final int arg1, int arg2,
			final Object obj) {
		switch (what) {
			case SelfConsts.WHAT_SINGLE_CLICK_ON_PLAY_POSITION:
				// Point taps work only while the first player found reports state 35 and the user
				// is not placing a point. A negative index, meaning no point was hit, fades the
				// overlay out and hides the bars. A valid index switches to the device bound at
				// that point.
				int connectState = getConnectState();
				if (connectState == 35) {
					if (!positionView.getShowMovePosition()) {
						if (arg1 < 0) {
							dismissPositionView();
							hiddenBar();
							return;
						}
						String posYstNum = playPositionArrayList.get(arg1).getPosYstNum();
						connectPointDev(posYstNum);
					}
				}

				break;
			case SelfConsts.WHAT_LONG_CLICK_ON_PLAY_POSITION:
				// A long press on a real point, outside placing mode, records its index and asks
				// before deleting.
				if (arg1 >= 0 && !(positionView.getShowMovePosition())) {
					deleteIndex = arg1;
					showDeletePositionDialog();

				}

				break;
			case SelfConsts.WHAT_ADD_PLAY_POSITION:
				// A newly placed point is appended, all points are laid out at portrait size, and
				// placing mode is left with the top bar restored.
				if (null != obj && null != playPositionArrayList) {
					playPositionArrayList.add((PlayPosition) obj);
				}
				changePortraitLayout();
				showMovePositionView = false;
				positionView.setShowMovePosition(showMovePositionView);
				mFunctionFragment.showPointPositionLayout(showMovePositionView);
				mTopBarView.setRightTextRes(-1);
				setTopBarRightSrc(R.drawable.icon_add);
				mTopBarView.setLeftButtonRes(R.drawable.icon_back);

				break;
			case SelfConsts.WHAT_DISMISS_PLAY_POSITION:
				positionView.setVisibility(View.GONE);
				break;
			// Points are fetched only in single-tile mode; in multi-screen this request does
			// nothing.
			case SelfConsts.WHAT_GET_PLAY_POSITION:
				if (mSpanCount == 1) {
					getWCList(mDeviceNo);
				}

				break;
			case SelfConsts.WHAT_ON_SCREEN_OFF:
				MyLog.e("play_dis_resume_pause", "lockScreen-1");
				// When the screen turns off, `getGlassType` disconnects any cat-eye player in the
				// current window. The screen is left at once when that window holds only cat-eye
				// devices.
				int type = getGlassType(mCurrentSelectedWindowNo, mSpanCount);
				MyLog.e("play_dis_resume_pause", "lockScreen-3");

				if (1 == type) {
					exitMultiPlay(true);
				}
				break;
			default:
				// Every other message is forwarded to both the function fragment and the portrait
				// nav.
				if (null != mFunctionFragment) {
					mFunctionFragment.dispatchNativeCallback(what, arg1, arg2,
							obj);
				}
				if (null != mNavPortraitFragment) {
					mNavPortraitFragment.handleNativeCallback(what, arg1, arg2,
							obj);
				}
				break;
		}
	}

	/**
	 * Cached while shown; both buttons set it back to null so the next long press builds a dialog
	 * for the new index.
	 */
	protected CustomDialog positionDeleteDialog;

	protected void showDeletePositionDialog() {
		try {
			if (positionDeleteDialog == null) {
				// The device number and name are taken when the dialog is built; the delete button
				// reads `deleteIndex` when it is pressed.
				final String deleteDevNum = playPositionArrayList.get(deleteIndex).getPosYstNum();
				String tempPosName = playPositionArrayList.get(deleteIndex).getPosName();
				String deleteMsg = String.format(Locale.CHINA, getString(R.string.sure_delete_device), tempPosName);
				CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
				customBuilder.setTitle(R.string.tips);
				customBuilder.setMessage(deleteMsg);
				customBuilder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						deleteDevToWCList(mDeviceNo, deleteDevNum, deleteIndex);
						dialogInterface.dismiss();
						positionDeleteDialog = null;
					}
				});

				customBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						positionDeleteDialog = null;
					}
				});
				positionDeleteDialog = customBuilder.create();
				positionDeleteDialog.setCancelable(false);
				positionDeleteDialog.setCanceledOnTouchOutside(false);
			}
			positionDeleteDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every native notification reaches the play fragment. In single-tile mode it is also queued
	 * on `handler` with the same what, args and object.
	 */
	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		if (null != mPlayFragment) {
			mPlayFragment.dispatchNativeCallback(what, arg1, arg2, obj);
		}
		if (mSpanCount == 1) {
			handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Turning to landscape dismisses both guides for good, closes the span list, posts
		// "hiddenStream", goes fullscreen and swaps to the landscape nav. In single-tile mode it
		// also lays the function panel over the player. Points are rescaled to landscape size and
		// the ad is hidden.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (mGuideDoubleClickContainer.getVisibility() == View.VISIBLE) {
				mGuideDoubleClickContainer.setVisibility(View.GONE);
				MySharedPreference.putBoolean("doubleClickGuide", false);
			}
			if (mGuideSliderContainer.getVisibility() == View.VISIBLE) {
				mGuideSliderContainer.setVisibility(View.GONE);
				MySharedPreference.putBoolean("pageSlideGuide", false);
			}
			mSelectListView.setVisibility(View.GONE);
			hiddenStreamWindow();
			setFullScreen();
			if (mSpanCount == 1) {
				MyLog.e("isFunctionOnThePlay----竖到横span=1", "isMoveUp=true;isFunctionOnThePlay=" + isFunctionOnThePlay);
				moveUpFunctionFragment(true);
			}
			mFragmentManager.beginTransaction().show(mNavFragment)
					.hide(mNavPortraitFragment)
					.commitAllowingStateLoss();
			mNavFragment.recordSpanCount();
			showBar();
			changeHorizonLayout();
			if(null != mAdContainer){
				mAdContainer.setVisibility(View.GONE);
			}
		} else {
			// Turning back to portrait reverses this, rescales points to portrait size and
			// requests the banner again.
			cancelFullScreen();
			MyLog.e("isFunctionOnThePlay----横到竖", "isMoveUp=false;isFunctionOnThePlay=" + isFunctionOnThePlay);
			moveUpFunctionFragment(false);
			mFragmentManager.beginTransaction().hide(mNavFragment).show(mNavPortraitFragment)
					.commitAllowingStateLoss();
			hiddenBar();
			changePortraitLayout();
			if(AppConsts.AD_PLAY_SHOW){
				getBanner().loadAD();
			}
		}
	}

	/**
	 * Leaves the screen when the Wi-Fi no longer matches the session: a non-AP session that is now
	 * on an AP network, or an AP session that has left it. `isBackPressed` ensures this fires at
	 * most once.
	 */
	private class NetChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isBackPressed) {
				if ((!isApConnect && isApSignal())
						|| (isApConnect && (!isApSignal()))) {
					isBackPressed = true;
					exitMultiPlay(true);
				}
			}
		}
	}

	public boolean isBackPressed() {
		return isBackPressed;
	}

	/**
	 * In landscape a non-immediate exit is handed to the nav fragment. Otherwise a progress dialog
	 * shows while a disconnect task runs on the pool and a timeout task is posted for 15 s.
	 * Whichever finishes first cancels the other and closes the activity.
	 */
	private void exitMultiPlay(boolean isRightNow) {
		MyLog.e("lockScreen", "exitMultiPlay");
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& !isRightNow) {
			mNavFragment.doBackPressed();
		} else {
			isBackPressed = true;
			createDialog(R.string.exiting, false);
			mTimeoutTask = new SimpleTask() {

				@Override
				public void doInBackground() {
					try {
						if (!Thread.interrupted()) {
							Thread.sleep(1);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFinish(boolean cancelled) {
					if (cancelled) {
						return;
					}
					if (null != mDisconnectTask) {
						mDisconnectTask.cancel();
						mDisconnectTask = null;
					}
					dismissDialog();
					MyLog.e("lockScreen", "mDisconnectTask.cancel");
					JVMultiPlayActivity.this.finish();

				}
			};

			// The play fragment's windows are copied to a local list here, on the caller's thread,
			// and the background task loops over that copy.
			final List<WindowFragment> windowList = new ArrayList<WindowFragment>();
			windowList.addAll(mPlayFragment.getWindowList());
			mDisconnectTask = new SimpleTask() {
				@Override
				public void doInBackground() {
					try {
						if (!Thread.interrupted()) {
							int windowSize = windowList.size();
							for (int i = 0; i < windowSize; i++) {
								WindowFragment window = windowList.get(i);
								if (window != null) {
									List<Glass> glassList = window
											.getGlassList();
									int glassSize = glassList.size();
									for (int j = 0; j < glassSize; j++) {
										Glass glass = glassList.get(j);
										BasePlayHelper helper = glass
												.getPlayHelper();
										if (null != helper) {
											helper.disconnect();
										}
									}
								}
							}
							// poll with a growing interval until every helper is disconnected
							mRetryInterval = mRetryIncrease;
							boolean allDisconnected = false;
							while (!allDisconnected) {
								Thread.sleep(mRetryInterval);
								boolean hasActive = false;
								int windowSize1 = windowList.size();
								loop: for (int i = 0; i < windowSize1; i++) {
									WindowFragment window = windowList.get(i);
									if (null == window) {
										continue;
									}
									List<Glass> glassList = window
											.getGlassList();
									int glassSize = glassList.size();
									for (int j = 0; j < glassSize; j++) {
										Glass glass = glassList.get(j);
										BasePlayHelper helper = glass
												.getPlayHelper();
										if (null != helper) {
											int connectState = helper
													.getConnectState();
											MyLog.e("7777556gg", "state="
													+ connectState + ";window="
													+ window.toString());
											if (connectState == 0
													|| connectState == 37) {

												glass.setPlayHelper(null);
											} else {
												hasActive = true;
												break loop;
											}
										}
									}
								}
								if (hasActive) {
									mRetryInterval += mRetryIncrease;
								} else {
									allDisconnected = true;
								}
							}
						}
						Thread.sleep(1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFinish(boolean cancelled) {
					if (cancelled) {
						return;
					}
					// Resets the static spans so the next opening of this screen starts with one
					// tile.
					mSpanCount = 1;
					mLastSpanCount = 1;
					dismissDialog();
					// Removes the still-pending timeout so it cannot close the activity a second
					// time.
					SimpleTask.removeCallbacks(mTimeoutTask);
					if (null != mTimeoutTask) {
						mTimeoutTask.cancel();
						mTimeoutTask = null;
					}
					MyLog.e("lockScreen", "mTimeoutTask.cancel");
					JVMultiPlayActivity.this.finish();
				}
			};

			SimpleThreadPool.execute(mDisconnectTask);
			SimpleTask.postDelay(mTimeoutTask, 15000);
		}
	}

	/**
	 * Treats the current Wi-Fi as a device access point when its SSID, with quotes stripped,
	 * starts with one of three prefixes.
	 */
	private boolean isApSignal() {
		WifiConfigManager wcManager = new WifiConfigManager(this);
		String ssid = wcManager.getSSID();
		ssid = ssid.replace("\"", "");
		if (ssid.startsWith("IPC-C-") || ssid.startsWith("IPC-V-")
				|| ssid.startsWith("IPC-T-")) {
			return true;
		}
		return false;
	}

	@Override
	protected void doWhenHome() {
		MyLog.e("play_dis_resume_pause", "HomeApp-1");
		// Going home applies the same rule as screen-off: a window of only cat-eye devices leaves
		// the screen at once.
		if (1 == getGlassType(mCurrentSelectedWindowNo, mSpanCount)) {
			exitMultiPlay(true);
		}
		MyLog.e("play_dis_resume_pause", "HomeApp-2");
	}

	public boolean isLandScape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	protected void hiddenStreamWindow() {
		MsgEvent msg = new MsgEvent();
		msg.setMsgTag(2);
		JSONObject json = new JSONObject();
		try {
			json.put("type", "hiddenStream");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		msg.setAttachment(json.toString());
		EventBus.getDefault().post(msg);
	}

	/**
	 * Posted before windows are rebuilt and before switching to a bound device, so a running
	 * recording is stopped through the listening fragments.
	 */
	protected void stopRecord() {
		MsgEvent msg = new MsgEvent();
		msg.setMsgTag(2);
		JSONObject json = new JSONObject();
		try {
			MyLog.e("RecordLiuCheng-playacitvity",
					"changeWindowStopRecord------E");
			json.put("type", "changeWindowStopRecord");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		msg.setAttachment(json.toString());
		EventBus.getDefault().post(msg);
	}

	public void setFullScreen() {

		StatesBarUtil.setFitsSystemWindows(this, true);
		mTopBarView.setVisibility(View.GONE);

	}

	public void cancelFullScreen() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mTopBarView.setVisibility(View.VISIBLE);

	}

	/**
	 * In single-tile mode the function panel is first laid over the player if it is not already,
	 * then the bars flip between shown and hidden.
	 */
	public void switchBar() {
		if (!isFunctionOnThePlay && mSpanCount == 1) {
			MyLog.e("isFunctionOnThePlay----switchBar", "isMoveUp=true;isFunctionOnThePlay=" + isFunctionOnThePlay);
			moveUpFunctionFragment(true);
		}
		if (isBarVisibleToUser) {
			hiddenBar();
		} else {
			showBar();
		}

	}

	/**
	 * The landscape bottom bar in the function fragment is hidden only in single-tile mode; the
	 * nav status bar is hidden in any span.
	 */
	public void hiddenBar() {
		isBarVisibleToUser = false;
		mNavFragment.switchStatusBar(false);
		if (mSpanCount == 1) {
			mFunctionFragment.switchLandBottomBar(false);
		}
	}

	public void showBar() {
		isBarVisibleToUser = true;
		mNavFragment.switchStatusBar(true);
		if (mSpanCount == 1) {
			mFunctionFragment.switchLandBottomBar(true);
		}
	}

	public void switchLandBottomBar(boolean show) {
		mFunctionFragment.switchLandBottomBar(show);
	}

	/**
	 * Moving up clears the BELOW rule so the function container is no longer placed under the top
	 * container and overlays the player. Before API 17 that is done with `addRule(BELOW, 0)`.
	 * Moving down puts it back under the top container.
	 */
	public void moveUpFunctionFragment(boolean isMoveUp) {
		isFunctionOnThePlay = isMoveUp;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFunctionsContainer
				.getLayoutParams();
		if (isMoveUp) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				MyLog.e("isFunctionOnThePlay1-true", "isMoveUp=" + isMoveUp + ";isFunctionOnThePlay=" + isFunctionOnThePlay);
				layoutParams.removeRule(RelativeLayout.BELOW);
			} else {
				MyLog.e("isFunctionOnThePlay2-true", "isMoveUp=" + isMoveUp + ";isFunctionOnThePlay=" + isFunctionOnThePlay);
				layoutParams.addRule(RelativeLayout.BELOW, 0);
			}
		} else {
			MyLog.e("isFunctionOnThePlay3-false", "isMoveUp=" + isMoveUp + ";isFunctionOnThePlay=" + isFunctionOnThePlay);
			layoutParams.addRule(RelativeLayout.BELOW, mTopContainer.getId());
		}
	}


	public void setTopBarRightSrc(int srcId) {
		mTopBarView.setRightButtonRes(srcId);
	}

	public void showPositionView() {
		positionView.setVisibility(View.VISIBLE);
		animatorShow.start();
	}

	/**
	 * Fades the overlay for 200 ms, then sets it to GONE through a handler message sent 500 ms
	 * later.
	 */
	public void dismissPositionView() {
		animatorDismiss.start();
		handler.sendMessageDelayed(handler.obtainMessage(SelfConsts.WHAT_DISMISS_PLAY_POSITION), 500);
	}

	/**
	 * Leaves placing mode without adding a point: hides the overlay and restores the add and back
	 * icons.
	 */
	public void dismissAddPointLayout(){
		positionView.setVisibility(View.GONE);
		showMovePositionView = false;
		mFunctionFragment.showPointPositionLayout(showMovePositionView);
		mTopBarView.setRightTextRes(-1);
		setTopBarRightSrc(R.drawable.icon_add);
		mTopBarView.setLeftButtonRes(R.drawable.icon_back);
	}
	/**
	 * Sizes the overlay to the screen width and the multi-window height, then turns each point's
	 * stored fractions into pixels. A width of 1080 with `xPercent` 0.25 puts the point at x =
	 * 270.
	 */
	protected void changePortraitLayout() {
		ViewGroup.LayoutParams layoutParams = positionView.getLayoutParams();
		layoutParams.height = getResources().getDimensionPixelSize(
				R.dimen.multi_window_height);
		layoutParams.width = mScreenWidth;
		positionView.setLayoutParams(layoutParams);
		positionView.setWidthAndHeight(layoutParams.width, layoutParams.height);
		if (playPositionArrayList == null || playPositionArrayList.size() == 0) {
		} else {
			for (int i = 0; i < playPositionArrayList.size(); i++) {
				playPositionArrayList.get(i).setPosX(
						layoutParams.width
								* playPositionArrayList.get(i).getxPercent());
				playPositionArrayList.get(i).setPosY(
						layoutParams.height
								* playPositionArrayList.get(i).getyPercent());
			}
		}
	}

	/**
	 * Landscape sizing uses `mScreenHeight` as the overlay width and `mScreenWidth` as its height,
	 * then recomputes point pixels from the same fractions.
	 */
	protected void changeHorizonLayout() {
		ViewGroup.LayoutParams layoutParams = positionView.getLayoutParams();
		layoutParams.height = mScreenWidth;
		layoutParams.width = mScreenHeight;
		positionView.setLayoutParams(layoutParams);
		positionView.setWidthAndHeight(layoutParams.width, layoutParams.height);
		if (playPositionArrayList == null || playPositionArrayList.size() == 0) {

		} else {
			for (int i = 0; i < playPositionArrayList.size(); i++) {
				playPositionArrayList.get(i).setPosX(
						layoutParams.width
								* playPositionArrayList.get(i).getxPercent());
				playPositionArrayList.get(i).setPosY(
						layoutParams.height
								* playPositionArrayList.get(i).getyPercent());
			}
		}
	}

	public void setSupportPointPosition(boolean b) {
		supportPointPosition = b;
	}

	public void getWCList(String deviceNum) {
		WebApiImpl.getInstance().get180WholeCameraBindDeviceList(new ResponseListener<JSONArray>() {

			@Override
			public void onError(RequestError error) {
				MyLog.e(TAG, "get180WholeCameraBindDeviceList:" + "errorCode=" +
						error.errcode + ";errorMsg=" + error.errmsg);
			}

			@Override
			public void onSuccess(JSONArray result) {
				// A null or empty result keeps the current points; otherwise they are replaced by
				// the server list.
				if (result != null && result.size() != 0) {
					if (playPositionArrayList != null && playPositionArrayList.size() != 0) {
						playPositionArrayList.clear();
					}

					MyLog.e(TAG, "get180WholeCameraBindDeviceList:result=" + result.toJSONString());
					for (int i = 0; i < result.size(); i++) {
						com.alibaba.fastjson.JSONObject innerJson = (com.alibaba.fastjson.JSONObject) result
								.get(i);
						// "region" holds two fractions joined by '-'. "0.3-0.6" gives `xPercent`
						// 0.3 and `yPercent` 0.6, and pixel positions are set later by the layout
						// methods.
						String region = innerJson.getString("region");
						String xY[] = region.split("-");
						PlayPosition playPosition = new PlayPosition();
						playPosition.setxPercent(Float.parseFloat(xY[0]));
						playPosition.setyPercent(Float.parseFloat(xY[1]));
						playPosition.setPosName(innerJson.getString("nickname"));
						playPosition.setPosYstNum(innerJson.getString("deviceGuid"));
						playPositionArrayList.add(playPosition);
					}
				}
				// Runs on every response, including empty ones, so the overlay and group lists are
				// refreshed either way.
				calcGroups();
				positionView.setPointArray(playPositionArrayList);
				changePortraitLayout();


			}
		}, deviceNum);

	}

	/**
	 * Shows a loading dialog, asks the server to unbind `deviceNum` from the point list of
	 * `wcDeviceNum`, and closes the dialog on both outcomes. Only on success is the point at
	 * `deleteIndex` removed locally and the overlay redrawn.
	 */
	public void deleteDevToWCList(String wcDeviceNum, String deviceNum, final int deleteIndex) {
		createDialog("", true);
		MyLog.e(TAG, "deleteDeviceTo180WholeCamera:" + "wcDeviceNum=" + wcDeviceNum + ";deviceNum=" + deviceNum);
		WebApiImpl.getInstance().deleteDeviceTo180WholeCamera(new ResponseListener<com.alibaba.fastjson.JSONObject>() {
			@Override
			public void onError(RequestError error) {
				MyLog.e(TAG, "deleteDeviceTo180WholeCamera:" + "errorCode=" +
						error.errcode + ";errorMsg=" + error.errmsg);
				ToastUtil.show(JVMultiPlayActivity.this, R.string.delete_failed);
				dismissDialog();
			}

			@Override
			public void onSuccess(com.alibaba.fastjson.JSONObject result) {
				MyLog.e(TAG, "deleteDeviceTo180WholeCamera:onSuccess=" + result);
				ToastUtil.show(JVMultiPlayActivity.this, R.string.alarm_del_success);
				playPositionArrayList.remove(deleteIndex);
				positionView.refresh();
				dismissDialog();
			}
		}, wcDeviceNum, deviceNum);
	}


	/**
	 * Reports the state of the first glass in `mAddGlassList` that has a player, or -1 when none
	 * has one.
	 */
	public int getConnectState() {

		for (int i = 0; i < mAddGlassList.size(); i++) {
			BasePlayHelper glass = mAddGlassList.get(i).getPlayHelper();
			if (null != glass) {
				return glass.getConnectState();
			}
		}
		return -1;
	}

	/**
	 * Disconnects every helper on a new thread and waits for each to report 0 or 37, polling every 50
	 * ms without a limit. It then opens a new instance of this activity for the bound device, in
	 * single, non-fish mode. Recording is stopped first.
	 */
	public void connectPointDev(final String ystNum) {
		stopRecord();
		new Thread(new Runnable() {
			public void run() {
				// With no shown glass nothing is disconnected and no new screen is opened.
				if (null != mAddGlassList && 0 != mAddGlassList.size()) {
					for (int i = 0; i < mAddGlassList.size(); i++) {
						BasePlayHelper glass = mAddGlassList.get(i).getPlayHelper();
						if (null != glass) {
							glass.disconnect();
							MyLog.e("99009089", "disconnect,index=" + i);
							while (glass.getConnectState() != 37
									&& glass.getConnectState() != 0) {
								try {
									Thread.sleep(50);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}

						}
					}
					runOnUiThread(new Runnable() {
						public void run() {
							positionView.setVisibility(View.GONE);
							Intent intent = new Intent();
							intent.setClass(JVMultiPlayActivity.this, JVMultiPlayActivity.class);
							intent.putExtra("isApConnect", false);
							intent.putExtra("devFullNo", ystNum);
							intent.putExtra("devNickName", ystNum);
							intent.putExtra("isFish", false);
							// The new screen is opened with multi-screen disabled, so it shows
							// only the bound device with no span button.
							intent.putExtra("supportMulti", false);
							JVMultiPlayActivity.this.startActivity(intent);

						}
					});
				}
			}
		}).start();

	}
	/**
	 * Banner view, created on the first `getBanner` call and destroyed in `freeMe`.
	 */
	UnifiedBannerView bv;

	/**
	 * Builds the banner once, with listeners that only log, and adds it to the ad container at
	 * that time; later calls return the same view.
	 */
	private UnifiedBannerView getBanner() {
		if (this.bv != null) {
			return bv;
		}
		bv = new UnifiedBannerView(this, "YOUR_GDT_APP_ID", AdUtils.mQQBottomNativeId2, new UnifiedBannerADListener() {
			@Override
			public void onNoAD(AdError adError) {
				MyLog.e(TAG, "onNoAD,adError="+adError.getErrorMsg());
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
		if (null != mAdContainer) {
			mAdContainer.addView(bv, getUnifiedBannerLayoutParams());
		}
		return bv;
	}

	/**
	 * Full screen width, with height at width / 6.4: a 1080-pixel-wide screen gives a 1080 × 169
	 * banner.
	 */
	private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
		Point screenSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(screenSize);
		return new FrameLayout.LayoutParams(screenSize.x,Math.round(screenSize.x / 6.4f));
	}

	public void showAD(){
		// The video plays only if it has loaded, has not been shown yet, and expires more than
		// 1000 ms from now; each other case shows the same failure toast.
		if (adLoaded && rewardVideoAD != null) {
			if (!rewardVideoAD.hasShown()) {
				long delta = 1000;
				boolean isValid = SystemClock.elapsedRealtime() <
						(rewardVideoAD.getExpireTimestamp() - delta);
				if (isValid) {
					ToastUtil.show(this,R.string.cloud_ad_video_tip);
					rewardVideoAD.showAD();
				} else {
					ToastUtil.show(this, R.string.cloud_ad_video_failed);
				}
			} else {
				ToastUtil.show(this, R.string.cloud_ad_video_failed);
			}
		} else {
			ToastUtil.show(this, R.string.cloud_ad_video_failed);
		}
	}
	@Override
	public void onADLoad() {
		adLoaded = true;
	}

	@Override
	public void onVideoCached() {
		videoCached = true;
		MyLog.e(TAG, "onVideoCached");
	}

	@Override
	public void onADShow() {
		MyLog.e(TAG, "onADShow");
	}

	@Override
	public void onADExpose() {
		MyLog.e(TAG, "onADExpose");
	}

	@Override
	public void onReward() {
		MyLog.e(TAG, "onReward");
	}

	@Override
	public void onADClick() {
		MyLog.e(TAG, "onADClick");
	}

	/**
	 * A fully watched video opens the dialog offering the free day, for `devFullNo` and `devType`.
	 */
	@Override
	public void onVideoComplete() {
		ToastUtil.show(this, R.string.cloud_buy_success);
		adFinished = true;
		showFinishDialog(devFullNo,devType);
		MyLog.e(TAG, "onVideoComplete");
	}

	@Override
	public void onADClose() {
		MyLog.e(TAG, "onADClose");
	}

	@Override
	public void onError(AdError adError) {
		MyLog.e(TAG, "onADError");
	}

	/**
	 * The dialog is built once and reused; its only button closes it and requests the free day.
	 */
	public void showFinishDialog(final String devFullNo, final String deviceType) {

		if (finishCustomDialog == null) {
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
			customBuilder.setMessage(R.string.cloud_buy_success_tip);
			customBuilder.setPositiveButton(R.string.cloud_power_get_now,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int which) {
							dialog.dismiss();
							getFreeOneDay(devFullNo, deviceType);

						}
					});
			finishCustomDialog = customBuilder.create();
		}
		finishCustomDialog.setCancelable(false);
		finishCustomDialog.show();
	}

	/**
	 * On success the cloud-storage center opens for a result under `WHAT_SET_REQUEST_CODE`, which
	 * `onActivityResult` handles. On failure a toast is shown; the loading dialog closes on both
	 * paths.
	 */
	public void getFreeOneDay(final String deviceId, final String deviceType) {
		createDialog("", false);
		WebApiImpl.getInstance().openCloudFreeOneDay(deviceId,new ResponseListener<com.alibaba.fastjson.JSONObject>(){
			@Override
			public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
				dismissDialog();
				Intent intent = new Intent();
				intent.setClass(JVMultiPlayActivity.this, JVCloudStorageUserCenterActivity.class);
				intent.putExtra("title", getResources().getString(R.string.alarm_list_type_cloud));
				intent.putExtra("devFullNo",deviceId);
				intent.putExtra("deviceType",deviceType);
				startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
			}

			@Override
			public void onError(RequestError error) {
				dismissDialog();
				ToastUtil.show(JVMultiPlayActivity.this, R.string.cloud_get_failed);
			}
		});


	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == SelfConsts.WHAT_SET_REQUEST_CODE){
			// Three result codes close this screen at once; the help-finish code instead tries to
			// play the reward video.
			if(resultCode == SelfConsts.WHAT_SET_RESULT_CODE||resultCode==SelfConsts.WHAT_STREAM_CAT_ABNORMAL_DISCONNECT||resultCode==4662){
				exitMultiPlay(true);
			}else if(resultCode == SelfConsts.WHAT_AD_VIDEO_HELP_FINISH){
				showAD();
			}
		}
	}
}
