package com.dratelor.xiaowei.alarm;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of the alarm list screens: one ready-made view per page (normal alarms, cloud alarms).
 */
public class AlarmPagerAdapter extends PagerAdapter {

    private ArrayList<View> mListViews;

    public AlarmPagerAdapter(Activity activity, ArrayList<View> listViews) {
        this.mListViews = listViews;
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = mListViews.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
