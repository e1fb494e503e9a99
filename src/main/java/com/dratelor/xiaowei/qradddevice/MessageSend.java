package com.dratelor.xiaowei.qradddevice;

import android.app.Activity;

import com.dratelor.xiaowei.utils.MyLog;
import com.hisilicon.hisilinkapi.HisiLibApi;
import com.huawei.hi1131s.hisilink.api.ProcessMultiCastLinkData;
import com.huawei.hi1131s.hisilink.api.WifiNetworkInfo;

/**
 * Sends the HiSiLink multicast that carries the Wi-Fi settings given to
 * {@link HisiLibApi#setNetworkInfo} to cat-eyes in configuration mode, on a thread of its own, until
 * {@link #stopMultiCast()}.
 */
public class MessageSend {

	private static final String TAG = "MessageSend";

	private volatile ProcessMultiCastLinkData mSender;
	private Thread mThread;

	public MessageSend(Activity activity) {
	}

	public synchronized void multiCastThread() {
		if (mThread != null) {
			return;
		}
		final WifiNetworkInfo info = HisiLibApi.getNetworkInfo();
		if (info == null) {
			MyLog.e(TAG, "multiCastThread: no network info");
			return;
		}
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ProcessMultiCastLinkData sender = new ProcessMultiCastLinkData();
					synchronized (MessageSend.this) {
						if (mThread != Thread.currentThread()) {
							return;
						}
						mSender = sender;
					}
					sender.constructMultiCastLinkMessageToSend(info);
					sender.startSendMultiBroadcast(true);
				} catch (Throwable e) {
					// without the HiSiLink library nothing can be sent
					MyLog.e(TAG, "multiCastThread: " + e);
				}
			}
		}, "hisilink-send");
		mThread.start();
	}

	public synchronized void stopMultiCast() {
		ProcessMultiCastLinkData sender = mSender;
		if (sender != null) {
			sender.stopSendMultiBroadcast(false);
		}
		// the sender clears its stop flag when it starts sending, so its thread is interrupted too
		if (mThread != null) {
			mThread.interrupt();
		}
		mSender = null;
		mThread = null;
	}
}
