package com.dratelor.xiaowei.streamcatset;

import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.mydevice.JVMainActivity;

import java.util.ArrayList;

/**
 * Base of the stream cat-eye settings screens. Each screen keeps the connection it works on in
 * mIndex and passes every message on to onHandler here after its own handling, so a change of
 * that connection is handled in one place.
 */
public abstract class StreamBaseActivity extends BaseActivity {

	/**
	 * Connection (window) index of the device this screen sets.
	 */
	protected int mIndex;

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		// Only changes of this screen's own connection count. When the connection is gone, every
		// screen except the main one is closed.
		if (what == 161 && arg1 == mIndex) {
			if (!CallBackSingleCase.getInstance().connectChangeCallBackDevSet(this, arg1, arg2,
					obj, null, true, null)) {
				MyActivityManager.getActivityManager().popAllActivityExceptOneClass(
						JVMainActivity.class);
			}
		}
	}

	/**
	 * The account's gateways, the devices a cat-eye can be bound to.
	 */
	protected ArrayList<Device> getAllGateWay() {
		ArrayList<Device> gateWays = new ArrayList<Device>();
		for (Device device : JVDeviceGroupManager.getInstance().getAllDevList(false)) {
			if ("gateWay".equals(device.getDeviceType())) {
				gateWays.add(device);
			}
		}
		return gateWays;
	}
}
