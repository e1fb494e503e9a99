package com.dratelor.xiaowei.multiplay.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratelor.xiaowei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放区：按页显示窗户（WindowFragment），每页一个窗户，左右滑动翻页。
 * The pages are the activity's window list; the visible page installs and connects its glasses.
 */
public class PlayFragment extends SimpleFragment {

    private static final String SPAN_COUNT = "span_count";
    private static final String ON_WINDOW_NO = "on_window_no";
    private static final String SELECTED_GLASS_NO = "selected_glass_no";

    private int mSpanCount = 1;
    private int mOnWindowNo;
    private int mSelectedGlassNo;

    private View mRootView;
    private ViewPager mViewPager;
    /** The window fragments that currently exist, by page. */
    private final SparseArray<WindowFragment> mWindows = new SparseArray<WindowFragment>();

    public static PlayFragment newInstance(Bundle bundle) {
        PlayFragment fragment = new PlayFragment();
        Bundle args = new Bundle();
        args.putInt(SPAN_COUNT, bundle.getInt("spanCount"));
        args.putInt(ON_WINDOW_NO, bundle.getInt("onWindowNo"));
        args.putInt(SELECTED_GLASS_NO, bundle.getInt("selectedGlassNo"));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSpanCount = getArguments().getInt(SPAN_COUNT);
            mOnWindowNo = getArguments().getInt(ON_WINDOW_NO);
            mSelectedGlassNo = getArguments().getInt(SELECTED_GLASS_NO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_play, container, false);
            mViewPager = (ViewPager) mRootView.findViewById(R.id.play_view_pager);
            mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    mOnWindowNo = position;
                    mActivity.setSelectedWindowNo(position);
                }
            });
            setupWindows();
        }
        return mRootView;
    }

    /**
     * 分屏数改变后重建窗户
     */
    public void updateAfterSpan(Bundle bundle) {
        mSpanCount = bundle.getInt("spanCount");
        mOnWindowNo = bundle.getInt("onWindowNo");
        mSelectedGlassNo = mActivity.getSelectedGlassNo();
        if (mViewPager != null) {
            setupWindows();
        }
    }

    private void setupWindows() {
        mWindows.clear();
        mViewPager.setAdapter(new WindowPagerAdapter(getChildFragmentManager()));
        mViewPager.setCurrentItem(mOnWindowNo, false);
        mActivity.setSelectedWindowNo(mOnWindowNo);
    }

    /**
     * 当前存在的窗户
     */
    public List<WindowFragment> getWindowList() {
        List<WindowFragment> list = new ArrayList<WindowFragment>();
        for (int i = 0; i < mWindows.size(); i++) {
            list.add(mWindows.valueAt(i));
        }
        return list;
    }

    /**
     * 把设备回调派发给各个窗户，由窗户交给对应玻璃
     */
    public void dispatchNativeCallback(int what, int arg1, int arg2, Object obj) {
        for (WindowFragment window : getWindowList()) {
            window.dispatchNativeCallback(what, arg1, arg2, obj);
        }
    }

    private class WindowPagerAdapter extends FragmentStatePagerAdapter {

        WindowPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("windowNo", position);
            bundle.putInt("spanCount", mSpanCount);
            bundle.putInt("selectedGlassNo", mSelectedGlassNo);
            return WindowFragment.newInstance(bundle);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            mWindows.put(position, (WindowFragment) item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            if (mWindows.get(position) == object) {
                mWindows.remove(position);
            }
        }

        @Override
        public int getCount() {
            return mActivity.getWindowList().size();
        }
    }
}
