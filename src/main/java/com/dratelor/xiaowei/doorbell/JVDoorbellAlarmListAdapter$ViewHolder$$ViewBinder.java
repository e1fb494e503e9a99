/*
 * Connects each field of the adapter's ViewHolder to its view inside one inflated alarm row, and
 * detaches them again. bind finds each id with findRequiredView and then casts it to the field's
 * type with castView. unbind clears the same eleven fields.
 */
package com.dratelor.xiaowei.doorbell;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dratelor.xiaowei.R;

/**
 * The type bound T limits this binder to JVDoorbellAlarmListAdapter.ViewHolder and its subclasses,
 * so every target has the eleven view fields assigned below.
 */
public class JVDoorbellAlarmListAdapter$ViewHolder$$ViewBinder<T extends JVDoorbellAlarmListAdapter.ViewHolder>
    implements ButterKnife.ViewBinder<T> {
  /**
   * For each field, the quoted text names that field in ButterKnife's error if the id is missing
   * from the row layout or the cast fails. Both row layouts the adapter inflates must therefore
   * contain all eleven ids.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_checked_bg, "field 'tvCheckedBg'");
    target.tvCheckedBg = finder.castView(view, R.id.tv_checked_bg, "field 'tvCheckedBg'");
    view = finder.findRequiredView(source, R.id.iv_line_top, "field 'ivLineTop'");
    target.ivLineTop = finder.castView(view, R.id.iv_line_top, "field 'ivLineTop'");
    view = finder.findRequiredView(source, R.id.iv_line_center, "field 'ivLineCenter'");
    target.ivLineCenter = finder.castView(view, R.id.iv_line_center, "field 'ivLineCenter'");
    view = finder.findRequiredView(source, R.id.iv_unread, "field 'ivUnread'");
    target.ivUnread = finder.castView(view, R.id.iv_unread, "field 'ivUnread'");
    view = finder.findRequiredView(source, R.id.ck_del_switch, "field 'cbDeleteCheck'");
    target.cbDeleteCheck = finder.castView(view, R.id.ck_del_switch, "field 'cbDeleteCheck'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_top, "field 'tvTop'");
    target.tvTop = finder.castView(view, R.id.tv_top, "field 'tvTop'");
    view = finder.findRequiredView(source, R.id.iv_alarm_img, "field 'ivImage'");
    target.ivImage = finder.castView(view, R.id.iv_alarm_img, "field 'ivImage'");
    view = finder.findRequiredView(source, R.id.tv_playing, "field 'tvPlaying'");
    target.tvPlaying = finder.castView(view, R.id.tv_playing, "field 'tvPlaying'");
    view = finder.findRequiredView(source, R.id.tv_duration, "field 'tvDuration'");
    target.tvDuration = finder.castView(view, R.id.tv_duration, "field 'tvDuration'");
  }

  /**
   * Nulls every field bind assigned, so the holder no longer keeps the row's views reachable once
   * unbound.
   */
  @Override public void unbind(T target) {
    target.tvCheckedBg = null;
    target.ivLineTop = null;
    target.ivLineCenter = null;
    target.ivUnread = null;
    target.cbDeleteCheck = null;
    target.tvTime = null;
    target.tvTitle = null;
    target.tvTop = null;
    target.ivImage = null;
    target.tvPlaying = null;
    target.tvDuration = null;
  }
}
