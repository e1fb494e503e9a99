package com.dratelor.xiaowei.multiplay.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池：任务在共享的缓存线程池中执行。
 * Tasks of one glass do not wait for each other: the play helpers poll the state of their other
 * tasks (a connect waits while a disconnect is still running), so they must be able to run side by
 * side.
 */
public class SimpleThreadPool {

    private static final AtomicInteger sCount = new AtomicInteger();

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "SimpleThreadPool-" + sCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * 执行任务
     */
    public static void execute(Runnable task) {
        if (task == null) {
            return;
        }
        sExecutor.execute(task);
    }

    /**
     * 执行某个玻璃的任务
     *
     * @param glassNo 玻璃号
     * @param task    任务
     */
    public static void execute(int glassNo, Runnable task) {
        execute(task);
    }
}
