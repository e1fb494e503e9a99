/*
 * Shows and edits one device's alarm settings: motion detection, motion tracking, region
 * intrusion, tamper alarm, push, arming schedule, alarm sound volume and cloud storage. initUi
 * fires a set of device getters through SettingsUtil. Their replies arrive in onHandler as
 * DevInfo, OctMotionDetect, OctMotionTrack, OctInvade or JSONObject objects, are cached in fields
 * and copied into the OptionItemView rows, and set capability flags that hide unsupported rows.
 * Click handlers flip a switch, edit the cached bean and send it back with a SettingsUtil setter,
 * while a progress dialog waits for a result case in onHandler. changeAlarmModeUI picks which of
 * the three mode pages is visible, and dbToPercent and percentToDb convert between the device's
 * volume value and the percentage shown.
 */
package com.dratelor.xiaowei.octset;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodebean.DevInfo;
import com.dratelor.encode.encodebean.OctInvade;
import com.dratelor.encode.encodebean.OctMotionDetect;
import com.dratelor.encode.encodebean.OctMotionTrack;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.OptionItemView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * OCT设备报警设置
 */
public class JVOCTSetAlarmSettingsActivity extends DevSettingsBaseActivity implements View.OnClickListener {

	/**
	 * These are indexes into both mode string arrays and the values changeAlarmModeUI switches on.
	 * HIDE shares the invade page, and -1 is passed where no mode has been chosen yet.
	 */
	public static final int ALARM_MODE_DETECT = 0;
	public static final int ALARM_MODE_TRACK = 1;
	public static final int ALARM_MODE_INVADE = 2;
	public static final int ALARM_MODE_HIDE = 3;

	private OptionItemView cloudStorage;// 云录像
	private OptionItemView selectAlarmSound;// 人形侦测声效
	private OptionItemView alarmPushSwitch;// 报警推送服务
	private OptionItemView alarmSetTime;// 布防时间设置
	private OptionItemView selectAlarmMode;// 选择报警模式
	private OptionItemView detectAlarmSwitch;// 移动侦测
	private OptionItemView detectHumanAlarmSwitch;// 人形侦测
	private OptionItemView detectAlarmSensitivity;// 侦测灵敏度
	private OptionItemView trackAlarmSwitch;// 追踪报警
	private OptionItemView trackHumanAlarmSwitch;// 人形追踪
	private OptionItemView trackAlarmSensitivity;// 追踪灵敏度
	private OptionItemView trackAlarmDuration;// 追踪持续时间
	private OptionItemView invadeAlarmSwitch;// 区域入侵
	private OptionItemView hideAlarmSwitch;// 防拆报警
	private LinearLayout detectAlarm;// 移动侦测
	private LinearLayout trackAlarm;// 追踪报警
	private LinearLayout invadeAlarm;// 区域入侵
	private TopBarLayout topBarLayout;
	private OptionItemView setAlarmSoundVolume;//声效音量

	/**
	 * Full mode names fill the picker list, while short names are written into the selectAlarmMode
	 * row. getSupportAlarmModeIndex matches by substring, so a short name must appear inside its
	 * full name for the current mode to be preselected.
	 */
	private String[] mAlarmModeArray;
	private String[] mAlarmModeShortArray;
	/**
	 * These hold the last beans received from the device and stay null until the matching reply
	 * arrives. Each handler that would send one back checks for null first and only re-requests it
	 * in that case, so the user has to tap again.
	 */
	private OctMotionDetect devinfo_detect;
	private OctMotionTrack devinfo_track;
	private OctInvade mInvadeAlarmData;
	/**
	 * Tamper alarm settings are kept as raw JSON. setHideAlarmData edits its bEnable, bOutClient
	 * and bEnableRecord keys in place and sends the whole object back.
	 */
	private JSONObject mHideAlarmData;

	/**
	 * Local copy of the push state shown on alarmPushSwitch. Clicks toggle it before the request
	 * is sent, and parseDetectAlarmData can raise it from the device's bsos flag but never lowers
	 * it.
	 */
	private boolean ispushEnablee = false;// 后台是否需推送
	/**
	 * Capability flags start false. The device info reply fills in week view, track, human detect,
	 * human track and volume; the supported-alarm reply fills in invade and hide. Until those
	 * replies arrive, the screen behaves as if motion detection were the only mode.
	 */
	private boolean mSupportWeekTime = false;// 是否支持周视图
	private boolean mSupportTrackAlarm;// 是否支持追踪报警
	private boolean mSupportInvadeAlarm;// 是否支持区域入侵
	private boolean mSupportHideAlarm;// 是否支持防拆报警
	private boolean mSupportHumanDetect;// 是否支持人形侦测
	private boolean mSupportHumanTrack;// 是否支持人形追踪
	private boolean mSupportSoundVolume;// 是否支持声效音量设置
	private boolean mAlarmSoundEnable = false;// 是否开启声音报警
	private boolean mAlarmLightEnable = false;// 是否开启灯光
	/**
	 * These cached values are shown in the rows and used as starting points for the edit dialogs.
	 * The sensitivities and duration are replaced by the detect and track replies, and the volume
	 * pair by the soundfile_level reply.
	 */
	private int moveSensitive = 1;
	private int trackSensitive = 1;
	private int trackSecond = 1;
	private int alarmSoundVolumePercent = 1; //声效音量百分比
	private int alarmSoundVolumeDB = 1; //声效音量db
	private List<String> mSupportAlarmModeData;// 支持的报警模式

	/**
	 * Numeric second values for the track duration picker. Each entry must parse as an int,
	 * because trackTimeDialog passes it to Integer.parseInt.
	 */
	private String[] trackSecondsArrayStr;
	/**
	 * Holds whichever slider dialog was shown last; all three slider methods assign it.
	 */
	private CustomDialog sensityDialog;
	/**
	 * 上次设置的声效音量百分比为奇数时，设备返回的值换算后需要加1补偿
	 */
	private boolean needAddOne = false;
	/**
	 * Copied from the device info reply and only forwarded as an extra to the alarm sound screen.
	 */
	private boolean b8KAacSampleRate = false;

	@Override
	protected void initSettings() {
		super.initSettings();
		// Read once here, keyed by device number. percentToDb later rewrites only the preference,
		// so a new value affects dbToPercent the next time initSettings runs.
		needAddOne = MySharedPreference.getBoolean("need_add_one_" + mDeviceNo, false);
		mAlarmModeArray = getResources().getStringArray(R.array.array_oct_alarm_mode);
		mAlarmModeShortArray = getResources().getStringArray(R.array.array_oct_alarm_mode_short);
		trackSecondsArrayStr = getResources().getStringArray(R.array.array_track_seconds);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_octset_alarm_settings);

		topBarLayout = getTopBarView();
		if (topBarLayout != null) {
			topBarLayout.setTopBar(R.drawable.icon_back, -1, getString(R.string.devset_dev_title), this);
		}
		cloudStorage = (OptionItemView) findViewById(R.id.oiv_cloud_storage);
		selectAlarmSound = (OptionItemView) findViewById(R.id.oiv_select_alarm_sound);
		setAlarmSoundVolume = (OptionItemView) findViewById(R.id.oiv_set_alarm_sound);
		alarmPushSwitch = (OptionItemView) findViewById(R.id.oiv_alarm_push);
		alarmSetTime = (OptionItemView) findViewById(R.id.oiv_alarm_time);
		selectAlarmMode = (OptionItemView) findViewById(R.id.oiv_select_alarm_mode);
		detectAlarmSwitch = (OptionItemView) findViewById(R.id.oiv_detect_switch);
		detectHumanAlarmSwitch = (OptionItemView) findViewById(R.id.oiv_human_switch);
		detectAlarmSensitivity = (OptionItemView) findViewById(R.id.oiv_detect_sensitivity);
		trackAlarmSwitch = (OptionItemView) findViewById(R.id.oiv_track_switch);
		trackHumanAlarmSwitch = (OptionItemView) findViewById(R.id.oiv_human_track_switch);
		trackAlarmSensitivity = (OptionItemView) findViewById(R.id.oiv_track_sensitivity);
		trackAlarmDuration = (OptionItemView) findViewById(R.id.oiv_track_duration);
		invadeAlarmSwitch = (OptionItemView) findViewById(R.id.oiv_invade_switch);
		hideAlarmSwitch = (OptionItemView) findViewById(R.id.oiv_hide_switch);
		detectAlarm = (LinearLayout) findViewById(R.id.ll_alarm_detect);
		trackAlarm = (LinearLayout) findViewById(R.id.ll_alarm_track);
		invadeAlarm = (LinearLayout) findViewById(R.id.ll_alarm_invade);

