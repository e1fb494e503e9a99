/*
 * Shows the devices paired to one gateway and lets the user open, rename or remove each one, in
 * one of two modes fixed at start-up by whether the uid starts with R (isDiy). In that mode the
 * rows are Sensor objects read from the ZYGWManager cache and refreshed through ZYGWUtil
 * callbacks; otherwise they are DeviceInfo objects copied from the FakeApplication list and
 * refreshed by GWRefresh, a broadcast receiver and an OnDevicesChange callback. MyAdapter reads
 * whichever list the mode selects, and each refresh path ends by swapping or refilling that list,
 * notifying the adapter and toggling the empty layout. A long press stores the row in mSensor or
 * mInfo, and the edit popup's rename and delete actions then act on it. The listener and receiver
 * set up in initSettings are released in onBackPressed.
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
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.eltezo.demo_door.Constants;
import com.eltezo.demo_door.FakeApplication;
import com.eltezo.demo_door.OnDevicesChange;
import com.eltezo.demo_door.util.Tool;
import com.eltezo.zllctl.DeviceInfo;
import com.google.protobuf.InvalidProtocolBufferException;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.gw.GatewayProto;
import com.dratelor.nw.NwkmgrProto;
import com.dratelor.view.ChainTextView;
import com.dratelor.view.CustomDialog;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.alarm.JVGWAlarmListActivity;
import com.dratelor.xiaowei.bean.Sensor;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.listview.MeiTuanListView;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.RegularUtil;
import com.dratelor.xiaowei.utils.ViewHolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备管理界面
 */
@SuppressWarnings({"ResultOfMethodCallIgnored", "NullableProblems", "unchecked", "ConstantConditions"})
public class GWDevManageActivity extends BaseActivity {

    /*详情界面跳转跳转*/
    public static final int CODE_REQUEST_SENSOR_SETTING = 0x0066;

    // Device rows in the non-diy mode, copied from the FakeApplication list; it stays null in diy
    // mode, and onItemButtonClick relies on that null to pick the Sensor list.
    private ArrayList<DeviceInfo> devList;
    // Sensor rows in diy mode; after each refresh or change it is replaced wholesale by
    // ZYGWManager.getSensorArray rather than edited in place.
    private List<Sensor> devListExt;
    // Sensor chosen by the last long press in diy mode; rename and delete act on it, so it must be
    // set before the edit popup is used.
    private Sensor mSensor;
    // Device count last reported by the gateway in GWRefresh, or left after an unbind; the
    // newDevice broadcast reloads the list only when the global device list has reached this size.
    private int deviceCount;
    private MyAdapter mDevAdapter;
    private String acc, pwd, uid;
    // Non-diy counterpart of mSensor, also set by a long press.
    private DeviceInfo mInfo;

    private PopupWindow editPop;// 修改|删除设备
    private View editPopContent;// 弹窗内容父容器

    /*Dialog*/
    private CustomDialog nickModifyDialog = null, unbindDialog = null, deleteDialog;

    /*InputOBJ*/
    private EditText mInputEt;

    @Bind(R.id.listview)
    protected MeiTuanListView mListView;
    @Bind(R.id.gw_list_empty)
    protected LinearLayout mEmpty;

    // True when uid begins with R, compared case-insensitively; selects the Sensor/ZYGW path over
    // the DeviceInfo/FakeApplication path throughout the screen.
    private boolean isDiy;
    // Holds the name sent in a diy rename so the asynchronous reply can write it to the cached
    // sensor.
    private String nickTemp;
    private String deviceType, version;

    // Registered in initSettings on the non-diy path; onIncrease reloads the whole list from
    // FakeApplication rather than inserting only the device passed in.
    private OnDevicesChange mChange = new OnDevicesChange() {

        @Override
        public void onRefresh(int idx, DeviceInfo deviceInfo) {
        }

        @Override
        public void onIncrease(DeviceInfo deviceInfo) {
            devList.clear();
            devList.addAll(FakeApplication.getDeviceInfos());
            mDevAdapter.notifyDataSetChanged();
            showOrNotEmptyLayout();
        }
    };

