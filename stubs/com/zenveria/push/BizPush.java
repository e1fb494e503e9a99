/* Stand-in for the vendor push SDK com.zenveria.push.BizPush (native, not served by any registry): called members only.
 * start() registers the installation and reports its push token to the callback object's OnBizPushReg(int, String);
 * deliver() is the stand-in's input for an offline push (handed to OnBizPushPush(String)). While the app is logged in,
 * pushes reach it through the account stand-in (com.zenveria.comm.Account) instead. */
package com.zenveria.push;

import java.lang.reflect.Method;

public final class BizPush {
	private static Object sCallback;

	private BizPush() {
	}

	public static synchronized void start(int platform, int flags, String appOnlyCode, String logPath, Object callback) {
		sCallback = callback;
		call("OnBizPushReg", new Class<?>[] { int.class, String.class }, platform, "push-" + appOnlyCode);
	}

	public static synchronized void stop() {
		sCallback = null;
	}

	public static void deliver(String msg) {
		call("OnBizPushPush", new Class<?>[] { String.class }, msg);
	}

	private static void call(String name, Class<?>[] types, Object... args) {
		Object target;
		synchronized (BizPush.class) {
			target = sCallback;
		}
		if (target == null) {
			return;
		}
		try {
			Method m = target.getClass().getMethod(name, types);
			m.invoke(target, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
