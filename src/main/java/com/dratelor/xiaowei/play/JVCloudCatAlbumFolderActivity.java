/*
 * Shows a device's cloud files for one day as two album folders, photos and videos, and opens the
 * chosen folder in JVCloudCatAlbumFilesActivity. On start it decodes the file-list bytes passed in
 * with the intent for today's date, splits them by media kind in cateFiles, and refreshData writes
 * the two counts into the folder list. The top-bar right button opens a year/month/day picker.
 * Confirming a date starts a background remote search, and the 4088 result in onHandler replaces
 * pBuffer and fullList and sorts them again. currentDate, pBuffer and the three file lists are
 * shared by all these paths.
 */
package com.dratelor.xiaowei.play;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.PlayBackUtil;
import com.dratelor.encode.encodebean.StreamFile;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.wheel.OnWheelChangedListener;
import com.wheel.StrericWheelAdapter;
import com.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class JVCloudCatAlbumFolderActivity extends BaseActivity {

	private TopBarLayout mTopBarView;
	private ListView catAlbumLV;
	private CatAlbumFolderAdapter albumFolderAdapter;

	/**
	 * Falls back to 0 when the intent has no "connectIndex" extra. Only connection callbacks with
	 * this index in arg1 are handled.
	 */
	private int connectIndex;
	/**
	 * Encoded file-list bytes: first from the intent, later from each 4088 result. The same bytes
	 * are passed on to the files activity.
	 */
	private byte[] pBuffer;
	private String connectDevFullNo;
	/**
	 * Pads to year-month-day, e.g. 2024, 3, 5 becomes "2024-03-05". searchRemoteData later splits
	 * on "-", so dates must keep this shape.
	 */
	private final String DATE_FORMATTER = "%04d-%02d-%02d";

	/**
	 * Taken once when the activity object is created, so they keep that day even if it passes
	 * midnight.
	 */
	int year = Calendar.getInstance().get(Calendar.YEAR);
	int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
	int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

	private ArrayList<CatAlbumFolder> catAlbumList = new ArrayList<CatAlbumFolder>();
	private String currentDate = "";
	private CustomDialog timerSelectorDialog = null;

	@Override
	protected void initSettings() {
		Intent intent = getIntent();
		connectIndex = intent.getIntExtra("connectIndex", 0);
		pBuffer = intent.getByteArrayExtra("pBuffer");
		connectDevFullNo = intent.getStringExtra("devFullNo");


		// Folder order matters: index 0 must be photos and index 1 videos, because refreshData,
		// the item-click position and the "mediaKind" extra all use these positions.
		CatAlbumFolder frCFolder = new CatAlbumFolder();
		frCFolder.setCount(0);
		frCFolder.setName(getResources().getString(R.string.album_photos));
		frCFolder.setImgId(R.drawable.icon_album_photo);

		CatAlbumFolder frVFolder = new CatAlbumFolder();
		frVFolder.setCount(0);
		frVFolder.setName(getResources().getString(R.string.album_videos));
		frVFolder.setImgId(R.drawable.icon_album_video);

		catAlbumList.add(frCFolder);
		catAlbumList.add(frVFolder);
	}

	/**
	 * Copies the current list sizes into the two folders, e.g. 3 images and 0 videos give counts 3
	 * and 0. It then sets the adapter again and notifies it so the rows redraw.
	 */
	private void refreshData() {
		if (catAlbumList != null && catAlbumList.size() != 0) {
			catAlbumList.get(0).setCount(imageList.size());
			catAlbumList.get(1).setCount(videoList.size());
		}
		catAlbumLV.setAdapter(albumFolderAdapter);
		albumFolderAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.cat_album_layout);

		// Starts the screen on today's date, which both the first decode and the top-bar title
		// use.
		currentDate = String.format(DATE_FORMATTER, year, month, day);

		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, R.drawable.icon_slide_menu1, String.format(DATE_FORMATTER, year, month, day), mOnClickListener);

		catAlbumLV = (ListView) this.findViewById(R.id.cat_album_listview);

		albumFolderAdapter = new CatAlbumFolderAdapter(this);
		albumFolderAdapter.setData(catAlbumList);
		catAlbumLV.setAdapter(albumFolderAdapter);
		catAlbumLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An empty folder shows a toast and stops here, so the files activity only opens
				// when there is something to list.
				if (0 == position) {
					if (imageList == null || imageList.size() == 0) {
						ToastUtil.show(JVCloudCatAlbumFolderActivity.this, R.string.album_no_photos);
						return;
					}
				} else if (1 == position) {
					if (videoList == null || videoList.size() == 0) {
						ToastUtil.show(JVCloudCatAlbumFolderActivity.this, R.string.album_no_videos);
						return;
					}
				}
				Intent intent = new Intent();
				intent.setClass(JVCloudCatAlbumFolderActivity.this, JVCloudCatAlbumFilesActivity.class);
				intent.putExtra("title", catAlbumList.get(position).getName());
				intent.putExtra("pBuffer", pBuffer);
				// The row position is passed as the media kind: 0 images, 1 videos, the same codes
				// cateFiles sorts by.
				intent.putExtra("mediaKind", position);
				intent.putExtra("devFullNo", connectDevFullNo);
				intent.putExtra("currentDate", currentDate);
				intent.putExtra("connectIndex", connectIndex);
				startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
			}
		});
		// The first list comes only from the bytes given by the caller. No remote search runs
		// until the user picks a date.
		fullList = PlayBackUtil.decodeCallBackCloudCatFileList(pBuffer, currentDate);
		cateFiles();
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				finish();
				break;
			case R.id.right_btn:
				initTimerContent();
				timerSelectorDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取完整文件列表
	 */
	private ArrayList<StreamFile> fullList = new ArrayList<StreamFile>();
	/**
	 * Image文件列表
	 */
	private ArrayList<StreamFile> imageList = new ArrayList<StreamFile>();

	/**
	 * Video文件列表
	 */
	private ArrayList<StreamFile> videoList = new ArrayList<StreamFile>();

	/**
	 * Both lists are cleared first so a second decode does not add files twice. Entries with a
	 * kind other than 0 or 1 go into neither list.
	 */
	private void cateFiles() {
		imageList.clear();
		videoList.clear();
		if (fullList != null && fullList.size() != 0) {
			StreamFile localStreamFile;
			int kind;
			for (int i = 0; i < fullList.size(); i++) {
				localStreamFile = fullList.get(i);
				
				kind = localStreamFile.getMediaKind();

				if (kind == 0) {// image
					imageList.add(localStreamFile);
				} else if (1 == kind) {
					videoList.add(localStreamFile);
				}
			}
		}
		refreshData();
		
	}
	
	// 时间选择器对话框
	private void timerSelectorDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The shared date-time picker layout is reused, and the hour, minute and second wheels and
		// their labels are hidden below so only the date remains.
		final View wheel = inflater.inflate(R.layout.time_date_picker, null);
		// 添加选择时间选择器
		Calendar calendar = Calendar.getInstance();
		int mYear = calendar.get(Calendar.YEAR);
		int mMonth = calendar.get(Calendar.MONTH) + 1;
		int mDay = calendar.get(Calendar.DAY_OF_MONTH);

		yearWheel = (WheelView) wheel.findViewById(R.id.yearwheel);
		monthWheel = (WheelView) wheel.findViewById(R.id.monthwheel);
		dayWheel = (WheelView) wheel.findViewById(R.id.daywheel);

		wheel.findViewById(R.id.hourwheel).setVisibility(View.GONE);
		wheel.findViewById(R.id.minutewheel).setVisibility(View.GONE);
		wheel.findViewById(R.id.secondwheel).setVisibility(View.GONE);
		wheel.findViewById(R.id.hour).setVisibility(View.GONE);
		wheel.findViewById(R.id.minute).setVisibility(View.GONE);
		wheel.findViewById(R.id.second).setVisibility(View.GONE);

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setContentView(wheel);
		builder.setTitle(getResources().getString(R.string.date_piker));

		yearWheel.setAdapter(new StrericWheelAdapter(yearContent));
		// Wheel index is year minus 1990, so 2024 sits at index 34. The year listener adds 1990
		// back.
		yearWheel.setCurrentItem(mYear - 1990);
		yearWheel.setCyclic(true);
		yearWheel.setInterpolator(new AnticipateOvershootInterpolator());
		monthWheel.setAdapter(new StrericWheelAdapter(monthContent));
		monthWheel.setCurrentItem(mMonth - 1);
		monthWheel.setCyclic(true);
		monthWheel.setInterpolator(new AnticipateOvershootInterpolator());
		dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
		dayWheel.setCurrentItem(mDay - 1);
		dayWheel.setCyclic(true);
		dayWheel.setInterpolator(new AnticipateOvershootInterpolator());

		OnWheelChangedListener listener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int maxD = 0;
				int year = newValue + 1990;
				if (bigMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
					maxD = 31;
				} else if (littleMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
					maxD = 30;
				} else {
					int mod = year % 4;
					if ((mod == 0 && year % 100 != 0) || year % 400 == 0) {
						maxD = 29;
					} else {
						maxD = 28;
					}
				}
				// Days are zero-padded, e.g. "05", so the built date keeps two-digit parts.
				dayContent = new String[maxD];
				for (int i = 0; i < maxD; i++) {
					dayContent[i] = String.format("%02d", i + 1);
				}
				dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
			}
		};
		OnWheelChangedListener monthlistener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int maxD = 0;
				int month = newValue + 1;
				if (bigMonthList.contains(month + "")) {
					maxD = 31;
				} else if (littleMonthList.contains(month + "")) {
					maxD = 30;
				} else {
					int mod = (yearWheel.getCurrentItem() + 1990) % 4;
					if ((mod == 0 && ((yearWheel.getCurrentItem() + 1990) % 100 != 0))
							|| ((yearWheel.getCurrentItem() + 1990) % 400 == 0)) {
						maxD = 29;
					} else {
						maxD = 28;
					}
				}
				dayContent = new String[maxD];
				for (int i = 0; i < maxD; i++) {
					dayContent[i] = String.format("%02d", i + 1);
				}
				dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
			}
		};
		yearWheel.addChangingListener(listener);
		monthWheel.addChangingListener(monthlistener);

		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Joins the three wheel values with "-". searchRemoteData parses each part with
				// Integer.parseInt, so every wheel value must be a plain number.
				String date = new StringBuffer().append(yearWheel.getCurrentItemValue()).append("-").append(monthWheel.getCurrentItemValue())
						.append("-").append(dayWheel.getCurrentItemValue()).toString();
				currentDate = date;
				
				mTopBarView.setTitle(currentDate);
				
				searchRemoteData();
				dialog.cancel();
			}
		});

		builder.setScalWidth(0.9f);
		timerSelectorDialog = builder.create();
		timerSelectorDialog.show();
	}

	/**
	 * 云存储文件搜索
	 */
	public void searchRemoteData() {
		// The search runs off the UI thread. The loading dialog it opens is dismissed in the 4088
		// branch of onHandler.
		new Thread() {
			@Override
			public void run() {
				super.run();
				String[] s3 = currentDate.split("-");
				// typewant is always 0 here, and the last argument is fixed at 0.
				int typewant = 0;
				int year = Integer.parseInt(s3[0]);
				int month = Integer.parseInt(s3[1]);
				int day = Integer.parseInt(s3[2]);
				
				createDialog("", true);
				PlayBackUtil.checkRemoteFileList(connectIndex, typewant, year, month, day, 0);
			}
		}.start();
	}

	@Override
	protected void doWhenHome() {

	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {

	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Packs the four callback arguments into one Message and queues it on handler instead of
		// acting on them directly.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {

		switch (what) {
		case 161:
			// connection state change
			if (connectIndex == arg1) {
				// If the shared callback helper returns false for this connection change, every
				// activity except JVMainActivity is closed.
				if (!CallBackSingleCase.getInstance().connectChangeCallBackDevSet(this, arg1, arg2, obj, null, true, null)) {
					MyActivityManager.getActivityManager().popAllActivityExceptOneClass(JVMainActivity.class);
				}
			}
			break;
		case 4088:
			// remote file list result
			try {
				// The new bytes are kept in pBuffer so a folder opened afterwards gets the
				// searched day's list. Any decode failure is only logged, and the old lists stay
				// shown.
				pBuffer = (byte[]) obj;
				dismissDialog();
				JVCloudCatAlbumFolderActivity.this.fullList = PlayBackUtil.decodeCallBackCloudCatFileList(pBuffer, currentDate);
				cateFiles();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
