/*
 * Shows the alarm options of one doorbell as rows and lets the user change them. parseData fills
 * every row from mConfigData. Each change stages one key in mConfigTempData and calls setConfig.
 * Its callback then pushes the same value to the device through StreamDoorbellUtil when mConnected
 * is true, otherwise shows an offline toast, and finally reruns parseData. Cloud storage status is
 * fetched from WebApiImpl on every resume. Tapping that row opens one of two cloud pages chosen by
 * the server's isShow flag, and their result can update the row text.
 */
package com.dratelor.xiaowei.doorbell.set;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.StreamDoorbellUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.OptionItemView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.octset.JVCloudStorageFreeBuyActivity;
import com.dratelor.xiaowei.octset.JVCloudStorageUserCenterActivity;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every row and the top bar register this activity as their click listener, so all taps on this
 * page are routed through onClick.
 */
public class JVDoorbellSetAlarmActivity extends JVDoorbellSetBaseActivity {
    @Bind(R.id.oiv_alarm_push)
    protected OptionItemView mOivAlarmPush;
    @Bind(R.id.oiv_cloud_storage)
    protected OptionItemView mOivCloudStorage;
    @Bind(R.id.oiv_sound_reply)
    protected OptionItemView mOivSoundReply;
    @Bind(R.id.oiv_body_induction_alarm)
    protected OptionItemView mOivBodyInduction;
    @Bind(R.id.oiv_body_recognition_alarm)
    protected OptionItemView mOivBodyRecognition;
    @Bind(R.id.oiv_power_save)
    protected OptionItemView mOivPowerSave;
    @Bind(R.id.oiv_body_induction_condition)
    protected OptionItemView mOivInductionCondition;
    @Bind(R.id.oiv_video_record_interval)
    protected OptionItemView mOivRecordInterval;
    @Bind(R.id.oiv_video_record_duration)
    protected OptionItemView mOivRecordDuration;
    @Bind(R.id.oiv_knock_message)
    protected OptionItemView mOivDoorbellKnockMessage;
    @Bind(R.id.oiv_forced_demolition_alarm)
    protected OptionItemView mOivForcedDemolition;
    @Bind(R.id.oiv_door_alarm_sound)
    protected OptionItemView mOivDoorAlarmSound;

    /**
     * Picker entries are loaded from string arrays in initSettings. The interval and duration
     * entries are matched as text against numeric config values in parseData, so a match only
     * happens when an entry is the plain number string.
     */
    private List<String> mInductionConditionData;
    private List<String> mRecordIntervalData;
    private List<String> mRecordDurationData;

    /**
     * Current picker positions. They preselect the picker wheel, and they let a re-pick of the
     * same entry return without sending anything. parseData rewrites them from mConfigData.
     */
    private int mInductionConditionIndex = 0;
    private int mRecordIntervalIndex = 0;
    private int mRecordDurationIndex = 0;

    private TopBarLayout mTopBarView;


    /**
     * A screen-off message closes the page through onBackPressed. Every message, that one
     * included, is still passed on to the base handler afterwards.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case SelfConsts.WHAT_ON_SCREEN_OFF:
                this.onBackPressed();
                break;
        }

        super.onHandler(what, arg1, arg2, obj);
    }

    /**
     * Re-posts the notification to handler as a Message with the same what, arg1, arg2 and obj. It
     * is then processed in onHandler on the handler's thread rather than on the caller's.
     */
    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    /**
     * parseData indexes these three lists, so they have to be loaded before it first runs from
     * initUi. Arrays.asList gives fixed-size list views over the resource arrays.
     */
    @Override
    protected void initSettings() {
        super.initSettings();

        mInductionConditionData = Arrays.asList(getResources().getStringArray(R.array.array_doorbell_alarm_pir_time));
        mRecordIntervalData = Arrays.asList(getResources().getStringArray(R.array.array_doorbell_alarm_record_interval));
        mRecordDurationData = Arrays.asList(getResources().getStringArray(R.array.array_doorbell_alarm_record_duration));

    }

