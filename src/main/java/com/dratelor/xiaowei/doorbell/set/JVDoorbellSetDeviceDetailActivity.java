/*
 * Shows details of one doorbell: battery, device number, IP, network quality, gateway, cloud
 * resolution and version, plus an auto-update switch. initUi first fills each row from values
 * cached in MySharedPreference under keys ending in the device number. It then queries the device
 * right away if already connected, or starts a connection and queries once message 161 reports
 * success. Each reply in onHandler updates its row, refreshes the cache and closes the loading
 * dialog before the base handler runs. The switch writes to mConfigTempData and saves through
 * setConfig, and parseData redraws it from mConfigData.
 */
package com.dratelor.xiaowei.doorbell.set;

import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.StreamDoorbellUtil;
import com.dratelor.view.OptionItemView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.StreamPlayUtils;

public class JVDoorbellSetDeviceDetailActivity extends JVDoorbellSetBaseActivity {

    @Bind(R.id.oiv_doorbell_setting)
    protected OptionItemView mOivBattery;

    @Bind(R.id.oiv_alarm_setting)
    protected OptionItemView mOivDeviceNo;

    @Bind(R.id.oiv_device_operation)
    protected OptionItemView mOivIP;

    @Bind(R.id.oiv_sound_reply)
    protected OptionItemView mOivNetworkQuality;

    @Bind(R.id.oiv_device_detail)
    protected OptionItemView mOivGateway;

    @Bind(R.id.oiv_language_time_zone)
    protected OptionItemView mOivResolution;

    @Bind(R.id.oiv_smart_setting)
    protected OptionItemView mOivAutoUpdate;

    @Bind(R.id.oiv_sensor_alarm_linkage)
    protected OptionItemView mOivDeviceVersion;

    private TopBarLayout mTopBarView;

    @Override
    protected void initSettings() {
        super.initSettings();
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_doorbell_set_main);

        ButterKnife.bind(this);

        mTopBarView = getTopBarView();
        // The title text comes from the launching Intent's "title" extra.
        mTopBarView.setTopBar(R.drawable.icon_back, -1,
                getIntent().getStringExtra("title"), this);

        // Rows read titles and tips at fixed indexes 2, 3, 4 and 6 of these arrays, so each array
        // needs at least seven entries.
        String[] arrays = getResources().getStringArray(R.array.array_cat_detail_new);
        String[] tipArrays = getResources().getStringArray(R.array.array_cat_detail_tips_new);

        mOivBattery.setTitle(arrays[2]);
        mOivBattery.setSubtitle(R.string.doorbell_battery_tip);
        mOivBattery.setRightImageStyle(0);
        // A cached value of -1 means no reading has been stored yet, and the battery icon is then
        // left untouched.
        int battery = MySharedPreference.getInt("doorbell_detail_battery_" + mDeviceNo, -1);
        if (-1 != battery) {
            mOivBattery.getRightImage().setVisibility(View.VISIBLE);
            // The bounds are inclusive upper limits. For example, 10 shows the red icon, 30 falls
            // in the band up to 50 and shows level 2, and 76 or more shows level 4. Case 54 in
            // onHandler uses the same bands.
            if (battery <= 10) {
                mOivBattery.getRightImage().setImageResource(R.drawable.ic_menling_battery_red_low);
            } else if (battery <= 25) {
                mOivBattery.getRightImage().setImageResource(R.drawable.ic_menling_battery_normal_1);
            } else if (battery <= 50) {
                mOivBattery.getRightImage().setImageResource(R.drawable.ic_menling_battery_normal_2);
            } else if (battery <= 75) {
                mOivBattery.getRightImage().setImageResource(R.drawable.ic_menling_battery_normal_3);
            } else {
                mOivBattery.getRightImage().setImageResource(R.drawable.ic_menling_battery_normal_4);
            }
        }

        mOivDeviceNo.setTitle(R.string.doorbell_device_no);
        mOivDeviceNo.setSubtitle(R.string.doorbell_device_no_tip);
        mOivDeviceNo.setRightImageStyle(0);
        mOivDeviceNo.setContent(mDeviceNo);

        mOivIP.setTitle(arrays[3]);
        mOivIP.setSubtitle(tipArrays[3]);
        mOivIP.setRightImageStyle(0);
        mOivIP.setContent(MySharedPreference.getString("doorbell_detail_ip_" + mDeviceNo));


