package com.dratelor.xiaowei.multiplay.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;

import com.dratelor.xiaowei.multiplay.event.MsgEvent;

/**
 * 多路播放页面中各 Fragment 的基类：持有宿主页面、屏幕尺寸与主线程 Handler，
 * 并声明页面派发的事件、设备回调与横屏底栏切换（默认不处理）。
 */
public abstract class SimpleFragment extends Fragment {

    /** 宿主页面 */
    public JVMultiPlayActivity mActivity;
    /** Screen size in the current orientation, refreshed on every configuration change. */
    protected int mScreenWidth;
    protected int mScreenHeight;
    /** 状态栏高度 */
    protected int mBarHeight;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (JVMultiPlayActivity) context;
        int resourceId = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        mBarHeight = resourceId > 0 ? mActivity.getResources().getDimensionPixelSize(resourceId) : 0;
        getRealMetrics();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getRealMetrics();
    }

    /**
     * 取屏幕尺寸（当前方向）到 mScreenWidth / mScreenHeight；子类可改为取含系统栏的真实尺寸
     */
    protected void getRealMetrics() {
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
    }

    /**
     * 页面内 EventBus 消息
     */
    public void handleEventBus(MsgEvent event) {
    }

    /**
     * 设备回调
     */
    public void handleNativeCallback(int what, int arg1, int arg2, Object obj) {
    }

    /**
     * 横屏时显示/隐藏底部功能栏
     */
    protected void switchLandBottomBar(boolean isFull) {
    }
}
