/*
 * Shows a list of extra camera settings for a stream device (picture direction, lens distortion
 * correction and light-related rows), built from the shared JSON held by StreamBean. initSettings
 * copies the intent extras and the shared JSON values into fields, using -1 for any absent key.
 * initUi then builds the rows with getSettingList, hiding rows whose value is -1, and fills their
 * values through refreshData. Clicks send a change either over the open connection (connectIndex)
 * or directly to the device, using the number and credentials held statically by
 * JVDeviceSettingActivity. Device callbacks reach onNotify, are posted to handler and handled in
 * onHandler, which writes changed values back to StreamBean and redraws the rows.
 */
package com.dratelor.xiaowei.streamipcset;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.streamcatset.StreamBean;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.PlayUtil;
import com.dratelor.xiaowei.utils.StreamPlayUtils;

import java.util.ArrayList;

public class JVOtherSettingActivity extends BaseActivity {

    private final String TAG = getClass().getName();
    /**
     * Connection slot passed to StreamPlayUtils when connected is true; read from the
     * "connectIndex" extra, which defaults to 0.
     */
    protected int connectIndex = 0;
    // 标题
    private TopBarLayout mTopBarView;

    /**
     * 标题
     */
    private String title;

    private ListView setLV;

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    backMethod();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 是否已连接
     */
    private boolean connected;
    /**
     * 镜像/翻转类型
     */
    private int effectFlag;

    /**
     * 是否支持设置红外和夜间全彩模式
     */
    private boolean supportWhiteRed;
    /**
     * 白光灯状态
     */
    private int LEDLight;
    /**
     * 红外灯/日夜模式状态
     */
    private int mDayNightMode;
    /**
     * 去畸变得功能 0：关闭 1：打开
     */
    private int mLDC;
    /**
     * 夜间彩色模式
     */
    private int mNightColor;

