/*
 * Shows a list of device settings for one connection and keeps each row in step with the
 * parameters the device reports. Rows come from string arrays in getSettingList and are first
 * filled from the "streamJSON" extra. Device replies reach onNotify, are queued on the handler and
 * parsed in onHandler by setDirectionAndLed, setDistortion, setDayLight and setLEDStatus, which
 * edit settingList and refresh the adapter. A row click sends a set command through SettingsUtil,
 * shows a progress dialog, then asks the device again so that the reply both dismisses the dialog
 * and redraws the row. The parsers index settingList directly, so the rows must exist before any
 * parameter text is parsed.
 */
package com.dratelor.xiaowei.cloudipcset;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.multiplay.event.MsgEvent;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class JVOtherSettingActivity extends BaseActivity {
    private final String TAG = getClass().getName();
    private TopBarLayout mTopBarView;
    private ListView setLV;
    private SettingAdapter settingAdapter;
    /**
     * Passed to every SettingsUtil call to pick the connection; read from the "connectIndex"
     * extra, defaulting to 0.
     */
    protected int connectIndex = 0;
    private String title;
    /**
     * Parameter text from the starting intent, parsed once in initUi so the rows show values
     * before any device reply arrives.
     */
    private String streamJSON;
    /**
     * Row titles; each array position becomes the Setting index that the click switch and
     * getRealSettingIndex match on.
     */
    private String[] setStrArray;
    private String[] setTipsArray;
    /**
     * LED labels indexed by status value; setLEDStatus uses the reported value as an index, so
     * every value the device reports must have an entry here.
     */
    private String[] ledStatusStr;
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.left_btn) {
                backMethod();
            }
        }
    };
    private int[] imgId = {R.drawable.icon_set_rotate, R.drawable.icon_set_distortion, R.drawable.icon_set_redlight, R.drawable.icon_set_led};
    private ArrayList<Setting> settingList = new ArrayList<Setting>();
    private boolean supportChange = false;
    /**
     * Last "effect_flag" from the device; both the direction and the mirror state are derived from
     * it, and it is sent back unchanged with direction and mirror commands.
     */
    private int effectFlag;
    private boolean firstOpen = true;//打开页面的时候，白天夜晚的状态首次初始化的时候，不考虑弹框提示
    private CustomDialog cameraDirectionDialog = null; //相机方向
    /**
     * True only after a click on row index 2; it makes setDirectionAndLed toast the new light
     * state when the following reply arrives.
     */
    private boolean isSetRedLed;
    private CustomDialog helpDialog;
    /**
     * Last "bRedWhiteCtrlEnabled" value; a click on row 1 sends false only when this is 1 and
     * sends true for any other value.
     */
    private int nightColor;
    /**
     * Last non-negative "LedControl" value, used to preselect the picker in ledDialog.
     */
    private int currentLedStatus;
    /**
     * The LED choice carried from the picker or radio group into setLedState.
     */
    private int ledStatusTemp;
    /**
     * Seconds left before the help dialog's button can close it; counted down by SECONDES_5
     * messages.
     */
    private int readSeconds = 5;
    /**
     * Message code for the one-second countdown tick, handled in the same switch as the device
     * codes, so it must not equal any of them.
     */
    private static final int SECONDES_5 = 10830;//对话框延迟计时
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Dispatches on the Setting index rather than the list position; getSettingList gives
            // index i to the row built from setStrArray[i].
            switch (settingList.get(position).getIndex()) {
                case 0: {
                    isSetRedLed = false;
                    AnalysisUtil.analysisClickEvent(JVOtherSettingActivity.this, "IpcSetDevTurn", "IpcSetDevTurn");

                    //相机方向，弹出弹窗，点击选项的时候去设置
                    cameraDirectionDialog(SettingsUtil.getVideoDirection(effectFlag));
                    break;
                }
                case 1: {

                    // The progress dialog stays up until onHandler parses the reply and calls
                    // dismissDialog.
                    createDialog("", true);
                    //开启时弹框提示
                    if (!settingList.get(1).isSwitchState()) {
                        showHelpDialog();
                    }
                    if (1 == nightColor) {
                        SettingsUtil.setNightFullColor(connectIndex, 0, 0, false, null, "", "");
                    } else {
                        SettingsUtil.setNightFullColor(connectIndex, 0, 0, true, null, "", "");
                    }
                    // Asks again so the 3856 reply runs setDayLight and redraws row 1 with the
                    // device's new value.
                    SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);

                    break;
                }
                case 2: {//红外灯
                    isSetRedLed = true;
                    createDialog("", true);
                    // Sends the mode opposite to the shown state: switch on sends 1, and
                    // setDirectionAndLed shows mode 1 as switch off, so the row flips once the
                    // reply arrives.
                    if (settingList.get(2).isSwitchState()) {
                        SettingsUtil.setDayNightMode(connectIndex, 0, 0, 1, null, null, null);

                    } else {
                        SettingsUtil.setDayNightMode(connectIndex, 0, 0, 0, null, null, null);
                    }
                    // The reply to this query carries "daynightMode", which setDirectionAndLed
                    // reads to redraw this row.
                    SettingsUtil.cloudGetVideoDirection(connectIndex);
                    break;
                }
                case 3: {//led灯设置
                    isSetRedLed = false;
                    ledDialog(currentLedStatus);
                    break;
                }

                case 4: {
                    createDialog("", true);
                    isSetRedLed = false;
                    // Sends the opposite of the current switch; the re-query below lets
                    // setDistortion show the state the device actually took.
                    SettingsUtil.setDistortionCorrection(connectIndex, 0, 0, !settingList.get(4).isSwitchState(), null, "", "", "");

                    //畸变校正
                    SettingsUtil.cloudGetDistortionCorrection(connectIndex);

                    break;
                }
                default:
                    break;
            }

        }

    };

    @Override
    public void onNotify(int windowId, int command, int extra, Object obj) {
        // Wraps the device callback in a Message (windowId as what, command as arg1, extra as
        // arg2) so that onHandler handles it from the handler's queue.
        handler.sendMessage(handler.obtainMessage(windowId, command, extra, obj));

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            // Parameter reply: the text sits in the map under "cloudsee_hwinfo_obj" and is run
            // through three parsers; an exception anywhere in the block skips dismissDialog and
            // the event post.
            case 3856:
                try {
                    String streamData = (String) ((HashMap) obj).get("cloudsee_hwinfo_obj");
                    MyLog.e("JVN_RC_GETPARAM", streamData);
                    setLEDStatus(streamData);
                    setDirectionAndLed(streamData);
                    setDayLight(streamData);//夜景模式
                    dismissDialog();//去掉刷新设置
                    // Tells other EventBus subscribers, with tag 8, that fresh parameters were
                    // parsed.
                    MsgEvent msgEvent = new MsgEvent();
                    msgEvent.setMsgTag(8);
                    EventBus.getDefault().post(msgEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // The "msg" field of this JSON reply holds the key-value text that setDistortion
            // reads.
            case 39:
                try {
                    String streamData = JSON.parseObject(obj.toString()).getString("msg");
                    MyLog.e("streamData", streamData);
                    setDistortion(streamData);
                    dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // The "msg" field holds the text with "effect_flag" and "daynightMode", read by
            // setDirectionAndLed.
            case 38:
                try {
                    String directionMsg = JSON.parseObject(obj.toString()).getString("msg");
                    MyLog.e("directionMsg", directionMsg);
                    setDirectionAndLed(directionMsg);
                    dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case 161:
                // When the connection-change callback returns false, every activity except
                // JVMainActivity is closed.
                if (!CallBackSingleCase.getInstance().connectChangeCallBackDevSet(this, arg1, arg2, obj, null, true, null)) {
                    MyActivityManager.getActivityManager().popAllActivityExceptOneClass(JVMainActivity.class);
                }
                break;
            // Countdown tick: starting at 5 the button reads "(4)", then "(3)" and so on each
            // second, and once readSeconds reaches 0 it shows the plain label and no further tick
            // is scheduled.
            case SECONDES_5:
                readSeconds--;
                String iknow = getResources().getString(R.string.i_know);
                String finalIknow = readSeconds == 0 ? iknow : iknow + "(" + readSeconds + ")";
                if (helpDialog != null) {
                    helpDialog.setPositiveButton(finalIknow);
                }
                if (readSeconds > 0) {
                    handler.sendEmptyMessageDelayed(SECONDES_5, 1000);
                }
                break;

        }
    }

    @Override
    protected void initSettings() {
        connectIndex = getIntent().getIntExtra("connectIndex", 0);
        title = getIntent().getStringExtra("title");
        streamJSON = getIntent().getStringExtra("streamJSON");
        // setTipsArray is read at the same index as setStrArray, so it needs at least as many
        // entries.
        setStrArray = getResources().getStringArray(R.array.array_other_new_setting);
        setTipsArray = getResources().getStringArray(R.array.set_other_new_tips_array);
        ledStatusStr = getResources().getStringArray(R.array.array_other_led);


        // Asks for the device parameters, the direction and the distortion state; each reply is
        // handled in onHandler and updates its rows.
        SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
        SettingsUtil.cloudGetVideoDirection(connectIndex);

        //畸变校正
        SettingsUtil.cloudGetDistortionCorrection(connectIndex);

    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void initUi() {
        setContentView(R.layout.device_setting_layout);

        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);
        setLV = (ListView) findViewById(R.id.devsetting_listview);
        settingAdapter = new SettingAdapter(this, true);

        // Builds the rows before they are handed to the adapter and before the parsers below index
        // into them.
        getSettingList();

        settingAdapter.setData(settingList);
        setLV.setAdapter(settingAdapter);
        setLV.setOnItemClickListener(mOnItemClickListener);
        //处理converStream的值
        MyLog.e("LOOOG_DEVICE", getLocalClassName() + "--streamJson=" + streamJSON);
        // Only these four parsers run on the intent text; row 0's direction label is filled only
        // when a device reply reaches setDirectionAndLed.
        setLEDStatus(streamJSON);
        setDistortion(streamJSON);//畸变
        setDayLight(streamJSON);//夜景模式
        setRedLed(streamJSON);

    }

    @Override
    protected void freeMe() {

    }

    @Override
    protected void doWhenHome() {

    }

    /**
     * Reads "effect_flag" and "daynightMode" from key-value text, updates rows 0 and 2, and may
     * send a mirror command that makes the state consistent; empty or null text changes nothing.
     */
    private void setDirectionAndLed(String message) {
        if (message != null && !"".equalsIgnoreCase(message)) {
            HashMap<String, String> map = FunctionUtil.genMsgMap(message);
            effectFlag = FunctionUtil.genIntValueByKey(map, "effect_flag");
            // Direction and mirror state both come from the one flag, so they can disagree.
            int side_direction = SettingsUtil.getVideoDirection(effectFlag);
            int sideDir = SettingsUtil.getVideoMirror(effectFlag);
            //////////////////////////////////////////////////////////////翻转
            if (side_direction == 0) {
                settingList.get(0).setStringValue(getString(R.string.camera_normal));
            } else {
                settingList.get(0).setStringValue(getString(R.string.camera_turn));
            }

            //反转
            if (side_direction != sideDir && !(4 == side_direction && 2 == sideDir)) {
                createDialog("", false);
                SettingsUtil.cloudSetVideoMirror(connectIndex, SettingsUtil.getVideoMirror(effectFlag) == 0, effectFlag);
                SettingsUtil.cloudGetVideoDirection(connectIndex);
            }
            // The size check keeps index 2 within the list.
            if (settingList.size() > 2 && settingList.get(2).isUseable()) {
                //////////////////////////////////////////////////红外灯
                int dayNightMode = FunctionUtil.genIntValueByKey(map, "daynightMode");
                MyLog.e("dayNightMode", dayNightMode + "");
                // Mode 1 shows the switch as off and any other mode as on; the first parsed reply
                // only clears firstOpen, so opening the page never toasts.
                if (dayNightMode == 1) {//夜间模式
                    if (firstOpen) {
                        firstOpen = false;
                    } else {
                        if (isSetRedLed) {
                            //如果是点击红灯，刷新后，再去弹框提示
                            ToastUtil.show(this, R.string.redlight_close);
                        }
                    }
                    settingList.get(2).setSwitchState(false);
                } else {//白天模式和自适应的时候都是这种情况，夜间关闭
                    if (firstOpen) {
                        firstOpen = false;
                    } else {
                        if (isSetRedLed) {
                            //如果是点击红灯，刷新后，再去弹框提示
                            ToastUtil.show(this, R.string.redlight_open);
                        }
                    }
                    settingList.get(2).setSwitchState(true);
                }
            }


            // The adapter is set again before the refresh, so the list is rebuilt from
            // settingList.
            setLV.setAdapter(settingAdapter);
            settingAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Shows row 4 only when "bSupportLDC" is 1, with its switch on unless "bLDCEnable" is 0; any
     * other support value hides the row.
     */
    private void setDistortion(String message) {
        if (message != null && !"".equalsIgnoreCase(message)) {
            HashMap<String, String> map = FunctionUtil.genMsgMapKeepFirst(message);
            //////////////////////////////////////////////////畸变
            int distortion = FunctionUtil.genIntValueByKey(map, "bSupportLDC");
            if (distortion == 1) {
                if (FunctionUtil.genIntValueByKey(map, "bLDCEnable") == 0) {
                    settingList.get(4).setSwitchState(false);
                } else {
                    settingList.get(4).setSwitchState(true);
                }
                settingList.get(4).setHide(false);
                supportChange = true;
            } else {
                settingList.get(4).setHide(true);
                supportChange = false;
            }
            settingAdapter.setData(settingList);
            setLV.setAdapter(settingAdapter);
            settingAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Row 1 is hidden when "bSupportRedWhiteCtrl" is not 1 or when "bRedWhiteCtrlEnabled" is
     * negative; otherwise 0 shows off and 1 or 2 shows on.
     */
    private void setDayLight(String message) {
        if (message != null && !"".equalsIgnoreCase(message)) {
            HashMap<String, String> map = FunctionUtil.genMsgMapKeepFirst(message);
            boolean isSupportLight = FunctionUtil.genIntValueByKey(map, "bSupportRedWhiteCtrl") == 1 ? true : false;

            if (isSupportLight) {
                nightColor = FunctionUtil.genIntValueByKey(map, "bRedWhiteCtrlEnabled");
                if (nightColor < 0) {//值是负数，不允许开启
                    settingList.get(1).setHide(true);
                } else {//值是正数，允许开启
                    if (nightColor == 0) {//0
                        settingList.get(1).setSwitchState(false);
                    } else {//1,2
                        settingList.get(1).setSwitchState(true);
                    }
                    settingList.get(1).setHide(false);
                }
            } else {
                settingList.get(1).setHide(true);
            }
            settingAdapter.setData(settingList);
            setLV.setAdapter(settingAdapter);
            settingAdapter.notifyDataSetChanged();
        }
    }


    //Led
    private void setRedLed(String message) {
        if (message != null && !"".equalsIgnoreCase(message)) {
            int ret = -1;
            HashMap<String, String> map = FunctionUtil.genMsgMapKeepFirst(message);
            ret = FunctionUtil.genIntValueByKey(map, "bSupportSetRedLed");
            MyLog.e("bSupportSetRedLed", "bSupportSetRedLed=" + ret);
            if (ret > 0) {
                settingList.get(getRealSettingIndex(2)).setHide(false);
            } else {
                settingList.get(getRealSettingIndex(2)).setHide(true);
            }
            settingAdapter.setData(settingList);
            setLV.setAdapter(settingAdapter);
            settingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A non-negative "LedControl" value is stored, shows the row with index 3 and picks its label,
     * so a value of 1 shows ledStatusStr[1]; a negative value hides the row.
     */
    private void setLEDStatus(String message) {
        if (message != null && !"".equalsIgnoreCase(message)) {
            int ret = -1;
            HashMap<String, String> map = FunctionUtil.genMsgMapKeepFirst(message);
            ret = FunctionUtil.genIntValueByKey(map, "LedControl");
            MyLog.e("LOOOG_CAT", getLocalClassName() + "--bLedStatut = " + ret);
            MyLog.e("LOOOG_CAT", "--设置LED灯:" + ret + "; size:" + settingList.size());
            if (ret >= 0) {
                currentLedStatus = ret;
                settingList.get(getRealSettingIndex(3)).setHide(false);
                settingList.get(getRealSettingIndex(3)).setStringValue(ledStatusStr[currentLedStatus]);
            } else {
                settingList.get(getRealSettingIndex(3)).setHide(true);
            }
            settingAdapter.setData(settingList);
            setLV.setAdapter(settingAdapter);
            settingAdapter.notifyDataSetChanged();
        }
    }


    /**
     * set list
     */
    private void getSettingList() {
        if (null == settingList) {
            settingList = new ArrayList<Setting>();
        }
        settingList.clear();

        // With no titles the list stays empty, and the parsers that index rows directly would then
        // find nothing to update.
        if (null == setStrArray || setStrArray.length == 0) {
            return;
        }


        for (int i = 0; i < setStrArray.length; i++) {
            if (i == 0 || i == 3) {
                Setting option = new Setting(i, setStrArray[i],
                        "", 0,
                        false, 0, "", -1);
                option.setStringTips(setTipsArray[i]);
                settingList.add(option);

            } else {
                Setting information = new Setting(i, setStrArray[i],
                        "", 1,
                        false, 0, "", -1);
                information.setStringTips(setTipsArray[i]);
                settingList.add(information);


            }

        }


    }

    /**
     * 关闭当前界面
     */
    private void backMethod() {
        finish();
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    /**
     * Shows a full-screen popup anchored at the bottom with two direction choices; cd is the
     * current direction, and a choice equal to it (0 for the first, 4 for the second) just closes
     * the popup. Other choices send the direction and read it back, so row 0 updates once
     * setDirectionAndLed sees the reply.
     */
    public void cameraDirectionDialog(int cd) {
        final PopupWindow editPop = new PopupWindow(JVOtherSettingActivity.this);
        View view = LayoutInflater.from(JVOtherSettingActivity.this).inflate(R.layout.pop_device_cammeradirection,
                null);
        //取消按钮
        View gw_edit_cancel = view.findViewById(R.id.gw_edit_cancel);
        View gw_edit_content = view.findViewById(R.id.gw_edit_content);

        editPop.setContentView(view);
        editPop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        editPop.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        //设置SelectPicPopupWindow弹出窗体的背景
        editPop.setBackgroundDrawable(null);

        // 翻转。
        view.findViewById(R.id.view_direction1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (cd != 0) {
                    //设置不翻转不镜像
                    createDialog("", false);
                    SettingsUtil.setVideoDirection(connectIndex, 0, 0, false, effectFlag, null, "", "", "");
                    SettingsUtil.cloudGetVideoDirection(connectIndex);
                }
                editPop.dismiss();
            }
        });

        // 翻转。
        view.findViewById(R.id.view_direction2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (4 != cd) {
                    //设置不翻镜像
                    createDialog("", false);
                    SettingsUtil.setVideoDirection(connectIndex, 0, 0, true, effectFlag, null, "", "", "");
                    SettingsUtil.cloudGetVideoDirection(connectIndex);
                }
                editPop.dismiss();
            }
        });
        // 取消按钮
        gw_edit_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 销毁弹出框
                editPop.dismiss();
            }
        });
        // A tap on the area outside the content closes the popup without sending anything.
        view.findViewById(R.id.gw_edit_outside).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editPop.dismiss();
                    }
                });

        editPop.setTouchable(true);
        editPop.setAnimationStyle(R.style.anim_pop);
        editPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        gw_edit_content.setVisibility(View.VISIBLE);
        editPop.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Dialog variant of the LED choice: the radio group writes 0, 1 or 2 into ledStatusTemp, and
     * confirming sends it and re-reads the device parameters.
     */
    private void createLedDialog(int ledIndex) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_othersetting_led, null);
        builder.setContentView(layout);
        RadioGroup ledRadioGroup = layout.findViewById(R.id.led_radiogroup);
        RadioButton ledRadioBtn1 = layout.findViewById(R.id.led_radio_1);
        RadioButton ledRadioBtn2 = layout.findViewById(R.id.led_radio_2);
        RadioButton ledRadioBtn3 = layout.findViewById(R.id.led_radio_3);
        // The listener is attached before the preselection below, so checking the current button
        // through the group already sets ledStatusTemp to ledIndex.
        ledRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.led_radio_1:
                        ledStatusTemp = 0;
                        break;
                    case R.id.led_radio_2:
                        ledStatusTemp = 1;
                        break;
                    case R.id.led_radio_3:
                        ledStatusTemp = 2;
                        break;
                    default:
                        break;
                }
            }
        });
        ledRadioBtn1.setText(ledStatusStr[0]);
        ledRadioBtn2.setText(ledStatusStr[1]);
        ledRadioBtn3.setText(ledStatusStr[2]);
        switch (ledIndex) {
            case 0:
                ledRadioBtn1.setChecked(true);
                break;
            case 1:
                ledRadioBtn2.setChecked(true);
                break;
            case 2:
                ledRadioBtn3.setChecked(true);
                break;
            default:
                break;

        }
        builder
                .setTitle(setStrArray[3])
                .setPositiveButton(getString(R.string.sure),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // 设置LED灯状态
                                MyLog.e(TAG, "要设置的LED的值：" + ledStatusTemp);
                                createDialog("", false);
                                SettingsUtil.setLedState(connectIndex, 0, ledStatusTemp, null, null);
                                SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * Picker over all ledStatusStr labels, preselected at index; on submit the chosen position is
     * sent as the LED state and the parameters re-read, so the 3856 reply runs setLEDStatus and
     * updates the row.
     */
    public void ledDialog(int index) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // 设置LED灯状态
                ledStatusTemp = options1;
                MyLog.e(TAG, "要设置的LED的值：" + ledStatusTemp);
                createDialog("", false);
                SettingsUtil.setLedState(connectIndex, 0, ledStatusTemp, null, null);
                SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
            }
        })
                .setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.sure))
                .setTitleText("")
                .setContentTextSize(20)
                .setSelectOptions(index)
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
        pvOptions.setSelectOptions(index);
        pvOptions.setPicker(Arrays.asList(ledStatusStr));
        pvOptions.show();


    }

    /**
     * Linear search for the row whose Setting index equals indexMark, returning -1 when none does;
     * since getSettingList adds rows in index order, the result equals indexMark whenever the
     * titles array is long enough.
     */
    private int getRealSettingIndex(int indexMark) {
        for (int i = 0; i < settingList.size(); i++) {
            if (settingList.get(i).getIndex() == indexMark) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Shows the help dialog; until the "first_show_light_help" preference is false, its button
     * counts down from 5 and closes the dialog only once readSeconds is 0, and that close stores
     * false so later showings skip the countdown.
     */
    protected void showHelpDialog() {
        boolean isFirstShowLightHelpView = MySharedPreference.getBoolean("first_show_light_help", true);
        if (isFirstShowLightHelpView) {
            // Pending ticks are removed before the reset so that two countdowns never run at once.
            handler.removeMessages(SECONDES_5);
            readSeconds = 5;
        }

        String iknow = getResources().getString(R.string.i_know);
        iknow = isFirstShowLightHelpView ? iknow + "(" + readSeconds + ")" : iknow;

        if (isFirstShowLightHelpView) {
            handler.sendEmptyMessageDelayed(SECONDES_5, 1000);
        }
        if (helpDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(JVOtherSettingActivity.this);
            // The dialog is built once and reused, so its click listener keeps the
            // isFirstShowLightHelpView value from the first build.
            builder.setTitle("").setTextScroll(false).setTextGravity(Gravity.CENTER)
                    .setMessage(R.string.dev_set_night_light_conflict)
                    .setPositiveButton(iknow, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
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
            helpDialog = builder.create();
        }
        // Updates the label on the reused dialog, since the builder text is only applied when the
        // dialog is first created.
        helpDialog.setPositiveButton(iknow);
        helpDialog.show();
    }

}
