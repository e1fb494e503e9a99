/*
 * Settings screen for one gateway, marked deprecated: its rows open lock adding, show the gateway
 * number, rename the gateway and open the device list. initSettings looks the device up by the uid
 * extra, derives the displayed nickname, builds the rows and hands them to the adapter; initUi
 * binds the list through ButterKnife and attaches that adapter. Renaming goes through a reusable
 * dialog that validates the input, calls the web API, updates the cached device and rows, and
 * posts a JVMessageEvent on EventBus.
 */
package com.dratelor.xiaowei.gateway;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.streamipcset.SettingAdapter;
import com.dratelor.xiaowei.utils.RegularUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class GWSettingActivity extends BaseActivity {

    private String[] setStrArray;
    private SettingAdapter itemAdapter;
    /**
     * Assigned by GWSettingActivity$$ViewBinder during ButterKnife.bind and set back to null by
     * ButterKnife.unbind in freeMe.
     */
    @Bind(R.id.devsetting_listview)
    public ListView mListView;
    private ArrayList<Setting> itemList;

    /**
     * Shown in rows 1 and 2; nickName keeps its empty default when the device lookup fails.
     */
    private String uid = "", nickName = "";
    /**
     * Only gates the device lookup: with the default -1 no device is loaded and device stays null.
     */
    private int index = -1;

    private Device device;

    private CustomDialog nickModifyDialog;

    @Override
    protected void initSettings() {

        setStrArray = getResources().getStringArray(R.array.array_gw_manager);
        itemAdapter = new SettingAdapter(this, false);

        if (null != getIntent()) {
            uid = getIntent().getStringExtra("uid");
            index = getIntent().getIntExtra("index", -1);
        }

        if (index >= 0) {
            try {
                device = JVDeviceGroupManager.getInstance().getDeviceById(uid);
                // The default gateway name replaces an empty nickname and one equal to the full
                // device number; a device whose nickname equals its full number is listed under
                // gw_name_gateway. If the lookup yields no device, the call on it throws, the
                // catch prints the trace, and nickName stays empty.
                this.nickName = TextUtils.isEmpty(device.getNickName()) ? getString(R.string.gw_name_gateway) : (device.getFullNo().equals(device.getNickName()) ? getString(R.string.gw_name_gateway) : device.getNickName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Builds the rows from uid and nickName, so it must run after the lookup above.
        getItemData();
        itemAdapter.setData(itemList);
    }

    @Override
    protected void initUi() {

        getTopBarView().setTopBar(R.drawable.icon_back, 0, R.string.gw_gateway_set_title, onClickListener);
        setContentView(R.layout.device_setting_layout);
        // Binding fills mListView and must come before the adapter is attached.
        ButterKnife.bind(this);

        mListView.setAdapter(itemAdapter);
        mListView.setOnItemClickListener(onItemClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.left_btn) {
                finish();
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            switch (position) {
                case 0: {
                    // Without a device there are no credentials to pass, so the tap does nothing.
                    if (device == null) {
                        break;
                    }
                    Intent intent = new Intent();
                    intent.setClass(GWSettingActivity.this, GWLockAddActivity.class);
                    intent.putExtra("acc", device.getUser());
                    intent.putExtra("pwd", device.getPwd());
                    intent.putExtra("uid", device.getFullNo());
                    startActivity(intent);
                    break;
                }
                // Row 1 only displays the uid.
                case 1:
                    break;
                case 2:
                    modifyNickName();
                    break;
                case 3:
                    startActivity(new Intent(GWSettingActivity.this, GWDevListActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    private void getItemData() {

        if (itemList == null) {
            itemList = new ArrayList<Setting>();
        }
        itemList.clear();

        if (setStrArray == null || setStrArray.length == 0) {
            return;
        }

        for (int i = 0; i < setStrArray.length; i++) {
            Setting item;
            // Rows: 0 is gray with hasNext, 1 shows uid, 2 shows nickName with hasNext, 3 passes 2
            // as the fourth constructor argument, and any further entry gets an empty title with 1
            // there.
            if (i == 0) {

                item = new Setting(i, setStrArray[i], "", 0, false, 0, "", 0);
                item.setShowGray(true);
                item.setHasNext(true);
            } else if (1 == i) {

                item = new Setting(i, setStrArray[i], "", 0, false, 0, uid, 0);
            } else if (i == 2) {

                item = new Setting(i, setStrArray[i], "", 0, false, 0, nickName, 0);
                item.setHasNext(true);
            } else if (i == 3) {

                item = new Setting(i, setStrArray[i], "", 2, false, 0, "", 0);
            } else {
                item = new Setting(i, "", "", 1, false, 0, "", 0);
            }
            itemList.add(item);
        }
    }

    private void refreshData() {
        // Writes by index, so it needs the list built by getItemData with at least three rows.
        itemList.get(1).setStringValue(uid);
        itemList.get(2).setStringValue(nickName);
        itemAdapter.notifyDataSetChanged();
    }

    private void modifyNickName() {

        // The dialog and its EditText are created once and reused; clearing the field on cancel,
        // on success and on the null-device path keeps old text from reappearing on the next show.
        if (nickModifyDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            final EditText mInputEt = (EditText) LayoutInflater.from(this).inflate(R.layout.gw_unlock_view_edittext, null);
            mInputEt.setHint(R.string.gw_gateway_set_new);
            mInputEt.setInputType(InputType.TYPE_CLASS_TEXT);
            builder.setTitle(R.string.gw_gateway_set_nickname)
                    .setContentView(mInputEt)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            final String nick = mInputEt.getText().toString();
                            // Empty input and names rejected by RegularUtil.checkDevNickName
                            // return early with a toast, without reaching the dismiss call below.
                            if (TextUtils.isEmpty(nick)) {
                                ToastUtil.show(GWSettingActivity.this, R.string.third_alarm_dev_nickname_not_null);
                                return;
                            }
                            if (!RegularUtil.checkDevNickName(nick)) {
                                ToastUtil.show(GWSettingActivity.this, R.string.device_nickname_format_error);
                                return;
                            }
                            // Each path below closes what createDialog opens by calling
                            // dismissDialog.
                            createDialog("", false);

                            // Without a device nothing is sent; after two seconds the field is
                            // cleared and the edit is reported as failed.
                            if (device == null) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mInputEt.setText("");
                                        dismissDialog();
                                        ToastUtil.show(GWSettingActivity.this, R.string.edit_failed);
                                    }
                                }, 2 * 1000);
                            } else {
                                WebApiImpl.getInstance().modifyGatewayOrLock(device.getFullNo(), nick, new ResponseListener<JSONObject>() {
                                    @Override
                                    public void onSuccess(JSONObject object) {
                                        // The cached device, the local nickName and the rows are
                                        // updated before both dialogs close, then an event
                                        // carrying the device's full number is posted to EventBus
                                        // subscribers.
                                        device.setNickName(nick);
                                        nickName = nick;
                                        refreshData();

                                        mInputEt.setText("");
                                        dismissDialog();
                                        dialog.dismiss();

                                        JVMessageEvent messageEvent = new JVMessageEvent(8);
                                        messageEvent.setCloudNo(device.getFullNo());
                                        EventBus.getDefault().post(messageEvent);
                                    }

                                    @Override
                                    public void onError(RequestError e) {
                                        // On failure only dismissDialog runs; the rename dialog is
                                        // not dismissed here and the field keeps its text.
                                        dismissDialog();
                                        ToastUtil.show(GWSettingActivity.this, R.string.edit_failed);
                                    }
                                });
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mInputEt.setText("");
                        }
                    });
            nickModifyDialog = builder.create();
            // Neither the back key nor an outside touch closes it; closing is left to the buttons.
            nickModifyDialog.setCancelable(false);
            nickModifyDialog.setCanceledOnTouchOutside(false);
        }
        nickModifyDialog.show();
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {
        // Releases the bound views, which nulls mListView through the binder's unbind.
        ButterKnife.unbind(this);
    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    public void onNotify(int fromId, int command, int subCmd, Object obj) {

    }

    @Override
    public void onHandler(int fromId, int command, int subCmd, Object obj) {

    }

}
