/*
 * Shows an in-app alarm popup built from a pushed JSON alarm message and, on request, opens a
 * playback screen for the device that raised it. pop() parses the message with parseMsg(), which
 * fills the shared alarm fields (type, cloud number, nickname, type label, times), then vibrates
 * and rings according to saved preferences and shows the dialog; onStart() copies those fields
 * into the views. updateMsg() reparses into the same fields and refreshes an already created
 * dialog in place, without sound or vibration. The view button marks the message read through the
 * web API, then launches a play activity chosen from the type and the cloud number, and closes the
 * dialog.
 */
package com.dratelor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.alarm.JVStreamAlarmPlayActivity;
import com.dratelor.xiaowei.doorbell.JVDoorbellAlarmActivity;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.multiplay.ui.JVMultiPlayActivity;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.play.JVPlayActivity;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.CommonUtil;
import com.dratelor.xiaowei.utils.MsgSoundUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.ResourcesUnusualUtil;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Dialog whose look depends on the numeric alarm type: 100–199 and 300–399 get the cloud layout,
 * 200–299 the door-lock layout, 0–99 the normal layout, and anything else the sensor layout. Only
 * the cloud and normal layouts show the view button.
 */
public class AlarmDialog extends Dialog {

    private final String TAG = this.getClass().getSimpleName();

    private Context mContext;

    private TextView tvTitle, tvAlarmTypeStr, tvAlarmType, tvDeviceName, tvDeviceNameStr, lastDaysTV;
    private RelativeLayout endRL;
    private Button dialogCancel, dialogView;
    private ImageView alarm_dialog_cetericon;

    private MsgSoundUtil mSoundUtil;
    private Vibrator vibrator;

    private LinearLayout alarmLinearLayout;

    /**
     * Set only when the message carries a constyle key (true when it equals 1); when the key is
     * absent, the value from the previous message is kept. It steers jumpPlay() between single and
     * multi-channel playback.
     */
    private boolean isAllTurn = false;

    private String mTime;// 报警时间
    /**
     * Raw atype from the message; fastjson's getIntValue yields 0 when the key is missing, which
     * falls into the normal 0–99 range.
     */
    private int mType;
    /**
     * lastDayStr is assigned only for cloud types whose tens digit is 7, so other messages keep
     * whatever earlier value it had; it is written to lastDaysTV on every cloud-range render.
     */
    private String mAlarmKind, lastDayStr = "";

    private String mTypeName;// 消息类型
    private String mNickName;// 设备名
    private String mAlarmMsg;// 推送消息
    private String mMsgID;
    private String mCloudNo;
    private String mThirdDeviceName;
    private String mVideoPath;
    private String mPicPath;
    /**
     * True only while the current message is a cloud-range type with tens digit 7; it decides
     * whether endRL is shown.
     */
    private boolean cloudEnd = false;
    private int mMsgType;
    /**
     * Date-only form of atss, used in the sentence on tvDeviceName, while mTime keeps the full
     * atss text for the playback intent.
     */
    private String time = "";

    /**
     * Gets the vibrator service and a sound helper once, so pop() and onStop() act on the same
     * instances for the dialog's lifetime.
     */
    public AlarmDialog(Context context) {
        super(context, R.style.customDialog);
        this.mContext = context;
        this.vibrator = (Vibrator) mContext
                .getSystemService(Context.VIBRATOR_SERVICE);
        this.mSoundUtil = new MsgSoundUtil(mContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alarm);
        // Touches outside the window do not dismiss the alarm, so the user answers through a
        // button.
        setCanceledOnTouchOutside(false);

        alarmLinearLayout = (LinearLayout) findViewById(R.id.alarm_linearlayout);
        tvTitle = (TextView) findViewById(cn.smssdk.gui.R.id.tv_title);
        endRL = (RelativeLayout) findViewById(R.id.end_layout);
        lastDaysTV = (TextView) findViewById(R.id.last_days_textview);
        tvDeviceNameStr = (TextView) findViewById(R.id.tv_key_device);
        tvAlarmTypeStr = (TextView) findViewById(R.id.tv_key_type);
        tvDeviceName = (TextView) findViewById(R.id.tv_value_device);
        tvAlarmType = (TextView) findViewById(R.id.tv_value_type);
        dialogCancel = (Button) findViewById(R.id.dialog_cancel);
        dialogView = (Button) findViewById(R.id.dialog_view);
        alarm_dialog_cetericon = (ImageView) findViewById(R.id.alarm_dialog_cetericon);

        // Both buttons share one listener that switches on the view id.
        dialogCancel.setOnClickListener(mOnClickListener);
        dialogView.setOnClickListener(mOnClickListener);

        Window window = this.getWindow();

        // 去掉dialog默认的padding
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // Integer division runs first: on a 1080 px wide screen this gives 1080 / 10 * 3 = 324.
        // show() later writes its own width into the window attributes.
        lp.width = width / 10 * 3;

        // The inner parent layout gets three quarters of the screen width, for example 1080 / 4 *
        // 3 = 810 px.
        findViewById(R.id.alarm_dialog_parent).getLayoutParams().width = width / 4 * 3;

    }

