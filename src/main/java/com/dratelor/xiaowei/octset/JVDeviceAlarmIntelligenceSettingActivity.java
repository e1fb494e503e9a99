/*
 * Shows a device's intelligent alarm options as a list of switch rows. Which rows are visible
 * depends on what the device reports supporting, and the switch states come from the device's
 * motion-detection config. On start it sends support, motion-detection and hardware-info requests
 * through PlayUtil.octRemoteConfig. Replies arrive in onNotify, are posted to the handler and
 * routed in onHandler by their JSON "method" field, which updates the cached flags and calls
 * refreshList to redraw. Tapping row 3 (light alarm) or row 4 (sound alarm) flips a flag and
 * writes the whole cached detection result back through setDetect. Leaving returns both flags to
 * the caller with result code 5153.
 */
package com.dratelor.xiaowei.octset;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.DevInfo_INF;
import com.dratelor.xiaowei.bean.DevInfo_MyDetect;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.cloudipcset.SettingAdapter;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.OctUtil;
import com.dratelor.xiaowei.utils.PlayUtil;
import com.dratelor.common.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JVDeviceAlarmIntelligenceSettingActivity extends
        DevSettingsBaseActivity implements View.OnClickListener {
    private final static String TAG = "JVDeviceAlarmIntelligenceSettingActivity";
    /** 原(固定)参数 **/
    private int connectIndex = 0;

    // 设置页面的 标题
    private String title;
    private String devFullNo;

    private boolean connected;

    private ListView setLV;
    private String[] setStrArray;
    private String[] setTipsArray;
    private TopBarLayout mTopBarView;
    private SettingAdapter settingAdapter;
    private String settingJson = "";
    /**
     * Push flag from the task section of the detection result; DataChange only ever sets it true,
     * so it mirrors the device, and setDetect sends it back unchanged.
     */
    private boolean ispushEnablee = false;
    /**
     * Sensitivity as last reported by the device; the initial 1 is sent only if no successful read
     * has run DataChange.
     */
    private int moveSensitive = 1;

    /**
     * Only ever set true, from the device's bEnable; setDetect sends it as both the detection
     * enable and the client-output flag.
     */
    private boolean isSetydzcbj = false;
    /**
     * Region-intrusion and hide switches, taken from the ivp get replies and sent by setIPV_RL and
     * setIPV_Hide.
     */
    private boolean isSetqyrq = false;
    private boolean isSetzdbjtx = false;
    private boolean isSetxxmdr = false;
    /**
     * Sound alarm switch for row index 4; seeded from the intent but replaced by the device value
     * on every successful detection read.
     */
    private boolean isSetsbsybj = false;
    private boolean isSetgxbj = false;
    /**
     * Light alarm switch for row index 3; seeded from the intent, overwritten by DataChange when
     * the device reports a white light and by alarmlight_balarming replies, toggled on tap and
     * returned by backMethod.
     */
    private boolean isSetgxbjnw = false;

    /**
     * Last motion-detection reply, kept whole so setDetect can send back every field it does not
     * change; while null, taps are ignored.
     */
    private DevInfo_MyDetect devinfo_detect;
    /**
     * Holds the result object of whichever ivp get reply arrived last, region or hide; both
     * setters put bEnable into this one object and send it.
     */
    private JSONObject ivp_rl_result = new JSONObject();
    /**
     * Set from the dev_get_hwinfo reply; decides whether row 3 is hidden, both in initSettingList
     * and in refreshList.
     */
    private boolean mAlarmLightSupport;    // 报警灯
    private boolean mIntellLineSupport;// 虚拟围栏
    private boolean mIntellEnterSupport;// 区域入侵
    private boolean mCoverSupport;// 智能屏蔽
    /**
     * Starts true and nothing in this class clears it, so row 4 is shown.
     */
    private boolean mAlarmSoundSupport = true;

    /**
     * Rows keep their original array position in getIndex, which the click and refresh code switch
     * on instead of list position.
     */
    private ArrayList<Setting> settingList = new ArrayList<Setting>();

	/**
	 * Opens the progress dialog and asks which intelligent features are supported; the
	 * ivp_support_get branch of onHandler does not dismiss the dialog itself.
	 */
	void getSupport() {
		this.createDialog("", true);
		PlayUtil.octRemoteConfig(connectIndex, OctUtil.ivp_support_get_param(
				connectIndex, this.getIntent().getStringExtra("user"),
				this.getIntent().getStringExtra("pwd")));// 智能 入侵 和屏蔽 是否支持
	}

	/**
	 * Requests the motion-detection config; the reply dismisses the dialog whenever its method
	 * matches, and on errorcode 0 runs DataChange and refreshList.
	 */
	void getDetect() {
		this.createDialog("", true);
		PlayUtil.octRemoteConfig(connectIndex, OctUtil.mdetect_get_param(
				connectIndex, this.getIntent().getStringExtra("user"),
				this.getIntent().getStringExtra("pwd")));// 移动侦测 灵敏度
	}

    /**
     * Reads labels, tips and extras, fires the three device requests, then builds the rows from
     * whatever support flags are set at this point; replies handled later in onHandler update the
     * rows through refreshList.
     */
    @Override
    protected void initSettings() {
        setStrArray = this.getResources().getStringArray(
                R.array.array_device_setting_stream_alarm_intel_new);
        setTipsArray = this.getResources().getStringArray(
                R.array.array_device_setting_stream_alarm_intel_tips_new);
        // connectIndex selects the connection for every request, but setDetect builds its
        // parameter with the channelid extra instead.
        connectIndex = this.getIntent().getIntExtra("connectIndex", 0);
        connected = this.getIntent().getBooleanExtra("connected", false);
        title = this.getIntent().getStringExtra("title");
        devFullNo = getIntent().getStringExtra("devFullNo");

        title = this.getIntent().getStringExtra("title");
        devFullNo = getIntent().getStringExtra("devFullNo");
        // Both switch states start from the caller's values and go back through backMethod
        // unchanged unless a reply or a tap alters them.
        isSetgxbjnw = getIntent().getBooleanExtra("isSetgxbjnw", false);
        isSetsbsybj = getIntent().getBooleanExtra("isSetsbsybj", false);
        this.getSupport();
        this.getDetect();

        dev_get_hwinfo();

        initSettingList();// 下面的列表
    }

    @Override
    protected void initUi() {
        this.setContentView(R.layout.device_setting_layout);

        mTopBarView = this.getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, title,
                mOnClickListener);

        setLV = (ListView) this.findViewById(R.id.devsetting_listview);

        settingAdapter = new SettingAdapter(this, true);
        settingAdapter.setData(settingList);
        setLV.setAdapter(settingAdapter);

        setLV.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Rebuilds one row per label in setStrArray; the tips array is read at the same index, so it
     * needs at least as many entries. Rows 0 to 4 are hidden when their support flag is false,
     * e.g. row 2 stays hidden while mCoverSupport is false. A null or empty label array leaves the
     * list empty.
     */
    private void initSettingList() {
        if (settingList == null) {
            settingList = new ArrayList<Setting>();
        }

        settingList.clear();

        if (setStrArray == null || setStrArray.length == 0) {
            return;
        }

        Setting setting = null;

        for (int i = 0; i < setStrArray.length; i++) {
            switch (i) {
            case 0:
                setting = new Setting(i, setStrArray[i], "", 1, false,
                        0, "", -1);
                if (!mIntellLineSupport) {
                    setting.setHide(true);
                }
                break;
            case 1:
                setting = new Setting(i, setStrArray[i], "", 1, false,
                        0, "", -1);
                if (!mIntellEnterSupport) {
                    setting.setHide(true);
                }
                break;
            case 2:
                setting = new Setting(i, setStrArray[i], "", 1, false,
                        0, "", -1);
                if (!mCoverSupport) {
                    setting.setHide(true);
                }
                break;
            case 3:
                setting = new Setting(i, setStrArray[i], "", 1, false,
                        0, "", -1);
                if (!mAlarmLightSupport) {
                    setting.setHide(true);
                }
                break;
            case 4:
                setting = new Setting(i, setStrArray[i], "", 1, false,
                        0, "", -1);
                if (!mAlarmSoundSupport) {
                    setting.setHide(true);
                }
                break;
            default:
                break;
            }
            setting.setStringTips(setTipsArray[i]);
            settingList.add(setting);
        }
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void doWhenHome() {

    }

    /**
     * Only the top bar's left button is handled, and it goes through backMethod so the result is
     * set the same way as for the back key.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();

            if (i == R.id.left_btn) {
                backMethod();
            }
        }
    };

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            JVDeviceAlarmIntelligenceSettingActivity.this.createDialog(-1, false);
            // Without a stored detection result setDetect would have nothing to send, so taps
            // before a detection reply do nothing.
            if (devinfo_detect == null || devinfo_detect.getResult() == null) {
                return;
            }

            // Switches on the row's array index, not its list position; only rows 3 and 4 act,
            // rows 0 to 2 do nothing on tap.
            switch (settingList.get(position).getIndex()) {


                case 3:
                    JVDeviceAlarmIntelligenceSettingActivity.this.createDialog("", true);
                    // The flag flips before the write is confirmed; if the write fails,
                    // getDetect's successful reply overwrites the sound flag with the device
                    // value, and the light flag only when the device reports a white light.
                    isSetgxbjnw = !isSetgxbjnw;
                    setDetect();
                    break;
                case 4:
                    JVDeviceAlarmIntelligenceSettingActivity.this.createDialog("", true);
                    isSetsbsybj = !isSetsbsybj;
                    setDetect();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Writes both switch states into the launching intent and returns it with code 5153, so the
     * caller reads back the same isSetgxbjnw and isSetsbsybj extras it passed in.
     */
    private void backMethod() {
        Intent intent = getIntent();

        intent.putExtra("isSetgxbjnw", isSetgxbjnw);
        intent.putExtra("isSetsbsybj", isSetsbsybj);
        setResult(5153, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the 4612/4613 pair is handled: this screen then finishes with 4613 so the code
        // reaches its own caller.
        if (requestCode == 4612 && resultCode == 4613) {
            this.setResult(4613);
            this.finish();
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Callbacks are posted as a Message to the handler, so onHandler runs on that handler's
        // thread rather than the caller's.
        Message msg = handler.obtainMessage(what, arg1, arg2, obj);
        handler.sendMessage(msg);
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        super.onHandler(what, arg1, arg2, obj);
        // Codes 174 and 228 are only logged; 225 carries every config reply.
        switch (what) {
            case 174:
                if (obj != null) {
                    MyLog.e(TAG, "octSearchDevice_callback:what=" + what
                            + ";arg1=" + arg1 + ";arg2=" + arg2 + ";obj=" + obj);
                }
                break;
            case 225:
                try {
                    // Each 225 reply is JSON text whose method field names the request it answers,
                    // and each block below matches one method. A null obj or a missing key throws
                    // inside this try, is printed and leaves the fields set so far.
                    JSONObject jObject = new JSONObject(obj.toString());
                    MyLog.e(TAG, "CALL_OCT_CONFIG:what=" + what + ";arg1=" + arg1
                            + ";arg2=" + arg2 + ";obj=" + obj.toString());

					if (jObject.optString("method").equals("mdetect_get_param")) {
						dismissDialog();
						// devinfo_detect is replaced even when errorcode is non-zero, so taps are
						// then allowed if that reply carries a result; only errorcode 0 copies it
						// into the flags.
						devinfo_detect = JSON.parseObject(obj.toString(),
								DevInfo_MyDetect.class);
						if (devinfo_detect.getError().getErrorcode() == 0) {
							DataChange();// 服务器返回数据
							refreshList();
						}
					}
					if (jObject.optString("method").equals("manual_set_alarmlight")) {
						if (jObject.getJSONObject("error").getInt("errorcode") == 0) {
							ToastUtil.show(this, R.string.devset_dev_success);
						} else {
							ToastUtil.show(this, R.string.main_menu_alarm_set_timeout);
						}
						refreshList();
					}

                    if (jObject.optString("method").equals("dev_get_hwinfo")) {
                        // bDualLightSupport decides whether row 3 is shown; refreshList applies it
                        // at once.
                        mAlarmLightSupport = JSON.parseObject(obj.toString(), DevInfo_INF.class).getResult().isBDualLightSupport();
                        refreshList();
                    }
                    if (jObject.optString("method").equals("alarmlight_balarming")) {
                        // Reports whether the light alarm is active and drives the row 3 switch.
                        isSetgxbjnw = jObject.getJSONObject("result").getBoolean("bAlarmLightAlarming");
                        refreshList();
                    }
                    // 区域入侵
                    if (jObject.optString("method").equals("ivp_rl_get_param")) {// 获取配置
                        ivp_rl_result = jObject.getJSONObject("result");
                        isSetqyrq = ivp_rl_result.getBoolean("bEnable");
                    }
                    // 区域入侵
                    if (jObject.optString("method").equals("ivp_rl_set_param")) {
                        if (jObject.getJSONObject("error").getInt("errorcode") == 0) {
                            ToastUtil.show(this, R.string.devset_dev_success);
                        } else {
                            ToastUtil.show(this, R.string.main_menu_alarm_set_timeout);
                        }
                        // After a region-intrusion write the hide config is read again, and after
                        // a hide write the region config is, so each write reloads the other
                        // feature's object into ivp_rl_result.
                        getIPV_Hide();// zdbjtx
                    }
                    // 移动侦测
                    if (jObject.optString("method").equals("mdetect_set_param")) {
                        if (jObject.getJSONObject("error").getInt("errorcode") == 0) {
                            ToastUtil.show(this, R.string.devset_dev_success);
                        } else {
                            ToastUtil.show(this, R.string.main_menu_alarm_set_timeout);
                            // On failure the config is read again so the flags can fall back to
                            // the device values; refreshList below still dismisses the dialog and
                            // shows the toggled state until that reply arrives.
                            getDetect();
                        }
                        refreshList();
                    }


					// 智能屏蔽
					if (jObject.optString("method").equals("ivp_hide_get_param")) {// 获取配置
						ivp_rl_result = jObject.getJSONObject("result");
						isSetzdbjtx = ivp_rl_result.getBoolean("bEnable");
					}
					// 智能屏蔽
					if (jObject.optString("method").equals("ivp_hide_set_param")) {
						if (jObject.getJSONObject("error").getInt("errorcode") == 0) {
							ToastUtil.show(this, R.string.devset_dev_success);
						} else {
							ToastUtil.show(this, R.string.main_menu_alarm_set_timeout);
						}
						getIPV_RL();// qyrq
					}

					// ivp_support_get
					if (jObject.optString("method").equals("ivp_support_get")) {// 获取是否支持
						// A false bRLSupport or bHideSupport clears the matching flag; a true
						// value leaves it as it was.
						if (!jObject.getJSONObject("result").getBoolean("bRLSupport")) {
							mIntellEnterSupport = false;
						}
						if (!jObject.getJSONObject("result").getBoolean("bHideSupport")) {
							mCoverSupport = false;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

                break;
            case 228:
                MyLog.e(TAG, "OCT_GET_DEV_INFO_BY_SERV:what=" + what + ";arg1=" + arg1
                        + ";arg2=" + arg2 + ";obj=" + obj.toString());
                break;

        }

    }


    /**
     * Updates rows in place by array index: row 3 is shown or hidden by mAlarmLightSupport and
     * gets the light switch, row 4 gets the sound switch, other rows keep their state. It ends by
     * dismissing the progress dialog, so each reply path that calls it closes the dialog.
     */
    private void refreshList() {
        for (int i = 0; i < settingList.size(); i++) {
            switch (settingList.get(i).getIndex()) {

                case 3:
                    if (!mAlarmLightSupport) {
                        settingList.get(i).setHide(true);
                    } else {
                        settingList.get(i).setHide(false);
                    }
                    settingList.get(i).setSwitchState(isSetgxbjnw);
                    break;
                case 4:
                    settingList.get(i).setSwitchState(isSetsbsybj);
                    break;
                default:
                    break;
            }
        }
        settingAdapter.setData(settingList);
        settingAdapter.notifyDataSetChanged();

        this.dismissDialog();
    }

    void getIPV_RL() {// 区域入侵
		PlayUtil.octRemoteConfig(connectIndex, OctUtil.ivp_rl_get_param(
				connectIndex, this.getIntent().getStringExtra("user"), this
						.getIntent().getStringExtra("pwd")));
		
	}

	/**
	 * Sends ivp_rl_result with bEnable set to isSetqyrq; before any get reply the object is empty,
	 * so only bEnable would be sent.
	 */
	void setIPV_RL() {
		try {
			ivp_rl_result.put("bEnable", isSetqyrq);
			PlayUtil.octRemoteConfig(connectIndex, OctUtil.ivp_rl_set_param(
					connectIndex, ivp_rl_result.toString(), this.getIntent()
							.getStringExtra("user"), this.getIntent()
							.getStringExtra("pwd")));// 区域入侵
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
	}

    void getIPV_Hide() {// 智能屏蔽
        PlayUtil.octRemoteConfig(connectIndex, OctUtil.ivp_hide_get_param(
                connectIndex, this.getIntent().getStringExtra("user"), this
                        .getIntent().getStringExtra("pwd")));
    }

    /**
     * The reply sets mAlarmLightSupport, which controls row 3.
     */
    void dev_get_hwinfo() {// 报警灯
        PlayUtil.octRemoteConfig(connectIndex, OctUtil.dev_get_hwinfo(
                connectIndex, this.getIntent().getStringExtra("user"), this
                        .getIntent().getStringExtra("pwd")));
    }

    void get_Dncut_Param() {// 获取夜视灯设置参数
        PlayUtil.octRemoteConfig(connectIndex, OctUtil.image_get_dncut_param(
                connectIndex, this.getIntent().getStringExtra("user"), this
                        .getIntent().getStringExtra("pwd")));
    }

    /**
     * Same as setIPV_RL but with isSetzdbjtx and the hide request, sending the same shared object.
     */
    void setIPV_Hide() {// 智能屏蔽
        try {
            ivp_rl_result.put("bEnable", isSetzdbjtx);
            PlayUtil.octRemoteConfig(connectIndex, OctUtil.ivp_hide_set_param(
                    connectIndex, ivp_rl_result.toString(), this.getIntent()
                            .getStringExtra("user"), this.getIntent()
                            .getStringExtra("pwd")));// 智能屏蔽
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Copies the cached switch values into the stored detection result and sends the whole result
     * back as JSON, so fields this screen does not track return as the device reported them.
     * Example: after a read with bEnable true and sensitivity 3, tapping row 4 sends bEnable true,
     * record forced true, sensitivity 3 and the flipped sound flag. Needs devinfo_detect and its
     * result non-null, which onItemClick checks.
     */
    void setDetect() {

        devinfo_detect.getResult().setBEnable(isSetydzcbj);
        // Enabling detection also forces recording on; with detection off the recording flag stays
        // as read.
        if (isSetydzcbj) {
            devinfo_detect.getResult().setBEnableRecord(true);
        }
        devinfo_detect.getResult().getTask().setBsos(ispushEnablee);
        devinfo_detect.getResult().setBOutClient(isSetydzcbj);
        devinfo_detect.getResult().setSensitivity(moveSensitive);
        devinfo_detect.getResult().setBAlarmSoundEnable(isSetsbsybj);


        // The white-light block is optional; without it the light switch changes nothing on the
        // device.
        if (devinfo_detect.getResult().getWhiteLight() != null) {
            devinfo_detect.getResult().getWhiteLight().setBEnable(isSetgxbjnw);
        }

        String object = JSON.toJSONString(devinfo_detect.getResult());
        // The channel comes from the channelid extra, 0 if absent, while the request itself still
        // goes to connectIndex.
        PlayUtil.octRemoteConfig(connectIndex, OctUtil.mdetect_set_param(
                this.getIntent().getExtras().getInt("channelid"), object, this
                        .getIntent().getStringExtra("user"), this.getIntent()
                        .getStringExtra("pwd")));// 移动侦测
    }

    /**
     * Copies the device state into the switch fields after a successful read. Apart from the white
     * light and the sound, flags are only set to true here, so a false from the device keeps the
     * value passed in by the intent.
     */
    void DataChange() {

        if (devinfo_detect.getResult().isBEnable()) {
            isSetydzcbj = true;
        }

        isSetsbsybj = devinfo_detect.getResult().isBAlarmSoundEnable();

        if (devinfo_detect.getResult().getWhiteLight() != null) {
            if (devinfo_detect.getResult().getWhiteLight().isBEnable()) {
                isSetgxbjnw = true;
            } else {
                isSetgxbjnw = false;
            }
        }


        if (devinfo_detect.getResult().getTask().isBsos()) {
            ispushEnablee = true;
        }
        // Sensitivity is copied without a range check, and setDetect sends it back as is.
        moveSensitive = devinfo_detect.getResult().getSensitivity();
    }

}
