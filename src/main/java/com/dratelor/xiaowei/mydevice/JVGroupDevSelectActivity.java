/*
 * Lets the user pick devices for a new group from the shared JVGroupAddActivity.freeDevList.
 * mDevList refers to that same list object, and tapping a row toggles a flag in selectedLabel
 * keyed by row position. Finish moves each flagged device from mDevList into
 * JVGroupAddActivity.tmpDevList, sets RESULT_OK and leaves. Back leaves without moving anything,
 * so the toggles are discarded.
 */
package com.dratelor.xiaowei.mydevice;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.utils.ViewHolder;

import java.util.ArrayList;
import java.util.Locale;

public class JVGroupDevSelectActivity extends BaseActivity {

    public static final int CODE_REQUEST_ADD = 1;

    @Bind(R.id.list)
    protected ListView mListView;

    @Bind(R.id.list_empty)
    protected LinearLayout mListEmpty;

    private MyAdapter mAdapter;

    private ArrayList<Device> mDevList;

    /**
     * Selection flags by row position; an absent key reads as false, so every row starts
     * unselected.
     */
    private SparseBooleanArray selectedLabel;

    @Override
    protected void initSettings() {

        // No copy is made: removals in the finish handler change JVGroupAddActivity's freeDevList
        // directly.
        mDevList = JVGroupAddActivity.freeDevList;

        // The size is only an initial capacity hint.
        selectedLabel = new SparseBooleanArray(mDevList.size());
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    protected void initUi() {
        getTopBarView().setTopBar(R.drawable.icon_back, 0, R.string.device_group_add_select, mOnClick);
        getTopBarView().setRightTextRes(R.string.finish);

        setContentView(R.layout.app_layout_activity_group_select);

        ButterKnife.bind(this);

        // A null or empty list shows the empty-state layout; the list view is still given an
        // adapter.
        if (mDevList == null || mDevList.isEmpty()) {
            mListEmpty.setVisibility(View.VISIBLE);
        } else {
            mListEmpty.setVisibility(View.GONE);
        }

        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void doWhenHome() {
    }

    private View.OnClickListener mOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    JVGroupDevSelectActivity.this.onBackPressed();
                    break;
                case R.id.right_btn:
                    // walk backwards so removals don't shift unvisited positions
                    int count = mDevList.size();
                    // With four devices and rows 1 and 3 flagged, i=3 removes the last device and
                    // i=1 removes the second, leaving rows 0 and 2. tmpDevList receives them in
                    // reverse order, row 3's device before row 1's.
                    for (int i = count - 1; i >= 0; i--) {
                        Log.e(TAG, "onClick: label.selected = " + selectedLabel.get(i));
                        if (selectedLabel.get(i)) {
                            Device dev = mDevList.remove(i);
                            JVGroupAddActivity.tmpDevList.add(dev);

                            // Clearing the flag keeps later reads from counting a removed row;
                            // higher keys were already visited.
                            selectedLabel.delete(i);
                        }
                    }

                    // mDevList was taken from this field in initSettings, so this writes back the
                    // trimmed list.
                    JVGroupAddActivity.freeDevList = mDevList;

                    // JVGroupAddActivity redraws its grid only when it sees this result code.
                    JVGroupDevSelectActivity.this.setResult(RESULT_OK);

                    JVGroupDevSelectActivity.this.onBackPressed();
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Only the flag changes here; devices move only when finish is tapped.
            mAdapter.setSelected(position);
        }

    };

    private class MyAdapter extends BaseAdapter {

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return mDevList == null ? 0 : mDevList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDevList.get(position);
        }

        public void setSelected(int position) {

            // Flips the stored flag: the first tap stores true, and the second stores false rather
            // than removing the key.
            selectedLabel.put(position, !selectedLabel.get(position));

            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(JVGroupDevSelectActivity.this).inflate(
                        R.layout.app_item_main_group_select, null);
            }

            ImageView icon = ViewHolder.get(convertView, R.id.group_select_icon);
            icon.setImageResource(getIconId(mDevList.get(position)));

            TextView type = ViewHolder.get(convertView, R.id.group_select_type);
            type.setText(getType(mDevList.get(position)));

            TextView name = ViewHolder.get(convertView, R.id.group_select_name);
            name.setText(getNickname(mDevList.get(position)));

            ImageView select = ViewHolder.get(convertView, R.id.group_select_switch);
            // The switch image follows the flag for this position after each redraw.
            select.setImageResource(selectedLabel.get(position) ? R.drawable.app_group_add_select : R.drawable.app_group_add_unselect);

            return convertView;
        }

        /**
         * Uses the same check order as getType, with the first match winning, so a row's icon and
         * type label agree. These are the list-style icons, not the grid ones used in
         * JVGroupAddActivity.
         */
        private int getIconId(Device dev) {
            if (dev.getDeviceType() != null && dev.getDeviceType().equals("lock")) {
                return R.drawable.app_group_icon_lock;
            }
            if (dev.isGw()) {
                return R.drawable.app_group_icon_gateway;
            }
            if (dev.isNW()) {
                return R.drawable.app_group_icon_newwind;
            }
            if (dev.isCatDevice()) {
                return R.drawable.app_group_icon_cat;
            }
            if (dev.isMenLingDevice()) {
                return R.drawable.app_group_icon_menling;
            }
            return R.drawable.app_group_icon_ipc;
        }

        /**
         * Each branch wraps a string resource in a plain "%s" format, so the result is the
         * resource text unchanged.
         */
        private String getType(Device dev) {
            if (dev.getDeviceType() != null && dev.getDeviceType().equals("lock")) {
                return String.format(Locale.CHINA, "%s", getString(R.string.gw_name_lock));
            }
            if (dev.isGw()) {
                return String.format(Locale.CHINA, "%s", getString(R.string.gw_name_gateway));
            }
            if (dev.isNW()) {
                return String.format(Locale.CHINA, "%s", getString(R.string.newwind));
            }
            if (dev.isCatDevice()) {
                return String.format(Locale.CHINA, "%s", getString(R.string.add_dev_cat));
            }
            if (dev.isMenLingDevice()) {
                return String.format(Locale.CHINA, "%s", getString(R.string.doorbell));
            }
            return String.format(Locale.CHINA, "%s", getString(R.string.gw_name_ipc));
        }

        /**
         * Falls back to the full number when the nickname is null or empty.
         */
        private String getNickname(Device dev) {
            return String.format(Locale.CHINA,
                    "%s",
                    TextUtils.isEmpty(dev.getNickName()) ? dev.getFullNo() : dev.getNickName()
            );
        }
    }

    @Override
    public void onBackPressed() {
        // freeMe has an empty body here, so leaving does not clear the shared lists that
        // JVGroupAddActivity still uses.
        freeMe();

        super.onBackPressed();
    }

    @Override
    protected void freeMe() {

    }

}
