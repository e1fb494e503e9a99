/*
 * Shows and changes one device's cloud-storage subscription, and sends the user to web pages to
 * buy it, renew it or view their own plan. The device number, type and a "jumpPay" flag come from
 * the starting intent, and each onResume reloads the subscription detail from WebApiImpl to redraw
 * the status, deadline, retention-day and duration views. The open-service control reads the last
 * cloudStatus to decide whether to buy, turn the service on or turn it off. Every action that
 * opens a payment page sets mJumpPay, so the next onResume also asks the server for a test video
 * card and offers it in a dialog. Leaving returns the shown status text to the caller as a result.
 */
package com.dratelor.xiaowei.octset;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.JVDeviceAlarmSettingActivity;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.cloudipcset.SettingAdapter;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.CommonUtil;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.Url;
import com.dratelor.xiaowei.web.JVWebViewActivity;

import java.util.ArrayList;

/**
 * 蚊子云服务
 */
public class JVCloudStorageUserCenterActivity extends BaseActivity {
	private final String TAG = getClass().getName();
	private TopBarLayout mTopBarView;
	private RelativeLayout openServiceLayout;
	private Button openServiceBtn;
	private ListView setLV;
	private TextView deviceNumTV, deadLineTV, cloudStateTV, saveDayTV, hasProtectedTV, saveDurationTV, good3Title, good3Message;
	private ImageView good3ImageView;
	private String devFullNo, title;
	private String devNickName;
	/**
	 * Holds the "csPay" value from the last detail response; changeGood3 treats 1 as one case and
	 * any other value as the other.
	 */
	private int csPlay = 0;
	private String[] setStrArray;
	private String[] setTipsArray;
	/**
	 * Icons for settings rows 0 and 1, looked up by the same index as setStrArray.
	 */
	private int[] imgId = { R.drawable.icon_set_restart, R.drawable.icon_set_reset };

	private SettingAdapter settingAdapter;
	private RelativeLayout devset_store_rl;

	private ArrayList<Setting> settingList = new ArrayList<Setting>();
	/**
	 * Switch values sent to setCsSwitch: "1" turns the service on and "0" turns it off.
	 */
	private final String CLOUD_OPEN = "1";
	private final String CLOUD_CLOSE = "0";
	/**
	 * Stays -1 until the first detail response arrives; with -1 a tap on the open-service control
	 * falls to the default case and does nothing.
	 */
	private int cloudStatus = -1;
	private String deviceType; // 设备类型
	/**
	 * Set when a web payment or plan page is launched; onResume reads it once to decide whether to
	 * fetch a test video card, then clears it.
	 */
	private boolean mJumpPay = false;// 是否跳转至支付

