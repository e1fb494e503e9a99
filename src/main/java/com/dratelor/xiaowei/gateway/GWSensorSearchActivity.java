/*
 * Runs a device search screen that asks a gateway to let new devices join and lists what joins.
 * The uid extra picks one of two modes, stored in isDiy. In DIY mode, ZYGWUtil callbacks fill
 * mInfosExt with Sensor entries. In the other mode, broadcasts fill mInfos with DeviceInfo
 * entries. Both modes show the list in a searching dialog and re-send the join request through
 * timeoutRunnable on the handler. Leaving always goes through a confirmation dialog, whose confirm
 * path calls onFinishClick to stop retries and listeners, unbind views and finish with RESULT_OK.
 */
package com.dratelor.xiaowei.gateway;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eltezo.demo_door.Constants;
import com.eltezo.demo_door.FakeApplication;
import com.eltezo.demo_door.util.Tool;
import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.GatewayInfo;
import com.google.protobuf.InvalidProtocolBufferException;
import com.dratelor.gw.GatewayProto;
import com.dratelor.nw.NwkmgrProto;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.ProgressBar;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.Sensor;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.ViewHolder;

import java.util.ArrayList;
import java.util.LinkedList;

public class GWSensorSearchActivity extends BaseActivity {
    /**
     * Spinner drawable inside the searching dialog. waitJoin starts it on each show, and the
     * dialog's dismiss listener stops it.
     */
    private ProgressBar mLoadingAnim;
    private CustomDialog exitDialog = null;
    private CustomDialog bindDialog = null;
    private CustomDialog searchEmptyDialog = null;
    private CustomDialog searchingDialog = null;
    /**
     * Created in waitJoin at the same time as the dialog, so it stays null until waitJoin has run
     * once.
     */
    private MyAdapter mSearchAdapter = null;
    /**
     * In non-DIY mode, initSettings replaces this with FakeApplication.getDeviceInfos();
     * addSensorButNotLock uses it as its exclusion list.
     */
    private ArrayList<DeviceInfo> hasAddedInfos = new ArrayList<>();
    /**
     * Rows for non-DIY mode, seeded by addSensorButNotLock and extended by newDevice broadcasts.
     */
    private ArrayList<DeviceInfo> mInfos = new ArrayList<>();
    /**
     * Rows for DIY mode, kept unique by IEEE address in mCallback.
     */
    private LinkedList<Sensor> mInfosExt = new LinkedList<>();
    private ListView mDevicesListView;
    @Bind(R.id.gw_sensor_search)
    protected TextView mSteps;
    @Bind(R.id.gw_sensor_search_fail)
    protected TextView mFail;

    /**
     * Fixed by initSettings and read by requestJoin, the adapter and the cleanup paths, so it must
     * be set before onStartClick first runs.
     */
    private boolean isDiy;
    private ImageView mSearchLoading;
    private String acc = "";
    private String pwd = "";
    private String uid = "";

