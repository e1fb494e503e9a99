package com.dratelor.xiaowei.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's pool of background threads for account, device and alarm requests.
 */
public class BackgroundHandler {
	private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

	private BackgroundHandler() {
	}

	public static void execute(Runnable task) {
		sExecutor.execute(task);
	}
}
