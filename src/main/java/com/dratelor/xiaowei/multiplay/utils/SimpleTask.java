package com.dratelor.xiaowei.multiplay.utils;

/**
 * 简单任务：doInBackground 在线程池（或 postDelay 到期后）执行，onFinish 回到主线程。
 * A task can be cancelled (the running thread is interrupted and onCancel is called at once) and
 * restarted for reuse once it is done or cancelled.
 */
public abstract class SimpleTask extends BaseSimpleTask<Void> {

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

    @Override
    Void runInBackground() {
        doInBackground();
        return null;
    }

    @Override
    void deliverResult(boolean isCancelled, Void result) {
        onFinish(isCancelled);
    }

    @Override
    public void cancel() {
        if (!isCancelled() && !isDone()) {
            sMainHandler.removeCallbacks(mDelayRunnable);
        }
        super.cancel();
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
