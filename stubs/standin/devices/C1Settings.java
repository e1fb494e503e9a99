/* Stand-in device world (the native play library's text chat with cloud "C1" cameras and cat-eyes): the settings
 * commands of encode.SettingsUtil / encode.CloudCatUtil (Jni.sendString / Jni.sendSuperBytes, type 0x51) and the
 * device's answers (what 165, arg2 81: {"flag", "msg", ...}) in the form encode.NotifyEncodeUtil reads. */
package standin.devices;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * What a C1 camera or cat-eye does with a settings command. Reads answer with the device's settings as
 * "name=value;" text (led by a ';', so that the first pair is read whole also when the receiver parses the
 * whole answer); writes change the settings; the 433 MHz sensors, the firmware upgrade, restart, factory
 * reset, power-off and the admin password act on the device. Restart and factory reset also serve the stream and
 * OCT devices.
 */
public final class C1Settings {

	// extended kinds (count of an extended packet)
	private static final int EX_UPDATE = 1;
	private static final int EX_STORAGE = 3;
	private static final int EX_ACCOUNT = 4;
	private static final int EX_MDETECT = 6;
	private static final int EX_ALARM = 7;
	private static final int EX_SCREEN = 8;
	private static final int EX_LDC = 23;
	private static final int EX_CAT_DISPLAY = 0x30;
	private static final int EX_CAT_SMART = 0x31;
	private static final int EX_CAT_ABOUT = 0x32;

	// answer flags
	private static final int FLAG_EXTEND = 0;
	private static final int FLAG_LDC = 1;
	private static final int FLAG_FORMAT = 6;
	private static final int FLAG_STORAGE = 7;
	private static final int FLAG_SCREEN = 8;
	private static final int FLAG_HWINFO = 11;
	private static final int FLAG_ACCOUNT = 20;

	/** Blocks a firmware write reports as its total. */
	private static final int WRITE_TOTAL = 100;
	/** The network's round trip: a device's answer comes this long after the command. */
	private static final long LATENCY_MS = 20;
	/** How long writing the firmware takes before the device reports the result. */
	private static final long WRITE_MS = 300;

	/** A 433 MHz sensor paired with the camera. */
	private static final class Sensor {
		final int guid;
		final int type;
		String name = "";
		int enable;

		Sensor(int guid, int type) {
			this.guid = guid;
			this.type = type;
		}
	}

	/** A device's state beyond its settings. */
	private static final class State {
		final Map<String, String> factory;
		final Map<String, JSONObject> factoryOct = new LinkedHashMap<String, JSONObject>();
		final String factoryPassword;
		final List<Sensor> sensors = new ArrayList<Sensor>();
		int nextGuid = 1;
		int restarts;
		/** The date and time last set ("yyyy-MM-dd HH:mm:ss" in the device's format). */
		String clock = "";
		/** The firmware version downloaded and not yet written. */
		String downloaded;

		State(WorldDevice d) {
			factory = new LinkedHashMap<String, String>(d.settings);
			for (Map.Entry<String, JSONObject> e : d.octConfig.entrySet()) {
				factoryOct.put(e.getKey(), JSON.parseObject(e.getValue().toJSONString()));
			}
			factoryPassword = d.password;
		}
	}

	private static final Map<WorldDevice, State> states = new WeakHashMap<WorldDevice, State>();

	private C1Settings() {
	}

	private static boolean isC1(WorldDevice d) {
		return d.family == WorldDevice.Family.C1_IPC || d.family == WorldDevice.Family.C1_CAT;
	}

	/** The device's state; its factory settings are those the world file gives it (DeviceWorld.get keeps them). */
	private static State state(WorldDevice d) {
		synchronized (states) {
			State s = states.get(d);
			if (s == null) {
				synchronized (d) {
					s = new State(d);
				}
				states.put(d, s);
			}
			return s;
		}
	}

	/** How often the device restarted. */
	public static int restarts(WorldDevice d) {
		State s = state(d);
		synchronized (s) {
			return s.restarts;
		}
	}

