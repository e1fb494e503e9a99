/*
 * Finds the update dialog's four views by id in the given source and stores them in the target's
 * close, version, detail and update fields; unbind clears those same fields.
 */
package com.dratelor.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dratelor.xiaowei.R;

public class UpdateDialog$$ViewBinder<T extends UpdateDialog> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// A required lookup stops with an error if the id is missing from the layout; the quoted
		// text names the field in that message.
		view = finder.findRequiredView(source, R.id.update_close, "field 'mClose'");
		target.mClose = finder.castView(view, R.id.update_close, "field 'mClose'");
		view = finder.findRequiredView(source, R.id.update_version, "field 'mVersion'");
		target.mVersion = finder.castView(view, R.id.update_version, "field 'mVersion'");
		view = finder.findRequiredView(source, R.id.update_detail, "field 'mDetail'");
		target.mDetail = finder.castView(view, R.id.update_detail, "field 'mDetail'");
		view = finder.findRequiredView(source, R.id.update_go, "field 'mGoUpdate'");
		target.mGoUpdate = finder.castView(view, R.id.update_go, "field 'mGoUpdate'");
	}

	@Override public void unbind(T target) {
		// Clearing the fields drops the dialog's references to the views once they are no longer
		// bound.
		target.mClose = null;
		target.mVersion = null;
		target.mDetail = null;
		target.mGoUpdate = null;
	}
}
