package com.dratelor.xiaowei.octset;

import android.content.DialogInterface;

/**
 * Confirm listener. It closes the dialog first, then sends the current start and end times.
 */
class JVOCTSetAlarmTimeActivity$1 implements DialogInterface.OnClickListener {
	final JVOCTSetAlarmTimeActivity activity;

	JVOCTSetAlarmTimeActivity$1(JVOCTSetAlarmTimeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.save();
	}
}
