package com.dratelor.view.refresh;

import android.view.View;

/**
 * A {@link PtrHandler} whose refresh may start whenever the content is scrolled to its top.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

	/** True when the view can still scroll towards its top. */
	public static boolean canChildScrollUp(View view) {
		return view.canScrollVertically(-1);
	}

	/** The content can be pulled down when it cannot scroll up any further. */
	public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
		return !canChildScrollUp(content);
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return checkContentCanBePulledDown(frame, content, header);
	}
}
