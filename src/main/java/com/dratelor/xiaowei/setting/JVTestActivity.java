/*
 * Builds a hidden diagnostics screen with two text boxes: one lists display, SIM, network and
 * identifier facts, and the other lists cloud versions, session and service URLs. The second box
 * is coloured by the cloud-library version check. Button taps all arrive in the single onClick
 * switch. It opens a typed URL in a web view, shows task records, starts or stops Elian Wi-Fi
 * configuration, toggles a flag that strips device permissions, and, from the top-bar title, turns
 * debug logging off. Starting Elian first reads the current Wi-Fi scan result to pick an auth-mode
 * byte, which is then sent with the network name and password.
 */
package com.dratelor.xiaowei.setting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.wifi.ScanResult;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dratelor.AppConsts;
import com.dratelor.common.utils.LocalDisplay;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.NetConfigUtil;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.server.AccountServiceImpl;
import com.dratelor.xiaowei.server.utils.DnsXmlUtils;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.AppFileUtil;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.Installation;
import com.dratelor.xiaowei.utils.NetWorkUtil;
import com.dratelor.xiaowei.utils.WifiConfigManager;
import com.dratelor.xiaowei.web.JVWebViewActivity;
import com.tencent.stat.StatConfig;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 展示日志信息的Activity
 * 显示很多的隐藏信息
 */
public class JVTestActivity extends BaseActivity implements View.OnClickListener {
    private EditText url;

    /**
     * Created in initSettings and only ever appended to by bindBuffer; it is never cleared, so
     * each bindBuffer call adds another copy of the lines.
     */
    private StringBuffer stringBuffer;

    private EditText logET;// 展示log信息的编辑框

    private TopBarLayout mTopBarView;
    /**
     * Cached after the first successful lookup in setUpElianInfo, so later Elian starts reuse it
     * even if the phone has since joined another network.
     */
    private ScanResult scanResult;
    private WifiConfigManager wifiConfigManager;

    /**
     * Auth-mode codes handed to NetConfigUtil.sendElian; setUpElianInfo picks one of them from the
     * scan result's capabilities text.
     */
    private byte AuthModeOpen = 0;
    private byte AuthModeShared = 1;
    private byte AuthModeAutoSwitch = 2;
    private byte AuthModeWPA = 3;
    private byte AuthModeWPAPSK = 4;
    private byte AuthModeWPANone = 5;
    private byte AuthModeWPA2 = 6;
    private byte AuthModeWPA2PSK = 7;
    private byte AuthModeWPA1WPA2 = 8;
    private byte AuthModeWPA1PSKWPA2PSK = 9;
    /**
     * Stays at its default 0 (the open code), or keeps the previous choice, when setUpElianInfo
     * finds no scan result.
     */
    private byte mAuthMode;

    private EditText mBasicEt;

    private Button mWebInterface, mUrl;
    private Button mMidBtn;// 系统id
    private Button mElianStartBtn;// 开始对码
    private Button mElianEndBtn;// 停止对码
    private Button btn_admin_start, btn_admin_end;

    @Override
    protected void initSettings() {
        mTopBarView = getTopBarView();
        // Passing this as the listener makes top-bar taps arrive in onClick as left_btn and
        // center_title.
        mTopBarView.setTopBar(R.drawable.icon_back, -1, "九层妖塔", this);
        AnalysisUtil.analysisClickEvent(this, statusHashMap.get("username"), "internal_test_intruder");
        // bindBuffer appends to this buffer, so it has to exist before bindBuffer runs or the
        // append throws.
        stringBuffer = new StringBuffer();
    }

    @Override
    protected void freeMe() {

    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> observable) {
                observable.onNext(true);
                observable.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    @Override
    protected void initUi() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        setContentView(R.layout.activity_test);

        mBasicEt = (EditText) findViewById(R.id.et_basic);

        logET = (EditText) findViewById(R.id.log_edittext);
        url = (EditText) findViewById(R.id.log_test_add);

        // 请输入链接地址
        url.setText("http://");

        // Filled once here; the values are not refreshed while the screen stays open.
        mBasicEt.setText(outputBasicInfo());

        mWebInterface = (Button) findViewById(R.id.bt_interface);
        mUrl = (Button) findViewById(R.id.log_test_web);

        mUrl.setOnClickListener(this);
        mWebInterface.setOnClickListener(this);

        mMidBtn = (Button) findViewById(R.id.btn_mid);
        mMidBtn.setOnClickListener(this);

        mElianStartBtn = (Button) findViewById(R.id.btn_elian_start);
        mElianEndBtn = (Button) findViewById(R.id.btn_elian_end);

        btn_admin_start = (Button) findViewById(R.id.btn_admin_start);
        btn_admin_end = (Button) findViewById(R.id.btn_admin_end);

        btn_admin_start.setOnClickListener(this);
        btn_admin_end.setOnClickListener(this);

        mElianStartBtn.setOnClickListener(this);
        mElianEndBtn.setOnClickListener(this);

        // Log text is black when checkCloudJniVersion() is true and red otherwise.
        if (ConfigUtil.checkCloudJniVersion()) {
            logET.setTextColor(getResources().getColor(R.color.black));
        } else {
            logET.setTextColor(getResources().getColor(R.color.red));
        }

        logET.setText(bindBuffer());

    }