    /**
     * Listens for the "com.dratelor.soovvi.callback" action registered in non-DIY mode. It
     * branches on the "Type" extra and ignores intents that lack it.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("Type");
            Log.e(TAG, "onReceive: type = " + type);
            if (type == null) {
                return;
            }
            switch (type) {
                case "com.dratelor.soovvi.callback.newDevice":
                    final DeviceInfo dinfo = (DeviceInfo) intent.getSerializableExtra("dinfo");
                    boolean flag = false;
                    // IEEE bytes are compared as hex strings because byte arrays use identity
                    // equality. The add sits inside the same try, so a failure while comparing
                    // drops the device.
                    try {
                        for (DeviceInfo deviceInfo : mInfos) {
                            if (Tool.BytesToHexString(deviceInfo.getIEEE()).equals(Tool.BytesToHexString(dinfo.getIEEE()))) {
                                flag = true;
                                break;
                            }
                        }
                        if (!flag) {
                            mInfos.add(dinfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Devices with id 10 are still stored, but they trigger no refresh. Other
                    // devices refresh the list only while the searching dialog is visible.
                    if (dinfo.getDeviceId() != 10) {
                        if (searchingDialog != null && searchingDialog.isShowing()) {
                            mSearchAdapter.notifyDataSetChanged();
                            if (mInfos.isEmpty()) {
                                return;
                            }
                            try {
                                // Scrolls to the newest row; with three devices the selection
                                // becomes index 2.
                                mDevicesListView.setSelection(mInfos.size() - 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case "com.dratelor.soovvi.callback.getGateWayInfo":
                    gatewayInfo = (GatewayInfo) intent.getSerializableExtra("gatewayInfo");
                    System.out.println(gatewayInfo.toString());
                    break;
            }
        }
    };

    GatewayInfo gatewayInfo = null;

    @Override
    protected void initSettings() {
        if (getIntent() != null) {
            acc = getIntent().getStringExtra("acc");
            pwd = getIntent().getStringExtra("pwd");
            uid = getIntent().getStringExtra("uid");
            // A uid starting with R in either case selects DIY mode; "r12" gives true, while null
            // or "" gives false.
            isDiy = (!TextUtils.isEmpty(uid) && uid.toUpperCase().startsWith("R"));
        }
        if (isDiy) {
            // Registrations here are undone in freeMe and in onFinishClick.
            ZYGWUtil.addSensorChangeListener(mCallback);
        } else {
            hasAddedInfos = FakeApplication.getDeviceInfos();
            registerReceiver(mReceiver, new IntentFilter("com.dratelor.soovvi.callback"));
            // Runs after hasAddedInfos is assigned, because it filters against that list.
            addSensorButNotLock();
        }
    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    protected void initUi() {
        getTopBarView().setTopBar(R.drawable.icon_back, 0, "", onClickListener);

        // The layout must be set before ButterKnife.bind, which looks up mSteps, mFail and the
        // next button in it.
        setContentView(R.layout.gw_sensor_search_activity);
        ButterKnife.bind(this);
        mFail.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Starts the search at once, so the dialog and the first join request appear when the
        // screen opens.
        onStartClick();
    }


    /**
     * Seeds mInfos from the app's device list. It skips id 10 and any device whose device id
     * equals that of an entry in hasAddedInfos, so the match is by type id, not by IEEE address.
     * It does not check against entries already in mInfos.
     */
    public void addSensorButNotLock() {
        for (DeviceInfo deviceInfo : FakeApplication.getDeviceInfos()) {
            if (deviceInfo.getDeviceId() == 10) {
                continue;
            }
            boolean flag = false;
            if (hasAddedInfos != null && hasAddedInfos.size() != 0) {
                for (int i = 0; i < hasAddedInfos.size(); i++) {
                    if (deviceInfo.getDeviceId() == hasAddedInfos.get(i).getDeviceId()) {
                        flag = true;
                        break;
                    }
                }
            }
            if (!flag) {
                mInfos.add(deviceInfo);
            }
        }

    }

