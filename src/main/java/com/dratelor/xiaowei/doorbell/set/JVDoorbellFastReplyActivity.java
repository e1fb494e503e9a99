/*
 * Shows the doorbell quick-reply sounds in one list: first the user's recordings, found in a reply
 * folder on storage, then the bundled default clips, which are loaded from assets. Tapping an
 * entry plays it, and long-pressing a recording offers to delete both its file and its entry.
 * initSettings loads the default titles and file names and prepares the shared AudioUtil player.
 * initUi and onResume both rebuild the list by calling initSelfList and then initDefaultList. The
 * add button opens the recording screen only while the list is below its cap. Messages passed to
 * onNotify reach onHandler through the handler, which can play an entry by index or close the
 * screen.
 */
package com.dratelor.xiaowei.doorbell.set;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.AppConsts;
import com.dratelor.common.utils.AudioUtil;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.AlarmSound;
import com.dratelor.xiaowei.octset.AlarmSoundAdapter;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.io.File;
import java.util.ArrayList;

/**
 * 门铃快速回复声音设置。
 */
public class JVDoorbellFastReplyActivity extends JVDoorbellSetBaseActivity {
	// 回复声音文件文件夹名称
	private String alarmingSoundDir = "doorbellreply" + File.separator;
	/**
	 * Default clip names, matched by index with the title and detail arrays; initSettings replaces
	 * them with the _en set when the language code is 2.
	 */
	private String[] defaultSoundFileArray = { "reply_8k_1.aac",
			"reply_8k_2.aac", "reply_8k_3.aac", "reply_8k_4.aac" };
	private LayoutInflater layoutInflater;
	private ListView alarmSoundLV;
	private View bottomLayout;// 列表底部布局

	private ImageView helpImgView;
	private TopBarLayout topBarLayout;

	/**
	 * Holds recordings first and defaults after, so a list position is the index used by playback,
	 * deletion and getFileNameArray.
	 */
	private ArrayList<AlarmSound> alarmSoundArrayList;
	private AlarmSoundAdapter alarmSoundAdapter;

	/**
	 * Message code checked in onHandler, where arg1 carries the list index to play.
	 */
	private static final int PLAY_FILE = 0x901;

	private CustomDialog mDeleteDialog = null;

	private String[] defaultSoundTitleArray;
	private String[] defaultSoundDetailArray;
	/**
	 * Cap on recordings: with 4 defaults, the add button hides once the list reaches 9 entries.
	 */
	private static final int MAX_ADD_COUNT = 5;  // 最大可添加5个
	private TextView addBtn;

	private boolean mFromPlay = false;

	@Override
	protected void initSettings() {
		super.initSettings();

		// Set by the caller; onHandler uses it to decide whether to close the screen when the
		// device goes offline.
		mFromPlay = getIntent().getBooleanExtra("from_play", false);
		defaultSoundTitleArray = getResources().getStringArray(
				R.array.array_doorbell_reply_title);
		defaultSoundDetailArray = getResources().getStringArray(
				R.array.array_doorbell_reply_title);
		if (ConfigUtil.getLanguage(this) == 2) {
			defaultSoundFileArray = new String[] { "reply_8k_1_en.aac",
					"reply_8k_2_en.aac", "reply_8k_3_en.aac", "reply_8k_4_en.aac" };
		}

		// 初始化播放器
		AudioUtil.getInstance().init(this);
		// The player must be initialised before any play, stop or release call made elsewhere in
		// this class.
		AudioUtil.getInstance().changeToMaxVolume();
	}

