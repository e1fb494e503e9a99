/* Stand-in for the vendor's cloud (the DNS, account, device, alarm, other, cloud-storage and third-device web
 * services; no public counterpart exists). A small com.sun.net.httpserver server on 127.0.0.1 that keeps accounts,
 * sessions, bound devices, groups, shares, alarms and pending pushes in memory and answers the paths the app's client
 * (server.WebApiImpl, the com.zenveria.comm managers, the account stand-in com.zenveria.comm.Account) uses:
 *   /ipManage/getaccdns.do            dns.xml naming this server for every service
 *   /<service>Manage/<name>.do        JSON {"root":{"errorCode":0,"msg":"...","data":...}}
 *   /pushManage/pushpoll.do?token=    the offline push channel (push SDK stand-in com.zenveria.push.BizPush)
 *   /youzan/login|initToken|logout    the shop's login server (the app's setting "dratelor.shop.url" names it)
 *   /speedtest/test.bin               the speed test's download file (getFileUrl names it)
 * The devices are those of the device world (standin.devices.DeviceWorld, stubs/device-world.json), so a device bound
 * here is the same device the Jni stand-in plays. Start it in-process with start(), then point the app at it with the
 * system property "dratelor.dns.url" = getDnsUrl(). Unknown requests answer errorCode 404. */
package standin.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.devices.DeviceWorld;
import standin.devices.WorldDevice;

public class CloudServer {
	/** Errors the services answer. */
	public static final int ERR_UNKNOWN_REQUEST = 404;
	public static final int ERR_NOT_LOGIN = 401;
	public static final int ERR_BAD_PARAM = 400;
	/** Login: the account does not exist / the password is wrong. */
	public static final int ERR_ACCOUNT_NOT_EXIST = 7;
	public static final int ERR_PASSWORD_WRONG = 8;
	/** Registration: the account exists already; the code is wrong. */
	public static final int ERR_ACCOUNT_EXISTS = 9;
	public static final int ERR_CODE_WRONG = 408;
	/** Device binding: bound to this account / to another account; no such device; the device refuses the user or password. */
	public static final int ERR_BOUND_TO_ME = 203;
	public static final int ERR_BOUND_TO_OTHER = 204;
	public static final int ERR_NO_DEVICE = 205;
	public static final int ERR_USER_PASS = 206;
	public static final int ERR_NO_GROUP = 207;

	/** Handed every message an app sends through its account session (Account.push). */
	public interface PushListener {
		void onPush(CloudServer cloud, String account, int type, String payload);
	}

	private HttpServer server;
	private ExecutorService executor;
	private final Random random = new Random();
	private PushListener pushListener;

	// ---------------------------------------------------------------- state (guarded by this)

	static final class Acct {
		final String account;
		String password;
		final String userId;
		String nickName = "";
		String phone = "";
		String mail = "";
		int push = 0;
		String token;
		/** Bound devices by number, in binding order. */
		final LinkedHashMap<String, Binding> devices = new LinkedHashMap<String, Binding>();
		final LinkedHashMap<String, Group> groups = new LinkedHashMap<String, Group>();

		Acct(String account, String password, String userId) {
			this.account = account;
			this.password = password;
			this.userId = userId;
			if (account.contains("@")) {
				mail = account;
			} else {
				phone = account;
			}
		}
	}

	static final class Binding {
		final String guid;
		String nickname;
		String username;
		String password;
		/** 0 the owner's device, 1 shared to this account. */
		int permission;
		/** Share permission bits (shared devices): "1111". */
		String auth = "1111";
		final String addtime;
		String groupId;
		/** Type given at binding (e.g. "gateWay"); otherwise the world device's type. */
		String deviceType;

		Binding(String guid, String nickname, String username, String password, int permission, String addtime) {
			this.guid = guid;
			this.nickname = nickname;
			this.username = username;
			this.password = password;
			this.permission = permission;
			this.addtime = addtime;
		}
	}

	static final class Group {
		final String groupId;
		String groupName;
		int sendSwitch = 1;

		Group(String groupId, String groupName) {
			this.groupId = groupId;
			this.groupName = groupName;
		}
	}

	static final class Session {
		final String sid;
		final String account;
		final String token;
		final LinkedBlockingQueue<JSONObject> pushes = new LinkedBlockingQueue<JSONObject>();

		Session(String sid, String account, String token) {
			this.sid = sid;
			this.account = account;
			this.token = token;
		}
	}

	private final Map<String, Acct> accounts = new LinkedHashMap<String, Acct>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<String, String> validateCodes = new HashMap<String, String>();
	/** Sessions ended by a login elsewhere, until their poll has taken the remote-login notice. */
	private final Map<String, Session> kicked = new HashMap<String, Session>();
	/** The demo stream (null: no demo) and how often it was watched. */
	private String demoUrl;
	private int demoViews;
	/** Alarms by device number, newest first. */
	private final Map<String, List<JSONObject>> alarms = new HashMap<String, List<JSONObject>>();
	/** Commands relayed to devices (sendCmd2Device) by device number. */
	private final Map<String, List<JSONObject>> deviceCommands = new HashMap<String, List<JSONObject>>();
	/** Offline push channels (push SDK stand-in) by push token: messages not yet fetched. */
	private final Map<String, LinkedBlockingQueue<String>> offlinePushes = new HashMap<String, LinkedBlockingQueue<String>>();
	private int nextId = 1;
	/** Requests each service ("/xManage/") answered since the start. */
	private final Map<String, Integer> served = new HashMap<String, Integer>();

	// ---------------------------------------------------------------- life cycle

	/** Starts on a free port of 127.0.0.1. */
	public synchronized void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
		// the ZiYan gateways are reached through the account sessions (Account.push type 5)
		standin.gateway.ZiYanGateway.get().attach(this);
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	public synchronized int getPort() {
		return server.getAddress().getPort();
	}

	/** "127.0.0.1:port", the address dns.xml gives for every service. */
	public String getHostPort() {
		return "127.0.0.1:" + getPort();
	}

	/** The DNS request's URL: the value of the app's setting "dratelor.dns.url". */
	public String getDnsUrl() {
		return "http://" + getHostPort() + "/ipManage/getaccdns.do";
	}

	public synchronized void setPushListener(PushListener listener) {
		this.pushListener = listener;
	}

	// ---------------------------------------------------------------- API for tests and other stand-ins

	/** Creates an account (as a registration would). */
	public synchronized void addAccount(String account, String password) {
		if (!accounts.containsKey(account)) {
			accounts.put(account, new Acct(account, password, "U" + (nextId++)));
		}
	}

	/** Binds a device of the world to an account as its owner. */
	public synchronized void bindDevice(String account, String guid, String nickname) {
		Acct a = accounts.get(account);
		WorldDevice d = DeviceWorld.get().find(guid);
		if (a != null && d != null) {
			a.devices.put(d.getFullNo(), new Binding(d.getFullNo(), nickname, d.getUser(), d.getPassword(), 0, now()));
		}
	}

	/** The last code "sent" to an account (phone or mail). */
	public synchronized String getValidateCode(String account) {
		return validateCodes.get(account);
	}

	/** Whether the account has a session (is logged in on some phone). */
	public synchronized boolean isLoggedIn(String account) {
		for (Session s : sessions.values()) {
			if (s.account.equals(account)) {
				return true;
			}
		}
		return false;
	}

	/** Opens the demo (its stream address) to everyone, or closes it (null). */
	public synchronized void setDemoUrl(String url) {
		demoUrl = url;
	}

	/** How often the demo was watched (statisticsDemo). */
	public synchronized int getDemoViews() {
		return demoViews;
	}

	/** Queues a push for every session of the account (delivered by the account stand-in). */
	public synchronized void push(String account, int type, String content) {
		JSONObject item = new JSONObject();
		item.put("type", type);
		item.put("content", content);
		for (Session s : sessions.values()) {
			if (s.account.equals(account)) {
				s.pushes.add(item);
			}
		}
	}

