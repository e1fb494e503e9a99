package com.dratelor.xiaowei.play;

import android.content.Context;

/**
 * 远程录像列表（旧回放页使用）：每行显示时间与类型，支持下载时显示下载按钮（点击回到页面 4099）。
 */
public class RemoteVideoAdapter extends RemoteListAdapter<RemoteVideo> {

	public RemoteVideoAdapter(Context context) {
		super(context);
	}

	@Override
	protected RemoteVideo newItem() {
		return new RemoteVideo();
	}

	@Override
	protected char getKind(RemoteVideo video) {
		return (char) video.kind;
	}

	@Override
	protected String getDate(RemoteVideo video) {
		return video.remoteDate;
	}
}
