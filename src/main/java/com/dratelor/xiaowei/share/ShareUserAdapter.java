/*
 * Adapter that shows one shared user name per row, with two buttons that report taps to the
 * hosting activity. Neither button acts on its own: each calls onNotify on the context, cast to
 * BaseActivity, with a SelfConsts event code and the row position in arg1.
 */
package com.dratelor.xiaowei.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dratelor.SelfConsts;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;

import java.util.ArrayList;

public class ShareUserAdapter extends BaseAdapter {
    private Context mContext;

    private LayoutInflater inflater;

    private ArrayList<String> userList;

    public ShareUserAdapter(Context mContext) {
        super();
        this.mContext = mContext;
        // The same context is the onNotify target in getView, so it must be a BaseActivity.
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list reference, so it must be called before the list is drawn. Later
     * changes to that list show after notifyDataSetChanged.
     */
    public void setData(ArrayList<String> userList){
        this.userList = userList;
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder caches view lookups in the row's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sharedevice_item, null);
            holder = new ViewHolder();
            holder.sharedUserNameTV = (TextView) convertView
                    .findViewById(R.id.share_username_textview);
            holder.notShareBtn = (Button) convertView.findViewById(R.id.not_share_btn);
            holder.permissionBtn = (Button) convertView.findViewById(R.id.permission_share_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners are replaced on every bind, so a recycled row reports its current position
        // rather than the one it was created for.
        holder.notShareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 取消分享
                ((BaseActivity) mContext).onNotify(
                        SelfConsts.WHAT_NOT_SHARE_TO_USER, position, 0, null);
            }
        });
        holder.permissionBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 打开分享权限设置
                ((BaseActivity) mContext).onNotify(
                        SelfConsts.WHAT_PERMISSION_SHARE_TO_USER, position, 0,
                        null);
            }

        });

        holder.sharedUserNameTV.setText(userList.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView sharedUserNameTV;
        Button notShareBtn, permissionBtn;
    }
}
