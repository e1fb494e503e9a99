/*
 * Shows the devices behind a gateway in a pull-to-refresh list and lets the user unbind one. The
 * list starts as a copy of FakeApplication's device infos. A refresh runs GWRefresh, which clears
 * the shared gateway data and asks the serial link for the gateway and then its devices. The
 * broadcast receiver counts newDevice callbacks down through deviceCount and reloads the list
 * after the last one. Unbinding goes through checkBinder, which may first show a delete warning,
 * and then through showUnbind, whose confirmation removes the device from the shared list, from
 * the gateway via GWUtil, and from the server.
 */
package com.dratelor.xiaowei.gateway;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.eltezo.demo_door.FakeApplication;
import com.eltezo.demo_door.util.Tool;
import com.eltezo.zllctl.DeviceInfo;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.listview.MeiTuanListView;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.ViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 智能网关设备列表界面，显示物联网网关下挂设备列表
 */
@Deprecated
public class GWDevListActivity extends BaseActivity
        implements View.OnClickListener {

    @Bind(R.id.listview)
    MeiTuanListView mListView;
    @Bind(R.id.gw_empty)
    protected LinearLayout mEmpty;

    /**
     * Separate copy of the shared device infos, filled by addAll, so removing an entry from
     * FakeApplication's list does not shift the indexes used by the adapter and selectedIndex.
     */
    private ArrayList<DeviceInfo> devList;
    private MyAdapter mDevAdapter;
    private CustomDialog unbindDialog;
    private CustomDialog deleteDialog;
    /**
     * Position of the row whose unbind button was pressed last; checkBinder and showUnbind read
     * the device at this index, so it must be set before either runs.
     */
    private int selectedIndex = 0;

    /**
     * Number of newDevice callbacks still expected: set from the gateway's DevSum during a
     * refresh, and to the remaining list size after an unbind, then decremented by the receiver.
     */
    private int deviceCount;

    /**
     * Registered in initSettings for one action, so the kind of callback is read from the Type
     * extra; only newDevice callbacks are handled, and none once the activity is finishing.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("Type");
            MyLog.e("receiveGW", "gw = " + intent.getExtras());

            if (action == null || isFinishing()) {
                return;
            }

            if (action.equals("com.dratelor.soovvi.callback.newDevice")) {
                // 等最后一台设备回调
                if (deviceCount > 0 && --deviceCount > 0 ) {
                    return;
                }

                // The reload runs 500 ms later and rechecks that the activity is alive, since it
                // may have finished during the delay.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        devList.clear();
                        devList.addAll(FakeApplication.getDeviceInfos());
                        mEmpty.setVisibility(devList.isEmpty() ? View.VISIBLE : View.GONE);
                        mDevAdapter.notifyDataSetChanged();
                        mListView.setOnRefreshComplete();
                        dismissDialog();
                    }
                }, 500);
            }
        }
    };

    @Override
    protected void initSettings() {
        // The receiver is registered here and unregistered in onBackPressed or onDestroy.
        registerReceiver(mReceiver, new IntentFilter("com.dratelor.soovvi.callback"));
        devList = new ArrayList<>();
        devList.addAll(FakeApplication.getDeviceInfos());
        mDevAdapter = new MyAdapter();
    }

    @Override
    protected void initUi() {
        getTopBarView().setTopBar(R.drawable.icon_back,
                0,
                R.string.gw_main_title,
                GWDevListActivity.this);

        setContentView(R.layout.gw_device_list);
        // Must follow setContentView so the view binder finds listview and gw_empty in the
        // inflated layout.
        ButterKnife.bind(this);
        mListView.setAdapter(mDevAdapter);
        mListView.setOnMeiTuanRefreshListener(onRefreshListener);
        mEmpty.setVisibility(devList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    protected void freeMe() {

    }

    @Override
    public void onHandler(int resultType, int arg1, int arg2, Object arg3) {

    }

    @Override
    public void onNotify(int type, int arg1, int arg2, Object arg3) {

    }

    class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public MyAdapter() {
            inflater = LayoutInflater.from(GWDevListActivity.this);
        }

        @Override
        public int getCount() {
            return devList == null ? 0 : devList.size();
        }

        @Override
        public Object getItem(int position) {
            return devList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered; recycled rows are rebound
            // below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gw_item_child_list, null);
            }

            DeviceInfo deviceInfo = devList.get(position);
            TextView name = ViewHolder.get(convertView, R.id.gw_list_name);
            name.setText(getString(R.string.gw_gateway_set_dev, getLockNickname(deviceInfo)));

            Button unbind = ViewHolder.get(convertView, R.id.gw_list_unbind);
            // The listener is replaced on every bind so that a recycled row reports its current
            // position, not the one it was first built for.
            unbind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemButtonClick(v, position);
                }
            });

            return convertView;
        }

        /**
         * A matched device of type lock shows its nickname, or the generic lock name when the
         * nickname is empty or equals its full number; a matched device of any other type shows
         * the unknown name. Without a match, device id 10 gets the lock name and any other id the
         * unknown name, which is also returned if the lookup throws.
         */
        private String getLockNickname(@NonNull DeviceInfo deviceInfo) {
            try {
                // Devices are keyed by the IEEE address in hex, the same key that checkBinder and
                // the unbind flow use.
                Device device = DeviceListUtil.getDeviceByNum(Tool.BytesToHexString(deviceInfo.getIEEE()));
                if (null != device) {
                    String desc = "";
                    if (device.getDeviceType() != null && device.getDeviceType().equals("lock")) {
                        if (!TextUtils.isEmpty(device.getNickName())) {
                            if (device.getNickName().equals(device.getFullNo())) {
                                desc = getString(R.string.gw_name_lock);
                            } else {
                                desc = device.getNickName();
                            }
                        } else {
                            desc = getString(R.string.gw_name_lock);
                        }
                    } else {
                        desc = getString(R.string.net_unknown);
                    }
                    return desc;
                } else if (deviceInfo.getDeviceId() == 10) {
                    return getString(R.string.gw_name_lock);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return getString(R.string.net_unknown);
        }
    }

    /**
     * The unlock id opens GWLockSettingActivity with the device's uid and hex IEEE, and leaves out
     * the ieee extra if the conversion throws; the unbind id records the row and starts
     * checkBinder.
     */
    private void onItemButtonClick(View v, int pos) {
        switch (v.getId()) {
            case R.id.gw_list_unlock:
                Intent intent = new Intent(this, GWLockSettingActivity.class);
                intent.putExtra("uid", devList.get(pos).getUId());
                try {
                    intent.putExtra("ieee", Tool.BytesToHexString(devList.get(pos).getIEEE()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.startActivity(intent);
                break;
            case R.id.gw_list_unbind:
                selectedIndex = pos;
                checkBinder();
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is built once and reused, and the message is set again on every call because the
     * builder's message names the device selected when the dialog was first built.
     */
    private void showUnbind() {
        if (unbindDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.gw_gateway_set_unbind_title)
                    .setMessage(getString(R.string.mydev_delete_msg, devList.get(selectedIndex).getDeviceName()))
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Confirming clears the cached gateway info and, if the shared list
                            // has entries, removes the selected one; the device itself is then
                            // read from the local copy, whose indexes are unchanged.
                            FakeApplication.setGatewayInfo(null);
                            if (FakeApplication.getDeviceInfos() == null
                                    || FakeApplication.getDeviceInfos().size() == 0) {
                                return;
                            }
                            FakeApplication.getDeviceInfos().remove(selectedIndex);
                            final DeviceInfo deviceInfo = devList.get(selectedIndex);
                             // prepare opens a progress dialog; finish closes it, then removes the
                             // device on the server and from the screen.
                             GWUtil.getInstance().GWRemoteUnbind(deviceInfo, new GWUtil.OnResult() {


                                     @Override
                                     public void prepare() {
                                         createDialog("", false);
                                     }

                                     @Override
                                     public void finish(int what) {
                                         dismissDialog();
                                         try {
                                             // The server unbind is sent only when a device is
                                             // found under the hex IEEE; success posts an EventBus
                                             // event with code 8 carrying the full number, and
                                             // failure shows a toast.
                                             final Device device = JVDeviceGroupManager.getInstance().getDeviceById(Tool.BytesToHexString(deviceInfo.getIEEE()));
                                             if (device != null) {
                                                 WebApiImpl.getInstance().unBindGatewayOrLockOrNW(device.getFullNo(),new ResponseListener<JSONObject>(){
                                                     @Override
                                                     public void onSuccess(JSONObject response) {
                                                         JVMessageEvent event = new JVMessageEvent(8);
                                                         event.setCloudNo(device.getFullNo());
                                                         EventBus.getDefault().post(event);
                                                     }

                                                     @Override
                                                     public void onError(RequestError error) {

                                                         ToastUtil.show(GWDevListActivity.this,R.string.delete_failed);
                                                     }
                                                 });
                                             }
                                             // The row is removed locally whether or not a server
                                             // device was found, unless the hex conversion throws
                                             // first.
                                             devList.remove(deviceInfo);
                                         } catch (Exception e) {
                                             e.printStackTrace();
                                         }

                                         // Resetting the count to the remaining rows makes the
                                         // receiver's countdown start from the new list size.
                                         deviceCount = devList.size();
                                         mEmpty.setVisibility(devList.isEmpty() ? View.VISIBLE : View.GONE);
                                         mDevAdapter.notifyDataSetChanged();
                                     }
                             });
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            unbindDialog = builder.create();
            unbindDialog.setCanceledOnTouchOutside(false);
            unbindDialog.setCancelable(false);
        }
        unbindDialog.setCustomMessage(getString(R.string.mydev_delete_msg, devList.get(selectedIndex).getDeviceName()));
        unbindDialog.show();
    }

    /**
     * Device id 10 is looked up on the server by hex IEEE with type lock before unbinding; every
     * other id goes straight to showUnbind.
     */
    private void checkBinder() {

        DeviceInfo device = devList.get(selectedIndex);
        if (device.getDeviceId() != 10) {
            showUnbind();
            return;
        }

        createDialog("",true);
        try {
            WebApiImpl.getInstance().getBinderDevice(Tool.BytesToHexString(device.getIEEE()), "lock", new ResponseListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    dismissDialog();
                    // A non-empty deviceGuid shows the delete warning with the guid appended, and
                    // its confirm button then opens showUnbind; an empty guid, a request error or
                    // a thrown exception all open showUnbind directly.
                    String guid = response.getString("deviceGuid");
                    if (TextUtils.isEmpty(guid)) {
                        showUnbind();
                    } else {
                        createDeleteDialog();
                        String msg = getString(R.string.mydev_delete_msg, getString(R.string.gw_name_lock)) + getString(R.string.mydev_delete_msg_ext, guid);
                        deleteDialog.setCustomMessage(msg);
                        deleteDialog.show();
                    }
                }

                @Override
                public void onError(RequestError error) {
                    dismissDialog();
                    showUnbind();
                }
            });
        } catch (Exception e) {
            dismissDialog();
            showUnbind();
        }
    }

    /**
     * The warning dialog is built on first use only and its message is set by the caller; unlike
     * the unbind dialog, it closes on back or on an outside touch.
     */
    private void createDeleteDialog() {
        if (null == deleteDialog) {
            deleteDialog = new CustomDialog.Builder(this).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteDialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showUnbind();
                    deleteDialog.dismiss();
                }
            }).setTitle(getString(R.string.mydev_delete_title)).create();
            deleteDialog.setCanceledOnTouchOutside(true);
            deleteDialog.setCancelable(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Nulling the field after unregistering makes onDestroy skip it, since unregistering the
        // same receiver twice throws IllegalArgumentException.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        ButterKnife.unbind(this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onDestroy();
    }

    private MeiTuanListView.OnMeiTuanRefreshListener onRefreshListener = new MeiTuanListView.OnMeiTuanRefreshListener() {

        @Override
        public void onRefresh() {
            new GWRefresh().execute();
        }
    };

    /**
     * Refreshes gateway data off the main thread and returns 1 when no gateway answered, 2 when
     * the gateway reports no devices, and 3 after the devices were requested.
     */
    private class GWRefresh extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            createDialog("",false);
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // 清空所有设备
            FakeApplication.setGatewayInfo(null);
            FakeApplication.getDeviceInfos().clear();
            // 发送查询网关请求
            FakeApplication.getInstance().getSerial().getGateWayInfo();

            // 检测4s超时
            int retry = 0;
            // Polls every 500 ms up to 8 times, so it gives up after 8 × 500 ms = 4000 ms, about 4
            // seconds.
            while (FakeApplication.getGatewayInfo() == null && retry < 8) {
                retry++;
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (FakeApplication.getGatewayInfo() == null) {
                return 1;
            } else {
                Log.e(TAG, "gatewayInfo = " + FakeApplication.getGatewayInfo());
            }
            // This value tells the receiver how many newDevice callbacks to wait for before
            // reloading.
            deviceCount = FakeApplication.getGatewayInfo().DevSum;
            if (deviceCount == 0) {
                return 2;
            }
            FakeApplication.getInstance().getSerial().getDevices();
            // Keeps the task running for 4 seconds after the devices are requested, while the
            // receiver handles their callbacks.
            SystemClock.sleep(4000);
            return 3;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            Log.d(TAG, "onPostExecute: result = " + result);
            // Results 1 and 2 leave nothing to show, so the list is emptied; for result 3 the list
            // is left to the receiver's reload.
            switch (result) {
                case 1:
                case 2:
                    devList.clear();
                    mDevAdapter.notifyDataSetChanged();
                    break;
            }
            mEmpty.setVisibility(devList.isEmpty() ? View.VISIBLE : View.GONE);
            // Every result ends the pull-to-refresh state and closes the progress dialog opened in
            // onPreExecute.
            mListView.setOnRefreshComplete();
            dismissDialog();
            super.onPostExecute(result);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top-bar back button goes through onBackPressed, so the receiver is unregistered
            // the same way as with the system back key.
            case R.id.left_btn:
                onBackPressed();
                break;
        }
    }
}
