/*
 * Drives the device-list screen: a pull-to-refresh list of the devices in the current group, with
 * an optional banner header built from cached ad JSON, a server refresh and a native SDK ad. Taps,
 * long presses and row buttons pick a device into the shared mDevice field, which then steers the
 * play, settings, rename, delete and alarm-toggle flows through popups, dialogs and web API calls.
 * The alarm toggle runs asynchronously: requests go out through device utility classes, results
 * come back as codes through onNotify and onHandler, and delayed WHAT_DELAY_5000 messages on
 * fragHandler act as timeouts that the result handlers remove. EventBus events (registered in
 * createView, unregistered in onDestroyView), LAN search results and a three-minute timer running
 * between onResume and onPause keep online state, IPs, unread counts and groups current.
 */
package com.dratelor.xiaowei.mydevice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import barcode.zxing.activity.CaptureActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.google.protobuf.InvalidProtocolBufferException;
import com.dratelor.AppConsts;
import com.dratelor.OEMConst;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.CloudCatUtil;
import com.dratelor.encode.CloudHelperUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.StreamCatUtil;
import com.dratelor.encode.StreamDoorbellUtil;
import com.dratelor.encode.encodebean.BroadBean;
import com.dratelor.encode.encodebean.OctMotionDetect;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.nw.NwkmgrProto;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseFragment;
import com.dratelor.xiaowei.MainApplication;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.YZUser;
import com.dratelor.xiaowei.alarm.JVDevAlarmListActivity;
import com.dratelor.xiaowei.alarm.JVGWAlarmListActivity;
import com.dratelor.xiaowei.bean.JVAlarmMsg;
import com.dratelor.xiaowei.bean.JVBannerAd;
import com.dratelor.xiaowei.bean.JVDevice;
import com.dratelor.xiaowei.cloudcatset.JVCatSettingActivity;
import com.dratelor.xiaowei.cloudipcset.JVDeviceSettingActivity;
import com.dratelor.xiaowei.doorbell.JVDoorbellAlarmActivity;
import com.dratelor.xiaowei.doorbell.JVDoorbellEvent;
import com.dratelor.xiaowei.doorbell.set.JVDoorbellSetMainActivity;
import com.dratelor.xiaowei.event.JVGroupEvent;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.event.JVPushTokenEvent;
import com.dratelor.xiaowei.gateway.GWDevManageActivity;
import com.dratelor.xiaowei.gateway.GWLockSettingActivity;
import com.dratelor.xiaowei.gateway.GWSetActivity;
import com.dratelor.xiaowei.gateway.GWUtil;
import com.dratelor.xiaowei.gateway.ZYGWUtil;
import com.dratelor.xiaowei.listview.MeiTuanListView;
import com.dratelor.xiaowei.multiplay.ui.JVMultiPlayActivity;
import com.dratelor.xiaowei.multiplay.utils.DeviceUtils;
import com.dratelor.xiaowei.multiplay.utils.permission.PermissionUtils;
import com.dratelor.xiaowei.newwind.NewWindDeviceDetailActivity;
import com.dratelor.xiaowei.octset.JVCloudStorageFreeBuyActivity;
import com.dratelor.xiaowei.octset.JVCloudStorageUserCenterActivity;
import com.dratelor.xiaowei.octset.JVOCTSetMainActivity;
import com.dratelor.xiaowei.play.JVCloudRemoteLinePlayActivity;
import com.dratelor.xiaowei.play.JVCloudRemotePlayActivity;
import com.dratelor.xiaowei.play.JVOctRemoteLinePlayActivity;
import com.dratelor.xiaowei.play.JVPlayActivity;
import com.dratelor.xiaowei.play.JVStreamCatPlayActivity;
import com.dratelor.xiaowei.play.JVStreamRemoteLinePlayActivity;
import com.dratelor.xiaowei.play.JVStreamRemotePlayActivity;
import com.dratelor.xiaowei.server.AccountServiceImpl;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.share.JVDevShareActivity;
import com.dratelor.xiaowei.streamcatset.JVStreamCatSettingActivity;
import com.dratelor.xiaowei.streamipcset.JVStreamIpcSetMainActivity;
import com.dratelor.xiaowei.utils.AdUtils;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.AppFileUtil;
import com.dratelor.xiaowei.utils.CommonUtil;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.LocalAPManager;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.NetWorkUtil;
import com.dratelor.xiaowei.utils.OctUtil;
import com.dratelor.xiaowei.utils.RegularUtil;
import com.dratelor.xiaowei.utils.StreamPlayUtils;
import com.dratelor.xiaowei.utils.Url;
import com.dratelor.xiaowei.utils.WifiConfigManager;
import com.dratelor.xiaowei.web.JVWebShopActivity;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.zenveria.comm.Account;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the list's pull-to-refresh callback through onRefresh; onNotify and onHandler
 * override BaseFragment hooks, and onNotify hands every code it does not consume to fragHandler as
 * a Message.
 */
