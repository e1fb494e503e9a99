/*
 * Drives a door lock reached through a gateway from the multi-play screen. checkLockBound asks the
 * web API for the lock bound to this device and stores the lock GUID and gateway credentials;
 * loginGateway then logs in to the gateway and, on success, opens the one-time help dialog or the
 * password dialog, which calls unlockDoor. A gateway UID starting with "R" (any case) takes the
 * ZYGWUtil path, where the lock event comes back in the callback; every other UID takes the GWUtil
 * path, where the outcome arrives as an "updateData" broadcast handled by receiver and shown by
 * showDoorLockInfo. The two dialogs, the 15-second unlockFail timeout and mHandler are shared
 * across these steps.
 */
package com.dratelor.xiaowei.multiplay.functions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltezo.demo_door.FakeApplication;
import com.eltezo.demo_door.util.Tool;
import com.eltezo.zllctl.DeviceInfo;
import com.google.gson.Gson;
import com.google.protobuf.InvalidProtocolBufferException;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.gw.GatewayProto;
import com.dratelor.nw.NwkmgrProto;
import com.dratelor.view.CustomDialog;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.gateway.GWUtil;
import com.dratelor.xiaowei.gateway.ZYGWManager;
import com.dratelor.xiaowei.gateway.ZYGWUtil;
import com.dratelor.xiaowei.multiplay.bean.Glass;
import com.dratelor.xiaowei.multiplay.functions.s1.S1FunctionCat;
import com.dratelor.xiaowei.multiplay.ui.JVMultiPlayActivity;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;

public class GateLockFunction {
    private static final String TAG = "GateLockFunction";
    private Glass mGlass;
    private Device mDevice;
    /**
     * Written from the web API callback and read by receiver and the unlock calls, so it is
     * volatile; stays "" until a lookup succeeds and is reset to "" on a lookup error.
     */
    private volatile String mLockGuid = "";

    /**
     * Set true only when the lookup returns a GUID, user name and password; an empty GUID clears
     * it, while missing credentials or a request error leave it unchanged.
     */
    private boolean hasBoundLock;

    public boolean isHasBoundLock() {
        return hasBoundLock;
    }

    private String mGWUid;
    private String mGWPwd;
    private String[] mWay;
    private String[] mState;

    private S1FunctionCat mFunctionCatFragment;
    private JVMultiPlayActivity mActivity;
    private Resources mResources;
    private LockInteractionListener mInteractionListener;

    /**
     * Caches the way and state text arrays and fills the code-to-text maps used by
     * showDoorLockInfo. The maps exist already at this point because field initializers run before
     * the constructor body, even though they are declared further down.
     */
    public GateLockFunction(S1FunctionCat mFunctionCatFragment,Glass mGlass, LockInteractionListener mInteractionListener){
        this.mFunctionCatFragment = mFunctionCatFragment;
        this.mActivity = mFunctionCatFragment.mActivity;
        this.mResources = mActivity.getResources();
        this.mGlass = mGlass;
        this.mDevice = mGlass.getChannel().getParent();
        this.mInteractionListener = mInteractionListener;

        mWay = mFunctionCatFragment.getResources().getStringArray(R.array.array_gw_lock_way);
        mState = mFunctionCatFragment.getResources().getStringArray(R.array.array_gw_lock_state);

        // Lock codes 0x00, 0x02, 0x03, 0x0F and 0x0E map to mWay entries 0 to 4 in that order;
        // codes not listed here get no text, and showDoorLockInfo skips them.
        mWayArray.put(0x00, mWay[0]);
        mWayArray.put(0x02, mWay[1]);
        mWayArray.put(0x03, mWay[2]);
        mWayArray.put(0x0F, mWay[3]);
        mWayArray.put(0x0E, mWay[4]);

        // State codes 0x01, 0x02, 0x03 and 0x05 map to mState entries 0 to 3; code 0x04 and any
        // other code has no text.
        mStateArray.put(0x01, mState[0]);
        mStateArray.put(0x02, mState[1]);
        mStateArray.put(0x03, mState[2]);
        mStateArray.put(0x05, mState[3]);
    }


