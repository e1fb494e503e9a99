/* Stand-in device world (the native play library's JSON remote configuration of OCT cameras, Jni.octRemoteConfig):
 * the requests of the OCT settings screens whose answers are not the plain "x_set_y" / "x_get_y" store of
 * DeviceWorld.octRemoteConfig, answered in the form encode.NotifyEncodeUtil reads (what 225). */
package standin.devices;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Motion tracking (set_move_track / get_move_track), the alarm sound file, the indicator LED (kept in the
 * device's hardware info), SD card format and its progress, restart and factory reset (as on C1 devices), the
 * firmware upgrade with its progress, and a dual-light camera's alarm light (alarming from the camera's alarm until
 * it is switched off).
 */
final class OctSettings {

	/** Where the device keeps an upgrade under way: {"version", "phase"}. */
	private static final String UPGRADE = "dev_update";

	private OctSettings() {
	}

	/** Where the device keeps whether its alarm light is alarming: the answer of "alarmlight_balarming". */
	private static final String ALARM_LIGHT = "alarmlight_balarming";

	/** An alarm of the camera: a dual-light camera's alarm light starts alarming. Holds the device's lock. */
	static void alarm(WorldDevice d) {
		if ("1".equals(d.settings.get("bDualLightSupport"))) {
			d.octConfig.put(ALARM_LIGHT, alarmLight(true));
		}
	}

	private static JSONObject alarmLight(boolean alarming) {
		JSONObject state = new JSONObject(true);
		state.put("bAlarmLightAlarming", alarming);
		return state;
	}

	/** Answers the request when it is one of these; false leaves it to the plain store. Holds the device's lock. */
	static boolean answer(DeviceWorld w, WorldDevice d, String method, JSONObject param, JSONObject answer) {
		switch (method == null ? "" : method) {
		case "set_move_track":
			d.octConfig.put("get_move_track", param == null ? new JSONObject() : param);
			// a camera is in one alarm mode at a time: tracking on turns motion detection off
			if (param != null && param.getBooleanValue("track_enable") && d.octConfig.get("mdetect_get_param") != null) {
				d.octConfig.get("mdetect_get_param").put("bEnable", false);
			}
			return true;
		case "alarm_sound_set":
			d.octConfig.put("alarm_sound_get", param == null ? new JSONObject() : param);
			return true;
		case "alarm_sound_get": {
			// the file's name and type; its data only when asked for (bGetData)
			JSONObject sound = d.octConfig.get("alarm_sound_get");
			JSONObject result = sound == null ? new JSONObject() : sound.clone();
			if (param == null || !param.getBooleanValue("bGetData")) {
				result.remove("file_data");
			}
			answer.put("result", result);
			return true;
		}
		case "manual_set_alarmlight":
			// bOpen false switches the alarm light off
			d.octConfig.put(ALARM_LIGHT, alarmLight(param != null && param.getBooleanValue("bOpen")));
			return true;
		case ALARM_LIGHT: {
			JSONObject state = d.octConfig.get(ALARM_LIGHT);
			answer.put("result", state != null ? state : alarmLight(false));
			return true;
		}
		case "dev_set_indicatorled":
			if (param != null) {
				d.settings.put("indicatorLedMode", String.valueOf(param.getIntValue("mode")));
			}
			return true;
		case "storage_format": {
			JSONObject storage = d.octConfig.get("storage_get_info");
			JSONArray disks = storage == null ? null : storage.getJSONArray("disk");
			if (disks == null || disks.isEmpty()) {
				return fail(answer, "no SD card");
			}
			JSONObject disk = disks.getJSONObject(0);
			disk.put("usedMB", 0);
			disk.put("status", "idle");
			JSONObject progress = new JSONObject(true);
			progress.put("progress", 100);
			progress.put("finished", true);
			d.octConfig.put("storage_format_get_progress", progress);
			return true;
		}
		case "dev_reboot":
			C1Settings.restart(d);
			return true;
		case "dev_factory_default":
			// as on C1 devices, but admin's password is then empty
			C1Settings.reset(d);
			d.password = "";
			return true;
		case "dev_update": {
			// the newest firmware for its type comes from the vendor's catalogue, downloaded then written
			JSONObject fw = w.newerFirmware(d.deviceType, d.version);
			if (fw == null) {
				return fail(answer, "already the newest firmware");
			}
			JSONObject upgrade = new JSONObject(true);
			upgrade.put("version", fw.getString("version"));
			upgrade.put("phase", "download");
			d.octConfig.put(UPGRADE, upgrade);
			return true;
		}
		case "dev_update_get_progress": {
			JSONObject upgrade = d.octConfig.remove(UPGRADE);
			if (upgrade == null) {
				return fail(answer, "no upgrade under way");
			}
			JSONObject result = new JSONObject(true);
			result.put("phase", upgrade.getString("phase"));
			result.put("progress", 100);
			result.put("finished", true);
			if ("download".equals(upgrade.getString("phase"))) {
				upgrade.put("phase", "write");
				d.octConfig.put(UPGRADE, upgrade);
			} else {
				d.version = upgrade.getString("version");
				if (d.settings.containsKey("softVersion")) {
					d.settings.put("softVersion", d.version);
				}
			}
			answer.put("result", result);
			return true;
		}
		default:
			return false;
		}
	}

	private static boolean fail(JSONObject answer, String message) {
		JSONObject error = answer.getJSONObject("error");
		error.put("errorcode", 1);
		error.put("message", message);
		return true;
	}
}
