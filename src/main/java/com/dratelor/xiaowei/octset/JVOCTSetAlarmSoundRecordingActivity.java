/*
 * Records a short mono AAC clip from the microphone and stores it in the doorbell reply folder or
 * in an alarm sound folder chosen by sample rate. The user can then listen to it, record it again,
 * rename it or discard it. Holding the record image starts the MediaRecorder and two timers.
 * Releasing it, or the countdown reaching zero, stops both and opens the rename dialog. The timers
 * post messages 1 and 2 and the touch release posts 3, so every UI change runs through onHandler.
 * SOUND_SOURCE decides whether message 1 reads the recorder or the player, and lastRecordFileName
 * links the current file to the listen, rename and delete actions.
 */
package com.dratelor.xiaowei.octset;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.AudioUtil;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.StringFormatUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.RecordView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.multiplay.utils.permission.PermissionUtils;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.RegularUtil;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class JVOCTSetAlarmSoundRecordingActivity extends DevSettingsBaseActivity
		implements View.OnClickListener {

	/**
	 * Shows the seconds left as a fixed minutes field, so a value of 5 is displayed as "00:05".
	 */
	public final static String FORMATTER_RECORD_TIME = "00:%02d";
	private static final String fileType = ".aac";
	/**
	 * Longest recording in seconds. lastTime is reset to this value whenever a recording ends, and
	 * message 3 uses it to work out how long the recording ran.
	 */
	private static int RECORD_LENGTH = 5;

	private TopBarLayout topBarLayout;
	private TextView recordLastTimeTV, recordLengthTips, recordingTips,
			reRecordBtn, listenBtn;
	private RecordView recordView;
	private ImageView recordingIV, helpImgView;
	private LinearLayout reRecordLayout;
	/**
	 * Names of existing sounds, taken from the intent. The rename dialog rejects any new name that
	 * matches one of them, ignoring case.
	 */
	private String[] fileNameArray = null;

	/**
	 * Seconds left in the countdown. Message 2 lowers it once per second while recording.
	 */
	private int lastTime = RECORD_LENGTH;
	/**
	 * Name of the current recording without its folder or extension. startRecord sets it to the
	 * self_define string, a dash and the time as HHmmss.
	 */
	private String lastRecordFileName = "";
	private String newRecordFileName = "";

	private MediaRecorder mediaRecorder = null;
	/**
	 * timeTimer posts message 1 every 100 ms to update the volume, and timeTimer2 posts message 2
	 * every second for the countdown. Both are daemon timers.
	 */
	private TimerTask timeTask, timeTask2;
	private Timer timeTimer = new Timer(true);
	private Timer timeTimer2 = new Timer(true);
	private String mFilePath;

	private CustomDialog mEditDialog = null;
	private CustomDialog mRecordDialog = null;
	private CustomDialog mDeleteDialog = null;

	private boolean b8KAacSampleRate = false;
	/**
	 * Used both in the folder path and as the encoder sampling rate.
	 */
	private int sampleRate = 16000;
	private boolean mDoorbellReply;
	// 1: recording from the microphone, 2: playing back the recorded file
	private int SOUND_SOURCE = 1;

	@Override
	protected void initSettings() {
		super.initSettings();

		// The caller chooses 8 kHz or 16 kHz with this extra. Without the extra the rate stays at
		// 16 kHz.
		b8KAacSampleRate = getIntent().getBooleanExtra("b8KAacSampleRate", false);
		if (b8KAacSampleRate){
			sampleRate = 8000;
		} else {
			sampleRate = 16000;
		}
		fileNameArray = getIntent().getStringArrayExtra("fileNameArray");

		mDoorbellReply = getIntent().getBooleanExtra("doorbellReply", false);
		if (mDoorbellReply) {
			mFilePath = AppConsts.DOORBELL_REPLY_PATH;
		} else {
			// At 16 kHz, for example, the path becomes ALARMING_SOUND_PATH followed by "16000" and
			// a separator, so recordings made at each rate are kept apart.
			mFilePath = AppConsts.ALARMING_SOUND_PATH + sampleRate + File.separator;
		}

		if (AppConsts.DEBUG_STATE){
			if (b8KAacSampleRate){
				ToastUtil.show(JVOCTSetAlarmSoundRecordingActivity.this, "8000");
			} else {
				ToastUtil.show(JVOCTSetAlarmSoundRecordingActivity.this, "16000");
			}
		}
	}

	@Override
	protected void doWhenHome() {

	}

	@Override
	protected void initUi() {

		setContentView(R.layout.activity_octset_alarm_sound_recording);

		topBarLayout = getTopBarView();
		if (topBarLayout != null) {
			if (mDoorbellReply) {
				topBarLayout.setTopBar(R.drawable.icon_back, -1,
						getString(R.string.add_custom_sound_reply), this);
			} else {
				topBarLayout.setTopBar(R.drawable.icon_back, -1,
						getString(R.string.devset_add_alarm_sound_title), this);
			}
		}
		this.helpImgView = (ImageView) findViewById(R.id.help_img_view);
		// Language codes 1 and 3 each select their own help image. Every other code falls back to
		// the third image.
		if (ConfigUtil.getLanguage(this) == 1) {
			this.helpImgView.setImageResource(R.drawable.help_alarm_sound_record_zh);
		} else if(ConfigUtil.getLanguage(this) == 3){
			this.helpImgView.setImageResource(R.drawable.help_alarm_sound_record_tw);
		} else {
			this.helpImgView.setImageResource(R.drawable.help_alarm_sound_record_en);
		}

		// The help image covers the screen and hides the top bar until the user taps it once. The
		// tap stores this flag so the image is not shown again.
		if (MySharedPreference.getBoolean("has_show_alarm_sound_help", false)) {
			helpImgView.setVisibility(View.GONE);
			topBarLayout.setVisibility(View.VISIBLE);
		} else {
			helpImgView.setVisibility(View.VISIBLE);
			topBarLayout.setVisibility(View.GONE);
		}
		helpImgView.setOnClickListener(this);

		recordLastTimeTV = (TextView) findViewById(R.id.record_last_time);
		recordLengthTips = (TextView) findViewById(R.id.record_length_tips);
		recordingTips = (TextView) findViewById(R.id.recording_tips);
		recordLastTimeTV.setText(String.format(FORMATTER_RECORD_TIME,
				RECORD_LENGTH));
		String replaceStr = getResources().getString(
				R.string.devset_alarm_sound_max_length);
		String originalStr = getResources().getString(
				R.string.devset_alarm_sound_record_tips);
		StringFormatUtil util = new StringFormatUtil(
				JVOCTSetAlarmSoundRecordingActivity.this, originalStr,
				replaceStr, R.color.multi_select_txt).fillColor();
		recordLengthTips.setText(util.getResult());

		recordView = (RecordView) findViewById(R.id.record_view);
		// The view is set to model 1 here, and the listen button switches it to model 2.
		recordView.setModel(1);

		recordingIV = (ImageView) findViewById(R.id.recording_img);
		reRecordLayout = (LinearLayout) findViewById(R.id.re_record_layout);

		listenBtn = (TextView) findViewById(R.id.listen);
		reRecordBtn = (TextView) findViewById(R.id.re_record);
		listenBtn.setOnClickListener(this);
		reRecordBtn.setOnClickListener(this);

		recordingIV.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only a finger release is handled. Returning false lets the view keep handling
				// the press, so the long-click listener below still fires. On API 23 and up,
				// message 3 is posted only when RECORD_AUDIO is already granted, so a release
				// after a denied request leaves the screen alone.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					recordingTips.setText(R.string.devset_dev_press_to_record);
					if (Build.VERSION.SDK_INT < 23) {
						handler.sendMessage(handler.obtainMessage(3));
					} else {
						if (PermissionUtils.checkSelfPermissions(JVOCTSetAlarmSoundRecordingActivity.this,
								new String[]{"android.permission.RECORD_AUDIO"})) {
							handler.sendMessage(handler.obtainMessage(3));
						}
					}
				}
				return false;
			}
		});

		recordingIV.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (Build.VERSION.SDK_INT < 23) {
					longClickToRecord();
				} else {
					// If this call returns false, no recording starts now. The user has to
					// long-press again once the permission is granted.
					if (PermissionUtils.checkAndApplyfPermissionActivity(JVOCTSetAlarmSoundRecordingActivity.this,
							new String[]{"android.permission.RECORD_AUDIO"},
							SelfConsts.RECORD_AUDIO_RESULT_CODE)) {
						longClickToRecord();
					}
				}
				return false;
			}
		});
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {
		// Releases the recorder and cancels both timers when the screen is freed, so no timer
		// keeps posting messages.
		stopRecord();
		stopTimer();
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {

		// Passes each notification unchanged to the handler, so onHandler processes it in the same
		// queue as the timer messages.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		super.onHandler(what, arg1, arg2, obj);
		switch (what) {
			case 1:

				if (SOUND_SOURCE == 1) {
					if (mediaRecorder != null) {  
						// getMaxAmplitude returns the peak since the previous call. For example, a
						// peak of 10000 gives a volume of 100 and 20·log10(100) = 40 dB. Peaks of
						// 100 or less leave db at 0, which avoids the log of zero or of values
						// below 1.
						double volume = mediaRecorder.getMaxAmplitude() / 100.0;
						double db = 0;
						if (volume > 1) {
							db = 20 * Math.log10(volume);
						}
						MyLog.e("mCurrentVolume-db", "" + db);
						recordView.setVolume((int) db);
					}
				} else {
					int volume = AudioUtil.getInstance().getCurrentVolume();
					MyLog.e("mCurrentVolume-play-db", "" + volume);
					recordView.setVolume(volume);
				}
				break;

			case 2:
				// startTimer also schedules message 2 during playback, so the countdown is skipped
				// here.
				if (SOUND_SOURCE == 2) {
					break;
				}
				lastTime--;
				recordLastTimeTV.setText(String.format(FORMATTER_RECORD_TIME, lastTime));
				// A full five seconds ends the recording the same way a release does, but without
				// the minimum-length check, and goes straight to naming.
				if (lastTime == 0) {

					recordingTips.setText(R.string.devset_dev_press_to_record);
					lastTime = RECORD_LENGTH;
					recordLastTimeTV.setText(String.format(FORMATTER_RECORD_TIME, lastTime));
					if (recordView != null) {
						recordView.cancel();
					}
					stopRecord();
					stopTimer();
					showEditDialog();
				}
				break;
			case 3:
				// If the countdown already stopped the recording and opened the dialog, a later
				// finger release is ignored so the stop and the dialog don't happen twice.
				if (mEditDialog != null && mEditDialog.isShowing()) {
					break;
				}
				// Worked before lastTime is reset. A release after one tick gives 5 - 4 = 1
				// second, which is under 2, so the user gets a toast and the file is deleted.
				int recordDuration = RECORD_LENGTH - lastTime;

				recordingTips.setText(R.string.devset_dev_press_to_record);
				lastTime = RECORD_LENGTH;
				recordLastTimeTV.setText(String.format(FORMATTER_RECORD_TIME, lastTime));
				if (recordView != null) {
					recordView.cancel();
				}
				stopRecord();
				stopTimer();

				if (recordDuration < 2) {
					ToastUtil.show(JVOCTSetAlarmSoundRecordingActivity.this, R.string.record_min_time);
					deleteShortFile();
					break;
				} else {
					showEditDialog();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.left_btn) {
			backMethod();
		} else if (vid == R.id.listen) {
			// Plays the file under its generated name, which is still current because renaming
			// ends the activity. The completion listener is attached to the player that AudioUtil
			// holds after this call.
			AudioUtil.getInstance().playSoundOfFile(mFilePath + lastRecordFileName + fileType);
			AudioUtil.getInstance().mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer player) {
					stopTimer();
					if (recordView != null) {
						recordView.cancel();
					}
				}
			});
			recordView.setModel(2);
			recordView.start();
			// Makes message 1 read the playback volume and makes message 2 do nothing while the
			// clip plays.
			SOUND_SOURCE = 2;
			startTimer();
		} else if (vid == R.id.re_record) {
			stopTryListen();
			showRecordDialog();
		} else if (vid == R.id.right_btn) {
			stopTryListen();
			showEditDialog();
		} else if (vid == R.id.help_img_view) {
			helpImgView.setVisibility(View.GONE);
			topBarLayout.setVisibility(View.VISIBLE);
			MySharedPreference.putBoolean("has_show_alarm_sound_help", true);
		}
	}

	@Override
	protected void onPause() {
		// Stops any playback, along with its timers and animation, before the activity pauses.
		stopTryListen();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == SelfConsts.RECORD_AUDIO_RESULT_CODE) {
			// A denial only shows a toast, and the record button stays idle.
			if (!PermissionUtils.checkPermission(grantResults)) {
				PermissionUtils.showPermissionsToast(this, permissions);
			}
		}
	}

	private void longClickToRecord() {
		// Timers and animation start before the recorder. If preparing or starting fails,
		// startRecord undoes both.
		recordingTips.setText(R.string.devset_dev_lose_to_stop);
		SOUND_SOURCE = 1;
		startTimer();
		if (recordView != null) {
			recordView.start();
			recordView.setOnCountDownListener(new RecordView.OnCountDownListener() {

				@Override
				public void onCountDown() {

				}
			});
		}
		startRecord();
	}

	private void startRecord() {
		try {
			// While a recorder exists, a repeated long press does nothing.
			if (mediaRecorder == null) {
				String curDate = DateUtil.getCurrentDate("HHmmss");
				lastRecordFileName = getResources().getString(R.string.self_define) + "-" + curDate;
				String fileName = lastRecordFileName + fileType;

				// Creates the target folder, including missing parents, then an empty file at the
				// output path.
				File filePing = new File(mFilePath);
				if (!filePing.exists()){
					filePing.mkdirs();
				}
				File file = new File(filePing, fileName);
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				mediaRecorder = new MediaRecorder();
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				mediaRecorder.setAudioChannels(1);
				mediaRecorder.setAudioSamplingRate(sampleRate);
				// The bit rate is set to the same number as the sampling rate, for example 8000
				// bits per second at 8 kHz.
				mediaRecorder.setAudioEncodingBitRate(sampleRate);
				mediaRecorder.setOutputFile(file.getAbsolutePath());

				try {
					mediaRecorder.prepare();
					mediaRecorder.start();
				} catch (Exception e) {
					e.printStackTrace();
					mediaRecorder.release();
					mediaRecorder = null;
					stopTimer();
					if (recordView != null) {
						recordView.cancel();
					}
					recordingTips.setText(R.string.devset_dev_press_to_record);
					deleteShortFile();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopRecord() {
		try {
			if (mediaRecorder != null) {
				try {
					// stop can throw, for example when nothing was captured. The finally block
					// still releases and clears the recorder so the next startRecord builds a new
					// one. The outer catch logs the error.
					mediaRecorder.stop();
				} finally {
					mediaRecorder.release();
					mediaRecorder = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void deleteShortFile() {
		// Deletes whichever file lastRecordFileName currently names. Used for recordings that are
		// too short or that failed to start.
		File deleteFile = new File(mFilePath + lastRecordFileName + fileType);
		if (deleteFile.exists()) {
			deleteFile.delete();
		}
	}

	private void showEditDialog() {
		// Each call builds a new dialog. The old reference is dropped without being dismissed.
		if (mEditDialog != null) {
			mEditDialog = null;
		}
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View textEntryView = factory.inflate(R.layout.dialog_modify_channel, null);
		final EditText newNameET = (EditText) textEntryView
				.findViewById(R.id.et_channel_nickname);
		newNameET.setHint(R.string.name_max_length_tips);
		// The field starts with the generated name, so pressing confirm without editing keeps the
		// file as it is.
		newNameET.setText(lastRecordFileName);

		mEditDialog = new CustomDialog.Builder(JVOCTSetAlarmSoundRecordingActivity.this)
				.setTitle(mDoorbellReply ? R.string.name_custom_sound_reply : R.string.devset_alarm_sound_rename)
				.setContentView(textEntryView)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						topBarLayout.setRightTextRes(R.string.save);
						reRecordLayout.setVisibility(View.VISIBLE);
						recordingTips.setVisibility(View.GONE);
						recordingIV.setVisibility(View.GONE);
					}
				})
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// The limit is counted in GBK bytes. Fourteen ASCII characters pass,
							// and so do seven Chinese characters at two bytes each. If a check
							// throws, the error is logged and saving goes on.
							if (newNameET.getText().toString().getBytes("GBK").length > 14) {
								ToastUtil.show(JVOCTSetAlarmSoundRecordingActivity.this, R.string.name_max_length_tips);
								return;
							}
							if ("".equalsIgnoreCase(newNameET.getText().toString().trim())) {
								ToastUtil.show(JVOCTSetAlarmSoundRecordingActivity.this, R.string.name_enter_to_save);
								return;
							}
							// Duplicate check against the caller's names, done on the trimmed text
							// and ignoring case.
							if (fileNameArray != null && fileNameArray.length > 0) {
								for (int i = 0; i < fileNameArray.length; i++) {
									if (newNameET.getText().toString().trim()
											.equalsIgnoreCase(fileNameArray[i])) {
										ToastUtil.show(JVOCTSetAlarmSoundRecordingActivity.this, R.string.name_exist);
										return;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The name is kept untrimmed. The pattern rejects any whitespace,
						// including leading or trailing spaces, and the characters \ / : * ? " < >
						// |.
						newRecordFileName = newNameET.getText().toString();
						if (RegularUtil.find("[\\s\\\\/:\\*\\?\\\"<>\\|]", newRecordFileName)) {
							ToastUtil.show(JVOCTSetAlarmSoundRecordingActivity.this, R.string.name_special_characters_tips);
							return;
						}

						dialog.dismiss();
						// The file is renamed only when the names differ ignoring case. A change
						// that only alters case keeps the old file name.
						if (!lastRecordFileName.equalsIgnoreCase(newRecordFileName)) {
							FileUtil.renameFile(mFilePath + lastRecordFileName + fileType,
									mFilePath + newRecordFileName + fileType);
						}
						ToastUtil.show(JVOCTSetAlarmSoundRecordingActivity.this, R.string.success);
						finish();
					}
				}).create();
		// The dialog can't be dismissed by touching outside or pressing back, so the user has to
		// choose an action.
		mEditDialog.setCanceledOnTouchOutside(false);
		mEditDialog.setCancelable(false);

		if (!mEditDialog.isShowing()) {
			String alertTitle = getResources().getString(R.string.deleteDeviceText);
			mEditDialog.setCustomMessage(alertTitle);
			mEditDialog.show();
		}
	}

	private void showDeleteDialog() {

		if (mDeleteDialog != null) {
			mDeleteDialog = null;
		}

		mDeleteDialog = new CustomDialog.Builder(
				JVOCTSetAlarmSoundRecordingActivity.this)
				.setMessage(R.string.sure_delete_record_file)
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Confirming removes the unsaved recording and closes the screen.
								FileUtil.deleteFile(mFilePath + lastRecordFileName	+ fileType);
								finish();
							}
						}) 
				.create();
		mDeleteDialog.setCanceledOnTouchOutside(true);
		mDeleteDialog.setCancelable(true);
		if (!mDeleteDialog.isShowing()) {
			String message = getResources().getString(
					R.string.devset_alarm_sound_delete_record);
			mDeleteDialog.setCustomMessage(message);
			mDeleteDialog.show();
		}
	}

	private void backMethod() {
		// A visible re-record row means a recording exists that has not been named yet. Back then
		// asks whether to delete it instead of leaving silently.
		if (reRecordLayout.getVisibility() == View.VISIBLE) {
			stopTryListen();
			showDeleteDialog();
		} else {
			finish();
		}
	}

	private void showRecordDialog() {

		if (mRecordDialog != null) {
			mRecordDialog = null;
		}

		mRecordDialog = new CustomDialog.Builder(
				JVOCTSetAlarmSoundRecordingActivity.this)
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Re-recording deletes the current file first, then restores the
								// recording layout and clears the right top-bar text.
								FileUtil.deleteFile(mFilePath + lastRecordFileName	+ fileType);
								dialog.dismiss();
								topBarLayout.setRightTextRes(-1);

								reRecordLayout.setVisibility(View.GONE);
								recordingTips.setVisibility(View.VISIBLE);
								recordingIV.setVisibility(View.VISIBLE);
							}
						}).create();
		mRecordDialog.setCanceledOnTouchOutside(true);
		mRecordDialog.setCancelable(true);
		if (!mRecordDialog.isShowing()) {
			String alertTitle = getResources().getString(
					R.string.devset_alarm_sound_sure_to_record);
			mRecordDialog.setCustomMessage(alertTitle);
			mRecordDialog.show();
		}
	}

	private void stopTryListen() {
		// Timers and animation are stopped only while something is playing. During recording this
		// method leaves them running.
		if (AudioUtil.getInstance() != null) {
			if (AudioUtil.getInstance().isPlaying()) {
				AudioUtil.getInstance().stop();
				recordView.cancel();
				stopTimer();
			}
		}
	}

	@SuppressWarnings("static-access")
	private void startTimer() {
		// stopTimer sets the timers to null because a cancelled Timer can't schedule tasks again.
		// This check builds a fresh one for each session.
		if (timeTimer == null) {
			timeTimer = new Timer(true);
		}
		// The volume task first runs after 100 ms and then repeats every 100 ms. The countdown
		// task waits one second before its first tick.
		timeTimer.schedule(timeTask = new TimerTask() {

			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(1));
			}
		}, 100, 100);

		if (timeTimer2 == null) {
			timeTimer2 = new Timer(true);
		}

		timeTimer2.schedule(timeTask2 = new TimerTask() {

			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(2));
			}
		}, 1000, 1000);
	}

	private void stopTimer() {
		// Cancels each timer and its task, then clears the fields. Calling it when nothing is
		// scheduled does nothing, because every field is checked for null.
		if (timeTimer != null) {
			timeTimer.cancel();
			timeTimer = null;
			if (timeTask != null) {
				timeTask.cancel();
				timeTask = null;
			}
		}
		if (timeTimer2 != null) {
			timeTimer2.cancel();
			timeTimer2 = null;
			if (timeTask2 != null) {
				timeTask2.cancel();
				timeTask2 = null;
			}
		}
	}
}
