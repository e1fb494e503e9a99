/*
 * Binds four views from the activity's layout into its fields after the parent binder has bound
 * its own. unbind nulls the same four fields after the parent unbind.
 */
package com.dratelor.xiaowei.mydevice;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.dratelor.xiaowei.R;

public class JVGroupEditActivity$$ViewBinder<T extends JVGroupEditActivity> extends JVGroupAddActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        // findRequiredView fails when the id is absent from the layout, naming the quoted field.
        // castView then converts the view to the field's type.
        target.mNameEt = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.group_add_name, "field 'mNameEt'"), R.id.group_add_name, "field 'mNameEt'");
        target.mGridView = (GridView) finder.castView((View) finder.findRequiredView(source, R.id.group_add_grid, "field 'mGridView'"), R.id.group_add_grid, "field 'mGridView'");
        target.mDelete = (Button) finder.castView((View) finder.findRequiredView(source, R.id.group_add_delete, "field 'mDelete'"), R.id.group_add_delete, "field 'mDelete'");
        target.mClear = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.group_add_clear, "field 'mClear'"), R.id.group_add_clear, "field 'mClear'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // Only the fields bound here are cleared; the parent unbind above handles the rest.
        target.mNameEt = null;
        target.mGridView = null;
        target.mDelete = null;
        target.mClear = null;
    }
}
