package com.dratelor.common.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Stack of the app's open screens. BaseActivity pushes itself when created and pops itself when
 * destroyed; the rest of the app finishes groups of screens through it.
 */
public class MyActivityManager {
	private static MyActivityManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private MyActivityManager() {
	}

	public static synchronized MyActivityManager getActivityManager() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	public synchronized void pushActivity(Activity activity) {
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.push(activity);
		}
	}

	/**
	 * Removes the screen from the stack and finishes it if it is still running.
	 */
	public synchronized void popActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * The screen on top of the stack, or null when none is open.
	 */
	public synchronized Activity currentActivity() {
		if (activityStack.isEmpty()) {
			return null;
		}
		return activityStack.lastElement();
	}

	/**
	 * Finishes every open screen except those of the given class (null: finishes all).
	 */
	public synchronized void popAllActivityExceptOne(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (cls != null && activity.getClass().equals(cls)) {
				continue;
			}
			popActivity(activity);
		}
	}

	/**
	 * Finishes every open screen except those of the given class.
	 */
	public synchronized void popAllActivityExceptOneClass(Class<?> cls) {
		popAllActivityExceptOne(cls);
	}

	/**
	 * Finishes the open screens whose class is in the list.
	 */
	public synchronized void popActivityArrayList(List<? extends Class> classList) {
		if (classList == null) {
			return;
		}
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (classList.contains(activity.getClass())) {
				popActivity(activity);
			}
		}
	}
}
