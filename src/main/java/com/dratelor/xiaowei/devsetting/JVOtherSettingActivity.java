/*
 * Shows the camera's extra settings for the device at connectIndex: direction, distortion
 * correction, red light and LED. initSettings reads the intent extras and sends the first state
 * requests; initUi builds one Setting row per title, then applies the passed stream JSON, removing
 * the red-light and LED rows when the device lacks them. Device replies reach onNotify, are posted
 * to the handler, and onHandler sends text replies by flag to setDistortion, setDirectionAndLed or
 * setLEDStatus, which update settingList and refresh the adapter. Switch taps send a command and
 * then request state again, so a row changes only when the reply arrives.
 */
package com.dratelor.xiaowei.devsetting;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.play.PlayUtil;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class JVOtherSettingActivity extends BaseActivity {
	private final String TAG = getClass().getName();
	/**
	 * setStrArray holds the row titles, in the same order as imgId; ledStatusStr holds the LED
	 * labels and is indexed directly by the LedControl value.
	 */
	private String[] setStrArray, ledStatusStr;
	private TopBarLayout mTopBarView;
	/**
	 * Passed to every PlayUtil call to pick the device connection; it stays 0 when the intent has
	 * no connectIndex extra.
	 */
	protected int connectIndex = 0;
	private ListView setLV;
	private SettingAdapter settingAdapter;
	/**
	 * effectFlag is the last effect_flag from a direction reply, used to derive direction and
	 * mirror and passed back on rotate; currentLedStatus is the last LedControl value;
	 * ledStatusTemp is the LED dialog choice waiting for confirmation.
	 */
	private int effectFlag, currentLedStatus, ledStatusTemp;
	private String title, streamJSON;

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.left_btn:
				backMethod();
				break;
			}
		}
	};

	/**
	 * Indexed by the title position in getSettingList, so array_other_setting may hold at most
	 * four titles or building the list throws.
	 */
	private int[] imgId = { R.drawable.icon_set_rotate,
			R.drawable.icon_set_distortion, R.drawable.icon_set_redlight,
			R.drawable.icon_set_led };
	private ArrayList<Setting> settingList = new ArrayList<Setting>();
	/**
	 * supportChange keeps the distortion support result so setDirectionAndLed can reapply it;
	 * firstOpen silences the toast for the first red-light reply; isSetRedLed is true only after a
	 * red-light tap, so toasts follow that tap only.
	 */
	private boolean supportChange = false, firstOpen = true, isSetRedLed;
	private CustomDialog cameraDirectionDialog = null;

	@Override
	protected void initSettings() {
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		title = getIntent().getStringExtra("title");
		streamJSON = getIntent().getStringExtra("streamJSON");
		setStrArray = getResources().getStringArray(R.array.array_other_setting);
		ledStatusStr = getResources().getStringArray(R.array.array_other_led);
		/******************* 获取摄像机等相关配置 ***********************/
		// 获取当前摄像机的方向
		PlayUtil.getCurrentVideoDirection(connectIndex);
		// 获取镜头的镜像和自动白平衡状态
		PlayUtil.getStreamState(connectIndex);
	}

	@Override
	protected void initUi() {
		// The rows must exist before the three set calls below, because each of them reads
		// settingList by position.
		setContentView(R.layout.device_setting_layout);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);
		setLV = (ListView) findViewById(R.id.devsetting_listview);
		settingAdapter = new SettingAdapter(this, true);
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		setLV.setOnItemClickListener(mOnItemClickListener);
		getSettingList();
		MyLog.e("LOOOG_DEVICE", this.getLocalClassName() + "--streamJson="
				+ streamJSON);
		Log.e("LOOOG_DEVICE", this.getLocalClassName() + "--streamJson="
				+ streamJSON);
		// All three read the same startup JSON; setRedLed runs before setLEDStatus, so a removed
		// red-light row moves the LED row from position 3 to 2, which getRealSettingIndex then
		// resolves.
		setDistortion(streamJSON);
		setRedLed(streamJSON);
		setLEDStatus(streamJSON);
	}

	/**
	 * 调用摄像机翻转
	 * 
	 * @param directionMsg
	 *            String
	 */
	private void setDirectionAndLed(String directionMsg) {
		if (directionMsg == null
				|| "".equalsIgnoreCase(directionMsg)) {
			return;
		}
		// The reply is parsed into key/value pairs, and both effect_flag and daynightMode are read
		// from this one map.
		HashMap<String, String> streamMap = PlayUtil
				.genMsgMap(directionMsg);

		effectFlag = PlayUtil
				.genIntValueByKey(streamMap, "effect_flag");
		int direction = PlayUtil.getVideoDirection(effectFlag);
		int mirror = PlayUtil.getVideoMirror(effectFlag);

		// ******************** 摄像机翻转 ********************
		if (0 == direction) {
			settingList.get(0).setStringValue(
					getString(R.string.camera_normal));
		} else {
			settingList.get(0).setStringValue(
					getString(R.string.camera_turn));
		}

		// 如果返回的方向与当前方向不同，则以镜像和翻转的当前值，再次执行翻转操作
		if (direction != mirror
				&& !(4 == direction && 2 == mirror)) {
			createDialog("", false);
			PlayUtil.mirrorVideo(connectIndex,
					PlayUtil.getVideoMirror(effectFlag), effectFlag);
			PlayUtil.getCurrentVideoDirection(connectIndex);
		}
		if (supportChange) {
			settingList.get(1).setUseable(true);
		} else {
			settingList.get(1).setUseable(false);
		}
		// ******************** 红灯 ********************
		int redIndex = getRealSettingIndex(2);
		if (redIndex >= 0
				&& settingList.get(redIndex).isUseable()) {
			int dayNightMode = PlayUtil.genIntValueByKey(
					streamMap, "daynightMode");
			MyLog.e("dayNightMode", dayNightMode + "");

			// daynightMode 1 turns the switch off and any other value turns it on. The first reply
			// after opening only sets the switch; later replies also show a toast, but only when
			// the last tap was on the red-light row.
			if (dayNightMode == 1) {// 关闭红灯
				if (firstOpen) {
					firstOpen = false;
				} else {
					if (isSetRedLed) {
						ToastUtil.show(this, R.string.redlight_close);
					}
				}
				settingList.get(redIndex).setSwitchState(false);
			} else {
				if (firstOpen) {
					firstOpen = false;
				} else {
					if (isSetRedLed) {
						ToastUtil.show(this, R.string.redlight_open);
					}
				}
				settingList.get(redIndex).setSwitchState(true);
			}
		}

		// The adapter is set again before notifying so the list redraws from the changed Setting
		// objects.
		setLV.setAdapter(settingAdapter);
		settingAdapter.notifyDataSetChanged();

	}

	/**
	 * 调用画面校正的状态拿到json
	 * 
	 * @param streamMsg
	 *            String
	 */
	private void setDistortion(String streamMsg) {
		if (streamMsg == null || "".equalsIgnoreCase(streamMsg)) {
			return;
		}
		HashMap<String, String> streamMap = PlayUtil
				.genMsgMapKeepFirst(streamMsg);

		// ******************** 畸变处理 **********************************
		int isSupport = PlayUtil.genIntValueByKey(streamMap,
				"bSupportLDC");
		// Only bSupportLDC equal to 1 enables the row; bLDCEnable 0 turns the switch off and any
		// other value turns it on.
		if (isSupport == 1) {
			int distortionCorrection = PlayUtil.genIntValueByKey(
					streamMap, "bLDCEnable");
			if (distortionCorrection == 0) {
				settingList.get(1).setSwitchState(false);
			} else {
				settingList.get(1).setSwitchState(true);
			}

			settingList.get(1).setUseable(true);
			supportChange = true;
		} else {
			settingList.get(1).setUseable(false);
			supportChange = false;
		}
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		settingAdapter.notifyDataSetChanged();

	}

	/**
	 * 调用红灯接口
	 * 
	 * @param streamMsg
	 *            String
	 */
	private void setRedLed(String streamMsg) {
		if (streamMsg == null || "".equalsIgnoreCase(streamMsg)) {
			return;
		}
		HashMap<String, String> streamMap = PlayUtil
				.genMsgMapKeepFirst(streamMsg);
		int bSupportSetRedLed = PlayUtil.genIntValueByKey(
				streamMap, "bSupportSetRedLed");
		MyLog.e("bSupportSetRedLed", "bSupportSetRedLed="
				+ bSupportSetRedLed);
		// Any positive value keeps the row; zero or a negative value disables it and then drops it
		// from the list.
		if (bSupportSetRedLed > 0) {
			settingList.get(getRealSettingIndex(2)).setUseable(true);
		} else {
			settingList.get(getRealSettingIndex(2)).setUseable(false);
			removeAtIndex(getRealSettingIndex(2));
		}
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		settingAdapter.notifyDataSetChanged();
	}

	private void setLEDStatus(String streamJSON) {
		if (streamJSON == null || "".equalsIgnoreCase(streamJSON)) {
			return;
		}
		HashMap<String, String> streamMap = PlayUtil
				.genMsgMapKeepFirst(streamJSON);
		int ledStatus = PlayUtil.genIntValueByKey(streamMap,
				"LedControl");
		MyLog.e("LOOOG_CAT", this.getLocalClassName() + "--bLedStatut = "
				+ ledStatus);
		Log.e("LOOOG_CAT", "--设置LED灯:" + ledStatus + "; size:"
				+ settingList.size());
		// A negative value marks the LED as unsupported and removes its row; otherwise the value
		// picks its label, e.g. LedControl 1 shows ledStatusStr[1].
		if (ledStatus >= 0) { // 功能支持解析设备字段
			currentLedStatus = ledStatus;
			settingList.get(getRealSettingIndex(3)).setUseable(true);
			settingList.get(getRealSettingIndex(3)).setStringValue(
					ledStatusStr[currentLedStatus]);
		} else {
			settingList.get(getRealSettingIndex(3)).setUseable(false);
			removeAtIndex(getRealSettingIndex(3));
		}
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		settingAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds setStrArray without its last title, e.g. four titles become three; an empty array
	 * stays empty.
	 */
	private void removeLastIndex() {
		ArrayList<String> dataList = new ArrayList<String>();
		for (int i = 0; i < setStrArray.length; i++) {
			if (i < setStrArray.length - 1) {
				dataList.add(setStrArray[i]);
			}
		}
		setStrArray = dataList.toArray(new String[dataList.size()]);
	}

	private void removeAtIndex(int index) {
		settingList.remove(index);
	}

	/**
	 * Each title becomes a Setting whose index is its array position. Positions 0 and 3 get 0 as
	 * the fourth constructor argument and the rest get 1, in line with the click handler, where
	 * rows 0 and 3 open dialogs and rows 1 and 2 toggle switches.
	 */
	private void getSettingList() {
		if (settingList == null) {
			settingList = new ArrayList<Setting>();
		}
		settingList.clear();
		if (setStrArray == null || setStrArray.length == 0) {
			return;
		}
		for (int i = 0; i < setStrArray.length; i++) {
			if (i == 0 || i == 3) {
				Setting setting = new Setting(i, setStrArray[i], "", 0, false,
						0, "", imgId[i]);
				settingList.add(setting);
			} else {
				Setting setting = new Setting(i, setStrArray[i], "", 1, false,
						0, "", imgId[i]);
				settingList.add(setting);
			}
		}
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {

			// The switch uses the Setting index rather than the list position, so a tap still
			// reaches the right case after rows are removed.
			switch (settingList.get(position).getIndex()) {
			case 0: // 摄像机方向
				isSetRedLed = false;
				AnalysisUtil.analysisClickEvent(JVOtherSettingActivity.this,
						"IpcSetDevTurn", "IpcSetDevTurn");
				cameraDirectionDialog(PlayUtil
						.getVideoDirection(effectFlag));
				break;
			case 1: // 畸变处理
				isSetRedLed = false;
				// Sends the opposite of the switch state shown, then asks for stream state again;
				// the switch only changes when setDistortion handles the reply.
				if (settingList.get(1).isSwitchState()) {

					// 关闭畸变校正
					PlayUtil.setStreamState(connectIndex,
							String.format("bLDCEnable=%d;", 0));
				} else {

					// 开启畸变校正
					PlayUtil.setStreamState(connectIndex,
							String.format("bLDCEnable=%d;", 1));
				}
				// 获取镜头的镜像和自动白平衡状态
				PlayUtil.getStreamState(connectIndex);
				break;
			case 2: // 红灯
				// Sends 1 when the switch shows on and 0 otherwise, then requests direction data;
				// the switch and toast come from setDirectionAndLed when the flag 8 reply is
				// handled.
				isSetRedLed = true;
				if (settingList.get(2).isSwitchState()) {

					// 设置红灯
					PlayUtil.setRedLedState(connectIndex, 1);
				} else {

					// 设置红灯
					PlayUtil.setRedLedState(connectIndex, 0);
				}
				// 获取当前摄像机的方向
				PlayUtil.getCurrentVideoDirection(connectIndex);
				break;
			case 3: // led灯
				isSetRedLed = false;
				createLedDialog(currentLedStatus);
				break;
			}
		}
	};

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {

	}

	/**
	 * 设备设置界面 返回按钮的点击事件
	 */
	private void backMethod() {
		// Closes the screen without saving; saveSettings and freeMe do nothing.
		finish();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		backMethod();
	}

	/**
	 * A currentDirection of 0 highlights the normal button and makes it unclickable; any other
	 * value does the same for the turn button.
	 */
	public void cameraDirectionDialog(final int currentDirection) {
		CustomDialog.Builder cameraDirectionBuilder = new CustomDialog.Builder(this);
		cameraDirectionBuilder.setTitle(settingList.get(0)
				.getName());
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout buttonLayout = (LinearLayout) inflater.inflate(
				R.layout.dialog_camera_direction, null);
		cameraDirectionBuilder.setContentView(buttonLayout);
		((TextView) buttonLayout.findViewById(R.id.tv_message))
				.setText(R.string.camera_direction_tips);

		Button normalBtn = (Button) buttonLayout.findViewById(R.id.normal_btn);
		Button turnBtn = (Button) buttonLayout.findViewById(R.id.turn_btn);

		if (currentDirection == 0) {
			normalBtn.setClickable(false);
			normalBtn.setBackgroundResource(R.drawable.dialog_btn_maincolor_bg);
			normalBtn.setCompoundDrawablesWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.camera_hover), null,
					null);
			normalBtn.setPadding(0, 50, 0, 0);
			normalBtn.setTextColor(getResources()
					.getColor(R.color.main_color));

			turnBtn.setCompoundDrawablesWithIntrinsicBounds(null,getResources()
					.getDrawable(R.drawable.camera_turn_selector), null, null);
			turnBtn.setPadding(0, 50, 0, 0);
		} else {
			normalBtn.setCompoundDrawablesWithIntrinsicBounds(null,getResources()
					.getDrawable(R.drawable.camera_selector), null, null);
			normalBtn.setPadding(0, 50, 0, 0);

			turnBtn.setClickable(false);
			turnBtn.setBackgroundResource(R.drawable.dialog_btn_maincolor_bg);
			turnBtn.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.camera_turn_hover),
					null, null);
			turnBtn.setPadding(0, 50, 0, 0);
			turnBtn.setTextColor(getResources()
					.getColor(R.color.main_color));
		}

		normalBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// When the camera is already normal, the tap only closes the dialog; otherwise it
				// rotates with the current direction and effectFlag, then queries direction again.
				if (currentDirection == 0) {
					cameraDirectionDialog.dismiss();
				} else {
					createDialog("", false);
					PlayUtil.rotateVideo(connectIndex,
							PlayUtil.getVideoDirection(effectFlag),
							effectFlag);
					PlayUtil.getCurrentVideoDirection(connectIndex);
					cameraDirectionDialog.dismiss();
				}
			}
		});

		turnBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A current direction of 4 makes the turn button do nothing, and the dialog stays
				// open.
				if (4 == currentDirection) {
					return;
				}
				createDialog("", false);
				PlayUtil.rotateVideo(connectIndex,
						PlayUtil.getVideoDirection(effectFlag), effectFlag);
				PlayUtil.getCurrentVideoDirection(connectIndex);
				cameraDirectionDialog.dismiss();
			}
		});

		// The field is assigned here because the button listeners above close the dialog through
		// it.
		cameraDirectionDialog = cameraDirectionBuilder.create();
		cameraDirectionDialog.show();
	}

	/**
	 * The checked-change listener is set before the radio button is checked, so checking the
	 * current status also seeds ledStatusTemp. A status outside 0 to 2 checks nothing and leaves
	 * ledStatusTemp at its earlier value.
	 */
	private void createLedDialog(final int status) {
		CustomDialog.Builder ledBuilder = new CustomDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_othersetting_led, null);
		ledBuilder.setContentView(view);
		RadioGroup rg = (RadioGroup) view.findViewById(R.id.led_radiogroup);
		RadioButton rb1 = (RadioButton) view.findViewById(R.id.led_radio_1);
		RadioButton rb2 = (RadioButton) view.findViewById(R.id.led_radio_2);
		RadioButton rb3 = (RadioButton) view.findViewById(R.id.led_radio_3);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.led_radio_1:
					ledStatusTemp = 0;
					break;
				case R.id.led_radio_2:
					ledStatusTemp = 1;
					break;
				case R.id.led_radio_3:
					ledStatusTemp = 2;
					break;
				}

			}
		});
		rb1.setText(ledStatusStr[0]);
		rb2.setText(ledStatusStr[1]);
		rb3.setText(ledStatusStr[2]);
		switch (status) {
		case 0:
			rb1.setChecked(true);
			break;
		case 1:
			rb2.setChecked(true);
			break;
		case 2:
			rb3.setChecked(true);
			break;
		}
		ledBuilder
				.setTitle(setStrArray[3])
				.setPositiveButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirming sends the chosen LED value, shows the progress dialog
								// and requests all settings; the row label changes only when a
								// flag 80 reply reaches setLEDStatus.
								Log.e(TAG, "要设置的LED的值：" + ledStatusTemp);
								createDialog("", false);
								PlayUtil.setLedState(connectIndex,
										ledStatusTemp);
								PlayUtil.requesAllSettingData(connectIndex);
								dialog.dismiss();
							}
						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	/***************************** 回调处理相关 ***********************/
	@Override
	public void onHandler(int where, int what, int total, Object obj) {
		// Case 161 passes connection changes to PlayCallBack and closes with result 4613 when that
		// call returns false. Case 165 carries text data, and only total 81 is parsed.
		switch (where) {
		case 161: {
			boolean isOk = PlayCallBack.connectChangeCallBack(
					JVOtherSettingActivity.this, total, obj, null);
			if (!isOk) {
				setResult(4613);
				finish();
			}
		}
			break;
		case 165: {
			MyLog.i(TAG, "CALL_TEXT_DATA: " + where + ", " + what + ", "
					+ total + ", " + obj);
			Log.e(TAG, "CALL_TEXT_DATA: " + where + ", " + what + ", " + total
					+ ", " + obj);

			switch (total) {
			case 81:
				String allStr = obj.toString();
				try {
					// The JSON holds a flag and a msg; flag 1 goes to distortion, 8 to direction
					// and red light, and 80 to the LED. Each closes the progress dialog, but a
					// parse error is only printed and leaves that dialog open.
					JSONObject dataObj = new JSONObject(allStr);
					int flag = dataObj.getInt("flag");
					switch (flag) {
					case 1:
						String streamData = dataObj.getString("msg");
						MyLog.e("streamData", streamData);
						setDistortion(streamData);
						dismissDialog();
						break;
					case 8:
						String directionMsg = dataObj.getString("msg");
						MyLog.e("directionMsg", directionMsg);
						setDirectionAndLed(directionMsg);
						dismissDialog();
						break;
					case 80:
						setLEDStatus(dataObj.getString("msg"));
						dismissDialog();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
			break;
		}
	}

	/**
	 * windowIndex, what, total and obj are placed in the Message's what, arg1, arg2 and obj.
	 */
	@Override
	public void onNotify(int windowIndex, int what, int total, Object obj) {
		// Can't update ui on this thread

		handler.sendMessage(handler.obtainMessage(windowIndex, what, total, obj));
	}

	/**
	 * Linear search for the Setting with index i, giving its list position or -1; e.g. once the
	 * red-light row is removed, index 3 is found at position 2.
	 */
	private int getRealSettingIndex(int i) {
		int restul = -1;
		for (int j = 0; j < settingList.size(); j++) {
			if (settingList.get(j).getIndex() == i) {
				return j;
			}
		}
		return restul;

	}
}