        mOivNetworkQuality.setTitle(R.string.network_quality);
        mOivNetworkQuality.setSubtitle(R.string.network_quality_tip);
        mOivNetworkQuality.setRightImageStyle(0);
        mOivNetworkQuality.setVisibility(View.VISIBLE);
        int networkQuality = MySharedPreference.getInt("doorbell_detail_net_quality_" + mDeviceNo, -1);
        if (-1 != networkQuality) {
            // 40 or less shows low, 41 to 70 shows mid and anything above 70 shows high; case 55
            // uses the same bands.
            if (networkQuality <= 40) {
                mOivNetworkQuality.setContent(R.string.network_quality_low);
            } else if (networkQuality <= 70) {
                mOivNetworkQuality.setContent(R.string.network_quality_mid);
            } else {
                mOivNetworkQuality.setContent(R.string.network_quality_high);
            }
        }

        mOivGateway.setTitle(R.string.gateway);
        mOivGateway.setSubtitle(R.string.gateway_tip);
        mOivGateway.setRightImageStyle(0);
        mOivGateway.setContent(MySharedPreference.getString("doorbell_detail_gateway_" + mDeviceNo));

        mOivResolution.setTitle(arrays[6]);
        mOivResolution.setSubtitle(tipArrays[6]);
        mOivResolution.setBottomLineStyle(2);
        mOivResolution.setRightImageStyle(0);
        mOivResolution.setContent(MySharedPreference.getString("doorbell_detail_cloud_resolution_" + mDeviceNo));

        findViewById(R.id.line_doorbell_set_main).setVisibility(View.VISIBLE);
        mOivAutoUpdate.setTitle(R.string.auto_update_version);
        mOivAutoUpdate.setSubtitle(R.string.auto_update_version_tip);
        mOivAutoUpdate.setRightImageStyle(3);
        // The auto-update row is hidden, but its listener and checked state are still set below.
        mOivAutoUpdate.setVisibility(View.GONE);

        //设备版本号
        mOivDeviceVersion.setTitle(arrays[4]);
        mOivDeviceVersion.setSubtitle(R.string.device_version_current);
        mOivDeviceVersion.setRightImageStyle(0);
        mOivDeviceVersion.setVisibility(View.VISIBLE);
        Device selectDevice = JVDeviceGroupManager.getInstance().getDeviceById(mDeviceNo);
        if (null != selectDevice && !TextUtils.isEmpty(selectDevice.getVersion())) {
            // A version such as "1.2.0" is shown as "V1.2.0", while "v1.2.0" or "V1.2.0" is shown
            // unchanged. The row gets no content when the device is unknown or has an empty
            // version.
            if (selectDevice.getVersion().startsWith("V") || selectDevice.getVersion().startsWith("v")) {
                mOivDeviceVersion.setContent(selectDevice.getVersion());
            } else {
                mOivDeviceVersion.setContent("V" + selectDevice.getVersion());
            }
        }

        mOivAutoUpdate.setOnClickListener(this);
        mOivDeviceVersion.setOnClickListener(this);

        // If already connected, details are requested now. If online but not connected, the screen
        // connects first, and the success branch of 161 in onHandler sends the queries. If
        // offline, only the cached values are shown.
        if (mConnected) {
            createDialog("", true);
            cmdGetData();
        } else if (mIsOnline) {
            createDialog("", false);
            StreamPlayUtils.streamCatConnect(mConnectIndex, null, mDeviceNo, "", mUsername, mUserPassword, false);
        }

        // The switch is drawn from mConfigData whatever the connection state is.
        parseData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;