    /**
     * Sends the top bar's left button to the exit confirmation instead of closing directly.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    exitBinding();
                    break;
            }
        }
    };

    /**
     * Back never finishes directly; the user has to confirm in exitDialog.
     */
    @Override
    public void onBackPressed() {
        exitBinding();
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {
        // Removing the pending retry keeps requestJoin from firing after teardown. The ZY listener
        // is removed in both modes, although only DIY mode added it.
        handler.removeCallbacks(timeoutRunnable);
        ZYGWUtil.removeSensorChangeListener(mCallback);
        if (!isDiy) {
            try {
                unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                // Already unregistered by onFinishClick.
            }
        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    /**
     * Retries and listeners are stopped before dialogs close and the activity finishes, so no late
     * callback reaches views that ButterKnife.unbind has just nulled. Only the first three dialogs
     * are nulled; searchingDialog is dismissed but kept, and its dismiss listener stops the
     * spinner.
     */
    public void onFinishClick() {
        handler.removeCallbacks(timeoutRunnable);
        ZYGWUtil.removeSensorChangeListener(mCallback);
        ButterKnife.unbind(this);
        if (!isDiy){
            unregisterReceiver(mReceiver);
        }
        if (bindDialog != null && bindDialog.isShowing()) {
            bindDialog.dismiss();
            bindDialog = null;
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        if (searchEmptyDialog != null && searchEmptyDialog.isShowing()) {
            searchEmptyDialog.dismiss();
            searchEmptyDialog = null;
        }
        if (searchingDialog != null && searchingDialog.isShowing()) {
            searchingDialog.dismiss();
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Shows the dialog first, then clears any retry left from an earlier request before sending a
     * new one.
     */
    @OnClick(R.id.gw_sensor_search_next)
    protected void onStartClick() {
        waitJoin();
        handler.removeCallbacks(timeoutRunnable);
        requestJoin();
    }

    /**
     * In DIY mode it sends permitJoin with 60 and schedules its own retry after 60 * 1000 ms, so
     * the request repeats every 60 s until the retry is removed. In the other mode, mResult
     * schedules the retry once the remote call finishes.
     */
    private void requestJoin() {
        if (isDiy) {
            ZYGWUtil.permitJoin(uid, 60);
            handler.postDelayed(timeoutRunnable, 60 * 1000);
        } else {
            GWUtil.getInstance().GWRemotePermitJoin(mResult);
        }
    }

    /**
     * Builds the dialog, list and spinner once and reuses them on later calls. If the dialog is
     * already showing it returns early, so the spinner is not restarted.
     */
    private void waitJoin() {
        if (searchingDialog == null) {
            final CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.gw_dev_already_bind);
            LayoutInflater inflater = LayoutInflater.from(this);
            final View view = inflater.inflate(R.layout.dialog_listview_ext, null);
            builder.setContentView(view);
            mSearchLoading = (ImageView) view.findViewById(R.id.img_ext);
            // The ProgressBar wraps the ImageView and becomes its drawable on the next line.
            mLoadingAnim = new ProgressBar(this, mSearchLoading);
            mLoadingAnim.setBackgroundColor(getResources().getColor(R.color.main_hint_color_a30));
            mLoadingAnim.setColorSchemeColors(getResources().getColor(R.color.main_hint_color));
            mSearchLoading.setImageDrawable(mLoadingAnim);
            mSearchLoading.setVisibility(View.VISIBLE);
            ((Button) view.findViewById(R.id.gw_bind_finish)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The searching dialog is dismissed before the exit dialog appears; the exit
                    // dialog's cancel button calls waitJoin to show it again.
                    searchingDialog.dismiss();
                    exitBinding();
                }
            });
            mSearchAdapter = new MyAdapter();
            mDevicesListView = (ListView) view.findViewById(R.id.dialog_listview);
            mDevicesListView.setAdapter(mSearchAdapter);
            searchingDialog = builder.create();
            // Touching outside cannot close it; only the finish button or code can.
            searchingDialog.setCanceledOnTouchOutside(false);
            searchingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Log.e(TAG, "onDismiss: ");
                    mLoadingAnim.stop();
                }
            });
        }
        if (searchingDialog.isShowing()) {
            return;
        }
        mLoadingAnim.start();
        searchingDialog.show();
    }