    /**
     * Runs with messages posted by onNotify. For what 211, PlayCallBack handles the connection
     * state, and arg2 6 or 13 closes the screen with result code 4613. For what 214 and 220, arg2
     * 11 to 14 each get their own error toast and any other value above 10 gets the default one. A
     * value of 10 or less means obj holds a JSON reply for parseData, and a parse failure is only
     * logged.
     */
    @Override
    public void onHandler(int what, final int arg1, final int arg2, Object obj) {
        MyLog.e("streamNormal", "onHandler: " + obj);
        switch (what) {
            case 211:// 连接状态回调
            {
                PlayCallBack.streamDevConnectRes(connectIndex, arg2, this,
                        null, null);
                if (arg2 == 6 || arg2 == 13) {
                    dismissDialog();
                    setResult(4613);
                    finish();
                }
                break;
            }
            case 214:
            case 220: {
                dismissDialog();
                switch (arg2) {
                    case 11:
                        ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_11),
                                Toast.LENGTH_LONG);
                        break;
                    case 12:
                        ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_12),
                                Toast.LENGTH_LONG);
                        break;
                    case 13:
                        ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_13),
                                Toast.LENGTH_LONG);
                        break;
                    case 14:
                        ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_14),
                                Toast.LENGTH_LONG);
                        break;
                    default:
                        if (arg2 > 10) {
                            ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_default),
                                    Toast.LENGTH_LONG);
                        } else {
                            try {
                                parseData(obj.toString());
                            } catch (Exception e) {
                                MyLog.e("LOOOG_STREAM_NORMAL", getLocalClassName() + e.toString());
                            }
                        }
                        break;
                }
                break;
            }
        }
    }


    /**
     * Reads nCmd, nPacketType, result, reason and data from the reply. A result of 0 shows reason
     * as a toast and returns with no field changed. Otherwise the matching field is updated, the
     * value is put into streamJson, the object is passed back to StreamBean.setStreamData, and
     * refreshData redraws the rows.
     */
    private void parseData(String obj) {

        JSONObject jsonObject = JSON.parseObject(obj);
        int cmd = jsonObject.getInteger("nCmd");
        int nPacketType = jsonObject.getInteger("nPacketType");
        int result = jsonObject.getInteger("result");
        String reason = jsonObject.getString("reason");
        String data = jsonObject.getString("data");
        JSONObject dataObj = JSON.parseObject(data);

        if (result == 0) {
            ToastUtil.show(this, reason, Toast.LENGTH_LONG);
            return;
        }
        switch (cmd) {

            case 8: {   //设置
                switch (nPacketType) {
                    case 12: {   //设置翻转/镜像
                        // The direction reply carries no new value, so the local flag is flipped
                        // between the two states the popup offers: 4 becomes 0, and 0 (or -1, or
                        // any other value) becomes 4.
                        effectFlag = effectFlag == 4 ? 0 : 4;
                        streamJson.put("nEffectFlag", effectFlag);
                        MyLog.e(TAG, "parseData: effectFlag = " + effectFlag);
                        break;
                    }
                    case 1: {  //获取视频翻转

                        // An absent nEffectFlag gives -1, which setDirection treats as unknown,
                        // leaving the row text as it was.
                        effectFlag = dataObj.containsKey("nEffectFlag") ? dataObj.getInteger("nEffectFlag") : -1;
                        dismissDialog();
                        break;
                    }

                    case 13: {//ldc

                        // Flips the on/off value. With result 1, mLDC 1 gives (1+1)%2 = 0, mLDC 0
                        // gives 1, and an unknown -1 gives 0.
                        mLDC = (mLDC + result) % 2;
                        streamJson.put("bLDCEnable", mLDC);
                        dismissDialog();
                        break;
                    }
                }
                StreamBean.setStreamData(streamJson);

                break;
            }
            case 2: {  //获取
                // Unlike the set branch, streamJson is updated only when the key is present; an
                // absent key just marks the direction unknown.
                if (dataObj.containsKey("nEffectFlag")) {
                    effectFlag = dataObj.getInteger("nEffectFlag");
                    streamJson.put("nEffectFlag", effectFlag);
                } else {
                    effectFlag = -1;
                }

                dismissDialog();
                break;
            }
        }
        // Runs for every reply that passed the result check, so an unmatched cmd still stores and
        // redraws the unchanged values.
        StreamBean.setStreamData(streamJson);
        refreshData();

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Only posts the callback to handler, so the parsing and view updates in onHandler run on
        // the handler's thread, in the order the callbacks arrived.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }


    private SettingAdapter settingAdapter;

    private int[] imgId = {
            R.drawable.icon_set_rotate,
            R.drawable.icon_set_distortion,
            R.drawable.icon_set_redlight,
            R.drawable.icon_set_led,
    };
    /**
     * 摄像头部分数据
     */
    private ArrayList<Setting> settingList = new ArrayList<>();
    private String[] setStrArray;
    private String[] setTipsArray;

    private JSONObject streamJson;

    private String[] ledStatusStr;
    private boolean isSetRedLed;

    @Override
    protected void initSettings() {
        connectIndex = getIntent().getIntExtra("connectIndex", 0);
        connected = getIntent().getBooleanExtra("connected", false);
        title = getIntent().getStringExtra("title");

        // parseData puts changed values into this same object and hands it back to
        // StreamBean.setStreamData.
        streamJson = StreamBean.getStreamData();
        setStrArray = getResources().getStringArray(R.array.array_other_new_setting);
        setTipsArray = getResources().getStringArray(R.array.set_other_new_tips_array);

        ledStatusStr = getResources().getStringArray(R.array.array_other_led);

        // Each value falls back to -1 when its key is missing, and getSettingList hides the
        // matching row for -1.
        effectFlag = streamJson.containsKey("nEffectFlag") ? streamJson.getInteger("nEffectFlag") : -1;
        MyLog.e(TAG, "initSettings: effectFlag = " + effectFlag);
        mLDC = streamJson.containsKey("bLDCEnable") ? streamJson.getInteger("bLDCEnable") : -1;
        mDayNightMode = streamJson.containsKey("daynightMode") ? streamJson.getInteger("daynightMode") : -1;
        // The support flag counts only when present and equal to 1. Without it the night colour
        // value is forced to -1, which hides its row.
        supportWhiteRed = streamJson.containsKey("bSupportRedWhiteCtrl") && (streamJson.getIntValue("bSupportRedWhiteCtrl") == 1) ? true : false;
        if (supportWhiteRed) {
            mNightColor = streamJson.containsKey("bRedWhiteCtrlEnabled") ? streamJson.getInteger("bRedWhiteCtrlEnabled") : -1;
        } else {
            mNightColor = -1;
        }
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.device_setting_layout);


        mTopBarView = getTopBarView();

        mTopBarView.setTopBar(R.drawable.icon_back, -1, title,
                mOnClickListener);

        setLV = (ListView) findViewById(R.id.devsetting_listview);

        // The adapter gets the same list object that getSettingList later clears and refills, so
        // the rows built afterwards appear once refreshData notifies the adapter.
        settingAdapter = new SettingAdapter(this, true);
        settingAdapter.setData(settingList);
        setLV.setAdapter(settingAdapter);
        setLV.setOnItemClickListener(mOnItemClickListener);

        getSettingList();
        refreshData();
    }


    /**
     * Builds one Setting per entry of array_other_new_setting, with its position as the index and
     * the matching tip. Row 0 gets 0 as the fourth constructor argument and every other row gets
     * 1. Visibility is then set by position: 0 direction, 1 night colour, 2 infrared, 3 white
     * light, 4 distortion. These positions are read without a size check, so the string array
     * needs at least five entries, and setTipsArray needs at least as many as setStrArray.
     */
    private void getSettingList() {
        if (settingList == null) {
            settingList = new ArrayList<>();
        }
        settingList.clear();
        //数据初始化
        if (setStrArray != null && setStrArray.length != 0) {

            for (int i = 0; i < setStrArray.length; i++) {
                if (i == 0) {   //方向
                    Setting setting = new Setting(i, setStrArray[i], "", 0, false, 0, "", -1);
                    setting.setStringTips(setTipsArray[i]);
                    settingList.add(setting);

                } else {
                    Setting setting = new Setting(i, setStrArray[i], "", 1, false, 0, "", -1);
                    setting.setStringTips(setTipsArray[i]);
                    settingList.add(setting);
                }

            }
        }
//设置显示隐藏
        if (effectFlag == -1) {   //方向
            settingList.get(0).setHide(true);
        } else {
            settingList.get(0).setHide(false);
        }

        if (supportWhiteRed && mNightColor != -1) {   //夜间彩色
            settingList.get(1).setHide(false);
        } else {
            settingList.get(1).setHide(true);
        }

        // Rows 2 and 4 are only ever hidden here; when their value is known they keep the state a
        // fresh Setting starts with.
        if (mDayNightMode == -1) {   //红外灯
            settingList.get(2).setHide(true);
        }

        // The white light row is hidden whatever the shared JSON holds.
        settingList.get(3).setHide(true);   //白光灯

        if (mLDC == -1) {   //镜头去畸变
            settingList.get(4).setHide(true);
        }

    }


    /**
     * 刷新设置值
     */
    private void refreshData() {

        // Dispatches on each row's stored index rather than its list position. Only index 0
        // (direction) and index 4 (distortion) get a value here; the other rows are left as built.
        if (settingList != null) {
            for (int i = 0; i < settingList.size(); i++) {

                int index = settingList.get(i).getIndex();
                switch (index) {
                    case 0:
                        setDirection(i);
                        break;
                    case 4:
                        setDistortion(i);
                        break;


                }

            }
        }
    }


    /**
     * 视频旋转/翻转
     */
    private void setDirection(int i) {
        // With an unknown flag, both the row text and the adapter are left untouched.
        if (effectFlag == -1) {
            return;
        }
        // The row text depends only on whether PlayUtil maps the flag to direction 0. Direction 0
        // shows the normal label and anything else shows the turned label.
        if (PlayUtil.getVideoDirection(effectFlag) == 0) {
            settingList.get(i).setStringValue(getString(R.string.camera_normal));
        } else {
            settingList.get(i).setStringValue(getString(R.string.camera_turn));
        }
        settingAdapter.setData(settingList);
        settingAdapter.notifyDataSetChanged();
    }

    /**
     * 镜头畸变
     */
    private void setDistortion(int i) {

        // The switch is on only for mLDC 1; both 0 and the unknown -1 show it off.
        settingList.get(i).setSwitchState(mLDC == 1);
        settingAdapter.setData(settingList);
        settingAdapter.notifyDataSetChanged();

    }


    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Uses the row's stored index rather than its position, so the cases below match the
            // setting whatever the list order.
            final int index = settingList.get(position).getIndex();

            switch (index) {
                case 0:
                    isSetRedLed = false;
                    AnalysisUtil.analysisClickEvent(JVOtherSettingActivity.this, "IpcSetDevTurn", "IpcSetDevTurn");
                    cameraDirectionDialog(PlayUtil.getVideoDirection(effectFlag));
                    break;
                case 4: {
                    isSetRedLed = false;
                    // 根据当前开关状态切换去畸变
                    if (settingList.get(position).isSwitchState()) {
                        // With an open connection the request goes through connectIndex. Otherwise
                        // it goes straight to the device, using the number, user name and password
                        // held by JVDeviceSettingActivity; createDialog gets true on the first
                        // path and false on the second.
                        if (connected) {
                            createDialog("", true);
                            StreamPlayUtils.setStreamDistortion(connectIndex, String.format("bLDCEnable=%d;", 0));
                        } else {
                            createDialog("", false);
                            StreamPlayUtils.setStreamDistortionDirect(JVDeviceSettingActivity.devFullNo,
                                    String.format("bLDCEnable=%d;", 0),
                                    JVDeviceSettingActivity.devUserName,
                                    JVDeviceSettingActivity.devUserPwd);
                        }

                    } else {
                        if (connected) {
                            createDialog("", true);
                            StreamPlayUtils.setStreamDistortion(connectIndex, String.format("bLDCEnable=%d;", 1));
                        } else {
                            createDialog("", false);
                            StreamPlayUtils.setStreamDistortionDirect(JVDeviceSettingActivity.devFullNo,
                                    String.format("bLDCEnable=%d;", 1),
                                    JVDeviceSettingActivity.devUserName,
                                    JVDeviceSettingActivity.devUserPwd);
                        }
                    }
                    break;
                }
            }
        }
    };


    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
    }

    @Override
    protected void doWhenHome() {
    }


    // 返回键
    private void backMethod() {
        // Finishes without setting a result, unlike the disconnect path in onHandler, which
        // returns 4613.
        finish();
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }


    private CustomDialog cameraDirectionDialog = null;

    /**
     * Shows a popup with two direction choices. direction is the current value from
     * PlayUtil.getVideoDirection, captured by the listeners. The first option sends a rotate only
     * when direction is not 0 and the second only when it is not 4; both send the current
     * direction and effectFlag. The shown value changes only when the reply toggles effectFlag in
     * parseData, and either option closes the popup.
     */
    public void cameraDirectionDialog(int direction) {

        final PopupWindow editPop = new PopupWindow(this);

        View view = LayoutInflater.from(this).inflate(
                R.layout.pop_device_cammeradirection, null);


        final View editContent = (View) view
                .findViewById(R.id.gw_edit_content);
        editPop.setContentView(view);


        // Matching the parent in both directions makes the popup cover the window, so the
        // gw_edit_outside view can catch taps around the content.
        editPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        editPop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        editPop.setBackgroundDrawable(null);

        view.findViewById(R.id.view_direction1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (direction != 0) {
                    if (connected) {
                        createDialog("", true);
                        StreamPlayUtils.streamRotateVideo(connectIndex, PlayUtil.getVideoDirection(effectFlag), effectFlag);
                    } else {
                        createDialog("", false);
                        StreamPlayUtils.streamRotateVideoDirect(JVDeviceSettingActivity.devFullNo, PlayUtil.getVideoDirection(effectFlag), effectFlag,
                                JVDeviceSettingActivity.devUserName,
                                JVDeviceSettingActivity.devUserPwd);
                    }
                }
                editPop.dismiss();

            }
        });
        // Cancel and the outside area only close the popup; no command is sent.
        view.findViewById(R.id.gw_edit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPop.dismiss();

            }
        });
        view.findViewById(R.id.gw_edit_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPop.dismiss();

            }
        });
        view.findViewById(R.id.view_direction2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (4 != direction) {
                    if (connected) {
                        createDialog("", true);
                        StreamPlayUtils.streamRotateVideo(connectIndex, PlayUtil.getVideoDirection(effectFlag), effectFlag);
                    } else {
                        createDialog("", false);
                        StreamPlayUtils.streamRotateVideoDirect(JVDeviceSettingActivity.devFullNo, PlayUtil.getVideoDirection(effectFlag), effectFlag,
                                JVDeviceSettingActivity.devUserName,
                                JVDeviceSettingActivity.devUserPwd);
                    }
                }
                editPop.dismiss();

            }
        });


        editPop.setTouchable(true);

        editPop.setAnimationStyle(R.style.anim_pop);

        editPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        editContent.setVisibility(View.VISIBLE);

        editPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

}
