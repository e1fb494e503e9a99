/*
 * Shows the picture and video files that a connected device holds for one chosen day, and
 * downloads them to local folders. getImgAndVideo asks PlayBackUtil for both remote lists. The
 * replies reach onHandler as codes 4088 (videos) and 4089 (pictures); once both have arrived, both
 * lists are sorted newest first and the picture list is bound to the grid. DownThumbThread works
 * through a copy of a list and starts one download at a time, either thumbnails or full files. It
 * waits on the shared downloading flag, which the 4084 (done) and 4085 (failed) replies clear.
 * Edit mode uses the edition bar for multi-select batch downloads, and the date picker replaces
 * currentDate and reloads everything.
 */
package com.dratelor.xiaowei.play;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.PlayBackUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodebean.StreamFile;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.alarm.JVStreamAlarmPlayActivity;
import com.dratelor.xiaowei.album.JVAlbumEditionBar;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.streamcatset.StreamBean;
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
import java.util.Iterator;

/**
 * 流量猫相册页
 */
public class JVStreamCatAlbumFilesActivity extends BaseActivity {

    /**
     * Orders files latest time first. Colons are stripped and the rest is read as an int, so
     * "12:30:05" becomes 123005 and "09:00:00" becomes 90000. Comparing arg1 to arg0 puts 123005
     * ahead. fileDate must hold only digits and colons, or Integer.valueOf throws
     * NumberFormatException.
     */
    private static final Comparator<StreamFile> NEWEST_FIRST = new Comparator<StreamFile>() {
        public int compare(StreamFile arg0, StreamFile arg1) {
            return Integer.valueOf(arg1.getFileDate().replace(":", ""))
                    .compareTo(Integer.valueOf(arg0.getFileDate().replace(":", "")));
        }
    };

    private TopBarLayout mTopBarView;
    private GridView catFilesGV;
    private CatFileAdapter catFileAdapter;
    /**
     * Device number taken from the launching intent. It names the per-device thumbnail folder and
     * is passed on to the play screen.
     */
    private String connectDevFullNo;
    /**
     * Connection index from the intent, defaulting to -1 when the extra is absent. It goes to
     * every PlayBackUtil and SettingsUtil request, and a 161 callback is only acted on when its
     * arg1 equals this value.
     */
    private int connectIndex;
    /**
     * Per-device, per-day thumbnail folder, rebuilt by CreatDownLoadFloder and handed to the
     * adapter together with the list.
     */
    private String thumbSavePath = "";
    /**
     * Shared destination folder for full downloads. CreatDownLoadFloder leaves it on the video
     * folder, and the download thread rewrites it for each item by media kind.
     */
    private String downSavePath = "";
    /**
     * Only one download thread is referenced at a time. The field is volatile because the worker
     * thread reads it at the start of run() to see whether stopDownThread cleared it first.
     */
    private volatile DownThumbThread downThumbThread;
    private JVAlbumEditionBar editionBar;
    private View footerView;
    private boolean isSelectedAll;
    /**
     * True while a requested download has not yet been answered. The thread sets it before each
     * request and polls it before the next; 4084, 4085, stopDownThread or the wait timeout clear
     * it.
     */
    private boolean downloading = false;
    /**
     * Set when the last item of a user-started batch begins downloading. The next 4084 or 4085
     * reply then closes the progress dialog and ends the batch.
     */
    private boolean downLastFile = false;
    /**
     * Local path of a picture the user tapped that is not yet downloaded. While it is non-empty, a
     * 4084 reply opens the viewer on it and resets it to "".
     */
    private String bigImagePath = "";
    /**
     * Stream settings read in initSettings. Only the bSupportThumbnail key is used here.
     */
    private JSONObject jsonData;
    private String dataStr;
    /**
     * Progress dialog for batch downloads, built lazily on its first use in downloadDialog() and
     * then reused.
     */
    private CustomDialog downloadDialog = null;
    private SeekBar seekBar = null;
    private TextView progressTV = null;
    private CustomDialog timerSelectorDialog = null;

    private String title = "";// 标题的字符串

    /**
     * One listener serves both the top bar and the edition bar, so their buttons all route through
     * this switch.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.center_title:// 修改日期
                    // The date cannot change while in edit mode, because reloading would replace
                    // the list the user is selecting from.
                    if (editionBar.isShowing()) {
                        ToastUtil.show(JVStreamCatAlbumFilesActivity.this,
                                R.string.album_cannot_edite);
                        return;
                    }
                    timerSelectorDialog();
                    break;

                case R.id.album_bar_down_btn:
                    startDownImage();
                    break;
                // Delete only shows a toast; no files are removed.
                case R.id.album_bar_delete_ll:
                    ToastUtil.show(JVStreamCatAlbumFilesActivity.this,
                            R.string.not_open);
                    break;
                case R.id.left_btn:
                    // In edit mode the left button toggles select-all. Its label is set to the
                    // action the next press will do: "check all" after clearing, "deselect all"
                    // after selecting.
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

    /**
     * When the edition bar appears, the top bar buttons switch to select-all and finish. The
     * footer is shown through a Runnable posted to handler.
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
     * When the edition bar closes, the back and edit icons return and the footer is hidden, again
     * through handler.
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

    @Override
    protected void saveSettings() {

    }

    private int mediaKind = -1;
    /**
     * -1 means the setting was not read; any other value lets initUi and changeType start
     * thumbnail downloads.
     */
    private int bSupportThumbnail = -1;
    /**
     * The list currently bound to the grid. changeType points it at currentList_img or
     * currentList_video itself, not a copy, so selection flags and clear() act on those lists.
     */
    private ArrayList<StreamFile> currentList = new ArrayList<StreamFile>();// 当前页面显示图片 视频列表

