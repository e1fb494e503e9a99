/*
 * Shows a doorbell's detailed settings as a list of option rows and writes the user's changes
 * back. initSettings loads the ring and day/night name lists. initUi binds the rows, sets their
 * text and click handling, then calls parseData to fill them from mConfigData. Each edit stages
 * one key in mConfigTempData and calls setConfig; its success callback pushes the value to the
 * device through StreamDoorbellUtil when mConnected is set, or else shows an offline toast, then
 * re-runs parseData. A password change goes to the device through SettingsUtil first, and the web
 * API is updated only after the device's reply arrives as message 18.
 */
package com.dratelor.xiaowei.doorbell.set;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.StreamDoorbellUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.OptionItemView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.RegularUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 设备详细设置界面
 *
 */
public class JVDoorbellSetDetailActivity extends JVDoorbellSetBaseActivity {
    /**
     * ui
     */
    @Bind(R.id.oiv_doorbell_setting)
    protected OptionItemView mOivDoorbellSoundSelect;      // 门铃铃声选择
    @Bind(R.id.oiv_alarm_setting)
    protected OptionItemView mOivDoorbellSoundVolume;      // 门铃铃声音量
    @Bind(R.id.oiv_device_operation)
    protected OptionItemView mOivDoorbellKnockMessage;     // 敲门提醒
    @Bind(R.id.oiv_sound_reply)
    protected OptionItemView mOivSoundReply;               // 快捷回复
    @Bind(R.id.oiv_device_detail)
    protected OptionItemView mOivWidthDynamic;             // 宽动态
    @Bind(R.id.oiv_language_time_zone)
    protected OptionItemView mOivDayNightMode;             // 日夜模式
    @Bind(R.id.oiv_smart_setting)
    protected OptionItemView mOivAutoUpdate;               // 自动更新版本
    @Bind(R.id.oiv_sensor_alarm_linkage)
    protected OptionItemView mOivUpdatePassword;              // 修改门铃登录密码

    /**
     * Taken from getTopBarView in initUi; the back button's clicks come back to onClick as
     * R.id.left_btn.
     */
    private TopBarLayout mTopBarView;
    /**
     * dialog
     */
    // 音量设置
    private CustomDialog mVolumeDialog;
    /**
     * The volume dialog is built only once, so its seek bar and label are kept here, and each
     * later showVolumeDialog call can reset them to the current volume.
     */
    private SeekBar mVolumeSeekBar;
    private TextView mVolumeLabel;

    /**
     * Ring names from R.array.array_doorbell_ring; a list position is the value stored under
     * nBellRing.
     */
    private List<String> mDoorBellRingList;
    /**
     * Index into mDoorBellRingList, set by parseData and clamped to the list. It is also the
     * picker's preselected row and the value that a repeated pick is compared against.
     */
    private int mDoorBellRingIndex = 0;
    /**
     * Bell volume from nBellVolume, shown as a percentage and used as the starting position of the
     * 0–100 seek bar.
     */
    private int mVolume = 0;
    private List<String> mNightVisionList;
    /**
     * Index into mNightVisionList from nDayNightMode, clamped the same way as the ring index.
     */
    private int mNightVisionIndex = 0;

    /**
     * 修改设备密码
     */
    private CustomDialog editPassDialog = null;
    /**
     * Assigned when the password dialog is first built. Case 18 of onHandler reads it again, so it
     * must still hold the password typed before Save when the device's reply arrives.
     */
    private EditText passwordET = null;
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            // Message 18 carries the device's answer to the modifyAdminPassword call made from the
            // password dialog.
            case 18:// 修改设备密码的结果
                dismissDialog();
                // A zero arg2 is treated as success. Only then is the same password sent to the
                // web API, so the server record changes only after the device has accepted the new
                // password.
                if (arg2 == 0) {
                    createDialog("", false);

                    // Reads the password from passwordET at reply time. The dialog has been
                    // dismissed by then, but the field is cleared only when the dialog is opened
                    // again.
                    WebApiImpl.getInstance()
                            .modifyDevice(
                                    mDeviceNo,
                                    "admin",
                                    passwordET.getText()
                                            .toString(),
                                    new ResponseListener<JSONObject>() {

                                        @Override
                                        public void onSuccess(JSONObject data) {
                                            dismissDialog();
                                            ToastUtil.show(
                                                    JVDoorbellSetDetailActivity.this,
                                                    getString(R.string.dev_set_modify_success));

                                            // Reloads the device list for the group that holds
                                            // mDeviceNo, so that stored device info picks up the
                                            // new password.
                                            JVDeviceGroupManager
                                                    .getInstance()
                                                    .refreshDevInfos(
                                                            false,
                                                            JVDeviceGroupManager
                                                                    .getInstance()
                                                                    .getGroupId(
                                                                            mDeviceNo));

                                        }

                                        @Override
                                        public void onError(
                                                RequestError error) {
                                            dismissDialog();
                                            // The toast joins the localized failure text and the
                                            // server's errmsg with a colon.
                                            String error_netabort = getResources().getString(R.string.mydev_modify_error);

                                            ToastUtil
                                                    .show(JVDoorbellSetDetailActivity.this,
                                                            error_netabort
                                                                    + ":"
                                                                    + error.errmsg);
                                        }
                                    });
                } else {
                    // A non-zero result shows the stream error text with obj's string filled in;
                    // the web API is not called.
                    ToastUtil.show(this,
                            getString(R.string.stream_set_error, obj.toString()));
                }
                break;

