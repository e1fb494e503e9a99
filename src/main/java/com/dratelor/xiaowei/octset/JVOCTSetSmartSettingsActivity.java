/*
 * Shows a device's smart-settings screen (image direction, night full color, night vision mode,
 * indicator LED, distortion correction) and keeps its rows in step with replies from the device.
 * initUi fires four SettingsUtil queries, and their results come back through onNotify, which
 * reposts them on handler. onHandler then stores other_info, dncut_inf and the LED mode, and fills
 * or hides rows. Clicks open pickers, a popup or a help dialog and send set requests that reuse
 * the stored info objects, so each action that needs other_info or dncut_inf does nothing until
 * the matching reply has arrived. The 3897 and 3877 messages dismiss the waiting dialog and
 * refresh rows only when arg2 is 0.
 */
package com.dratelor.xiaowei.octset;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodebean.DevInfo;
import com.dratelor.encode.encodebean.OctDayNightCut;
import com.dratelor.encode.encodebean.OctImageAbility;
import com.dratelor.encode.encodebean.OctOtherSetInfo;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.OptionItemView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.multiplay.event.MsgEvent;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class JVOCTSetSmartSettingsActivity extends DevSettingsBaseActivity implements OnClickListener {
    // Message used to count down the help dialog's button
    private static final int SECONDES_5 = 10830;

    /**
     * Titles for the five rows, read by index 0 to 4 in initUi, so this array and setTipsArray
     * each need at least five entries.
     */
    private String[] setStrArray;
    private String[] setTipsArray;
    /**
     * Labels for the LED picker; the device's indicator LED mode is used directly as an index into
     * this array.
     */
    private String[] ledStatusStr;
    /**
     * Picker and row labels indexed by nightModeIndex, so at least three entries are needed.
     */
    private String[] nightModeArray;

    /**
     * Set only from the 3895 reply: true when the light mode is exactly "AutoWhite", and then
     * copied into the night full-color switch.
     */
    private boolean isLight; // 是否有夜视补光

    private OptionItemView mOivDeviceLayout, mOivPrivacyMask, mOivNightFullColor, mOivNightVisionMode, mOivLEDSwitch,
            mOivDistortionCorrection;
    private TopBarLayout mTopBarView;

    /**
     * Last other-settings reply; it is passed back whole to the direction, distortion and night
     * mode set requests, and stays null until the 3876 reply arrives.
     */
    private OctOtherSetInfo other_info;
    /**
     * Null until a 3895 reply arrives; the night full-color click does nothing while it or its
     * light mode is null.
     */
    private OctDayNightCut dncut_inf; //开启彩色夜视功能

    private String title; // 顶部topBarView的标题

    /**
     * LED mode waiting to be shown: set from the device info reply or from the picker before a set
     * request, then copied into currentLedStatus by setLEDStatus.
     */
    private int ledStatusTemp;

    /**
     * LED mode shown in the row and preselected when the picker opens; it starts at 0.
     */
    private int currentLedStatus;

    @Override
    protected void initSettings() {
        super.initSettings();
        title = getIntent().getStringExtra("title");
        setStrArray = getResources().getStringArray(R.array.array_other_new_setting);
        setTipsArray = getResources().getStringArray(R.array.set_other_new_tips_array);
        ledStatusStr = getResources().getStringArray(R.array.array_other_led);
        nightModeArray = getResources().getStringArray(R.array.nightmode);

    }


    @Override
    protected void initUi() {
        setContentView(R.layout.activity_octset_smart_setting);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, title, this);
        mOivDeviceLayout = findViewById(R.id.oiv_device_layout);
        mOivPrivacyMask = findViewById(R.id.oiv_privacy_mask);
        mOivNightFullColor = findViewById(R.id.oiv_night_full_color);
        mOivNightVisionMode = findViewById(R.id.oiv_night_vision_mode);
        mOivLEDSwitch = findViewById(R.id.oiv_LED_switch);
        mOivDistortionCorrection = findViewById(R.id.oiv_distortion_correction);

        mOivDeviceLayout.setOnClickListener(this);
        mOivPrivacyMask.setOnClickListener(this);
        mOivNightFullColor.setOnClickListener(this);
        mOivNightVisionMode.setOnClickListener(this);
        mOivLEDSwitch.setOnClickListener(this);
        mOivDistortionCorrection.setOnClickListener(this);

        // The privacy mask row is hidden here, and nothing in this class shows it again.
        mOivPrivacyMask.setVisibility(View.GONE);

        mOivDeviceLayout.setTitle(setStrArray[0]);
        mOivDeviceLayout.setSubtitle(setTipsArray[0]);
        mOivNightFullColor.setTitle(setStrArray[1]);
        mOivNightFullColor.setSubtitle(setTipsArray[1]);
        mOivNightVisionMode.setTitle(setStrArray[2]);
        mOivNightVisionMode.setSubtitle(setTipsArray[2]);
        mOivLEDSwitch.setTitle(setStrArray[3]);
        mOivLEDSwitch.setSubtitle(setTipsArray[3]);
        mOivDistortionCorrection.setTitle(setStrArray[4]);
        mOivDistortionCorrection.setSubtitle(setTipsArray[4]);

        // These four requests are answered later through onNotify and onHandler, which is why
        // other_info and dncut_inf stay null for a while and the click handlers check them.
        SettingsUtil.octGetImageAbility(mConnectIndex, 0, mUsername, mUserPassword);
        SettingsUtil.octGetImageParam(mConnectIndex, 0, mUsername, mUserPassword);
        SettingsUtil.getDeviceInfo(mConnectIndex, 0, 3, mUsername, mUserPassword, null);
        SettingsUtil.octGetDayNightCut(mConnectIndex, 0, mUsername, mUserPassword); // 补光协议
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    protected void freeMe() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top bar was given this activity as its listener, so its back button is handled
            // here.
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.oiv_device_layout:
                AnalysisUtil.analysisClickEvent(this, "IpcSetDevTurn", "IpcSetDevTurn");
                cameraDirectionDialog();
                break;
            case R.id.oiv_distortion_correction:
                // The distortion request sends other_info back, so it is skipped until that reply
                // exists. It asks for the opposite of the current switch state, and the 3877
                // handler refreshes the switch from other_info.
                if (other_info == null) {
                    return;
                }

                createDialog("", true);
                SettingsUtil.setDistortionCorrection(mConnectIndex, 0, 3, !mOivDistortionCorrection.isChecked(), other_info, mUsername, mUserPassword, null);
                break;
            case R.id.oiv_night_full_color:
                // Needs a day/night cut reply that carries a light mode. The help dialog appears
                // only when switching on, and the request is sent straight away without waiting
                // for the dialog to close.
                if (dncut_inf == null || dncut_inf.getResult().getLightMode() == null) {
                    return;
                }

                if (!mOivNightFullColor.isChecked()) { // 点击开启时弹出提示框
                    showHelpDialog();
                }

                set_Dncut_Param();

                break;
            case R.id.oiv_night_vision_mode:
                nightModeDialog();
                break;

            case R.id.oiv_LED_switch:
                createLedDialog(currentLedStatus);
                break;
            default:
                break;
        }
    }

    /**
     * Updates only the direction row from bEnableMI: false shows the normal label, and true shows
     * the turned label. Callers must have set other_info first.
     */
    private void setDirectionAndLed() {

        if (!other_info.getResult().isBEnableMI()) {
            // 否
            mOivDeviceLayout.setContent(R.string.camera_normal);
        } else {
            // 是
            mOivDeviceLayout.setContent(R.string.camera_turn);

        }
    }

    private int nightModeIndex = 0; // 0：自动 1：常日 2：常夜


    private void setNightMode() {
        // A missing mode leaves nightModeIndex and the row unchanged. Example: "alwaysNight" gives
        // index 2 and shows nightModeArray[2], while any unrecognised string falls back to 0
        // (auto).
        if (other_info.getResult().getDaynightMode() == null) {
            return;
        }

        if (other_info.getResult().getDaynightMode().equals("auto")) {
            nightModeIndex = 0;
        } else if (other_info.getResult().getDaynightMode().equals("alwaysDay")) {
            nightModeIndex = 1;
        } else if (other_info.getResult().getDaynightMode().equals("alwaysNight")) {
            nightModeIndex = 2;
        } else {
            nightModeIndex = 0;
        }

        mOivNightVisionMode.setContent(nightModeArray[nightModeIndex]);

    }

    private void set_Dncut_Param() {
        if (dncut_inf == null) {
            return;
        }
        // The request carries the inverse of the current switch state together with the last
        // dncut_inf; the switch is refreshed later from a new 3895 reply.
        SettingsUtil.setNightFullColor(mConnectIndex, 0, 3, !mOivNightFullColor.isChecked(), dncut_inf, mUsername, mUserPassword);
    }

    private void setDistortion() {
        // Reads straight from other_info, so callers must have stored it first.
        mOivDistortionCorrection.setChecked(other_info.getResult().isBDistortionCorrection());
    }

    /**
     * 设置LED灯当前状态
     */
    private void setLEDStatus() {
        // Example: a device info reply with LED mode 1 sets ledStatusTemp to 1, and this shows
        // ledStatusStr[1]. A mode outside the array throws, and the 3856 handler catches that.
        currentLedStatus = ledStatusTemp;

        mOivLEDSwitch.setContent(ledStatusStr[currentLedStatus]);
    }

    /**
     * 调整图像摄像机方向
     */
    private void cameraDirectionDialog() {
        // Builds a full-screen popup anchored to the window bottom. The two direction options send
        // setVideoDirection with the flag false or true and close the popup, while cancel and the
        // outside area only close it.
        final PopupWindow editPop = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(
                R.layout.pop_device_cammeradirection, null);
        View view1 = view.findViewById(R.id.gw_edit_content);
        editPop.setContentView(view);
        editPop.setWidth(LayoutParams.MATCH_PARENT);
        editPop.setHeight(LayoutParams.MATCH_PARENT);
        editPop.setBackgroundDrawable(null);
        view.findViewById(R.id.view_direction1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While other_info is null the tap is ignored and the popup stays open.
                if (other_info == null) {
                    return;
                }
                createDialog("", false);
                SettingsUtil.setVideoDirection(mConnectIndex, 0, 3, false, 0, other_info, mUsername, mUserPassword, null);
                editPop.dismiss();
            }
        });
        view.findViewById(R.id.view_direction2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (other_info == null) {
                    return;
                }
                createDialog("", false);
                SettingsUtil.setVideoDirection(mConnectIndex, 0, 3, true, 0, other_info, mUsername, mUserPassword, null);
                editPop.dismiss();
            }
        });
        view.findViewById(R.id.gw_edit_cancel).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editPop.dismiss();
                    }
                });
        view.findViewById(R.id.gw_edit_outside).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editPop.dismiss();
                    }
                });
        editPop.setTouchable(true);
        editPop.setAnimationStyle(R.style.anim_pop);
        editPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        view1.setVisibility(View.VISIBLE);
        editPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Opens a single-column picker preselected at pos. Confirming stores the choice in
     * ledStatusTemp and sends it, and the row changes when a 3897 reply with arg2 0 calls
     * setLEDStatus.
     */
    private void createLedDialog(int pos) {
        OptionsPickerView ledStatusDialog = new OptionsPickerBuilder(JVOCTSetSmartSettingsActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                ledStatusTemp = options1;
                MyLog.e("OCTSetActivity", "要设置的LED的值：" + ledStatusTemp);
                SettingsUtil.setLedState(mConnectIndex, 3, ledStatusTemp, mUsername, mUserPassword);
            }
        }).setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.sure))
                .setTitleText("")
                .setContentTextSize(20)
                .setSelectOptions(pos)
                .setCancelColor(getResources().getColor(R.color.pickview_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickview_text_color))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setLineSpacingMultiplier(1.8f)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                }).build();
        ledStatusDialog.setSelectOptions(pos);
        ledStatusDialog.setPicker(Arrays.asList(ledStatusStr));
        ledStatusDialog.show();

    }

    /**
     * Unlike the LED picker, this one updates nightModeIndex and the row as soon as the choice is
     * confirmed, before the device answers. With no other_info the choice is dropped.
     */
    private void nightModeDialog() {
        OptionsPickerView nightModeDialog = new OptionsPickerBuilder(JVOCTSetSmartSettingsActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if (other_info == null) {
                    return;
                }
                nightModeIndex = options1;
                mOivNightVisionMode.setContent(nightModeArray[nightModeIndex]);
                SettingsUtil.setDayNightMode(mConnectIndex, 0, 3, nightModeIndex, other_info, mUsername, mUserPassword);
            }
        }).setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.sure))
                .setTitleText("")
                .setContentTextSize(20)
                .setSelectOptions(nightModeIndex)
                .setCancelColor(getResources().getColor(R.color.pickview_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickview_text_color))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setLineSpacingMultiplier(1.8f)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                }).build();
        nightModeDialog.setSelectOptions(nightModeIndex);
        nightModeDialog.setPicker(Arrays.asList(nightModeArray));
        nightModeDialog.show();
    }

    /**
     * Built on first use and then reused; its button listener keeps the first-show flag that was
     * read when it was first built.
     */
    private CustomDialog helpDialog;

    /**
     * Seconds left before the help dialog's button can close it; SECONDES_5 messages count it down
     * from 5 to 0.
     */
    private int readSeconds = 5;

    private void showHelpDialog() {
        // Defaults to true, so the first showing makes the user wait; the flag is written false
        // only when the button closes the dialog.
        final boolean isFirstShowLightHelpView = MySharedPreference.getBoolean("first_show_light_help", true);

        String btnWord = getResources().getString(R.string.i_know);
        if (isFirstShowLightHelpView) {
            // Pending ticks are removed first so that reopening never runs two countdowns at once.
            // Example: the label starts as i_know(5), the ticks show (4) to (1), and at 0 the
            // plain label appears and no further tick is posted.
            handler.removeMessages(SECONDES_5);
            readSeconds = 5;
            btnWord = btnWord + "(" + readSeconds + ")";
            handler.sendEmptyMessageDelayed(SECONDES_5, 1000);
        }

        // The dialog is built once and reused. Later label changes go through setPositiveButton.
        if (helpDialog == null) {

            CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
            customBuilder.setTitle("").setTextScroll(false)
                    .setTextGravity(Gravity.CENTER)
                    .setMessage(R.string.dev_set_night_light_conflict)
                    .setPositiveButton(btnWord,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // On a first showing the button does nothing until the
                                    // countdown reaches 0; after that, one press saves the flag
                                    // and closes the dialog.
                                    if (isFirstShowLightHelpView) {
                                        if (readSeconds == 0) {
                                            MySharedPreference.putBoolean("first_show_light_help", false);
                                            dialog.dismiss();
                                        }
                                    } else {
                                        MySharedPreference.putBoolean("first_show_light_help", false);
                                        dialog.dismiss();
                                    }

                                }
                            });
            helpDialog = customBuilder.create();
        } else {
            helpDialog.setPositiveButton(btnWord);
        }
        helpDialog.show();

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Each notification is reposted as a handler message with the same what, arg1, arg2 and
        // obj, so the UI work happens in onHandler.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case SECONDES_5:
                // Each tick lowers the count and rewrites the button label; the count suffix is
                // dropped once it reaches 0.
                readSeconds--;
                String btnWord = getResources().getString(R.string.i_know);
                if (readSeconds != 0) {
                    btnWord = btnWord + "(" + readSeconds + ")";
                }

                if (helpDialog != null) {
                    helpDialog.setPositiveButton(btnWord);
                }

                // Rescheduling stops at 0, so the countdown ends there.
                if (readSeconds > 0) {
                    handler.sendEmptyMessageDelayed(SECONDES_5, 1000);
                }

                break;
            case 3856: // device info
                try {
                    DevInfo devInfo = (DevInfo) obj;
                    // The reply's LED mode is shown at once. Both night rows follow dual-light
                    // support, and the LED row follows LED support.
                    ledStatusTemp = devInfo.getResult().getIndicatorLedMode();
                    setLEDStatus();
                    if (devInfo.getResult().isBDualLightSupport()) {
                        mOivNightFullColor.setVisibility(View.VISIBLE);
                    } else {
                        mOivNightFullColor.setVisibility(View.GONE);
                    }

                    if (!devInfo.getResult().isBDualLightSupport()) {
                        mOivNightVisionMode.setVisibility(View.GONE);
                    } else {
                        mOivNightVisionMode.setVisibility(View.VISIBLE);
                    }

                    if (!devInfo.getResult().isBLedSupport()) {
                        mOivLEDSwitch.setVisibility(View.GONE);
                    } else {
                        mOivLEDSwitch.setVisibility(View.VISIBLE);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3895: // day/night cut info
                try {
                    dncut_inf = (OctDayNightCut) obj;

                    // This return leaves onHandler altogether, so isLight and the switch keep
                    // their old values when no light mode is reported.
                    if (dncut_inf.getResult().getLightMode() == null) {
                        return;
                    }

                    MyLog.e("OCTSetActivity", "getLightMode=" + dncut_inf.getResult().getLightMode());
                    isLight = dncut_inf.getResult().getLightMode().equals("AutoWhite");

                    MyLog.e("OCTSetActivity", "getLightMode:isLight=" + isLight);

                    mOivNightFullColor.setChecked(isLight);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 3896:
                // Asks for the day/night cut data again, whose 3895 reply refreshes the night
                // full-color switch, and posts a MsgEvent tagged 8 on the default EventBus.
                SettingsUtil.octGetDayNightCut(mConnectIndex, 0, mUsername, mUserPassword);
                MsgEvent msgEvent = new MsgEvent();
                msgEvent.setMsgTag(8);
                EventBus.getDefault().post(msgEvent);
                break;
            case 3897:
                dismissDialog();
                // arg2 of 0 counts as success, and only then is the ledStatusTemp chosen in the
                // picker copied into the row; otherwise the row keeps its old value.
                if (arg2 == 0) {
                    ToastUtil.show(this, R.string.devset_dev_success);
                    setLEDStatus();
                }
                break;
            case 3876: // other settings info
                try {
                    // If the cast fails, other_info keeps its old value. If a later row update
                    // throws, other_info already holds the new object.
                    other_info = (OctOtherSetInfo) obj;
                    setDirectionAndLed();
                    setDistortion();
                    setNightMode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3877:
                dismissDialog();
                // On arg2 of 0, the distortion and direction rows are refreshed from the stored
                // other_info.
                if (arg2 == 0) {
                    ToastUtil.show(this, R.string.devset_dev_success);
                    setDistortion();
                    setDirectionAndLed();
                }
                break;

            case 3894: // image ability
                try {
                    OctImageAbility set = (OctImageAbility) obj;

                    // The direction row is hidden if either bMISup or bSTSup is false, and nothing
                    // here shows it again; the same holds for distortion correction below.
                    if (!set.getResult().isBMISup() || !set.getResult().isBSTSup()) {
                        mOivDeviceLayout.setVisibility(View.GONE);
                    }

                    if (!set.getResult().isBDistCorSup()) {
                        mOivDistortionCorrection.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 161:
                // When the connection-change callback returns false, MyActivityManager pops every
                // activity except JVMainActivity.
                if (!CallBackSingleCase.getInstance().connectChangeCallBackDevSet(this, arg1, arg2, obj, null, true, null)) {
                    MyActivityManager.getActivityManager().popAllActivityExceptOneClass(JVMainActivity.class);
                }
                break;
            default:
                break;
        }

    }

}
