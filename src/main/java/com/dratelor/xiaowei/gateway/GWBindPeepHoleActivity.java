/*
 * Lets the user link a lock, identified by the ieee extra, to one cat device, or remove that link.
 * After the layout is bound, showPeepHoles builds the list and calls checkBind. checkBind asks the
 * server for the lock's current partner and switches the screen between its bound and unbound
 * states. bind and unbind each end by calling checkBind again, so the server's answer, not the
 * local request, decides what is shown. peepHoleUid and hasBound are written only in checkBind's
 * callbacks and are read by the click handlers, the filter and the adapter.
 */
package com.dratelor.xiaowei.gateway;

import android.text.TextUtils;
import android.util.Log;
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
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.ViewHolder;

import java.util.ArrayList;

public class GWBindPeepHoleActivity extends BaseActivity {
    @Bind(R.id.head)
    protected LinearLayout mHead;

    @Bind(R.id.head_title)
    protected TextView mBoundTitle;

    @Bind(R.id.content_title)
    protected TextView mTitleUnbound;

    @Bind(R.id.top_gray_area)
    protected TextView mTopGray;

    @Bind(R.id.title)
    protected TextView mBoundGuid;

    @Bind(R.id.unbind)
    protected TextView mUnbind;

    @Bind(R.id.list)
    protected ListView mListView;

    /**
     * Partner id from the last checkBind reply; an empty value means no partner, and unbind sends
     * whatever value is held here.
     */
    private String peepHoleUid = "";
    /**
     * Set from the same reply; while true, row taps are refused and row arrows are hidden.
     */
    private boolean hasBound = false;


    private PeepHoleAdapter mAdapter;

    @Override
    protected void initSettings() {
        // Only reads the extras; initUi closes the screen if the ieee extra was missing or empty.
        if (getIntent() != null) {
            lockUid = getIntent().getStringExtra("ieee");
            nickName = getIntent().getStringExtra("nickName");
        }
    }

    private ArrayList<Device> devices = new ArrayList<>();
    private String lockUid;
    private String nickName;

    @Override
    protected void initUi() {
        // Stops before the layout is set or any request is sent when no lock id arrived.
        if (TextUtils.isEmpty(lockUid)) {
            ToastUtil.show(this, R.string.gw_lock_bind_not_exist);
            finish();
            return;
        }
        getTopBarView().setTopBar(R.drawable.icon_back, 0, R.string.gw_lock_bind_peephole_title, onClickListener);
        setContentView(R.layout.app_view_list_head);
        ButterKnife.bind(this);
        // Queued rather than run inline; the runnable uses mListView, so it must come after
        // ButterKnife.bind.
        handler.post(showPeepHoles);
    }


    @OnClick(R.id.unbind)
    protected void onUnbindClick() {
        unbind();
    }


    @Override
    public void onNotify(int arg0, int arg1, int arg2, Object arg3) {
    }

    @Override
    public void onHandler(int arg0, int arg1, int arg2, Object arg3) {
    }

