/*
 * Shows one day of a device's remote album as a grid, split into images and videos, and fetches
 * thumbnails and full files over a native connection. searchRemoteData asks for the day's listing,
 * and the reply reaches onHandler as session 163. getListData then parses pBuffer into image and
 * video lists sorted newest first, and the image list is shown while a DownThumbThread fetches
 * missing thumbnails one at a time. Requests are serialized through the shared downloading flag:
 * the worker sets it before each request and waits while it stays true, and download callbacks in
 * onHandler clear it. Edit mode uses JVAlbumEditionBar to select items and batch-download them
 * with the same thread class in non-thumbnail mode.
 */
package com.dratelor.xiaowei.play;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratelor.AppConsts;
import com.dratelor.Jni;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.alarm.JVCloudAlarmPlayActivity;
import com.dratelor.xiaowei.album.JVAlbumEditionBar;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.PlayUtil;
import com.dratelor.xiaowei.web.JVImageViewActivity;
import com.wheel.OnWheelChangedListener;
import com.wheel.StrericWheelAdapter;
import com.wheel.WheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * 云相册分页文件界面
 *
 */
public class JVCatAlbumFilesActivity extends BaseActivity {

	private TopBarLayout mTopBarView;
	private GridView catFilesGV;
	private CatFileAdapter catFileAdapter;
	/** 缩略图存放的地址 */
	private String thumbSavePath = "";
	/** 下载大图存放的地址 */
	private String downSavePath = "";
	private String connectDevFullNo;
	private int connectIndex;
	private volatile DownThumbThread downThumbThread;
	/**
	 * Raw listing bytes from the session 163 callback; getListData parses them for currentDate.
	 */
	private byte[] pBuffer;
	/**
	 * True while a download request is outstanding; DownThumbThread sets it before each request
	 * and polls it before the next, while onHandler download callbacks and stopDownThread reset
	 * it.
	 */
	private boolean downloading = false;
	/**
	 * Set on the UI thread when the last file of a batch starts downloading, so that only that
	 * file's completion callback closes the batch.
	 */
	private boolean downLastFile = false;
	/** 底部栏 */
	private JVAlbumEditionBar editionBar;
	/**
	 * Local path of an image the user tapped that had to be fetched; when non-empty, the
	 * completion callback opens it in the viewer and clears it.
	 */
	private String bigImagePath = "";
	private CustomDialog downloadDialog = null;
	private SeekBar seekBar = null;
	private TextView progressTV = null;
	private View footerView;
	private String title = "";
	private String currentDate;
	/** 0:图片;1:视频 */
	private int mediaKind = -1;

	/**
	 * The list the grid, selection and thumbnail thread work on; it is reassigned to point at
	 * currentList_img or currentList_video rather than copied, so selection flags set through it
	 * live on those CatFile objects.
	 */
	private ArrayList<CatFile> currentList = new ArrayList<CatFile>();

	private ArrayList<CatFile> currentList_img = new ArrayList<CatFile>();
	private ArrayList<CatFile> currentList_video = new ArrayList<CatFile>();

	private CustomDialog timerSelectorDialog = null;
	/**
	 * Stop request for thumbnail runs only; DownThumbThread checks it before each item when thumb
	 * is true.
	 */
	private boolean isStopDown = false;

	@Override
	protected void initSettings() {
		// currentDate must be set before CreatDownLoadFloder, because every folder path is built
		// from it; title is read later by initUi for the top bar.
		connectDevFullNo = getIntent().getStringExtra("devFullNo");
		currentDate = DateUtil.getCurrentDateSimple();
		title = currentDate;
		CreatDownLoadFloder();

		searchRemoteData();
	}

	/**
	 * Creates the thumbnail folder under the device number and date, plus the dated image and
	 * video download folders. downSavePath is assigned twice, so after the call it holds the video
	 * folder; DownThumbThread recomputes it per item anyway.
	 */
	private void CreatDownLoadFloder() {
		thumbSavePath = AppConsts.CAT_PATH + connectDevFullNo + File.separator
				+ currentDate + File.separator;

		FileUtil.createDirectory(thumbSavePath);

		downSavePath = AppConsts.DOWNLOAD_IMAGE_PATH + currentDate
				+ File.separator;
		FileUtil.createDirectory(downSavePath);

		downSavePath = AppConsts.DOWNLOAD_VIDEO_PATH + currentDate
				+ File.separator;
		FileUtil.createDirectory(downSavePath);

	}