    /**
     * 日期选择对话框
     */
    private void timerSelectorDialog() {
        // Builds a year/month/day picker from the shared time layout and hides the hour, minute
        // and second wheels with their labels.
        LayoutInflater factory = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(R.layout.time_date_picker, null);

        final Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
        int curDate = c.get(Calendar.DATE);

        yearWheel = (WheelView) view.findViewById(R.id.yearwheel);
        monthWheel = (WheelView) view.findViewById(R.id.monthwheel);
        dayWheel = (WheelView) view.findViewById(R.id.daywheel);

        WheelView hourWheel = (WheelView) view.findViewById(R.id.hourwheel);
        WheelView minuteWheel = (WheelView) view.findViewById(R.id.minutewheel);
        WheelView secondWheel = (WheelView) view.findViewById(R.id.secondwheel);
        view.findViewById(R.id.hour).setVisibility(View.GONE);
        view.findViewById(R.id.minute).setVisibility(View.GONE);
        view.findViewById(R.id.second).setVisibility(View.GONE);
        hourWheel.setVisibility(View.GONE);
        minuteWheel.setVisibility(View.GONE);
        secondWheel.setVisibility(View.GONE);

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setContentView(view);
        builder.setTitle(getResources().getString(R.string.date_piker));// 设置标题

        yearWheel.setAdapter(new StrericWheelAdapter(yearContent));
        // Wheel positions are offsets from the first entry of each content array. Year index is
        // year minus 1990, so 2024 maps to 34. Month and day indices are the 1-based value minus
        // one.
        yearWheel.setCurrentItem(curYear - 1990);
        yearWheel.setCyclic(true);
        yearWheel.setInterpolator(new AnticipateOvershootInterpolator());

        monthWheel.setAdapter(new StrericWheelAdapter(monthContent));
        monthWheel.setCurrentItem(curMonth - 1);
        monthWheel.setCyclic(true);
        monthWheel.setInterpolator(new AnticipateOvershootInterpolator());

        dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
        dayWheel.setCurrentItem(curDate - 1);
        dayWheel.setCyclic(true);
        dayWheel.setInterpolator(new AnticipateOvershootInterpolator());

        // When the year changes, the day list is rebuilt for the month shown in the new year.
        // Months found in neither bigMonthList nor littleMonthList, looked up as unpadded strings
        // such as "2", get February's count. The leap rule gives 29 for 2024 and 2000, and 28 for
        // 1900 and 2023.
        OnWheelChangedListener wheelChangedListenerY = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int n_year = newValue + 1990;

                // 获取当前年月份的总天数
                int dayCount = 0;
                if (bigMonthList.contains(String.valueOf(monthWheel
                        .getCurrentItem() + 1))) {
                    dayCount = 31;
                } else if (littleMonthList.contains(String.valueOf(monthWheel
                        .getCurrentItem() + 1))) {
                    dayCount = 30;
                } else if (((n_year % 4 == 0) && (n_year % 100 != 0))
                        || (n_year % 400 == 0)) {
                    dayCount = 29;
                } else {
                    dayCount = 28;
                }
                // 重置天的值
                dayContent = new String[dayCount];
                // The counter is incremented inside the format call. Slot 0 gets "01", and the
                // last slot gets dayCount itself, so 30 days yields "01" to "30".
                for (int i = 0; i < dayCount;) {
                    dayContent[i] = String.format("%02d", ++i);
                }
                dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
            }
        };

        // Same day-count rule as the year listener, driven by the new month (newValue is 0-based)
        // and the year wheel's current item plus 1990.
        OnWheelChangedListener wheelChangedListenerM = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int n_month = newValue + 1;

                int dayCount = 0;
                if (bigMonthList.contains(String.valueOf(n_month))) {
                    dayCount = 31;
                } else if (littleMonthList.contains(String.valueOf(n_month))) {
                    dayCount = 30;
                } else if ((((yearWheel.getCurrentItem() + 1990) % 4 == 0) && ((yearWheel
                        .getCurrentItem() + 1990) % 100 != 0))
                        || ((yearWheel.getCurrentItem() + 1990) % 400 == 0)) {
                    dayCount = 29;
                } else {
                    dayCount = 28;
                }

                dayContent = new String[dayCount];
                for (int i = 0; i < dayCount;) {
                    dayContent[i] = String.format("%02d", ++i);
                }
                dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
            }
        };

        yearWheel.addChangingListener(wheelChangedListenerY);
        monthWheel.addChangingListener(wheelChangedListenerM);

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
                        // The wheel values are zero-padded strings, so the result takes the form
                        // "2024-03-07". getImgAndVideo splits this form into three integers.
                        String endTime = new StringBuffer()
                                .append(yearWheel.getCurrentItemValue())
                                .append("-")
                                .append(monthWheel.getCurrentItemValue())
                                .append("-")
                                .append(dayWheel.getCurrentItemValue())
                                .toString();
                        currentDate = endTime;
                        mTopBarView.setTitle(currentDate);
                        // Reloads both remote lists for the new day, then creates that day's local
                        // folders.
                        getImgAndVideo();
                        CreatDownLoadFloder();
                        dialog.cancel();
                    }
                });
        builder.setScalWidth(0.9f);
        timerSelectorDialog = builder.create();
        timerSelectorDialog.show();
    }

    @Override
    protected void initTimerContent() {
        final Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH);// 通过Calendar算出的月数要+1
        int curDate = c.get(Calendar.DATE);
        int curHour = c.get(Calendar.HOUR_OF_DAY);
        int curMinute = c.get(Calendar.MINUTE);
        yearContent = new String[END_YEAR - 1990 + 1];
        for (int j = 0; j < (END_YEAR - 1990 + 1); j++) {
            yearContent[j] = String.valueOf(j + 1990);
        }
        // 月
        monthContent = new String[12];
        // The same pre-increment trick: slot j holds j+1, so monthContent[0] is "01" and
        // monthContent[11] is "12".
        for (int j = 0; j < 12;) {
            monthContent[j] = String.format("%02d", ++j);
        }

        // 小时
        hourContent = new String[24];
        for (int j = 0; j < 24; j++) {
            hourContent[j] = String.format("%02d", j);
        }
        // 分
        minuteContent = new String[60];
        for (int j = 0; j < 60; j++) {
            minuteContent[j] = String.format("%02d", j);
        }
        // 秒
        secondContent = new String[60];
        for (int j = 0; j < 60; j++) {
            secondContent[j] = String.format("%02d", j);
        }

        // 获取当前年月份的总天数
        int dayCount = 0;
        if (bigMonthList.contains(String.valueOf(curMonth + 1))) {
            dayCount = 31;
        } else if (littleMonthList.contains(String.valueOf(curMonth + 1))) {
            dayCount = 30;
        } else if (((curYear % 4 == 0) && (curYear % 100 != 0)) || curYear % 400 == 0) {
            dayCount = 29;
        } else {
            dayCount = 28;
        }
        dayContent = new String[dayCount];
        for (int j = 0; j < dayCount;) {
            dayContent[j] = String.format("%02d", ++j);
        }
    }

    /**
     * Selected day. getImgAndVideo splits it on "-" into three integers, and it also forms the
     * last folder level of every download path.
     */
    private String currentDate;
    /**
     * Picture and video lists decoded from the 4089 and 4088 replies; the tabs switch between
     * them.
     */
    private ArrayList<StreamFile> currentList_img = new ArrayList<StreamFile>();
    private ArrayList<StreamFile> currentList_video = new ArrayList<StreamFile>();

    @Override
    protected void initSettings() {
        // connectIndex falls back to -1 when the intent carries no index.
        connectDevFullNo = this.getIntent().getStringExtra("devFullNo");
        connectIndex = this.getIntent().getIntExtra("connectIndex", -1);

        jsonData = StreamBean.getStreamData();
        // The page opens on today's date, which also becomes the initial title.
        currentDate = DateUtil.getCurrentDateSimple();
        title = currentDate;

        CreatDownLoadFloder();
    }

    /**
     * Builds thumbSavePath as CAT_PATH + device number + "/" + date + "/" and creates it. Then it
     * creates the image and video download folders for the same date. downSavePath is assigned
     * twice, so it ends on the video folder.
     */
    private void CreatDownLoadFloder() {
        thumbSavePath = AppConsts.CAT_PATH + connectDevFullNo
                + File.separator + currentDate + File.separator;
        // 缩略图地址
        FileUtil.createDirectory(thumbSavePath);
        // 下载图片地址
        downSavePath = AppConsts.DOWNLOAD_IMAGE_PATH + currentDate
                + File.separator;
        FileUtil.createDirectory(downSavePath);
        // 下载视频地址
        downSavePath = AppConsts.DOWNLOAD_VIDEO_PATH + currentDate
                + File.separator;
        FileUtil.createDirectory(downSavePath);
    }

    /**
     * 设置底部导航栏点击效果
     */
    private void setBottomBarAlph() {
        if ((null == currentList) || (null == editionBar)) {
            return;
        }
        boolean isHave = false;
        Iterator<StreamFile> it = currentList.iterator();
        while (it.hasNext()) {
            StreamFile next = it.next();
            if (next.isSelected()) {
                isHave = true;
                break;
            }
        }
        if (!isHave) {
            editionBar.setContentAlph(true);
        } else {
            editionBar.setContentAlph(false);
        }

    }

    @Override
    protected void initUi() {
        setContentView(R.layout.cat_files_layout);

        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, R.drawable.icon_edit,
                title, mOnClickListener);
        mTopBarView.setCenterRightButtonRes(R.drawable.icon_album_arrow_down);

        catFilesGV = (GridView) findViewById(R.id.cat_files_gridview);
        catFileAdapter = new CatFileAdapter(this);
        // The grid starts bound to the empty list; the data arrives later through changeType.
        catFileAdapter.setData(currentList, thumbSavePath);
        catFilesGV.setAdapter(catFileAdapter);

        catFilesGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2,
                                    long arg3) {
                // In edit mode a tap only flips that file's selection, then refreshes the count,
                // the grid and the bottom bar state.
                if (editionBar.isShowing()) {
                    currentList.get(arg2).setSelected(
                            !currentList.get(arg2).isSelected());
                    selecteCount();
                    ((CatFileAdapter) catFilesGV.getAdapter())
                            .notifyDataSetChanged();
                    setBottomBarAlph();
                } else {
                    // 如果是视频类型则跳转到播放页面
                    if (1 == currentList.get(arg2).getMediaKind()) {
                        Intent intent = new Intent();
                        intent.setClass(JVStreamCatAlbumFilesActivity.this,
                                JVStreamAlarmPlayActivity.class);
                        intent.putExtra("devFullNo", connectDevFullNo);
                        intent.putExtra("titleStrId", R.string.remote_play);
                        intent.putExtra("type", 4);
                        intent.putExtra("connectIndex", 0);
                        intent.putExtra("channelIndex", 1);
                        intent.putExtra("isJFH", true);
                        intent.putExtra("alarm", true);
                        intent.putExtra("connected", true);
                        intent.putExtra(
                                "acBuffStr",
                                currentList.get(arg2).getFilePath());
                        intent.putExtra(
                                "alarmTime",
                                currentDate
                                        + " "
                                        + currentList.get(arg2).getFileDate());
                        startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
                    } else if (currentList.get(arg2).getMediaKind() == 0) {// 图片
                        // A picture's local copy is the file name with colons removed plus ".jpg"
                        // in that day's image folder, so "12:30:05" maps to "123005.jpg".
                        String fileName = AppConsts.DOWNLOAD_IMAGE_PATH + currentDate + File.separator
                                + currentList.get(arg2).getName()
                                .replace(":", "") + ".jpg";
                        bigImagePath = fileName;
                        File image = new File(bigImagePath);
                        if (image.exists()) {
                            // 如果有大图，开启图片查看器
                            if (bigImagePath != null
                                    && !"".equalsIgnoreCase(bigImagePath)) {
                                Intent intent = new Intent();
                                intent.setClass(JVStreamCatAlbumFilesActivity.this, JVImageViewActivity.class);
                                intent.putExtra("fromNet", false);
                                intent.putExtra("imageUrl", bigImagePath);
                                bigImagePath = "";
                                startActivity(intent);
                            }
                        } else {
                            // The picture is not yet local. Any running download thread is stopped
                            // so that downloading is false, and the single file is requested
                            // directly. bigImagePath stays set, so the 4084 reply opens the
                            // viewer.
                            stopDownThread();
                            createDialog("", true);

                            // Keeps this single download from being treated as the end of a batch
                            // in the 4084 and 4085 handling.
                            downLastFile = false;
                            MyLog.e("LOOOG_STREAM_CAT", getLocalClassName()
                                    + "-- 本地没有从网上下载：" + "bigImagePath=" + bigImagePath);
                            downImage(fileName, currentList.get(arg2)
                                    .getFilePath());
                        }

                    }

                }

            }
        });

        initEditionBar();

        footerView = findViewById(R.id.album_footer_view);
        footerView.setVisibility(View.GONE);
        // Without stream data, device info is requested and bSupportThumbnail stays -1, so no
        // thumbnails are downloaded. A missing key also gives -1.
        if (jsonData == null) {
            SettingsUtil.getDeviceInfo(connectIndex, 0, 1, null, null, null);
        } else {
            bSupportThumbnail = jsonData.containsKey("bSupportThumbnail") ? jsonData
                    .getInteger("bSupportThumbnail") : -1;
        }

        if (bSupportThumbnail != -1) {
            // 下载缩略图
            startDownThumbnail();
        }

        // Fills the picker arrays before the date picker can be opened.
        initTimerContent();

        getImgAndVideo();
        TextView imgCat = (TextView) findViewById(R.id.album_topbar_lefttextview1);
        // Picture tab: highlights its label and indicator, then binds the picture list. It is
        // blocked in edit mode so the selection is not lost to a list swap.
        imgCat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (editionBar.isShowing()) {
                    ToastUtil.show(JVStreamCatAlbumFilesActivity.this,
                            R.string.album_notchange);
                    return;
                }
                ((TextView) findViewById(R.id.album_topbar_lefttextview1))
                        .setTextColor(getResources().getColor(
                                R.color.alarm_dialog_check_color));
                ((TextView) findViewById(R.id.album_topbar_righttextview1))
                        .setTextColor(getResources().getColor(
                                R.color.popwindwow_text_color));
                findViewById(R.id.album_topbar_leftimageview1).setVisibility(
                        View.VISIBLE);
                findViewById(R.id.album_topbar_rightimageview1).setVisibility(
                        View.GONE);

                changeType(currentList_img);
            }
        });

        TextView videoCat = (TextView) findViewById(R.id.album_topbar_righttextview1);
        // Video tab: the mirror of the picture tab, binding the video list.
        videoCat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (editionBar.isShowing()) {
                    ToastUtil.show(JVStreamCatAlbumFilesActivity.this,
                            R.string.album_notchange);
                    return;
                }
                ((TextView) findViewById(R.id.album_topbar_lefttextview1))
                        .setTextColor(getResources().getColor(
                                R.color.popwindwow_text_color));
                ((TextView) findViewById(R.id.album_topbar_righttextview1))
                        .setTextColor(getResources().getColor(
                                R.color.alarm_dialog_check_color));
                findViewById(R.id.album_topbar_leftimageview1).setVisibility(
                        View.GONE);
                findViewById(R.id.album_topbar_rightimageview1).setVisibility(
                        View.VISIBLE);

                changeType(currentList_video);
            }
        });

    }

    /**
     * Counts list replies for the current request. It is reset by getImgAndVideo, and the lists
     * are shown when it reaches 2.
     */
    private int currentLoadedFileStept = 0;
    private String videoData = "", imageData = "";

    /**
     * Empties whatever list currentList points at and refreshes the grid. Then it sends the
     * video-list and picture-list requests for currentDate, so "2024-03-07" becomes 2024, 3, 7.
     * Both replies arrive later in onHandler.
     */
    private void getImgAndVideo() {
        createDialog("", true);
        currentList.clear();
        catFileAdapter.setData(currentList, thumbSavePath);
        catFileAdapter.notifyDataSetChanged();

        currentLoadedFileStept = 0;
        String[] dateStr = currentDate.split("-");
        PlayBackUtil.checkRemoteFileList(connectIndex, 0,
                Integer.parseInt(dateStr[0]), Integer.parseInt(dateStr[1]),
                Integer.parseInt(dateStr[2]), 1);
        PlayBackUtil.checkCatRemoteImage(connectIndex,
                Integer.parseInt(dateStr[0]), Integer.parseInt(dateStr[1]),
                Integer.parseInt(dateStr[2]));

    }

    /**
     * 计算选择文件个数
     */
    private void selecteCount() {
        // Recounts selected files from their flags and shows the count on the edition bar.
        int count = 0;
        for (StreamFile pictureInfo : currentList) {
            if (pictureInfo.isSelected()) {
                count++;
            }
        }
        editionBar.setSelectedNum(count);
    }

    /**
     * 开始下载缩略图
     */
    private void startDownThumbnail() {
        // Stops any previous thread first, because only one thread is referenced and the two would
        // share the downloading flag.
        stopDownThread();
        downThumbThread = new DownThumbThread(true, currentList);
        downThumbThread.start();
    }

    /**
     * Clears the field before interrupting. This lets a thread that has not reached run() yet exit
     * at its null check. The interrupt ends the item loop or the sleep while waiting. It also
     * closes the progress dialog and resets downloading, so the next thread does not wait on a
     * stale flag.
     */
    private void stopDownThread() {
        MyLog.e("LOOOG_STREAM_CAT", this.getLocalClassName() + "stopDownThread");
        if (downThumbThread != null) {
            DownThumbThread tempThread = downThumbThread;
            downThumbThread = null;

            if (tempThread != null) {
                tempThread.interrupt();
            }
        }

        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        downThumbThread = null;
        downloading = false;
    }

    /**
     * 开始下载原图
     */
    private void startDownImage() {
        stopDownThread();
        ArrayList<StreamFile> list = new ArrayList<StreamFile>();
        for (StreamFile pictureInfo : currentList) {
            if (pictureInfo.isSelected()) {
                list.add(pictureInfo);
            }
        }
        if (null == list || list.size() == 0) {
            ToastUtil.show(this, R.string.album_item_nothing_deleted);
            return;
        }
        createDialog("", true);
        downThumbThread = new DownThumbThread(false, list);
        downThumbThread.start();
    }

    private void deleteImage() {
        stopDownThread();
        ArrayList<StreamFile> list = new ArrayList<StreamFile>();
        for (StreamFile pictureInfo : currentList) {
            if (pictureInfo.isSelected()) {
                list.add(pictureInfo);
            }
        }

        if (null == list || list.size() == 0) {
            ToastUtil.show(this, R.string.album_item_nothing_deleted);
        }
    }

    /**
     * Returns true only when the file already exists locally. It returns false for an empty URL,
     * after an exception, and also after successfully starting a download, because completion is
     * reported later as 4084 or 4085.
     */
    private boolean downImage(String downLocalPath, String downUrl) {
        try {
            File image = new File(downLocalPath);
            if (image.exists()) {
                return true;
            }
            if (TextUtils.isEmpty(downUrl)) {
                return false;
            }
            MyLog.e("LOOOG_STREAM_CAT", "--\ndownLocalPath=" + downLocalPath
                    + "--\ndownUrl = " + downUrl);
            PlayBackUtil.startDownloadFile(connectIndex, downUrl,
                    downLocalPath, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Back first stops a running batch while the progress dialog is showing; only a later press
     * finishes the page.
     */
    @Override
    public void onBackPressed() {
        this.backMethod();
    }

    public void backMethod() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            stopDownThread();
        } else {
            finish();
        }
    }

    @Override
    protected void freeMe() {
        // Stops the download thread and closes the edition bar when the page is released.
        stopDownThread();
        if (editionBar != null) {
            editionBar.dismiss();
        }

    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Hands each callback to handler as a Message with the same what, arg1, arg2 and obj, and
        // onHandler does the work.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        MyLog.e("LOOOG_STREAM_CAT", this.getLocalClassName() + "--what:" + what
                + "; arg1:" + arg1 + "; arg2" + arg2 + "; obj:" + obj);
        switch (what) {
            case 161:
                // A connection change is handled only for this page's connection. If
                // CallBackSingleCase returns false, every activity except JVMainActivity is
                // popped.
                if (connectIndex == arg1) {
                    // 检测是否有其他界面需要显示的信息，没有需要就跳回首页
                    if (!CallBackSingleCase.getInstance()
                            .connectChangeCallBackDevSet(
                                    JVStreamCatAlbumFilesActivity.this, arg1,
                                    arg2, obj, null, true, null)) {
                        // 返回首页
                        MyActivityManager.getActivityManager()
                                .popAllActivityExceptOneClass(
                                        JVMainActivity.class);
                    }
                }
                break;

            // A download finished. Clearing downloading lets the thread start its next item, and
            // the grid refresh shows any new thumbnail.
            case 4084:
                downloading = false;
                ((CatFileAdapter) catFilesGV.getAdapter())
                        .notifyDataSetChanged();
                // downLastFile is only set after downloadDialog() has built the dialog, so there
                // is a dialog to dismiss here. The end of a batch also leaves edit mode.
                if (downLastFile) {
                    downLastFile = false;
                    downloadDialog.dismiss();
                    if (editionBar.isShowing()) {
                        cancelEdition();
                        editionBar.setSelectedNum(0);
                    }
                    ToastUtil.show(this, R.string.down_success);
                }
                // 如果有大图，开启图片查看器
                if (bigImagePath != null && !"".equalsIgnoreCase(bigImagePath)) {
                    dismissDialog();
                    Intent intent = new Intent();
                    intent.setClass(this, JVImageViewActivity.class);
                    intent.putExtra("fromNet", false);
                    intent.putExtra("imageUrl", bigImagePath);
                    if (AppConsts.DEBUG_STATE) {
                        ToastUtil.show(JVStreamCatAlbumFilesActivity.this,
                                "imageUrl=" + bigImagePath);
                    }
                    bigImagePath = "";
                    startActivity(intent);
                }
                break;
            // A download failed. The flag is cleared so a batch continues with its next item. Only
            // a failure on the last item closes the dialog, and every failure shows a toast.
            case 4085:
                downloading = false;
                if (downLastFile) {
                    downLastFile = false;
                    downloadDialog.dismiss();
                }
                ToastUtil.show(JVStreamCatAlbumFilesActivity.this,
                        R.string.download_error);
                break;
            // 4088 carries the video list and 4089 the picture list, each decoded for currentDate.
            // Whichever arrives second brings the count to 2: it sorts both lists newest first and
            // selects the picture tab. For example, 4089 first gives a count of 1 and nothing is
            // shown; 4088 then gives 2 and the pictures appear.
            case 4089:
            case 4088:
                if (what == 4088) {
                    // 视频
                    MyLog.e("LOOOG_STREAM_CAT", this.getLocalClassName()
                            + "--video_what=" + what + ";" + "arg1=" + arg1
                            + ";" + "arg2=" + arg2 + ";" + "obj=" + obj.toString());
                    dismissDialog();
                    videoData = (String) obj;
                    currentLoadedFileStept++;
                    currentList_video = PlayBackUtil
                            .decodeCallBackStreamCatFileList(videoData,
                                    currentDate);
                    if (currentLoadedFileStept == 2) {
                        // 降序排列数组
                        Collections.sort(currentList_img, NEWEST_FIRST);
                        Collections.sort(currentList_video, NEWEST_FIRST);
                        changeType(currentList_img);

                        ((TextView) findViewById(R.id.album_topbar_lefttextview1))
                                .setTextColor(getResources().getColor(
                                        R.color.alarm_dialog_check_color));
                        ((TextView) findViewById(R.id.album_topbar_righttextview1))
                                .setTextColor(getResources().getColor(
                                        R.color.popwindwow_text_color));

                        findViewById(R.id.album_topbar_leftimageview1)
                                .setVisibility(View.VISIBLE);
                        findViewById(R.id.album_topbar_rightimageview1)
                                .setVisibility(View.GONE);
                    }

                } else {
                    // 图片
                    MyLog.e("LOOOG_STREAM_CAT", this.getLocalClassName()
                            + "--picture_what=" + what + ";" + "arg1=" + arg1
                            + ";" + "arg2=" + arg2 + ";" + "obj=" + obj.toString());
                    imageData = (String) obj;
                    currentLoadedFileStept++;
                    currentList_img = PlayBackUtil
                            .decodeCallBackStreamCatFileList(imageData,
                                    currentDate);
                    if (currentLoadedFileStept == 2) {
                        // 降序排列数组
                        Collections.sort(currentList_img, NEWEST_FIRST);
                        Collections.sort(currentList_video, NEWEST_FIRST);
                        changeType(currentList_img);

                        ((TextView) findViewById(R.id.album_topbar_lefttextview1))
                                .setTextColor(getResources().getColor(
                                        R.color.alarm_dialog_check_color));
                        ((TextView) findViewById(R.id.album_topbar_righttextview1))
                                .setTextColor(getResources().getColor(
                                        R.color.popwindwow_text_color));

                        findViewById(R.id.album_topbar_leftimageview1)
                                .setVisibility(View.VISIBLE);
                        findViewById(R.id.album_topbar_rightimageview1)
                                .setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Binds the given list by reference and shows the empty placeholder when it has no entries.
     * When thumbnails are supported, it restarts the thumbnail thread for the new list, stopping
     * any running one.
     */
    public void changeType(ArrayList<StreamFile> arr) {

        currentList = arr;
        if (currentList.size() == 0) {
            findViewById(R.id.album_empty)
                    .setVisibility(View.VISIBLE);
            ImageView image = (ImageView) findViewById(R.id.album_none_iv);
            TextView text = (TextView) findViewById(R.id.album_none_tv);
            image.setImageResource(R.drawable.ic_album_nopic);
            text.setText(getResources().getString(R.string.album_nothing));
        } else {
            findViewById(R.id.album_empty)
                    .setVisibility(View.GONE);
        }
        // 提交数据
        catFileAdapter.setData(currentList, thumbSavePath);
        // 刷新
        catFileAdapter.notifyDataSetChanged();
        if (bSupportThumbnail != -1) {
            startDownThumbnail();
        }

    }

    private void tipDownloadError(int errorCode) {
        ToastUtil.show(this, this.getString(R.string.download_error) + "("
                + errorCode + ")");
    }

    /**
     * The edition bar is attached to the grid and shares the page click listener, so its download
     * and delete buttons reach mOnClickListener.
     */
    private void initEditionBar() {
        editionBar = new JVAlbumEditionBar(this, catFilesGV, true);
        editionBar.setOnClickListener(mOnClickListener);
        editionBar.setOnShowListener(onShowListener);
        editionBar.setOnDismissListener(dismissListener);
    }

    /**
     * Leaving edit mode resets the shown count to 0. Entering it sets the bar to the
     * nothing-selected state, matching what setBottomBarAlph would set.
     */
    private void toggleEdition() {
        if (editionBar.isShowing()) {
            cancelEdition();
            editionBar.setSelectedNum(0);
        } else {
            startEdition();
            editionBar.setContentAlph(true);
        }
    }

    /**
     * Clears leftover flags first so a new edit session starts with nothing selected, then
     * switches the grid to multiple choice.
     */
    private void startEdition() {
        clearSelected();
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
     * Resets both the grid's choice state and each StreamFile flag. selecteCount then reports 0.
     */
    private void clearSelected() {
        isSelectedAll = false;
        catFilesGV.clearChoices();
        catFileAdapter.notifyDataSetChanged();
        mTopBarView.setLeftTextRes(R.string.check_all);

        for (StreamFile pictureInfo : currentList) {
            pictureInfo.setSelected(false);
        }
        selecteCount();
        ((CatFileAdapter) catFilesGV.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Sets the count straight to the list size and marks every file as selected.
     */
    private void selectedAll() {
        isSelectedAll = true;
        catFileAdapter.notifyDataSetChanged();
        editionBar.setSelectedNum(currentList.size());

        for (StreamFile pictureInfo : currentList) {
            pictureInfo.setSelected(true);
        }
        ((CatFileAdapter) catFilesGV.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Shows batch progress. The dialog view is built once and reused, with the seek bar disabled
     * so it only displays. The text is 1-based, so position 0 of 5 reads "1/5", and the last item
     * reads "5/5". It is not shown while the activity is finishing.
     */
    public void downloadDialog(int position, int size) {
        dismissDialog();
        if (null == downloadDialog) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            RelativeLayout dialogView = (RelativeLayout) inflater.inflate(
                    R.layout.dialog_progress, null);
            ((TextView) dialogView.findViewById(R.id.tip_textview))
                    .setVisibility(View.INVISIBLE);
            seekBar = (SeekBar) dialogView.findViewById(R.id.seekbar);
            seekBar.setEnabled(false);
            seekBar.setOnSeekBarChangeListener(null);
            progressTV = (TextView) dialogView
                    .findViewById(R.id.progress_textview);
            builder.setTitle(R.string.dev_update_downloading);
            builder.setContentView(dialogView);
            downloadDialog = builder.create();
        }
        downloadDialog.setCancelable(false);
        seekBar.setMax(size);
        seekBar.setProgress(position);
        progressTV.setText((1 + position) + "/" + size);

        if (!isFinishing()) {
            downloadDialog.show();
        }
    }

    /**
     * Works through a copy of the given list, so later changes to currentList do not alter the
     * loop. In thumb mode each thumbnail goes to thumbSavePath; otherwise each full file goes to
     * the image or video download folder.
     */
    class DownThumbThread extends Thread {
        ArrayList<StreamFile> downList = new ArrayList<StreamFile>();
        boolean thumb = false;

        public DownThumbThread(boolean thumb, ArrayList<StreamFile> list) {
            this.thumb = thumb;
            downList.clear();
            downList.addAll(list);
        }

        @Override
        public void run() {
            // Exits at once if stopDownThread cleared the field before this thread began running.
            if (downThumbThread == null) {
                MyLog.e("LOOOG_STREAM_CAT", getLocalClassName()
                        + "downThumbThread == null");
                return;
            }
            MyLog.e("LOOOG_STREAM_CAT", getLocalClassName()
                    + "downThumbThread is not null");
            try {
                boolean exist = false;
                boolean result = false;
                if (downList != null && downList.size() != 0) {
                    // An interrupt stops the loop before the next item.
                    for (int i = 0; i < downList.size() && !isInterrupted(); i++) {
                        // Rewrites the shared folder per item: kind 0 goes to the image folder and
                        // kind 1 to the video folder. Any other kind keeps the previous value.
                        if (downList.get(i).getMediaKind() == 0) {
                            downSavePath = AppConsts.DOWNLOAD_IMAGE_PATH
                                    + currentDate + File.separator;
                        } else if (1 == downList.get(i).getMediaKind()) {
                            downSavePath = AppConsts.DOWNLOAD_VIDEO_PATH
                                    + currentDate + File.separator;
                        }
                        String fileName;
                        // Thumbnails are always ".jpg". Full files use ".jpg" for pictures and
                        // ".mp4" otherwise, so a video "12:30:05" becomes "123005.mp4".
                        if (thumb) {
                            fileName = thumbSavePath
                                    + downList.get(i).getName().replace(":", "")
                                    + ".jpg";
                        } else {
                            fileName = downSavePath
                                    + downList.get(i).getName().replace(":", "")
                                    + (downList.get(i).getMediaKind() == 0 ? ".jpg" : ".mp4");
                        }

                        File image = new File(fileName);
                        exist = image.exists();
                        MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "i=" + i
                                + "文件已存在=" + exist + "--" + fileName);

                        // Only a user-started download shows progress. downLastFile is set when
                        // the last item's download starts, so the 4084 reply for that file
                        // closes the batch.
                        if (!thumb) {
                            // Copied into a final local for the Runnable; the dialog shows this
                            // item as the current step.
                            final int pos = i;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    downloadDialog(pos, downList.size());
                                }
                            });
                            // If the last item is already stored, no 4084 reply will come, so the
                            // batch is closed here on the UI thread and the download is skipped.
                            if (i + 1 == downList.size() && exist) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        downLastFile = false;
                                        downloadDialog.dismiss();
                                        toggleEdition();
                                        ToastUtil.show(JVStreamCatAlbumFilesActivity.this, R.string.down_success);
                                    }
                                });

                                continue;
                            }
                        }

                        // 判断exist为false
                        if (!exist) {
                            MyLog.e("LOOOG_STREAM_CAT", getLocalClassName()
                                    + "未下载，开始下载=" + exist + "--" + fileName);
                            // Seconds spent waiting for the previous download's reply.
                            int sec = 0;
                            // 等待上一个文件下载结束，超时后不再等待
                            while (downloading) {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    // An interrupt during the wait ends the thread; this is how
                                    // stopDownThread stops a thread that is waiting.
                                    return;
                                }
                                sec++;
                                // Waits at most 120 s behind a picture and 3600 s behind any other
                                // kind. After that the flag is cleared and the next request goes
                                // ahead.
                                int timeout = downList.get(i).getMediaKind() == 0 ? 120
                                        : 3600;
                                if (sec >= timeout) {
                                    downloading = false;
                                    break;
                                }
                            }
                            // Set before the request so the next item waits for this file's 4084
                            // or 4085 reply.
                            downloading = true;
                            // Marks the last batch item on the UI thread, so the reply for this
                            // file ends the batch.
                            if (!thumb && i + 1 == downList.size()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        downLastFile = true;
                                    }
                                });
                            }
                            // Thumbnail mode fetches the thumbnail path; otherwise the full file
                            // path is fetched.
                            if (thumb) {
                                result = downImage(fileName, downList.get(i)
                                        .getThumbnailPath());
                            } else {
                                result = downImage(fileName,
                                        downList.get(i).getFilePath());
                            }
                        } else {

                            MyLog.e("LOOOG_STREAM_CAT", getLocalClassName()
                                    + "本地已有，不下载，跳出循环=" + exist + "--"
                                    + fileName);

                            // Nothing was requested for an existing file, so no reply will clear
                            // the flag; it is cleared here.
                            downloading = false;

                        }
                    }
                }

                Thread.yield();
                // An interrupt noticed after the loop is raised as an InterruptedException and
                // caught below, where it is only printed.
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException(
                            "Stopped by ifInterruptedStop()");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the play screen reports an abnormal disconnect, the same result code is passed to
        // this page's caller and the page finishes.
        if (requestCode == SelfConsts.WHAT_SET_REQUEST_CODE && resultCode == SelfConsts.WHAT_STREAM_CAT_ABNORMAL_DISCONNECT) {
            this.setResult(SelfConsts.WHAT_STREAM_CAT_ABNORMAL_DISCONNECT);
            MyLog.e("LOOOG_STREAM_CAT", this + "-onActivityResult-abNormalDisconnected");
            finish();
        }
    }
}
