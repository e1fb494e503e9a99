/*
 * Wires the activity's layout views into its fields and hooks the unbind view to onUnbindClick,
 * then clears those fields again in unbind. bind must run after the content view is set, because
 * every lookup is required: a missing id makes findRequiredView throw. The activity's null checks
 * on mHead depend on unbind having nulled these fields.
 */
package com.dratelor.xiaowei.gateway;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dratelor.xiaowei.R;

public class GWBindPeepHoleActivity$$ViewBinder<T extends GWBindPeepHoleActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mHead = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.head, "field 'mHead'"), R.id.head, "field 'mHead'");
        target.mBoundTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.head_title, "field 'mBoundTitle'"), R.id.head_title, "field 'mBoundTitle'");
        target.mTitleUnbound = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.content_title, "field 'mTitleUnbound'"), R.id.content_title, "field 'mTitleUnbound'");
        target.mTopGray = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.top_gray_area, "field 'mTopGray'"), R.id.top_gray_area, "field 'mTopGray'");
        target.mBoundGuid = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'mBoundGuid'"), R.id.title, "field 'mBoundGuid'");
        View view;
        // Looked up once into a local so the same view both fills mUnbind and receives the click
        // listener.
        view = (View) finder.findRequiredView(source, R.id.unbind, "field 'mUnbind' and method 'onUnbindClick'");
        target.mUnbind = (TextView) finder.castView(view, R.id.unbind, "field 'mUnbind'");
        // The debouncing listener drops taps that arrive in quick succession after the first, so a
        // fast double tap does not start two unbind requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUnbindClick();
            }
        });
        target.mListView = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.list, "field 'mListView'"), R.id.list, "field 'mListView'");
    }

    @Override
    public void unbind(T target) {
        // Every bound field is nulled, including the list, so callbacks that run later must check
        // for null before touching views.
        target.mHead = null;
        target.mBoundTitle = null;
        target.mTitleUnbound = null;
        target.mTopGray = null;
        target.mBoundGuid = null;
        target.mUnbind = null;
        target.mListView = null;
    }
}
