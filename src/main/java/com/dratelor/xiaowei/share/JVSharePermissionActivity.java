/*
 * Edits which permissions one shared user has on one device, held as a row of 0/1 flags. Device
 * ids starting with "M" get their own permission list and fixed rules, and devices whose
 * getIsFish() returns 1 have two rows disabled. On start the current flags are fetched as an
 * "auth" digit string: initArrayList lays down defaults, parseResult overwrites them, and
 * refreshViews pushes them to the rows. Row taps toggle flags, and the confirm button sends the
 * flags back as a digit string.
 */
package com.dratelor.xiaowei.share;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.cloudipcset.SettingAdapter;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;

public class JVSharePermissionActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private TopBarLayout topBarLayout;
    private TextView mHeader;
    private ListView mListView;
    private Button mSure;
    private SettingAdapter mAdapter;

    /**
     * Holds one row model per entry of perType, in the same order, so index i of arrayList,
     * perType and mPermission all describe the same permission.
     */
    private ArrayList<Setting> arrayList;
    // 权限名称
    private String[] perType;
    // 各项权限的开关状态，1为开启
    private int mPermission[];
    private String mNickName;
    private String mAccount;
    private String mDeviceId;
    /**
     * Raw auth string from the last successful parse; while it stays empty, the confirm button
     * sends nothing.
     */
    private String originAuth; // 获取到的权限

    @Override
    protected void initSettings() {
        mNickName = getIntent().getStringExtra("devName");
        mAccount = getIntent().getStringExtra("account");
        mDeviceId = getIntent().getStringExtra("deviceId");
        // 铭灵设备使用单独的权限列表
        if (mDeviceId.startsWith("M")) {
            perType = getResources().getStringArray(
                    R.array.array_menling_share_permissions);
        } else {
            perType = getResources().getStringArray(
                    R.array.array_share_permissions);
        }

        // One slot per permission name, all 0 until initArrayList sets the defaults.
        mPermission = new int[perType.length];
    }

    @Override
    protected void initUi() {

        topBarLayout = getTopBarView();
        topBarLayout.setTopBar(R.drawable.icon_back, 0,
                getString(R.string.share_permission), this);
        setContentView(R.layout.activity_share_permissions);
        mHeader = (TextView) findViewById(R.id.share_permission_header);
        mListView = (ListView) findViewById(R.id.share_permission_listview);
        mSure = (Button) findViewById(R.id.share_permission_sure);

        mListView.setOnItemClickListener(this);
        mSure.setOnClickListener(this);
        mHeader.setText(TextUtils.isEmpty(mNickName) ? mDeviceId : mNickName);
        // Either callback of getSharePermission dismisses this progress dialog.
        createDialog("", true);
        getSharePermission();
    }

    /**
     * Resets rows and flags to their defaults on each call and binds a new adapter. For "M"
     * devices rows 0 and 1 start on and row 2 is hidden; otherwise only row 0 starts on, and rows
     * 2 and 3 are made unusable when getIsFish() returns 1.
     */
    private void initArrayList() {
        if (arrayList == null) {
            arrayList = new ArrayList<Setting>();
        } else {
            arrayList.clear();
        }
        if (mDeviceId.startsWith("M")) { //如果是铭灵设备
            for (int i = 0; i < perType.length; i++) {
                Setting setting = new Setting(i, perType[i], "", 1, false, 0, "", -1);
                if (i == 0 || i == 1) {//前两项默认打勾
                    setting.setUseable(true);
                    mPermission[i] = 1;
                } else {
                    setting.setUseable(true);
                    mPermission[i] = 0;
                }
                if (i == 2) {//第三项隐藏
                    setting.setHide(true);
                }
                arrayList.add(setting);
            }
        } else {//如果是普通设备
            for (int i = 0; i < perType.length; i++) {
                Setting setting = new Setting(i, perType[i], "", 1, false, 0, "", -1);
                if (i == 0) {//第一项默认打勾
                    setting.setUseable(true);
                    mPermission[i] = 1;
                } else {
                    setting.setUseable(true);
                    mPermission[i] = 0;
                }
                //鱼眼设备的第三、四项权限不可用
                if (1 == JVDeviceGroupManager.getInstance().getDeviceById(mDeviceId).getIsFish()) {
                    if (i == 2 || i == 3) {
                        setting.setUseable(false);
                    }
                }
                arrayList.add(setting);
            }
        }

        mAdapter = new SettingAdapter(this, false);
        mAdapter.setData(arrayList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Only a flag equal to 1 turns a switch on, so any other digit shows as off. arrayList must
     * already be built, which initArrayList ensures.
     */
    private void refreshViews() {
        for (int i = 0; i < perType.length; i++) {
            arrayList.get(i).setSwitchState(mPermission[i] == 1);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void onBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public void onNotify(int eventID, int arg1, int arg2, Object obj) {

        // Events are forwarded as handler messages with eventID as what and the other arguments
        // unchanged.
        handler.sendMessage(handler.obtainMessage(eventID, arg1, arg2, obj));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBack();
                break;
            case R.id.share_permission_sure:
                setSharePermissions();
                break;
        }
    }

    private void setSharePermissions() {
        // Nothing is sent until a fetch has parsed a non-empty auth string, so after a failed
        // fetch the confirm button does nothing.
        if (TextUtils.isEmpty(originAuth)) {
            return;
        }
        StringBuilder p = new StringBuilder();
        // 把各项权限拼接成服务器权限字符串
        for (int i = 0; i < perType.length; i++) {
            // Example: flags [1, 1, 0, 0] build the string "1100", one digit per permission in
            // list order.
            p.append(mPermission[i]);
        }
        createDialog("", true);
        // 调用设置分享权限接口
        WebApiImpl.getInstance().setSharePermission(mAccount, mDeviceId, p.toString(), new ResponseListener<Object>() {

            @Override
            public void onSuccess(Object obj) {
                ToastUtil.show(JVSharePermissionActivity.this, getString(R.string.edit_success));
                dismissDialog();
            }

            @Override
            public void onError(RequestError err) {
                ToastUtil.show(JVSharePermissionActivity.this, getString(R.string.edit_failed));
                dismissDialog();
            }
        });
    }

    private void getSharePermission() {
        WebApiImpl.getInstance().getSharePermission(mAccount, mDeviceId, new ResponseListener<Object>() {

            @Override
            public void onSuccess(Object obj) {
                MyLog.e(TAG, "onSuccess: " + obj);
                dismissDialog();
                // An empty response returns before initArrayList, so no rows are built or shown.
                if (TextUtils.isEmpty(obj.toString())) {
                    return;
                }
                initArrayList();
                parseResult(obj.toString());
                refreshViews();
            }

            @Override
            public void onError(RequestError err) {
                MyLog.e(TAG, "onError: " + err);
                dismissDialog();
                // On failure the rows still appear with their default flags, but originAuth stays
                // unset, so the changes cannot be saved.
                initArrayList();
                refreshViews();
                ToastUtil.show(JVSharePermissionActivity.this,
                        getString(R.string.data_load_failed));
            }
        });
    }

    /**
     * Reads one digit per permission from auth, so auth needs at least as many characters as
     * perType has entries, each a decimal digit; only JSONException is caught here. Example:
     * "10110" with five permissions gives [1, 0, 1, 1, 0]. For an "M" device, flag 1 is then
     * forced to 1 whatever the server sent.
     */
    private void parseResult(String text) {
        try {
            JSONObject object = JSONObject.parseObject(text);
            String auth = object.getString("auth");
            originAuth = auth;
            for (int i = 0; i < mPermission.length; i++) {
                mPermission[i] = Integer.parseInt(String.valueOf(auth.charAt(i)));
                if (mDeviceId.startsWith("M")) {
                    if (i == 1) {
                        mPermission[i] = 1;//铭灵强制打勾
                    }
                }

                MyLog.e(TAG, "permission=" + mPermission[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Locked rows return before the toggle: row 0 always, rows 2 and 3 when getIsFish()
        // returns 1, and row 1 on "M" devices. These match the defaults set in initArrayList.
        if (position == 0) {            //第一项不可修改
            return;
        }
        //鱼眼设备不可用的权限
        if (1 == JVDeviceGroupManager.getInstance().getDeviceById(mDeviceId).getIsFish()) {
            if (position == 2 || position == 3) {
                return;
            }
        }
        // 铭灵特殊处理，强制不可点击
        if (mDeviceId.startsWith("M")) {
            if (position == 1) {
                return;
            }
        }

        //设置权限，状态取反
        mPermission[position] = (mPermission[position] + 1) % 2;
        // The toggle above flips 0 and 1; for example, 1 gives (1 + 1) % 2 = 0. Then refreshViews
        // redraws every switch from the flags.
        refreshViews();
    }

    @Override
    protected void doWhenHome() {
    }

    @Override
    protected void freeMe() {
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    protected void saveSettings() {
    }

}
