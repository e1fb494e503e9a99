package com.dratelor.xiaowei.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVAccount;

import java.util.ArrayList;

/**
 * The saved accounts in the login screen's drop-down list: each row shows the account name and a
 * delete button whose tag is the row's JVAccount (the click goes to the given listener).
 */
public class JVAccountAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final int mLayoutId;
	private final ArrayList<JVAccount> mAccounts;
	private View.OnClickListener mOnClickListener;

	public JVAccountAdapter(Context context, int layoutId, ArrayList<JVAccount> accounts) {
		mInflater = LayoutInflater.from(context);
		mLayoutId = layoutId;
		mAccounts = accounts;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mOnClickListener = listener;
	}

	@Override
	public int getCount() {
		return mAccounts.size();
	}

	@Override
	public Object getItem(int position) {
		return mAccounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mLayoutId, parent, false);
		}
		JVAccount account = mAccounts.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.account_item_name);
		name.setText(account.getUsername());
		ImageView delete = (ImageView) convertView.findViewById(R.id.account_item_delete_btn);
		delete.setTag(account);
		delete.setOnClickListener(mOnClickListener);
		return convertView;
	}
}
