/*
 * Supplies the multi-view window's RecyclerView, turning each Glass's getType() into a view holder
 * class: -1 empty, -2 plus, and 2, 3, 33, 34 and 17 for the C1, S1 and C2 camera or cat holders.
 * The list and the size are replaced through the update methods, which do not notify, so the
 * caller must notify after changing them. The visibility flag and selected glass number are read
 * only when a holder is created and passed into its constructor. onBindViewHolder switches on the
 * same type to cast the holder back and call bindGlass.
 */
package com.dratelor.xiaowei.multiplay.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.multiplay.bean.Glass;
import com.dratelor.xiaowei.multiplay.glass.EmptyGlass;
import com.dratelor.xiaowei.multiplay.glass.PlusGlass;
import com.dratelor.xiaowei.multiplay.glass.c1.C1GlassCat;
import com.dratelor.xiaowei.multiplay.glass.c1.C1GlassIpc;
import com.dratelor.xiaowei.multiplay.glass.c2.C2GlassIpc;
import com.dratelor.xiaowei.multiplay.glass.s1.S1GlassCat;
import com.dratelor.xiaowei.multiplay.glass.s1.S1GlassIpc;
import com.dratelor.xiaowei.multiplay.ui.WindowFragment;

import java.util.List;

/**
 * 多画面窗体适配器
 */
public class GlassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Glass> mGlassList;//画面集
    private int mSelectedGlassNo;//选中监控画面序号
    private Glass.Size mGlassSize;//窗体画面尺寸
    private WindowFragment mWindow;


    /**
     * volatile, so a write from another thread is seen by the next holder creation.
     */
    volatile private boolean isVisibleToUser;//窗体对用户是否可见

    public GlassAdapter(WindowFragment windowFragment,
                        Glass.Size glassSize, int selectedGlassNo) {
        mWindow = windowFragment;
        mGlassSize = glassSize;
        mSelectedGlassNo = selectedGlassNo;
    }

    /**
     * 更新画面集
     */
    public void updateGlassList(List<Glass> glassList) {
        // Replaces the reference without notifying; the caller must trigger the RecyclerView
        // update.
        this.mGlassList = glassList;
    }

    /**
     * 更新画面尺寸
     */
    public void updateGlassSize(Glass.Size glassSize) {
        this.mGlassSize = glassSize;
    }

    public void setVisibleToUser(boolean isUserVisible) {
        // Only updates the field; holders already created keep the value they were given.
        this.isVisibleToUser = isUserVisible;
    }


    public boolean isVisibleToUser() {
        return isVisibleToUser;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView;
        // Each view type has its own layout and holder class; types outside these seven cases
        // leave the holder null.
        switch (viewType) {
            case -1:
                itemView = inflater.inflate(R.layout.list_item_glass_empty, parent, false);
                holder = new EmptyGlass(mWindow, itemView, mGlassSize);
                break;
            case -2:
                itemView = inflater.inflate(R.layout.list_item_glass_plus, parent, false);
                holder = new PlusGlass(mWindow, itemView, mGlassSize);
                break;
            case 2:
                itemView = inflater.inflate(R.layout.list_item_glass, parent, false);
                // The selected glass number and visibility are passed in once here, so holders get
                // the values current at creation time.
                holder = new C1GlassIpc(mWindow, itemView, mGlassSize, mSelectedGlassNo,
                        isVisibleToUser());
                break;
            case 3:
                itemView = inflater.inflate(R.layout.list_item_glass, parent, false);
                holder = new C1GlassCat(mWindow, itemView, mGlassSize, mSelectedGlassNo,
                        isVisibleToUser());
                break;
            case 33:
                itemView = inflater.inflate(R.layout.list_item_glass, parent, false);
                holder = new S1GlassIpc(mWindow, itemView, mGlassSize, mSelectedGlassNo,
                        isVisibleToUser());
                break;
            case 34:
                itemView = inflater.inflate(R.layout.list_item_glass, parent, false);
                holder = new S1GlassCat(mWindow, itemView, mGlassSize, mSelectedGlassNo,
                        isVisibleToUser());
                break;
            case 17:
                itemView = inflater.inflate(R.layout.list_item_glass, parent, false);
                holder = new C2GlassIpc(mWindow, itemView, mGlassSize, mSelectedGlassNo,
                        isVisibleToUser());
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Falls back to type 2 when the list is null or empty, when the position is beyond the
        // list, or when the entry is null; for example, with 4 glasses position 4 yields 2.
        if (mGlassList != null && mGlassList.size() > 0) {
            if (position < mGlassList.size() && mGlassList.get(position) != null) {
                type = mGlassList.get(position).getType();
            } else {
                type = 2;
            }
        } else {
            type = 2;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        Glass glass = mGlassList.get(position);
        // Each cast matches the holder class that onCreateViewHolder built for the same type, so
        // the two switches must be kept in step.
        switch (type) {
            case 2:
                ((C1GlassIpc) holder).bindGlass(glass);
                break;
            case 3:
                ((C1GlassCat) holder).bindGlass(glass);
                break;
            case 33:
                ((S1GlassIpc) holder).bindGlass(glass);
                break;
            case 34:
                ((S1GlassCat) holder).bindGlass(glass);
                break;
            case 17:
                ((C2GlassIpc) holder).bindGlass(glass);
                break;
            default:
                // 空画面、加号显示，不进行任何操作
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mGlassList == null ? 0 : mGlassList.size();
    }
}
