package com.dratelor.xiaowei.multiplay.utils;

/**
 * 带返回值的简单任务：doInBackground 的结果在主线程交给 onFinish。
 * Cancel, restart and the done/cancelled flags behave as in SimpleTask.
 */
public abstract class ExtendSimpleTask<T> extends BaseSimpleTask<T> {

    public abstract T doInBackground();

    /**
     * 主线程回调
     *
     * @param isCancelled 任务是否已被取消
     * @param result      doInBackground 的结果
     */
    public abstract void onFinish(boolean isCancelled, T result);

    @Override
    T runInBackground() {
        return doInBackground();
    }

    @Override
    void deliverResult(boolean isCancelled, T result) {
        onFinish(isCancelled, result);
    }
}