            case SelfConsts.WHAT_ON_SCREEN_OFF:
                this.onBackPressed();
                break;
        }
        // Runs for every message, including 18 and screen-off, after this class's own handling.
        super.onHandler(what, arg1, arg2, obj);
    }

    @Override
    public void onNotify(int whoNotify, int wParam, int lParam, Object obj) {
        // Repacks each notification as a Message on handler, so all device events are processed in
        // onHandler through the handler's queue rather than inside this callback.
        handler.sendMessage(handler.obtainMessage(whoNotify, wParam, lParam, obj));
    }
    @Override
    protected void initSettings() {
        super.initSettings();
        // parseData clamps its indexes against these two lists, so they must be loaded before
        // parseData first runs.
        mDoorBellRingList = Arrays.asList(getResources().getStringArray(R.array.array_doorbell_ring));
        mNightVisionList = Arrays.asList(getResources().getStringArray(R.array.array_doorbell_day_night));
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_doorbell_set_main);
        // Must follow setContentView, because the binder looks the rows up in the content just
        // set; before bind every row field is null.
        ButterKnife.bind(this);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1,
                getIntent().getStringExtra("title"), this);

        // 门铃音源、提醒方式
        mOivDoorbellSoundSelect.setTitle(R.string.doorbell_sound_select);
        mOivDoorbellSoundSelect.setSubtitle(R.string.doorbell_sound_select_tip);
        mOivDoorbellSoundVolume.setTitle(R.string.doorbell_sound_volume);
        mOivDoorbellSoundVolume.setSubtitle(R.string.doorbell_sound_volume_tip);
        mOivDoorbellKnockMessage.setTitle(R.string.doorbell_knock_message);
        mOivDoorbellKnockMessage.setSubtitle(R.string.doorbell_knock_message_tip);
        // Style 3 is used only on the knock, wide-dynamic and auto-update rows, the three rows
        // whose clicks flip a checked state.
        mOivDoorbellKnockMessage.setRightImageStyle(3);
        // While GONE the knock row cannot be tapped, so its click branch and the tip dialog are
        // not reachable from the screen.
        mOivDoorbellKnockMessage.setVisibility(View.GONE);

        mOivSoundReply.setVisibility(View.VISIBLE);
        // 宽动态、日夜模式、自动更新
        mOivWidthDynamic.setTitle(R.string.width_dynamic);
        mOivWidthDynamic.setSubtitle(R.string.width_dynamic_tip);
        mOivWidthDynamic.setRightImageStyle(3);
        mOivDayNightMode.setTitle(R.string.night_vision_mode_select);
        mOivDayNightMode.setSubtitle(R.string.night_vision_mode_select_tip);
        mOivAutoUpdate.setTitle(R.string.auto_update_version);
        mOivAutoUpdate.setSubtitle(R.string.auto_update_version_tip);
        mOivAutoUpdate.setRightImageStyle(3);

        // 系统设置
        String[] titles = getResources().getStringArray(R.array.array_system_setting);
        String[] subtitles = getResources().getStringArray(R.array.set_system_tips_array);
        // 修改密码;
        mOivUpdatePassword.setTitle(titles[2]);
        mOivUpdatePassword.setSubtitle(subtitles[2]);
        mOivDoorbellSoundSelect.setOnClickListener(this);
        mOivDoorbellSoundVolume.setOnClickListener(this);
        mOivDoorbellKnockMessage.setOnClickListener(this);
        mOivSoundReply.setOnClickListener(this);
        mOivWidthDynamic.setOnClickListener(this);
        mOivDayNightMode.setOnClickListener(this);
        mOivAutoUpdate.setOnClickListener(this);
        mOivUpdatePassword.setOnClickListener(this);
        // Runs last, after every row has been bound and styled, so the stored config overwrites
        // the blank state of the rows.
        parseData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // title
            case R.id.left_btn:
                onBackPressed();
                break;
            // 门铃设置
            case R.id.oiv_doorbell_setting:
                // 门铃铃声
                showBellRingDialog();
                break;
            // 门铃音量
            case R.id.oiv_alarm_setting:
                showVolumeDialog(mVolume, mOivDoorbellSoundVolume.getTitle());
                break;
            // 敲门提醒
            case R.id.oiv_device_operation:
                // Turning the reminder off goes straight to the save. Turning it on first goes
                // through the one-time tip dialog, which may then call switchKnockMessage itself.
                if (mOivDoorbellKnockMessage.isChecked()) { // 开 -> 关
                    switchKnockMessage();
                    break;
                }
                showKnockMessageTipDialog();
                break;

            // 宽动态
            case R.id.oiv_device_detail:
                // Stages the opposite of the row's current state: a checked row stages 0 and an
                // unchecked row stages 1.
                mConfigTempData.put("bEnableWdr", mOivWidthDynamic.isChecked() ? 0 : 1);
                setConfig(new OnConfigSuccessListener() {
                    @Override
                    public void onConfigSuccess() {
                        if (mConnected) {
                            // The row still shows its old state here, because parseData runs only
                            // afterwards. !isChecked is therefore the new value, and moving
                            // parseData above this line would send the old one.
                            StreamDoorbellUtil.setWDR(mConnectIndex, !mOivWidthDynamic.isChecked());
                        } else {
                            ToastUtil.show(JVDoorbellSetDetailActivity.this, R.string.doorbell_offline_set_success);
                        }
                        parseData();
                    }
                });
                break;
            // 日夜模式选择
            case R.id.oiv_language_time_zone:
                showDayNightModeDialog();
                break;
            // 自动更新版本
            case R.id.oiv_smart_setting:
                // Same inversion as wide dynamic: a checked row stages 0 and an unchecked row
                // stages 1 under bAutoUpdate.
                mConfigTempData.put("bAutoUpdate", mOivAutoUpdate.isChecked() ? 0 : 1);
                setConfig(new OnConfigSuccessListener() {
                    @Override
                    public void onConfigSuccess() {
                        if (mConnected) {
                            StreamDoorbellUtil.setAutoUpdate(mConnectIndex, !mOivAutoUpdate.isChecked());
                        } else {
                            ToastUtil.show(JVDoorbellSetDetailActivity.this, R.string.doorbell_offline_set_success);
                        }
                        parseData();
                    }
                });
                break;
            // 修改密码
            case R.id.oiv_sensor_alarm_linkage:
                // The password change talks to the device through mConnectIndex, so offline it
                // shows a tip and never opens the dialog.
                if (mConnected) {
                    showUpdatePasswordDialog();
                } else {
                    ToastUtil.show(this, R.string.doorbell_set_offline_tip);
                }
                break;
            // 快捷回复
            case R.id.oiv_sound_reply:
                startActivity(new Intent(this, JVDoorbellFastReplyActivity.class));
                break;

            default:
                break;
        }
    }

    private void parseData() {
        try {
            // A missing key falls back to 0, the first ring.
            mDoorBellRingIndex = mConfigData.containsKey("nBellRing") ?
                    mConfigData.getInteger("nBellRing") : 0;
            // Values past the end are clamped to the last entry: with five rings, a stored 7
            // becomes 4. A negative value is not clamped, so get throws, and the catch leaves
            // every later row unchanged.
            if (mDoorBellRingIndex >= mDoorBellRingList.size()) {
                mDoorBellRingIndex = mDoorBellRingList.size() - 1;
            }
            mOivDoorbellSoundSelect.setContent(mDoorBellRingList.get(mDoorBellRingIndex));

            mVolume = mConfigData.containsKey("nBellVolume") ?
                    mConfigData.getInteger("nBellVolume") : 0;
            // The stored number is shown with a percent sign: 60 becomes "60%".
            mOivDoorbellSoundVolume.setContent(mVolume+ "%");

            int knockDoorNotice = mConfigData.containsKey("bKnockDoorNotice") ?
                    mConfigData.getInteger("bKnockDoorNotice") : 0;
            mOivDoorbellKnockMessage.setChecked(knockDoorNotice == 1);
            int enableWdr = mConfigData.containsKey("bEnableWdr") ?
                    mConfigData.getInteger("bEnableWdr") : -1;
            mOivWidthDynamic.setChecked(enableWdr == 1);
            mNightVisionIndex = mConfigData.containsKey("nDayNightMode") ?
                    mConfigData.getInteger("nDayNightMode") : 0;
            if (mNightVisionIndex >= mNightVisionList.size()) {
                mNightVisionIndex = mNightVisionList.size() - 1;
            }
            mOivDayNightMode.setContent(mNightVisionList.get(mNightVisionIndex));

            int autoUpdate = mConfigData.containsKey("bAutoUpdate") ?
                    mConfigData.getInteger("bAutoUpdate") : 0;
            mOivAutoUpdate.setChecked(autoUpdate == 1);
            // Logs the whole config object after each successful pass.
            MyLog.e("LOOOG_STREAM_CAT", this.getLocalClassName() + "--JSONDATA:" + mConfigData.toString());
        } catch (Exception e) {
            // Any failure, such as a bad index or a non-integer value, is only logged. The rows
            // set before the failure keep their new values and the rest keep their old ones.
            MyLog.e("LOOOG_STREAM_CAT", this.getLocalClassName() + "--JSONDATA:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 铃声选择
     */
    private void showBellRingDialog() {
        // 条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(final int options1, int options2, int options3, View v) {
                // Choosing the ring already in use closes the picker without any save or device
                // call.
                if (mDoorBellRingIndex == options1) {
                    return;
                }
                // The index changes only once the save succeeds.
                mConfigTempData.put("nBellRing", options1);
                setConfig(new OnConfigSuccessListener() {
                    @Override
                    public void onConfigSuccess() {
                        // options1 must be final because this callback may run after
                        // onOptionsSelect has returned.
                        mDoorBellRingIndex = options1;
                        if (mConnected) {
                            StreamDoorbellUtil.setBellRing(mConnectIndex, mDoorBellRingIndex);
                        } else {
                            ToastUtil.show(JVDoorbellSetDetailActivity.this, R.string.doorbell_offline_set_success);
                        }
                        parseData();
                    }
                });
            }
        })
                .setCancelText(getResources().getString(R.string.cancel))//取消按钮文字
                .setSubmitText(getResources().getString(R.string.sure))//确认按钮文字
                .setTitleText("")//标题
                .setContentTextSize(20)//滚轮文字大小
                .setSelectOptions(mDoorBellRingIndex)//默认选中项
                .setCancelColor(getResources().getColor(R.color.pickview_text_color))//取消按钮颜色
                .setSubmitColor(getResources().getColor(R.color.pickview_text_color))//确认按钮颜色
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setLineSpacingMultiplier(1.8f)
                .build();
        // The picker is built on every call, so its preselected row always comes from the current
        // mDoorBellRingIndex.
        pvOptions.setPicker(mDoorBellRingList);
        pvOptions.show();
    }

    /**
     * 音量选择
     *
     * @param progress 当前音量
     * @param title    对话框标题
     */
    private void showVolumeDialog(int progress, String title) {
        // The dialog is built once and reused. title only takes effect on the first call; every
        // call resets the seek bar and label to progress.
        if (mVolumeDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_progress, null);

            TextView tipView = (TextView) layout.findViewById(R.id.tip_textview);
            tipView.setVisibility(View.GONE);
            final SeekBar seekBar = (SeekBar) layout.findViewById(R.id.seekbar);
            final TextView volumeLabel = (TextView) layout.findViewById(R.id.progress_textview);
            // Kept in fields because the later reset lines outside this block need the views of
            // the dialog that is reused.
            mVolumeSeekBar = seekBar;
            mVolumeLabel = volumeLabel;
            // The bar runs from 0 to 100.
            seekBar.setMax(100);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The label is refreshed both on every change and when the drag ends, so it
                    // always matches the bar.
                    volumeLabel.setText(seekBar.getProgress() + "%");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    volumeLabel.setText(seekBar.getProgress() + "%");
                }
            });
            builder.setTitle(title);
            builder.setContentView(layout);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // mVolume is assigned before setConfig is called, not inside the callback,
                    // because the callback sends mVolume to the device.
                    mVolume = seekBar.getProgress();
                    mConfigTempData.put("nBellVolume", mVolume);
                    setConfig(new OnConfigSuccessListener() {
                        @Override
                        public void onConfigSuccess() {
                            if (mConnected) {
                                StreamDoorbellUtil.setBellVolume(mConnectIndex, mVolume);
                            } else {
                                ToastUtil.show(JVDoorbellSetDetailActivity.this, R.string.doorbell_offline_set_success);
                            }
                            parseData();
                        }
                    });
                }
            });
            mVolumeDialog = builder.create();
        }

        // A negative volume puts the bar at 0, while the label below still prints the raw value:
        // -5 gives a bar at 0 and the text "-5%".
        mVolumeSeekBar.setProgress(progress < 0 ? 0 : progress);
        mVolumeLabel.setText(progress + "%");
        mVolumeDialog.show();
    }

    /**
     * 展示敲门消息提示对话框
     */
    private void showKnockMessageTipDialog() {
        // The flag makes the tip a one-time dialog: once it is set, turning the reminder on skips
        // straight to the save.
        boolean isKnowTip = MySharedPreference.getBoolean("doorbell_knock_message_tip", false);
        if (isKnowTip) {
            switchKnockMessage();
            return;
        }
        String msg = getResources().getString(R.string.knock_message_tip);
        CustomDialog dialog = new CustomDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(R.string.i_try_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Either button sets the flag, but only this one also toggles the
                        // reminder.
                        MySharedPreference.putBoolean("doorbell_knock_message_tip", true);
                        switchKnockMessage();
                    }
                })
                .setNegativeButton(R.string.i_think_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The flag is set here too, so after "think again" the next tap toggles
                        // without the tip. Closing by touching outside or pressing back sets
                        // nothing, and the tip shows again.
                        MySharedPreference.putBoolean("doorbell_knock_message_tip", true);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 设置敲门提醒
     */
    private void switchKnockMessage() {
        // Stages the opposite of the row's state, 0 when checked and 1 when not, under
        // bKnockDoorNotice.
        mConfigTempData.put("bKnockDoorNotice", mOivDoorbellKnockMessage.isChecked() ? 0 : 1);
        setConfig(new OnConfigSuccessListener() {
            @Override
            public void onConfigSuccess() {
                if (mConnected) {
                    // As with the other toggles, the row has not been refreshed yet, so !isChecked
                    // is the value just saved.
                    StreamDoorbellUtil.setKnockMessage(mConnectIndex, !mOivDoorbellKnockMessage.isChecked());
                } else {
                    ToastUtil.show(JVDoorbellSetDetailActivity.this, R.string.doorbell_offline_set_success);
                }
                parseData();
            }
        });
    }

    private void showDayNightModeDialog() {
        // 条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(final int options1, int options2, int options3, View v) {
                // Choosing the current mode closes the picker with no save.
                if (mNightVisionIndex == options1) {
                    return;
                }
                mConfigTempData.put("nDayNightMode", options1);
                setConfig(new OnConfigSuccessListener() {
                    @Override
                    public void onConfigSuccess() {
                        // The index changes only inside the success callback, so a failed save
                        // leaves the old mode as the preselected row.
                        mNightVisionIndex = options1;
                        if (mConnected) {
                            StreamDoorbellUtil.setDayNightMode(mConnectIndex, mNightVisionIndex);
                        } else {
                            ToastUtil.show(JVDoorbellSetDetailActivity.this, R.string.doorbell_offline_set_success);
                        }
                        parseData();
                    }
                });
            }
        })
                .setCancelText(getResources().getString(R.string.cancel))//取消按钮文字
                .setSubmitText(getResources().getString(R.string.sure))//确认按钮文字
                .setTitleText("")//标题
                .setContentTextSize(20)//滚轮文字大小
                .setSelectOptions(mNightVisionIndex)//默认选中项
                .setCancelColor(getResources().getColor(R.color.pickview_text_color))//取消按钮颜色
                .setSubmitColor(getResources().getColor(R.color.pickview_text_color))//确认按钮颜色
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setLineSpacingMultiplier(1.8f)
                .build();
        // The picker is rebuilt on each call, so it opens at the current mNightVisionIndex.
        pvOptions.setPicker(mNightVisionList);
        pvOptions.show();
    }

    private void showUpdatePasswordDialog() {
        // The dialog is built once, on the first call; later calls only clear the field and show
        // it again.
        if (editPassDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(
                    JVDoorbellSetDetailActivity.this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout) inflater.inflate(
                    R.layout.dialog_twoline_edit, null);

            TextView textView1 = (TextView) layout.findViewById(R.id.textview1);
            TextView textView2 = (TextView) layout.findViewById(R.id.textview2);
            final ToggleButton despwdeyeBtn = (ToggleButton) layout.findViewById(R.id.despwdeye);
            despwdeyeBtn.setVisibility(View.VISIBLE);
            textView1.setText(R.string.username);
            textView2.setText(R.string.password);
            EditText usernameET = (EditText) layout
                    .findViewById(R.id.edittext1);
            // The user name is fixed to admin and cannot be edited; the device and web API calls
            // are made with the same name.
            usernameET.setText("admin");
            usernameET.setEnabled(false);
            usernameET.setFocusable(false);
            passwordET = (EditText) layout
                    .findViewById(R.id.edittext2);
            passwordET.setText("");
            passwordET.setSelected(true);
            despwdeyeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        passwordET.setInputType(InputType.TYPE_CLASS_TEXT |
                                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        passwordET.setInputType(InputType.TYPE_CLASS_TEXT |
                                InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    // 光标位置保持不变
                    passwordET.setSelection(passwordET.getText()
                            .toString().length());
                    // The button already has this state, so the call leaves it as it is.
                    despwdeyeBtn.setChecked(isChecked);
                }
            });

            // 对于密码，默认不显示
            passwordET.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
            despwdeyeBtn.setChecked(false);

            passwordET.addTextChangedListener(new TextWatcher() {
                int start = 0;
                int end = 0;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Caret positions are read before the check, because they decide which
                        // character is removed.
                        start = passwordET.getSelectionStart();
                        end = passwordET.getSelectionEnd();

                        String data = passwordET.getText()
                                .toString();
                        // The whole text is checked after each edit. When it fails and the caret
                        // is past the start, the character just before the caret is removed: with
                        // the caret at 4, delete(3, 4) drops the fourth character.
                        if (!RegularUtil.checkDevPwd(data)) {
                            if (start > 0) {
                                ToastUtil
                                        .show(JVDoorbellSetDetailActivity.this,
                                                R.string.dev_admin_user_pwd_error);
                                s.delete(
                                        start - 1,
                                        end);
                                int tempStart = start;
                                passwordET.setText(s);
                                // setText moves the caret, so it is put back at the position saved
                                // before the deletion.
                                passwordET.setSelection(tempStart);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            builder.setTitle(mOivUpdatePassword.getTitle());
            builder.setContentView(layout);
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton(R.string.save,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // An empty password only shows a toast and makes no device call.
                            if ("".equalsIgnoreCase(passwordET
                                    .getText().toString())) {
                                ToastUtil
                                        .show(JVDoorbellSetDetailActivity.this,
                                                R.string.password_null);
                            } else {
                                if (RegularUtil
                                        .checkDevPwd(passwordET.getText()
                                                .toString())) {
                                    // A valid password starts the progress dialog here, and it
                                    // stays up until case 18 in onHandler dismisses it when the
                                    // device replies.
                                    createDialog("", true);
                                    // A true result means the request went out, and the outcome
                                    // arrives later as message 18; a false result ends the attempt
                                    // at once with a failure toast.
                                    if (SettingsUtil
                                            .modifyAdminPassword(
                                                    mConnectIndex,
                                                    1,
                                                    passwordET
                                                            .getText()
                                                            .toString(),
                                                    null,
                                                    0,
                                                    null,
                                                    null,
                                                    null)) {

                                    } else {
                                        ToastUtil
                                                .show(JVDoorbellSetDetailActivity.this,
                                                        R.string.devset_fail);
                                        dismissDialog();
                                    }
                                    // Runs for both results of the device call, so the edit dialog
                                    // closes whether or not the request was sent.
                                    dialog.dismiss();
                                } else {
                                    ToastUtil
                                            .show(JVDoorbellSetDetailActivity.this,
                                                    R.string.dev_admin_user_pwd_error);
                                }
                            }
                        }
                    });

            editPassDialog = builder.create();
        }
        // The field is cleared on each opening, not on closing, so case 18 can still read the
        // password after the dialog is dismissed.
        passwordET.setText("");
        editPassDialog.show();
    }
}
