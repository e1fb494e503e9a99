/*
 * Lists the users a device is shared with and lets the owner open a user's permission screen or
 * revoke the share. The list is the JVDevShareActivity.shareList object itself, so removals made
 * here also change what that activity holds. A cancel tap records the row in deleteIndex and shows
 * a confirm dialog. Confirming calls deleteShare; on success the recorded row is removed, the
 * adapter is refreshed, and the activity closes when no users remain.
 */
package com.dratelor.xiaowei.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.ViewHolder;

import java.util.ArrayList;

public class JVShareManageActivity extends BaseActivity {

    @Bind(R.id.list)
    ListView mListView;

    // 设备编号
    private String gid = "";
    // 名称
    private String nickName = "";

    /**
     * This is assigned in initSettings and read by the adapter, and it must be non-null by the
     * time the adapter is queried, since getCount reads its size.
     */
    private ArrayList<String> shareList = null;
    private ShareManageAdapter manageAdapter = null;
    /**
     * Holds the row picked for deletion, or -1 when none. It is set on a cancel tap, then consumed
     * and reset by a successful delete.
     */
    private int deleteIndex = -1;

    private View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void initSettings() {
        if (getIntent() != null) {
            this.gid = getIntent().getStringExtra("gid");
            this.nickName = getIntent().getStringExtra("nickName");
        }

        shareList = JVDevShareActivity.shareList;

    }

    @Override
    protected void initUi() {

        setContentView(R.layout.app_view_list);
        ButterKnife.bind(this);

        getTopBarView().setTopBar(R.drawable.icon_back, 0,
                R.string.share_manage, mOnClick);
        manageAdapter = new ShareManageAdapter();
        mListView.setAdapter(manageAdapter);
    }

    /**
     * Each row shows the same device gid next to one user from shareList, and its click listeners
     * capture the row's position.
     */
    private class ShareManageAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public ShareManageAdapter() {
            super();
            inflater = LayoutInflater.from(JVShareManageActivity.this);
        }

        @Override
        public int getCount() {
            return shareList.size();
        }

        @Override
        public Object getItem(int position) {
            return shareList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so positions, not ids, identify users here.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            // A recycled row keeps its old listeners until they are replaced below, so both
            // listeners are reset on every bind to point at the current position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.app_item_share_manage,
                        null);
            }

            ((TextView) ViewHolder.get(convertView, R.id.share_gid))
                    .setText(gid);
            ((TextView) ViewHolder.get(convertView, R.id.share_nick))
                    .setText(TextUtils.isEmpty(shareList.get(position)) ? ""
                            : shareList.get(position));
            ((TextView) ViewHolder.get(convertView, R.id.share_btn_permission))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OnPermissionClick(position);
                        }
                    });
            ((TextView) ViewHolder.get(convertView, R.id.share_btn_cancel))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OnCancelClick(position);
                        }
                    });

            return convertView;
        }
    }

    private void showDeleteShareDialog(final String user) {
        // The dialog text is filled with the device gid first and the user second.
        String msg = String.format(getString(R.string.delete_share_msg), gid,
                user);
        new CustomDialog.Builder(this).setViewStyle(1)
                .setMessage(msg)
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.sure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The deleteShare result comes back through deleteShareListener,
                                // which removes the row stored in deleteIndex.
                                createDialog("", true);
                                WebApiImpl.getInstance().deleteShare(user, gid,
                                        deleteShareListener);
                                dialog.dismiss();
                            }
                        })
                .create().show();
    }

    private ResponseListener<JSONObject> deleteShareListener = new ResponseListener<JSONObject>() {
        @Override
        public void onSuccess(JSONObject obj) {
            dismissDialog();
            String sucMsg = getString(R.string.delete_share_success);

            ToastUtil.show(JVShareManageActivity.this, String.format(sucMsg,
                    "", gid));

            // The list change runs as a task posted through the activity's handler. Example: with
            // users [a, b] and deleteIndex 1, b is removed, deleteIndex returns to -1 and the list
            // stays open; deleting a next leaves size 0, and the activity finishes.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (deleteIndex >= 0) {
                        shareList.remove(deleteIndex);
                        deleteIndex = -1;
                        manageAdapter.notifyDataSetChanged();
                    }
                    if (shareList.size() == 0) {
                        // 再没有被分享用户则退出
                        finish();
                    }
                }
            });
        }

        @Override
        public void onError(RequestError err) {
            dismissDialog();
            // On failure deleteIndex keeps its value, and a null error gives no toast at all.
            String errmsg = getString(R.string.delete_share_error);
            if (err != null) {
                ToastUtil.show(JVShareManageActivity.this, errmsg + ":"
                        + err.errmsg);
            }
        }
    };

    /**
     * Passes the extras under the keys devName, account and deviceId, which
     * JVSharePermissionActivity reads in its initSettings.
     */
    private void OnPermissionClick(int index) {
        Intent intent = new Intent();
        intent.setClass(JVShareManageActivity.this,
                JVSharePermissionActivity.class);
        intent.putExtra("devName", nickName);
        intent.putExtra("account", shareList.get(index));
        intent.putExtra("deviceId", gid);
        startActivity(intent);
    }

    /**
     * Showing the dialog does not wait for the user, so deleteIndex is set right away. Cancelling
     * the dialog leaves it set until the next cancel tap overwrites it.
     */
    private void OnCancelClick(int index) {
        showDeleteShareDialog(shareList.get(index));
        deleteIndex = index;
    }

    @Override
    protected void doWhenHome() {
    }

    @Override
    protected void freeMe() {
        ButterKnife.unbind(this);
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    protected void saveSettings() {

    }

    @Override
    public void onNotify(int eventID, int arg1, int arg2, Object obj) {

    }

}
