/*
 * Wires the views of a JVGateWayListActivity layout into its fields and later releases them. bind
 * looks up each of nine ids in source through the finder, which requires every view to be present,
 * and casts it to the field's type. unbind nulls the same nine fields, so the activity no longer
 * holds those views.
 */
package com.dratelor.xiaowei.streamcatset;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dratelor.xiaowei.R;

public class JVGateWayListActivity$$ViewBinder<T extends com.dratelor.xiaowei.streamcatset.JVGateWayListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a field description that the finder uses in its error when an id is missing
   * or the cast fails. A layout that lacks any of these ids therefore fails here, not later at
   * first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head, "field 'mHead'");
    target.mHead = finder.castView(view, R.id.head, "field 'mHead'");
    view = finder.findRequiredView(source, R.id.head_title, "field 'mBoundTitle'");
    target.mBoundTitle = finder.castView(view, R.id.head_title, "field 'mBoundTitle'");
    view = finder.findRequiredView(source, R.id.content_title, "field 'mTitleUnbound'");
    target.mTitleUnbound = finder.castView(view, R.id.content_title, "field 'mTitleUnbound'");
    view = finder.findRequiredView(source, R.id.top_gray_area, "field 'mTopGray'");
    target.mTopGray = finder.castView(view, R.id.top_gray_area, "field 'mTopGray'");
    view = finder.findRequiredView(source, R.id.title, "field 'mBoundGuid'");
    target.mBoundGuid = finder.castView(view, R.id.title, "field 'mBoundGuid'");
    view = finder.findRequiredView(source, R.id.unbind, "field 'mUnbind'");
    target.mUnbind = finder.castView(view, R.id.unbind, "field 'mUnbind'");
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.explain_layout, "field 'explainLayout'");
    target.explainLayout = finder.castView(view, R.id.explain_layout, "field 'explainLayout'");
    view = finder.findRequiredView(source, R.id.device_layout, "field 'deviceListLayout'");
    target.deviceListLayout = finder.castView(view, R.id.device_layout, "field 'deviceListLayout'");
  }

  /**
   * Clears exactly the fields that bind assigned. A field added to one method needs the same entry
   * in the other.
   */
  @Override public void unbind(T target) {
    target.mHead = null;
    target.mBoundTitle = null;
    target.mTitleUnbound = null;
    target.mTopGray = null;
    target.mBoundGuid = null;
    target.mUnbind = null;
    target.mListView = null;
    target.explainLayout = null;
    target.deviceListLayout = null;
  }
}