	/**
	 * Rebuilds the image and video lists from pBuffer. currentList is cleared first, and since it
	 * may alias one of the other two lists, that list empties too. On a null or empty parse all
	 * lists stay empty and the grid shows nothing.
	 */
	private void getListData() {
		currentList.clear();
		currentList_img.clear();
		currentList_video.clear();
		ArrayList<CatFile> list = PlayUtil.getCatFileList(pBuffer, currentDate);
		if (list == null || list.size() == 0) {
			return;
		} else {
			for (int i = 0; i < list.size(); i++) {
				CatFile catFile = list.get(i);
				// Kinds 0 and 1 are images and videos (see the mediaKind field comment); any other
				// kind is dropped from both lists.
				int mediaKind = catFile.getMediaKind();
				if (0 == mediaKind) {
					currentList_img.add(catFile);
				}
				if (1 == mediaKind) {
					currentList_video.add(catFile);
				}
			}

			// 按时间倒序排列
			Comparator<CatFile> newestFirst = new Comparator<CatFile>() {
				@Override
				public int compare(CatFile lhs, CatFile rhs) {
					// Drops the colons from each time and compares the results as integers,
					// reversed. For example, "09:05:30" becomes 90530 and "14:00:00" becomes
					// 140000, so the 14:00:00 file sorts first. Any other non-digit character
					// makes Integer.valueOf throw NumberFormatException.
					return Integer.valueOf(rhs.getFileDate().replace(":", ""))
							.compareTo(Integer.valueOf(lhs.getFileDate().replace(":", "")));
				}
			};
			Collections.sort(currentList_img, newestFirst);
			Collections.sort(currentList_video, newestFirst);

		}
	}

	/**
	 * Passes true to setContentAlph when no item in currentList is selected and false otherwise;
	 * toggleEdition also passes true on entering edit mode, when nothing is selected yet.
	 */
	private void setBottomBarAlph() {
		if (currentList == null || editionBar == null)
			return;
		// 没有选中要删除的

		boolean has = false;

		for (CatFile file : currentList) {
			if (file.isSelected()) {
				has = true;
				break;
			}
		}

		if (!has) {
			editionBar.setContentAlph(true);
		} else {
			editionBar.setContentAlph(false);
		}

	}

	@Override
	protected void initUi() {
		setContentView(R.layout.cat_files_layout);

		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, R.drawable.icon_edit, title, mOnClickListener);

		mTopBarView.setCenterRightButtonRes(R.drawable.icon_album_arrow_down);

		catFilesGV = (GridView) findViewById(R.id.cat_files_gridview);
		catFileAdapter = new CatFileAdapter(this);
		// The adapter starts on the empty currentList; the list is filled once the session 163
		// listing arrives.
		catFileAdapter.setData(currentList, thumbSavePath);

		catFilesGV.setAdapter(catFileAdapter);

		catFilesGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In edit mode a tap toggles that item's selection, then refreshes the grid, the
				// selected count and the bar state.
				if (editionBar.isShowing()) {
					currentList.get(position).setSelected(!currentList.get(position).isSelected());
					((CatFileAdapter) catFilesGV.getAdapter()).notifyDataSetChanged();
					selecteCount();
					setBottomBarAlph();
				} else {
					// A video is not downloaded here: its remote path goes to the playback
					// activity as acBuffStr, with the date and file time as alarmTime.
					if (1 == currentList.get(position).getMediaKind()) {
						Intent mIntent = new Intent();
						mIntent.setClass(JVCatAlbumFilesActivity.this, JVCloudAlarmPlayActivity.class);
						mIntent.putExtra("devFullNo", connectDevFullNo);
						mIntent.putExtra("titleStrId", R.string.remote_play);
						mIntent.putExtra("con", true);
						mIntent.putExtra("type", 4);
						mIntent.putExtra("connectIndex", 0);
						mIntent.putExtra("channelIndex", 1);
						mIntent.putExtra("isJFH", true);
						mIntent.putExtra("alarm", true);
						mIntent.putExtra("connected", true);// 回放不用连接，直接播放
						mIntent.putExtra("acBuffStr", currentList.get(position).getFilePath());
						mIntent.putExtra("alarmTime",
								currentDate + " " + currentList.get(position).getFileDate());
						startActivityForResult(mIntent, SelfConsts.WHAT_SET_REQUEST_CODE);
					} else {
						if (currentList.get(position).getMediaKind() == 0) {
							String netImageUrl = currentList.get(position).getFilePath();
							// Uses the same folder and name rule as batch image downloads, so an
							// image saved by either path is found by the other.
							String localPath = AppConsts.DOWNLOAD_IMAGE_PATH + currentDate + File.separator
									+ localFileName(currentList.get(position))
									+ ".jpg";

							bigImagePath = localPath;

							if ((new File(localPath)).exists()) {
								if (bigImagePath == null || "".equalsIgnoreCase(bigImagePath)) {
									return;
								}
								Intent intent = new Intent();
								intent.setClass(JVCatAlbumFilesActivity.this, JVImageViewActivity.class);
								intent.putExtra("fromNet", false);
								intent.putExtra("imageUrl", bigImagePath);
								// Cleared before opening the viewer so that a later download
								// completion does not open the same image again.
								bigImagePath = "";
								startActivity(intent);
							} else {

								// Interrupts the thumbnail worker and resets downloading, so this
								// request goes out at once instead of waiting behind thumbnails;
								// the session 34 callback then opens bigImagePath.
								stopDownThread();

								// 转圈，防止画面还没加载，点击不显示
								createDialog("", true);
								MyLog.e("LOOOG_CAT", getLocalClassName() + "--本地没有从网上下载：bigImagePath=" + bigImagePath);
								downImage(localPath, netImageUrl);
								return;
							}
						}
					}
				}
			}
		});

		// 底部编辑栏
		initEditionBar();

		footerView = findViewById(R.id.album_footer_view);
		footerView.setVisibility(View.GONE);

		// 时间选择时用到
		initTimerContent();

		((TextView) findViewById(R.id.album_topbar_lefttextview1)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching tabs is refused in edit mode, because the selection flags belong to
				// the list currently shown.
				if (editionBar.isShowing()) {
					ToastUtil.show(JVCatAlbumFilesActivity.this, R.string.album_notchange);
				} else {
					((TextView) findViewById(R.id.album_topbar_lefttextview1)).setTextColor(getResources().getColor(
							R.color.alarm_dialog_check_color));
					((TextView) findViewById(R.id.album_topbar_righttextview1)).setTextColor(getResources().getColor(
							R.color.popwindwow_text_color));

					findViewById(R.id.album_topbar_leftimageview1).setVisibility(View.VISIBLE);
					findViewById(R.id.album_topbar_rightimageview1).setVisibility(View.GONE);

					changeType(currentList_img);

				}
			}
		});

		((TextView) findViewById(R.id.album_topbar_righttextview1)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editionBar.isShowing()) {
					ToastUtil.show(JVCatAlbumFilesActivity.this, R.string.album_notchange);
				} else {
					((TextView) findViewById(R.id.album_topbar_lefttextview1)).setTextColor(getResources().getColor(
							R.color.popwindwow_text_color));
					((TextView) findViewById(R.id.album_topbar_righttextview1)).setTextColor(getResources().getColor(
							R.color.alarm_dialog_check_color));

					findViewById(R.id.album_topbar_leftimageview1).setVisibility(View.GONE);
					findViewById(R.id.album_topbar_rightimageview1).setVisibility(View.VISIBLE);

					changeType(currentList_video);
				}
			}
		});

	}

	/**
	 * Points the grid at the chosen list and restarts the thumbnail worker for it; any running
	 * worker is stopped inside startDownThumbnail.
	 */
	private void changeType(ArrayList<CatFile> list) {
		currentList = list;
		catFileAdapter.setData(currentList, thumbSavePath);
		catFilesGV.setAdapter(catFileAdapter);
		startDownThumbnail();
	}

	/**
	 * 日期选择
	 */
	private void timerSelectorDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View pickerView = inflater.inflate(R.layout.time_date_picker, null);

		// Calendar.MONTH is zero-based, so one is added to get the month number used by
		// monthContent.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);

		yearWheel = (WheelView) pickerView.findViewById(R.id.yearwheel);
		monthWheel = (WheelView) pickerView.findViewById(R.id.monthwheel);
		dayWheel = (WheelView) pickerView.findViewById(R.id.daywheel);

		pickerView.findViewById(R.id.hourwheel).setVisibility(View.GONE);
		pickerView.findViewById(R.id.minutewheel).setVisibility(View.GONE);
		pickerView.findViewById(R.id.secondwheel).setVisibility(View.GONE);

		pickerView.findViewById(R.id.hour).setVisibility(View.GONE);
		pickerView.findViewById(R.id.minute).setVisibility(View.GONE);
		pickerView.findViewById(R.id.second).setVisibility(View.GONE);

		CustomDialog.Builder timePickerDialog = new CustomDialog.Builder(this);
		timePickerDialog.setContentView(pickerView);
		timePickerDialog.setTitle(getResources().getString(R.string.date_piker));
		yearWheel.setAdapter(new StrericWheelAdapter(yearContent));
		// yearContent index 0 is 1990, so the current year Y sits at index Y - 1990.
		yearWheel.setCurrentItem(year - 1990);// 默认显示本年
		yearWheel.setCyclic(true);
		yearWheel.setInterpolator(new AnticipateOvershootInterpolator());

		monthWheel.setAdapter(new StrericWheelAdapter(monthContent));
		monthWheel.setCurrentItem(month - 1);// 默认显示本月
		monthWheel.setCyclic(true);
		monthWheel.setInterpolator(new AnticipateOvershootInterpolator());

		dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
		dayWheel.setCurrentItem(day - 1);
		dayWheel.setCyclic(true);
		dayWheel.setInterpolator(new AnticipateOvershootInterpolator());

		/**
		 * 根据年份和月份更新日
		 */
		OnWheelChangedListener mOnWheelChangedListener_Year = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Recomputes the day count for the currently selected month. Big months get 31 and
				// little months 30; otherwise the leap rule gives 29 or 28. For example, 1996 and
				// 2000 give 29, and 2100 gives 28.
				int year = (newValue + 1990);
				int days = 30;
				// 根据当前年和月刷新日数据
				// 公历闰年的口诀是: 四年一闰，百年不闰，四百年再闰
				if (bigMonthList
						.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
					days = 31;
				} else if (littleMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
					days = 30;
				} else {
					if (((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))) {
						days = 29;
					} else {
						days = 28;
					}
				}

				dayContent = new String[days];
				// The increment happens inside the format call, so slot 0 gets "01" and the last
				// slot gets the day count itself, such as "28".
				for (int i = 0; i < days;) {
					dayContent[i] = String.format("%02d", ++i);
				}
				dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
			}
		};

		/**
		 * 根据年份和月份更新日
		 */
		OnWheelChangedListener mOnWheelChangedListener_Month = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Here the month comes from the new wheel index and the year from yearWheel; the
				// year listener does the reverse. Either way the day wheel matches both wheels
				// after a change.
				int month = (newValue + 1);
				int days = 30;
				// 根据当前年和月刷新日数据
				if (bigMonthList.contains(String.valueOf(month))) {
					days = 31;
				} else if (littleMonthList.contains(String.valueOf(month))) {
					days = 30;
				} else {
					if ((yearWheel.getCurrentItem() + 1990) % 4 == 0
							&& (yearWheel.getCurrentItem() + 1990) % 100 != 0
							|| (yearWheel.getCurrentItem() + 1990) % 400 == 0) {
						days = 29;
					} else {
						days = 28;
					}
				}

				dayContent = new String[days];
				for (int i = 0; i < days;) {
					dayContent[i] = String.format("%02d", ++i);
				}
				dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
			}
		};

		// 设置监听
		yearWheel.addChangingListener(mOnWheelChangedListener_Year);
		monthWheel.addChangingListener(mOnWheelChangedListener_Month);

		timePickerDialog.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		timePickerDialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Builds the date as year-month-day joined by "-", which searchRemoteData splits
				// back on "-" into three integers.
				String date = new StringBuffer()
						.append(yearWheel.getCurrentItemValue()).append("-")
						.append(monthWheel.getCurrentItemValue()).append("-")
						.append(dayWheel.getCurrentItemValue()).toString();
				currentDate = date;
				mTopBarView.setTitle(currentDate);
				// The folders are rebuilt for the new date before the listing is requested, so
				// thumbnails for that day land in their own directory.
				CreatDownLoadFloder();
				searchRemoteData();
				dialog.cancel();
			}
		});
		timePickerDialog.setScalWidth(0.9f);
		timerSelectorDialog = timePickerDialog.create();

		timerSelectorDialog.show();
	}

	@Override
	protected void initTimerContent() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		/**
		 * 年
		 */
		yearContent = new String[END_YEAR - 1990 + 1];
		for (int i = 0; i < END_YEAR - 1990 + 1; i++) {
			yearContent[i] = String.valueOf(i + 1990);
		}

		/**
		 * 月
		 */
		monthContent = new String[12];
		for (int i = 0; i < 12;) {
			monthContent[i] = String.format("%02d", ++i);
		}

		/**
		 * 小时
		 */
		hourContent = new String[24];
		for (int i = 0; i < 24; i++) {
			hourContent[i] = String.format("%02d", i);
		}

		/**
		 * 分钟
		 */
		minuteContent = new String[60];
		for (int i = 0; i < 60; i++) {
			minuteContent[i] = String.format("%02d", i);
		}

		/**
		 * 秒
		 */
		secondContent = new String[60];
		for (int i = 0; i < 60; i++) {
			secondContent[i] = String.format("%02d", i);
		}

		/**
		 * 日
		 */
		int days = 30;
		// month is zero-based here, so one is added before the lookup in the month lists.
		if (bigMonthList.contains(String.valueOf(month + 1))) {
			days = 31;
		} else if (littleMonthList.contains(String.valueOf(month + 1))) {
			days = 30;
		} else {
			// 二月，区分闰年
			if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
				days = 29;
			} else {
				days = 28;
			}
		}

		dayContent = new String[days];
		for (int i = 0; i < days;) {
			dayContent[i] = String.format("%02d", ++i);
		}
	}

	private String localFileName(CatFile catFile) {
		// Removes colons from the file name and keeps only its last path component. For example,
		// "/a/b/12:30:00" gives "123000", which becomes the base name for the local thumbnail or
		// download.
		return new File(catFile.getName().replace(":", "")).getName();
	}

	/**
	 * Counts the selected items in currentList and pushes the number to the edition bar.
	 */
	private void selecteCount() {
		int num = 0;
		for (CatFile file : currentList) {
			if (file.isSelected()) {
				num++;
			}
		}
		editionBar.setSelectedNum(num);
	}

	private void startDownThumbnail() {
		// Stops any running worker first so only one DownThumbThread issues requests, then clears
		// isStopDown so that the new thumbnail run is not ended at once.
		stopDownThread();
		isStopDown = false;
		downThumbThread = new DownThumbThread(true, currentList);
		downThumbThread.start();
	}

	/**
	 * The field is nulled before the interrupt, so a worker that has not reached its null check in
	 * run exits there. A worker inside its sleep gets InterruptedException and returns, and one
	 * between items sees isInterrupted and breaks.
	 */
	private void stopDownThread() {
		MyLog.e("LOOOG_CAT", getLocalClassName() + "--stopDownThread");
		if (downThumbThread != null) {
			DownThumbThread tempAlarmThread = downThumbThread;
			downThumbThread = null;
			if (tempAlarmThread != null)
				tempAlarmThread.interrupt();
		}
		if (downloadDialog != null && downloadDialog.isShowing()) {
			downloadDialog.dismiss();
		}
		downThumbThread = null;
		// Reset so that the next worker does not wait on a request issued by the stopped one.
		downloading = false;
	}

	/**
	 * Shared by the top bar and the edition bar; each button is told apart by its view id.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				// In edit mode the left button toggles between select-all and clear-all,
				// relabelling itself to match; outside edit mode it acts as back.
				if (editionBar.isShowing()) {
					if (isSelectedAll) {
						clearSelected();
						mTopBarView.setLeftTextRes(R.string.check_all);
						setBottomBarAlph();
					} else {
						mTopBarView.setLeftTextRes(R.string.deselect_all);
						selectedAll();
						setBottomBarAlph();
					}
				} else {
					backMethod();
				}
				break;

			case R.id.center_title:
				if (editionBar.isShowing()) {
					ToastUtil.show(JVCatAlbumFilesActivity.this, R.string.album_cannot_edite);

				} else {
					timerSelectorDialog();
				}
				break;

			case R.id.right_btn:
				toggleEdition();
				break;

			case R.id.album_bar_down_btn:
				// Setting isStopDown here makes a running thumbnail thread exit at its next item.
				isStopDown = true;
				startDownImage();
				break;

			case R.id.album_bar_delete_ll:
				ToastUtil.show(JVCatAlbumFilesActivity.this, R.string.not_open);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Collects the selected items of currentList, shows a toast when there are none, and otherwise
	 * shows a spinner and starts a non-thumbnail worker. stopDownThread runs first, so the batch
	 * is not queued behind thumbnails.
	 */
	private void startDownImage() {
		stopDownThread();
		ArrayList<CatFile> currentSelList = new ArrayList<CatFile>();
		for (CatFile file : currentList) {
			if (file.isSelected()) {
				currentSelList.add(file);
			}
		}

		if (currentSelList == null || currentSelList.size() == 0) {
			ToastUtil.show(JVCatAlbumFilesActivity.this, R.string.album_item_nothing_deleted);
			return;
		}

		createDialog("", true);
		downThumbThread = new DownThumbThread(false, currentSelList);
		downThumbThread.start();

	}

	private void deleteImage() {
		stopDownThread();
		ArrayList<CatFile> currentSelList = new ArrayList<CatFile>();
		for (CatFile file : currentList) {
			if (file.isSelected()) {
				currentSelList.add(file);
			}
		}

		if (currentSelList == null || currentSelList.size() == 0) {
			ToastUtil.show(JVCatAlbumFilesActivity.this, R.string.album_item_nothing_deleted);
			return;
		}
	}

	/**
	 * Returns true only when the file already exists locally. Otherwise it sends a command with
	 * code 36 and an empty payload, sets the target file name, and sends code 32 with the URL
	 * bytes, then returns false. Completion is reported later through onHandler. Exceptions are
	 * printed and also yield false.
	 */
	private boolean downImage(String curLocalPath, String netUrl) {

		try {

			File file = new File(curLocalPath);
			if (file.exists()) {
				return true;
			} else {
				Jni.sendBytes(connectIndex, (byte) 36, new byte[0], 0);
				Jni.setDownloadFileName(connectIndex, curLocalPath);
				byte[] bytes = netUrl.getBytes();
				Jni.sendBytes(connectIndex, (byte) 32, bytes, bytes.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	public void backMethod() {
		// While the progress dialog is showing, back cancels the download instead of leaving the
		// screen.
		if (downloadDialog != null && downloadDialog.isShowing()) {
			stopDownThread();
		} else {
			finish();
		}
	}

	/**
	 * 释放资源
	 */
	@Override
	protected void freeMe() {
		stopDownThread();
	}

	@Override
	public void onNotify(int sessionId, int channel, int what, Object obj) {
		// Packs sessionId, channel and what into the message's what, arg1 and arg2 and sends it
		// through handler, so the callback data is handled in onHandler.
		this.handler.sendMessage(handler.obtainMessage(sessionId, channel, what, obj));
	}

	@Override
	public void onHandler(int sessionID, int channel, int what, Object obj) {
		switch (sessionID) {
		case 161: // 连接状态回调
			dismissDialog();
			// The activity finishes with WHAT_SET_RESULT_CODE when connectChangeCallBack returns
			// false.
			if (!PlayCallBack.connectChangeCallBack(channel, this, what, obj, null)) {
				setResult(SelfConsts.WHAT_SET_RESULT_CODE);
				finish();
			}
			break;
		case 163: // 获取列表数据
			// Parses the new listing, always shows the image list first with the image tab
			// highlighted, and restarts thumbnail fetching for it.
			pBuffer = (byte[]) obj;
			getListData();
			currentList = currentList_img;
			catFileAdapter.setData(currentList, thumbSavePath);
			catFilesGV.setAdapter(catFileAdapter);
			startDownThumbnail();
			dismissDialog();

			((TextView) findViewById(R.id.album_topbar_lefttextview1)).setTextColor(getResources().getColor(
					R.color.alarm_dialog_check_color));
			((TextView) findViewById(R.id.album_topbar_righttextview1)).setTextColor(getResources().getColor(
					R.color.popwindwow_text_color));

			findViewById(R.id.album_topbar_leftimageview1).setVisibility(View.VISIBLE);
			findViewById(R.id.album_topbar_rightimageview1).setVisibility(View.GONE);

			break;
		case JVStreamConst.WHAT_CALL_DOWNLOAD: // 下载文件
			MyLog.e("LOOOG_CAT", getLocalClassName() + "--arg2=" + what);
			switch (what) {
			case 34:
				dismissDialog();
				// Clearing the flag lets a worker waiting in its poll loop send the next request;
				// refreshing the grid shows the thumbnail that just arrived.
				downloading = false;

				((CatFileAdapter) catFilesGV.getAdapter()).notifyDataSetChanged();
				// downLastFile is set when the last item's download starts. This completion then
				// closes the batch and leaves edit mode.
				if (downLastFile) {
					downloadDialog.dismiss();
					cancelEdition();
					editionBar.setSelectedNum(0);
					ToastUtil.show(JVCatAlbumFilesActivity.this, R.string.down_success);
					downLastFile = false;
				}

				// A non-empty bigImagePath means this completion belongs to an image tapped
				// outside edit mode, so the image opens in the viewer.
				if (bigImagePath != null && !"".equalsIgnoreCase(bigImagePath)) {
					Intent intent = new Intent();
					intent.setClass(JVCatAlbumFilesActivity.this, JVImageViewActivity.class);
					intent.putExtra("fromNet", false);
					intent.putExtra("imageUrl", bigImagePath);
					if (AppConsts.DEBUG_STATE) {
						ToastUtil.show(JVCatAlbumFilesActivity.this, "imageUrl=" + bigImagePath);
					}
					bigImagePath = "";
					startActivity(intent);
				}
				break;
			case 35:
			case 36:
			case 118:
				// These codes only release the flag, so the worker moves on to the next file.
				downloading = false;
				break;
			default:
				break;
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void doWhenHome() {

	}

	/**
	 * 获取服务器数据
	 */
	public void searchRemoteData() {
		// Runs on a background thread. currentDate must have exactly three numeric parts joined by
		// "-", or parseInt or the array access throws. The reply arrives in onHandler as session
		// 163.
		new Thread() {
			@Override
			public void run() {
				super.run();
				String[] timeStr = currentDate.split("-");
				int year = Integer.parseInt(timeStr[0]);
				int month = Integer.parseInt(timeStr[1]);
				int day = Integer.parseInt(timeStr[2]);
				createDialog("", true);

				PlayUtil.checkRemoteData(connectIndex, year, month, day);
			}
		}.start();
	}

	// ================== 相册编辑 ====================

	/**
	 * 初始化编辑栏
	 */
	private void initEditionBar() {
		// The bar is tied to the grid and routes its buttons into mOnClickListener; its show and
		// dismiss listeners switch the top bar labels and the footer spacer.
		editionBar = new JVAlbumEditionBar(this, catFilesGV, true);
		editionBar.setOnClickListener(mOnClickListener);
		editionBar.setOnShowListener(onShowListener);
		editionBar.setOnDismissListener(dismissListener);
	}

	/**
	 * 切换编辑状态
	 */
	private void toggleEdition() {
		// Leaving edit mode zeroes the count; entering it also sets the content state for an empty
		// selection.
		if (editionBar.isShowing()) {
			cancelEdition();
			editionBar.setSelectedNum(0);
		} else {
			startEdition();
			editionBar.setContentAlph(true);
		}
	}

	/**
	 * 开启编辑状态
	 */
	private void startEdition() {
		// Old selection flags are cleared before the bar appears, so the count starts at zero.
		clearSelected();
		editionBar.setSelectedNum(0);
		catFilesGV.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
		editionBar.show();
		catFileAdapter.setEditing(true);
	}

	/**
	 * 取消编辑状态
	 */
	private void cancelEdition() {
		clearSelected();
		catFilesGV.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		editionBar.dismiss();
		catFileAdapter.setEditing(false);
	}

	/**
	 * Tracks whether the left button currently means select-all or deselect-all.
	 */
	private boolean isSelectedAll = false;

	/**
	 * 清除选择
	 */
	private void clearSelected() {
		// Only items in currentList are reset; tab switching is blocked in edit mode, and
		// startEdition clears the flags again on entry.
		isSelectedAll = false;
		catFilesGV.clearChoices();
		catFileAdapter.notifyDataSetChanged();
		mTopBarView.setLeftTextRes(R.string.check_all);
		for (CatFile file : currentList) {
			file.setSelected(false);
		}

		selecteCount();
		((CatFileAdapter) catFilesGV.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * 全选
	 */
	private void selectedAll() {
		isSelectedAll = true;
		catFileAdapter.notifyDataSetChanged();
		for (CatFile file : currentList) {
			file.setSelected(true);
		}

		// The count is the list size, because every item was just marked.
		editionBar.setSelectedNum(currentList.size());

		((CatFileAdapter) catFilesGV.getAdapter()).notifyDataSetChanged();
	}

	private JVAlbumEditionBar.OnShowListener onShowListener = new JVAlbumEditionBar.OnShowListener() {
		@Override
		public void onShow() {
			mTopBarView.setLeftTextRes(R.string.check_all);
			mTopBarView.setRightTextRes(R.string.finish);

			// The footer spacer is shown through handler.post, so it changes after the current
			// callback returns.
			handler.post(new Runnable() {
				@Override
				public void run() {
					footerView.setVisibility(View.VISIBLE);
				}
			});

		}

	};

	/**
	 * 编辑栏消失时恢复顶部栏并隐藏底部占位
	 */
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			mTopBarView.setLeftButtonRes(R.drawable.icon_back);
			mTopBarView.setRightButtonRes(R.drawable.icon_edit);

			handler.post(new Runnable() {
				@Override
				public void run() {
					footerView.setVisibility(View.GONE);
				}
			});
		}
	};

	/**
	 * 显示下载进度
	 */
	public void downloadDialog(int progress, int max) {
		// The dialog view is built once and reused.
		dismissDialog();
		// The seekBar and progressTV fields are assigned only inside this branch, so they stay
		// bound to this one dialog.
		if (downloadDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_progress, null);
			((TextView) layout.findViewById(R.id.tip_textview)).setVisibility(View.GONE);// 隐藏提示
			seekBar = (SeekBar) layout.findViewById(R.id.seekbar);
			seekBar.setEnabled(false);
			seekBar.setOnSeekBarChangeListener(null);
			progressTV = (TextView) layout.findViewById(R.id.progress_textview);

			builder.setTitle(R.string.dev_update_downloading);
			builder.setContentView(layout);
			downloadDialog = builder.create();
		}
		downloadDialog.setCancelable(false);
		seekBar.setMax(max);
		seekBar.setProgress(progress);
		progressTV.setText(progress + 1 + "/" + max);
		if (!isFinishing())
			downloadDialog.show();
	}

	/**
	 * 下载文件
	 */
	class DownThumbThread extends Thread {

		ArrayList<CatFile> downList = new ArrayList<CatFile>();
		boolean thumb = false;

		public DownThumbThread(boolean thumb, ArrayList<CatFile> list) {
			this.thumb = thumb;
			downList.clear();
			// Copying the list keeps the loop stable when getListData later clears currentList.
			downList.addAll(list);
		}

		@Override
		public void run() {
			// Exits when stopDownThread nulled the field before this thread began running.
			if (downThumbThread == null) {
				MyLog.e("LOOOG_CAT", getLocalClassName() + "--downThumbThread == null");
				return;
			} else {
				MyLog.e("LOOOG_CAT", getLocalClassName() + "--downThumbThread is not null");
			}
			try {
				if (downList != null && downList.size() != 0) {
					for (int i = 0; i < downList.size(); i++) {
						// Only thumbnail runs honour isStopDown. It is set by the download button
						// and cleared when thumbnails are started again.
						if ((thumb && isStopDown) || isInterrupted()) {
							break;
						}
						String thumbnailPath = "";
						if (thumb) {
							thumbnailPath = thumbSavePath + localFileName(downList.get(i)) + ".jpg";
						} else {

							// The folder and extension follow the media kind: kind 0 gives a .jpg
							// in the image folder, any other kind gives a .mp4 in the video
							// folder.
							if (downList.get(i).getMediaKind() == 0) {
								downSavePath = AppConsts.DOWNLOAD_IMAGE_PATH + currentDate + File.separator;
							} else {
								downSavePath = AppConsts.DOWNLOAD_VIDEO_PATH + currentDate + File.separator;
							}

							thumbnailPath = downSavePath + localFileName(downList.get(i))
									+ (downList.get(i).getMediaKind() == 0 ? ".jpg" : ".mp4");
						}

						File file = new File(thumbnailPath);
						boolean exists = file.exists();

						MyLog.e("LOOOG_CAT", getLocalClassName() + "--i=" + i + "文件已存在=" + exists + "--"
								+ thumbnailPath);

						if (!thumb) {
							final int downIndex = i;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									downloadDialog(downIndex, downList.size());

								}
							});
							// If the last file already exists locally, no completion callback will
							// arrive, so the batch is closed here. The code dismisses the dialog,
							// leaves edit mode and shows the success toast.
							if ((i + 1) == downList.size() && exists) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										downLastFile = false;
										downloadDialog.dismiss();
										toggleEdition();
										ToastUtil.show(JVCatAlbumFilesActivity.this, R.string.down_success);
									}
								});
								continue;
							}
						}

						if (!exists) {
							MyLog.e("LOOOG_CAT", getLocalClassName() + "--未下载，开始下载=" + exists + "--"
									+ thumbnailPath);

							int timeOut = 0;
							// Waits in one-second steps for the previous request to finish. After
							// 120 steps for an image or 3600 for a video, the flag is forced false
							// and the request goes ahead anyway. So a video waits at most an hour.
							while (downloading) {
								try {
									sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
									return;
								}
								timeOut++;
								int maxTimeOut = downList.get(i).getMediaKind() == 0 ? 120
										: 3600;
								if (timeOut >= maxTimeOut) {
									// 防止出现未知错误
									downloading = false;
									break;
								}
							}
							// downLastFile is set once the last file's download starts, so only
							// its completion closes the batch.
							if (!thumb && (i + 1) == downList.size()) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										downLastFile = true;
									}
								});
							}
							// Set just before sending, so the next item waits until a callback in
							// onHandler or stopDownThread clears it.
							downloading = true;
							if (thumb) {
								downImage(thumbnailPath, downList.get(i).getThumbnailPath());
							} else {
								downImage(thumbnailPath, downList.get(i).getFilePath());
							}

						} else {
							MyLog.e("LOOOG_CAT", getLocalClassName() + "--本地已有，不下载，跳出循环=" + exists + "--"
									+ thumbnailPath);
							// A file already on disk needs no request, so nothing is outstanding
							// for the next item.
							downloading = false;
						}
					}
				}

				Thread.yield();
				// 检查是否有中断信号
				if (Thread.currentThread().isInterrupted()) {
					// Turns a pending interrupt into an exception, which the catch below prints;
					// the thread then ends either way.
					throw new InterruptedException("Stopped by ifInterruptedStop()");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