    /**
     * Only the "updateData" action is registered here. On the GWUtil path this must run before
     * unlockDoor, or the result broadcast is missed and only the 15-second timeout fires. Pair
     * each call with unRegisterReceiver, because Android throws on unregistering a receiver that
     * is not registered.
     */
    public void registerReceiver() {
        mActivity.registerReceiver(receiver, new IntentFilter("com.dratelor.soovvi.lock.updateData"));
    }

    public void unRegisterReceiver() {
        mActivity.unregisterReceiver(receiver);
    }

    /**
     * Asks the web API for the "cat" device bound to this device's full number. On success it
     * stores the lock GUID and the gateway user name and password, then calls onBindedLock only
     * when all three are non-empty.
     */
    public void checkLockBound(){
        WebApiImpl.getInstance().getBinderDevice(mDevice.getFullNo(), "cat", new ResponseListener<JSONObject>() {
            @Override
            public void onError(RequestError error) {
                mLockGuid = "";
            }

            @Override
            public void onSuccess(JSONObject response) {
                mLockGuid = response.getString("deviceGuid");
                if (TextUtils.isEmpty(mLockGuid)) {
                    hasBoundLock = false;
                    return;
                }

                mGWUid = response.getString("deviceUsername");
                mGWPwd = response.getString("devicePassword");
                // When the GUID is present but either credential is empty, neither hasBoundLock
                // nor the listener is touched.
                if (TextUtils.isEmpty(mGWUid) || TextUtils.isEmpty(mGWPwd)) {
                }else {
                    hasBoundLock = true;
                    mInteractionListener.onBindedLock();
                }
            }
        });
    }

