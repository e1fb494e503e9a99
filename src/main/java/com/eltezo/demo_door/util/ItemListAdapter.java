package com.eltezo.demo_door.util;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List part shared by the gateway screens' adapters: the rows are the items of the list handed in.
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    protected final List<T> mList;

    public ItemListAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