    /**
     * Cancel only closes. View first marks the alarm read and opens playback, then closes. Any
     * exception on the way is printed and the dialog still closes, so a failing launch does not
     * leave the popup on screen.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.dialog_cancel:
                        dismiss();
                        break;

                    case R.id.dialog_view:
                        lookAlarmVideo();
                        dismiss();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                dismiss();
            }
        }
    };

    /**
     * Runs each time the dialog becomes visible and renders the fields last filled by parseMsg(),
     * so parseMsg() must have succeeded before show(). updateMsg() repeats this same rendering for
     * a dialog already on screen, so a change here usually belongs there too.
     */
    @Override
    protected void onStart() {
        tvDeviceNameStr.setVisibility(View.GONE);

        tvAlarmTypeStr.setVisibility(View.VISIBLE);

        // The sentence depends on AppConsts.CURRENT_LAN: 2 gives "time label ", 3 the
        // traditional-Chinese wording, and any other value keeps this simplified-Chinese form.
        tvDeviceName.setText("于" + time + "发生" + mTypeName);

        if (2 == AppConsts.CURRENT_LAN) {
            tvDeviceName.setText(time + " " + mTypeName + " ");
        } else if (3 == AppConsts.CURRENT_LAN) {// 繁体
            tvDeviceName.setText("於" + time + "發生" + mTypeName);
        }

        // alarm_suffix is appended unless the trimmed text already ends with it or with the
        // English word Alarm, so a label that already names an alarm is not suffixed twice.
        if (!tvDeviceName.getText().toString().trim().endsWith(mContext.getResources().getString(R.string.alarm_suffix)) && !tvDeviceName.getText().toString().trim().endsWith("Alarm")) {
            tvDeviceName.append(mContext.getResources().getString(R.string.alarm_suffix));
        }
        tvAlarmType.setText(mTypeName);
        alarm_dialog_cetericon.setImageResource(R.drawable.icon_commonalarm_bg);
        // "1xx网络通讯报警","2xx门锁设备","3xx云存储功能","0xx普通报警"
        dialogView.setTextColor(mContext.getResources().getColorStateList(
                R.color.custom_btn_font_red_selector));

        // Same ranges as the cloud branches of parseMsg(). Example: type 173 lands here, and
        // because parseMsg() set cloudEnd for tens digit 7, the end row is shown.
        if ((mType >= 100 && mType < 200) || (mType >= 300 && mType <= 399)) {
            dialogView.setTextColor(mContext.getResources().getColorStateList(
                    R.color.custom_btn_font_green_selector));
            // Background is picked per language value: 1 uses bg2, 3 uses bg3, and 2 and every
            // other value use bg1.
            if (AppConsts.CURRENT_LAN == 1) {
                alarmLinearLayout
                        .setBackgroundResource(R.drawable.icon_alarmdialog_cloud_bg2);
            } else if (AppConsts.CURRENT_LAN == 2) {
                alarmLinearLayout
                        .setBackgroundResource(R.drawable.icon_alarmdialog_cloud_bg1);
            } else if (AppConsts.CURRENT_LAN == 3) {// 繁
                alarmLinearLayout
                        .setBackgroundResource(R.drawable.icon_alarmdialog_cloud_bg3);
            } else {
                alarmLinearLayout
                        .setBackgroundResource(R.drawable.icon_alarmdialog_cloud_bg1);
            }
            tvTitle.setText(R.string.cloud_alarm);
            dialogView.setVisibility(View.VISIBLE);
            dialogCancel.setText(R.string.cancel);
            lastDaysTV.setText(lastDayStr);

            if (cloudEnd) {
                endRL.setVisibility(View.VISIBLE);
            } else {
                endRL.setVisibility(View.GONE);
            }

            alarm_dialog_cetericon.setImageResource(R.drawable.icon_cloudalarm_bg);

        } else if (mType >= 200 && mType < 300) {
            // Door-lock types have no playback, so the view button is hidden and cancel reads as
            // an acknowledgement.
            alarmLinearLayout
                    .setBackgroundResource(R.drawable.alarm_dialog_round_shape);
            tvTitle.setText(R.string.doorlock_alarm);

            dialogView.setVisibility(View.GONE);
            dialogCancel.setText(R.string.i_know);

        } else if (mType >= 0 && mType < 100) {
            // Includes type 0, which is also what a message without atype parses to.
            alarmLinearLayout
                    .setBackgroundResource(R.drawable.alarm_dialog_round_shape);

            tvTitle.setText(R.string.normal_alarm);
            dialogView.setVisibility(View.VISIBLE);
            dialogCancel.setText(R.string.cancel);

        } else {
            // Everything else, including negative types and values of 400 and above, uses the
            // sensor title and hides the view button. A negative type goes through the below-100
            // switch in parseMsg() but is drawn here.
            alarmLinearLayout
                    .setBackgroundResource(R.drawable.alarm_dialog_round_shape);

            tvTitle.setText(R.string.sensor_alarm);
            dialogView.setVisibility(View.GONE);
            dialogCancel.setText(R.string.i_know);
        }

        // Whatever category title the branches above set, the title finally shown is the alarm_dev
        // text, a space and the nickname resolved in parseMsg().
        tvTitle.setText(R.string.alarm_dev);
        tvTitle.append(" ");
        tvTitle.append(mNickName);
    }

