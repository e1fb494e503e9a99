package com.dratelor.xiaowei.album;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 相册网格中的一个格子：可勾选（列表多选时由列表设置，显示为 activated 状态）；编辑状态时可用。
 */
public class JVAlbumBrowserItem extends FrameLayout implements android.widget.Checkable {

	private boolean isChecked;

	public JVAlbumBrowserItem(Context context) {
		super(context);
	}

	public JVAlbumBrowserItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setChecked(boolean checked) {
		if (isChecked != checked) {
			isChecked = checked;
			setActivated(checked);
		}
	}

	@Override
	public boolean isChecked() {
		return isChecked;
	}

	@Override
	public void toggle() {
		setChecked(!isChecked);
	}
}
