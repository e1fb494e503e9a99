/*
 * Lets the user rename an existing device group, move devices between it and the free pool, or
 * delete it, and sends the result to the server. setData loads the group's devices into tmpDevList
 * and the unassigned devices into freeDevList, and grid taps move entries between them.
 * checkChanged compares both lists with the manager's stored membership to fill add and del.
 * saveModify then sends up to three independent requests, each setting its own flag, and
 * modifyFinish posts a JVGroupEvent once all three are set. A JVMessageEvent tagged 9 closes the
 * screen without the unsaved-changes prompt.
 */
package com.dratelor.xiaowei.mydevice;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.event.JVGroupEvent;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.ViewHolder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JVGroupEditActivity extends JVGroupAddActivity {

    /**
     * Group as loaded by setData. Its name and id are the baseline for saveModify, modifyFinish
     * and onBackPressed, and it is not edited here.
     */
    private Group mOriginGroup;//原数据

    @Bind(R.id.group_add_name)
    protected EditText mNameEt;//分组名称
    @Bind(R.id.group_add_grid)
    protected GridView mGridView;//分组设备列表

    private JVGroupEditActivity.MyAdapter mAdapter;
    @Bind(R.id.group_add_delete)
    protected Button mDelete;
    @Bind(R.id.group_add_clear)
    protected ImageButton mClear;

    /**
     * Read from the "groupId" Intent extra. setData uses it to pick this group, and every server
     * call targets it.
     */
    private String groupId;
    private CustomDialog deleteDialog;
    private CustomDialog quitDialog;
    /**
     * When true, onBackPressed finishes without checking for edits. It is set by the abandon
     * button and by the tag-9 event.
     */
    private boolean quitNotSave;

    /**
     * Devices to add to and remove from the group on the server. Each checkChanged call rebuilds
     * them from scratch, and saveModify relies on that call having just run.
     */
    HashMap<String, Device> add = new HashMap<>();
    HashMap<String, Device> del = new HashMap<>();

    /**
     * Completion flags for the three save steps. Each is set false before its request and true
     * when the request ends, on success or failure, and modifyFinish waits until all three are
     * true.
     */
    private boolean modifyName;
    private boolean modifyAdd;
    private boolean modifyDel;

    @Override
    protected void initSettings() {
        // Unregistered in the finishing branch of onBackPressed, or in the inherited onDestroy if
        // the screen is torn down another way.
        EventBus.getDefault().register(this);

        // setData fills mOriginGroup here, and initUi dereferences it, so initUi depends on this
        // having run first.
        groupId = getIntent().getStringExtra("groupId");
        setData();
    }

    @Override
    protected void initUi() {
        getTopBarView().setTopBar(R.drawable.icon_back, 0, R.string.device_group_manage, mOnClick);
        getTopBarView().setRightTextRes(R.string.finish);

        setContentView(R.layout.app_main_group_add);

        ButterKnife.bind(this);

        mAdapter = new MyAdapter();
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(mOnItemClick);
        mNameEt.setText(mOriginGroup.getName());
        mDelete.setVisibility(View.VISIBLE);
        mDelete.setOnClickListener(mOnClick);
        mClear.setVisibility(View.VISIBLE);
        mClear.setOnClickListener(mOnClick);
    }

    /**
     * 事件处理
     *
     * @param event 消息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(JVMessageEvent event) {
        // Only tag 9 is handled. It closes the dialog opened by createDialog and leaves through
        // the no-prompt path of onBackPressed.
        switch (event.getEventTag()) {
            // 分组删除成功
            case 9:
                dismissDialog();
                quitNotSave = true;
                onBackPressed();
                break;
        }
    }

    @Override
    protected void setData() {
        // Existing lists are cleared rather than replaced, so calling setData again does not
        // duplicate entries.
        if (tmpDevList == null) {
            tmpDevList = new ArrayList<>();
        } else {
            tmpDevList.clear();
        }

        if (freeDevList == null) {
            freeDevList = new ArrayList<>();
        } else {
            freeDevList.clear();
        }

        // The group whose id is "free" plus the stored username supplies the unassigned devices.
        // The group matching groupId becomes the baseline and seeds the editable list, and other
        // groups are ignored.
        for (Group group : JVDevGroupFragment.getGroupCurrent()) {
            if (group.getId().equals("free" + MySharedPreference.getString("username"))) {
                freeDevList.addAll(group.getGroup());
            } else if (group.getId().equals(groupId)) {
                mOriginGroup = group;
                tmpDevList.addAll(group.getGroup());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the selector opened from the add tile. This only redraws the grid
        // from tmpDevList and reads nothing from data.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mAdapter.notifyDataSetChanged();
        }
    }


    private View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.right_btn:
                    // Running this first makes add and del reflect the current lists before
                    // saveModify reads them.
                    checkChanged();
                    saveModify();
                    break;
                case R.id.left_btn:
                    onBackPressed();
                    break;
                case R.id.group_add_delete:
                    showDeleteTip();
                    break;
                case R.id.group_add_clear:
                    mNameEt.setText("");
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {

            // The grid has one cell more than tmpDevList, and that last cell is the add tile. With
            // 3 devices, index 3 opens the selector and indexes 0–2 are devices.
            if (index == tmpDevList.size()) {
                Intent intent = new Intent(JVGroupEditActivity.this,
                        JVGroupDevSelectActivity.class);
                startActivityForResult(intent, 1);
            } else {
                // Moves the tapped device to the end of freeDevList. Nothing is sent until save.
                freeDevList.add(tmpDevList.remove(index));
                mAdapter.notifyDataSetChanged();
            }

        }
    };

    private void saveModify() {
        String newName = mNameEt.getText().toString().trim();//新名字
        try {
            // Measured in GBK bytes: one byte per ASCII character and two per Chinese character.
            // The limit is therefore 12 ASCII or 6 Chinese characters, and 7 Chinese characters
            // give 14 bytes and are rejected. If GBK is unavailable, the length check is skipped
            // and the remaining checks still run.
            if (newName.getBytes("GBK").length > 12) {
                ToastUtil.show(this, R.string.device_group_name_input);
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(newName)) {
            ToastUtil.show(this, R.string.device_group_add_name_empty);
        } else if (JVDeviceGroupManager.getInstance().isGroupExist(newName, mOriginGroup.getId())) {
            ToastUtil.show(this, R.string.device_group_add_name_exist);
        } else if (newName.equals(mOriginGroup.getName()) && add.isEmpty() && del.isEmpty()) {
            return;
        } else {
            createDialog(R.string.refreshing, false);
            // Each step with nothing to send sets its flag at once and calls modifyFinish, so it
            // never holds up the steps that do send.
            if (!newName.equals(mOriginGroup.getName())) {
                modifyName = false;
                WebApiImpl.getInstance().modifyGroupName(groupId, newName, new ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        // A null body goes through onError, so it still sets the flag and shows
                        // the error toast.
                        if (object == null) {
                            onError(new RequestError(0, ""));
                            return;
                        }
                        modifyName = true;
                        modifyFinish();
                    }

                    @Override
                    public void onError(RequestError e) {
                        // A failed step still counts as done, so the final event is posted even
                        // after an error.
                        modifyName = true;
                        ToastUtil.show(JVGroupEditActivity.this, e.errmsg);
                        modifyFinish();
                    }
                });
            } else {
                modifyName = true;
                modifyFinish();
            }

            if (add.size() > 0) {
                modifyAdd = false;
                WebApiImpl.getInstance().addDeviceToGroup(JVDeviceGroupManager.getInstance().getDeviceGuids(add), groupId, new ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        if (object == null) {
                            onError(new RequestError(0, ""));
                            return;
                        }
                        modifyAdd = true;
                        modifyFinish();
                    }

                    @Override
                    public void onError(RequestError e) {
                        modifyAdd = true;
                        ToastUtil.show(JVGroupEditActivity.this, e.errmsg);
                        modifyFinish();
                    }
                });
            } else {
                modifyAdd = true;
                modifyFinish();
            }

            if (del.size() > 0) {
                modifyDel = false;
                WebApiImpl.getInstance().removeDeviceFromGroup(JVDeviceGroupManager.getInstance().getDeviceGuids(del), groupId, new ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        if (object == null) {
                            onError(new RequestError(0, ""));
                            return;
                        }
                        modifyDel = true;
                        modifyFinish();
                    }

                    @Override
                    public void onError(RequestError e) {
                        modifyDel = true;
                        ToastUtil.show(JVGroupEditActivity.this, e.errmsg);
                        modifyFinish();
                    }
                });
            } else {
                modifyDel = true;
                modifyFinish();
            }
        }
    }

    private boolean checkChanged() {
        // The group's stored membership, keyed by full device number, is the baseline for the
        // comparison.
        HashMap<String, Device> devices = JVDeviceGroupManager.getInstance().getDeviceMap(groupId);

        del.clear();
        add.clear();
        // Example: stored {A, B}, tmpDevList {A, C} and freeDevList {B, D} give add {C} and del
        // {B}. D was never in the group, so it is not removed.
        for (Device device : tmpDevList) {
            if (!devices.containsKey(device.getFullNo())) {
                add.put(device.getFullNo(), device);
            }
        }
        for (Device device : freeDevList) {
            if (devices.containsKey(device.getFullNo())) {
                del.put(device.getFullNo(), device);
            }
        }

        // A rename alone returns false, so callers compare the name separately.
        return (add.size() + del.size()) > 0;
    }

    private void modifyFinish() {
        if (modifyName && modifyAdd && modifyDel) {
            JVGroupEvent event = new JVGroupEvent(1);
            // With the name unchanged, the event names the free group and this group. After a
            // rename, the group ids are left null.
            if (mNameEt.getText().toString().trim().equals(mOriginGroup.getName())) {
                event.setGroupIds(new String[]{"free" + MySharedPreference.getString("username"), groupId});
            } else {
                event.setGroupIds(null);
            }
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onBackPressed() {
        // && binds tighter than ||, so this reads quitNotSave || (name unchanged && no device
        // change). checkChanged runs only when quitNotSave is false and the trimmed name matches,
        // and it rebuilds add and del as a side effect.
        if (quitNotSave || mOriginGroup.getName().equals(mNameEt.getText().toString().trim()) && !checkChanged()) {
            if (deleteDialog != null && deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }

            // With tmpDevList null, getCount reports only the add tile.
            tmpDevList = null;
            freeDevList = null;

            EventBus.getDefault().unregister(JVGroupEditActivity.this);
            ButterKnife.unbind(JVGroupEditActivity.this);
            finish();
        } else {
            showQuitTip();
        }
    }

    private void showQuitTip() {
        if (quitDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.tips_warmly)
                    .setMessage(R.string.device_group_quit_tip)
                    .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // The diff is redone here because onBackPressed skips checkChanged
                            // when the name differs.
                            checkChanged();
                            saveModify();
                        }
                    })
                    .setNegativeButton(R.string.abandon, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Setting the flag first makes the repeated onBackPressed take the
                            // finishing branch.
                            quitNotSave = true;
                            onBackPressed();
                        }
                    });
            quitDialog = builder.create();
            quitDialog.setCanceledOnTouchOutside(false);
        }
        quitDialog.show();
    }

    private void showDeleteTip() {
        if (deleteDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.tips_warmly)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            deleteGroup(mOriginGroup.getId());
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            deleteDialog = builder.create();
            deleteDialog.setCanceledOnTouchOutside(false);
        }
        // The message is chosen on every show from the originally loaded group's device count, not
        // the edited list: tip2 when it had any devices.
        deleteDialog.setCustomMessage(mOriginGroup.getGroup().size() > 0 ?
                R.string.device_group_delete_tip2 : R.string.device_group_delete_tip);
        deleteDialog.show();
    }

    private void deleteGroup(String groupId) {
        // On success the progress dialog stays open here; the tag-9 case of onEventMainThread is
        // what dismisses it. Only the error path dismisses it locally.
        createDialog(R.string.refreshing, false);
        WebApiImpl.getInstance().deleteGroup(groupId, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (object == null) {
                    onError(new RequestError(0, ""));
                    return;
                }
                EventBus.getDefault().post(new JVGroupEvent(1));
            }

            @Override
            public void onError(RequestError e) {
                dismissDialog();
                ToastUtil.show(JVGroupEditActivity.this, R.string.delete_failed);
            }
        });
    }

    @Override
    public void onHandler(int arg0, int arg1, int arg2, Object arg3) {

    }

    @Override
    public void onNotify(int arg0, int arg1, int arg2, Object arg3) {

    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {

    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One cell beyond the device list holds the add tile, so a null list shows that tile
            // alone.
            return tmpDevList != null ? tmpDevList.size() + 1 : 1;
        }

        @Override
        public Object getItem(int position) {
            return tmpDevList.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(JVGroupEditActivity.this).inflate(
                        R.layout.app_item_main_group_add, null);
            }
            ImageView mGridIcon = ViewHolder.get(convertView, R.id.group_grid_icon);
            TextView mGridName = ViewHolder.get(convertView, R.id.group_grid_name);
            mGridIcon.setImageResource(position == tmpDevList.size() ? R.drawable.app_group_add_add : getIconId(tmpDevList.get(position)));
            mGridName.setText(position == tmpDevList.size() ? getString(R.string.add_dev_net_confirm) : getNickname(tmpDevList.get(position)));

            return convertView;
        }

        private int getIconId(Device item) {
            // The checks run in order and the first match wins, so a device typed "lock" gets the
            // lock icon even if isGw is also true. A device matching none of them gets the last
            // icon.
            if (item.getDeviceType() != null && item.getDeviceType().equals("lock")) {
                return R.drawable.app_group_add_icon_lock;
            }
            if (item.isGw()) {
                return R.drawable.app_group_add_icon_gateway;
            }
            if (item.isNW()) {
                return R.drawable.app_group_icon_newwind;
            }
            if (item.isCatDevice()) {
                return R.drawable.app_group_add_icon_cat;
            }
            if (item.isMenLingDevice()) {
                return R.drawable.app_group_add_icon_menling;
            }
            return R.drawable.app_group_add_icon_ipc;
        }

        private String getNickname(Device device) {
            // Falls back to the full device number when the nickname is empty or null. The "%s"
            // format passes the text through unchanged.
            return String.format(Locale.CHINA, "%s", TextUtils.isEmpty(device.getNickName()) ? device.getFullNo() : device.getNickName());
        }
    }
}
