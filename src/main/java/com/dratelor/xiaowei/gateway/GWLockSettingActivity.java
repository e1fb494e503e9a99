/*
 * Shows a settings list for a gateway door lock and drives the lock's cloud and remote-unlock
 * calls. initSettings picks one of two device paths from the uid prefix and loads the lock data
 * and string tables. initUi then builds the rows and starts a chain of requests: bindLock, then
 * getLockAlarmPeriod, whose result refreshItem writes into the rows. Taps on rows dispatch on each
 * row's fixed index to toggle the alarm, open child screens or start a remote unlock. On the non-R
 * path, unlock results arrive by broadcast in showDoorLockInfo, which also cancels a 15 second
 * failure timeout armed when the unlock starts.
 */
package com.dratelor.xiaowei.gateway;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.eltezo.demo_door.FakeApplication;
import com.eltezo.demo_door.util.Tool;
import com.eltezo.zllctl.DeviceInfo;
import com.google.gson.Gson;
import com.google.protobuf.InvalidProtocolBufferException;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.gw.GatewayProto;
import com.dratelor.view.CustomDialog;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.Sensor;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.streamipcset.SettingAdapter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 网关设备 锁的设置界面
 *
 */
@MainThread
public class GWLockSettingActivity extends BaseActivity {
    /**
     * Request code for the alarm-period screen; its result carries new start and end times that
     * onActivityResult writes back into the period row.
     */
    public static final int REQUEST_ALARM_TIME_SET = 10;
    /**
     * Request code for the device-info screen; any OK result from it sets nickChanged, so quit
     * reports RESULT_OK to this screen's caller.
     */
    public static final int REQUEST_LOCK_INFO = 11;
    private DeviceInfo deviceInfo;

    /**
     * Maps the way code taken from a lock broadcast to its label: keys 0, 2, 3, 15 and 14 take
     * entries 0 to 4 of the way string array, so a code without a key yields null and
     * showDoorLockInfo shows nothing.
     */
    private SparseArray<String> mWayArray = new SparseArray<String>();
    /**
     * Maps the state code of a lock broadcast to its label; keys 1, 2, 3 and 5 take entries 0 to 3
     * of the state string array.
     */
    private SparseArray<String> mStateArray = new SparseArray<String>();

    /**
     * Row titles; each row's position in this array becomes its fixed index, which the click
     * listener and refreshItem rely on after rows are removed.
     */
    private String[] setStrArray;
    /**
     * Row tips, read with the same index as setStrArray, so this array must be at least as long.
     */
    private String[] setTipsStrArray;
    private String[] mWay;
    private String[] mState;
    /**
     * Lock address as a string, used on the non-R path; the R path keeps it as the long ieeeExt
     * and converts it with longToHexString before each server call.
     */
    private String ieee;
    private String acc, pwd, uid;

    /**
     * Alarm period shown in the period row and passed to the period screen; getAlarmStatus falls
     * back to 00:00:00 and 23:59:59 when the server sends empty values.
     */
    private String alarmTimeStart, alarmTimeEnd;
    /**
     * Stays 0 until getAlarmStatus succeeds, so the first row build always shows the switch off
     * and leaves out the period row.
     */
    private int lockAlarmEnable;

    /**
     * True when the uid starts with R in either case; it selects ZYGWManager and ZYGWUtil with the
     * long address instead of FakeApplication, the broadcast receiver and GWUtil.
     */
    private boolean isDiy;
    private long ieeeExt;
    private Sensor deviceInfoExt;

    private SettingAdapter itemAdapter;
    /**
     * One list object reused across rebuilds; its order can differ from setStrArray once rows are
     * removed or inserted.
     */
    private ArrayList<Setting> itemList;
    private CustomDialog remoteUnlockDialog = null;
    private CustomDialog unlockHelpDialog = null;

    /**
     * Counts failed bindLock attempts; it is never reset, so only one retry is made for the life
     * of the screen.
     */
    private int requestCount = 0;
    /**
     * Set when the device-info screen returns OK; quit turns it into RESULT_OK for this screen's
     * caller.
     */
    private boolean nickChanged = false;

    @Bind(R.id.devsetting_listview)
    public ListView mListView;

