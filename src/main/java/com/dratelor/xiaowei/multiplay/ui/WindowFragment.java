/*
 * Shows one page ("window") of a multi-glass video grid as a RecyclerView and drives each glass's
 * connection through the fragment's lifecycle. onCreate picks this window's glass list from the
 * host activity by window number, derives the column count and the per-glass pixel size, and hands
 * both to the adapter. Page visibility (setUserVisibleHint) and onResume/onPause decide whether
 * the glasses are connected, resumed, paused or disconnected. The isResume, isWindowVisibleToUser,
 * isCloseCurtain and isWindowRemoved flags carry state between these calls. Native callbacks and
 * EventBus messages are routed to the matching glass view holder on the UI thread.
 */
package com.dratelor.xiaowei.multiplay.ui;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.multiplay.adapter.GlassAdapter;
import com.dratelor.xiaowei.multiplay.bean.Glass;
import com.dratelor.xiaowei.multiplay.event.MsgEvent;
import com.dratelor.xiaowei.multiplay.glass.EmptyGlass;
import com.dratelor.xiaowei.multiplay.glass.PlusGlass;
import com.dratelor.xiaowei.multiplay.glass.base.BaseGlass;
import com.dratelor.xiaowei.multiplay.glass.base.BaseGlassC1;
import com.dratelor.xiaowei.multiplay.utils.LogUtils;
import com.dratelor.xiaowei.multiplay.utils.SimpleTask;
import com.dratelor.xiaowei.multiplay.utils.SimpleThreadPool;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WindowFragment extends SimpleFragment {

    /**
     * Argument keys used by newInstance and read back in onCreate.
     */
    private static final String WINDOW_NO = "window_no";
    private static final String SPAN_COUNT = "span_count";
    private static final String SELECTED_GLASS_NO = "selected_glass_no";

    private int mWindowNo;
    private int mGlassCount;
    /**
     * Total number of glass cells the window is laid out for; the column count is derived from it
     * in onCreate.
     */
    private int mSpanCount = 1;
    /**
     * Number of the glass whose border is drawn as selected; replaced by event tag 9 in
     * handleEventBus.
     */
    private int mSelectedGlassNo;

    /**
     * Grid columns, also used as the row divisor, so the grid is mColumnNo by mColumnNo cells.
     */
    private int mColumnNo;
    private Glass.Size mGlassSize;

    private View mRootView;
    private RecyclerView mRecyclerView;
    /**
     * The RecyclerView's own layout params, resized in place for the current orientation.
     */
    private ViewGroup.LayoutParams mWindowSize;
    private GridLayoutManager mGridLayoutManager;

    private List<Glass> mGlassList;
    private GlassAdapter mGlassAdapter;

    /**
     * Set in onResume, cleared in onPause; setUserVisibleHint only handles visibility straight
     * away while this is true.
     */
    private boolean isResume;
    /**
     * True after onPause has paused the glasses, so the next onResume resumes them instead of
     * installing them again.
     */
    private boolean isCloseCurtain;
    private boolean isWindowVisibleToUser;
    /**
     * Set by removeWindow on detach; from then on handleWindowGoneToUser and installGlass do
     * nothing.
     */
    private boolean isWindowRemoved;

    /**
     * Copies windowNo, spanCount and selectedGlassNo from the caller's bundle into a fresh
     * arguments bundle; any key absent from the source reads as 0.
     */
    public static WindowFragment newInstance(Bundle bundle) {

        WindowFragment fragment = new WindowFragment();
        Bundle args = new Bundle();
        args.putInt(WINDOW_NO, bundle.getInt("windowNo"));
        args.putInt(SPAN_COUNT, bundle.getInt("spanCount"));
        args.putInt(SELECTED_GLASS_NO, bundle.getInt("selectedGlassNo"));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible while not yet resumed only records the flag; onResume then installs or
        // resumes the glasses.
        if (isVisibleToUser) {
            isWindowVisibleToUser = true;
            if (isResume) {
                handleWindowVisibleToUser();
            }
        } else if (isWindowVisibleToUser) {
            isWindowVisibleToUser = false;
            handleWindowGoneToUser();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered once per fragment instance and unregistered in onDestroy, so handleEventBus
        // gets messages for the whole life of the fragment.
        EventBus.getDefault().register(this);

        if (getArguments() != null) {
            mWindowNo = getArguments().getInt(WINDOW_NO);
            mSpanCount = getArguments().getInt(SPAN_COUNT);
            mSelectedGlassNo = getArguments().getInt(SELECTED_GLASS_NO);
        }

        // Empty default so the loops and dispatchNativeCallback still work when initWindow finds
        // no window at this number.
        mGlassList = new ArrayList<Glass>();

        // Columns are the integer square root of the span count: 4 gives 2, 9 gives 3, 6 gives 2,
        // and 0 or 1 gives 1.
        mColumnNo = Math.max(1, (int) Math.sqrt(mSpanCount));

        mGlassSize = new Glass.Size();

        // In landscape the glass height is the screen height split into mColumnNo rows, and the
        // width comes from the visible display frame.
        if(mActivity.isLandScape()){

            mGlassSize.height = mScreenHeight / mColumnNo;

            MyLog.e("sdgadgdgadgd----1", "mScreenWidth="+ mScreenWidth + ";mScreenHeight=" + mScreenHeight+";mBarHeight="+mBarHeight);

            Rect outRect = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

            MyLog.e("sdgadgdgadgd----2", "outRect.width()=" + outRect.width() + ";outRect.height()=" + outRect.height());
            // The frame can be 0 wide before the decor view is laid out; the screen width is used
            // then, e.g. 1920 / 2 = 960.
            if(outRect.width() == 0){
                mGlassSize.width = mScreenWidth / mColumnNo;
            }else {
                mGlassSize.width = outRect.width() / mColumnNo;
            }


        }else {

            // In portrait the window height is the fixed multi_window_height dimension, split into
            // mColumnNo rows, while the width is the screen width split into mColumnNo columns.
            mGlassSize.width = mScreenWidth / mColumnNo;

            int mWindowHeight = getResources().getDimensionPixelSize(R.dimen.multi_window_height);
            mGlassSize.height = mWindowHeight / mColumnNo;
        }

        MyLog.e("sdgadgdgadgd----3", "mGlassSize.width="+mGlassSize.width+";mGlassSize.height="+mGlassSize.height);


        // The glass size has to be computed before this call, because the adapter receives it
        // here.
        mGlassAdapter = new GlassAdapter(this, mGlassSize, mSelectedGlassNo);

        // Runs after the adapter exists, since initWindow pushes the glass list into it.
        initWindow();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_window, container, false);
            mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.window_recycler_view);

            // The RecyclerView's own params are changed in place: full screen in landscape, screen
            // width by multi_window_height in portrait.
            mWindowSize = mRecyclerView.getLayoutParams();

            if(mActivity.isLandScape()){

                mWindowSize.width = mScreenWidth;
                mWindowSize.height = mScreenHeight;
            }else{
                mWindowSize.width = mScreenWidth;
                int mWindowHeight = getResources().getDimensionPixelSize(R.dimen.multi_window_height);
                mWindowSize.height = mWindowHeight;
            }


            // Column count must match mColumnNo so the mColumnNo-by-mColumnNo glass sizes fill the
            // window.
            mGridLayoutManager = new GridLayoutManager(mActivity, mColumnNo);
            mRecyclerView.setLayoutManager(mGridLayoutManager);
            mGlassAdapter.notifyDataSetChanged();
            mRecyclerView.setAdapter(mGlassAdapter);
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        if (isWindowVisibleToUser) {
            // A closed curtain means the glasses were already installed and then paused, so they
            // only need resuming.
            if (isCloseCurtain) {
                openTheCurtain();
            } else {
                installGlass();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        if (isWindowVisibleToUser) {
            // Only a visible window pauses its glasses; the curtain is not closed twice.
            if (!isCloseCurtain) {
                closeTheCurtain();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Tearing the window down on detach disconnects every bound glass and blocks later install
        // or hide handling.
        removeWindow();
    }

    /**
     * 初始化窗口
     */
    private void initWindow() {
        // With no window at this number, mGlassList stays the empty list and mGlassCount stays 0,
        // so every per-glass loop does nothing.
        if (mActivity.getWindowList().size() == 0 || mWindowNo >= mActivity.getWindowList().size()) {//窗户不存在
            return;
        }

        // The activity's list is used directly, not copied, so mGlassList and the adapter refer to
        // the activity's glasses.
        mGlassList = mActivity.getWindowList().get(mWindowNo);
        mGlassCount = mGlassList.size();
        mGlassAdapter.updateGlassList(mGlassList);
    }

    public JVMultiPlayActivity getPlayActivity() {
        return mActivity;
    }

    public int getWindowNo() {
        return mWindowNo;
    }

    public int getGlassCount() {
        return mGlassCount;
    }

    public List<Glass> getGlassList() {
        return mGlassList;
    }

    /**
     * 处理窗户可见
     */
    private void handleWindowVisibleToUser() {

        if (mActivity.isBackPressed()) {//退出页面了
            return;
        }

        LogUtils.pringLog(String.format("窗户[%d] 可见", mWindowNo));

        //设置玻璃可见
        mGlassAdapter.setVisibleToUser(true);
        // Only holders that are currently laid out are found; positions without a holder are
        // skipped and get no connect or resume.
        for (int i = 0; i < mGlassCount; i++) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(i);
            if (viewHolder != null && viewHolder instanceof BaseGlass) {
                final BaseGlass baseGlass = (BaseGlass) viewHolder;
                baseGlass.changeBorderColor(mSelectedGlassNo);
                baseGlass.setVisibleToUser(true);

                // BaseGlassC1 holders are resumed from their paused state; other BaseGlass holders
                // are reconnected with connect(false).
                if (viewHolder instanceof BaseGlassC1) {
                    baseGlass.resume();
                } else {
                    baseGlass.connect(false);
                }
            }
        }
    }

    /**
     * 处理 窗户不可见
     */
    private void handleWindowGoneToUser() {

        if (mActivity.isBackPressed()) {//退出页面了
            return;
        }

        // After removeWindow has disconnected the glasses, hiding must not touch them again.
        if (isWindowRemoved) {//窗户拆走了
            return;
        }

        LogUtils.pringLog(String.format("窗户[%d] 不可见", mWindowNo));

        //设置玻璃不可见
        mGlassAdapter.setVisibleToUser(false);
        // Mirrors handleWindowVisibleToUser: BaseGlassC1 holders are paused, other glasses are
        // disconnected.
        for (int i = 0; i < mGlassCount; i++) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(i);
            if (viewHolder != null && viewHolder instanceof BaseGlass) {
                BaseGlass baseGlass = (BaseGlass) viewHolder;
                baseGlass.setVisibleToUser(false);

                if (viewHolder instanceof BaseGlassC1) {
                    baseGlass.pause();
                } else {
                    baseGlass.disconnect();
                }
            }
        }
    }

    /**
     * 窗户安装玻璃
     */
    private void installGlass() {

        if (mActivity.isBackPressed()) {//退出页面了
            return;
        }

        if (isWindowRemoved) {//窗户拆走了
            return;
        }

        LogUtils.pringLog(String.format("窗户[%d] 安裝玻璃, 窗户是否可见:%s", mWindowNo, isWindowVisibleToUser));

        // The lookup and wait loop run on a pool thread so the sleeps do not block the UI; each
        // connect is posted back to the UI thread.
        SimpleThreadPool.execute(new SimpleTask() {

            @Override
            public void doInBackground() {
                for (int i = 0; i < mGlassCount; i++) {
                    Glass glass = mGlassList.get(i);
                    // Holders may not be laid out yet when onResume runs, so each position is
                    // polled on the UI thread.
                    RecyclerView.ViewHolder viewHolder = findHolderOnUiThread(i);
                    int waitTimes = 0;
                    //找不到holder时 等待
                    while (viewHolder == null && waitTimes < 1000) {
                        SystemClock.sleep(50);
                        waitTimes += 50;
                        viewHolder = findHolderOnUiThread(i);
                    }

                    if (viewHolder != null) {
                        if (viewHolder instanceof BaseGlass) {
                            final BaseGlass baseGlass = (BaseGlass) viewHolder;
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    baseGlass.connect(false);
                                }
                            });
                            // The glass is marked installed on the pool thread, right after its
                            // connect is posted and possibly before that connect has run.
                            glass.setInstalled(true);
                        }
                    } else {
                        LogUtils.pringLog(String.format("玻璃[%d] 安裝失败", i));
                    }
                }
            }

            @Override
            public void onFinish(boolean isDepressed) {

            }
        });
    }

    /**
     * Runs the holder lookup on the UI thread and blocks the calling pool thread until it returns;
     * an interrupt or a failure in the lookup yields null, which installGlass treats as "not found
     * yet".
     */
    private RecyclerView.ViewHolder findHolderOnUiThread(final int position) {
        FutureTask<RecyclerView.ViewHolder> task = new FutureTask<RecyclerView.ViewHolder>(
                new Callable<RecyclerView.ViewHolder>() {
                    @Override
                    public RecyclerView.ViewHolder call() {
                        return mRecyclerView.findViewHolderForLayoutPosition(position);
                    }
                });
        mActivity.runOnUiThread(task);
        try {
            // get() waits for the posted task, so the caller sees the holder found at that moment
            // on the UI thread.
            return task.get();
        } catch (InterruptedException e) {
            return null;
        } catch (ExecutionException e) {
            return null;
        }
    }

    /**
     * 关窗帘
     */
    private void closeTheCurtain() {

        if (mActivity.isBackPressed()) {//退出页面了
            return;
        }

        LogUtils.pringLog(String.format("窗户[%d] 关窗帘", mWindowNo));
        // The flag is set before pausing, so onResume takes the resume path.
        isCloseCurtain = true;
        for (int i = 0; i < mGlassCount; i++) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(i);
            if (viewHolder != null && viewHolder instanceof BaseGlass) {
                ((BaseGlass) viewHolder).pause();
            }
        }
    }

    /**
     * 开窗帘
     */
    private void openTheCurtain() {

        if (mActivity.isBackPressed()) {//退出页面了
            return;
        }

        LogUtils.pringLog(String.format("窗户[%d] 开窗帘", mWindowNo));
        // Cleared so a later onPause pauses the glasses again.
        isCloseCurtain = false;
        for (int i = 0; i < mGlassCount; i++) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(i);
            if (viewHolder != null && viewHolder instanceof BaseGlass) {
                ((BaseGlass) viewHolder).resume();
            }
        }
    }

    /**
     * 拆窗户
     */
    private void removeWindow() {

        if (mActivity.isBackPressed()) {//退出页面了
            return;
        }

        LogUtils.pringLog(String.format("窗户[%d] 拆除", mWindowNo));
        // Set before the loop, so hide and install calls made after this point return early.
        isWindowRemoved = true;
        for (int i = 0; i < mGlassCount; i++) {
            Glass glass = mGlassList.get(i);
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(i);
            // Only glasses that still have a bound holder are disconnected and marked uninstalled;
            // the others keep their installed flag.
            if (viewHolder != null && viewHolder instanceof BaseGlass) {
                ((BaseGlass) viewHolder).disconnect();
                glass.setInstalled(false);
            }
        }
    }

    /**
     * 派发native回调给玻璃
     */
    public void dispatchNativeCallback(final int what, final int glassNo, final int arg1, final Object arg2) {

        // Either is null until onCreate and onCreateView have run; callbacks arriving earlier are
        // dropped.
        if (mGlassList == null || mRecyclerView == null) {
            return;
        }

        // what == 170 goes to the first glass, and only when a single glass is shown
        if (what == JVStreamConst.WHAT_CALL_STAT_REPORT && mSpanCount != 1) {
            return;
        }

        final int position;
        if (what == JVStreamConst.WHAT_CALL_STAT_REPORT) {
            position = 0;
        } else {
            // Other callbacks are routed by glass number to the matching list position; unknown
            // numbers are dropped.
            position = contains(mGlassList, glassNo);
            if (position == -1) {
                return;
            }
        }

        // The glass is looked up and handleNativeCallback is run on the UI thread, whatever thread
        // called this method: off it, a layout in progress hides the glass and the callback is lost.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(position);
                if (viewHolder != null && viewHolder instanceof BaseGlass) {
                    ((BaseGlass) viewHolder).handleNativeCallback(what, glassNo, arg1, arg2);
                }
            }
        });
    }

    /**
     * Returns the list index of the glass with the given number, or -1 if there is none; the loop
     * does not stop early, so with duplicate numbers the last match wins.
     */
    public static int contains(List<Glass> glassList, int GlassNo) {

        int position = -1;
        for (int i = 0, len = glassList.size(); i < len; i++) {
            Glass glass = glassList.get(i);
            if (glass.getNo() == GlassNo) {
                position = i;
            }
        }

        return position;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the same sizes as onCreateView and onCreate for the new orientation, e.g.
        // landscape with 2 columns and a 1920-wide frame gives 960-wide glasses.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mWindowSize.width = mScreenWidth;
            mWindowSize.height = mScreenHeight;

            Rect outRect = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            if(outRect.width() == 0){
                mGlassSize.width = mScreenWidth / mColumnNo;
            }else {
                mGlassSize.width = outRect.width() / mColumnNo;
            }

            mGlassSize.height = mScreenHeight / mColumnNo;
        } else {

            int mWindowHeight = getResources().getDimensionPixelSize(R.dimen.multi_window_height);
            mWindowSize.width = mScreenWidth;
            mWindowSize.height = mWindowHeight;

            mGlassSize.width = mScreenWidth / mColumnNo;
            mGlassSize.height = mWindowHeight / mColumnNo;
        }

        // The new size is pushed into each laid-out holder; BaseGlass, EmptyGlass and PlusGlass
        // each have their own changeGlassSize.
        for (int i = 0; i < mGlassCount; i++) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(i);
            if (viewHolder != null) {
                if (viewHolder instanceof BaseGlass) {
                    ((BaseGlass) viewHolder).changeGlassSize(mGlassSize);
                } else if (viewHolder instanceof EmptyGlass) {
                    ((EmptyGlass) viewHolder).changeGlassSize(mGlassSize);
                } else if (viewHolder instanceof PlusGlass) {
                    ((PlusGlass) viewHolder).changeGlassSize(mGlassSize);
                }
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(MsgEvent msgEvent) {

        // Delivered on the main thread (ThreadMode.MAIN), so the RecyclerView can be used
        // directly; tags 0 and 1 are ignored.
        switch (msgEvent.getMsgTag()) {
            case 0:
            case 1:
                break;

            case 9://选中玻璃
                // If the attachment is not valid JSON or has no glassNo, the previous selection is
                // kept, but the borders are still redrawn with it.
                try {
                    mSelectedGlassNo = new JSONObject(msgEvent.getAttachment()).getInt("glassNo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < mGlassCount; i++) {
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(i);
                    if (viewHolder != null && viewHolder instanceof BaseGlass) {
                        ((BaseGlass) viewHolder).changeBorderColor(mSelectedGlassNo);
                    }
                }
                break;

            case 2://与玻璃交互
                // Interaction messages only reach the window the user can see.
                if (!isWindowVisibleToUser) {
                    break;
                }
                try {
                    // Interactions always target the glass at position 0; if it has no bound
                    // BaseGlass holder, the handler returns without looking at the message.
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(0);
                    if (viewHolder == null || !(viewHolder instanceof BaseGlass)) {
                        return;
                    }
                    BaseGlass baseGlass = (BaseGlass) viewHolder;
                    JSONObject jsonObject = new JSONObject(msgEvent.getAttachment());
                    String type = jsonObject.optString("type");
                    // "yt" shows or hides a direction icon (a missing direction reads as 0), and
                    // "alarmSound" toggles the alarm indicator; any other subType does nothing.
                    if ("yt".equalsIgnoreCase(type)) {
                        String subType = jsonObject.optString("subType");
                        if ("show".equalsIgnoreCase(subType)) {
                            baseGlass.showYtDirectionIcon(jsonObject.optInt("direction"));
                        } else if ("hidden".equalsIgnoreCase(subType)) {
                            baseGlass.hiddenYtDirectionIcon();
                        }
                    } else if ("alarmSound".equalsIgnoreCase(type)) {
                        String subType = jsonObject.optString("subType");
                        if ("show".equalsIgnoreCase(subType)) {
                            baseGlass.showAlarmSound(true);
                        } else if ("hidden".equalsIgnoreCase(subType)) {
                            baseGlass.showAlarmSound(false);
                        }
                    } else {
                        // Any other type is passed to the glass as the raw attachment string.
                        baseGlass.doInteraction(msgEvent.getAttachment());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

}
