/*
 * Runs one named request as a Callable on RequestHandler's pool. The OnRequestListener does the
 * work, and the returned object becomes an onSuccess or onError call. A delayed timeout task races
 * the work, and both paths lock the builder. Whichever gets there first delivers once, unregisters
 * the name and nulls the listeners.
 */
package com.dratelor.xiaowei.request;

import com.dratelor.acct.ConstValue;
import com.dratelor.xiaowei.multiplay.utils.SimpleTask;

import java.util.concurrent.Callable;

public class RequestBuilder implements Callable<Void> {
	private OnRequestListener mRequestListener;
	private NewResponseListener mResponseListener;
	private String mRequestName;
	/**
	 * Milliseconds; 30 seconds unless setTimeout changes it, and 0 or less starts no timer.
	 */
	private int mTimeout = 30000;
	private boolean isTimeout;
	private long mRequestStartTime;
	private long mRequestEndTime;

	private SimpleTask mTimeoutTask = new SimpleTask() {
		@Override
		public void doInBackground() {
		}

		@Override
		public void onFinish(boolean canceled) {
			if (!canceled) {
				doTimeout();
			}
		}
	};

	public RequestBuilder(String taskName, NewResponseListener rListener,
			OnRequestListener tListener) {
		mRequestName = taskName;
		mRequestListener = tListener;
		mResponseListener = rListener;
	}

	@Override
	public Void call() throws Exception {
		// Read into a local first, because doTimeout can null the field while onWork is still
		// running.
		OnRequestListener requestListener = mRequestListener;
		beginTimeout();
		Object object = requestListener.onWork();
		synchronized (this) {
		// After a timeout the late result is dropped, because the caller has already received
		// -1001.
		if (!isTimeout) {
			if (object == null) {
				mResponseListener.onError(-1000, "null");
			} else if (object instanceof Integer) {
				// Integers are treated as result codes. Any value other than JAC_ERRCODE_NOERROR
				// goes to onError with the ZHCN text that JacJni returns for it, while NOERROR
				// itself is passed to onSuccess.
				int resultValue = Integer.parseInt(object.toString());
				if (resultValue!=ConstValue.JAC_ERRCODE_NOERROR) {
					mResponseListener.onError(resultValue,
							JacJni.getInstance().getErrorMsg(resultValue,ConstValue.JAC_LANGUAGE_ZHCN));
				}else {
					mResponseListener.onSuccess(object);
				}
			} else {
				mResponseListener.onSuccess(object);
			}
			doRequestFinish();
		}
		}
		return null;
	}

	public String getRequestName() {
		return mRequestName;
	}

	public static interface OnRequestListener<T> {
		public T onWork();
	}

	public void setTimeout(float time) {
		// Converts seconds to milliseconds, truncated: 2.5 gives 2500, and 0.0005 gives 0, which
		// disables the timer.
		mTimeout = (int) (time * 1000);
	}

	/**
	 * Cancels the timer, frees the name so RequestHandler accepts a new request under it, then
	 * drops the listeners.
	 */
	private void doRequestFinish() {
		endTimeout();
		RequestHandler.removeRequest(mRequestName);
		releaseListener();
	}

	private void beginTimeout() {
		if (mTimeout > 0) {
			SimpleTask.postDelay(mTimeoutTask, mTimeout);
		}
		mRequestStartTime = System.currentTimeMillis();
	}

	public void endTimeout() {
		mRequestEndTime = System.currentTimeMillis();
		Logger.v("Request Time:" + calcTime());
		mTimeoutTask.cancel();
	}

	private synchronized void doTimeout() {
		// A request that already delivered its result has released its listeners.
		if (mResponseListener == null) {
			return;
		}
		isTimeout = true;
		endTimeout();
		mResponseListener.onError(-1001, "timeout");
		RequestHandler.cancelRequest(mRequestName);
		releaseListener();

	}

	/**
	 * Splits the elapsed milliseconds into day, hour, minute, second and millisecond parts:
	 * 3,723,045 ms gives 0 days, 1 hour, 2 minutes, 3 seconds and 45 ms.
	 */
	private String calcTime() {
		long between = mRequestEndTime - mRequestStartTime;
		long day = between / (24 * 60 * 60 * 1000);
		long hour = (between / (60 * 60 * 1000) - day * 24);
		long min = ((between / (60 * 1000)) - day * 24 * 60 - hour * 60);
		long s = (between / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
		long ms = (between - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000
				- min * 60 * 1000 - s * 1000);
		return day + "天" + hour + "小时" + min + "分" + s + "秒" + ms + "毫秒";
	}

	private void releaseListener() {
		mResponseListener = null;
		mRequestListener = null;
	}
}
