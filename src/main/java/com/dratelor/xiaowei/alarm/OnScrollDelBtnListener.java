/*
 * Hides a delete-button layout while a list is being dragged or flung, and shows it again when
 * scrolling stops, but only if the isVisible flag is set. setDelBtnVisible changes that flag.
 * onScroll hides the layout on every scroll event while mIsScrolling is true.
 */
package com.dratelor.xiaowei.alarm;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * 包含删除按钮ListView优化
 */
public class OnScrollDelBtnListener implements AbsListView.OnScrollListener {

	private boolean mIsScrolling = false; // 是否在滑动
	private LinearLayout mDelLayout;
	private boolean isVisible;

	/**
	 * 构造函数
	 * 
	 * @param linearLayout
	 *            删除按钮的布局对象
	 */
	public OnScrollDelBtnListener(LinearLayout linearLayout, boolean isVisible) {
		mDelLayout = linearLayout;
		this.isVisible = isVisible;
	}

	/**
	 * The new value only takes effect at the next idle scroll state; the layout's visibility does
	 * not change right away.
	 */
	public void setDelBtnVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// / 不滑动状态
			mIsScrolling = false;
			// When isVisible is false, the layout stays in whatever state scrolling left it, which
			// is hidden if any scroll happened.
			if (isVisible) {
				mDelLayout.setVisibility(View.VISIBLE);
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// / 触摸后滑动
			mIsScrolling = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			// / 手指抬起却还在滑动
			mIsScrolling = true;
			break;

		default:
			break;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (mIsScrolling) {// 在滑动过程，隐藏任何打开的视图，
				mDelLayout.setVisibility(View.GONE);
		}
	}

}