    @Override
    protected void freeMe() {
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void doWhenHome() {
    }

    private Runnable showPeepHoles = new Runnable() {
        @Override
        public void run() {
            // The adapter is created before checkBind starts, because checkBind's callbacks call
            // mAdapter.notifyDataSetChanged.
            mAdapter = new PeepHoleAdapter();
            // Filtered before the adapter is attached, while peepHoleUid has not yet been fetched
            // from the server.
            peepHoleFilter();
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(itemClickListener);
            checkBind();
        }
    };


    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.left_btn) {
                onBackPressed();
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // While a partner is bound, a tap only shows a toast; the user must unbind first.
            if (hasBound) {
                ToastUtil.show(GWBindPeepHoleActivity.this, R.string.gw_lock_bind_bound);
                return;
            }
            // The row position indexes devices directly, because the adapter's rows are the
            // devices list in order.
            bind(devices.get(position).getFullNo());
        }
    };

    private void bind(String peephole) {
        createDialog("", true);
        WebApiImpl.getInstance().bindLockCat(lockUid, peephole, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.e(TAG, "bindLockCat onSuccess: " + response);
                dismissDialog();
                // Re-reads the binding from the server instead of setting hasBound locally, which
                // also refilters the list so the new partner drops out.
                checkBind();
                ToastUtil.show(GWBindPeepHoleActivity.this, R.string.bind_success);
            }

            @Override
            public void onError(RequestError error) {
                Log.e(TAG, "bindLockCat onError: " + error);
                dismissDialog();
                // The toast text is looked up from the error code through GWUtil.
                ToastUtil.show(GWBindPeepHoleActivity.this, GWUtil.getInstance().getErrorStr(GWBindPeepHoleActivity.this, error.errcode));
            }
        });
    }

    private void unbind() {
        createDialog("", false);
        // Sends the partner id cached by the last successful checkBind.
        WebApiImpl.getInstance().unBindLockCat(lockUid, peepHoleUid, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.e(TAG, "unBindLockCat onSuccess: " + response);
                dismissDialog();
                // On success the refresh clears hasBound and shows the full list again; on failure
                // only the dialog is dismissed and the screen stays as it was.
                checkBind();
            }

            @Override
            public void onError(RequestError error) {
                Log.e(TAG, "unBindLockCat onError: " + error);
                dismissDialog();
            }
        });
    }

    private void checkBind() {
        createDialog("", true);
        // Asks which device is bound to the lock; the reply's deviceGuid holds the partner id, and
        // it is empty or absent when there is none.
        WebApiImpl.getInstance().getBinderDevice(lockUid, "lock", new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.e(TAG, "getBinderDevice onSuccess: " + response);
                dismissDialog();
                // The views are nulled once onBackPressed unbinds them, so a reply that arrives
                // after the user leaves returns here without touching them.
                if (mHead == null) return;
                String uid = response.getString("deviceGuid");
                // Stored before peepHoleFilter runs below, because the filter excludes the device
                // whose id equals this value.
                peepHoleUid = uid;
                // For example, a reply whose deviceGuid is empty or missing takes this branch: it
                // hides the bound header and lists every matching device with its arrow shown.
                if (TextUtils.isEmpty(uid)) {
                    mHead.setVisibility(View.GONE);
                    mBoundTitle.setVisibility(View.GONE);
                    hasBound = false;
                    peepHoleFilter();
                    mTitleUnbound.setVisibility(View.VISIBLE);
                    mTopGray.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                } else {
                    hasBound = true;
                    mHead.setVisibility(View.VISIBLE);
                    mBoundTitle.setVisibility(View.VISIBLE);
                    mTopGray.setVisibility(View.GONE);
                    mBoundGuid.setText(peepHoleUid);
                    // INVISIBLE keeps the view's space; the unbind button shows only when the
                    // partner is in the local device list with permission 0.
                    mUnbind.setVisibility(isBindUsable(peepHoleUid) ? View.VISIBLE : View.INVISIBLE);
                    peepHoleFilter();
                    // The unbound-section title is hidden when the filter left no other device to
                    // list.
                    mTitleUnbound.setVisibility(devices.size() == 0 ? View.GONE : View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(RequestError error) {
                Log.e(TAG, "getBinderDevice onError: " + error);
                dismissDialog();
                if (mHead == null) return;
                // On failure the screen falls back to the unbound header state and clears the
                // cached id, but the list is neither refiltered nor redrawn.
                mHead.setVisibility(View.GONE);
                mBoundTitle.setVisibility(View.GONE);
                hasBound = false;
                peepHoleUid = "";
            }
        });
    }

    private boolean isBindUsable(String uid) {
        // Looks the id up through DeviceListUtil; a device not found there counts as not usable.
        Device device = DeviceListUtil.getDeviceByNum(uid);
        return device != null && device.getPermission() == 0;
    }

    // Keeps only cat-eye devices owned by the user that are not the currently bound one
    private void peepHoleFilter() {
        ArrayList<Device> devList = JVDeviceGroupManager.getInstance().getAllDevList(false);
        // A null source list leaves devices as it was, so the adapter keeps showing the previous
        // rows.
        if (devList == null) return;
        if (devices == null) {
            devices = new ArrayList<>();
        } else {
            devices.clear();
        }
        for (int i = 0; i < devList.size(); i++) {
            // For example, with peepHoleUid set to the bound device's full number, that device
            // fails the last test and is skipped, while other cat devices with permission 0 are
            // kept.
            if (devList.get(i).isCatDevice() && devList.get(i).getPermission() == 0 && !devList.get(i).getFullNo().equals(peepHoleUid)) {
                devices.add(devList.get(i));
            }
        }
    }

    private class PeepHoleAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public PeepHoleAdapter() {
            inflater = LayoutInflater.from(GWBindPeepHoleActivity.this);
        }

        @Override
        public int getCount() {
            // Reads the shared devices list, so every change to that list must be followed by
            // notifyDataSetChanged.
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.app_item_gateway_bind_peephole, null);
            }
            TextView guid = (TextView) ViewHolder.get(convertView, R.id.guid);
            // Shows the full number alone unless a nickname exists and differs from it. For
            // example, number A1 with nickname Door shows A1(Door), while nickname A1 shows just
            // A1.
            guid.setText(!TextUtils.isEmpty(devices.get(position).getNickName()) &&
                    !devices.get(position).getNickName().equals(devices.get(position).getFullNo()) ?
                    String.format("%s(%s)",
                            devices.get(position).getFullNo(),
                            devices.get(position).getNickName()) : devices.get(position).getFullNo());
            ImageView arrow = (ImageView) ViewHolder.get(convertView, R.id.arrow);
            // Arrows are hidden while a partner is bound, matching the click handler that refuses
            // taps in that state.
            arrow.setVisibility(hasBound ? View.INVISIBLE : View.VISIBLE);
            return convertView;
        }


    }

    @Override
    public void onBackPressed() {
        // Nulls the bound views before leaving; the mHead checks in checkBind's callbacks detect
        // exactly this.
        ButterKnife.unbind(this);
        super.onBackPressed();
    }
}
