package com.dratelor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.view.View;

/**
 * A small count shown over another view (e.g. unread alarms on a device, seconds left on a
 * button). Hidden while the count is 0 or less.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		this(context, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.RIGHT | Gravity.TOP;
		setLayoutParams(lp);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		int padH = dp(5);
		int padV = dp(1);
		setPadding(padH, padV, padH, padV);
		GradientDrawable bg = new GradientDrawable();
		bg.setCornerRadius(dp(9));
		bg.setColor(Color.RED);
		setBackground(bg);
		setVisibility(GONE);
	}

	/**
	 * White reads on the badge's own red; without a background (a caller may take it away) the count
	 * is red, so that it reads on the view it stands over.
	 */
	@Override
	public void setBackgroundDrawable(Drawable background) {
		super.setBackgroundDrawable(background);
		setTextColor(background == null ? Color.RED : Color.WHITE);
	}

	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setBadgeCount(int count) {
		setText(String.valueOf(count));
		setVisibility(count > 0 ? VISIBLE : GONE);
	}

	public void setBadgeGravity(int gravity) {
		FrameLayout.LayoutParams lp = layoutParams();
		lp.gravity = gravity;
		setLayoutParams(lp);
	}

	/** Margins in dp. */
	public void setBadgeMargin(int left, int top, int right, int bottom) {
		FrameLayout.LayoutParams lp = layoutParams();
		lp.setMargins(dp(left), dp(top), dp(right), dp(bottom));
		setLayoutParams(lp);
	}

	private FrameLayout.LayoutParams layoutParams() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp instanceof FrameLayout.LayoutParams) {
			return (FrameLayout.LayoutParams) lp;
		}
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Places the badge over the target: the target is put in a frame (taking its place in its
	 * parent) together with the badge.
	 */
	public void setTargetView(View target) {
		ViewParent currentParent = getParent();
		if (currentParent instanceof ViewGroup) {
			((ViewGroup) currentParent).removeView(this);
		}
		if (target == null) {
			return;
		}
		ViewParent parent = target.getParent();
		if (parent instanceof FrameLayout) {
			((FrameLayout) parent).addView(this);
		} else if (parent instanceof ViewGroup) {
			ViewGroup parentContainer = (ViewGroup) parent;
			int index = parentContainer.indexOfChild(target);
			ViewGroup.LayoutParams targetParams = target.getLayoutParams();
			parentContainer.removeView(target);
			FrameLayout badgeContainer = new FrameLayout(getContext());
			badgeContainer.setLayoutParams(targetParams);
			target.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			parentContainer.addView(badgeContainer, index, targetParams);
			badgeContainer.addView(target);
			badgeContainer.addView(this);
		}
	}
}