    /**
     * Builds a numbered list, one fact per line, from screen density and size, SIM, carrier and
     * network checks, app and device identifiers and the mobile info string; values are
     * concatenated as returned, so a null shows as the text null.
     */
    private String outputBasicInfo() {

        StringBuffer sb = new StringBuffer();
        sb.append("[1]:density:" + LocalDisplay.SCREEN_DENSITY + "\n")
                .append("[2]:with_px:" + LocalDisplay.SCREEN_WIDTH_PIXELS + "\n").append("[3]:height_px:" + LocalDisplay.SCREEN_HEIGHT_PIXELS + "\n")
                .append("[4]:SIM卡是否存在:" + NetWorkUtil.checkSimState() + "\n").append("[5]:运营商:" + NetWorkUtil.getProvider() + "\n")
                .append("[6]:移动网络是否开启:" + NetWorkUtil.isMobileNetOpen() + "\n").append("[7]:网络是否可用:" + NetWorkUtil.IsNetWorkEnable() + "\n")
                .append("[8]:应用的唯一标识:" + Installation.id(JVTestActivity.this) + "\n").append("[9]:设备的唯一标识:" + StatConfig.getMid(JVTestActivity.this) + "\n")
                .append("[10]:imei:" + NetWorkUtil.getImei() + "\n").append("[11]:mac:" + NetWorkUtil.getMacAddress() + "\n")
                .append("[12]:mac6:" + NetWorkUtil.getMacAddress6() + "\n").append("[13]:mobileInfoStr:" + AppFileUtil.getMobileInfo() + "\n");

        return sb.toString();
    }