    /**
     * Stops any running vibration pattern and releases the sound helper whenever the dialog leaves
     * the screen, including dismissal through either button.
     */
    @Override
    protected void onStop() {
        vibrator.cancel();
        mSoundUtil.release();
    }

    /**
     * Entry point for a new alarm: it returns without showing anything when parseMsg() rejects the
     * message. Vibration and ringing both default to on when their preference keys were never
     * saved.
     */
    public void pop(String alarmMsg) {
        if (!parseMsg(alarmMsg))
            return;

        if (MySharedPreference.getBoolean("ck_tips_vibrator_key", true)) {
            // Android reads the pattern as alternating off/on times in milliseconds: wait 500,
            // vibrate 2000, wait 500, vibrate 2000. Repeat index -1 plays it once.
            long[] pattern = {500, 2000, 500, 2000};
            vibrator.vibrate(pattern, -1);
        }

        if (MySharedPreference.getBoolean("ck_tips_ring_key", true)) {
            mSoundUtil.play(1, 0);
        }

        // show() runs onCreate() on first use and then onStart(), which renders the fields just
        // parsed.
        this.show();
    }

    /**
     * Refreshes the text and styling of an existing dialog without sound, vibration or show(). The
     * view fields are assigned in onCreate(), so the dialog must have been shown once before this
     * is called. A rejected message leaves the views unchanged, although parseMsg() has already
     * overwritten most fields.
     */
    public void updateMsg(String alarmMsg) {
        if (!parseMsg(alarmMsg))
            return;

        tvDeviceNameStr.setVisibility(View.GONE);

        tvAlarmTypeStr.setVisibility(View.VISIBLE);

        tvDeviceName.setText("于" + time + "发生" + mTypeName);

        if (2 == AppConsts.CURRENT_LAN) {
            tvDeviceName.setText(time + " " + mTypeName + " ");
        } else if (3 == AppConsts.CURRENT_LAN) {// 繁体
            tvDeviceName.setText("於" + time + "發生" + mTypeName);
        }


        if (!tvDeviceName.getText().toString().trim().endsWith(mContext.getResources().getString(R.string.alarm_suffix)) && !tvDeviceName.getText().toString().trim().endsWith("Alarm")) {
            tvDeviceName.append(mContext.getResources().getString(R.string.alarm_suffix));

        }
        tvAlarmType.setText(mTypeName);
        alarm_dialog_cetericon.setImageResource(R.drawable.icon_commonalarm_bg);
        // "1xx网络通讯报警","2xx门锁设备","3xx云存储功能","0xx普通报警"
        dialogView.setTextColor(mContext.getResources().getColorStateList(
                R.color.custom_btn_font_red_selector));

        if ((mType >= 100 && mType < 200) || (mType >= 300 && mType <= 399)) {
            dialogView.setTextColor(mContext.getResources().getColorStateList(
                    R.color.alarmdialog_btn_font_green_selector));
            if (AppConsts.CURRENT_LAN == 1) {
                alarmLinearLayout
                        .setBackgroundResource(R.drawable.icon_alarmdialog_cloud_bg2);
            } else if (AppConsts.CURRENT_LAN == 2) {
                alarmLinearLayout
                        .setBackgroundResource(R.drawable.icon_alarmdialog_cloud_bg1);
            } else if (AppConsts.CURRENT_LAN == 3) {// 繁
                alarmLinearLayout
                        .setBackgroundResource(R.drawable.icon_alarmdialog_cloud_bg3);
            } else {
                alarmLinearLayout
                        .setBackgroundResource(R.drawable.icon_alarmdialog_cloud_bg1);
            }
            tvTitle.setText(R.string.cloud_alarm);
            dialogView.setVisibility(View.VISIBLE);
            dialogCancel.setText(R.string.cancel);
            lastDaysTV.setText(lastDayStr);

            if (cloudEnd) {
                endRL.setVisibility(View.VISIBLE);
            } else {
                endRL.setVisibility(View.GONE);
            }

            alarm_dialog_cetericon.setImageResource(R.drawable.icon_cloudalarm_bg);

        } else if (mType >= 200 && mType < 300) {
            alarmLinearLayout
                    .setBackgroundResource(R.drawable.alarm_dialog_round_shape);
            tvTitle.setText(R.string.doorlock_alarm);

            dialogView.setVisibility(View.GONE);
            dialogCancel.setText(R.string.i_know);

        } else if (mType >= 0 && mType < 100) {
            alarmLinearLayout
                    .setBackgroundResource(R.drawable.alarm_dialog_round_shape);

            tvTitle.setText(R.string.normal_alarm);
            dialogView.setVisibility(View.VISIBLE);
            dialogCancel.setText(R.string.cancel);

        } else {
            alarmLinearLayout
                    .setBackgroundResource(R.drawable.alarm_dialog_round_shape);

            tvTitle.setText(R.string.sensor_alarm);
            dialogView.setVisibility(View.GONE);
            dialogCancel.setText(R.string.i_know);
        }

        tvTitle.setText(R.string.alarm_dev);
        tvTitle.append(" ");
        tvTitle.append(mNickName);

    }

