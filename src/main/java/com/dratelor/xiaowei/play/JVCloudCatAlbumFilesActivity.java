/*
 * Shows a device's cloud album for one chosen day as a grid, split into an image tab and a video
 * tab. It lets the user download thumbnails and full files. searchRemoteData asks the device for
 * the day's file list. The reply comes back through onNotify and the handler into onHandler, where
 * getListData decodes it into two lists sorted newest first, and the image list is shown.
 * DownThumbThread fetches files one request at a time, using the shared downloading flag. The flag
 * is set before each request and cleared by the completion messages in onHandler. Edit mode,
 * driven by JVAlbumEditionBar, marks StreamFile objects as selected for batch download.
 */
package com.dratelor.xiaowei.play;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.PlayBackUtil;
import com.dratelor.encode.encodebean.StreamFile;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.alarm.JVCloudAlarmPlayActivity;
import com.dratelor.xiaowei.album.JVAlbumEditionBar;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.web.JVImageViewActivity;
import com.wheel.OnWheelChangedListener;
import com.wheel.StrericWheelAdapter;
import com.wheel.WheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class JVCloudCatAlbumFilesActivity extends BaseActivity {
	/** 缓存目录设置！！！ */
	private String thumbSavePath = "";
	/**
	 * Reassigned for each file by the download thread, to the image or the video folder for
	 * currentDate. After CreatDownLoadFloder it holds the video folder.
	 */
	private String downSavePath = "";
	/**
	 * Raw file-list bytes taken from the list message in onHandler. getListData decodes them
	 * together with currentDate.
	 */
	private byte[] pBuffer;
	/**
	 * downloading lets only one request to the device run at a time. The worker sets it before
	 * each request, and onHandler clears it when a download ends. downLastFile marks that the
	 * final file of a batch was requested, so the completion message ends edit mode.
	 */
	private boolean downloading = false,downLastFile=false;// 是否正在下载，是否最后一个下载文件
	/**
	 * Set when a tapped image is not on disk yet. The next download-completion message opens the
	 * viewer on this path and then clears it.
	 */
	private String bigImagePath = "";
	private CustomDialog downloadDialog = null;

	private SeekBar seekBar = null;

	private TextView progressTV = null;

	private GridView catFilesGV;
	private CatFileAdapter catFileAdapter;
	/** 顶部标题 */
	private TopBarLayout mTopBarView;
	private String title = "";
	/**
	 * connectDevFullNo comes from the "devFullNo" extra and names the device's thumbnail folder.
	 * currentDate must read as year-month-day joined by '-', because searchRemoteData splits it
	 * that way.
	 */
	private String connectDevFullNo, currentDate;
	/** 0为图像 1为视频 */
	private int mediaKind = -1;
	/** 当前集合，界面显示 */
	private ArrayList<StreamFile> currentList = new ArrayList<StreamFile>();
	/** 图片集合 */
	private ArrayList<StreamFile> currentList_img = new ArrayList<StreamFile>();
	/** 视频集合 */
	private ArrayList<StreamFile> currentList_video = new ArrayList<StreamFile>();
	private CustomDialog timerSelectorDialog = null;
	/**
	 * Checked only by a thumbnail thread before each item. startDownThumbnail resets it to false.
	 */
	private boolean isStopDown = false;
	/**
	 * Passed to every Jni call, and compared with arg1 in connection-change messages so only this
	 * connection is handled.
	 */
	private int connectIndex;
	private View footerView;
	/**
	 * Tells the left top-bar button whether its next tap selects all items or clears them.
	 */
	private boolean isSelectedAll;
	/**
	 * Written on the UI thread and read at the start of run() on the worker. volatile makes the
	 * nulling done in stopDownThread visible to a thread that has not started yet.
	 */
	private volatile DownThumbThread downThumbThread;

	@Override
	protected void initSettings() {
		connectDevFullNo = getIntent().getStringExtra("devFullNo");
		currentDate = DateUtil.getCurrentDateSimple();
		title = currentDate;
		// Folders are created before the remote list is requested, so download paths exist by the
		// time files arrive.
		CreatDownLoadFloder();
		searchRemoteData();
	}

	/** 创建下载文件夹 */
	private void CreatDownLoadFloder() {
		// Thumbnails go to CAT_PATH/<devFullNo>/<date>/. Full images and videos go to per-date
		// folders under the download image and video paths, so each day keeps separate files.
		thumbSavePath = AppConsts.CAT_PATH + this.connectDevFullNo
				+ File.separator + currentDate + File.separator;
		FileUtil.createDirectory(thumbSavePath);

		downSavePath = AppConsts.DOWNLOAD_IMAGE_PATH + currentDate
				+ File.separator;
		FileUtil.createDirectory(downSavePath);

		downSavePath = AppConsts.DOWNLOAD_VIDEO_PATH + currentDate
				+ File.separator;
		FileUtil.createDirectory(downSavePath);
	}

	/** 获取列表数据 */
	private void getListData() {
		// The lists are cleared before decoding, so an empty or failed decode leaves empty tabs
		// instead of the previous day's files. currentList usually refers to one of the other two
		// lists.
		currentList.clear();
		currentList_img.clear();
		currentList_video.clear();
		ArrayList<StreamFile> list = PlayBackUtil.decodeCallBackCloudCatFileList(
				pBuffer, currentDate);
		if (null == list || list.size() == 0) {
			return;
		}

		for (int i = 0; i < list.size(); i++) {
			StreamFile file = list.get(i);
			// Only kinds 0 and 1 are kept. Any other kind is dropped from both tabs.
			int fileType = file.getMediaKind();
			if (fileType == 0) {
				currentList_img.add(file);
			}
			if (1 == fileType) {
				currentList_video.add(file);
			}
		}

		// Removes colons and compares the results as integers in reverse order. For file dates
		// 08:30:15 and 14:02:00 the keys are 83015 and 140200, so 14:02:00 sorts first.
		// Integer.valueOf throws if anything other than digits remains.
		Comparator<StreamFile> newestFirst = new Comparator<StreamFile>() {
			@Override
			public int compare(StreamFile file1,
					StreamFile file2) {
				return Integer.valueOf(file2.getFileDate().replace(":", ""))
						.compareTo(Integer.valueOf(file1.getFileDate().replace(":", "")));
			}
		};
		Collections.sort(currentList_img, newestFirst);
		Collections.sort(currentList_video, newestFirst);
	}

	/**
	 * Passes true to setContentAlph when no item in the shown list is selected, and false
	 * otherwise. It runs after every change to the selection.
	 */
	private void setBottomBarAlph() {
		if(currentList == null ||editionBar == null){
			return;
		}

		boolean isExistSelected = false;
		for (StreamFile streamFile : currentList) {
			if(streamFile.isSelected()){
				isExistSelected = true;
				break;
			}
		}
		
		if(!isExistSelected){
			editionBar.setContentAlph(true);
		}else{
			editionBar.setContentAlph(false);
		}
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.cat_files_layout);

		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, R.drawable.icon_edit,
			title, mOnClickListener);
		// 标题右侧中间图标
		mTopBarView.setCenterRightButtonRes(R.drawable.icon_album_arrow_down);
		catFilesGV = (GridView) findViewById(R.id.cat_files_gridview);

		// 设置数据
		catFileAdapter = new CatFileAdapter(JVCloudCatAlbumFilesActivity.this);
		// The adapter is first bound to the still-empty list. Real data is bound again when the
		// list message arrives.
		catFileAdapter.setData(currentList, thumbSavePath);

		catFilesGV.setAdapter(catFileAdapter);
		catFilesGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In edit mode a tap only toggles the item's selection, then refreshes the grid,
				// the count and the bar. Outside edit mode a tap opens the file.
				if (editionBar.isShowing()) {
					currentList.get(position)
							.setSelected(!currentList
									.get(position).isSelected());
					((CatFileAdapter) (catFilesGV.getAdapter()))
							.notifyDataSetChanged();
					selecteCount();
					setBottomBarAlph();
				} else {
					if (1 == currentList.get(position)
							.getMediaKind()) {
						// A video is played remotely. The device file path goes in "acBuffStr",
						// and the alarm time is currentDate, a space, then the file's date.
						Intent intent = new Intent();
						intent.setClass(JVCloudCatAlbumFilesActivity.this,
								JVCloudAlarmPlayActivity.class);
						intent.putExtra("devFullNo", connectDevFullNo);
						intent.putExtra("titleStrId", R.string.remote_play);
						intent.putExtra("con", true);
						intent.putExtra("type", 4);
						intent.putExtra("connectIndex", 0);
						intent.putExtra("channelIndex", 1);
						intent.putExtra("isJFH", true);
						intent.putExtra("alarm", true);
						intent.putExtra("connected", true);

						intent.putExtra("acBuffStr",
								currentList.get(position).getFilePath());
						intent.putExtra("alarmTime", currentDate
								+ " "
								+ currentList.get(position).getFileDate());
						startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);

					} else if (currentList.get(position)
							.getMediaKind() == 0) {
						// Builds the same path the batch download uses for images: the date's
						// image folder, the name without colons, then ".jpg". A file fetched
						// either way is found here.
						String imagePath = AppConsts.DOWNLOAD_IMAGE_PATH + currentDate + File.separator
								+ currentList.get(position)
										.getName().replace(":", "") + ".jpg";
						bigImagePath = imagePath;
						if (new File(imagePath).exists()) {
							if (null != bigImagePath && !"".equalsIgnoreCase(bigImagePath)) {
								Intent intent = new Intent();
								intent.setClass(
										JVCloudCatAlbumFilesActivity.this,
										JVImageViewActivity.class);
								intent.putExtra("fromNet", false);
								intent.putExtra("imageUrl", bigImagePath);
								// Cleared before the viewer starts, so a later completion message
								// does not open it a second time.
								bigImagePath = "";
								JVCloudCatAlbumFilesActivity.this
										.startActivity(intent);
							}
						} else {
							// The thumbnail thread is stopped before this request is sent.
							// bigImagePath stays set, so the completion handler opens the viewer
							// once the file lands.
							stopDownThread();
							createDialog("", true);
							MyLog.e("LOOOG_CAT",JVCloudCatAlbumFilesActivity.this.getLocalClassName() +"--本地没有从网上下载："
									+ "bigImagePath=" + bigImagePath);
							downImage(
									imagePath,
									currentList
											.get(position).getFilePath());
						}
					}
				}
			}
		});

		// Must run after catFilesGV is found, because the edition bar is built around the grid.
		initEditionBar();
		footerView = findViewById(R.id.album_footer_view);
		footerView.setVisibility(View.GONE);
		// Fills the wheel arrays that timerSelectorDialog reads later.
		initTimerContent();

		((TextView) findViewById(R.id.album_topbar_lefttextview1)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tabs cannot change while editing, because selections belong to the objects of
				// the current list. Otherwise the image tab is highlighted and its list is shown.
				if (editionBar.isShowing()) {
					ToastUtil.show(JVCloudCatAlbumFilesActivity.this, R.string.album_notchange );
				}else{
					((TextView) findViewById(R.id.album_topbar_lefttextview1))
							.setTextColor(getResources().getColor(R.color.alarm_dialog_check_color));
					((TextView) findViewById(R.id.album_topbar_righttextview1))
							.setTextColor(getResources().getColor(R.color.popwindwow_text_color));
					findViewById(R.id.album_topbar_leftimageview1).setVisibility(
							View.VISIBLE);
					findViewById(R.id.album_topbar_rightimageview1)
							.setVisibility(View.GONE);
					changeType(currentList_img);
				}
			}
		});

		((TextView) findViewById(R.id.album_topbar_righttextview1)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same rule as the image tab, but highlights the video tab and shows the video
				// list.
				if (editionBar.isShowing()) {
					ToastUtil.show(JVCloudCatAlbumFilesActivity.this, R.string.album_notchange );
				}else{
					((TextView) findViewById(R.id.album_topbar_lefttextview1))
							.setTextColor(getResources().getColor(R.color.popwindwow_text_color));
					((TextView) findViewById(R.id.album_topbar_righttextview1))
							.setTextColor(getResources().getColor(R.color.alarm_dialog_check_color));
					findViewById(R.id.album_topbar_leftimageview1).setVisibility(
							View.GONE);
					findViewById(R.id.album_topbar_rightimageview1)
							.setVisibility(View.VISIBLE);
					changeType(currentList_video);
				}
			}
		});
		
	}
	
	/**
	 * The parameter hides the field of the same name. The field is pointed at the passed list, not
	 * a copy. The grid is then rebound and thumbnail downloading restarts for the new tab.
	 */
	private void changeType(ArrayList<StreamFile> currentList){
		this.currentList = currentList;
		catFileAdapter.setData(this.currentList, thumbSavePath);
		catFilesGV.setAdapter(catFileAdapter);
		startDownThumbnail();
	}

	/** 日期筛选弹框 */
	private void timerSelectorDialog() {
		LayoutInflater myInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = myInflater
				.inflate(R.layout.time_date_picker, null);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		yearWheel = (WheelView) view.findViewById(R.id.yearwheel);
		monthWheel = (WheelView) view.findViewById(R.id.monthwheel);
		dayWheel = (WheelView) view.findViewById(R.id.daywheel);
		view.findViewById(R.id.hourwheel).setVisibility(View.GONE);
		view.findViewById(R.id.minutewheel).setVisibility(View.GONE);
		view.findViewById(R.id.secondwheel).setVisibility(View.GONE);
		view.findViewById(R.id.hour).setVisibility(View.GONE);
		view.findViewById(R.id.minute).setVisibility(View.GONE);
		view.findViewById(R.id.second).setVisibility(View.GONE);

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setContentView(view);
		builder.setTitle(getResources().getString(R.string.date_piker));
		yearWheel.setAdapter(new StrericWheelAdapter(yearContent));
		yearWheel.setCurrentItem(year - 1990);
		yearWheel.setCyclic(true);
		yearWheel.setInterpolator(new AnticipateOvershootInterpolator());

		monthWheel.setAdapter(new StrericWheelAdapter(monthContent));
		monthWheel.setCurrentItem(month - 1);
		monthWheel.setCyclic(true);
		monthWheel.setInterpolator(new AnticipateOvershootInterpolator());

		dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
		dayWheel.setCurrentItem(day - 1);
		dayWheel.setCyclic(true);
		dayWheel.setInterpolator(new AnticipateOvershootInterpolator());

		// Rebuilds the day wheel for the shown month when the year changes. February gets 29 days
		// in a Gregorian leap year, so 2000 gives 29 and 1900 gives 28.
		OnWheelChangedListener yearListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int y = newValue + 1990;
				int day = 0;
				if (bigMonthList.contains(String.valueOf(monthWheel
						.getCurrentItem() + 1))) {
					day = 31;
				} else if (littleMonthList.contains(String.valueOf(monthWheel
								.getCurrentItem() + 1))) {
					day = 30;
				} else {
					if ((y % 4 == 0) && (y % 100 != 0) || (y % 400 == 0)) {
						day = 29;
					} else {
						day = 28;
					}
				}
				dayContent = new String[day];
				for (int i = 0; i < day; i++) {
					dayContent[i] = String.format("%02d", i + 1);
				}
				dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
			}
		};

		// Same day-count rule as the year listener. Here the month comes from the new index plus 1
		// and the year comes from the year wheel.
		OnWheelChangedListener monthListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int m = newValue + 1;
				int day = 0;
				if (bigMonthList.contains(String.valueOf(m))) {
					day = 31;
				} else if (littleMonthList.contains(String.valueOf(m))) {
					day = 30;
				} else {
					if (((yearWheel.getCurrentItem() + 1990) % 4 == 0)
							&& ((yearWheel.getCurrentItem() + 1990) % 100 != 0)
							|| ((yearWheel.getCurrentItem() + 1990) % 400 == 0)) {
						day = 29;
					} else {
						day = 28;
					}
				}
				dayContent = new String[day];
				for (int i = 0; i < day; i++) {
					dayContent[i] = String.format("%02d", i + 1);
				}
				dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
			}
		};

		yearWheel.addChangingListener(yearListener);
		monthWheel.addChangingListener(monthListener);
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.sure,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Joins the wheels' text values. The month and day are already zero-padded
						// by their arrays, so index 4 of the month wheel gives "05". The result
						// parses in searchRemoteData.
						String dateStr = new StringBuffer()
								.append(yearWheel.getCurrentItemValue())
								.append("-")
								.append(monthWheel.getCurrentItemValue())
								.append("-")
								.append(dayWheel.getCurrentItemValue())
								.toString();

						// A new date updates the title, makes that date's folders and asks the
						// device again. The list reply then replaces the grid contents.
						currentDate = dateStr;
						mTopBarView.setTitle(currentDate);
						// 为了隔天数据能在不同的文件夹底下
						CreatDownLoadFloder();

						searchRemoteData();
						dialog.cancel();
					}
				});

		builder.setScalWidth(0.9f);
		timerSelectorDialog = builder.create();
		timerSelectorDialog.show();
	}

	/** 日期初始化 */
	@Override
	protected void initTimerContent() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		calendar.get(Calendar.DAY_OF_MONTH);
		calendar.get(Calendar.HOUR_OF_DAY);
		calendar.get(Calendar.MINUTE);
		// The years span 1990 to END_YEAR inclusive, hence END_YEAR - 1990 + 1 entries.
		yearContent = new String[END_YEAR - 1990 + 1];
		for (int i = 0; i < END_YEAR - 1990 + 1; i++) {
			yearContent[i] = String.valueOf(i + 1990);
		}
		monthContent = new String[12];
		for (int i = 0; i < 12; i++) {
			monthContent[i] = String.format("%02d", i + 1);
		}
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
		int dayCount = 0;
		// The month lists are looked up with unpadded month numbers. Months in neither list take
		// the February rule.
		if (bigMonthList.contains(String.valueOf(month + 1))) {
			dayCount = 31;
		} else if (littleMonthList.contains(String.valueOf(month + 1))) {
			dayCount = 30;
		} else {
			if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)) {
				dayCount = 29;
			} else {
				dayCount = 28;
			}
		}

		dayContent = new String[dayCount];
		for (int i = 0; i < dayCount; i++) {
			dayContent[i] = String.format("%02d", i + 1);
		}
	}

	// 点击事件监听
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// The date picker cannot open while editing, because a new date would replace the list
			// being selected.
			case R.id.center_title:
				// 选择按照什么日期类型来筛选
				if (editionBar.isShowing()) {
					ToastUtil.show(JVCloudCatAlbumFilesActivity.this,
							R.string.album_cannot_edite);
					return;
				}
				timerSelectorDialog();
				break;
			case R.id.album_bar_delete_ll:
				ToastUtil.show(JVCloudCatAlbumFilesActivity.this, R.string.not_open);
				break;
			case R.id.album_bar_down_btn:
				// Stops a running thumbnail loop before the batch download starts its own thread.
				isStopDown = true;
				startDownImage();
				break;
			case R.id.left_btn:
				// In edit mode the left button toggles select all. Outside edit mode it acts as
				// back.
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
			case R.id.right_btn:
				toggleEdition();
				break;
			}
		}
	};

	private void selecteCount() {
		int s = 0;
		for (StreamFile streamFile : currentList) {
			if (streamFile.isSelected()) {
				s++;
			}
		}
		editionBar.setSelectedNum(s);
	}
	
	/**
	 * Stops any running worker, clears the stop flag, then starts a thumbnail thread on a copy of
	 * currentList.
	 */
	private void startDownThumbnail(){
		stopDownThread();
		isStopDown = false;
		downThumbThread = new DownThumbThread(true, currentList);
		downThumbThread.start();
	}

	/**
	 * The field is nulled before the interrupt, so a thread whose run() has not started yet
	 * returns immediately. A running loop checks its interrupt flag before each request.
	 * downloading is reset so a new thread does not wait on a request from the stopped one.
	 */
	private void stopDownThread() {
		MyLog.e("LOOOG_CAT",getLocalClassName() + "--stopDownThread");
		if(downThumbThread != null){
			DownThumbThread tempT = downThumbThread;
			downThumbThread = null;
			if (null != tempT ) {
				tempT.interrupt(); 
			}
		}
		// Cancelling also hides the batch progress dialog. This is what a back press during a
		// download sees.
		if (null != downloadDialog && downloadDialog.isShowing()) {
			downloadDialog.dismiss();
		}
		
		downThumbThread = null;
		downloading = false;
	}

	/**
	 * With thumb true it saves thumbnails into thumbSavePath and can stop early through
	 * isStopDown. With thumb false it saves full files into the image or video folder and reports
	 * progress. The list is copied in the constructor, so later tab switches do not change it.
	 */
	class DownThumbThread extends Thread {
		ArrayList<StreamFile> downList = new ArrayList<StreamFile>();
		boolean thumb = false;

		public DownThumbThread(boolean thumb, ArrayList<StreamFile> list) {
			super();
			this.thumb = thumb;
			downList.clear();
			downList.addAll(list);
		}

		@Override
		public void run() {
			if(downThumbThread == null){
				MyLog.e("LOOOG_CAT",getLocalClassName() + "--downThumbThread == null");
				return;
			}
			MyLog.e("LOOOG_CAT",getLocalClassName() + "--downThumbThread is not null");
			try {
				String imagePath = "";
				if (downList != null && downList.size() != 0) {
				for (int i = 0; i < downList.size(); i++) {
					if (thumb && isStopDown) {
						break;
					}
					if(thumb){
						imagePath = thumbSavePath
								+ downList.get(i).getName().replace(":", "")
								+ ".jpg";
					}else{
						// Images (kind 0) get ".jpg" in the image folder. Anything else gets
						// ".mp4" in the video folder.
						if (downList.get(i).getMediaKind() == 0) {
							downSavePath = AppConsts.DOWNLOAD_IMAGE_PATH + currentDate
								+ File.separator;
						}else{
							downSavePath = AppConsts.DOWNLOAD_VIDEO_PATH + currentDate
									+ File.separator;
						}
						imagePath = downSavePath
								+ downList.get(i).getName().replace(":", "")
								+ (downList.get(i).getMediaKind() == 0 ? ".jpg" : ".mp4");
					}

					File file = new File(imagePath);
					boolean exists = file.exists();
					MyLog.e("LOOOG_CAT",JVCloudCatAlbumFilesActivity.this.getLocalClassName() +"--i="+i+"文件已存在="+exists+ "--"+ imagePath);
					
					final int index = i;
					// The progress dialog is updated for every item, downloaded or not, as index+1
					// of the list size.
					if(!thumb){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								downloadDialog(index, downList.size());
							}
						});
						
						// If the last file already exists, no completion message will come. The
						// batch is finished here instead, and continue ends the loop.
						if(index + 1 == downList.size() && exists){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									downLastFile = false;
									downloadDialog.dismiss();
									toggleEdition();
									ToastUtil.show(JVCloudCatAlbumFilesActivity.this, R.string.down_success);
								}
							});
							
							continue;
						}
					}
					
					if(!exists){
						//保存路径不存在，所以下载
						MyLog.e("LOOOG_CAT",JVCloudCatAlbumFilesActivity.this.getLocalClassName() +"--未下载，开始下载="+ exists+ "--"+ imagePath);
						// Waits for the previous request by checking the flag once a second. It
						// gives up after 120 checks for an image, or 3600 for a video, and clears
						// the flag. An interrupt during the sleep ends the thread.
						int temp = 0;
						while(downloading){
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
								return;
							}
							temp += 1;
							if(temp >= (downList.get(i).getMediaKind() == 0 ? 120 : 60 *60)){//图片超过2分钟停止循环，视频60分钟
								downloading = false;
								break;
							}
						}
						
						// The interrupt is checked again, because a stop can arrive when the wait
						// loop did not sleep at all.
						if (isInterrupted()) {
							return;
						}
						// Written on the UI thread, so the completion handling in onHandler sees
						// it for the final item.
						if (!thumb && index + 1 == downList.size()) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									downLastFile = true;
								}
							});
						}
						// Set before the request, so the next item waits until a completion
						// message clears it.
						downloading = true;
						
						if(thumb){
							downImage(imagePath, downList.get(i).getThumbnailPath());
						}else{
							downImage(imagePath, downList.get(i).getFilePath());
						}
					}else{
						MyLog.e("LOOOG_CAT",JVCloudCatAlbumFilesActivity.this.getLocalClassName() +"--本地已有，不下载，跳出循环="+ exists+ "--"+ imagePath);
						// 判断本地文件是否存在，存在就不再下载
						downloading = false;
						continue;
					}

				}
				}
				// The interrupt status is also checked here. The exception thrown lands in the
				// catch below and is just logged.
				Thread.yield();
				if (Thread.currentThread().isInterrupted()) {
					throw new InterruptedException(
							"Stopped by ifInterruptedStop()");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void deleteImage() {
		stopDownThread();
		ArrayList<StreamFile> downList = new ArrayList<StreamFile>();
		for (StreamFile streamFile : this.currentList) {
			if (streamFile.isSelected()) {
				downList.add(streamFile);
			}
		}

		if (downList == null || downList.size() == 0) {
			ToastUtil.show(JVCloudCatAlbumFilesActivity.this, R.string.album_item_nothing_deleted);
		}
	}
	
	/**
	 * Replaces any running worker with a batch thread over the selected items of the shown tab.
	 * With none selected it shows a toast and starts nothing.
	 */
	private void startDownImage() {
		stopDownThread();
		ArrayList<StreamFile> downList = new ArrayList<StreamFile>();
		for (StreamFile streamFile : this.currentList) {
			if (streamFile.isSelected()) {
				downList.add(streamFile);
			}
		}

		if (downList == null || downList.size() == 0) {
			ToastUtil.show(JVCloudCatAlbumFilesActivity.this, R.string.album_item_nothing_deleted);
			return;
		}
			
		createDialog("", true);
		// The field is assigned before start(), so the null check at the top of run() lets this
		// thread proceed.
		downThumbThread = new DownThumbThread(false, downList);
		downThumbThread.start();
	}

	/**
	 * Returns true only when the file is already on disk. Otherwise it sends the requests and
	 * returns false, and the file arrives later, signalled through onNotify. Exceptions are logged
	 * and also give false.
	 */
	private boolean downImage(String savePath, String filePath) {
		try {
			boolean isExists = new File(savePath).exists();
			if (isExists) {
				return true;
			}
			// 先取消之前的下载请求
			Jni.sendBytes(connectIndex, (byte) 36, new byte[0], 0);

			// The native layer is told where to save before the request naming the remote file is
			// sent. The path bytes use the platform default charset.
			Jni.setDownloadFileName(connectIndex, savePath);
			byte[] fp = filePath.getBytes();
			// 发送下载请求
			Jni.sendBytes(connectIndex, (byte) 32, fp, fp.length);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	protected void saveSettings() {
		
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	/** 一键返回方法，或回退方法*/
	public void backMethod() {
		// While the progress dialog is showing, back cancels the download instead of closing the
		// screen.
		if (null != downloadDialog && downloadDialog.isShowing()) {
			stopDownThread();
		} else {
			finish();
		}
	}
	
	@Override
	protected void doWhenHome() {
		
	}

	@Override
	protected void freeMe() {
		// Stops the worker when the screen is released, so no further requests are sent from it.
		stopDownThread();
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Passes each callback to the handler, so onHandler handles messages one at a time on the
		// handler's looper.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case 0xA1:// 连接状态变化
			if(connectIndex == arg1){
				// arg2 在线状态
				boolean isOnLine = CallBackSingleCase.getInstance()
						.connectChangeCallBackDevSet(
								JVCloudCatAlbumFilesActivity.this, arg1, arg2, obj, null, true,
								null);
				// When the device goes offline, every screen except the main device list is
				// closed.
				if (!isOnLine) {
					MyActivityManager
							.getActivityManager()
							.popAllActivityExceptOneClass(JVMainActivity.class);
				}
			}
			
			break;
		case 0xFF4:// 下载完成
			// Dismisses the loading dialog, releases the worker waiting on the flag, and redraws
			// the grid so the new thumbnail appears.
			dismissDialog();
			downloading = false;
			((CatFileAdapter)(catFilesGV.getAdapter())).notifyDataSetChanged();
			// Set only for the last file of a batch, so this ends the batch: the dialog closes,
			// edit mode ends and a success toast shows.
			if (downLastFile) {
				downloadDialog.dismiss();
				cancelEdition();
				this.editionBar.setSelectedNum(0);
				ToastUtil.show(JVCloudCatAlbumFilesActivity.this, R.string.down_success);
				downLastFile = false;
			}
			
			// Non-empty only after a tap on an image that was not yet on disk. The viewer opens on
			// the file that just downloaded.
			if (null != bigImagePath && !"".equalsIgnoreCase(bigImagePath)) {
				Intent intent = new Intent();
				intent.setClass(
						JVCloudCatAlbumFilesActivity.this,
						JVImageViewActivity.class);
				intent.putExtra("fromNet", false);
				intent.putExtra("imageUrl", bigImagePath);
				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(this, ("imageUrl=" + bigImagePath));
				}
				bigImagePath = "";
				JVCloudCatAlbumFilesActivity.this
						.startActivity(intent);
			}
			break;
		case 0xFF5:
			// Only releases the flag, so the worker moves on to its next item.
			downloading = false;
			break;
		case 0xFF8:// 文件列表数据
			try {
				// Decodes the list, shows the image tab by default, restarts thumbnail downloading
				// and resets the tab highlight to images.
				pBuffer = (byte[]) obj;
				getListData();
				currentList = currentList_img;
				catFileAdapter.setData(currentList, thumbSavePath);
				catFilesGV.setAdapter(catFileAdapter);
				startDownThumbnail();
				dismissDialog();
				((TextView) findViewById(R.id.album_topbar_lefttextview1))
						.setTextColor(getResources().getColor(R.color.alarm_dialog_check_color));
				((TextView) findViewById(R.id.album_topbar_righttextview1))
						.setTextColor(getResources().getColor(R.color.popwindwow_text_color));
				findViewById(R.id.album_topbar_leftimageview1).setVisibility(View.VISIBLE);
				findViewById(R.id.album_topbar_rightimageview1).setVisibility(View.GONE);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 搜索远程设备对应日期中云相册文件列表
	 */
	public void searchRemoteData() {
		// Runs on a worker thread, and the reply arrives later as the file-list message. parseInt
		// drops leading zeros, so "05" becomes 5. A date not in three '-' parts throws.
		new Thread() {
			@Override
			public void run() {
				super.run();
				String[] strings = currentDate.split("-");
				int y = Integer.parseInt(strings[0]);
				int m = Integer.parseInt(strings[1]);
				int d = Integer.parseInt(strings[2]);

				createDialog("", true);
				PlayBackUtil.checkRemoteFileList(connectIndex,
						0, y, m, d, 0);
			}
		}.start();

	}

	private JVAlbumEditionBar editionBar;

	private void initEditionBar() {
		// 编辑模式
		editionBar = new JVAlbumEditionBar(this, catFilesGV, true);
		editionBar.setOnClickListener(mOnClickListener);
		editionBar.setOnShowListener(onShowListener);
		editionBar.setOnDismissListener(dismissListener);
	}

	/**
	 * While the bar shows, the top bar offers select all and finish. The footer is shown through a
	 * posted task.
	 */
	private JVAlbumEditionBar.OnShowListener onShowListener = new JVAlbumEditionBar.OnShowListener() {

		@Override
		public void onShow() {
			mTopBarView.setLeftTextRes(R.string.check_all);
			mTopBarView.setRightTextRes(R.string.finish);

			handler.post(new Runnable() {
				@Override
				public void run() {
					footerView.setVisibility(View.VISIBLE);

				}
			});
		}

	};

	/**
	 * Puts the back and edit icons back and hides the footer once the bar closes.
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
	 * Leaving edit mode clears every selection and the count. Entering edit mode starts with none
	 * selected.
	 */
	private void toggleEdition() {
		if (editionBar.isShowing()) {
			cancelEdition();
			this.editionBar.setSelectedNum(0);
		} else {
			startEdition();
			editionBar.setContentAlph(true);
		}
	}

	/**
	 * Old selections are cleared first, so marks from a previous session do not carry into the new
	 * one.
	 */
	private void startEdition() {
		clearSelected();
		editionBar.setSelectedNum(0);
		catFilesGV.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
		editionBar.show();
		catFileAdapter.setEditing(true);
	}

	private void cancelEdition() {
		clearSelected();
		catFilesGV.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		editionBar.dismiss();
		catFileAdapter.setEditing(false);
	}

	/**
	 * Resets the flags on every item in the shown list, the select-all state, the count and the
	 * left label.
	 */
	private void clearSelected() {
		isSelectedAll = false;
		catFilesGV.clearChoices();
		catFileAdapter.notifyDataSetChanged();
		mTopBarView.setLeftTextRes(R.string.check_all);
		for (StreamFile streamFile : currentList) {
			streamFile.setSelected(false);
		}
		selecteCount();
		((CatFileAdapter)(catFilesGV.getAdapter())).notifyDataSetChanged();
	}

	/**
	 * Marks every item in the shown list and sets the count to the list size.
	 */
	private void selectedAll() {
		isSelectedAll = true;
		catFileAdapter.notifyDataSetChanged();
		for (StreamFile streamFile : currentList) {
			streamFile.setSelected(true);
		}
		editionBar.setSelectedNum(currentList.size());
		((CatFileAdapter)(catFilesGV.getAdapter())).notifyDataSetChanged();
	}
	
	/**
	 * 显示下载Dialog
	 */
	public void downloadDialog(int percent, int size) {
		// Closes the loading dialog first, so only the progress dialog stays on screen.
		dismissDialog();
		if (null == downloadDialog) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			LayoutInflater mInflater = (LayoutInflater) JVCloudCatAlbumFilesActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
			RelativeLayout downloadLayout = (RelativeLayout) mInflater.inflate(R.layout.dialog_progress, null);
			TextView tipTV = ((TextView) downloadLayout.findViewById(R.id.tip_textview));
			tipTV.setVisibility(View.GONE);
			seekBar = (SeekBar) downloadLayout.findViewById(R.id.seekbar);
			seekBar.setEnabled(false);
			seekBar.setOnSeekBarChangeListener(null);
			progressTV = (TextView) downloadLayout.findViewById(R.id.progress_textview);
			builder.setTitle(R.string.dev_update_downloading);
			builder.setContentView(downloadLayout);
			downloadDialog = builder.create();
		}
		downloadDialog.setCancelable(false);
		seekBar.setMax(size);
		seekBar.setProgress(percent);
		progressTV.setText(percent + 1 + "/" + size);

		// The dialog is not shown once the activity is finishing, because a worker thread may
		// still call this during teardown.
		if(!this.isFinishing())
			downloadDialog.show();
	}
}
