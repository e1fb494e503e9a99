/*
 * Lets the user set when motion detection is armed: a start and end time, an all-day switch, and
 * the days it runs. initSettings asks for the current motion-detect settings, and the reply
 * reaches onHandler as message 3858. That reply's task fills the rows through setData, and the
 * whole reply is kept so save can send it back. Picking a time in the wheel dialog, or turning on
 * all-day, calls save at once; message 3857 then reports the outcome as a toast. Days are chosen
 * in JVOCTSetAlarmTimeSelectActivity and come back through onActivityResult, and pressing back
 * returns the start-end text to the caller.
 */
package com.dratelor.xiaowei.octset;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;

import com.dratelor.SelfConsts;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodebean.OctAlarmTask;
import com.dratelor.encode.encodebean.OctMotionDetect;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.OptionItemView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.utils.MyLog;
import com.qq.e.comm.util.StringUtil;
import com.wheel.StrericWheelAdapter;
import com.wheel.WheelView;

import java.util.HashMap;

/**
 * @Description:移动侦测布防时间
 */
public class JVOCTSetAlarmTimeActivity extends DevSettingsBaseActivity implements
		View.OnClickListener {

	private TopBarLayout topBarLayout;
	OptionItemView allDay, setTime, startTime, endTime;
	/**
	 * Both hold the all-day flag joined with the start, end and day row texts: initData is taken
	 * at the end of setData and nowData when back is pressed.
	 */
	private String initData, nowData;
	// 获取小时的数组
	public String[] hourContent = null;
	// 获取分钟的数组
	public String[] minuteContent = null;
	// 获取秒的数组
	public String[] secondContent = null;

	/**
	 * The task from the latest successful motion-detect reply; an empty OctAlarmTask replaces a
	 * missing one, so after such a reply it is not null.
	 */
	private OctAlarmTask mData;
	/**
	 * The whole reply, passed back into save; it stays null until a 3858 reply arrives, so a save
	 * before that passes null.
	 */
	private OctMotionDetect mMoveData;
	/**
	 * The full day list joined with "、", which is handed to the select screen; the day row shows
	 * only a cut-down copy.
	 */
	private String mExecutionTime;
	/**
	 * Read from the "supportWeekTime" extra; when false, the week field of time entries is ignored
	 * and one entry counts for every day.
	 */
	private boolean mSupportWeekTime = false;

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void initSettings() {
		super.initSettings();
		mSupportWeekTime = getIntent().getBooleanExtra("supportWeekTime", false);
		// The reply is handled in onHandler under what 3858.
		SettingsUtil.octGetMotionDetect(mConnectIndex, 0, mUsername,
				mUserPassword);

		// Fills the wheel arrays before any picker can open.
		initTimerContent();
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_octset_alarm_time);
		topBarLayout = getTopBarView();
		topBarLayout.setTopBar(R.drawable.icon_back, -1,
				R.string.alarm_set_time, this);

		allDay = (OptionItemView) findViewById(R.id.all_day);
		startTime = (OptionItemView) findViewById(R.id.start_time);
		endTime = (OptionItemView) findViewById(R.id.end_time);
		setTime = (OptionItemView) findViewById(R.id.select_execution_time);
		allDay.setOnClickListener(this);
		startTime.setOnClickListener(this);
		endTime.setOnClickListener(this);
		setTime.setOnClickListener(this);

		allDay.setRightImageStyle(1);
		allDay.setSubtitle(R.string.device_allday_tip);
		setTime.setVisibility(View.GONE);

		// dismissDialog in onHandler closes this dialog when either reply arrives.
		createDialog("", false);
	}

	@Override
	public void onBackPressed() {
		nowData = allDay.isChecked() + startTime.getContent()
				+ endTime.getContent() + setTime.getContent();
		Log.e("OCTSetActivity", "onBackPressed: initData=" + initData);
		Log.e("OCTSetActivity", "onBackPressed: nowData=" + nowData);
		TextUtils.equals(initData, nowData);
		// The result is built from the row texts, e.g. "08:00-18:00", and sent whether or not
		// anything changed.
		Intent intent = new Intent();
		intent.putExtra("alarmTime", startTime.getContent() + "-" + endTime.getContent());
		setResult(SelfConsts.WHAT_SET_RESULT_CODE_ALARM_TIME, intent);
		this.finish();
	}

	@Override
	protected void doWhenHome() {

	}

	@Override
	protected void freeMe() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result from the day selector is used; leaving that screen with its back
		// button sends no result, so the days stay as they were.
		if (SelfConsts.WHAT_SET_REQUEST_CODE == requestCode && RESULT_OK == resultCode) {
			if (null != data) {
				mExecutionTime = data.getStringExtra("data");
				String executionTime = data.getStringExtra("data");
				// Only the row text is cut: a string longer than five characters shows its first
				// five plus "...", while mExecutionTime keeps the full text.
				if (executionTime.length() > 5) {
					executionTime = executionTime.substring(0, 5) + "...";
				}
				setTime.setContent(executionTime);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_btn) {
			onBackPressed();

		} else if (id == R.id.right_btn) {
			save();

		} else if (id == R.id.all_day) {
			// This row can only turn all-day on; it is turned off when a picked time makes the
			// range differ from 00:00-23:59.
			if (allDay.isChecked()) {
				return;
			} else {
				allDay.setChecked(true);
				if (allDay.isChecked()) {
					// Turning on all-day fills the full day range and every weekday, then saves at
					// once.
					startTime.setContent("00:00");
					endTime.setContent("23:59");
					String[] weeks = getResources()
							.getStringArray(R.array.array_week_title);
					mExecutionTime = StringUtil.join("、", weeks);
					String executionTime = StringUtil.join("、", weeks);
					if (executionTime.length() > 5) {
						executionTime = executionTime.substring(0, 5) + "...";
					}
					setTime.setContent(executionTime);
					save();
				} else {
					startTime.setContent("");
					endTime.setContent("");
					mExecutionTime = "";
					setTime.setContent("");
				}
			}

		} else if (id == R.id.start_time) {
			timePickerDialog(0);

		} else if (id == R.id.end_time) {
			timePickerDialog(1);

		} else if (id == R.id.select_execution_time) {
			Intent intent2 = new Intent(this, JVOCTSetAlarmTimeSelectActivity.class);
			intent2.putExtra("data", mExecutionTime);
			startActivityForResult(intent2, SelfConsts.WHAT_SET_REQUEST_CODE);

		}
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		if (null != obj) {
			MyLog.e("OCTSetActivity", "onHandler: what = " + what + " arg1 = " + arg1 + " arg2 = " + arg2 + " obj = " + obj);
		}

		switch (what) {
			// Reply to save: arg2 of 0 shows success, and any other value shows the timeout
			// message.
			case 3857:
				dismissDialog();
				if (arg2 == 0) {
					ToastUtil.show(this, R.string.devset_dev_success);
				} else {
					ToastUtil.show(this, R.string.main_menu_alarm_set_timeout);
				}
				break;
			// Reply to octGetMotionDetect: fields are filled only when errorcode is 0 and the
			// result is non-null, and a failed cast or null error is printed and ignored.
			case 3858:
				dismissDialog();
				try {
					mMoveData = (OctMotionDetect) obj;
					if (mMoveData != null && mMoveData.getError().getErrorcode() == 0
							&& mMoveData.getResult() != null) {
						mData = mMoveData.getResult().getTask();
						if (mData == null) {
							mData = new OctAlarmTask();
						}
						setData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}

		// The base class also sees every message after the local handling.
		super.onHandler(what, arg1, arg2, obj);
	}

	/**
	 * Only the first time entry is shown, zero-padded: begin 8:5 and end 18:30 display as "08:05"
	 * and "18:30"; with no entries both rows are blank.
	 */
	private void setData() {
		if (mData == null) {
			return;
		}
		allDay.setChecked(isAllDay(mData));
		if (allDay.isChecked()) {
			startTime.setContent("00:00");
			endTime.setContent("23:59");
		} else {
			if (mData.getTime() != null && mData.getTime().size() > 0) {
				OctAlarmTask.TimeBean timeBean = mData.getTime().get(0);
				startTime.setContent(String.format("%02d", timeBean.getBegin_hour()) + ":"
						+ String.format("%02d", timeBean.getBegin_min()));
				endTime.setContent(String.format("%02d", timeBean.getEnd_hour()) + ":" +
						String.format("%02d", timeBean.getEnd_min()));
			} else {
				startTime.setContent("");
				endTime.setContent("");
			}
		}

		mExecutionTime = getExecutionTime(mData, this);
		String executionTime = getExecutionTime(mData, this);
		if (executionTime.length() > 5) {
			executionTime = executionTime.substring(0, 5) + "...";
		}

		setTime.setContent(executionTime);

		initData = allDay.isChecked() + startTime.getContent() + endTime.getContent() + setTime.getContent();
		Log.e("OCTSetActivity", "setData: " + initData);
	}

	/**
	 * Hours and minutes are joined without padding, so a full day reads "0:0-23:59". It is all-day
	 * if bAllTime is set, or if one entry spans the whole day while week is ignored or is
	 * "EveryDay". It is also all-day if there are seven or more entries and every one has that
	 * same span. The map is keyed by span text, so it ends with one key only when all entries
	 * share a span: seven entries of 0:0-23:59 give true, and one entry of 0:0-23:58 gives false.
	 */
	private boolean isAllDay(OctAlarmTask octAlarmTask) {
		if (octAlarmTask == null) {
			return false;
		}
		if (octAlarmTask.isBAllTime()) {
			return true;
		}

		if (octAlarmTask.getTime() == null) {
			return false;
		}

		if (octAlarmTask.getTime().size() == 1 &&
				((!mSupportWeekTime)
						|| (TextUtils.equals("EveryDay", octAlarmTask.getTime().get(0).getWeek())))) {
			OctAlarmTask.TimeBean timeBean = octAlarmTask.getTime().get(0);
			String time = timeBean.getBegin_hour() + ":" + timeBean.getBegin_min()
					+ "-" + timeBean.getEnd_hour() + ":" + timeBean.getEnd_min();
			if (TextUtils.equals(time, "0:0-23:59")) {//always
				return true;
			}
		} else if (octAlarmTask.getTime().size() >= 7) {
			HashMap<String, Integer> map = new HashMap<>();
			for (int index = 0; index < octAlarmTask.getTime().size(); index++) {
				OctAlarmTask.TimeBean timeBean = octAlarmTask.getTime().get(index);
				String time = timeBean.getBegin_hour() + ":" + timeBean.getBegin_min()
						+ "-" + timeBean.getEnd_hour() + ":" + timeBean.getEnd_min();
				map.put(time, index);
			}
			if (map.size() == 1 && map.containsKey("0:0-23:59")) {//always
				return true;
			}
		}
		return false;
	}

	/**
	 * It returns all weekday titles for all-day, and "" when there are no entries. When entries
	 * share one span, it returns all titles if week is ignored or the first entry is "EveryDay".
	 * Otherwise it maps the entries' week fields to titles, and it returns "" when entries have
	 * differing spans.
	 */
	private String getExecutionTime(OctAlarmTask octAlarmTask, Context context) {
		String[] weeks = context.getResources().getStringArray(R.array.array_week_title);
		if (isAllDay(octAlarmTask)) {
			return StringUtil.join("、", weeks);
		}

		if (octAlarmTask.getTime() == null || octAlarmTask.getTime().size() <= 0) {
			return "";
		}

		// Same keying as isAllDay: one map key means every entry has the same begin and end.
		HashMap<String, Integer> map = new HashMap<>();
		for (int index = 0; index < octAlarmTask.getTime().size(); index++) {
			OctAlarmTask.TimeBean timeBean = octAlarmTask.getTime().get(index);
			String time = timeBean.getBegin_hour() + ":" + timeBean.getBegin_min()
					+ "-" + timeBean.getEnd_hour() + ":" + timeBean.getEnd_min();
			map.put(time, index);
		}

		if (map.size() == 1) {
			if (!mSupportWeekTime ||
					(TextUtils.equals(octAlarmTask.getTime().get(0).getWeek(), "EveryDay"))) {
				return StringUtil.join("、", weeks);
			}

			// All entries' week fields are joined into one string, and titles are then found by
			// substring match.
			StringBuffer week = new StringBuffer();
			for (OctAlarmTask.TimeBean timeBean : octAlarmTask.getTime()) {
				week.append(timeBean.getWeek());
			}

			StringBuffer sb = new StringBuffer();
			// The short-name array and the title array are matched by index, so they must keep the
			// same order, and the title array must be at least as long.
			String[] weekShorts = context.getResources().getStringArray(R.array.array_week_title_short);
			for (int index = 0; index < weekShorts.length; index++) {
				if (week.toString().contains(weekShorts[index])) {
					sb.append(weeks[index]).append("、");
				}
			}
			// Drops the trailing "、", and Math.max keeps an empty result when no short name
			// matched.
			return sb.substring(0, Math.max(0, sb.length() - 1));
		}
		return "";
	}

	/**
	 * @Description:提示框
	 */
	private void showTips() {
		// A single-button notice whose button only dismisses it.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.tips);
		builder.setMessage(getString(R.string.devset_dev_timeset_tips));
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Sends the current start and end row text with the last motion-detect reply; the reply is
	 * handled in onHandler under 3857.
	 */
	final void save() {
		SettingsUtil.setAlarmTime(mConnectIndex, 0,
				startTime.getContent(),
				endTime.getContent(),
				3,
				mMoveData,
				mUsername,
				mUserPassword,
				null);
	}

	/**
	 * 选择时间
	 *
	 * @param i 0 是开始时间 1是结束时间
	 */
	private void timePickerDialog(final int i) {
		String[] split;
		if (0 == i) {
			// An "HH:mm" row splits into two parts; a blank row gives one part, and the wheels
			// then start at 00:00.
			split = startTime.getContent().toString().split(":");
		} else {
			split = endTime.getContent().toString().split(":");
		}
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);

		LinearLayout wheelView = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_devset_alarm_timepicker, null);
		// 小时
		final WheelView hourWheel = (WheelView) wheelView.findViewById(R.id.hourwheel);
		// Each wheel index equals its value, since the arrays hold "00".."23" and "00".."59", so
		// parsing "08" gives index 8.
		hourWheel.setAdapter(new StrericWheelAdapter(hourContent));
		// an empty time (no schedule yet) starts the wheels at 00:00
		hourWheel.setCurrentItem(split.length > 1 ? Integer.parseInt(split[0]) : 0);
		hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
		hourWheel.setLabel(getResources().getString(R.string.hour));
		hourWheel.setCyclic(true);

		// 分钟
		final WheelView minuteWheel = (WheelView) wheelView.findViewById(R.id.minutewheel);
		minuteWheel.setAdapter(new StrericWheelAdapter(minuteContent));
		minuteWheel.setCurrentItem(split.length > 1 ? Integer.parseInt(split[1]) : 0);
		minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
		minuteWheel.setLabel(getResources().getString(R.string.minute));
		minuteWheel.setCyclic(true);

		// 秒
		final WheelView secondWheel = (WheelView) wheelView.findViewById(R.id.secondwheel);
		secondWheel.setAdapter(new StrericWheelAdapter(secondContent));
		secondWheel.setInterpolator(new AnticipateOvershootInterpolator());
		secondWheel.setLabel(getResources().getString(R.string.second));
		secondWheel.setCyclic(true);
		// The seconds wheel is built but hidden, and its value is never read.
		secondWheel.setVisibility(View.GONE);
		customBuilder
				.setTitle(0 == i ? R.string.start_time : R.string.end_time);
		customBuilder.setContentView(wheelView);
		customBuilder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		customBuilder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						int hour = Integer.parseInt(hourWheel.getCurrentItemValue());
						int minute = Integer.parseInt(minuteWheel.getCurrentItemValue());
						if (0 == i) {
							if (!TextUtils.isEmpty(endTime.getContent())) {
								String[] endSplit = endTime.getContent()
										.split(":");
								// Times are compared as hour*100+minute, so 08:30 becomes 830;
								// only equal start and end are rejected, so an end earlier than
								// the start is accepted.
								int starts = hour * 100 + minute;
								int ends = Integer.parseInt(endSplit[0]) * 100
										+ Integer.parseInt(endSplit[1]);

								// On equal times a toast is shown, and the dialog closes with
								// nothing changed or saved.
								if (starts == ends) {
									ToastUtil.show(JVOCTSetAlarmTimeActivity.this, R.string.time_set_error);
									dialog.dismiss();
									return;
								}
							}

							startTime.setContent(String.format("%02d", hour) + ":"
									+ String.format("%02d", minute));

						} else {
							if (!TextUtils.isEmpty(startTime.getContent())) {
								String[] startSplit = startTime.getContent()
										.split(":");
								int starts = hour * 100 + minute;
								int ends = Integer.parseInt(startSplit[0]) * 100
										+ Integer.parseInt(startSplit[1]);
								if (starts == ends) {
									ToastUtil.show(JVOCTSetAlarmTimeActivity.this, R.string.time_set_error);
									dialog.dismiss();
									return;
								}
							}
							endTime.setContent(String.format("%02d", hour) + ":"
									+ String.format("%02d", minute));
						}
						// All-day follows the exact text, so any time other than the full-day
						// range clears it; every accepted pick is then saved at once.
						allDay.setChecked(TextUtils.equals(
								startTime.getContent() + "-" + endTime.getContent(), "00:00-23:59"));
						save();
						dialog.dismiss();
					}
				});
		customBuilder.create().show();
	}

	/**
	 * 个位数加0
	 */
	private String AddZero(String num) {
		// Pads single digits, so "7" becomes "07" and "12" stays "12"; text that is not a number
		// throws NumberFormatException.
		int a = Integer.parseInt(num);

		if (a < 10) {
			return String.format("%02d", a);
		} else {
			return a + "";
		}
	}

	/**
	 * 获取时间内容
	 */
	@Override
	protected void initTimerContent() {
		// Two-digit, zero-padded values whose index equals the number, e.g. hourContent[9] is
		// "09".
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
	}

	/**
	 * A dialog button that closes the dialog and then saves; it holds the activity explicitly
	 * because the class is static.
	 */
	static class SaveClickListener implements DialogInterface.OnClickListener {
		final JVOCTSetAlarmTimeActivity activity;

		SaveClickListener(JVOCTSetAlarmTimeActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			activity.save();
		}
	}

	/**
	 * A dialog button that closes the dialog and returns the start-end text to the caller before
	 * finishing.
	 */
	static class ReturnTimeClickListener implements DialogInterface.OnClickListener {
		final JVOCTSetAlarmTimeActivity activity;

		ReturnTimeClickListener(JVOCTSetAlarmTimeActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			Intent intent = new Intent();
			intent.putExtra("alarmTime", activity.startTime.getContent() + "-"
					+ activity.endTime.getContent());
			// The same result code onBackPressed returns, so the caller sees one code for both exits.
			activity.setResult(SelfConsts.WHAT_SET_RESULT_CODE_ALARM_TIME, intent);
			activity.finish();
		}
	}
}
