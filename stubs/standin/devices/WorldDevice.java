/* Stand-in device world (cameras, cat-eyes, doorbells reached through the native play library): one device and its state. */
package standin.devices;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One simulated device: its cloud number, family, credentials, whether it is online, where it
 * answers on the LAN, and its settings (name=value, as the devices report them). Commands the
 * program sends change the settings, and reads answer from them.
 */
public class WorldDevice {

	/** Device families of the world. */
	public enum Family {
		C1_IPC, C1_CAT, OCT, STREAM_IPC, STREAM_CAT, DOORBELL;

		/** The connection way the account server reports ("constyle"): 0 cloud, 1 stream, 3 OCT. */
		public int connWay() {
			switch (this) {
			case OCT:
				return 3;
			case STREAM_IPC:
			case STREAM_CAT:
			case DOORBELL:
				return 1;
			default:
				return 0;
			}
		}

		public boolean isStream() {
			return connWay() == 1;
		}

		public boolean isCat() {
			return this == C1_CAT || this == STREAM_CAT;
		}
	}

	final String fullNo;
	final Family family;
	String user;
	String password;
	boolean online;
	final String lanIp;
	final int lanPort;
	final int channels;
	final String deviceType;
	String version;
	/** A C1 cat-eye sleeps until woken by a LAN broadcast. */
	boolean asleep;
	final Map<String, String> settings = new LinkedHashMap<String, String>();
	/** OCT configuration results, by the "get" method that reads them. */
	final Map<String, JSONObject> octConfig = new LinkedHashMap<String, JSONObject>();
	/** How far the device's clock is ahead of the host's (ms): an OCT camera's clock runs on from the time it is given. */
	long clockLeadMs;
	/** The SD card's recordings (data file "recordings": date -> {file name: seconds}; see Recordings). */
	final JSONObject recordings;
	/**
	 * Wi-Fi set-up (data file "setup"): the ways an offline device waiting in set-up mode takes the Wi-Fi
	 * settings ("smart": Elian/OmniConfig/HiSiLink broadcasts, "wave": sound wave, "easylink", "ap": its own
	 * hotspot IPC-C-/IPC-V-/IPC-T-number); "" when it waits for none.
	 */
	final String setup;
	/** The Wi-Fi the device joined through set-up ("" none). */
	String wifi = "";
	/** The Wi-Fi in the device's range (data file "near"; "" any): set-up for another Wi-Fi leaves it offline. */
	final String near;
	/** The add type registered with the cloud (getDevAddType confStyle; -1 none). */
	final int confStyle;
	/** Whether the cloud gives a free month of cloud storage when the device is first added. */
	final boolean csFreeMonth;

	WorldDevice(JSONObject o) {
		fullNo = o.getString("fullNo");
		family = Family.valueOf(o.getString("family"));
		user = o.containsKey("user") ? o.getString("user") : "admin";
		password = o.containsKey("password") ? o.getString("password") : "";
		online = !o.containsKey("online") || o.getBooleanValue("online");
		JSONObject lan = o.getJSONObject("lan");
		lanIp = lan == null ? null : lan.getString("ip");
		lanPort = lan == null ? 0 : lan.getIntValue("port");
		channels = o.containsKey("channels") ? o.getIntValue("channels") : 1;
		deviceType = o.containsKey("deviceType") ? o.getString("deviceType") : "";
		version = o.containsKey("version") ? o.getString("version") : "";
		asleep = family == Family.C1_CAT;
		setup = o.containsKey("setup") ? o.getString("setup") : "";
		near = o.containsKey("near") ? o.getString("near") : "";
		confStyle = o.containsKey("confStyle") ? o.getIntValue("confStyle") : -1;
		csFreeMonth = o.getBooleanValue("csFreeMonth");
		JSONObject s = o.getJSONObject("settings");
		if (s != null) {
			for (String key : s.keySet()) {
				settings.put(key, s.getString(key));
			}
		}
		if ((family == Family.STREAM_IPC || family == Family.STREAM_CAT) && !settings.containsKey("nMobileQuality")) {
			// a stream camera or cat-eye always reports its phone stream's quality (1 HD, 2 SD, 3 smooth)
			settings.put("nMobileQuality", "2");
		}
		recordings = o.getJSONObject("recordings");
		JSONObject oct = o.getJSONObject("octConfig");
		if (oct != null) {
			for (String method : oct.keySet()) {
				octConfig.put(method, oct.getJSONObject(method));
			}
		}
	}

	public String getFullNo() {
		return fullNo;
	}

	public Family getFamily() {
		return family;
	}

	public synchronized String getUser() {
		return user;
	}

	public synchronized String getPassword() {
		return password;
	}

	public synchronized void setPassword(String password) {
		this.password = password;
	}

	public synchronized boolean isOnline() {
		return online;
	}

	public synchronized void setOnline(boolean online) {
		this.online = online;
	}

	public String getLanIp() {
		return lanIp;
	}

	public int getLanPort() {
		return lanPort;
	}

	public int getChannels() {
		return channels;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public synchronized String getVersion() {
		return version;
	}

	public synchronized String getSetting(String name) {
		return settings.get(name);
	}

	/** A number setting (def when not set or not a number). */
	public synchronized int intSetting(String name, int def) {
		try {
			String v = settings.get(name);
			return v == null ? def : Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public synchronized void putSetting(String name, String value) {
		settings.put(name, value);
	}

	/** An OCT device's configuration as its "get" method reads it (null: never set). */
	public synchronized JSONObject getOctConfig(String getMethod) {
		return octConfig.get(getMethod);
	}

	public int getConfStyle() {
		return confStyle;
	}

	public boolean isCsFreeMonth() {
		return csFreeMonth;
	}

	public synchronized String getWifi() {
		return wifi;
	}

	/** The hotspot a device waiting for AP set-up opens: IPC-V- (stream), IPC-T- (OCT) or IPC-C- and its number. */
	public String getHotspot() {
		return (family.isStream() ? "IPC-V-" : family == Family.OCT ? "IPC-T-" : "IPC-C-") + fullNo;
	}

	/** Letters before the digits of the number. */
	public String getGroup() {
		int i = 0;
		while (i < fullNo.length() && !Character.isDigit(fullNo.charAt(i))) {
			i++;
		}
		return fullNo.substring(0, i);
	}

	/** The digits of the number. */
	public int getNo() {
		try {
			return Integer.parseInt(fullNo.substring(getGroup().length()));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Settings as "name=value;name=value;". */
	synchronized String settingsText() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : settings.entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue()).append(';');
		}
		return sb.toString();
	}

	/** Settings as a JSON object (numbers where the value is a number). */
	public synchronized JSONObject settingsJson() {
		JSONObject o = new JSONObject(true);
		for (Map.Entry<String, String> e : settings.entrySet()) {
			String v = e.getValue();
			try {
				o.put(e.getKey(), Integer.parseInt(v));
			} catch (NumberFormatException ex) {
				o.put(e.getKey(), v);
			}
		}
		return o;
	}

	/** Applies "name=value;name=value;" to the settings. */
	synchronized void applySettingsText(String text) {
		settings.putAll(parseSettings(text));
	}

	/** The pairs of "name=value;name=value;" in their order (none for null). */
	static Map<String, String> parseSettings(String text) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String pair : text == null ? new String[0] : text.split(";")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				m.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
		return m;
	}

	@Override
	public String toString() {
		return fullNo + "(" + family + (online ? ", online" : ", offline") + ")";
	}
}
