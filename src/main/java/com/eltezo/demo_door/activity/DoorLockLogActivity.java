/*
 * Lists the stored door-lock records for the uid passed in the intent and lets the user delete all
 * of them. initData loads the list from DbDAO, installs a fresh adapter and schedules runnable
 * three seconds later. runnable calls initData again, so the list reloads every three seconds
 * until onDestroy removes the pending callback and closes the DAO.
 */
package com.eltezo.demo_door.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.eltezo.db.AlarmInfo;
import com.eltezo.db.DbDAO;
import com.eltezo.demo_door.R;
import com.eltezo.demo_door.util.AlarmMsgListAdapter;
import com.eltezo.demo_door.view.ContentDialog;

import java.util.List;

public class DoorLockLogActivity extends Activity {
	private DbDAO mDbDAO;
	private AlarmMsgListAdapter mAdapter;
	private List<AlarmInfo> mAlarmMsgs;
	private ListView mListView;
	private int mDeviceUid;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setContentView(R.layout.gate_activity_alarm_log);
		if (mDbDAO == null)
			mDbDAO = DbDAO.getInstance(this);
		// 0 is used when the intent carries no uid.
		mDeviceUid = getIntent().getIntExtra("uid", 0);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending reload first breaks the three-second chain, so no reload is left
		// queued after the DAO is closed.
		mHandler.removeCallbacks(runnable);
		mDbDAO.close();
		mAlarmMsgs.clear();
	}

	private void initView() {
		findViewById(R.id.leftIcon).setBackgroundResource(R.drawable.icon_device_door_lock_normal);
		((TextView) findViewById(R.id.midTitle)).setText(getString(R.string.str_device_door_lock_record));
		mListView = (ListView) findViewById(R.id.alarmlog_lv_log);
		findViewById(R.id.alarmlog_ibt_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// initData has already assigned mAlarmMsgs during onCreate, so the list is
				// non-null here. With no records the button simply closes the screen.
				if (mAlarmMsgs.isEmpty()) {
					finish();
					return;
				}
				final ContentDialog dialog = new ContentDialog();
				final AlertDialog alertDialog = dialog.createAlertDialog(DoorLockLogActivity.this, null, getString(R.string.str_device_door_lock_record_whether_delete));
				alertDialog.show();
				dialog.setDialogInterface(new ContentDialog.DialogInterface() {
					@Override
					public void setOnPositiveButtonListener() {
						// Deletes every record for this uid and leaves the screen without
						// reloading.
						mDbDAO.deleteDoorLockInfo(mDeviceUid);
						alertDialog.dismiss();
						finish();
					}

					@Override
					public void setOnNegativeButtonListener() {
						alertDialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * initData both replaces the adapter and schedules this runnable again, so each run starts the
	 * next one. notifyDataSetChanged acts on the new adapter. The selection then jumps to the last
	 * row, for example index 9 for ten records; getCount() - 1 is -1 when the list is empty.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			initData();
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mAdapter.getCount() - 1);// 跳到底部
		}
	};

	private void initData() {
		mAlarmMsgs = mDbDAO.findDoorLockInfo(mDeviceUid);
		mAdapter = new AlarmMsgListAdapter(this, mAlarmMsgs);
		mListView.setAdapter(mAdapter);

		mHandler.postDelayed(runnable, 3 * 1000);
	}
}
