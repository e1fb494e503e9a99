/* Stand-in for a stream (S1) device's firmware upgrade behind the native play library (not served by any registry). */
package standin.devices;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Packet type 5 to a stream device: request (1: a newer firmware for its type in the vendor's catalogue), start the
 * download (2), cancel it (3), download progress (4: nParam percent), ready to write (5), write (6: the device runs
 * the downloaded version). The answer carries result 1 (0 and a reason when refused) and nParam.
 */
final class StreamUpgrade {

	/** The firmware version each device downloaded and has not written yet. */
	private static final Map<String, String> downloaded = new LinkedHashMap<String, String>();

	private StreamUpgrade() {
	}

	static JSONObject answer(DeviceWorld w, WorldDevice d, int subType, JSONObject o) {
		JSONObject fw = w.newerFirmware(d.getDeviceType(), d.getVersion());
		String reason = "";
		int param = 0;
		synchronized (downloaded) {
			String got = downloaded.get(d.getFullNo());
			switch (subType) {
			case 1:
				reason = fw == null ? "no newer firmware" : "";
				break;
			case 2:
				if (fw != null) {
					downloaded.put(d.getFullNo(), fw.getString("version"));
				} else {
					reason = "no newer firmware";
				}
				break;
			case 3:
				downloaded.remove(d.getFullNo());
				break;
			case 4:
				param = got != null ? 100 : 0;
				break;
			case 5:
				param = got != null ? 100 : 0;
				reason = got != null ? "" : "nothing downloaded";
				break;
			case 6:
				if (got != null) {
					synchronized (d) {
						d.version = got;
					}
					downloaded.remove(d.getFullNo());
				} else {
					reason = "nothing downloaded";
				}
				break;
			default:
				break;
			}
		}
		o.put("data", "");
		o.put("nParam", param);
		o.put("result", reason.isEmpty() ? 1 : 0);
		o.put("reason", reason);
		return o;
	}
}