    // Listens for the gateway callback action and branches on its Type extra, not on the intent
    // action.
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("Type");
            MyLog.e("receiveGW", "gw = " + intent.getExtras());
            // Returns early while the screen is finishing, so no view work runs on a closing
            // activity.
            if (action == null || isFinishing())
                return;
            switch (action) {
                case "com.dratelor.soovvi.callback.newDevice":
                    // Reloads only once the global list holds as many devices as the gateway
                    // announced; e.g. with deviceCount 3, broadcasts arriving while only two
                    // devices are listed do nothing, and the one that brings the list to three
                    // schedules the reload 500 ms later, which also ends the pull-to-refresh and
                    // closes the progress dialog.
                    if (deviceCount == FakeApplication.getDeviceInfos().size()) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                devList.clear();
                                devList.addAll(FakeApplication.getDeviceInfos());
                                showOrNotEmptyLayout();
                                mDevAdapter.notifyDataSetChanged();
                                mListView.setOnRefreshComplete();
                                dismissDialog();
                            }
                        }, 500);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    // Reads the account extras and fixes the mode. Diy mode starts a full fetch at once; the other
    // mode copies the current global list and registers for the callback broadcast and the
    // increase callback, both removed again in onBackPressed. The adapter built here is the one
    // initUi sets on the list, so this must have run first.
    @Override
    protected void initSettings() {
        if (getIntent() != null) {
            acc = getIntent().getStringExtra("acc");
            pwd = getIntent().getStringExtra("pwd");
            uid = getIntent().getStringExtra("uid");
            isDiy = uid.toUpperCase().startsWith("R");
        }
        if (isDiy) {
            version = getIntent().getStringExtra("version");
            deviceType = getIntent().getStringExtra("deviceType");
            devListExt = new LinkedList<>();
            refreshDevList();
        } else {
            registerReceiver(mReceiver, new IntentFilter("com.dratelor.soovvi.callback"));
            devList = new ArrayList<>();
            devList.addAll(FakeApplication.getDeviceInfos());
            /** 这里是增加用的 */
            FakeApplication.getInstance().setCallback(mChange);
        }
        mDevAdapter = new MyAdapter();
        ZYGWUtil.clearSensorChangeListener();
        ZYGWUtil.addSensorChangeListener(onSensorChange);
    }


    // The right (settings) button gets an icon only in diy mode, -1 otherwise. Listeners are
    // attached after ButterKnife.bind because mListView is unset until then. Diy mode leaves the
    // empty layout to the refresh callbacks and onResume, since devListExt may still be empty
    // here.
    @Override
    protected void initUi() {
        getTopBarView().setTopBar(
                R.drawable.icon_back,
                isDiy ? R.drawable.icon_set_default : -1,
                R.string.gw_device_manage_title,
                mOnClick);
        setContentView(R.layout.gw_device_manager);
        ButterKnife.bind(this);
        mListView.setAdapter(mDevAdapter);
        mListView.setOnMeiTuanRefreshListener(onRefreshListener);
        mListView.setOnItemLongClickListener(onItemLongClickListener);
        mListView.setOnItemClickListener(onItemClick);
        if (!isDiy)
            showOrNotEmptyLayout();
    }

    // Shows the empty-state layout when the current mode's list has no rows; callers run it after
    // replacing or changing that list.
    public void showOrNotEmptyLayout() {
        if (isDiy) {
            mEmpty.setVisibility(devListExt.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            mEmpty.setVisibility(devList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void freeMe() {

    }

    @Override
    protected void saveSettings() {

    }

    @Override
    public void onHandler(int what, int first, int second, Object obj) {

    }

    @Override
    public void onNotify(int what, int first, int second, Object obj) {
    }

    @Override
    protected void doWhenHome() {
    }



    // Passes the account extras on to the type chooser; coming back with
    // CODE_REQUEST_SENSOR_SETTING makes onActivityResult refresh the list whatever the result
    // code.
    @OnClick(R.id.device_add)
    protected void onAddClick() {
        Intent intent = new Intent();
        intent.setClass(this, GWChooseTypeActivity.class);
        intent.putExtra("acc", acc);
        intent.putExtra("pwd", pwd);
        intent.putExtra("uid", uid);
        startActivityForResult(intent, CODE_REQUEST_SENSOR_SETTING);
    }

    // Bound to the button inside the empty layout; runs the same flow as the add button.
    @OnClick(R.id.device_none_add)
    protected void onAddNowClick() {
        onAddClick();
    }

    // Handles the per-row alarm icon wired in getView. The device number is the row's IEEE address
    // as hex, converted from the Sensor address in diy mode and from the IEEE bytes otherwise.
    private void onItemButtonClick(View v, int index) {
        switch (v.getId()) {
            case R.id.gw_alarm:// 报警按钮
                Intent intent = new Intent(GWDevManageActivity.this, JVGWAlarmListActivity.class);
                try {
                    intent.putExtra("devFullNo", isDiy ?
                            ZYGWManager.longToHexString(devListExt.get(index).getIeeeAddress())
                            : Tool.BytesToHexString(devList.get(index).getIEEE()));
                    // An exception while filling extras is only logged, and the alarm list still
                    // opens with whatever extras were already set.
                    intent.putExtra("devNickName", devList != null ? devList.get(index).getDeviceName()
                            : devListExt.get(index).getDeviceName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // The add flow and the row settings screens both return with CODE_REQUEST_SENSOR_SETTING, so
    // any return from them triggers a full refresh. From the gateway settings screen, only the
    // result WHAT_SET_RESULT_CODE closes this screen as well, through onBackPressed so its cleanup
    // runs.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE_REQUEST_SENSOR_SETTING:
                refreshDevList();
                break;
            case SelfConsts.WHAT_SET_REQUEST_CODE: {
                if (resultCode == SelfConsts.WHAT_SET_RESULT_CODE) {
                    onBackPressed();
                }
                break;
            }
            default:
                break;
        }
    }

    // Shared by the top bar and all four buttons of the edit popup. Each popup action hides the
    // popup before opening its own dialog.
    private View.OnClickListener mOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    onBackPressed();
                    break;
                // The right button has an icon only in diy mode, the same mode that reads the
                // version and deviceType extras passed here.
                case R.id.right_btn:
                    Intent intent = new Intent(GWDevManageActivity.this, GWSetActivity.class);
                    intent.putExtra("version", version);
                    intent.putExtra("deviceType", deviceType);
                    intent.putExtra("uid", uid);
                    intent.putExtra("acc", acc);
                    intent.putExtra("pwd", pwd);
                    startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
                    break;
                case R.id.gw_edit_cancel:
                case R.id.gw_edit_outside:
                    hideEditPop();
                    break;
                case R.id.gw_edit_modify:
                    hideEditPop();
                    try {
                        modifyNickName();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Delete goes through checkBinder first, which asks the server about a bound
                // device for locks before confirming.
                case R.id.gw_edit_delete:
                    hideEditPop();
                    try {
                        checkBinder();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    // Each method branches on isDiy and uses the matching list. Rows are Sensor objects in diy
    // mode and DeviceInfo objects otherwise, and Java picks the overloaded helper below from the
    // static type of the list element.
    class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public MyAdapter() {
            inflater = LayoutInflater.from(GWDevManageActivity.this);
        }

        /**
         * Reports 0 while the mode's list has not been created yet, so the list can be shown
         * before any data arrives.
         */
        public int getCount() {
            if (isDiy)
                return devListExt != null ? devListExt.size() : 0;
            return devList != null ? devList.size() : 0;
        }

        public Object getItem(int position) {
            return isDiy ? devListExt.get(position) : devList.get(position);
        }

        /**
         * Every row reports id 0; the click handlers work from positions, not ids.
         */
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView when one is given and fills icon, nickname, type and status for the
         * row. The alarm listener is set again on every call, so the captured position follows
         * whichever row the recycled view now shows.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gw_item_childs_list, null);
            }
            ImageView ivDevIcon = ViewHolder.get(convertView, R.id.gw_device_icon);
            ivDevIcon.setImageResource(isDiy ? getIconId(devListExt.get(position)) : getIconId(devList.get(position)));

            TextView tvNumber = ViewHolder.get(convertView, R.id.gw_device_id);
            tvNumber.setText(isDiy ? getDevNickname(devListExt.get(position)) : getDevNickname(devList.get(position)));

            TextView tvName = ViewHolder.get(convertView, R.id.gw_device_name);
            tvName.setText(isDiy ? getDevType(devListExt.get(position)) : getDevType(devList.get(position)));

            //设备状态
            ChainTextView chainTextView = ViewHolder.get(convertView, R.id.gw_list_state);
            if (isDiy)
                getSensorStatus(devListExt.get(position), chainTextView);
            else
                getSensorStatus(devList.get(position), chainTextView);

            ImageView ivAlarm = ViewHolder.get(convertView, R.id.gw_alarm);
            ivAlarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemButtonClick(v, position);
                }
            });

            // 新报警按钮图标
            ImageView ivAlarmLast = ViewHolder.get(convertView, R.id.gw_alarm_new);
            // The new-alarm badge is hidden for every row.
            ivAlarmLast.setVisibility(View.GONE);
            return convertView;
        }

        /**
         * 设备昵称
         */
        private String getDevNickname(@NonNull DeviceInfo info) {
            // The stored device name is shown as it is, even when empty, unlike the Sensor
            // overload.
            return info.getDeviceName();
        }

        /**
         * icon
         */
        private int getIconId(@NonNull DeviceInfo info) {
            // Matches on device id and, for most sensors, zone type; a device whose id matches but
            // whose zone type does not falls through to the generic sensor icon at the end.
            if (info.getDeviceId() == Constants.FB_TYPE_LOCK) {
                return R.drawable.app_group_icon_lock;
            } else if (info.getDeviceId() == Constants.FB_TYPE_SENSOR_DOOR && info.getZoneType() == Constants.FB_ZONE_SENSOR_DOOR) {
                return R.drawable.app_icon_sensor_door;
            } else if (info.getDeviceId() == Constants.FB_TYPE_SENSOR_GAS && info.getZoneType() == Constants.FB_ZONE_SENSOR_GAS) {
                return R.drawable.app_icon_sensor_gas;
            } else if (info.getDeviceId() == Constants.FB_TYPE_SENSOR_HUMAN && info.getZoneType() == Constants.FB_ZONE_SENSOR_HUMAN) {
                return R.drawable.app_icon_sensor_human;
            } else if (info.getDeviceId() == Constants.FB_TYPE_SENSOR_SMOKE && (info.getZoneType() == Constants.FB_ZONE_SENSOR_SMOKE_1 || (info.getZoneType() & 0xFFFF) == Constants.FB_ZONE_SENSOR_SMOKE_2)) {
                return R.drawable.app_icon_sensor_smoke;
            } else if (info.getDeviceId() == Constants.FB_TYPE_SENSOR_THTB) {
                return R.drawable.app_icon_sensor_gas;
            } else if (info.getDeviceId() == Constants.FB_TYPE_SENSOR_WATER && info.getZoneType() == Constants.FB_ZONE_SENSOR_WATER) {
                return R.drawable.app_icon_sensor_water;
            } else if (info.getDeviceId() == Constants.FB_TYPE_SENSOR_CO && (info.getZoneType() & 0xFFFF) == 0x8001) {
                return R.drawable.app_icon_sensor_co;
            }
            return R.drawable.app_group_icon_sensor;
        }

        /**
         * 设备类型 门锁 | 门磁 | 人体 红外 | 燃气 | 烟雾 | 温湿度 | 水浸 | co
         */
        private String getDevType(@NonNull DeviceInfo info) {
            // Same decision order as getIconId for DeviceInfo, returning the localized name
            // instead; combinations that match no branch give net_unknown.
            if (info.getDeviceId() == Constants.FB_TYPE_LOCK) {
                return getString(R.string.gw_name_lock);
            } else if (info.getDeviceId() == Constants.FB_TYPE_SENSOR_DOOR && info.getZoneType() == Constants.FB_ZONE_SENSOR_DOOR) {
                return getString(R.string.gw_name_sensor_door);
            } else if (info.getDeviceId() == Constants.FB_TYPE_SENSOR_GAS && info.getZoneType() == Constants.FB_ZONE_SENSOR_GAS) {
                return getString(R.string.gw_name_sensor_gas);
            } else if (info.getDeviceId() == Constants.FB_TYPE_SENSOR_HUMAN && info.getZoneType() == Constants.FB_ZONE_SENSOR_HUMAN) {
                return getString(R.string.gw_name_sensor_human);
            } else if (info.getDeviceId() == Constants.FB_TYPE_SENSOR_SMOKE && (info.getZoneType() == Constants.FB_ZONE_SENSOR_SMOKE_1 || (info.getZoneType() & 0xFFFF) == Constants.FB_ZONE_SENSOR_SMOKE_2)) {
                return getString(R.string.gw_name_sensor_smoke);
            } else if (info.getDeviceId() == Constants.FB_TYPE_SENSOR_THTB) {
                return getString(R.string.gw_name_sensor_thtb);
            } else if (info.getDeviceId() == Constants.FB_TYPE_SENSOR_WATER && info.getZoneType() == Constants.FB_ZONE_SENSOR_WATER) {
                return getString(R.string.gw_name_sensor_water);
            } else if (info.getDeviceId() == Constants.FB_TYPE_SENSOR_CO && (info.getZoneType() & 0xFFFF) == 0x8001) {
                return getString(R.string.gw_name_sensor_co);
            }
            return getString(R.string.net_unknown);
        }

        /**
         * 设备状态查询
         */
        private void getSensorStatus(@NonNull final DeviceInfo info, ChainTextView chainTextView) {
            //显示在线
            chainTextView
                    .setTxt(R.string.online)
                    .setTxtColor(getResources().getColor(R.color.main_color));
        }


        /**
         * 昵称
         */
        private String getDevNickname(@NonNull Sensor sensor) {
            // Falls back to the type name when the sensor has no name, so a row never shows a
            // blank title.
            return TextUtils.isEmpty(sensor.getDeviceName()) ? getDevType(sensor) : sensor.getDeviceName();
        }


        /**
         * icon
         */
        private int getIconId(@NonNull Sensor sensor) {
            // Order matters: the specific 0x0402 zone types are tested first, and the bare 0x0402
            // test near the end gives every other zone type the button icon. Device id 10 gets the
            // lock icon, matching the lock checks in onItemClick and checkBinder.
            if (sensor.getDeviceId() == 10) {
                return R.drawable.app_group_icon_lock;
            } else if (sensor.getDeviceId() == 0x0402 && sensor.getZoneType() == 0x15) {
                return R.drawable.app_icon_sensor_door;
            } else if (sensor.getDeviceId() == 0x0402 && sensor.getZoneType() == 0x2B) {
                return R.drawable.app_icon_sensor_gas;
            } else if (sensor.getDeviceId() == 0x0402 && sensor.getZoneType() == 0x0D) {
                return R.drawable.app_icon_sensor_human;
            } else if (sensor.getDeviceId() == 0x0402 && (sensor.getZoneType() == 0x28 || sensor.getZoneType() == 0x8000)) {
                return R.drawable.app_icon_sensor_smoke;
            } else if (sensor.getDeviceId() == 0x0302) {
                return R.drawable.app_icon_sensor_gas;
            } else if (sensor.getDeviceId() == 0x0402 && sensor.getZoneType() == 0x2a) {
                return R.drawable.app_icon_sensor_water;
            } else if (sensor.getDeviceId() == 0x0402 && sensor.getZoneType() == 0x8001) {
                return R.drawable.app_icon_sensor_co;
            } else if (sensor.getDeviceId() == 0x0002) {
                return R.drawable.app_icon_sensor_switch;
            } else if (sensor.getDeviceId() == 0x0009) {
                return R.drawable.app_icon_sensor_socket;
            } else if (sensor.getDeviceId() == 0x0402) {
                return R.drawable.app_icon_sensor_button;
            }
            return R.drawable.app_group_icon_sensor;
        }

        /**
         * 设备类型 门锁 | 门磁 | 人体 红外 | 燃气 | 烟雾 | 温湿度 |
         * 水浸 | co0x8001 | 开关 | 插座 | 报警按钮
         */
        private String getDevType(@NonNull Sensor sensor) {
            // Kept in the same branch order as the Sensor getIconId so icon and label come from
            // matching tests; any 0x0402 zone type not listed earlier is labelled as the alarm
            // button.
            if (sensor.getDeviceId() == 10) {
                return getString(R.string.gw_name_lock);
            } else if (sensor.getDeviceId() == 0x0402 && sensor.getZoneType() == 0x15) {
                return getString(R.string.gw_name_sensor_door);
            } else if (sensor.getDeviceId() == 0x0402 && sensor.getZoneType() == 0x2B) {
                return getString(R.string.gw_name_sensor_gas);
            } else if (sensor.getDeviceId() == 0x0402 && sensor.getZoneType() == 0x0D) {
                return getString(R.string.gw_name_sensor_human);
            } else if (sensor.getDeviceId() == 0x0402 && (sensor.getZoneType() == 0x28 || sensor.getZoneType() == 0x8000)) {
                return getString(R.string.gw_name_sensor_smoke);
            } else if (sensor.getDeviceId() == 0x0302) {
                return getString(R.string.gw_name_sensor_thtb);
            } else if (sensor.getDeviceId() == 0x0402 && sensor.getZoneType() == 0x2a) {
                return getString(R.string.gw_name_sensor_water);
            } else if (sensor.getDeviceId() == 0x0402 && sensor.getZoneType() == 0x8001) {
                return getString(R.string.gw_name_sensor_co);
            } else if (sensor.getDeviceId() == 0x0002) {
                return getString(R.string.gw_name_sensor_switch);
            } else if (sensor.getDeviceId() == 0x0009) {
                return getString(R.string.gw_name_sensor_socket);
            } else if (sensor.getDeviceId() == 0x0402) {
                return getString(R.string.gw_name_sensor_alarmbutton);
            }
            return getString(R.string.net_unknown);
        }


        /**
         * 设备状态查询
         */
        private void getSensorStatus(@NonNull final Sensor sensor, ChainTextView chainTextView) {
            //显示在线
            chainTextView
                    .setTxt(R.string.online)
                    .setTxtColor(getResources().getColor(R.color.main_color));
        }

    }

    // Pull-to-refresh runs the same full reload as returning from a settings screen.
    private MeiTuanListView.OnMeiTuanRefreshListener onRefreshListener = new MeiTuanListView.OnMeiTuanRefreshListener() {
        @Override
        public void onRefresh() {
            refreshDevList();
        }
    };


    // Picks the row the edit popup will act on. The list reports positions one higher than the
    // adapter index (position 1 is row 0), hence position - 1. Returning true consumes the press
    // so no item click follows.
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            Log.e(TAG, "onItemLongClick: index = " + position);
            if (isDiy)
                mSensor = devListExt.get(position - 1);
            else
                mInfo = devList.get(position - 1);
            showEditPop();
            return true;
        }
    };

    // Chooses the detail screen by device id: 10 opens lock settings, 0x02 and 0x09 open the
    // switch screen only in diy mode, and everything else opens sensor settings. An exception
    // while filling the extras or starting the screen is only logged.
    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            int deviceId = isDiy ? devListExt.get(position - 1).getDeviceId()
                    : devList.get(position - 1).getDeviceId();
            if (deviceId == 10) {
                intent.setClass(GWDevManageActivity.this, GWLockSettingActivity.class);
            } else {
                if (isDiy && (deviceId == 0x02 || deviceId == 0x09)) {
                    // 跳转切换模式界面
                    intent.setClass(GWDevManageActivity.this, GWDevSwitchActivity.class);
                } else {
                    // 其他传感器设置界面
                    intent.setClass(GWDevManageActivity.this, GWSensorSettingActivity.class);
                }
            }
            try {
                // The ieee extra is the Sensor's address value in diy mode but a hex string of the
                // IEEE bytes otherwise, so the receiving screen gets a different extra type per
                // mode.
                intent.putExtra("ieee", isDiy ? devListExt.get(position - 1).getIeeeAddress() :
                        Tool.BytesToHexString(devList.get(position - 1).getIEEE()));
                intent.putExtra("acc", acc);
                intent.putExtra("pwd", pwd);
                intent.putExtra("uid", uid);
                startActivityForResult(intent, CODE_REQUEST_SENSOR_SETTING);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Builds the full-screen popup once and reuses it. The outside area fills the rest of the
    // window, so a tap there cancels through mOnClick. The content is made visible on each show
    // because hideEditPop sets it invisible.
    private void showEditPop() {
        if (editPop == null) {
            editPop = new PopupWindow(this);
            View view = LayoutInflater.from(this).inflate(R.layout.pop_gw_device_edit, null);
            editPopContent = view.findViewById(R.id.gw_edit_content);
            editPop.setContentView(view);
            editPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            editPop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            editPop.setBackgroundDrawable(null);
            view.findViewById(R.id.gw_edit_modify).setOnClickListener(mOnClick);
            view.findViewById(R.id.gw_edit_delete).setOnClickListener(mOnClick);
            view.findViewById(R.id.gw_edit_cancel).setOnClickListener(mOnClick);
            view.findViewById(R.id.gw_edit_outside).setOnClickListener(mOnClick);
            editPop.setTouchable(true);
            editPop.setAnimationStyle(R.style.anim_pop);
        }
        editPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        editPopContent.setVisibility(View.VISIBLE);
        editPop.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }

    // Does nothing when the popup was never built or is not showing; the refresh paths call it to
    // close a popup left open.
    private void hideEditPop() {
        if (editPop != null && editPop.isShowing()) {
            editPopContent.setVisibility(View.INVISIBLE);
            editPop.dismiss();
        }
    }


    /**
     * 设置解绑dialog
     */
    private void showUnbind() {
        // Locks get a message naming the lock: in diy mode its location description, or the
        // generic lock name when that is null or empty; otherwise its device name. All other
        // devices share one fixed message.
        String strDel;
        int deviceType = isDiy ? mSensor.getDeviceId() : (int) mInfo.getDeviceId();
        if (deviceType == 10) {
            if (isDiy) {
                strDel = getString(R.string.mydev_delete_msg, mSensor.getLocationDesc() == null
                        || "".equalsIgnoreCase(mSensor.getLocationDesc())
                        ? getString(R.string.gw_name_lock) : mSensor.getLocationDesc());
            } else {
                strDel = getString(R.string.mydev_delete_msg, mInfo.getDeviceName());
            }
        } else {
            strDel = getString(R.string.mydev_delete_msg_1);
        }
        // The dialog is created once, so the message given to the builder applies only the first
        // time; setCustomMessage below updates it on each show. Outside taps and back do not close
        // it, only its buttons do.
        if (unbindDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.gw_gateway_set_unbind_title).setMessage(strDel)
                    .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            unBind();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            unbindDialog = builder.create();
            unbindDialog.setCanceledOnTouchOutside(false);
            unbindDialog.setCancelable(false);
        }
        unbindDialog.setCustomMessage(strDel);
        unbindDialog.show();
    }

    /**
     * 解绑
     */
    private void unBind() {
        // Diy mode asks the gateway to delete mSensor and reacts here only to failure, with a
        // toast only for error code 1.
        if (isDiy) {
            //diy
            createDialog("", true);
            ZYGWUtil.deleteSensor(uid, mSensor, new ZYGWUtil.ZYCallBack() {
                @Override
                public void onError(int error) {
                    dismissDialog();
                    if (error == 1) {
                        ToastUtil.show(GWDevManageActivity.this, R.string.edit_failed);
                    }
                }

                @Override
                public void onResult(int msgId, int errorCode, byte[] result) {
                }

                @Override
                public void onExecute(int timeout) {
                }
            });
        } else {
            // 1 重置数据
            FakeApplication.setGatewayInfo(null);
            // The stored gateway info has already been cleared above; when the global list is
            // empty, nothing is removed, nothing is sent and no progress dialog appears.
            if (FakeApplication.getDeviceInfos() == null || FakeApplication.getDeviceInfos().size() == 0)
                return;
            // 2 删除实体
            FakeApplication.getDeviceInfos().remove(mInfo);

            // 3 远程解绑
            GWUtil.getInstance().GWRemoteUnbind(mInfo, new GWUtil.OnResult() {

                @Override
                public void prepare() {
                    createDialog("", false);
                }

                // Runs whatever code the remote unbind returns. A lock that the device group
                // manager knows under this IEEE hex is also unbound on the server, and on success
                // a JVMessageEvent carrying its cloud number is posted through EventBus; the
                // screen list is updated either way.
                @Override
                public void finish(int code) {
                    dismissDialog();
                    // 4 解绑web
                    try {
                        Device lock = JVDeviceGroupManager.getInstance().getDeviceById(
                                Tool.BytesToHexString(mInfo.getIEEE()));
                        if (lock != null) {
                            WebApiImpl.getInstance().unBindGatewayOrLockOrNW(lock.getFullNo(),
                                    new ResponseListener<JSONObject>() {
                                        @Override
                                        public void onError(RequestError requestError) {
                                            ToastUtil.show(GWDevManageActivity.this, R.string.delete_failed);
                                        }

                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            JVMessageEvent messageEvent = new JVMessageEvent(8);
                                            messageEvent.setCloudNo(lock.getFullNo());
                                            EventBus.getDefault().post(messageEvent);
                                        }
                                    });
                        }
                        //更新本地数据源
                        devList.remove(mInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 5 更新视图
                    deviceCount = devList.size();
                    showOrNotEmptyLayout();
                    mDevAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 检查绑定关系
     */
    private void checkBinder() {
        // Only locks (id 10) need the server check; other devices go straight to the unbind
        // confirmation.
        int deviceType = isDiy ? mSensor.getDeviceId() : (int) mInfo.getDeviceId();
        if (deviceType != 10) {
            showUnbind();
            return;
        }
        createDialog("", true);
        try {
            // Asks the server for the device bound to this lock's IEEE hex. An empty deviceGuid
            // means nothing is bound and the normal confirmation follows; otherwise a warning
            // naming the guid comes first, and its confirm button leads to the same confirmation.
            // A request error also falls back to that confirmation.
            WebApiImpl.getInstance().getBinderDevice(
                    isDiy ? ZYGWManager.longToHexString(mSensor.getIeeeAddress())
                            : Tool.BytesToHexString(mInfo.getIEEE()), "lock",
                    new ResponseListener<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            dismissDialog();
                            String deviceGuid = response.getString("deviceGuid");
                            if (TextUtils.isEmpty(deviceGuid)) {
                                showUnbind();
                            } else {
                                createDeleteDialog();
                                String bindedMsg = getString(R.string.mydev_delete_msg, getString(R.string.gw_name_lock)) + getString(R.string.mydev_delete_msg_ext, deviceGuid);
                                deleteDialog.setCustomMessage(bindedMsg);
                                deleteDialog.show();
                            }
                        }

                        @Override
                        public void onError(RequestError requestError) {
                            dismissDialog();
                            showUnbind();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建删除dialog
     */
    private void createDeleteDialog() {
        // Built once; checkBinder sets the message before each show. Unlike the unbind dialog,
        // this one can be cancelled by an outside tap or back.
        if (deleteDialog == null) {
            deleteDialog = new CustomDialog.Builder(this)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            deleteDialog.dismiss();
                        }
                    })
                    .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the unbind confirmation, which does the actual removal.
                            showUnbind();
                            deleteDialog.dismiss();
                        }
                    })
                    .setTitle(getString(R.string.mydev_delete_title)).create();
            deleteDialog.setCanceledOnTouchOutside(true);
            deleteDialog.setCancelable(true);
        }
    }


    // Builds the rename dialog once around a single EditText that is cleared after success or
    // cancel, so later opens start empty. Empty names and names that RegularUtil.checkDevNickName
    // refuses are stopped before any request is sent.
    private void modifyNickName() {
        if (nickModifyDialog == null) {
            CustomDialog.Builder builer = new CustomDialog.Builder(this);
            mInputEt = (EditText) LayoutInflater.from(this).inflate(R.layout.gw_unlock_view_edittext, null);
            mInputEt.setHint(R.string.gw_gateway_set_new);
            mInputEt.setInputType(InputType.TYPE_CLASS_TEXT);
            builer.setTitle(R.string.gw_gateway_set_nickname)
                    .setContentView(mInputEt)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            String newName = mInputEt.getText().toString();
                            if (TextUtils.isEmpty(newName)) {
                                ToastUtil.show(GWDevManageActivity.this, R.string.third_alarm_dev_nickname_not_null);
                                return;
                            }
                            if (!RegularUtil.checkDevNickName(newName)) {
                                ToastUtil.show(GWDevManageActivity.this, R.string.device_nickname_format_error);
                                return;
                            }
                            if (isDiy) {
                                //创建正在修改dialog
                                createDialog("", true);
                                nickTemp = newName;
                                // Writes the name to the gateway through ZYGWUtil. The reply is
                                // matched to mSensor by IEEE address, and only status 0 updates
                                // the cached sensor's location description and reloads devListExt
                                // from the cache.
                                ZYGWUtil.modifySensorName(uid, mSensor.getIeeeAddress(), mSensor.getEndpointId(), newName,
                                        new ZYGWUtil.ZYCallBack() {
                                            @Override
                                            public void onResult(int eventType, int result, byte[] msgBody) {
                                                dismissDialog();
                                                try {
                                                    GatewayProto.GwWriteDeviceAttributeRspInd gwWriteDeviceAttributeRspInd
                                                            = GatewayProto.GwWriteDeviceAttributeRspInd.parseFrom(msgBody);
                                                    Log.e("ZYWG", "manage rspIndIeee = " + gwWriteDeviceAttributeRspInd.getSrcAddress().getIeeeAddr()
                                                            + "; curIeee = " + mSensor.getIeeeAddress());
                                                    // A reply for another device is ignored without a
                                                    // message, so the progress dialog is gone but the
                                                    // rename dialog stays open.
                                                    if (gwWriteDeviceAttributeRspInd.getSrcAddress().getIeeeAddr() == mSensor.getIeeeAddress()) {
                                                        if (gwWriteDeviceAttributeRspInd.getStatus().getNumber() == 0) {
                                                            Sensor sensor
                                                                    = ZYGWManager.getInstance().getSensor(mSensor.getIeeeAddress());
                                                            Log.e("ZYWG", "manage sensor = " + sensor);
                                                            // A sensor missing from the cache stops here, before
                                                            // the input is cleared or the rename dialog closed.
                                                            if (sensor == null)
                                                                return;
                                                            if (mInputEt != null) {
                                                                mInputEt.setText("");
                                                            }
                                                            sensor.setLocationDesc(nickTemp);
                                                            ZYGWManager.getInstance().updateSensor(sensor);
                                                            devListExt = ZYGWManager.getInstance().getSensorArray();
                                                            mDevAdapter.notifyDataSetChanged();
                                                            if (nickModifyDialog != null && nickModifyDialog.isShowing()) {
                                                                nickModifyDialog.dismiss();
                                                            }
                                                        } else {
                                                            ToastUtil.show(GWDevManageActivity.this, R.string.edit_failed);
                                                        }
                                                    }
                                                } catch (InvalidProtocolBufferException e) {
                                                    ToastUtil.show(GWDevManageActivity.this, R.string.edit_failed);
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(int error) {
                                                dismissDialog();
                                                if (error == 1)
                                                    ToastUtil.show(GWDevManageActivity.this, R.string.edit_failed);
                                            }

                                            @Override
                                            public void onExecute(int timeout) {
                                            }
                                        });
                            } else {
                                // The other mode finds the global DeviceInfo by IEEE hex and
                                // renames it through GWUtil; on finish the rename dialog closes
                                // and the list is reloaded with GWRefresh.
                                try {
                                    GWUtil.getInstance().GWModifyNickname(
                                            FakeApplication
                                                    .getInstance()
                                                    .findInfoByIEEE(
                                                            Tool.BytesToHexString(mInfo
                                                                    .getIEEE())), newName,
                                            new GWUtil.OnResult() {

                                                @Override
                                                public void prepare() {
                                                    GWDevManageActivity.this.createDialog("", false);
                                                }

                                                @Override
                                                public void finish(int code) {
                                                    // dialog is the rename dialog handed to this button
                                                    // callback.
                                                    dialog.dismiss();
                                                    mInputEt.setText("");
                                                    GWDevManageActivity.this.refreshDevList();
                                                    GWDevManageActivity.this.dismissDialog();
                                                }
                                            });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mInputEt.setText("");
                        }
                    });
            nickModifyDialog = builer.create();
            nickModifyDialog.setCanceledOnTouchOutside(false);
        }
        nickModifyDialog.show();
    }

    // Reloads the non-diy state off the main thread and never modifies devList itself. It clears
    // the stored gateway info and global list, requests gateway info and polls for it. With no
    // info it returns 1, with DevSum 0 it returns 2, and otherwise it requests the device list and
    // waits a fixed 4 s before returning 3.
    private class GWRefresh extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            createDialog("", false);
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // 0 清除网关信息，否则getGateWayInfo 会直接会调
            FakeApplication.setGatewayInfo(null);
            // Clearing the global list empties what the receiver and mChange copy into devList
            // until devices are reported again.
            FakeApplication.getDeviceInfos().clear();
            // 1 命令主动获取
            FakeApplication.getInstance().getSerial().getGateWayInfo();
            // At worst the loop sleeps 8 × 500 ms = 4 s; an interrupt is only logged and still
            // counts as one attempt.
            int retryTimes = 0;
            while (FakeApplication.getGatewayInfo() == null && retryTimes < 8) {
                ++retryTimes;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (FakeApplication.getGatewayInfo() == null) {
                return 1;
            }
            // 网关信息获取到
            Log.e(TAG, "gatewayInfo = " + FakeApplication.getGatewayInfo());
            // 2 判断有无子设备
            deviceCount = FakeApplication.getGatewayInfo().DevSum;
            if (deviceCount == 0) {// 无子设备
                return 2;
            }
            // 有子设备，命令主动获取
            FakeApplication.getInstance().getSerial().getDevices();
            // 3 超时判断
            SystemClock.sleep(4000);
            return 3;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The task may finish after the screen has closed; its views are left alone then.
            if (isFinishing() || isDestroyed())
                return;
            Log.d(TAG, "onPostExecute: result = " + result);
            // Every result code takes the same default branch: update the empty layout, stop the
            // pull-to-refresh, close any popup and close the progress dialog.
            switch (result) {
                default:
                    showOrNotEmptyLayout();
                    mListView.setOnRefreshComplete();
                    hideEditPop();
                    dismissDialog();
                    break;
            }
            super.onPostExecute(result);
        }
    }

    // In diy mode the full device list is requested and each reply entry updates the sensor cache
    // before devListExt is swapped for the cache's array. Refresh completion and dialog dismissal
    // run first in onResult, so a parse failure still stops the spinner. Error code 1 shows a
    // timeout toast. The other mode runs GWRefresh.
    private void refreshDevList() {
        if (isDiy) {
            createDialog("", false);
            // The cache is emptied before the request, so devices the gateway no longer reports
            // drop out of the list.
            ZYGWManager.getInstance().removeAll();
            ZYGWUtil.getAllDevices(uid, new ZYGWUtil.ZYCallBack() {
                @Override
                public void onResult(int msgId, int msgType, byte[] result) {
                    dismissDialog();
                    mListView.setOnRefreshComplete();
                    try {

                        List<NwkmgrProto.nwkDeviceInfoEx_t> infoEx_ts =
                                NwkmgrProto.NwkGetDeviceListExCnf.parseFrom(result).getDeviceListList();
                        for (NwkmgrProto.nwkDeviceInfoEx_t deviceInfoEx_t : infoEx_ts) {
                            ZYGWManager.getInstance().updateSensor(deviceInfoEx_t);
                        }

                        Log.e(TAG, "onResult: infoEx_ts = " + infoEx_ts);
                        devListExt = ZYGWManager.getInstance().getSensorArray();
                        mListView.setOnRefreshComplete();
                        hideEditPop();
                        dismissDialog();
                        mDevAdapter.notifyDataSetChanged();
                        showOrNotEmptyLayout();
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int error) {
                    dismissDialog();
                    mListView.setOnRefreshComplete();
                    if (error == 1) {
                        ToastUtil.show(GWDevManageActivity.this, R.string.web_error_timeout);
                    }
                }

                @Override
                public void onExecute(int timeout) {
                }
            });
        } else
            new GWRefresh().execute();
    }

    // Diy mode re-reads the sensor cache on each resume so the rows reflect it; the adapter is
    // notified after the list is swapped.
    @Override
    protected void onResume() {
        if (isDiy) {
            mEmpty.setVisibility(View.GONE);
            devListExt = ZYGWManager.getInstance().getSensorArray();
            showOrNotEmptyLayout();
            mDevAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    // Registered in initSettings and removed in onBackPressed; each message first closes the
    // progress dialog. A 0x12/0x15 message is parsed as NwkZigbeeDeviceInd: statuses 0 and 1
    // reload devListExt from the cache, status 2 also updates the empty layout, and other statuses
    // are ignored. A 0x13/0x3d message only reloads the rows.
    private ZYGWUtil.ZYCallBack onSensorChange = new ZYGWUtil.ZYCallBack() {
        @Override
        public void onResult(int sysId, int cmdId, byte[] result) {
            Log.e(TAG, "onResult: sysId = " + sysId + "; cmdId = " + cmdId);
            dismissDialog();
            try {
                if (sysId == 0x12 && cmdId == 0x15) {
                    NwkmgrProto.NwkZigbeeDeviceInd nwkZigbeeDeviceInd =
                            NwkmgrProto.NwkZigbeeDeviceInd.parseFrom(result);
                    Log.e(TAG, "onResult: nwkZigbeeDeviceInd = " + nwkZigbeeDeviceInd);
                    if (nwkZigbeeDeviceInd != null) {
                        switch (nwkZigbeeDeviceInd.getDeviceInfo().getDeviceStatus().getNumber()) {
                            case 0:
                            case 1:
                                devListExt = ZYGWManager.getInstance().getSensorArray();
                                mDevAdapter.notifyDataSetChanged();
                                break;
                            case 2:
                                devListExt = ZYGWManager.getInstance().getSensorArray();
                                mDevAdapter.notifyDataSetChanged();
                                showOrNotEmptyLayout();
                                break;
                            default:
                                break;
                        }
                    }
                } else if (sysId == 0x13 && cmdId == 0x3d) {
                    devListExt = ZYGWManager.getInstance().getSensorArray();
                    mDevAdapter.notifyDataSetChanged();
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int error) {
        }

        @Override
        public void onExecute(int timeout) {
        }
    };

    @Override
    public void onBackPressed() {
        // Back while the edit popup is open only closes the popup.
        if (editPop != null && editPop.isShowing()) {
            hideEditPop();
            return;
        }
        // Runs only when the screen is actually left.
        ZYGWUtil.removeSensorChangeListener(onSensorChange);
        // The receiver is registered only in non-diy mode, so it is unregistered only under the
        // same condition.
        if (mReceiver != null && !isDiy) {
            unregisterReceiver(mReceiver);
        }
        ButterKnife.unbind(this);
        FakeApplication.getInstance().removeCallback();
        super.onBackPressed();
    }

}
