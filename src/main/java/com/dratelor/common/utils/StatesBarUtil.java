package com.dratelor.common.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Status bar helpers.
 */
public class StatesBarUtil {

	/**
	 * Whether the screen's content leaves room for the status bar (true) or draws under it.
	 */
	public static void setFitsSystemWindows(Activity activity, boolean fits) {
		ViewGroup contentFrame = (ViewGroup) activity.findViewById(android.R.id.content);
		if (contentFrame == null) {
			return;
		}
		View root = contentFrame.getChildAt(0);
		if (root != null) {
			root.setFitsSystemWindows(fits);
			root.requestApplyInsets();
		}
	}
}
