/*
 * Binds the four option rows of the time settings screen to the activity's fields. bind looks each
 * row up by view id, requires it to exist and casts it to OptionItemView, and unbind sets the same
 * four fields back to null so the activity no longer holds the views.
 */
package com.dratelor.xiaowei.streamipcset;

import android.view.View;

import butterknife.ButterKnife;

import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;

public class JVStreamIpcSetTimeSettingsActivity$$ViewBinder<T extends com.dratelor.xiaowei.streamipcset.JVStreamIpcSetTimeSettingsActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The string passed with each lookup names the target field, and ButterKnife puts it in
        // the error it raises when the view is missing or has the wrong type.
        view = (View) finder.findRequiredView(source, R.id.oiv_network_time, "field 'mOivNetworkTime'");
        target.mOivNetworkTime = (OptionItemView) finder.castView(view, R.id.oiv_network_time, "field 'mOivNetworkTime'");
        view = (View) finder.findRequiredView(source, R.id.oiv_date_format, "field 'mOivDateFormat'");
        target.mOivDateFormat = (OptionItemView) finder.castView(view, R.id.oiv_date_format, "field 'mOivDateFormat'");
        view = (View) finder.findRequiredView(source, R.id.oiv_date, "field 'mOivDate'");
        target.mOivDate = (OptionItemView) finder.castView(view, R.id.oiv_date, "field 'mOivDate'");
        view = (View) finder.findRequiredView(source, R.id.oiv_time_zone, "field 'mOivTimeZone'");
        target.mOivTimeZone = (OptionItemView) finder.castView(view, R.id.oiv_time_zone, "field 'mOivTimeZone'");
    }
    @Override
    public void unbind(T target) {
        target.mOivNetworkTime = null;
        target.mOivDateFormat = null;
        target.mOivDate = null;
        target.mOivTimeZone = null;
    }
}