		// The activity is the single click listener for every row, and onClick dispatches on the
		// view id. Rows without a field are looked up by id only to attach the listener.
		cloudStorage.setOnClickListener(this);
		selectAlarmSound.setOnClickListener(this);
		setAlarmSoundVolume.setOnClickListener(this);
		alarmPushSwitch.setOnClickListener(this);
		alarmSetTime.setOnClickListener(this);
		selectAlarmMode.setOnClickListener(this);
		detectAlarmSwitch.setOnClickListener(this);
		detectHumanAlarmSwitch.setOnClickListener(this);
		detectAlarmSensitivity.setOnClickListener(this);
		trackAlarmSwitch.setOnClickListener(this);
		trackHumanAlarmSwitch.setOnClickListener(this);
		trackAlarmSensitivity.setOnClickListener(this);
		trackAlarmDuration.setOnClickListener(this);
		invadeAlarmSwitch.setOnClickListener(this);
		findViewById(R.id.oiv_invade_line).setOnClickListener(this);
		findViewById(R.id.oiv_invade_area).setOnClickListener(this);
		hideAlarmSwitch.setOnClickListener(this);
		findViewById(R.id.oiv_smart_alarm_setting).setOnClickListener(this);
		findViewById(R.id.oiv_add_third_device).setOnClickListener(this);

		// The sound row starts hidden. Only the device info reply shows it, and only when the
		// device reports support and the API level is above 22.
		selectAlarmSound.setVisibility(View.GONE);
		alarmSetTime.setBottomLineStyle(2);

		// The key defaults to true, so the title dot shows until the cloud row has been clicked
		// once for this device number.
		boolean newCloudStorage = MySharedPreference.getBoolean("new_cloud_storage" + mDeviceNo, true);
		cloudStorage.showTitlePoint(newCloudStorage);

		// Every support flag is still false at this point, so index -1 falls to the default
		// branch: the detect page is shown with the short detect name and right image style 0.
		changeAlarmModeUI(-1, false);