    /**
     * Builds the confirmation once and makes it non-cancelable, so the user must press one of the
     * two buttons. Confirm clears both lists, cancels the retry and finishes. Cancel only re-shows
     * the searching dialog and leaves any pending retry scheduled.
     */
    private void exitBinding() {
        if (exitDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.gw_lock_bind_exit).setMessage(R.string.gw_lock_bind_exit_content).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mInfos.clear();
                    mInfosExt.clear();
                    handler.removeCallbacks(timeoutRunnable);
                    // After the clear the adapter count is 0, so the list empties before the
                    // activity finishes.
                    mSearchAdapter.notifyDataSetChanged();
                    onFinishClick();
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    waitJoin();
                }
            });
            exitDialog = builder.create();
            exitDialog.setCancelable(false);
            exitDialog.setCanceledOnTouchOutside(false);
        }
        exitDialog.show();
    }

    /**
     * Reads straight from the list that isDiy selects, so every change to mInfos or mInfosExt
     * needs notifyDataSetChanged before the list shows it.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public MyAdapter() {
            inflater = LayoutInflater.from(GWSensorSearchActivity.this);
        }

        @Override
        public int getCount() {
            return isDiy ? (mInfosExt != null ? mInfosExt.size() : 0) : (mInfos != null ? mInfos.size() : 0);
        }

        @Override
        public Object getItem(int position) {
            return isDiy ? mInfosExt.get(position) : mInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Always 0, so item ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given and inflates only when convertView is
            // null.
            convertView = convertView == null ? inflater.inflate(R.layout.item_gw_sensor_search, null) : convertView;
            TextView name = ViewHolder.get(convertView, R.id.sensor_search_name);
            name.setText(isDiy ? getDevType(mInfosExt.get(position)) : getDevType(mInfos.get(position)));
            return convertView;
        }

        /**
         * Checks run in order and the first match wins; anything unmatched gets the net_unknown
         * text. Lock and THTB match on device id alone, and the other types also need a matching
         * zone type.
         */
        private String getDevType(@NonNull final DeviceInfo deviceInfo) {
            if (deviceInfo.getDeviceId() == Constants.FB_TYPE_LOCK) {
                return getString(R.string.gw_name_lock);
            }
            if (deviceInfo.getDeviceId() == Constants.FB_TYPE_SENSOR_DOOR && deviceInfo.getZoneType() == Constants.FB_ZONE_SENSOR_DOOR) {
                return getString(R.string.gw_name_sensor_door);
            }
            if (deviceInfo.getDeviceId() == Constants.FB_TYPE_SENSOR_GAS && deviceInfo.getZoneType() == Constants.FB_ZONE_SENSOR_GAS) {
                return getString(R.string.gw_name_sensor_gas);
            }
            if (deviceInfo.getDeviceId() == Constants.FB_TYPE_SENSOR_HUMAN && deviceInfo.getZoneType() == Constants.FB_ZONE_SENSOR_HUMAN) {
                return getString(R.string.gw_name_sensor_human);
            }
            // The mask compares the low 16 bits, so a zone type stored as a negative number
            // matches its unsigned value; for example, -1 & 0xFFFF is 65535.
            if (deviceInfo.getDeviceId() == Constants.FB_TYPE_SENSOR_SMOKE && (deviceInfo.getZoneType() == Constants.FB_ZONE_SENSOR_SMOKE_1 || (deviceInfo.getZoneType() & 0xFFFF) == Constants.FB_ZONE_SENSOR_SMOKE_2)) {
                return getString(R.string.gw_name_sensor_smoke);
            }
            if (deviceInfo.getDeviceId() == Constants.FB_TYPE_SENSOR_THTB) {
                return getString(R.string.gw_name_sensor_thtb);
            }
            if (deviceInfo.getDeviceId() == Constants.FB_TYPE_SENSOR_WATER && deviceInfo.getZoneType() == Constants.FB_ZONE_SENSOR_WATER) {
                return getString(R.string.gw_name_sensor_water);
            }
            // Zone types -32767 and 32769 both match here, since -32767 & 0xFFFF is 32769.
            if (deviceInfo.getDeviceId() == Constants.FB_TYPE_SENSOR_CO && (deviceInfo.getZoneType() & 0xFFFF) == 32769) {
                return getString(R.string.gw_name_sensor_co);
            }
            return getString(R.string.net_unknown);
        }

        /**
         * Follows the same order as the DeviceInfo version but uses literal numbers. For example,
         * device id 1026 with zone 21 gives the door text, 1026 with zone 99 falls through to
         * net_unknown, and 770 matches whatever its zone is.
         */
        private String getDevType(@NonNull final Sensor sensor) {
            if (sensor.getDeviceId() == 10) {
                return getString(R.string.gw_name_lock);
            }
            if (sensor.getDeviceId() == 1026 && sensor.getZoneType() == 21) {
                return getString(R.string.gw_name_sensor_door);
            }
            if (sensor.getDeviceId() == 1026 && sensor.getZoneType() == 43) {
                return getString(R.string.gw_name_sensor_gas);
            }
            if (sensor.getDeviceId() == 1026 && sensor.getZoneType() == 13) {
                return getString(R.string.gw_name_sensor_human);
            }
            // A zone type of -32768 matches here because -32768 & 0xFFFF is 32768.
            if (sensor.getDeviceId() == 1026 && (sensor.getZoneType() == 40 || (sensor.getZoneType() & 0xFFFF) == 32768)) {
                return getString(R.string.gw_name_sensor_smoke);
            }
            if (sensor.getDeviceId() == 770) {
                return getString(R.string.gw_name_sensor_thtb);
            }
            if (sensor.getDeviceId() == 1026 && sensor.getZoneType() == 42) {
                return getString(R.string.gw_name_sensor_water);
            }
            if (sensor.getDeviceId() == 1026 && (sensor.getZoneType() & 0xFFFF) == 32769) {
                return getString(R.string.gw_name_sensor_co);
            }
            return getString(R.string.net_unknown);
        }

    }

    /**
     * Registered only in DIY mode, it handles two message kinds. A payload that fails to parse is
     * printed and dropped.
     */
    private ZYGWUtil.ZYCallBack mCallback = new ZYGWUtil.ZYCallBack() {
        @Override
        public void onResult(int sysid, int cmdId, byte[] data) {
            try {
                // sysid 18 / cmdId 21 carries a ZigBee device indication
                if (sysid == 18 && cmdId == 21) {
                    NwkmgrProto.NwkZigbeeDeviceInd devInd = NwkmgrProto.NwkZigbeeDeviceInd.parseFrom(data);
                    // Only status numbers 0 and 1 add a row; every other status is ignored.
                    switch (devInd.getDeviceInfo().getDeviceStatus().getNumber()) {
                        case 0:
                        case 1:
                            MyLog.e(TAG, "onResult: sysID = " + sysid + "; cmdId = " + cmdId + "; data = " + devInd + ";online=" +
                                    devInd.getDeviceInfo().getDeviceStatus().getNumber());
                            boolean known = false;
                            for (Sensor s : mInfosExt) {
                                // Entries are null-checked because the list stores whatever
                                // ZYGWManager.getSensor returns.
                                if (s != null && s.getIeeeAddress() == devInd.getDeviceInfo().getIeeeAddress()) {
                                    known = true;
                                    break;
                                }
                            }
                            if (!known) {
                                mInfosExt.add(ZYGWManager.getInstance().getSensor(devInd.getDeviceInfo().getIeeeAddress()));
                            }
                            // The sensor is stored even when the dialog is hidden; only the
                            // refresh and scroll wait for the dialog to be visible.
                            if (searchingDialog != null && searchingDialog.isShowing()) {
                                mSearchAdapter.notifyDataSetChanged();
                                try {
                                    mDevicesListView.setSelection(mInfosExt.size() - 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                // sysid 19 / cmdId 61 carries a device attribute indication
                } else if (sysid == 19 && cmdId == 61) {
                    GatewayProto.GwDeviceAttributeInd devicesInd = GatewayProto.GwDeviceAttributeInd.parseFrom(data);
                    MyLog.e(TAG, "onResult: sysID = " + sysid + "; cmdId = " + cmdId + "; data = " + devicesInd);

                    // Replaces each matching entry at the same index, so row order stays stable
                    // while the sensor data is refreshed.
                    for (int i = 0; i < mInfosExt.size(); i++) {
                        if (mInfosExt.get(i).getIeeeAddress() == devicesInd.getSrcAddress().getIeeeAddr()) {
                            mInfosExt.remove(i);
                            mInfosExt.add(i, ZYGWManager.getInstance().getSensor(devicesInd.getSrcAddress().getIeeeAddr()));
                            mSearchAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int errorCode) {

        }

        @Override
        public void onExecute(int sessionId) {

        }
    };

    /**
     * Sends the join request again. In DIY mode requestJoin re-posts this runnable, which makes a
     * 60 s loop that runs until freeMe, onFinishClick or the exit confirm removes it.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestJoin();
        }
    };

    /**
     * Result of the non-DIY remote permit-join call, used to time the next request.
     */
    private GWUtil.OnResult mResult = new GWUtil.OnResult() {

        @Override
        public void prepare() {

        }

        @Override
        public void finish(final int result) {
            // Stops a retry from being scheduled once the activity is finishing.
            if (isFinishing()) {
                return;
            }
            // A negative result retries after 10 * 1000 = 10000 ms; 0 or any positive result waits
            // 60000 ms.
            handler.postDelayed(timeoutRunnable, result < 0 ? 10 * 1000 : 60 * 1000);
        }
    };
}
