/*
 * Keeps a static, lock-guarded registry of in-flight request names and their futures over one
 * shared cached thread pool. execute refuses a name that is still registered, and removeRequest or
 * cancelRequest free the name for reuse.
 */
package com.dratelor.xiaowei.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class RequestHandler {
	private RequestHandler() {
	}

	static List<String> mRequestNameList = new ArrayList<String>();
	static HashMap<String, Future> mRequestFutureMap = new HashMap<String, Future>();
	static ExecutorService mThreadPool = Executors.newCachedThreadPool();

	/**
	 * Runs plain work on the shared pool without registering a name.
	 */
	public static void execute(Runnable runnable) {
		mThreadPool.execute(runnable);
	}

	public static synchronized Future execute(RequestBuilder request) {
		// Stays null when the name is still registered; nothing is submitted, so that duplicate's
		// listeners are never called.
		Future future = null;
		if (!mRequestNameList.contains(request.getRequestName())) {
			mRequestNameList.add(request.getRequestName());
			future = mThreadPool.submit(request);
			mRequestFutureMap.put(request.getRequestName(), future);
		}
		return future;
	}

	public static synchronized void removeRequest(String name) {
		mRequestNameList.remove(name);
		mRequestFutureMap.remove(name);
	}

	public static synchronized void cancelRequest(String name) {
		Future future = mRequestFutureMap.get(name);
		if (future != null) {
			// Passing true interrupts the worker if it has already started.
			future.cancel(true);
		}
		removeRequest(name);
	}
}