    /**
     * Appends the expected and in-use cloud versions, the country, a fixed account version, the
     * session and five service URLs, then returns the whole buffer including anything appended by
     * earlier calls.
     */
    private String bindBuffer() {

        stringBuffer.append("[1]:should use\n" + ConfigUtil.CLOUD_VERSION + "\n");
        stringBuffer.append("[2]:using\n" + ConfigUtil.USING_CLOUD_VERSION + "\n");
        stringBuffer.append("[3]:currentCountry=" + ConfigUtil.currentCountry + "\n");

        stringBuffer.append("[4]:account version=2.2.1\n");

        stringBuffer.append("[5]:session=" + AccountServiceImpl.getInstance().getSession() + "\n");
        // Each URL getter is passed an empty string as its argument.
        stringBuffer.append("[6]:account service url=" + DnsXmlUtils.getAccountInterface("") + "\n");
        stringBuffer.append("[7]:alarm service url=" + DnsXmlUtils.getAlarmInterface("") + "\n");
        stringBuffer.append("[8]:device service url=" + DnsXmlUtils.getDeviceInterface("") + "\n");
        stringBuffer.append("[9]:other service url=" + DnsXmlUtils.getOtherInterface("") + "\n");
        stringBuffer.append("[10]:Third device url=" + DnsXmlUtils.getThirdDeviceInterface("") + "\n");

        return stringBuffer.toString();

    }


    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.left_btn:// 返回按钮
                finish();
                break;
            case R.id.center_title:// 顶部的标题九层妖塔
                // Tapping the title turns off debug logging and closes the screen.
                closeLogFile();
                break;
            case R.id.bt_interface:
                // 任务记录
                startActivity(new Intent(this, JVTaskDetailsActivity.class));
                break;
            case R.id.btn_elian_start:
                ToastUtil.show(this, "开始智联");
                // Order matters: Elian is set up first, then setUpElianInfo sets mAuthMode from
                // the current network, and only then is the config sent with that mode.
                NetConfigUtil.initElian();
                setUpElianInfo();
                NetConfigUtil.sendElian("testap2.4", "WIFI_PASSWORD_PLACEHOLDER", mAuthMode);
                break;
            case R.id.btn_elian_end:
                NetConfigUtil.stopElian();
                ToastUtil.show(this, "停止智联");
                break;
            case R.id.btn_admin_start:// 忽略设备权限 开始
                setDeviceState(true);
                break;
            case R.id.btn_admin_end:// 忽略设备权限 结束
                setDeviceState(false);
                break;
            case R.id.log_test_web:// 打开网页
                // 获取输入的URL 进行加载
                intent = new Intent(this, JVWebViewActivity.class);
                intent.putExtra("linkUrl", url.getText().toString().trim());
                startActivity(intent);
                break;
            case R.id.btn_mid:// id
                ToastUtil.show(this, StatConfig.getMid(this));
                break;
        }

    }

    /**
     * With true, every device from getAllDevList(false) gets permission 0, is saved back through
     * updateDevice, and permission_user is stored as true; with false, the flag is stored as false
     * and refreshDevices(true, true) is called, with no local permission reset.
     */
    private void setDeviceState(boolean isNoDevicePermission) {

        ArrayList<Device> devDatas = JVDeviceGroupManager.getInstance().getAllDevList(false);
        if (isNoDevicePermission) {
            for (Device device : devDatas) {
                device.setPermission(0);
                JVDeviceGroupManager.getInstance().updateDevice(device);
            }
            MySharedPreference.putBoolean("permission_user", true);
        } else {
            MySharedPreference.putBoolean("permission_user", false);
            JVDeviceGroupManager.getInstance().refreshDevices(true, true);
        }

    }

    /**
     * 关掉日志文件
     */
    private void closeLogFile() {
        AppConsts.DEBUG_STATE = false;
        ToastUtil.show(JVTestActivity.this, "隐藏log");
        AppFileUtil.showLogFile(false);
        // Persists the off state under DEBUG_STATE after the log file has been hidden, then closes
        // the screen.
        MySharedPreference.putBoolean("DEBUG_STATE", AppConsts.DEBUG_STATE);
        finish();
    }

    /**
     * Maps the current Wi-Fi scan result's capabilities text to an auth-mode byte, returning early
     * and leaving mAuthMode unchanged when no result is available.
     */
    private void setUpElianInfo() {
        // <initialize params>
        wifiConfigManager = new WifiConfigManager(this);

        if (null == scanResult) {
            // Looked up only when no result is cached from an earlier call.
            scanResult = wifiConfigManager.getCurrentScanResult();
        }

        if (null == scanResult) {
            return;
        }
        Log.v("JV_TEST", "capabilities:" + scanResult.capabilities);

        // WPA-PSK is not a substring of WPA2-PSK, so the flags are independent:
        // [WPA-PSK-CCMP][WPA2-PSK-CCMP] sets both, [WPA2-PSK-CCMP] sets only the second.
        boolean isWpaPsk = scanResult.capabilities.contains("WPA-PSK");
        boolean isWpa2Psk = scanResult.capabilities.contains("WPA2-PSK");
        boolean isWpaEap = scanResult.capabilities.contains("WPA-EAP");
        boolean isWpa2Eap = scanResult.capabilities.contains("WPA2-EAP");

        // <set authMode>
        if (scanResult.capabilities.contains("WEP")) {
            // WEP is tested first, so any capabilities text containing WEP gets the open code 0
            // even if it also lists WPA.
            mAuthMode = AuthModeOpen;
        } else if (isWpaPsk && isWpa2Psk) {
            // Mixed PSK is tested before single PSK, so [WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS] gives
            // 9, while [WPA2-PSK-CCMP][ESS] falls through to the next branch and gives 7.
            mAuthMode = AuthModeWPA1PSKWPA2PSK;
        } else if (isWpa2Psk) {
            mAuthMode = AuthModeWPA2PSK;
        } else if (isWpaPsk) {
            mAuthMode = AuthModeWPAPSK;
        } else if (isWpaEap && isWpa2Eap) {
            mAuthMode = AuthModeWPA1WPA2;
        } else if (isWpa2Eap) {
            mAuthMode = AuthModeWPA2;
        } else if (isWpaEap) {
            mAuthMode = AuthModeWPA;
        } else {
            // Text with no WEP, PSK or EAP marker, for example [ESS], is treated as open (0).
            mAuthMode = AuthModeOpen;
        }
    }

}
