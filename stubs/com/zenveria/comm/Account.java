/* Stand-in for the vendor account/push library com.zenveria.comm.Account (native, not served by any registry):
 * called members only. It keeps the account session with the cloud stand-in (standin.cloud.CloudServer) over HTTP:
 * the account service's address comes from the dns.xml file given to init() (<domain name="accountService"><url>),
 * login/logout/reconnect/push switch/token go to /accountManage/account*.do, and while logged in a long poll of
 * /accountManage/accountpollpush.do brings the pushes (alarms, gateway replies) and remote-login notices.
 * Results go, as the native library's do, to the public OnBizAcc* methods of the object given to init()
 * (OnBizAccEvent, OnBizAccOnline, OnBizAccPush, OnBizAccPushSwitch, OnBizAccUpdateToken, OnBizAccRemoteLogin),
 * called on the library's own threads. */
package com.zenveria.comm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.xml.parsers.DocumentBuilderFactory;

public final class Account {
	/** Status given to OnBizAccOnline when the account service cannot be reached. */
	private static final int STATUS_NO_SERVICE = -1;
	/** Status given to OnBizAccOnline after a logout (nonzero: not logged in). */
	private static final int STATUS_LOGGED_OUT = 1;
	private static final int VERSION = 1;
	private static final int POLL_WAIT_SECONDS = 20;

	private static Object sCallback;
	private static String sDnsPath;
	private static int sPlatform;
	private static String sUser;
	private static String sPassword;
	private static String sToken;
	private static volatile String sSession;
	private static volatile boolean sOnline;
	private static int sPollGeneration;

	private static final ExecutorService sWorker = Executors.newSingleThreadExecutor(daemon("account-worker"));

	private Account() {
	}

	public static synchronized void init(int platform, int appId, int language, String configPath, String dnsPath,
			Object callback) {
		sPlatform = platform;
		sDnsPath = dnsPath;
		sCallback = callback;
	}

	public static synchronized void term() {
		endSession();
		sCallback = null;
	}

	public static void login(final String user, final String password, final String token) {
		sWorker.execute(new Runnable() {
			@Override
			public void run() {
				doLogin(user, password, token);
			}
		});
	}

	public static void logout() {
		sWorker.execute(new Runnable() {
			@Override
			public void run() {
				String session = sSession;
				endSession();
				if (session != null) {
					request("accountlogout", "sid", session);
				}
				online(STATUS_LOGGED_OUT, "", "");
			}
		});
	}

	/** Logs in again with the last credentials when the connection was lost. */
	public static void triggerreconnect() {
		sWorker.execute(new Runnable() {
			@Override
			public void run() {
				String user;
				String password;
				String token;
				synchronized (Account.class) {
					if (sOnline || sUser == null) {
						return;
					}
					user = sUser;
					password = sPassword;
					token = sToken;
				}
				doLogin(user, password, token);
			}
		});
	}

