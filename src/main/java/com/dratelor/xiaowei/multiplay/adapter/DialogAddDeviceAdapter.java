/*
 * Feeds an expandable list whose groups are the group names from the hosting JVMultiPlayActivity
 * and whose children are the Glass items of each group, and tracks which devices the user has
 * picked. In multi-select mode each child checkbox adds or removes its parent device's full number
 * in mCheckedDeviceList and rewrites the count label. In single-select mode a row tap records one
 * group/child index pair plus its Device, and rows whose device has permission 1, the fish flag 1
 * or a play position already are refused. refresh() reloads the groups from the activity and
 * resets every check, setSingleCheck clears the pick and then refreshes, and doSure hands the
 * checked numbers back to the activity. The constructor casts its Context to JVMultiPlayActivity,
 * so it only works when created from that activity.
 */
package com.dratelor.xiaowei.multiplay.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.PlayPosition;
import com.dratelor.xiaowei.multiplay.bean.Glass;
import com.dratelor.xiaowei.multiplay.ui.JVMultiPlayActivity;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialogAddDeviceAdapter extends BaseExpandableListAdapter {
    private JVMultiPlayActivity mActivity;
    /**
     * Per group name, whether the group counts as all checked; refresh puts an entry for every
     * group so getGroupView can unbox the value directly.
     */
    private HashMap<String, Boolean> mTeamsSelectedState;
    private HashMap<String, ArrayList<Glass>> mChilds; // 按组存放的画面
    private ArrayList<String> mGroups;// 存放组名
    /**
     * Kept as the opposite of isSingleCheck by refresh, and flipped by switchSelected.
     */
    private boolean isCheckAll = true;//全选状态 默认全选吧
    private boolean isSingleCheck = false;//单选模式

    /**
     * Label that shows the checked count through the dialog_plus_sure string; it stays null until
     * setSureView is called.
     */
    private TextView mSelectedCountView;
    private LayoutInflater mLayoutInflater;

    /**
     * Full numbers of checked devices; updateSelectedCount and switchTeamSelected check contains
     * before adding, while refresh and switchSelected add one entry per Glass.
     */
    private List<String> mCheckedDeviceList;

    /**
     * Set by a single-mode row tap, and also by updateSelectedCount whenever a box is checked in
     * multi mode.
     */
    private Device selectedDevice = null;

    /**
     * -1 in both indices means no row is picked; getChildView compares this pair with its
     * positions to decide which row shows the check icon.
     */
    public int selectGroupIndex = -1;
    public int selectChildIndex = -1;
    /**
     * Positions already in play; hasAdded matches device numbers against their getPosYstNum
     * values.
     */
    public ArrayList<PlayPosition> playPositionArrayList = new ArrayList<>();

    public DialogAddDeviceAdapter(Context context) {
        this.mActivity = (JVMultiPlayActivity) context;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.mLayoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        // The list must exist before refresh runs, because refresh clears it.
        mCheckedDeviceList = new ArrayList<String>();

        // Loads the groups now, so getGroupCount has data before the list first asks for it.
        refresh();
    }

    public void setSingleCheck(boolean isSingleCheck) {

        this.isSingleCheck = isSingleCheck;
        // Clearing the pick keeps a selection from one mode from carrying over into the other.
        selectGroupIndex = -1;
        selectChildIndex = -1;
        selectedDevice = null;
        refresh();
    }

    public void setPlayPositionList(ArrayList<PlayPosition> positionList) {

        // Stores the caller's list reference as is; a null list makes hasAdded return false.
        this.playPositionArrayList = positionList;
    }

    /**
     * Linear, case-insensitive scan of the play positions; for example, with positions "A1" and
     * "B2", hasAdded("b2") is true and hasAdded("C3") is false, and a null or empty list gives
     * false.
     */
    public boolean hasAdded(String deviceNo) {

        boolean hasAdd = false;
        if (playPositionArrayList != null && playPositionArrayList.size() != 0) {

            int size = playPositionArrayList.size();
            for (int i = 0; i < size; i++) {

                if (playPositionArrayList.get(i).getPosYstNum().equalsIgnoreCase(deviceNo)) {

                    hasAdd = true;
                    break;
                }
            }
        }
        return hasAdd;
    }

    public Device getSelectedDevice() {

        return selectedDevice;
    }

    public void refresh() {
        //单选的时候 是全不选的状态
        if (isSingleCheck) {

            isCheckAll = false;
        } else {

            isCheckAll = true;
        }
        // Cleared first so the list holds only the checks made below.
        mCheckedDeviceList.clear();

        // Every name in mGroups is expected to have a list in mChilds, since the loop below
        // iterates mChilds.get(name).
        mGroups = mActivity.getGroupNameList();
        mChilds = mActivity.getGroupGlassList();

        mTeamsSelectedState = new HashMap<String, Boolean>();

        for (String name : mGroups) {
            for (Glass glass : mChilds.get(name)) {
                // Example: in multi mode with two groups of three glasses, all six are checked,
                // six numbers are added and the label shows a count of 6; in single mode all are
                // unchecked and the count is 0.
                glass.setChecked(isCheckAll);
                if (isCheckAll) {
                    mCheckedDeviceList.add(glass.getChannel().getParent().getFullNo());
                }
            }
            mTeamsSelectedState.put(name, isCheckAll);
        }

        // Rebinds the visible rows first, then updates the label only if setSureView has already
        // supplied it.
        notifyDataSetChanged();

        if (mSelectedCountView != null) {

            String selectedString = mActivity.getResources().getString(R.string.dialog_plus_sure, mCheckedDeviceList.size());
            mSelectedCountView.setText(selectedString);
        }
    }

    /**
     * This must be called before any child checkbox changes in multi mode, because
     * updateSelectedCount writes to the label without a null check.
     */
    public void setSureView(TextView selectedCountView) {
        this.mSelectedCountView = selectedCountView;
        String selectedString = mActivity.getResources().getString(R.string.dialog_plus_sure, mCheckedDeviceList.size());
        mSelectedCountView.setText(selectedString);
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        //分组
        GroupViewHolder groupViewHolder = null;
        // Holder pattern: a recycled row reuses the views stored in its tag instead of looking
        // them up again.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_device_group_item, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.groupIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            groupViewHolder.groupName = (TextView) convertView.findViewById(R.id.tv_name);
            groupViewHolder.state = (TextView) convertView.findViewById(R.id.tv_state);
            groupViewHolder.select = (CheckBox) convertView.findViewById(R.id.ck_switch);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        int groupIconResId;
        if (isExpanded) {

            //展开
            groupIconResId = R.drawable.icon_multi_group_expand_on;
        } else {

            //关闭
            groupIconResId = R.drawable.icon_multi_group_expand_off;
        }
        groupViewHolder.groupIcon.setImageResource(groupIconResId);

        String groupName = (String) getGroup(groupPosition);
        groupViewHolder.groupName.setText(groupName);

        ArrayList<Glass> glassArrayList = mChilds.get(groupName);
        int onlineCount = 0;

        // Online devices are counted per Glass through its parent Device; for example, 2 online
        // out of 5 are formatted as (2, 5) into dialog_device_state_count.
        for (Glass g : glassArrayList) {

            if (g.getChannel().getParent().isOnline()) {

                onlineCount++;
            }
        }

        String state = mActivity.getResources().getString(R.string.dialog_device_state_count, onlineCount, glassArrayList.size());
        groupViewHolder.state.setText(state);

        // A recycled row may still carry an older listener, so a no-op one is set before
        // setChecked below restores the state.
        groupViewHolder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        if (mTeamsSelectedState.get(groupName)) {

            groupViewHolder.select.setChecked(true);
        } else {

            groupViewHolder.select.setChecked(false);
        }

        // The group checkbox is always hidden; its checked state is still set from
        // mTeamsSelectedState.
        groupViewHolder.select.setVisibility(View.GONE);

        MyLog.e("switchTeamSelected--", "groupName=" + groupName + ";mTeamsSelectedState.get(groupName)=" + mTeamsSelectedState.get(groupName));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String key = (String) getGroup(groupPosition);
        // Children are looked up by group name, so the counts follow whatever lists refresh last
        // loaded.
        return mChilds.get(key).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String key = (String) getGroup(groupPosition);
        return mChilds.get(key).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        //子项
        ChildViewHolder childViewHolder = null;
        if (convertView == null) {

            convertView = mLayoutInflater.inflate(R.layout.list_device_child_item, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            childViewHolder.deviceName = (TextView) convertView.findViewById(R.id.tv_name);
            childViewHolder.deviceStateIcon = (ImageView) convertView.findViewById(R.id.iv_state);
            childViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.ck_switch);
            childViewHolder.divider = convertView.findViewById(R.id.v_divider);
            convertView.setTag(childViewHolder);
        } else {

            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        final ChildViewHolder viewHolder = childViewHolder;
        final String groupName = (String) getGroup(groupPosition);
        //注意，这里是子的
        final Glass glass = (Glass) getChild(groupPosition, childPosition);
        final Device device = glass.getChannel().getParent();

        // In single mode only the row at the picked index pair shows the single-check icon; every
        // other row hides its box and gets the multi selector back as background.
        if (isSingleCheck) {

            if (selectGroupIndex == groupPosition && selectChildIndex == childPosition) {

                childViewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setButtonDrawable(R.drawable.ic_device_single_check);
                viewHolder.checkBox.setBackground(null);
            } else {

                childViewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.checkBox.setButtonDrawable(null);
                viewHolder.checkBox.setBackground(mActivity.getResources().getDrawable(R.drawable.selector_multi_plus_ck));
            }
        } else {
            childViewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setButtonDrawable(null);
            viewHolder.checkBox.setBackground(mActivity.getResources().getDrawable(R.drawable.selector_multi_plus_ck));
            // Removes a row click listener that a recycled view may keep from single mode.
            viewHolder.itemLayout.setOnClickListener(null);
            // The listener is attached before the restore at setChecked(glass.isChecked()), so
            // that call can run updateSelectedCount with the glass's own state, which leaves the
            // glass as it was.
            childViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    updateSelectedCount(groupName, glass, isChecked);
                }
            });
        }

        if (isSingleCheck) {
            // In single mode the whole row, not the checkbox, takes the tap.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Devices with permission 1, with the fish flag, or already on a play position,
                    // cannot be picked. Tapping the picked row again clears the selection.
                    if (device.getPermission() == 1 || 1 == device.getIsFish() || hasAdded(device.getFullNo())) {

                        return;
                    }

                    // Tapping the picked row again clears the pick; tapping any other row moves
                    // the pick there.
                    if (selectGroupIndex == groupPosition && selectChildIndex == childPosition) {

                        selectGroupIndex = -1;
                        selectChildIndex = -1;
                        selectedDevice = null;
                    } else {

                        selectGroupIndex = groupPosition;
                        selectChildIndex = childPosition;
                        selectedDevice = device;
                    }
                    // Shows the check on the tapped row at once; the following
                    // notifyDataSetChanged rebinds every row, and that hides the check again if
                    // the tap just cleared the pick.
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                    viewHolder.checkBox.setBackground(null);
                    viewHolder.checkBox.setButtonDrawable(R.drawable.ic_device_single_check);
                    notifyDataSetChanged();
                }
            });
        }

        // Falls back to the device's full number when it has no nickname.
        String deviceNameString = TextUtils.isEmpty(device.getNickName()) ? device.getFullNo() : device.getNickName();
        viewHolder.deviceName.setText(deviceNameString);

        // Type 34 gets the cat icons, the same type that GlassAdapter maps to S1GlassCat; every
        // other type gets the IPC icons.
        if (glass != null && glass.getType() == 34) {
            //喵
            if (device.isOnline()) {

                viewHolder.deviceStateIcon.setImageResource(R.drawable.icon_multi_cat_online);
            } else {

                viewHolder.deviceStateIcon.setImageResource(R.drawable.icon_multi_cat_offline);
            }

        } else {

            //IPC
            if (device.isOnline()) {

                viewHolder.deviceStateIcon.setImageResource(R.drawable.icon_multi_ipc_online);
            } else {

                viewHolder.deviceStateIcon.setImageResource(R.drawable.icon_multi_ipc_offline);
            }
        }

        if (isSingleCheck) {
            // Same test as the tap guard, so rows that cannot be picked are shown with the share
            // icon and the shared_device text colour.
            if (device.getPermission() == 1 || 1 == device.getIsFish() || hasAdded(device.getFullNo())) {

                if (glass != null && glass.getType() == 34) {

                    viewHolder.deviceStateIcon.setImageResource(R.drawable.icon_multi_cat_share);
                } else {

                    viewHolder.deviceStateIcon.setImageResource(R.drawable.icon_multi_ipc_share);
                }
                viewHolder.deviceName.setTextColor(mActivity.getResources().getColor(R.color.shared_device));
            } else {

                viewHolder.deviceName.setTextColor(mActivity.getResources().getColor(R.color.multi_title));
            }
        }

        childViewHolder.checkBox.setChecked(glass.isChecked());
        // The divider is hidden under the last child so it does not show below a group.
        if (isLastChild) {

            childViewHolder.divider.setVisibility(View.INVISIBLE);
        } else {

            childViewHolder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Marks or unmarks one glass, keeps its device number in mCheckedDeviceList at most once, and
     * updates the count label; example: checking a third box when two are checked makes the label
     * show 3.
     */
    private void updateSelectedCount(String groupName, Glass g, boolean isSelected) {
        Device d = g.getChannel().getParent();
        String deviceNumber = d.getFullNo();
        if (isSelected) {
            g.setChecked(true);
            selectedDevice = d;
            if (!mCheckedDeviceList.contains(deviceNumber)) {
                mCheckedDeviceList.add(deviceNumber);
            }
        } else {
            g.setChecked(false);
            if (mCheckedDeviceList.contains(deviceNumber)) {
                mCheckedDeviceList.remove(deviceNumber);
            }
        }

        String selectedString = mActivity.getResources().getString(R.string.dialog_plus_sure, mCheckedDeviceList.size());
        mSelectedCountView.setText(selectedString);

        // A group's entry changes only when all or none of its glasses are checked; a mixed group
        // keeps its previous value, and an empty group counts as all checked.
        boolean selectedAll = true;
        boolean selectedNo = true;
        for (Glass glass : mChilds.get(groupName)) {
            if (glass.isChecked()) {
                selectedNo = false;
            } else {
                selectedAll = false;
            }
        }

        if (selectedAll) {//全选
            mTeamsSelectedState.put(groupName, true);
            notifyDataSetChanged();
        } else if (selectedNo) {//全不选
            mTeamsSelectedState.put(groupName, false);
            notifyDataSetChanged();
        }
    }

    public void doSure() {
        // Passes mCheckedDeviceList itself to the activity.
        mActivity.updateAddDeviceList(mCheckedDeviceList);
    }

    /**
     * 对整个分组进行全选和全不选
     */
    private void switchTeamSelected(String groupName, boolean isSelected) {
        // Example: unchecking a group of 3 with all 3 checked removes all 3 numbers and sets the
        // group state to false; contains checks keep the list free of duplicates.
        for (Glass g : mChilds.get(groupName)) {
            g.setChecked(isSelected);
            Device d = g.getChannel().getParent();
            String deviceNumber = d.getFullNo();
            if (isSelected) {
                if (!mCheckedDeviceList.contains(deviceNumber)) {
                    mCheckedDeviceList.add(deviceNumber);
                }
            } else {
                if (mCheckedDeviceList.contains(deviceNumber)) {
                    mCheckedDeviceList.remove(deviceNumber);
                }
            }
        }
        mTeamsSelectedState.put(groupName, isSelected);
        notifyDataSetChanged();

        if (mSelectedCountView != null) {

            String selectedString = mActivity.getResources().getString(R.string.dialog_plus_sure, mCheckedDeviceList.size());
            mSelectedCountView.setText(selectedString);
        }
    }

    /**
     * 全选切换
     */
    public void switchSelected() {

        // Cleared first; it is refilled only when toggling to all checked, so toggling to none
        // leaves it empty and the count at 0.
        mCheckedDeviceList.clear();

        if (isCheckAll) {//现在是全选状态， 切换到非全选状态
            isCheckAll = false;

            for (String name : mGroups) {
                for (Glass g : mChilds.get(name)) {
                    g.setChecked(false);
                }
                mTeamsSelectedState.put(name, false);
            }
        } else {//非全选

            isCheckAll = true;

            for (String name : mGroups) {
                for (Glass g : mChilds.get(name)) {
                    g.setChecked(true);

                    mCheckedDeviceList.add(g.getChannel().getParent().getFullNo());
                }
                mTeamsSelectedState.put(name, true);
            }
        }
        notifyDataSetChanged();

        if (mSelectedCountView != null) {

            String selectedString = mActivity.getResources().getString(R.string.dialog_plus_sure, mCheckedDeviceList.size());

            // Unlike the other label updates, this one renders the formatted string through
            // Html.fromHtml.
            mSelectedCountView.setText(Html.fromHtml(selectedString));
        }
    }

    public boolean isCheckAll() {
        return isCheckAll;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which change when the data changes, so they are not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Children are not selectable through the list itself; single-mode picks come from the
        // itemLayout click listener instead.
        return false;
    }

    /**
     * 组Holder
     */
    class GroupViewHolder {
        ImageView groupIcon;

        TextView groupName;

        TextView state;

        CheckBox select;
    }

    /**
     * 子holder
     */
    class ChildViewHolder {
        LinearLayout itemLayout;

        TextView deviceName;

        ImageView deviceStateIcon;

        CheckBox checkBox;

        View divider;
    }
}
