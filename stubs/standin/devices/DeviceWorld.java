/* Stand-in device world behind the native play library com.dratelor.Jni (cameras, cat-eyes, doorbells; not served by any registry).
 * The devices come from one data file (stubs/device-world.json, or the file named by the system property "devworld.file",
 * or the class-path resource /device-world.json); the cloud stand-in reads the same file through this class. */
package standin.devices;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The simulated devices and the play windows connected to them. Each answer goes, as the native
 * library's do, from a library thread to the receiver registered by {@link #init}: its method
 * onJniNotify(int what, int arg1, int arg2, Object obj) gets the raw callback codes.
 */
public final class DeviceWorld {

	public static final String VERSION = "standin-devices-1";
	public static final String DEFAULT_FILE = "stubs/device-world.json";

	// raw callback codes (see encode.NotifyEncodeUtil)
	static final int CALL_ALARM_LIGHT = 26;
	static final int CALL_CONNECT_CHANGE = 161;
	static final int CALL_NORMAL_DATA = 162;
	static final int CALL_TEXT_DATA = 165;
	static final int CALL_FIRST_FRAME = 169;
	static final int CALL_SOUND_FILE_END = 186;
	static final int CALL_LAN_SEARCH = 168;
	static final int CALL_LOCAL_LAN_DEVICE = 174;
	static final int CALL_CAT_BROADCAST = 183;
	static final int CALL_STREAM_DATA = 214;
	static final int CALL_STREAM_SEARCH = 217;
	static final int CALL_OCT_CONFIG = 225;
	static final int CALL_CHAT = 232;
	static final int CALL_OCT_SEARCH = 233;

	// connect states (arg2 of 161)
	static final int CONNECT_OK = 1;
	static final int DISCONNECT_OK = 2;
	static final int CONNECT_FAILED = 4;
	static final int CONNECT_AUTH_FAILED = 10;
	static final int CONNECT_STREAM_OFFLINE = 12;

	/** msg of a failed connection (arg2 4, or 10 for a wrong password on stream devices and C1 cat-eyes). */
	public static final String MSG_PASSWORD_WRONG = "password error";
	public static final String MSG_OFFLINE = "device offline";
	public static final String MSG_NOT_FOUND = "device not found";

	private static DeviceWorld instance;

	private final List<WorldDevice> devices;
	private final Map<Integer, Connection> connections = new LinkedHashMap<Integer, Connection>();
	private final Map<String, Boolean> helpers = new LinkedHashMap<String, Boolean>();
	private String downloadFileName;
	private boolean logEnabled;
	private final long catBroadcastIntervalMs;
	private java.util.concurrent.ScheduledFuture<?> catBroadcasts;
	private int mtu;

