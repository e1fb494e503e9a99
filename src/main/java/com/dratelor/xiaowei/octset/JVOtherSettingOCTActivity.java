/*
 * Shows a camera's image and light settings as a list and edits them over an OCT remote-config
 * channel. initUi builds rows from string arrays into settingList, which SettingAdapter displays.
 * It then sends capability, image-parameter, hardware-info and day/night queries through
 * PlayUtil.octRemoteConfig. Replies reach onNotify, are forwarded to the handler, and are
 * dispatched in onHandler by their "method" field; they fill the cached other_info and dncut_inf
 * beans and update, hide or enable rows. Row taps change a cached bean and send the whole bean
 * back as a set request. The set reply either redraws the rows or queries the device again.
 */
package com.dratelor.xiaowei.octset;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.DevInfo_INF;
import com.dratelor.xiaowei.bean.Dncut_INF;
import com.dratelor.xiaowei.bean.ImageAbility_INF;
import com.dratelor.xiaowei.bean.OCT_Other_Info;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.cloudipcset.SettingAdapter;
import com.dratelor.xiaowei.multiplay.event.MsgEvent;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.xiaowei.utils.OctUtil;
import com.dratelor.xiaowei.utils.PlayUtil;
import com.dratelor.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 系统设置（Other）
 */
@SuppressWarnings("deprecation")
public class JVOtherSettingOCTActivity extends DevSettingsBaseActivity {
	/**
	 * getClass().getName() gives the runtime class name, which is used as the log tag.
	 */
	private final String TAG = this.getClass().getName();

	/**
	 * Channel index from the intent, default 0, passed to every OctUtil request builder and to
	 * PlayUtil.octRemoteConfig.
	 */
	protected int connectIndex = 0;

	/**
	 * Handler message code for one tick of the help dialog countdown; each tick is posted with a
	 * 1000 ms delay.
	 */
	private static final int SECONDES_5 = 10830;

	// 自定义标题栏
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.left_btn:

