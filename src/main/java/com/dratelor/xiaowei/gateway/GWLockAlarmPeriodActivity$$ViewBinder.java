/*
 * Connects GWLockAlarmPeriodActivity to its layout. bind looks up views in source through the
 * finder, stores the start and end time views in the activity's two fields, and sends clicks on
 * the commit, start-row and end-row views to the matching activity methods. unbind resets only
 * those two fields to null.
 */
package com.dratelor.xiaowei.gateway;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dratelor.xiaowei.R;

public class GWLockAlarmPeriodActivity$$ViewBinder<T extends GWLockAlarmPeriodActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the given description if the id is absent from source, and
        // castView converts the view to the field's declared type, TextView.
        target.mStartTime = finder.castView((View) finder.findRequiredView(source, R.id.time_start, "field 'mStartTime'"), R.id.time_start, "field 'mStartTime'");
        target.mEndTime = finder.castView((View) finder.findRequiredView(source, R.id.time_end, "field 'mEndTime'"), R.id.time_end, "field 'mEndTime'");
        View view;
        view = (View) finder.findRequiredView(source, R.id.lock_time_commit, "method 'onCommitClick'");
        // A DebouncingOnClickListener ignores clicks that arrive right after one it has accepted,
        // so a quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCommitClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.lock_time_start, "method 'onStartItemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onStartItemClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.lock_time_end, "method 'onEndItemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onEndItemClick();
            }
        });
    }

    /**
     * Runs when ButterKnife.unbind is called, as the activity's onBackPressed does, and clears the
     * references that bind set.
     */
    @Override
    public void unbind(T target) {
        target.mStartTime = null;
        target.mEndTime = null;
    }
}
