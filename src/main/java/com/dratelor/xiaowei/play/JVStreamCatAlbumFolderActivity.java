/*
 * Shows a device's album as two folder rows, photos then videos, each with a file count for one
 * chosen date, and opens the file list for a tapped row. On setup it queries the remote device for
 * that day's video list and image list. The answers arrive through onNotify, are posted to the
 * handler, decoded against currentDate and kept both as raw strings and as StreamFile lists.
 * refreshData then copies the two list sizes into the folder rows. The top bar's right button
 * opens a year-month-day wheel dialog whose confirm button resets currentDate and repeats both
 * queries, and a child screen reporting an abnormal disconnect makes this screen pass that result
 * on and close.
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
import com.dratelor.xiaowei.utils.MyLog;
import com.wheel.OnWheelChangedListener;
import com.wheel.StrericWheelAdapter;
import com.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * <p>
 * 相册文件夹列表页面
 */

public class JVStreamCatAlbumFolderActivity extends BaseActivity {
    private TopBarLayout mTopBarView;
    /**
     * Zero-padded year-month-day pattern; for example year 2024, month 3, day 5 gives 2024-03-05,
     * which searchRemoteData can split back into three numbers on the hyphens.
     */
    private final String DATE_FORMATTER = "%04d-%02d-%02d";
    /**
     * Read once when the instance is built; Calendar.MONTH is zero-based, hence the +1 on the
     * month. initUi turns these three fields into the first currentDate and top-bar title.
     */
    int year = Calendar.getInstance().get(Calendar.YEAR);// 设置今年的年份
    int month = Calendar.getInstance().get(Calendar.MONTH) + 1;// 设置当前月
    int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);// 设置当前日

    /**
     * Passed to every remote query and compared with arg1 of connection-change events, so only
     * this connection's events are acted on.
     */
    private int connectIndex;// 当前连接索引

    /**
     * Holds the photo row at index 0 and the video row at index 1; refreshData and the item-click
     * handler both rely on that order.
     */
    private ArrayList<CatAlbumFolder> catAlbumList = new ArrayList<CatAlbumFolder>();

    // 设备ID
    private String connectDevFullNo;

    // 猫眼相册文件夹列表
    private ListView catAlbumLV;

    private CatAlbumFolderAdapter albumFolderAdapter;

    /**
     * Date in effect for the lists; handed to the decoder with each response and forwarded to the
     * file screen. Empty until initUi or the date picker sets it.
     */
    private String currentDate = "";

    /**
     * Rebuilt and reassigned each time the date picker opens.
     */
    private CustomDialog timerSelectorDialog = null;

    /**
     * Reads the connection index and device number from the launching intent and seeds both
     * folders with a count of zero, so the list can show before any reply. It then shows the
     * loading dialog and issues the video-list and image queries for today's date; the local year,
     * month and day shadow the fields and are read afresh.
     */
    @Override
    protected void initSettings() {
        Intent intent = getIntent();
        connectIndex = intent.getIntExtra("connectIndex", 0);
        connectDevFullNo = getIntent().getStringExtra("devFullNo");

        CatAlbumFolder photoFolder = new CatAlbumFolder();
        photoFolder.setCount(0);
        photoFolder.setName(getResources().getString(R.string.album_photos));
        photoFolder.setImgId(R.drawable.icon_album_photo);

        CatAlbumFolder videoFolder = new CatAlbumFolder();
        videoFolder.setCount(0);
        videoFolder.setName(getResources().getString(R.string.album_videos));
        videoFolder.setImgId(R.drawable.icon_album_video);

        catAlbumList.add(photoFolder);
        catAlbumList.add(videoFolder);

        int year = Calendar.getInstance().get(Calendar.YEAR);// 设置今年的年份
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;// 设置当前月
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);// 设置当前日
        createDialog("", true);
        PlayBackUtil.checkRemoteFileList(connectIndex, 0, year, month, day, 1);
        PlayBackUtil.checkCatRemoteImage(connectIndex, year, month, day);
    }

    /**
     * Writes the photo and video list sizes into rows 0 and 1, skipping that if the folder list is
     * empty, then reattaches the adapter and notifies it so the counts redraw. It runs after each
     * list response, so one count can update while the other reply is still pending.
     */
    private void refreshData() {
        if (catAlbumList != null && catAlbumList.size() != 0) {
            catAlbumList.get(0).setCount(imageList.size());
            catAlbumList.get(1).setCount(videoList.size());
        }
        // 设置adapter
        catAlbumLV.setAdapter(albumFolderAdapter);
        albumFolderAdapter.notifyDataSetChanged();
    }

    @Override
    protected void saveSettings() {

    }

    /**
     * Hands the callback to the handler as a message, so onHandler runs on the handler's thread
     * rather than the caller's.
     */
    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            // Only events for this screen's connection are passed on; if the shared callback
            // helper returns false, every activity except the main device screen is popped.
            case 161:// 连接状态变化
                if (connectIndex == arg1) {
                    if (!CallBackSingleCase.getInstance()
                            .connectChangeCallBackDevSet(this, arg1, arg2, obj, null, true, null)) {
                        MyActivityManager.getActivityManager().popAllActivityExceptOneClass(JVMainActivity.class);
                    }
                }
                break;
            case 4089:// 图片列表
                // Each list response closes the loading dialog, so it goes away as soon as the
                // first of the two replies arrives.
                dismissDialog();
                // The raw string is kept because the item click forwards it, not the decoded list,
                // to the file screen.
                imageData = (String) obj;
                imageList = PlayBackUtil.decodeCallBackStreamCatFileList(imageData, currentDate);
                MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--imageList：size=" + imageList.size());

                // Logs each decoded file's fields; it changes no state.
                for (int i = 0; i < imageList.size(); i++) {
                    MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--index=" + i + ";name=" + imageList.get(i).getName());
                    MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--index=" + i + ";date=" + imageList.get(i).getFileDate());
                    MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--index=" + i + ";filePath=" + imageList.get(i).getFilePath());
                    MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--index=" + i + ";thumbPath=" + imageList.get(i).getThumbnailPath());
                    MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--index=" + i + ";mediaKind=" + imageList.get(i).getMediaKind());
                    MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--index=" + i + ";fileKind=" + imageList.get(i).getFileKind());
                    MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--index=" + i + ";index=" + imageList.get(i).getIndex() + "\n");
                }
                refreshData();
                break;
            // Same handling as the image case, without the per-file logging.
            case 4088:// 视频列表
                dismissDialog();
                videoData = (String) obj;
                videoList = PlayBackUtil.decodeCallBackStreamCatFileList(videoData, currentDate);
                MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--videoList：size=" + videoList.size());
                refreshData();
                break;
            default:
                break;
        }
    }

    /**
     * Raw response strings kept for forwarding to the file screen; empty until the matching reply
     * arrives.
     */
    private String videoData = "";
    private String imageData = "";

    @Override
    protected void initUi() {
        setContentView(R.layout.cat_album_layout);
        // Builds the first date from the fields set at construction, e.g. 2024-03-05, used both as
        // the decoding date and as the top-bar title.
        currentDate = String.format(DATE_FORMATTER, year, month, day);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back,
                R.drawable.icon_slide_menu1,
                String.format(DATE_FORMATTER, year, month, day),
                mOnClickListener);

        catAlbumLV = (ListView) findViewById(R.id.cat_album_listview);
        albumFolderAdapter = new CatAlbumFolderAdapter(this);
        albumFolderAdapter.setData(catAlbumList);
        catAlbumLV.setAdapter(albumFolderAdapter);
        catAlbumLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent();
                intent.setClass(JVStreamCatAlbumFolderActivity.this, JVStreamCatAlbumFilesActivity.class);
                // The row position doubles as mediaKind: 0 sends the photo data and 1 the video
                // data. A null or empty list shows a toast and returns before any screen starts.
                if (0 == position) {// 照片
                    if (imageList == null || imageList.size() == 0) {
                        ToastUtil.show(JVStreamCatAlbumFolderActivity.this, R.string.album_no_photos);
                        return;
                    }
                    intent.putExtra("dataStr", imageData);
                } else if (1 == position) {// 视频
                    if (videoList == null || videoList.size() == 0) {
                        ToastUtil.show(JVStreamCatAlbumFolderActivity.this, R.string.album_no_videos);
                        return;
                    }
                    intent.putExtra("dataStr", videoData);
                }
                intent.putExtra("title", catAlbumList.get(position).getName());
                intent.putExtra("mediaKind", position);// 媒体类型 （0:图片，1：视频）
                intent.putExtra("devFullNo", connectDevFullNo);
                intent.putExtra("currentDate", currentDate);
                intent.putExtra("connectIndex", connectIndex);
                // Started for a result so onActivityResult can react when the file screen ends
                // with an abnormal disconnect.
                startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
            }
        });

    }

    /**
     * define click listeners
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    finish();
                    break;
                // initTimerContent is called before timerSelectorDialog, which builds its wheel
                // adapters from yearContent, monthContent and dayContent.
                case R.id.right_btn: {
                    initTimerContent();
                    timerSelectorDialog();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Builds and shows a date picker with only the year, month and day wheels visible, each
     * starting at today's date. Changing the year or month rebuilds the day wheel for that month's
     * length; confirming joins the three wheel values with hyphens into currentDate, updates the
     * title and reruns the remote search.
     */
    private void timerSelectorDialog() {
        final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View timepickerview = inflater.inflate(R.layout.time_date_picker, null);
        Calendar c = Calendar.getInstance();

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        yearWheel = (WheelView) timepickerview.findViewById(R.id.yearwheel);
        monthWheel = (WheelView) timepickerview.findViewById(R.id.monthwheel);
        dayWheel = (WheelView) timepickerview.findViewById(R.id.daywheel);
        timepickerview.findViewById(R.id.hourwheel).setVisibility(View.GONE);
        timepickerview.findViewById(R.id.minutewheel).setVisibility(View.GONE);
        timepickerview.findViewById(R.id.secondwheel).setVisibility(View.GONE);
        timepickerview.findViewById(R.id.hour).setVisibility(View.GONE);
        timepickerview.findViewById(R.id.minute).setVisibility(View.GONE);
        timepickerview.findViewById(R.id.second).setVisibility(View.GONE);
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setContentView(timepickerview);
        customBuilder.setTitle(getResources().getString(R.string.date_piker));

        yearWheel.setAdapter(new StrericWheelAdapter(yearContent));
        // The year wheel's item index is the year minus 1990, so 2024 selects item 34, and the
        // change listeners add 1990 back; month and day indices are the value minus one.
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

        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int year_num = newValue + 1990;

                int day_num;

                // Month length: a month in bigMonthList gets 31 days, one in littleMonthList 30,
                // and any other is treated as February, with 29 days in a Gregorian leap year. So
                // 2024 and 2000 give 29, while 2023 and 2100 give 28.
                if (bigMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                    day_num = 31;
                } else if (littleMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                    day_num = 30;
                } else {
                    if ((year_num % 4 == 0 && year_num % 100 != 0) || (year_num % 400 == 0))
                        day_num = 29;
                    else
                        day_num = 28;
                }
                // Day labels are rebuilt as zero-padded strings from 01 to day_num, e.g. 01 to 29
                // for February 2024, and a new adapter replaces the old one.
                dayContent = new String[day_num];
                for (int i = 0; i < day_num; i++) {
                    dayContent[i] = String.format("%02d", i + 1);
                }
                dayWheel.setAdapter(new StrericWheelAdapter(dayContent));

            }
        };

        // Same day count as the year listener, but the month comes from newValue and the year from
        // the year wheel's current item plus 1990.
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int month_num = newValue + 1;
                int day_num;

                if (bigMonthList.contains(String.valueOf(month_num))) {
                    day_num = 31;
                } else if (littleMonthList.contains(String.valueOf(month_num))) {
                    day_num = 30;
                } else {
                    if (((yearWheel.getCurrentItem() + 1990) % 4 == 0 && (yearWheel.getCurrentItem() + 1990) % 100 != 0) || (yearWheel.getCurrentItem() + 1990) % 400 == 0)
                        day_num = 29;
                    else
                        day_num = 28;
                }
                dayContent = new String[day_num];
                for (int i = 0; i < day_num; i++) {
                    dayContent[i] = String.format("%02d", i + 1);
                }
                dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
            }
        };

        yearWheel.addChangingListener(wheelListener_year);
        monthWheel.addChangingListener(wheelListener_month);
        customBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        customBuilder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The date string is built from the wheels' displayed values, so its shape follows
                // the content arrays; searchRemoteData later splits it on hyphens into three
                // integers.
                StringBuffer sb = new StringBuffer();
                sb.append(yearWheel.getCurrentItemValue())
                        .append("-").append(monthWheel.getCurrentItemValue())
                        .append("-").append(dayWheel.getCurrentItemValue());
                currentDate = sb.toString();
                mTopBarView.setTitle(currentDate);
                searchRemoteData();
                dialog.cancel();
            }
        });

        customBuilder.setScalWidth(0.9f);
        timerSelectorDialog = customBuilder.create();
        timerSelectorDialog.show();
    }

    @Override
    protected void doWhenHome() {
    }

    /**
     * 搜索时间段内远程数据
     */
    public void searchRemoteData() {
        // Runs on a new thread: currentDate is split into year, month and day, which must each
        // parse as integers. The loading dialog is then shown and the video-list and image queries
        // are issued, whose results come back through onNotify like those from initSettings.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String[] format = currentDate.split("-");
                int year = Integer.parseInt(format[0]);
                int month = Integer.parseInt(format[1]);
                int day = Integer.parseInt(format[2]);
                // 开启loading等待
                createDialog("", true);
                PlayBackUtil.checkRemoteFileList(connectIndex, 0, year, month, day, 1);
                PlayBackUtil.checkCatRemoteImage(connectIndex, year, month, day);
            }
        }.start();
    }

    /*=============================缓存获取的sd卡数据==========================*/

    private ArrayList<StreamFile> fullList = new ArrayList<StreamFile>();

    /**
     * Replaced by a newly decoded list on each image response; starting empty lets refreshData and
     * the click check call size() before any reply arrives.
     */
    private ArrayList<StreamFile> imageList = new ArrayList<StreamFile>();

    private ArrayList<StreamFile> videoList = new ArrayList<StreamFile>();

    /*============================================================*/


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the file screen ends with an abnormal disconnect, the same result code is set here
        // and this screen closes, so the code is passed on to whoever started it.
        if (requestCode == SelfConsts.WHAT_SET_REQUEST_CODE
                && resultCode == SelfConsts.WHAT_STREAM_CAT_ABNORMAL_DISCONNECT) {
            setResult(SelfConsts.WHAT_STREAM_CAT_ABNORMAL_DISCONNECT);
            MyLog.e("LOOOG_STREAM_CAT", this + "-onActivityResult-abNormalDisconnected");
            finish();
        }
    }

    @Override
    protected void freeMe() {
    }
}
