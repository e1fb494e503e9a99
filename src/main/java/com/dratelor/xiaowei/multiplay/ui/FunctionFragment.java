/*
 * Hosts one child "function page" and picks it from the selected glass's type and the current span
 * count. The arguments carry the span count and window number. The view is inflated once, and then
 * changeFunctionPage asks getFunctionFragment for a page and swaps it into the child container.
 * With more than one span, the shared EmptyFunction instance is shown; otherwise a new page is
 * built for the glass type, using the bundle from getBundleParam. Native callbacks and EventBus
 * events are passed on to whichever page is current, and event tags 1 and 9 rebuild the page
 * before the event is passed on.
 */
package com.dratelor.xiaowei.multiplay.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.multiplay.bean.Glass;
import com.dratelor.xiaowei.multiplay.event.MsgEvent;
import com.dratelor.xiaowei.multiplay.functions.EmptyFunction;
import com.dratelor.xiaowei.multiplay.functions.c1.C1FunctionCat;
import com.dratelor.xiaowei.multiplay.functions.c1.C1FunctionIpc;
import com.dratelor.xiaowei.multiplay.functions.c2.C2FunctionIpc;
import com.dratelor.xiaowei.multiplay.functions.s1.S1FunctionCat;
import com.dratelor.xiaowei.multiplay.functions.s1.S1FunctionIpc;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FunctionFragment extends SimpleFragment {

    /**
     * Argument keys; newInstance copies the caller's "spanCount" and "onWindowNo" values under
     * these names, and onCreate reads them back.
     */
    private static final String SPAN_COUNT = "span_count";
    private static final String ON_WINDOW_NO = "on_window_no";

    private FragmentManager mFragmentManager;

    private JVMultiPlayActivity mPlayActivity;
    // 分屏数
    private int mSpanCount = 1;
    /**
     * Bundle handed to single-span pages, built lazily by getBundleParam and cleared by
     * updateAfterSpan so that a new span count is picked up.
     */
    private Bundle mBundleParam;

    // 通道号
    private int mOnWindowNo;

    // 当前Fragment
    private SimpleFragment mCurrentFunctionFragment;
    /**
     * One instance, created in onCreate and reused for every multi-span case and for glass type
     * -1; its glass type is overwritten on each selection.
     */
    private EmptyFunction mEmptyFunction;
    private View mRootView;

    public static FunctionFragment newInstance(Bundle bundle) {
        FunctionFragment functionFragment = new FunctionFragment();
        Bundle bundle1 = new Bundle();
        // Bundle.getInt returns 0 for a missing key, so a caller bundle without these keys yields
        // span count 0 (treated as single span) and window 0.
        bundle1.putInt(SPAN_COUNT, bundle.getInt("spanCount"));
        bundle1.putInt(ON_WINDOW_NO, bundle.getInt("onWindowNo"));
        functionFragment.setArguments(bundle1);
        return functionFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be a JVMultiPlayActivity; any other host makes this cast throw
        // ClassCastException.
        mPlayActivity = (JVMultiPlayActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Without arguments, the span count keeps its default of 1 and the window number stays 0.
        if (getArguments() != null) {
            mSpanCount = getArguments().getInt(SPAN_COUNT);
            mOnWindowNo = getArguments().getInt(ON_WINDOW_NO);
        }
        mEmptyFunction = EmptyFunction.newInstance();
        // Pages are added through the child manager, so they live and die with this fragment.
        mFragmentManager = getChildFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation, so a page is chosen only on the first
        // inflation; later changes arrive through updateAfterSpan or events.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_functions, container, false);
            changeFunctionPage();
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void switchLandBottomBar(boolean isFull) {
        // Does nothing until a page has been chosen.
        if (mCurrentFunctionFragment != null) {
            mCurrentFunctionFragment.switchLandBottomBar(isFull);
        }
    }

    /**
     * Callers must only use this while the current page is a C1FunctionIpc; enabling shows the
     * bind-point layout and hides the portrait function layout, and disabling reverses both.
     */
    public void showPointPositionLayout(boolean enable) {
        if(enable){
            ((C1FunctionIpc)mCurrentFunctionFragment).mBindPointLyt.setVisibility(View.VISIBLE);
            ((C1FunctionIpc)mCurrentFunctionFragment).mFunLytPortrait.setVisibility(View.GONE);
        }else{
            ((C1FunctionIpc)mCurrentFunctionFragment).mBindPointLyt.setVisibility(View.GONE);
            ((C1FunctionIpc)mCurrentFunctionFragment).mFunLytPortrait.setVisibility(View.VISIBLE);
        }
    }

    public void updateAfterSpan(Bundle intenttData) {
        // Dropping the cached bundle makes getBundleParam rebuild it with the new count; for
        // example, spanCount 4 leads to EmptyFunction, and 1 leads to a typed page.
        mBundleParam = null;
        mSpanCount = intenttData.getInt("spanCount");
        changeFunctionPage();
    }

    public Bundle getBundleParam() {
        // The same Bundle is returned until updateAfterSpan clears it, and getFunctionFragment
        // overwrites its "glass_no" entry on each call.
        if (mBundleParam == null) {
            mBundleParam = new Bundle();
            mBundleParam.putInt("spanCount", mSpanCount);
        }
        return mBundleParam;
    }

    /**
     * 更换功能页页面
     */
    private void changeFunctionPage() {
        // Any count of 1 or less counts as a single span.
        boolean isMultiSpan = mSpanCount > 1 ? true : false;
        SimpleFragment functionFragment = getFunctionFragment(isMultiSpan);
        // Null means no glass was found or its type matched no case; the previous page then stays
        // in place.
        if (functionFragment == null) {
            return;
        }
        mCurrentFunctionFragment = functionFragment;
        try {
            // commitAllowingStateLoss lets the swap happen even after the state has been saved,
            // for example from an event, at the cost of the change being lost on restore.
            mFragmentManager.beginTransaction()
                    .replace(R.id.functions_container, mCurrentFunctionFragment)
                    .commitAllowingStateLoss();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取功能页Fragment
     */
    public SimpleFragment getFunctionFragment(boolean isMultiSpan) {
        // The glass is looked up through the host activity by the currently selected glass number.
        Glass glass = mPlayActivity.getGlassByNo(mActivity.getSelectedGlassNo());
        if (glass != null) {
            int glassType = glass.getType();
            // In multi-span mode the type only configures the shared empty page and does not
            // choose a page class.
            if(isMultiSpan) {
                mEmptyFunction.setGlassType(glassType);
                return mEmptyFunction;
            }else {
                SimpleFragment simpleFragment = null;
                Bundle bundle = getBundleParam();
                // Each typed page receives both the span count and the selected glass number.
                bundle.putInt("glass_no", mActivity.getSelectedGlassNo());
                switch (glassType) {
                    case 2:
                        simpleFragment = C1FunctionIpc.newInstance(bundle);
                        break;
                    case 3:
                        simpleFragment = C1FunctionCat.newInstance(bundle);
                        break;
                    case 17:
                        simpleFragment = C2FunctionIpc.newInstance(bundle);
                        break;
                    case 33:
                        simpleFragment = S1FunctionIpc.newInstance(bundle);
                        break;
                    case 34:
                        simpleFragment = S1FunctionCat.newInstance(bundle);
                        break;
                    case -1:
                        simpleFragment = mEmptyFunction;
                        break;
                    // Unknown types give null, which changeFunctionPage treats as "keep the
                    // current page".
                    default:
                        break;
                }
                return simpleFragment;
            }
        }
        return null;
    }

    public void dispatchNativeCallback(int lSign, int lParam, int msgTag, Object body) {
        switch (msgTag) {
            // 这两类回调不转发给功能页
            case 2:
            case -3:
                break;
            default:
                // All other tags go to the current page, if one exists.
                if (mCurrentFunctionFragment != null) {
                    mCurrentFunctionFragment.handleNativeCallback(lSign, lParam, msgTag, body);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void handleEventBus(MsgEvent event) {
        int msgTag = event.getMsgTag();
        switch (msgTag) {
            case 1:
            case 9:
                // The page is rebuilt first so that the event below reaches the newly chosen page
                // object.
                changeFunctionPage();
                break;
            default:
                break;
        }
        if (mCurrentFunctionFragment != null) {
            mCurrentFunctionFragment.handleEventBus(event);
        }
    }
}
