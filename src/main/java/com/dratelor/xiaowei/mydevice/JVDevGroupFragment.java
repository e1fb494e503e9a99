/*
 * Drives the device-group sidebar: it lists the account's groups, tracks which one is selected,
 * and watches for a direct Wi-Fi link to a camera hotspot. onCreateView binds the views, registers
 * with EventBus, restores the per-user selection and hands mCallBackListener to the
 * JVDeviceGroupManager singleton. The manager then reports groups, devices, details and states in
 * turn, and each callback reloads the static mDevGroups and redraws MyAdapter.
 * sendRefreshFinishEvent clamps the selection and posts JVMessageEvent(9). checkLocalAPDev runs on
 * resume and on connectivity broadcasts; it records hotspot devices, sets AP mode on the activity
 * and offers to move offline-added devices into the account.
 */
package com.dratelor.xiaowei.mydevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.SlideSwitch;
import com.dratelor.xiaowei.BaseFragment;
import com.dratelor.xiaowei.MainApplication;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TipActivity;
import com.dratelor.xiaowei.bean.JVDevice;
import com.dratelor.xiaowei.event.JVGroupEvent;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.LocalAPManager;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.NetWorkUtil;
import com.dratelor.xiaowei.utils.StreamPlayUtils;
import com.dratelor.xiaowei.utils.ViewHolder;
import com.dratelor.xiaowei.utils.WifiConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JVDevGroupFragment extends BaseFragment {
    @Bind(R.id.group_list)
    protected ListView mFuncListView;

    @Bind(R.id.fail_mask)
    protected RelativeLayout mMask;
    @Bind(R.id.tap_fresh)
    protected TextView mTapRefresh;
    @Bind(R.id.icon_fresh)
    protected ImageView mFreshing;
    @Bind(R.id.icon_mode_iv)
    protected ImageView iconModeIV;

    @Bind(R.id.array_manage_layout)
    protected RelativeLayout arrayManageLayout;
    @Bind(R.id.function_divider)
    protected ImageView functionDivider;
    /**
     * 当前选中的组索引
     */
    public static int currentItemIndex = 0;
    /**
     * 本地存储的是否有分组内容的标识
     */
    private boolean hasGroup = false;
    /**
     * Guards the connectivity receiver so it is registered once in onCreateView and unregistered
     * once in onDestroy; unregistering a receiver that is not registered throws.
     */
    private boolean hasRegisterd = false;
    /**
     * Dialog listing offline-added devices that can be moved into the account. It is null whenever
     * no such dialog exists, and the server callbacks below do nothing unless it is showing.
     */
    private CustomDialog addAPDevDialog;

    /**
     * Adapter of that dialog; its devices and flag maps hold which rows are selected and what each
     * add request returned.
     */
    private LocalAPAddAdapter mLocalAPAdapter;

    @Bind(R.id.group_manage)
    protected TextView mManage;
    @Bind(R.id.list_change)
    protected TextView mChangeMode;

    private ListView mAPLocalListView;

    private View currentView;

    private NetChangeReceiver receiver;

    /**
     * 首次启动时，可能获取不到实际的组列表，使用初始化的组列表呈现
     */
    private ArrayList<Group> mGroupEmpty;
    /**
     * 组列表数据
     */
    public static ArrayList<Group> mDevGroups;
    /**
     * 组适配器
     */
    private MyAdapter mAdapter;

    /**
     * Receives the results of the refresh chain started by initGroupManager. Every successful
     * callback re-reads the group list from the manager, because mDevGroups is a static snapshot
     * shared with other classes.
     */
    private JVDeviceGroupManager.DeviceCallbackListener mCallBackListener = new JVDeviceGroupManager.DeviceCallbackListener() {
        @Override
        public void onDevicesApResult(boolean isSuccess, RequestError err) {
            mDevGroups = JVDeviceGroupManager.getInstance().getGroupList();
            if (isSuccess) {
                // On success the group with id "ap" is searched for and selected. If none exists,
                // the loop ends without posting a refresh event or touching hasGroup.
                for (int i = 0; i < mDevGroups.size(); i++) {
                    Group group = mDevGroups.get(i);
                    if (group.getId().equals("ap")) {
                        currentItemIndex = i;
                        sendRefreshFinishEvent(currentItemIndex);
                        hasGroup = true;
                        return;
                    }
                }
            } else {
                // A failed AP lookup falls back to the first group.
                currentItemIndex = 0;
                sendRefreshFinishEvent(currentItemIndex);
            }
        }

        @Override
        public void onGroupsResult(boolean isSuccess, RequestError err) {
            // The binder's unbind nulls arrayManageLayout, so a result arriving after onDestroy is
            // ignored here instead of touching released views.
            if (arrayManageLayout == null) {
                return;
            }
            if (isSuccess) {
                mDevGroups = JVDeviceGroupManager.getInstance().getGroupList();
                // The manage row and its divider are shown only when at least one real group
                // exists. hasGroup also switches MyAdapter between the real groups and the
                // placeholder rows.
                hasGroup = JVDeviceGroupManager.getInstance().getGroupSize() > 0;
                if (hasGroup) {
                    arrayManageLayout.setVisibility(View.VISIBLE);
                    functionDivider.setVisibility(View.VISIBLE);
                } else {
                    arrayManageLayout.setVisibility(View.GONE);
                    functionDivider.setVisibility(View.GONE);
                }
                // The list is redrawn with the new groups first; refreshDevices then continues the
                // chain and reports back through onDevicesResult.
                mAdapter.notifyDataSetChanged();
                /** 触发设备列表的刷新 */
                JVDeviceGroupManager.getInstance().refreshDevices(true, false);
            } else {
                sendRefreshFinishEvent(currentItemIndex);
                ToastUtil.show(mActivity, err.errmsg);
            }
        }

        @Override
        public void onDevicesResult(boolean isSuccess, boolean getDetail,
                                    String ids, RequestError err) {
            if (isSuccess) {
                mDevGroups = JVDeviceGroupManager.getInstance().getGroupList();
                Log.e(TAG, "onDevicesResult1: " + mDevGroups);
                mAdapter.notifyDataSetChanged();
            }
            // Details and states are fetched only when getDetail is set. The JVGroupEvent posted
            // with tag 2 is ignored by this fragment's own JVGroupEvent handler, which acts only
            // on tag 1.
            if (getDetail) {
                /** 触发设备信息的刷新 */
                JVDeviceGroupManager.getInstance().refreshDevInfos(true);
                /** 触发设备状态的刷新 */
                JVDeviceGroupManager.getInstance().refreshDevState(true);
                EventBus.getDefault().post(new JVGroupEvent(2));
            }
            // Several requests may be in flight at once. The refresh event is posted only when the
            // manager reports that all of them are finished, so the last callback to complete
            // triggers it.
            if (JVDeviceGroupManager.getInstance().isRequestFinish()) {
                sendRefreshFinishEvent(currentItemIndex);
            }
        }

        @Override
        public void onDevicesDetailsResult(boolean isSuccess, RequestError err) {
            if (isSuccess) {
                mDevGroups = JVDeviceGroupManager.getInstance().getGroupList();
                Log.e(TAG, "onDevicesDetailsResult: " + mDevGroups);
                StreamPlayUtils.addStreamIPCNumberToGetAddress(
                        DeviceListUtil.getAllTurnDevArray(JVDeviceGroupManager.getInstance().getAllDevList(false)));
                mAdapter.notifyDataSetChanged();
            }
            if (JVDeviceGroupManager.getInstance().isRequestFinish()) {
                sendRefreshFinishEvent(currentItemIndex);
            }
        }

        @Override
        public void onDevicesStateResult(boolean isSuccess, RequestError err) {
            if (isSuccess) {
                mDevGroups = JVDeviceGroupManager.getInstance().getGroupList();
                Log.e(TAG, "onDevicesStateResult: " + mDevGroups);
                mAdapter.notifyDataSetChanged();
            }
            if (JVDeviceGroupManager.getInstance().isRequestFinish()) {
                sendRefreshFinishEvent(currentItemIndex);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // TAG is assigned on each view creation and is used by the log calls throughout the class.
        TAG = "groupManage";
        /** 注册 EventBus 监听 */
        if (!EventBus.getDefault().isRegistered(this)) {
            // Guarded because EventBus throws when the same subscriber registers twice, which
            // would happen if the view is recreated while this fragment instance survives.
            EventBus.getDefault().register(this);
        }

        currentView = inflater.inflate(R.layout.app_fragment_main_group, container, false);
        // Must run before any widget field is used; it fills the fields through
        // JVDevGroupFragment$$ViewBinder.
        ButterKnife.bind(this, currentView);

        mMask.setOnClickListener(mOnClick);
        mManage.setOnClickListener(mOnClick);
        mChangeMode.setOnClickListener(mOnClick);
        // The button shows the mode it switches to. While large items are active (the default when
        // nothing is stored) it offers the small mode, and the reverse.
        if (MySharedPreference.getBoolean("item_mode_big", true)) {
            mChangeMode.setText(R.string.dev_list_mode_small);
            iconModeIV.setImageDrawable(getResources().getDrawable(R.drawable.icon_small_mode));
        } else {
            mChangeMode.setText(R.string.dev_list_mode_big);
            iconModeIV.setImageDrawable(getResources().getDrawable(R.drawable.icon_big_mode));
        }

        // The saved selection is keyed by user name, so each account that logs in on the phone
        // restores its own group index, defaulting to 0.
        currentItemIndex = MySharedPreference.getInt(
                "group_index_current_" + MySharedPreference.getString("username"), 0);

        // The adapter must exist before initGroupManager, because sendRefreshFinishEvent calls
        // mAdapter.setSelectedItem. Its list is chosen again on every notifyDataSetChanged, so
        // mGroupEmpty, built just afterwards, is picked up then.
        mAdapter = new MyAdapter();
        initFreeGroup();
        initGroupManager();
        mFuncListView.setAdapter(mAdapter);
        mFuncListView.setOnItemClickListener(mOnItemClickListener);

        if (!hasRegisterd) {
            receiver = new NetChangeReceiver();
            IntentFilter itFilter = new IntentFilter();
            // Each connectivity change re-runs checkLocalAPDev through NetChangeReceiver.
            itFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            mActivity.registerReceiver(receiver, itFilter);
            hasRegisterd = true;
        }
        return currentView;
    }

    /**
     * Returns the view with id leftmenu_parent from the inflated layout; it throws
     * NullPointerException if called before onCreateView sets currentView.
     */
    public View getLefParentView() {
        return currentView.findViewById(R.id.leftmenu_parent);
    }

    /**
     * 初始化设备列表管理器
     */
    private void initGroupManager() {
        String currentUserName = MySharedPreference.getString("username");
        // The listener is attached right after init, so the results of the refreshGroup call below
        // reach mCallBackListener.
        JVDeviceGroupManager.getInstance().init(currentUserName, mActivity);
        JVDeviceGroupManager.getInstance().setDeviceCallbackListener(mCallBackListener);
        mDevGroups = JVDeviceGroupManager.getInstance().getGroupList();

        StreamPlayUtils.addStreamIPCNumberToGetAddress(
                DeviceListUtil.getAllTurnDevArray(JVDeviceGroupManager.getInstance().getAllDevList(false)));

        // hasGroup is computed from cached data first. The manual refresh event below shows that
        // cached state, and clamps the saved index, before the network refresh starts.
        hasGroup = JVDeviceGroupManager.getInstance().getGroupSize() > 0;
        /** 首次手动触发 */
        sendRefreshFinishEvent(currentItemIndex);
        // Starts the callback chain: onGroupsResult, then onDevicesResult, then the detail and
        // state results.
        JVDeviceGroupManager.getInstance().refreshGroup();
    }

    /**
     * 构造静态分组项
     */
    private void initFreeGroup() {
        // Built once per fragment. The order matters: with no real groups, onItemClick treats
        // position 0 as the add row and position 1 as the introduction row.
        if (mGroupEmpty == null) {
            mGroupEmpty = new ArrayList<Group>();
            mGroupEmpty.add(new Group(getString(R.string.device_group_add), 0,
                    "", null, "add"));
            mGroupEmpty.add(new Group(
                    getString(R.string.device_group_introduction), 0, "", null,
                    "introduce"));
        }
    }

    /**
     * 事件监听-刷新指定分组的设备或整个分组列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JVGroupEvent event) {
        // Only tag 1 requests a refresh; other tags, including the tag 2 this fragment posts
        // itself, are ignored.
        if (event.getTag() != 1) {
            return;
        }
        // A refresh requested while the manager still has requests running is dropped, not queued.
        if (!JVDeviceGroupManager.getInstance().isRequestFinish()) {
            return;
        }
        // With group ids, only those groups' devices are reloaded; otherwise the whole group list
        // is reloaded, which then cascades to the devices.
        if (event.getGroupIds() != null
                && event.getGroupIds().length > 0) {
            JVDeviceGroupManager.getInstance()
                    .refreshDevices(false, false, event.getGroupIds());
        } else {
            JVDeviceGroupManager.getInstance().refreshGroup();
        }
    }

    public void changeToOldGroup() {
        // Replays a tap on the stored group through mOnItemClickListener, and only when real
        // groups are shown. getChildAt counts visible rows, so the view passed may be null.
        if (mFuncListView != null && hasGroup) {
            mFuncListView.performItemClick(mFuncListView.getChildAt(currentItemIndex), currentItemIndex,
                    mFuncListView.getItemIdAtPosition(currentItemIndex));
        }
    }

    /**
     * 事件监听-触发第一项被选中
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JVMessageEvent messageEvent) {
        // Event tag 6 selects the first group by simulating a tap on row 0 when real groups exist.
        if (messageEvent.getEventTag() == 6) {
            if (mFuncListView != null && hasGroup) {
                mFuncListView.performItemClick(mFuncListView.getChildAt(0), 0,
                        mFuncListView.getItemIdAtPosition(0));
            }
        }
    }

    /**
     * 获取当前Fragment的View
     */
    public View getCurrentView() {
        return currentView;
    }

    /**
     * 获取当前的分组
     */
    public static ArrayList<Group> getGroupCurrent() {
        return mDevGroups;
    }

    /**
     * 获取最新的分组
     */
    public static ArrayList<Group> getGroupEarlist() {
        // Unlike getGroupCurrent, this reloads the shared static list from the manager before
        // returning it.
        mDevGroups = JVDeviceGroupManager.getInstance().getGroupList();
        return mDevGroups;
    }

    private View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored unless the activity's sliding pane is open.
            if (!((JVMainActivity) mActivity).getSlidingPaneLayout().isOpen()) {
                return;
            }
            switch (v.getId()) {
                // Tapping the failure mask only changes its label; no refresh is started here.
                case R.id.fail_mask:
                    mTapRefresh.setText(R.string.refreshing);
                    break;
                // Group management is refused in AP mode, which checkLocalAPDev sets when the
                // phone is joined to a camera hotspot.
                case R.id.group_manage:
                    if (((JVMainActivity) mActivity).isApMode) {
                        ToastUtil.show(mActivity, getResources().getString(R.string.mydev_local_not_allow));
                    } else {
                        startActivity(new Intent(mActivity, JVGroupManageActivity.class));
                    }
                    break;
                // Toggles the stored item size and relabels the button with the opposite mode,
                // then posts JVMessageEvent(9) with arg1 2. The group switch posts arg1 1, and
                // sendRefreshFinishEvent posts no arg1.
                case R.id.list_change:
                    if (MySharedPreference.getBoolean("item_mode_big", true)) {
                        MySharedPreference.putBoolean("item_mode_big", false);
                        mChangeMode.setText(R.string.dev_list_mode_big);
                        iconModeIV.setImageDrawable(getResources().getDrawable(R.drawable.icon_big_mode));
                    } else {
                        MySharedPreference.putBoolean("item_mode_big", true);
                        mChangeMode.setText(R.string.dev_list_mode_small);
                        iconModeIV.setImageDrawable(getResources().getDrawable(R.drawable.icon_small_mode));
                    }
                    JVMessageEvent messageEvent = new JVMessageEvent(9);
                    messageEvent.setArg1(2);
                    EventBus.getDefault().post(messageEvent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 菜单点击监听
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // With real groups, a tap selects a group. Without them, the rows are the two
            // placeholders from initFreeGroup.
            if (hasGroup) {
                // Tapping the group that is already selected does nothing.
                if (currentItemIndex == position) {
                    return;
                }
                // In AP mode only the group with id "ap" may be selected. The toast appears only
                // when the current notifier's text starts with "JVMyDeviceFragment", but the tap
                // is refused either way.
                if (((JVMainActivity) mActivity).isApMode) {
                    if (!mDevGroups.get(position).getId().equals("ap")) {
                        String currentVisible = MainApplication.getInstance().getCurrentNotifyer().toString();
                        if (currentVisible != null && currentVisible.startsWith("JVMyDeviceFragment")) {
                            ToastUtil.show(mActivity, getResources().getString(R.string.mydev_local_not_allow));
                        }
                        return;
                    }
                }
                // The new index is saved under the per-user key read in onCreateView. The adapter
                // highlight and the event are then updated through sendRefreshFinishEvent.
                currentItemIndex = position;
                MySharedPreference.putInt("group_index_current_" +
                        MySharedPreference.getString("username"), currentItemIndex);
                sendRefreshFinishEvent(currentItemIndex);
            } else {
                switch (position) {
                    case 0: /** 添加分组 **/
                        if (((JVMainActivity) mActivity).isApMode) {
                            ToastUtil.show(mActivity, getResources().getString(R.string.mydev_local_not_allow));
                            break;
                        }
                        // At most six groups: when there are 6 or more, the add screen is not
                        // opened.
                        if (JVDeviceGroupManager.getInstance().getGroupSize() >= 6) {
                            ToastUtil.show(mActivity, R.string.device_group_over);
                            break;
                        }
                        startActivity(new Intent(mActivity, JVGroupAddActivity.class));
                        break;
                    case 1: /** 提示 **/
                        showGroupTip();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 菜单项适配器
     */
    private class MyAdapter extends BaseAdapter {
        /**
         * Points at mDevGroups when hasGroup is true and at mGroupEmpty otherwise. It is
         * reassigned in notifyDataSetChanged, so a change of hasGroup takes effect on the next
         * redraw.
         */
        private ArrayList<Group> mGroupList;
        /**
         * 当前选中项的索引
         */
        private int selectedIndex = 0;

        public MyAdapter() {
            mGroupList = hasGroup ? mDevGroups : mGroupEmpty;
        }

        @Override
        public void notifyDataSetChanged() {
            mGroupList = hasGroup ? mDevGroups : mGroupEmpty;
            super.notifyDataSetChanged();
        }

        /**
         * Every row reports id 0, so rows cannot be told apart by their id.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            // A null list, such as mDevGroups before the manager has produced one, gives zero
            // rows.
            return mGroupList == null ? 0 : mGroupList.size();
        }

        @Override
        public Object getItem(int position) {
            return mGroupList.get(position);
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            // Rows are recycled. Every widget below is reset on each call, so a reused row does
            // not keep another group's values.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_main_device_group, null);
            }
            // For real groups the count shows the group's device count, for example "(3)" for
            // three devices. Placeholder rows show no count but do show the right arrow.
            setItemName((TextView) ViewHolder.get(convertView, R.id.item_name), pos);
            ((TextView) ViewHolder.get(convertView, R.id.item_count))
                    .setText(hasGroup ? String.format(Locale.CHINA, "(%d)", mGroupList.get(pos).getGroup().size()) : "");
            setState((SlideSwitch) ViewHolder.get(convertView, R.id.item_state), pos);
            ((ImageView) ViewHolder.get(convertView, R.id.item_arrow_right))
                    .setVisibility(hasGroup ? View.GONE : View.VISIBLE);
            return convertView;
        }

        private void setItemName(TextView tv, int pos) {
            tv.setText(mGroupList.get(pos).getName());
            int leftIcon = R.drawable.icon_group_item_selected;
            // The selection icon is drawn only on the row at selectedIndex and only for real
            // groups; 0 clears the left drawable.
            tv.setCompoundDrawablesWithIntrinsicBounds(selectedIndex == pos && hasGroup ? leftIcon : 0, 0, 0, 0);
        }

        private void setState(final SlideSwitch slideSwitch, final int pos) {
            // The switch appears only for groups tagged "c". State 0 maps to setEnable(0); any
            // other state maps to setEnable(1).
            if (mGroupList.get(pos).getTag().equals("c")) {
                slideSwitch.setVisibility(View.VISIBLE);
                slideSwitch.setEnable(mGroupList.get(pos).getState() == 0 ? 0
                        : 1);
                // The listener is created anew on each bind, so it carries the position of the row
                // this recycled view currently shows.
                slideSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemStateClick(slideSwitch, pos);
                    }
                });
            } else {
                slideSwitch.setVisibility(View.GONE);
            }
        }

        /**
         * Called from sendRefreshFinishEvent; it redraws the whole list, which also chooses
         * mGroupList again.
         */
        public void setSelectedItem(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }
    }

    /**
     * 菜单项状态点击监听
     */
    private void onItemStateClick(final SlideSwitch slideSwitch, final int position) {
        Log.e(TAG, "onItemStateClick: position = " + position);
        // Acts only on real groups tagged "c", and never in AP mode.
        if (!hasGroup) {
            return;
        }
        if (mDevGroups == null) {
            return;
        }
        if (mDevGroups.get(position).getTag().equals("c")) {
            if (((JVMainActivity) mActivity).isApMode) {
                ToastUtil.show(mActivity, getResources().getString(R.string.mydev_local_not_allow));
                return;
            }
            mActivity.createDialog("", false);
            // The requested state flips between 0 and 1: (0+1)%2 is 1 and (1+1)%2 is 0. The local
            // model changes only after the server accepts the request.
            WebApiImpl.getInstance().setGroupSwitch(mDevGroups.get(position).getId(),
                    (mDevGroups.get(position).getState() + 1) % 2, new ResponseListener<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            mActivity.dismissDialog();
                            // The switch is set from the new state, computed before the model is
                            // updated: an old state of 0 gives (0+1)%2 = 1, so setEnable(1).
                            slideSwitch.setEnable((mDevGroups.get(position).getState() + 1) % 2 == 0 ? 0 : 1);
                            mDevGroups.get(position).setState((mDevGroups.get(position).getState() + 1) % 2);
                            // The manager's copy is updated as well, so a later getGroupList keeps
                            // the new state. Other views get JVMessageEvent(9) with arg1 1 and the
                            // new state as msgType.
                            JVDeviceGroupManager.getInstance().setGroupState(mDevGroups.get(position).getId(),
                                    mDevGroups.get(position).getState());
                            mAdapter.notifyDataSetChanged();
                            JVMessageEvent messageEvent = new JVMessageEvent(9);
                            messageEvent.setMsgType(mDevGroups.get(position).getState());
                            messageEvent.setArg1(1);
                            EventBus.getDefault().post(messageEvent);
                        }

                        @Override
                        public void onError(RequestError err) {
                            // The progress dialog opened before the request is closed on both
                            // outcomes. On failure the switch and the model are left unchanged.
                            mActivity.dismissDialog();
                            ToastUtil.show(mActivity, R.string.edit_failed);
                        }
                    });

        }
    }

    /**
     * 发送事件提示View更新
     */
    private void sendRefreshFinishEvent(int pos) {
        // mDevGroups may be null, either before init or after onDestroy cleared it, so it is
        // reloaded from the manager first.
        if (mDevGroups == null) {
            mDevGroups = JVDeviceGroupManager.getInstance().getGroupList();
        }
        // Clamps an out-of-range index to the first group: a saved index of 5 with three groups
        // becomes 0, and an empty list also gives 0.
        if (currentItemIndex < 0 || currentItemIndex >= mDevGroups.size()) {
            currentItemIndex = 0;
        }
        mAdapter.setSelectedItem(currentItemIndex);
        JVMessageEvent messageEvent = new JVMessageEvent(9);
        EventBus.getDefault().post(messageEvent);
    }

    private void showGroupTip() {
        Intent intent = new Intent(mActivity, TipActivity.class);
        intent.putExtra("titleRes", R.string.device_group_introduction);
        intent.putExtra("contentRes", R.string.device_group_helps);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        MyLog.e("3Minute", "DevGroup-onResume");
        super.onResume();
        // The hotspot check runs again on every resume, so a network change made while the
        // fragment was away is picked up.
        checkLocalAPDev();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Views are released first. mDevGroups is static, so clearing it here also drops this
        // session's group list for other classes.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        mDevGroups = null;
        if (hasRegisterd) {
            mActivity.unregisterReceiver(receiver);
            hasRegisterd = false;
        }
        super.onDestroy();
    }

    //Ap下的设备
    private ArrayList<Device> localDevList = new ArrayList<Device>();

    /**
     * 获取Ap下的设备列表
     */
    @SuppressWarnings("unchecked")
    private ArrayList<Device> getLocalApDev() {
        ArrayList<JVDevice> adList = LocalAPManager.getInstance().checkLocalAPs();
        if (adList != null && adList.size() != 0) {
            for (int i = 0; i < adList.size(); i++) {
                MyLog.e(TAG, "addDeviceListener-adList-getLocalApDev444444444444444:index=" + i + ";dev=" + adList.get(i).getGid());
            }
        } else {
            MyLog.e(TAG, "addDeviceListener-adList-getLocalApDev4444444444444444:null");
        }
        if (adList == null) {
            return null;
        }
        // Each stored JVDevice is wrapped in a Device, with password, user name and connection way
        // copied across. An empty store gives an empty list; a null one gives null, as returned
        // above.
        ArrayList<Device> devs = new ArrayList<Device>(adList.size());
        for (JVDevice dev : adList) {
            Device _dev = new Device(dev);
            _dev.setPwd(dev.getPassword());
            _dev.setUser(dev.getUsername());
            _dev.setDevConnWay(dev.getDevConnWay());
            devs.add(_dev);
        }
        return devs;
    }

    private CustomDialog localApTipDialog;
    /**
     * Checkbox of the tip dialog. It is assigned once, when localApTipDialog is built, and is read
     * by the dialog's positive button.
     */
    private CheckBox notAlertCheck;

    private void checkLocalAPDev() {
        // The quotes are stripped because Android reports a named network's SSID in double quotes;
        // this lets the prefix checks below match the bare name.
        String NET_SSID = new WifiConfigManager(mActivity).getSSID().replace("\"", "");
        /** 仅在网络不可用时为false，决定是否保留AP分组 */
        boolean isApConnect = true;
        localDevList = getLocalApDev();
        if (localDevList != null && localDevList.size() != 0) {
            for (int i = 0; i < localDevList.size(); i++) {
                MyLog.e(TAG, "addDeviceListener-localDevList-before33333333333333:index=" + i + ";dev=" + localDevList.get(i).getFullNo());
            }
        } else {
            MyLog.e(TAG, "addDeviceListener-localDevList-before33333333333333333:null");
        }
        // A network name of the form prefix-type-id means the phone is joined directly to a
        // camera: "IPC-C-" gives connection way 0, "IPC-T-" gives 3 and "IPC-V-" gives 1. For
        // "IPC-C-A1B2", the split gives ["IPC", "C", "A1B2"] and gid "A1B2".
        if(NET_SSID.startsWith("IPC-C-")){//本地直连C型
            String[] id_split = NET_SSID.split("-");
            String gid = id_split[2];
            JVDevice dev = new JVDevice();
            dev.setGid(gid);
            dev.setNickname(gid);
            // A password is reused only from a stored local device with the same full number;
            // otherwise the new entry has no password set.
            if (localDevList != null && localDevList.size() != 0) {
                for (int i = 0; i < localDevList.size(); i++) {
                    if (localDevList.get(i).getFullNo().equals(gid)) {
                        dev.setPassword(localDevList.get(i).getPwd());
                        break;
                    }
                }
            }
            // The hotspot device is stored with user "admin", marked local and stamped with the
            // current time, then added to LocalAPManager so that getLocalApDev below sees it.
            dev.setUsername("admin");
            dev.setDevConnWay(0);
            dev.setIsLocal(1);
            String current =  DateUtil.getCurrentDateAndTime();
            dev.setDeviceAddTime(current);
            LocalAPManager.getInstance().addDev(dev);
            /** 判断是否影藏tips */
            if (MySharedPreference.getBoolean("TIP_DEVICE_LOCAL_AP", true)) {
                // The tip appears once per fragment instance, through hasShowed, and only while
                // the stored TIP_DEVICE_LOCAL_AP flag is true.
                if (!hasShowed) {
                    createLocalApAddTips();
                    hasShowed = true;
                }
            }
            isApConnect = true;
            ((JVMainActivity) mActivity).isApMode = isApConnect;
        }else if(NET_SSID.startsWith("IPC-T-")){//本地直连T型
            // Same steps as the C type, but with connection way 3.
            String[] id_split = NET_SSID.split("-");
            String gid = id_split[2];
            JVDevice dev = new JVDevice();
            dev.setGid(gid);
            dev.setNickname(gid);
            if (localDevList != null && localDevList.size() != 0) {
                for (int i = 0; i < localDevList.size(); i++) {
                    if (localDevList.get(i).getFullNo().equals(gid)) {
                        dev.setPassword(localDevList.get(i).getPwd());
                        break;
                    }
                }
            }
            dev.setUsername("admin");
            dev.setDevConnWay(3);
            dev.setIsLocal(1);
            String current =  DateUtil.getCurrentDateAndTime();
            dev.setDeviceAddTime(current);
            LocalAPManager.getInstance().addDev(dev);
            /** 判断是否影藏tips */
            if (MySharedPreference.getBoolean("TIP_DEVICE_LOCAL_AP", true)) {
                if (!hasShowed) {
                    createLocalApAddTips();
                    hasShowed = true;
                }
            }
            isApConnect = true;
            ((JVMainActivity) mActivity).isApMode = isApConnect;
        }else if(NET_SSID.startsWith("IPC-V-")){//本地直连VR型
            // Same steps again, with connection way 1.
            String[] id_split = NET_SSID.split("-");
            String gid = id_split[2];
            JVDevice dev = new JVDevice();
            dev.setGid(gid);
            dev.setNickname(gid);
            if (localDevList != null && localDevList.size() != 0) {
                for (int i = 0; i < localDevList.size(); i++) {
                    if (localDevList.get(i).getFullNo().equals(gid)) {
                        dev.setPassword(localDevList.get(i).getPwd());
                        break;
                    }
                }
            }
            dev.setUsername("admin");
            dev.setDevConnWay(1);
            dev.setIsLocal(1);
            String current =  DateUtil.getCurrentDateAndTime();
            dev.setDeviceAddTime(current);
            LocalAPManager.getInstance().addDev(dev);
            /** 判断是否影藏tips */
            if (MySharedPreference.getBoolean("TIP_DEVICE_LOCAL_AP", true)) {
                if (!hasShowed) {
                    createLocalApAddTips();
                    hasShowed = true;
                }
            }
            isApConnect = true;
            ((JVMainActivity) mActivity).isApMode = isApConnect;
        }else{
            // Not on a camera hotspot. With a working network, devices added offline are offered
            // for the account; without one, both dialogs are closed and the AP group is dropped.
            if (NetWorkUtil.checkNetConnected(mActivity)) {
                if (localApTipDialog != null && localApTipDialog.isShowing()) { // 影藏影藏dialog
                    localApTipDialog.dismiss();
                }
                localDevList = getLocalApDev();
                if (localDevList != null && localDevList.size() != 0) {
                    for (int i = 0; i < localDevList.size(); i++) {
                        MyLog.e(TAG, "addDeviceListener-localDevList-before55555555555555:index=" + i + ";dev=" + localDevList.get(i).getFullNo());
                    }
                } else {
                    MyLog.e(TAG, "addDeviceListener-localDevList-before555555555555555:null");
                }
                // Returning here skips the rest of the method, so on this path isApMode is not
                // reset and the AP group and list are not updated.
                if (localDevList != null && localDevList.size() > 0) {
                    // 展示脱网添加的设备
                    showLocalAPList();
                    return;
                }
                if (addAPDevDialog != null && addAPDevDialog.isShowing()) { // 影藏添加的设备列表
                    addAPDevDialog.dismiss();
                    addAPDevDialog = null;
                }
            } else {
                if (localApTipDialog != null && localApTipDialog.isShowing()) { // 影藏影藏dialog
                    localApTipDialog.dismiss();
                }
                if (addAPDevDialog != null && addAPDevDialog.isShowing()) { // 影藏添加的设备列表
                    addAPDevDialog.dismiss();
                    addAPDevDialog = null;
                }
                // isApConnect false makes the end of the method clear the AP group, even when
                // local devices are stored.
                isApConnect = false;
            }
            ((JVMainActivity) mActivity).isApMode = false;
        }
        // The AP group is set from the stored local devices when any exist and the network allows
        // it, and cleared otherwise. Their addresses are also queued with StreamPlayUtils.
        localDevList = getLocalApDev();
        if(localDevList != null && localDevList.size() > 0) {
            if (isApConnect) {
                JVDeviceGroupManager.getInstance().setApGroup(localDevList);
                StreamPlayUtils.addStreamIPCNumberToGetAddress(DeviceListUtil.getAllTurnDevArray(localDevList));
            } else {
                JVDeviceGroupManager.getInstance().setApGroup(null);
            }
        }else {
            JVDeviceGroupManager.getInstance().setApGroup(null);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void showLocalAPList() {
        // The list is reloaded here. This method assumes getLocalApDev is not null, which
        // checkLocalAPDev checked just before calling it.
        localDevList = getLocalApDev();
        ArrayList<HashMap<String, String>> flags = new ArrayList<HashMap<String, String>>(
                localDevList.size());
        ArrayList<Device> tempDevList = new ArrayList<Device>();
        for (int index = 0; index < localDevList.size(); index++) {
            // A device is offered only if it has a password and is not already in the account; the
            // others are removed from the local store. Each offered device gets a flag map:
            // preselected, result 0, empty error.
            if (!TextUtils.isEmpty(localDevList.get(index).getPwd())
                    && JVDeviceGroupManager.getInstance().getDeviceByIdWithoutAp(localDevList.get(index).getFullNo()) == null) {
                HashMap<String, String> flag = new HashMap<String, String>();
                flag.put("select", "1");
                flag.put("result", "0");
                flag.put("resCode", "0");
                flag.put("resMsg", "");
                flags.add(flag);
                tempDevList.add(localDevList.get(index));
            } else {
                LocalAPManager.getInstance().delDev(localDevList.get(index).getFullNo());
            }
        }
        // With nothing left to offer, the local entries bound to the account are deleted and no
        // dialog is shown.
        if (tempDevList.size() == 0) {
            LocalAPManager.getInstance().delDevBelong2Account();
            return;
        }
        // The dialog and its adapter are built only once and reused until a dismissal sets
        // addAPDevDialog back to null.
        if (addAPDevDialog == null) {
            View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_dev_ad_local,
                    null);
            mAPLocalListView = (ListView) dialogView.findViewById(R.id.dev_local_add_list);
            // 初始化AP列表控件
            mLocalAPAdapter = new LocalAPAddAdapter(mActivity, tempDevList, flags);
            mAPLocalListView.setAdapter(mLocalAPAdapter);

            addAPDevDialog = new CustomDialog.Builder(mActivity)
                    .setContentView(dialogView)
                    .setPositiveButton(R.string.add_now,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // localDevList is replaced by the adapter's devices, so index
                                    // i names the same device in the flag list and in localDevList
                                    // when addLocalDev2Account and the listeners look it up.
                                    localDevList.clear();
                                    localDevList.addAll(mLocalAPAdapter.getDevices());
                                    ArrayList<HashMap<String, String>> flags = new ArrayList<HashMap<String, String>>();
                                    flags.addAll(mLocalAPAdapter.getFlags());
                                    // At least one row must be selected; otherwise a toast is
                                    // shown and nothing is sent.
                                    boolean ifEmpty = true;
                                    Iterator a = flags.iterator();
                                    while (a.hasNext()) {
                                        int index = flags.indexOf(a.next());
                                        if (flags.get(index).get("select").equals("1")) {
                                            ifEmpty = false;
                                            break;
                                        }
                                    }
                                    /**判断是否有选中的设备*/
                                    if (ifEmpty) {
                                        ToastUtil.show(mActivity, R.string.ap_device_add_error_tip);
                                    } else {
                                        addLocalDev2Account(flags);
                                    }
                                }
                            })
                    .setNegativeButton(R.string.delete,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Delete removes the offered devices from the local store and
                                    // runs the check again. addAPDevDialog is nulled after that
                                    // call, so the next showLocalAPList builds a new dialog.
                                    LocalAPManager.getInstance().delDevBelong2Account();
                                    dialog.dismiss();
                                    checkLocalAPDev();
                                    addAPDevDialog = null;
                                }
                            })
                    .create();
            // Touching outside does not dismiss the dialog, so it closes only through its buttons
            // or through checkRequestCount.
            addAPDevDialog.setCanceledOnTouchOutside(false);
        }
        // A dialog that is already on screen is left as it is.
        if (!addAPDevDialog.isShowing()) {
            addAPDevDialog.show();
        }
    }

    private void addLocalDev2Account(ArrayList<HashMap<String, String>> flags) {
        mActivity.createDialog(R.string.dialog_add, false);
        // A 40-second timeout closes the progress dialog if some replies never arrive;
        // checkRequestCount cancels it once all requests are done.
        fragHandler.postDelayed(forceDismissDialogRunnable, 40 * 1000);// 40秒后自动消掉等待框
        // Each selected device adds one to requestCount and goes through two server steps:
        // modifyDevice first, then addDevice from its success callback. The index i travels with
        // the listeners.
        for (int i = 0; i < flags.size(); i++) {
            if (flags.get(i).get("select").equals("1")) {
                requestCount++;
                Device dev = localDevList.get(i);
                WebApiImpl.getInstance().modifyDevice(dev.getFullNo(), "admin",
                        dev.getPwd(), new resetPwd2ServerListener(flags, i));
            }
        }
    }

    /**
     * Handles the second step, adding one device to the account; id is its index into both flags
     * and localDevList.
     */
    private class addLocalWithDefault implements
            ResponseListener<JSONObject> {
        private int id;
        ArrayList<HashMap<String, String>> flags;

        public addLocalWithDefault(ArrayList<HashMap<String, String>> list, int i) {
            id = i;
            flags = list;
        }

        @Override
        public synchronized void onSuccess(final JSONObject obj) {
            // Replies are acted on only while the offline-device dialog is showing; otherwise
            // nothing changes, including requestCount.
            if (addAPDevDialog != null && addAPDevDialog.isShowing()) {
                requestCount--;
                flags.get(id).put("result", "1");
                JVDevice dev = new JVDevice();
                dev.setGid(localDevList.get(id).getFullNo());
                dev.setPassword("");
                dev.setNickname("");
                dev.setPermission(0);
                // The account device is built from the server reply, after password, nickname and
                // permission are blanked.
                dev.initWithJsonOfAccountSDK(obj);
                /**添加设备到账号中*/
                Device update2Dev = new Device(dev);
                // The selection is reset to the first group before the manager updates its groups
                // and announces the new device.
                currentItemIndex = JVDevGroupFragment.currentItemIndex = 0;
                /** 更新组列表 */
                JVDeviceGroupManager.getInstance().updateDevice(update2Dev);
                JVDeviceGroupManager.getInstance().refreshAndSendNotice(update2Dev.getFullNo());
                /**删除脱网添加设备信息*/
                final String apId = localDevList.get(id).getFullNo();
                // The device leaves the offline store. Its stream address is dropped only if it is
                // not also an account device.
                LocalAPManager.getInstance().delDev(apId);
                if (JVDeviceGroupManager.getInstance().getDeviceByIdWithoutAp(apId) == null) {
                    StreamPlayUtils.delStreamIPCNumberToGetAddress(new String[]{apId});
                }
                // The dialog is redrawn with this row's result of 1, and checkRequestCount may
                // then close everything.
                mLocalAPAdapter.ResetData(localDevList, flags);
                mLocalAPAdapter.notifyDataSetChanged();
                checkRequestCount();
            }
        }

        @Override
        public synchronized void onError(RequestError err) {
            if (addAPDevDialog != null && addAPDevDialog.isShowing()) {
                // Code 203 also shows a toast. Every error records result -1 for the row, together
                // with the server code and message.
                if (err.errcode == 203) {
                    ToastUtil.show(mActivity, R.string.ap_device_add_error_tip);
                }
                flags.get(id).put("result", "-1");
                flags.get(id).put("resCode", err.errcode + "");
                flags.get(id).put("resMsg", err.errmsg);
                requestCount--;
                mLocalAPAdapter.notifyDataSetChanged();
                checkRequestCount();
            }
        }
    }

    private class resetPwd2ServerListener implements
            ResponseListener<JSONObject> {
        private int id;
        ArrayList<HashMap<String, String>> flags;

        public resetPwd2ServerListener(ArrayList<HashMap<String, String>> list, int i) {
            id = i;
            flags = list;
        }

        /**
         * Success moves this device to the add step with the same flags and index. requestCount is
         * not lowered here because the add listener lowers it.
         */
        @Override
        public void onSuccess(JSONObject obj) {
            if (addAPDevDialog != null && addAPDevDialog.isShowing()) {
                WebApiImpl.getInstance()
                        .addDevice(localDevList.get(id).getFullNo(), "admin",
                                localDevList.get(id).getPwd(), localDevList.get(id).getNickName(),
                                new addLocalWithDefault(flags, id));
            }
        }

        @Override
        public void onError(RequestError err) {
            if (addAPDevDialog != null && addAPDevDialog.isShowing()) {
                // A failure at this step ends the device's attempt, so it is counted down as
                // finished.
                flags.get(id).put("result", "-1");
                flags.get(id).put("resCode", err.errcode + "");
                flags.get(id).put("resMsg", err.errmsg);
                requestCount--;
                mLocalAPAdapter.notifyDataSetChanged();
                checkRequestCount();
            }
        }
    }

    /**
     * Number of devices still waiting for a final reply. It is raised in addLocalDev2Account and
     * lowered by the error callbacks and by a successful add.
     */
    private int requestCount = 0;

    private void checkRequestCount() {
        // When the count reaches 0, or is clamped to 0 after going negative, the progress dialog
        // and the timeout are cleared. The hotspot check then runs again to refresh the list and
        // the dialog.
        if (requestCount < 1) {
            requestCount = 0;
            mActivity.dismissDialog();
            fragHandler.removeCallbacks(forceDismissDialogRunnable);
            checkLocalAPDev();
        }
        // Separately, the offline-device dialog closes as soon as its adapter holds no devices.
        if (mLocalAPAdapter.getDevices().size() == 0) {
            if (addAPDevDialog != null && addAPDevDialog.isShowing()) {
                addAPDevDialog.dismiss();
                addAPDevDialog = null;
            }
        }
    }

    private Runnable forceDismissDialogRunnable = new Runnable() {
        @Override
        public void run() {
            // On timeout only the counter and the progress dialog are reset; the offline-device
            // dialog stays open and checkLocalAPDev is not run.
            requestCount = 0;
            mActivity.dismissDialog();
        }
    };

    /**
     * Limits the local-AP tip to one showing per fragment instance.
     */
    private boolean hasShowed = false;

    private void createLocalApAddTips() {
        // The tip dialog is built once and reused on later calls.
        if (localApTipDialog == null) {
            CustomDialog.Builder build = new CustomDialog.Builder(mActivity);
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout dialog = (LinearLayout) inflater.inflate(
                    R.layout.dialog_offline_alarm_tips_scroll, null);
            notAlertCheck = (CheckBox) dialog.findViewById(R.id.not_alert_checkbox);
            TextView tipsContent = (TextView) dialog.findViewById(R.id.tips_content);
            tipsContent.setText(R.string.local_ap_add_tips);
            build.setTitle(R.string.tips);
            build.setViewStyle(2);
            build.setContentView(dialog);
            build.setPositiveButton(R.string.i_know,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A checked box stores false, so checkLocalAPDev stops showing the
                            // tip; an unchecked box keeps the flag true.
                            MySharedPreference.putBoolean("TIP_DEVICE_LOCAL_AP", !notAlertCheck.isChecked());
                            dialog.dismiss();
                        }
                    });
            localApTipDialog = build.create();
        }
        localApTipDialog.show();
        // The listener is attached again on each showing; it only applies the new checked state
        // again.
        notAlertCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        notAlertCheck.setChecked(isChecked);
                    }
                });
    }

    private class NetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "NetChangeReceiver: 收到网络切换广播！！！" + intent);
            // Every connectivity broadcast runs the hotspot check again, on the main thread where
            // broadcasts to an activity-registered receiver are delivered.
            checkLocalAPDev();
        }
    }
}