		// The getters are fired back to back without waiting for replies, and onHandler handles
		// each reply independently of the others. That is why changeAlarmModeUI stops later detect
		// or track replies from replacing an invade or hide page.
		SettingsUtil.getDeviceInfo(mConnectIndex, 0, 3, mUsername, mUserPassword, null);
		SettingsUtil.octGetSupportAlarm(mConnectIndex, 0, mUsername, mUserPassword);
		SettingsUtil.octGetMotionTrack(mConnectIndex, 0, mUsername, mUserPassword);
		SettingsUtil.octGetInvade(mConnectIndex, 0, mUsername, mUserPassword);
		SettingsUtil.octGetHide(mConnectIndex, 0, mUsername, mUserPassword);
		SettingsUtil.octGetMotionDetect(mConnectIndex, 0, mUsername, mUserPassword);
	}

	@Override
	protected void onResume() {
		// Reloads the cloud storage status every time the screen comes to the foreground,
		// including after returning from the cloud pages that getLinkUrl opens.
		getDevCloudDetail();
		super.onResume();
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		// The base class sees every message first; this switch reacts only to the codes listed
		// below and ignores all others.
		super.onHandler(what, arg1, arg2, obj);
		switch (what) {
		case 3856:// 设备信息
			try {
				// Each block reads one capability from the reply. A cast failure or null result is
				// swallowed by the catch, and any flags set before the failure are kept.
				DevInfo mExtDevInfo = (DevInfo) obj;
				if (mExtDevInfo.getResult().isBSupportHomeCloud()) {
					cloudStorage.setVisibility(View.VISIBLE);// 支持云存储
				} else {
					cloudStorage.setVisibility(View.GONE);
				}
				if(mExtDevInfo.getResult().isbAlarmSoundSupport() && Build.VERSION.SDK_INT > 22){
					selectAlarmSound.setVisibility(View.VISIBLE);
				}
				mSupportTrackAlarm = mExtDevInfo.getResult().isbSupportMTrack();
				// The track bean was already requested in initUi; it is requested again once the
				// device confirms track support.
				if (mSupportTrackAlarm) {
					SettingsUtil.octGetMotionTrack(mConnectIndex, 0, mUsername, mUserPassword);
				}
				if (mExtDevInfo.getResult().isbAlarmWeekSupport()) {
					mSupportWeekTime = true;// 是否支持周视图
				}

				if(mExtDevInfo.getResult().isbSupportSmartMotionDetection()) {
					mSupportHumanDetect = true;
				}

				// On devices without volume support the row is hidden. On supported devices the
				// row becomes visible only when the soundfile_level reply arrives.
				if(mExtDevInfo.getResult().isbSupportSetSoundfilelevel()) {
					mSupportSoundVolume = true;
					SettingsUtil.octGetAlarmSoundVolume(mConnectIndex, 0, mUsername, mUserPassword);
				}else{
					setAlarmSoundVolume.setVisibility(View.GONE);
				}

				if(mExtDevInfo.getResult().isbSupportSmartMotionTrack()) {
					mSupportHumanTrack = true;
				} else {
					trackHumanAlarmSwitch.setVisibility(View.GONE);
				}
				b8KAacSampleRate = mExtDevInfo.getResult().isB8KAacSampleRate();
				MyLog.e("OCTSetActivity","b8KAacSampleRate="+b8KAacSampleRate);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 3858:// 移动侦测
			try {
				devinfo_detect = (OctMotionDetect) obj;
				// Only error code 0 is parsed; any other code stores the bean but leaves the UI
				// untouched. parseDetectAlarmData runs inside this try, so an exception stops it
				// partway and skips the rest of its updates.
				if (devinfo_detect.getError().getErrorcode() == 0) {
					parseDetectAlarmData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 3880:// 追踪报警
			try {
				devinfo_track = (OctMotionTrack) obj;
				if (devinfo_track.getError().getErrorcode() == 0) {
					parseTrackAlarmData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 3882:// 区域入侵
			// The bean is stored whatever its error state. The switch mirrors bEnable, and an
			// enabled intrusion alarm selects the invade page.
			mInvadeAlarmData = (OctInvade) obj;
			invadeAlarmSwitch.setChecked(mInvadeAlarmData.getResult().isBEnable());
			if (invadeAlarmSwitch.isChecked()) {
				changeAlarmModeUI(ALARM_MODE_INVADE, false);
			}
			break;

		case 3879:// 支持的报警类型
			try {
				JSONObject data = (JSONObject) obj;
				// Only these two flags change here and the mode page is not redrawn. They take
				// effect on the next changeAlarmModeUI call or the next time the picker opens.
				mSupportInvadeAlarm = data.getBoolean("bRLSupport");
				mSupportHideAlarm = data.getBoolean("bHideSupport");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 3884:// 防拆报警
			// An enabled tamper alarm shows the invade page, which both alarms share.
			mHideAlarmData = (JSONObject) obj;
			hideAlarmSwitch.setChecked(mHideAlarmData.getBoolean("bEnable"));
			if(hideAlarmSwitch.isChecked()) {
				changeAlarmModeUI(ALARM_MODE_HIDE, false);
			}
			break;

		// 设置结果
		case 3857:
		case 3881:
		case 3883:
		case 3885:
		case 3887:
			// All setter replies share this branch: the progress dialog from createDialog is
			// closed, and arg2 equal to 0 means success. A switch flipped before sending stays as
			// it is in both outcomes.
			dismissDialog();
			if(arg2 == 0) {
				ToastUtil.show(this, R.string.devset_dev_success);
			} else {
				ToastUtil.show(this, R.string.main_menu_alarm_set_timeout);
			}
			break;
		case 3886:// 声效音量
			setAlarmSoundVolume.setVisibility(View.VISIBLE);
			// The raw device value is kept and converted for display. For example, 19 gives
			// (19-6)*100/50.0 = 26, so the row shows 74 percent, or 75 when needAddOne is set.
			alarmSoundVolumeDB = ((JSONObject) obj).getInteger("soundfile_level");
			alarmSoundVolumePercent = dbToPercent(alarmSoundVolumeDB);
			setAlarmSoundVolume.setContent(alarmSoundVolumePercent+"%");
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every child screen here is opened with WHAT_SET_REQUEST_CODE and reports back through
		// its own result code.
		if (requestCode == SelfConsts.WHAT_SET_REQUEST_CODE) {
			switch (resultCode) {
				case SelfConsts.WHAT_SET_RESULT_CODE_CLOUD_STATE:// 云存储状态
					String cloudState = data.getStringExtra("cloudState");
					cloudStorage.setContent(cloudState);
					break;
				case SelfConsts.WHAT_SET_RESULT_CODE_ALARM_TIME:// 布防时间
					String alarmTime = data.getStringExtra("alarmTime");
					// Only a non-empty time updates the row. The full-day range 00:00-23:59 is
					// shown as the all-day label instead of as a range.
					if (alarmTime != null && !"".equalsIgnoreCase(alarmTime)) {
						if (alarmTime.equalsIgnoreCase("00:00-23:59")) {
							alarmSetTime.setContent(getResources().getString(R.string.all_day));
						} else {
							alarmSetTime.setContent(formatAlarmPeriod(alarmTime));
						}
					}
					break;
				case SelfConsts.WHAT_SET_RESULT_CODE_INTELLI_SET:// 声光报警
					mAlarmSoundEnable = data.getBooleanExtra("alarm_sound_enable", false);
					mAlarmLightEnable = data.getBooleanExtra("alarm_light_enable", false);
					break;
				case SelfConsts.WHAT_SET_RESULT_CODE_INVADE_SET:// 区域入侵设置后重新获取
					// Waits 200 ms on the UI thread, using the row view as the poster, before
					// re-reading the intrusion settings the child screen may have changed. The
					// reply then refreshes mInvadeAlarmData and the switch through onHandler.
					selectAlarmMode.postDelayed(new Runnable() {
						@Override
						public void run() {
							SettingsUtil.octGetInvade(mConnectIndex, 0, mUsername, mUserPassword);
						}
					}, 200);
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_btn:// 返回
				finish();
				break;

			case R.id.oiv_cloud_storage:// 云录像
				// Clears this device's new-item dot for good before asking the server which cloud
				// page to open.
				MySharedPreference.putBoolean("new_cloud_storage" + mDeviceNo, false);
				cloudStorage.showTitlePoint(false);
				getLinkUrl(mDeviceNo, mDeviceType);
				break;

			case R.id.oiv_select_alarm_sound://报警声音
				Intent intent = new Intent();
				intent.setClass(this, JVOCTSetAlarmSoundActivity.class);
				intent.putExtra("connectIndex", mConnectIndex);
				intent.putExtra("user", mUsername);
				intent.putExtra("pwd", mUserPassword);
				intent.putExtra("deviceType",mDeviceType);
				intent.putExtra("b8KAacSampleRate",b8KAacSampleRate);
				startActivity(intent);
				break;

			case R.id.oiv_set_alarm_sound://设置音量
				setAlarmSoundDialog(alarmSoundVolumePercent, setAlarmSoundVolume.getTitle());
				break;

			case R.id.oiv_alarm_push:// 报警推送服务开
				// Without the detect bean there is nothing to send, so this click only re-requests
				// it.
				if(devinfo_detect == null)  {
					SettingsUtil.octGetMotionDetect(mConnectIndex, 0, mUsername, mUserPassword);
					return;
				}
				createDialog("", true);
				// The flag and switch are flipped before sending, and setAlarmPush receives the
				// new state together with the cached detect bean.
				ispushEnablee = !ispushEnablee;
				alarmPushSwitch.setChecked(ispushEnablee);
				SettingsUtil.setAlarmPush(mConnectIndex, 0, ispushEnablee, 3,
						devinfo_detect, mUsername, mUserPassword, null);
				break;

			case R.id.oiv_alarm_time:// 布防时间
				intent = new Intent();
				intent.setClass(this, JVOCTSetAlarmTimeActivity.class);
				intent.putExtra("connectIndex", mConnectIndex);
				intent.putExtra("user", mUsername);
				intent.putExtra("pwd", mUserPassword);
				// Passes along whether the device reported week schedule support.
				intent.putExtra("supportWeekTime", mSupportWeekTime);
				startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
				break;

			case R.id.oiv_select_alarm_mode:// 报警模式选择
				showAlarmModeDialog();
				break;

			case R.id.oiv_detect_sensitivity:// 移动侦测灵敏度
				setDetectSensitiveDialog(moveSensitive, detectAlarmSensitivity.getTitle());
				break;

			case R.id.oiv_detect_switch:// 移动侦测
				if(devinfo_detect == null)  {
					SettingsUtil.octGetMotionDetect(mConnectIndex, 0, mUsername, mUserPassword);
					return;
				}
				createDialog("", true);
				// The switch is flipped first, and its new checked state is the value sent.
				detectAlarmSwitch.setChecked(!detectAlarmSwitch.isChecked());
				// 注意：追踪侦测和动检侦测互斥致能，不允许两个都打开
				if (mSupportTrackAlarm && (devinfo_track != null) && detectAlarmSwitch.isChecked()) {
					// Only the cached track bean and the track rows change here. The request that
					// follows is the motion detect one, so the cleared track flag is carried only
					// by a later track request.
					devinfo_track.getResult().setTrack_enable(false);
					trackAlarmSwitch.setChecked(false);
					trackHumanAlarmSwitch.setVisibility(View.GONE);
				}
				SettingsUtil.setMotionDetect(mConnectIndex, 0,detectAlarmSwitch.isChecked(), 3,
						devinfo_detect, mUsername, mUserPassword, null);
				// Turning detection on offers to enable push; showEnableAlarmPushDialog returns at
				// once if push is already on.
				if(detectAlarmSwitch.isChecked()) {
					showEnableAlarmPushDialog();// 如果是打开移动侦测，则提示是否打开报警推送服务
				}
				// The human detection row is visible only while motion detection is on and the
				// device supports it.
				if(mSupportHumanDetect) {
					if(detectAlarmSwitch.isChecked()) {
						detectHumanAlarmSwitch.setVisibility(View.VISIBLE);
					} else {
						detectHumanAlarmSwitch.setVisibility(View.GONE);
					}
				} else {
					detectHumanAlarmSwitch.setVisibility(View.GONE);
				}
				break;

			case R.id.oiv_human_switch://人形侦测开关
				if(devinfo_detect == null)  {
					SettingsUtil.octGetMotionDetect(mConnectIndex, 0, mUsername, mUserPassword);
					return;
				}

				// The first-use tip appears only when switching human detection on while the
				// preference is still true. In that case the dialog, not this click, performs the
				// toggle if the user accepts.
				boolean showHumanTip = MySharedPreference.getBoolean("first_use_human_detect", true);
				if(!detectHumanAlarmSwitch.isChecked() && showHumanTip)   {//未开启人体侦测
					showFirstUseHumanDetectDialog();
					break;
				}

				createDialog("", true);
				detectHumanAlarmSwitch.setChecked(!detectHumanAlarmSwitch.isChecked());
				// Without human detect support the switch still flips, but the bean flag is not
				// set, so the request carries the bean's earlier value.
				if(mSupportHumanDetect) {
					devinfo_detect.getResult().setBEnableSMD(detectHumanAlarmSwitch.isChecked());
				}
				SettingsUtil.setMotionDetect(mConnectIndex, 0,detectAlarmSwitch.isChecked(), 3,
						devinfo_detect, mUsername, mUserPassword, null);
				break;

			case R.id.oiv_invade_switch:// 区域入侵总开关
				// Clicks are ignored until the supported-alarm reply reports intrusion support.
				if (!mSupportInvadeAlarm) {
					return;
				}
				if (mInvadeAlarmData == null) {
					SettingsUtil.octGetInvade(mConnectIndex, 0, mUsername, mUserPassword);
					return;
				}
				createDialog("", true);
				boolean isOpen = !invadeAlarmSwitch.isChecked();
				invadeAlarmSwitch.setChecked(isOpen);
				mInvadeAlarmData.getResult().setBEnable(isOpen);
				// Opening also sets bOutClient and bEnableRecord to true; closing leaves those two
				// values unchanged.
				if (isOpen) {// 打开时同时开启客户端推送和录像
					mInvadeAlarmData.getResult().setBOutClient(true);
					mInvadeAlarmData.getResult().setBEnableRecord(true);
				}
				SettingsUtil.octSetInvade(mConnectIndex, 0, mInvadeAlarmData, mUsername, mUserPassword);
				if(isOpen) {
					showEnableAlarmPushDialog();// 如果是打开区域入侵报警，则提示是否打开报警推送服务
				}
				break;
			case R.id.oiv_smart_alarm_setting://智能报警设置
				intent = new Intent();
				intent.setClass(this, JVOCTSetAlarmSmartSettingsActivity.class);
				intent.putExtra("title", getResources().getString(R.string.smart_alarm_setting));
				intent.putExtra("connectIndex", mConnectIndex);
				intent.putExtra("devFullNo", mDeviceNo);
				intent.putExtra("user", mUsername);
				intent.putExtra("pwd", mUserPassword);
				startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
				break;
			case R.id.oiv_invade_line:// 区域入侵-绊线
				if (mInvadeAlarmData == null) {
					SettingsUtil.octGetInvade(mConnectIndex, 0, mUsername, mUserPassword);
					return;
				}
				intent = new Intent();
				intent.setClass(this, JVOCTSetAlarmInvadeLineActivity.class);
				intent.putExtra("connectIndex", mConnectIndex);
				intent.putExtra("devFullNo", mDeviceNo);
				intent.putExtra("user", mUsername);
				intent.putExtra("pwd", mUserPassword);
				// Both intrusion editors receive the image path from this activity's own extras
				// and the current intrusion result serialized to JSON. getExtras() must be
				// non-null here.
				intent.putExtra("imgpath", getIntent().getExtras().getString("imgpath"));
				intent.putExtra("data", JSON.toJSONString(mInvadeAlarmData.getResult()));
				startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
				break;
			case R.id.oiv_invade_area:// 区域入侵-区域
				if (mInvadeAlarmData == null) {
					SettingsUtil.octGetInvade(mConnectIndex, 0, mUsername, mUserPassword);
					return;
				}
				intent = new Intent();
				intent.setClass(this, JVOCTSetAlarmInvadeAreaActivity.class);
				intent.putExtra("connectIndex", mConnectIndex);
				intent.putExtra("devFullNo", mDeviceNo);
				intent.putExtra("user", mUsername);
				intent.putExtra("pwd", mUserPassword);
				intent.putExtra("imgpath", getIntent().getExtras().getString("imgpath"));
				intent.putExtra("data", JSON.toJSONString(mInvadeAlarmData.getResult()));
				startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
				break;

			case R.id.oiv_track_switch:// 追踪报警
				if(devinfo_track == null) {
					SettingsUtil.octGetMotionTrack(mConnectIndex, 0, mUsername, mUserPassword);
					return;
				}
				createDialog("", true);
				// The track request is sent before the detect bean is cleared, so the cleared
				// detect flag is not part of any request from this click.
				trackAlarmSwitch.setChecked(!trackAlarmSwitch.isChecked());
				SettingsUtil.setMotionTrack(mConnectIndex, 0, trackAlarmSwitch.isChecked(), 3,
						devinfo_track,mSupportHumanTrack, mUsername, mUserPassword, null);
				//注意：追踪侦测和动检侦测互斥致能，不允许两个都打开
				if(trackAlarmSwitch.isChecked() && (devinfo_detect != null)){
					devinfo_detect.getResult().setBEnable(false);
					detectAlarmSwitch.setChecked(false);
					detectHumanAlarmSwitch.setVisibility(View.GONE);
				}
				if(trackAlarmSwitch.isChecked()) {
					showEnableAlarmPushDialog();// 如果是打开追踪报警，则提示是否打开报警推送服务
				}
				if(mSupportHumanTrack) {
					if(trackAlarmSwitch.isChecked()) {
						trackHumanAlarmSwitch.setVisibility(View.VISIBLE);
					} else {
						trackHumanAlarmSwitch.setVisibility(View.GONE);
					}
				} else {
					trackHumanAlarmSwitch.setVisibility(View.GONE);
				}
				break;

			case R.id.oiv_human_track_switch://人形追踪开关
				boolean showHumanTip2 = MySharedPreference.getBoolean("first_use_human_track", true);
				// Unlike the detect variant, the first-use tip is checked before the null check on
				// the track bean. The dialog's positive button does its own null check.
				if(!trackHumanAlarmSwitch.isChecked() && showHumanTip2)   {//未开启人体追踪
					showFirstUseHumanTrackDialog();
					break;
				}

				// When human tracking is unsupported, the switch only flips on screen and no
				// request is sent.
				if(mSupportHumanTrack && devinfo_track == null) {
					SettingsUtil.octGetMotionTrack(mConnectIndex, 0, mUsername, mUserPassword);
					return;
				}
				trackHumanAlarmSwitch.setChecked(!trackHumanAlarmSwitch.isChecked());
				if(mSupportHumanTrack) {
					createDialog("", true);
					devinfo_track.getResult().setSmd_enable(trackHumanAlarmSwitch.isChecked());
					SettingsUtil.setMotionTrack(mConnectIndex, 0, trackAlarmSwitch.isChecked(), 3,
							devinfo_track,mSupportHumanTrack, mUsername, mUserPassword, null);
				}
				break;

			case R.id.oiv_track_sensitivity:// 追踪灵敏度
				setTrackSensitiveDialog(trackSensitive, trackAlarmSensitivity.getTitle());
				break;

			case R.id.oiv_track_duration:// 追踪持续时间
				trackTimeDialog();
				break;

			case R.id.oiv_hide_switch:// 防拆报警开关
				// The switch is flipped before the data check; setHideAlarmData flips it back if
				// the tamper data has not arrived yet.
				hideAlarmSwitch.setChecked(!hideAlarmSwitch.isChecked());
				setHideAlarmData(hideAlarmSwitch.isChecked());
				if(hideAlarmSwitch.isChecked()){
					showEnableAlarmPushDialog();
				}
				break;
		}
	}

	private void getDevCloudDetail() {
		createDialog("", true);
		WebApiImpl.getInstance().getCsDetail(mDeviceNo, new ResponseListener<JSONObject>() {

			@Override
			public void onSuccess(JSONObject data) {
				dismissDialog();
				// fastjson's getIntValue yields 0 for a missing key, so a reply without status
				// shows the status 0 text. Values outside 0 to 3 clear the row.
				switch (data.getIntValue("status")) {
				case 0:
					cloudStorage.setContent(getResources().getString(R.string.devset_cloud_status_0));
					break;
				case 1:
					cloudStorage.setContent(getResources().getString(R.string.devset_cloud_status_1));
					break;
				case 2:
					cloudStorage.setContent(getResources().getString(R.string.devset_cloud_status_2));
					break;
				case 3:
					cloudStorage.setContent(getResources().getString(R.string.devset_cloud_status_3));
					break;
				default:
					cloudStorage.setContent("");
					break;
				}
			}

			@Override
			public void onError(RequestError error) {
				dismissDialog();
				// On failure the row keeps its previous text, and a server error toast is shown.
				ToastUtil.show(JVOCTSetAlarmSettingsActivity.this, R.string.error_customize_server);
				MyLog.e("OCTSetActivity", "getCsDetail,errorcode=" + error.errcode + ",errormsg=" + error.errmsg);
			}
		});
	}

	// 获取云存储链接
	private void getLinkUrl(final String devFullNo, String deviceType) {

		createDialog("", false);
		WebApiImpl.getInstance().getCsShowBall(devFullNo, new ResponseListener<JSONObject>() {

			@Override
			public void onSuccess(JSONObject data) {
				dismissDialog();
				// An isShow of 1 opens the free trial page with the url from the reply; any other
				// value opens the cloud storage user center. Both pages are started for a result
				// so that a cloud state can come back through onActivityResult.
				if (1 == data.getInteger("isShow")) { // isShow==1, 弹出免费体验窗口
					String linkUrl = data.getString("url");
					Intent intent = new Intent(JVOCTSetAlarmSettingsActivity.this,JVCloudStorageFreeBuyActivity.class);
					intent.putExtra("title", getResources().getString(R.string.cloud_get_programme));
					intent.putExtra("devFullNo", devFullNo);
					intent.putExtra("linkUrl", linkUrl);
					startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
				} else {
					Intent intent = new Intent();
					intent.setClass(JVOCTSetAlarmSettingsActivity.this,JVCloudStorageUserCenterActivity.class);
					intent.putExtra("title", getResources().getString(R.string.alarm_list_type_cloud));
					intent.putExtra("devFullNo", devFullNo);
					intent.putExtra("deviceType", deviceType);
					startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
				}
			}

			@Override
			public void onError(RequestError error) {
				// An error only closes the dialog, and no page opens.
				dismissDialog();
			}
		});
	}

	/**
	 * 切换报警模式界面
	 * @param mAlarmModeIndex
	 * @param isSetUI
	 */
	private void changeAlarmModeUI(int mAlarmModeIndex, boolean isSetUI) {
		// Sets the mode label and which of the detect, track and invade pages is visible. isSetUI
		// is true only for a choice made in the picker. When it is false, as for device replies,
		// an enabled and supported intrusion or tamper alarm keeps the invade page, so a later
		// detect or track reply cannot replace it. The right image style is reset to 1 here and
		// set to 0 only when motion detection is the sole supported mode.
		selectAlarmMode.setRightImageStyle(1);
		// 区域入侵或防拆报警已开启时，显示区域入侵界面
		if (!isSetUI && ((mSupportInvadeAlarm && invadeAlarmSwitch.isChecked()) 
				|| (mSupportHideAlarm && hideAlarmSwitch .isChecked()))) {
			selectAlarmMode.setContent(mAlarmModeShortArray[ALARM_MODE_INVADE]);
			detectAlarm.setVisibility(View.GONE);
			trackAlarm.setVisibility(View.GONE);
			invadeAlarm.setVisibility(View.VISIBLE);
			return;
		}

		// The label comes from the short array when the index fits it. HIDE falls back to the
		// invade label when the short array has no fourth entry, and -1 clears the label.
		if (mAlarmModeIndex >= 0 && mAlarmModeIndex < mAlarmModeShortArray.length) {
			selectAlarmMode.setContent(mAlarmModeShortArray[mAlarmModeIndex]);
		} else if (mAlarmModeIndex == ALARM_MODE_HIDE) {// 防拆报警加周界入侵界面一样
			selectAlarmMode.setContent(mAlarmModeShortArray[ALARM_MODE_INVADE]);
		} else {
			selectAlarmMode.setContent("");
		}
		switch (mAlarmModeIndex) {
		case ALARM_MODE_DETECT:// 当前为移动侦测
			// Style 0 corresponds to showAlarmModeDialog opening no picker when detection is the
			// only listed mode.
			if (mSupportTrackAlarm || mSupportInvadeAlarm || mSupportHideAlarm) {
				selectAlarmMode.setRightImageStyle(1);
			} else {
				selectAlarmMode.setRightImageStyle(0);
			}
			detectAlarm.setVisibility(View.VISIBLE);
			trackAlarm.setVisibility(View.GONE);
			invadeAlarm.setVisibility(View.GONE);
			break;

		case ALARM_MODE_TRACK:// 当前为追踪报警
			detectAlarm.setVisibility(View.GONE);
			trackAlarm.setVisibility(View.VISIBLE);
			invadeAlarm.setVisibility(View.GONE);
			break;

		case ALARM_MODE_INVADE:// 区域入侵
		case ALARM_MODE_HIDE:// 防拆报警
			detectAlarm.setVisibility(View.GONE);
			trackAlarm.setVisibility(View.GONE);
			invadeAlarm.setVisibility(View.VISIBLE);
			break;

		// With index -1 and any mode besides detect supported, no page is shown and the label is
		// left empty until a response picks a mode. A disabled-detect response lands here only
		// while the track switch is off.
		default:// -1
			if (mSupportTrackAlarm || mSupportInvadeAlarm || mSupportHideAlarm) {
				detectAlarm.setVisibility(View.GONE);
			} else {
				detectAlarm.setVisibility(View.VISIBLE);
				selectAlarmMode.setContent(mAlarmModeShortArray[ALARM_MODE_DETECT]);
				selectAlarmMode.setRightImageStyle(0);
			}
			trackAlarm.setVisibility(View.GONE);
			invadeAlarm.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 选择需要支持的警戒模式类型
	 */
	private void setSupportAlarmMode() {
		// The list is rebuilt every time the picker opens, so it reflects capability flags that
		// arrived since the previous opening.
		if (mSupportAlarmModeData == null) {
			mSupportAlarmModeData = new ArrayList<String>();
		} else {
			mSupportAlarmModeData.clear();
		}
		mSupportAlarmModeData.add(mAlarmModeArray[ALARM_MODE_DETECT]); // 移动侦测
		if (mSupportTrackAlarm) {
			mSupportAlarmModeData.add(mAlarmModeArray[ALARM_MODE_TRACK]); // 追踪报警
		}
		// Intrusion and tamper share one entry, the invade name, because both use the invade page.
		if (mSupportInvadeAlarm || mSupportHideAlarm) {
			mSupportAlarmModeData.add(mAlarmModeArray[ALARM_MODE_INVADE]); // 区域入侵
		}
	}

	/**
	 * 返回当前选择的警戒模式在支持警戒模式列表中的索引
	 * 
	 * @return
	 */
	private int getSupportAlarmModeIndex() {
		// Each full name is tested with contains against the short label in the row. An empty
		// label matches the first entry, so the picker starts on motion detection; no match at all
		// also yields 0.
		int selectIndex = 0;
		for (int i = 0; i < mSupportAlarmModeData.size(); i++) {
			String alarmMode = mSupportAlarmModeData.get(i);
			if (alarmMode.contains(selectAlarmMode.getContent())) {
				selectIndex = i;
				break;
			}
		}
		return selectIndex;
	}

	/**
	 * 显示待选择的警戒模式列表
	 */
	private void showAlarmModeDialog() {
		setSupportAlarmMode();
		if (mSupportAlarmModeData.size() <= 1) {
			return;
		}

		// 没有联动效果
		OptionsPickerView alarmModePickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				// 返回的分别是三个级别的选中位置
				int pickerIndex = options1;
				// options1 indexes the supported list, not mAlarmModeArray, so the chosen name is
				// looked up in mAlarmModeArray to recover its mode index. For example, picking the
				// intrusion name yields 2, and isSetUI true bypasses the invade override.
				if (pickerIndex < mSupportAlarmModeData.size()) {
					if (!TextUtils.equals(selectAlarmMode.getContent(), mSupportAlarmModeData.get(pickerIndex))) {
						for (int i = 0; i < mAlarmModeArray.length; i++) {
							if (TextUtils.equals(mSupportAlarmModeData.get(pickerIndex), mAlarmModeArray[i])) {
								changeAlarmModeUI(i, true);
								break;
							}
						}
					}
				}
			}
		}).setCancelText(getResources().getString(R.string.cancel)).setSubmitText(getResources().getString(R.string.sure))
				.setTitleText("")// 标题
				.setContentTextSize(20)// 设置滚轮文字大小
				.setSelectOptions(getSupportAlarmModeIndex())// 当选中
				.setCancelColor(getResources().getColor(R.color.pickview_text_color))// 取消按钮文字颜色
				.setSubmitColor(getResources().getColor(R.color.pickview_text_color))// 确定按钮文字颜色
				.isRestoreItem(true)// 是否还原滚到上一次选中的位置
				.isCenterLabel(false)// 是否每个条目等宽，否的话会自适应
				.setLineSpacingMultiplier(1.8f)//间隔倍数
				.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
					@Override
					public void onOptionsSelectChanged(int options1, int options2, int options3) {
					}
				})
				.build();
		alarmModePickerView.setPicker(mSupportAlarmModeData);//一级选择器
		alarmModePickerView.show();
	}

	private void parseDetectAlarmData() {
		// An enabled detection wins. Otherwise an already checked track switch keeps the track
		// page, and with neither the -1 branch decides. A track reply that arrives later can still
		// switch to the track page through parseTrackAlarmData.
		detectAlarmSwitch.setChecked(devinfo_detect.getResult().isBEnable());
		if (detectAlarmSwitch.isChecked()) {
			changeAlarmModeUI(ALARM_MODE_DETECT, false);
		} else if (trackAlarmSwitch.isChecked()) {
			changeAlarmModeUI(ALARM_MODE_TRACK, false);
		} else {
			changeAlarmModeUI(-1, false);
		}
		MyLog.e("OCTSetActivity","devinfo_detect.getResult().isbEnable_SMD()="+devinfo_detect.getResult().isBEnableSMD());
		detectHumanAlarmSwitch.setChecked(devinfo_detect.getResult().isBEnableSMD());
		// The sensitivity is shown as the raw device number; the slider dialog maps it onto the
		// range 3 to 100.
		moveSensitive = devinfo_detect.getResult().getSensitivity();
		detectAlarmSensitivity.setContent(String.valueOf(moveSensitive));
		if (detectAlarmSwitch.isChecked()) {
			if(mSupportHumanDetect) {
				detectHumanAlarmSwitch.setVisibility(View.VISIBLE);
			} else {
				detectHumanAlarmSwitch.setVisibility(View.GONE);
			}
		} else {
			detectHumanAlarmSwitch.setVisibility(View.GONE);
		}

		// getTask() must be non-null. A null task throws, and the catch in onHandler then skips
		// every remaining line of this method.
		if (devinfo_detect.getResult().getTask().isBsos()) {
			ispushEnablee = true;
		}
		alarmPushSwitch.setChecked(ispushEnablee);
		String alarmTime = getResources().getString(R.string.all_day);
		// The row shows all day when the device flags all time or lists no periods; otherwise only
		// the first period is shown. For example, 8, 0, 17 and 30 become 08:00-17:30.
		if (!devinfo_detect.getResult().getTask().isBAllTime() && devinfo_detect.getResult().getTask().getTime()!=null && devinfo_detect.getResult().getTask().getTime().size() > 0) {
			String beginTimeHour = devinfo_detect.getResult().getTask().getTime().get(0).getBegin_hour() + "";
			String beginTimeMinutes = devinfo_detect.getResult().getTask().getTime().get(0).getBegin_min() + "";
			String endTimeHour = devinfo_detect.getResult().getTask().getTime().get(0).getEnd_hour() + "";
			String endTimeMinutes = devinfo_detect.getResult().getTask().getTime().get(0).getEnd_min() + "";
			alarmTime = AddZero(beginTimeHour) + ":" + AddZero(beginTimeMinutes) + "-" + AddZero(endTimeHour) + ":"
					+ AddZero(endTimeMinutes);
		}
		alarmSetTime.setContent(formatAlarmPeriod(alarmTime));
		mAlarmSoundEnable = devinfo_detect.getResult().isBAlarmSoundEnable();
		// White light is optional in the reply; when it is absent, the light flag keeps its
		// previous value.
		if (devinfo_detect.getResult().getWhiteLight() != null) {
			mAlarmLightEnable = devinfo_detect.getResult().getWhiteLight().isBEnable();
		}
	}

	/**
	 * 格式化显示，只取小时和分钟
	 * 
	 * @param period
	 * @return
	 */
	private String formatAlarmPeriod(String period) {
		try {
			// Keeps the first five characters on each side of the dash, so 08:30:00-17:45:00
			// becomes 08:30-17:45. Input without a dash is returned as is. If either side is
			// shorter than five characters, the exception is caught and the original string is
			// returned.
			if (period != null && !"".equalsIgnoreCase(period) && period.contains("-")) {
				String[] split = period.split("-");
				String startPeriod = split[0].substring(0, 5);
				String endPeriod = split[1].substring(0, 5);

				period = startPeriod + "-" + endPeriod;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return period;
	}

	private String AddZero(String s) {
		// Pads a numeric string to two digits, so 7 becomes 07; a non-numeric string throws
		// NumberFormatException.
		return String.format("%02d", Integer.parseInt(s));
	}

	private void parseTrackAlarmData() {
		// Unlike parseDetectAlarmData, a disabled track leaves the current page as it is.
		trackAlarmSwitch.setChecked(devinfo_track.getResult().isTrack_enable());
		if (trackAlarmSwitch.isChecked()) {
			changeAlarmModeUI(ALARM_MODE_TRACK, false);
		}
		
		// Without human track support the switch is not touched, and its row keeps whatever
		// visibility the device info reply gave it.
		if(mSupportHumanTrack) {
			trackHumanAlarmSwitch.setChecked(devinfo_track.getResult().isSmd_enable());
			if(trackAlarmSwitch.isChecked()) {
				trackHumanAlarmSwitch.setVisibility(View.VISIBLE);
			} else {
				trackHumanAlarmSwitch.setVisibility(View.GONE);
			}
		}
		// The duration is shown with the short seconds suffix. The picker's starting position is
		// not derived from this value.
		trackSensitive = devinfo_track.getResult().getTrack_sens();
		trackSecond = devinfo_track.getResult().getTrack_sec();
		trackAlarmSensitivity.setContent(String.valueOf(trackSensitive));
		trackAlarmDuration.setContent(String.valueOf(trackSecond) + getResources().getString(R.string.second_short));
	}

	// 设置防拆报警
	private void setHideAlarmData(boolean isChecked) {
		// Nothing is sent until the supported-alarm reply reports tamper support.
		if(!mSupportHideAlarm) return;
		// Without cached tamper data the flip from onClick is undone and the data is requested, so
		// the user must tap again once it arrives.
		if(mHideAlarmData == null) {
			hideAlarmSwitch.setChecked(!isChecked);
			SettingsUtil.octGetHide(mConnectIndex, 0, mUsername, mUserPassword);
			return;
		}
		createDialog("", true);
		mHideAlarmData.put("bEnable", isChecked);
		// Enabling also sets bOutClient and bEnableRecord to true, as the intrusion switch does;
		// disabling leaves both keys unchanged.
		if(isChecked){
			mHideAlarmData.put("bOutClient", true);
			mHideAlarmData.put("bEnableRecord", true);
		}
		SettingsUtil.octSetHide(mConnectIndex, 0, mHideAlarmData, mUsername, mUserPassword);
	}

	/**
	 * 显示移动侦测灵敏度Dialog
	 * 
	 * @param progress
	 * @param title
	 */
	private void setDetectSensitiveDialog(int progress, String title) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_progress, null);
		TextView tipTV = (TextView) layout.findViewById(R.id.tip_textview);
		tipTV.setVisibility(View.GONE);
		final SeekBar seekBar = (SeekBar) layout.findViewById(R.id.seekbar);
		final TextView progressTV = (TextView) layout.findViewById(R.id.progress_textview);
		// The slider covers 3 to 100: its progress is the value minus 3, with a max of 97, so a
		// stored 50 becomes progress 47. A value below 3 starts at progress 0, while the text
		// still shows the stored number until the thumb moves.
		seekBar.setProgress((progress - 3) < 0 ? 0 : (progress - 3));
		progressTV.setText("" + progress);
		seekBar.setMax(100 - 3);
		// Both dragging and releasing update the label with the offset of 3 added back.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				progressTV.setText("" + (arg0.getProgress() + 3));
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				progressTV.setText("" + (arg0.getProgress() + 3));
			}
		});
		builder.setTitle(title);
		builder.setContentView(layout);
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The dialog closes first. Without a detect bean the chosen value is dropped and
				// the bean is re-requested.
				if(devinfo_detect == null)  {
					SettingsUtil.octGetMotionDetect(mConnectIndex, 0, mUsername, mUserPassword);
					return;
				}
				createDialog("", true);
				// Progress 47 saves sensitivity 50, which is shown in the row and sent with the
				// cached detect bean.
				moveSensitive = seekBar.getProgress() + 3;
				detectAlarmSensitivity.setContent(String.valueOf(moveSensitive));
				SettingsUtil.setMotionDetectSensitivity(mConnectIndex, 0, moveSensitive, 3,
						devinfo_detect, mUsername, mUserPassword, null);
			}
		});
		sensityDialog = builder.create();
		sensityDialog.show();
	}

	/**
	 * 显示移动追踪灵敏度Dialog
	 * 
	 * @param progress
	 * @param title
	 */
	private void setTrackSensitiveDialog(int progress, String title) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_progress, null);
		TextView tipTV = (TextView) layout.findViewById(R.id.tip_textview);
		tipTV.setVisibility(View.GONE);
		final SeekBar seekBar = (SeekBar) layout.findViewById(R.id.seekbar);
		final TextView progressTV = (TextView) layout.findViewById(R.id.progress_textview);
		// Uses the same 3 to 100 mapping as the detect dialog, with the stored track sensitivity
		// as the starting point.
		seekBar.setProgress((progress - 3) < 0 ? 0 : (progress - 3));
		progressTV.setText("" + progress);
		seekBar.setMax(100 - 3);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				progressTV.setText("" + (arg0.getProgress() + 3));
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				progressTV.setText("" + (arg0.getProgress() + 3));
			}
		});
		builder.setTitle(title);
		builder.setContentView(layout);
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Saving writes trackSensitive and sends it with the track bean and the human
				// track flag; without a bean the value is dropped and the bean re-requested.
				if(devinfo_track == null)  {
					SettingsUtil.octGetMotionTrack(mConnectIndex, 0, mUsername, mUserPassword);
					return;
				}
				createDialog("", true);
				trackSensitive = seekBar.getProgress() + 3;
				trackAlarmSensitivity.setContent(String.valueOf(trackSensitive));
				SettingsUtil.setMotionTrackSensitivity(mConnectIndex, 0, trackSensitive, 3,
						devinfo_track,mSupportHumanTrack, mUsername, mUserPassword, null);

			}
		});
		sensityDialog = builder.create();
		sensityDialog.show();
	}

	/**
	 * 显示移声效音量
	 *
	 * @param progress
	 * @param title
	 */
	private void setAlarmSoundDialog(int progress, String title) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_progress, null);
		TextView tipTV = (TextView) layout.findViewById(R.id.tip_textview);
		tipTV.setVisibility(View.GONE);
		final SeekBar seekBar = (SeekBar) layout.findViewById(R.id.seekbar);
		final TextView progressTV = (TextView) layout.findViewById(R.id.progress_textview);
		// Volume uses the plain range 0 to 100 with no offset. Saving 0 makes percentToDb send the
		// off value 127.
		seekBar.setProgress(progress);
		progressTV.setText(""+progress+"%");
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				MyLog.e("OCTSetActivity","onStopTrackingTouch="+arg0.getProgress());
				progressTV.setText(""+arg0.getProgress()+"%");
			}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				MyLog.e("OCTSetActivity","onStartTrackingTouch="+arg0.getProgress());
				progressTV.setText(""+arg0.getProgress()+"%");
			}
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				MyLog.e("OCTSetActivity","onProgressChanged="+arg0.getProgress());
				progressTV.setText(""+arg0.getProgress()+"%");
			}
		});
		builder.setTitle(title);
		builder.setContentView(layout);
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// No progress dialog is created and no bean is needed. The row shows the
				// percentage, and it is converted to the device value only when sent.
				alarmSoundVolumePercent = seekBar.getProgress();
				setAlarmSoundVolume.setContent(alarmSoundVolumePercent + "%");
						SettingsUtil.octSetAlarmSoundVolume(mConnectIndex, 0, percentToDb(alarmSoundVolumePercent), mUsername, mUserPassword);
				dialog.dismiss();
			}
		});
		sensityDialog = builder.create();
		sensityDialog.show();
	}

	/**
	 * Remembers the last picked duration position for the life of this activity. It starts at 0
	 * and is never set from the device's track_sec.
	 */
	private int trackSecondsSelectIndex = 0;//默认选中项

	/**
	 * 跟踪持续的时间
	 */
	private void  trackTimeDialog(){
		OptionsPickerView trackTimePickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				// A missing track bean cancels the pick and re-requests the bean; the row keeps
				// the old duration.
				if(devinfo_track == null) {
					SettingsUtil.octGetMotionTrack(mConnectIndex, 0, mUsername, mUserPassword);
					return;
				}
				createDialog("", true);
				trackSecondsSelectIndex = options1;
				// options1 can index trackSecondsArrayStr directly because the picker list is
				// built from the same array, in the same order, with only the seconds suffix
				// added.
				trackSecond = Integer.parseInt(trackSecondsArrayStr[trackSecondsSelectIndex]);
				trackAlarmDuration.setContent(String.valueOf(trackSecond) + getResources().getString(R.string.second_short));
				SettingsUtil.setMotionTrackResetTime(mConnectIndex, 0, trackSecond, 3,
						devinfo_track,mSupportHumanTrack, mUsername, mUserPassword, null);
			}
		}).setCancelText(getResources().getString(R.string.cancel))
				.setSubmitText(getResources().getString(R.string.sure))
				.setTitleText("")//标题
				.setContentTextSize(20)//设置滚轮文字大小
				.setSelectOptions(trackSecondsSelectIndex)//当选中
				.setCancelColor(getResources().getColor(R.color.pickview_text_color))//取消按钮文字颜色
				.setSubmitColor(getResources().getColor(R.color.pickview_text_color))//确定按钮文字颜色
				.isRestoreItem(true)//是否还原滚到上一次选中的位置
				.isCenterLabel(false)//是否每个条目等宽，否的话会自适应
				.setLineSpacingMultiplier(1.8f)//间隔倍数
				.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
					@Override
					public void onOptionsSelectChanged(int options1, int options2, int options3) {
					}
				})
				.build();
		List<String> trackTimeArrayStrList = new ArrayList<String>();
		for (int i = 0; i < trackSecondsArrayStr.length; i++) {
			trackTimeArrayStrList.add(trackSecondsArrayStr[i]+getResources().getString(R.string.second_short));
		}
		trackTimePickerView.setPicker(trackTimeArrayStrList);//一级选择器
		trackTimePickerView.show();

	}

	/**
	 * 启用手机报警的弹出提示
	 */
	private void showEnableAlarmPushDialog() {
		// Returns without asking when push is already on, so callers can call it after every
		// enable.
		if(alarmPushSwitch.isChecked()) return;
		String tip = getResources().getString(R.string.enable_alarm_push);
		CustomDialog dialog = new CustomDialog.Builder(this)
		.setMessage(tip)
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setPositiveButton(R.string.newwind_turnon, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Accepting always sends the push setting with the detect bean, even when called
				// from the intrusion, tracking or tamper switches. A missing detect bean therefore
				// only triggers a re-request.
				if(devinfo_detect == null)  {
					SettingsUtil.octGetMotionDetect(mConnectIndex, 0, mUsername, mUserPassword);
					return;
				}
				ispushEnablee = true;
				alarmPushSwitch.setChecked(ispushEnablee);
				SettingsUtil.setAlarmPush(mConnectIndex, 0, ispushEnablee, 3,
						devinfo_detect, mUsername, mUserPassword, null);

			}
		}).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	private void showFirstUseHumanDetectDialog() {
		// Both buttons clear the first-use preference, except that the positive one returns before
		// clearing it when the detect bean is missing, so the tip shows again next time.
		String tip = getResources().getString(R.string.detect_human_test_tip);
		CustomDialog dialog = new CustomDialog.Builder(this).setTitle(R.string.tips)
				.setMessage(tip)
				.setNegativeButton(R.string.i_think_again, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						MySharedPreference.putBoolean("first_use_human_detect", false);
					}
				})
				.setPositiveButton(R.string.i_try_now, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if(devinfo_detect == null)  {
							SettingsUtil.octGetMotionDetect(mConnectIndex, 0, mUsername, mUserPassword);
							return;
						}
						createDialog("", true);
						MySharedPreference.putBoolean("first_use_human_detect", false);
						// Repeats the toggle from the human switch click, because that click
						// stopped at the tip.
						detectHumanAlarmSwitch.setChecked(!detectHumanAlarmSwitch.isChecked());
						if(mSupportHumanDetect) {
							devinfo_detect.getResult().setBEnableSMD(detectHumanAlarmSwitch.isChecked());;
						}
						SettingsUtil.setMotionDetect(mConnectIndex, 0,detectAlarmSwitch.isChecked(), 3,
								devinfo_detect, mUsername, mUserPassword, null);
					}
				}).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	private void showFirstUseHumanTrackDialog() {
		String tip = getResources().getString(R.string.track_human_test_tip);
		CustomDialog dialog = new CustomDialog.Builder(this).setTitle(R.string.tips)
				.setMessage(tip)
				.setNegativeButton(R.string.i_think_again, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						MySharedPreference.putBoolean("first_use_human_track", false);
					}
				})
				.setPositiveButton(R.string.i_try_now, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if(devinfo_track == null)  {
							SettingsUtil.octGetMotionTrack(mConnectIndex, 0, mUsername, mUserPassword);
							return;
						}
						createDialog("", true);
						MySharedPreference.putBoolean("first_use_human_track", false);
						trackHumanAlarmSwitch.setChecked(!trackHumanAlarmSwitch.isChecked());
						// Unlike the detect variant, the bean flag is set here without checking
						// human track support.
						devinfo_track.getResult().setSmd_enable(trackHumanAlarmSwitch.isChecked());;
						SettingsUtil.setMotionTrack(mConnectIndex, 0,trackAlarmSwitch.isChecked(), 3,
								devinfo_track,mSupportHumanTrack, mUsername, mUserPassword, null);
					}
				}).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 设备声效db值转换为显示百分比：百分比=100-(db-6)×100÷50，四舍五入取整；
	 * db为127表示关闭声音，对应0%
	 */
	private int dbToPercent(int db) {
		int percent;
		// 127 is checked first and returned as 0, without the odd compensation. Otherwise each
		// half unit above 6 takes one percent off 100: 6 gives 100, 31 gives 50, and everything
		// from 56 up clamps to 0.
		if(db == 127) {
			percent = 0;
			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(this, "dbToPercent:percent="+percent+";db="+db);
			}
			MyLog.e("OCTSetActivity","dbToPercent:percent="+percent+";db="+db);
			return percent;
		}

		double value = (db-6) * 100 / 50.0;
		percent = 100 - (int)Math.round(value);
		if(percent < 0) percent = 0;
		MyLog.e("OCTSetActivity","dbToPercent:percent="+percent+";db="+db);
		if (AppConsts.DEBUG_STATE) {
			ToastUtil.show(this, "dbToPercent:percent="+percent+";db="+db);
		}
		// The +1 is applied after the clamp, so a clamped 0 can become 1. It restores the odd
		// percentage that percentToDb rounded down: 75 is sent as 19, which maps back to 74 and is
		// raised to 75 here.
		return needAddOne ? ++percent : percent;
	}

	/**
	 * 显示百分比转换为设备声效db值：db=50-百分比×50÷100+6；
	 * 百分比为0%时db为127，表示关闭声音
	 */
	private int percentToDb(int percent) {
		int db;
		// 0 percent becomes 127 and leaves the odd-percentage preference unchanged.
		if(percent == 0) {
			db = 127;
			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(this, "dbToPercent:percent="+percent+";db="+db);
			}
			MyLog.e("OCTSetActivity","percentToDb:percent="+percent+";db="+db);
			return db;
		}

		// Records for this device whether the percentage was odd, for dbToPercent to use after the
		// next initSettings.
		if(((percent % 2) == 1)) {//奇数
			MySharedPreference.putBoolean("need_add_one_"+mDeviceNo,true);
		} else {
			MySharedPreference.putBoolean("need_add_one_"+mDeviceNo,false);
		}

		// percent * 50 / 100 is integer arithmetic, so the half of an odd percentage is truncated
		// before Math.round. For example, 75 gives 37 and db 19, 80 gives 40 and db 16, 100 gives
		// db 6, and 1 gives db 56.
		db = 50 - Math.round(percent * 50/ 100)  + 6;

		MyLog.e("OCTSetActivity","percentToDb:percent="+percent+";db="+db);
		if (AppConsts.DEBUG_STATE) {
			ToastUtil.show(this, "percentToDb:percent="+percent+";db="+db);
		}
		return db;
	}
	@Override
	protected void freeMe() {

	}

	/**
	 * Every change is sent to the device as soon as its control is used, so this hook has nothing
	 * left to save.
	 */
	@Override
	protected void saveSettings() {

	}

	@Override
	protected void doWhenHome() {

	}

}