    @Override
    protected void initSettings() {
        if (null != getIntent()) {
            acc = getIntent().getStringExtra("acc");
            pwd = getIntent().getStringExtra("pwd");
            uid = getIntent().getStringExtra("uid");

            // For example a uid of r1234 or R1234 gives true, and any other first letter gives
            // false.
            isDiy = uid.toUpperCase().startsWith("R");
        }

        if (isDiy) {
            // getLongExtra returns 0 when no address was passed, which pushLockToServer treats as
            // missing.
            ieeeExt = getIntent().getLongExtra("ieee", 0);
            deviceInfoExt = ZYGWManager.getInstance().getSensor(ieeeExt);

            // Returning here leaves the string tables and adapter unset; initUi checks the same
            // null device and quits before it uses them.
            if (null == deviceInfoExt) {
                return;
            }
        } else {
            ieee = getIntent().getStringExtra("ieee");
            deviceInfo = FakeApplication.getInstance().findInfoByIEEE(ieee);

            // The receiver is registered before the null check, so quit and freeMe unregister it
            // whenever isDiy is false, even when the device was not found.
            registerReceiver(receiver, new IntentFilter("com.dratelor.soovvi.lock.updateData"));

            if (null == deviceInfo) {
                return;
            }
        }

        setStrArray = getResources().getStringArray(R.array.array_gw_lock_manager);
        setTipsStrArray = getResources().getStringArray(R.array.array_gw_lock_manager_tips);

        mWay = getResources().getStringArray(R.array.array_gw_lock_way);
        // Way codes are not contiguous, so each label is stored under its raw code rather than
        // looked up by array position.
        mWayArray.put(0, mWay[0]);
        mWayArray.put(2, mWay[1]);
        mWayArray.put(3, mWay[2]);
        mWayArray.put(15, mWay[3]);
        mWayArray.put(14, mWay[4]);

        mState = getResources().getStringArray(R.array.array_gw_lock_state);
        mStateArray.put(1, mState[0]);
        mStateArray.put(2, mState[1]);
        mStateArray.put(3, mState[2]);
        mStateArray.put(5, mState[3]);

        // Created here so getItemData and refreshItem can push rows into it both before and after
        // it is attached to the list.
        itemAdapter = new SettingAdapter(this, false);
    }

