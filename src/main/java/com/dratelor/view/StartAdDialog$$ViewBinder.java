/*
 * Connects StartAdDialog's two view fields to views found by id in the given source; each lookup
 * fails with the quoted field name when the view is missing or of the wrong type.
 */
package com.dratelor.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dratelor.xiaowei.R;

public class StartAdDialog$$ViewBinder<T extends StartAdDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.update_close, "field 'mClose'");
        target.mClose = (ImageButton) finder.castView(view, R.id.update_close, "field 'mClose'");
        view = (View) finder.findRequiredView(source, R.id.ad_container_bg, "field 'adBg'");
        target.adBg = (ImageView) finder.castView(view, R.id.ad_container_bg, "field 'adBg'");
    }

    @Override
    public void unbind(T target) {
        // Clears both references so the dialog no longer holds the views.
        target.mClose = null;
        target.adBg = null;
    }
}
