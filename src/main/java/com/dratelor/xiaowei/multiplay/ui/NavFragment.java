/*
 * Top bar showing a title, a back button and the battery level. A battery broadcast receiver is
 * registered in onStart and removed in onStop, and a flag keeps those calls from being repeated.
 * The back button compares the span count recorded before a change with the one applied after it:
 * if they differ, it restores the old count through the host activity; otherwise it requests
 * portrait orientation. The fragment registers with EventBus, but its handler ignores every event.
 */
package com.dratelor.xiaowei.multiplay.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.view.BatteryView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.multiplay.event.MsgEvent;
import com.dratelor.xiaowei.utils.MyLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NavFragment extends SimpleFragment implements View.OnClickListener{


    /**
     * Filled by recordSpanCount from the activity before a span change; doBackPressed restores it.
     */
    private int mOldSpanCount = 1;
    /**
     * Set by updateAfterSpan and compared against the old count on back.
     */
    private int mCurrentSpanCount = 1;

    /**
     * Public so other code can reach it; switchStatusBar shows or hides it.
     */
    public View mBackContainer;
    private Button mLeftBtn;
    private TextView mTitle;
    private ImageView mRightBtn;

    private BatteryReceiver mBatteryReceiver;
    private BatteryView mPower;
    private TextView mPowerValue;
    /**
     * Tracks registration so that unregisterReceiver is never called on a receiver that isn't
     * registered, which Android rejects with IllegalArgumentException.
     */
    private boolean isRegisterBatteryReceiver;
    private View mRootView;

    /**
     * The passed bundle is ignored.
     */
    public static NavFragment newInstance(Bundle intentData){
        return new NavFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mBatteryReceiver = new BatteryReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound once, and the title is taken from the host activity at the first
        // inflation only.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_nav, container, false);
            mBackContainer = mRootView.findViewById(R.id.rlyt_back);
            mLeftBtn = (Button) mRootView.findViewById(R.id.btn_left);
            mTitle = (TextView) mRootView.findViewById(R.id.tv_title);
            mRightBtn = (ImageView) mRootView.findViewById(R.id.iv_right);
            mPower = (BatteryView) mRootView.findViewById(R.id.play_battery);
            mPowerValue = (TextView) mRootView.findViewById(R.id.play_battery_value);
            mLeftBtn.setOnClickListener(this);
            setTitle(mActivity.getTopBarTitle());
        }
        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        registerBatteryReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterBatteryReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                doBackPressed();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void handleEventBus(MsgEvent event) {

    }

    public class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // Missing extras default to level 0 and scale 1, giving 0%.
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 1);
                // Integer division truncates; for example, level 2 with scale 3 gives 200/3 = 66,
                // and level 45 with scale 100 gives 45.
                int percent = level * 100 / scale;
                // Broadcasts can arrive before the view is inflated; such updates are skipped.
                if (mPower != null) {
                    mPower.setPower(percent);
                    mPowerValue.setText(percent + "%");
                }
            }
        }
    }

    public void setTitle(String title) {
        // Calls made before the view exists are dropped.
        if (mTitle == null) {
            return;
        }
        mTitle.setText(title);
    }

    /**
     * 记录原来的分屏数
     */
    public void recordSpanCount() {
        mOldSpanCount = mActivity.getSpanCount();
    }

    public void updateAfterSpan(Bundle intentData) {
        mCurrentSpanCount = intentData.getInt("spanCount");
    }

    public void switchStatusBar(boolean isShow) {
        MyLog.e("mBackContainer0000","isShow="+isShow);
        if (isShow) {
            mBackContainer.setVisibility(View.VISIBLE);
        } else {
            mBackContainer.setVisibility(View.GONE);
        }
    }

    public void doBackPressed() {
        MyLog.e("changewindow-doBackPressed","mOldSpanCount="+mOldSpanCount+";mCurrentSpanCount="+mCurrentSpanCount);
        // Example: old 1, current 4 sets the activity back to 1 span, rebuilds the windows, calls
        // moveUpFunctionFragment(false) and hiddenBar. Equal counts only force portrait.
        if (mCurrentSpanCount != mOldSpanCount) {
            mActivity.setSpanCount(mOldSpanCount);
            mActivity.changeWindow();
            mActivity.moveUpFunctionFragment(false);
            mActivity.hiddenBar();
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 注册电量广播接收器
     */
    public void registerBatteryReceiver() {
        if (!isRegisterBatteryReceiver) {
            isRegisterBatteryReceiver = true;
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
            // level right away.
            mActivity.registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    /**
     * 注销电量广播接收器
     */
    public void unregisterBatteryReceiver() {
        // Safe to call repeatedly; only the first call after a registration unregisters.
        if (isRegisterBatteryReceiver) {
            isRegisterBatteryReceiver = false;
            mActivity.unregisterReceiver(mBatteryReceiver);
        }
    }
}