	/** Whether the cat-eye sleeps (it is woken on the LAN only). */
	public static boolean asleep(WorldDevice d) {
		synchronized (d) {
			return d.asleep;
		}
	}

	/** Jni.sendString with text data: true when the command is a C1 settings command (and was done). */
	static boolean text(DeviceWorld w, int window, WorldDevice d, boolean ext, int kind, int packetType, String data) {
		if (!isC1(d)) {
			return false;
		}
		State s = state(d);
		if (!ext) {
			switch (packetType) {
			case 2: // read all
				answer(w, window, FLAG_HWINFO, settings(d));
				return true;
			case 3: // write "name=value;" (NTP, time zone, LEDs, stream quality)
				d.applySettingsText(data);
				return true;
			case 16:
			case 17:
			case 18:
			case 19:
			case 24:
				sensors(w, window, s, packetType, WorldDevice.parseSettings(data));
				return true;
			default:
				return false;
			}
		}
		switch (kind) {
		case EX_STORAGE:
			return storage(w, window, d, packetType, data);
		case EX_MDETECT:
			return write(d, packetType == 2, data);
		case EX_ALARM:
			// the alarm light is switched as alarmLightStatus and read as bAlarmLight
			return write(d, packetType == 2, data == null ? null : data.replace("alarmLightStatus=", "bAlarmLight="));
		case EX_SCREEN:
			if (packetType == 5) {
				answer(w, window, FLAG_SCREEN, settings(d));
				return true;
			}
			return write(d, packetType == 2 || packetType == 4, data);
		case EX_LDC:
			if (packetType == 1) {
				answer(w, window, FLAG_LDC, settings(d));
				return true;
			}
			return write(d, packetType == 2, data);
		case EX_CAT_DISPLAY:
		case EX_CAT_SMART:
			if (packetType == 1) {
				answer(w, window, kind, settings(d));
				return true;
			}
			return write(d, packetType >= 2 && packetType <= 6, data);
		case EX_CAT_ABOUT:
			switch (packetType) {
			case 1:
				answer(w, window, kind, settings(d) + "Version=" + d.getVersion() + ";");
				return true;
			case 2:
				restart(s);
				return true;
			case 3:
				reset(d, s);
				return true;
			case 4: // power off: the cat-eye is gone from the LAN and the cloud
				d.setOnline(false);
				return true;
			default:
				return false;
			}
		default:
			return false;
		}
	}

	/** Jni.sendSuperBytes: true when the command is a C1 command (and was done). */
	static boolean superBytes(DeviceWorld w, int window, WorldDevice d, boolean ext, int kind, int packetType,
			int arg1, byte[] data, int size) {
		if (!isC1(d)) {
			return false;
		}
		State s = state(d);
		String text = data == null ? "" : new String(data, 0, Math.max(0, Math.min(size, data.length)),
				StandardCharsets.UTF_8);
		if (!ext && packetType == 10) {
			// the date and time: "format:yyyy-MM-dd HH:mm:ss"
			int colon = text.indexOf(':');
			if (colon > 0) {
				d.putSetting("nTimeFormat", text.substring(0, colon));
				synchronized (s) {
					s.clock = text.substring(colon + 1);
				}
			}
			return true;
		}
		if (ext && kind == EX_UPDATE) {
			return update(w, window, d, s, packetType);
		}
		if (ext && kind == EX_ACCOUNT) {
			if (packetType == 3) {
				extend(w, window, FLAG_ACCOUNT, packetType, 3, 0, 0, "ID=" + d.getUser() + ";POWER=4;", 0);
				return true;
			}
			if (packetType == 6) {
				// user (20 bytes), password (20 bytes), description
				String user = field(data, 0, 20);
				if (user.equals(d.getUser())) {
					d.setPassword(field(data, 20, 20));
				}
				extend(w, window, FLAG_ACCOUNT, packetType, 6, 0, 0, "", 0);
				return true;
			}
		}
		return false;
	}

	// ---- storage (SD card, record mode, cat-eye clip length and resolution) ----