    @Override
    protected void initUi() {
        // Checks the device that matches the current path; without it no rows can be built, so a
        // removal message is shown and the screen closes.
        if ((isDiy ? (deviceInfoExt == null) : (deviceInfo == null))) {
            ToastUtil.show(this, R.string.gw_device_removed);
            quit();
            return;
        }

        getTopBarView().setTopBar(R.drawable.icon_back, 0, R.string.gw_lock_set_title, onClickListener);

        setContentView(R.layout.device_setting_layout);
        // Binding must follow setContentView so the list view exists in the inflated layout.
        ButterKnife.bind(this);

        // Rows are built before the adapter is attached, and pushLockToServer runs last because
        // its chained callbacks call refreshItem, which needs the rows to exist.
        getItemData();

        mListView.setAdapter(itemAdapter);
        mListView.setOnItemClickListener(onItemClickListener);

        pushLockToServer();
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
    protected void freeMe() {
        // The R path registers no receiver and never posts unlockFail, so it has nothing to
        // release here.
        if (!isDiy) {
            try {
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // already unregistered in quit()
            }
            handler.removeCallbacks(unlockFail);
        }
    }

    @Override
    protected void doWhenHome() {

    }

    /**
     * Registers the lock with the account on the server, then loads the alarm settings. It does
     * nothing when the address is missing; on the non-R path a missing uid also stops it, and on
     * the R path an address of 0 counts as missing.
     */
    private void pushLockToServer() {
        Log.e(TAG, "pushLockToServer: ieee = " + ieee + "; acc = " + acc + "; uid = " + uid);
        if (isDiy) {
            if (ieeeExt == 0) {
                return;
            }
        } else {
            if (TextUtils.isEmpty(ieee) || TextUtils.isEmpty(uid)) {
                return;
            }
        }

        // The R path sends the long address converted by longToHexString, and the other path sends
        // the ieee string as received.
        WebApiImpl.getInstance().bindLock(isDiy ? ZYGWManager.longToHexString(ieeeExt) : ieee, acc, pwd, uid, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (null == result) {
                    // A null body is handled like a failed request, so it goes through the same
                    // single retry.
                    onError(new RequestError(0, ""));
                    return;
                }

                getAlarmStatus();
            }

            @Override
            public void onError(RequestError error) {
                // Post-increment allows exactly one retry: the first error sees 0, retries and
                // leaves 1; the second error sees 1, fails the test and shows the error toast.
                if (requestCount++ < 1){
                    pushLockToServer();
                    return;
                }

                ToastUtil.show(GWLockSettingActivity.this, R.string.gw_lock_alarm_set_error);
            }
        });
    }

    /**
     * Loads the alarm switch and period from the server behind a progress dialog, stores them in
     * the fields and redraws the rows; the dialog is closed on both success and error.
     */
    private void getAlarmStatus() {
        createDialog("",true);
        WebApiImpl.getInstance().getLockAlarmPeriod(isDiy ? ZYGWManager.longToHexString(ieeeExt) : ieee, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (null == result) {
                    onError(new RequestError(0, ""));
                    return;
                }

                //开关 1 打开 0 关闭
                lockAlarmEnable = result.getIntValue("alarmSwitch");

                alarmTimeStart = TextUtils.isEmpty(result.getString("startTime")) ? "00:00:00" : result.getString("startTime");
                alarmTimeEnd = TextUtils.isEmpty(result.getString("endTime")) ? "23:59:59" : result.getString("endTime");

                // refreshItem inserts or removes the period row to match the switch value just
                // read.
                refreshItem();

                dismissDialog();
            }

            @Override
            public void onError(RequestError error) {
                dismissDialog();
                ToastUtil.show(GWLockSettingActivity.this, error.errmsg);
            }
        });
    }

    /**
     * Sends the opposite switch value and flips the local field only after the server accepts it,
     * so a failed request leaves the row as it was; (x + 1) % 2 maps 0 to 1 and 1 to 0.
     */
    private void modifySwitch() {
        WebApiImpl.getInstance().modifyLockAlarmSwitch(isDiy ? ZYGWManager.longToHexString(ieeeExt) : ieee, (this.lockAlarmEnable + 1) % 2, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (null == result) {
                    onError(new RequestError(0, ""));
                    return;
                }

                lockAlarmEnable = (lockAlarmEnable + 1) % 2;

                refreshItem();
            }

            @Override
            public void onError(RequestError error) {
                ToastUtil.show(GWLockSettingActivity.this, error.errmsg);
            }
        });
    }

    /**
     * Handles lock broadcasts for the non-R path; the filter registered in initSettings names only
     * the update-data action.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction().equals("com.dratelor.soovvi.lock.updateData")) {
                int updateuid = intent.getIntExtra("doorlockuid", 0);
                // A null deviceInfo lets every event through; otherwise only events whose uid
                // equals this lock's uid are shown.
                if (deviceInfo == null || updateuid == deviceInfo.getUId()) {
                    int date = intent.getIntExtra("doorlockdata", 0);
                    int way = intent.getIntExtra("doorlockway", 0);
                    int flag = intent.getIntExtra("doorlockfalg", 0);

                    Log.e("date1 ", "uid = " + updateuid + "   date = " + date + "     way = " + way + "   falg = " + flag);
                    // For way 15, flag 1 returns before anything is shown, while flag 0x33 posts a
                    // warning toast and then still falls through to showDoorLockInfo.
                    if (way == 15) {
                        if (flag == 0x33) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(GWLockSettingActivity.this, "非法操作报警", 0).show();
                                }
                            });
                        }
                        //远程解锁成功 通过此处进行UI刷新
                        if (flag == 1) {
                            return;
                        }
                    }
                    int cardNum = intent.getIntExtra("doorlockcardNum", 0);
                    showDoorLockInfo(date, cardNum);
                }
            } else if (intent.getAction().equals("com.dratelor.soovvi.lock.updateControl")) {
                DeviceInfo info = (DeviceInfo) intent.getSerializableExtra("updateData");
                Log.e("date1", "receive state = " + info);
                if (info == null) {
                    return;
                }
                if (info.getUId() != info.getUId()) {
                    return;
                }
                short cluId = info.getClusterId();
                short attrId = info.getAttribID();
                info.getSensordata();
                if (cluId == 0x0001 && attrId == 0x0035) {

                } else if (cluId == 0x000A && attrId == 0x0000) {

                } else if (cluId == 0x0000 && attrId == 0x0012) {
                    Log.e("date1 2 ", new Gson().toJson(info));
                } else if (cluId == 0x0101 && attrId == 0x0000) {
                    Log.e("date1 3 ", new Gson().toJson(info));
                }
            }
        }
    };

    /**
     * 展示远程操作信息
     */
    private void showDoorLockInfo(int date, int cardNum) {
        // The way code is byte 2 and the state code byte 3 of the array Tool.IntToBytes returns
        // for date, and an unmapped code in either drops the event without a message. Example: way
        // byte 3 and state byte 2 produce the card number, the card label, a dash, mWay[2],
        // mState[1] and the success string.
        byte[] bytesDate = Tool.IntToBytes(date);
        int way = (int) bytesDate[2];
        int code = (int) bytesDate[3];
        String wayText = mWayArray.get(way);
        String stateText = mStateArray.get(code);
        if (wayText == null || stateText == null) {
            return;
        }
        StringBuffer sbuffer = new StringBuffer();
        if (way == 3) {//卡
            sbuffer.append(cardNum);
            sbuffer.append(getString(R.string.str_device_door_lock_card));
            sbuffer.append("-");
        }
        sbuffer.append(wayText);
        sbuffer.append(stateText);
        if (code == 1 || code == 2) sbuffer.append(getString(R.string.success));

        Log.e("date1 ", "showDoorLockInfo: " + sbuffer.toString());
        // A result here ends any unlock in progress: the progress and password dialogs close, and
        // the 15 second unlockFail is cancelled so it cannot report failure afterwards.
        dismissDialog();
        if (null != remoteUnlockDialog) {
            remoteUnlockDialog.dismiss();
        }

        ToastUtil.show(GWLockSettingActivity.this, sbuffer);
        handler.removeCallbacks(unlockFail);
    }

    /**
     * Rebuilds all rows from setStrArray into the same list object. Each row keeps its array
     * position as its index even after other rows are removed.
     */
    private void getItemData() {
        if (itemList == null) {
            itemList = new ArrayList<Setting>();
        } else {
            itemList.clear();
        }

        if (setStrArray == null || setStrArray.length == 0) {
            return;
        }

        for (int i = 0; i < setStrArray.length; i++) {
            Setting setting;
            switch (i) {
                case 0://报警开关

                    // The fourth constructor argument is 1 only for this row, and this is the only
                    // row given a switch state.
                    setting = new Setting(i, setStrArray[i], "", 1, false, 0, "", 0);
                    setting.setSwitchState(this.lockAlarmEnable == 1);
                    break;
                case 1://报警时段

                    setting = new Setting(i, setStrArray[i], "", 0, false, 0, "", 0);
                    setting.setHasNext(true);
                    break;
                case 2://猫眼绑定

                    setting = new Setting(i, setStrArray[i], "", 0, false, 0, "", 0);
                    setting.setHasNext(true);
                    break;
                case 3://远程开门密码

                    setting = new Setting(i, setStrArray[i], "", 0, false, 0, "", 0);
                    setting.setShowGray(true);
                    setting.setHasNext(true);
                    break;
                case 4:

                    setting = new Setting(i, setStrArray[i], "", 0, false, 0, "", 0);
                    setting.setHasNext(true);
                    break;
                default:
                    setting = new Setting(i, "", "", 0, false, 0, "", 0);
                    break;
            }
            // Reads setTipsStrArray with the same i, including any rows past the fifth.
            setting.setStringTips(setTipsStrArray[i]);
            itemList.add(setting);
        }
        //无猫设备 猫眼移除
        if (!hasCatDevice()) {
            // The higher position goes first: removing position 1 first would shift the peephole
            // row to position 1, and the remote-unlock row would then be removed instead.
            itemList.remove(2);
        }

        // lockAlarmEnable is still 0 on the first build, so the period row is dropped here and
        // refreshItem adds it back once the server reports the switch on.
        if (lockAlarmEnable != 1) {
            itemList.remove(1);
        }

        itemAdapter.setData(itemList);
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Applies the current switch and period to the existing rows without rebuilding them. Position
     * 1 holds the period row only when its index is 1; otherwise the row is created and inserted
     * at position 1, and turning the switch off removes it again. The list must hold at least two
     * rows.
     */
    private void refreshItem() {
        this.itemList.get(0).setSwitchState(lockAlarmEnable == 1);
        if (lockAlarmEnable == 1) {
            if (this.itemList.get(1).getIndex() == 1) {
                this.itemList.get(1).setStringValue(alarmTimeStart + "-" + alarmTimeEnd);
                this.itemList.get(1).setStringTips(this.setTipsStrArray[1]);
                this.itemList.get(1).setShowGray(true);
            } else {
                Setting setting = new Setting(1, setStrArray[1], "", 0, false, 0, "", 0);
                setting.setHasNext(true);
                setting.setStringValue(alarmTimeStart + "-" + alarmTimeEnd);
                itemList.add(1, setting);
                this.itemList.get(1).setStringTips(this.setTipsStrArray[1]);
                this.itemList.get(1).setShowGray(true);
            }
        } else {
            if (this.itemList.get(1).getIndex() == 1) {
                this.itemList.remove(1);
            }
        }

        itemAdapter.setData(itemList);
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Dispatches on each row's stored index, not its list position, since removals shift
     * positions; for example, with the period and peephole rows removed, position 1 is the
     * remote-unlock row with index 3.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int index = itemList.get(position).getIndex();
            switch (index) {
                case 0://报警开关

                    modifySwitch();
                    break;
                case 1://报警时段

                    Intent intent = new Intent();
                    intent.setClass(GWLockSettingActivity.this, GWLockAlarmPeriodActivity.class);
                    intent.putExtra("startTime", alarmTimeStart);
                    intent.putExtra("endTime", alarmTimeEnd);
                    // The period screen receives the address as a string on both paths.
                    intent.putExtra("ieee", isDiy ? ZYGWManager.longToHexString(ieeeExt) : ieee);
                    intent.putExtra("uid", uid);

                    startActivityForResult(intent, REQUEST_ALARM_TIME_SET);
                    break;
                case 2://猫眼绑定

                    intent = new Intent();
                    intent.setClass(GWLockSettingActivity.this, GWBindPeepHoleActivity.class);
                    intent.putExtra("uid", uid);
                    intent.putExtra("ieee", isDiy ? ZYGWManager.longToHexString(ieeeExt) : ieee);
                    intent.putExtra("nickName", isDiy ? deviceInfoExt.getDeviceName() : deviceInfo.getDeviceName());

                    startActivity(intent);
                    break;
                case 3://远程开门密码

                    // The help dialog shows while the stored flag is true, which is also its
                    // default; ticking the checkbox in it stores false, so later taps go straight
                    // to the password dialog.
                    if (MySharedPreference.getBoolean("gateway_lock_unlock_help", true)) {
                        showUnlockHelp();
                    } else {
                        showUnlockDialog();
                    }
                    break;
                case 4://设备信息

                    intent = new Intent();
                    // The device-info screen gets the address in each path's own type, a boxed
                    // long on the R path and the string otherwise; both are cast to Serializable
                    // so the conditional has one type for putExtra.
                    intent.putExtra("ieee", isDiy ? (Serializable) Long.valueOf(ieeeExt) : (Serializable) ieee);
                    intent.putExtra("titleId", R.string.title_device_info);
                    intent.putExtra("acc", acc);
                    intent.putExtra("pwd", pwd);
                    intent.putExtra("uid", uid);

                    intent.setClass(GWLockSettingActivity.this, GWSensorSettingActivity.class);
                    startActivityForResult(intent, REQUEST_LOCK_INFO);
                    break;
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id1 = v.getId();
            if (id1 == R.id.left_btn) {//返回

                quit();

            }
        }
    };

    /**
     * Posted for 15 seconds when a non-R unlock starts and removed by showDoorLockInfo, freeMe or
     * quit; if it runs, no lock result arrived in time.
     */
    private Runnable unlockFail = new Runnable() {
        @Override
        public void run() {
            dismissDialog();
            ToastUtil.show(GWLockSettingActivity.this, R.string.gw_lock_unlock_failed);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled child screens change nothing here.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_ALARM_TIME_SET:
                if (data != null) {
                    alarmTimeStart = data.getStringExtra("startTime");
                    alarmTimeEnd = data.getStringExtra("endTime");
                    refreshItem();
                }
                break;
            case REQUEST_LOCK_INFO:
                // Set on any OK result, whether or not data came back, and reported to the caller
                // by quit.
                nickChanged = true;
                break;
        }
    }

    /**
     * 远程解锁
     */
    private void showUnlockDialog() {
        // The dialog and its input field are built once and reused on later taps; quit drops the
        // reference only when the dialog is showing.
        if (remoteUnlockDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);

            final EditText mInputEt = (EditText) LayoutInflater.from(this).inflate(R.layout.gw_unlock_view_edittext, null);
            mInputEt.setHint(R.string.gw_lock_unlock_hint);
            mInputEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            builder.setTitle(R.string.gw_lock_unlock_title).setContentView(mInputEt).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    String inputPW = mInputEt.getText().toString();
                    // Passwords shorter than 4 characters are ignored without a message, and
                    // nothing is sent.
                    if (inputPW.length() < 4) {
                        return;
                    }
                    // The field is cleared before sending so the reused dialog opens empty next
                    // time.
                    mInputEt.setText("");

                    if (isDiy) {
                        createDialog(R.string.gw_lock_unlock_ing, false);
                        // The R path gets its result through this callback rather than a
                        // broadcast, so no timeout is posted here.
                        ZYGWUtil.unLock(uid, ieeeExt, deviceInfoExt.getEndpointId(), inputPW, new ZYGWUtil.ZYCallBack() {
                            @Override
                            public void onExecute(int execType) {

                            }

                            @Override
                            public void onResult(int clusterId, int cmdId, byte[] rspInd) {
                                dismissDialog();

                                try {
                                    GatewayProto.DevDoorLockOperationEventNotificationInd ind = GatewayProto.DevDoorLockOperationEventNotificationInd.parseFrom(rspInd);
                                    Log.e(TAG, "onResult: rspInd = " + ind);

                                    // Indications from other devices, or whose source number is
                                    // not 4, are ignored; the progress dialog is already closed at
                                    // this point.
                                    if (ind.getSrcAddress().getIeeeAddr() != ieeeExt) {
                                        return;
                                    }

                                    if (ind.getOpSource().getNumber() != 4) {
                                        return;
                                    }

                                    if (ind.getUserId() > 500) {//密码验证错误

                                        ToastUtil.show(GWLockSettingActivity.this, R.string.gw_lock_unlock_auth_fail);
                                        return;
                                    }

                                    String wayText = "";
                                    String stateText = "";
                                    // Only the source whose number is 4 gets past the earlier
                                    // check, so only its case is reached here; an unmatched value
                                    // leaves wayText empty.
                                    switch (ind.getOpSource()) {
                                        case SOURCE_KEYPAD:
                                        case SOURCE_MULTI_AUTH:
                                        case SOURCE_INDETERMINATE:
                                            wayText = mWay[0];
                                            break;
                                        case SOURCE_MANUAL:
                                            wayText = mWay[1];
                                            break;
                                        case SOURCE_RF:
                                        case SOURCE_RFID:
                                            wayText = mWay[2];
                                            break;
                                        case SOURCE_REMOTE:
                                            wayText = mWay[3];
                                            break;
                                        default:
                                            break;
                                    }

                                    // A lock code gives mState[0], an unlock code gives mState[1]
                                    // followed by the success string, and any other code gives an
                                    // empty state text.
                                    switch (ind.getOpCode()) {
                                        case CODE_LOCK:
                                            stateText = mState[0];
                                            break;
                                        case CODE_UNLOCK:
                                            stateText = mState[1] + getString(R.string.success);
                                            break;
                                        default:
                                            break;
                                    }
                                    dismissDialog();
                                    if (null != remoteUnlockDialog) {
                                        remoteUnlockDialog.dismiss();
                                    }
                                    ToastUtil.show(GWLockSettingActivity.this, wayText + stateText);
                                } catch (InvalidProtocolBufferException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(int errorCode) {
                                dismissDialog();
                                // Only error code 1 shows a message; other codes just close the
                                // progress dialog.
                                if (errorCode == 1) {
                                    ToastUtil.show(GWLockSettingActivity.this, R.string.gw_lock_unlock_failed);
                                }
                            }
                        });

                        // The password dialog closes at once on this path; onResult closes it
                        // again if the reference is still held.
                        di.dismiss();
                        return;
                    }

                    // On this path the outcome arrives later as a broadcast handled by
                    // showDoorLockInfo; prepare posts unlockFail so a missing reply is reported
                    // after 15000 ms.
                    GWUtil.getInstance().GWRemoteUnlock(ieee, inputPW, new GWUtil.OnResult() {
                        @Override
                        public void prepare() {
                            createDialog(R.string.gw_lock_unlock_ing, false);
                            handler.postDelayed(unlockFail, 15000);
                        }

                        @Override
                        public void finish(int status) {

                        }
                    });

                    di.dismiss();
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    mInputEt.setText("");
                    di.dismiss();
                }
            });

            remoteUnlockDialog = builder.create();
            // Back and outside taps cannot close the dialog, so it ends only through its two
            // buttons or quit.
            remoteUnlockDialog.setCancelable(false);
            remoteUnlockDialog.setCanceledOnTouchOutside(false);
        }
        remoteUnlockDialog.show();
    }

    /**
     * Built once and reused; its button always goes on to the password dialog, whether or not the
     * checkbox is ticked.
     */
    private void showUnlockHelp() {
        if (unlockHelpDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);

            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            LinearLayout textEntryView = (LinearLayout) inflater.inflate(R.layout.dialog_offline_alarm_tips, null);

            final CheckBox mCheck = (CheckBox) textEntryView.findViewById(R.id.not_alert_checkbox);
            final TextView mTVContent = (TextView) textEntryView.findViewById(R.id.tips_content);
            mTVContent.setText(R.string.gw_lock_unlock_tips);

            builder.setViewStyle(2);
            builder.setTitle(R.string.tips_warmly).setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    di.dismiss();
                    if (mCheck.isChecked()) {
                        MySharedPreference.putBoolean("gateway_lock_unlock_help", false);
                    }

                    showUnlockDialog();
                }
            }).setContentView(textEntryView);

            unlockHelpDialog = builder.create();
            unlockHelpDialog.setCanceledOnTouchOutside(false);
            unlockHelpDialog.setCancelable(false);
        }
        unlockHelpDialog.show();
    }

    /**
     * 判断设备列表中是否有猫
     */
    private boolean hasCatDevice() {
        // Returns true when any device in the list is a cat device with permission 0; a null or
        // empty list counts as having none.
        ArrayList<Device> devList = JVDeviceGroupManager.getInstance().getAllDevList(false);
        if (null == devList || devList.isEmpty()) {
            return false;
        }

        for (Device dev : devList) {
            if (dev.isCatDevice() && dev.getPermission() == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        quit();
    }

    /**
     * Back, the top-bar back button and the missing-device check in initUi all end the screen
     * here. Showing dialogs are closed and their references cleared so they do not outlive the
     * activity.
     */
    private void quit() {
        if (null != unlockHelpDialog && unlockHelpDialog.isShowing()) {
            unlockHelpDialog.dismiss();
            unlockHelpDialog = null;
        }

        if (null != remoteUnlockDialog && remoteUnlockDialog.isShowing()) {
            remoteUnlockDialog.dismiss();
            remoteUnlockDialog = null;
        }

        // Unbinding sets mListView back to null through the view binder.
        ButterKnife.unbind(this);

        // The receiver and the timeout exist only on the non-R path.
        if (!isDiy) {
            unregisterReceiver(receiver);
            handler.removeCallbacks(unlockFail);
        }

        if (nickChanged) {
            // RESULT_OK is set only after an OK return from the device-info screen; otherwise the
            // result is left as it was.
            setResult(RESULT_OK);
        }

        nickChanged = false;

        finish();
    }
}
