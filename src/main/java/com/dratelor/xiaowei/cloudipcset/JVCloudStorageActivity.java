/*
 * Shows a two-row cloud storage settings list for one device: row 0 turns the device's cloud
 * storage on or off, and row 1 opens a purchase page. initUi reads the title and the string arrays
 * that initSettings fills from the launching Intent and resources, so it needs to run after it.
 * Each toggle and each resume rebuilds settingList and asks the server for the current switch
 * state. The reply sets row 0's switch flag and the device's cloud-enabled flag, then repaints the
 * list on the UI thread. Server replies that carry a URL open it in JVWebViewActivity with the
 * session id appended.
 */
package com.dratelor.xiaowei.cloudipcset;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.Url;
import com.dratelor.xiaowei.web.JVWebViewActivity;

import java.util.ArrayList;

/**
 * 云存储界面
 */
public class JVCloudStorageActivity extends BaseActivity {
    /**
     * Used as the log tag on success paths; the error paths use the method name as their tag.
     */
    private final String TAG = getClass().getName();
    // 开关状态,1表示打开
    private final String CLOUD_OPEN = "1";
    // 开关状态,0表示关闭
    private final String CLOUD_CLOSE = "0";

    /**
     * Row labels; the length of this array sets how many rows setSettingListData builds.
     */
    private String[] setStrArray;
    /**
     * Tip text for each row, read at the same index as setStrArray.
     */
    private String[] setTipsArray;
    private String title, devFullNo, deviceType;
    private ListView setLV;
    /**
     * Icons picked by row position, so index 0 goes with the switch row and index 1 with the
     * purchase row.
     */
    private int[] imgId = {R.drawable.icon_set_restart, R.drawable.icon_set_reset};
    /**
     * Backing list handed to the adapter; row 0's switch state is read by the click handler and
     * written by refreshCloudState.
     */
    private ArrayList<Setting> settingList = new ArrayList<Setting>();
    private SettingAdapter settingAdapter;

    private TopBarLayout mTopBarView;

    /**
     * Only the top bar's left button is handled, and it closes the screen.
     */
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

