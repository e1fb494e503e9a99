/*
 * Fills the eight option-row fields of a JVDoorbellSetDetailActivity from the view tree in source,
 * and clears them on unbind. Each row is fetched with findRequiredView, which makes the bind fail
 * if the id is absent. The row is then cast to OptionItemView, and the quoted field name labels
 * any error.
 */
package com.dratelor.xiaowei.doorbell.set;

import android.view.View;

import butterknife.ButterKnife;

import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;

public class JVDoorbellSetDetailActivity$$ViewBinder<T extends JVDoorbellSetDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Layout ids do not follow the field names: oiv_doorbell_setting fills the ring row,
        // oiv_alarm_setting the volume row and oiv_device_operation the knock row. The activity's
        // onClick switches on these same ids, so an id changed here must be changed there too.
        target.mOivDoorbellSoundSelect = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_doorbell_setting, "field 'mOivDoorbellSoundSelect'"), R.id.oiv_doorbell_setting, "field 'mOivDoorbellSoundSelect'");
        target.mOivDoorbellSoundVolume = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_alarm_setting, "field 'mOivDoorbellSoundVolume'"), R.id.oiv_alarm_setting, "field 'mOivDoorbellSoundVolume'");
        target.mOivDoorbellKnockMessage = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_device_operation, "field 'mOivDoorbellKnockMessage'"), R.id.oiv_device_operation, "field 'mOivDoorbellKnockMessage'");
        target.mOivSoundReply = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_sound_reply, "field 'mOivSoundReply'"), R.id.oiv_sound_reply, "field 'mOivSoundReply'");

        // The second group follows the same pattern: oiv_device_detail holds the wide-dynamic row,
        // oiv_language_time_zone the day/night row, oiv_smart_setting the auto-update row and
        // oiv_sensor_alarm_linkage the password row.
        target.mOivWidthDynamic = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_device_detail, "field 'mOivWidthDynamic'"), R.id.oiv_device_detail, "field 'mOivWidthDynamic'");
        target.mOivDayNightMode = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_language_time_zone, "field 'mOivDayNightMode'"), R.id.oiv_language_time_zone, "field 'mOivDayNightMode'");
        target.mOivAutoUpdate = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_smart_setting, "field 'mOivAutoUpdate'"), R.id.oiv_smart_setting, "field 'mOivAutoUpdate'");
        target.mOivUpdatePassword = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_sensor_alarm_linkage, "field 'mOivUpdatePassword'"), R.id.oiv_sensor_alarm_linkage, "field 'mOivUpdatePassword'");

    }

    @Override
    public void unbind(T target) {
        // Setting every field back to null leaves the activity with no references to the views
        // after unbind; using a row after this point fails with a null reference.
        target.mOivDoorbellSoundSelect = null;
        target.mOivDoorbellSoundVolume = null;
        target.mOivDoorbellKnockMessage = null;
        target.mOivSoundReply = null;

        target.mOivWidthDynamic = null;
        target.mOivDayNightMode = null;
        target.mOivAutoUpdate = null;
        target.mOivUpdatePassword = null;
    }
}
