/* Stand-in for the native play library's cloud-storage (m3u8) player (Jni.CloudStore*; not served by any registry):
 * it asks the cloud (the cloud play service URL, here the cloud stand-in) where a clip lies, fetches the playlist and its
 * segments into the app's folder, "plays" them (nothing is decoded) and joins them into an MP4 file. */
package standin.devices;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * prepare: GET cloudUrl?devFullNo=&amp;path=&amp;fileName= answers {"root":{"errorCode":0,"data":{"url":folder}}};
 * then folder + fileName + ".m3u8" and each segment it lists are saved under savePath. play: callback 162 (the data
 * starts: the device's stream header, as for every connection), 197 (arg2 the clip's seconds), 199 every second
 * played (arg2 the second), 195 at the end; toMP4: the segments joined into the
 * file, then 198. One second of the clip plays every {@link Recordings#TICK_MS} ms.
 */
public final class CloudClips {

	static final int CALL_PLAY_OVER = 195;
	static final int CALL_TOTAL = 197;
	static final int CALL_MP4_SAVED = 198;
	static final int CALL_PROGRESS = 199;

	private final class Clip {
		final int window;
		final String fullNo;
		final List<File> segments = new ArrayList<File>();
		int total;
		int position;
		boolean playing;
		boolean paused;
		Object receiver;

		Clip(int window, String fullNo) {
			this.window = window;
			this.fullNo = fullNo;
		}
	}

	private final DeviceWorld world;
	private final Map<Integer, Clip> clips = new HashMap<Integer, Clip>();

	CloudClips(DeviceWorld world) {
		this.world = world;
	}

	/** Fetches the clip; false when the cloud does not know it or cannot be reached. */
	public boolean prepare(int window, String savePath, String urlPath, String fileName, String fullNo,
			String cloudUrl) {
		Clip clip = new Clip(window, fullNo);
		try {
			String q = cloudUrl + (cloudUrl.contains("?") ? "&" : "?") + "devFullNo=" + enc(fullNo) + "&path="
					+ enc(urlPath) + "&fileName=" + enc(fileName);
			JSONObject root = JSON.parseObject(new String(get(q), StandardCharsets.UTF_8)).getJSONObject("root");
			if (root.getIntValue("errorCode") != 0) {
				return false;
			}
			String folder = root.getJSONObject("data").getString("url");
			File dir = new File(savePath);
			dir.mkdirs();
			byte[] m3u8 = get(folder + fileName + ".m3u8");
			Files.write(new File(dir, fileName + ".m3u8").toPath(), m3u8);
			double seconds = 0;
			for (String line : new String(m3u8, StandardCharsets.UTF_8).split("\n")) {
				line = line.trim();
				if (line.startsWith("#EXTINF:")) {
					seconds += Double.parseDouble(line.substring(8, line.indexOf(',') < 0 ? line.length()
							: line.indexOf(',')));
				} else if (line.length() > 0 && !line.startsWith("#")) {
					File segment = new File(dir, line);
					Files.write(segment.toPath(), get(folder + line));
					clip.segments.add(segment);
				}
			}
			clip.total = (int) Math.round(seconds);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		synchronized (this) {
			clips.put(window, clip);
		}
		return true;
	}

	private static String enc(String s) throws IOException {
		return URLEncoder.encode(s == null ? "" : s, "UTF-8");
	}

	private static byte[] get(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(5000);
		try {
			if (c.getResponseCode() != 200) {
				throw new IOException(url + ": " + c.getResponseCode());
			}
			try (InputStream in = c.getInputStream()) {
				return in.readAllBytes();
			}
		} finally {
			c.disconnect();
		}
	}

	/** Plays from the start (or from where a seek put it). */
	public boolean play(int window) {
		Object receiver = world.receiver();
		final Clip clip;
		synchronized (this) {
			clip = clips.get(window);
			if (clip == null) {
				return false;
			}
			if (clip.position >= clip.total) {
				clip.position = 0;
			}
			clip.paused = false;
			clip.receiver = receiver;
			if (clip.playing) {
				return true;
			}
			clip.playing = true;
		}
		world.notifyApp(DeviceWorld.CALL_NORMAL_DATA, window, 0, world.streamHeader(world.find(clip.fullNo)).toJSONString());
		world.notifyApp(CALL_TOTAL, window, clip.total, null);
		tickLater(clip);
		return true;
	}

	private void tickLater(final Clip clip) {
		world.schedule(new Runnable() {
			@Override
			public void run() {
				tick(clip);
			}
		}, Recordings.TICK_MS);
	}

	private void tick(Clip clip) {
		Object receiver = world.receiver();
		int what;
		int arg2;
		synchronized (this) {
			if (clips.get(clip.window) != clip || !clip.playing || receiver != clip.receiver) {
				return;
			}
			if (clip.paused) {
				tickLater(clip);
				return;
			}
			if (clip.position >= clip.total) {
				clip.playing = false;
				what = CALL_PLAY_OVER;
				arg2 = 0;
			} else {
				clip.position++;
				what = CALL_PROGRESS;
				arg2 = clip.position;
			}
		}
		world.notifyApp(what, clip.window, arg2, null);
		if (what == CALL_PROGRESS) {
			tickLater(clip);
		}
	}

	public synchronized boolean pause(int window, boolean paused) {
		Clip clip = clips.get(window);
		if (clip == null) {
			return false;
		}
		clip.paused = paused;
		return true;
	}

	/** position: the second to go on from (the unit of 197's total). */
	public synchronized void seek(int window, int position) {
		Clip clip = clips.get(window);
		if (clip != null) {
			clip.position = Math.max(0, Math.min(position, clip.total));
		}
	}

	/** Joins the fetched segments into path (a new file), then 198. */
	public void toMp4(int window, String path) {
		List<File> segments;
		synchronized (this) {
			Clip clip = clips.get(window);
			if (clip == null) {
				return;
			}
			segments = new ArrayList<File>(clip.segments);
		}
		try {
			new File(path).getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(path);
			try {
				for (File segment : segments) {
					out.write(Files.readAllBytes(segment.toPath()));
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		world.notifyApp(CALL_MP4_SAVED, window, 0, path);
	}

	public synchronized int close(int window) {
		Clip clip = clips.remove(window);
		if (clip == null) {
			return -1;
		}
		clip.playing = false;
		return 0;
	}
}
