/*
 * Lets the user rename a device channel's on-screen display name over an OCT connection. Setup
 * reads the connection index and asks the device for its channel OSD parameters. Device replies
 * come in through onNotify, are posted to the handler on the UI thread, and are handled in
 * onHandler. The first chnosd_get_param reply fills the text box. Tapping the right top-bar button
 * checks the name and asks for the parameters again, and that second reply is sent back with the
 * new name. A chnosd_set_param reply confirms the save and closes the screen.
 */
package com.dratelor.xiaowei.octset;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.DevSetCallBack;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.OctUtil;
import com.dratelor.xiaowei.utils.PlayUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OCT-OSD设置界面
 *
 *
 */
public class JVDeviceSettingOCT_OSDActivity extends DevSettingsBaseActivity implements
        View.OnClickListener {

    public static final String TAG = "devSettingsMainActivity";
    /**
     * Connection index read from the connectIndex extra (default 0); every OctUtil get and set
     * call in this screen targets it.
     */
    protected int lastClickIndex;

    public static boolean isHomeUse = true;
    public static boolean isMixed = true;

    private int deviceIndex;
    /**
     * Trimmed name captured when the right button passes its checks; the next chnosd_get_param
     * reply copies it into channelName.
     */
    private String OSDName = "";
    private EditText osd_name;
    private TopBarLayout topBarLayout;
    private TextView devset_osdchange_tip;
    /**
     * Decides what a chnosd_get_param reply means: while true, the reply only fills the text box;
     * once false, the reply is the round trip that leads to saving.
     */
    boolean isFirstIn = true;
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        super.onHandler(what, arg1, arg2, obj);
        switch (what) {
            case 174:
                // The reply is only logged; it changes no state.
                if (obj != null) {
                    MyLog.e(TAG, "octSearchDevice_callback:" + "what=" + what
                            + ";arg1=" + arg1 + ";arg2=" + arg2 + ";obj=" + obj);
                }
                break;

            case 228:
                MyLog.e(TAG, "OCT_GET_DEV_INFO_BY_SERV:" + "what=" + what
                        + ";arg1=" + arg1 + ";arg2=" + arg2 + ";obj=" + obj.toString());
                break;

            case 225:
                try {
                    // A payload that is not valid JSON throws here; the catch below prints it and
                    // the reply is ignored.
                    DevSetCallBack json = JSON.parseObject(obj.toString(), DevSetCallBack.class);
                    JSONObject obj2 = new JSONObject(obj.toString());

                    if (obj2.optString("method").equals("chnosd_get_param")) {
                        JSONObject result=obj2.getJSONObject("result");
                        if(isFirstIn){
                            try {
                                osd_name.setText(result.getString("channelName"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            isFirstIn=false;
                        }else{
                            result.put("channelName",OSDName);
                            result.put("bShowOSD",true);
                            OctUtil.setDateFormat(lastClickIndex,result.toString(),
                                    getIntent().getStringExtra("user"),
                                    getIntent().getStringExtra("pwd"));
                        }
                    }
                    // Device answer to the set call above: the screen reports success and closes
                    // without reading any error field.
                    if(obj2.optString("method").equals("chnosd_set_param")){
                        ToastUtil.show(this, R.string.devset_dev_success);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onNotify(final int what, final int arg1, final int arg2,
                         final Object obj) {
        // Callbacks may arrive off the main thread; moving to the UI thread before posting keeps
        // onHandler's widget updates on it.
        JVDeviceSettingOCT_OSDActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
            }
        });
    }

    @Override
    protected void initSettings() {
        // initUi's first parameter request reads this index, so it has to be assigned before that
        // request is made.
        lastClickIndex = getIntent().getIntExtra("connectIndex", 0);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_devsettings_main_osdchange);

        topBarLayout = getTopBarView();

        if (null != topBarLayout) {
            topBarLayout.setTopBar(R.drawable.icon_back, -1, getString(R.string.devset_dev_name), this);
            topBarLayout.setRightTextRes(R.string.finish);
        }

        osd_name= (EditText) findViewById(R.id.osd_name);
        devset_osdchange_tip= (TextView) findViewById(R.id.devset_osdchange_tip);
        // First parameter request; its reply arrives while isFirstIn is still true and only fills
        // the text box.
        OctUtil.getDateFormat(lastClickIndex,
                getIntent().getStringExtra("user"),
                getIntent().getStringExtra("pwd"));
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

    @Override
    public void onClick(View v) {
        // The two switches are independent, and each reacts to one button id.
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
        }
        switch (v.getId()) {
            case R.id.right_btn:
                OSDName = osd_name.getText().toString().trim();
                // The limit of 31 is checked with PlayUtil.length2, not String.length(). A name
                // over the limit only shows the red tip and sends nothing.
                if (OSDName.length() == 0) {
                    ToastUtil.show(this, R.string.devset_dev_name_notice_empty);
                } else if (PlayUtil.length2(OSDName) > 31) {
                    devset_osdchange_tip.setText(getResources().getString(R.string.devset_dev_osd_tips));
                    devset_osdchange_tip.setTextColor(getResources().getColor(R.color.red));
                } else {
                    // Instead of sending the name directly, this fetches fresh parameters. Because
                    // isFirstIn is now false, the reply becomes the set call carrying OSDName.
                    OctUtil.getDateFormat(lastClickIndex,
                            getIntent().getStringExtra("user"),
                            getIntent().getStringExtra("pwd"));
                }
                break;
        }
    }
}