	private static boolean storage(DeviceWorld w, int window, WorldDevice d, int packetType, String data) {
		switch (packetType) {
		case 1:
			answer(w, window, FLAG_STORAGE, settings(d));
			return true;
		case 6: // format: the card is emptied
			if ("1".equals(d.getSetting("nStorage"))) {
				d.putSetting("nUsedSize", "0");
				answer(w, window, FLAG_FORMAT, "");
			}
			return true;
		case 7: { // storageMode 0 none, 1 continuous, 2 on alarm, 3 key frames (every chFrameSec)
			d.applySettingsText(data);
			int mode = Integer.parseInt(WorldDevice.parseSettings(data).getOrDefault("storageMode", "0"));
			synchronized (d) {
				d.settings.put("bRecEnable", mode == 1 ? "1" : "0");
				d.settings.put("bRecAlarmEnable", mode == 2 ? "1" : "0");
				if (d.settings.containsKey("bRecChFrameEnable")) {
					d.settings.put("bRecChFrameEnable", mode == 3 ? "1" : "0");
				}
			}
			return true;
		}
		case 2:
		case 0x10:
		case 0x11:
			d.applySettingsText(data);
			return true;
		default:
			return false;
		}
	}

	// ---- 433 MHz sensors: add (16), set name and arming (17), list (18), delete (19), bind to a preset (24) ----

	private static void sensors(DeviceWorld w, int window, State s, int packetType, Map<String, String> p) {
		int guid = parse(p.get("guid"));
		int type = parse(p.get("type"));
		synchronized (s) {
			Sensor found = null;
			for (Sensor x : s.sensors) {
				if (x.guid == guid && x.type == type) {
					found = x;
				}
			}
			switch (packetType) {
			case 16: { // the sensor of this type that signals is paired
				Sensor added = new Sensor(s.nextGuid++, type);
				s.sensors.add(added);
				answer(w, window, 16, "res=1;guid=" + added.guid + ";type=" + type + ";");
				break;
			}
			case 17:
				if (found != null) {
					found.name = p.containsKey("name") ? p.get("name") : "";
					found.enable = parse(p.get("enable"));
				}
				answer(w, window, 17, "res=" + (found != null ? 1 : 0) + ";guid=" + guid + ";type=" + type + ";");
				break;
			case 18: {
				StringBuilder list = new StringBuilder();
				for (Sensor x : s.sensors) {
					list.append(list.length() == 0 ? "" : "$").append("guid=").append(x.guid).append(";type=")
							.append(x.type).append(";enable=").append(x.enable).append(";name=").append(x.name);
				}
				answer(w, window, 18, list.length() == 0 ? "0" : list.toString());
				break;
			}
			case 19:
				answer(w, window, 19, "res=" + (found != null && s.sensors.remove(found) ? 1 : 0) + ";guid=" + guid
						+ ";type=" + type + ";");
				break;
			default: // 24: the camera turns to its preset when the sensor alarms
				extend(w, window, FLAG_EXTEND, 24, 0, 0, 0, null, 0);
				break;
			}
		}
	}

	// ---- firmware upgrade: cancel (2), start download (1), progress (4), download done (3), write (5),
	// write progress (6); restart (160), factory reset (161) ----

	private static boolean update(DeviceWorld w, int window, WorldDevice d, State s, int packetType) {
		synchronized (s) {
			switch (packetType) {
			case 2:
				s.downloaded = null;
				extend(w, window, FLAG_EXTEND, 2, 2, 0, 0, null, 0);
				return true;
			case 1: { // the newest firmware for its type comes from the vendor's catalogue at once
				JSONObject fw = w.newerFirmware(d.getDeviceType(), d.getVersion());
				if (fw == null) {
					extend(w, window, FLAG_EXTEND, 8, 8, 2, 0, null, 0);
				} else {
					s.downloaded = fw.getString("version");
					extend(w, window, FLAG_EXTEND, 4, 4, 0, 100, null, 0);
				}
				return true;
			}
			case 4:
				extend(w, window, FLAG_EXTEND, 4, 4, 0, s.downloaded != null ? 100 : 0, null, 0);
				return true;
			case 3:
				extend(w, window, FLAG_EXTEND, 3, 3, 0, 0, null, 0);
				return true;
			case 5:
				if (s.downloaded == null) {
					extend(w, window, FLAG_EXTEND, 8, 8, 3, 0, null, 0);
					return true;
				}
				synchronized (d) {
					d.version = s.downloaded;
				}
				s.downloaded = null;
				extend(w, window, FLAG_EXTEND, 5, 5, 0, WRITE_TOTAL, null, 0);
				extend(w, window, FLAG_EXTEND, 8, 8, 1, 0, null, WRITE_MS);
				return true;
			case 6:
				extend(w, window, FLAG_EXTEND, 6, 6, WRITE_TOTAL, 0, null, 0);
				return true;
			case 160:
				restart(s);
				return true;
			case 161:
				reset(d, s);
				return true;
			default:
				return false;
			}
		}
	}

