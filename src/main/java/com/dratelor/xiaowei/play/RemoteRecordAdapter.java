package com.dratelor.xiaowei.play;

import android.content.Context;

import com.dratelor.encode.encodebean.RemoteRecord;

/**
 * 远程录像列表：每行显示录像开始时间与类型，支持下载时显示下载按钮（点击回到页面 4099）。
 */
public class RemoteRecordAdapter extends RemoteListAdapter<RemoteRecord> {

	public RemoteRecordAdapter(Context context) {
		super(context);
	}

	@Override
	protected RemoteRecord newItem() {
		return new RemoteRecord();
	}

	@Override
	protected char getKind(RemoteRecord record) {
		Integer type = record.getRecordType();
		return null == type ? 'N' : (char) type.intValue();
	}

	@Override
	protected String getDate(RemoteRecord record) {
		return null != record.getStartTime() ? record.getStartTime() : record.getFileDate();
	}
}
