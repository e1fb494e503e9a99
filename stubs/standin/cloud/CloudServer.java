/* Stand-in for the vendor's cloud (the DNS, account, device, alarm, other, cloud-storage and third-device web
 * services; no public counterpart exists). A small com.sun.net.httpserver server on 127.0.0.1 that keeps accounts,
 * sessions, bound devices, groups, shares, alarms and pending pushes in memory and answers the paths the app's client
 * (server.WebApiImpl, the com.zenveria.comm managers, the account stand-in com.zenveria.comm.Account) uses:
 *   /ipManage/getaccdns.do            dns.xml naming this server for every service
 *   /<service>Manage/<name>.do        JSON {"root":{"errorCode":0,"msg":"...","data":...}}
 * The devices are those of the device world (standin.devices.DeviceWorld, stubs/device-world.json), so a device bound
 * here is the same device the Jni stand-in plays. Start it in-process with start(), then point the app at it with the
 * system property "dratelor.dns.url" = getDnsUrl(). Unknown requests answer errorCode 404. */
package standin.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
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
	/** Device binding: bound to this account / to another account; no such device. */
	public static final int ERR_BOUND_TO_ME = 203;
	public static final int ERR_BOUND_TO_OTHER = 204;
	public static final int ERR_NO_DEVICE = 205;
	public static final int ERR_NO_GROUP = 206;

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
	/** Alarms by device number, newest first. */
	private final Map<String, List<JSONObject>> alarms = new HashMap<String, List<JSONObject>>();
	private int nextId = 1;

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

	/** Records an alarm of a device and pushes it (type 0) to the accounts that have the device. */
	public synchronized void addAlarm(String guid, JSONObject alarm) {
		List<JSONObject> list = alarms.get(guid);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			alarms.put(guid, list);
		}
		list.add(0, alarm);
		for (Acct a : accounts.values()) {
			if (a.devices.containsKey(guid)) {
				push(a.account, 0, alarm.toJSONString());
			}
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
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
				Object data = "/accountManage/accountpollpush.do".equals(path) ? pollPush(p) : dispatch(path, p);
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

	private String dnsXml() {
		String hp = getHostPort();
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><retcode>0</retcode><domainlist>");
		for (String service : new String[] { "accountService", "alarmService", "deviceService", "otherService",
				"csService", "thirdDeviceService" }) {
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
					o.put("isExist", accounts.containsKey(p.get("account")) ? 1 : 0);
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
		String code = String.format("%06d", random.nextInt(1000000));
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
				a.push = "1".equals(p.get("switch")) ? 0 : 1;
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
		}
		if (s == null) {
			throw new CloudError(ERR_NOT_LOGIN, "not login");
		}
		JSONArray items = new JSONArray();
		try {
			JSONObject first = s.pushes.poll(parseInt(p.get("wait"), 20), TimeUnit.SECONDS);
			if (first != null) {
				items.add(first);
				JSONObject next;
				while ((next = s.pushes.poll()) != null) {
					items.add(next);
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return items;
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
			case "addDeviceAndResetPwd":
			case "bindNWDev": {
				WorldDevice d = world(guid);
				checkNotBound(a, guid);
				String user = p.containsKey("deviceUsername") ? p.get("deviceUsername") : d.getUser();
				String pwd = p.containsKey("devicePassword") ? p.get("devicePassword") : d.getPassword();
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
				Binding b = bound(a, guid);
				b.username = p.get("deviceUsername");
				b.password = p.get("devicePassword") == null ? "" : p.get("devicePassword");
				return null;
			}
			case "deviceModifyNickname":
			case "modifyGatewayOrLock":
				bound(a, guid).nickname = p.get("deviceName");
				return null;
			// --- groups
			case "getGroups": {
				JSONArray list = new JSONArray();
				for (Group g : a.groups.values()) {
					JSONObject o = new JSONObject();
					o.put("groupId", g.groupId);
					o.put("groupName", g.groupName);
					o.put("sendSwitch", g.sendSwitch);
					list.add(o);
				}
				return list;
			}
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
			default:
				throw new CloudError(ERR_UNKNOWN_REQUEST, "unknown request " + name);
		}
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
		o.put("cloudStorage", 0);
		o.put("csSwitch", 0);
		o.put("battery", 100);
		o.put("dev_net", 0);
		o.put("dev_netstr", "");
		o.put("isCh", 0);
		o.put("isFish", 0);
		o.put("unreadAlarm", unreadAlarms(b.guid));
		o.put("timePoint", d != null && "1".equals(d.getSetting("bSupportTimePoint")) ? 1 : 0);
		return o;
	}

	// ---------------------------------------------------------------- alarm service

	private int unreadAlarms(String guid) {
		int n = 0;
		List<JSONObject> list = alarms.get(guid);
		if (list != null) {
			for (JSONObject al : list) {
				if (al.getIntValue("readStatus") == 0) {
					n++;
				}
			}
		}
		return n;
	}

	private Object alarm(String name, Acct a, Map<String, String> p) throws CloudError {
		String guid = p.get("deviceGuid") == null ? null : p.get("deviceGuid").toUpperCase();
		switch (name) {
			case "alarmListData": {
				bound(a, guid);
				int pageSize = parseInt(p.get("pageSize"), 20);
				int pageNum = parseInt(p.get("pageNum"), 0);
				String date = p.get("date");
				List<JSONObject> all = new ArrayList<JSONObject>();
				List<JSONObject> list = alarms.get(guid);
				if (list != null) {
					for (JSONObject al : list) {
						if (date == null || date.isEmpty() || date.equals(al.getString("date"))) {
							all.add(al);
						}
					}
				}
				JSONArray page = new JSONArray();
				for (int i = pageNum * pageSize; i < all.size() && i < (pageNum + 1) * pageSize; i++) {
					page.add(all.get(i));
				}
				return page;
			}
			case "alarmDate": {
				bound(a, guid);
				JSONArray days = new JSONArray();
				List<JSONObject> list = alarms.get(guid);
				if (list != null) {
					for (JSONObject al : list) {
						String day = al.getString("date");
						if (day != null && !days.contains(day)) {
							days.add(day);
						}
					}
				}
				return days;
			}
			case "alarmUpdateReadstatus": {
				bound(a, guid);
				List<JSONObject> list = alarms.get(guid);
				if (list != null) {
					for (JSONObject al : list) {
						if (al.getString("alarmGuid") != null && al.getString("alarmGuid").equals(p.get("alarmGuid"))) {
							al.put("readStatus", 1);
						}
					}
				}
				return null;
			}
			case "alarmAllRead": {
				bound(a, guid);
				List<JSONObject> list = alarms.get(guid);
				if (list != null) {
					for (JSONObject al : list) {
						al.put("readStatus", 1);
					}
				}
				return null;
			}
			case "alarmDeleteInfo": {
				bound(a, guid);
				List<JSONObject> list = alarms.get(guid);
				if (list != null) {
					String type = p.get("deleteType");
					List<String> ids = split(p.get("aguids"));
					for (Iterator<JSONObject> it = list.iterator(); it.hasNext();) {
						boolean listed = ids.contains(it.next().getString("alarmGuid"));
						if ("all".equals(type) || ("include".equals(type) && listed) || ("exclude".equals(type) && !listed)) {
							it.remove();
						}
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
	private Object other(String name, Map<String, String> p) {
		switch (name) {
			case "getWebUrl":
				return new JSONArray();
			case "getDemoVisibility": {
				JSONObject o = new JSONObject();
				o.put("open", 0);
				return o;
			}
			case "getAPPUpdate":
			case "getDeviceUpdate":
			case "getGwUpdate": {
				JSONObject o = new JSONObject();
				o.put("refresh", false);
				o.put("force", false);
				o.put("version", p.get("version"));
				o.put("log", "");
				o.put("url", "");
				return o;
			}
			case "getBannerAdList":
			case "getDeviceListStartAdList": {
				JSONObject o = new JSONObject();
				o.put("isUpdate", 0);
				o.put("version", parseInt(p.get("version"), 0));
				o.put("AdsList", "[]");
				return o;
			}
			case "getThridPartyAlarm": {
				JSONObject o = new JSONObject();
				o.put("thirdAlarm", new JSONArray());
				return o;
			}
			default:
				return NOT_HANDLED;
		}
	}

	private Object otherWithLogin(String name, Acct a, Map<String, String> p) throws CloudError {
		switch (name) {
			case "submitAdvice":
			case "doFeedback":
				return null;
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
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		return buf.toString("UTF-8");
	}
}