public class JVMyDeviceFragment extends BaseFragment implements
		MeiTuanListView.OnMeiTuanRefreshListener {

	/**
	 * Timeout pairs for the alarm flow: each TIME is a delay in milliseconds and each ARG1 rides
	 * in arg1 of a SelfConsts.WHAT_DELAY_5000 message, so onHandler can tell which step stalled.
	 * All four share the same what code, so fragHandler.removeMessages(SelfConsts.WHAT_DELAY_5000)
	 * cancels whichever one is pending. Connect waits longest at 11000 ms; wake and request wait
	 * 5000 ms and set waits 6000 ms.
	 */
	private static final int WHAT_DELAY_TIME_WAKE = 5000;
	private static final int WHAT_DELAY_ARG1_WAKE = 0;
	private static final int WHAT_DELAY_TIME_CONNECT = 11000;
	private static final int WHAT_DELAY_ARG1_CONNECT = 1;
	private static final int WHAT_DELAY_TIME_REQUEST = 5000;
	private static final int WHAT_DELAY_ARG1_REQUEST = 2;
	private static final int WHAT_DELAY_TIME_SET = 6000;
	private static final int WHAT_DELAY_ARG1_SET = 3;

	private View mRootView;

	/**
	 * Same activity as BaseFragment's mActivity, cast once in createView so JVMainActivity members
	 * such as isApMode, the dialogs and the sliding pane are reachable.
	 */
	private JVMainActivity mActivity;
	private TopBarLayout mTopBarView;
	private MeiTuanListView mListView;
	LinearLayout emptyfootView;

	private JVMenuAdapter menuAdapter;
	private PopupWindow menuPop;
	private GridView mMenuGrid;
	private View mMenuBg;
	/**
	 * Device last picked by tap, long press or row button. Menu actions, dialogs, web callbacks
	 * and the onHandler result codes all read this field, so picking another device while a
	 * request is in flight makes the callback act on the new one.
	 */
	private Device mDevice;
	/**
	 * Doorbell configuration last read by loadDoorbellConfig; setDeviceAlarmState flips its
	 * bPirEnable and uploads it, and while it is null the doorbell toggle sends nothing.
	 */
	private JSONObject mDoorbellConfig;

	private PopupWindow editPop;
	private TextView modifyTV;
	private TextView mEditDelete;
	private View editPopContent;

	private CustomDialog modifyDialog;
	private CustomDialog deleteDialog;
	private CustomDialog unbindDialog;
	private EditText modifyNameEdit;
	private View modifyLayout;

	private CustomDialog debugDeviceDlg;
	private CustomDialog offLineDialog;
	private CheckBox notAlertCheckBox;

	private CustomDialog apSignalNotMatchDialog;
	private com.dratelor.xiaowei.mydevice.view.JVBanner jvBanner;
	private RelativeLayout thirdAdFlagLayout;
	private TextView thirdAdTitle;
	private ImageView thirdAdLogo;

	/**
	 * Motion-detect settings stored by handler code 3858; setDeviceAlarmState edits and resends
	 * this object for Oct devices, so it has to be filled by an earlier read.
	 */
	private OctMotionDetect devinfo_detect;

	/**
	 * Read only for logging in the CALL_CATEYE_ADDRESS branch of onNotify.
	 */
	boolean hasGetOnLineAddress = false;

	private LinearLayout topFunctionLayout;
	/**
	 * Banner entries bound to jvBanner, sorted by adNo; getGDTAD inserts the native SDK ad at
	 * index 1, and refreshAdView clears the list, dropping that entry until getGDTAD runs again.
	 */
	private ArrayList<JVBannerAd> mAdList = new ArrayList<JVBannerAd>();
	/**
	 * Devices of the currently selected group as handed out by JVDevGroupFragment; adapter
	 * positions map to indices here after subtracting the header rows.
	 */
	private ArrayList<Device> myDevList = new ArrayList<Device>();

	/**
	 * Collects device-number-to-IP pairs from LAN results (onNotify 4087, arg1 0) until the end
	 * signal (arg1 1) applies them to myDevList and clears the map.
	 */
	private HashMap<String, String> ipMap = new HashMap<String, String>();
	/**
	 * Connection window used by every alarm-state connection; it starts at 999 and the Oct branch
	 * of getDeviceAlarmState sets it to 0, after which it stays 0.
	 */
	private int connectIndex = 999;
	private Timer refreshTimer = null;
	private TimerTask timerTask = null;
	/**
	 * True when createView received saved state, meaning the fragment was recreated; the update
	 * check is skipped in that case.
	 */
	private boolean restartFromMemory = false;

	private NativeUnifiedAD mAdManager;
	/**
	 * First native ad returned by the SDK; resumed in onResume and destroyed in onDestroyView.
	 */
	private NativeUnifiedADData mAdData;
	private NativeAdContainer mContainer;
	private MediaView mMediaView;
	private ImageView mImagePoster;

	/**
	 * Builds the screen in this order: registers for EventBus, inflates the layout, sets up the
	 * top bar and banner header, binds the adapter and listeners, and then starts the network
	 * calls. The EventBus registration is paired with the unregister in onDestroyView; EventBus
	 * throws if the same subscriber registers twice.
	 */
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		restartFromMemory = savedInstanceState != null;

		EventBus.getDefault().register(this);
		this.mRootView = inflater.inflate(R.layout.mydevice_fragment_layout,
				container, false);
		// The inflated root is cast directly, so the layout's root element has to be a
		// MeiTuanListView.
		this.mListView = (MeiTuanListView) mRootView;

		mActivity = (JVMainActivity) super.mActivity;

		// Small-item mode gets a row selector; big mode keeps the default until the display-mode
		// event (tag 9, arg1 2) switches it.
		if (!MySharedPreference.getBoolean("item_mode_big", true)) {
			mListView.setSelector(R.drawable.device_list_selector);
		}

		mTopBarView = this.getTopBarView();

		mTopBarView.setTopBar(R.drawable.icon_slide_menu, R.drawable.icon_add,
				R.string.app_name, mOnClickListener);

		topFunctionLayout = (LinearLayout) ((LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.mydevice_function_layout, null);

		jvBanner = (com.dratelor.xiaowei.mydevice.view.JVBanner) topFunctionLayout
				.findViewById(R.id.jv_banner);
		int screenWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		// Keeps the banner at a 592:280 width-to-height ratio; a 1080 px wide screen gives 1080 *
		// 280 / 592 = 510 px after integer division.
		jvBanner.getLayoutParams().height = screenWidth * 280 / 592;

		mActivity.getSlidingPaneLayout().setStandardView(jvBanner);
		thirdAdFlagLayout = (RelativeLayout) topFunctionLayout
				.findViewById(R.id.third_ad_flag_layout);
		thirdAdTitle = (TextView) topFunctionLayout
				.findViewById(R.id.third_ad_title);
		thirdAdLogo = (ImageView) topFunctionLayout
				.findViewById(R.id.third_ad_logo);

		// The banner header and all ad loading depend on ConfigUtil reporting language 1 and
		// region 0; the same test decides elsewhere whether list positions are offset by two
		// header rows or by one.
		if (1 == ConfigUtil.getLanguage(mActivity)
				&& ConfigUtil.getSinaRegion() == 0) {
			mListView.addHeaderView(topFunctionLayout);
			// Cached ads are bound first so the banner has content at once; updateAdFromNet then
			// asks the server with the cached version, and getGDTAD slots a native ad in at index
			// 1.
			loadAdFromLocal();
			updateAdFromNet();
			getGDTAD();
		}

		modeAdapter = new ShowModeAdapter(mActivity);
		modeAdapter.setData(myDevList);
		modeAdapter.setTagClickListener(tagClickListener);
		mListView.setOnItemLongClickListener(longClickListener);
		mListView.setAdapter(modeAdapter);
		mListView.setOnMeiTuanRefreshListener(this);
		mListView.setOnItemClickListener(onItemClickListener);
		mListView.setOnTouchListener(mListViewTouchListener);

		// The user name is passed to native code; an UnsatisfiedLinkError when the library is not
		// loaded is only logged, so the screen still builds.
		try {
			StreamPlayUtils.strMedSetUserName(MySharedPreference
					.getString("username"));// 设置用户名
		} catch (UnsatisfiedLinkError e) {
			MyLog.e("LOOOG_ACCOUNT", e.toString());
		}

		WebApiImpl.getInstance().getWebUrl( webUrlListener);

		this.createModifyDialog();

		if (!this.restartFromMemory) {
			mActivity.checkApkUpdate(true);
		}

		getDevListStartAd();

		if (!OEMConst.IS_OEM) {
			initYouZanUser();
		}
		return mRootView;
	}

	/**
	 * Requests one native ad and places it at index 1 of mAdList, replacing an SDK ad already
	 * there. Example: with [A, S, C] where S holds old SDK data, S is destroyed and removed and
	 * the new entry goes in, giving [A, N, C]; [A] becomes [A, N]; an empty list becomes [N].
	 * loadBanner then rebinds the banner.
	 */
	public void getGDTAD() {
		mAdManager = new NativeUnifiedAD(getActivity(), "YOUR_GDT_APP_ID",
				AdUtils.mQQNativeBannerId2, new NativeADUnifiedListener() {
					@Override
					public void onADLoaded(List<NativeUnifiedADData> list) {
						MyLog.e(TAG, "loadNativeUnifiedADData_Success="
								+ list.get(0).getImgUrl());
						MyLog.e(TAG, "loadNativeUnifiedADData_Success="
								+ list.get(0).getIconUrl());
						if (list == null || list.size() <= 0) {
							return;
						}
						mAdData = list.get(0);
						JVBannerAd jvBannerAd = new JVBannerAd();
						jvBannerAd.setGdtUnifiedAdData(mAdData);
						if (mAdList != null && mAdList.size() > 0) {
							if (mAdList.size() > 1) {
								JVBannerAd jvBannerAd2 = mAdList.get(1);
								if (jvBannerAd2 != null
										&& jvBannerAd2.getGdtUnifiedAdData() != null) {
									if (jvBannerAd2.getGdtUnifiedAdData() != null) {
										jvBannerAd2.getGdtUnifiedAdData().destroy();
									}
									mAdList.remove(1);
								}
							}
							mAdList.add(1, jvBannerAd);
						} else {
							mAdList.add(jvBannerAd);
						}

						loadBanner();
					}

					@Override
					public void onNoAD(AdError adError) {
						MyLog.e(TAG, "adError=" + adError.getErrorMsg()
								+ adError.getErrorCode());
					}
				});
		mAdManager.setVideoPlayPolicy(1);
		mAdManager
				.setVideoADContainerRender(1);
		mAdManager
				.loadData(1);
	}

	/**
	 * Fills the YZUser singleton from the account info: avatar path is HEAD_PATH plus the userId
	 * plus .png, gender is fixed at 0, the nickname is XWA_ followed by the phone or, when the
	 * phone is empty, the stored username, and a null phone becomes an empty string. A parse
	 * failure only prints the stack trace, and the error callback does nothing.
	 */
	private void initYouZanUser() {
		WebApiImpl.getInstance().getUserInfo( new ResponseListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject response) {
				if(response == null){
					return;
				}
				try {
					JSONObject data = JSON.parseObject(response.toString());
					String userId = data.getString("userId");
					YZUser.getInstance().setUserId(userId);
					YZUser.getInstance().setAvatar(
							AppConsts.HEAD_PATH + userId + ".png");
					YZUser.getInstance().setGender(0);
					YZUser.getInstance().setNickName(
							"XWA_"
									+ (TextUtils.isEmpty(data.getString("phone")) ? MySharedPreference
											.getString("username")
											: data.getString("phone")));
					YZUser.getInstance().setTelephone(
							data.getString("phone") == null ? "" : data
									.getString("phone"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(RequestError error) {
				
			}
		});
	}

	/**
	 * Returns true when either the GPS or the network location provider is enabled.
	 */
	public static boolean isLocServiceEnable(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gps || network) {
			return true;
		}
		return false;
	}

	/**
	 * Completes the scan-to-add flow after the runtime prompt raised by the add button; request
	 * code 1025 matches the one passed in mOnClickListener. When PermissionUtils reports a
	 * refusal, a toast names the permissions and the scanner stays closed.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (PermissionUtils.checkPermission(grantResults)) {
			switch (requestCode) {
			case 1025:
				Intent intent = new Intent(mActivity, CaptureActivity.class);
				intent.putExtra("addWay", 100);
				startActivityForResult(intent, 0);
				break;
			}
		} else {
			PermissionUtils.showPermissionsToast(mActivity, permissions);
		}
	}

	/**
	 * Top-bar and add-device clicks. On Android M and later the scanner opens at once when
	 * checkAndApplyfPermissionFragment returns true for camera and coarse location; otherwise the
	 * prompt uses code 1025 and onRequestPermissionsResult opens it after the grant. The scanner
	 * gets addWay 100 and request code 0.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				mActivity.getSlidingPaneLayout().openPane();
				break;
			case R.id.add_new_dev_layout:
			case R.id.right_btn:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (PermissionUtils
							.checkAndApplyfPermissionFragment(
									JVMyDeviceFragment.this,
									new String[] { "android.permission.CAMERA",
											"android.permission.ACCESS_COARSE_LOCATION" },
									1025)) {
						Intent intent = new Intent(mActivity,
								CaptureActivity.class);
						intent.putExtra("addWay", 100);
						startActivityForResult(intent, 0);
					}
				} else {
					Intent intent = new Intent(mActivity, CaptureActivity.class);
					intent.putExtra("addWay", 100);
					startActivityForResult(intent, 0);
				}
				break;
			case R.id.alarmnet:
				mTopBarView.dismissAlarmNet();
				break;
			}
		}
	};

	/**
	 * Asks an Oct device for its motion-detect settings on the given window with the device's user
	 * and password.
	 */
	void getDetect(int index, Device dev) {
		SettingsUtil.octGetMotionDetect(index, 0,
				dev.getUser(), dev.getPwd());
	}

	/**
	 * 更新列表
	 */
	private Runnable refreshListRunnalble = new Runnable() {
		// Reloads myDevList from the current group in JVDevGroupFragment, rebinds the adapter and
		// swaps the empty-list footer: with devices the footer is removed and dropped, with none
		// the old footer is removed before a fresh one is inflated, so at most one is attached.
		// Callbacks post it through runOnUiThread; the synchronized run keeps two runs from
		// interleaving, and an exception leaves the list as it was.
		@Override
		public synchronized void run() {
			try {
				MyLog.e("refreshListRunnalble",
						"p1:JVDevGroupFragment.getGroupCurrent()="
								+ JVDevGroupFragment.getGroupCurrent().size());
				MyLog.e("refreshListRunnalble",
						"p1:JVDevGroupFragment.currentItemIndex="
								+ JVDevGroupFragment.currentItemIndex);

				myDevList = JVDevGroupFragment.getGroupCurrent()
						.get(JVDevGroupFragment.currentItemIndex).getGroup();
				// 更新列表
				modeAdapter.setData(myDevList);
				modeAdapter.notifyDataSetChanged();

				if (myDevList.size() > 0) {
					mListView.removeFooterView(emptyfootView);
					emptyfootView = null;
				} else {
					if (emptyfootView != null) {
						mListView.removeFooterView(emptyfootView);
					}

					emptyfootView = (LinearLayout) LayoutInflater.from(
							mActivity).inflate(
							R.layout.view_mydevice_footemptyview, null);

					View footTexView = emptyfootView
							.findViewById(R.id.mydevice_tosee);
					// The shop link falls back to a built-in default when the stored mall URL is
					// empty; the current date is saved under date_app_open_previous before
					// leaving.
					footTexView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MySharedPreference.putString(
									"date_app_open_previous",
									DateUtil.getCurrentDateSimple());

							String mURL = MySharedPreference
									.getString("mall");
							Intent launchBrowser = new Intent(getActivity(),
									JVWebShopActivity.class);
							launchBrowser
									.putExtra(
											"linkUrl",
											TextUtils
													.isEmpty(mURL) ? "https://shop.example/v2/feature/default"
													: mURL);
							launchBrowser.putExtra("rightRes",
									R.drawable.icon_img_share);
							startActivity(launchBrowser);
						}
					});

					// 点击蒙板，解决遮挡问题
					emptyfootView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});

					// With language setting 2 the shop link is hidden but keeps its space, because
					// INVISIBLE still takes part in layout.
					if (2 == AppConsts.CURRENT_LAN) {
						emptyfootView.findViewById(R.id.mydevice_tosee)
								.setVisibility(View.INVISIBLE);
					}

					mListView.addFooterView(emptyfootView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Stores each entry's webUrl under its webKind in the activity's statusHashMap and its webName
	 * in a local map, then persists the mall, bbs and video URLs and names. A kind the server did
	 * not send is written as null, and a parse error part-way still persists whatever was
	 * gathered.
	 */
	private ResponseListener<JSONArray> webUrlListener = new ResponseListener<JSONArray>() {
		@Override
		public void onError(RequestError error) {

		}

		@Override
		public void onSuccess(JSONArray response) {
			if(response == null){
				return;
			}
			HashMap<String, String> webMap = new HashMap<String, String>();
			MyLog.e("LOOOG_AD", "webMap=" + response);
			try {
				if (response.size() != 0) {
					for (int i = 0; i < response.size(); i++) {
						JSONObject urlMap=response.getJSONObject(i);
						mActivity.statusHashMap.put(urlMap.getString("webKind"),
								urlMap.getString("webUrl"));
						webMap.put(urlMap.getString("webKind"),
								urlMap.getString("webName"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			MySharedPreference.putString("mall",
					mActivity.statusHashMap.get("mall"));
			MySharedPreference.putString("bbs",
					mActivity.statusHashMap.get("bbs"));
			MySharedPreference.putString("video",
					mActivity.statusHashMap.get("video"));
			MySharedPreference.putString("mallName", webMap.get("mall"));
			MySharedPreference.putString("bbsName", webMap.get("bbs"));
			MySharedPreference.putString("videoName", webMap.get("video"));
		}
	};

	/**
	 * 修改监听
	 */
	private ResponseListener<JSONObject> modifiedlistener = new ResponseListener<JSONObject>() {
		// The failure toast includes the server message only when an error object is present; the
		// rename dialog stays open so the user can try again.
		@Override
		public void onError(RequestError error) {
			mActivity.dismissDialog();
			final String msg = mActivity.getResources().getString(
					R.string.mydev_modify_error);
			if (error != null) {
				ToastUtil.show(mActivity, msg + ":" + error.errmsg);
				MyLog.fmt("LOOOG_DEVICE",
						"device delete code %d,msg %s",
						error.errcode, error.errmsg);
			}

		}

		// Applies the name kept in tmpModifyMap by modifyDeviceNickName to mDevice, stores the
		// change in the group manager and redraws the list.
		@Override
		public void onSuccess(JSONObject response) {
			MyLog.fmt("LOOOG_DEVICE", "device modify onSuccess");
			mActivity.dismissDialog();
			modifyDialog.dismiss();
			ToastUtil.show(mActivity, R.string.mydev_modify_success);
			mDevice.setNickName(tmpModifyMap.get("nickname"));
			MyLog.e("3Minute-123", this + "-1");
			JVDeviceGroupManager.getInstance().updateDevice(mDevice);
			mActivity.runOnUiThread(refreshListRunnalble);
		}
	};

	/**
	 * Shared by the cancel-share and plain delete requests in deleteDevice. On success the list is
	 * redrawn, the device number is removed from the stream address lookup, and the group
	 * containing the device is reloaded from the server.
	 */
	private ResponseListener<JSONObject> deteleListener = new ResponseListener<JSONObject>() {
		@Override
		public void onError(RequestError error) {
			Log.d("deleteSensor", "deleteSensor onError: " + error);
			if (error != null) {
				MyLog.fmt("LOOOG_DEVICE",
						"device delete code %d,msg %s",
						error.errcode, error.errmsg);
			}
			mActivity.dismissDialog();
		}

		@Override
		public void onSuccess(JSONObject response) {
			Log.d("deleteSensor", "deleteSensor onSuccess: " + response);
			if (mDevice != null) {
				mActivity.runOnUiThread(refreshListRunnalble);

				StreamPlayUtils
						.delStreamIPCNumberToGetAddress(new String[] { mDevice
								.getFullNo() });

				JVDeviceGroupManager.getInstance().refreshDevices(false, true,
						JVDeviceGroupManager.getInstance().getGroupId(
								mDevice.getFullNo()));
			}
			mActivity.dismissDialog();
		}
	};

	/**
	 * Turns a list position into an index in myDevList and opens the device through gotoPlayVideo.
	 * Taps are dropped while another notifier, such as a dialog, is current, and while the list's
	 * refresh state is anything other than 0 or 1.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MyLog.e(TAG, "3Minute onItemClick: start " + position);
			String str = MainApplication.getInstance().getCurrentNotifyer()
					.toString();
			// 有dialog窗口则屏蔽相应事件
			if (str != null && !str.startsWith("JVMyDeviceFragment")) {
				MyLog.e(TAG, "3Minute onItemClick: return " + str);
				return;
			}
			if (mListView.state != 0
					&& mListView.state != 1) {
				/**
				 * 非正常状态时，不响应事件(刷新状态&刷新完状态)
				 */
				ToastUtil.show(getActivity(),
						R.string.jvmdevice_refreshing_tips);
				return;
			}
			if (mListView != null && mListView.getId() == parent.getId()) {
				MyLog.e(TAG, "3Minute onItemClick: click ");
				try {
					// With the banner header, positions 0 and 1 are header rows, so position 3
					// maps to index 1; without it one row is subtracted, so position 1 maps to
					// index 0. An out-of-range index leaves mDevice at its previous value.
					if (1 == ConfigUtil.getLanguage(mActivity)
							&& ConfigUtil.getSinaRegion() == 0) {
						MyLog.e(TAG, "3Minute onItemClick: position= "
								+ position);
						if (position < 2) {
							return;
						}
						position = position - 2;
						if (myDevList != null && myDevList.size() > 0) {
							if (position >= 0
									&& position < myDevList.size()) {
								mDevice = myDevList.get(position);
							}
						}
					} else {
						position = position - 1;
						if (0 <= position && position < myDevList.size()) {
							mDevice = myDevList.get(position);
						}
						MyLog.e(TAG, "3Minute onItemClick: oem ");
					}
					MyLog.e("3Minute",
							"item click:mDevice=" + mDevice.getFullNo() + ";ip="
									+ mDevice.getIp() + ";port="
									+ mDevice.getPort());

					// A null mDevice throws inside the log call above and is caught below, so
					// nothing opens.
					gotoPlayVideo(mDevice);
				} catch (Exception e) {
					e.printStackTrace();
					MyLog.e(TAG, "3Minute onItemClick: error " + e.getMessage());
				}
			}
			MyLog.e(TAG, "3Minute onItemClick: end ");
		}
	};

	private String linkUrl = "";

	/**
	 * 获取套餐链接接口
	 */
	public void getLinkUrl(final String devFullNo) {
		// Asks the server whether a package offer should be shown for the device. isShow equal to
		// 1 opens the free-buy page with the returned URL; any other value opens the cloud storage
		// user center. Both are started for SelfConsts.WHAT_SET_REQUEST_CODE, and an error only
		// closes the progress dialog.
		mActivity.createDialog("", false);
		WebApiImpl.getInstance().getCsShowBall( devFullNo, new ResponseListener<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				mActivity.dismissDialog();
				if (1 == response.getInteger("isShow").intValue()) {
					linkUrl = response.getString("url");
					Intent intent = new Intent(mActivity,
							JVCloudStorageFreeBuyActivity.class);
					intent.putExtra("title", mActivity.getResources()
							.getString(R.string.cloud_get_programme));
					intent.putExtra("devFullNo", devFullNo);
					intent.putExtra("deviceType", mDevice.getDeviceType());
					intent.putExtra("linkUrl", linkUrl);

					mActivity.startActivityForResult(intent,
							SelfConsts.WHAT_SET_REQUEST_CODE);
				} else {
					Intent intent = new Intent();
					intent.setClass(mActivity,
							JVCloudStorageUserCenterActivity.class);
					intent.putExtra(
							"title",
							getResources()
							.getString(
									R.string.alarm_list_type_cloud));
					intent.putExtra("devFullNo", mDevice.getFullNo());
					intent.putExtra("deviceType", mDevice.getDeviceType());

					mActivity.startActivityForResult(intent,
							SelfConsts.WHAT_SET_REQUEST_CODE);
				}
			}

			@Override
			public void onError(RequestError error) {
				mActivity.dismissDialog();
			}
		});
	}

	/**
	 * Menu grid handler. Positions at or past the adapter's function count are ignored, the
	 * adapter maps the position to a function index, and isFuncUsable can veto it. Index 0 toggles
	 * alarms, 1 opens the alarm list, 2 remote playback, 3 cloud storage, 4 sharing and 5
	 * settings.
	 */
	public void OnGridViewClickListener(int position) {
		if (menuAdapter.getFuncCount() <= position) {
			return;
		}

		int index = menuAdapter.getItemIndex(position);
		if (!isFuncUsable(index)) {
			return;
		}
		switch (index) {
		case 0:
			// The first press reads the alarm state from the device; once a result marks it as
			// got, the next press flips it.
			if (!mDevice.isDeviceAlarmGot()) {
				getDeviceAlarmState();
			} else {
				setDeviceAlarmState();
			}
			break;
		case 1:
			hideMenuPop();
			AnalysisUtil.analysisClickEvent(mActivity, "AlaramList",
					"AlaramList");
			Intent intent = new Intent();
			// Devices typed lock use the gateway alarm list; every other type uses the device
			// alarm list.
			if(mDevice.getDeviceType()!=null&&mDevice.getDeviceType().equals("lock")){
				intent.setClass(mActivity, JVGWAlarmListActivity.class);
			}else{
				intent.setClass(mActivity, JVDevAlarmListActivity.class);
			}
			
			intent.putExtra("devFullNo", mDevice.getFullNo());
			intent.putExtra("devNickName", mDevice.getNickName());
			mActivity.startActivity(intent);
			break;
		case 2:
			hideMenuPop();
			AnalysisUtil.analysisClickEvent(mActivity, "OutRemotePlay",
					"OutRemotePlay");
			intent = new Intent();

			// Cat devices leave the switch without starting a screen, though the menu is already
			// closed above.
			if (mDevice.isCatDevice()) {
				break;
			} else if (mDevice.isAllTurn()) {

				// Time point 1 selects the line-style playback screen; any other value uses the
				// standard one.
				if (1 == mDevice.getTimePoint()) {
					intent.setClass(mActivity,
							JVStreamRemoteLinePlayActivity.class);
				} else {
					intent.setClass(mActivity,
							JVStreamRemotePlayActivity.class);
				}
				intent.putExtra("needDisconnect", true);
				intent.putExtra("titleStrId", R.string.remote_play);
				intent.putExtra("connected", false);
				intent.putExtra("devFullNo", mDevice.getFullNo());

				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(mActivity, "---\u6d41\u5a92\u4f53\u56de\u653e---",
							Toast.LENGTH_LONG);
				}
			} else {
				if (mDevice.isOctDevice()) {
					intent.putExtra("user", mDevice.getUser());
					intent.putExtra("password", mDevice.getPwd());
					intent.setClass(mActivity,
							JVOctRemoteLinePlayActivity.class);
				} else {

					if (1 == mDevice.getTimePoint()) {
						intent.setClass(mActivity,
								JVCloudRemoteLinePlayActivity.class);
					} else {
						intent.setClass(mActivity,
								JVCloudRemotePlayActivity.class);
					}
				}
				intent.putExtra("titleStrId", R.string.remote_play);
				intent.putExtra("connected", false);
				intent.putExtra("devFullNo", mDevice.getFullNo());

			}
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case 3:
			hideMenuPop();

			// Clears the per-device new-cloud-storage flag before asking for the package link.
			MySharedPreference.putBoolean(
					"new_cloud_storage" + mDevice.getFullNo(),
					false);
			getLinkUrl(mDevice.getFullNo());
			break;
		case 4:
			hideMenuPop();
			AnalysisUtil
					.analysisClickEvent(mActivity, "ShareDevice", "ShareDevice");
			Intent shareSetIntent = new Intent(mActivity,
					JVDevShareActivity.class);
			shareSetIntent.putExtra("gid", mDevice.getFullNo());
			shareSetIntent.putExtra("nickName", mDevice.getNickName());
			startActivity(shareSetIntent);
			break;
		case 5:
			hideMenuPop();
			AnalysisUtil
					.analysisClickEvent(mActivity, "OutSet", "OutSet");
			intent = new Intent();

			// Device numbers starting with R in any case are gateways reached through
			// loginZiYanGateWay, which opens GWSetActivity after a successful login.
			if (mDevice.getFullNo().toUpperCase().startsWith("R")) {
				loginZiYanGateWay(mDevice, GWSetActivity.class);
				break;
			}

			if (mDevice.isCatDevice()) {
				if (mDevice.isAllTurn()) {
					intent.setClass(mActivity, JVStreamCatSettingActivity.class);
					intent.putExtra("outside", true);
				} else {
					intent.setClass(mActivity, JVCatSettingActivity.class);
				}

			} else if (mDevice.isMenLingDevice()) {
				// 门铃设置
				intent.setClass(mActivity, JVDoorbellSetMainActivity.class);
				intent.putExtra("user", mDevice.getUser());
				intent.putExtra("pwd", mDevice.getPwd());
				intent.putExtra("connectIndex", 0);
				intent.putExtra("is_online", mDevice.isOnline());
			} else if (mDevice.isAllTurn()) {
				intent.setClass(mActivity, JVStreamIpcSetMainActivity.class);
				intent.putExtra("user", mDevice.getUser());
				intent.putExtra("pwd", mDevice.getPwd());
			} else {
				if (mDevice.isOctDevice()) {
					intent.setClass(mActivity, JVOCTSetMainActivity.class);
				} else {
					intent.setClass(mActivity, JVDeviceSettingActivity.class);
				}

				intent.putExtra("streamJSON", "");
			}

			intent.putExtra("deviceType", mDevice.getDeviceType());
			intent.putExtra("connected", false);
			intent.putExtra("devFullNo", mDevice.getFullNo());
			intent.putExtra("devNickName", mDevice.getNickName());
			intent.putExtra("cloudStorage", mDevice.getCloudStorage());
			mActivity.startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Vetoes a menu function with a toast. Devices with isCh 1 allow nothing. In AP mode the alarm
	 * list (1), cloud storage (3) and sharing (4) are blocked. For a shared device (permission 1)
	 * only the alarm list with alarm switch 1 and playback (2) with playback switch 1 pass, so
	 * index 0 or 5 on a shared device is refused.
	 */
	private boolean isFuncUsable(int index) {
		if (mDevice.getIsCh() == 1) {
			ToastUtil.show(mActivity, R.string.connect_failed_error_area);
			return false;
		}
		if (mActivity.isApMode
				&& (index == 1
				|| index == 3 || index == 4)) {
			ToastUtil.show(mActivity, R.string.mydev_local_not_allow);
			return false;
		}

		/**
		 * 单独 分享出来的设备
		 */
		if (mDevice.getPermission() == 1
				&& !(index == 1 && mDevice
						.getAlarmSwitch() == 1)
						&& !(index == 2 && mDevice
								.getPlayBackSwitch() == 1)) {
			ToastUtil.show(mActivity, R.string.mydev_permission_deny);
			return false;
		}

		return true;
	}

	/**
	 * Builds the full-screen edit popup on first use and reuses it. The owner (permission 0) sees
	 * the unbind label plus the rename entry; other permissions see delete and no rename.
	 */
	private void showEditPop() {
		if (editPop == null) {
			editPop = new PopupWindow(mActivity);
			View contentView = LayoutInflater.from(mActivity).inflate(
					R.layout.pop_gw_device_edit, null);
			editPopContent = contentView.findViewById(R.id.gw_edit_content);
			editPop.setContentView(contentView);
			editPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			editPop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			editPop.setBackgroundDrawable(null);

			modifyTV = (TextView) contentView.findViewById(R.id.gw_edit_modify);
			modifyTV.setOnClickListener(mOnClick);

			mEditDelete = (TextView) contentView
					.findViewById(R.id.gw_edit_delete);
			mEditDelete.setOnClickListener(mOnClick);

			contentView.findViewById(R.id.gw_edit_cancel).setOnClickListener(
					mOnClick);
			contentView.findViewById(R.id.gw_edit_outside).setOnClickListener(
					mOnClick);

			editPop.setTouchable(true);
			editPop.setAnimationStyle(R.style.anim_pop);
		}

		editPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		editPopContent.setVisibility(View.VISIBLE);

		if (mDevice != null && mDevice.getPermission() == 0) {
			mEditDelete.setText(R.string.unbind);
			modifyTV.setVisibility(View.VISIBLE);
		} else {
			mEditDelete.setText(R.string.delete);
			modifyTV.setVisibility(View.GONE);
		}

		editPop.showAtLocation(mActivity.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	private void hideEditPop() {
		if (editPop != null && editPop.isShowing()) {
			editPop.dismiss();
		}
	}

	/**
	 * 显示更多
	 */
	private void showMenuPop(View v) {
		if (menuPop == null) {
			menuPop = new PopupWindow(mActivity);
			View contentView = LayoutInflater.from(mActivity).inflate(
					R.layout.pop_main_menu, null);
			menuPop.setContentView(contentView);

			mMenuGrid = (GridView) contentView.findViewById(R.id.main_menu_grid);
			mMenuBg = contentView.findViewById(R.id.menu_bg);

			menuAdapter = new JVMenuAdapter(mActivity, this);
			mMenuGrid.setAdapter(menuAdapter);

			menuPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			menuPop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			menuPop.setBackgroundDrawable(null);

			contentView.findViewById(R.id.menu_gray).setOnClickListener(mOnClick);
			menuPop.setTouchable(true);
		}
		// Clearing the flag on every open makes the first alarm press after the menu appears read
		// the state before any toggle.
		mDevice.setDeviceAlarmGot(false);
		menuAdapter.setData(mDevice, mActivity.isApMode);
		menuAdapter.notifyDataSetChanged();

		// Before API 24 the menu background is measured explicitly so its measured height is
		// available for placement.
		if (Build.VERSION.SDK_INT < 24) {
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			mMenuBg.measure(w, h);
		}

		int windowHeight = mActivity.getWindow().getDecorView().getHeight();
		menuPop.showAtLocation(mActivity.getWindow().getDecorView(),
				Gravity.NO_GRAVITY, 0, 0);

		int[] screenPos = new int[2];
		int[] windowPos = new int[2];
		v.getLocationOnScreen(screenPos);
		v.getLocationInWindow(windowPos);
		int gridHeight = mMenuBg.getMeasuredHeight();
		Log.e(TAG, "showMenuPop: statusHeight = "
				+ mActivity.getVirtualBarHeigh());
		// Falls back to 160 dp when no height was measured: at density 3.0 that is (int)(480 +
		// 0.5) = 480 px.
		if (gridHeight == 0) {
			gridHeight = (int) ((160 * getActivity().getResources().getDisplayMetrics().density) + 0.5f);
		}
		// Flips the menu above the anchor when the room below is too small. Example: window height
		// 1920, anchor top 1500, anchor height 100 and no virtual bar leave 320 px, less than a
		// 480 px menu, so the reversed background is used and Y = 1500 - 480 + 50 = 1070.
		// Otherwise Y is the anchor top plus height minus half the height.
		if (windowHeight - screenPos[1] - v.getHeight()
				- mActivity.getVirtualBarHeigh() < gridHeight) {
			mMenuBg.setBackgroundResource(R.drawable.bg_main_more_menu_reverse);
			mMenuBg.setY(screenPos[1] - gridHeight + v.getHeight() / 2);
		} else {
			mMenuBg.setBackgroundResource(R.drawable.bg_main_more_menu);
			mMenuBg.setY(screenPos[1] + v.getHeight() - v.getHeight() / 2);
		}
	}

	/**
	 * Closing the menu ends any alarm connection: when the state was got or still being fetched,
	 * the window is disconnected and both flags reset. onPause calls this too, so leaving the
	 * screen drops the connection.
	 */
	private void hideMenuPop() {
		if (menuPop != null && menuPop.isShowing()) {
			if (mDevice.isDeviceAlarmGot() || mDevice.isDeviceAlarmGetting()) {
				FunctionUtil.disconnect(connectIndex);
				mDevice.setDeviceAlarmGetting(false);
				mDevice.setDeviceAlarmGot(false);
			}
			menuPop.dismiss();
		}
	}

	/**
	 * Opens the doorbell alarm screen for mDevice; from_type is 0 for a plain tap or the today
	 * row, 1 for motion detect, 2 for the doorbell row and 3 for tamper, as tagClickListener
	 * chooses.
	 */
	private void gotoDoorbellAlarm(int type) {
		Intent intent = new Intent(getActivity(),
				JVDoorbellAlarmActivity.class);
		intent.putExtra("devFullNo", mDevice.getFullNo());
		intent.putExtra("devNickName", mDevice.getNickName());
		intent.putExtra("from_type", type);
		startActivity(intent);
	}

	/**
	 * Starts reading the alarm state of mDevice, choosing the transport by device kind, behind a
	 * connecting dialog. The wake and connect paths queue a timeout that onHandler's result codes
	 * remove; doorbells and Oct devices queue none. Online doorbells connect over the stream path
	 * and offline ones read only the cloud configuration; in AP mode a non-stream device connects
	 * through the AP path without the getting flag.
	 */
	private void getDeviceAlarmState() {
		mActivity.createDialog(R.string.elian_config_connecting_device, false);
		if (mDevice.isAllTurn()) {
			mDevice.setDeviceAlarmGetting(true);

			if (mDevice.isMenLingDevice()) {
				if (mDevice.isOnline()) {
					StreamPlayUtils
							.streamCatConnect(connectIndex,
									null, mDevice.getFullNo(),
									"",
									mDevice.getUser(),
									mDevice.getPwd(),
									mActivity.isApMode);
				} else {
					loadDoorbellConfig();
				}
			} else {
				StreamPlayUtils.streamCatConnect(
						connectIndex, null,
						mDevice.getFullNo(), "",
						mDevice.getUser(), mDevice.getPwd(), mActivity.isApMode);

				fragHandler
						.sendMessageDelayed(
								fragHandler.obtainMessage(
										SelfConsts.WHAT_DELAY_5000,
										WHAT_DELAY_ARG1_CONNECT, 0,
										null), WHAT_DELAY_TIME_CONNECT);
			}
		} else {
			if (mActivity.isApMode) {
				FunctionUtil.apConnectDevice(connectIndex);
				fragHandler.sendMessageDelayed(fragHandler.obtainMessage(
						SelfConsts.WHAT_DELAY_5000, WHAT_DELAY_ARG1_CONNECT, 0,
						null), WHAT_DELAY_TIME_CONNECT);
			} else {
				mDevice.setDeviceAlarmGetting(true);

				// Cat devices with a known IP are woken first: a 56-byte packet with only its
				// first byte set is sent once to port 9100 of that IP, handler code 183 then
				// connects, and the 5 s wake timeout covers a device that stays silent.
				if (mDevice.isCatDevice() && !"".equalsIgnoreCase(mDevice.getIp())) {

					// 发送唤醒报文
					byte[] sendBuff = new byte[56];
					sendBuff[0] = (byte) 0x8c;
					CloudCatUtil.sendSelfDataOnceFromBC(sendBuff, 0X38,
							mDevice.getIp(), 9100);

					fragHandler.sendMessageDelayed(fragHandler.obtainMessage(
							SelfConsts.WHAT_DELAY_5000, WHAT_DELAY_ARG1_WAKE, 0,
							null), WHAT_DELAY_TIME_WAKE);
				} else if (mDevice.isOctDevice()) {
					// Oct devices use window 0 and connect on a worker thread because
					// OctUtil.connectC2Device returns its result directly; the result is handled
					// back on the thread that created the Handler here.
					connectIndex = 0;
					final Handler handler = new Handler();
					new Thread(new Runnable() {
						public void run() {
							final int connectresult = OctUtil.connectC2Device(
									connectIndex, mDevice);
							handler.post(new Runnable() {
								public void run() {
									// Results up to 255 count as a failed connection and reset the
									// menu; larger values go on to read the motion-detect
									// settings.
									if (connectresult <= 255) {
										mActivity.dismissDialog();
										ToastUtil
												.show(mActivity,
														R.string.main_menu_alarm_connect_fail);
										mDevice.setDeviceAlarmGot(false);
										mDevice.setDeviceAlarmEnable(false);
										menuAdapter.setData(mDevice,
												mActivity.isApMode);
										menuAdapter.notifyDataSetChanged();
									} else {
										getDetect(connectIndex, mDevice);
									}
								}

							});
						}
					}).start();

				} else {
					FunctionUtil.connectDevice(connectIndex, mDevice);
					fragHandler.sendMessageDelayed(fragHandler.obtainMessage(
							SelfConsts.WHAT_DELAY_5000, WHAT_DELAY_ARG1_CONNECT, 0,
							null), WHAT_DELAY_TIME_CONNECT);
				}
			}
		}
	}

	/**
	 * Flips the alarm switch to the opposite of mDevice.isDeviceAlarmEnable(). The 6 s set timeout
	 * is queued first; result codes such as 9, 50 and 3857 in onHandler remove it and flip the
	 * stored flag.
	 */
	private void setDeviceAlarmState() {
		mActivity.createDialog(R.string.setting, false);

		fragHandler.sendMessageDelayed(fragHandler.obtainMessage(
				SelfConsts.WHAT_DELAY_5000, WHAT_DELAY_ARG1_SET, 0, null),
				WHAT_DELAY_TIME_SET);
		if (mDevice.isAllTurn()) {
			if (mDevice.isMenLingDevice()) {
				// Doorbells go through the web API, whose callbacks close the dialog, so the
				// handler timeout is dropped at once. bPirEnable is written as 0 when alarms are
				// on and 1 when off, and nothing is sent while the config is unloaded.
				fragHandler.removeMessages(SelfConsts.WHAT_DELAY_5000);

				if (mDoorbellConfig != null) {
					mDoorbellConfig.put("bPirEnable",
							mDevice.isDeviceAlarmEnable() ? 0 : 1);
					setDoorbellConfig();
				}
			} else if (mDevice.isCatDevice()) {
				StreamCatUtil.setPirEnable(connectIndex,
						!mDevice.isDeviceAlarmEnable());
			} else {
				// When turning alarms on, push is enabled first and motion detection follows 500
				// ms later; turning them off changes only motion detection.
				if (!mDevice.isDeviceAlarmEnable()) {
					SettingsUtil.setAlarmPush(connectIndex, 0, true, 1,
							null, null, null, null);
				}

				// 允许报警
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						SettingsUtil.setMotionDetect(connectIndex, 0,
								!mDevice.isDeviceAlarmEnable(), 1, null,
								null, null, null);
					}
				}, 500);
			}
		} else {

			// Cloud cat: the PIR state gets the inverse of the current flag and the intelligence
			// info is read again.
			if (mDevice.isCatDevice()) {
				CloudCatUtil.changePirState(connectIndex,
						mDevice.isDeviceAlarmEnable() ? 0 : 1);
				CloudCatUtil.getCatIntelligenceInfo(connectIndex);
			} else if (mDevice.isOctDevice()) {
				// Oct: needs devinfo_detect from an earlier read; enabling also sets bsos on the
				// task before the settings go back with the device credentials. Without it nothing
				// is sent and the set timeout fires.
				if (devinfo_detect != null) {
					if (!mDevice.isDeviceAlarmEnable()) {
						devinfo_detect.getResult().getTask().setBsos(true);
					}
					SettingsUtil.setMotionDetect(connectIndex,
							0,
							!mDevice.isDeviceAlarmEnable(), 3,
							devinfo_detect, mDevice.getUser(),
							mDevice.getPwd(), null);
				}
			} else {
				// Other cloud devices: push is switched on before enabling, then motion detection
				// is set and device info is read back.
				if (!mDevice.isDeviceAlarmEnable()) {
					SettingsUtil.setAlarmPush(connectIndex, 0, true, 0,
							null, null, null, null);
				}

				SettingsUtil.setMotionDetect(connectIndex, 0,
						!mDevice.isDeviceAlarmEnable(), 0, null,
						null, null, null);

				SettingsUtil.getDeviceInfo(connectIndex, 0, 0,
						null, null, null);
			}
		}
	}

	/**
	 * Layout accessors for the host to size and fetch the root list view; both need createView to
	 * have run.
	 */
	public void setCurrentViewPararms(
			android.widget.LinearLayout.LayoutParams param) {
		this.mRootView.setLayoutParams(param);
	}

	public android.widget.LinearLayout.LayoutParams getCurrentViewParams() {
		return (android.widget.LinearLayout.LayoutParams) this.mRootView
				.getLayoutParams();
	}

	public View getCurrentView() {
		return this.mRootView;
	}

	/**
	 * Built once in createView. OK checks the text with RegularUtil.checkDevNickName and, on
	 * failure, keeps the dialog open with a toast; otherwise modifyDeviceNickName sends the change
	 * and its callbacks close the dialog.
	 */
	private void createModifyDialog() {
		modifyLayout = ((LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.dialog_modify, null);
		this.modifyNameEdit = (EditText) modifyLayout
				.findViewById(R.id.dlg_modify_nickname_edit);

		modifyDialog = new CustomDialog.Builder(mActivity)
		.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				/**
				 * 设备昵称格式检测
				 */
				if (!RegularUtil
						.checkDevNickName(modifyNameEdit
								.getText().toString())) {
					ToastUtil
							.show(mActivity,
									R.string.device_nickname_format_error);
					return;
				}
				AnalysisUtil
						.analysisClickEvent(
								mActivity,
								"ModifyDeviceNickName",
								"ModifyDeviceNickName");
				modifyDeviceNickName();
			}
		})
		.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				modifyDialog.dismiss();
			}
		})
		.setTitle(R.string.mydev_modify_title)
		.setContentView(modifyLayout).create();

		modifyDialog.setCanceledOnTouchOutside(true);
		modifyDialog.setCancelable(true);
	}

	private void showModifyDialog(Device dev) {
		if (AppConsts.DEBUG_STATE) {
			modifyDialog.setCustomTitle(dev.getFullNo() + "-"
					+ dev.getIp());
		} else {
			modifyDialog.setCustomTitle(dev.getFullNo());
		}
		modifyDialog.setCustomTitle(R.string.customdialog_editnickname_title);
		// The device number kept as the content view's tag is what modifyDeviceNickName reads back
		// as the target of a plain rename; the text field is cleared on each show.
		this.modifyLayout.setTag(dev.getFullNo());
		modifyNameEdit.setText("");
		modifyDialog.show();
	}

	/**
	 * 重新生成删除对话框
	 */
	private void createDeleteDialog() {
		// Rebuilt on every showDeleteDialog call because the title depends on mDevice's permission
		// through getRightStrByPermission. Confirming deletes mDevice.
		deleteDialog = new CustomDialog.Builder(mActivity)
		.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				deleteDialog.dismiss();
			}
		})
		.setPositiveButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				deleteDevice(mDevice);
				deleteDialog.dismiss();
			}
		})
		.setTitle(getRightStrByPermission(
				mDevice.getPermission(),
				getString(R.string.customdialog_delete_title)))
		.create();

		deleteDialog.setCanceledOnTouchOutside(true);
		deleteDialog.setCancelable(true);
	}

	private void showDeleteDialog(final Device dev) {

		if (dev == null) {
			return;
		}

		createDeleteDialog();
		String devName;

		// The prompt names the device by nickname, or by number when the nickname is empty; a
		// gateway whose name is its number is called by the generic gateway name.
		if (TextUtils.isEmpty(dev.getNickName())) {
			devName = dev.getFullNo();
		} else {
			devName = dev.getNickName();
		}

		String msg;
		if (dev.getDeviceType() != null && dev.isGw()) 
		{

			msg = getRightStrByPermission(
					dev.getPermission(),
					getString(
							R.string.mydev_delete_msg,
							devName.equals(dev.getFullNo()) ? getString(R.string.gw_name_gateway)
									: devName));

		} else {
			msg = getRightStrByPermission(
					dev.getPermission(),
					getString(R.string.mydev_delete_msg,
							devName));
		}

		// Owned cat devices go straight to unbindLock, which looks up the bound device and writes
		// the prompt; owned locks get an extra confirmation in showUnbind first. Everything else
		// shows the plain delete dialog with its content area hidden.
		if (dev.getPermission() == 0
				&& (dev.isCatDevice() || (!TextUtils.isEmpty(dev.getDeviceType()) && dev
						.getDeviceType().equals("lock")))) {
			if (dev.isCatDevice()) {
				unbindLock(dev, msg);
			} else {
				showUnbind(dev, msg);
			}
		} else {
			deleteDialog.findViewById(R.id.ll_content)
					.setVisibility(View.GONE);
			deleteDialog.show();
		}
	}

	/**
	 * Built on first use and reused; OK saves the do-not-remind checkbox under
	 * OFFLINE_ALARM_SWITCH. An exception while showing is caught and printed.
	 */
	private void createOfflineAlarmDialog() {
		if (offLineDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(
					mActivity);
			LinearLayout contentView = (LinearLayout) ((LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.dialog_offline_alarm_tips, null);
			notAlertCheckBox = (CheckBox) contentView
					.findViewById(R.id.not_alert_checkbox);
			TextView contentTips = (TextView) contentView
					.findViewById(R.id.tips_content);
			contentTips.setText(R.string.offline_alarm_tips);
			builder.setTitle(R.string.tips_warmly);
			builder.setViewStyle(2);
			builder.setContentView(contentView);
			builder.setPositiveButton(R.string.i_know,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 记录设置 点击了不提示
					MySharedPreference
					.putBoolean(
							"OFFLINE_ALARM_SWITCH",
							notAlertCheckBox.isChecked());
					dialog.dismiss();
				}
			});
			offLineDialog = builder.create();
		}
		try {
			offLineDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		notAlertCheckBox
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				notAlertCheckBox.setChecked(isChecked);
			}
		});
	}

	/**
	 * 登录子燕网关
	 */
	private void loginZiYanGateWay(Device dev, final Class<?> intentClass) {
		// Reads gateway info for device numbers starting with R and, on STATUS_SUCCESS, opens the
		// given activity with the version, type, number and credentials of mDevice. The callback
		// bytes are parsed whole as NwkGetGatewayInfoCnf; a parse failure only prints the stack
		// trace. Other statuses toast, and onError toasts a timeout when uid is 1.
		if (dev.getFullNo().toUpperCase().startsWith("R")) {

			mActivity.createDialog(R.string.gw_login_ing, true);
			ZYGWUtil.getGwInfo(dev.getFullNo(),
					new ZYGWUtil.ZYCallBack() {

				@Override
				public void onResult(int uid, int resultCode,
						byte[] datas) {

					mActivity.dismissDialog();
					try {
						NwkmgrProto.NwkGetGatewayInfoCnf cnf = NwkmgrProto.NwkGetGatewayInfoCnf
								.parseFrom(datas);
						switch (cnf.getStatus()) {
						case STATUS_SUCCESS:
							ToastUtil
							.show(mActivity,
									R.string.gw_login_result_connect_success);
							Intent intent = new Intent();
							if (mDevice.getFullNo().toUpperCase()
									.startsWith("R")) {
								intent.setClass(
										mActivity,
										intentClass);

								// The version bytes are read as UTF-8 with single quotes removed;
								// a decoding error sends an empty version.
								String version = "";
								try {
									version = cnf.getVersion()
											.toString("UTF-8")
											.replace("'", "");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}

								intent.putExtra(
										"version",
										version);

								intent.putExtra(
										"deviceType",
										mDevice.getDeviceType());
								intent.putExtra("uid",
										mDevice.getFullNo());
								intent.putExtra("acc",
										mDevice.getUser());
								intent.putExtra("pwd",
										mDevice.getPwd());
								startActivity(intent);
							}
							break;
						case STATUS_FAILURE:
							ToastUtil
							.show(mActivity,
									R.string.gw_login_result_connect_failed);
							break;
						case STATUS_BUSY:
							ToastUtil
							.show(mActivity,
									R.string.gw_login_result_connect_failed);
							break;
						case STATUS_INVALID_PARAMETER:
							ToastUtil
							.show(mActivity,
									R.string.gw_login_result_accorpwd);
							break;
						case STATUS_TIMEOUT:
							ToastUtil
							.show(mActivity,
									R.string.gw_login_result_timeout);
							break;
						default:
							break;
						}
					} catch (InvalidProtocolBufferException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(int uid) {
					mActivity.dismissDialog();
					if (uid == 1) {
						ToastUtil
						.show(mActivity,
								R.string.gw_login_result_timeout);
					}
				}

				@Override
				public void onExecute(int uid) {

				}
			});
		}
	}

	/**
	 * 播放视频
	 * 
	 * @param dev
	 *            设备
	 */
	private void gotoPlayVideo(final Device dev) {

		// Routes a tap by device kind in this order: R-prefixed gateways log in, nw devices open
		// their detail screen, doorbells open the alarm screen, gateway and lock types log in
		// remotely, and the rest open a player. The checks mix the dev parameter and the mDevice
		// field; the only caller passes mDevice, so both name the same device.
		if (dev.getFullNo().toUpperCase().startsWith("R")) {
			loginZiYanGateWay(dev, GWDevManageActivity.class);
			return;
		}

		if(mDevice != null && mDevice.getDeviceType() != null&& mDevice.getDeviceType().equals("nw")){
			Intent  intent = new Intent();
			intent.putExtra("deviceID", mDevice.getFullNo());
			intent.putExtra("deviceNickName", mDevice.getNickName());
			intent.setClass(getActivity(),NewWindDeviceDetailActivity.class);
			startActivity(intent);
			return;
		}

		if (mDevice != null && mDevice.isMenLingDevice()) {
			gotoDoorbellAlarm(0);
			return;
		}

		AnalysisUtil.analysisClickEvent(mActivity, "PlayVideo", "PlayVideo");

		Intent intent = new Intent();
		if (mDevice.getDeviceType() != null
				&& (mDevice.getDeviceType().equals("gateWay") || mDevice
						.getDeviceType().equals("lock"))) {
			if (mActivity.isApMode) {
				ToastUtil.show(mActivity, R.string.mydev_local_not_allow);
				return;
			}

			if (!NetWorkUtil.IsNetWorkEnable()) {
				ToastUtil.show(mActivity, R.string.net_disable);
				return;
			}
			GWUtil.getInstance().GWRemoteLogin(mDevice.getUser(),
					mDevice.getPwd(), new GWUtil.OnResult() {
				@Override
				public void prepare() {
					mActivity.createDialog(R.string.gw_login_ing,
							false);
				}

				@Override
				public void finish(int result) {
					mActivity.dismissDialog();
					// GWRemoteLogin results: -3 is a timeout, -2 a wrong account or password, any
					// other value up to 0 a general failure, and values above 0 success, which
					// opens device management for gateways and lock settings otherwise.
					if (result <= 0) {

						if (result == -3) {
							ToastUtil
							.show(mActivity,
									R.string.gw_login_result_timeout);
						} else if (result == -2) {
							ToastUtil
							.show(mActivity,
									R.string.gw_login_result_accorpwd);
						} else {
							ToastUtil
							.show(mActivity,
									R.string.gw_login_result_connect_failed);
						}

					} else {
						ToastUtil
						.show(mActivity,
								R.string.gw_login_result_connect_success);
						Intent newIntent = new Intent();

						if (mDevice.isGw()) {
							newIntent
							.setClass(mActivity,
									GWDevManageActivity.class);
						} else {
							newIntent
							.setClass(
									mActivity,
									GWLockSettingActivity.class);
						}
						newIntent.putExtra("uid",
								mDevice.getFullNo());
						newIntent.putExtra("acc",
								mDevice.getUser());
						newIntent.putExtra("pwd",
								mDevice.getPwd());
						startActivity(newIntent);
					}
				}
			});
			return;
		}
		// head is the SSID prefix named in the mismatch message: IPC-V- for stream devices, IPC-T-
		// for Oct devices and IPC-C- for the rest.
		String head = "";
		if (dev.isAllTurn()) {
			intent = new Intent(mActivity, JVStreamCatPlayActivity.class);
			head = "IPC-V-";
		} else {

			if (dev.isOctDevice()) {
				head = "IPC-T-";
				intent = new Intent(mActivity, JVPlayActivity.class);
			} else {
				head = "IPC-C-";
				intent = new Intent(mActivity, JVPlayActivity.class);
			}

		}

		// The SSID is compared with its surrounding quotes removed.
		WifiConfigManager wifiConfigManager = new WifiConfigManager(mActivity);
		String ssid = wifiConfigManager.getSSID().replace("\"", "");

		// 本地设备
		if (dev.getIsLocal()) {
			// Local devices always pass the AP flags and their stored password, whatever the SSID
			// check below decides.
			intent.putExtra("isApConnect", true);
			intent.putExtra("isLocal", true);
			intent.putExtra("localPwd", dev.getPwd());
		}
		// When the Wi-Fi name contains the device number the phone is on that device's network. A
		// local device while on another IPC-C-, IPC-V- or IPC-T- network gets a warning with a
		// link to Wi-Fi settings instead of a player; otherwise AP mode refuses the tap.
		if (ssid.contains(dev.getFullNo())) {
			// 当前已连接该设备的AP服务
			intent.putExtra("isApConnect", true);
		} else {
			if (dev.getIsLocal()
					&& (ssid.startsWith("IPC-C-") || ssid
							.startsWith("IPC-V-") || ssid.startsWith("IPC-T-"))) {
				// The warning is cached until one of its buttons clears it, so repeated taps reuse
				// the same dialog.
				if (apSignalNotMatchDialog == null) {
					CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
					builder.setTitle(R.string.tips)
					.setMessage(
							getString(R.string.mydev_local_ap_not_match,
									head) + dev.getFullNo())
									.setPositiveButton(R.string.i_know,
											new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											apSignalNotMatchDialog
											.dismiss();
											apSignalNotMatchDialog = null;
										}
									})
									.setNegativeButton(R.string.choose_wifi,
											new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											apSignalNotMatchDialog = null;
											Intent intent = new Intent(
													android.provider.Settings.ACTION_WIFI_SETTINGS);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
										}
									});
					apSignalNotMatchDialog = builder.create();
				}
				apSignalNotMatchDialog.show();
				return;

			} else if (mActivity.isApMode) {
				ToastUtil.show(mActivity, R.string.mydev_local_not_allow);
				return;
			}
		}

		intent.putExtra("devFullNo", dev.getFullNo());
		intent.putExtra("devNickName", dev.getNickName());

		// 不支持多路播放时直接进入播放器
		if (!DeviceUtils.isMultiPlaySupport(dev)) {
			// Devices without multi-play support open the single player directly; SINGLE_TOP
			// reuses a player already at the top instead of stacking another.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			return;
		}

		MyLog.e("3Minute",
				"goto play:device=" + dev.getFullNo() + ";ip="
						+ dev.getIp() + ";port="
						+ dev.getPort());
		// With multi-play support the same intent is redirected to JVMultiPlayActivity with
		// channel 1 and the device's LAN IP, port and fisheye flag.
		intent.setClass(mActivity, JVMultiPlayActivity.class);
		intent.putExtra("channelNo", 1);
		intent.putExtra("port", dev.getPort());
		intent.putExtra("ip", dev.getIp());
		intent.putExtra("isFish", 1 == dev.getIsFish());
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/**
	 * 展示设备信息
	 * 
	 * @param dev
	 *            设备
	 */

	private void showDebugDeviceInfo(Device dev) {

		/**
		 * 点击,显示设备全ID、设备类型、设备version、判断在线、添加时间
		 */
		String sb = "云视通号:" + dev.getFullNo() + "\n" + "型号："
				+ dev.getDeviceType() + "\n" + "Version：" + dev.getVersion()
				+ "\n" + "在线状态：" + dev.isOnline() + "\n" + "AddTime："
				+ dev.getDeviceAddTime() + "\n" + "设备用户名："
				+ dev.getUser() + "\n" + "设备密码："
				+ dev.getPwd() + "\n" + "设备IP："
				+ dev.getIp() + "\n" + "设备通道数："
				+ dev.getType() + "\n" + "设备权限："
				+ dev.getPermission();

		// Shows a one-off dialog with the fields listed above; OK cancels it and drops the
		// reference.
		debugDeviceDlg = new CustomDialog.Builder(mActivity)
		.setTitle("设备信息")
		.setMessage(sb)
		.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				debugDeviceDlg.cancel();
				debugDeviceDlg = null;
			}
		}).create();
		debugDeviceDlg.show();
	}

	/**
	 * Gateways, locks and nw devices are unbound through a dedicated call whose success posts
	 * JVMessageEvent tag 8, which reloads the device's group in onEventMainThread. Shared devices
	 * (permission 1) cancel the share and other devices are deleted, both through deteleListener.
	 * The progress dialog is created after the request is issued, and each callback dismisses it.
	 */
	private void deleteDevice(Device dev) {
		if (dev.isGw()
				|| (!TextUtils.isEmpty(dev.getDeviceType()) && (dev
						.getDeviceType().equals("lock") || dev
						.getDeviceType().equals("nw")))) {
			WebApiImpl.getInstance().unBindGatewayOrLockOrNW(mDevice.getFullNo(),  new ResponseListener<JSONObject>() {
				@Override
				public void onError(RequestError error) {
					mActivity.dismissDialog();
					ToastUtil.show(mActivity, R.string.delete_failed);
				}

				@Override
				public void onSuccess(JSONObject response) {
					mActivity.dismissDialog();
					ToastUtil.show(mActivity, R.string.add_newflow_unbind);
					JVMessageEvent eventBase = new JVMessageEvent(8);
					eventBase.setCloudNo(mDevice.getFullNo());
					EventBus.getDefault().post(eventBase);
				}
			});

		} else {
			if (dev.getPermission() == 1) {
				/*
				 * 取消共享
				 */
				WebApiImpl.getInstance().cancelShare( dev.getFullNo(),deteleListener);
			} else {
				/**
				 * 删除普通设备
				 */
				WebApiImpl.getInstance().deleteDevice( dev.getFullNo() , deteleListener);
			}
		}
		mActivity.createDialog(
				getRightStrByPermission(mDevice.getPermission(),
						getString(R.string.mydev_on_delete)), true);
	}

	/**
	 * 根据权限转换文字显示
	 */
	private String getRightStrByPermission(int permission, String msg) {
		// For any permission other than 1, the first delete wording found in msg is replaced by
		// its unbind counterpart, trying delete, delete_2 and delete_1 in that order; when none
		// occurs the result is an empty string, so callers get a blank title or message. Shared
		// devices keep msg unchanged.
		String msgName = msg;
		if (permission != 1) {
			if (msgName.contains(this.getResources().getString(
					R.string.delete))) {
				msgName = msgName.replace(getResources().getString(
						R.string.delete), getResources().getString(
								R.string.un_bind));
			} else if (msgName.contains(this.getResources().getString(
					R.string.delete_2))) {
				msgName = msgName.replace(getResources().getString(
						R.string.delete_2), getResources().getString(
								R.string.un_bind_2));
			} else if (msgName.contains(this.getResources().getString(
					R.string.delete_1))) {
				msgName = msgName.replace(getResources().getString(
						R.string.delete_1), getResources().getString(
								R.string.un_bind_1));
			} else {
				msgName = "";
			}
		}
		return msgName;
	}

	/**
	 * Sends the rename. Gateways, locks and nw devices use modifyGatewayOrLock, whose success
	 * posts a tag 8 refresh event; other devices use the number from the dialog's tag and
	 * modifiedlistener. A name mDevice reports as unchanged closes the dialog with no request.
	 */
	private void modifyDeviceNickName() {
		try {
			String fullNo = modifyLayout.getTag().toString();
			String nickname = new String(modifyNameEdit.getText().toString().getBytes(),
					"UTF-8");

			if (!mDevice.checkNickNameChanged(nickname)) {
				modifyDialog.dismiss();
				return;

			}

			if (mDevice.getDeviceType() != null
					&& (mDevice.isGw() || mDevice.getDeviceType().equals(
							"lock") || mDevice.getDeviceType().equals("nw"))) {
				WebApiImpl.getInstance().modifyGatewayOrLock( mDevice.getFullNo(), nickname, new ResponseListener<JSONObject>() {
					@Override
					public void onError(RequestError error) {
						mActivity.dismissDialog();
						ToastUtil.show(mActivity,
								String.valueOf(error));
					}

					@Override
					public void onSuccess(JSONObject response) {
						if(modifyDialog != null){
							modifyDialog.dismiss();
						}
						mActivity.dismissDialog();
						ToastUtil.show(mActivity, R.string.mydev_modify_success);
						JVMessageEvent eventBase = new JVMessageEvent(8);
						eventBase.setCloudNo(mDevice.getFullNo());
						EventBus.getDefault().post(eventBase);
					}
				});

			} else {
				WebApiImpl.getInstance().modifyDeviceNickName(fullNo, nickname, modifiedlistener);
			}

			// modifiedlistener reads the new name from this map when the request succeeds.
			tmpModifyMap = new HashMap<String, String>();
			tmpModifyMap.put("nickname", nickname);

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// The progress dialog opens last; an unchanged name returns before this point and shows
		// none.
		mActivity.createDialog(R.string.mydev_modify_title_nick, true);
	}

	private HashMap<String, String> tmpModifyMap;

	/**
	 * Native callbacks arrive here. LAN results (4087 for general devices, 4086 for Oct devices)
	 * are gathered per device with arg1 0 and applied to the list when arg1 1 arrives; stream-cat
	 * address results only toast or log. Every other code is forwarded to fragHandler as a Message
	 * with the same fields.
	 */
	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		MyLog.e(TAG, "onNotify: what = " + what + "; window = " + arg1
				+ "; result = " + arg2 + "; obj = " + obj);
		switch (what) {
		case JVStreamConst.CALL_CATEYE_ADDRESS:
			switch (arg2) {
			case 0:
				ToastUtil.show(mActivity, R.string.mydev_get_stream_online_failed);
				break;
			case 1:
				MyLog.e("LOOOG_STREAM_CAT",
						"callBack_searchStreamCatOnLineServer:hasGetStreamAddress="
								+ hasGetOnLineAddress);
				break;
			default:
				break;
			}
			break;
		case 4087: {
			BroadBean broadBean;
			String devIp;
			String fullNo;
			switch (arg1) {
			case 0:
				broadBean = (BroadBean) obj;
				if (broadBean != null) {
					devIp = broadBean.getDevIp();
					fullNo = broadBean.getYstNum();
					// An entry is kept only with a non-empty IP, a valid YST number and a number
					// not starting with C; a later result for the same number overwrites the
					// earlier IP.
					if (devIp != null && !devIp.equalsIgnoreCase("")
							&& RegularUtil.checkYSTNum(fullNo)
							&& !fullNo.startsWith("C")) {
						ipMap.put(fullNo, devIp);
						MyLog.e("LOOOG_DEVICE", "addIpToMap:"
								+ fullNo + ";ip=" + devIp);
					}
				}
				break;
			case 1:
				/**
				 * 把获取的ip设置到当前列表中
				 */
				DeviceListUtil.setIpToList(myDevList, ipMap);
				MyLog.e("LOOOG_DEVICE", "setIpToList,ipmap.size="
						+ ipMap.size());
				// Cleared after applying so the next search starts empty; the adapter refresh is
				// posted to the UI thread.
				ipMap.clear();
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						modeAdapter.notifyDataSetChanged();
					}
				});
				break;
			default:
				break;
			}
			break;
		}

		case 4086: {
			BroadBean broadBean;
			String devIp;
			String fullNo;
			switch (arg1) {
			case 0:
				broadBean = (BroadBean) obj;
				if (broadBean != null) {
					fullNo = broadBean.getYstNum();
					if (RegularUtil.isOctDev(fullNo)) {
						devIp = broadBean.getDevIp();
						int devPort = broadBean.getDevPort();
						// Oct entries are stored as ip:port, using port 18320 when the result
						// reports 0.
						String localIp = devIp + ":"
								+ (devPort == 0 ? 18320 : devPort);
						octSearchDevMaps.put(fullNo, localIp);
					}
				}
				break;

			case 1:
				DeviceListUtil.setIpToOctList(myDevList, octSearchDevMaps);
				octSearchDevMaps.clear();
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						modeAdapter.notifyDataSetChanged();
					}
				});
				break;

			default:
				break;
			}

			break;
		}
		default:
			fragHandler.sendMessage(fragHandler.obtainMessage(what, arg1, arg2,
					obj));
			break;
		}
	}

	/**
	 * Oct LAN results keyed by device number with an ip:port value; filled and cleared by onNotify
	 * code 4086.
	 */
	private HashMap<String, String> octSearchDevMaps = new HashMap<String, String>();

	/**
	 * 回调处理
	 * 
	 * @param what
	 * @param arg1
	 * @param arg2
	 * @param obj
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {

		// Handles the codes forwarded by onNotify. Most alarm-flow codes first call isUsable,
		// which closes the progress dialog and drops the result unless the menu popup is still
		// showing, so replies arriving after the menu closed change nothing.
		if (obj != null) {
			MyLog.e(TAG, "onHandler-what:" + what + ";arg1:" + arg1 + ";arg2:"
					+ arg2 + ";obj:" + obj);
		} else {
			MyLog.e(TAG, "onHandler-what:" + what + ";arg1:" + arg1 + ";arg2:"
					+ arg2);
		}

		switch (what) {
		case 7:
			mActivity.dismissDialog();
			try {
				// Code 7 carries a gateway reply as text; after decoding, byte 2 must be the
				// network-manager system id and byte 3 the gateway-info confirm command, and the
				// protobuf message starts at byte 4. Any exception, including a short array,
				// toasts a connection failure.
				byte[] datas = ZYGWUtil.decode(obj.toString().getBytes("UTF-8"));
				if (NwkmgrProto.zStackNwkMgrSysId_t.RPC_SYS_PB_NWK_MGR.getNumber() == datas[2]
						&& NwkmgrProto.nwkMgrCmdId_t.NWK_GET_GATEWAY_INFO_CNF.getNumber() == datas[3]) {
					NwkmgrProto.NwkGetGatewayInfoCnf cnf = NwkmgrProto.NwkGetGatewayInfoCnf
							.parseFrom(Arrays.copyOfRange(datas, 4, datas.length));
					switch (cnf.getStatus()) {
					case STATUS_SUCCESS:
						ToastUtil.show(mActivity,
								R.string.gw_login_result_connect_success);
						Intent intent = new Intent();
						if (mDevice.getFullNo().toUpperCase().startsWith("R")) {
							intent.setClass(mActivity, GWDevManageActivity.class);
							intent.putExtra("uid", mDevice.getFullNo());
							intent.putExtra("acc", mDevice.getUser());
							intent.putExtra("pwd", mDevice.getPwd());
							startActivity(intent);
						}
						break;
					case STATUS_FAILURE:
						ToastUtil.show(mActivity,
								R.string.gw_login_result_connect_failed);
						break;
					case STATUS_BUSY:
						ToastUtil.show(mActivity,
								R.string.gw_login_result_connect_failed);
						break;
					case STATUS_INVALID_PARAMETER:
						ToastUtil.show(mActivity,
								R.string.gw_login_result_accorpwd);
						break;
					case STATUS_TIMEOUT:
						ToastUtil.show(mActivity,
								R.string.gw_login_result_timeout);
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.show(mActivity, R.string.gw_login_result_connect_failed);
			}
			break;
		case 9:
			if (!isUsable()) {
				return;
			}
			mActivity.dismissDialog();
			fragHandler.removeMessages(SelfConsts.WHAT_DELAY_5000);

			// arg2 0 is success: the stored flag is flipped and the menu redrawn; otherwise obj is
			// shown as the error text.
			if (arg2 == 0) {
				mDevice.setDeviceAlarmEnable(!mDevice.isDeviceAlarmEnable());
				menuAdapter.setData(mDevice, mActivity.isApMode);
				menuAdapter.notifyDataSetChanged();
			} else {
				// toast 错误码 设置失败
				ToastUtil.show(
						mActivity,
						getString(R.string.stream_set_error,
								obj.toString()));
			}

			break;
		case 50:
			if (!isUsable()) {
				return;
			}
			mActivity.dismissDialog();
			fragHandler.removeMessages(SelfConsts.WHAT_DELAY_5000);

			// Doorbell alarm changes are confirmed by the web callbacks in setDoorbellConfig, so
			// for doorbells this code only closes the dialog and the timeout.
			if (mDevice.isMenLingDevice()) {
				return;
			}

			if (arg2 == 0) {
				mDevice.setDeviceAlarmEnable(!mDevice.isDeviceAlarmEnable());
				menuAdapter.setData(mDevice, mActivity.isApMode);
				menuAdapter.notifyDataSetChanged();
			} else {

				// toast 错误码 设置失败
				ToastUtil.show(
						mActivity,
						getString(R.string.stream_set_error,
								obj.toString()));
			}

			break;

		case 161:
			if (!isUsable()) {
				return;
			}

			// Connection result. Stream devices: arg2 1 reads device info (doorbells skip this)
			// with a 5 s request timeout, 6 disconnects and clears the got flag, and other values
			// go to CallBackSingleCase; doorbells then load the cloud config whatever arg2 was.
			if (mDevice.isAllTurn()) {
				fragHandler.removeMessages(SelfConsts.WHAT_DELAY_5000);
				mDevice.setDeviceAlarmGetting(false);
				switch (arg2) {
				case 1:
					mActivity.createDialog(R.string.main_menu_alarm_request, false);
					if (!mDevice.isMenLingDevice()) {
						SettingsUtil.getDeviceInfo(connectIndex, 0, 1,
								null, null, null);
						fragHandler.sendMessageDelayed(fragHandler.obtainMessage(
								SelfConsts.WHAT_DELAY_5000, WHAT_DELAY_ARG1_REQUEST, 0,
								null), WHAT_DELAY_TIME_REQUEST);
					}
					break;
				case 2:
					break;
				case 6:
					FunctionUtil.disconnect(connectIndex);
					mDevice.setDeviceAlarmGot(false);
					menuAdapter.setData(mDevice, mActivity.isApMode);
					menuAdapter.notifyDataSetChanged();
					break;
				default:
					CallBackSingleCase.getInstance()
							.connectChangeCallBackDevSet(mActivity, arg1, arg2,
									obj, null, true,
									new String[] { mDevice.getFullNo() });
					break;
				}

				if (mDevice.isMenLingDevice()) {
					loadDoorbellConfig();
				}

			} else {

				fragHandler.removeMessages(SelfConsts.WHAT_DELAY_5000);
				mDevice.setDeviceAlarmGetting(false);

				switch (arg2) {
				// Cloud devices: arg2 1 opens the text chat channel with a 5 s request timeout, 4
				// and 6 disconnect, other non-negative values toast a connection failure and
				// disconnect, and negative values are left alone.
				case 1:
					mActivity.createDialog(R.string.main_menu_alarm_chat, false);
					SettingsUtil.requestTextChat(connectIndex);
					fragHandler.sendMessageDelayed(fragHandler.obtainMessage(
							SelfConsts.WHAT_DELAY_5000, WHAT_DELAY_ARG1_REQUEST, 0,
							null), WHAT_DELAY_TIME_REQUEST);
					break;

				case 2:
					break;

				case 4:
					FunctionUtil.disconnect(connectIndex);
					int errResId = R.string.connect_failed;
					// obj is expected to be JSON with a "msg" key that maps to a message in
					// linkFailedMap. If parsing or lookup fails (an unknown msg maps to -1), the
					// generic connect_failed text stays.
					try{
						int mapped = AppConsts.linkFailedMap.get(JSON.parseObject(obj.toString())
								.getString("msg"));
						errResId = mapped < 0 ? errResId : mapped;
					}catch(Exception e){
						
					}
					ToastUtil.show(mActivity,
							errResId);
					break;

				case 6:
					FunctionUtil.disconnect(connectIndex);
					mDevice.setDeviceAlarmGot(false);
					menuAdapter.setData(mDevice, mActivity.isApMode);
					menuAdapter.notifyDataSetChanged();
					break;

				default:
					if (arg2 < 0) {
						// abnormal
					} else {
						ToastUtil.show(mActivity,
								R.string.main_menu_alarm_connect_fail);
						FunctionUtil.disconnect(connectIndex);
					}
					break;
				}
			}

			break;
		// Wake reply for a cat device: the wake timeout is cancelled and a normal connection
		// starts with an 11 s connect timeout, provided the device still has an IP.
		case 183:
			if (!isUsable()) {
				return;
			}
			fragHandler.removeMessages(SelfConsts.WHAT_DELAY_5000);
			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(mActivity, "猫眼唤醒有回调，马上连接");
			}
			if (!"".equalsIgnoreCase(mDevice.getIp())) {
				fragHandler.removeMessages(SelfConsts.WHAT_DELAY_5000);
				MyLog.e("LOOOG_CAT",
						"猫眼唤醒回调连接 user = " + mDevice.getUser());

				FunctionUtil.connectDevice(connectIndex, mDevice);

				fragHandler
						.sendMessageDelayed(
								fragHandler.obtainMessage(
										SelfConsts.WHAT_DELAY_5000,
										WHAT_DELAY_ARG1_CONNECT, 0,
										null), WHAT_DELAY_TIME_CONNECT);
			} else {
				ToastUtil.show(mActivity, R.string.main_menu_alarm_connect_fail);
				FunctionUtil.disconnect(connectIndex);
			}
			break;
		// Moves the flow on: reads cat intelligence info or device info and replaces any pending
		// timeout with a 5 s request timeout.
		case 1327:
			if (!isUsable()) {
				return;
			}
			fragHandler.removeMessages(SelfConsts.WHAT_DELAY_5000);
			mActivity.createDialog(R.string.main_menu_alarm_request, false);
			if (mDevice.isCatDevice()) {
				CloudCatUtil.getCatIntelligenceInfo(connectIndex);
			} else {
				SettingsUtil.getDeviceInfo(connectIndex, 0, 0,
						null, null, null);
			}
			fragHandler.sendMessageDelayed(fragHandler.obtainMessage(
					SelfConsts.WHAT_DELAY_5000, WHAT_DELAY_ARG1_REQUEST, 0, null),
					WHAT_DELAY_TIME_REQUEST);
			break;
		// Request failure: toast and disconnect.
		case 1343:
			if (!isUsable()) {
				return;
			}
			fragHandler.removeMessages(SelfConsts.WHAT_DELAY_5000);
			ToastUtil.show(mActivity, R.string.main_menu_alarm_request_fail);
			FunctionUtil.disconnect(connectIndex);
			break;
		// Device info reply. Oct devices are skipped here; their state comes from code 3858.
		// Stream devices send JSON and others a string map, a missing key reads as -1, the state
		// counts as got when the motion-detect key is present, and enabled needs both values equal
		// to 1. Example: bMDEnable 1 with bAlarmEnable 0 gives got true, enabled false. Cat stream
		// devices use bPirEnable alone.
		case 3856:
			try {
				mActivity.dismissDialog();
				if (mDevice.isOctDevice()) {
					break;
				}
				if (mDevice.isAllTurn()) {
					JSONObject doneData = (JSONObject) obj;
					int alarmEnable;
					int mDEnable;
					if (mDevice.isCatDevice()) {
						mDEnable = doneData.containsKey("bPirEnable") ? doneData
								.getInteger("bPirEnable") : -1;
						alarmEnable = 1;
					} else {
						alarmEnable = doneData.containsKey("bAlarmEnable") ? doneData
								.getIntValue("bAlarmEnable") : -1;
						mDEnable = doneData.containsKey("bMDEnable") ? doneData
								.getIntValue("bMDEnable") : -1;
					}
					mDevice.setDeviceAlarmGot(mDEnable != -1);
					mDevice.setDeviceAlarmEnable(mDEnable == 1
							&& alarmEnable == 1);

					menuAdapter.setData(mDevice, mActivity.isApMode);
					menuAdapter.notifyDataSetChanged();
					break;
				}

				HashMap<String, String> doneData = (HashMap<String, String>) obj;
				int alarmEnable = FunctionUtil.genIntValueByKey(doneData,
						"bAlarmEnable");
				int mDEnable = FunctionUtil.genIntValueByKey(doneData,
						"bMDEnable");
				mDevice.setDeviceAlarmGot(mDEnable != -1);
				mDevice.setDeviceAlarmEnable(mDEnable == 1
						&& alarmEnable == 1 ? true : false);

				menuAdapter.setData(mDevice, mActivity.isApMode);
				menuAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Set confirmation: arg2 0 marks the state got, flips it and removes the timeout; the
		// dialog closes either way, and on failure the pending timeout is left to report.
		case 3857:
			if (arg2 == 0) {
				ToastUtil.show(mActivity, R.string.devset_dev_success);
				mDevice.setDeviceAlarmGot(true);
				mDevice.setDeviceAlarmEnable(!mDevice.isDeviceAlarmEnable());
				menuAdapter.setData(mDevice, mActivity.isApMode);
				menuAdapter.notifyDataSetChanged();
				fragHandler.removeMessages(SelfConsts.WHAT_DELAY_5000);
			}
			mActivity.dismissDialog();
			break;
		// Oct motion-detect reply, kept in devinfo_detect for setDeviceAlarmState; with error code
		// 0 the device counts as enabled only when both bsos and bEnable are true.
		case 3858:
			try {
				devinfo_detect = (OctMotionDetect) obj;
				if (devinfo_detect.getError().getErrorcode() == 0) {
					boolean bsos = devinfo_detect.getResult().getTask().isBsos();
					boolean bEnable = devinfo_detect.getResult().isBEnable();
					mDevice.setDeviceAlarmGot(true);
					mDevice.setDeviceAlarmEnable(bsos && bEnable);
					menuAdapter.setData(mDevice, mActivity.isApMode);
					menuAdapter.notifyDataSetChanged();
					fragHandler.removeMessages(SelfConsts.WHAT_DELAY_5000);
				}
				mActivity.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// PIR reply as a string map: got when bPirEnable is present, enabled when it equals 1.
		case 3899: {
			if (!isUsable()) {
				return;
			}
			fragHandler.removeMessages(SelfConsts.WHAT_DELAY_5000);
			mActivity.dismissDialog();
			HashMap<String, String> doneData = (HashMap<String, String>) obj;
			int pir_Enable = FunctionUtil.genIntValueByKey(doneData,
					"bPirEnable");
			mDevice.setDeviceAlarmGot(pir_Enable != -1);
			mDevice.setDeviceAlarmEnable(pir_Enable == 1 ? true : false);

			menuAdapter.setData(mDevice, mActivity.isApMode);
			menuAdapter.notifyDataSetChanged();
			break;
		}

		// Timeout: clears the getting flag and toasts by arg1, which names the step that stalled.
		case SelfConsts.WHAT_DELAY_5000:
			if (!isUsable()) {
				return;
			}

			mDevice.setDeviceAlarmGetting(false);
			switch (arg1) {
			case WHAT_DELAY_ARG1_WAKE:
				ToastUtil.show(mActivity,
						R.string.main_menu_alarm_connect_timeout);
				break;
			case WHAT_DELAY_ARG1_CONNECT:
				ToastUtil.show(mActivity,
						R.string.main_menu_alarm_connect_timeout);
				break;
			case WHAT_DELAY_ARG1_REQUEST:
				ToastUtil.show(mActivity,
						R.string.main_menu_alarm_request_timeout);
				break;
			case WHAT_DELAY_ARG1_SET:
				ToastUtil.show(mActivity, R.string.main_menu_alarm_set_timeout);
				break;

			default:
				break;
			}
			break;
		// Alarm pushes of type 999999 carry doorbell presence in the low field: BellOnline marks
		// an offline device online and redraws the list, while BellOffline only updates the stored
		// device and leaves the redraw to the next list refresh.
		case SelfConsts.WHAT_ALARM_MSG:
			try {
				JVAlarmMsg msg = JSON.parseObject(obj.toString(), JVAlarmMsg.class);
				Device device = JVDeviceGroupManager.getInstance()
						.getDeviceById(msg.getGuid());
				if (device != null && msg.getAlarmType() == 999999) {
					if (TextUtils.equals(msg.getLow(), "BellOnline")) {
						if (!device.isOnline()) {
							device.setOnline(true);
							JVDeviceGroupManager.getInstance().updateDevice(device);
							mActivity.runOnUiThread(refreshListRunnalble);
						}
					} else if (TextUtils.equals(msg.getLow(), "BellOffline")) {
						if (device.isOnline()) {
							device.setOnline(false);
							JVDeviceGroupManager.getInstance().updateDevice(device);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				MyLog.e(TAG, "onHandler-parseMessage-error" + e.getMessage());
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Closes the progress dialog in every case and reports whether the menu popup is showing;
	 * alarm results are ignored once the menu is gone.
	 */
	private boolean isUsable() {
		mActivity.dismissDialog();
		return menuPop == null ? false : menuPop.isShowing();
	}

	/**
	 * Reads the doorbell's cloud configuration into mDoorbellConfig and marks the alarm state as
	 * got; a missing bPirEnable counts as 0, which shows alarms as off.
	 */
	private void loadDoorbellConfig() {
		WebApiImpl.getInstance().getDoorbellConfig(mDevice.getFullNo(),
				mDevice.getDeviceType(), new ResponseListener<JSONObject>() {
					@Override
					public void onError(RequestError error) {
						MyLog.e(TAG, "loadDoorbellConfig onError: " + error.errmsg);
						mActivity.dismissDialog();
					}

					@Override
					public void onSuccess(JSONObject response) {
						MyLog.e(TAG, "loadDoorbellConfig onSuccess: "
								+ response.toJSONString());
						mActivity.dismissDialog();
						mDoorbellConfig = response;

						int pir_Enable = mDoorbellConfig
								.containsKey("bPirEnable") ? response
										.getInteger("bPirEnable") : 0;
						mDevice.setDeviceAlarmGot(true);
						mDevice.setDeviceAlarmEnable(pir_Enable == 1);

						menuAdapter.setData(mDevice, mActivity.isApMode);
						menuAdapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Uploads mDoorbellConfig after setDeviceAlarmState flipped its bPirEnable. On success an
	 * online doorbell also receives the new PIR state over the stream connection, then the local
	 * flag is flipped; on error the flag is left as it was.
	 */
	private void setDoorbellConfig() {
		WebApiImpl.getInstance().setDoorbellConfig(mDevice.getFullNo(),
				mDoorbellConfig, new ResponseListener<JSONObject>() {
					@Override
					public void onError(RequestError error) {
						MyLog.e(TAG, "setDoorbellConfig onError: " + error.errmsg);
						mActivity.dismissDialog();
						ToastUtil.show(mActivity, R.string.devset_fail);
					}

					@Override
					public void onSuccess(JSONObject response) {
						MyLog.e(TAG, "setDoorbellConfig onSuccess: "
								+ response.toJSONString());
						mActivity.dismissDialog();

						if (mDevice.isOnline()) {
							StreamDoorbellUtil.setPirEnable(connectIndex,
									!mDevice.isDeviceAlarmEnable());
						}

						ToastUtil.show(mActivity, R.string.devset_dev_success);
						mDevice.setDeviceAlarmEnable(!mDevice
								.isDeviceAlarmEnable());
						menuAdapter.setData(mDevice, mActivity.isApMode);
						menuAdapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Restarts the three-minute refresh: stopTimer runs first so only one timer exists, then a
	 * fixed-rate task fires every 3 * 60 * 1000 = 180000 ms, first after one period. The task runs
	 * on the Timer thread and calls refreshDevThreeFun only while the current activity is
	 * mActivity.
	 */
	public void startTimer() {
		stopTimer();
		refreshTimer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				MyLog.e("LOOOG_DEVICE", "3分钟时间到，广播----E;currentActivity="
						+ MyActivityManager.getActivityManager().currentActivity()
								.getLocalClassName() + ";getActivity="
						+ mActivity);

				if (MyActivityManager.getActivityManager().currentActivity() != mActivity) {
					MyLog.e("LOOOG_DEVICE", "3分钟时间到，非当前Activity,不广播");
				} else {
					MyLog.e("LOOOG_DEVICE", "3分钟时间到，广播----Start");
					refreshDevThreeFun();
				}
			}
		};
		// Timer中schedule() 和scheduleAtFixelRate()的区别：
		// schedule():若第一次执行任务时被delay,随后的任务执行时间将以上一次任务实际执行完成的时间点为参考点。
		// schedule()在每一次执行时，都参考上一次任务执行的实际时间计算下一次的执行时间点。
		// scheduleAtFixedRate():若第一次执行任务时被delay，随后的任务执行时间将以上一次任务计划执行的时间点为参考点。
		// scheduleAtFixedRate()在每次执行前，都参考上一次任务计划的执行时间计算下一次的执行时间。
		refreshTimer.scheduleAtFixedRate(timerTask, 3 * 60 * 1000, 3 * 60
				* 1000);

	}

	/**
	 * Cancels the timer and its task and nulls both so startTimer can build fresh ones; with
	 * nothing scheduled it only logs.
	 */
	public void stopTimer() {
		MyLog.e("LOOOG_DEVICE", "停广播----E");

		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;

			MyLog.e("LOOOG_DEVICE", "3分钟时间到，广播----cancelTimer");
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
			MyLog.e("LOOOG_DEVICE", "3分钟时间到，广播----cancelTask");
		}
	}

	/**
	 * Handles app events on the main thread by tag. Tag 0 subtypes raise unread counts, reload the
	 * free group after share changes, or mark a device online or offline; 1, 2 and 5 lower, set or
	 * clear unread counts; 3 asks groups to reload; 4 refreshes the current group's info; 7 stores
	 * an AP password; 8 reloads a group; 9 applies a group, display-mode or ordering change.
	 * Device-specific branches do nothing when the number is not in the device map.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(JVMessageEvent eventBase) {
		Device dev = null;

		String gid = eventBase.getCloudNo();
		if (null != gid) {
			MyLog.i("LOOOG_DEVICE", "gid = " + eventBase.getCloudNo());
			dev = JVDeviceGroupManager.getInstance().getDeviceMap().get(gid);
		}

		switch (eventBase.getEventTag()) {
		case 0:
			switch (eventBase.getMsgType()) {
			case 0:
				if (null == dev) {
					break;
				}
				dev.setUnReadAlarm(dev.getUnReadAlarm() + 1);
				MyLog.i("LOOOG_DEVICE", "device alarm:" + dev.getUnReadAlarm());
				JVDeviceGroupManager.getInstance().updateDevice(dev);
				mActivity.runOnUiThread(refreshListRunnalble);
				break;
			case 1:
				ToastUtil.show(mActivity, R.string.mydev_receive_share_msg);
				JVDeviceGroupManager.getInstance().refreshDevices(false, true,
						"free" + MySharedPreference.getString("username"));
				break;
			case 2:
				ToastUtil.show(mActivity, R.string.mydev_receive_cancel_share_msg);
				JVDeviceGroupManager.getInstance().refreshDevices(false, true,
						"free" + MySharedPreference.getString("username"));
				break;
			case 3: // 设备上线
				if (null == dev) {
					break;
				}
				MyLog.e("runnable",
						"设备上线 :" + dev.getFullNo() + "; connWay :"
								+ dev.getDevConnWay());
				dev.setOnline(true);
				mActivity.runOnUiThread(refreshListRunnalble);
				break;
			case 4: // 设备离线
				if (null == dev) {
					break;
				}
				dev.setOnline(false);
				mActivity.runOnUiThread(refreshListRunnalble);
				break;
			default:
				break;
			}
			break;
		case 1:
			if (null == dev) {
				return;
			}
			dev.setUnReadAlarm(dev.getUnReadAlarm() - 1);
			MyLog.e("3Minute-123", this + "-2");
			JVDeviceGroupManager.getInstance().updateDevice(dev);
			mActivity.runOnUiThread(refreshListRunnalble);
			break;
		case 2:
			if (null == dev) {
				return;
			}
			// all sets the unread count to 0, exclude sets it to the event's count, and include
			// subtracts it, so 5 unread with include 2 leaves 3; any other method leaves the count
			// unchanged.
			String mDelMethod = eventBase.getDelMethod();
			if (mDelMethod.equals("all")) {
				dev.setUnReadAlarm(0);
			} else if (mDelMethod.equals("exclude")) { // 未读数
				dev.setUnReadAlarm(eventBase.getUnReadNum());
			} else if (mDelMethod.equals("include")) { // 已读数
				dev.setUnReadAlarm(dev.getUnReadAlarm()
						- eventBase.getUnReadNum());
			}

			MyLog.e("3Minute-123", this + "-3");
			JVDeviceGroupManager.getInstance().updateDevice(dev);
			mActivity.runOnUiThread(refreshListRunnalble);
			break;
		case 3:
			EventBus.getDefault().post(new JVGroupEvent(1));
			break;
		case 4:
			JVDeviceGroupManager.getInstance().refreshDevInfos(false,
					JVDevGroupFragment.getGroupCurrent()
							.get(JVDevGroupFragment.currentItemIndex).getId());
			break;
		case 5:
			if (null == dev) {
				return;
			}
			dev.setUnReadAlarm(0);
			JVDeviceGroupManager.getInstance().updateDevice(dev);
			mActivity.runOnUiThread(refreshListRunnalble);
			break;
		case 7:
			if (TextUtils.isEmpty(eventBase.getCloudNo())) {
				updateLocalDevPwd(eventBase.getApPwd());
			} else {
				updateLocalDevPwd(eventBase.getCloudNo(), eventBase.getApPwd());
			}
			break;
		case 8:
			if (TextUtils.isEmpty(eventBase.getCloudNo())) {
				JVDeviceGroupManager.getInstance().refreshDevices(false, true,
						"free" + MySharedPreference.getString("username"));
			} else {
				JVDeviceGroupManager.getInstance().refreshDevices(
						false,
						true,
						JVDeviceGroupManager.getInstance().getGroupId(
								eventBase.getCloudNo()));
			}
			break;
		case 9:
			refreshDevThreeFun();
			mListView.setOnRefreshComplete();
			// Tag 9 first runs a LAN refresh and ends the pull animation; arg1 1 keeps the side
			// pane open and any other value closes it.
			if (eventBase.getArg1() != 1) {
				mActivity.getSlidingPaneLayout().closePane();
			}
			/**
			 * 图片模式回调处理
			 */
			if (eventBase.getArg1() == 2) {
				if (!MySharedPreference.getBoolean("item_mode_big", true)) {
					mListView.setSelector(R.drawable.device_list_selector);
				} else {
					mListView.setSelector(R.color.transparent);
				}
				modeAdapter.setBigMode(MySharedPreference.getBoolean(
						"item_mode_big", true));
				modeAdapter.notifyDataSetChanged();
				break;
			}

			/**
			 * 长按排序回调处理
			 */
			if (eventBase.getArg1() == 3) {
				myDevList = JVDevGroupFragment.getGroupEarlist()
						.get(JVDevGroupFragment.currentItemIndex).getGroup();
				modeAdapter.setData(myDevList);
				modeAdapter.notifyDataSetChanged();
				break;
			}

			// Group switch: the free group shows the app name and named groups their own name,
			// then the list comes from the selected group and the adapter's AP mode ends up as the
			// group's isAPMode(). Shared permissions are fetched only outside AP mode.
			if (JVDevGroupFragment.getGroupCurrent() != null
					&& !JVDevGroupFragment.getGroupCurrent().isEmpty()) {
				if (JVDevGroupFragment.getGroupCurrent()
						.get(JVDevGroupFragment.currentItemIndex).getId()
						.startsWith("free")) {
					mTopBarView.setTitle(R.string.app_name);
					modeAdapter.setApMode(false);
				} else {
					mTopBarView.setTitle(JVDevGroupFragment.getGroupCurrent()
							.get(JVDevGroupFragment.currentItemIndex).getName());
					modeAdapter.setApMode(JVDevGroupFragment
							.getGroupCurrent()
							.get(JVDevGroupFragment.currentItemIndex)
							.getState() == 0 ? true : false);
				}

				myDevList = JVDevGroupFragment.getGroupCurrent()
						.get(JVDevGroupFragment.currentItemIndex).getGroup();
				modeAdapter.setData(myDevList);
				modeAdapter.setApMode(JVDevGroupFragment.getGroupCurrent()
						.get(JVDevGroupFragment.currentItemIndex).isAPMode());
				modeAdapter.notifyDataSetChanged();

				if (!mActivity.isApMode) {
					getAllSharedPermission();
				}
				mActivity.runOnUiThread(refreshListRunnalble);
			}
			break;
		default:
			break;
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(JVPushTokenEvent event) {
		Log.e("push", "onEventMainThread: token = " + event.getToken());
		AccountServiceImpl.getInstance().updateAccToken(event.getToken());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final JVDoorbellEvent doorbellEvent) {
		if (doorbellEvent == null) {
			return;
		}
		// Tag 8 offers auto-update for the doorbell number saved under doorbell_add_new_no; the
		// key is cleared right after the dialog shows, so the prompt appears once per saved
		// number.
		if (doorbellEvent.getEventTag() == 8) {
			final String deviceNo = MySharedPreference
					.getString("doorbell_add_new_no");
			if (TextUtils.isEmpty(deviceNo)) {
				return;
			}
			String title = getResources().getString(R.string.alarm_dev) + "-"
					+ CommonUtil.getDeviceNickName("device", deviceNo);
			String message = getResources().getString(
					R.string.doorbell_update_tip);
			CustomDialog dialog = new CustomDialog.Builder(mActivity)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(R.string.sure,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					setDoorbellConfig((JSONObject) doorbellEvent.getObj(),
							deviceNo);
				}
			})
			.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.show();
			MySharedPreference.putString("doorbell_add_new_no", "");
		}
	}

	/**
	 * Sets bAutoUpdate to 1 in the passed config, changing that object in place, and uploads it
	 * for fullNo.
	 */
	protected void setDoorbellConfig(JSONObject config, String fullNo) {
		config.put("bAutoUpdate", 1);
		WebApiImpl.getInstance().setDoorbellConfig(fullNo, config,
				new ResponseListener<JSONObject>() {
					@Override
					public void onError(RequestError error) {
						MyLog.e(TAG, "setDoorbellConfig onError: " + error.errmsg);
						mActivity.dismissDialog();
						ToastUtil.show(mActivity, R.string.devset_fail);
					}

					@Override
					public void onSuccess(JSONObject response) {
						MyLog.e(TAG, "setDoorbellConfig onSuccess: "
								+ response.toJSONString());
						mActivity.dismissDialog();
						ToastUtil.show(mActivity, R.string.devset_success);
					}
				});
	}

	/**
	 * Event tag 7 without a number: the AP password goes to a rebuilt copy in the group manager,
	 * to mDevice and to the local AP store.
	 */
	private void updateLocalDevPwd(String pwd) {
		Device dev = JVDeviceGroupManager.getInstance().getDeviceById(
				mDevice.getFullNo());
		if (null != dev) {
			JVDevice jvdev = dev.device;
			jvdev.setPassword(pwd);
			Device tDev = new Device(jvdev);
			JVDeviceGroupManager.getInstance().updateDevice(tDev);

			JVDeviceGroupManager.getInstance().refreshAndSendNotice(
					dev.getFullNo());
		}
		mDevice.setPwd(pwd);

		// 设备密码放入数据库
		LocalAPManager.getInstance().updateDev(mDevice.device);

	}

	/**
	 * Event tag 7 with a number: nothing happens when the group manager does not know the device.
	 */
	private void updateLocalDevPwd(String fullno, String pwd) {
		Device dev = JVDeviceGroupManager.getInstance().getDeviceById(fullno);
		if (null != dev) {
			dev.device.setPassword(pwd);
			MyLog.e("3Minute-123", this + "-4");
			JVDeviceGroupManager.getInstance().updateDevice(dev);

			JVDeviceGroupManager.getInstance().refreshAndSendNotice(
					dev.getFullNo());
			// 设备密码放入数据库

			LocalAPManager.getInstance().updateDev(dev.device);
		}
	}

	/**
	 * Undoes what createView and onResume set up: the EventBus registration, the refresh timer,
	 * the edit popup, the native ad and the AP warning dialog.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		stopTimer();
		hideEditPop();
		if (mAdData != null) {
			mAdData.destroy();
		}
		if (apSignalNotMatchDialog != null && apSignalNotMatchDialog.isShowing()) {
			apSignalNotMatchDialog.dismiss();
			apSignalNotMatchDialog = null;
		}
	}

	/**
	 * Banner autoplay follows visibility: resumed here and paused in onStop.
	 */
	@Override
	public void onStart() {
		super.onStart();
		jvBanner.resume();
	}

	private void loadThirdAd() {
	}

	private void showBroadResDialog(String content) {
	}

	/**
	 * Refills myDevList from the current group when it is empty, runs a LAN refresh at once and
	 * restarts the three-minute timer; an exception in these steps is caught and printed.
	 */
	@Override
	public void onResume() {
		MyLog.e("3Minute", "MyDevice-onResume");
		super.onResume();

		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		try {

			if ((myDevList == null || myDevList.size() == 0)
					&& JVDevGroupFragment.getGroupCurrent() != null
					&& JVDevGroupFragment.getGroupCurrent().size() != 0) {
				myDevList = JVDevGroupFragment.getGroupCurrent()
						.get(JVDevGroupFragment.currentItemIndex).getGroup();
			}

			refreshDevThreeFun();
			startTimer();
			if (mAdData != null) {
				mAdData.resume();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fetches the start ads and shows only the first entry through the activity's start dialog;
	 * the top-level version set first is overwritten by that entry's pic_ver.
	 */
	public void getDevListStartAd() {
		ResponseListener<JSONObject> devListStartAdListener = new ResponseListener<JSONObject>() {
			@Override
			public void onError(RequestError error) {
				if (error != null) {
					MyLog.fmt("LOOOG_DEVICE",
							"get banner adlist code %d,msg %s",
							error.errcode, error.errmsg);
					// 异常 获取失败
					MyLog.e(TAG,
							"devListStartAdListener-errorCode=" + error.errcode
							+ ";errorMsg=" + error.errmsg
							+ ";get failed，read from local");

				}
			}

			@Override
			public void onSuccess(JSONObject response) {
				if (null == response || "".equalsIgnoreCase(response.toString())) {
				} else {
					MyLog.e(TAG, "devListStartAdListener-result="
							+ response.toString());
					startAd = new JVBannerAd();

					int json_Version = response.getInteger("version");
					startAd.setAdVersion(json_Version);

					JSONArray entries = JSONArray.parseArray(response.getString("AdsList"));
					if (entries != null && entries.size() > 0) {
						JSONObject val = entries.getJSONObject(0);

						startAd.setAdVersion(val.getInteger("pic_ver"));
						startAd.setAdOrder(val.getInteger("adNo"));
						startAd.setAdLink(val.getString("link"));
						startAd.setAdPicUrl(val.getString("pic"));

						if (startAd != null) {
							mActivity.startAdDialog(startAd);
						}
					}

				}
			}
		};

		WebApiImpl.getInstance().getDeviceListStartAdList(0, devListStartAdListener);
	}

	JVBannerAd startAd = null;
	/**
	 * isUpdate 1 means the server has a newer list: its version and JSON are saved and the banner
	 * is rebuilt with cache pruning. Any other value keeps the banner already built from local
	 * data.
	 */
	private ResponseListener<JSONObject> bannerAdListener = new ResponseListener<JSONObject>() {
		@Override
		public void onError(RequestError error) {
			if (error != null) {
				MyLog.fmt("LOOOG_DEVICE",
						"get banner adlist code %d,msg %s",
						error.errcode, error.errmsg);
				// 异常 获取失败
				MyLog.e(TAG, "bannerAdListener-errorCode=" + error.errcode
						+ ";errorMsg=" + error.errmsg
						+ ";get failed，read from local");
			}
		}

		@Override
		public void onSuccess(JSONObject response) {
			if (null == response || "".equalsIgnoreCase(response.toString())) {
				return;
			}
			// 获取返回结果 0 不用更 1 有新版本
			MyLog.e(TAG, "bannerAdListener-result=" + response.toString());
			int isUpdate = response.getInteger("isUpdate");
			int json_Version = response.getInteger("version");
			if (isUpdate == 1) {
				MySharedPreference.putInt("ad_banner_version",
						json_Version);
				MySharedPreference.putString(
						"ad_banner_json",
						response.getString("AdsList"));

				MyLog.e(TAG, "bannerAdListener-version&json-save to local");

				/**
				 * 刷新广告
				 */
				String tJson = response.getString("AdsList");
				MyLog.e(TAG, "bannerAdListener-net json=" + response.toString());
				refreshAdView(tJson, true);

			} else {
				MyLog.e(TAG, "bannerAdListener-json=" + response.toString()
						+ ";"
						+ "already newest，read from local");

			}

			if (mAdList != null) {
				mAdList.size();
			}
		}
	};

	/**
	 * Builds the banner from the cached JSON without cache pruning; with no JSON stored nothing
	 * happens.
	 */
	public void loadAdFromLocal() {
		// 本地广告数据
		int localAdVersion = MySharedPreference.getInt(
				"ad_banner_version", 0);
		String bannerJson = MySharedPreference
				.getString("ad_banner_json");
		MyLog.e(TAG, "bannerAdListener-E;localAdVersion=" + localAdVersion);

		if (bannerJson != null && !"".equalsIgnoreCase(bannerJson)) {
			/**
			 * 从本地读取并刷新
			 */
			MyLog.e(TAG, "bannerAdListener-local Json=" + bannerJson);
			refreshAdView(bannerJson, false);
		}
	}

	/**
	 * Sends the cached version, 0 when none is stored, so the server can say whether the list
	 * changed.
	 */
	public void updateAdFromNet() {
		int localVersion = MySharedPreference.getInt(
				"ad_banner_version", 0);
		MyLog.e(TAG, "bannerAdListener-updateAD:localAdVersion=" + localVersion);
		/**
		 * 从服务端获取广告位json
		 */

		WebApiImpl.getInstance().getBannerAdList(localVersion,bannerAdListener);
	}

	/**
	 * Replaces mAdList with the entries parsed from the JSON array. An empty result hides the
	 * banner; otherwise the list is sorted by adNo and bound through loadBanner. With isCompare,
	 * cached image files that belong to none of the new ads are deleted on a background thread.
	 */
	public void refreshAdView(String jsonArray, boolean isCompare) {
		if (mAdList == null) {
			mAdList = new ArrayList<JVBannerAd>();
		} else {
			mAdList.clear();
		}
		JSONArray entries = JSONArray.parseArray(jsonArray);
		if (entries != null && entries.size() > 0) {
			JSONObject val = null;
			for (Object entle : entries) {
				val = (JSONObject) entle;
				JVBannerAd item = new JVBannerAd();
				item.setAdVersion(val.getInteger("pic_ver"));
				item.setAdOrder(val.getInteger("adNo"));
				item.setAdLink(val.getString("link"));
				item.setAdPicUrl(val.getString("pic"));

				if (val.containsKey("sid")) {
					item.setAppendSid(val.getInteger("sid") == 1 ? true : false);
				}
				mAdList.add(item);
			}
		}
		MyLog.e(TAG, "bannerAdListener-mAdList=" + mAdList.size());

		if (AppConsts.DEBUG_STATE) {
			ToastUtil.show(mActivity, "从服务器获取广告位成功, 数量:" + mAdList.size());
		}

		if (mAdList.size() == 0) {
			jvBanner.setVisibility(View.INVISIBLE);
		} else {
			jvBanner.setVisibility(View.VISIBLE);
			// Ascending by adNo: orders 3 and 1 differ by 2, so compare returns 1 and adNo 1 comes
			// first.
			Collections.sort(mAdList, new Comparator<JVBannerAd>() {
				@Override
				public int compare(JVBannerAd o1, JVBannerAd o2) {
					int order = o1.getAdOrder() - o2.getAdOrder();
					if (order > 0) {
						return 1;
					} else if (order == 0) {
						return 0;
					} else {
						return -1;
					}
				}
			});

			loadBanner();
		}

		if (isCompare) {
			// Runs off the main thread because getImagePathFromCache blocks until each image is
			// downloaded. Each ad's cached file is removed from the candidate list, and whatever
			// remains, except the cache journal, is deleted.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						ArrayList<File> cacheFileList = AppFileUtil
								.getAdBannerFiles();
						if (cacheFileList == null || cacheFileList.size() == 0) {
							return;
						}
						if (mAdList == null || mAdList.size() == 0) {

						} else {
							String tmpPath;
							for (int j = 0; j < mAdList.size(); j++) {
								tmpPath = getImagePathFromCache(mAdList.get(j)
										.getAdPicUrl());
								MyLog.e("GlideImageLoader",
										"cacheFileFullPath=" + tmpPath);
								for (int i = 0; i < cacheFileList.size(); i++) {
									String cacheFileFullPath = cacheFileList
											.get(i).getAbsolutePath();
									if (tmpPath
											.equalsIgnoreCase(cacheFileFullPath)) {
										MyLog.v("GlideImageLoader",
												"adBannerFileFullPath="
														+ cacheFileFullPath);
										cacheFileList.remove(i);
										MyLog.v("GlideImageLoader",
												"发现相同文件，移除");
										break;
									}
								}
							}
						}

						MyLog.v("GlideImageLoader", "剩余文件列表");

						/**
						 * 移除多于文件
						 */

						for (int k = 0; k < cacheFileList.size(); k++) {
							if (cacheFileList.get(k).getName()
									.equalsIgnoreCase("journal")) {
								continue;
							}
							FileUtil.deleteDirOrFile(cacheFileList.get(k));
							MyLog.e("GlideImageLoader",
									"移除多余文件-adBannerFileFullPath="
											+ cacheFileList.get(k)
											.getAbsolutePath());

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * 加载banner 广点通
	 */
	public void loadBanner() {
		// Binds mAdList to the banner with a 5000 ms page duration and starts autoplay. A click
		// renders an SDK ad when the entry holds one, ignores entries with unified SDK data, and
		// otherwise opens a non-empty link in the web shop screen, appending Url.appendSid() when
		// the entry's sid flag was 1.
		MyLog.e(TAG, "bannerAdListener-loadBanner");

		jvBanner.setADList(mAdList).setDuration(5000)
				.setOnItemClickListener(new com.dratelor.xiaowei.mydevice.view.JVBanner.onItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						Log.e(TAG,
								"onItemClick: jvbanner view.id = "
										+ view.getId() + "; position = "
										+ position);
						try {
							if (mAdList == null || mAdList.size() == 0 || position >= mAdList.size()) {
								return;
							}
							if (mAdList.get(position).getGdtAdInfo() != null) {
								mAdList.get(position).getGdtAdInfo().render();
							} else {
								if (mAdList.get(position).getGdtUnifiedAdData() == null) {
									if (!""
											.equalsIgnoreCase(mAdList.get(
													position).getAdLink())) {
										AnalysisUtil.analysisClickEvent(
												mActivity,
												"MyDevFragmentBanner",
												"MyDevFragmentBanner");
										Intent launchBrowser = new Intent(
												mActivity,
												JVWebShopActivity.class);

										String linkUrl = mAdList.get(position)
												.getAdLink();
										linkUrl = mAdList.get(position)
												.isAppendSid() ? (linkUrl + Url
														.appendSid())
														: linkUrl;

										launchBrowser.putExtra("linkUrl",
												linkUrl);
										mActivity.startActivity(launchBrowser);
									}
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Page indices are shifted down by one before the bounds check; a page in
						// range hides the third-party ad flag.
						position = position - 1;
						try {
							if (mAdList == null || mAdList.size() == 0
									|| position >= mAdList.size()) {
								return;
							}

							thirdAdFlagLayout.setVisibility(View.GONE);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				}).startPlay(true);
	}

	/**
	 * Returns the file Glide stores for the URL, blocking on future.get() until the download ends;
	 * any failure gives an empty string, which matches no cached file.
	 */
	private String getImagePathFromCache(String url) {
		FutureTarget<File> future = Glide.with(mActivity).load(url)
				.downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
		String cachePath;
		try {
			cachePath = future.get().getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			cachePath = "";
		}
		return cachePath;
	}

	/**
	 * Stops the refresh timer, closes the menu, which also ends any alarm connection, and
	 * dismisses the activity's start ad dialog.
	 */
	@Override
	public void onPause() {
		MyLog.e("lockScreen", "f-onPause");
		stopTimer();

		hideMenuPop();

		if (mActivity.startAdDialog != null
				&& mActivity.startAdDialog.isShowing()) {
			mActivity.startAdDialog.dismiss();
		}

		super.onPause();
	}

	/**
	 * Pauses banner autoplay to pair with the resume in onStart.
	 */
	@Override
	public void onStop() {
		super.onStop();
		jvBanner.pause();
	}

	/**
	 * Pull-to-refresh. In AP mode the animation just ends. Otherwise the banner header is re-added
	 * if missing and ads are refreshed (same language and region test), a reconnect is triggered
	 * when the app is offline, and JVGroupEvent 1 asks the groups to reload; outside AP mode this
	 * method does not end the animation, while event tag 9 calls setOnRefreshComplete.
	 */
	@Override
	public void onRefresh() {
		if (mActivity.isApMode) {
			mListView.setOnRefreshComplete();
			return;
		}
		if (1 == ConfigUtil.getLanguage(mActivity)
				&& ConfigUtil.getSinaRegion() == 0) {

			if (mListView.getHeaderViewsCount() == 0) {
				mListView.addHeaderView(topFunctionLayout);
			}
			updateAdFromNet();

			if (AppConsts.AD_STATE_ADVIEW) {
				loadThirdAd();
			}
		}

		if (!OEMConst.IS_OEM) {
			CommonUtil.getAdPower();
		}

		if (!MainApplication.isOnline) {
			Log.e(TAG, "onRefresh: triggerreconnect");
			Account.triggerreconnect();
		}
		EventBus.getDefault().post(
				new JVGroupEvent(1));
	}

	/**
	 * 刷新设备
	 */
	private void refreshDevThreeFun() {
		// Used by onResume, the three-minute timer and event tag 9. Attaches helper info to
		// myDevList, starts a LAN search for all devices, and adds an Oct search with argument 3
		// only when the list holds an Oct device.
		MyLog.e("3Minute", "refreshDevThreeFun-myDevList.size()=" + myDevList);

		CloudHelperUtil.setHelperToDeviceList(myDevList);

		/**
		 * 广播探测
		 */
		FunctionUtil.searchAllLanDev();

		if (hasOctDev())
			FunctionUtil.lanSearchDevice(3);
	}

	/**
	 * True as soon as one device in myDevList is an Oct device; false for a null or empty list.
	 */
	private boolean hasOctDev() {
		if (myDevList != null && myDevList.size() != 0) {
			int size = myDevList.size();
			for (int i = 0; i < size; i++) {
				if (myDevList.get(i).isOctDevice()) {
					MyLog.e(TAG,
							"has Oct device:" + myDevList.get(i).getFullNo());
					return true;
				}
			}

		}

		MyLog.e(TAG, "has none Oct device");
		return false;

	}

	/**
	 * Confirms unbinding an owned lock before unbindLock runs; the parameters shadow the fields of
	 * the same name. Back and outside touches can't dismiss it, and each button clears the cached
	 * reference, so the next call builds it with the new device's name and message.
	 */
	private void showUnbind(final Device mDevice, final String msg) {
		if (unbindDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
			builder.setTitle(R.string.gw_gateway_set_unbind_title)
			.setMessage(
					getString(R.string.mydev_delete_msg,
							mDevice.getNickName()))
							.setPositiveButton(R.string.sure,
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									unbindLock(mDevice, msg);

									dialog.dismiss();
									unbindDialog = null;

								}
							})
							.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									unbindDialog = null;
								}
							});
			unbindDialog = builder.create();
			unbindDialog.setCanceledOnTouchOutside(false);
			unbindDialog.setCancelable(false);
		}

		unbindDialog.show();
	}

	/**
	 * Asks which device is bound to this cat or lock, then shows the delete dialog, which
	 * showDeleteDialog created first. On error the given message is used; on success a new message
	 * is built from the nickname (for locks the generic lock name when the nickname is empty or
	 * equals the number), with an extra line naming the bound device when one comes back.
	 */
	private void unbindLock(final Device mDevice, final String msg) {
		mActivity.createDialog("", true);

		WebApiImpl.getInstance().getBinderDevice( mDevice.getFullNo(),
				mDevice.isCatDevice() ? "cat" : "lock", new ResponseListener<JSONObject>() {
					@Override
					public void onError(RequestError error) {
						mActivity.dismissDialog();
						deleteDialog.setCustomMessage(msg);
						deleteDialog.show();
					}

					@Override
					public void onSuccess(JSONObject response) {
						mActivity.dismissDialog();
						String deviceGuid = response.getString("deviceGuid");
						String customMsg;
						if (mDevice.isCatDevice()) {
							customMsg = getRightStrByPermission(
									mDevice.getPermission(),
									getString(
											R.string.mydev_delete_msg,
											TextUtils
											.isEmpty(mDevice
													.getNickName()) ? mDevice
															.getFullNo()
															: mDevice
															.getNickName()));
						} else {
							customMsg = getRightStrByPermission(
									mDevice.getPermission(),
									getString(
											R.string.mydev_delete_msg,
											TextUtils
											.isEmpty(mDevice
													.getNickName()) ? getString(R.string.gw_name_lock)
															: mDevice
															.getNickName()
															.equals(mDevice
																	.getFullNo()) ? getString(R.string.gw_name_lock)
																			: mDevice.getNickName()));
						}
						if (!TextUtils.isEmpty(deviceGuid)) {
							deviceGuid = TextUtils.isEmpty(deviceGuid) ? getString(R.string.gw_name_lock)
									: deviceGuid
									.equals(mDevice.getFullNo()) ? getString(R.string.gw_name_lock)
											: deviceGuid;
							customMsg += getString(
									R.string.mydev_delete_msg_ext,
									deviceGuid);
						}

						deleteDialog.setCustomMessage(customMsg);
						deleteDialog.show();
					}
				});
	}

	/**
	 * Copies share switches into matching rows: characters 1, 2 and 3 of all_switch are the
	 * stream-change, playback and alarm switches, so 0110 gives stream 1, playback 1, alarm 0.
	 * Entries for devices not in myDevList are skipped; a string too short throws, ending the loop
	 * and skipping the redraw.
	 */
	private void getAllSharedPermission() {
		WebApiImpl.getInstance().getAllSharedPermission( new ResponseListener<JSONArray>() {
			@Override
			public void onError(RequestError error) {
				Log.e(TAG, "getSharedStatus onError: " + error);
			}

			@Override
			public void onSuccess(JSONArray response) {
				Log.e(TAG, "getAllSharedPermission onSuccess: " + response);
				try {
					String allSwitch;
					String deviceGuid;
					Device dev;
					for (int i = 0; i < response.size(); i++) {
						allSwitch = response.getJSONObject(i).getString("all_switch");
						deviceGuid = response.getJSONObject(i).getString("device_guid");
						for (int j = 0; j < myDevList.size(); j++) {
							dev = myDevList.get(j);
							if (dev.getFullNo().equals(deviceGuid)) {

								int streamChangeSwitch = Integer
										.parseInt(String
												.valueOf(allSwitch
														.charAt(1)));

								int playBackSwitch = Integer
										.parseInt(String
												.valueOf(allSwitch
														.charAt(2)));

								int alarmSwitch = Integer
										.parseInt(String
												.valueOf(allSwitch
														.charAt(3)));

								dev.setStreamChangeSwitch(streamChangeSwitch);
								dev.setPlayBackSwitch(playBackSwitch);
								dev.setAlarmSwitch(alarmSwitch);

								JVDeviceGroupManager
								.getInstance().updateDevice(
										dev);

								break;
							}
						}
					}
					mActivity
					.runOnUiThread(refreshListRunnalble);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Adapter for myDevList; its row buttons report through tagClickListener.
	 */
	private ShowModeAdapter modeAdapter;


	/**
	 * Row button clicks arrive with a myDevList index. More buttons open the menu except for
	 * isFeiBiGateWay devices and isCh 1 devices; doorbell rows open the alarm screen with a
	 * from_type; any other view goes to onItemClickListener with the header rows added back, so
	 * index 0 becomes position 2 with the banner header and 1 without.
	 */
	private ShowModeAdapter.onTagClickListener tagClickListener = new ShowModeAdapter.onTagClickListener() {
		@Override
		public void onClick(View v, final int index) {
			MyLog.e(TAG, "item view onClick: index=" + index);
			try {
				mDevice = myDevList.get(index);
			} catch (Exception e) {
				return;
			}
			if (mDevice == null) {
				return;
			}
			switch (v.getId()) {
			case R.id.dev_more_small:
			case R.id.dev_more_big:
				if (mDevice.isFeiBiGateWay()) {
					return;
				}
				if (mDevice.getIsCh() == 1) {
					ToastUtil.show(mActivity,
							R.string.connect_failed_error_area);
					return;
				}

				showMenuPop(v);
				break;
			case R.id.today_layout:
			case R.id.dev_menling_tamper_layout:
			case R.id.dev_menling_motion_detect_layout:
			case R.id.dev_menling_layout:
				if (v.getId() == R.id.today_layout) {
					gotoDoorbellAlarm(0);
				} else if (v.getId() == R.id.dev_menling_motion_detect_layout) {
					gotoDoorbellAlarm(1);
				} else if (v.getId() == R.id.dev_menling_tamper_layout) {
					gotoDoorbellAlarm(3);
				} else if (v.getId() == R.id.dev_menling_layout) {
					gotoDoorbellAlarm(2);
				}
				break;
			default:
				/***
				 * 其余点击按列表项点击处理
				 */
				if (onItemClickListener != null) {
					if (1 == ConfigUtil.getLanguage(mActivity) && ConfigUtil.getSinaRegion() == 0) {
						onItemClickListener.onItemClick(mListView, v, index + 2, 0);
					} else {
						onItemClickListener.onItemClick(mListView, v, index + 1, 0);
					}
				}
				break;
			}
		}

		@Override
		public void onLongClick(View v, int index) {

			if (longClickListener == null) {
				return;
			}

			// Adds the header rows back the same way so longClickListener's subtraction lands on
			// the same index.
			if (1 == ConfigUtil.getLanguage(mActivity) && ConfigUtil.getSinaRegion() == 0) {
				index = index + 2;
			} else {
				index = index + 1;
			}
			longClickListener.onItemLongClick(mListView, v, index, 0);

		}
	};

	/**
	 * Selects the pressed device and opens the edit popup; returning true consumes the press. In
	 * AP mode nothing opens, and with the banner header the first two positions are ignored.
	 */
	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			Log.e(TAG, "onItemLongClick: position = " + position);
			if (mActivity.isApMode) {
				return true;
			}

			if (1 == ConfigUtil.getLanguage(mActivity)
					&& ConfigUtil.getSinaRegion() == 0) {

				if (position < 2) {
					return true;
				}
				position = position - 2;

				try {
					mDevice = myDevList.get(position);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}

			} else {
				position = position - 1;
			
				mDevice = myDevList.get(position);
			}

			showEditPop();
			return true;
		}
	};

	/**
	 * Handles edit and menu popup buttons. Delete is refused in AP mode, removes a local device
	 * straight from the local AP store with no dialog, and otherwise asks for confirmation.
	 */
	private View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.gw_edit_cancel:
					hideEditPop();
					break;
				case R.id.menu_gray:
					hideMenuPop();
					break;
				case R.id.gw_edit_delete:
					hideEditPop();
					if (mActivity.isApMode) {
						ToastUtil.show(mActivity, R.string.mydev_local_not_allow);
						return;
					}
					if (mDevice != null && mDevice.getIsLocal()) {
						LocalAPManager.getInstance().delDev(mDevice.getFullNo());
						break;
					}
					showDeleteDialog(mDevice);
					break;
				case R.id.gw_edit_modify:
					hideEditPop();
					showModifyDialog(mDevice);
					break;
				case R.id.gw_edit_outside:
					hideEditPop();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	/**
	 * editPop显示时屏蔽列表滑动
	 */
	private View.OnTouchListener mListViewTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Consuming move events while the edit popup shows keeps the list from scrolling under
			// it; all other events pass through.
			int action = event.getAction();
			if (action == MotionEvent.ACTION_MOVE) {
				MyLog.e("action_listView_touch: "
						+ (editPop != null && editPop.isShowing()));
				if (editPop != null && editPop.isShowing()) {
					return true;
				}
			}

			return false;
		}
	};
}
