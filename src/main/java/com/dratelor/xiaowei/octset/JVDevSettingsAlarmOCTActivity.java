/*
 * Shows and edits a camera's alarm settings as one list: cloud storage, push alerts, arming time,
 * alarm type, motion detection and motion tracking with their sensitivities and tracking time,
 * linked alarms and an arming plan. initUi sends a batch of read requests through OctUtil, and the
 * replies come back asynchronously through onHandler, keyed by the JSON "method" field. Each reply
 * copies device values into the boolean and int fields, and setData then redraws every row from
 * those fields. Taps on a row flip a field or open a dialog or picker, then send the whole
 * detection or tracking object back to the device, whose reply again ends in setData. Cloud status
 * comes from a web API on each onResume, and child screens report back through onActivityResult.
 */
package com.dratelor.xiaowei.octset;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.DevInfo_Alarm;
import com.dratelor.xiaowei.bean.OCTDayNightMode;
import com.dratelor.xiaowei.bean.OCTDevInfo;
import com.dratelor.xiaowei.bean.OCTDevTime;
import com.dratelor.xiaowei.bean.OCTMotionDetectionAlarm;
import com.dratelor.xiaowei.bean.OCTMotionTrackAlarm;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.cloudipcset.SettingAdapter;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.OctUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JVDevSettingsAlarmOCTActivity extends DevSettingsBaseActivity
		implements View.OnClickListener {

	public static final String TAG = "devSettingsMainActivity";

	public static final int DEFAULT_ALARM_MOVE_SENSITIVE = 100;
	
	/**
	 * Time zone labels from R.array.array_time_zone; the dev_gtime reply picks one by index 12
	 * minus the device's hour offset.
	 */
	private String[] mTimeZone;
	/** 移动侦测 */
	private OCTMotionDetectionAlarm devinfo_detect;
	/** 云台联动跟踪 */
	private OCTMotionTrackAlarm devinfo_track;
	/**
	 * Day/night reply; only its light mode is read, to set isSetgxbj.
	 */
	private OCTDayNightMode dncut_inf;
	/** 侵入侦测 */
	private JSONObject ivp_rl_result = new JSONObject();
	/**
	 * Parsed alarm-input reply; a zero error code only triggers DataChange, which reads
	 * devinfo_detect rather than this object.
	 */
	private DevInfo_Alarm devinfo_alarm;
	/**
	 * Row titles; their order fixes the row positions that setData, initSettingList and the click
	 * listener all switch on (0 cloud storage up to 10 arming plan).
	 */
	private String setStrArray[];
	/**
	 * Row tips, read with the same index as setStrArray, so it must have at least as many entries.
	 */
	private String setTipsArray[];
	/**
	 * Tracking durations in seconds as strings; trackTimeDialog parses the chosen one with
	 * Integer.parseInt, so every entry must be a plain integer.
	 */
	private String trackSecondsArrayStr[];
	/**
	 * Picker labels for alarm type; index 0 is added for detection and index 1 for tracking by
	 * getSupportAlarmKind, in step with alarmKindTitleArray.
	 */
	private String alarmKindArray[];
	private String alarmKindTitleArray[];

	private int[] imgId = {R.drawable.icon_set_safeguardtime, R.drawable.icon_set_safeguard,
			R.drawable.icon_set_detection, R.drawable.icon_detection_sensity, R.drawable.icon_set_alarmsound,
			R.drawable.icon_set_alarmlight, R.drawable.set_day_night_mode, R.drawable.icon_set_cloud_storage};

	private String devFullNo;
	private String deviceType;
	/** UI控件部分 ***********************/
	private TopBarLayout topBarLayout;// 动态配置标题栏有关信息
	private RelativeLayout devset_alarmarea;
	/** 通用列表 */
	private ListView setLV;
	/** 通用适配器 */
	private SettingAdapter settingAdapter;

	/**
	 * Device replies arrive here after the base class handles them; only what 225 carries JSON to
	 * act on, while 174 and 228 are just logged.
	 */
	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		super.onHandler(what, arg1, arg2, obj);
		switch (what) {
		case 174:
			if (obj != null) {
				MyLog.e(TAG, "octSearchDevice_callback:what=" + what
						+ ";arg1=" + arg1 + ";arg2=" + arg2 + ";obj=" + obj);
			}
			break;
		// One reply per message; the "method" value picks a single branch below, since each branch
		// tests for a different string.
		case 225:
			try {
				// obj is parsed twice: here into org.json to read the method and error fields, and
				// with fastjson into typed beans where a branch needs them.
				JSONObject json = new JSONObject(obj.toString());
				if (json.optString("method").equals("dev_gtime")) {
					OCTDevTime bean = JSON.parseObject(obj.toString(), OCTDevTime.class);
					// The offset text is reduced to a bare hour, e.g. "+08:00" becomes "08:00" and
					// then "08", so parseInt gives 8, and "-05:00" becomes "-05", giving -5.
					String str = bean.getResult().getTz().replace("+", "").replace(":00", "");
					int timeZone = Integer.parseInt(str);
					MyLog.e("" + timeZone);
					String[] Timezone = mTimeZone;
					// Tracing the offsets: +8 selects mTimeZone[4] and -5 selects mTimeZone[17];
					// an offset above 12 would give a negative index, which the catch below
					// absorbs.
					String currentTimeZone = Timezone[12 - timeZone];
					((TextView)findViewById(R.id.time_zone_tv)).setText(currentTimeZone);
				}
				if (json.optString("method").equals("chnosd_get_param")) {
					JSONObject result = json.getJSONObject("result");
					String timeFormat = result.getString("timeFormat");
					((TextView)findViewById(R.id.time_format_tv)).setText(timeFormat);
				}
				// Hardware reply sets the three capability flags that decide which rows and alarm
				// kinds are offered.
				if (json.optString("method").equals("dev_get_hwinfo")) {
					OCTDevInfo devInfoBean = JSON.parseObject(obj.toString(), OCTDevInfo.class);
					isgxbjEnable = devInfoBean.getResult().isBDualLightSupport();
					isEnableCloudStore = devInfoBean.getResult().isBSupportHomeCloud();
					supportMTrack = devInfoBean.getResult().isbSupportMTrack();
					// The picker lists must be rebuilt before setData, because setData reads
					// arrayKindTitleList at index 1 when tracking is on, and that entry only
					// exists once supportMTrack is true.
					getSupportAlarmKind();
					// Day/night mode is only requested when the device reports dual-light support.
					if (isgxbjEnable) {
						get_Dncut_Param();
					}
					setData();
				}
				if (json.optString("method").equals("image_get_dncut_param")) {
					dncut_inf = JSON.parseObject(obj.toString(),
							OCTDayNightMode.class);
					// With no light mode in the reply the branch returns early and the list is not
					// redrawn.
					if (dncut_inf.getResult().getLightMode() == null) {
						return;
					}
					isSetgxbj = dncut_inf.getResult().getLightMode()
							.equals("AutoWhite");
					setData();
				}
				if (json.optString("method").equals("image_get_param")) {
				}
				// Set replies follow one pattern: error code 0 shows success, any other code shows
				// the timeout text, then the state is read again or the list redrawn.
				if (json.optString("method").equals("image_set_param")) {
					JSONObject error = json.getJSONObject("error");
					int ret = error.getInt("errorcode");
					if (ret == 0) {
						ToastUtil.show(JVDevSettingsAlarmOCTActivity.this, R.string.devset_dev_success);
					} else {
						ToastUtil.show(JVDevSettingsAlarmOCTActivity.this, R.string.main_menu_alarm_set_timeout);
					}
					image_get_param();
				}
				if (json.optString("method").equals("alarmin_get_param")) {
					devinfo_alarm = JSON.parseObject(obj.toString(),
							DevInfo_Alarm.class);
					// Only a zero error code lets the reply change the shown state.
					if (devinfo_alarm.getError().getErrorcode() == 0) {
						DataChange();
					}
				}
				// The motion detection reply is kept whole in devinfo_detect, because setDetect
				// edits and sends that same object back.
				if (json.optString("method").equals("mdetect_get_param")) {
					MyLog.e(TAG, "jljljk-mdetect_get_param="+obj.toString());
					devinfo_detect = JSON.parseObject(obj.toString(),
							OCTMotionDetectionAlarm.class);
					if (devinfo_detect.getError().getErrorcode() == 0) {
						DataChange();
					}
				}
				// Kept whole in devinfo_track for the same reason; setTrack edits and sends it
				// back.
				if (json.optString("method").equals("get_move_track")) {
					MyLog.e(TAG, "get_move_track=callback="+obj.toString());
					devinfo_track = JSON.parseObject(obj.toString(),
							OCTMotionTrackAlarm.class);
					if (devinfo_track.getError().getErrorcode() == 0) {
						MyLog.e(TAG, "get_move_track=callback,second="+devinfo_track.getResult().getTrack_sec()+";sens="+devinfo_track.getResult().getTrack_sens());
						trackDataChanged();
					}
				}
				// ivp_rl_result is shared with the ivp_hide_get_param branch, so it holds
				// whichever of the two replies came last.
				if (json.optString("method").equals("ivp_rl_get_param")) {
					ivp_rl_result = json.getJSONObject("result");
					isSetqyrq = ivp_rl_result.getBoolean("bEnable");
					setData();
				}
				if (json.optString("method").equals("ivp_rl_set_param")) {
					JSONObject error = json.getJSONObject("error");
					int ret = error.getInt("errorcode");
					if (ret == 0) {
						ToastUtil.show(JVDevSettingsAlarmOCTActivity.this, R.string.devset_dev_success);
					} else {
						ToastUtil.show(JVDevSettingsAlarmOCTActivity.this, R.string.main_menu_alarm_set_timeout);
					}
					getIPV_Hide();
				}
				// After a detection write the list is only redrawn from local fields; the device
				// is not read again here.
				if (json.optString("method").equals("mdetect_set_param")) {
					JSONObject error = json.getJSONObject("error");
					int ret = error.getInt("errorcode");
					if (ret == 0) {
						ToastUtil.show(JVDevSettingsAlarmOCTActivity.this, R.string.devset_dev_success);
					} else {
						ToastUtil.show(JVDevSettingsAlarmOCTActivity.this, R.string.main_menu_alarm_set_timeout);
					}
					setData();
				}
				if (json.optString("method").equals("set_move_track")) {
					JSONObject error = json.getJSONObject("error");
					int ret = error.getInt("errorcode");
					if (ret == 0) {
						ToastUtil.show(JVDevSettingsAlarmOCTActivity.this, R.string.devset_dev_success);
					} else {
						ToastUtil.show(JVDevSettingsAlarmOCTActivity.this, R.string.main_menu_alarm_set_timeout);
					}
					setData();
				}
				if (json.optString("method").equals("manual_set_alarmlight")) {
					JSONObject error = json.getJSONObject("error");
					int ret = error.getInt("errorcode");
					if (ret == 0) {
						ToastUtil.show(JVDevSettingsAlarmOCTActivity.this, R.string.devset_dev_success);
					} else {
						ToastUtil.show(JVDevSettingsAlarmOCTActivity.this, R.string.main_menu_alarm_set_timeout);
					}
					setData();
				}
				if (json.optString("method").equals("image_set_dncut_param")) {
					JSONObject error = json.getJSONObject("error");
					int ret = error.getInt("errorcode");
					if (ret == 0) {
						ToastUtil.show(JVDevSettingsAlarmOCTActivity.this, R.string.devset_dev_success);
					} else {
						ToastUtil.show(JVDevSettingsAlarmOCTActivity.this, R.string.main_menu_alarm_set_timeout);
					}
					setData();
				}
				if (json.optString("method").equals("ivp_hide_get_param")) {
					ivp_rl_result = json.getJSONObject("result");
					isSetzdbjtx = ivp_rl_result.getBoolean("bEnable");
					setData();
				}
				if (json.optString("method").equals("ivp_hide_set_param")) {
					JSONObject error = json.getJSONObject("error");
					int ret = error.getInt("errorcode");
					if (ret == 0) {
						ToastUtil.show(JVDevSettingsAlarmOCTActivity.this, R.string.devset_dev_success);
					} else {
						ToastUtil.show(JVDevSettingsAlarmOCTActivity.this, R.string.main_menu_alarm_set_timeout);
					}
					getIPV_RL();
				}
				// These support flags start true and a reply can only clear them, never set them
				// back.
				if (json.optString("method").equals("ivp_support_get")) {
					if (!json.getJSONObject("result").getBoolean("bRLSupport")) {
						isqyrqEnable = false;
					}
					if (!json.getJSONObject("result").getBoolean("bHideSupport")) {
						iszdbjEnable = false;
					}
				}
			} catch (Exception e) {
				// Any missing key, bad JSON or null object ends the current reply here, after the
				// fields set so far have already changed.
				e.printStackTrace();
			}
			break;
		case 228:
			MyLog.e(TAG, "OCT_GET_DEV_INFO_BY_SERV:what=" + what + ";arg1="
					+ arg1 + ";arg2=" + arg2 + ";obj=" + obj.toString());
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the resource arrays and intent extras, then builds the rows; initSettingList needs
	 * setStrArray and setTipsArray loaded first.
	 */
	protected void initSettings() {
		trackSecondsArrayStr = this.getResources().getStringArray(
				R.array.array_track_seconds);
		alarmKindArray = this.getResources().getStringArray(
				R.array.alarm_kind_list);
		alarmKindTitleArray = this.getResources().getStringArray(
				R.array.alarm_kind_list_title);
		// devFullNo identifies the device to the cloud web API and keys the "new cloud storage"
		// preference flag.
		devFullNo = this.getIntent().getStringExtra("devFullNo");
		supportThirdAlarmDev = this.getIntent().getBooleanExtra("supportThirdAlarmDev", false);
		deviceType = this.getIntent().getStringExtra("deviceType");
		// The connection index that every OctUtil read request in this class uses as its channel.
		this.lastClickIndex = this.getIntent().getIntExtra("connectIndex", 0);
		mTimeZone = this.getResources().getStringArray(R.array.array_time_zone);
		setStrArray = this.getResources().getStringArray(
				R.array.array_device_setting_stream_alarm_new);
		setTipsArray = this.getResources().getStringArray(
				R.array.array_device_setting_stream_alarm_tips_new);
		initSettingList();
	}

	/**
	 * Inflates the layout and list, draws the rows once with default field values, then sends the
	 * device read requests.
	 */
	protected void initUi() {
		setContentView(R.layout.activity_devsettings_main_setalarm);
		// 标题栏
		topBarLayout = getTopBarView();
		if (topBarLayout != null)
			topBarLayout.setTopBar(R.drawable.icon_back, -1,
					getString(R.string.devset_dev_title), this);

		setLV = (ListView) findViewById(R.id.devsetting_listview);
		settingAdapter = new SettingAdapter(JVDevSettingsAlarmOCTActivity.this, true);
		// settingAdapter must exist before this call, since setData ends by handing it the rows.
		setData();
		setLV.setOnItemClickListener(mOnItemClickListener);

		/* 以下为获取各类信息接口 */
		getDetect();
		// Replies come back in any order; each one only touches its own fields, and setData
		// redraws everything from the current fields, so the order does not matter.
		getTrack();
		getIPV_RL();
		getIPV_Hide();
		dev_get_hwinfo();
		getSupport();
		image_get_param();
	}

	/**
	 * Set from the detection task's all-time flag; when true DataChange keeps the all_day text
	 * instead of a time range.
	 */
	private boolean isAllDay = false;

	/**
	 * Asks the web API whether to show the cloud purchase page; isShow 1 opens the buy page with
	 * the returned URL, any other value opens the cloud user centre.
	 */
	public void getLinkUrl(final String devFullNo, final String deviceType) {
		createDialog("", false);
		WebApiImpl.getInstance().getCsShowBall(devFullNo, new ResponseListener<com.alibaba.fastjson.JSONObject>() {
			@Override
			public void onSuccess(com.alibaba.fastjson.JSONObject result) {
				dismissDialog();
				int isShow = result.getInteger("isShow");
				if (isShow == 1) {
					linkUrl = result.getString("url");
					Intent intent = new Intent(JVDevSettingsAlarmOCTActivity.this, JVCloudStorageFreeBuyActivity.class);
					intent.putExtra("title", getResources().getString(R.string.cloud_get_programme));
					intent.putExtra("devFullNo", devFullNo);
					intent.putExtra("linkUrl", linkUrl);
					// Both targets use request code 4612, so their result returns to the same
					// branch of onActivityResult as the other child screens.
					startActivityForResult(intent, 4612);
				} else {
					Intent intent = new Intent();
					intent.setClass(JVDevSettingsAlarmOCTActivity.this, JVCloudStorageUserCenterActivity.class);
					intent.putExtra("title", getResources().getString(R.string.alarm_list_type_cloud));
					intent.putExtra("devFullNo", devFullNo);
					intent.putExtra("deviceType", deviceType);
					startActivityForResult(intent, 4612);
				}
			}
			@Override
			public void onError(RequestError error) {
				dismissDialog();
			}

		});
	}

	/** 设置数据 */
	public void setData() {
		// Before initSettingList has filled the list there is nothing to draw; the loading dialog
		// is still closed so it cannot stay on screen.
		if ((settingList == null) || (settingList.size() == 0)) {
			dismissDialog();
			return;
		}

		boolean newFlag;
		// Redraws by position, so index i must match the row order of setStrArray; tips are reset
		// first and row 3 may replace its own.
		for (int i = 0; i < settingList.size(); i++) {
			settingList.get(i).setStringTips(setTipsArray[i]);

			switch (i) {
			// The "new" badge stays on until the row is first tapped, which stores false under a
			// key made from "new_cloud_storage" and devFullNo.
			case 0:// 云存储
				newFlag = MySharedPreference.getBoolean("new_cloud_storage"+devFullNo, true);
				settingList.get(i).setNewFlag(newFlag);
				settingList.get(i).setKind(0);
				if (isEnableCloudStore) {
					settingList.get(i).setHide(false);
				} else {
					settingList.get(i).setHide(true);
				}
				break;
			case 1:// 消息推送、短信通知
				settingList.get(i).setSwitchState(ispushEnablee);
				settingList.get(i).setKind(1);
				break;
			case 2:// 布防时间
				settingList.get(i).setKind(0);
				settingList.get(i).setStringValue(formatAlarmPeriod(alarmTime));
				settingList.get(i).setShowGray(true);
				break;
			case 3:// 报警类型
				settingList.get(i).setKind(0);
				// Tracking takes priority: with tracking supported and on, rows 6 to 8 show and
				// the title is entry 1; else if detection is on, rows 4 and 5 show with entry 0.
				if ((supportMTrack) && (isSetydzzbj)) {
					showTrackAlarmMode();
					alarmKindSelectIndex = 1;
					if (settingList != null && settingList.size() > 0) {
						settingList.get(i).setStringValue(arrayKindTitleList.get(alarmKindSelectIndex));
					}
					settingList.get(i).setStringTips(getResources().getString(R.string.alarm_detect_detail));
				} else if (isSetydzcbj) {
					showDetectAlarmMode();
					alarmKindSelectIndex = 0;
					if (settingList != null && settingList.size() > 0) {
						settingList.get(i).setStringValue(arrayKindTitleList.get(alarmKindSelectIndex));
					}
					settingList.get(i).setStringTips(getResources().getString(R.string.alarm_detect_detail));
				} else {
					settingList.get(i).setStringValue("");
					settingList.get(i).setStringTips(setTipsArray[i]);
					// With neither alarm on, rows 4 to 8 are all hidden and the type row shows its
					// plain tip.
					dismissAllAlarmFunc();
				}
				break;
			case 4:// 移动侦测
				settingList.get(i).setSwitchState(isSetydzcbj);
				settingList.get(i).setKind(1);
				break;
			case 5:// 移动侦测灵敏度
				settingList.get(i).setKind(0);
				// Sensitivity shows as a bare number, e.g. 50 shows as "50".
				settingList.get(i).setStringValue(moveSensitive + "");
				break;
			case 6:// 移动追踪
				settingList.get(i).setKind(1);
				settingList.get(i).setSwitchState(isSetydzzbj);
				break;
			case 7:// 追踪灵敏度
				settingList.get(i).setKind(0);
				settingList.get(i).setStringValue(trackSensitive + "");
				break;
			case 8:// 跟踪时间
				settingList.get(i).setKind(0);
				settingList.get(i)
						.setStringValue(
								trackSecond
										+ getResources().getString(
												R.string.second_short));
				break;
			case 9:// 联动告警
				settingList.get(i).setKind(0);
				// Rows 9 and 10 depend on the supportThirdAlarmDev extra: it grays row 9, and
				// without it row 10 is hidden.
				if (supportThirdAlarmDev) {
					settingList.get(i).setShowGray(true);
				}
				break;
			case 10:// 布防计划
				settingList.get(i).setKind(0);
				if (!supportThirdAlarmDev) {
					settingList.get(i).setHide(true);
				}
				break;
			}
		}

		// The adapter is set again on every redraw, which also resets the list's scroll position.
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);

		dismissDialog();
	}

	/**
	 * Capability flags: true until a support reply clears them; isgxbjEnable is overwritten by the
	 * hardware reply.
	 */
	private boolean isqyrqEnable = true;
	private boolean iszdbjEnable = true;
	private boolean isgxbjEnable = true;
	private boolean ispushEnablee = false;// 消息推送、短信通知

	/**
	 * Current switch states shown in the list; the replies set them and the click and dialog
	 * handlers flip them before a write.
	 */
	private boolean isSetydzcbj = false;
	private boolean isSetqyrq = false;
	private boolean isSetzdbjtx = false;
	private boolean isSetxxmdr = false;

	private boolean isSetsbsybj = false;
	private boolean isSetgxbj = false;
	private boolean isSetgxbjnw = false;
	/** 移动追踪 */
	private boolean isSetydzzbj = false;

	/**
	 * Tracking sensitivity and duration, copied from the tracking reply and written back whole by
	 * setTrack.
	 */
	private int trackSensitive = 1;
	private int trackSecond = 1;

	/** 移动侦测灵敏度 */
	private int moveSensitive = 1;
	/**
	 * Nothing in this class assigns supportMDetect, so it stays true and index 0 of the kind lists
	 * is always detection.
	 */
	private boolean supportMDetect = true;
	private boolean supportMTrack = false;
	private boolean supportThirdAlarmDev = false;

	private String OSDName = "";

	// 第一级列表选择
	private ArrayList<String> arrayKindList = new ArrayList<String>();
	/**
	 * Titles parallel to arrayKindList, indexed by alarmKindSelectIndex when setData fills row 3.
	 */
	private ArrayList<String> arrayKindTitleList = new ArrayList<String>();
	/**
	 * One Setting per row of setStrArray, in the same order; every handler reaches rows by fixed
	 * index.
	 */
	private ArrayList<Setting> settingList = new ArrayList<Setting>();

	/**
	 * Dispatches on list position with the same row order as setData; each case catches its own
	 * exceptions so a tap with no reply loaded yet only logs.
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case 0:// 云存储
				try {
					// The badge is cleared and redrawn before the web call, so it goes away even
					// if the call fails.
					MySharedPreference.putBoolean("new_cloud_storage"+devFullNo, false);
					setData();
					getLinkUrl(getIntent().getExtras().getString("devFullNo"), getIntent().getExtras().getString("deviceType"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:// 消息推送、短信通知
				try {
					// Push alerts are stored inside the detection task, so toggling them sends the
					// whole detection object.
					ispushEnablee = !ispushEnablee;
					setDetect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:// 布防时间
				try {
					Intent intent = new Intent();
					intent.setClass(JVDevSettingsAlarmOCTActivity.this, JVDevSettingsAlarmTimeNewActivity.class);
					intent.putExtra("name", getResources().getString(R.string.devset_dev_alarm_time));
					intent.putExtra("connectIndex", lastClickIndex);
					intent.putExtra("user", getIntent().getStringExtra("user"));
					intent.putExtra("pwd", getIntent().getStringExtra("pwd"));
					// Passes the last detection reply so the arming time screen can edit it; a
					// result code 0xc9 brings a delayed re-read.
					intent.putExtra("data", devinfo_detect);
					startActivityForResult(intent, 4612);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:// 报警类型
				try {
					alarmModeDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:// 移动侦测
				try {
					// Flips detection and sends it; setDetect also switches tracking off locally
					// when detection turns on.
					isSetydzcbj = !isSetydzcbj;
					setDetect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 5:// 移动侦测灵敏度
				try {
					// The dialog starts from the current sensitivity and writes the new value
					// through setDetect on save.
					setSensityDialog(moveSensitive,	settingList.get(position).getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 6:// 移动追踪
				try {
					// Flips tracking and sends it; setTrack also switches detection off locally
					// when tracking turns on.
					isSetydzzbj = !isSetydzzbj;
					setTrack();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 7:// 追踪灵敏度
				try {
					setTrackSensitiveDialog(trackSensitive, settingList.get(position).getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 8:// 跟踪时间
				try {
					trackTimeDialog(settingList.get(position).getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 9:// 联动告警
				try {
					Intent intent = new Intent();
					intent.setClass(JVDevSettingsAlarmOCTActivity.this, JVOCTSetAlarmSmartSettingsActivity.class);
					intent.putExtra("title", settingList.get(position).getName());
					intent.putExtra("connectIndex", lastClickIndex);
					intent.putExtra("devFullNo", devFullNo);
					intent.putExtra("user", getIntent().getStringExtra("user"));
					intent.putExtra("pwd", getIntent().getStringExtra("pwd"));
					// The linked alarm screen gets the current light and sound flags and returns
					// them with result code 5153.
					intent.putExtra("isSetgxbjnw", isSetgxbjnw);
					intent.putExtra("isSetsbsybj", isSetsbsybj);
					startActivityForResult(intent, 4612);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Requests alarm support flags; the reply arrives as ivp_support_get in onHandler.
	 */
	void getSupport() {
		OctUtil.getSupportAlarm(lastClickIndex,
				getIntent().getStringExtra("user"), getIntent()
						.getStringExtra("pwd"));
	}

	void image_get_param() {
		OctUtil.getImageParam(lastClickIndex,
				getIntent().getStringExtra("user"), getIntent()
						.getStringExtra("pwd"));
	}

	/**
	 * Copies the cached detection reply into the list fields and redraws; the enable, sound and
	 * push flags are only ever set true here.
	 */
	void DataChange() {
		isAllDay = devinfo_detect.getResult().getTask().isBAllTime();
		if (devinfo_detect.getResult().isBEnable()) {
			isSetydzcbj = true;
		}
		if (devinfo_detect.getResult().isBAlarmSoundEnable()) {
			isSetsbsybj = true;
		}
		if (devinfo_detect.getResult().getWhiteLight() != null) {
			if (devinfo_detect.getResult().getWhiteLight().isBEnable())
				isSetgxbjnw = true;
			else
				isSetgxbjnw = false;
		}
		MyLog.e(TAG, "jljljk-mdetect_get_param:isSetsbsybj="+isSetsbsybj+";isSetgxbjnw="+isSetgxbjnw);
		// The task's bsos flag backs the push alert switch in row 1.
		if (devinfo_detect.getResult().getTask().isBsos()) {
			ispushEnablee = true;
		}
		moveSensitive = devinfo_detect.getResult().getSensitivity();
		// The range text is built only from the first time slot, e.g. 8, 0, 18, 30 becomes
		// "08:00-18:30"; with no slot or all-day set it stays all_day.
		alarmTime = getResources().getString(R.string.all_day);
		if (devinfo_detect.getResult().getTask().getTime() != null
				&& devinfo_detect.getResult().getTask().getTime().size() > 0) {
			String begin_hour = (devinfo_detect.getResult().getTask().getTime().get(0).getBegin_hour()) + "";
			String begin_min = (devinfo_detect.getResult().getTask().getTime().get(0).getBegin_min()) + "";
			String end_hour = (devinfo_detect.getResult().getTask().getTime().get(0).getEnd_hour()) + "";
			String end_min = (devinfo_detect.getResult().getTask().getTime().get(0).getEnd_min()) + "";
			if (!isAllDay) {
				alarmTime = AddZero(begin_hour) + ":" + AddZero(begin_min) + "-"
						+ AddZero(end_hour) + ":" + AddZero(end_min);
			}
		}
		setData();
	}

	/**
	 * Copies tracking state from the cached reply and redraws; the enable flag is only ever set
	 * true here.
	 */
	void trackDataChanged() {
		if (devinfo_track.getResult().isTrack_enable()) {
			isSetydzzbj = true;
		}
		trackSensitive = devinfo_track.getResult().getTrack_sens();
		trackSecond = devinfo_track.getResult().getTrack_sec();
		setData();
	}

	/**
	 * Pads to two digits, e.g. "5" becomes "05"; a non-numeric string throws
	 * NumberFormatException.
	 */
	private String AddZero(String last_time) {
		return String.format("%02d", Integer.parseInt(last_time));
	}

	/**
	 * Read requests below all use lastClickIndex with the user and pwd extras; each reply reaches
	 * onHandler under its own method name.
	 */
	void getDetect() {
		OctUtil.getMotionDetectionAlarm(lastClickIndex,
				getIntent().getStringExtra("user"), getIntent()
						.getStringExtra("pwd"));
	}

	void getTrack() {
		OctUtil.getMotionTrackAlarm(lastClickIndex,
				getIntent().getStringExtra("user"), getIntent()
						.getStringExtra("pwd"));
	}

	void get_Dncut_Param() {
		OctUtil.getDayNightCUTParam(lastClickIndex,
				getIntent().getStringExtra("user"), getIntent()
						.getStringExtra("pwd"));
	}

	void getIPV_RL() {
		OctUtil.getInvadeAlarm(lastClickIndex,
				getIntent().getStringExtra("user"), getIntent()
						.getStringExtra("pwd"));
	}

	void getIPV_Hide() {
		OctUtil.getHideAlarm(lastClickIndex,
				getIntent().getStringExtra("user"), getIntent()
						.getStringExtra("pwd"));
	}

	void dev_get_hwinfo() {
		OctUtil.getDeviceInfo(lastClickIndex,
				getIntent().getStringExtra("user"), getIntent()
						.getStringExtra("pwd"));
	}

	/**
	 * Writes every detection field from the current flags into devinfo_detect and sends it all, so
	 * it needs a detection reply to have arrived first.
	 */
	void setDetect() {
		devinfo_detect.getResult().setBEnable(isSetydzcbj);
		// Detection and tracking exclude each other: enabling detection clears tracking in the
		// cached track object, but only the detection object is sent here.
		if (devinfo_track != null && supportMTrack) {
			if (isSetydzcbj) {
				isSetydzzbj = false;
				devinfo_track.getResult().setTrack_enable(isSetydzzbj);
			}
		}
		// Turning detection on also turns recording on; turning it off leaves the recording flag
		// as it was.
		if (isSetydzcbj) {
			devinfo_detect.getResult().setBEnableRecord(true);
		}
		devinfo_detect.getResult().getTask().setBsos(ispushEnablee);
		devinfo_detect.getResult().setBOutClient(isSetydzcbj);
		devinfo_detect.getResult().setSensitivity(moveSensitive);
		devinfo_detect.getResult().setBAlarmSoundEnable(isSetsbsybj);
		if (devinfo_detect.getResult().getWhiteLight() != null) {
			devinfo_detect.getResult().getWhiteLight().setBEnable(isSetgxbjnw);
		}
		MyLog.e(TAG, "jljljk-mdetect_set_param:isSetsbsybj="+isSetsbsybj+";isSetgxbjnw="+isSetgxbjnw);
		String s = JSON.toJSONString(devinfo_detect.getResult());
		// The write uses the "channelid" extra as its channel, where the reads use lastClickIndex.
		OctUtil.setMotionDetectionAlarm(getIntent().getExtras().getInt(
				"channelid"), s, getIntent().getStringExtra("user"), getIntent()
				.getStringExtra("pwd"));
	}

	/**
	 * Mirror of setDetect for tracking: clears detection locally when tracking goes on, then sends
	 * the whole devinfo_track object with recording forced on.
	 */
	void setTrack() {
		if (devinfo_detect != null && supportMDetect) {
			if (isSetydzzbj) {
				isSetydzcbj = false;
				devinfo_detect.getResult().setBEnable(isSetydzcbj);
			}
		}
		devinfo_track.getResult().setTrack_enable(isSetydzzbj);
		devinfo_track.getResult().setBtrack_record(true);
		devinfo_track.getResult().setTrack_sec(trackSecond);
		devinfo_track.getResult().setTrack_sens(trackSensitive);
		String s = JSON.toJSONString(devinfo_track.getResult());
		OctUtil.setMotionTrackAlarm(getIntent().getExtras().getInt("channelid"), devinfo_track, getIntent()
						.getStringExtra("user"), getIntent()
						.getStringExtra("pwd"), false);
	}

	/**
	 * Handles the top bar buttons: the back button closes the screen, and the right button checks
	 * OSDName for emptiness.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn:// 右侧的保存按钮
			if (OSDName.length() == 0) {
				ToastUtil.show(JVDevSettingsAlarmOCTActivity.this, R.string.devset_dev_name_notice_empty);
				return;
			}
			break;
		case R.id.left_btn:
			finish();
			break;
		}
	}

	/** 灵敏度设置对话框 */
	private CustomDialog sensityDialog;

	/** 灵敏度设置对话框 */
	public void setSensityDialog(int sensity, String title) {
		// Shows a seek bar dialog for motion sensitivity; values run from 3 to 100, mapped to
		// progress 0 to 97.
		CustomDialog.Builder builer = new CustomDialog.Builder(this);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout view = (RelativeLayout) mInflater.inflate(
				R.layout.dialog_progress, null);

		TextView dialogTipTV = (TextView) view
				.findViewById(R.id.tip_textview);
		dialogTipTV.setVisibility(View.GONE);

		final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar);
		// 最小值是3
		final TextView progressTV = (TextView) view
				.findViewById(R.id.progress_textview);
		// Example: sensitivity 50 starts at progress 47; a value under 3 starts at 0 but its own
		// number is shown until the bar moves.
		seekBar.setProgress(sensity - 3 < 0 ? 0 : sensity - 3);
		progressTV.setText(sensity + "");
		// 最大值是100
		seekBar.setMax(100 - 3);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Both callbacks show progress plus 3, so the text matches the value that save
				// will store.
				progressTV.setText((seekBar.getProgress() + 3) + "");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				progressTV.setText((seekBar.getProgress() + 3) + "");
			}
		});

		builer.setTitle(title);
		builer.setContentView(view);
		builer.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builer.setPositiveButton(R.string.save,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 服务器
						moveSensitive = seekBar.getProgress() + 3;
						// Sends detection with the new sensitivity; the list redraws when the
						// mdetect_set_param reply arrives.
						setDetect();
						dialog.dismiss();
					}
				});

		sensityDialog = builer.create();
		sensityDialog.show();
	}

	// 云存储
	private String linkUrl = "";
	private boolean isEnableCloudStore = false;


    @Override
	protected void freeMe() {

	}

	@Override
	protected void onResume() {
        // Refreshes the cloud status each time the screen comes to the front, including on return
        // from the cloud pages.
        getDevCloudDetail();
        super.onResume();
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
			case 4612:
				// 5145 comes back from the cloud pages with a status text for row 0; 5153 comes
				// from the linked alarm screen.
				if (resultCode == 5145) {
					String cloudState = intent.getStringExtra("cloudState");
					settingList.get(0).setStringValue(cloudState);
					settingAdapter.setData(settingList);
					settingAdapter.notifyDataSetChanged();
				}else if (resultCode == 5153) {
					// These flags are only kept here and reach the device with the next setDetect.
					isSetgxbjnw = intent.getBooleanExtra("isSetgxbjnw", false);
					isSetsbsybj = intent.getBooleanExtra("isSetsbsybj", false);
					MyLog.e(TAG, "jljljk-mdetect_get_param-back:isSetsbsybj="+isSetsbsybj+";isSetgxbjnw="+isSetgxbjnw);
				}
				break;
			// Request 0x190 with result 0xc8 reads detection again at once.
			case 0x190:
				if (resultCode == 0xc8) {
					getDetect();
				}
				break;
		}
		// Result 0xc9 from any request reads detection again after 300 ms, on a Handler bound to
		// the main thread's looper.
		if (resultCode == 0xc9) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getDetect();
				}
			}, 300);
		}
	}

	protected void doWhenHome() {
	}

	protected void saveSettings() {
	}

	protected int lastClickIndex;


	/** 报警类型弹窗 */
	public void alarmModeDialog() {
		// Opens a picker over arrayKindList; confirming a choice records it as the selected kind
		// and switches that alarm on.
		OptionsPickerView pvOptions = new OptionsPickerBuilder(JVDevSettingsAlarmOCTActivity.this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				alarmKindTempIndex = options1;

				alarmKindSelectIndex = alarmKindTempIndex;
				// Index 0 is detection and index 1 tracking, matching the order
				// getSupportAlarmKind adds them in.
				if (alarmKindTempIndex == 0) {
					if (supportMDetect) {
						mDetectOpen();
					}
				} else if (1 == alarmKindTempIndex) {
					if (supportMTrack) {
						mTrackOpen();
					}
				}
			}
		}).setCancelText(getResources().getString(R.string.cancel))
				.setSubmitText(getResources().getString(R.string.sure))
				.setTitleText("")
				.setContentTextSize(20)
				.setSelectOptions(alarmKindSelectIndex)
				.setCancelColor(getResources().getColor(R.color.pickview_text_color))
				.setSubmitColor(getResources().getColor(R.color.pickview_text_color))
				.isRestoreItem(true)
				.isCenterLabel(false)
				.setLineSpacingMultiplier(1.8f)
				.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
					@Override
					public void onOptionsSelectChanged(int options1, int options2, int options3) {

					}
				})
				.build();

		// The picker gets its own copy of the labels.
		List<String> list = new ArrayList();
		for (int i = 0; i < arrayKindList.size(); i++) {
			list.add(arrayKindList.get(i));
		}

		pvOptions.setPicker(list);//添加数据源
		pvOptions.show();
	}

	int cloudStatus = -1;

	// 获取标题列表
	public void getSupportAlarmKind() {
		// Rebuilds both kind lists from the support flags, so they only hold entries the device
		// supports: detection first, then tracking.
		if (arrayKindList == null)
			arrayKindList = new ArrayList<String>();
		else
			arrayKindList.clear();
		if (arrayKindTitleList == null)
			arrayKindTitleList = new ArrayList<String>();
		else
			arrayKindTitleList.clear();
		if (supportMDetect) {
			arrayKindList.add(alarmKindArray[0]);
			arrayKindTitleList.add(alarmKindTitleArray[0]);
		}
		if (supportMTrack) {
			arrayKindList.add(alarmKindArray[1]);
			arrayKindTitleList.add(alarmKindTitleArray[1]);
		}
	}

	/**
	 * Shows only the detection rows 4 and 5 after hiding all alarm rows.
	 */
	public void showDetectAlarmMode() {
		dismissAllAlarmFunc();
		settingList.get(4).setHide(false);
		settingList.get(5).setHide(false);
		settingAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows only the tracking rows 6, 7 and 8 after hiding all alarm rows.
	 */
	public void showTrackAlarmMode() {
		dismissAllAlarmFunc();
		settingList.get(6).setHide(false);
		settingList.get(7).setHide(false);
		settingList.get(8).setHide(false);
		settingAdapter.notifyDataSetChanged();
	}

	/**
	 * Hides every alarm detail row without notifying the adapter; callers redraw afterwards.
	 */
	public void dismissAllAlarmFunc() {
		settingList.get(4).setHide(true);
		settingList.get(5).setHide(true);
		settingList.get(6).setHide(true);
		settingList.get(7).setHide(true);
		settingList.get(8).setHide(true);
	}

	/**
	 * Does nothing if detection is already on, so choosing the current type sends no write.
	 */
	public void mDetectOpen() {
		if (isSetydzcbj)
			return;
		isSetydzcbj = true;
		setDetect();
	}

	/**
	 * Does nothing if tracking is already on, so choosing the current type sends no write.
	 */
	public void mTrackOpen() {
		if (isSetydzzbj)
			return;
		isSetydzzbj = true;
		setTrack();
	}

	/**
	 * Reads the cloud storage status from the web API with a loading dialog; status 0 to 3 picks a
	 * status text for row 0, any other value leaves it unchanged.
	 */
	public void getDevCloudDetail() {
		createDialog("", true);
		WebApiImpl.getInstance().getCsDetail(devFullNo, new ResponseListener<com.alibaba.fastjson.JSONObject>() {
			@Override
			public void onSuccess(com.alibaba.fastjson.JSONObject json) {
				dismissDialog();
				cloudStatus = json.getIntValue("status");
				switch (cloudStatus) {
					case 0:
						settingList.get(0).setStringValue(getResources().getString(R.string.devset_cloud_status_0));
						break;
					case 1:
						settingList.get(0).setStringValue(getResources().getString(R.string.devset_cloud_status_1));
						break;
					case 2:
						settingList.get(0).setStringValue(getResources().getString(R.string.devset_cloud_status_2));
						break;
					case 3:
						settingList.get(0).setStringValue(getResources().getString(R.string.devset_cloud_status_3));
						break;
				}
				settingAdapter.setData(settingList);
				settingAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(RequestError error) {
				dismissDialog();
				ToastUtil.show(JVDevSettingsAlarmOCTActivity.this, R.string.error_customize_server);
				MyLog.e(TAG, "getCsDetail,errorcode=" + error.errcode + ",errormsg=" + error.errmsg);
			}
		});
	}

	private int alarmKindTempIndex = 0;
	private int alarmKindSelectIndex = 0;

	/**
	 * Builds one Setting per title; the fourth constructor argument is 1 for switch rows (1, 4, 6)
	 * and 0 for the rest, matching the kinds setData sets.
	 */
	private void initSettingList() {
		if (settingList == null)
			settingList = new ArrayList<Setting>();
		settingList.clear();
		Setting setting = null;
		if (setStrArray != null && setStrArray.length != 0) {
			for (int i = 0; i < setStrArray.length; i++) {
				switch (i) {
					case 0:// 云存储
						// Row 0 starts with no value text; onResume's cloud status call fills it.
						setting = new Setting(i, setStrArray[i], "", 0, false, 0, "", -1);
						break;
					case 1:// 消息推送、短信通知
						setting = new Setting(i, setStrArray[i], "", 1, false, 0, "",-1);
						break;
					case 2:// 布防时间
						setting = new Setting(i, setStrArray[i], "", 0, false, 0, formatAlarmPeriod(alarmTime),-1);
						setting.setShowGray(true);
						break;
					case 3:// 报警类型
						setting = new Setting(i, setStrArray[i], "", 0, false, 0, "",-1);
						break;
					case 4:// 移动侦测
						setting = new Setting(i, setStrArray[i], "", 1, false, 0, "",-1);
						break;
					case 5:// 移动侦测灵敏度
						setting = new Setting(i, setStrArray[i], "", 0, false, 0, "",-1);
						break;
					case 6:// 移动追踪
						setting = new Setting(i, setStrArray[i], "", 1, false, 0, "",-1);
						break;
					case 7:// 追踪灵敏度
						setting = new Setting(i, setStrArray[i], "", 0, false, 0, "",-1);
						break;
					case 8:// 跟踪时间
						setting = new Setting(i, setStrArray[i], "", 0, false, 0, "",-1);
						break;
					case 9:// 联动告警
						setting = new Setting(i, setStrArray[i], "", 0, false, 0, "",-1);
						if (supportThirdAlarmDev) {
							setting.setShowGray(true);
						}
						break;
					case 10:// 布防计划
						setting = new Setting(i, setStrArray[i], "", 0, false, 0, "",-1);
						if (!supportThirdAlarmDev) {
							setting.setHide(true);
						}
						break;
					default:
						setting = null;
						break;
				}
				// Every row gets the tip with the same index, so setTipsArray must be at least as
				// long as setStrArray.
				setting.setStringTips(setTipsArray[i]);
				settingList.add(setting);
			}
		}
	}

	/**
	 * Arming time text; empty until the first detection reply, then either all_day or a range such
	 * as "08:00-18:30".
	 */
	private String alarmTime = "";

	/** 格式化布防时间 */
	public String formatAlarmPeriod(String alarmTime) {
		// Trims each half of a range to its first five characters, e.g. "08:00:00-18:30:00"
		// becomes "08:00-18:30"; a half shorter than five characters throws, is caught, and the
		// input comes back unchanged.
		try {
			if ((alarmTime == null) || ("".equalsIgnoreCase(alarmTime)))
				return alarmTime;

			// Text without a dash, such as the all_day string, passes through unchanged.
			if (alarmTime.contains("-")) {
				String[] beginAndEndTimeStrings = alarmTime.split("-");
				alarmTime = beginAndEndTimeStrings[0].substring(0, 5) + "-"
						+ beginAndEndTimeStrings[1].substring(0, 5);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return alarmTime;
	}

	/**
	 * Picker position of the last chosen duration, used as the starting selection next time.
	 */
	private int trackSecondTempIndex = 0;
	private int trackSecondsSelectIndex = 0;

	public void trackTimeDialog(String name) {
		// Opens a picker of tracking durations labelled with the short seconds unit, e.g. "10" is
		// listed as "10" plus second_short.
		OptionsPickerView pvOptions = new OptionsPickerBuilder(JVDevSettingsAlarmOCTActivity.this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				trackSecondTempIndex = options1;

				trackSecondsSelectIndex = trackSecondTempIndex;
				// The chosen entry is parsed to seconds and sent at once through setTrack.
				trackSecond = Integer.parseInt(trackSecondsArrayStr[trackSecondTempIndex]);
				setTrack();
				// DataChange re-reads devinfo_detect to redraw the list. Before a detection reply
				// has arrived, the list is redrawn from the current fields instead.
				if (devinfo_detect != null) {
					DataChange();
				} else {
					setData();
				}
			}
		}).setCancelText(getResources().getString(R.string.cancel))
				.setSubmitText(getResources().getString(R.string.sure))
				.setTitleText("")
				.setContentTextSize(20)
				.setSelectOptions(trackSecondsSelectIndex)
				.setCancelColor(getResources().getColor(R.color.pickview_text_color))
				.setSubmitColor(getResources().getColor(R.color.pickview_text_color))
				.isRestoreItem(true)
				.isCenterLabel(false)
				.setLineSpacingMultiplier(1.8f)
				.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
					@Override
					public void onOptionsSelectChanged(int options1, int options2, int options3) {
					}
				})
				.build();

		List<String> list = new ArrayList();
		for (int i = 0; i < trackSecondsArrayStr.length; i++) {
			list.add(trackSecondsArrayStr[i]+ getResources().getString(R.string.second_short));
		}

		pvOptions.setPicker(list);//添加数据源
		pvOptions.show();
	}

	/**
	 * 移动追踪对话框
	 */
	public void setTrackSensitiveDialog(int sensitive, String title) {
		// Same 3 to 100 seek bar mapping as the motion sensitivity dialog, but saving sends
		// tracking and redraws at once.
		CustomDialog.Builder builer = new CustomDialog.Builder(JVDevSettingsAlarmOCTActivity.this);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout view = (RelativeLayout) mInflater.inflate(
				R.layout.dialog_progress, null);
		TextView dialogTipTV = (TextView) view
				.findViewById(R.id.tip_textview);
		dialogTipTV.setVisibility(View.GONE);
		final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar);
		// 最小值是3
		final TextView progressTV = (TextView) view.findViewById(R.id.progress_textview);
		seekBar.setProgress(sensitive - 3 < 0 ? 0 : sensitive - 3);
		progressTV.setText(sensitive + "");
		// 最大值是100
		seekBar.setMax(100 - 3);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				progressTV.setText((seekBar.getProgress() + 3) + "");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				progressTV.setText((seekBar.getProgress() + 3) + "");
			}
		});

		builer.setTitle(title);
		builer.setContentView(view);
		builer.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

		builer.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 服务器
						createDialog("", true);
                        // Progress plus 3 gives the stored value, e.g. progress 47 saves
                        // sensitivity 50.
                        mTrackSensitiveTemp = seekBar.getProgress() + 3;
                        trackSensitive = mTrackSensitiveTemp;
                        setTrack();
                        // The loading dialog opened above is closed by setData, which both
                        // branches end in.
                        if (devinfo_detect != null) {
                            DataChange();
                        } else {
                            setData();
                        }
                        dialog.dismiss();
                    }
                });
		sensityDialog = builer.create();
		sensityDialog.show();
	}

	private int mMDSensitiveTemp;
	private int mTrackSensitiveTemp;
}
