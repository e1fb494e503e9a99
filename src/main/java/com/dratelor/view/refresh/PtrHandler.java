package com.dratelor.view.refresh;

import android.view.View;

/**
 * What a {@link PtrFrameLayout} asks its user: whether the content may be pulled down now, and
 * to refresh once it was pulled far enough.
 */
public interface PtrHandler {

	boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

	void onRefreshBegin(PtrFrameLayout frame);
}
