/*
 * Lets the user pick the device's alarm sound from built-in asset clips and recorded AAC files on
 * storage, preview it, and send the choice to the device. initSettings reads the sample-rate flag
 * from the Intent, moves older recordings into per-rate folders and asks the device for its
 * current sound. Replies reach onNotify, which posts them to the handler so onHandler can mark the
 * matching row or report the set result. The list holds the defaults first and then the recordings
 * for the chosen rate; onResume rebuilds it so added or deleted recordings show up. Tapping a row
 * plays it and sends it to the device; a long press on a recorded row offers deletion.
 */
package com.dratelor.xiaowei.octset;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.common.utils.AudioUtil;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.AlarmSound;
import com.dratelor.xiaowei.bean.DevConfig;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.io.File;
import java.util.ArrayList;

public class JVOCTSetAlarmSoundActivity extends DevSettingsBaseActivity
        implements View.OnClickListener {
    // 控件
    private TopBarLayout topBarLayout;
    private ListView alarmSoundLV;
    private ArrayList<AlarmSound> alarmSoundArrayList;
    private ImageView helpImgView;
    private AlarmSoundAdapter alarmSoundAdapter;
    private LayoutInflater layoutInflater;
    private View bottomLayout;
    private TextView addBtn;// 添加按钮

    // 参数
    private String[] defaultSoundTitleArray;
    private String[] defaultSoundDetailArray;
    /**
     * Relative folder prefix for the built-in clips; these entries are played through
     * playSoundOfAsset, so their paths stay relative rather than absolute.
     */
    private String alarmingSoundDir = "alarmingsound" + File.separator;
    /**
     * initDefaultList reads this array and the 16k one at the same index as the title array, so
     * the title and detail resource arrays must have no more than three entries.
     */
    private String[] defaultSoundFileArray8k = { "alarming_8k_1.aac",
            "alarming_8k_2.aac", "alarming_8k_3.aac" };
    private String[] defaultSoundFileArray16k = { "alarming_16k_1.aac",
            "alarming_16k_2.aac", "alarming_16k_3.aac" };
    /**
     * For PLAY_FILE, arg1 is the index into alarmSoundArrayList of the sound to play.
     */
    protected static final int PLAY_FILE = 0x901;
    protected static final int SET_FILE = 0x902;
    private CustomDialog mDeleteDialog = null;
    /**
     * Title of the sound last reported by the device or last tapped; the delete dialog compares
     * against it to decide whether the device needs a fallback sound first.
     */
    private String getCurrentFileName = "";
    private boolean b8KAacSampleRate = false;
    /**
     * Names the storage subfolder for recordings, so 16000 lists ALARMING_SOUND_PATH + "16000/".
     */
    private int sampleRate = 16000;
    /**
     * Zero-based row in the play-times dialog, so the starting value 1 selects the second row,
     * "2次".
     */
    private int currentPlayTimesIndex = 1;

    @Override
    protected void initSettings() {
        super.initSettings();
        Intent intent = getIntent();
        // A missing extra counts as false, which selects 16000 Hz and the 16k clips.
        b8KAacSampleRate = intent.getBooleanExtra("b8KAacSampleRate", false);
        if (b8KAacSampleRate) {
            sampleRate = 8000;
        } else {
            sampleRate = 16000;
        }
        if (AppConsts.DEBUG_STATE) {
            ToastUtil.show(this,"" + sampleRate);
        }

        // Runs before getCurrentSound and before the list is built, so recordings moved into their
        // rate folder are found by initSelfList.
        renameOldFile();
        getCurrentSound();

        // freeMe releases what this sets up, and onPause stops any playback it started.
        AudioUtil.getInstance().init(this);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_octset_alarm_sound);
        topBarLayout = this.getTopBarView();
        if (topBarLayout != null) {
            topBarLayout.setTopBar(R.drawable.icon_back, -1,
                    this.getString(R.string.select_alarm_sound), this);
        }

        // 帮助界面
        helpImgView = (ImageView) findViewById(R.id.help_img_view);
        // Language values other than 1 and 3 fall back to the English help image.
        if (ConfigUtil.getLanguage(this) == 1) {// 中文
            helpImgView.setImageResource(R.drawable.help_alarm_sound_delete_zh);
        } else if (ConfigUtil.getLanguage(this) == 3) {
            helpImgView.setImageResource(R.drawable.help_alarm_sound_delete_tw);
        } else {// 英文
            helpImgView.setImageResource(R.drawable.help_alarm_sound_delete_en);
        }
        // The help overlay hides the top bar until tapped once; the help_img_view click stores the
        // flag so it does not show again.
        if (MySharedPreference.getBoolean("has_show_alarm_sound_delete",
                false)) {
            helpImgView.setVisibility(View.GONE);
            topBarLayout.setVisibility(View.VISIBLE);
        } else {
            helpImgView.setVisibility(View.VISIBLE);
            topBarLayout.setVisibility(View.GONE);
        }
        helpImgView.setOnClickListener(this);

        // Must be loaded before initDefaultList, which loops over these arrays; the add-button
        // limit below is also based on their length.
        defaultSoundTitleArray = getResources().getStringArray(
                R.array.array_alarmsound_title);
        defaultSoundDetailArray = getResources().getStringArray(
                R.array.array_alarmsound_detail);

        // Defaults are added before recordings, so row 0 is the first built-in sound, which the
        // delete dialog uses as its fallback.
        initDefaultList();
        initSelfList();

        alarmSoundAdapter = new AlarmSoundAdapter(this);
        alarmSoundLV = (ListView) findViewById(R.id.devsettings_alarm_sound_listview);
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        bottomLayout = layoutInflater.inflate(R.layout.bottom_alarm_sound,
                null);

        addBtn = (TextView) findViewById(R.id.addsound);
        addBtn.setOnClickListener(this);
        // The list may hold at most one entry more than the defaults: with three defaults, a
        // fourth entry (one recording) hides the add button.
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
                            int position, long id) {

                        try {
                            // Recordings are read from their absolute path, defaults pass their
                            // relative asset path here.
                            long fileSize = FileUtil
                                    .getFileSize(alarmSoundArrayList
                                            .get(position).getAlarmFilePath());
                            MyLog.e("OCTSetActivity", "fileSize=" + fileSize);
                            // Anything over 50 * 1000 = 50,000 bytes is refused with a toast
                            // before the selection, playback or device setting changes.
                            if (fileSize > 50 * 1000) {
                                ToastUtil.show(JVOCTSetAlarmSoundActivity.this,
                                        R.string.extend_max_storage);
                                return;
                            }
                            // Highlights the tapped row by title straight away, without waiting
                            // for the device to confirm.
                            alarmSoundAdapter.setCurrentFileName(alarmSoundArrayList
                                    .get(position).getAlarmTitle());
                            alarmSoundAdapter.notifyDataSetChanged();
                            // Opens the base activity's dialog; the set-result branch of onHandler
                            // dismisses it.
                            createDialog("", false);
                            // Recordings play from a file path on storage, defaults from the app's
                            // assets.
                            if (alarmSoundArrayList.get(position).isDiy()) {
                                AudioUtil.getInstance().playSoundOfFile(
                                        alarmSoundArrayList.get(position)
                                                .getAlarmFilePath());
                            } else {
                                AudioUtil.getInstance().playSoundOfAsset(
                                        alarmSoundArrayList.get(position)
                                                .getAlarmFilePath());
                            }
                            getCurrentFileName = alarmSoundArrayList.get(
                                    position).getAlarmTitle();
                            setCurrentSound(alarmSoundArrayList.get(position)
                                    .getAlarmTitle(), alarmSoundArrayList.get(
                                    position).getAlarmFilePath(),
                                    alarmSoundArrayList.get(position).isDiy());
                        } catch (Exception e) {
                            // Any failure here, such as an out-of-range position, is only logged
                            // and the tap is ignored.
                            e.printStackTrace();
                        }

                    }
                });
        // Returning true consumes the long press, so the plain item click does not also play and
        // send that row; default rows are ignored.
        alarmSoundLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                try {
                    if(alarmSoundArrayList.get(position).isDiy()){
                        showDeleteDialog(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * Forwards callback data to the handler so the list and toasts are updated in onHandler rather
     * than in the caller's thread.
     */
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2,
                obj));
    }

    public void onHandler(int what, int arg1, int arg2, Object obj) {
        super.onHandler(what, arg1, arg2, obj);
        switch (what) {
            case PLAY_FILE:
                try {
                    // Same asset-or-file choice as the item click, for the row index carried in
                    // arg1.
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
                break;
            // 获取当前报警声音的结果
            case 3888: {
                // Expects obj to be a JSON object with error.errorcode and, on code 0,
                // result.file_name.
                JSONObject dataSource = (JSONObject) obj;
                JSONObject errorJson = dataSource.getJSONObject("error");
                int errorcode = errorJson.getInteger("errorcode");
                if (errorcode == 0) {
                    // Reset to -1 before applying the reported name, so a still-negative index
                    // afterwards means no row matched that name and a failure is shown.
                    alarmSoundAdapter.setSelectIndex(-1);
                    JSONObject resultJson = dataSource.getJSONObject("result");
                    getCurrentFileName = resultJson.getString("file_name");
                    MyLog.e("OCTSetActivity", "getCurrentFileName="
                            + getCurrentFileName);

                    alarmSoundAdapter
                            .setCurrentFileName(getCurrentFileName);
                    alarmSoundAdapter.notifyDataSetChanged();
                    if (alarmSoundAdapter.getSelectIndex() < 0) {
                        if (AppConsts.DEBUG_STATE) {
                            ToastUtil
                                    .show(this, getString(R.string.devset_get_fail)
                                            + ";name=" + getCurrentFileName);
                        } else {
                            ToastUtil.show(this, R.string.devset_get_fail);
                        }
                    }
                } else {
                    // On a non-zero error code the selection is cleared, so no row stays marked as
                    // the device's sound.
                    alarmSoundAdapter.setSelectIndex(-1);
                    getCurrentFileName = "";
                    alarmSoundAdapter
                            .setCurrentFileName(getCurrentFileName);
                    alarmSoundAdapter.notifyDataSetChanged();
                    ToastUtil.show(this, R.string.devset_get_fail);
                }
                // Closes the dialog for both the success and the error path.
                dismissDialog();
            }
            break;
            // 设置报警声音的结果
            case 3889:
                dismissDialog();
                // arg2 of 0 is treated as success; any other value shows the timeout message.
                if (arg2 == 0) {
                    ToastUtil.show(this, R.string.devset_dev_success);
                } else {
                    ToastUtil.show(this, R.string.main_menu_alarm_set_timeout);
                }
                break;
            default:
                break;
        }
    }

    protected void saveSettings() {

    }

    protected void doWhenHome() {

    }

    protected void freeMe() {
        // Releases the player that initSettings initialised.
        AudioUtil.getInstance().release();
    }

    /**
     * Playback is stopped whenever the screen leaves the foreground, so previews do not keep
     * playing elsewhere.
     */
    @Override
    protected void onPause() {
        // 结束音频
        AudioUtil.getInstance().stop();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                showPlayTimesDialog();
                break;
            case R.id.addsound:
                // Repeats the list cap so the recording screen only opens while there is room; it
                // receives every current title, defaults included, along with the connection index
                // and rate flag.
                if (alarmSoundArrayList.size() < (defaultSoundTitleArray.length + 1)) {
                    Intent intent = new Intent();
                    intent.putExtra("fileNameArray",
                            getFileNameArray());
                    intent.putExtra("connectIndex", mConnectIndex);
                    intent.putExtra("b8KAacSampleRate", b8KAacSampleRate);
                    intent.setClass(this, JVOCTSetAlarmSoundRecordingActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.help_img_view:
                // Dismisses the help overlay, restores the top bar and stores the flag that initUi
                // checks.
                helpImgView.setVisibility(View.GONE);
                topBarLayout.setVisibility(View.VISIBLE);
                MySharedPreference.putBoolean(
                        "has_show_alarm_sound_delete", true);
                break;
            default:
                break;
        }
    }


    protected void onResume() {
        super.onResume();
        // The adapter exists only after initUi; the rebuild picks up files added or removed on
        // disk, for example by the recording screen, and re-checks the add-button limit.
        if (alarmSoundAdapter != null) {
            initDefaultList();
            initSelfList();
            alarmSoundAdapter.setData(alarmSoundArrayList);
            alarmSoundLV.setAdapter(alarmSoundAdapter);

            if (alarmSoundArrayList.size() >= (defaultSoundTitleArray.length + 1)) {
                addBtn.setVisibility(View.GONE);
            } else {
                addBtn.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 提示是否删除
     *
     * @param index
     */
    private void showDeleteDialog(final int index) {
        if (mDeleteDialog != null) {
            mDeleteDialog = null;
        }
        mDeleteDialog = new CustomDialog.Builder(JVOCTSetAlarmSoundActivity.this).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // When the sound being deleted is the current one, compared ignoring case, the
                // device is first switched to row 0, the first built-in sound.
                if (alarmSoundArrayList.get(index).getAlarmTitle().equalsIgnoreCase(getCurrentFileName)) {
                    createDialog("", false);
                    alarmSoundAdapter
                            .setCurrentFileName(alarmSoundArrayList
                                    .get(0).getAlarmTitle());
                    alarmSoundAdapter.notifyDataSetChanged();
                    setCurrentSound(alarmSoundArrayList
                            .get(0).getAlarmTitle(), alarmSoundArrayList
                            .get(0).getAlarmFilePath(), alarmSoundArrayList
                            .get(0).isDiy());
                }
                // The file is deleted before the entry is removed, because its path is read from
                // that entry.
                FileUtil.deleteFile(alarmSoundArrayList
                        .get(index).getAlarmFilePath());
                alarmSoundArrayList.remove(index);
                alarmSoundAdapter.notifyDataSetChanged();
                // Recomputes the limit: with three defaults and one recording, deleting it leaves
                // 3 entries, below 4, so the add button shows again.
                if (alarmSoundArrayList.size() >= (defaultSoundTitleArray.length + 1)) {
                    addBtn.setVisibility(View.GONE);
                } else {
                    addBtn.setVisibility(View.VISIBLE);
                }

                // 结束音频
                AudioUtil.getInstance().stop();
            }
        }).create();
        mDeleteDialog.setCanceledOnTouchOutside(true);
        mDeleteDialog.setCancelable(true);

        // A newly created dialog is not showing, so this branch sets the confirmation text and
        // shows it.
        if (!mDeleteDialog.isShowing()) {
            String msg = getResources().getString(
                    R.string.devset_alarm_sound_sure_to_delete);

            mDeleteDialog.setCustomMessage(msg);
            mDeleteDialog.show();
        }
    }

    /**
     * Clears an existing list instead of replacing it, so repeated calls from onResume do not
     * duplicate rows and the adapter keeps the same list object.
     */
    private void initDefaultList() {
        // 默认系统音添加到名单
        if (alarmSoundArrayList == null) {
            alarmSoundArrayList = new ArrayList<AlarmSound>();
        } else {
            alarmSoundArrayList.clear();
        }

        for (int i = 0; i < defaultSoundTitleArray.length; i++) {
            AlarmSound alarmSound = new AlarmSound();
            alarmSound.setAlarmTitle(defaultSoundTitleArray[i]);
            alarmSound.setAlarmDetail(defaultSoundDetailArray[i]);
            alarmSound.setDiy(false);
            if (b8KAacSampleRate) {
                // With the 8k flag the first entry gets "alarmingsound/alarming_8k_1.aac", a path
                // relative to the assets.
                alarmSound.setAlarmFilePath(alarmingSoundDir + defaultSoundFileArray8k[i]);
            } else {
                alarmSound.setAlarmFilePath(alarmingSoundDir + defaultSoundFileArray16k[i]);
            }
            alarmSoundArrayList.add(alarmSound);
        }
    }

    private void initSelfList() {
        // Creates the rate folder before listing, so a first run has a folder to read; recordings
        // are appended after the defaults.
        FileUtil.createDirectory(AppConsts.ALARMING_SOUND_PATH + sampleRate + File.separator);
        File[] files = FileUtil.getListFilesInDir(AppConsts.ALARMING_SOUND_PATH + sampleRate + File.separator);
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // Entries that no longer exist by the time of this check are skipped.
                if (file.exists()) {
                    AlarmSound alarmSound = new AlarmSound();
                    // The title is the file name with every ".aac" removed, so "bell.aac" appears
                    // as "bell"; every recording shares one detail string.
                    alarmSound.setAlarmTitle(file.getName().replace(".aac", ""));
                    alarmSound
                            .setAlarmDetail(getResources()
                                    .getString(
                                            R.string.devset_alarm_sound_title));
                    alarmSound.setDiy(true);
                    alarmSound.setAlarmFilePath(file.getAbsolutePath());
                    alarmSoundArrayList.add(alarmSound);
                }
            }
        }
    }

    /**
     * Moves .aac files lying directly in ALARMING_SOUND_PATH into a subfolder named by the sample
     * rate AudioUtil reads from each file, so a file reported as 8000 Hz goes to
     * ALARMING_SOUND_PATH + "8000/" + its name.
     */
    public void renameOldFile() {
        File[] oldFiles = FileUtil.getFilesByFolder(AppConsts.ALARMING_SOUND_PATH);
        if (oldFiles != null && oldFiles.length != 0) {
            for (int i = 0; i < oldFiles.length; i++) {
                File oldFile = oldFiles[i];
                if (oldFile.getAbsolutePath().endsWith(".aac")) {
                    // This local sampleRate shadows the field and holds the rate of the file being
                    // moved, not the rate chosen for this screen.
                    int sampleRate = AudioUtil.getInstance().getSampleRate(oldFile.getAbsolutePath());
                    FileUtil.createDirectory(AppConsts.ALARMING_SOUND_PATH + sampleRate + File.separator);
                    String newFilePath = AppConsts.ALARMING_SOUND_PATH + sampleRate + File.separator + oldFile.getName();
                    MyLog.e("OCTSetActivity", "oldFile-index=" + i + ";oldFile=" + oldFile.getAbsolutePath() +
                            ";newFilePath=" + newFilePath);

                    FileUtil.reNameFile(oldFile.getAbsolutePath(), newFilePath);
                }
            }
        } else {
            MyLog.e("OCTSetActivity", "oldFile-no file no need rename");
        }

    }

    /**
     * Returns the titles in list order, defaults first; null, not an empty array, when the list is
     * empty.
     */
    private String[] getFileNameArray() {
        if (alarmSoundArrayList != null && alarmSoundArrayList.size() > 0) {
            int length = alarmSoundArrayList.size();
            String[] fileNameArray = new String[length];
            for (int i = 0; i < length; i++) {
                fileNameArray[i] = alarmSoundArrayList.get(i).getAlarmTitle();
            }
            return fileNameArray;
        } else {
            return null;
        }
    }

    /**
     * Builds a single-choice list of ten play counts, "1次" to "10次"; the adapter is set after the
     * dialog is shown, which still works because the ListView is already part of its content view.
     */
    private void showPlayTimesDialog() {
        CustomDialog.Builder dialog = new CustomDialog.Builder(this);
        LayoutInflater factory = LayoutInflater.from(this);
        View v = factory.inflate(R.layout.dialog_devset_listview, null);

        ListView lv = (ListView) v.findViewById(R.id.item_height_140);

        dialog.setTitle(R.string.devset_alarm_sound_play_times)
                .setContentView(v)
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();

        final ArrayList<DevConfig> selItems=new ArrayList<DevConfig>();
        for(int i=0;i<10;i++){
            DevConfig dc=new DevConfig();
            dc.setLeftImgResID(0);
            dc.setItemType(1);
            dc.setTitlePara((i+1)+"次");
            dc.setRightCheck(getResources().getDrawable(R.drawable.selector_radiobutton_default));
            dc.setEnable(true);
            dc.setRightImg(0);

            // Only the row at currentPlayTimesIndex starts checked.
            if (currentPlayTimesIndex == i) {
                dc.setSwitchOn(true);
            } else {
                dc.setSwitchOn(false);
            }
            selItems.add(dc);
        }

        final DevSettingsAdapter dsa=new DevSettingsAdapter(this, selItems);
        dsa.showBottomLine(true);
        lv.setAdapter(dsa);
        lv.setSelection(currentPlayTimesIndex);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the checked row does nothing; otherwise the new row is checked, the old
                // one unchecked, and the index stored so reopening the dialog starts from it.
                if (position == currentPlayTimesIndex) {
                    return;
                }
                selItems.get(position).setSwitchOn(true);
                selItems.get(currentPlayTimesIndex).setSwitchOn(false);
                currentPlayTimesIndex = position;
                dsa.notifyDataSetChanged();
            }
        });

    }

    private void getCurrentSound() {
        // Asks the device on mConnectIndex, with channel 0 and the stored credentials, which alarm
        // sound it is using.
        SettingsUtil.octGetAlarmSound(mConnectIndex,0,mUsername, mUserPassword);
    }

    private void setCurrentSound(String fileName,String filePath, boolean isDiy) {
        // Recordings are sent from their storage path; built-in sounds need this activity as
        // context so the asset can be read.
        if(isDiy){
            SettingsUtil.octSetAlarmSoundSDFile(mConnectIndex,0,fileName,filePath,mUsername, mUserPassword);
        }else{
            SettingsUtil.octSetAlarmSoundAssetFile(this,mConnectIndex,0,fileName,filePath,mUsername, mUserPassword);
        }
    }


}
