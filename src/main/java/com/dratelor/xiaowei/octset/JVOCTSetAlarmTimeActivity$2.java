package com.dratelor.xiaowei.octset;

import android.content.DialogInterface;
import android.content.Intent;

class JVOCTSetAlarmTimeActivity$2 implements DialogInterface.OnClickListener {
	final JVOCTSetAlarmTimeActivity activity;

	JVOCTSetAlarmTimeActivity$2(JVOCTSetAlarmTimeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent();
		intent.putExtra("alarmTime", activity.startTime.getContent() + "-"
				+ activity.endTime.getContent());
		// 0x1420 is 5152, the same result code onBackPressed returns, so the caller sees one code
		// for both exits.
		activity.setResult(0x1420, intent);
		activity.finish();
	}
}
