/* Stand-in for the vendor push SDK com.zenveria.push.BizPush (native, not served by any registry): called members only.
 * start() registers the installation: its push token ("push-" + the app's install code) goes to the callback object's
 * OnBizPushReg(int, String); the app logs in with that token, so the cloud stand-in (standin.cloud.CloudServer) sends
 * an account's alarms to it while the account has no session (the app is closed). The channel is a long poll of
 * /pushManage/pushpoll.do?token= on the cloud named by the app's setting "dratelor.dns.url"; each message goes to
 * OnBizPushPush(String) on the SDK's own thread. stop() ends the channel. */
package com.zenveria.push;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public final class BizPush {
	private static final int POLL_WAIT_SECONDS = 20;

	private static Object sCallback;
	private static String sToken;
	private static Thread sChannel;
	/** Messages fetched while stopped: handed over at the next start, as the push server keeps them. */
	private static final List<String> sPending = new ArrayList<String>();

	private BizPush() {
	}

	public static void start(int platform, int flags, String appOnlyCode, String logPath, Object callback) {
		synchronized (BizPush.class) {
			sCallback = callback;
			sToken = "push-" + appOnlyCode;
		}
		call("OnBizPushReg", new Class<?>[] { int.class, String.class }, platform, sToken);
		final String base = cloudBase();
		synchronized (BizPush.class) {
			if (base != null && sChannel == null) {
				sChannel = new Thread(new Runnable() {
					@Override
					public void run() {
						channel(base);
					}
				}, "bizpush-channel");
				sChannel.setDaemon(true);
				sChannel.start();
			}
		}
		deliverPending();
	}

	public static synchronized void stop() {
		sCallback = null;
	}

	/** The channel thread: polls for the current token while started. */
	private static void channel(String base) {
		while (true) {
			String token;
			synchronized (BizPush.class) {
				if (sCallback == null) {
					sChannel = null;
					return;
				}
				token = sToken;
			}
			JSONArray items = poll(base, token);
			if (items == null) {
				synchronized (BizPush.class) {
					sChannel = null;
				}
				return;
			}
			synchronized (BizPush.class) {
				for (int i = 0; i < items.size(); i++) {
					sPending.add(items.getString(i));
				}
			}
			deliverPending();
		}
	}

	private static void deliverPending() {
		while (true) {
			String msg;
			synchronized (BizPush.class) {
				if (sCallback == null || sPending.isEmpty()) {
					return;
				}
				msg = sPending.remove(0);
			}
			call("OnBizPushPush", new Class<?>[] { String.class }, msg);
		}
	}

	/** "http://host:port" of the DNS service URL the app is pointed at, or null. */
	private static String cloudBase() {
		String dns = System.getProperty("dratelor.dns.url");
		if (dns == null) {
			return null;
		}
		try {
			URL url = new URL(dns);
			return url.getProtocol() + "://" + url.getAuthority();
		} catch (Exception e) {
			return null;
		}
	}

	/** One long poll: the messages (maybe none), or null when the channel cannot be reached. */
	private static JSONArray poll(String base, String token) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(base + "/pushManage/pushpoll.do?token=" + URLEncoder.encode(token, "UTF-8")
					+ "&wait=" + POLL_WAIT_SECONDS).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout((POLL_WAIT_SECONDS + 10) * 1000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			JSONObject root = JSON.parseObject(buf.toString("UTF-8")).getJSONObject("root");
			JSONArray data = root.getIntValue("errorCode") == 0 ? root.getJSONArray("data") : null;
			return data == null ? new JSONArray() : data;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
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