            case R.id.oiv_smart_setting:
                // The opposite of the current switch state is requested: a checked switch sends 0
                // and an unchecked one sends 1.
                int updateState = mOivAutoUpdate.isChecked() ? 0 : 1;
                mConfigTempData.put("bAutoUpdate", updateState);
                // Until the server accepts the change, only the pending data is altered. On
                // success, parseData redraws the switch from the saved mConfigData.
                setConfig(new OnConfigSuccessListener() {
                    @Override
                    public void onConfigSuccess() {
                        // When connected, the new state is also sent to the device. Otherwise only
                        // the doorbell_offline_set_success toast is shown.
                        if (mConnected) {
                            StreamDoorbellUtil.setAutoUpdate(mConnectIndex, !mOivAutoUpdate.isChecked());
                        } else {
                            ToastUtil.show(JVDoorbellSetDeviceDetailActivity.this,
                                    R.string.doorbell_offline_set_success);
                        }
                        parseData();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // These cases update only this screen. super.onHandler at the end still runs for every
        // message, so the base class also handles 161 and alarm messages.
        switch (what) {

            // 连接变化
            case 161:
                MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--connectChange_arg1=" + arg1 + ";arg2="
                        + arg2 + ";obj=" + (obj == null ? "null" : obj.toString()));
                // arg2 == 1 counts as connected and sends the detail queries, and any other value
                // closes the dialog. The base handler runs afterwards and, for this screen's slot,
                // replaces mConnected with its own result.
                if (arg2 == 1) {
                    //连接成功
                    createDialog("", true);
                    cmdGetData();
                    mConnected = true;
                } else {
                    dismissDialog();
                    mConnected = false;
                }
                break;

            // 电量
            case 54:
                // Every detail reply closes the loading dialog, so the dialog goes away after the
                // first of the five replies.
                dismissDialog();
                // Only arg2 == 0 updates the row. A non-numeric reply is printed, and both the row
                // and the cache stay unchanged.
                if (arg2 == 0) {
                    try {
                        int battery = Integer.parseInt(obj.toString());
                        mOivBattery.getRightImage().setVisibility(View.VISIBLE);
                        if (battery <= 10) {
                            mOivBattery.getRightImage().setImageResource(R.drawable.ic_menling_battery_red_low);
                        } else if (battery <= 25) {
                            mOivBattery.getRightImage().setImageResource(R.drawable.ic_menling_battery_normal_1);
                        } else if (battery <= 50) {
                            mOivBattery.getRightImage().setImageResource(R.drawable.ic_menling_battery_normal_2);
                        } else if (battery <= 75) {
                            mOivBattery.getRightImage().setImageResource(R.drawable.ic_menling_battery_normal_3);
                        } else {
                            mOivBattery.getRightImage().setImageResource(R.drawable.ic_menling_battery_normal_4);
                        }

                        // The reading is cached so the next visit shows this level before the
                        // device answers.
                        MySharedPreference.putInt("doorbell_detail_battery_" + mDeviceNo, battery);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
                break;

            // IP
            case 16:
                dismissDialog();
                if (arg2 == 0) {
                    mOivIP.setContent(obj.toString());
                    MySharedPreference.putString("doorbell_detail_ip_" + mDeviceNo, obj.toString());
                }
                break;

            // 网络质量
            case 55:
                dismissDialog();
                // This reply is used whatever arg2 holds; a non-numeric value is printed and
                // ignored.
                try {
                    int networkQuality = Integer.parseInt(obj.toString());
                    if (networkQuality <= 40) {
                        mOivNetworkQuality.setContent(R.string.network_quality_low);
                    } else if (networkQuality <= 70) {
                        mOivNetworkQuality.setContent(R.string.network_quality_mid);
                    } else {
                        mOivNetworkQuality.setContent(R.string.network_quality_high);
                    }
                    MySharedPreference.putInt("doorbell_detail_net_quality_" + mDeviceNo, networkQuality);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;

            // 网关
            case 56:
                dismissDialog();
                if (arg2 == 0) {
                    mOivGateway.setContent(obj.toString());
                    MySharedPreference.putString("doorbell_detail_gateway_" + mDeviceNo, obj.toString());
                }
                break;

            // 云存储分辨率
            case 57:
                dismissDialog();
                if (arg2 == 0) {
                    mOivResolution.setContent(obj.toString());
                    MySharedPreference.putString("doorbell_detail_cloud_resolution_" + mDeviceNo, obj.toString());
                }
                break;

            // 返回上一层
            case SelfConsts.WHAT_ON_SCREEN_OFF:
                // WHAT_ON_SCREEN_OFF closes this screen through the normal back path.
                onBackPressed();
                break;

            default:
                break;
        }

        super.onHandler(what, arg1, arg2, obj);
    }

    /**
     * 加载数据
     */
    private void parseData() {
        // Only bAutoUpdate is read, and it defaults to 0 when the key is absent. A value of 1
        // checks the switch, and any other value leaves it unchecked.
        try {
            int bAutoUpdate = 0;

            if (mConfigData.containsKey("bAutoUpdate")) {
                bAutoUpdate = mConfigData.getInteger("bAutoUpdate");
            }

            mOivAutoUpdate.setChecked(bAutoUpdate == 1);

            MyLog.e("LOOOG_STREAM_CAT", getLocalClassName()
                    + "--JSONDATA:" + mConfigData.toString());
        } catch (Exception e) {
            // Any failure, including a null mConfigData, is logged and leaves the switch as it
            // was.
            MyLog.e("LOOOG_STREAM_CAT", getLocalClassName()
                    + "--JSONDATA:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 获取数据
     */
    private void cmdGetData() {
        // All five queries are sent on the current slot without waiting for replies. Each reply
        // comes back separately through onNotify into onHandler, matched by its message code.
        StreamDoorbellUtil.getBattery(mConnectIndex);
        StreamDoorbellUtil.getIP(mConnectIndex);
        StreamDoorbellUtil.getNetQuality(mConnectIndex);
        StreamDoorbellUtil.getGateway(mConnectIndex);
        StreamDoorbellUtil.getCloudResolution(mConnectIndex);

    }

}