    /**
     * Needs mGWUid from a successful checkLockBound, because the prefix test dereferences it. Both
     * branches close the progress dialog on every result, then either show a toast or continue to
     * the unlock UI.
     */
    public void loginGateway() {
        if (mGWUid .toUpperCase() .startsWith("R")) {
            mActivity.createDialog("", false);

            ZYGWUtil.getGwInfo(mGWUid, new ZYGWUtil.ZYCallBack() {
                @Override
                public void onExecute(int state) {

                }

                @Override
                public void onResult(int status, int extra, byte[] result) {
                    mActivity.dismissDialog();

                    try {
                        NwkmgrProto.NwkGetGatewayInfoCnf msg = NwkmgrProto.NwkGetGatewayInfoCnf.parseFrom(result);

                        switch (msg.getStatus()) {
                            case STATUS_SUCCESS:
                                // The help dialog is shown until the user ticks "don't remind" in
                                // it; the preference defaults to true, so a first login always
                                // sees it.
                                if (MySharedPreference.getBoolean("gateway_lock_unlock_help", true)) {
                                    showUnlockHelp();
                                } else {
                                    showUnlockDialog();
                                }
                                break;
                            // FAILURE and BUSY give the same connect-failed toast; any status not
                            // listed here gives no feedback, since the dialog is already
                            // dismissed.
                            case STATUS_FAILURE:
                                ToastUtil.show(mActivity, R.string.gw_login_result_connect_failed);
                                break;
                            case STATUS_BUSY:
                                ToastUtil.show(mActivity, R.string.gw_login_result_connect_failed);
                                break;
                            case STATUS_INVALID_PARAMETER:
                                ToastUtil.show(mActivity, R.string.gw_login_result_accorpwd);
                                break;
                            case STATUS_TIMEOUT:
                                ToastUtil.show(mActivity, R.string.gw_login_result_timeout);
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int code) {
                    mActivity.dismissDialog();
                    // Only error code 1 is reported, as a timeout; other codes just close the
                    // progress dialog.
                    if (code == 1) {
                        ToastUtil.show(mActivity, R.string.gw_login_result_timeout);
                    }
                }
            });
        } else {
            GWUtil.getInstance().GWRemoteLogin(mGWUid, mGWPwd, new GWUtil.OnResult() {

                @Override
                public void prepare() {
                    mActivity.createDialog(R.string.gw_login_ing, false);
                }

                @Override
                public void finish(int result) {
                    mActivity.dismissDialog();
                    // Positive results mean success. -3 is a timeout, -2 a bad account or
                    // password, and every other value up to 0 (for example 0 or -1) falls through
                    // to connect failed.
                    if (result <= 0) {
                        if (result == -3) {
                            ToastUtil.show(mActivity, R.string.gw_login_result_timeout);
                        } else if (result == -2) {
                            ToastUtil.show(mActivity, R.string.gw_login_result_accorpwd);
                        } else {
                            ToastUtil.show(mActivity, R.string.gw_login_result_connect_failed);
                        }
                    } else {
                        if (MySharedPreference.getBoolean("gateway_lock_unlock_help", true)) {
                            showUnlockHelp();
                        } else {
                            showUnlockDialog();
                        }
                    }
                }
            });
        }
    }

    protected CustomDialog remoteUnlockDialog = null;
    protected CustomDialog unlockHelpDialog = null;

    /**
     * Posted as a 15-second timeout by the GWUtil unlock path and cancelled in showDoorLockInfo
     * when a result broadcast arrives; if it runs, it closes the progress dialog and reports the
     * unlock as failed.
     */
    protected Runnable unlockFail = new Runnable() {

        @Override
        public void run() {
            mActivity.dismissDialog();
            ToastUtil.show(mActivity, R.string.gw_lock_unlock_failed);
        }

    };

    /**
     * Sends the unlock with the user's password. On the ZYGWUtil path the callback carries the
     * lock event and shows it directly. On the GWUtil path, finish only logs; the result comes
     * back through receiver, with unlockFail as the fallback.
     */
    protected void unlockDoor(String uPwd) {
        if (mGWUid .toUpperCase() .startsWith("R")) {
            ZYGWUtil.unLock(mGWUid, ZYGWManager.stringToHex(mLockGuid), 1, uPwd, new ZYGWUtil.ZYCallBack() {
                @Override
                public void onExecute(int state) {

                }

                @Override
                public void onResult(int status, int extra, byte[] result) {
                    mActivity.dismissDialog();

                    try {
                        GatewayProto.DevDoorLockOperationEventNotificationInd rspInd = GatewayProto.DevDoorLockOperationEventNotificationInd.parseFrom(result);
                        Log.e(TAG, "onResult: rspInd = " + rspInd);
                        // Events from a different address are ignored, so only the lock bound in
                        // checkLockBound produces a toast.
                        if (rspInd.getSrcAddress().getIeeeAddr() == ZYGWManager.stringToHex(mLockGuid)) {
                            String ways = "";
                            String states = "";
                            // Keypad, multi-auth and indeterminate sources use mWay[0]; RF and
                            // RFID share mWay[2]; manual uses mWay[1]; remote uses mWay[3].
                            // mWay[4] is not used on this path.
                            switch (rspInd.getOpSource()) {
                                case SOURCE_KEYPAD:
                                    ways = mWay[0];
                                    break;
                                case SOURCE_RF:
                                    ways = mWay[2];
                                    break;
                                case SOURCE_MANUAL:
                                    ways = mWay[1];
                                    break;
                                case SOURCE_RFID:
                                    ways = mWay[2];
                                    break;
                                case SOURCE_REMOTE:
                                    ways = mWay[3];
                                    break;
                                case SOURCE_MULTI_AUTH:
                                    ways = mWay[0];
                                    break;
                                case SOURCE_INDETERMINATE:
                                    ways = mWay[0];
                                    break;
                            }

                            // Only lock and unlock codes set a state. Any other op code leaves
                            // states empty, so the toast shows just the way text.
                            switch (rspInd.getOpCode()) {
                                case CODE_LOCK:
                                    states = mState[0];
                                    break;
                                case CODE_UNLOCK:
                                    states = mState[1] + mResources.getString(R.string.success);
                                    break;
                            }

                            // The password dialog is closed as well, so a later unlock starts from
                            // a fresh prompt.
                            mActivity.dismissDialog();

                            if (remoteUnlockDialog != null) {
                                remoteUnlockDialog.dismiss();
                            }

                            ToastUtil.show(mActivity, ways + states);
                        }
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int code) {
                    mActivity.dismissDialog();
                    if (code == 1) {
                        ToastUtil.show(mActivity, R.string.gw_lock_unlock_failed);
                    }
                }
            });
        } else {
            GWUtil.getInstance().GWRemoteUnlock(mLockGuid, uPwd, new GWUtil.OnResult() {

                @Override
                public void prepare() {
                    mActivity.createDialog(R.string.gw_lock_unlock_ing, false);
                    // Starts the timeout only on this path; showDoorLockInfo removes it. A second
                    // unlock before the first result arrives posts another copy, and
                    // removeCallbacks clears all of them.
                    mHandler.postDelayed(unlockFail, 15 * 1000);
                }

                @Override
                public void finish(int result) {
                    Log.e(TAG, "unlockDoor finish: " + result);
                }
            });
        }
    }

    /**
     * Built once and reused. It cannot be cancelled by back or an outside touch, so the only way
     * forward is the button, which always continues to the password dialog.
     */
    protected void showUnlockHelp() {
        if (unlockHelpDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
            LinearLayout mlayout = (LinearLayout) ((LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.dialog_offline_alarm_tips, null);
            final CheckBox mCheck = (CheckBox) mlayout.findViewById(R.id.not_alert_checkbox);
            TextView mTv = (TextView) mlayout.findViewById(R.id.tips_content);
            mTv.setText(R.string.gw_lock_unlock_tips);
            builder.setViewStyle(2)
                    .setTitle(R.string.tips_warmly)
                    .setPositiveButton(R.string.i_know,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    // Unticked, the preference stays true and the help appears
                                    // again at the next successful login.
                                    if (mCheck.isChecked()) {
                                        MySharedPreference.putBoolean("gateway_lock_unlock_help", false);
                                    }
                                    showUnlockDialog();
                                }
                            }).setContentView(mlayout);
            unlockHelpDialog = builder.create();
            unlockHelpDialog.setCanceledOnTouchOutside(false);
            unlockHelpDialog.setCancelable(false);
        }

        unlockHelpDialog.show();
    }

    /**
     * Built once and reused; because the same dialog is shown again, both buttons clear the field
     * so no earlier password stays in it.
     */
    protected void showUnlockDialog() {
        if (remoteUnlockDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
            final EditText mInputEt = (EditText) LayoutInflater.from(mActivity)
                    .inflate(R.layout.gw_unlock_view_edittext, null);
            mInputEt.setHint(R.string.gw_lock_unlock_hint);
            mInputEt.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            builder.setTitle(R.string.gw_lock_unlock_title)
                    .setContentView(mInputEt)
                    .setPositiveButton(R.string.sure,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    String inputPassword = mInputEt.getText().toString();
                                    // Passwords shorter than 4 characters are ignored: the field
                                    // is not cleared and unlockDoor is not called.
                                    if (inputPassword.length() < 4) {
                                        return;
                                    }

                                    mInputEt.setText("");
                                    unlockDoor(inputPassword);
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mInputEt.setText("");
                                    dialog.dismiss();
                                }
                            });
            remoteUnlockDialog = builder.create();
            remoteUnlockDialog.setCancelable(false);
            remoteUnlockDialog.setCanceledOnTouchOutside(false);
        }

        // Guards against a second show while it is already visible, for example after the help
        // dialog and a repeated login.
        if (!remoteUnlockDialog.isShowing()) {
            remoteUnlockDialog.show();
        }
    }

    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles result broadcasts for the GWUtil unlock path: it filters by lock UID, then
            // passes the packed data and card number to showDoorLockInfo.
            if (intent.getAction() != null && intent.getAction().equals("com.dratelor.soovvi.lock.updateData")) {
                DeviceInfo deviceInfo = FakeApplication.findLockByFullNo(mLockGuid);
                Log.e(TAG, "unlock onReceive: intent = " + intent + "; deviceInfo = " + deviceInfo);
                int uid = intent.getIntExtra("doorlockuid", 0);
                // A broadcast for a different lock UID is dropped. If no lock is found for
                // mLockGuid, no filtering is done and every broadcast is processed.
                if (deviceInfo != null && uid != deviceInfo.getUId()) {
                    return;
                }

                int doorockdata = intent.getIntExtra("doorlockdata", 0);
                int doorlockway = intent.getIntExtra("doorlockway", 0);
                int doorlockfalg = intent.getIntExtra("doorlockfalg", 0);
                Log.e("date1 ", "uid = " + uid + "   date = " + doorockdata
                        + "     way = " + doorlockway + "   falg = " + doorlockfalg);

                // Way 15 with flag 1 stops here without a toast, so the unlockFail timeout keeps
                // running; every other flag value, 51 included, goes on to showDoorLockInfo.
                if (doorlockway == 15) {
                    if (doorlockfalg == 51) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                            }
                        });
                    }
                    if (doorlockfalg == 1) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        return;
                    }
                }
                int doorlockcardNum = intent.getIntExtra("doorlockcardNum", 0);
                showDoorLockInfo(doorockdata, doorlockcardNum);
            } else if (intent.getAction().equals("com.dratelor.soovvi.lock.updateControl")) {
                DeviceInfo info = (DeviceInfo) intent.getSerializableExtra("updateData");
                if (info == null) {
                    return;
                }
                if (info.getUId() != info.getUId()) {
                    return;
                }

                short clusterId = info.getClusterId();
                short attribID = info.getAttribID();
                info.getSensordata();
                // Only cluster 0 attribute 0x12 and cluster 0x101 attribute 0 are logged as JSON;
                // the other branches do nothing with the value.
                if (clusterId == 1 && attribID == 53) { //是电池电量
                } else if (clusterId == 10 && attribID == 0) {
                } else if (clusterId == 0 && attribID == 0x12) {
                    Log.e("date2 ", new Gson().toJson(info));
                } else if (clusterId == 0x101 && attribID == 0) { //UI_LOCK_STATE
                    Log.e("date2 ", new Gson().toJson(info));
                } else {
                }
            }
        }
    };

    private SparseArray<String> mWayArray = new SparseArray<String>();
    private SparseArray<String> mStateArray = new SparseArray<String>();

    /**
     * Turns packed lock data into a toast. The way code is taken from byte 2 and the state code
     * from byte 3 of the array from Tool.IntToBytes. For example, way 0x03, state 0x02 and cardId
     * 5 give "5" + card text + "-" + mWay[2] + mState[1] + success text. On success it also closes
     * the dialogs and cancels the unlockFail timeout.
     */
    protected void showDoorLockInfo(int uid, int cardId) {
        byte[] values = Tool.IntToBytes(uid);
        byte way = values[2];
        byte state = values[3];
        // Each byte widens to a signed int before the lookup, so a code of 0x80 or more becomes
        // negative and finds no text.
        String sWay = mWayArray.get(way);
        String sState = mStateArray.get(state);
        // An unknown way or state returns here before removeCallbacks, so the 15-second unlockFail
        // still fires and reports failure.
        if (sWay == null || sState == null) {
            return;
        }

        StringBuffer msg = new StringBuffer();
        // Only way 0x03 carries a card number, so it alone gets the "cardId + card text -" prefix.
        if (way == 0x3) {
            msg.append(cardId);
            msg.append(mResources.getString(R.string.str_device_door_lock_card));
            msg.append("-");
        }
        msg.append(sWay);
        msg.append(sState);
        msg.append(mResources.getString(R.string.success));
        Log.e(TAG, "showDoorLockInfo: " + msg.toString());

        mActivity.dismissDialog();

        if (remoteUnlockDialog != null) {
            remoteUnlockDialog.dismiss();
        }

        ToastUtil.show(mActivity, msg);
        mHandler.removeCallbacks(unlockFail);
    }

    /**
     * Bound to the main looper, so unlockFail and posted runnables run on the UI thread, where the
     * dialogs and toasts must be touched.
     */
    private InternalHandler mHandler = new InternalHandler(Looper.getMainLooper());

    private class InternalHandler extends Handler {

        InternalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

        }
    }

    /**
     * Lets the owner react once checkLockBound finds a lock with complete gateway credentials, for
     * example by enabling the unlock control.
     */
    public interface LockInteractionListener {
        void onBindedLock();
    }
}
