package com.dratelor.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dratelor.share.bean.ShareData;
import com.dratelor.xiaowei.R;

/**
 * Shares a page (title, description, link) through the system share sheet.
 */
public class ShareUtils {
	private final Context mContext;

	public ShareUtils(Context context) {
		mContext = context;
	}

	public void show(ShareData data) {
		if (data == null) {
			return;
		}
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(data.getDesc())) {
			text.append(data.getDesc());
		}
		if (!TextUtils.isEmpty(data.getLink())) {
			if (text.length() > 0) {
				text.append('\n');
			}
			text.append(data.getLink());
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, data.getTitle());
		send.putExtra(Intent.EXTRA_TEXT, text.toString());
		Intent chooser = Intent.createChooser(send, mContext.getString(R.string.share));
		if (!(mContext instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(chooser);
	}
}