	/** Keeps the factory state of a device: the one the world file gives it. */
	static void keepFactoryState(WorldDevice d) {
		state(d);
	}

	/** A restart of a device of any family (stream and OCT devices too): counted, and the device comes back. */
	static void restart(WorldDevice d) {
		restart(state(d));
	}

	/** A factory reset of a device of any family. */
	static void reset(WorldDevice d) {
		reset(d, state(d));
	}

	private static void restart(State s) {
		synchronized (s) {
			s.restarts++;
		}
	}

	/** Factory reset: the first settings (OCT configuration too) and password come back, the sensors are forgotten. */
	private static void reset(WorldDevice d, State s) {
		synchronized (s) {
			synchronized (d) {
				d.settings.clear();
				d.settings.putAll(s.factory);
				d.octConfig.clear();
				for (Map.Entry<String, JSONObject> e : s.factoryOct.entrySet()) {
					d.octConfig.put(e.getKey(), JSON.parseObject(e.getValue().toJSONString()));
				}
				d.password = s.factoryPassword;
			}
			s.sensors.clear();
		}
	}

	// ---- helpers ----

	private static boolean write(WorldDevice d, boolean isWrite, String data) {
		if (isWrite) {
			d.applySettingsText(data);
		}
		return isWrite;
	}

	private static String settings(WorldDevice d) {
		return ";" + d.settingsText();
	}

	/** Text data answer (what 165, arg2 81). */
	private static void answer(DeviceWorld w, int window, int flag, String msg) {
		JSONObject o = new JSONObject(true);
		o.put("flag", flag);
		o.put("msg", msg);
		w.notifyApp(DeviceWorld.CALL_TEXT_DATA, window, 81, o.toJSONString(), LATENCY_MS);
	}

	/** Extended answer (what 165, arg2 81) with its packet and extend fields. */
	private static void extend(DeviceWorld w, int window, int flag, int packetType, int extendType, int extendArg1,
			int extendArg2, String extendMsg, long delayMs) {
		JSONObject o = new JSONObject(true);
		o.put("flag", flag);
		o.put("packet_type", packetType);
		o.put("extend_type", extendType);
		o.put("extend_arg1", extendArg1);
		o.put("extend_arg2", extendArg2);
		if (extendMsg != null) {
			o.put("extend_msg", extendMsg);
		}
		o.put("msg", "");
		w.notifyApp(DeviceWorld.CALL_TEXT_DATA, window, 81, o.toJSONString(), LATENCY_MS + delayMs);
	}

	private static int parse(String v) {
		try {
			return v == null ? 0 : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A zero-padded text field of a binary packet. */
	private static String field(byte[] data, int from, int length) {
		if (data == null || data.length <= from) {
			return "";
		}
		int end = Math.min(data.length, from + length);
		int n = from;
		while (n < end && data[n] != 0) {
			n++;
		}
		return new String(data, from, n - from, StandardCharsets.UTF_8);
	}

	/** Compares "V2.1.10" and "2.1.9" part by part (a leading letter is ignored). */
	public static int compareVersions(String a, String b) {
		String[] x = strip(a).split("\\.");
		String[] y = strip(b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? parse(x[i]) : 0, i < y.length ? parse(y[i]) : 0);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static String strip(String v) {
		return v == null ? "" : v.replaceAll("^[^0-9]+", "");
	}
}
