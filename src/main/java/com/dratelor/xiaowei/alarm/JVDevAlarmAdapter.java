/*
 * Feeds a sticky-header list of alarm messages: each row shows a title derived from the numeric
 * alarm type, the nickname, the time, the read state and an optional locally cached picture, and
 * each header shows the date and weekday of its group. Data arrives through setAlarmList or the
 * add overloads, and getCount drops repeated time/type entries each time it runs. Binding a row
 * near the end of the list bumps the page counter and asks the Callbacks host for more, which the
 * host delivers through add(List). Tapping a row marks it read (locally and on the server) and
 * then shows a tip dialog or hands the item to the host. Delete mode swaps the read icon for a
 * checkbox whose state is stored on each JVAlarmMsg.
 */
package com.dratelor.xiaowei.alarm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.view.CustomDialog;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVAlarmMsg;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.ResourcesUnusualUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * @desc 警报适配器
 */
public class JVDevAlarmAdapter extends BaseAdapter implements
        StickyListHeadersAdapter, View.OnClickListener {

    /**
     * Expected size of a full page. add(List) and setAlarmList compare the received count with it:
     * exactly 20 items means another page may exist.
     */
    public final int LOAD_ALARM_SIZE = 20;

    public final int DEFAULT_PAGE_SIZE = 5;

    private Callbacks callback;

    /**
     * Held only by the two add methods; getCount, setCheckAll and the list setters touch
     * mAlarmList without it.
     */
    private final Object mLock = new Object();

    private Context mContext;

    private Resources mResources;

    private String mNickName;

    private String[] mWeekArray;

    private List<JVAlarmMsg> mAlarmList;

    /**
     * Last item tapped outside delete mode, exposed through getClickedItem.
     */
    private JVAlarmMsg mClickedItem;

    /**
     * Starts at 1. loadMoreData increments it before calling preLoad, so the host can read getPage
     * to know which page to request; setPage lets the host reset it.
     */
    private int currentPage = 1;

    /**
     * Built once and reused by later taps, which only replace its title and message. The intercom
     * branch clears it on dismiss, so it is rebuilt on the next tap.
     */
    private CustomDialog justTipDialog;

    /**
     * True when the last batch was exactly LOAD_ALARM_SIZE items. It gates paging in
     * shouldLoadMoreData and picks the argument setCheckAll passes to getRealCount.
     */
    private boolean moreDataToLoad;
    /**
     * Set by loadMoreData and cleared by add(List) or updateLoadingTag, so binding several rows
     * near the end requests only one page at a time.
     */
    private boolean isLoading;
    // 是否选中
    private boolean isChecked;
    /**
     * When true, rows always use the read icons and colours, and updateReadState returns without
     * contacting the server.
     */
    private boolean isShared;

    // 删除模式
    private boolean isDeleteMode;
    /**
     * Cleared by onClick whenever the user taps a row checkbox directly, so the host can refresh
     * its select-all control through updateRightRes.
     */
    private boolean isCheckAll = true;

    /**
     * Size of the fixed thread pool. shouldLoadMoreData also uses it as the distance from the list
     * end that triggers paging.
     */
    private final static int LOAD_DEFAULT_THREAD = 5;
    private ExecutorService fixedExecutor = null;

    /**
     * Chooses the path layout in findAlarmImageFile: 0 builds a path under the alarm image folder,
     * any other value one under the cloud image folder.
     */
    private int type;

    private boolean hasSDCard;

    private boolean showImg = false;

    /**
     * Reassigned on every getView call to the holder of the row being bound; click listeners do
     * not read it and use their own captured item and position instead.
     */
    private ViewHolder viewHolder;
    private String lastItemDate = "";

    /**
     * isShared is unboxed on assignment, so a null argument throws NullPointerException. The list
     * starts empty, so getCount returns 0 and moreDataToLoad stays false until data arrives.
     */
    public JVDevAlarmAdapter(Context applicationContext, String mNickName,
                             int type, Boolean isShared, boolean showImg) {
        super();
        this.mContext = applicationContext;
        this.mResources = mContext.getResources();
        this.mWeekArray = mResources.getStringArray(R.array.array_week);
        this.mNickName = mNickName;
        this.type = type;
        this.showImg = showImg;

        mAlarmList = new ArrayList<>();

        fixedExecutor = Executors.newFixedThreadPool(LOAD_DEFAULT_THREAD);

        this.isShared = isShared;

    }

    @Override
    public int getCount() {

        // Every call rebuilds mAlarmList in place from a copy, keeping an entry only when its time
        // and type pair is not yet in the joined string. Positions passed to getItem and
        // getView therefore index this rebuilt list.
        List<JVAlarmMsg> mAlarmList_filter = new ArrayList<>();
        mAlarmList_filter.addAll(mAlarmList);
        mAlarmList.clear();

        int count = mAlarmList_filter.size();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            String key = "," + mAlarmList_filter.get(i).getAlarmTime() + "#"
                    + mAlarmList_filter.get(i).getAlarmType() + ",";
            // Example: entries (t1,7), (t1,7), (t2,7). After the first, sb is ",t1#7,". The second
            // appends a separator, finds the key and is skipped. The third adds ",t2#7,", leaving
            // two entries. The first occurrence wins, so an item that add(JVAlarmMsg) put at index
            // 0 replaces an older duplicate.
            if (!sb.toString().contains(key)) {
                sb.append(key);

                mAlarmList.add(mAlarmList_filter.get(i));
            }

        }

        // setAlarmList and resetAlarmListAfterDel adopt the caller's list object, and getAlarmList
        // hands it back out, so the filtering done here changes that shared list in place.
        return mAlarmList.size();
    }

    @Override
    public JVAlarmMsg getItem(int position) {
        return mAlarmList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Example with 20 items: the test is position > 15, so binding any of positions 16 to 19
        // triggers one request, and isLoading blocks further ones until the page arrives.
        if (shouldLoadMoreData(mAlarmList, position)) {
            loadMoreData();
        }

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.alarm_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mContent = (RelativeLayout) convertView
                    .findViewById(R.id.rlyt_right);

            viewHolder.mAlarmImage = (ImageView) convertView
                    .findViewById(R.id.iv_alarm_img);
            viewHolder.mTitle = (TextView) convertView
                    .findViewById(R.id.tv_title);
            viewHolder.mTitle1 = (TextView) convertView
                    .findViewById(R.id.tv_title_1);
            viewHolder.mTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.mUnReadIcon = (ImageView) convertView
                    .findViewById(R.id.iv_unread);
            viewHolder.mTimeLineShort = (ImageView) convertView
                    .findViewById(R.id.iv_line_short);
            viewHolder.mTimeLine = (ImageView) convertView
                    .findViewById(R.id.iv_line);
            viewHolder.mDelSwitch = (CheckBox) convertView
                    .findViewById(R.id.ck_del_switch);
            viewHolder.mLabelV6 = (TextView) convertView.findViewById(R.id.iv_alarm_v6_content);
            // Fires only for a direct tap on the checkbox. When a tap on the row toggles it in
            // code through setChecked, this listener does not run, so isCheckAll stays unchanged.
            viewHolder.mDelSwitch.setOnClickListener(this);
            // The content area carries its row's checkbox as a tag, so the content click listener
            // can toggle it from the clicked view alone.
            viewHolder.mContent.setTag(viewHolder.mDelSwitch);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (showImg) {
            viewHolder.mAlarmImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mAlarmImage.setVisibility(View.GONE);
        }
        final JVAlarmMsg itemData = getItem(position);

        // Resets to the default picture first, so a recycled row never keeps the previous item's
        // picture when this item has no cached file. Glide then replaces it asynchronously.
        viewHolder.mAlarmImage.setImageResource(R.drawable.icon_alarmdetail_defaultpic);
        // Null when the picture URL is empty or cannot be split into enough segments. The click
        // listener passes this value to onItemClick even when the file does not exist.
        final File imageFile = findAlarmImageFile(itemData.getGuid(),
                itemData.getAlarmPicUrl());

        if (imageFile != null && imageFile.exists()) {
            Glide.with(mContext)
                    .load(imageFile)
                    .into(viewHolder.mAlarmImage);
        }
        viewHolder.mTitle.setText(appendAlarmTitle(itemData.getAlarmType(),
                itemData.getThirdDeviceName(), itemData.getLow(),
                itemData.getDays()));
        viewHolder.mTitle1.setText(mNickName);
        // In debug builds the time text also shows the video URL when the picture URL is empty,
        // and the picture URL otherwise.
        if (AppConsts.DEBUG_STATE) {
            if ("".equalsIgnoreCase(itemData.getAlarmPicUrl())) {
                viewHolder.mTime.setText(itemData.getTime() + "\n" + itemData.getAlarmVideoUrl());
            } else {
                viewHolder.mTime.setText(itemData.getTime() + "\n" + itemData.getAlarmPicUrl());
            }
        } else {
            viewHolder.mTime.setText(itemData.getTime());
        }
        // Types 17 and 20 have their own icon pair; every other type uses the generic pair. Shared
        // lists always take the read branch.
        if (itemData.getRead() == 0 && !this.isShared) {
            if (itemData.getAlarmType() == 17) {
                viewHolder.mUnReadIcon.setImageResource(R.drawable.ic_alarm_item_record_new);
            } else if (itemData.getAlarmType() == 20) {
                viewHolder.mUnReadIcon.setImageResource(R.drawable.ic_alarm_item_call_new);
            } else {
                viewHolder.mUnReadIcon.setImageResource(R.drawable.ic_alarm_item_new);
            }
            viewHolder.mTitle.setTextColor(mResources.getColor(R.color.menu_usable));
            viewHolder.mTitle1.setTextColor(mResources.getColor(R.color.menu_usable));
        } else {
            if (itemData.getAlarmType() == 17) {
                viewHolder.mUnReadIcon.setImageResource(R.drawable.ic_alarm_item_record_read);
            } else if (itemData.getAlarmType() == 20) {
                viewHolder.mUnReadIcon.setImageResource(R.drawable.ic_alarm_item_call_read);
            } else {
                viewHolder.mUnReadIcon.setImageResource(R.drawable.ic_alarm_item_read);
            }
            viewHolder.mTitle.setTextColor(mResources.getColor(R.color.customdialog_cancle_color));
            viewHolder.mTitle1.setTextColor(mResources.getColor(R.color.customdialog_cancle_color));
        }
        if (position == 0) {
            viewHolder.mTimeLineShort.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mTimeLineShort.setVisibility(View.VISIBLE);
        }
        if (isDeleteMode) {
            viewHolder.mDelSwitch.setVisibility(View.VISIBLE);
            viewHolder.mUnReadIcon.setVisibility(View.INVISIBLE);
            viewHolder.mTimeLine.setVisibility(View.INVISIBLE);
            viewHolder.mTimeLineShort.setVisibility(View.INVISIBLE);
            // The listener is replaced before setChecked on purpose. A recycled checkbox would
            // otherwise report the restored state to the previously bound item. With the new
            // listener in place, setChecked writes the same value back to this item and calls
            // getRealCount(false) when the state changes.
            viewHolder.mDelSwitch
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            itemData.setChecked(isChecked);
                            if (callback != null) {
                                callback.getRealCount(false);
                            }
                        }
                    });
            viewHolder.mDelSwitch.setChecked(itemData.isChecked());
        } else {
            viewHolder.mDelSwitch.setVisibility(View.INVISIBLE);
            viewHolder.mUnReadIcon.setVisibility(View.VISIBLE);
            viewHolder.mTimeLine.setVisibility(View.VISIBLE);
            viewHolder.mTimeLineShort.setVisibility(View.VISIBLE);
        }
        // A fresh listener is created on every bind so that it captures this row's item and
        // position.
        viewHolder.mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox mDelSwitch = (CheckBox) v.getTag();
                if (isDeleteMode) {
                    // In delete mode a tap on the row toggles the checkbox, which updates the item
                    // through onCheckedChanged.
                    mDelSwitch.setChecked(!mDelSwitch.isChecked());
                } else {
                    mClickedItem = itemData;

                    Log.e("itemData", "itemData = " + itemData );
                    // Example: 175 % 100 / 10 = 7. Types 170 to 179 are marked read locally and
                    // reported to the host with ALARM_ITEM_READ and the position, skipping the
                    // server update and any dialog. mContext must be a BaseActivity here, or the
                    // cast throws.
                    if(itemData.getAlarmType() >= 100 && itemData.getAlarmType() < 200) {
                        int alarmKind2 = itemData.getAlarmType() % 100 / 10;
                        if(alarmKind2 == 7){
                            itemData.setRead(1);
                            ((BaseActivity)mContext).onNotify(SelfConsts.ALARM_ITEM_READ, position, 0, null);
                            return;
                        }
                    }

                    // The local read flag is set and the list redrawn before the server call, so
                    // the row turns read immediately even if the request later fails.
                    if (itemData.getRead() == 0) {
                        try {
                            mAlarmList.get(position).setRead(1);
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        updateReadState(itemData.getMsgID(),
                                itemData.getGuid(), itemData.getMsgType(), itemData.getAlarmType());
                    }
                    // Gateway alarm screens show a dialog for every tap. Types 200 to 299 share a
                    // fixed title; others look up a string resource named "gw_sensor_type_" plus
                    // the type, falling back to the unknown-type text. Locale.CHINA keeps the
                    // digits in that name independent of the device locale.
                    if (mContext instanceof JVGWAlarmListActivity) {
                        if (null == justTipDialog) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                            if(itemData.getAlarmType() >= 200 && itemData.getAlarmType() < 300){
                                builder.setTitle(R.string.gw_alarm_title);
                                builder.setMessage(itemData.getAlarmTime() + "  "+
                                        appendAlarmTitle(itemData.getAlarmType(),
                                                itemData.getThirdDeviceName(), itemData.getLow(),
                                                itemData.getDays()));
                            } else {
                                builder.setTitle(ResourcesUnusualUtil.getString(String.format(Locale.CHINA, "gw_sensor_type_%d", itemData.getAlarmType()), mContext.getString(R.string.alarm_type_unknown)));
                                builder.setMessage(itemData.getAlarmTime() + "  "+
                                        appendAlarmTitle(itemData.getAlarmType(),
                                                itemData.getThirdDeviceName(), itemData.getLow(),
                                                itemData.getDays()));
                            }
                            builder.setPositiveButton(R.string.i_know,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            justTipDialog = builder.create();
                        } else {
                            if(itemData.getAlarmType() >= 200 && itemData.getAlarmType() < 300){
                                justTipDialog.setCustomTitle(R.string.gw_alarm_title);
                            } else {
                                justTipDialog.setCustomTitle(ResourcesUnusualUtil.getString(String.format(Locale.CHINA, "gw_sensor_type_%d", itemData.getAlarmType()), mContext.getString(R.string.alarm_type_unknown)));
                            }
                            justTipDialog.setCustomMessage(itemData.getAlarmTime() + "  " + appendAlarmTitle(itemData.getAlarmType(), itemData.getThirdDeviceName(), itemData.getLow(), itemData.getDays()));
                        }
                        justTipDialog.show();
                    } else if (itemData.getAlarmType() == 20) {
                        if (null == justTipDialog) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(
                                    mContext);
                            builder.setTitle(R.string.alarm_type_visible_intertalk);
                            builder.setMessage(mContext.getString(
                                    R.string.alarm_title1,
                                    itemData.getAlarmTime() + "  " + itemData.getGuid(),
                                    mContext.getString(R.string.alarm_type_visible_intertalk)));
                            builder.setPositiveButton(R.string.i_know,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                            justTipDialog = null;
                                        }
                                    });
                            justTipDialog = builder.create();
                        } else {
                            justTipDialog.setCustomMessage(mContext.getString(R.string.alarm_title1, itemData.getAlarmTime() + "  " + itemData.getGuid(), mContext.getString(R.string.alarm_type_visible_intertalk)));
                        }
                        justTipDialog.show();
                    } else {
                        // All remaining alarms are handed to the host together with the computed
                        // image file, which may be missing.
                        if (callback != null) {
                            callback.onItemClick(itemData, imageFile);
                        }
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * StickyListHeaders places consecutive rows that share a header id under a single header view.
     */
    @Override
    public long getHeaderId(int position) {
        return getItem(position).getHeaderID();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.alarm_list_item_header, parent, false);
            holder = new HeaderViewHolder();
            holder.mDate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.mWeek = (TextView) convertView.findViewById(R.id.tv_week);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        final JVAlarmMsg itemData = getItem(position);

        holder.mDate.setText(itemData.getDate());

        // getWeek is used directly as an index into array_week, so it must stay within that
        // array's bounds.
        holder.mWeek.setText(mWeekArray[itemData.getWeek()]);
        return convertView;
    }

    /**
     * @desc 是否需要加载更多数据
     */
    private boolean shouldLoadMoreData(List<JVAlarmMsg> mAlarmList,
                                       int lastItemPosition) {
        boolean shouldLoad = false;

        // The mAlarmList parameter shadows the field; getView passes the field itself.
        shouldLoad = lastItemPosition > mAlarmList.size() - LOAD_DEFAULT_THREAD;
        return shouldLoad && !isLoading && moreDataToLoad;
    }

    /**
     * @desc 加载更多数据
     */
    private void loadMoreData() {
        // The page is incremented before preLoad so the host can read the new value. If no
        // callback is set, isLoading stays true and paging stops until updateLoadingTag is called.
        MyLog.fmt("LOOOG_ALARM", "Load more alarms");
        isLoading = true;
        currentPage++;
        if (callback != null) {
            callback.preLoad();
        }
    }

    /**
     * @desc 更新加载标签
     */
    public void updateLoadingTag() {
        // Allows paging to trigger again when a page request ends without delivering data through
        // add(List).
        isLoading = false;
    }

    public boolean isDeleteMode() {
        return isDeleteMode;
    }

    public void setDeleteMode(boolean isDeleteMode) {
        this.isDeleteMode = isDeleteMode;

        // Redraws so every row switches between showing its checkbox and showing its read icon and
        // timeline.
        notifyDataSetChanged();
    }

    public boolean isCheckAll() {
        return isCheckAll;
    }

    /**
     * Stores the flag as the default for new items, sets the checked state of every item currently
     * held, and reports through getRealCount whether unloaded pages remain, so the host can tell
     * that the visible count is not the full total.
     */
    public void setCheckAll(boolean isCheckAll) {
        this.isCheckAll = isCheckAll;
        setChecked(isCheckAll);

        for (int i = 0, size = mAlarmList.size(); i < size; i++) {
            JVAlarmMsg itemData = mAlarmList.get(i);
            if (isCheckAll) {
                itemData.setChecked(true);
            } else {
                itemData.setChecked(false);
            }
        }
        if (callback != null) {

            if (moreDataToLoad) {
                callback.getRealCount(true);
            } else {
                callback.getRealCount(false);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * @desc 添加新数据
     */
    public void add(JVAlarmMsg data) {
        // New items go to the top of the list. When isChecked is true, the item keeps its own
        // checked flag.
        synchronized (mLock) {
            if (!isChecked()) {
                data.setChecked(isChecked());
            }
            mAlarmList.add(0, data);
            notifyDataSetChanged();
        }
    }

    /**
     * @desc 添加新数据
     */
    public void add(List<JVAlarmMsg> datas) {
        synchronized (mLock) {
            isLoading = false;
            // Example: a batch of 20 sets this to true; a batch of 13 sets it to false and stops
            // paging. datas must not be null: the null check covers only this flag, and the size
            // and addAll calls below dereference it.
            moreDataToLoad = datas != null && datas.size() == LOAD_ALARM_SIZE;
            if (!isChecked()) {
                for (int i = 0, size = datas.size(); i < size; i++) {
                    datas.get(i).setChecked(false);
                }
            }
            // Appended at the end, behind the items already shown, as later pages arrive.
            mAlarmList.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public int getPage() {

        return currentPage;
    }

    public void setPage(int page) {
        currentPage = page;
    }

    /**
     * @return 返回 mAlarmList
     */
    public List<JVAlarmMsg> getAlarmList() {
        return mAlarmList;
    }

    /**
     * 对mAlarmList进行赋值
     */
    public void setAlarmList(List<JVAlarmMsg> mAlarmList) {
        // Adopts the caller's list without copying it. moreDataToLoad is set only when the list
        // holds exactly 20 items and is left unchanged otherwise.
        this.mAlarmList = mAlarmList;
        if (this.mAlarmList != null && this.mAlarmList.size() == LOAD_ALARM_SIZE) {
            moreDataToLoad = true;
        }

        notifyDataSetChanged();
    }

    /**
     * 删除后重新赋值
     */
    public void resetAlarmListAfterDel(List<JVAlarmMsg> mAlarmList) {
        // Replaces the list without touching moreDataToLoad, isLoading or the page number.
        this.mAlarmList = mAlarmList;

        notifyDataSetChanged();
    }

    public JVAlarmMsg getClickedItem() {
        return mClickedItem;
    }

    /**
     * Maps an alarm type code to the text shown as the row title and used in dialog messages.
     * Codes 100 to 199 are decoded by their tens digit. Codes 200 to 299 and unlisted codes of 300
     * or more are looked up by resource name with an unknown-type fallback. Codes below 100
     * (including negatives) and three specific larger codes map to fixed strings.
     */
    @SuppressWarnings("ConstantConditions")
    private String appendAlarmTitle(int type, String sensorType, String value,
                                    String days) {

        String alarmSource = mNickName;
        String typeName = "";
        String tip;

        if (type >= 100 && type < 200) {
            // Example: 123 % 100 / 10 = 2 selects the third-party text; 157 gives 5, the low-power
            // text formatted with value.
            int alarmKind2 = type % 100 / 10;
            int alarmKind3 = type % 10;
            MyLog.e("LOOOG_ALARM", "alarmKind2=" + alarmKind2 + ";alarmKind3=" + alarmKind3);
            switch (alarmKind2) {
                case 0:
                    typeName = mContext.getResources().getString(R.string.alarm_type_move) + mResources.getString(R.string.alarm_suffix);
                    break;
                case 1:
                    typeName = mResources.getString(R.string.alarm_type_bell);
                    break;
                case 2:
                    typeName = mContext.getResources().getString(R.string.alarm_type_third);
                    alarmSource = mNickName + "-" + sensorType;
                    break;
                case 3:
                    typeName = mContext.getResources().getString(R.string.alarm_type_external);
                    break;
                case 4:
                    typeName = mContext.getResources().getString(R.string.alarm_type_pir);
                    break;
                case 5:
                    typeName = mContext.getResources().getString(R.string.alarm_type_low_power, value);
                    break;
                case 6:
                    typeName = mContext.getResources().getString(R.string.alarm_type_one_minute_record);
                    break;
                case 7:
                    // The day count is placed between two fixed fragments, and a null days value
                    // contributes nothing.
                    typeName = mContext.getResources().getString(R.string.alarm_type_cloud_time_end_tip1) + (days == null ? "" : days) + mContext.getResources().getString(R.string.alarm_type_cloud_time_end_tip2);
                    break;
                case 8:
                    typeName = mContext.getResources().getString(R.string.alarm_type_area_in);
                    break;
                case 9:
                    typeName = mContext.getResources().getString(R.string.alarm_type_device_coverd);
                    break;
            }
            switch (alarmKind3) {
                default:
                    break;
            }
        } else if (type >= 200 && type < 300) {
            // Example: 205 looks up a string named "gw_alarm_detail_205" and returns it directly,
            // or the unknown-type text if no such resource exists.
            return ResourcesUnusualUtil.getString(String.format(Locale.CHINA, "gw_alarm_detail_%d", type), mContext.getString(R.string.alarm_type_unknown));
        } else if (type < 100) {
            if (type == 7) {
                typeName = mResources.getString(R.string.alarm_type_move) + mResources.getString(R.string.alarm_suffix);
            } else if (type == 11) {
                typeName = mResources.getString(R.string.alarm_type_third);
                alarmSource = mNickName + "-" + sensorType;
            } else if (type == 12) {
                typeName = mResources.getString(R.string.alarm_type_area_in);
            } else if (type == 4) {
                typeName = mResources.getString(R.string.alarm_type_external);
            } else if (type == 14) {
                typeName = mResources.getString(R.string.alarm_type_bell);
            } else if (type == 15) {
                typeName = mResources.getString(R.string.alarm_type_pir);
            } else if (type == 16) {
                typeName = mResources.getString(R.string.alarm_type_low_power, value);
            } else if (type == 17) {
                typeName = mResources.getString(R.string.alarm_type_one_minute_record);
            } else if (type == 20) {
                typeName = mResources.getString(R.string.alarm_type_visible_intertalk);
            } else if (type == 22) {
                typeName = mResources.getString(R.string.alarm_type_device_coverd);
            } else { // 其他无法解析的类型
                typeName = mResources.getString(R.string.alarm_type_unknown);
            }
        } else {
            // Only these three codes have fixed texts; any other code of 300 or more is looked up
            // by name and returned directly.
            if (type == 62978) { // 一键求助
                typeName = mResources.getString(R.string.alarm_alarmbutton_warning);
            } else if (type == 62984) {
                typeName = mResources.getString(R.string.gw_alarm_type_218);
            } else if (type == 62986) {
                typeName = mResources.getString(R.string.gw_alarm_type_205);
            } else { // 其他无法解析的类型
                return ResourcesUnusualUtil.getString(String.format(Locale.CHINA, "gw_sensor_detail_%d", type), mContext.getString(R.string.alarm_type_unknown));
            }
        }
        if (type == 17 || type == 20) {
            tip = mResources.getString(R.string.alarm_title1, alarmSource,
                    typeName);
        } else {
            tip = mResources.getString(R.string.alarm_title, alarmSource,
                    typeName);
        }
        return typeName;
    }


    /**
     * Maps a picture URL to its expected local cache file using its last path segments. Example
     * with type 0 and ".../T/p.jpg": ALARM_IMAGE_PATH + guid + "_T" + separator, file "p.jpg".
     * Otherwise, ".../G/T/p.jpg" gives CLOUD_IMAGE_PATH + "G" + separator + "T", file "p.jpg". A
     * URL with too few segments throws an index exception, which is caught and returns null.
     */
    private File findAlarmImageFile(String guid, String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            return null;
        }

        try {
            String imageFilePath;
            String imageFileName;

            if (type == 0) {
                String[] spilt = picUrl.split("/");
                int length = spilt.length;

                imageFileName = spilt[length - 1];
                String time = spilt[length - 2];

                imageFilePath = AppConsts.ALARM_IMAGE_PATH + guid + "_"
                        + time + File.separator;
            } else {// 根据最后三段路径拼接

                String[] split = picUrl.split("/");
                int length = split.length;

                imageFileName = split[length - 1];
                String time = split[length - 2];
                String guid_time = split[length - 3];

                imageFilePath = AppConsts.CLOUD_IMAGE_PATH + guid_time
                        + File.separator + time;
            }
            return new File(imageFilePath, imageFileName);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // Receives direct taps on a row checkbox, since this adapter is registered on every
        // checkbox in getView.
        if (v.getId() == R.id.ck_del_switch) {
            isCheckAll = false;
            if (null != callback) {
                callback.updateRightRes();
            }
        }
    }

    /**
     * Reports that an alarm was read. headType is "1" for types 100 to 199 and "0" otherwise. On
     * success it posts a JVMessageEvent carrying the message type and guid so subscribers can
     * refresh; on error it only logs, and the local read flag set by the caller stays in place.
     */
    public void updateReadState(String id, final String guid, final int msgtype, int type) {
        if (isShared) {
            return;
        }

        int headType = type >= 100 && type < 200 ? 1 : 0;
        WebApiImpl.getInstance().updateReadState(id, guid, headType + "", new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                MyLog.d("LOOOG_ALARM", "updateReadState success.");
                JVMessageEvent event = new JVMessageEvent(1);
                event.setContent("");
                event.setMsgType(msgtype);
                event.setCloudNo(guid);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onError(RequestError e) {
                MyLog.e("LOOOG_ALARM", "errorCode:" + e.errcode
                        + ", errorMsg:" + e.errmsg);
            }
        });
    }

    public void setCallback(Callbacks callback) {
        this.callback = callback;
    }

    /**
     * Caches a row's child views on the row itself, so recycled rows skip findViewById.
     */
    class ViewHolder {
        private RelativeLayout mContent;
        private TextView mAlarmType;
        private ImageView mAlarmImage;
        private TextView mTitle;
        private TextView mTitle1;
        private TextView mTime;
        private ImageView mUnReadIcon;
        private ImageView mTimeLineShort;
        private ImageView mTimeLine;
        private CheckBox mDelSwitch;
        private TextView mLabelV6;
    }

    /**
     * Caches the date and weekday views of a header row.
     */
    class HeaderViewHolder {
        private TextView mDate;
        private TextView mWeek;
    }

    /**
     * Host hooks. updateRightRes follows a direct checkbox tap. onItemClick receives ordinary item
     * taps. preLoad asks for the page returned by getPage. getRealCount follows changes to checked
     * state and receives true only from setCheckAll while more pages remain.
     */
    public interface Callbacks {
        void updateRightRes();
        void onItemClick(JVAlarmMsg itemData, File imageFile);
        void preLoad();
        void getRealCount(boolean moreDataToLoad);

    }
}
