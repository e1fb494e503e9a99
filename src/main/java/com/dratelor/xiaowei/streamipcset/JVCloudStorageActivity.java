/*
 * Cloud storage screen for one device, shown as a two-row list: an on/off switch for cloud
 * recording and an entry that opens the device's cloud page. The device number, device type and
 * title come from the launching intent. The list is rebuilt with the switch off. refreshCloudState
 * then asks the server and writes the reported state into both the list and PlayUtil's device
 * record. Toggling calls the server and then either opens a web page in JVWebViewActivity or
 * re-reads the state. The second row fetches a page URL and opens it the same way, with the
 * session id appended.
 */
package com.dratelor.xiaowei.streamipcset;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.PlayUtil;
import com.dratelor.xiaowei.utils.Url;
import com.dratelor.xiaowei.web.JVWebViewActivity;

import java.util.ArrayList;

/**
 * 云存储管理界面
 *
 */
public class JVCloudStorageActivity extends BaseActivity {

    private final String TAG = this.getClass().getName();
    /**
     * Values sent to setCsSwitch: "1" turns cloud storage on and "0" turns it off.
     */
    private final String CLOUD_OPEN = "1";
    private final String CLOUD_CLOSE = "0";
    private String title;
    private String devFullNo;
    private String deviceType;
    /**
     * Row titles from R.array.array_cloud_storage; each entry becomes one row, matched by index to
     * imgId.
     */
    private String[] setStrArray;
    private ListView setLV;
    /**
     * Icons indexed by row position, one for each of the two rows built in setSettingListData.
     */
    private int[] imgId = {
            R.drawable.icon_set_restart,
            R.drawable.icon_set_reset
    };
    private ArrayList<Setting> settingList = new ArrayList<>();
    private SettingAdapter settingAdapter;
    private TopBarLayout mTopBarView;