    /**
     * Fills the shared fields from one alarm JSON message and derives the type label and nickname.
     * It returns false only for type 999999, which goes to JVMainActivity's handler when the
     * context is that activity and is never shown here. Fields are overwritten in place, so a
     * later call replaces the previous alarm's data, except isAllTurn and lastDayStr when their
     * keys are absent.
     */
    private boolean parseMsg(String alarmMsg) {
        String typeStr = "";

        boolean isCustomDevName = false;
        // Reset before parsing so that only a cloud-end type below can turn it on.
        cloudEnd = false;
        mAlarmMsg = alarmMsg;
        JSONObject alarmJsonObject = JSON.parseObject(mAlarmMsg);
        MyLog.e("LOOOG_ALARM", alarmJsonObject.toString());
        mMsgID = alarmJsonObject.getString("aguid");
        mMsgType = alarmJsonObject.getIntValue("amt");
        mCloudNo = alarmJsonObject.getString("dguid");
        mThirdDeviceName = alarmJsonObject.getString("dname");
        mVideoPath = alarmJsonObject.getString("avd");
        mPicPath = alarmJsonObject.getString("apic");
        // atss is read twice: here it is converted through DateUtil between the two given patterns
        // for display, and below it is read raw into mTime for the playback intent.
        time = alarmJsonObject.getString("atss");
        time = DateUtil.string2String(time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        // A missing dname becomes empty, so the custom-name suffix below never adds a literal
        // null.
        mThirdDeviceName = mThirdDeviceName == null ? "" : mThirdDeviceName;
        MyLog.e("LOOOG_ALARM", "AlarmDialog--devName = " + mThirdDeviceName);
        if (alarmJsonObject.containsKey("constyle")) {
            if (1 == alarmJsonObject.getInteger("constyle")) {// 全部转发
                isAllTurn = true;
            } else {
                isAllTurn = false;
            }

        }

        mTime = alarmJsonObject.getString("atss");

        mType = alarmJsonObject.getIntValue("atype");

        // The tens digit picks the kind; the units digit is split out but has no effect. Example:
        // 152 gives 152 % 100 / 10 = 5 (low power, formatted with the other value) and 152 % 10 =
        // 2. Every tens digit from 0 to 9 has a case here.
        if (mType >= 100 && mType < 200) {
            mPicPath = alarmJsonObject.getString("apic");
            int alarmKind2 = mType % 100 / 10;
            int alarmKind3 = mType % 10;
            MyLog.e("LOOOG_ALARM", "--alarmKind2=" + alarmKind2 + ";alarmKind3="
                    + alarmKind3);
            switch (alarmKind2) {
                case 7:
                    cloudEnd = true;
                    // days is read only here; its value stays in lastDayStr for later cloud
                    // messages.
                    lastDayStr = alarmJsonObject.getString("days");
                    typeStr = mContext.getResources().getString(
                            R.string.alarm_type_cloud_time_end);
                    break;
                case 0: // 移动侦测
                    typeStr = mContext.getResources().getString(
                            R.string.alarm_type_move);
                    break;
                case 5: // 电池低电量
                    typeStr = mContext.getResources().getString(
                            R.string.alarm_type_low_power, alarmJsonObject.getString("other"));
                    break;
                case 3: // 外部报警输入
                    typeStr = mContext.getResources().getString(
                            R.string.alarm_type_external);
                    break;
                case 4:
                    typeStr = mContext.getResources().getString(
                            R.string.alarm_type_pir);
                    break;
                // Tens digit 2 has no label of its own; the message's dname is appended to the
                // nickname instead.
                case 2:
                    typeStr = "";
                    isCustomDevName = true;
                    break;
                case 1:
                    typeStr = mContext.getResources().getString(
                            R.string.alarm_type_bell);
                    break;
                case 9:
                    typeStr = mContext.getResources().getString(
                            R.string.alarm_type_device_coverd);// 设备被遮挡
                    break;
                case 6:
                    typeStr = mContext.getResources().getString(
                            R.string.alarm_type_one_minute_record);
                    break;
                case 8:
                    typeStr = mContext.getResources().getString(
                            R.string.alarm_type_area_in);// 进入报警区域
                    break;
            }
            switch (alarmKind3) {
                case 0:
                    break;
            }

        } else if (mType >= 200 && mType < 300) {
            // Door-lock labels come from a resource named gw_alarm_type_ plus the full type, for
            // example gw_alarm_type_205, with the alarm_type_unknown text passed as the fallback.
            // Locale.CHINA fixes the number formatting, so the resource name does not vary with
            // the device locale.
            typeStr = ResourcesUnusualUtil.getString(String.format(Locale.CHINA,
                    "gw_alarm_type_%d", mType), mContext.getString(R.string.alarm_type_unknown));
        } else if (mType >= 300 && mType <= 399) {
            mPicPath = alarmJsonObject.getString("apic");
            int alarmKind2 = mType % 100 / 10;
            int alarmKind3 = mType % 10;
            MyLog.e("LOOOG_ALARM", "--alarmKind2=" + alarmKind2 + ";alarmKind3="
                    + alarmKind3);
            // 3xx has its own label set; tens digits 8 and 9 match no case and leave the label
            // empty. Example: 352 gives tens digit 5, the doorbell battery label.
            switch (alarmKind2) {
                case 7:
                    cloudEnd = true;
                    lastDayStr = alarmJsonObject.getString("days");
                    typeStr = mContext.getResources().getString(
                            R.string.alarm_type_cloud_time_end);
                    break;
                case 0: // 移动侦测
                    typeStr = mContext.getResources().getString(
                            R.string.alarm_type_move);
                    break;
                case 5: // 电池低电量
                    typeStr = mContext.getResources().getString(
                            R.string.doorbell_alarm_battery);
                    break;
                case 6: // 逗留时长
                    typeStr = mContext.getResources().getString(
                            R.string.stay_long_time);
                    break;
                case 3: // 门铃被撬
                    typeStr = mContext.getResources().getString(
                            R.string.alarm_type_force_breakdown);
                    break;
                case 4:
                    typeStr = mContext.getResources().getString(
                            R.string.alarm_type_pir);
                    break;
                case 2:
                    typeStr = "";
                    isCustomDevName = true;
                    break;
                case 1:
                    typeStr = mContext.getResources().getString(
                            R.string.alarm_type_bell);
                    break;
            }
            switch (alarmKind3) {
                case 0:
                    break;
            }
        } else if (mType < 100) {
            // Below 100 the whole value is the code; unlisted values, including negative ones, log
            // the type and fall back to alarm_type_unknown.
            switch (mType) {
                case 4: // 外部报警输入
                    typeStr = mContext.getResources().getString(
                            R.string.alarm_type_external);
                    break;
                case 7:
                    typeStr = mContext.getResources().getString(
                            R.string.alarm_type_move);
                    break;
                case 11:
                    typeStr = "";
                    isCustomDevName = true;
                    break;
                case 12:
                    typeStr = mContext.getResources().getString(
                            R.string.alarm_type_area_in);
                    break;
                case 14:
                    typeStr = mContext.getResources().getString(
                            R.string.alarm_type_bell);
                    break;
                case 17:
                    typeStr = mContext.getResources().getString(
                            R.string.alarm_type_one_minute_record);
                    break;
                case 15:
                    typeStr = mContext.getResources().getString(
                            R.string.alarm_type_pir);
                    break;
                case 16:
                    typeStr = mContext.getResources().getString(
                            R.string.alarm_type_low_power, alarmJsonObject.getString("other"));
                    break;
                case 20:
                    typeStr = mContext.getResources().getString(
                            R.string.alarm_type_visible_intertalk);
                    break;
                case 22:
                    typeStr = mContext.getResources().getString(
                            R.string.alarm_type_device_coverd);
                    break;// 设备被遮挡
                default:
                    MyLog.e("LOOOG_ALARM", "alarm mType=" + mType);
                    typeStr = mContext.getResources().getString(
                            R.string.alarm_type_unknown);
                    break;
            }
        } else {//see gw_sensor_type_*
            // For 400 and above, three fixed codes get dedicated strings, 999999 leaves the
            // method, and the rest look up gw_sensor_type_ plus the value, with alarm_type_unknown
            // as the fallback.
            if (mType == 62978) {// 报警按钮单独处理
                typeStr = mContext.getResources().getString(
                        R.string.alarm_alarmbutton_warning);
            } else if (mType == 62984) {
                typeStr = mContext.getResources().getString(R.string.gw_alarm_type_218);
            } else if (mType == 62986) {
                typeStr = mContext.getResources().getString(R.string.gw_alarm_type_205);
            } else if (mType == 999999) {
                // The raw message goes to the main activity's handler under WHAT_ALARM_MSG; with
                // any other context nothing is done with it. Returning false stops pop() and
                // updateMsg() from rendering it.
                if (mContext instanceof JVMainActivity) {
                    ((JVMainActivity) mContext).onHandler(SelfConsts.WHAT_ALARM_MSG, 0, 0,
                            alarmMsg);
                }
                return false;
            } else {
                typeStr = ResourcesUnusualUtil.getString(String.format(Locale.CHINA,
                        "gw_sensor_type_%d", mType), mContext.getString(R.string.alarm_type_unknown));
            }
        }

        mTypeName = typeStr;

        // Door locks fall back to the generic lock name when the lookup is empty or just echoes
        // the cloud number, so a lock with no saved remark is titled with gw_name_lock.
        if (mType >= 200 && mType < 300) {// 门锁特殊处理
            // Name resolved for door locks, with a generic lock name as fallback.
            String remarkName = CommonUtil.getDeviceNickName("device", mCloudNo);
            if (TextUtils.isEmpty(remarkName)) {
                remarkName = mContext.getString(R.string.gw_name_lock);
            } else if (remarkName.equals(mCloudNo)) {
                remarkName = mContext.getString(R.string.gw_name_lock);
            }
            mNickName = remarkName;
        }

        // Must stay ahead of the else-if: 62978 is also >= 300 and would otherwise take the raw
        // nickname. The 200–299 range is excluded below so the lock name set above is not
        // replaced.
        if (mType == 62978) {// 报警按钮单独处理
            String remarkName = CommonUtil.getDeviceNickName("device", mCloudNo);
            if (TextUtils.isEmpty(remarkName)) {
                remarkName = mContext.getString(R.string.gw_name_sensor_alarmbutton);
            } else if (remarkName.equals(mCloudNo)) {
                remarkName = mContext.getString(R.string.gw_name_sensor_alarmbutton);
            }

            mNickName = remarkName;
        } else if (mType < 200 || mType >= 300) {
            String remarkName = CommonUtil.getDeviceNickName("device", mCloudNo);
            mNickName = remarkName;
        }

        // Flagged types (tens digit 2 for 1xx and 3xx, code 11 below 100) become nickname-dname;
        // with an empty dname the name just ends in a dash.
        if (isCustomDevName) {
            mNickName += "-" + mThirdDeviceName;
        }

        return true;

    }

    /**
     * Runs from the view button; all the work happens in sendHasReadNotice(), which also launches
     * playback.
     */
    private void lookAlarmVideo() {

        sendHasReadNotice();
    }

    private void sendHasReadNotice() {

        // The third argument is 1 for the 100–199 range and 0 for every other type, including 3xx
        // cloud types. jumpPlay() below is called regardless of the outcome; neither callback
        // starts playback.
        WebApiImpl.getInstance().updateReadState(mMsgID, mCloudNo, (mType >= 100 && mType < 200) ? "1" : "0", new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                MyLog.d("LOOOG_ALARM", "--send has read notice updateReadState success.");
                // On success, a JVMessageEvent with code 1, empty content, the message type and
                // the cloud number is posted on the default EventBus for whichever subscribers are
                // registered.
                JVMessageEvent event = new JVMessageEvent(1);
                event.setContent("");
                event.setMsgType(mMsgType);
                event.setCloudNo(mCloudNo);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onError(RequestError requestError) {
                MyLog.e("LOOOG_ALARM", "--updateReadState error. errorCode:" + requestError.errcode + ", errorMsg:" + requestError.errmsg);
            }
        });
        jumpPlay();
    }

