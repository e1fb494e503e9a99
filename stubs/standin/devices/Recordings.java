/* Stand-in device world (cameras, cat-eyes, doorbells reached through the native play library): the recordings each
 * device keeps on its SD card (data file "recordings": date -> {file name: seconds}), and the remote file lists,
 * playback sessions and downloads the play library serves from them. */
package standin.devices;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A device's files are named &lt;kind letter&gt;&lt;HHmmss&gt;.&lt;ext&gt; ("N080000.mp4", "A101500.jpg") in a folder
 * per day: "./rec/01/yyyyMMdd/" on C1 devices, "/mnt/sd/yyyyMMdd/" on the others. A date key of the data file is
 * yyyyMMdd, or "today" / "today-N" (N days before the day the world is loaded). Playback plays one second of a
 * recording every {@link #TICK_MS} ms (at speed 1): callback 167 arg2 8 (the file opened: size, total seconds),
 * arg2 1 per second ({"time":"HHmmss"}), arg2 50 at the end; 119 when the file does not exist. Downloads write
 * the file to the name given by setDownloadFileName (pictures as JPEG) in chunks with 166 progress.
 */
final class Recordings {

	static final long TICK_MS = 100;
	static final int CALL_REMOTE_LIST = 163;
	static final int CALL_DOWNLOAD = 166;
	static final int CALL_PLAY_DATA = 167;
	static final int CALL_DATE_LIST = 185;
	static final int CALL_OCT_FILE_LIST = 227;
	static final int CALL_OCT_DATE_LIST = 236;
	/** Protocols: C1 (sendBytes), S1 stream (sovSendData), OCT. */
	static final int C1 = 0, S1 = 1, OCT = 3;
	private static final int CHUNK = 64 * 1024;
	private static final int VIDEO_BYTES_PER_SECOND = 4096;

	/** One file on a device's card. */
	static final class RecFile {
		final String date;
		final String name;
		final int seconds;

		RecFile(String date, String name, int seconds) {
			this.date = date;
			this.name = name;
			this.seconds = seconds;
		}

		char kind() {
			return name.charAt(0);
		}

		/** Seconds after midnight the file starts. */
		int start() {
			return Integer.parseInt(name.substring(1, 3)) * 3600 + Integer.parseInt(name.substring(3, 5)) * 60
					+ Integer.parseInt(name.substring(5, 7));
		}

		boolean isPicture() {
			return name.toLowerCase(Locale.US).endsWith(".jpg");
		}
	}

	private final class Session {
		final int window;
		final int proto;
		final Object receiver;
		final boolean precise;
		final List<RecFile> files;
		int index;
		int position;
		boolean paused;
		double speed = 1;
		boolean stopped;

		Session(int window, int proto, boolean precise, List<RecFile> files, int index, int position) {
			this.window = window;
			this.proto = proto;
			this.precise = precise;
			this.files = files;
			this.index = index;
			this.position = position;
			this.receiver = world.receiver();
		}
	}

	private final DeviceWorld world;
	private final Map<WorldDevice, List<RecFile>> cards = new HashMap<WorldDevice, List<RecFile>>();
	private final Map<Integer, Session> sessions = new HashMap<Integer, Session>();
	private final Map<Integer, Object> downloads = new HashMap<Integer, Object>();
	private final Calendar loaded = Calendar.getInstance();

	Recordings(DeviceWorld world) {
		this.world = world;
	}

	// ---- the card ----

	synchronized List<RecFile> files(WorldDevice d) {
		List<RecFile> list = cards.get(d);
		if (list == null) {
			list = new ArrayList<RecFile>();
			JSONObject rec = d.recordings;
			for (String key : rec == null ? Collections.<String>emptySet() : rec.keySet()) {
				String date = resolveDate(key);
				JSONObject day = rec.getJSONObject(key);
				for (String name : day.keySet()) {
					list.add(new RecFile(date, name, day.getIntValue(name)));
				}
			}
			Collections.sort(list, new Comparator<RecFile>() {
				@Override
				public int compare(RecFile a, RecFile b) {
					int c = a.date.compareTo(b.date);
					return c != 0 ? c : a.name.substring(1).compareTo(b.name.substring(1));
				}
			});
			cards.put(d, list);
		}
		return list;
	}

	private String resolveDate(String key) {
		if (!key.startsWith("today")) {
			return key;
		}
		Calendar c = (Calendar) loaded.clone();
		if (key.length() > 5) {
			c.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(key.substring(6)));
		}
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime());
	}

	private List<RecFile> filesOn(WorldDevice d, String date, Boolean pictures) {
		List<RecFile> list = new ArrayList<RecFile>();
		for (RecFile f : files(d)) {
			if (f.date.equals(date) && (pictures == null || pictures == f.isPicture())) {
				list.add(f);
			}
		}
		return list;
	}

	static String path(WorldDevice d, RecFile f) {
		return (d.family == WorldDevice.Family.C1_IPC || d.family == WorldDevice.Family.C1_CAT ? "./rec/01/"
				: "/mnt/sd/") + f.date + "/" + f.name;
	}

	private RecFile byPath(WorldDevice d, String path) {
		String[] parts = path == null ? new String[0] : path.trim().split("/");
		if (parts.length < 2) {
			return null;
		}
		for (RecFile f : files(d)) {
			if (f.name.equals(parts[parts.length - 1]) && f.date.equals(parts[parts.length - 2])) {
				return f;
			}
		}
		return null;
	}

	/** The files of the day q ({year, month, day}; none for null), pictures or videos (null: both), as "path;path;". */
	private String pathList(WorldDevice d, JSONObject q, Boolean pictures) {
		StringBuilder sb = new StringBuilder();
		for (RecFile f : q == null ? new ArrayList<RecFile>() : filesOn(d, day(q, "year", "month", "day"), pictures)) {
			sb.append(path(d, f)).append(';');
		}
		return sb.toString();
	}

	private static String day(JSONObject q, String y, String m, String dd) {
		return String.format(Locale.US, "%04d%02d%02d", q.getIntValue(y), q.getIntValue(m), q.getIntValue(dd));
	}

	private static String hms(int seconds) {
		return String.format(Locale.US, "%02d%02d%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	private static JSONObject parse(byte[] data, int size) {
		try {
			return JSON.parseObject(new String(data, 0, Math.min(size, data.length), StandardCharsets.UTF_8));
		} catch (Exception e) {
			return null;
		}
	}

	private static String text(byte[] data, int size) {
		return data == null ? "" : new String(data, 0, Math.min(size, data.length), StandardCharsets.UTF_8).trim();
	}

	// ---- C1 commands (Jni.sendBytes) ----

	/** Whether type is a remote-file command of a C1 device; if so it is served. */
	boolean c1Command(int window, WorldDevice d, int type, byte[] data, int size) {
		switch (type) {
			case 0x10: // the day's files: "path;path;"
				world.notifyApp(CALL_REMOTE_LIST, window, 0,
						pathList(d, parse(data, size), null).getBytes(StandardCharsets.UTF_8));
				return true;
			case 0x30:
				play(window, d, C1, text(data, size));
				return true;
			case 0x31:
			case 0x3D:
				stop(window);
				return true;
			case 0x32:
				pause(window, true);
				return true;
			case 0x33:
				pause(window, false);
				return true;
			case 0x34:
				seek(window, text(data, size));
				return true;
			case 32:
				download(window, d, C1, text(data, size));
				return true;
			case 36:
				cancelDownload(window);
				return true;
			case 0x3F: { // timeline: dates of a month (185) or the records of a day (163, JSON)
				JSONObject q = parse(data, size);
				String method = q == null ? "" : q.getString("method");
				JSONObject answer = "remoteRecordDate".equals(method) ? dateList(d, q) : recordList(d, q);
				world.notifyApp("remoteRecordDate".equals(method) ? CALL_DATE_LIST : CALL_REMOTE_LIST, window, 0,
						answer.toJSONString().getBytes(StandardCharsets.UTF_8));
				return true;
			}
			case 0x3C:
				playAt(window, d, C1, parse(data, size));
				return true;
			case 0x3E:
				seekAt(window, parse(data, size));
				return true;
			default:
				return false;
		}
	}

	private JSONObject dateList(WorldDevice d, JSONObject q) {
		String month = String.format(Locale.US, "%04d%02d", q.getIntValue("year"), q.getIntValue("month"));
		JSONArray list = new JSONArray();
		List<String> seen = new ArrayList<String>();
		for (RecFile f : files(d)) {
			if (f.date.startsWith(month) && !seen.contains(f.date)) {
				seen.add(f.date);
				JSONObject o = new JSONObject();
				o.put("date", f.date);
				list.add(o);
			}
		}
		JSONObject answer = new JSONObject(true);
		answer.put("count", list.size());
		answer.put("list", list);
		return answer;
	}

	/** The day's videos as timeline records: start, end (HHmmss), type (the kind letter's code), file, date, disk. */
	private JSONObject recordList(WorldDevice d, JSONObject q) {
		JSONArray list = new JSONArray();
		for (RecFile f : q == null ? new ArrayList<RecFile>() : filesOn(d, day(q, "year", "month", "day"), false)) {
			JSONObject o = new JSONObject(true);
			o.put("start", hms(f.start()));
			o.put("end", hms(f.start() + f.seconds));
			o.put("type", (int) f.kind());
			o.put("file", f.name);
			o.put("date", f.date);
			o.put("disk", 1);
			list.add(o);
		}
		JSONObject answer = new JSONObject(true);
		answer.put("count", list.size());
		answer.put("list", list);
		return answer;
	}

	// ---- S1 commands (Jni.sovSendData packet types 16 play, 17 download, 18 lists) ----

	boolean streamCommand(int window, WorldDevice d, int packetType, int type, byte[] data, int size) {
		if (packetType == 18) {
			JSONObject q = parse(data, size);
			if (type == 16) {
				String method = q == null ? "" : q.getString("method");
				JSONObject answer = "remoteRecordDate".equals(method) ? dateList(d, q) : recordList(d, q);
				answer.put("method", "remoteRecordDate".equals(method) ? method : "remoteSearchRecord_resp");
				streamAnswer(window, 18, type, 1, answer.toJSONString());
			} else {
				streamAnswer(window, 18, type, 1, pathList(d, q, type == 2));
			}
			return true;
		}
		if (packetType == 17) {
			download(window, d, S1, text(data, size));
			return true;
		}
		if (packetType != 16) {
			return false;
		}
		switch (type) {
			case 1:
				play(window, d, S1, text(data, size));
				break;
			case 2:
				pause(window, true);
				break;
			case 3:
				pause(window, false);
				break;
			case 4:
				seek(window, text(data, size));
				break;
			case 6:
				stop(window);
				break;
			case 16:
				playAt(window, d, S1, parse(data, size));
				break;
			case 17:
				seekAt(window, parse(data, size));
				break;
			case 18: { // "speed=N": 2^N times
				String s = text(data, size);
				setSpeed(window, Math.pow(2, Integer.parseInt(s.substring(s.indexOf('=') + 1).trim())));
				break;
			}
			default:
				break;
		}
		return true;
	}

	/** A stream device's answer (what 214): nCmd the packet type, nPacketType the sub-command. */
	private void streamAnswer(int window, int packetType, int type, int result, String data) {
		JSONObject o = new JSONObject(true);
		o.put("nPacketType", type);
		o.put("nCmd", packetType);
		o.put("result", result);
		o.put("nParam", 0);
		o.put("data", data);
		o.put("reason", result == 1 ? "" : "no such file");
		world.notifyApp(DeviceWorld.CALL_STREAM_DATA, window, 0, o.toJSONString());
	}

	// ---- OCT calls ----

	/** json: {startYear, startMonth, ...}: the dates with recordings (what 236). */
	int octDateList(int window, WorldDevice d, String json) {
		JSONObject q = JSON.parseObject(json);
		JSONObject m = new JSONObject();
		m.put("year", q.getIntValue("startYear"));
		m.put("month", q.getIntValue("startMonth"));
		JSONArray list = new JSONArray();
		for (Object o : dateList(d, m).getJSONArray("list")) {
			String date = ((JSONObject) o).getString("date");
			JSONObject item = new JSONObject();
			item.put("time_info", date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6));
			list.add(item);
		}
		JSONObject answer = new JSONObject(true);
		answer.put("file_date_num", list.size());
		answer.put("file_date_list", list);
		world.notifyApp(CALL_OCT_DATE_LIST, window, 0, answer.toJSONString());
		return 0;
	}

	/** json: {startYear, startMonth, startDay, ...}: the day's videos (what 227). */
	int octFileList(int window, WorldDevice d, String json) {
		JSONObject q = JSON.parseObject(json);
		JSONArray list = new JSONArray();
		for (RecFile f : filesOn(d, day(q, "startYear", "startMonth", "startDay"), false)) {
			String t = hms(f.start());
			JSONObject o = new JSONObject(true);
			o.put("start_time", t.substring(0, 2) + ":" + t.substring(2, 4) + ":" + t.substring(4));
			o.put("rec_type", (int) f.kind());
			o.put("file_name", f.name);
			o.put("file_path", path(d, f));
			o.put("file_size", f.seconds * VIDEO_BYTES_PER_SECOND);
			o.put("duration", f.seconds * 1000);
			list.add(o);
		}
		JSONObject answer = new JSONObject(true);
		answer.put("file_num", list.size());
		answer.put("file_list", list);
		world.notifyApp(CALL_OCT_FILE_LIST, window, 0, answer.toJSONString());
		return 0;
	}

	/** {"posYear",...,"posSec"} as the {year, ..., second} of the other protocols. */
	static JSONObject octTime(String json) {
		JSONObject p = JSON.parseObject(json);
		JSONObject q = new JSONObject();
		q.put("year", p.getIntValue("posYear"));
		q.put("month", p.getIntValue("posMonth"));
		q.put("day", p.getIntValue("posDay"));
		q.put("hour", p.getIntValue("posHour"));
		q.put("minute", p.getIntValue("posMin"));
		q.put("second", p.getIntValue("posSec"));
		return q;
	}

	int octPlayAt(int window, WorldDevice d, String json) {
		playAt(window, d, OCT, octTime(json));
		return 0;
	}

	int octSeekAt(int window, String json) {
		seekAt(window, octTime(json));
		return 0;
	}

	/** OCT speed: 0 pauses; 1, 2, 4, 8, 16 times; -2, -4 half and quarter. */
	int octSpeed(int window, int speed) {
		if (speed == 0) {
			pause(window, true);
		} else {
			setSpeed(window, speed > 0 ? speed : -1.0 / speed);
			pause(window, false);
		}
		return 0;
	}

	// ---- playback ----

	/** Plays one file from its start. */
	void play(int window, WorldDevice d, int proto, String path) {
		RecFile f = byPath(d, path);
		if (f == null || f.isPicture()) {
			stop(window);
			if (proto == S1) {
				streamAnswer(window, 16, 1, 0, "");
			}
			world.notifyApp(CALL_PLAY_DATA, window, 119, null);
			return;
		}
		if (proto == S1) {
			streamAnswer(window, 16, 1, 1, "");
		}
		List<RecFile> one = new ArrayList<RecFile>();
		one.add(f);
		start(new Session(window, proto, false, one, 0, 0));
	}

	/** Plays the day's videos from a time ({year, month, day, hour, minute, second}) on. */
	void playAt(int window, WorldDevice d, int proto, JSONObject q) {
		List<RecFile> day = q == null ? new ArrayList<RecFile>() : filesOn(d, day(q, "year", "month", "day"), false);
		int[] at = q == null ? null : locate(day, q);
		if (at == null) {
			stop(window);
			world.notifyApp(CALL_PLAY_DATA, window, 50, null);
			return;
		}
		start(new Session(window, proto, true, day, at[0], at[1]));
	}

	/** The file covering the time (or the next one after it) and the second in it; null past the last. */
	private static int[] locate(List<RecFile> day, JSONObject q) {
		int t = q.getIntValue("hour") * 3600 + q.getIntValue("minute") * 60 + q.getIntValue("second");
		for (int i = 0; i < day.size(); i++) {
			RecFile f = day.get(i);
			if (t < f.start() + f.seconds) {
				return new int[] { i, Math.max(0, t - f.start()) };
			}
		}
		return null;
	}

	private void start(Session s) {
		synchronized (this) {
			Session old = sessions.put(s.window, s);
			if (old != null) {
				old.stopped = true;
			}
		}
		world.notifyApp(CALL_PLAY_DATA, s.window, 8, opened(s).toJSONString());
		schedule(s);
	}

	private static JSONObject opened(Session s) {
		JSONObject o = new JSONObject(true);
		o.put("width", 1280);
		o.put("height", 720);
		o.put("video_encType", 0);
		o.put("total", s.files.get(s.index).seconds);
		return o;
	}

	private void schedule(final Session s) {
		world.schedule(new Runnable() {
			@Override
			public void run() {
				tick(s);
			}
		}, (long) (TICK_MS / s.speed));
	}

	private void tick(Session s) {
		// the world is asked first: its lock is never taken while this one is held
		boolean live = world.receiver() == s.receiver && world.isConnected(s.window);
		int what;
		Object obj;
		synchronized (this) {
			if (s.stopped || sessions.get(s.window) != s || !live) {
				return;
			}
			if (s.paused) {
				schedule(s);
				return;
			}
			RecFile f = s.files.get(s.index);
			if (s.position >= f.seconds && s.precise && s.index + 1 < s.files.size()) {
				s.index++;
				s.position = 0;
				f = s.files.get(s.index);
			}
			if (s.position >= f.seconds) {
				s.stopped = true;
				sessions.remove(s.window);
				what = 50;
				obj = null;
			} else {
				JSONObject o = new JSONObject();
				o.put("time", hms(f.start() + s.position));
				s.position++;
				what = 1;
				obj = o.toJSONString();
			}
		}
		world.notifyApp(CALL_PLAY_DATA, s.window, what, obj);
		if (what == 1) {
			schedule(s);
		}
	}

	synchronized void stop(int window) {
		Session s = sessions.remove(window);
		if (s != null) {
			s.stopped = true;
		}
	}

	private synchronized void pause(int window, boolean paused) {
		Session s = sessions.get(window);
		if (s != null) {
			s.paused = paused;
		}
	}

	/** position: the second of the file to go on from (the unit of "total"). */
	synchronized void seek(int window, String position) {
		Session s = sessions.get(window);
		if (s != null) {
			try {
				s.position = Math.max(0, Math.min(Integer.parseInt(position), s.files.get(s.index).seconds));
			} catch (NumberFormatException e) {
				// not a position: nothing changes
			}
		}
	}

	private synchronized void seekAt(int window, JSONObject q) {
		Session s = sessions.get(window);
		int[] at = s == null || q == null ? null : locate(s.files, q);
		if (at != null) {
			s.index = at[0];
			s.position = at[1];
		}
	}

	private synchronized void setSpeed(int window, double speed) {
		Session s = sessions.get(window);
		if (s != null && speed > 0) {
			s.speed = speed;
		}
	}

	// ---- downloads ----

	/**
	 * Writes the device file to the name set by setDownloadFileName. C1: 166 arg2 33 {size, length} per chunk,
	 * 34 done, 35 failed; S1: 214 (nCmd 17) then 166 arg2 6 {file_length}, 7 {data_len}, 8 {result}; OCT: 166
	 * arg2 33 {pos, file_size}, 34 done, 35 failed.
	 */
	void download(final int window, WorldDevice d, final int proto, String path) {
		final RecFile f = byPath(d, path);
		final String local = world.downloadFileName();
		final Object token = new Object();
		synchronized (this) {
			downloads.put(window, token);
		}
		if (f == null || local == null) {
			if (proto == S1) {
				streamAnswer(window, 17, 1, 0, "");
				world.notifyApp(CALL_DOWNLOAD, window, 8, "{\"result\":0}");
			} else {
				world.notifyApp(CALL_DOWNLOAD, window, 35, null);
			}
			return;
		}
		final byte[] content = content(d, f);
		if (proto == S1) {
			streamAnswer(window, 17, 1, 1, "");
			world.notifyApp(CALL_DOWNLOAD, window, 6, "{\"file_length\":" + content.length + "}");
		}
		new File(local).delete();
		world.schedule(new Runnable() {
			int done;

			@Override
			public void run() {
				synchronized (Recordings.this) {
					if (downloads.get(window) != token) {
						return;
					}
				}
				int n = Math.min(CHUNK, content.length - done);
				try {
					FileOutputStream out = new FileOutputStream(local, true);
					try {
						out.write(content, done, n);
					} finally {
						out.close();
					}
				} catch (IOException e) {
					world.notifyApp(CALL_DOWNLOAD, window, proto == S1 ? 8 : 35, proto == S1 ? "{\"result\":0}" : null);
					return;
				}
				done += n;
				if (proto == S1) {
					world.notifyApp(CALL_DOWNLOAD, window, 7, "{\"data_len\":" + n + "}");
				} else if (proto == C1) {
					world.notifyApp(CALL_DOWNLOAD, window, 33, "{\"size\":" + n + ",\"length\":" + content.length + "}");
				} else {
					world.notifyApp(CALL_DOWNLOAD, window, 33, "{\"pos\":" + done + ",\"file_size\":" + content.length + "}");
				}
				if (done < content.length) {
					world.schedule(this, 20);
					return;
				}
				synchronized (Recordings.this) {
					downloads.remove(window);
				}
				world.notifyApp(CALL_DOWNLOAD, window, proto == S1 ? 8 : 34, proto == S1 ? "{\"result\":1}" : null);
			}
		}, 20);
	}

	synchronized void cancelDownload(int window) {
		downloads.remove(window);
	}

	/** A picture is a small JPEG; a video, its path and length followed by filler, 4 KB a second. */
	private static byte[] content(WorldDevice d, RecFile f) {
		if (f.isPicture()) {
			Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			b.eraseColor(0xFF000000 | (f.start() * 7919 & 0xFFFFFF));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.JPEG, 80, out);
			return out.toByteArray();
		}
		byte[] head = ("stand-in recording " + path(d, f) + " " + f.seconds + "s\n").getBytes(StandardCharsets.UTF_8);
		byte[] data = new byte[Math.max(head.length, f.seconds * VIDEO_BYTES_PER_SECOND)];
		System.arraycopy(head, 0, data, 0, head.length);
		return data;
	}
}
