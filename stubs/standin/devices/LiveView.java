/* Stand-in device world (the native play library's live view of a connected window): listening, talk-back, PTZ
 * moves, the OCT sub-stream played, snapshots and recordings. Nothing is decoded: a snapshot is the blank picture of the stream's size, a
 * recording is a file that holds no frames. */
package standin.devices;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSONObject;

/**
 * What a device does for the player's live-view commands, and what it is doing now (read back by fullNo):
 * whether it sends its sound to a window (listening), whether its talk channel is open and the phone's voice
 * reaches it, where its pan/tilt head points, whether a cat-eye sounds its alarm (for 10 s at most). PTZ: C1 command 0x60
 * {cmd, 0, 0, speed} (1 up, 2 down, 3 left, 4 right start moving, cmd + 20 stops; 5 / 25 auto patrol on / off),
 * stream devices packet 22 (1..4 start, 5 stops); each move that is started and stopped turns the head one step.
 */
public final class LiveView {

	/** What one device is doing for the phone. */
	private static final class State {
		int listening;
		boolean talking;
		boolean hearingPhone;
		boolean autoPatrol;
		long alarmUntil;
		int moving;
		int pan;
		int tilt;
		int octStream;
	}

	private final DeviceWorld world;
	private final Map<WorldDevice, State> states = new WeakHashMap<WorldDevice, State>();
	private final Map<Integer, Boolean> listeningWindows = new HashMap<Integer, Boolean>();
	private final Map<Integer, String> recordings = new HashMap<Integer, String>();
	private final Map<Integer, Integer> octStreams = new HashMap<Integer, Integer>();

	LiveView(DeviceWorld world) {
		this.world = world;
	}

	private State state(WorldDevice d) {
		State s = states.get(d);
		if (s == null) {
			s = new State();
			states.put(d, s);
		}
		return s;
	}

	private synchronized State read(String fullNo) {
		WorldDevice d = world.find(fullNo);
		return d == null ? new State() : state(d);
	}

	// ---- read back ----

	public boolean isListening(String fullNo) {
		return read(fullNo).listening > 0;
	}

	public boolean isTalking(String fullNo) {
		return read(fullNo).talking;
	}

	/** The phone's voice reaches the device (the talk channel is open and the phone sends its microphone). */
	public boolean isHearingPhone(String fullNo) {
		return read(fullNo).hearingPhone;
	}

	/** Whether the cat-eye sounds its alarm (the player's active alarm, from its start until its stop or 10 s on). */
	public boolean isSoundingAlarm(String fullNo) {
		return read(fullNo).alarmUntil > System.currentTimeMillis();
	}

	/**
	 * A cat-eye's active alarm starts (on) or stops: C1 text kind 0x14, stream packet 19 sub-commands 2 / 3. It
	 * stops by itself 10 s after its start.
	 */
	synchronized void soundAlarm(WorldDevice d, boolean on) {
		state(d).alarmUntil = on ? System.currentTimeMillis() + 10000 : 0;
	}

	/** "pan,tilt" in steps from where the head started, "+auto" while it patrols. */
	public String ptzPosition(String fullNo) {
		State s = read(fullNo);
		return s.pan + "," + s.tilt + (s.autoPatrol ? "+auto" : "");
	}

	/** The OCT sub-stream the device sends to the phone (0 none yet; 1 HD, 2 SD, 3 smooth). */
	public int octStream(String fullNo) {
		return read(fullNo).octStream;
	}

	// ---- commands ----

	/** Jni.playAudio: the device's sound goes to the window, or stops. */
	public synchronized boolean audio(int window, boolean on) {
		WorldDevice d = world.deviceAt(window);
		if (d == null) {
			return false;
		}
		Boolean was = listeningWindows.put(window, on);
		if (on != Boolean.TRUE.equals(was)) {
			state(d).listening += on ? 1 : -1;
		}
		return true;
	}

	/** Jni.recordAndsendAudioData / stopRecordAudioData: the phone's microphone goes to the device. */
	public synchronized boolean sendVoice(int window, boolean on) {
		WorldDevice d = world.deviceAt(window);
		if (d == null) {
			return false;
		}
		State s = state(d);
		s.hearingPhone = on && s.talking;
		return true;
	}

	/** The talk channel of the window's device opens or closes (C1 0x40 / 0x43, stream 4, OCT chat). */
	synchronized void talk(int window, boolean open) {
		WorldDevice d = world.deviceAt(window);
		if (d != null) {
			state(d).talking = open;
			state(d).hearingPhone &= open;
		}
	}

	/** C1 commands of the live view: talk request (0x40, accepted: what 164 arg2 66, obj 0), talk end (0x43, 67), PTZ (0x60). */
	boolean c1Command(int window, WorldDevice d, int type, byte[] data, int size) {
		switch (type) {
		case 0x40:
		case 0x43:
			talk(window, type == 0x40);
			world.notifyApp(164, window, type == 0x40 ? 66 : 67, 0);
			return true;
		case 0x60:
			if (data != null && data.length > 0) {
				int cmd = data[0] & 0xFF;
				ptz(d, cmd == 5 || cmd == 25 ? cmd : cmd > 20 ? -1 : cmd);
			}
			return true;
		default:
			return false;
		}
	}