	/**
	 * Records an alarm of a device (the app's format: atype, atss, apic, ...; aguid, dguid, isread and atss are
	 * filled when absent) and pushes it (type 0) to the accounts that have the device: to their sessions, or, to
	 * an account with no session (the app is closed), through the offline push channel of its last login's token.
	 * The device of the world that raised it acts on its alarm (DeviceWorld.alarm) before the alarm is pushed.
	 */
	public synchronized JSONObject addAlarm(String guid, JSONObject alarm) {
		DeviceWorld.get().alarm(guid);
		List<JSONObject> list = alarms.get(guid);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			alarms.put(guid, list);
		}
		if (!alarm.containsKey("aguid")) {
			alarm.put("aguid", "AL" + (nextId++));
		}
		alarm.put("dguid", guid);
		if (!alarm.containsKey("isread")) {
			alarm.put("isread", 0);
		}
		if (!alarm.containsKey("atss")) {
			alarm.put("atss", now());
		}
		if (isCloudAlarm(alarm.getIntValue("atype")) && !alarm.containsKey("avd")) {
			alarm.put("avd", addCloudClip(guid, alarm.getString("atss"), alarm.getString("aguid")));
		}
		list.add(0, alarm);
		for (Acct a : accounts.values()) {
			if (a.devices.containsKey(guid)) {
				if (isLoggedIn(a.account)) {
					push(a.account, 0, alarm.toJSONString());
				} else if (a.token != null && !a.token.isEmpty()) {
					offlineChannel(a.token).add(alarm.toJSONString());
				}
			}
		}
		return alarm;
	}

	/** The commands relayed to a device (sendCmd2Device), oldest first. */
	public synchronized List<JSONObject> getDeviceCommands(String guid) {
		return deviceCommands.containsKey(guid) ? new ArrayList<JSONObject>(deviceCommands.get(guid)) : new ArrayList<JSONObject>();
	}

	/** The alarms of a device as kept (newest first). */
	public synchronized List<JSONObject> getAlarms(String guid) {
		return alarms.containsKey(guid) ? new ArrayList<JSONObject>(alarms.get(guid)) : new ArrayList<JSONObject>();
	}

	/** The devices an account has, as the device list answers them, each with its "groupId" (absent: no group). */
	public synchronized JSONArray getDevices(String account) {
		JSONArray list = new JSONArray();
		for (Binding b : accounts.get(account).devices.values()) {
			list.add(deviceJson(b).fluentPut("groupId", b.groupId));
		}
		return list;
	}

	/** The groups of an account as getGroups answers them. */
	public synchronized JSONArray getGroups(String account) {
		JSONArray list = new JSONArray();
		for (Group g : accounts.get(account).groups.values()) {
			list.add(new JSONObject().fluentPut("groupId", g.groupId).fluentPut("groupName", g.groupName)
					.fluentPut("sendSwitch", g.sendSwitch));
		}
		return list;
	}

	/** Creates a group of an account (as addGroup would) holding the given bound devices; returns its id. */
	public synchronized String addGroup(String account, String name, String... guids) {
		Acct a = accounts.get(account);
		Group g = new Group("G" + (nextId++), name);
		a.groups.put(g.groupId, g);
		for (String guid : guids) {
			a.devices.get(guid).groupId = g.groupId;
		}
		return g.groupId;
	}

	private synchronized LinkedBlockingQueue<String> offlineChannel(String token) {
		LinkedBlockingQueue<String> q = offlinePushes.get(token);
		if (q == null) {
			q = new LinkedBlockingQueue<String>();
			offlinePushes.put(token, q);
		}
		return q;
	}

	/** Long poll of the offline push channel (the push SDK stand-in): the messages for "token", up to "wait" s. */
	private Object pollOffline(Map<String, String> p) {
		return longPoll(offlineChannel(p.get("token") == null ? "" : p.get("token")), p);
	}

	/** The queue's items, waiting up to "wait" seconds (20 when not given) for the first. */
	private static <T> JSONArray longPoll(LinkedBlockingQueue<T> q, Map<String, String> p) {
		JSONArray items = new JSONArray();
		try {
			T first = q.poll(parseInt(p.get("wait"), 20), TimeUnit.SECONDS);
			if (first != null) {
				items.add(first);
				q.drainTo(items);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return items;
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith(CLOUD_CLIP_ROOT)) {
			serveCloudClipFile(exchange, path);
			return;
		}
		if (path.equals(SPEED_TEST_PATH)) {
			exchange.sendResponseHeaders(200, SPEED_TEST_BYTES);
			exchange.getResponseBody().write(new byte[SPEED_TEST_BYTES]);
			exchange.close();
			return;
		}
		if (path.equals(APP_APK_PATH) && appApk != null) {
			exchange.sendResponseHeaders(200, appApk.length);
			exchange.getResponseBody().write(appApk);
			exchange.close();
			return;
		}
		Map<String, String> p = new HashMap<String, String>();
		parseQuery(exchange.getRequestURI().getRawQuery(), p);
		if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
			parseQuery(readAll(exchange.getRequestBody()), p);
		}
		String body;
		String contentType = "application/json; charset=UTF-8";
		if (path.endsWith("/ipManage/getaccdns.do")) {
			body = dnsXml();
			contentType = "text/xml; charset=UTF-8";
		} else {
			JSONObject root = new JSONObject();
			try {
				Object data = "/accountManage/accountpollpush.do".equals(path) ? pollPush(p)
						: "/pushManage/pushpoll.do".equals(path) ? pollOffline(p) : dispatch(path, p);
				root.put("errorCode", 0);
				root.put("msg", "success");
				if (data != null) {
					root.put("data", data);
				}
			} catch (CloudError e) {
				root.put("errorCode", e.code);
				root.put("msg", e.getMessage());
			}
			JSONObject doc = new JSONObject();
			doc.put("root", root);
			body = doc.toJSONString();
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The services dns.xml names; each answers "/<name without Service>Manage/". */
	private static final String[] SERVICES = { "accountService", "alarmService", "deviceService", "otherService",
			"csService", "thirdDeviceService" };

	private String dnsXml() {
		String hp = getHostPort();
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><retcode>0</retcode><domainlist>");
		for (String service : SERVICES) {
			sb.append("<domain name=\"").append(service).append("\"><url>").append(hp).append("</url></domain>");
		}
		sb.append("<domain name=\"cloudPlayService\"><url>http://").append(hp)
				.append("/csManage/csGetObjTokenInfo.do</url></domain>");
		sb.append("</domainlist></root>");
		return sb.toString();
	}

	static final class CloudError extends Exception {
		final int code;

		CloudError(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private synchronized Object dispatch(String path, Map<String, String> p) throws CloudError {
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (name.endsWith(".do")) {
			name = name.substring(0, name.length() - 3);
		}
		String manage = path.substring(0, path.lastIndexOf('/') + 1);
		served.put(manage, served.containsKey(manage) ? served.get(manage) + 1 : 1);
		// --- account service, without a session
		if (path.startsWith("/accountManage/")) {
			switch (name) {
				case "accountlogin":
					return login(p);
				case "accountsendValidateCode4APP":
					return sendCode(p);
				case "accountregister":
					return register(p);
				case "accountforgetPwd":
					return forgetPwd(p);
				case "accountisExist": {
					JSONObject o = new JSONObject();
					// an account name, or a phone or mail bound to an account; "true"/"false" (the app compares the text)
					boolean exists = false;
					for (Acct a : accounts.values()) {
						exists |= a.account.equals(p.get("account")) || a.phone.equals(p.get("account"))
								|| a.mail.equals(p.get("account"));
					}
					o.put("isExist", String.valueOf(exists));
					return o;
				}
				default:
					break;
			}
		}
		if ("/otherManage/".equals(path.substring(0, path.lastIndexOf('/') + 1))) {
			Object other = other(name, p);
			if (other != NOT_HANDLED) {
				return other;
			}
		}
		if ("/csManage/csGetObjTokenInfo.do".equals(path)) {
			return cloudClipInfo(p);
		}
		if (path.startsWith("/youzan/")) {
			return shop(name, p);
		}
		Session s = sessions.get(p.get("sid"));
		if (s == null) {
			throw new CloudError(ERR_NOT_LOGIN, "not login");
		}
		Acct a = accounts.get(s.account);
		if (path.startsWith("/accountManage/")) {
			return account(name, s, a, p);
		}
		if (path.startsWith("/deviceManage/") || path.startsWith("/thirdDeviceManage/")) {
			return device(name, a, p);
		}
		if (path.startsWith("/alarmManage/")) {
			return alarm(name, a, p);
		}
		if (path.startsWith("/otherManage/")) {
			return otherWithLogin(name, a, p);
		}
		if (path.startsWith("/csManage/")) {
			return cs(name, a, p);
		}
		throw new CloudError(ERR_UNKNOWN_REQUEST, "unknown request " + path);
	}

	// ---------------------------------------------------------------- account service

	private Object login(Map<String, String> p) throws CloudError {
		Acct a = accounts.get(p.get("account"));
		if (a == null) {
			throw new CloudError(ERR_ACCOUNT_NOT_EXIST, "account does not exist");
		}
		if (!a.password.equals(p.get("password"))) {
			throw new CloudError(ERR_PASSWORD_WRONG, "password wrong");
		}
		String token = p.get("token") == null ? "" : p.get("token");
		// a login elsewhere (another token) ends the other sessions with a remote-login notice
		for (Iterator<Session> it = sessions.values().iterator(); it.hasNext();) {
			Session old = it.next();
			if (old.account.equals(a.account)) {
				if (!old.token.equals(token)) {
					JSONObject kick = new JSONObject();
					kick.put("remoteLogin", true);
					kick.put("platform", p.get("platform") == null ? 0 : Integer.parseInt(p.get("platform")));
					kick.put("remoteaddr", "127.0.0.1");
					kick.put("remoteport", 0);
					old.pushes.add(kick);
					kicked.put(old.sid, old);
				}
				it.remove();
			}
		}
		a.token = token;
		Session s = new Session("S" + Long.toHexString(random.nextLong() & Long.MAX_VALUE), a.account, token);
		sessions.put(s.sid, s);
		JSONObject o = new JSONObject();
		o.put("session", s.sid);
		o.put("csession", "C" + s.sid.substring(1));
		return o;
	}

	private Object sendCode(Map<String, String> p) throws CloudError {
		String account = p.get("account");
		if (account == null || account.isEmpty()) {
			throw new CloudError(ERR_BAD_PARAM, "no account");
		}
		// four digits: the app's code boxes (VerificationCodeView in the bind screen) take four
		String code = String.format("%04d", random.nextInt(10000));
		validateCodes.put(account, code);
		return null;
	}

	private void checkCode(String account, String code) throws CloudError {
		String sent = validateCodes.get(account);
		if (sent == null || !sent.equals(code)) {
			throw new CloudError(ERR_CODE_WRONG, "validate code wrong");
		}
		validateCodes.remove(account);
	}

	private Object register(Map<String, String> p) throws CloudError {
		String account = p.get("account");
		if (accounts.containsKey(account)) {
			throw new CloudError(ERR_ACCOUNT_EXISTS, "account exists");
		}
		checkCode(account, p.get("validateCode"));
		addAccount(account, p.get("password"));
		return null;
	}

	private Object forgetPwd(Map<String, String> p) throws CloudError {
		Acct a = accounts.get(p.get("account"));
		if (a == null) {
			throw new CloudError(ERR_ACCOUNT_NOT_EXIST, "account does not exist");
		}
		String newPwd = p.get("newPwd");
		if (newPwd == null || !newPwd.equals(p.get("confirmPwd"))) {
			throw new CloudError(ERR_BAD_PARAM, "passwords differ");
		}
		checkCode(a.account, p.get("validateCode"));
		a.password = newPwd;
		return null;
	}

	private Object account(String name, Session s, Acct a, Map<String, String> p) throws CloudError {
		switch (name) {
			case "accountlogout":
			case "sendWhenLogout":
				sessions.remove(s.sid);
				return null;
			case "accountrequireInfo": {
				JSONObject o = new JSONObject();
				o.put("userId", a.userId);
				o.put("username", a.account);
				o.put("nickName", a.nickName);
				o.put("phone", a.phone);
				o.put("mail", a.mail);
				o.put("push", a.push);
				return o;
			}
			case "accountmodifyInfo":
				a.nickName = p.get("nickName") == null ? "" : p.get("nickName");
				return null;
			case "accountmodifyPwd":
				if (!a.password.equals(p.get("oldPwd"))) {
					throw new CloudError(ERR_PASSWORD_WRONG, "password wrong");
				}
				if (p.get("newPwd") == null || !p.get("newPwd").equals(p.get("confirmPwd"))) {
					throw new CloudError(ERR_BAD_PARAM, "passwords differ");
				}
				a.password = p.get("newPwd");
				return null;
			case "accountbindPhoneOrEmail":
				checkCode(p.get("account"), p.get("validateCode"));
				if ("1".equals(p.get("type"))) {
					a.mail = p.get("account");
				} else {
					a.phone = p.get("account");
				}
				return null;
			case "accountpushswitch":
				// the app's switch: 0 pushes on, 1 off (as requireInfo's "push" reads)
				a.push = parseInt(p.get("switch"), 0);
				return null;
			case "accountupdatetoken":
				a.token = p.get("token");
				return null;
			case "accountpush": {
				PushListener l = pushListener;
				if (l != null) {
					l.onPush(this, a.account, parseInt(p.get("type"), 0), p.get("payload"));
				}
				return null;
			}
			default:
				throw new CloudError(ERR_UNKNOWN_REQUEST, "unknown request " + name);
		}
	}

	/** Long poll: the session's pushes, waiting up to "wait" seconds for the first. */
	private Object pollPush(Map<String, String> p) throws CloudError {
		Session s;
		synchronized (this) {
			s = sessions.get(p.get("sid"));
			if (s == null) {
				s = kicked.remove(p.get("sid"));
			}
		}
		if (s == null) {
			throw new CloudError(ERR_NOT_LOGIN, "not login");
		}
		return longPoll(s.pushes, p);
	}

	// ---------------------------------------------------------------- device service

	private Object device(String name, Acct a, Map<String, String> p) throws CloudError {
		String guid = p.get("deviceGuid") == null ? null : p.get("deviceGuid").toUpperCase();
		switch (name) {
			case "getThirdDevList":
				// the world has no third-party devices
				return new JSONArray();
			case "deviceListData": {
				JSONArray list = new JSONArray();
				for (Binding b : a.devices.values()) {
					list.add(deviceJson(b));
				}
				return list;
			}
			case "getDevicesFree": {
				JSONArray list = new JSONArray();
				for (Binding b : a.devices.values()) {
					if (b.groupId == null) {
						list.add(deviceJson(b));
					}
				}
				return list;
			}
			case "getDevicesInGroup": {
				String groupId = p.get("groupId");
				JSONArray list = new JSONArray();
				for (Binding b : a.devices.values()) {
					if (groupId != null && groupId.equals(b.groupId)) {
						list.add(deviceJson(b));
					}
				}
				return list;
			}
			case "getDeviceInfoList": {
				JSONArray list = new JSONArray();
				for (String g : split(p.get("deviceGuids"))) {
					Binding b = a.devices.get(g.toUpperCase());
					if (b != null) {
						list.add(deviceInfoJson(b));
					}
				}
				return list;
			}
			case "getDeviceOnlineList": {
				JSONArray list = new JSONArray();
				for (String g : split(p.get("deviceGuids"))) {
					WorldDevice d = DeviceWorld.get().find(g);
					JSONObject o = new JSONObject();
					o.put("deviceGuid", g);
					o.put("online", d != null && d.isOnline() ? 1 : 0);
					list.add(o);
				}
				return list;
			}
			case "deviceInfo":
			case "deviceInfoNew":
			case "deviceVersionInfo": {
				Binding b = a.devices.get(guid);
				if (b != null) {
					return deviceInfoJson(b);
				}
				WorldDevice d = world(guid);
				JSONObject o = new JSONObject();
				o.put("deviceGuid", d.getFullNo());
				o.put("deviceUsername", d.getUser());
				o.put("deviceType", d.getDeviceType());
				o.put("deviceVersion", d.getVersion());
				return o;
			}
			case "isDeviceBindedNew": {
				world(guid);
				checkNotBound(a, guid);
				return "not bound";
			}
			case "deviceuserBind":
			case "addDeviceAndResetPwd": {
				WorldDevice d = world(guid);
				checkNotBound(a, guid);
				String user = p.containsKey("deviceUsername") ? p.get("deviceUsername") : d.getUser();
				String pwd = p.containsKey("devicePassword") ? p.get("devicePassword") : d.getPassword();
				if (!user.equals(d.getUser()) || !pwd.equals(d.getPassword())) {
					throw new CloudError(ERR_USER_PASS, "device user or password wrong");
				}
				String nick = p.get("deviceName") == null || p.get("deviceName").isEmpty() ? d.getFullNo() : p.get("deviceName");
				Binding b = new Binding(d.getFullNo(), nick, user, pwd, 0, now());
				a.devices.put(b.guid, b);
				return deviceJson(b);
			}
			case "bindGateway": {
				if (guid == null || guid.isEmpty()) {
					throw new CloudError(ERR_BAD_PARAM, "no gateway");
				}
				checkNotBound(a, guid);
				Binding b = new Binding(guid, guid, p.get("deviceUsername"), p.get("devicePassword"), 0, now());
				b.deviceType = "gateWay";
				a.devices.put(b.guid, b);
				return deviceJson(b);
			}
			// --- cameras linked to the points of a 180-degree panoramic camera (see panoramicPoints)
			case "bindDeviceTo180WholeCamera":
			case "get180WholeCameraBindDeviceList":
			case "deleteDeviceTo180WholeCamera":
				return panoramicPoints(name, a, p);
			// --- gateway door locks, cat-eye pairing, fresh-air units (see gatewayDevice)
			case "bindLock":
			case "getLockAlarmPeriod":
			case "modifyLockAlarmSwitch":
			case "modifyLockAlarmPeriod":
			case "getBinderDevice":
			case "bindLockCat":
			case "unBindLockCat":
			case "gateWayBindCat":
			case "gateWayBindCatCheck":
			case "gateWayUnBindCat":
			case "bindNWDev":
			case "getNewWindInfo":
			case "setNewWind":
				return gatewayDevice(name, a, p);
			case "devicereleaseBind":
			case "unBindGatewayOrLockOrNW":
			case "deviceshareeRelease":
				if (a.devices.remove(guid) == null) {
					throw new CloudError(ERR_NO_DEVICE, "device not bound");
				}
				if (!"deviceshareeRelease".equals(name)) {
					// the owner's unbinding ends the shares too
					for (Acct other : accounts.values()) {
						Binding ob = other.devices.get(guid);
						if (ob != null && ob.permission == 1) {
							other.devices.remove(guid);
						}
					}
				}
				return null;
			case "deviceModify":
			case "modifyDeviceReset": {
				Binding b = a.devices.get(guid);
				if (b == null) {
					// a device not on the account (met on its own hotspot, added next): the server only knows it
					world(guid);
					return null;
				}
				b.username = p.get("deviceUsername");
				b.password = p.get("devicePassword") == null ? "" : p.get("devicePassword");
				return null;
			}
			case "deviceModifyNickname":
			case "modifyGatewayOrLock":
				bound(a, guid).nickname = p.get("deviceName");
				return null;
			// --- a doorbell's configuration: the device's own settings (those of the device world)
			case "getDoorbellConfig":
				bound(a, guid);
				return world(guid).settingsJson();
			case "setDoorbellConfig": {
				bound(a, guid);
				WorldDevice bell = world(guid);
				JSONObject config = JSONObject.parseObject(p.get("config"));
				for (String key : config.keySet()) {
					bell.putSetting(key, config.getString(key));
				}
				return null;
			}
			// --- a command relayed to the device (cmdType 0, cmd 4: hang up / busy for the call "sessionId")
			case "sendCmd2Device": {
				bound(a, guid);
				JSONObject cmd = new JSONObject();
				cmd.put("cmdType", parseInt(p.get("cmdType"), 0));
				cmd.put("cmd", parseInt(p.get("cmd"), 0));
				cmd.put("sessionId", p.get("sessionId"));
				if (!deviceCommands.containsKey(guid)) {
					deviceCommands.put(guid, new ArrayList<JSONObject>());
				}
				deviceCommands.get(guid).add(cmd);
				return null;
			}
			// --- groups
			case "getGroups":
				return getGroups(a.account);
			case "addGroup": {
				Group g = new Group("G" + (nextId++), p.get("groupName"));
				a.groups.put(g.groupId, g);
				JSONObject o = new JSONObject();
				o.put("groupId", g.groupId);
				return o;
			}
			case "deleteGroup": {
				Group g = group(a, p.get("groupId"));
				a.groups.remove(g.groupId);
				for (Binding b : a.devices.values()) {
					if (g.groupId.equals(b.groupId)) {
						b.groupId = null;
					}
				}
				return null;
			}
			case "modifyGroupName":
				group(a, p.get("groupId")).groupName = p.get("groupName");
				return null;
			case "setGroupSwitch":
				group(a, p.get("groupId")).sendSwitch = parseInt(p.get("sendSwitch"), 0);
				return null;
			case "addDeviceToGroup":
			case "removeDeviceFromGroup": {
				Group g = group(a, p.get("groupId"));
				for (String gd : split(p.get("deviceGuids"))) {
					Binding b = a.devices.get(gd.toUpperCase());
					if (b != null) {
						b.groupId = "addDeviceToGroup".equals(name) ? g.groupId : null;
					}
				}
				return null;
			}
			// --- sharing
			case "getAllSharedPermission": {
				JSONArray list = new JSONArray();
				for (Binding b : a.devices.values()) {
					if (b.permission == 1) {
						JSONObject o = new JSONObject();
						o.put("device_guid", b.guid);
						o.put("all_switch", b.auth);
						list.add(o);
					}
				}
				return list;
			}
			// --- sharing, the owner's side: sharees, their permissions, stop sharing
			case "deviceSharedUsers": {
				bound(a, guid);
				JSONArray list = new JSONArray();
				for (Acct other : accounts.values()) {
					Binding ob = other.devices.get(guid);
					if (ob != null && ob.permission == 1) {
						JSONObject o = new JSONObject();
						o.put("permission", 1);
						o.put("phone", other.phone);
						o.put("mail", other.mail);
						list.add(o);
					}
				}
				return list;
			}
			case "deviceMultiDelShare":
			case "getSharePermission":
			case "setSharePermission": {
				bound(a, guid);
				Binding sb = null;
				String user = "deviceMultiDelShare".equals(name) ? p.get("userIdArr") : p.get("account");
				for (Acct other : accounts.values()) {
					if (user != null && (user.equals(other.phone) || user.equals(other.mail)
							|| user.equals(other.account)) && other.devices.containsKey(guid)
							&& other.devices.get(guid).permission == 1) {
						sb = "deviceMultiDelShare".equals(name) ? other.devices.remove(guid) : other.devices.get(guid);
					}
				}
				if (sb == null) {
					throw new CloudError(ERR_BAD_PARAM, "not shared to " + user);
				}
				if ("setSharePermission".equals(name)) {
					sb.auth = p.get("auth");
				}
				JSONObject o = new JSONObject();
				o.put("auth", sb.auth);
				return o;
			}
			// --- adding devices: add type, share QR codes
			case "getDevAddType": {
				WorldDevice d = world(guid);
				JSONObject o = new JSONObject();
				if (d.getConfStyle() >= 0) {
					o.put("type", d.getFamily().name());
					o.put("confStyle", d.getConfStyle());
					o.put("netStyle", d.getFamily().connWay());
				}
				return o;
			}
			case "deviceGenQRCode": {
				JSONObject o = new JSONObject();
				o.put("shareUrl", shareUrl(a.account, bound(a, guid).guid, p.get("deviceNickname")));
				return o;
			}
			case "deviceShareAdd": {
				String[] share = shareTokens.get(p.get("token"));
				if (share == null || !share[1].equals(guid)) {
					throw new CloudError(ERR_BAD_PARAM, "share code not valid");
				}
				Binding owner = bound(accounts.get(share[0]), guid);
				if (a.devices.containsKey(guid)) {
					throw new CloudError(ERR_BOUND_TO_ME, "device already bound to this account");
				}
				String nick = p.get("deviceNickname") == null || p.get("deviceNickname").isEmpty() ? owner.nickname
						: p.get("deviceNickname");
				Binding b = new Binding(guid, nick, owner.username, owner.password, 1, now());
				a.devices.put(b.guid, b);
				return deviceJson(b);
			}
			default:
				throw new CloudError(ERR_UNKNOWN_REQUEST, "unknown request " + name);
		}
	}

	/** Share codes: token -> {owner account, device}. */
	private final Map<String, String[]> shareTokens = new HashMap<String, String[]>();
	/** Devices whose free month of cloud storage has been given. */
	private final List<String> csFreeGiven = new ArrayList<String>();

	/** The share link an owner's device QR code carries (as deviceGenQRCode makes it). */
	public synchronized String shareUrl(String owner, String guid, String nickname) {
		String token = "T" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		shareTokens.put(token, new String[] { owner, guid.toUpperCase() });
		return "http://" + getHostPort() + "/share?deviceGuid=" + guid.toUpperCase() + "&deviceNickname="
				+ (nickname == null ? "" : nickname) + "&token=" + token;
	}

	/** Each device's cloud storage: status (0 none, 1 on, 2 given and not on, 3 off), expiry, days kept. */
	private final Map<String, JSONObject> csState = new HashMap<String, JSONObject>();
	/** Partner video cards: number -> platform "type" (1-4), "usetime" (valid until), "usedBy", "addtime". */
	private final LinkedHashMap<String, JSONObject> videoCards = new LinkedHashMap<String, JSONObject>();

	private JSONObject csOf(String guid) {
		JSONObject st = csState.get(guid);
		if (st == null) {
			st = new JSONObject();
			st.put("status", 0);
			st.put("deadLineDate", "");
			st.put("timeInterval", 0);
			st.put("csPay", 0);
			csState.put(guid, st);
		}
		return st;
	}

	/** Adds days to the plan, from today or from its expiry when that is later; keeps 7 days of video. */
	private static JSONObject csExtend(JSONObject st, int days) {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		long from = System.currentTimeMillis();
		try {
			if (!st.getString("deadLineDate").isEmpty()) {
				from = Math.max(from, day.parse(st.getString("deadLineDate")).getTime());
			}
		} catch (java.text.ParseException e) {
			// an unreadable date counts from today
		}
		st.put("deadLineDate", day.format(new Date(from + days * 86400000L)));
		st.put("timeInterval", 7);
		return st;
	}

	private String csPage(String page, String guid) {
		return "http://" + getHostPort() + "/web/" + page + ".html?deviceGuid=" + guid;
	}

	/** A device's cloud-storage state as csDetail gives it. */
	public synchronized JSONObject getCs(String guid) {
		return csOf(guid.toUpperCase()).clone();
	}

	/** Gives a device so many days of cloud storage, not yet switched on (as a gift or the free month). */
	public synchronized void giveCs(String guid, int days) {
		csExtend(csOf(guid.toUpperCase()), days).put("status", 2);
	}

	/** Puts a partner video card in the pool the cloud gives cards from to buyers. */
	public synchronized void addVideoCard(String number, int type, String usetime) {
		JSONObject card = new JSONObject();
		card.put("type", type);
		card.put("usetime", usetime);
		videoCards.put(number, card);
	}

	/** Shares an owner's device with another account (as its scan of the share code would). */
	public synchronized void shareDevice(String owner, String guid, String sharee) {
		Binding o = accounts.get(owner).devices.get(guid.toUpperCase());
		Binding b = new Binding(o.guid, o.nickname, o.username, o.password, 1, now());
		accounts.get(sharee).devices.put(b.guid, b);
	}

	/** The share permission bits of a device shared to an account. */
	public synchronized String shareAuth(String sharee, String guid) {
		Binding b = accounts.get(sharee).devices.get(guid.toUpperCase());
		return b == null ? null : b.auth;
	}

	/** The account's push switch as the app set it (0 on, 1 off). */
	public synchronized int getPush(String account) {
		return accounts.get(account).push;
	}

	/** Published ad lists by request (getBannerAdList, getDeviceListStartAdList): "version", "ads". */
	private final Map<String, JSONObject> adLists = new HashMap<String, JSONObject>();

	/** Publishes an ad list (each ad: adNo, pic, pic_ver, link) as a new version of it. */
	public synchronized void publishAds(String request, JSONArray ads) {
		JSONObject list = adLists.get(request);
		JSONObject next = new JSONObject();
		next.put("version", list == null ? 1 : list.getIntValue("version") + 1);
		next.put("ads", ads);
		adLists.put(request, next);
	}

	/** The shop's users by open_user_id, as the app's shop login (the setting "dratelor.shop.url") gave them. */
	private final Map<String, JSONObject> shopUsers = new HashMap<String, JSONObject>();

	public synchronized JSONObject getShopUser(String openUserId) {
		return shopUsers.get(openUserId);
	}

	/** /youzan/login (with the profile), /youzan/initToken, /youzan/logout: the shop login cookie of open_user_id. */
	private Object shop(String name, Map<String, String> p) throws CloudError {
		String id = p.get("open_user_id");
		if (id == null || id.isEmpty() || "null".equals(id)) {
			throw new CloudError(ERR_BAD_PARAM, "no open_user_id");
		}
		if ("logout".equals(name)) {
			shopUsers.remove(id);
			return null;
		}
		JSONObject user = shopUsers.get(id) == null ? new JSONObject() : shopUsers.get(id);
		if (!user.containsKey("access_token")) { // one login token a user until the shop logs them out
			user.put("access_token", "yz-" + id + "-" + System.nanoTime());
		}
		if ("login".equals(name)) {
			for (String field : new String[] { "nick_name", "gender", "telephone", "avatar", "extra" }) {
				user.put(field, p.get(field));
			}
		}
		shopUsers.put(id, user);
		JSONObject o = new JSONObject();
		o.put("access_token", user.getString("access_token"));
		o.put("cookie_key", "open_cookie_" + id);
		o.put("cookie_value", user.getString("access_token"));
		return o;
	}

	/** The feedback the app sent (doFeedback's fields). */
	private final List<JSONObject> feedback = new ArrayList<JSONObject>();

	public synchronized List<JSONObject> getFeedback() {
		return new ArrayList<JSONObject>(feedback);
	}

	/** The app release getAPPUpdate offers, and its package, served at APP_APK_PATH. */
	private JSONObject appRelease;
	private byte[] appApk;
	private static final String APP_APK_PATH = "/appfile/app.apk";
	/** The file the speed test downloads (getFileUrl). */
	private static final String SPEED_TEST_PATH = "/speedtest/test.bin";
	private static final int SPEED_TEST_BYTES = 512 * 1024;

	/** Publishes a new app version (as the vendor's release does). */
	public synchronized void publishApp(int code, String name, boolean force, String log, byte[] apk) {
		appRelease = new JSONObject();
		appRelease.put("code", code);
		appRelease.put("name", name);
		appRelease.put("force", force);
		appRelease.put("log", log);
		appApk = apk;
	}

	// ---------------------------------------------------------------- cloud-storage service

	private Object cs(String name, Acct a, Map<String, String> p) throws CloudError {
		String guid = p.get("deviceGuid") == null ? null : p.get("deviceGuid").toUpperCase();
		switch (name) {
			case "csFreeOpen": {
				// the free month is given once, to an eligible device's owner
				Binding b = a.devices.get(guid);
				WorldDevice d = DeviceWorld.get().find(guid);
				boolean open = b != null && b.permission == 0 && d != null && d.isCsFreeMonth()
						&& !csFreeGiven.contains(guid);
				if (open) {
					csFreeGiven.add(guid);
					giveCs(guid, 30);
				}
				JSONObject o = new JSONObject();
				o.put("isOpen", open ? 1 : 0);
				return o;
			}
			case "csDetail":
				return csOf(bound(a, guid).guid).clone();
			case "csShowBall": {
				JSONObject o = new JSONObject();
				o.put("isShow", csOf(bound(a, guid).guid).getIntValue("status") == 0 ? 1 : 0);
				o.put("url", csPage("csbuy", guid));
				// days between the cloud-storage offers the player shows
				o.put("csAdsInterval", 7);
				return o;
			}
			case "csBuyUrl": {
				JSONObject o = new JSONObject();
				o.put("url", csPage("csbuy", bound(a, guid).guid));
				return o;
			}
			case "csMyOwn": {
				JSONObject o = new JSONObject();
				o.put("goToUrl", csPage("csrecords", bound(a, guid).guid));
				return o;
			}
			case "csSwitch": {
				// "1" on, "0" off; a device without a plan is sent to the purchase page
				JSONObject st = csOf(bound(a, guid).guid);
				JSONObject o = new JSONObject();
				if (st.getIntValue("status") == 0) {
					o.put("goToUrl", "1");
					o.put("url", csPage("csbuy", guid));
				} else {
					st.put("status", "1".equals(p.get("status")) ? 1 : 3);
					o.put("goToUrl", "0");
				}
				return o;
			}
			case "openCloudFreeOneDay": {
				JSONObject st = csExtend(csOf(bound(a, guid).guid), 1);
				st.put("status", 1);
				return new JSONObject();
			}
			case "csVideoCard": {
				// a partner video-platform card of the pool not yet given, for the device's owner
				bound(a, guid);
				for (Map.Entry<String, JSONObject> e : videoCards.entrySet()) {
					if (!e.getValue().containsKey("usedBy")) {
						JSONObject o = new JSONObject();
						o.put("videocard", e.getKey());
						o.put("videotype", e.getValue().getIntValue("type"));
						o.put("usetime", e.getValue().getString("usetime"));
						return o;
					}
				}
				throw new CloudError(ERR_BAD_PARAM, "no video card");
			}
			case "useCsVideoCard": {
				// the user took the card (copied it): it is theirs, and no one else's
				JSONObject card = videoCards.get(p.get("videocard"));
				if (card == null || card.containsKey("usedBy")) {
					throw new CloudError(ERR_BAD_PARAM, "video card not valid or used");
				}
				card.put("usedBy", a.account);
				card.put("addtime", now());
				return new JSONObject();
			}
			case "csVideoCardList": {
				JSONArray list = new JSONArray();
				for (Map.Entry<String, JSONObject> e : videoCards.entrySet()) {
					if (a.account.equals(e.getValue().getString("usedBy"))) {
						JSONObject o = new JSONObject();
						o.put("type", e.getValue().getIntValue("type"));
						o.put("videocard", e.getKey());
						o.put("addtime", e.getValue().getString("addtime"));
						list.add(o);
					}
				}
				return list;
			}
			default:
				throw new CloudError(ERR_UNKNOWN_REQUEST, "unknown request " + name);
		}
	}

	// ---------------------------------------------------------------- cloud-storage clips (the videos of cloud alarms)

	private static final String CLOUD_CLIP_ROOT = "/csfile/";
	private static final int CLOUD_CLIP_SECONDS = 30;
	private static final int CLOUD_SEGMENT_SECONDS = 5;
	/** The stored clips: "csfile/<guid>/<yyyyMMdd>/<name>". */
	private final java.util.Set<String> cloudClips = new java.util.HashSet<String>();

	/**
	 * Stores the 30 s clip a cloud-storage camera uploads with an alarm; returns its playlist path (the alarm's "avd"),
	 * "csfile/<guid>/<yyyyMMdd>/<name>.m3u8".
	 */
	private synchronized String addCloudClip(String guid, String atss, String name) {
		String clip = CLOUD_CLIP_ROOT.substring(1) + guid + "/" + atss.substring(0, 10).replace("-", "") + "/" + name;
		cloudClips.add(clip);
		return clip + ".m3u8";
	}

	/** The cloud play service: where a clip (path, fileName) lies, for the player (no session). */
	private Object cloudClipInfo(Map<String, String> p) throws CloudError {
		if (!cloudClips.contains(p.get("path") + "/" + p.get("fileName"))) {
			throw new CloudError(ERR_NO_DEVICE, "no such clip");
		}
		JSONObject o = new JSONObject();
		o.put("url", "http://" + getHostPort() + "/" + p.get("path") + "/");
		return o;
	}

	/** A clip's playlist (6 segments of 5 s) or one of its segments; 404 for others. */
	private void serveCloudClipFile(HttpExchange exchange, String path) throws IOException {
		String file = path.substring(path.lastIndexOf('/') + 1);
		String folder = path.substring(1, path.lastIndexOf('/') + 1);
		String name = file.contains("_") ? file.substring(0, file.lastIndexOf('_')) : file.replace(".m3u8", "");
		byte[] bytes = null;
		synchronized (this) {
			if (cloudClips.contains(folder + name)) {
				if (file.endsWith(".m3u8")) {
					StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:" + CLOUD_SEGMENT_SECONDS + "\n");
					for (int i = 0; i < CLOUD_CLIP_SECONDS / CLOUD_SEGMENT_SECONDS; i++) {
						sb.append("#EXTINF:").append(CLOUD_SEGMENT_SECONDS).append(".0,\n").append(name).append('_')
								.append(i).append(".ts\n");
					}
					bytes = sb.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8);
				} else if (file.endsWith(".ts")) {
					bytes = new byte[CLOUD_SEGMENT_SECONDS * 8192];
					byte[] head = ("clip " + folder + file + "\n").getBytes(StandardCharsets.UTF_8);
					System.arraycopy(head, 0, bytes, 0, head.length);
				}
			}
		}
		exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
		if (bytes != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		}
		exchange.close();
	}

	private WorldDevice world(String guid) throws CloudError {
		WorldDevice d = DeviceWorld.get().find(guid);
		if (d == null) {
			throw new CloudError(ERR_NO_DEVICE, "device does not exist");
		}
		return d;
	}

	private Binding bound(Acct a, String guid) throws CloudError {
		Binding b = a.devices.get(guid);
		if (b == null) {
			throw new CloudError(ERR_NO_DEVICE, "device not bound");
		}
		return b;
	}

	private Group group(Acct a, String groupId) throws CloudError {
		Group g = groupId == null ? null : a.groups.get(groupId);
		if (g == null) {
			throw new CloudError(ERR_NO_GROUP, "group does not exist");
		}
		return g;
	}

	private void checkNotBound(Acct me, String guid) throws CloudError {
		for (Acct other : accounts.values()) {
			Binding b = other.devices.get(guid);
			if (b != null && b.permission == 0) {
				if (other == me) {
					throw new CloudError(ERR_BOUND_TO_ME, "device already bound to this account");
				}
				throw new CloudError(ERR_BOUND_TO_OTHER, "device bound to another account");
			}
		}
	}

	private JSONObject deviceJson(Binding b) {
		WorldDevice d = DeviceWorld.get().find(b.guid);
		JSONObject o = new JSONObject();
		o.put("deviceGuid", b.guid);
		o.put("deviceNickname", b.nickname);
		o.put("deviceUsername", b.username);
		o.put("devicePassword", b.password);
		o.put("permission", b.permission);
		o.put("constyle", d == null ? 0 : d.getFamily().connWay());
		o.put("addtime", b.addtime);
		o.put("deviceType", b.deviceType != null ? b.deviceType : d == null ? "" : d.getDeviceType());
		return o;
	}

	private JSONObject deviceInfoJson(Binding b) {
		WorldDevice d = DeviceWorld.get().find(b.guid);
		JSONObject o = deviceJson(b);
		o.put("deviceSdcard", 1);
		o.put("deviceChannel", d == null ? 1 : d.getChannels());
		o.put("deviceVersion", d == null ? "" : d.getVersion());
		// a plan (given, on or off) and whether it is switched on, from the device's cloud storage
		int cs = csOf(b.guid).getIntValue("status");
		o.put("cloudStorage", cs == 0 ? 0 : 1);
		o.put("csSwitch", cs == 1 ? 1 : 0);
		o.put("battery", 100);
		o.put("dev_net", 0);
		o.put("dev_netstr", "");
		o.put("isCh", 0);
		// a 180-degree panoramic camera reports "isFish" among its settings
		o.put("isFish", d != null && "1".equals(d.getSetting("isFish")) ? 1 : 0);
		o.put("unreadAlarm", unreadAlarms(b.guid));
		o.put("timePoint", d != null && "1".equals(d.getSetting("bSupportTimePoint")) ? 1 : 0);
		return o;
	}

	// ---------------------------------------------------------------- points of 180-degree panoramic cameras

	/** The most cameras one panoramic camera links to its points. */
	private static final int PANORAMIC_POINTS = 6;
	/** By panoramic camera: the cameras linked to its points ({deviceGuid, nickname, region "x-y"}). */
	private final Map<String, JSONArray> panoramicLinks = new HashMap<String, JSONArray>();

	private Object panoramicPoints(String name, Acct a, Map<String, String> p) throws CloudError {
		Binding whole = bound(a, upper(p.get("wholeCameraGuid")));
		JSONArray links = panoramicLinks.get(whole.guid);
		if (links == null) {
			links = new JSONArray();
			panoramicLinks.put(whole.guid, links);
		}
		if ("get180WholeCameraBindDeviceList".equals(name)) {
			return links.clone();
		}
		Binding linked = bound(a, upper(p.get("deviceGuid")));
		int at = -1;
		for (int i = 0; i < links.size(); i++) {
			if (linked.guid.equals(links.getJSONObject(i).getString("deviceGuid"))) {
				at = i;
			}
		}
		if ("deleteDeviceTo180WholeCamera".equals(name)) {
			if (at < 0) {
				throw new CloudError(ERR_BAD_PARAM, "not linked to a point");
			}
			links.remove(at);
			return new JSONObject();
		}
		String region = p.get("region");
		if (region == null || !region.matches("[0-9.]+-[0-9.]+")) {
			throw new CloudError(ERR_BAD_PARAM, "region is x-y");
		}
		if (at >= 0) {
			throw new CloudError(ERR_BOUND_TO_OTHER, "already linked to a point");
		}
		if (links.size() >= PANORAMIC_POINTS) {
			throw new CloudError(ERR_BAD_PARAM, "all points are taken");
		}
		JSONObject o = new JSONObject(true);
		o.put("deviceGuid", linked.guid);
		o.put("nickname", linked.nickname);
		o.put("region", region);
		links.add(o);
		return new JSONObject();
	}

	// ---------------------------------------------------------------- gateway door locks, cat-eye pairing, fresh-air units

	private static final java.util.regex.Pattern TIME_OF_DAY =
			java.util.regex.Pattern.compile("([01][0-9]|2[0-3]):[0-5][0-9]:[0-5][0-9]");

	/** A door lock registered through a gateway (bindLock), kept by its IEEE address in hex. */
	static final class LockState {
		String gatewayGuid;
		int alarmSwitch = 1;
		String startTime = "";
		String endTime = "";
		/** The cat-eye paired with the lock ("" none). */
		String catGuid = "";
	}

	private final Map<String, LockState> lockStates = new HashMap<String, LockState>();
	/** The gateway each cat-eye is paired with. */
	private final Map<String, String> catGateways = new HashMap<String, String>();
	/** Fresh-air units (bindNWDev): power "0"/"1", speed "1".."4" and the unit's readings. */
	private final Map<String, JSONObject> newWinds = new HashMap<String, JSONObject>();

	private Object gatewayDevice(String name, Acct a, Map<String, String> p) throws CloudError {
		String guid = upper(p.get("deviceGuid"));
		String lockUid = upper(p.get("lockUid"));
		String catGuid = upper(p.get("catGuid"));
		String gatewayGuid = upper(p.get("gatewayGuid"));
		JSONObject o = new JSONObject();
		switch (name) {
			case "bindLock": {
				if (lockUid == null || lockUid.isEmpty()) {
					throw new CloudError(ERR_BAD_PARAM, "no lock");
				}
				Binding b = a.devices.get(lockUid);
				if (b == null) {
					checkNotBound(a, lockUid);
					b = new Binding(lockUid, lockUid, "", "", 0, now());
					b.deviceType = "lock";
					a.devices.put(lockUid, b);
				}
				b.username = p.get("deviceUsername");
				b.password = p.get("devicePassword");
				LockState l = lockStates.get(lockUid);
				if (l == null) {
					l = new LockState();
					lockStates.put(lockUid, l);
				}
				l.gatewayGuid = gatewayGuid;
				return deviceJson(b);
			}
			case "getLockAlarmPeriod": {
				LockState l = lock(a, lockUid);
				o.put("alarmSwitch", l.alarmSwitch);
				o.put("startTime", l.startTime);
				o.put("endTime", l.endTime);
				return o;
			}
			case "modifyLockAlarmSwitch": {
				LockState l = lock(a, lockUid);
				int on = parseInt(p.get("alarmSwitch"), -1);
				if (on != 0 && on != 1) {
					throw new CloudError(ERR_BAD_PARAM, "alarmSwitch is 0 or 1");
				}
				l.alarmSwitch = on;
				return null;
			}
			case "modifyLockAlarmPeriod": {
				LockState l = lock(a, lockUid);
				String start = p.get("startTime");
				String end = p.get("endTime");
				if (start == null || end == null || !TIME_OF_DAY.matcher(start).matches()
						|| !TIME_OF_DAY.matcher(end).matches()) {
					throw new CloudError(ERR_BAD_PARAM, "times are HH:mm:ss");
				}
				l.startTime = start;
				l.endTime = end;
				return null;
			}
			case "getBinderDevice": {
				// "lock": the cat-eye paired with the lock; "cat": the lock paired with the cat-eye
				String other = "";
				if ("lock".equals(p.get("type"))) {
					LockState l = lockStates.get(guid);
					other = l == null ? "" : l.catGuid;
				} else if (guid != null) {
					for (Map.Entry<String, LockState> e : lockStates.entrySet()) {
						if (guid.equals(e.getValue().catGuid)) {
							other = e.getKey();
						}
					}
				}
				o.put("deviceGuid", other);
				// with the login of the paired device as bound to the account (a lock: its gateway's)
				Binding paired = a.devices.get(other);
				if (paired != null) {
					o.put("deviceUsername", paired.username);
					o.put("devicePassword", paired.password);
				}
				return o;
			}
			case "bindLockCat": {
				LockState l = lock(a, lockUid);
				ownCat(a, catGuid);
				boolean paired = !l.catGuid.isEmpty();
				for (LockState other : lockStates.values()) {
					paired |= catGuid.equals(other.catGuid);
				}
				if (paired) {
					throw new CloudError(ERR_BOUND_TO_OTHER, "lock or cat-eye already paired");
				}
				l.catGuid = catGuid;
				return null;
			}
			case "unBindLockCat": {
				LockState l = lock(a, lockUid);
				if (catGuid == null || !catGuid.equals(l.catGuid)) {
					throw new CloudError(ERR_NO_DEVICE, "not paired");
				}
				l.catGuid = "";
				return null;
			}
			case "gateWayBindCat": {
				if (!"gateWay".equals(bound(a, gatewayGuid).deviceType)) {
					throw new CloudError(ERR_NO_DEVICE, "not a gateway");
				}
				ownCat(a, catGuid);
				if (catGateways.containsKey(catGuid)) {
					throw new CloudError(ERR_BOUND_TO_OTHER, "cat-eye already paired with a gateway");
				}
				catGateways.put(catGuid, gatewayGuid);
				return null;
			}
			case "gateWayBindCatCheck": {
				String gateway = catGuid == null ? null : catGateways.get(catGuid);
				o.put("deviceGuid", gateway == null ? "" : gateway);
				return o;
			}
			case "gateWayUnBindCat":
				if (catGuid == null || gatewayGuid == null || !gatewayGuid.equals(catGateways.get(catGuid))) {
					throw new CloudError(ERR_NO_DEVICE, "not paired");
				}
				catGateways.remove(catGuid);
				return null;
			case "bindNWDev": {
				if (guid == null || guid.isEmpty()) {
					throw new CloudError(ERR_BAD_PARAM, "no unit");
				}
				checkNotBound(a, guid);
				return deviceJson(bindNewWind(a, guid));
			}
			case "getNewWindInfo":
				return newWind(a, guid).clone();
			case "setNewWind": {
				JSONObject unit = newWind(a, guid);
				String key = p.get("key");
				String value = p.get("value") == null ? "" : p.get("value");
				if (!("power".equals(key) && value.matches("[01]")) && !("speed".equals(key) && value.matches("[1-4]"))) {
					throw new CloudError(ERR_BAD_PARAM, "power 0/1 or speed 1-4");
				}
				unit.put(key, value);
				return null;
			}
			default:
				throw new CloudError(ERR_UNKNOWN_REQUEST, "unknown request " + name);
		}
	}

	/** A registered door lock as the cloud keeps it: gatewayGuid, alarmSwitch, startTime, endTime, catGuid. */
	public synchronized JSONObject getLock(String lockUid) {
		LockState l = lockStates.get(lockUid);
		return l == null ? null : new JSONObject().fluentPut("gatewayGuid", l.gatewayGuid)
				.fluentPut("alarmSwitch", l.alarmSwitch).fluentPut("startTime", l.startTime)
				.fluentPut("endTime", l.endTime).fluentPut("catGuid", l.catGuid);
	}

	/** The gateway a cat-eye is paired with (null: none). */
	public synchronized String getCatGateway(String catGuid) {
		return catGateways.get(catGuid);
	}

	/** A fresh-air unit's state (power, speed, readings). */
	public synchronized JSONObject getNewWind(String guid) {
		return newWinds.containsKey(guid) ? newWinds.get(guid).clone() : null;
	}

	/** Binds a fresh-air unit (as its Wi-Fi set-up ends with bindNWDev) to an account. */
	public synchronized void bindNewWind(String account, String guid) {
		bindNewWind(accounts.get(account), guid);
	}

	private Binding bindNewWind(Acct a, String guid) {
		Binding b = new Binding(guid, guid, "", "", 0, now());
		b.deviceType = "nw";
		a.devices.put(guid, b);
		if (!newWinds.containsKey(guid)) {
			JSONObject unit = new JSONObject();
			unit.put("power", "1");
			unit.put("speed", "2");
			unit.put("pm25", "35");
			unit.put("CO2", "450");
			unit.put("inside", "24");
			unit.put("outside", "18");
			unit.put("humidity", "45");
			unit.put("heat", "0");
			unit.put("filter", "100");
			unit.put("xfmode", "0");
			unit.put("xflock", "0");
			newWinds.put(guid, unit);
		}
		return b;
	}

	private LockState lock(Acct a, String lockUid) throws CloudError {
		LockState l = lockUid == null ? null : lockStates.get(lockUid);
		if (l == null || !a.devices.containsKey(lockUid)) {
			throw new CloudError(ERR_NO_DEVICE, "lock not bound");
		}
		return l;
	}

	private void ownCat(Acct a, String catGuid) throws CloudError {
		Binding b = catGuid == null ? null : a.devices.get(catGuid);
		WorldDevice d = catGuid == null ? null : DeviceWorld.get().find(catGuid);
		if (b == null || b.permission != 0 || d == null || !d.getFamily().isCat()) {
			throw new CloudError(ERR_NO_DEVICE, "not a cat-eye of this account");
		}
	}

	private JSONObject newWind(Acct a, String guid) throws CloudError {
		JSONObject unit = newWinds.get(guid);
		if (unit == null || !"nw".equals(bound(a, guid).deviceType)) {
			throw new CloudError(ERR_NO_DEVICE, "not a fresh-air unit");
		}
		return unit;
	}

	private static String upper(String s) {
		return s == null ? null : s.toUpperCase();
	}

	// ---------------------------------------------------------------- alarm service
	// Alarms are kept in the app's push format: aguid, dguid, atype, atss ("yyyy-MM-dd HH:mm:ss"), isread, apic,
	// avd, dname, other. The lists' "type": "1" the cloud-storage alarms (atype 1xx, 3xx), "0" the others.

	private int unreadAlarms(String guid) {
		int n = 0;
		List<JSONObject> list = alarms.get(guid);
		if (list != null) {
			for (JSONObject al : list) {
				if (al.getIntValue("isread") == 0) {
					n++;
				}
			}
		}
		return n;
	}

	private static boolean isCloudAlarm(int atype) {
		return (atype >= 100 && atype < 200) || (atype >= 300 && atype < 400);
	}

	/** The device's alarms of a list type ("0"/"1", none: all) and day ("yyyy-MM-dd" or "yyyyMMdd", none: all). */
	private List<JSONObject> alarmsOf(String guid, String type, String date) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		List<JSONObject> list = alarms.get(guid);
		String day = date == null ? "" : date.replace("-", "");
		for (int i = 0; list != null && i < list.size(); i++) {
			JSONObject al = list.get(i);
			boolean cloud = isCloudAlarm(al.getIntValue("atype"));
			if (("1".equals(type) && !cloud) || ("0".equals(type) && cloud)) {
				continue;
			}
			if (day.isEmpty() || alarmDay(al).equals(day)) {
				out.add(al);
			}
		}
		return out;
	}

	private static String alarmDay(JSONObject al) {
		String atss = al.getString("atss");
		return atss == null || atss.length() < 10 ? "" : atss.substring(0, 10).replace("-", "");
	}

	/** Page pageNum (from 1) of pageSize items. */
	private static JSONArray page(List<JSONObject> all, Map<String, String> p) {
		int pageSize = parseInt(p.get("pageSize"), 20);
		int from = (Math.max(parseInt(p.get("pageNum"), 1), 1) - 1) * pageSize;
		JSONArray page = new JSONArray();
		for (int i = from; i < all.size() && i < from + pageSize; i++) {
			page.add(all.get(i));
		}
		return page;
	}

	private Object alarm(String name, Acct a, Map<String, String> p) throws CloudError {
		String guid = p.get("deviceGuid") == null ? null : p.get("deviceGuid").toUpperCase();
		bound(a, guid);
		switch (name) {
			case "alarmListData":
				return page(alarmsOf(guid, p.get("type"), p.get("date")), p);
			case "alarmListDataByType": {
				// a doorbell's alarms of one kind: the tens digit of atype (1 ring, 3 tamper, 4 stay)
				List<JSONObject> byType = new ArrayList<JSONObject>();
				for (JSONObject al : alarmsOf(guid, null, p.get("date"))) {
					if (String.valueOf(al.getIntValue("atype") % 100 / 10).equals(p.get("alarmType"))) {
						byType.add(al);
					}
				}
				return page(byType, p);
			}
			case "alarmDate": {
				JSONArray days = new JSONArray();
				for (JSONObject al : alarmsOf(guid, null, null)) {
					if (!alarmDay(al).isEmpty() && !days.contains(alarmDay(al))) {
						days.add(alarmDay(al));
					}
				}
				return days;
			}
			case "alarmStatisByDate": {
				List<JSONObject> day = alarmsOf(guid, null, p.get("date"));
				Map<Integer, Integer> counts = new LinkedHashMap<Integer, Integer>();
				for (JSONObject al : day) {
					int kind = al.getIntValue("atype") % 100 / 10;
					counts.put(kind, counts.containsKey(kind) ? counts.get(kind) + 1 : 1);
				}
				JSONArray detail = new JSONArray();
				for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
					JSONObject d = new JSONObject();
					d.put("alarm_type", e.getKey());
					d.put("count", e.getValue());
					detail.add(d);
				}
				JSONObject o = new JSONObject();
				o.put("alarm_total", day.size());
				o.put("alarm_detail", detail);
				return o;
			}
			case "alarmUpdateReadstatus":
				for (JSONObject al : alarmsOf(guid, null, null)) {
					if (al.getString("aguid").equals(p.get("alarmGuid"))) {
						al.put("isread", 1);
					}
				}
				return null;
			case "alarmAllRead":
				for (JSONObject al : alarmsOf(guid, p.get("type"), null)) {
					al.put("isread", 1);
				}
				return null;
			case "alarmDeleteInfo": {
				// aguids: "aguid" or "aguid_isread" items, comma separated
				String type = p.get("deleteType");
				List<String> ids = new ArrayList<String>();
				for (String item : split(p.get("aguids"))) {
					ids.add(item.indexOf('_') > 0 ? item.substring(0, item.indexOf('_')) : item);
				}
				for (JSONObject al : alarmsOf(guid, p.get("type"), null)) {
					boolean listed = ids.contains(al.getString("aguid"));
					if ("all".equals(type) || ("include".equals(type) && listed) || ("exclude".equals(type) && !listed)) {
						alarms.get(guid).remove(al);
					}
				}
				return null;
			}
			default:
				throw new CloudError(ERR_UNKNOWN_REQUEST, "unknown request " + name);
		}
	}

	// ---------------------------------------------------------------- other service

	private static final Object NOT_HANDLED = new Object();

	/** Requests of the other service that need no login. */
	private Object other(String name, Map<String, String> p) throws CloudError {
		switch (name) {
			case "getWebUrl": {
				// the web pages the cloud serves: the help centre
				JSONArray pages = new JSONArray();
				JSONObject help = new JSONObject();
				help.put("webKind", "help");
				help.put("webName", "Help");
				help.put("webUrl", "http://" + getHostPort() + "/web/help.html");
				pages.add(help);
				return pages;
			}
			case "getFileUrl": {
				JSONObject o = new JSONObject();
				o.put("webUrl", "http://" + getHostPort() + SPEED_TEST_PATH);
				return o;
			}
			case "getDemoVisibility": {
				JSONObject o = new JSONObject();
				o.put("open", demoUrl == null ? 0 : 1);
				return o;
			}
			case "getDemoUrl": {
				if (demoUrl == null) {
					throw new CloudError(ERR_UNKNOWN_REQUEST, "no demo");
				}
				JSONObject o = new JSONObject();
				o.put("url", demoUrl);
				return o;
			}
			case "statisticsDemo":
				demoViews++;
				return null;
			case "getDeviceUpdate": {
				// the firmware the vendor publishes for the device's type (device world data file), if newer
				JSONObject fw = DeviceWorld.get().newerFirmware(p.get("deviceType"), p.get("version"));
				JSONObject o = new JSONObject();
				o.put("refresh", fw != null);
				o.put("force", false);
				o.put("version", fw != null ? fw.getString("version") : p.get("version"));
				o.put("log", fw != null ? fw.getString("log") : "");
				o.put("url", "");
				return o;
			}
			case "getAPPUpdate": {
				// the published release, offered to an app with a lower version code
				boolean newer = appRelease != null && appRelease.getIntValue("code") > parseInt(p.get("version"), 0);
				JSONObject o = new JSONObject();
				o.put("refresh", newer);
				o.put("force", newer && appRelease.getBooleanValue("force"));
				o.put("version", newer ? appRelease.getString("name") : p.get("version"));
				o.put("log", newer ? appRelease.getString("log") : "");
				o.put("url", newer ? "http://" + getHostPort() + APP_APK_PATH : "");
				return o;
			}
			case "getGwUpdate": {
				// the firmware published for the gateways; the ZiYan gateway stand-in upgrades to it
				String latest = standin.gateway.ZiYanGateway.FIRMWARE.replace("V", "");
				JSONObject o = new JSONObject();
				o.put("refresh", standin.devices.C1Settings.compareVersions(p.get("version"), latest) < 0);
				o.put("force", false);
				o.put("version", latest);
				o.put("log", "");
				o.put("url", "");
				return o;
			}
			case "getBannerAdList":
			case "getDeviceListStartAdList": {
				// the published list, marked new when its version is above the app's
				JSONObject list = adLists.get(name);
				int version = list == null ? 0 : list.getIntValue("version");
				JSONObject o = new JSONObject();
				o.put("isUpdate", version > parseInt(p.get("version"), 0) ? 1 : 0);
				o.put("version", Math.max(version, parseInt(p.get("version"), 0)));
				o.put("AdsList", list == null ? "[]" : list.getJSONArray("ads").toJSONString());
				return o;
			}
			case "getServerStatus": {
				// asked from the login screen (no session) with the code sent to the account: each service's
				// address and how many requests it answered
				checkCode(p.get("account"), p.get("validateCode"));
				JSONArray status = new JSONArray();
				for (String service : SERVICES) {
					String manage = "/" + service.replace("Service", "Manage") + "/";
					JSONObject o = new JSONObject(true);
					o.put("serviceName", service);
					o.put("contact", "http://" + getHostPort() + manage);
					o.put("status", "normal, " + (served.containsKey(manage) ? served.get(manage) : 0) + " requests");
					status.add(o);
				}
				return status;
			}
			case "getThridPartyAlarm": {
				// the device types that take 433 MHz alarm sensors (device world data file)
				JSONObject o = new JSONObject();
				o.put("thirdAlarm", DeviceWorld.get().thirdAlarmTypes());
				return o;
			}
			default:
				return NOT_HANDLED;
		}
	}

	private Object otherWithLogin(String name, Acct a, Map<String, String> p) throws CloudError {
		switch (name) {
			case "submitAdvice":
				return null;
			case "doFeedback": {
				JSONObject f = new JSONObject();
				f.putAll(p);
				feedback.add(f);
				return null;
			}
			default:
				throw new CloudError(ERR_UNKNOWN_REQUEST, "unknown request " + name);
		}
	}

	// ---------------------------------------------------------------- helpers

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return def;
		}
	}

	private static List<String> split(String s) {
		List<String> out = new ArrayList<String>();
		if (s != null) {
			for (String part : s.split("[,;]")) {
				if (!part.trim().isEmpty()) {
					out.add(part.trim());
				}
			}
		}
		return out;
	}

	private static void parseQuery(String query, Map<String, String> out) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			try {
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				out.put(k, v);
			} catch (Exception e) {
				// skip a malformed pair
			}
		}
	}

	private static String readAll(InputStream in) throws IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}
}
