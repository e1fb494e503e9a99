package com.dratelor.xiaowei.multiplay.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 带返回值的简单任务：doInBackground 的结果在主线程交给 onFinish。
 * Cancel, restart and the done/cancelled flags behave as in SimpleTask.
 */
public abstract class ExtendSimpleTask<T> implements Runnable {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean isCancelled;
    private volatile boolean isDone;
    private volatile Thread mRunner;

    public abstract T doInBackground();

    /**
     * 主线程回调
     *
     * @param isCancelled 任务是否已被取消
     * @param result      doInBackground 的结果
     */
    public abstract void onFinish(boolean isCancelled, T result);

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
            result = doInBackground();
        } finally {
            mRunner = null;
            Thread.interrupted();
            isDone = true;
        }
        final boolean cancelled = isCancelled;
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFinish(cancelled, result);
            }
        });
    }

    public void cancel() {
        if (isCancelled || isDone) {
            return;
        }
        isCancelled = true;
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

    public void restart() {
        isCancelled = false;
        isDone = false;
    }
}
