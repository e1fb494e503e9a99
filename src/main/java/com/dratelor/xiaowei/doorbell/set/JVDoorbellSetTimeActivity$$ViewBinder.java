/*
 * Binds the five option rows of JVDoorbellSetTimeActivity for ButterKnife. bind looks up each view
 * by id in source, requiring it to exist, and casts it into the matching target field. unbind
 * clears the same five fields.
 */
package com.dratelor.xiaowei.doorbell.set;

import android.view.View;

import butterknife.ButterKnife;

import com.dratelor.xiaowei.R;

public class JVDoorbellSetTimeActivity$$ViewBinder<T extends JVDoorbellSetTimeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The text passed with each lookup names the target field, so a failed lookup or cast
        // reports which field caused it.
        view = finder.findRequiredView(source, R.id.oiv_network_time, "field 'mOivNetworkTime'");
        target.mOivNetworkTime = finder.castView(view, R.id.oiv_network_time, "field 'mOivNetworkTime'");
        view = finder.findRequiredView(source, R.id.oiv_date_format, "field 'mOivDateFormat'");
        target.mOivDateFormat = finder.castView(view, R.id.oiv_date_format, "field 'mOivDateFormat'");
        view = finder.findRequiredView(source, R.id.oiv_date, "field 'mOivDate'");
        target.mOivDate = finder.castView(view, R.id.oiv_date, "field 'mOivDate'");
        view = finder.findRequiredView(source, R.id.oiv_time_zone, "field 'mOivTimeZone'");
        target.mOivTimeZone = finder.castView(view, R.id.oiv_time_zone, "field 'mOivTimeZone'");
        view = finder.findRequiredView(source, R.id.oiv_language, "field 'mOivLanguage'");
        target.mOivLanguage = finder.castView(view, R.id.oiv_language, "field 'mOivLanguage'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the activity's references to the views, so none of the five
        // rows can be reached through the target after unbinding.
        target.mOivNetworkTime = null;
        target.mOivDateFormat = null;
        target.mOivDate = null;
        target.mOivTimeZone = null;
        target.mOivLanguage = null;
    }
}
