package com.dratelor.view.timeline;

import android.content.Context;
import android.graphics.Point;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.dratelor.xiaowei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 时间轴分组列表：每组一行，显示组标签与数量，下方为该组（"maplist"）的缩略图网格。
 */
public class TimeLineRootAdapter extends SimpleAdapter {

    private final Context mContext;
    private final List<HashMap<String, Object>> mGroups;
    private final int mChildResource;
    private int mNumColumns = 4;
    private String[] mChildFrom;
    private int[] mChildTo;
    private TimeLineOnItemClickListener mOnItemClickListener;
    private final SparseArray<TimeLineAdapter> mChildAdapters = new SparseArray<TimeLineAdapter>();
    private final SparseArray<Object> mChildLists = new SparseArray<Object>();

    public TimeLineRootAdapter(Context context, List<HashMap<String, Object>> groups, int resource, String[] from,
                               int[] to, int childResource) {
        super(context, groups, resource, from, to);
        mContext = context;
        mGroups = groups;
        mChildResource = childResource;
    }

    /**
     * 子网格：列数与绑定字段
     */
    public void initChildAdapter(int numColumns, String[] from, int[] to) {
        mNumColumns = numColumns;
        mChildFrom = from;
        mChildTo = to;
        mChildAdapters.clear();
    }

    public void setOnItemClickListener(TimeLineOnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 刷新某一组
     */
    public void notifyDataSetChanged(int group) {
        TimeLineAdapter adapter = mChildAdapters.get(group);
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        GridView grid = (GridView) view.findViewById(R.id.timeline_child_grid);
        if (null == grid || null == mChildFrom) {
            return view;
        }
        Object maplist = mGroups.get(position).get("maplist");
        TimeLineAdapter adapter = mChildAdapters.get(position);
        if (null == adapter || maplist != mChildLists.get(position)) {
            ArrayList<HashMap<String, Object>> children = maplist instanceof ArrayList
                    ? (ArrayList<HashMap<String, Object>>) maplist : new ArrayList<HashMap<String, Object>>();
            int size = mContext.getResources().getDisplayMetrics().widthPixels / mNumColumns;
            adapter = new TimeLineAdapter(new Point(size, size), mContext, children, mChildResource, mChildFrom, mChildTo);
            mChildAdapters.put(position, adapter);
            mChildLists.put(position, maplist);
        }
        grid.setNumColumns(mNumColumns);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View item, int child, long id) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onItemClick(adapterView, item, position, child, id);
                }
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View item, int child, long id) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onItemLongClick(adapterView, item, position, child, id);
                }
                return true;
            }
        });
        return view;
    }
}