	/**
	 * Reads the launch extras before the UI is built, then stores false under "new_cloud_storage"
	 * plus the device number for this device.
	 */
	@Override
	protected void initSettings() {
		setStrArray = getResources().getStringArray(R.array.array_cloud_storage);
		setTipsArray = getResources().getStringArray(R.array.set_cloud_tips_array);
		title = getIntent().getStringExtra("title");
		devFullNo = getIntent().getStringExtra("devFullNo");
		deviceType = getIntent().getStringExtra("deviceType");
		mJumpPay = getIntent().getBooleanExtra("jumpPay", false);
		MySharedPreference.putBoolean("new_cloud_storage" + devFullNo, false);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_store_usercenterlayout);

		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back_white, -1, R.string.cloud_person_center, mOnClickListener);
		mTopBarView.setRightTextRes(R.string.devset_store_buy);// 我要购买
		mTopBarView.findViewById(R.id.tv_right).setOnClickListener(mOnClickListener);
		((TextView) mTopBarView.findViewById(R.id.tv_right)).setTextColor(getResources().getColor(R.color.white));
		((TextView) mTopBarView.findViewById(R.id.center_title)).setTextColor(getResources().getColor(R.color.white));
		mTopBarView.findViewById(R.id.topbar_content_layout).setBackgroundColor(getResources().getColor(R.color.devset_black1));

		devset_store_rl = (RelativeLayout) findViewById(R.id.devset_store_rl);
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Keeps the header area at a 460:720 height-to-width ratio; a 1080 px wide display gives
		// 1080 * 460 / 720 = 690 px.
		devset_store_rl.getLayoutParams().height = display.getWidth() * 460 / 720;

		openServiceLayout = (RelativeLayout) findViewById(R.id.open_service_layout);
		openServiceBtn = (Button) findViewById(R.id.open_service_button);
		deviceNumTV = (TextView) findViewById(R.id.device_num_tv);
		deadLineTV = (TextView) findViewById(R.id.deadline_tv);
		cloudStateTV = (TextView) findViewById(R.id.cloud_state_tv);
		saveDurationTV = (TextView) findViewById(R.id.save_duration_tv);
		saveDayTV = (TextView) findViewById(R.id.save_day_tv);
		hasProtectedTV = (TextView) findViewById(R.id.has_protected_tv);

		openServiceBtn.setOnClickListener(mOnClickListener);
		openServiceLayout.setOnClickListener(mOnClickListener);

		// 获取设备信息
		Device device = JVDeviceGroupManager.getInstance().getDeviceById(devFullNo);
		// If the device is not in the group manager, the raw device number is shown in place of a
		// nickname.
		if (device != null) {
			devNickName = device.getNickName();
			deviceNumTV.setText(devNickName);
			// For this device kind the button is removed (GONE), but its layout is made INVISIBLE,
			// so that layout still takes up its space.
			if (device.isMenLingDevice()) {
				openServiceBtn.setVisibility(View.GONE);
				openServiceLayout.setVisibility(View.INVISIBLE);
			}
		} else {
			deviceNumTV.setText(devFullNo);
		}

		good3ImageView = (ImageView) findViewById(R.id.good_imageview_3);
		good3Title = (TextView) findViewById(R.id.good3_textview_title);
		good3Message = (TextView) findViewById(R.id.good3_textview_message);
	}

	/**
	 * Picks the third feature panel from csPlay: 1 shows the "good33" image and texts and sets the
	 * global AppConsts.AD_PLAY_SHOW to false; any other value shows "good3" and sets it to true.
	 * Other screens that read that flag see this change.
	 */
	public void changeGood3() {
		if (csPlay == 1) {
			good3ImageView.setImageResource(R.drawable.icon_devset_store_good33);
			good3Title.setText(R.string.devset_store_good33);
			good3Message.setText(R.string.devset_store_good33_tip);

			AppConsts.AD_PLAY_SHOW = false;
		} else {
			good3ImageView.setImageResource(R.drawable.icon_devset_store_good3);
			good3Title.setText(R.string.devset_store_good3);
			good3Message.setText(R.string.devset_store_good3_tip);

			AppConsts.AD_PLAY_SHOW = true;
		}
		MyLog.e(TAG, "8888888-AD_PLAY_SHOW=" + AppConsts.AD_PLAY_SHOW + ";csPlay=" + csPlay);
	}

	/**
	 * Rebuilds settingList in place, clearing it first, so calling it again does not duplicate
	 * rows.
	 */
	private void setSettingListData() {
		if (settingList != null && settingList.size() != 0) {
			settingList.clear();
		}
		Setting imgSetting = null;

		for (int i = 0; i < setStrArray.length; i++) {
			// Row 0 is built with type 1 and row 1 with type 2, each with its imgId icon; each row
			// then takes the tip at the same index of setTipsArray.
			if (0 == i) {
				imgSetting = new Setting(i, setStrArray[i], "", 1, false, 0x000, "", imgId[i]);
			} else if (1 == i) {
				imgSetting = new Setting(i, setStrArray[i], "", 2, false, 0x000, "", imgId[i]);
			} else {
				imgSetting = null;
			}
			imgSetting.setStringTips(setTipsArray[i]);
			settingList.add(imgSetting);
		}

	}

	/** 开通蚊子云 ，关闭蚊子云 **/
	public void changeCloudSwitch(String switchValue) {
		// The progress dialog opened here is closed in both callbacks.
		createDialog("", true);

		WebApiImpl.getInstance().setCsSwitch(devFullNo, switchValue, deviceType, new ResponseListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject object) {
				dismissDialog();
				// A "goToUrl" of "1" means the server wants a web page for this change: that page
				// is opened with the session id appended and mJumpPay is set. Any other value
				// means the change is complete, so the detail is reloaded to redraw the status.
				if ("1".equalsIgnoreCase(object.getString("goToUrl"))) {
					mJumpPay = true;
					String url = object.getString("url");
					MyLog.e(TAG, "url=" + url + Url.appendSid());
					Intent intent = new Intent(JVCloudStorageUserCenterActivity.this, JVWebViewActivity.class);
					intent.putExtra("linkUrl", url + Url.appendSid());
					startActivityForResult(intent, 4612);

				} else {
					getDevCloudDetail();
				}

			}

			@Override
			public void onError(RequestError e) {
				dismissDialog();
				ToastUtil.show(JVCloudStorageUserCenterActivity.this, R.string.error_customize_server);
				MyLog.e("changeCloudSwitch", "changeCloudSwitch,errorcode=" + e.errcode + ",errormsg=" + e.errmsg);
			}
		});
	}

	/** 获取我自己的蚊子云 **/
	public void getMyCloud() {
		// Turns the app language code into the platform's code: 1 → "ch", 2 → "en", 3 → "tw"; any
		// other code keeps the default "en".
		int lang = ConfigUtil.getLanguage(this);
		String platformLang = "en";
		switch (lang) {
		case 1:
			platformLang = "ch";
			break;
		case 2:
			platformLang = "en";
			break;
		case 3:
			platformLang = "tw";
			break;
		default:
			break;
		}
		createDialog("", true);
		WebApiImpl.getInstance().getCsMyOwn(devFullNo, platformLang, new ResponseListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject object) {
				dismissDialog();
				// The plan page counts as a payment jump, so returning from it triggers the
				// test-card request in onResume.
				mJumpPay = true;
				String cloudUrl = object.getString("goToUrl");// 跳转至消费记录地址
				MyLog.e(TAG, "cloudUrl=" + cloudUrl + Url.appendSid());
				Intent intent = new Intent(JVCloudStorageUserCenterActivity.this, JVWebViewActivity.class);
				intent.putExtra("linkUrl", cloudUrl + Url.appendSid());
				startActivityForResult(intent, 4612);
			}

			@Override
			public void onError(RequestError e) {
				dismissDialog();
				ToastUtil.show(JVCloudStorageUserCenterActivity.this, R.string.error_customize_server);
				MyLog.e("getMyCloud", "getMyCloud,errorcode=" + e.errcode + ",errormsg=" + e.errmsg);
			}
		});
	}

	/** 获取设备云服务状态详情 **/
	public void getDevCloudDetail() {
		// Called from onResume and after a switch change that needs no web page, so the views
		// always follow the server's latest status.
		createDialog("", true);
		WebApiImpl.getInstance().getCsDetail(devFullNo, new ResponseListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject object) {
				dismissDialog();
				// getIntValue yields 0 when "status" is absent, which falls into the not-activated
				// branch.
				cloudStatus = object.getIntValue("status");
				boolean hasDeadlineFlag = false;
				boolean hasSaveDayFlag = false;

				// 蚊子云的状态返回有4种情况
				// 0：蚊子云未开通
				// 1: 蚊子云开通并开启
				// 2：赠送蚊子云（已开通未开启）
				// 3：蚊子云开通未开启
				switch (cloudStatus) {
				case 0:
					hasProtectedTV.setText(R.string.devset_store_lose_protected);
					cloudStateTV.setText(R.string.devset_cloud_status_0);
					openServiceBtn.setText(R.string.devset_store_start_now);
					openServiceBtn.setBackgroundResource(R.drawable.btn_register_bg_selector);
					openServiceLayout.setBackgroundResource(R.drawable.cloud_open_service_selector);
					hasDeadlineFlag = true;
					hasSaveDayFlag = true;
					break;
				case 1:
					// Statuses 1 and 3 also update the cloud flag on the device from
					// DeviceListUtil (1 for on, 0 for off), so other screens see the new state.
					DeviceListUtil.getDeviceByNum(devFullNo).setCloudEnabled(1);

					hasProtectedTV.setText(R.string.devset_store_has_protected);
					cloudStateTV.setText(R.string.devset_cloud_status_1);
					openServiceBtn.setText(R.string.devset_store_close_service);
					openServiceBtn.setBackgroundResource(R.drawable.bg_cloud_close_service);
					openServiceLayout.setBackgroundResource(R.drawable.cloud_close_service_selector);
					hasDeadlineFlag = true;
					hasSaveDayFlag = true;

					break;
				// Status 2 leaves both flags false, so below the deadline is hidden, the
				// saved-days view shows 0 and csPlay keeps its earlier value.
				case 2:
					hasProtectedTV.setText(R.string.devset_store_has_protected);
					cloudStateTV.setText(R.string.devset_cloud_status_2);
					openServiceBtn.setText(R.string.devset_store_start_now);
					openServiceBtn.setBackgroundResource(R.drawable.btn_register_bg_selector);
					openServiceLayout.setBackgroundResource(R.drawable.cloud_open_service_selector);
					break;
				case 3:
					DeviceListUtil.getDeviceByNum(devFullNo).setCloudEnabled(0);

					hasProtectedTV.setText(R.string.devset_store_has_protected);
					cloudStateTV.setText(R.string.devset_cloud_status_3);
					openServiceBtn.setText(R.string.devset_store_start_now);
					openServiceBtn.setBackgroundResource(R.drawable.btn_register_bg_selector);
					openServiceLayout.setBackgroundResource(R.drawable.cloud_open_service_selector);
					hasDeadlineFlag = true;
					hasSaveDayFlag = true;
					break;
				default:
					break;

				}

				// csPlay and the third panel are refreshed only in the branches that set the
				// deadline flag (statuses 0, 1 and 3).
				if (hasDeadlineFlag) {
					String stringDeadLineDate = object.getString("deadLineDate");

					csPlay = object.getInteger("csPay");
					changeGood3();

					// "forever" (any case) shows the free-forever text; any other non-empty date
					// is put into the limit-time format string; null or empty hides the view.
					if ("forever".equalsIgnoreCase(stringDeadLineDate)) {
						deadLineTV.setText(R.string.devset_cloud_free_forever);
						deadLineTV.setVisibility(View.VISIBLE);
					} else if (stringDeadLineDate != null && !"".equalsIgnoreCase(stringDeadLineDate)) {
						String string = getString(R.string.devset_store_limittime);

						deadLineTV.setText(String.format(string, stringDeadLineDate));
						deadLineTV.setVisibility(View.VISIBLE);
					} else {
						deadLineTV.setVisibility(View.GONE);
					}

				} else {
					deadLineTV.setVisibility(View.GONE);
				}

				if (hasSaveDayFlag) {
					int saveDay = 0;
					// With no "timeInterval" key the saved-days view shows 0.
					if (object.containsKey("timeInterval")) {
						saveDay = object.getIntValue("timeInterval");
					}
					saveDayTV.setText(saveDay + "");
				} else {
					saveDayTV.setText(0 + "");
				}

				// The duration line is shown only for positive values; 0 or an absent key hides
				// it.
				int saveDuration = object.getIntValue("saveDuration");
				if (saveDuration > 0) {
					saveDurationTV.setVisibility(View.VISIBLE);
					saveDurationTV.setText(getString(R.string.devset_store_save_duration, saveDuration));
				} else {
					saveDurationTV.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(RequestError e) {
				dismissDialog();
				ToastUtil.show(JVCloudStorageUserCenterActivity.this, R.string.error_customize_server);
				MyLog.e(TAG, "getCsDetail,errorcode=" + e.errcode + ",errormsg=" + e.errmsg);
			}
		});
	}

	/** 我要购买再次购买 **/
	public void goonBuyCloud() {
		// Shows no progress dialog itself; the top-bar path opens one before calling it, and both
		// callbacks call dismissDialog.
		WebApiImpl.getInstance().getCsBuyUrl(devFullNo, new ResponseListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject object) {
				dismissDialog();
				mJumpPay = true;
				String cloudUrl = object.getString("url");
				MyLog.e(TAG, "cloudUrl=" + cloudUrl + Url.appendSid());
				Intent intent = new Intent(JVCloudStorageUserCenterActivity.this, JVWebViewActivity.class);

				intent.putExtra("rightTextRes", R.string.devset_store_help);// 帮助
				// The buy page gets the session id, "&version=new", a help label for the right
				// button, and the device number and type.
				intent.putExtra("linkUrl", cloudUrl + Url.appendSid() + "&version=new");
				intent.putExtra("devFullNo", devFullNo);
				intent.putExtra("deviceType", deviceType);

				startActivityForResult(intent, 4612);

			}

			@Override
			public void onError(RequestError e) {
				dismissDialog();
				ToastUtil.show(JVCloudStorageUserCenterActivity.this, R.string.error_customize_server);
				MyLog.e(TAG, "getCsDetail,errorcode=" + e.errcode + ",errormsg=" + e.errmsg);
			}
		});
	}

	/**
	 * 获取售卡平台测试号码
	 */
	private void getVideoCard() {
		// Runs only from onResume after a payment jump. Any failure while reading the fields is
		// caught and printed, so no dialog appears.
		WebApiImpl.getInstance().getCsVideoCard(devFullNo, new ResponseListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject object) {
				try {
					String videoCard = object.getString("videocard");
					int videoType = object.getInteger("videotype");
					String useTime = object.getString("usetime");

					showVideoCardDialog(videoCard, videoType, useTime);
					MyLog.e(TAG, "getVideoCard,res=" + object.toJSONString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(RequestError e) {
				dismissDialog();
				MyLog.e(TAG, "getVideoCard,errorcode=" + e.errcode + ",errormsg=" + e.errmsg);
			}
		});
	}

	/** 当用户复制了售卡平台的测试号码后，通知服务器 **/
	private void useVideoCard(String videocard) {
		// Only logs the result; the copy flow in the dialog has already gone ahead whatever this
		// request returns.
		WebApiImpl.getInstance().useCsVideoCard(videocard, new ResponseListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject object) {
				MyLog.e(TAG, "useVideoCard,res=" + object.toJSONString());
			}

			@Override
			public void onError(RequestError e) {
				dismissDialog();
				MyLog.e(TAG, "useVideoCard,errorcode=" + e.errcode + ",errormsg=" + e.errmsg);
			}
		});
	}

	/**
	 * 显示售卡平台的测试号码对话框
	 * 
	 * @param videoCardNO
	 *            测试卡号
	 * @param cardType
	 *            测试卡类型
	 * @param useTime
	 *            使用期限
	 */
	private void showVideoCardDialog(final String videoCardNO, int cardType, String useTime) {
		// Fills the title, card number and expiry from the server values; the card type becomes a
		// display name through CommonUtil.
		final Dialog smsDialog = new Dialog(this, R.style.customDialog);
		View view = View.inflate(this, R.layout.dialog_video_card, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		final String cardName = CommonUtil.covertVideoCardType(this, cardType);
		tvTitle.setText(getResources().getString(R.string.video_card_got_tip, cardName));

		TextView tvCardNO = (TextView) view.findViewById(R.id.tv_card_num);
		tvCardNO.setText(getResources().getString(R.string.video_card_num, videoCardNO));

		TextView tvUseTime = (TextView) view.findViewById(R.id.tv_use_time);
		tvUseTime.setText(getResources().getString(R.string.video_card_timeout, useTime));

		// Copying closes this dialog, puts the number on the clipboard, shows a confirmation that
		// names the card's platform, and then tells the server through useVideoCard.
		View copyText = view.findViewById(R.id.tv_copy);
		copyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				smsDialog.dismiss();
				CommonUtil.copyContent(JVCloudStorageUserCenterActivity.this, videoCardNO);

				String platform = CommonUtil.getVideoCardPlatform(JVCloudStorageUserCenterActivity.this, cardName);
				String tipContent = getResources().getString(R.string.video_card_copy_success_tip, platform);
				CustomDialog tipDialog = new CustomDialog.Builder(JVCloudStorageUserCenterActivity.this)
						.setTitle(R.string.video_card_copy_success_title).setMessage(tipContent)
						.setPositiveButton(R.string.finish, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
				tipDialog.setCanceledOnTouchOutside(true);
				tipDialog.setCancelable(true);
				tipDialog.show();
				useVideoCard(videoCardNO);

			}
		});

		smsDialog.setContentView(view);
		Window dialogWindow = smsDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Dividing before multiplying drops the remainder: a 1082 px screen gives 1082 / 4 = 270,
		// then 270 * 3 = 810 px.
		lp.width = (mScreenWidth / 4 * 3);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		smsDialog.show();
	}

	/**
	 * One listener serves the back arrow, the top-bar buy text and the open-service button and
	 * layout; the view id chooses the branch.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				backMethod();
				break;
			case R.id.right_btn:
			case R.id.tv_right:
				createDialog("", true);
				goonBuyCloud();
				break;
			case R.id.open_service_layout:
			case R.id.open_service_button:
				// Each status first redraws the button for its state, then acts: 0 opens the buy
				// page, 1 sends "0" to turn the service off, 2 and 3 send "1" to turn it on. The
				// redraw is replaced when the detail reloads.
				switch (cloudStatus) {
				case 0:
					openServiceBtn.setText(R.string.devset_store_start_now);
					openServiceBtn.setBackgroundResource(R.drawable.btn_register_bg_selector);
					openServiceLayout.setBackgroundResource(R.drawable.cloud_open_service_selector);
					goonBuyCloud();
					break;
				case 1:
					openServiceBtn.setText(R.string.devset_store_close_service);
					openServiceBtn.setBackgroundResource(R.drawable.bg_cloud_close_service);
					openServiceLayout.setBackgroundResource(R.drawable.cloud_close_service_selector);
					changeCloudSwitch(CLOUD_CLOSE);
					break;
				case 2:
					openServiceBtn.setText(R.string.devset_store_start_now);
					openServiceBtn.setBackgroundResource(R.drawable.btn_register_bg_selector);
					openServiceLayout.setBackgroundResource(R.drawable.cloud_open_service_selector);
					changeCloudSwitch(CLOUD_OPEN);
					break;
				case 3:
					openServiceBtn.setText(R.string.devset_store_start_now);
					openServiceBtn.setBackgroundResource(R.drawable.btn_register_bg_selector);
					openServiceLayout.setBackgroundResource(R.drawable.cloud_open_service_selector);
					changeCloudSwitch(CLOUD_OPEN);
					break;

				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Row 0 turns the service on or off depending on its current switch state, then rebuilds the
	 * rows and refreshes the adapter. Row 1 opens the user's own plan page and records a
	 * "BuyCloud" analytics event.
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
			switch (position) {
			case 0:
				if (settingList.get(0).isSwitchState()) {
					changeCloudSwitch(CLOUD_CLOSE);
				} else {
					changeCloudSwitch(CLOUD_OPEN);
				}

				setSettingListData();
				settingAdapter.notifyDataSetChanged();
				break;
			case 1:
				getMyCloud();
				AnalysisUtil.analysisClickEvent(JVCloudStorageUserCenterActivity.this, "BuyCloud", "BuyCloud");// 购买蚊子仓库
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Reuses the launch intent with the class set to the alarm-setting screen, adds the current
	 * status text as "cloudState", and returns it with result code 5145. The back arrow and the
	 * system back key both end here.
	 */
	private void backMethod() {
		Intent intent = getIntent();
		intent.setClass(JVCloudStorageUserCenterActivity.this, JVDeviceAlarmSettingActivity.class);
		intent.putExtra("cloudState", cloudStateTV.getText().toString());
		setResult(5145, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	@Override
	protected void doWhenHome() {
	}

	@Override
	protected void freeMe() {
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	public void onNotify(int taskId, int mainCmd, int paramInt, Object paramObject) {
		// Turns the callback into a Message on handler (taskId as what, mainCmd and paramInt as
		// arg1 and arg2, paramObject as obj), which onHandler then receives.
		handler.sendMessage(handler.obtainMessage(taskId, mainCmd, paramInt, paramObject));
	}

	@Override
	public void onHandler(int taskId, int mainCmd, int paramInt, Object paramObject) {
		switch (taskId) {

		// 连接状态变化回调
		case 161: {
			// When the shared connection-change handler returns false, every activity except
			// JVMainActivity is closed.
			if (!CallBackSingleCase.getInstance().connectChangeCallBackDevSet(JVCloudStorageUserCenterActivity.this, mainCmd, paramInt, paramObject, null, true, null)) {
				MyActivityManager.getActivityManager().popAllActivityExceptOneClass(JVMainActivity.class);
			}
		}
			break;
		}
	}

	/**
	 * The detail request goes out on every resume, the first one included. The test-card request
	 * goes out only when mJumpPay was set by a page launched from here or by the "jumpPay" extra.
	 * The flag is cleared afterwards so that a later resume without a payment jump does not repeat
	 * the request.
	 */
	@Override
	protected void onResume() {	
		getDevCloudDetail();
		if (AppConsts.DEBUG_STATE) {
			ToastUtil.show(this, "续费？" + mJumpPay);
		}
		MyLog.e(TAG, "getVideoCard,pay=" + mJumpPay);
		if (mJumpPay) {
			getVideoCard();
		}
		mJumpPay = false;
		super.onResume();
	}

}
