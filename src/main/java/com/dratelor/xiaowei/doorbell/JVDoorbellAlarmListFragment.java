/*
 * Shows a paged list of doorbell alarm messages for one device, fetched from the web API into
 * mData, which the adapter renders. Every list fetch goes through loadData: view creation,
 * pull-to-refresh, the adapter's load-more callback and reloadData each call it with a different
 * flag, and mIsRequest makes calls made while a fetch is running return at once. Callers drive
 * play highlighting, delete mode, check-all, incoming alarms and deletion through the public
 * methods. Checked-count changes are announced by posting JVDoorbellEvent on the EventBus. After
 * each successful non-empty page, loadImage resolves picture URLs for that page and refreshes the
 * adapter once all are done.
 */
package com.dratelor.xiaowei.doorbell;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.BaseFragment;
import com.dratelor.xiaowei.IHandlerLikeNotify;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVAlarmMsg;
import com.dratelor.xiaowei.listview.MeiTuanListView;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Registered as the list's refresh listener in createView, so a pull-to-refresh calls onRefresh.
 */
public class JVDoorbellAlarmListFragment extends BaseFragment implements MeiTuanListView.OnMeiTuanRefreshListener{
    @Bind(R.id.listview)
    protected MeiTuanListView mListView;
    /**
     * Created in createView and handed to the adapter; every method changes it in place with
     * clear, add and addAll instead of assigning a new list.
     */
    private List<JVAlarmMsg> mData;
    private String mDeviceNo;
    private String mDeviceType;
    private JVDoorbellAlarmListAdapter mAdapter;
    /**
     * Sent as the page size with every alarm request; mPage selects which page.
     */
    private final int PAGE_SIZE = 15;
    public static final int TYPE_OVERVIEW = 0;//全部通知
    public static final int TYPE_STAY_LONG_TIME = 1;//徘徊提醒
    public static final int TYPE_RING_THE_BELL = 2;//门铃提醒
    public static final int TYPE_ANTI_DISMOUNTING = 3;//防拆报警
    /**
     * Each landscape value is its portrait value plus 10, and createView tests mType >=
     * TYPE_OVERVIEW_LAND to choose the landscape adapter, footer and header, so portrait types
     * must stay below 10.
     */
    public static final int TYPE_OVERVIEW_LAND= 10;//全部通知(横屏)
    public static final int TYPE_STAY_LONG_TIME_LAND = 11;//徘徊提醒(横屏)
    public static final int TYPE_RING_THE_BELL_LAND = 12;//门铃提醒(横屏)
    public static final int TYPE_ANTI_DISMOUNTING_LAND = 13;//防拆报警(横屏)
    private int mType = TYPE_OVERVIEW;
    /**
     * Holds the message ID last given to setPlayItemFromId; the replace and append branch of
     * loadData passes it in again so the play highlight follows the item after the list is
     * rebuilt.
     */
    private String mPlayingItemTime;
    /**
     * Running total kept by the adapter's checked listener, addFirstItemData, setItemSelected,
     * removeSameItem and the delete and empty-result paths; getCheckedCount does not read it and
     * counts the flags itself.
     */
    private int mCheckedCount = 0;
    /**
     * Only one of mFooterView and mEmptyView is attached at a time, because loadData removes both
     * before each request and a response adds back at most one.
     */
    private View mFooterView;
    private View mEmptyView;

    public JVDoorbellAlarmListFragment() {

    }

    /**
     * The no-argument constructor leaves mDeviceNo and mDeviceType null and mType at
     * TYPE_OVERVIEW, so this factory is how the three values get set.
     */
    public static JVDoorbellAlarmListFragment newInstance(int type, String deviceNo, String deviceType) {
        JVDoorbellAlarmListFragment fragment = new JVDoorbellAlarmListFragment();
        fragment.mType = type;
        fragment.mDeviceNo = deviceNo;
        fragment.mDeviceType = deviceType;
        return fragment;
    }

