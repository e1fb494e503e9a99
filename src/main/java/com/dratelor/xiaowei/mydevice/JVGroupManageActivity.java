/*
 * Shows the device groups as a list where the user can add, open or delete groups. The list is a
 * copy of JVDevGroupFragment.getGroupCurrent() with the first group whose id starts with "free"
 * removed. It is built in initSettings and rebuilt whenever a JVGroupEvent with tag 2 arrives on
 * the main thread. Deleting a group opens a loading dialog, calls WebApiImpl.deleteGroup and, on
 * success, posts a tag-1 JVGroupEvent; the dialog closes only on a later tag-2 event or on an
 * error. The activity registers with EventBus in initSettings and unregisters in freeMe.
 */
package com.dratelor.xiaowei.mydevice;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.event.JVGroupEvent;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.ViewHolder;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JVGroupManageActivity extends BaseActivity {
    /**
     * The same list is read by MyAdapter and indexed by the click listeners, so a list position is
     * also an index into this list.
     */
    private ArrayList<Group> mDevGroup;//所有设备组
    private MyAdapter mAdapter;
    @Bind(R.id.list)
    protected ListView mListView;
    @Bind(R.id.no_device_layout)
    protected LinearLayout noDevLayout;
    /**
     * Holds the latest delete confirmation; each long press builds a new one.
     */
    private CustomDialog deleteDialog;

    @Override
    protected void initSettings() {
        mDevGroup = new ArrayList<>();
        mDevGroup.addAll(JVDevGroupFragment.getGroupCurrent());
        // The removal inside the for-each is followed at once by break, so the iterator never
        // advances after the list changes and no ConcurrentModificationException is thrown; only
        // the first "free" group is dropped.
        for(Group b : mDevGroup) {
            if(b.getId().startsWith("free")) {
                mDevGroup.remove(b);
                break;
            }
        }
        mAdapter = new MyAdapter();
        // Needed for onEventMainThread to receive group updates; it pairs with the unregister in
        // freeMe.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initUi() {
        getTopBarView().setTopBar(
                R.drawable.icon_back,
                0,
                R.string.device_group_manage,
                mOnClick);
        getTopBarView().setRightTextRes(R.string.device_group_add);
        setContentView(R.layout.app_view_list);
        // This must run after setContentView so the list and the no-device layout exist to be
        // found; mListView is used on the next line.
        ButterKnife.bind(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClick);
        mListView.setOnItemLongClickListener(mOnItemLongClickListener);
    }

    private View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.left_btn:
                    onBackPressed();
                    break;
                case R.id.right_btn:
                    // At 6 or more groups, as counted by JVDeviceGroupManager rather than by this
                    // list, a toast is shown and the add screen is not opened.
                    if(JVDeviceGroupManager.getInstance().getGroupSize() >= 6) {
                        ToastUtil.show(JVGroupManageActivity.this, R.string.device_group_over);
                        return;
                    }
                    startActivity(new Intent(JVGroupManageActivity.this, JVGroupAddActivity.class));
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
            // Groups tagged "a" or "b" are not opened for editing; any other group passes its id
            // as the "groupId" extra.
            if(mDevGroup.get(position).getTag().equals("a") || mDevGroup.get(position).getTag().equals("b")) return;
            Intent intent = new Intent(JVGroupManageActivity.this, JVGroupEditActivity.class);
            intent.putExtra("groupId", mDevGroup.get(position).getId());
            startActivity(intent);
        }
    };

    AdapterView.OnItemLongClickListener mOnItemLongClickListener =
            new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
                                               long l) {
                    // Uses the same "a"/"b" exclusion as the click listener; returning true in
                    // both branches consumes the long press so no regular click follows it.
                    if(mDevGroup.get(position).getTag().equals("a") || mDevGroup.get(position).getTag().equals("b")) return true;
                    String groupId = mDevGroup.get(position).getId();
                    showDeleteTip(position, groupId);
                    return true;
                }
            };

    /**
     * Builds a two-button confirmation; only the positive button calls deleteGroup, and tapping
     * outside the dialog does not close it.
     */
    private void showDeleteTip(final int position, final String groupId) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.tips_warmly)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteGroup(groupId);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        deleteDialog = builder.create();
        deleteDialog.setCanceledOnTouchOutside(false);
        // A group that still holds devices, e.g. 2 of them, gets device_group_delete_tip2; an
        // empty group gets device_group_delete_tip.
        deleteDialog.setCustomMessage(mDevGroup.get(position).getGroup().size() > 0 ? R.string.device_group_delete_tip2 : R.string.device_group_delete_tip);
        deleteDialog.show();
    }

    private void deleteGroup(String groupId) {
        // onSuccess does not close this dialog; it stays open until onEventMainThread handles tag
        // 2 or onError runs.
        createDialog(R.string.refreshing, false);
        WebApiImpl.getInstance().deleteGroup(groupId,
                new ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        // A null response is treated as a failure and routed to onError, so the
                        // dialog closes and the failure toast is shown.
                        if (obj == null) {
                            onError(new RequestError(0, ""));
                            return;
                        }
                        // Tag 1 marks a deletion; this screen reacts only to tag 2, so its list
                        // refreshes when that later event arrives.
                        EventBus.getDefault().post(new JVGroupEvent(1));
                    }

                    @Override
                    public void onError(RequestError error) {
                        dismissDialog();
                        ToastUtil.show(JVGroupManageActivity.this, R.string.delete_failed);
                    }
                });
    }

    @Override
    protected void doWhenHome() {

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

    /**
     * Runs on the main thread, so the adapter and views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JVGroupEvent event) {
        switch (event.getTag()) {
            case 2://分组数据已更新，刷新列表
                // Closes the dialog opened by deleteGroup, then rebuilds the list with the same
                // "free"-group filter that initSettings uses.
                dismissDialog();
                mDevGroup.clear();
                mDevGroup.addAll(JVDevGroupFragment.getGroupCurrent());
                for(Group b : mDevGroup) {
                    if(b.getId().startsWith("free")) {
                        mDevGroup.remove(b);
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The empty layout is only shown here, never hidden; onResume is what sets it back
                // to GONE when groups exist.
                if(mDevGroup.size() == 0) {
                    noDevLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Through the binder, unbind sets mListView and noDevLayout to null before the activity
        // finishes.
        ButterKnife.unbind(JVGroupManageActivity.this);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Visibility follows JVDeviceGroupManager's group count, not the size of mDevGroup.
        if(JVDeviceGroupManager.getInstance().getGroupSize() == 0) {
            noDevLayout.setVisibility(View.VISIBLE);
        } else {
            noDevLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void freeMe() {
        EventBus.getDefault().unregister(this);
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The null check covers calls made before initSettings has created the list.
            return mDevGroup == null ? 0 : mDevGroup.size();
        }

        @Override
        public Object getItem(int position) {
            return mDevGroup.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A given convertView is reused, and both text views are rewritten on every call so a
            // recycled row shows this position's group; e.g. a group holding 3 devices shows its
            // name and "(3)".
            if(convertView == null) {
                convertView = LayoutInflater.from(JVGroupManageActivity.this).inflate(R.layout.app_item_group_manage, null);
            }
            ((TextView)ViewHolder.get(convertView, R.id.group_manage_name)).setText(String.format(Locale.CHINA, "%s",
                    mDevGroup.get(position).getName()));
            ((TextView)ViewHolder.get(convertView, R.id.group_manage_count)).setText(String.format(Locale.CHINA, "(%d)",
                    mDevGroup.get(position).getGroup().size()));

            return convertView;
        }
    }
}