	protected void initUi() {
		setContentView(R.layout.activity_octset_alarm_sound);
		topBarLayout = getTopBarView();
		if (topBarLayout != null) {
			topBarLayout.setTopBar(R.drawable.icon_back, -1,
					getString(R.string.custom_sound_reply), this);
		}

		helpImgView = (ImageView) findViewById(R.id.help_img_view);

		// 根据语言显示相应的删除帮助img
		if (ConfigUtil.getLanguage(this) == 1) {
			// 中文
			helpImgView.setImageResource(R.drawable.help_alarm_sound_delete_zh);
		} else if (ConfigUtil.getLanguage(this) == 3) {
			// 繁体
			helpImgView.setImageResource(R.drawable.help_alarm_sound_delete_tw);
		} else {
			// 英文
			helpImgView.setImageResource(R.drawable.help_alarm_sound_delete_en);
		}

		// 是否第一次，显示提示信息
		if (MySharedPreference.getBoolean("has_show_alarm_sound_delete", false)) {
			// The help overlay stays visible, with the top bar hidden, until it is tapped once;
			// the help_img_view case in onClick swaps them back and saves the flag.
			helpImgView.setVisibility(View.GONE);
			topBarLayout.setVisibility(View.VISIBLE);
		} else {
			helpImgView.setVisibility(View.VISIBLE);
			topBarLayout.setVisibility(View.GONE);
		}

		helpImgView.setOnClickListener(this);

		// initSelfList has to run first because it clears the list; initDefaultList only appends.
		initSelfList();

		initDefaultList();

		alarmSoundAdapter = new AlarmSoundAdapter(this);
		alarmSoundLV = (ListView) findViewById(R.id.devsettings_alarm_sound_listview);

		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bottomLayout = layoutInflater.inflate(
				R.layout.bottom_alarm_sound, null);

		addBtn = (TextView) findViewById(R.id.addsound);

		addBtn.setOnClickListener(this);

		if (alarmSoundArrayList.size() >= (defaultSoundTitleArray.length + 1)) {
			addBtn.setVisibility(View.GONE);
		} else {
			addBtn.setVisibility(View.VISIBLE);
		}

		alarmSoundAdapter.setData(alarmSoundArrayList);

		alarmSoundLV.setAdapter(alarmSoundAdapter);

		alarmSoundLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int index, long id) {

				try {
					// The size is checked before playback; a file over 204800 bytes only shows a
					// toast and is not played.
					long fileSize = FileUtil.getFileSize(alarmSoundArrayList
							.get(index).getAlarmFilePath());

					MyLog.e("DoorbellSetActivity", "fileSize=" + fileSize);

					if (fileSize > 204800L) {
						ToastUtil.show(JVDoorbellFastReplyActivity.this,
								R.string.extend_max_storage);
					} else {
						// Recordings store absolute storage paths, while defaults store
						// asset-relative paths such as "doorbellreply/reply_8k_1.aac", so each
						// kind needs a different player call.
						if (alarmSoundArrayList.get(index).isDiy()) {
							AudioUtil.getInstance().playSoundOfFile(
									alarmSoundArrayList.get(index)
											.getAlarmFilePath());
						} else {
							AudioUtil.getInstance().playSoundOfAsset(
									alarmSoundArrayList.get(index)
											.getAlarmFilePath());
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// Only recordings can be deleted; a long press on a default entry does nothing.
		alarmSoundLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int index, long id) {
				try {
					if (alarmSoundArrayList.get(index).isDiy()) {
						showDeleteDialog(index);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Returning true consumes the long press, so the item click listener does not also
				// fire and play the sound.
				return true;
			}
		});
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		super.onHandler(what, arg1, arg2, obj);
		if (what == PLAY_FILE) {
			try {
				// The index comes from arg1; the try block means a stale index only prints a stack
				// trace.
				if (alarmSoundArrayList.get(arg1).isDiy()) {
					AudioUtil.getInstance().playSoundOfFile(
							alarmSoundArrayList.get(arg1).getAlarmFilePath());
				} else {
					AudioUtil.getInstance().playSoundOfAsset(
							alarmSoundArrayList.get(arg1).getAlarmFilePath());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// This check runs for every message, not only PLAY_FILE, so any notification can close a
		// screen opened from playback once mIsOnline is false.
		if (mFromPlay) {
			if (!mIsOnline) {// 从视频界面进入且设备已离线，返回视频
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	protected void doWhenHome() {

	}

	protected void freeMe() {
		// Releases the shared player that initSettings set up.
		AudioUtil.getInstance().release();
	}

	protected void onPause() {

		// Stops any clip still playing when the screen leaves the foreground.
		AudioUtil.getInstance().stop();

		super.onPause();
	}

	// 按钮点击事件回调
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		case R.id.addsound:

			// The recording screen receives every current title, defaults included; when the list
			// is full, the tap is ignored.
			if (alarmSoundArrayList.size() < (defaultSoundTitleArray.length + MAX_ADD_COUNT)) {
				Intent intent = new Intent(this,
						JVDoorbellRecordingActivity.class);
				intent.putExtra("fileNameArray", getFileNameArray());
				startActivity(intent);
			}

			break;

		case R.id.help_img_view:

			helpImgView.setVisibility(View.GONE);
			topBarLayout.setVisibility(View.VISIBLE);

			// 保存已经显示提示信息
			MySharedPreference.putBoolean("has_show_alarm_sound_delete", true);

			break;

		default:
			break;
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj)  {
		// Forwards the notification as a Message so that onHandler runs on the handler's thread,
		// not on the caller's thread.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	protected void onResume() {
		super.onResume();

		// The adapter is null until initUi has run; after that, each resume rebuilds the list so
		// new or removed recordings appear.
		if (alarmSoundAdapter != null) {
			initSelfList();

			initDefaultList();

			alarmSoundAdapter.setData(alarmSoundArrayList);

			alarmSoundLV.setAdapter(alarmSoundAdapter);

			if (alarmSoundArrayList.size() >= (defaultSoundTitleArray.length + MAX_ADD_COUNT)) {
				addBtn.setVisibility(View.GONE);
			} else {
				addBtn.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * 用户删除录音弹窗提示
	 * 
	 * @param index
	 *            要删除的录音位置
	 */
	private void showDeleteDialog(final int index) {
		if (mDeleteDialog != null) {
			// A new dialog is built on every long press, so it always captures the index that was
			// just pressed.
			mDeleteDialog = null;
		}
		mDeleteDialog = new CustomDialog.Builder(this)
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.delete,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The file is deleted before its entry is removed, because the
								// path is read from that entry.
								FileUtil.deleteFile(alarmSoundArrayList.get(
										index).getAlarmFilePath());
								alarmSoundArrayList.remove(index);
								alarmSoundAdapter.notifyDataSetChanged();

								// The cap is rechecked after removal, so deleting one recording
								// from a full list shows the add button again.
								if (alarmSoundArrayList.size() >= (defaultSoundTitleArray.length + MAX_ADD_COUNT)) {
									addBtn.setVisibility(View.GONE);
								} else {
									addBtn.setVisibility(View.VISIBLE);
								}
								
								// Stops playback in case the deleted recording was playing.
								AudioUtil.getInstance().stop();

							}
						}).create();

		mDeleteDialog.setCanceledOnTouchOutside(true);
		mDeleteDialog.setCancelable(true);
		if (!mDeleteDialog.isShowing()) {
			String title = getResources().getString(
					R.string.devset_alarm_sound_sure_to_delete);

			mDeleteDialog.setCustomMessage(title);
			mDeleteDialog.show();

		}
	}

	private void initDefaultList() {
		for (int i = 0; i < defaultSoundTitleArray.length; i++) {
			AlarmSound temp = new AlarmSound();
			temp.setAlarmTitle(defaultSoundTitleArray[i]);
			temp.setAlarmDetail(defaultSoundDetailArray[i]);
			temp.setDiy(false);
			// Paths are relative to the asset root and are resolved later by playSoundOfAsset.
			temp.setAlarmFilePath(alarmingSoundDir + defaultSoundFileArray[i]);

			alarmSoundArrayList.add(temp);
		}
	}

	private void initSelfList() {
		if (alarmSoundArrayList == null) {
			alarmSoundArrayList = new ArrayList<AlarmSound>();
		} else {
			alarmSoundArrayList.clear();
		}

		// Creates the reply folder if it does not exist, so that the directory listing below can
		// run on first use.
		FileUtil.createDirectory(AppConsts.DOORBELL_REPLY_PATH);

		File[] files = FileUtil.getListFilesInDir(AppConsts.DOORBELL_REPLY_PATH);

		if (files != null && files.length > 0) {
			// Loops from the last file to the first, so recordings appear in the reverse of
			// FileUtil's listing order.
			for (int i = files.length - 1; i >= 0; i--) {
				if (files[i].exists()) {
					AlarmSound temp = new AlarmSound();
					// The title is the file name with ".wav" removed, for example "greeting.wav"
					// becomes "greeting"; any other extension stays in the title.
					temp.setAlarmTitle(files[i].getName().replace(".wav", ""));
					temp.setAlarmDetail(getResources().getString(
							R.string.devset_alarm_sound_title));
					temp.setDiy(true);
					temp.setAlarmFilePath(files[i].getAbsolutePath());
					alarmSoundArrayList.add(temp);
				}

			}
		}
	}

	/**
	 * 获取所有录音的名称
	 * 
	 * @return 名称数组
	 */
	private String[] getFileNameArray() {
		// Returns null for an empty or unbuilt list instead of an empty array, so the recording
		// screen receives a null extra in that case.
		if (alarmSoundArrayList != null && alarmSoundArrayList.size() > 0) {
			String[] fileNameArray = new String[alarmSoundArrayList.size()];
			for (int i = 0; i < fileNameArray.length; i++) {
				fileNameArray[i] = alarmSoundArrayList.get(i).getAlarmTitle();
			}
			return fileNameArray;
		} else {
			return null;
		}
	}
}