	private Object receiver;
	private Method receiverMethod;
	private final ScheduledExecutorService callbackThread = Executors
			.newSingleThreadScheduledExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "device-world-callback");
					t.setDaemon(true);
					return t;
				}
			});

	/** One play window connected to a device. */
	private static final class Connection {
		final WorldDevice device;
		final int channel;
		boolean textChat;

		Connection(WorldDevice device, int channel) {
			this.device = device;
			this.channel = channel;
		}
	}

	private DeviceWorld(List<WorldDevice> devices, JSONObject data) {
		this.devices = devices;
		this.data = data;
		long interval = data.getLongValue("catBroadcastIntervalMs");
		this.catBroadcastIntervalMs = interval > 0 ? interval : 10000;
	}

	/** The world, loaded from its data file on first use. */
	public static synchronized DeviceWorld get() {
		if (instance == null) {
			JSONObject data = load();
			List<WorldDevice> list = new ArrayList<WorldDevice>();
			JSONArray array = data.getJSONArray("devices");
			for (int i = 0; array != null && i < array.size(); i++) {
				list.add(new WorldDevice(array.getJSONObject(i)));
				C1Settings.keepFactoryState(list.get(i));
			}
			instance = new DeviceWorld(list, data);
		}
		return instance;
	}

	/** Forgets all state and reloads the data file (a new start of the world). */
	public static synchronized void reset() {
		if (instance != null) {
			instance.callbackThread.shutdownNow();
		}
		instance = null;
	}

	private static JSONObject load() {
		String text = readDataFile();
		return text == null ? new JSONObject() : JSON.parseObject(text);
	}

	private static String readDataFile() {
		try {
			String name = System.getProperty("devworld.file");
			File file = new File(name != null ? name : DEFAULT_FILE);
			if (file.isFile()) {
				return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			}
			InputStream in = DeviceWorld.class.getResourceAsStream("/device-world.json");
			if (in != null) {
				try {
					return new String(in.readAllBytes(), StandardCharsets.UTF_8);
				} finally {
					in.close();
				}
			}
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	// ---- the devices (also for the cloud stand-in) ----

	public synchronized List<WorldDevice> getDevices() {
		return Collections.unmodifiableList(new ArrayList<WorldDevice>(devices));
	}

	public synchronized WorldDevice find(String fullNo) {
		if (fullNo == null) {
			return null;
		}
		for (WorldDevice d : devices) {
			if (d.fullNo.equalsIgnoreCase(fullNo)) {
				return d;
			}
		}
		return null;
	}

	private synchronized WorldDevice findByLan(String ip, int port) {
		for (WorldDevice d : devices) {
			if (d.lanIp != null && d.lanIp.equals(ip) && (port == 0 || d.lanPort == port)) {
				return d;
			}
		}
		return null;
	}

	// ---- library life cycle ----

	public synchronized boolean init(Object receiver, String workDir) {
		this.receiver = receiver;
		this.receiverMethod = null;
		for (Class<?> c = receiver == null ? null : receiver.getClass(); c != null; c = c.getSuperclass()) {
			try {
				receiverMethod = c.getDeclaredMethod("onJniNotify", int.class, int.class, int.class, Object.class);
				receiverMethod.setAccessible(true);
				break;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		return receiverMethod != null;
	}

	public synchronized void deInit() {
		connections.clear();
		receiver = null;
		receiverMethod = null;
	}

	public synchronized void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public synchronized int setCloudIp(String ip) {
		return 0;
	}

	public synchronized boolean setMtu(int mtu) {
		this.mtu = mtu;
		return true;
	}

	/** The MTU the app last set (0: never set). */
	public synchronized int getMtu() {
		return mtu;
	}

	/** Hands one callback to the receiver on the library's callback thread, after delayMs. */
	void notifyApp(final int what, final int arg1, final int arg2, final Object obj, long delayMs) {
		Runnable call = new Runnable() {
			@Override
			public void run() {
				Object r;
				Method m;
				synchronized (DeviceWorld.this) {
					r = receiver;
					m = receiverMethod;
				}
				if (r == null || m == null) {
					return;
				}
				try {
					if (logEnabled) {
						System.out.println("[device-world] what=" + what + " arg1=" + arg1 + " arg2=" + arg2
								+ " obj=" + obj);
					}
					m.invoke(r, what, arg1, arg2, obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// queued under this lock, which connect holds while it queues a connection's callbacks
		synchronized (callbackThread) {
			callbackThread.schedule(call, delayMs, TimeUnit.MILLISECONDS);
		}
	}

	void notifyApp(int what, int arg1, int arg2, Object obj) {
		notifyApp(what, arg1, arg2, obj, 0);
	}

	// ---- link helper ----

	public synchronized int startLinkHelper(int max) {
		return 1;
	}

	public synchronized void stopLinkHelper() {
		helpers.clear();
	}

	/** json: [{"chGroup","nYST",...}] or [{"gid","no",...}]. */
	public synchronized boolean setLinkHelper(String json) {
		try {
			JSONArray array = JSON.parseArray(json);
			for (int i = 0; i < array.size(); i++) {
				JSONObject item = array.getJSONObject(i);
				String group = item.containsKey("chGroup") ? item.getString("chGroup") : item.getString("gid");
				String no = item.containsKey("nYST") ? item.getString("nYST") : item.getString("no");
				helpers.put((group + no).toUpperCase(), Boolean.TRUE);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public synchronized void removeLinkHelper(String group, int no) {
		helpers.remove((group + no).toUpperCase());
	}

	public synchronized void clearLinkHelper() {
		helpers.clear();
	}

	/** [{"cno":number,"enable":whether the helper holds a link to it (device online)}]. */
	public synchronized String getHelperNumbers() {
		JSONArray array = new JSONArray();
		for (String no : helpers.keySet()) {
			WorldDevice d = find(no);
			JSONObject item = new JSONObject(true);
			item.put("cno", no);
			item.put("enable", d != null && d.isOnline());
			array.add(item);
		}
		return array.toJSONString();
	}

	// ---- LAN search and broadcasts ----

	/**
	 * The LAN search server also hears the broadcasts that sleeping cat-eyes send every
	 * catBroadcastIntervalMs (data file, default 10 s): what 183 with their number and address.
	 */
	public synchronized int startLanSearchServer() {
		if (catBroadcasts == null) {
			catBroadcasts = callbackThread.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					announceSleepingCats();
				}
			}, 0, catBroadcastIntervalMs, TimeUnit.MILLISECONDS);
		}
		return 0;
	}

	public synchronized void stopLanSearchServer() {
		if (catBroadcasts != null) {
			catBroadcasts.cancel(false);
			catBroadcasts = null;
		}
	}

	private void announceSleepingCats() {
		for (WorldDevice d : lanDevices()) {
			if (d.family == WorldDevice.Family.C1_CAT && d.asleep) {
				JSONObject o = new JSONObject(true);
				o.put("ystNum", d.fullNo);
				o.put("type", 2);
				o.put("ip", d.lanIp);
				o.put("port", d.lanPort);
				o.put("size", 0);
				notifyApp(CALL_CAT_BROADCAST, 0, 0, o.toJSONString());
			}
		}
	}

	public synchronized int startOctSearchServer() {
		return 0;
	}

	private synchronized List<WorldDevice> lanDevices() {
		List<WorldDevice> list = new ArrayList<WorldDevice>();
		for (WorldDevice d : devices) {
			if (d.lanIp != null && d.isOnline()) {
				list.add(d);
			}
		}
		return list;
	}

	/** Cloud (C1) devices answer a LAN search (what 168 or 174); timeout ms later the search ends. */
	public void searchLan(int what, int timeoutMs) {
		for (WorldDevice d : lanDevices()) {
			if (d.family == WorldDevice.Family.C1_IPC || d.family == WorldDevice.Family.C1_CAT && !d.asleep) {
				JSONObject o = new JSONObject(true);
				o.put("timeout", 0);
				o.put("gid", d.getGroup());
				o.put("no", d.getNo());
				o.put("count", d.channels);
				o.put("ip", d.lanIp);
				o.put("port", d.lanPort);
				o.put("type", d.family == WorldDevice.Family.C1_CAT ? 2 : 1);
				notifyApp(what, 0, 0, o.toJSONString());
			}
		}
		JSONObject end = new JSONObject();
		end.put("timeout", 1);
		notifyApp(what, 0, 0, end.toJSONString(), Math.max(0, timeoutMs));
	}

	/** Stream devices answer their broadcast with their number. */
	public void searchStreamLan() {
		for (WorldDevice d : lanDevices()) {
			if (d.family.isStream()) {
				JSONObject o = new JSONObject(true);
				o.put("ystno", d.fullNo);
				notifyApp(CALL_STREAM_SEARCH, 0, 0, o.toJSONString());
			}
		}
	}

	/** OCT devices answer with their number and address; timeout ms later the search ends. */
	public int searchOctLan(int timeoutMs) {
		for (WorldDevice d : lanDevices()) {
			if (d.family == WorldDevice.Family.OCT) {
				JSONObject o = new JSONObject(true);
				o.put("eid", d.fullNo);
				o.put("channel_num", d.channels);
				o.put("ip", d.lanIp);
				o.put("trans_port", d.lanPort);
				o.put("dev_type", 1);
				o.put("sub_stream_num", 2);
				notifyApp(CALL_OCT_SEARCH, 0, 0, o.toJSONString());
			}
		}
		JSONObject end = new JSONObject();
		end.put("result", 1);
		notifyApp(CALL_OCT_SEARCH, 0, 0, end.toJSONString(), Math.max(0, timeoutMs));
		return 0;
	}

	public synchronized int startBroadcastServer() {
		return 0;
	}

	public synchronized void stopBroadcastServer() {
	}

	/**
	 * A packet to a cat-eye's broadcast port: the wake-up packet (first byte 0x8c) wakes the
	 * sleeping cat-eye at ip (every one for an empty or .255 address), which answers once (what
	 * 183, newtype 140); other packets (the acknowledgement of a cat-eye's broadcast) change
	 * nothing.
	 */
	public void sendBroadcast(byte[] data, int len, String ip, int port) {
		if (data == null || len < 1 || data.length < 1 || (data[0] & 0xFF) != 0x8c) {
			return;
		}
		List<WorldDevice> woken = new ArrayList<WorldDevice>();
		synchronized (this) {
			for (WorldDevice d : lanDevices()) {
				boolean addressed = ip == null || ip.length() == 0 || ip.endsWith(".255") || ip.equals(d.lanIp);
				if (d.family == WorldDevice.Family.C1_CAT && d.asleep && addressed) {
					d.asleep = false;
					woken.add(d);
				}
			}
		}
		for (WorldDevice d : woken) {
			JSONObject o = new JSONObject(true);
			o.put("newtype", 140);
			o.put("ystNum", d.fullNo);
			o.put("type", 2);
			o.put("ip", d.lanIp);
			o.put("port", d.lanPort);
			notifyApp(CALL_CAT_BROADCAST, 0, 0, o.toJSONString());
		}
	}

	// ---- connections ----

	/**
	 * connectType 0: by LAN address (ip, port), 1: by number (group + ystNo, or fullNo). devType
	 * 3 is an OCT connection, which is made at once (the handle is returned, above 255; 255 or
	 * less is a failure); all answer with a connect state (what 161) later, and the video header
	 * (what 162) when connected. A phone on a device's own hotspot (ssid) reaches that device at the
	 * hotspot's address.
	 */
	public int connect(int window, int connectType, int channel, String ip, int port, String user, String pwd,
			int ystNo, String group, int devType, String fullNo, String ssid) {
		WorldDevice d;
		boolean hotspot = false;
		if (connectType == 0) {
			d = findByLan(ip, port);
			if (d == null && HOTSPOT_IP.equals(ip)) {
				d = onHotspot(ssid);
				hotspot = d != null;
			}
			if (d == null && fullNo != null && fullNo.length() > 0) {
				d = find(fullNo);
			}
		} else if (fullNo != null && fullNo.length() > 0) {
			d = find(fullNo);
		} else {
			d = find((group == null ? "" : group) + ystNo);
		}
		boolean stream = devType == 2 || d != null && d.family.isStream();
		boolean oct = devType == 3 || d != null && d.family == WorldDevice.Family.OCT;
		String failure = null;
		int failState = CONNECT_FAILED;
		synchronized (this) {
			if (d == null) {
				failure = MSG_NOT_FOUND;
			} else if (!d.isOnline() && !(hotspot && waitsFor(d, "ap"))
					|| d.family == WorldDevice.Family.C1_CAT && d.asleep && connectType == 0) {
				// a sleeping cat-eye is reached on the LAN only once woken; by number the cloud wakes it
				failure = MSG_OFFLINE;
				if (stream) {
					failState = CONNECT_STREAM_OFFLINE;
				}
			} else if (!d.getUser().equals(user) || !d.getPassword().equals(pwd == null ? "" : pwd)) {
				failure = MSG_PASSWORD_WRONG;
				// stream devices and C1 cat-eyes report a refused password as an authentication failure
				if (stream || d.family == WorldDevice.Family.C1_CAT) {
					failState = CONNECT_AUTH_FAILED;
				}
			} else {
				d.asleep = false;
				connections.put(window, new Connection(d, channel));
			}
		}
		if (failure != null) {
			JSONObject msg = new JSONObject();
			msg.put("msg", failure);
			notifyApp(CALL_CONNECT_CHANGE, window, failState, msg.toJSONString());
			return oct ? failState : window;
		}
		// the connection's callbacks are queued together, so that one the app causes on the first of them (an OCT
		// stream opened on the connect state, with its first frame) comes after the header, as on a real link
		synchronized (callbackThread) {
			notifyApp(CALL_CONNECT_CHANGE, window, CONNECT_OK, null);
			// every connection, OCT ones too, brings the stream header (what 162: the OCT playback screens wait for it)
			notifyApp(CALL_NORMAL_DATA, window, 0, streamHeader(d).toJSONString());
			if (!oct) {
				// then the stream's first I-frame arrives (what 169: video data is being received)
				notifyApp(CALL_FIRST_FRAME, window, 0, null);
			}
		}
		// a stream or OCT connection's handle is positive (the stream callers take 0 or less as a failure)
		return oct || stream ? 0x1000 + window : window;
	}

	/** The stream header the device sends first (what 162): picture size and audio format. */
	JSONObject streamHeader(WorldDevice d) {
		JSONObject o = new JSONObject(true);
		o.put("device_type", d.family.isCat() ? 2 : 1);
		o.put("width", d.intSetting("width", 1280));
		o.put("height", d.intSetting("height", 720));
		o.put("is_jfh", true);
		o.put("is05", true);
		o.put("audio_type", d.intSetting("audio_type", 0));
		o.put("audio_bit", d.intSetting("audio_bit", 16));
		o.put("audio_enc_type", d.intSetting("audio_enc_type", 0));
		o.put("video_encType", d.intSetting("video_encType", 0));
		return o;
	}

	public boolean disconnect(int window) {
		Connection c;
		synchronized (this) {
			c = connections.remove(window);
		}
		if (c == null) {
			return false;
		}
		live.closed(window, c.device);
		if (c.device.family == WorldDevice.Family.C1_CAT) {
			synchronized (this) {
				// a cat-eye goes back to sleep when its last window is closed
				boolean stillUsed = false;
				for (Connection other : connections.values()) {
					stillUsed |= other.device == c.device;
				}
				c.device.asleep = !stillUsed;
			}
		}
		notifyApp(CALL_CONNECT_CHANGE, window, DISCONNECT_OK, null);
		return true;
	}

	public synchronized boolean isConnected(int window) {
		return connections.containsKey(window);
	}

	private synchronized Connection connection(int window) {
		return connections.get(window);
	}

	/** Transcoded (RTMP) streams are not served by the world. */
	public int connectRtmp(int window, String url) {
		JSONObject msg = new JSONObject();
		msg.put("msg", MSG_NOT_FOUND);
		notifyApp(CALL_CONNECT_CHANGE, window, CONNECT_FAILED, msg.toJSONString());
		return -1;
	}

	public synchronized void addStreamNumbers(String[] numbers) {
	}

	public synchronized void removeStreamNumbers(String[] numbers) {
	}

	public synchronized void setStreamUserName(String userName) {
	}

	/** OCT talk: opened (a positive handle) or closed (0) on a connected window. */
	public int octChat(int window, boolean open) {
		if (!isConnected(window)) {
			return -1;
		}
		live.talk(window, open);
		notifyApp(CALL_CHAT, window, open ? 1 : 2, null);
		return open ? 1 : 0;
	}

	// ---- data to cloud (C1) devices ----

	/** type 0x50: text-chat request, which the device accepts (what 165, arg2 82). */
	public boolean sendBytes(int window, int type, byte[] data, int size) {
		Connection c = connection(window);
		if (c == null) {
			return false;
		}
		if (recordings.c1Command(window, c.device, type, data, size)) {
			return true;
		}
		if (live.c1Command(window, c.device, type, data, size)) {
			return true;
		}
		if (type == 0x50) {
			synchronized (this) {
				c.textChat = true;
			}
			notifyApp(CALL_TEXT_DATA, window, 82, null);
		}
		return true;
	}

	/**
	 * type 0x51: text data, accepted only after the text chat. Only a C1 device answers the read of
	 * its information (packetType 2, not extended) in its text form (flag 11, C1Settings); extended
	 * data (count: its kind) sets the name=value pairs it carries, and an extended read (packetType
	 * 1) answers with flag count and the settings.
	 */
	public boolean sendString(int window, int type, boolean isExtend, int count, int packetType, String data) {
		Connection c = connection(window);
		if (c == null) {
			return false;
		}
		if (type != 0x51) {
			return true;
		}
		boolean chat;
		synchronized (this) {
			chat = c.textChat;
		}
		if (!chat) {
			return false;
		}
		if (live.c1Text(window, c.device, isExtend, count, packetType, data)) {
			return true;
		}
		if (C1Settings.text(this, window, c.device, isExtend, count, packetType, data)) {
			return true;
		}
		if (isExtend) {
			c.device.applySettingsText(data);
			if (packetType == 1) {
				answerText(window, count, c.device);
			} else if (data != null && data.contains("wifi_ssid=") && waitsFor(c.device, "ap")) {
				// AP set-up: the device confirms (flag 80), leaves its hotspot and joins the Wi-Fi
				answerText(window, 80, c.device);
				joinWifi(c.device, c.device.getSetting("wifi_ssid"));
			}
		}
		return true;
	}

	/** Text data answer (what 165, arg2 81): {"flag":flag,"msg":"name=value;..."}. */
	private void answerText(int window, int flag, WorldDevice d) {
		JSONObject o = new JSONObject(true);
		o.put("flag", flag);
		o.put("msg", d.settingsText());
		notifyApp(CALL_TEXT_DATA, window, 81, o.toJSONString());
	}

	public boolean sendSuperBytes(int window, int type, boolean isExtend, int count, int packetType, int arg1,
			int arg2, int arg3, byte[] data, int size) {
		Connection c = connection(window);
		boolean chat;
		synchronized (this) {
			chat = c != null && c.textChat;
		}
		if (chat && type == 0x51 && C1Settings.superBytes(this, window, c.device, isExtend, count, packetType, arg1, data, size)) {
			return true;
		}
		return isConnected(window);
	}

	// ---- data to stream (S1) devices ----

	public boolean sovSendData(int window, int packetType, int cmd, byte[] data, int size) {
		Connection c = connection(window);
		if (c == null) {
			return false;
		}
		if (packetType >= 16 && packetType <= 18) {
			// remote playback (16), download (17), file lists (18): standin.devices.Recordings
			return recordings.streamCommand(window, c.device, packetType, cmd, data, size);
		}
		if (packetType == 2 && size <= 0 && C1Settings.text(this, window, c.device, false, 0, 2, null)) {
			// a C1 device answers the read of its information in its own text form (flag 11)
			return true;
		}
		live.streamCommand(window, c.device, packetType, cmd);
		answerStream(c.device, window, packetType, cmd, data, size);
		return true;
	}

	public boolean sovDirectSendData(String fullNo, String user, String pwd, int packetType, int cmd, byte[] data,
			int size) {
		WorldDevice d = find(fullNo);
		if (d == null || !d.isOnline() || !d.getUser().equals(user) || !d.getPassword().equals(pwd)) {
			return false;
		}
		answerStream(d, -1, packetType, cmd, data, size);
		return true;
	}

	/**
	 * A stream device answers (what 214) with nCmd the request's packet type and nPacketType its
	 * sub-command: a read (no data) returns the settings, data sets its name=value pairs. The alarm
	 * read (packet 8, 1) is answered with the alarm light's state instead (what 26).
	 */
	private void answerStream(WorldDevice d, int window, int packetType, int subType, byte[] data, int size) {
		if (packetType == 8 && subType == 1) {
			// from bAlarmLight, as the players read it: at the top level (stream cat-eye) and in "data" (stream camera)
			String light = "{\"alarmLightStatus\":" + d.intSetting("bAlarmLight", 0) + "}";
			JSONObject status = JSON.parseObject(light);
			status.put("data", light);
			notifyApp(CALL_ALARM_LIGHT, window, 0, status.toJSONString());
			return;
		}
		JSONObject o = new JSONObject(true);
		o.put("nPacketType", subType);
		o.put("nCmd", packetType);
		if (packetType == 5) {
			// the firmware upgrade (StreamUpgrade)
			notifyApp(CALL_STREAM_DATA, window, 0, StreamUpgrade.answer(this, d, subType, o).toJSONString());
			return;
		}
		if (packetType == 19 && (subType == 4 || subType >= 7 && subType <= 9)) {
			// a doorbell's details: its address, network quality (percent), gateway, cloud recording resolution
			String value = subType == 4 ? (d.getLanIp() != null ? d.getLanIp() : d.getSetting("ip"))
					: d.getSetting(subType == 7 ? "netQuality" : subType == 8 ? "gateway" : "cloudResolution");
			o.put("data", value == null ? "" : value);
			o.put("result", value == null ? 0 : 1);
			o.put("reason", value == null ? "not supported" : "");
			notifyApp(CALL_STREAM_DATA, window, 0, o.toJSONString());
			return;
		}
		if (packetType == 9 && subType >= 2 && subType <= 4 || packetType == 6 && subType == 5) {
			// restart, factory reset, power off, SD-card format (a card is in when its size is known), as on C1 devices
			boolean card = d.intSetting("nTotalSize", 0) > 0;
			if (subType == 2) {
				C1Settings.restart(d);
			} else if (subType == 3) {
				C1Settings.reset(d);
			} else if (subType == 4) {
				d.setOnline(false);
			} else if (card) {
				d.putSetting("nUsedSize", "0");
			}
			o.put("data", "");
			o.put("result", packetType == 9 || card ? 1 : 0);
			o.put("reason", packetType == 9 || card ? "" : "no SD card");
			notifyApp(CALL_STREAM_DATA, window, 0, o.toJSONString());
			return;
		}
		if (data != null && size > 0) {
			// the alarm light is switched as alarmLightStatus and read as bAlarmLight, as on C1 devices
			String text = new String(data, 0, Math.min(size, data.length), StandardCharsets.UTF_8);
			d.applySettingsText(text.replace("alarmLightStatus=", "bAlarmLight="));
			// a camera is in one alarm mode at a time: motion detection on turns tracking off, and tracking on detection
			if (text.contains("bMDEnable=1;") && d.getSetting("bMoveTrackEn") != null) {
				d.putSetting("bMoveTrackEn", "0");
			} else if (text.contains("bMoveTrackEn=1;") && d.getSetting("bMDEnable") != null) {
				d.putSetting("bMDEnable", "0");
			}
			if (packetType == 21 && subType == 4) {
				// the admin password (user_name=admin;user_pwd=...): the device takes it
				d.setPassword(d.getSetting("user_pwd"));
			}
			o.put("data", "");
		} else if (packetType == 19 && (subType == 2 || subType == 3)) {
			// a cat-eye's active alarm: it sounds from the start (2) until the stop (3), 10 s at most
			live.soundAlarm(d, subType == 2);
			o.put("data", "");
		} else if (packetType == 19 && subType == 6) {
			// a doorbell's battery read: the level in percent (setting "battery", full when not set)
			o.put("data", d.getSetting("battery") == null ? "100" : d.getSetting("battery"));
		} else {
			o.put("data", d.settingsJson().toJSONString());
		}
		o.put("result", 1);
		o.put("reason", "");
		notifyApp(CALL_STREAM_DATA, window, 0, o.toJSONString());
	}

	/** Video resumed on a connected window (a surface again): the next I-frame arrives (what 169). */
	public void resumeVideo(int window) {
		if (isConnected(window)) {
			notifyApp(CALL_FIRST_FRAME, window, 0, null, 40);
		}
	}

	// ---- sound files sent over a talk channel (doorbell quick replies) ----

	private final Map<String, String> playedSounds = new LinkedHashMap<String, String>();

	/**
	 * A WAV file sent to the device over the window's talk channel: the device plays it and the
	 * library reports the end (what 186). Returns 0, or -1 when the window or the file is missing.
	 */
	public int sendWavFile(int window, String path) {
		Connection c = connection(window);
		if (c == null || path == null || !new File(path).isFile()) {
			return -1;
		}
		synchronized (this) {
			playedSounds.put(c.device.getFullNo(), new File(path).getName());
		}
		notifyApp(CALL_SOUND_FILE_END, window, 0, null, 200);
		return 0;
	}

	/** The name of the last sound file the device played, or null. */
	public synchronized String getPlayedSound(String fullNo) {
		return playedSounds.get(fullNo);
	}

	public synchronized boolean deviceUpgrade(String fullNo) {
		return find(fullNo) != null;
	}

	// ---- OCT devices ----

	/**
	 * A JSON request {"method":..., "param":...}: "x_get_y" returns the stored result, "x_set_y"
	 * stores param (or the setting it wraps with its channel) as the result of "x_get_y"; the
	 * answer (what 225) carries the method and error.errorcode 0.
	 */
	public int octRemoteConfig(int window, String json) {
		Connection c = connection(window);
		if (c == null) {
			return -1;
		}
		JSONObject request;
		try {
			request = JSON.parseObject(json);
		} catch (Exception e) {
			return -1;
		}
		String method = request.getString("method");
		JSONObject answer = new JSONObject(true);
		answer.put("method", method);
		JSONObject error = new JSONObject();
		error.put("errorcode", 0);
		answer.put("error", error);
		synchronized (c.device) {
			if (OctSettings.answer(this, c.device, method, request.getJSONObject("param"), answer)) {
				// tracking, alarm sound, LED, SD card format and the upgrade (OctSettings)
			} else if ("account_modify_user".equals(method)) {
				c.device.setPassword(request.getJSONObject("param").getString("passwd"));
			} else if ("dev_stime".equals(method) || "dev_gtime".equals(method)) {
				// the device clock: its time zone ("+08:00" until set) and its time in that zone, which runs on from
				// the time it was last given (tminfo, in its zone)
				JSONObject time = c.device.octConfig.get("dev_gtime");
				if (time == null) {
					c.device.octConfig.put("dev_gtime", time = new JSONObject(true));
					time.put("tz", "+08:00");
				}
				JSONObject param = request.getJSONObject("param");
				if ("dev_stime".equals(method) && param != null && param.getString("tz") != null) {
					time.put("tz", param.getString("tz"));
				}
				java.time.ZoneOffset zone = java.time.ZoneOffset.of(time.getString("tz"));
				JSONObject given = "dev_stime".equals(method) && param != null ? param.getJSONObject("tminfo") : null;
				if (given != null) {
					c.device.clockLeadMs = java.time.LocalDateTime.of(given.getIntValue("year"), given.getIntValue("month"),
							given.getIntValue("day"), given.getIntValue("hour"), given.getIntValue("min"),
							given.getIntValue("sec")).toInstant(zone).toEpochMilli() - System.currentTimeMillis();
				}
				java.time.LocalDateTime now = java.time.LocalDateTime.ofInstant(
						java.time.Instant.now().plusMillis(c.device.clockLeadMs), zone);
				JSONObject tm = new JSONObject(true);
				tm.put("year", now.getYear());
				tm.put("month", now.getMonthValue());
				tm.put("day", now.getDayOfMonth());
				tm.put("hour", now.getHour());
				tm.put("min", now.getMinute());
				tm.put("sec", now.getSecond());
				time.put("tminfo", tm);
				answer.put("result", time);
			} else if (method != null && method.contains("_set")) {
				JSONObject param = request.getJSONObject("param");
				if (param != null && param.size() == 2 && param.containsKey("channelid")) {
					// a setting sent wrapped with its channel ({channelid, md} of the motion detection, {channelid,
					// attr} of the OSD with the date format): the get answers the wrapped part
					for (Object part : param.values()) {
						if (part instanceof JSONObject) {
							param = (JSONObject) part;
						}
					}
				}
				c.device.octConfig.put(method.replace("_set", "_get"), param == null ? new JSONObject() : param);
				// a camera is in one alarm mode at a time: motion detection on turns tracking off
				if ("mdetect_set_param".equals(method) && param.getBooleanValue("bEnable")
						&& c.device.octConfig.get("get_move_track") != null) {
					c.device.octConfig.get("get_move_track").put("track_enable", 0);
				}
			} else if ("dev_get_hwinfo".equals(method)) {
				JSONObject result = c.device.octConfig.get(method);
				answer.put("result", result != null ? result : c.device.settingsJson());
			} else {
				JSONObject result = c.device.octConfig.get(method);
				answer.put("result", result != null ? result : new JSONObject());
			}
		}
		notifyApp(CALL_OCT_CONFIG, window, 0, answer.toJSONString());
		return 0;
	}

	/** An alarm the device raises (the cloud records and pushes it): a dual-light OCT camera's alarm light alarms. */
	public void alarm(String fullNo) {
		WorldDevice d = find(fullNo);
		if (d != null && d.family == WorldDevice.Family.OCT) {
			synchronized (d) {
				OctSettings.alarm(d);
			}
		}
	}

	public int getMasterControlVersion(int window) {
		Connection c = connection(window);
		return c == null ? -1 : c.device.intSetting("master_control_version", 0);
	}

	/** The day's recordings (what 227) and the month's dates with recordings (what 236). */
	public int octRecFileList(int window, String json) {
		Connection c = connection(window);
		return c == null ? -1 : recordings.octFileList(window, c.device, json);
	}

	public int octRecFileDateList(int window, String json) {
		Connection c = connection(window);
		return c == null ? -1 : recordings.octDateList(window, c.device, json);
	}

	public synchronized void setDownloadFileName(String fileName) {
		downloadFileName = fileName;
	}

	public synchronized void cancelDownload(int window) {
		downloadFileName = null;
		recordings.cancelDownload(window);
	}

	// ---- the vendor's firmware catalogue and the 433 MHz sensor device types (data file; C1 settings) ----

	private final JSONObject data;

	/**
	 * The newest firmware for a device type (data file "firmware": {type: {"version", "log"}}) when it is newer
	 * than version ("V2.1.10" or "2.1.10"), or null.
	 */
	public synchronized JSONObject newerFirmware(String deviceType, String version) {
		JSONObject all = data.getJSONObject("firmware");
		JSONObject fw = all == null || deviceType == null ? null : all.getJSONObject(deviceType);
		return fw != null && C1Settings.compareVersions(fw.getString("version"), version) > 0 ? fw : null;
	}

	/** The device types that take 433 MHz alarm sensors (data file "thirdAlarmTypes"). */
	public synchronized JSONArray thirdAlarmTypes() {
		JSONArray types = data.getJSONArray("thirdAlarmTypes");
		return types == null ? new JSONArray() : types;
	}

	// ---- Wi-Fi set-up (the provisioning SDK stand-ins, AP set-up) ----

	/** Whether the device waits offline in set-up mode for this way (data file "setup"). */
	private static boolean waitsFor(WorldDevice d, String way) {
		return !d.isOnline() && setsUpBy(d, way);
	}

	/** Whether the device takes the Wi-Fi settings this way (data file "setup": ways, comma separated). */
	private static boolean setsUpBy(WorldDevice d, String way) {
		return java.util.Arrays.asList(d.setup.split(",")).contains(way);
	}

	private static void joinWifi(WorldDevice d, String ssid) {
		if (d.near.length() > 0 && !d.near.equals(ssid)) {
			return;
		}
		synchronized (d) {
			d.wifi = ssid;
			d.online = true;
		}
	}

	/**
	 * A set-up transmission the phone sends (way "smart", "wave" or "easylink") with the Wi-Fi's name:
	 * every device waiting for that way hears it, joins the Wi-Fi (when in its range) and comes online (on
	 * the LAN and at the cloud). Returns the devices that joined.
	 */
	public synchronized List<WorldDevice> provision(String way, String ssid) {
		List<WorldDevice> joined = new ArrayList<WorldDevice>();
		for (WorldDevice d : devices) {
			if (ssid != null && ssid.length() > 0 && waitsFor(d, way)) {
				joinWifi(d, ssid);
				if (d.isOnline()) {
					joined.add(d);
				}
			}
		}
		return joined;
	}

	/** Online devices that joined a Wi-Fi through this set-up way. */
	public synchronized List<WorldDevice> provisioned(String way) {
		List<WorldDevice> list = new ArrayList<WorldDevice>();
		for (WorldDevice d : devices) {
			if (d.isOnline() && d.getWifi().length() > 0 && setsUpBy(d, way)) {
				list.add(d);
			}
		}
		return list;
	}

	/** The hotspots of the devices waiting for AP set-up (what a Wi-Fi scan near them sees). */
	public synchronized List<String> hotspots() {
		List<String> list = new ArrayList<String>();
		for (WorldDevice d : devices) {
			if (waitsFor(d, "ap")) {
				list.add(d.getHotspot());
			}
		}
		return list;
	}

	/** The address a device has on its own hotspot. */
	static final String HOTSPOT_IP = "10.10.0.1";

	/** The device whose hotspot ssid is, when the hotspot is open (the device is on, or waits for AP set-up). */
	private synchronized WorldDevice onHotspot(String ssid) {
		for (WorldDevice d : devices) {
			if (d.getHotspot().equals(ssid) && (d.isOnline() || waitsFor(d, "ap"))) {
				return d;
			}
		}
		return null;
	}

	/**
	 * A connection by address (no address given) from a phone on a device's hotspot: the device waiting
	 * for AP set-up whose hotspot is ssid answers like a connection (what 161).
	 */
	public int connectHotspot(int window, int channel, String ssid, String user, String pwd) {
		WorldDevice found = null;
		synchronized (this) {
			for (WorldDevice d : devices) {
				if (waitsFor(d, "ap") && d.getHotspot().equals(ssid)) {
					found = d;
				}
			}
			if (found != null && found.getUser().equals(user) && found.getPassword().equals(pwd == null ? "" : pwd)) {
				connections.put(window, new Connection(found, channel));
				notifyApp(CALL_CONNECT_CHANGE, window, CONNECT_OK, null);
				return window;
			}
		}
		JSONObject msg = new JSONObject();
		msg.put("msg", found == null ? MSG_NOT_FOUND : MSG_PASSWORD_WRONG);
		notifyApp(CALL_CONNECT_CHANGE, window, CONNECT_FAILED, msg.toJSONString());
		return window;
	}

	// ---- live view: listening, talk, PTZ, snapshots and clips (standin.devices.LiveView) ----

	final LiveView live = new LiveView(this);

	public LiveView live() {
		return live;
	}

	/** How many windows are connected to the device. */
	public synchronized int connectionsTo(String fullNo) {
		int n = 0;
		for (Connection c : connections.values()) {
			n += c.device.fullNo.equalsIgnoreCase(fullNo) ? 1 : 0;
		}
		return n;
	}

	/** The device a window is connected to (null: none). */
	WorldDevice deviceAt(int window) {
		Connection c = connection(window);
		return c == null ? null : c.device;
	}

	// ---- recordings: remote files, playback, downloads (standin.devices.Recordings) and the cloud-storage player ----

	final Recordings recordings = new Recordings(this);

	final CloudClips cloudClips = new CloudClips(this);

	synchronized Object receiver() {
		return receiver;
	}

	synchronized String downloadFileName() {
		return downloadFileName;
	}

	/** Runs work on the library's callback thread after delayMs. */
	void schedule(Runnable work, long delayMs) {
		callbackThread.schedule(work, delayMs, TimeUnit.MILLISECONDS);
	}

	/** OCT playback of one file, or from a time (json {"posYear",...,"posSec"}), seek, speed, stop, download. */
	public int octPlayFile(int window, String path) {
		Connection c = connection(window);
		if (c == null) {
			return -1;
		}
		recordings.play(window, c.device, Recordings.OCT, path);
		return 0;
	}

	public int octPlayAt(int window, String json) {
		Connection c = connection(window);
		return c == null ? -1 : recordings.octPlayAt(window, c.device, json);
	}

	public int octSeek(int window, int position) {
		recordings.seek(window, String.valueOf(position));
		return isConnected(window) ? 0 : -1;
	}

	public int octSeekAt(int window, String json) {
		return isConnected(window) ? recordings.octSeekAt(window, json) : -1;
	}

	public int octSpeed(int window, int speed) {
		return isConnected(window) ? recordings.octSpeed(window, speed) : -1;
	}

	public int octStopPlay(int window) {
		recordings.stop(window);
		return isConnected(window) ? 0 : -1;
	}

	public int octDownload(int window, String path) {
		Connection c = connection(window);
		if (c == null) {
			return -1;
		}
		recordings.download(window, c.device, Recordings.OCT, path);
		return 0;
	}

	public CloudClips cloudClips() {
		return cloudClips;
	}
}
