package com.dratelor.view.timeline;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 时间轴分组内的缩略图网格适配器。每个格子按给定尺寸显示；设置了加载监听时由监听负责绑定图片。
 */
public class TimeLineAdapter extends SimpleAdapter {

    /**
     * 格子加载监听
     */
    public interface TimeLineItemLoadListener {
        /**
         * @param child      格子位置
         * @param view       格子视图
         * @param hashMap    格子数据
         * @param root       父视图
         * @param showDelete 是否处于编辑（可选择）状态
         */
        void loadingView(int child, View view, HashMap<String, Object> hashMap, ViewGroup root, boolean showDelete);
    }

    private final Point mItemSize;
    private final List<HashMap<String, Object>> mData;
    private TimeLineItemLoadListener mItemLoadListener;
    private boolean isEditing;

    public TimeLineAdapter(Point itemSize, Context context, List<HashMap<String, Object>> data, int resource,
                           String[] from, int[] to) {
        super(context, data, resource, from, to);
        mItemSize = itemSize;
        mData = data;
    }

    public void setItemLoadListener(TimeLineItemLoadListener itemLoadListener) {
        mItemLoadListener = itemLoadListener;
    }

    public void setEditing(boolean editing) {
        isEditing = editing;
        notifyDataSetChanged();
    }

    @Override
    public void setViewImage(ImageView v, String value) {
        // the load listener binds the images
        if (null == mItemLoadListener) {
            super.setViewImage(v, value);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (null != mItemSize) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (null == lp) {
                lp = new ViewGroup.LayoutParams(mItemSize.x, mItemSize.y);
            } else {
                lp.width = mItemSize.x;
                lp.height = mItemSize.y;
            }
            view.setLayoutParams(lp);
        }
        if (null != mItemLoadListener) {
            mItemLoadListener.loadingView(position, view, mData.get(position), parent, isEditing);
        }
        return view;
    }
}
