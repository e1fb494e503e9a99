/*
 * A placeholder cell for the window grid that holds a container and a text view. Its only work is
 * sizing the container to the glass dimensions, once at construction and again on each
 * changeGlassSize call.
 */
package com.dratelor.xiaowei.multiplay.glass;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.multiplay.bean.Glass;
import com.dratelor.xiaowei.multiplay.ui.WindowFragment;

/**
 *@描述： 我是占位的
 */

public class EmptyGlass extends RecyclerView.ViewHolder {

    private WindowFragment mWindow;
    private ViewGroup mPaperContainer;

    private TextView mPaperInfo;

    public EmptyGlass(WindowFragment windowFragment, View itemView, Glass.Size glassSize) {
        super(itemView);
        mWindow = windowFragment;
        mPaperContainer = (ViewGroup) itemView.findViewById(R.id.lyt_pager);
        mPaperInfo = (TextView)itemView.findViewById(R.id.tv_paper);
        // The size is written into the container's existing LayoutParams, so the inflated layout
        // must already give the container params. The same writes are repeated by changeGlassSize
        // when the grid changes cell size.
        mPaperContainer.getLayoutParams().width = glassSize.width;
        mPaperContainer.getLayoutParams().height = glassSize.height;
    }

    public void changeGlassSize(Glass.Size size) {
        mPaperContainer.getLayoutParams().width = size.width;
        mPaperContainer.getLayoutParams().height = size.height;
    }

}