    @Override
    protected void freeMe() {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    protected void initSettings() {
        setStrArray = getResources().getStringArray(R.array.array_cloud_storage);
        setTipsArray = getResources().getStringArray(R.array.set_cloud_tips_array);
        // title, devFullNo and deviceType are taken from the Intent extras; devFullNo identifies
        // the device in every server request below.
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

        // Rows must exist before the adapter receives the list.
        setSettingListData();
        settingAdapter = new SettingAdapter(this, false);
        settingAdapter.setData(settingList);

        setLV.setAdapter(settingAdapter);
        setLV.setOnItemClickListener(mOnItemClickListener);

        // Loads the real switch state; until the reply arrives, row 0 shows the state it was built
        // with.
        refreshCloudState();
    }

    private void setSettingListData() {
        // Clearing first keeps repeated calls from onResume and from clicks from appending
        // duplicate rows.
        if (settingList != null && settingList.size() != 0) {
            settingList.clear();
        }

        for (int i = 0; i < setStrArray.length; i++) {
            Setting setting = null;
            if (i == 0) {
                // 云存储开关
                setting = new Setting(i, setStrArray[i], "", 1, false, 0, "", imgId[i]);
            } else if (1 == i) {
                // 购买云存储
                setting = new Setting(i, setStrArray[i], "", 2, false, 0, "", imgId[i]);
            }
            // The tip is matched to the row by the same index.
            setting.setStringTips(setTipsArray[i]);

            settingList.add(setting);
        }
    }

    /**
     * 改变云存储开关状态
     *
     * @param status 0表示关闭,1表示打开
     */
    public void changeCloudSwitch(String status) {
        // The progress dialog is dismissed in both callbacks.
        createDialog("", true);

        WebApiImpl.getInstance().setCsSwitch(devFullNo, status, deviceType, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonResponse) {
                dismissDialog();
                // Here goToUrl is a flag: "1", compared without case, means open the returned url
                // instead of refreshing.
                if ("1".equalsIgnoreCase(jsonResponse.getString("goToUrl"))) {
                    String url = jsonResponse.getString("url");
                    MyLog.e(TAG, "url=" + url);
                    Intent intent = new Intent(JVCloudStorageActivity.this, JVWebViewActivity.class);
                    intent.putExtra("linkUrl", url + Url.appendSid());
                    startActivity(intent);
                } else {
                    // Re-reads the state so row 0 matches what the server now holds.
                    refreshCloudState();
                }
            }

            @Override
            public void onError(RequestError requestError) {
                dismissDialog();
                ToastUtil.show(JVCloudStorageActivity.this, R.string.error_customize_server);
                MyLog.e("changeCloudSwitch", "changeCloudSwitch,errorcode=" + requestError.errcode + ",errormsg=" + requestError.errmsg);
                // Refreshing on error too puts row 0 back to the server's state.
                refreshCloudState();
            }
        });
    }

    /**
     * 获得云存储信息，跳转到订购云存储空间界面进行订购
     */
    public void getMyCloud() {
        // 语言
        int language = ConfigUtil.getLanguage(this);
        // Defaults to "en": language 1 gives "ch" and 3 gives "tw", while 2 or any other value
        // keeps "en".
        String lang = "en";
        switch (language) {
            case 1:
                lang = "ch";
                break;
            case 2:
                lang = "en";
                break;
            case 3:
                lang = "tw";
                break;
            default:
                break;
        }
        createDialog("", true);

        WebApiImpl.getInstance().getCsMyOwn(devFullNo, lang, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonResponse) {
                dismissDialog();
                // Unlike changeCloudSwitch, goToUrl here holds the page address itself.
                String cloudUrl = jsonResponse.getString("goToUrl");
                MyLog.e(TAG, "cloudUrl=" + cloudUrl);
                // 跳转到空间服务界面进行订购
                Intent intent = new Intent(JVCloudStorageActivity.this, JVWebViewActivity.class);
                intent.putExtra("linkUrl", cloudUrl + Url.appendSid());
                startActivity(intent);
            }

            @Override
            public void onError(RequestError requestError) {
                dismissDialog();
                ToastUtil.show(JVCloudStorageActivity.this, R.string.error_customize_server);
                MyLog.e("getMyCloud", "getMyCloud,errorcode=" + requestError.errcode + ",errormsg=" + requestError.errmsg);
            }
        });
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    // Requests the opposite of the shown state: a row that is on sends CLOUD_CLOSE
                    // ("0"), and a row that is off sends CLOUD_OPEN ("1").
                    if (settingList.get(0).isSwitchState()) {
                        changeCloudSwitch(CLOUD_CLOSE);
                    } else {
                        changeCloudSwitch(CLOUD_OPEN);
                    }

                    // The rebuilt rows do not reflect the new state yet; that arrives later
                    // through refreshCloudState after the request answers.
                    setSettingListData();
                    settingAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    getMyCloud();
                    // The analytics event is sent right after the purchase request starts,
                    // whatever its outcome.
                    AnalysisUtil.analysisClickEvent(JVCloudStorageActivity.this, "BuyCloud", "BuyCloud");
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
    protected void onResume() {
        // Runs each time the screen returns to the foreground, including after the web page
        // closes, so the switch state is read again.
        setSettingListData();
        refreshCloudState();
        settingAdapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * 刷新读取云存储状态
     */
    private void refreshCloudState() {
        WebApiImpl.getInstance().getCsSwitchState(devFullNo, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonResponse) {
                // A status of "1" means on; any other value, or a missing status, counts as off.
                if ("1".equalsIgnoreCase(jsonResponse.getString("status"))) {
                    settingList.get(0).setSwitchState(true);
                    // Mirrors the state into the device record found by number, as 1 for on and 0
                    // for off.
                    DeviceListUtil.getDeviceByNum(devFullNo).setCloudEnabled(1);
                } else {
                    settingList.get(0).setSwitchState(false);
                    DeviceListUtil.getDeviceByNum(devFullNo).setCloudEnabled(0);
                }

                // The adapter is updated on the UI thread because list views must be changed from
                // it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        settingAdapter.setData(settingList);
                        settingAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(RequestError requestError) {
                // On error the switch flag and device record keep their last values.
                ToastUtil.show(JVCloudStorageActivity.this, R.string.error_customize_server);
                MyLog.e("refreshCloudState", "errorCode:" + requestError.errcode + ", errorMsg:" + requestError.errmsg);
            }
        });
    }
}
