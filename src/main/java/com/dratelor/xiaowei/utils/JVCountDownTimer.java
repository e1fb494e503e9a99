/*
 * Counts down named tasks once per second and reports progress and completion to callbacks
 * registered under the same tag. The single instance starts a background thread in its
 * constructor. While any task exists, that thread sleeps a second and then posts a message to a
 * Handler created on the thread that first calls getInstance. That thread's looper then runs
 * doAction. doAction decrements each task, fires onStep when the remaining count is a multiple of
 * the task's step, and fires onFinish and removes the task when it runs out.
 */
package com.dratelor.xiaowei.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashMap;

public class JVCountDownTimer {

	private boolean finish = false;

	/**
	 * Message code the thread posts for each one-second tick.
	 */
	private static final int STEP_ONE_MINUTE = 11;

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case STEP_ONE_MINUTE: {
				doAction();
				break;
			}
			default:
				break;
			}
			return false;
		}

	});

	/**
	 * Field initializers, including the maps declared below, run before this body, so the thread
	 * started here already has the handler and both maps.
	 */
	private JVCountDownTimer() {
		startRoulette();
	}

	private HashMap<String, TimeAction> tasks = new HashMap<String, TimeAction>();

	private HashMap<String, onTimeActionCallBack> callbacks = new HashMap<String, onTimeActionCallBack>();

	public interface onTimeActionCallBack {
		public void onStep(int remain);

		public void onFinish();
	}

	/**
	 * One countdown: timeRemain starts at duration and drops by one per tick; step must be
	 * non-zero because doAction takes the remainder by it.
	 */
	public static class TimeAction {
		private String tag;
		private int duration;
		private int step;
		private int timeRemain;

		private TimeAction() {
		}

		public TimeAction(String tag, int duration, int step) {
			this.tag = tag;
			this.duration = duration;
			this.step = step;
			this.timeRemain = duration;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public int getDuration() {
			return duration;
		}

		/**
		 * Setting a new duration also restarts the countdown from that value.
		 */
		public void setDuration(int duration) {
			this.duration = duration;
			this.timeRemain = duration;
		}

		public int getStep() {
			return step;
		}

		public void setStep(int step) {
			this.step = step;
		}

		public int getRemain() {
			return timeRemain;
		}

		public void setTimeRemain(int remain) {
			timeRemain = remain;
		}
	}

	private static class LazyHolder {
		public static JVCountDownTimer INSTANCE = new JVCountDownTimer();
	}

	public static synchronized JVCountDownTimer getInstance() {
		return LazyHolder.INSTANCE;
	}

	public synchronized void addTimeAction(@NonNull TimeAction action,
			boolean force) {
		// A tag already present is replaced only when force is true; otherwise the running
		// countdown continues untouched.
		if (tasks.containsKey(action.getTag())) {
			if (force) {
				tasks.put(action.getTag(), action);
			}
		} else {
			tasks.put(action.getTag(), action);
		}
	}

	/**
	 * Callbacks are stored apart from tasks and are not removed when a task finishes, so a
	 * callback can be registered before its task is added and is still found by tag.
	 */
	public synchronized void addCallback(String topic, onTimeActionCallBack cb) {
		callbacks.put(topic, cb);
	}

	public TimeAction getTimeAction(String tag) {
		if (tasks.containsKey(tag)) {
			return tasks.get(tag);
		} else {
			return null;
		}
	}

	public synchronized void removeCallback(String topic) {
		if (callbacks.containsKey(topic)) {
			callbacks.remove(topic);
		}
	}

	public synchronized TimeAction removeTimeAction(@NonNull String tag) {
		if (TextUtils.isEmpty(tag))
			return null;
		if (tasks.containsKey(tag)) {
			return tasks.remove(tag);
		} else {
			return null;
		}
	}

	public synchronized TimeAction removeTimeAction(@NonNull TimeAction action) {
		if (TextUtils.isEmpty(action.getTag()))
			return null;
		if (tasks.containsKey(action.getTag())) {
			return tasks.remove(action.getTag());
		} else {
			return null;
		}
	}

	public synchronized boolean isTimeActionExist(@NonNull String tag) {
		return !TextUtils.isEmpty(tag) && tasks.containsKey(tag);
	}

	public synchronized void disconnectTimeAction(@NonNull TimeAction action) {

	}

	// 每次调用把各任务的剩余时间减一，按步长回调onStep，到点回调onFinish并移除任务
	private synchronized void doAction() {
		for (String key : tasks.keySet()) {
			// With duration 5 and step 2, ticks leave 4 (onStep(4)), 3, 2 (onStep(2)) and 1; on
			// the fifth tick 1-1 is not positive, so onFinish fires and the task is removed.
			if (tasks.get(key).getRemain() - 1 > 0) {
				tasks.get(key).setTimeRemain(tasks.get(key).getRemain() - 1);
				if (tasks.get(key).getRemain() % tasks.get(key).getStep() == 0) {
					if (callbacks.containsKey(key) && callbacks.get(key) != null) {
						callbacks.get(key).onStep(tasks.get(key).getRemain());
					}
				}
			} else {
				if (callbacks.containsKey(key) && callbacks.get(key) != null) {
					callbacks.get(key).onFinish();
				}
				tasks.remove(key);
				// Leaving the loop right after the removal stops iterating a map that has just
				// changed; tasks not yet visited are not decremented until the next tick.
				break;
			}
		}
	}

	private synchronized int taskCount() {
		return tasks.size();
	}

	// 有任务时每秒发一次消息驱动doAction
	private void startRoulette() {
		new Thread(new Runnable() {
			@Override
			public synchronized void run() {

				while (!finish) {
					// The thread sleeps and posts only while tasks exist, and each message
					// triggers one doAction on the handler's thread.
					while (taskCount() > 0) {
						SystemClock.sleep(1000);
						handler.sendEmptyMessage(STEP_ONE_MINUTE);
					}
				}
			}
		}).start();
	}

	/**
	 * Clearing the tasks ends the inner loop, and the flag ends the outer one.
	 */
	public synchronized void finish() {
		tasks.clear();
		finish = true;
	}
}
