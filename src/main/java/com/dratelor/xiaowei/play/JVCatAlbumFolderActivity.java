/*
 * Shows a device's album as two folders, photos and videos, for one date, and opens the file list
 * for the chosen folder. The file buffer passed in the intent is parsed for the current date into
 * fullList, then cateFiles splits it by media kind and refreshData copies the counts into the
 * folder rows. Picking another date in the wheel dialog starts a background remote query. Its
 * result comes back through onNotify to onHandler, which re-parses the new buffer and runs the
 * same split again.
 */
package com.dratelor.xiaowei.play;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dratelor.SelfConsts;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.utils.PlayUtil;
import com.wheel.OnWheelChangedListener;
import com.wheel.StrericWheelAdapter;
import com.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class JVCatAlbumFolderActivity extends BaseActivity {
	private TopBarLayout mTopBarView;

	private ListView catAlbumLV;
	private CatAlbumFolderAdapter albumFolderAdapter;

	private int connectIndex;
	private byte[] pBuffer;
	/**
	 * 当前连接设备fullno, forwarded unchanged to the files screen.
	 */
	private String connectDevFullNo;// 当前连接设备fullno
	/**
	 * Zero-pads year to four digits and month and day to two, joined by hyphens, the form
	 * currentDate keeps and searchRemoteData later splits.
	 */
	private final String DATE_FORMATTER = "%04d-%02d-%02d";

	int year = Calendar.getInstance().get(Calendar.YEAR);
	int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
	int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

	private ArrayList<CatAlbumFolder> catAlbumList = new ArrayList<CatAlbumFolder>();

	private String currentDate = "";

	private CustomDialog timerSelectorDialog = null;

	@Override
	protected void initSettings() {
		// Reads the connection index, the raw file buffer and the device number from the launching
		// intent.
		Intent intent = this.getIntent();

		connectIndex = intent.getIntExtra("connectIndex", 0);
		pBuffer = intent.getByteArrayExtra("pBuffer");
		connectDevFullNo = intent.getStringExtra("devFullNo");

		// Photos must be added first and videos second, because refreshData, the item click
		// handler and the mediaKind extra all treat list position 0 as photos and 1 as videos.
		CatAlbumFolder folder = new CatAlbumFolder();
		folder.setCount(0);
		folder.setName(getResources().getString(R.string.album_photos));
		folder.setImgId(R.drawable.icon_album_photo);

		CatAlbumFolder folder1 = new CatAlbumFolder();
		folder1.setCount(0);
		folder1.setName(getResources().getString(R.string.album_videos));
		folder1.setImgId(R.drawable.icon_album_video);

		catAlbumList.add(folder);
		catAlbumList.add(folder1);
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

	private void refreshData() {
		// Position 0 gets the photo count and position 1 the video count, matching the order the
		// folders were added in initSettings.
		if (catAlbumList != null && catAlbumList.size() != 0) {
			catAlbumList.get(0).setCount(imageList.size());
			catAlbumList.get(1).setCount(videoList.size());
		}
		// The adapter is set again before notifying so the list redraws with the new counts.
		catAlbumLV.setAdapter(albumFolderAdapter);
		albumFolderAdapter.notifyDataSetChanged();

	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();

			if (id == R.id.left_btn) {
				finish();
			} else if (id == R.id.right_btn) {
				// Rebuilds the wheel content arrays before the dialog binds them to its wheels.
				initTimerContent();
				timerSelectorDialog();
			}
		}
	};

	@Override
	protected void initUi() {
		setContentView(R.layout.cat_album_layout);
		currentDate = String.format(DATE_FORMATTER, year, month, day);

		mTopBarView = this.getTopBarView();

		mTopBarView.setTopBar(R.drawable.icon_back, R.drawable.icon_slide_menu1,
				String.format(DATE_FORMATTER, year, month, day), mOnClickListener);
		catAlbumLV = (ListView) findViewById(R.id.cat_album_listview);
		albumFolderAdapter = new CatAlbumFolderAdapter(JVCatAlbumFolderActivity.this);

		albumFolderAdapter.setData(catAlbumList);
		catAlbumLV.setAdapter(albumFolderAdapter);

		catAlbumLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An empty photo or video folder shows a toast and returns instead of opening an
				// empty file list.
				if (position == 0) {
					if (imageList == null || imageList.size() == 0) {
						ToastUtil.show(JVCatAlbumFolderActivity.this, R.string.album_no_photos);
						return;
					}
				} else if (1 == position) {
					if (videoList == null || videoList.size() == 0) {
						ToastUtil.show(JVCatAlbumFolderActivity.this, R.string.album_no_videos);
						return;
					}
				}
				Intent intent = new Intent();
				intent.setClass(JVCatAlbumFolderActivity.this, JVCatAlbumFilesActivity.class);
				intent.putExtra("title", catAlbumList.get(position).getName());
				intent.putExtra("pBuffer", pBuffer);
				// The clicked position doubles as the media kind, 0 for photos and 1 for videos,
				// the same codes cateFiles sorts by.
				intent.putExtra("mediaKind", position);
				intent.putExtra("devFullNo", connectDevFullNo);
				intent.putExtra("currentDate", currentDate);
				intent.putExtra("connectIndex", connectIndex);
				startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
			}
		});

		// Parses the buffer for the date set just above, so the first view shows the file counts
		// for the current day.
		fullList = PlayUtil.getCatFileList(pBuffer, currentDate);

		cateFiles();

	}

	private ArrayList<CatFile> fullList = new ArrayList<CatFile>();
	private ArrayList<CatFile> imageList = new ArrayList<CatFile>();
	private ArrayList<CatFile> videoList = new ArrayList<CatFile>();

	private void cateFiles() {
		imageList.clear();
		videoList.clear();
		// When the list is null or empty both lists stay cleared, and refreshData still runs so
		// the counts drop to zero.
		if (fullList == null || fullList.size() == 0) {
		} else {
			for (int i = 0; i < fullList.size(); i++) {
				CatFile file = fullList.get(i);
				int mediaKind = file.getMediaKind();

				// Kind 0 goes to photos and kind 1 to videos; files of any other kind appear in
				// neither folder.
				if (mediaKind == 0) {
					imageList.add(file);
				} else if (1 == mediaKind) {
					videoList.add(file);
				}
			}
		}
		refreshData();
	}

	@SuppressWarnings({ "deprecation" })
	private void timerSelectorDialog() {
		String dialogHeader;
		LayoutInflater factory = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View mView = factory.inflate(R.layout.time_date_picker, null);

		Calendar calendar = Calendar.getInstance();
		int yearid = calendar.get(Calendar.YEAR);
		int monthid = calendar.get(Calendar.MONTH) + 1;
		int dayid = calendar.get(Calendar.DAY_OF_MONTH);

		yearWheel = (WheelView) mView.findViewById(R.id.yearwheel);
		monthWheel = (WheelView) mView.findViewById(R.id.monthwheel);
		dayWheel = (WheelView) mView.findViewById(R.id.daywheel);
		// Only the year, month and day wheels stay visible, because the picker selects a date and
		// not a time.
		mView.findViewById(R.id.hourwheel).setVisibility(View.GONE);
		mView.findViewById(R.id.minutewheel).setVisibility(View.GONE);
		mView.findViewById(R.id.secondwheel).setVisibility(View.GONE);
		mView.findViewById(R.id.hour).setVisibility(View.GONE);
		mView.findViewById(R.id.minute).setVisibility(View.GONE);
		mView.findViewById(R.id.second).setVisibility((View.GONE));

		CustomDialog.Builder buidler = new CustomDialog.Builder(this);
		buidler.setContentView(mView);
		dialogHeader = getResources().getString(R.string.date_piker);
		buidler.setTitle(dialogHeader);
		yearWheel.setAdapter(new StrericWheelAdapter(yearContent));
		// Year items are offset from 1990, so wheel index 10 stands for year 2000; the listeners
		// add 1990 back the same way.
		yearWheel.setCurrentItem(yearid - 1990);
		yearWheel.setCyclic(true);
		yearWheel.setInterpolator(new AnticipateOvershootInterpolator());
		monthWheel.setAdapter(new StrericWheelAdapter(monthContent));
		monthWheel.setCurrentItem(monthid - 1);
		monthWheel.setCyclic(true);
		monthWheel.setInterpolator(new AnticipateOvershootInterpolator());

		dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
		dayWheel.setCurrentItem(dayid - 1);
		dayWheel.setCyclic(true);
		dayWheel.setInterpolator(new AnticipateOvershootInterpolator());

		OnWheelChangedListener yearListener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue,
					int newValue) {
				// Works out the day count for the month already selected in the newly chosen year.
				// Only February depends on the year: index 10 gives 2000, which is divisible by
				// 400, so it gets 29 days.
				int y = newValue + 1990;
				int day;
				if (bigMonthList.contains(String.valueOf(monthWheel
						.getCurrentItem() + 1))
						|| littleMonthList.contains(String
								.valueOf(monthWheel.getCurrentItem() + 1))) {
					if (bigMonthList.contains(String.valueOf(monthWheel
							.getCurrentItem() + 1))) {// 大月
						day = 31;
					} else {// 小月
						day = 30;
					}
				} else {
					if ((y % 4 == 0 && y % 100 != 0) || (y % 400 == 0)) {
						day = 29;
					} else {
						day = 28;
					}
				}
				// Rebuilds the day labels as "01" up to the day count and hands them to the day
				// wheel as a new adapter.
				dayContent = new String[day];
				for (int j = 0; j < day; j++) {
					dayContent[j] = String.format("%02d", j + 1);
				}
				dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
			}
		};

		OnWheelChangedListener monthListener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue,
					int newValue) {

				int day;

				// The wheel index plus one is the month number, compared as a string against the
				// big and little month lists.
				if (bigMonthList.contains(String.valueOf(newValue + 1))) {// 大月
					day = 31;
				} else if (littleMonthList.contains(String
						.valueOf(newValue + 1))) {// 小月
					day = 30;
				} else {// 平年、闰年
					// February: a year divisible by 4 but not by 100, or divisible by 400, gets 29
					// days; for example 2004 gets 29 and 2001 gets 28.
					if (((yearWheel.getCurrentItem() + 1990) % 4 == 0 && (yearWheel
							.getCurrentItem() + 1990) % 100 != 0)
							|| ((yearWheel.getCurrentItem() + 1990) % 400 == 0)) {
						day = 29;
					} else {
						day = 28;
					}
				}

				dayContent = new String[day];
				for (int j = 0; j < day; j++) {
					dayContent[j] = String.format("%02d", j + 1);
				}

				dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
			}
		};

		yearWheel.addChangingListener(yearListener);
		monthWheel.addChangingListener(monthListener);
		buidler.setNegativeButton(
				getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		buidler.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Joins the displayed values of the three wheels with hyphens, the form
						// searchRemoteData splits on.
						String result = new StringBuffer()
								.append(yearWheel.getCurrentItemValue())
								.append("-").append(
										monthWheel.getCurrentItemValue())
								.append("-").append(
										dayWheel.getCurrentItemValue())
								.toString();
						currentDate = result;
						mTopBarView.setTitle(currentDate);
						// Starts the remote query for the new date; the file list for it arrives
						// later in onHandler case 163.
						searchRemoteData();
						dialog.cancel();
					}
				});
		buidler.setScalWidth(0.9f);
		timerSelectorDialog = buidler.create();
		timerSelectorDialog.show();
	}

	public void searchRemoteData() {
		// Runs on a separate thread, so the parsing and the remote check stay off the calling
		// thread.
		new Thread() {
			@Override
			public void run() {
				super.run();
				String[] timerStringArray = currentDate.split("-");

				int year = Integer.parseInt(timerStringArray[0]);
				int month = Integer.parseInt(timerStringArray[1]);
				int day = Integer.parseInt(timerStringArray[2]);
				// Shows the progress dialog that onHandler dismisses when case 161 or 163 arrives.
				createDialog("", true);
				PlayUtil.checkRemoteData(connectIndex, year, month, day);
			};

		}.start();
	}

	@Override
	public void onNotify(int wParam, int lParam, int nativeCustomParam,
			Object obj) {
		// Callbacks are forwarded through the handler as messages, so the buffer handling and
		// screen updates take place in onHandler.
		handler.sendMessage(handler.obtainMessage(wParam, lParam,
				nativeCustomParam, obj));
	}

	@Override
	public void onHandler(int wParam, int lParam, int nativeCustomParam,
			Object obj) {
		switch (wParam) {
		case 161: {
			dismissDialog();
			// If the connection-change callback returns false, the screen returns the result code
			// to its caller and closes.
			if (PlayCallBack.connectChangeCallBack(lParam, this,
					nativeCustomParam, obj, null))
				;
			else {
				setResult(SelfConsts.WHAT_SET_RESULT_CODE);
				finish();
			}
			break;
		}
		case 163: {
			// The message object is the new file buffer; it is kept for later clicks and parsed
			// for the date that was just picked.
			pBuffer = (byte[]) obj;
			dismissDialog();
			
			fullList = PlayUtil.getCatFileList(pBuffer, currentDate);
			cateFiles();
			
			break;
		}
		default:
			break;
		}
	}
}
