package com.dratelor.xiaowei.multiplay.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * SimpleTask 与 ExtendSimpleTask 共用部分：后台执行一次，结果在主线程交出。
 * A task can be cancelled (the running thread is interrupted and onCancel is called at once) and
 * restarted for reuse once it is done or cancelled.
 */
abstract class BaseSimpleTask<T> implements Runnable {

    static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean isCancelled;
    private volatile boolean isDone;
    private volatile Thread mRunner;
    private final Object mRunnerLock = new Object();

    /**
     * Calls the subclass's doInBackground.
     */
    abstract T runInBackground();

    /**
     * Calls the subclass's onFinish (on the main thread).
     */
    abstract void deliverResult(boolean isCancelled, T result);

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
        final T result;
        try {
            result = runInBackground();
        } finally {
            synchronized (mRunnerLock) {
                mRunner = null;
                // a pool thread must not keep the interrupt of a cancelled task
                Thread.interrupted();
            }
            // also when doInBackground throws, so that nobody waits for this task any longer
            isDone = true;
        }
        final boolean cancelled = isCancelled;
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliverResult(cancelled, result);
            }
        });
    }

    public void cancel() {
        if (isCancelled || isDone) {
            return;
        }
        isCancelled = true;
        synchronized (mRunnerLock) {
            Thread runner = mRunner;
            if (runner != null) {
                runner.interrupt();
            }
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
}