    /**
     * The top bar gets this activity as its listener, so its back button arrives in onClick as
     * R.id.left_btn. The alarm push row is hidden here, and onClick has no case for it.
     */
    @Override
    protected void initUi() {
        setContentView(R.layout.activity_doorbell_set_alarm);
        ButterKnife.bind(this);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, getIntent().getStringExtra("title"), this);
        mOivAlarmPush.setVisibility(View.GONE);
        mOivAlarmPush.setOnClickListener(this);
        mOivCloudStorage.setOnClickListener(this);
        mOivSoundReply.setOnClickListener(this);
        mOivBodyInduction.setOnClickListener(this);
        mOivBodyRecognition.setOnClickListener(this);
        mOivPowerSave.setOnClickListener(this);
        mOivInductionCondition.setOnClickListener(this);
        mOivRecordInterval.setOnClickListener(this);
        mOivRecordDuration.setOnClickListener(this);
        mOivDoorbellKnockMessage.setOnClickListener(this);
        mOivForcedDemolition.setOnClickListener(this);
        mOivDoorAlarmSound.setOnClickListener(this);
        //获取新消息标识
        boolean isNewMsg = MySharedPreference.getBoolean("new_cloud_storage" + mDeviceNo, true);
        mOivCloudStorage.showTitlePoint(isNewMsg);
        // Rows are drawn from the config as it stands when the layout is built, before any change
        // is made on this page.
        parseData();
    }

    /**
     * Runs on every resume, so the status text is refetched after returning from either cloud
     * page.
     */
    @Override
    protected void onResume() {
        getDevCloudDetail();
        super.onResume();
    }

    /**
     * Only the cloud pages are started with WHAT_SET_REQUEST_CODE. When they finish with the
     * cloud-state result code, the returned text replaces the row content. The fetch started in
     * the following onResume overwrites it again once it succeeds.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SelfConsts.WHAT_SET_REQUEST_CODE
                && resultCode == SelfConsts.WHAT_SET_RESULT_CODE_CLOUD_STATE) {
            String cloudState = data.getStringExtra("cloudState");
            mOivCloudStorage.setContent(cloudState);
        }
    }

    /**
     * Each toggle here stages the inverse of the row's current checked state as 1 or 0, calls
     * setConfig, and sends the same inverse to the device in the callback. The callback rereads
     * isChecked instead of capturing the value, so it matches the staged value only while the row
     * is unchanged. parseData runs last and is what updates the check marks. Example: the row is
     * unchecked and the user taps it, so 1 is staged and true is sent. parseData then shows the
     * row checked if mConfigData holds 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                this.onBackPressed();
                break;
            case R.id.oiv_cloud_storage:
                //清理新消息标识
                MySharedPreference.putBoolean("new_cloud_storage" + mDeviceNo, false);
                mOivCloudStorage.showTitlePoint(false);
                getLinkUrl(mDeviceNo, mDeviceType);
                break;
            case R.id.oiv_sound_reply:
                startActivity(new Intent(this, JVDoorbellFastReplyActivity.class));
                break;
            case R.id.oiv_body_induction_alarm:
                mConfigTempData.put("bPirEnable", !mOivBodyInduction.isChecked() ? 1 : 0);
                setConfig(new OnConfigSuccessListener() {
                    @Override
                    public void onConfigSuccess() {
                        // Without a connection nothing is sent to the device here; the toast is
                        // the only feedback.
                        if (mConnected) {
                            StreamDoorbellUtil.setPirEnable(mConnectIndex, !mOivBodyInduction.isChecked());
                        } else {
                            ToastUtil.show(JVDoorbellSetAlarmActivity.this, R.string.doorbell_offline_set_success);
                        }
                        parseData();
                    }
                });
                break;
            case R.id.oiv_body_recognition_alarm:
                // The tip dialog only applies when switching on; switching off goes straight to
                // the config change.
                if (!mOivBodyRecognition.isChecked()) {
                    showBodyRecognitionTipDialog();
                } else {
                    switchBodyRecognition();
                }
                break;
            case R.id.oiv_power_save:
                // Passing false means no record interval picker follows the change.
                setPowerSavingEnable(false);
                break;
            case R.id.oiv_body_induction_condition:
                showInductionConditionDialog();
                break;
            case R.id.oiv_video_record_interval:
                // With power saving on, the interval picker is not opened directly. Confirming
                // first turns power saving off, and the picker opens from that change's success
                // callback. Cancel, back or an outside tap leaves both settings alone.
                if (mOivPowerSave.isChecked()) {
                    CustomDialog dialog = new CustomDialog.Builder(JVDoorbellSetAlarmActivity.this)
                            .setMessage(R.string.tip_close_power_save)
                            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    setPowerSavingEnable(true);
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);
                    dialog.show();
                } else {
                    showRecordIntervalDialog();
                }
                break;
            case R.id.oiv_video_record_duration:
                showRecordDurationDialog();
                break;
            case R.id.oiv_knock_message:
                if (!mOivDoorbellKnockMessage.isChecked()) {
                    showKnockMessageTipDialog();
                } else {
                    switchKnockMessage();
                }
                break;
            case R.id.oiv_forced_demolition_alarm:
                mConfigTempData.put("bDismantleAlarmEnable", !mOivForcedDemolition.isChecked() ? 1 : 0);
                setConfig(new OnConfigSuccessListener() {
                    @Override
                    public void onConfigSuccess() {
                        if (mConnected) {
                            StreamDoorbellUtil.setDismantle(mConnectIndex, !mOivForcedDemolition.isChecked());
                        } else {
                            ToastUtil.show(JVDoorbellSetAlarmActivity.this, R.string.doorbell_offline_set_success);
                        }
                        parseData();
                    }
                });
                break;
            case R.id.oiv_door_alarm_sound:
                mConfigTempData.put("bFriendAlarmEnable", !mOivDoorAlarmSound.isChecked() ? 1 : 0);
                setConfig(new OnConfigSuccessListener() {
                    @Override
                    public void onConfigSuccess() {
                        if (mConnected) {
                            StreamDoorbellUtil.setFriendAlarm(mConnectIndex, !mOivDoorAlarmSound.isChecked());
                        } else {
                            ToastUtil.show(JVDoorbellSetAlarmActivity.this, R.string.doorbell_offline_set_success);
                        }
                        parseData();
                    }
                });
                break;

        }
    }

    /**
     * 解析数据
     */
    private void parseData() {
        // Any exception is logged, and rows after the failing one keep their old state. Examples
        // are a value getInteger cannot convert or an empty picker list.
        try {
            // A missing key reads as 0, which shows the row unchecked; only exactly 1 checks it.
            int bPirEnable = mConfigData.containsKey("bPirEnable") ? mConfigData.getInteger("bPirEnable") : 0;
            mOivBodyInduction.setChecked(bPirEnable == 1 ? true : false);
            // Must follow setChecked, because displayPIRItem reads this row's checked state to
            // show or hide the dependent rows.
            displayPIRItem();

            int bSMDEnable = mConfigData.containsKey("bSMDEnable") ? mConfigData.getInteger("bSMDEnable") : 0;
            mOivBodyRecognition.setChecked(bSMDEnable == 1 ? true : false);

            int bPowerSaving = mConfigData.containsKey("bPowerSaving") ? mConfigData.getInteger("bPowerSaving") : 0;
            mOivPowerSave.setChecked(bPowerSaving == 1 ? true : false);

            mInductionConditionIndex = mConfigData.containsKey("PirTime") ? mConfigData.getInteger("PirTime") : 0;
            // PirTime is used directly as a list position, and values past the end are clamped to
            // the last entry. For example, PirTime 6 with four entries gives index 3.
            if (mInductionConditionIndex >= mInductionConditionData.size()) {
                mInductionConditionIndex = mInductionConditionData.size() - 1;
            }
            // The displayed text drops the substring "in front of door", while the picker wheel
            // still shows the full entry.
            mOivInductionCondition.setContent(mInductionConditionData.get(mInductionConditionIndex)
                    .replace("in front of door", ""));

            // The interval is matched by text, so nPirInterval 10 selects the first entry equal to
            // "10". If no entry matches, mRecordIntervalIndex keeps its previous value (0 on first
            // run) and the row shows that entry.
            int nPirInterval = mConfigData.containsKey("nPirInterval") ? mConfigData.getInteger("nPirInterval") : 0;
            for (int i = 0; i < mRecordIntervalData.size(); i++) {
                if (TextUtils.equals(mRecordIntervalData.get(i), String.valueOf(nPirInterval))) {
                    mRecordIntervalIndex = i;
                    break;
                }
            }
            mOivRecordInterval.setContent(mRecordIntervalData.get(mRecordIntervalIndex)
                    + getResources().getString(R.string.second_short));

            // Same text matching as the interval, against nRecTime; an unmatched value keeps the
            // previous mRecordDurationIndex.
            int nRecTime = mConfigData.containsKey("nRecTime") ? mConfigData.getInteger("nRecTime") : 0;
            for (int i = 0; i < mRecordDurationData.size(); i++) {
                if (TextUtils.equals(mRecordDurationData.get(i), String.valueOf(nRecTime))) {
                    mRecordDurationIndex = i;
                    break;
                }
            }
            mOivRecordDuration.setContent(mRecordDurationData.get(mRecordDurationIndex)
                    + getResources().getString(R.string.second_short));

            int bKnockDoorNotice = mConfigData.containsKey("bKnockDoorNotice") ? mConfigData.getInteger("bKnockDoorNotice") : 0;
            mOivDoorbellKnockMessage.setChecked(bKnockDoorNotice == 1 ? true : false);

            int bDismantleAlarmEnable = mConfigData.containsKey("bDismantleAlarmEnable") ? mConfigData.getInteger("bDismantleAlarmEnable") : 0;
            mOivForcedDemolition.setChecked(bDismantleAlarmEnable == 1 ? true : false);

            int bFriendAlarmEnable = mConfigData.containsKey("bFriendAlarmEnable") ? mConfigData.getInteger("bFriendAlarmEnable") : 0;
            mOivDoorAlarmSound.setChecked(bFriendAlarmEnable == 1 ? true : false);

            MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--" + "JSONDATA:" + mConfigData.toString());
        } catch (Exception e) {
            MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--" + "JSONDATA:" + e.toString());
            e.printStackTrace();
        }

    }


    /**
     * 获取设备云存储状态
     */
    private void getDevCloudDetail() {
        // Shows a loading dialog before the request; both callbacks dismiss it.
        createDialog("", true);
        WebApiImpl.getInstance().getCsDetail(mDeviceNo, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dismissDialog();
                // getIntValue yields 0 for a missing status, so an absent field shows the status 0
                // text. Codes outside 0 to 3 clear the row.
                int status = jsonObject.getIntValue("status");
                switch (status) {
                    case 0:
                        mOivCloudStorage.setContent(getResources().getString(R.string.devset_cloud_status_0));
                        break;
                    case 1:
                        mOivCloudStorage.setContent(getResources().getString(R.string.devset_cloud_status_1));
                        break;
                    case 2:
                        mOivCloudStorage.setContent(getResources().getString(R.string.devset_cloud_status_2));
                        break;
                    case 3:
                        mOivCloudStorage.setContent(getResources().getString(R.string.devset_cloud_status_3));
                        break;
                    default:
                        mOivCloudStorage.setContent("");
                        break;
                }
            }

            @Override
            public void onError(RequestError requestError) {
                dismissDialog();
                ToastUtil.show(JVDoorbellSetAlarmActivity.this, R.string.error_customize_server);
                MyLog.e("DoorbellSetActivity", "getCsDetail,errorcode=" + requestError.errcode
                        + ",errormsg=" + requestError.errmsg);
            }
        });
    }

    /**
     * Asks the server which cloud page to open. isShow equal to 1 opens
     * JVCloudStorageFreeBuyActivity with the returned url. Any other value opens
     * JVCloudStorageUserCenterActivity, which also receives deviceType. Both are started with
     * WHAT_SET_REQUEST_CODE so that onActivityResult can take a returned cloud state.
     */
    private void getLinkUrl(final String devFullNo, final String deviceType) {
        createDialog("", false);
        WebApiImpl.getInstance().getCsShowBall(devFullNo, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dismissDialog();
                int isShow = jsonObject.getInteger("isShow");
                if (1 == isShow) {
                    String linkUrl = jsonObject.getString("url");
                    Intent intent = new Intent(JVDoorbellSetAlarmActivity.this,
                            JVCloudStorageFreeBuyActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.cloud_get_programme));
                    intent.putExtra("devFullNo", devFullNo);
                    intent.putExtra("linkUrl", linkUrl);
                    startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(JVDoorbellSetAlarmActivity.this,
                            JVCloudStorageUserCenterActivity.class);
                    intent.putExtra("title", getResources()
                            .getString(R.string.alarm_list_type_cloud));
                    intent.putExtra("devFullNo", devFullNo);
                    intent.putExtra("deviceType", deviceType);
                    startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
                }

            }

            @Override
            public void onError(RequestError requestError) {
                dismissDialog();
            }
        });
    }

    /**
     * The five rows below the induction switch are shown while it is checked and hidden otherwise.
     * The switch row's bottom line style changes with them: 0 when expanded, 2 when collapsed.
     */
    private void displayPIRItem() {
        if (mOivBodyInduction.isChecked()) {
            mOivBodyInduction.setBottomLineStyle(0);
            mOivBodyRecognition.setVisibility(View.VISIBLE);
            mOivPowerSave.setVisibility(View.VISIBLE);
            mOivInductionCondition.setVisibility(View.VISIBLE);
            mOivRecordInterval.setVisibility(View.VISIBLE);
            mOivRecordDuration.setVisibility(View.VISIBLE);
        } else {
            mOivBodyInduction.setBottomLineStyle(2);
            mOivBodyRecognition.setVisibility(View.GONE);
            mOivPowerSave.setVisibility(View.GONE);
            mOivInductionCondition.setVisibility(View.GONE);
            mOivRecordInterval.setVisibility(View.GONE);
            mOivRecordDuration.setVisibility(View.GONE);
        }
    }


    /**
     * When the stored flag is set, this goes straight to switchBodyRecognition. Otherwise it shows
     * the tip. The positive button stores the flag and switches, while the negative one stores the
     * flag without switching. Closing by back or an outside tap stores nothing, so the tip returns
     * next time. The key is not per device.
     */
    private void showBodyRecognitionTipDialog() {
        boolean isTipShow = MySharedPreference.getBoolean("doorbell_body_recognition_tip", false);
        if (isTipShow) {
            switchBodyRecognition();
            return;
        }
        String msg = getResources().getString(R.string.body_recognition_tip);
        CustomDialog dialog = new CustomDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(R.string.i_try_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MySharedPreference.putBoolean("doorbell_body_recognition_tip", true);
                        switchBodyRecognition();
                    }
                })
                .setNegativeButton(R.string.i_think_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MySharedPreference.putBoolean("doorbell_body_recognition_tip", true);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Toggles bSMDEnable in the same order as the other switches: stage, setConfig, send to the
     * device, then parseData.
     */
    private void switchBodyRecognition() {
        mConfigTempData.put("bSMDEnable", !mOivBodyRecognition.isChecked() ? 1 : 0);
        setConfig(new OnConfigSuccessListener() {
            @Override
            public void onConfigSuccess() {
                if (mConnected) {
                    StreamDoorbellUtil.setBodyRecognition(mConnectIndex, !mOivBodyRecognition.isChecked());
                } else {
                    ToastUtil.show(JVDoorbellSetAlarmActivity.this,
                            R.string.doorbell_offline_set_success);
                }
                parseData();
            }
        });
    }

    /**
     * fromRecordInterval is true only when this call comes from the interval row's confirm dialog.
     * In that case the interval picker opens after success, by which point parseData has already
     * refreshed mOivPowerSave and mRecordIntervalIndex.
     */
    private void setPowerSavingEnable(final boolean fromRecordInterval) {
        mConfigTempData.put("bPowerSaving", !mOivPowerSave.isChecked() ? 1 : 0);
        setConfig(new OnConfigSuccessListener() {
            @Override
            public void onConfigSuccess() {
                if (mConnected) {
                    StreamDoorbellUtil.setPowerSaving(mConnectIndex, !mOivPowerSave.isChecked());
                } else {
                    ToastUtil.show(JVDoorbellSetAlarmActivity.this,
                            R.string.doorbell_offline_set_success);
                }
                parseData();
                if (fromRecordInterval) {
                    showRecordIntervalDialog();
                }
            }
        });
    }

    /**
     * PirTime is stored as the picked position itself, not the entry text.
     * mInductionConditionIndex is updated only inside the setConfig callback, and parseData then
     * reads it back from mConfigData.
     */
    private void showInductionConditionDialog() {
        OptionsPickerView conditionPv = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Re-picking the entry already selected sends nothing.
                if (mInductionConditionIndex == options1) {
                    return;
                }

                final int index = options1;
                mConfigTempData.put("PirTime", index);
                setConfig(new OnConfigSuccessListener() {
                    @Override
                    public void onConfigSuccess() {
                        mInductionConditionIndex = index;
                        if (mConnected) {
                            StreamDoorbellUtil.setPirTime(mConnectIndex, mInductionConditionIndex);
                        } else {
                            ToastUtil.show(JVDoorbellSetAlarmActivity.this, R.string.doorbell_offline_set_success);
                        }
                        parseData();
                    }
                });
            }
        })
                .setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.sure))
                .setTitleText("")
                .setContentTextSize(20)
                .setSelectOptions(mInductionConditionIndex)
                .setCancelColor(getResources().getColor(R.color.pickview_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickview_text_color))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setLineSpacingMultiplier(1.8f)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();
        conditionPv.setPicker(mInductionConditionData);
        conditionPv.show();
    }

    /**
     * Unlike the condition picker, nPirInterval is stored as the entry's text, for example "10",
     * not as its position. parseData later matches that text back to a position.
     */
    private void showRecordIntervalDialog() {
        OptionsPickerView conditionPv = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (mRecordIntervalIndex == options1) {
                    return;
                }

                final int index = options1;
                mConfigTempData.put("nPirInterval", mRecordIntervalData.get(index));
                setConfig(new OnConfigSuccessListener() {
                    @Override
                    public void onConfigSuccess() {
                        mRecordIntervalIndex = index;
                        if (mConnected) {
                            StreamDoorbellUtil.setPirInterval(mConnectIndex, mRecordIntervalData.get(mRecordIntervalIndex));
                        } else {
                            ToastUtil.show(JVDoorbellSetAlarmActivity.this, R.string.doorbell_offline_set_success);
                        }
                        parseData();
                    }
                });
            }
        })
                .setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.sure))
                .setTitleText("")
                .setContentTextSize(20)
                .setSelectOptions(mRecordIntervalIndex)
                .setCancelColor(getResources().getColor(R.color.pickview_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickview_text_color))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setLineSpacingMultiplier(1.8f)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();

        // The wheel shows each entry with the short-second suffix. Positions match
        // mRecordIntervalData one to one, so options1 still indexes the raw list.
        List subData = new ArrayList();
        for (String condition : mRecordIntervalData) {
            subData.add(condition + getResources().getString(R.string.second_short));
        }
        conditionPv.setPicker(subData);
        conditionPv.show();
    }

    /**
     * Mirrors the interval picker for nRecTime: the entry text is stored, and parseData matches it
     * back to a position.
     */
    private void showRecordDurationDialog() {
        OptionsPickerView conditionPv = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (mRecordDurationIndex == options1) {
                    return;
                }

                final int index = options1;
                mConfigTempData.put("nRecTime", mRecordDurationData.get(index));
                setConfig(new OnConfigSuccessListener() {
                    @Override
                    public void onConfigSuccess() {
                        mRecordDurationIndex = index;
                        if (mConnected) {
                            StreamDoorbellUtil.setRecordDuration(mConnectIndex, mRecordDurationData.get(mRecordDurationIndex));
                        } else {
                            ToastUtil.show(JVDoorbellSetAlarmActivity.this, R.string.doorbell_offline_set_success);
                        }
                        parseData();
                    }
                });
            }
        })
                .setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.sure))
                .setTitleText("")
                .setContentTextSize(20)
                .setSelectOptions(mRecordDurationIndex)
                .setCancelColor(getResources().getColor(R.color.pickview_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickview_text_color))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setLineSpacingMultiplier(1.8f)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();

        // Suffixed labels for display only; the selection callback reads the unsuffixed
        // mRecordDurationData by the same position.
        List<String> subData = new ArrayList();
        for (String condition : mRecordDurationData) {
            subData.add(condition + getResources().getString(R.string.second_short));
        }
        conditionPv.setPicker(subData);
        conditionPv.show();
    }

    /**
     * Same once-only tip flow as the body recognition dialog, with its own stored flag key.
     */
    private void showKnockMessageTipDialog() {
        boolean isTipShow = MySharedPreference.getBoolean("doorbell_knock_message_tip", false);
        if (isTipShow) {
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
                        MySharedPreference.putBoolean("doorbell_knock_message_tip", true);
                        switchKnockMessage();
                    }
                })
                .setNegativeButton(R.string.i_think_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MySharedPreference.putBoolean("doorbell_knock_message_tip", true);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Toggles bKnockDoorNotice. As in onClick, the callback sends the inverse of the row's current
     * state, and parseData refreshes the row last.
     */
    private void switchKnockMessage() {
        mConfigTempData.put("bKnockDoorNotice", !mOivDoorbellKnockMessage.isChecked() ? 1 : 0);
        setConfig(new OnConfigSuccessListener() {
            @Override
            public void onConfigSuccess() {
                if (mConnected) {
                    StreamDoorbellUtil.setKnockMessage(mConnectIndex, !mOivDoorbellKnockMessage.isChecked());
                } else {
                    ToastUtil.show(JVDoorbellSetAlarmActivity.this, R.string.doorbell_offline_set_success);
                }
                parseData();
            }
        });
    }
}
