/*
 * Feeds a RecyclerView with Glass items. Each item's getType() value picks the holder class to
 * create and the cast used when binding the Glass to it. The size, selected number and visibility
 * flag go to holders only when RecyclerView creates them, so changes made through the setters
 * reach only holders built afterwards. None of the setters notify the RecyclerView, so the caller
 * must request a refresh itself.
 */
package com.dratelor.xiaowei.multiplay.ui;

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

import java.util.List;

public class GlassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private WindowFragment mWindow;
    private List<Glass> mGlassList;
    private Glass.Size mGlassSize;
    private int mChannelNo, mSelectedGlassNo;
    /**
     * Volatile, so a value written from any thread is seen by the next read in onCreateViewHolder.
     */
    private volatile boolean isVisibleToUser;

    public GlassAdapter(WindowFragment window, Glass.Size size, int channelNo, int selectedGlassNo) {
        mWindow = window;
        mGlassSize = size;
        mChannelNo = channelNo;
        mSelectedGlassNo = selectedGlassNo;
    }

    /**
     * Keeps the caller's list by reference, so later changes to it show up in getItemCount and
     * binding, but only after the RecyclerView is notified.
     */
    public void updateGlassList(List<Glass> glassList) {
        mGlassList = glassList;
    }

    /**
     * Holders already created keep the size they were built with.
     */
    public void updateGlassSize(Glass.Size size) {
        mGlassSize = size;
    }

    public void setVisibleToUser(boolean visibleToUser) {
        isVisibleToUser = visibleToUser;
    }

    public boolean isVisibleToUser() {
        return isVisibleToUser;
    }

    // View types: 2 C1 IPC, 3 C1 cat, 17 C2 IPC, 33 S1 IPC, 34 S1 cat, -1 empty, -2 plus
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;

        View view;
        // Every type handled here must also be handled in onBindViewHolder, and a type with no
        // case leaves viewHolder null. The device types share list_item_glass and differ only in
        // holder class, while the empty and plus slots use their own layouts and get no selection
        // or visibility.
        switch (viewType) {
            case 2:
                view = inflater.inflate(R.layout.list_item_glass, parent, false);
                viewHolder = new C1GlassIpc(mWindow, view, mGlassSize, mSelectedGlassNo, isVisibleToUser());
                break;
            case 3:
                view = inflater.inflate(R.layout.list_item_glass, parent, false);
                viewHolder = new C1GlassCat(mWindow, view, mGlassSize, mSelectedGlassNo, isVisibleToUser());
                break;
            case 17:
                view = inflater.inflate(R.layout.list_item_glass, parent, false);
                viewHolder = new C2GlassIpc(mWindow, view, mGlassSize, mSelectedGlassNo, isVisibleToUser());
                break;
            case 33:
                view = inflater.inflate(R.layout.list_item_glass, parent, false);
                viewHolder = new S1GlassIpc(mWindow, view, mGlassSize, mSelectedGlassNo, isVisibleToUser());
                break;
            case 34:
                view = inflater.inflate(R.layout.list_item_glass, parent, false);
                viewHolder = new S1GlassCat(mWindow, view, mGlassSize, mSelectedGlassNo, isVisibleToUser());
                break;
            case -1:
                view = inflater.inflate(R.layout.list_item_glass_empty, parent, false);
                viewHolder = new EmptyGlass(mWindow, view, mGlassSize);
                break;
            case -2:
                view = inflater.inflate(R.layout.list_item_glass_plus, parent, false);
                viewHolder = new PlusGlass(mWindow, view, mGlassSize);
                break;
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return mGlassList.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        Glass glass = mGlassList.get(position);

        // The casts hold because RecyclerView hands back a holder created for the view type that
        // getItemViewType gives for this same position.
        switch (viewType) {
            case 2:
                ((C1GlassIpc) holder).bindGlass(glass);
                break;
            case 3:
                ((C1GlassCat) holder).bindGlass(glass);
                break;
            case 17:
                ((C2GlassIpc) holder).bindGlass(glass);
                break;
            case 33:
                ((S1GlassIpc) holder).bindGlass(glass);
                break;
            case 34:
                ((S1GlassCat) holder).bindGlass(glass);
                break;
            // Empty and plus holders show fixed content, so no Glass is bound to them.
            case -1:
                break;
            case -2:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Zero before the first updateGlassList call, so no item is read from a null list.
        return mGlassList == null ? 0 : mGlassList.size();
    }
}