	public static void pushswitch(final int bswitch) {
		sWorker.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject root = request("accountpushswitch", "sid", sSession, "switch", String.valueOf(bswitch));
				callback("OnBizAccPushSwitch", new Class<?>[] { int.class, int.class }, status(root), bswitch);
			}
		});
	}

	public static void updatetoken(final String token) {
		sWorker.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (Account.class) {
					sToken = token;
				}
				JSONObject root = request("accountupdatetoken", "sid", sSession, "token", token);
				callback("OnBizAccUpdateToken", new Class<?>[] { int.class }, status(root));
			}
		});
	}

	/** Sends a message of the given type (5: to a gateway) through the account session. */
	public static void push(final int type, final int length, final String payload) {
		sWorker.execute(new Runnable() {
			@Override
			public void run() {
				request("accountpush", "sid", sSession, "type", String.valueOf(type), "payload", payload);
			}
		});
	}

	// ---------------------------------------------------------------- internals

	private static void doLogin(String user, String password, String token) {
		JSONObject root = request("accountlogin", "account", user, "password", password, "token", token,
				"platform", String.valueOf(sPlatform));
		if (root == null) {
			synchronized (Account.class) {
				sOnline = false;
			}
			event(2);
			online(STATUS_NO_SERVICE, "", "");
			return;
		}
		int status = status(root);
		if (status != 0) {
			online(status, "", "");
			return;
		}
		JSONObject data = root.getJSONObject("data");
		String session = data == null ? "" : data.getString("session");
		String csession = data == null ? "" : data.getString("csession");
		int generation;
		synchronized (Account.class) {
			sUser = user;
			sPassword = password;
			sToken = token;
			sSession = session;
			sOnline = true;
			generation = ++sPollGeneration;
		}
		event(1);
		callback("OnBizAccSession", new Class<?>[] { String.class }, session);
		online(0, session, csession == null ? "" : csession);
		startPolling(generation, session);
	}

	private static void startPolling(final int generation, final String session) {
		Thread poll = daemon("account-push").newThread(new Runnable() {
			@Override
			public void run() {
				while (isCurrent(generation)) {
					JSONObject root = request("accountpollpush", "sid", session, "wait", String.valueOf(POLL_WAIT_SECONDS));
					if (!isCurrent(generation)) {
						return;
					}
					if (root == null || status(root) != 0) {
						synchronized (Account.class) {
							if (!isCurrent(generation)) {
								return;
							}
							sOnline = false;
							sSession = null;
						}
						event(2);
						return;
					}
					JSONArray items = root.getJSONArray("data");
					if (items == null) {
						continue;
					}
					for (int i = 0; i < items.size(); i++) {
						JSONObject item = items.getJSONObject(i);
						if (item.getBooleanValue("remoteLogin")) {
							synchronized (Account.class) {
								sOnline = false;
								sSession = null;
								sPollGeneration++;
							}
							callback("OnBizAccRemoteLogin", new Class<?>[] { int.class, String.class, int.class },
									item.getIntValue("platform"), item.getString("remoteaddr"), item.getIntValue("remoteport"));
							return;
						}
						callback("OnBizAccPush", new Class<?>[] { int.class, String.class },
								item.getIntValue("type"), item.getString("content") == null ? "" : item.getString("content"));
					}
				}
			}
		});
		poll.start();
	}

	private static synchronized boolean isCurrent(int generation) {
		return sOnline && generation == sPollGeneration;
	}

	private static synchronized void stopPolling() {
		sPollGeneration++;
	}

	/** Ends the session (its push poll stops) and forgets the credentials. */
	private static synchronized void endSession() {
		stopPolling();
		sSession = null;
		sOnline = false;
		sUser = null;
		sPassword = null;
	}

	private static int status(JSONObject root) {
		return root == null ? STATUS_NO_SERVICE : root.getIntValue("errorCode");
	}

	/** GET /accountManage/&lt;name&gt;.do on the account service; the answer's "root", or null. */
	private static JSONObject request(String name, String... nameValues) {
		String base = accountService();
		if (base == null) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			StringBuilder url = new StringBuilder("http://").append(base).append("/accountManage/").append(name).append(".do");
			Map<String, String> params = new LinkedHashMap<String, String>();
			for (int i = 0; i + 1 < nameValues.length; i += 2) {
				if (nameValues[i + 1] != null) {
					params.put(nameValues[i], nameValues[i + 1]);
				}
			}
			char sep = '?';
			for (Map.Entry<String, String> e : params.entrySet()) {
				url.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
				sep = '&';
			}
			conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout((POLL_WAIT_SECONDS + 10) * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			JSONObject doc = JSON.parseObject(buf.toString("UTF-8"));
			return doc.containsKey("root") ? doc.getJSONObject("root") : doc;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The account service's "host:port" from dns.xml. */
	private static String accountService() {
		String path;
		synchronized (Account.class) {
			path = sDnsPath;
		}
		if (path == null || !new File(path).exists()) {
			return null;
		}
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setExpandEntityReferences(false);
			Document doc = dbf.newDocumentBuilder().parse(new File(path));
			NodeList domains = doc.getDocumentElement().getElementsByTagName("domain");
			for (int i = 0; i < domains.getLength(); i++) {
				Element domain = (Element) domains.item(i);
				if ("accountService".equals(domain.getAttribute("name"))) {
					NodeList urls = domain.getElementsByTagName("url");
					if (urls.getLength() > 0) {
						return urls.item(0).getTextContent().trim();
					}
				}
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	private static void event(int type) {
		callback("OnBizAccEvent", new Class<?>[] { int.class, String.class }, type, "");
	}

	private static void online(int status, String session, String csession) {
		callback("OnBizAccOnline", new Class<?>[] { int.class, int.class, String.class, String.class },
				VERSION, status, session, csession);
	}

	private static void callback(String name, Class<?>[] types, Object... args) {
		Object target;
		synchronized (Account.class) {
			target = sCallback;
		}
		if (target == null) {
			return;
		}
		try {
			Method m = target.getClass().getMethod(name, types);
			m.invoke(target, args);
		} catch (NoSuchMethodException e) {
			// the callback object does not take this notice
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static ThreadFactory daemon(final String name) {
		return new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, name);
				t.setDaemon(true);
				return t;
			}
		};
	}
}