    /**
     * Type 17 opens the streamed alarm video only in all-forward mode and otherwise does nothing.
     * Every other type opens a play screen for channel 1 of the device.
     */
    private void jumpPlay() {
        if (mType == 17) {
            if (isAllTurn) {
                Intent streamIntent = new Intent();
                streamIntent.setClass(mContext,
                        JVStreamAlarmPlayActivity.class);// 播放视频
                if (AppConsts.DEBUG_STATE) {
                    ToastUtil.show(mContext, "---流媒体报警视频播放---",
                            Toast.LENGTH_LONG);
                }
                // The video path goes in acBuffStr, along with the raw atss time and the
                // one-minute-record title; connected is passed as a fixed false.
                streamIntent.putExtra("acBuffStr", mVideoPath);
                streamIntent.putExtra("alarmTime", mTime);
                streamIntent.putExtra("titleStrId",
                        R.string.alarm_type_one_minute_record);
                streamIntent.putExtra("connected", false);
                streamIntent.putExtra("devFullNo", mCloudNo);
                // NEW_TASK lets startActivity succeed when mContext is not an Activity, which
                // Android otherwise rejects.
                streamIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(streamIntent);
            }
        } else {
            Intent i2 = new Intent(); // 新建intent
            i2.putExtra("channelNo", 1);// 注意通道号
            i2.putExtra("devFullNo", mCloudNo);

            // Routes by the cloud number's first letter: M goes to the doorbell alarm screen with
            // the nickname, and C without all-forward goes to the single play screen. Anything
            // else, or all-forward, goes to multi-play; for example, a C device with constyle 1
            // opens JVMultiPlayActivity.
            if (mCloudNo.startsWith("M")) {// 可视门铃跳转到可视门铃报警播放页面
                i2.setClass(mContext, JVDoorbellAlarmActivity.class);
                i2.putExtra("devNickName", mNickName);
            } else {
                if (mCloudNo.startsWith("C") && !isAllTurn) {
                    i2.setClass(mContext, JVPlayActivity.class); // 一路监控
                } else {
                    i2.setClass(mContext, JVMultiPlayActivity.class); // 全部转发
                }
            }

            i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i2);
        }
    }

    /**
     * Sets the window size after super.show(), which on the first call has already run onCreate().
     * The width becomes five sixths of the screen, for example 1080 / 6 * 5 = 900 px, replacing
     * the MATCH_PARENT set just before, and the height wraps its content.
     */
    @Override
    public void show() {
        super.show();

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        layoutParams.width = width / 6 * 5;

        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }

}
