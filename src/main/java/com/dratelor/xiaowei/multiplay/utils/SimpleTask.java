package com.dratelor.xiaowei.multiplay.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 简单任务：doInBackground 在线程池（或 postDelay 到期后）执行，onFinish 回到主线程。
 * A task can be cancelled (the running thread is interrupted and onCancel is called at once) and
 * restarted for reuse once it is done or cancelled.
 */
public abstract class SimpleTask implements Runnable {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean isCancelled;
    private volatile boolean isDone;
    private volatile Thread mRunner;

    /**
     * Runs the task on the pool when the delay posted by postDelay has passed.
     */
    private final Runnable mDelayRunnable = new Runnable() {
        @Override
        public void run() {
            SimpleThreadPool.execute(SimpleTask.this);
        }
    };

    public abstract void doInBackground();

    /**
     * 主线程回调
     *
     * @param isCancelled 任务是否已被取消
     */
    public abstract void onFinish(boolean isCancelled);

    /**
     * Called on the thread that cancels the task.
     */
    protected void onCancel() {
    }

    @Override
    public final void run() {
        if (isCancelled) {
            return;
        }
        mRunner = Thread.currentThread();
        try {
            doInBackground();
        } finally {
            mRunner = null;
            // a pool thread must not keep the interrupt of a cancelled task
            Thread.interrupted();
            // also when doInBackground throws, so that nobody waits for this task any longer
            isDone = true;
        }
        final boolean cancelled = isCancelled;
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFinish(cancelled);
            }
        });
    }

    public void cancel() {
        if (isCancelled || isDone) {
            return;
        }
        isCancelled = true;
        sMainHandler.removeCallbacks(mDelayRunnable);
        Thread runner = mRunner;
        if (runner != null) {
            runner.interrupt();
        }
        onCancel();
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public boolean isDone() {
        return isDone;
    }

    /**
     * 重置状态以便再次执行
     */
    public void restart() {
        isCancelled = false;
        isDone = false;
    }

    /**
     * 延时执行任务
     */
    public static void postDelay(SimpleTask task, int delayMillis) {
        if (task == null) {
            return;
        }
        sMainHandler.removeCallbacks(task.mDelayRunnable);
        sMainHandler.postDelayed(task.mDelayRunnable, delayMillis);
    }

    /**
     * 移除未执行的延时任务
     */
    public static void removeCallbacks(SimpleTask task) {
        if (task == null) {
            return;
        }
        sMainHandler.removeCallbacks(task.mDelayRunnable);
    }
}