    @Override
    protected void initSettings() {
        setStrArray = getResources().getStringArray(
                R.array.array_cloud_storage);
        title = getIntent().getStringExtra("title");
        devFullNo = getIntent().getStringExtra("devFullNo");
        deviceType = getIntent().getStringExtra("deviceType");
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.device_setting_layout);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);
        setLV = (ListView) findViewById(R.id.devsetting_listview);
        setSettingListData();
        settingAdapter = new SettingAdapter(this, false);
        settingAdapter.setData(settingList);
        setLV.setAdapter(settingAdapter);
        setLV.setOnItemClickListener(mOnItemClickListener);
        // 获取当前的状态
        refreshCloudState();
    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {

    }

    /**
     * Clears and refills settingList from setStrArray, creating each row with its switch state
     * false; the on state is only set later by refreshCloudState.
     */
    private void setSettingListData() {
        if (settingList != null && settingList.size() != 0) {
            settingList.clear();
        }
        for (int i = 0; i < setStrArray.length; i++) {
            Setting setting = null;
            // Row 0 is the cloud switch handled by case 0 in onItemClick; row 1 opens the cloud
            // page through case 1.
            if (0 == i) {
                setting = new Setting(i, setStrArray[i], "", 1, false, 0, "", imgId[i]);
            } else if (1 == i) {
                setting = new Setting(i, setStrArray[i], "", 2, false, 0, "", imgId[i]);
            }
            settingList.add(setting);
        }
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    // Requests the opposite of the state shown: a row showing on sends CLOUD_CLOSE
                    // ("0"), otherwise CLOUD_OPEN ("1").
                    if (settingList.get(0).isSwitchState()) {
                        changeCloudSwitch(CLOUD_CLOSE);
                    } else {
                        changeCloudSwitch(CLOUD_OPEN);
                    }
                    // Rebuilding resets the row to off, so the row shows off until the request's
                    // callback re-reads the state, whatever value was requested.
                    setSettingListData();
                    settingAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    getMyCloud();
                    // Records a BuyCloud click event alongside the page request.
                    AnalysisUtil.analysisClickEvent(JVCloudStorageActivity.this, "BuyCloud", "BuyCloud");
                    break;
            }
        }
    };

    /**
     * Shows a dialog, sends the requested state with the device number and type, and dismisses the
     * dialog in both callbacks.
     */
    public void changeCloudSwitch(String resetState) {
        // 设置云存储开关： 1 开，0 关
        createDialog("", true);

        WebApiImpl.getInstance().setCsSwitch(devFullNo, resetState, deviceType, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                dismissDialog();

                String goToUrl = response.getString("goToUrl");

                // A goToUrl of "1" means the reply carries a page to open: its url field plus the
                // session parameter from Url.appendSid() is passed to JVWebViewActivity as
                // linkUrl. Any other value just re-reads the state from the server.
                if ("1".equalsIgnoreCase(goToUrl)) {// 跳转到购买页面
                    String url = response.getString("url");
                    MyLog.e(TAG, "url=" + url + Url.appendSid());
                    Intent intent = new Intent(JVCloudStorageActivity.this,
                            JVWebViewActivity.class);
                    intent.putExtra("linkUrl", url + Url.appendSid());
                    JVCloudStorageActivity.this.startActivity(intent);
                } else {// 不跳转
                    refreshCloudState();
                }
            }

            @Override
            public void onError(RequestError e) {
                dismissDialog();

                ToastUtil.show(JVCloudStorageActivity.this, R.string.error_customize_server);
                MyLog.e("changeCloudSwitch", "changeCloudSwitch,errorcode=" + e.errcode + ",errormsg=" + e.errmsg);
                // Re-reading after a failure restores the row to the server's state, since the
                // click already reset it to off.
                refreshCloudState();
            }
        });
    }

    public void getMyCloud() {
        // Maps the app language setting to the code the server expects: 1 gives "ch", 2 "en", 3
        // "tw", and anything else falls back to "en". For example, a setting of 3 requests the
        // page with "tw".
        int language = ConfigUtil.getLanguage(JVCloudStorageActivity.this);
        String languageStr;
        switch (language) {
            case 1:
                languageStr = "ch";
                break;
            case 2:
                languageStr = "en";
                break;
            case 3:
                languageStr = "tw";
                break;
            default:
                languageStr = "en";
                break;
        }

        // 语言: ch , tw, en
        createDialog("", true);

        WebApiImpl.getInstance().getCsMyOwn(devFullNo, languageStr, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                dismissDialog();

                // Here goToUrl holds the page URL itself, not the "1" flag checked in
                // changeCloudSwitch.
                String cloudUrl = response.getString("goToUrl");

                MyLog.e(TAG, "cloudUrl=" + cloudUrl + Url.appendSid());
                Intent intent = new Intent(JVCloudStorageActivity.this,
                        JVWebViewActivity.class);
                intent.putExtra("linkUrl", cloudUrl + Url.appendSid());
                JVCloudStorageActivity.this.startActivity(intent);
            }

            @Override
            public void onError(RequestError e) {
                dismissDialog();

                ToastUtil.show(JVCloudStorageActivity.this, R.string.error_customize_server);
                MyLog.e("getMyCloud", "getMyCloud,errorcode=" + e.errcode + ",errormsg=" + e.errmsg);
            }
        });
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The top bar's left button closes the screen.
                case R.id.left_btn:
                    backMethod();
                    break;
                default:
                    break;
            }
        }
    };

    private void backMethod() {
        finish();
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    protected void onResume() {
        // 获取当前的状态
        setSettingListData();
        // Runs on every resume, so returning from JVWebViewActivity shows the server's current
        // switch state.
        refreshCloudState();
        // This redraw shows the rebuilt list with the switch off at once; the asynchronous refresh
        // redraws it again when the reply arrives.
        settingAdapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * 获取当前的状态
     */
    private void refreshCloudState() {
        // Unlike the other requests no dialog is shown, and on error the list keeps whatever state
        // it had.
        WebApiImpl.getInstance().getCsSwitchState(devFullNo, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                String status = response.getString("status");//云存储状态 1 开启 其他 关闭。

                // Any status other than "1" counts as off.
                if ("1".equalsIgnoreCase(status)) {
                    // Besides the row, the flag is written into the device record
                    // PlayUtil.getDeviceByNum returns for devFullNo, so code reading that record
                    // sees the same state.
                    settingList.get(0).setSwitchState(true);
                    // 更新PlayUtils中的设备信息的字段值
                    PlayUtil.getDeviceByNum(devFullNo).setCloudEnabled(1);
                } else {
                    settingList.get(0).setSwitchState(false);
                    // 更新PlayUtils中的设备信息的字段值
                    PlayUtil.getDeviceByNum(devFullNo).setCloudEnabled(0);
                }

                // The adapter update is posted with runOnUiThread so that it runs on the UI
                // thread, whichever thread delivers the response.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        settingAdapter.setData(settingList);
                        settingAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(RequestError e) {
                ToastUtil.show(JVCloudStorageActivity.this, R.string.error_customize_server);
                MyLog.e("refreshCloudState", "errorCode:" + e.errcode + ", errorMsg:" + e.errmsg);
            }
        });
    }
}