	/**
	 * C1 text commands of the live view (type 0x51). The alarm light / siren read (extended kind 7, packet 4) is
	 * answered (flag 0, extend_type 4, ";alarmLightStatus=n;" from the setting bAlarmLight); a stream-quality
	 * write (packet 3 "MobileQuality=n;", which the settings keep) restarts the video: a new header (what 162)
	 * and first frame (169). A cat-eye's active alarm (extended kind 0x14, packet 0x10 start, 0x11 stop) sounds
	 * until it is stopped, 10 s at most. Returns whether the command was answered here.
	 */
	boolean c1Text(int window, WorldDevice d, boolean ext, int kind, int packetType, String data) {
		if (ext && kind == 0x14 && (packetType == 0x10 || packetType == 0x11)) {
			soundAlarm(d, packetType == 0x10);
			return true;
		}
		if (ext && kind == 7 && packetType == 4) {
			JSONObject o = new JSONObject(true);
			o.put("flag", 0);
			o.put("packet_type", packetType);
			o.put("extend_type", 4);
			o.put("extend_arg1", 0);
			o.put("extend_arg2", 0);
			o.put("extend_msg", ";alarmLightStatus=" + d.intSetting("bAlarmLight", 0) + ";");
			o.put("msg", "");
			world.notifyApp(DeviceWorld.CALL_TEXT_DATA, window, 81, o.toJSONString());
			return true;
		}
		if (!ext && packetType == 3 && data != null && data.contains("MobileQuality=")) {
			world.notifyApp(DeviceWorld.CALL_NORMAL_DATA, window, 0, world.streamHeader(d).toJSONString(), 50);
			world.notifyApp(DeviceWorld.CALL_FIRST_FRAME, window, 0, null, 50);
		}
		return false;
	}

	/** Stream-device packets the live view keeps (the device's answer is the usual one): talk (4), PTZ (22). */
	void streamCommand(int window, WorldDevice d, int packetType, int cmd) {
		if (packetType == 4 && (cmd == 1 || cmd == 2)) {
			talk(window, cmd == 1);
		} else if (packetType == 22 && cmd >= 1 && cmd <= 5) {
			ptz(d, cmd == 5 ? -1 : cmd);
		}
	}

	/** move 1..4 starts moving, -1 stops (one step in the direction it moved), 5 / 25 auto patrol on / off. */
	private synchronized void ptz(WorldDevice d, int move) {
		State s = state(d);
		if (move == 5 || move == 25) {
			s.autoPatrol = move == 5;
		} else if (move > 0) {
			s.moving = move;
		} else {
			s.tilt += s.moving == 1 ? 1 : s.moving == 2 ? -1 : 0;
			s.pan += s.moving == 4 ? 1 : s.moving == 3 ? -1 : 0;
			s.moving = 0;
		}
	}

	/**
	 * Jni.octStreamOpen: the OCT sub-stream of a connected window starts (its first frame: what 169). The
	 * connection brought the header (what 162) of the first stream it opens; another stream opened on it sends its own.
	 */
	public synchronized int octStreamOpen(int window, int stream) {
		WorldDevice d = world.deviceAt(window);
		if (d == null) {
			return -1;
		}
		if (octStreams.put(window, stream) != null) {
			world.notifyApp(DeviceWorld.CALL_NORMAL_DATA, window, 0, world.streamHeader(d).toJSONString());
		}
		state(d).octStream = stream;
		world.notifyApp(DeviceWorld.CALL_FIRST_FRAME, window, 0, null);
		return 0;
	}

	/** Jni.screenShot: the window's current picture (blank, of the stream's size) saved as a JPEG. */
	public boolean screenShot(int window, String fileName) {
		WorldDevice d = world.deviceAt(window);
		if (d == null || fileName == null) {
			return false;
		}
		BufferedImage frame = new BufferedImage(d.intSetting("width", 1280), d.intSetting("height", 720),
				BufferedImage.TYPE_INT_RGB);
		try {
			return ImageIO.write(frame, "jpg", new File(fileName));
		} catch (IOException e) {
			return false;
		}
	}

	/** Jni.startRecord: the clip's file is created in the folder the player gives; it holds no frames. */
	public synchronized boolean startRecord(int window, String fileName) {
		if (world.deviceAt(window) == null || fileName == null) {
			return false;
		}
		try {
			File file = new File(fileName);
			if (!file.exists() && !file.createNewFile()) {
				return false;
			}
		} catch (IOException e) {
			return false;
		}
		recordings.put(window, fileName);
		return true;
	}

	public synchronized boolean stopRecord(int window) {
		return recordings.remove(window) != null;
	}

	/** The window was disconnected: its listening, talk and recording end. */
	synchronized void closed(int window, WorldDevice d) {
		if (Boolean.TRUE.equals(listeningWindows.remove(window))) {
			state(d).listening--;
		}
		state(d).talking = false;
		state(d).hearingPhone = false;
		recordings.remove(window);
		octStreams.remove(window);
	}
}