					backMethod();
					break;
			}
		}
	};

	// 自定义标题栏
	private TopBarLayout mTopBarView;
	private int[] imgId = new int[] { R.drawable.icon_set_rotate, R.drawable.icon_set_distortion, R.drawable.icon_set_redlight, R.drawable.icon_set_led };

	/**
	 * Rows are addressed by fixed positions 0 to 4 throughout; this works because getSettingList
	 * gives each row an index equal to its position.
	 */
	private ArrayList<Setting> settingList = new ArrayList<Setting>();
	private SettingAdapter settingAdapter;
	private String[] setStrArray;
	/**
	 * Labels for the LED row, indexed directly by the device's indicator LED mode value.
	 */
	private String[] ledStatusStr;
	/**
	 * Labels indexed by nightModeIndex: 0 auto, 1 alwaysDay, 2 alwaysNight.
	 */
	private String[] nightModeArray;
	/**
	 * Tip strings read by the same index as setStrArray, so this array must be at least as long.
	 */
	private String[] setTipsArray;
	private String streamJSON;

	private String title;

	private ListView setLV;
	// 是否支持反向
	private boolean supportChange = false;

	private boolean firstOpen = true;

	private CustomDialog cameraDirectionDialog = null;

	// 当前的LED灯状态索引
	private int currentLedStatus;
	// 临时的LED灯状态
	private int ledStatusTemp;

	/**
	 * Passed to PlayUtil.getVideoDirection to derive the argument for the direction popup.
	 */
	private int effectFlag;

	private CustomDialog helpDialog; // 帮助文档
	/**
	 * Seconds left on the help dialog countdown; reset to 5 in showHelpDialog and lowered by one
	 * on each tick.
	 */
	private int readSeconds = 5; // 默认5秒钟
	/**
	 * Current night mode choice; also the picker's preselected item.
	 */
	private int nightModeIndex = 0;

	/** 是否设置红外补光灯 */
	private boolean isSetRedLed;
	/**
	 * True only when the device reports light mode "AutoWhite"; drives the row 1 switch.
	 */
	private boolean isLight;

	/**
	 * Last image_get_param reply; every image_set_param request serializes its changed result, so
	 * rows 0, 2 and 4 need it to be loaded first.
	 */
	private OCT_Other_Info other_info;
	/**
	 * Last day/night reply; it is changed in place and sent back by set_Dncut_Param.
	 */
	private Dncut_INF dncut_inf;

	/**
	 * Handler的刷新Tag
	 */
	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		// Codes 161 and 225 arrive through onNotify; SECONDES_5 is posted by this class itself.
		switch (what) {
			case 161: {
				// When PlayCallBack.connectChangeCallBack returns false, the activity ends with
				// result code 4613.
				if (!PlayCallBack.connectChangeCallBack(arg1, JVOtherSettingOCTActivity.this, arg2, obj, null)) {
					this.setResult(4613);
					this.finish();
				}
				break;
			}
			case 225: {
				try {
					// Each reply is parsed twice: once as a JSONObject to read "method" and
					// "error", and once by fastjson into a typed bean. Only the block whose method
					// matches runs.
					JSONObject response = new JSONObject(obj.toString());
					if (response.optString("method").equals("image_get_param")) {
						other_info = JSON.parseObject(obj.toString(), OCT_Other_Info.class);
						// Redraws the rotation label, then the distortion switch, then the night
						// mode label, all from the new other_info.
						setDirectionAndLed();// 镜像和反转
						setDistortion();//设置畸变
						setNightMode();//设置夜间模式
					}
					if (response.optString("method").equals("image_set_param")) {
						dismissDialog();
						// A missing error object or errorcode throws into the catch below, after
						// the progress dialog is already dismissed.
						int error_code = response.getJSONObject("error").getInt("errorcode");
						// On success, other_info already holds the values that were sent, so the
						// rows are redrawn from it. On any other code, the image parameters are
						// fetched again so that other_info and the rows drop the rejected local
						// edits.
						if (error_code == 0) {
							ToastUtil.show(this, R.string.devset_dev_success);
							setDistortion();//设置畸变成功显示新值
							setDirectionAndLed();//镜像翻转成功显示新值
						} else {
							// 重新获取设备当前的图像参数
							PlayUtil.octRemoteConfig(connectIndex, OctUtil.image_get_param(connectIndex, getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
						}
					}
					//获取LED 灯的亮度的值
					if (response.optString("method").equals("dev_get_hwinfo")) {
						DevInfo_INF devinfo_inf = JSON.parseObject(obj.toString(), DevInfo_INF.class);
						// The hardware LED mode goes into the temporary value; setLEDStatus
						// commits it and uses it as an index into ledStatusStr.
						ledStatusTemp = devinfo_inf.getResult().getIndicatorLedMode();
						setLEDStatus();
						// Without dual-light support, rows 1 and 2 are hidden and the day/night
						// parameters are not fetched again; with support they are requested again.
						if (!devinfo_inf.getResult().isBDualLightSupport()) {
							settingList.get(1).setHide(true);//日夜模式
							settingAdapter.notifyDataSetChanged();
						} else {
							get_Dncut_Param();// 日夜模式
						}
						if (!devinfo_inf.getResult().isBDualLightSupport()) {
							settingList.get(2).setHide(true);//夜间模式
							settingAdapter.notifyDataSetChanged();
						}
						if (!devinfo_inf.getResult().isBLedSupport()) {
							settingList.get(3).setHide(true);//LED灯亮度
							settingAdapter.notifyDataSetChanged();
						}
					}
					//设置LED 灯的亮度的值
					if (response.optString("method").equals("dev_set_indicatorled")) {
						// On success the picked value in ledStatusTemp becomes current; on failure
						// only the dialog closes and currentLedStatus keeps the old value.
						dismissDialog();
						int error_code = response.getJSONObject("error").getInt("errorcode");
						if (error_code == 0) {
							ToastUtil.show(this, R.string.devset_dev_success);
							setLEDStatus();
						}
					}
					//image_get_dncut_param
					if (response.optString("method").equals("image_get_dncut_param")) {
						dncut_inf = JSON.parseObject(obj.toString(), Dncut_INF.class);
						// setNightMode reads other_info, not dncut_inf, so row 2's label comes
						// from the last image parameters.
						setNightMode();//日夜模式
						// A null light mode stops here and leaves the row 1 switch as it was.
						if (dncut_inf.getResult().getLightMode() == null) {
							return;
						}
						MyLog.e(TAG, "getLightMode=" + dncut_inf.getResult().getLightMode());
						// Only "AutoWhite" sets the switch on; "AutoIR" or any other value sets it
						// off.
						isLight = dncut_inf.getResult().getLightMode().equals("AutoWhite");
						MyLog.e(TAG, "getLightMode:isLight=" + isLight);
						setIsLight();
					}
					//image_set_dncut_param
					if (response.optString("method").equals("image_set_dncut_param")) {
						// Whatever the error code, the day/night parameters are fetched again so
						// the switch shows the device's real state, and a MsgEvent tagged 8 is
						// posted on EventBus.
						int error_code1 = response.getJSONObject("error").getInt("errorcode");
						get_Dncut_Param();// 重新获取以更新列表
						MsgEvent msgEvent = new MsgEvent();
						msgEvent.setMsgTag(8);
						EventBus.getDefault().post(msgEvent);
					}
					//image_get_ability
					if (response.optString("method").equals("image_get_ability")) {
						ImageAbility_INF imageAbility_INF = JSON.parseObject(obj.toString(), ImageAbility_INF.class);
						// Distortion correction row 4 becomes usable only if supported. Rotation
						// row 0 needs both the MI and ST capabilities; otherwise the row is
						// hidden.
						if (imageAbility_INF.getResult().isBDistCorSup()) {
							settingList.get(4).setUseable(true);
						} else {
							settingList.get(4).setHide(true);//畸变校正
						}
						if (imageAbility_INF.getResult().isBMISup() && imageAbility_INF.getResult().isBSTSup()) {
							settingList.get(0).setUseable(true);
						} else {
							settingList.get(0).setHide(true);//图像旋转
						}
						settingAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case SECONDES_5:
				// Example: starting from 5, ticks show "(4)" down to "(1)", the fifth tick shows
				// the plain label, and rescheduling stops once readSeconds reaches 0.
				readSeconds--;
				String sure = getResources().getString(R.string.i_know);
				if (readSeconds != 0) {
					sure = sure + "(" + readSeconds + ")";
				}

				if (helpDialog != null) {
					helpDialog.setPositiveButton(sure);
				}

				if (readSeconds > 0) {
					handler.sendEmptyMessageDelayed(SECONDES_5, 1000);
				}
				break;
		}
	}

	/**
	 * 接收的广播通知
	 */
	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Moves every notification onto the handler, so onHandler runs on the handler's thread
		// with what, arg1, arg2 and obj unchanged.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	/**
	 * 初始化系统设置
	 */
	@Override
	protected void initSettings() {
		// Loads the intent extras and resource arrays that initUi uses for the title and for
		// building rows.
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		title = getIntent().getStringExtra("title");
		streamJSON = getIntent().getStringExtra("streamJSON");
		setStrArray = getResources().getStringArray(R.array.array_other_new_setting);
		ledStatusStr = getResources().getStringArray(R.array.array_other_led);
		nightModeArray = getResources().getStringArray(R.array.nightmode);
		setTipsArray = getResources().getStringArray(R.array.set_other_new_tips_array);

	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_layout);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);// 自定义标题栏
		setLV = (ListView) findViewById(R.id.devsetting_listview);
		// The adapter keeps a reference to settingList, so later in-place row changes only need
		// notifyDataSetChanged.
		settingAdapter = new SettingAdapter(this, true);
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		setLV.setOnItemClickListener(mOnItemClickListener);

		// Rows must exist before any reply arrives, because every reply handler indexes
		// settingList directly. The four queries below are answered in onHandler by method name.
		getSettingList();// 加载列表的东西

		//获取OCT 功能查询
		PlayUtil.octRemoteConfig(connectIndex, OctUtil.image_get_ability(connectIndex, getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
		//image_get_param  图像获取设置
		PlayUtil.octRemoteConfig(connectIndex, OctUtil.image_get_param(connectIndex, getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));//镜像翻转等
		// LED 灯查询接口  dev_get_hwinfo
		dev_get_hwinfo();
		//获取日夜模式
		get_Dncut_Param();
	}

	/**
	 * LED 灯查询接口  dev_get_hwinfo
	 */
	void dev_get_hwinfo() {
		// Each request carries the "user" and "pwd" intent extras as credentials.
		PlayUtil.octRemoteConfig(connectIndex, OctUtil.dev_get_hwinfo(connectIndex, getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
	}

	/**
	 * 获取图像的日夜切换模式
	 */
	void get_Dncut_Param() {
		PlayUtil.octRemoteConfig(connectIndex, OctUtil.image_get_dncut_param(connectIndex, getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
	}


	private void setDirectionAndLed() {
		// Only the mirror flag decides the label; the ST flag is set together with it in
		// cameraDirectionDialog but is not read here.
		if (!other_info.getResult().isBEnableMI()) {//bEnableMI=false时为普通
			settingList.get(0).setStringValue(getString(R.string.camera_normal));
		} else {
			settingList.get(0).setStringValue(getString(R.string.camera_turn));
		}
		setLV.setAdapter(settingAdapter);
		settingAdapter.notifyDataSetChanged();
	}

	/**
	 * 夜间模式
	 */
	void setNightMode() {
		// The label changes only when row 2 exists and is usable; a null mode leaves it unchanged,
		// and an unknown mode string falls back to index 0, auto.
		if (settingList.size() > 2 && settingList.get(2).isUseable()) {//隐藏状态
			if (other_info.getResult().getDaynightMode() == null) {
				return;
			}
			if (other_info.getResult().getDaynightMode().equals("auto")) {
				nightModeIndex = 0;
			} else if (other_info.getResult().getDaynightMode().equals("alwaysDay")) {
				nightModeIndex = 1;
			} else if (other_info.getResult().getDaynightMode().equals("alwaysNight")) {
				nightModeIndex = 2;
			} else {
				nightModeIndex = 0;
			}
			settingList.get(2).setStringValue(nightModeArray[nightModeIndex]);
			settingAdapter.notifyDataSetChanged();
		}
		setLV.setAdapter(settingAdapter);
		settingAdapter.notifyDataSetChanged();
	}

	void set_Dncut_Param() {
		// Toggles relative to the current switch: on, which means AutoWhite, sends AutoIR, and off
		// sends AutoWhite. The switch itself changes only after the set reply triggers a new
		// query.
		if (settingList.get(1).isSwitchState()) {
			dncut_inf.getResult().setLightMode("AutoIR");
		} else {
			dncut_inf.getResult().setLightMode("AutoWhite");
		}
		MyLog.e(TAG, "setLightMode=" + dncut_inf.getResult().getLightMode());
		//设置白光灯或者红外灯
		PlayUtil.octRemoteConfig(connectIndex, OctUtil.image_set_dncut_param(connectIndex, JSON.toJSONString(dncut_inf.getResult()), getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
	}

	private void setIsLight() {
		// Copies isLight into row 1's switch and rebinds the adapter so the list redraws.
		settingList.get(1).setSwitchState(isLight);
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		settingAdapter.notifyDataSetChanged();
	}

	private void setDistortion() {
		// Row 4's switch mirrors the device's distortion correction flag.
		if (!other_info.getResult().isBDistortionCorrection()) {//关状态
			settingList.get(4).setSwitchState(false);
		} else {
			settingList.get(4).setSwitchState(true);
		}
		supportChange = true;
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		settingAdapter.notifyDataSetChanged();
	}

	// IR LED 开关设置
	private void setRedLed(String param) {
		if (param != null && !"".equalsIgnoreCase(param)) {
			MyLog.e("bSupportSetRedLed", "bSupportSetRedLed=" + PlayUtil.genIntValueByKey(PlayUtil.genMsgMapKeepFirst(param), "bSupportSetRedLed"));
			settingList.get(getRealSettingIndex(2)).setUseable(true);
			settingAdapter.setData(settingList);
			setLV.setAdapter(settingAdapter);
			settingAdapter.notifyDataSetChanged();// 刷新
		}
	}

	// LED 亮度设置
	private void setLEDStatus() {
		// Commits the pending LED mode; currentLedStatus is also the picker's default selection
		// next time.
		currentLedStatus = ledStatusTemp;
		settingList.get(getRealSettingIndex(3)).setUseable(true);
		settingList.get(getRealSettingIndex(3)).setStringValue(ledStatusStr[currentLedStatus]);

		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		settingAdapter.notifyDataSetChanged();// 刷新
	}

	private void removeAtIndex(int index) {
		settingList.remove(index);
	}

	/**
	 * 获取列表数据
	 */
	private void getSettingList() {
		// Rebuilds all rows from setStrArray. Rows 0 and 3 get kind 0 and the others kind 1; row 2
		// is then set to kind 0. There must be at least three titles, because row 2 is fetched
		// unconditionally.
		if (settingList == null) {
			settingList = new ArrayList<Setting>();
		}

		settingList.clear();
		if (setStrArray != null && setStrArray.length != 0) {
			for (int i = 0; i < setStrArray.length; i++) {
				Setting setting = null;
				if (i == 0 || i == 3) {
					setting = new Setting(i, setStrArray[i], "", 0, false, 0, "", -1);
				} else {
					setting = new Setting(i, setStrArray[i], "", 1, false, 0, "", -1);
				}
				settingList.add(setting);
				settingList.get(i).setStringTips(setTipsArray[i]);
			}
		}
		settingList.get(2).setKind(0);
	}

	/**
	 * 返回操作
	 */
	private void backMethod() {
		// Both the system back key and the title bar's left button end up here.
		finish();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	/**
	 * 系统设置列表点击时处理的事件
	 */

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Dispatch uses the row's stored index rather than its list position; the two match
			// while rows keep the order they were built in.
			switch (settingList.get(position).getIndex()) {
				case 0:// 图像旋转和翻转
					isSetRedLed = false;
					AnalysisUtil.analysisClickEvent(JVOtherSettingOCTActivity.this, "IpcSetDevTurn", "IpcSetDevTurn");
					cameraDirectionDialog(PlayUtil.getVideoDirection(effectFlag));
					break;
				case 1:// 日夜模式
					// Taps are ignored until a day/night reply with a light mode has arrived.
					if (dncut_inf == null || dncut_inf.getResult().getLightMode() == null) {
						return;
					}
					// When the switch is off, meaning AutoWhite is about to be requested, the
					// conflict help is shown first; the request is sent either way.
					if (!settingList.get(1).isSwitchState()) {
						showHelpDialog();
					}
					set_Dncut_Param();
					break;
				case 2://夜间模式
					 if (settingList.get(2).isUseable()) {
						 nightModeDialog();
					 }
					break;
				case 3:// LED灯亮度
					isSetRedLed = false;
					// The picker opens on the LED mode the device last confirmed.
					createLedDialog(currentLedStatus);// 当前的LED亮度
					break;
				case 4://畸变
					// Flips the distortion flag on other_info against the switch's current state
					// and sends the full image parameters. The switch changes on a successful
					// reply; a failed reply triggers a new query.
					if (settingList.get(4).isUseable()) {//是否可用
						createDialog("", true);
						isSetRedLed = false;
						if (settingList.get(4).isSwitchState()) {
							other_info.getResult().setBDistortionCorrection(false);//当前为开，设置为关
						} else {
							other_info.getResult().setBDistortionCorrection(true);
						}
						PlayUtil.octRemoteConfig(connectIndex, OctUtil.image_set_param(connectIndex, JSON.toJSONString(other_info.getResult()), getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
					}
					break;
			}

		}
	};

	@Override
	protected void doWhenHome() {

	}

	@Override
	protected void freeMe() {

	}

	@Override
	protected void saveSettings() {

	}

	/**
	 * 摄像头方向Dialog
	 */
	public void cameraDirectionDialog(int type) {
		// Opens a full-screen popup anchored at the bottom. "Normal" clears both the mirror and ST
		// flags and "turned" sets both; each then sends the full image parameters and closes the
		// popup. Cancel and taps outside only close it.
		final PopupWindow editPop = new PopupWindow(JVOtherSettingOCTActivity.this);
		View view = LayoutInflater.from(JVOtherSettingOCTActivity.this).inflate(R.layout.pop_device_cammeradirection, null);
		View contentView = view.findViewById(R.id.gw_edit_content);// 内容视图
		editPop.setContentView(view);
		editPop.setWidth(LayoutParams.MATCH_PARENT);
		editPop.setHeight(LayoutParams.MATCH_PARENT);
		editPop.setBackgroundDrawable(null);

		view.findViewById(R.id.view_direction1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 普通
				createDialog("", false);
				other_info.getResult().setBEnableMI(false);//bEnableMI=false时为普通
				other_info.getResult().setBEnableST(false);
				//image_set_param
				PlayUtil.octRemoteConfig(connectIndex, OctUtil.image_set_param(connectIndex, JSON.toJSONString(other_info.getResult()), getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
				editPop.dismiss();
			}
		});
		view.findViewById(R.id.view_direction2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {//镜像翻转开
				createDialog("", false);
				other_info.getResult().setBEnableMI(true);
				other_info.getResult().setBEnableST(true);
				PlayUtil.octRemoteConfig(connectIndex, OctUtil.image_set_param(connectIndex, JSON.toJSONString(other_info.getResult()), getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
				editPop.dismiss();
			}
		});
		view.findViewById(R.id.gw_edit_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editPop.dismiss();
			}
		});
		view.findViewById(R.id.gw_edit_outside).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editPop.dismiss();
			}
		});
		editPop.setTouchable(true);// 设置PopupWindow可触摸
		editPop.setAnimationStyle(R.style.anim_pop);
		editPop.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		contentView.setVisibility(View.VISIBLE);
		editPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

	}

	/***
	 * LED 灯重新设置的的值
	 * @param defItem 默认选中项
	 */
	private void createLedDialog(int defItem) {
		// Picker positions 0 to 2 are copied to ledStatusTemp, and any other position keeps the
		// previous value. The request is sent at once, but currentLedStatus changes only on a
		// successful reply.
		OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				//返回的分别是三个级别的选中位置
				if (options1 == 0) {
					ledStatusTemp = 0;
				} else if (options1 == 1) {
					ledStatusTemp = 1;
				} else if (options1 == 2) {
					ledStatusTemp = 2;
				}
				MyLog.e(TAG, "要设置的LED的值：" + ledStatusTemp);
				//LED 灯设置
				PlayUtil.octRemoteConfig(connectIndex, OctUtil.dev_set_indicatorled(connectIndex, ledStatusTemp, getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
			}
		})
				.setCancelText(getResources().getString(R.string.cancel)).setSubmitText(getResources().getString(R.string.sure))
				.setTitleText("").setContentTextSize(20).setSelectOptions(defItem)//设置默认选中项
				.setCancelColor(getResources().getColor(R.color.pickview_text_color)).setSubmitColor(getResources().getColor(R.color.pickview_text_color))
				.isRestoreItem(true).isCenterLabel(false).setLineSpacingMultiplier(1.8f)
				.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
					@Override
					public void onOptionsSelectChanged(int options1, int options2, int options3) {
					}
				}).build();
		pvOptions.setSelectOptions(defItem);
		pvOptions.setPicker(Arrays.asList(ledStatusStr));
		pvOptions.show();
	}

	/***
	 * 夜间模式选择
	 */
	public void nightModeDialog() {
		// Unlike the LED picker, row 2's label changes before the device answers. A failed reply
		// makes onHandler fetch the image parameters again.
		OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				//返回的分别是三个级别的选中位置
				nightModeIndex = options1;
				if (nightModeIndex == 0) {
					other_info.getResult().setDaynightMode("auto");//自动
				} else if (nightModeIndex == 1) {
					other_info.getResult().setDaynightMode("alwaysDay");
				} else if (nightModeIndex == 2) {
					other_info.getResult().setDaynightMode("alwaysNight");
				}
				settingList.get(2).setStringValue(nightModeArray[nightModeIndex]);
				settingAdapter.notifyDataSetChanged();
				PlayUtil.octRemoteConfig(connectIndex, OctUtil.image_set_param(connectIndex, JSON.toJSONString(other_info.getResult()), getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
			}
		})
				.setCancelText(getResources().getString(R.string.cancel)).setSubmitText(getResources().getString(R.string.sure))
				.setTitleText("").setContentTextSize(20).setSelectOptions(nightModeIndex/*默认选中项*/)
				.setCancelColor(getResources().getColor(R.color.pickview_text_color)).setSubmitColor(getResources().getColor(R.color.pickview_text_color))
				.isRestoreItem(true).isCenterLabel(false).setLineSpacingMultiplier(1.8f)
				.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
					@Override
					public void onOptionsSelectChanged(int options1, int options2, int options3) {
					}
				}).build();
		pvOptions.setSelectOptions(nightModeIndex);
		pvOptions.setPicker(Arrays.asList(nightModeArray));
		pvOptions.show();
	}

	/**
	 * 找到真实的当前index
	 * 
	 * @param index
	 * @return 列表中的位置，找不到时为-1
	 */
	private int getRealSettingIndex(int index) {
		// Linear search for the row whose stored index matches; returns -1 when there is none.
		for (int i = 0; i < settingList.size(); i++) {
			if (settingList.get(i).getIndex() == index) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Uses a preference flag so that the first showing can only be closed after the 5 second
	 * countdown. The dialog is built once and reused, so its button keeps the first-show flag
	 * captured when it was built.
	 */
	protected void showHelpDialog() {
		// 昼夜帮助提示
		final boolean isFirstShowLightHelpView = MySharedPreference
				.getBoolean("first_show_light_help", true);
		String sure = getResources().getString(R.string.i_know);
		if (isFirstShowLightHelpView) {
			// Removing pending ticks before restarting stops two countdown chains from running at
			// once if the dialog is shown again mid-count.
			handler.removeMessages(SECONDES_5);
			readSeconds = 5;
			sure = sure + "(" + readSeconds + ")";
			handler.sendEmptyMessageDelayed(SECONDES_5, 1000);
		}

		if (helpDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle("")
					.setTextScroll(false)
					.setTextGravity(Gravity.CENTER)
					.setMessage(R.string.dev_set_night_light_conflict)
					.setPositiveButton(sure,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface di,
										int whichButton) {
									// On a first showing, a click before the count reaches 0 does
									// nothing. Once the count is 0, the flag is cleared so later
									// showings close on the first click.
									if (isFirstShowLightHelpView) {
										if (readSeconds == 0) {

											MySharedPreference.putBoolean(
													"first_show_light_help",
													false);
											di.dismiss();
										}
									} else {// 点击的时候消失
										MySharedPreference.putBoolean(
												"first_show_light_help",
												false);
										di.dismiss();
									}
								}
							});
			helpDialog = builder.create();
		}
		helpDialog.show();
	}
}
