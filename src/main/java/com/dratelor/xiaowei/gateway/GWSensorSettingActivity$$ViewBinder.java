/*
 * Wires the sensor-settings screen's six views into the activity's fields and clears them again.
 * bind finds each id in source with findRequiredView, which fails with an exception naming the
 * field if the id is absent, then casts the view to the field's type. unbind sets the same six
 * fields to null, so activity code that runs after unbinding must null-check them.
 */
package com.dratelor.xiaowei.gateway;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dratelor.xiaowei.R;

public class GWSensorSettingActivity$$ViewBinder<T extends GWSensorSettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Reused as scratch for each lookup before its cast into the typed field.
        View view;
        view = (View) finder.findRequiredView(source, R.id.set_sensor_id, "field 'mGuid'");
        target.mGuid = (TextView) finder.castView(view, R.id.set_sensor_id, "field 'mGuid'");
        view = (View) finder.findRequiredView(source, R.id.set_sensor_nick, "field 'mNick'");
        target.mNick = (TextView) finder.castView(view, R.id.set_sensor_nick, "field 'mNick'");
        view = (View) finder.findRequiredView(source, R.id.set_sensor_ieee, "field 'mIeee'");
        target.mIeee = (TextView) finder.castView(view, R.id.set_sensor_ieee, "field 'mIeee'");
        view = (View) finder.findRequiredView(source, R.id.item_id, "field 'mIdItem'");
        target.mIdItem = (LinearLayout) finder.castView(view, R.id.item_id, "field 'mIdItem'");
        view = (View) finder.findRequiredView(source, R.id.item_nick, "field 'mNickItem'");
        target.mNickItem = (LinearLayout) finder.castView(view, R.id.item_nick, "field 'mNickItem'");
        view = (View) finder.findRequiredView(source, R.id.item_info, "field 'mInfoItem'");
        target.mInfoItem = (LinearLayout) finder.castView(view, R.id.item_info, "field 'mInfoItem'");
    }

    @Override
    public void unbind(final T target) {
        // After this the activity's callbacks see null views, which is why they test mNick before
        // writing to it.
        target.mGuid = null;
        target.mNick = null;
        target.mIeee = null;
        target.mIdItem = null;
        target.mNickItem = null;
        target.mInfoItem = null;
    }
}