    @Override
    protected int getTitleLayout() {
        return -1;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mydevice_fragment_layout, container, false);
        ButterKnife.bind(this, view);
        mData = new ArrayList<>();
        // The last argument is true for every landscape type (10 and above).
        mAdapter = new JVDoorbellAlarmListAdapter(getActivity(), mData, mType >= TYPE_OVERVIEW_LAND);
        mAdapter.setOnCheckedChangeListener(new JVDoorbellAlarmListAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int position, int checkedCount) {
                // The adapter reports the new total, which replaces the running count before the
                // change event is posted.
                mCheckedCount = checkedCount;
                EventBus.getDefault().post(new JVDoorbellEvent(2));
            }
        });
        mAdapter.setOnLoadMoreListener(new JVDoorbellAlarmListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Flag 2 fetches the next page and appends it.
                loadData(2);
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setSelector(R.drawable.selector_doorbell_alarm_item);
        mListView.setOnMeiTuanRefreshListener(this);
        mListView.setRadio(1.2f);
        mFooterView = View.inflate(getActivity(), R.layout.view_alarm_bottom, null);
        mEmptyView = View.inflate(getActivity(), R.layout.footer_alarm_list_empty, null);
        if (mType >= TYPE_OVERVIEW_LAND) {
            // Landscape replaces the footer inflated just above and adds a header row above the
            // list.
            mFooterView = View.inflate(getActivity(), R.layout.footer_doorbell_aralm_list_land, null);
            mListView.addHeaderView(View.inflate(getActivity(), R.layout.header_alarm_list_land, null));
        }
        loadData(0);
        return view;
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        if (getActivity() instanceof IHandlerLikeNotify) {
            ((IHandlerLikeNotify) getActivity()).onNotify(what, arg1, arg2, obj);
        }
    }

    @Override
    public void onRefresh() {
        loadData(1);
    }

    /**
     * Finds the first row whose message ID equals msgId and moves the adapter's play highlight
     * there. If the row is found and differs from the current play position, an unread row (read
     * 0) is marked read (1) before the move; for example, the ID at index 3 while the adapter
     * plays 0 gives notifyPlayPosition(3, false). If the ID is not in the list the position is -1,
     * which clears the highlight unless it is already -1, in which case the list is only redrawn.
     * An empty or null msgId clears the highlight. With an empty list nothing changes, but the ID
     * is still stored for the next load.
     */
    public  void setPlayItemFromId(String msgId){
        Log.e(TAG, "setPlayItemFromId: type=" + mType + ", msgId=" + msgId + ", list.size=" + mData.size() + ", playPosition=" + mAdapter.getPlayItemPosition() );
        this.mPlayingItemTime = msgId;
        if (mData.size() > 0) {
            if (!TextUtils.isEmpty(mPlayingItemTime)) {
                int position = -1;
                for (int i = 0; i < mData .size() ; i++) {
                    if (TextUtils.equals(mData.get(i).getMsgID(), msgId)) {
                        position = i;
                        break;
                    }
                }
                if(mAdapter.getPlayItemPosition() != position){
                    if (position >= 0) {
                        if (mData.get(position).getRead() == 0) {
                            mData.get(position).setRead(1);
                        }
                    }
                    mAdapter.notifyPlayPosition(position, false);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                mAdapter.notifyPlayPosition(-1, false);
            }
        }
    }

    /**
     * These wrappers check mAdapter because it exists only after createView; before then
     * getPlayItemPosition reports -1 and the others do nothing.
     */
    public void startPlayItem(int position){
        if (mAdapter != null) {
            mAdapter.startPlayItem(position);
        }
    }

    public int getPlayItemPosition(){
        if (mAdapter != null) {
            return mAdapter.getPlayItemPosition();
        }
        return -1;
    }

    public void notifyPlayPosition(int position, boolean deleteCurrent){
        if (mAdapter != null) {
            mAdapter.notifyPlayPosition(position, deleteCurrent);
        }
    }

    /**
     * Date sent with every alarm request; it starts as the current date from DateUtil.
     */
    private String mDateStr = DateUtil.getCurrentDateSimple();

    /**
     * Stores the date and refetches page 1 with flag 3, which also clears check-all; if a request
     * is already running, loadData returns at once and the new date is used only by the next
     * fetch.
     */
    public void reloadData(String dateStr) {
        mDateStr = dateStr;
        loadData(3);
    }

    public List<JVAlarmMsg> getData() {
        return mData;
    }

    /**
     * Puts a newly arrived alarm at the top of the list. Null input is ignored, and so is any
     * input while the list is empty and a request is running. The new row is left unchecked in
     * delete mode and otherwise follows check-all. A message whose ID is already listed is
     * dropped.
     */
    public void addFirstItemData(JVAlarmMsg jvAlarmMsg) {
        if (jvAlarmMsg == null) {
            return;
        }
        if (mData.size() == 0 && mIsRequest) {
            return;
        }
        if (mAdapter.isDeleteMode()) {
            jvAlarmMsg.setChecked(false);
        } else {
            jvAlarmMsg.setChecked(isCheckAll());
        }

        if (mData.size() != 0) {
            boolean isExist = false;
            for (JVAlarmMsg item : mData){
                if (TextUtils.equals(item.getMsgID(), jvAlarmMsg.getMsgID())) {
                    isExist = true;
                    break;
                }
            }
            if (isExist) {
                return;
            }
            mData.add(0, jvAlarmMsg);
        } else {
            // The first row is appended to an empty list, so the empty-list footer is taken away.
            mData.add(jvAlarmMsg);
            mListView.removeFooterView(mEmptyView);
        }

        mAdapter.notifyDataSetChanged();
        // The new row sits above the playing one, so the play index moves down by one; for
        // example, 2 becomes 3.
        if (getPlayItemPosition() != -1) {
            notifyPlayPosition(getPlayItemPosition()+1, false);
        }
        if (jvAlarmMsg.isChecked()) {
            mCheckedCount = mCheckedCount + 1;
            EventBus.getDefault().post(new JVDoorbellEvent(2));
        }
    }

    /**
     * Copies the checked flag of the given message onto the first row with the same ID, and only
     * when the flags differ. The running count stays within 0 and mData.size(). The event is
     * posted only when a flag actually changes; no match does nothing.
     */
    public void setItemSelected(JVAlarmMsg jvAlarmMsg) {
        if (jvAlarmMsg == null) {
            return;
        }
        for (JVAlarmMsg item : mData){
            if (TextUtils.equals(item.getMsgID(), jvAlarmMsg.getMsgID())) {
                if (item.isChecked() != jvAlarmMsg.isChecked()) {
                    item.setChecked(jvAlarmMsg.isChecked());
                    mAdapter.notifyDataSetChanged();
                    if (item.isChecked()) {
                        if (mCheckedCount < mData.size()) {
                            mCheckedCount += 1;
                        }
                    } else {
                        if (mCheckedCount > 0) {
                            mCheckedCount -= 1;
                        }
                    }
                    EventBus.getDefault().post(new JVDoorbellEvent(2));
                }
                break;
            }
        }
    }

    /**
     * Removes rows from the local list by message ID without any server call and returns the
     * number of rows removed, which can differ from dataList.size() when some IDs are not listed.
     * If fewer than 5 rows would remain, the whole list is refetched from page 1 with flag 3
     * instead of being patched. Only deleted rows above the playing row shift it; for example,
     * with 20 rows playing at 10 and rows 2, 4 and 12 deleted, 17 rows remain and the new play
     * index is 10 - 2 = 8.
     */
    public int deleteItems(List<JVAlarmMsg> dataList) {
        if (dataList == null || dataList.size() == 0) {
            return 0;
        }
        List<JVAlarmMsg> leftList = new ArrayList<>();
        int deleteCount = 0;
        int currentPlayDeleteCount = 0;
        for (int i = 0; i < mData.size(); i++) {
            boolean isDelete = false;
            for (JVAlarmMsg item : dataList){
                if (TextUtils.equals(mData.get(i).getMsgID(), item.getMsgID())) {
                    isDelete = true;
                    break;
                }
            }
            if (!isDelete) {
                leftList.add(mData.get(i));
            } else {
                deleteCount++;
                if (i < getPlayItemPosition()) {
                    currentPlayDeleteCount++;
                } else {
                    getPlayItemPosition();
                }
            }
        }
        getPlayItemPosition();
        Log.e(TAG, "deleteItems: sourceCount=" + dataList.size() + "deleteCount=" + deleteCount + ", leftCount=" + leftList.size());
        if (leftList.size() < 5) {
            loadData(3);
        } else {
            mData.clear();
            mData.addAll(leftList);
            mAdapter.notifyDataSetChanged();
            // Rows deleted above the playing one move it up by their number.
            mAdapter.notifyPlayPosition(getPlayItemPosition() - currentPlayDeleteCount, false);
        }
        return deleteCount;
    }

    public void setDeleteMode(boolean isDeleteMode) {
        mAdapter.setDeleteMode(isDeleteMode);
    }

    public void setCheckAllOrNot(boolean isCheckAll) {
        mAdapter.setCheckAllOrNot(isCheckAll);
    }

    /**
     * Reads the adapter's check-all state, which setCheckAllOrNot sets and loadData(3) clears.
     */
    public boolean isCheckAll() {
        return mAdapter.isCheckAll();
    }

    /**
     * Counts checked flags in mData directly on every call, so it does not depend on
     * mCheckedCount.
     */
    public int getCheckedCount() {
        int count = 0;
        for (JVAlarmMsg item : mData) {
            if (item.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Deletes every checked row on the server, then updates the list only when the server call
     * succeeds. Each checked row adds "msgID_read" to a comma-separated string; for example, IDs a
     * (read 1) and b (read 0) give "a_1,b_0". The comma goes before each entry after the first
     * because the row is already in sourceList when the size is tested. The new play index is
     * computed before the request: playing 6 with checked rows 1, 3 and 6 gives 2 deleted above
     * it, isPlayItemDeleted true and play index 4.
     */
    public void deleteChecked() {
        List<JVAlarmMsg> sourceList = new ArrayList<>();
        List<JVAlarmMsg> dataList = new ArrayList<>();
        StringBuffer alarmsBuffer = new StringBuffer();
        List<String> pathList = new ArrayList<>();
        boolean isPlayItemDeleted = false;
        int currentPlayDeleteCount = 0;
        for (int i = 0; i < mData.size(); i++){
            JVAlarmMsg item = mData.get(i);
            if (item.isChecked()) {
                sourceList.add(item);
                if (sourceList.size() > 1) {
                    alarmsBuffer.append(",");
                }
                alarmsBuffer.append(item.getMsgID()).append("_").append(item.getRead());
                pathList.add(FileUtil.getFileName(item.getImageFilePath()));
                item.getRead();
                if (i < getPlayItemPosition()) {
                    currentPlayDeleteCount++;
                } else if (i == getPlayItemPosition()){
                    isPlayItemDeleted = true;
                }
            } else {
                dataList.add(item);
            }
        }
        int playPosition = getPlayItemPosition() - currentPlayDeleteCount;
        // A copy is needed because isPlayItemDeleted is reassigned in the loop, and Java lets the
        // anonymous listener capture only final or effectively final locals.
        boolean finalIsPlayItemDeleted = isPlayItemDeleted;
        WebApiImpl.getInstance().delete(mDeviceNo, "include", alarmsBuffer.toString(), "1", new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                MyLog.e(TAG, "delete_onSuccess: " + response.toJSONString());
                // The list becomes the rows that were unchecked when the request was sent.
                mData.clear();
                mData.addAll(dataList);
                mAdapter.notifyDataSetChanged();
                // With fewer than 5 rows left, page 1 is refetched with flag 3.
                if (dataList.size() < 5) {
                    loadData(3);
                }
                // Removes the cached images of the deleted rows, by file name, from the cloud
                // image folder.
                FileUtil.deleteTargetFiles(new File(AppConsts.CLOUD_IMAGE_PATH), pathList.toArray(new String[pathList.size()]));
                mCheckedCount = mCheckedCount - sourceList.size();
                EventBus.getDefault().post(new JVDoorbellEvent(2));
                // With no highlight the index is -1 and takes the else branch; playPosition can
                // also be too large when the list shrank past it.
                if (playPosition >=0 && playPosition <  mData.size()) {
                    mAdapter.notifyPlayPosition(playPosition, finalIsPlayItemDeleted);
                } else {//没有可播放的
                    EventBus.getDefault().post(new JVDoorbellEvent(1, null));
                }
                // Posts the deleted messages with event code 3 after the list and play index are
                // updated.
                EventBus.getDefault().post(new JVDoorbellEvent(3, sourceList));
            }

            @Override
            public void onError(RequestError error) {
                // On failure the list, checked flags and count stay as they were; only a toast is
                // shown.
                MyLog.e(TAG, "delete_onError: " + error.errmsg);
                ToastUtil.show(getActivity(), R.string.delete_failed);
            }
        });
    }

    // flag: 0 进入页面，1 下拉刷新，2 上拉加载，3 求状态改变或删除后刷新
    private int mPage = 1;
    /**
     * Set when a fetch starts and cleared only in the two response callbacks; addFirstItemData
     * also reads it.
     */
    private boolean mIsRequest = false;

    /**
     * Footers are removed first so each response can add back the one it needs. Flags 0, 1 and 3
     * restart at page 1, and flag 3 also clears check-all; flag 2 moves to the next page and shows
     * a progress dialog. For example, after the first load mPage is 1, two load-mores fetch pages
     * 2 and 3, and a refresh goes back to 1.
     */
    private void loadData(final int flag) {
        if (mIsRequest) {
            return;
        }
        mIsRequest = true;
        mListView.removeFooterView(mFooterView);
        mListView.removeFooterView(mEmptyView);
        if (flag == 0 || flag == 1 || flag == 3) {
            mPage = 1;
            if (flag == 3) {
                setCheckAllOrNot(false);
            }
        } else {
            mPage++;
            ((BaseActivity) getActivity()).createDialog("", true);
        }
        final ResponseListener<JSONArray> responseListener = new ResponseListener<JSONArray>() {
            @Override
            public void onSuccess(JSONArray response) {
                MyLog.e("LOOOG_ALARM", TAG + "_updateCloudAlarmMsgList onSuccess: json + " + response.toJSONString());
                // Cleared first so a load started by anything this callback triggers is not
                // blocked.
                mIsRequest = false;
                if (flag == 1) {
                    mListView.setOnRefreshComplete();
                } else if (flag == 2) {
                    ((BaseActivity) getActivity()).dismissDialog();
                }
                // Runs for every flag, so the adapter's load-more state is reset even when the
                // result is empty.
                mAdapter.loadMoreComplete();
                List<JVAlarmMsg> msgList = JSON.parseArray(response.toJSONString(), JVAlarmMsg.class);
                // An empty load-more page marks the end and shows the end footer; an empty result
                // for any other flag empties the list, shows the empty view and resets the checked
                // count to 0.
                if (msgList == null || msgList.size() == 0) {//获取不到数据
                    if (flag == 2) {
                        mAdapter.loadMoreEnd();
                        mListView.addFooterView(mFooterView);
                    } else {
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                        mListView.addFooterView(mEmptyView);
                        mCheckedCount = 0;
                        EventBus.getDefault().post(new JVDoorbellEvent(2));
                    }
                } else {
                    // A refresh in delete mode replaces the list but keeps each row's checked flag
                    // when its ID was listed before; new rows start unchecked. This branch skips
                    // removeSameItem and the play-highlight update.
                    if (flag == 1 && mAdapter.isDeleteMode()) {
                        List<JVAlarmMsg> recordList = new ArrayList<>();
                        recordList.addAll(mData);
                        mData.clear();
                        for (JVAlarmMsg item : msgList) {
                            item.setChecked(false);
                            for (JVAlarmMsg recordItem : recordList) {
                                if (TextUtils.equals(item.getMsgID(), recordItem.getMsgID())) {
                                    item.setChecked(recordItem.isChecked());
                                    break;
                                }
                            }
                            mData.add(item);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Load-more appends to the current rows; every other flag replaces them.
                        if (flag != 2) {
                            mData.clear();
                        }

                        for (JVAlarmMsg item : msgList) {
                            // New rows follow check-all, so a page loaded while all rows are
                            // checked arrives checked.
                            item.setChecked(isCheckAll());
                        }
                        mData.addAll(msgList);
                        // Drops repeats of an ID already in the list, keeping the first, and
                        // rebuilds mCheckedCount from the remaining flags.
                        removeSameItem();
                        setPlayItemFromId(mPlayingItemTime);
                    }
                    // Only the rows of this response are passed in, not the whole list.
                    loadImage(msgList);
                }
            }

            @Override
            public void onError(RequestError error) {
                MyLog.e("LOOOG_ALARM", TAG + "updateCloudAlarmMsgList onError: error " + error);
                mIsRequest = false;
                if (flag == 0) {
                    mListView.addFooterView(mEmptyView);
                    mAdapter.loadMoreComplete();
                } else if (flag == 1) {
                    mListView.setOnRefreshComplete();
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                    mListView.addFooterView(mEmptyView);
                    mAdapter.loadMoreComplete();
                } else if (flag == 2) {
                    ((BaseActivity) getActivity()).dismissDialog();
                    mAdapter.loadMoreEnd();
                    mListView.addFooterView(mFooterView);
                } else if (flag == 3) {
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                    mListView.addFooterView(mEmptyView);
                    mAdapter.loadMoreComplete();
                }
                ToastUtil.show(getActivity(), error.errmsg);
            }
        };

        // Both overview types use getAlarms. Every other type uses getAlarmsByType with a numeric
        // code: stay-long types send 4, ring types send 1 and anti-dismounting types send 3; any
        // other mType keeps the starting value 4.
        if (mType == TYPE_OVERVIEW || mType == TYPE_OVERVIEW_LAND) {
            WebApiImpl.getInstance().getAlarms(mDeviceNo, mDeviceType, PAGE_SIZE, mPage, "1", mDateStr, responseListener);
        } else {
            int type = 4;
            switch (mType) {
                case TYPE_STAY_LONG_TIME:
                case TYPE_STAY_LONG_TIME_LAND:
                    type = 4;
                    break;
                case TYPE_RING_THE_BELL:
                case TYPE_RING_THE_BELL_LAND:
                    type = 1;
                    break;
                case TYPE_ANTI_DISMOUNTING:
                case TYPE_ANTI_DISMOUNTING_LAND:
                    type = 3;
                    break;
            }
            WebApiImpl.getInstance().getAlarmsByType(mDeviceNo, mDeviceType, PAGE_SIZE, mPage, String.valueOf(type), mDateStr, responseListener);
        }
    }

    /**
     * Rebuilds mData in its existing order, keeping only the first row for each message ID, and
     * recounts checked rows. Kept IDs are joined with commas, and both sides are wrapped in commas
     * so only whole IDs match. For example, IDs a, b, a: at index 1 the test string is ",a,," and
     * b is kept; at index 2 it is ",a,b,," and contains ",a,", so the second a is dropped. A comma
     * is appended even for a dropped row, and the empty field it leaves does not affect matching.
     */
    private void removeSameItem(){
        List<JVAlarmMsg> recordList = new ArrayList<>();
        recordList.addAll(mData);
        mData.clear();
        mCheckedCount = 0;
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < recordList.size(); i++) {
            if (i > 0) {
                ids.append(",");
            }
            if (!("," + ids.toString() + ",").contains("," + recordList.get(i).getMsgID() + ",")) {
                ids.append(recordList.get(i).getMsgID());
                mData.add(recordList.get(i));
                if (recordList.get(i).isChecked()) {
                    mCheckedCount++;
                }
            }
        }
        MyLog.e(TAG, "removeSameItem:checkedCount= " + mCheckedCount);
        EventBus.getDefault().post(new JVDoorbellEvent(2));
    }

    /**
     * Each message passes through unchanged when it has no picture URL or when its local image
     * file exists. Otherwise a leading ';' is removed and the picture URL is requested. The image
     * URL comes from root.data.info in the reply, decoded with safeUrlBase64Decode. If parsing
     * fails, the error is logged and the message is still passed on without an image URL. toList
     * waits for every message and then triggers a single adapter refresh; if any request fails
     * instead, onError only logs and the list is not refreshed.
     */
    private void loadImage(List<JVAlarmMsg> msgList) {
        Observable.from(msgList)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<JVAlarmMsg, Observable<JVAlarmMsg>>() {
                    @Override
                    public Observable<JVAlarmMsg>call(final JVAlarmMsg jvAlarmMsg) {
                        if (TextUtils.isEmpty(jvAlarmMsg.getAlarmPicUrl())) {
                            return Observable.just(jvAlarmMsg);
                        }
                        if (!TextUtils.isEmpty(jvAlarmMsg.getImageFilePath())) {
                            File localFile = new File(jvAlarmMsg.getImageFilePath());
                            if (localFile != null && localFile.exists()) {
                                return Observable.just(jvAlarmMsg);
                            }
                        }
                        if (jvAlarmMsg.getAlarmPicUrl().startsWith(";")) {
                            jvAlarmMsg.setAlarmPicUrl(jvAlarmMsg.getAlarmPicUrl().substring(1));
                        }
                        return WebApiImpl.getInstance().getCsAlarmPicUrl(jvAlarmMsg.getAlarmPicUrl())
                                .map(new Func1<String, JVAlarmMsg>() {
                                    @Override
                                    public JVAlarmMsg call(String json) {
                                        try {
                                            String imageUrl = ConfigUtil.safeUrlBase64Decode(JSON.parseObject(json).getJSONObject("root").getJSONObject("data").getString("info"));
                                            jvAlarmMsg.setImageUrl(imageUrl);
                                            MyLog.e(TAG, "load_alarm_image_request: response=" + json + ", imageUrl=" + imageUrl);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            MyLog.e(TAG, "load_alarm_image_request: error " + e.getMessage());
                                        }
                                        return jvAlarmMsg;
                                    }
                                });
                    }
                })
                .toList()
                .subscribe(new Subscriber<List<JVAlarmMsg>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG, "load_alarm_image_request: onError" + e.getMessage());
                    }

                    @Override
                    public void onNext(List<JVAlarmMsg> jvAlarmMsgs) {
                        MyLog.e(TAG, "load_alarm_image_request: end, data=" + mData.toString());
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }
}
