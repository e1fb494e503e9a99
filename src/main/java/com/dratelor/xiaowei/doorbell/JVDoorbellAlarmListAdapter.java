/*
 * Backs a list of doorbell alarm messages and draws each row in a portrait or landscape layout. A
 * row is in play mode or in a multi-select delete mode. getView fills a recycled row through
 * ViewHolder and asks the load-more listener for the next page when the last row is shown. In
 * delete mode a row click toggles that item's check and reports the counts; otherwise the click
 * calls startPlayItem, which marks the message read on the server and posts an event. Row images
 * load from a local file, or download on a background thread, are saved to that path, and are
 * shown only if the row still holds the same message.
 */
package com.dratelor.xiaowei.doorbell;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVAlarmMsg;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.ResourcesUnusualUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class JVDoorbellAlarmListAdapter extends BaseAdapter {

    private final static String TAG = JVDoorbellAlarmListAdapter.class.getSimpleName();
    private Context mContext;
    private List<JVAlarmMsg> mData;
    private boolean mIsDelete;
    /**
     * When true, updateReadState returns at once and the unread marker is never selected.
     */
    private boolean mShared = false;
    /**
     * Chooses the row layout and divider colour. It also turns off long-press entry into delete
     * mode.
     */
    private boolean mIsLand = false;
    /**
     * -1 means no row is playing; the row at this position shows tvPlaying.
     */
    private int mPlayIndex = -1;

    /**
     * 全选/全不选
     */
    private boolean mIsCheckAll = false;

    /**
     * 是否正在加载下一页数据
     */
    private boolean mIsLoadingMore = false;

    /**
     * 是否加载完成，没有更多数据可供加载
     */
    private boolean mIsLoadMoreEnd = false;

    /**
     * totalCount is the list size and checkedCount is the number of items whose checked flag is
     * set.
     */
    interface OnCheckedChangeListener {
        void onCheckedChanged(int totalCount, int checkedCount);
    }

    private OnCheckedChangeListener mOnCheckedChangeListener;

    /**
     * Called at most once per page, because the paging flags block repeat calls until
     * loadMoreComplete or loadMoreEnd resets them.
     */
    interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * The list is held by reference. The read and checked flags the adapter sets on its items are
     * the caller's items too.
     */
    public JVDoorbellAlarmListAdapter(Context context, List<JVAlarmMsg> data, boolean isLand) {
        mContext = context;
        mData = data;
        mIsLand = isLand;

        if (mIsLand) {
            mIsCheckAll = false;
        }
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows. Other methods still call mData directly.
        return null == mData ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Fires when the last row is bound. With 20 items, position 19 meets 19 >= 19. If no
        // listener is set, the flags stay unchanged and the check runs again on the next bind.
        if (!mIsLoadingMore && !mIsLoadMoreEnd &&
                (position >= (mData.size() - 1))) {
            if (null != mOnLoadMoreListener) {
                mIsLoadingMore = true;
                mIsLoadMoreEnd = false;
                mOnLoadMoreListener.onLoadMore();
            }
        }

        ViewHolder holder = null;
        // A recycled row carries its ViewHolder as its tag, so the view lookup runs only when a
        // row is first inflated.
        if (null == convertView) {
            convertView = View.inflate(mContext, mIsLand ?
                    R.layout.item_doorbell_alarm_land : R.layout.item_doorbell_alarm, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (JVDoorbellAlarmListAdapter.ViewHolder) convertView.getTag();
        }

        // The click listener needs a final reference to this holder.
        final ViewHolder finalHolder = holder;

        final JVAlarmMsg item = mData.get(position);
        if (null != item) {
            MyLog.e(TAG, "getView_setImage: start, position= " + position);
            setImage(holder.ivImage, item);

            MyLog.e(TAG, "getView_setImage: end, position= " + position);
            holder.tvTime.setText(item.getTime());
            holder.tvTitle.setText(appendAlarmTitle(item.getAlarmType(), item.getThirdDeviceName(),
                    item.getLow(), item.getDays()));

            // The playing row also marks its message read, both locally and on the server, then
            // redraws so the unread marker clears.
            if (position == mPlayIndex) {
                holder.tvPlaying.setVisibility(View.VISIBLE);
                if (0 == item.getRead()) {
                    item.setRead(1);
                    notifyDataSetChanged();
                    updateReadState(item.getMsgID(), item.getGuid(), item.getMsgType());
                }
            } else {
                holder.tvPlaying.setVisibility(View.GONE);
            }
            // Only the first row draws the top line.
            if (0 == position) {
                holder.ivLineTop.setVisibility(View.VISIBLE);
            } else {
                holder.ivLineTop.setVisibility(View.GONE);
            }

            // In delete mode both lines use the selector drawable; otherwise the colour depends on
            // orientation.
            int res = mIsDelete ? R.drawable.selector_doorbell_alarm_item :
                    (mIsLand ? R.color.speed_divier_line : R.color.center_line_color);
            holder.ivLineTop.setBackgroundResource(res);
            holder.ivLineCenter.setBackgroundResource(res);
            // Recycled rows may still show the checked background, so it is hidden first and shown
            // again only for checked items in delete mode.
            holder.tvCheckedBg.setVisibility(View.GONE);
            if (mIsDelete) {
                holder.ivUnread.setVisibility(View.GONE);
                holder.cbDeleteCheck.setVisibility(View.VISIBLE);
                holder.cbDeleteCheck.setChecked(item.isChecked());
                if (item.isChecked()) {
                    holder.tvCheckedBg.setVisibility(View.VISIBLE);
                }
            } else {
                holder.ivUnread.setVisibility(View.VISIBLE);
                // The unread marker is selected only for an unread item in an unshared list. With
                // read 0 and mShared false it is selected; with read 1 it is not.
                holder.ivUnread.setSelected(!(item.getRead() != 0 || mShared));
                holder.cbDeleteCheck.setVisibility(View.GONE);
            }
            MyLog.e(TAG, "getView_check: isDelete=" + mIsDelete + ", isCheck=" + item.isChecked() + ", isLand=" + mIsLand);
            // A new listener is set on each bind, so it acts on the position and item this row
            // shows now.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click first makes sure the image is fetched, resolving its URL when
                    // only the picture id is known.
                    getImage(finalHolder.ivImage, item);

                    if (mIsDelete) {
                        item.setChecked(!item.isChecked());
                        notifyDataSetChanged();
                        int checkedCount = 0;
                        for (JVAlarmMsg msg : mData) {
                            if (msg.isChecked()) {
                                checkedCount++;
                            }
                        }
                        // True only when every item is checked, for example 3 checked out of 3.
                        mIsCheckAll = (checkedCount == mData.size());

                        if (null != mOnCheckedChangeListener) {
                            mOnCheckedChangeListener.onCheckedChanged(mData.size(), checkedCount);
                        }

                        EventBus.getDefault().post(new JVDoorbellEvent(6, item));
                    } else {
                        startPlayItem(position);
                    }
                }
            });

            // Long press opens delete mode only in portrait and outside delete mode. Returning
            // true consumes the press, so the click listener does not also fire.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!mIsLand && !mIsDelete) {
                        EventBus.getDefault().post(new JVDoorbellEvent(7));

                        item.setChecked(true);
                        notifyDataSetChanged();

                        // Clears every other item, so exactly this item stays checked and the
                        // count reported is 1.
                        for (int i = 0; i < mData.size(); i++) {
                            mData.get(i).setChecked(i == position);
                        }
                        mIsCheckAll = (1 == mData.size());

                        if (null != mOnCheckedChangeListener) {
                            mOnCheckedChangeListener.onCheckedChanged(mData.size(), 1);
                        }

                        EventBus.getDefault().post(new JVDoorbellEvent(6, item));
                    }
                    return true;
                }
            });
        }
        return convertView;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * Positions at or past the list size are ignored. A negative position passes the check: with
     * -1, no row is marked read, and event 1 is posted with a null item.
     */
    public void startPlayItem(int position) {
        if (position < mData.size()) {
            mPlayIndex = position;
            if (mPlayIndex >= 0) {
                if (mData.get(position).getRead() == 0) {
                    mData.get(position).setRead(1);
                    updateReadState(mData.get(position).getMsgID(), mData.get(position).getGuid(), mData.get(position).getMsgType());
                }
            }
            notifyDataSetChanged();
            EventBus.getDefault().post(new JVDoorbellEvent(1, position >= 0 ? mData.get(position) : null));
        }
    }

    public int getPlayItemPosition() {
        return mPlayIndex;
    }

    /**
     * With immediately set, mPlayIndex is cleared first, so even the current position is replayed
     * and event 1 is posted again. Otherwise only the highlight moves, with no read update and no
     * event.
     */
    public void notifyPlayPosition(int position, boolean immediately) {
        if (immediately) {
            mPlayIndex = -1;
            startPlayItem(position);
        } else {
            if (mPlayIndex != position) {
                mPlayIndex = position;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Does nothing if the mode is unchanged. Entering delete mode clears every check; leaving
     * keeps the flags.
     */
    public void setDeleteMode(boolean isDelete) {
        if (mIsDelete == isDelete) return;
        mIsDelete = isDelete;

        if (mIsDelete) {
            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).setChecked(false);
            }
        }

        notifyDataSetChanged();
    }

    public boolean isDeleteMode() {
        return mIsDelete;
    }

    /**
     * Ignored outside delete mode. Sets every item to the same state and reports either all items
     * or zero as checked.
     */
    public void setCheckAllOrNot(boolean isCheckAllOrNot) {
        if (!mIsDelete) return;
        mIsCheckAll = isCheckAllOrNot;
        for (JVAlarmMsg msg : mData) {
            msg.setChecked(mIsCheckAll);
        }
        notifyDataSetChanged();
        if (null != mOnCheckedChangeListener) {
            mOnCheckedChangeListener.onCheckedChanged(mData.size(), mIsCheckAll ? mData.size() : 0);
        }
    }

    public boolean isCheckAll() {
        return mIsCheckAll;
    }

    class ViewHolder {

        @Bind(R.id.tv_checked_bg)
        TextView tvCheckedBg;

        @Bind(R.id.iv_line_top)
        ImageView ivLineTop;

        @Bind(R.id.iv_line_center)
        ImageView ivLineCenter;

        @Bind(R.id.iv_unread)
        ImageView ivUnread;

        @Bind(R.id.ck_del_switch)
        CheckBox cbDeleteCheck;

        @Bind(R.id.tv_time)
        TextView tvTime;

        @Bind(R.id.tv_title)
        TextView tvTitle;

        @Bind(R.id.tv_top)
        TextView tvTop;

        @Bind(R.id.iv_alarm_img)
        ImageView ivImage;

        @Bind(R.id.tv_playing)
        TextView tvPlaying;

        @Bind(R.id.tv_duration)
        TextView tvDuration;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * The next page arrived, so the next time the last row is shown, another page is requested.
     */
    public void loadMoreComplete() {
        mIsLoadingMore = false;
        mIsLoadMoreEnd = false;
    }

    /**
     * No more pages, so getView stops calling the load-more listener.
     */
    public void loadMoreEnd() {
        mIsLoadingMore = false;
        mIsLoadMoreEnd = true;
    }

    /**
     * Sends read state "1" for the message. The server's result is only logged, and the local read
     * flag set earlier is not reverted on error.
     */
    public void updateReadState(String msgId, String guid, int type) {
        if (mShared) return;
        WebApiImpl.getInstance().updateReadState(msgId, guid, "1",
                new ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        MyLog.d("LOOOG_ALARM", "updateReadState success.");
                    }

                    @Override
                    public void onError(RequestError error) {
                        MyLog.e("LOOOG_ALARM", "errorCode:" + error.errcode
                                + ", errorMsg:" + error.errmsg);
                    }
                });
    }

    /**
     * A known image URL goes straight to setImage. Otherwise the URL is requested by picture id;
     * on success it is decoded, stored on the message and used. Errors leave the row unchanged.
     */
    private void getImage(final ImageView image, final JVAlarmMsg alarm) {
        if (!TextUtils.isEmpty(alarm.getImageUrl())) {
            setImage(image, alarm);
        } else {
            // 去掉图片文件id前多余的分号
            if (!TextUtils.isEmpty(alarm.getAlarmPicUrl()) && alarm.getAlarmPicUrl().startsWith(";")) {
                // For example ";12" becomes "12" before the request.
                alarm.setAlarmPicUrl(alarm.getAlarmPicUrl().substring(1));
            }

            WebApiImpl.getInstance().getCsAlarmPicUrl(
                    alarm.getAlarmPicUrl(), new ResponseListener<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            String tmp_url = ConfigUtil.safeUrlBase64Decode(result.getString("info"));
                            alarm.setImageUrl(tmp_url);
                            MyLog.e(TAG, "getView_setImage: getUrlSuccess "
                                    + alarm.getImageUrl() + ", id=" + alarm.getMsgID());
                            setImage(image, alarm);
                        }

                        @Override
                        public void onError(RequestError error) {
                        }
                    }
            );
        }
    }

    /**
     * The message is stored in the view's tag first. Later asynchronous results compare that tag
     * to skip rows that were recycled for another message. The default icon is shown when no file
     * path is set, or when the file is absent and there is no URL.
     */
    private void setImage(final ImageView image, final JVAlarmMsg alarm) {
        try {
            image.setTag(R.id.iv_alarm_img, alarm);
            if (TextUtils.isEmpty(alarm.getImageFilePath())) {
                image.setImageResource(R.drawable.icon_doorbell_alarm_item_default);
            } else {
                final File file = new File(alarm.getImageFilePath());
                MyLog.e(TAG, "getView_setImage: file.exist=" + file.exists()
                        + ", path=" + alarm.getImageFilePath()
                        + ", url=" + alarm.getImageUrl());
                if (file != null && file.exists()) {
                    Glide.with(mContext).load(file).into(image);
                } else {
                    if (TextUtils.isEmpty(alarm.getImageUrl())) {
                        image.setImageResource(R.drawable.icon_doorbell_alarm_item_default);
                    } else {
                        // Glide's get() blocks until the download finishes, so the download runs
                        // off the UI thread.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // Loads a 640x360 centre-cropped bitmap and bypasses Glide's
                                    // memory and disk caches. The saved file acts as the cache.
                                    final Bitmap bitmap = Glide.with(mContext).load(alarm.getImageUrl())
                                            .asBitmap()
                                            .centerCrop()
                                            .placeholder(R.drawable.icon_doorbell_alarm_item_default)
                                            .error(R.drawable.icon_doorbell_alarm_item_default)
                                            .skipMemoryCache(true)
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .into(640, 360).get();
                                    if (bitmap != null) {
                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The row may now show a different message, so the
                                                // bitmap is applied only if the tag still matches.
                                                if (image.getTag(R.id.iv_alarm_img) == alarm) {
                                                    image.setImageBitmap(bitmap);
                                                }
                                                MyLog.e(TAG, "getView_setImage: setImageBitmap, " + alarm.getMsgID());
                                            }
                                        });

                                        // Creates the parent directory from the path up to its
                                        // last separator. For example "/a/b/c.png" gives "/a/b".
                                        FileUtil.createDirectory(
                                                alarm.getImageFilePath().substring(0,
                                                        alarm.getImageFilePath().lastIndexOf(File.separator)));
                                        File file = new File(alarm.getImageFilePath());
                                        // An existing file is left as it is, and no event is
                                        // posted in that case.
                                        if (file != null && !file.exists()) {
                                            if (file.createNewFile()) {
                                                FileOutputStream fos = new FileOutputStream(file);
                                                boolean saved = false;
                                                try {
                                                    // PNG is lossless, so Android ignores the quality
                                                    // value of 80.
                                                    saved = bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
                                                } finally {
                                                    // A failed write deletes the partial file, so a
                                                    // later bind does not load a broken image from disk.
                                                    if (!saved) {
                                                        file.delete();
                                                    }
                                                    fos.close();
                                                }
                                                if (!saved) {
                                                    return;
                                                }
                                                MyLog.e(TAG, "getView_setImage: saveImage, " + alarm.getMsgID());
                                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Event 5 is posted on the UI thread after the image
                                                        // is saved.
                                                        EventBus.getDefault().post(new JVDoorbellEvent(5));
                                                    }
                                                });
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any download or save failure shows the default icon, but
                                    // only if the row still holds this message.
                                    e.printStackTrace();
                                    MyLog.e(TAG, "getView_setImage: error_glide, "
                                            + e.getMessage() + ", id=" + alarm.getMsgID()
                                            + ", url=" + alarm.getImageUrl());
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (image.getTag(R.id.iv_alarm_img) == alarm) {
                                                image.setImageResource(R.drawable.icon_doorbell_alarm_item_default);
                                            }
                                        }
                                    });
                                }
                            }
                        }.start();
                    }
                }
            }
        } catch (Exception e) {
            // Errors from the tag, file or Glide setup are only logged, and the row keeps whatever
            // image it had.
            e.printStackTrace();
            MyLog.e(TAG, "getView_setImage: error , " + e.getMessage() + ", id=" + alarm.getMsgID());
        }
    }

    /**
     * Builds the row title from the alarm code. The low parameter is not read here, and
     * thirdDeviceName is used only when the code falls in the named-resource range.
     */
    private String appendAlarmTitle(int alarmKindCode, String thirdDeviceName, String low, String days) {
        String titleText = "";

        //第三方告警直接给，不需要判断字符串
        if (alarmKindCode >= 10 && (alarmKindCode < 300 || alarmKindCode >= 400)) {
            // Codes of 10 or more outside 300–399 are looked up as a named string, for example 205
            // gives "gw_sensor_detail_205". The unknown-type text is passed as the second
            // argument.
            return ResourcesUnusualUtil.getString(String.format(Locale.CHINA, "gw_sensor_detail_%d", alarmKindCode), mContext.getString(R.string.alarm_type_unknown));
        }
        // The tens digit picks the title, and codes under 10 use the code itself. For example 342
        // gives 4 and 7 gives 7.
        int alarmKind2 = alarmKindCode % 100 / 10;
        if (alarmKindCode < 10) alarmKind2 = alarmKindCode;
        int alarmKind3 = alarmKindCode % 10;
        MyLog.e("LOOOG_ALARM", "alarmKind2=" + alarmKind2 + ";alarmKind3=" + alarmKind3);
        // 第一位
        switch (alarmKind2) {
            case 0://移动告警
                titleText = mContext.getResources().getString(R.string.alarm_type_move) +
                        mContext.getResources().getString(R.string.alarm_suffix);
                break;
            case 1://铃声告警/doorbell ring the bell
                titleText = mContext.getResources().getString(R.string.doorbell_ring_the_bell);
                break;
            case 2://第三方告警
                titleText = mContext.getResources().getString(R.string.alarm_type_third);
                break;
            case 3://防拆告警
                titleText = mContext.getResources().getString(R.string.forced_demolition_alarm);
                break;
            case 4://红外告警
                titleText = mContext.getResources().getString(R.string.alarm_type_pir);
                break;
            case 5://电量不足告警
                titleText = mContext.getResources().getString(R.string.doorbell_alarm_battery);
                break;
            case 6://长时间停留告警
                titleText = mContext.getResources().getString(R.string.stay_long_time);
                break;
            case 7://云录像时间到期告警
                // A null days value is replaced by an empty string, so "null" never appears in the
                // title.
                titleText = mContext.getResources().getString(R.string.alarm_type_cloud_time_end_tip1)
                        + (null == days ? "" : days) +
                        mContext.getResources().getString(R.string.alarm_type_cloud_time_end_tip2);
                break;
        }
        // 第二位
        switch (alarmKind3) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:
                break;
            case 9:
                break;
        }
        return titleText;
    }
}
