/* Stand-in for the native demo-video player library (com.dratelor.ivbaby.jni, not served by any registry): called members only.
 * It keeps the connection to the demo stream URL; no video is decoded, so no frame is ever delivered. */
package com.dratelor.ivbaby.jni;

import java.util.HashMap;
import java.util.Map;

public final class IvBabyVideoJni {

	private static final Map<Integer, String> connections = new HashMap<Integer, String>();
	private static int nextHandle = 1;
	private static int lastResult = -1;
	private static String sdkUser;
	private static String sdkVersion;

	private IvBabyVideoJni() {
	}

	public static synchronized void InitVideoSDK(String user, String version) {
		sdkUser = user;
		sdkVersion = version;
	}

	/** Opens the stream named by url; the result is read with GetConnectResult (0 = connected). */
	public static synchronized int Connect(String url) {
		int handle = nextHandle++;
		connections.put(handle, url);
		lastResult = (url == null || url.trim().length() == 0) ? -1 : 0;
		return handle;
	}

	public static synchronized int GetConnectResult() {
		return lastResult;
	}

	public static synchronized void Disconnect(int handle) {
		connections.remove(handle);
	}

	/**
	 * [0] status ("0" = a frame was copied), [1] frame size, [2] width, [3] height, [4] I-frame, [5] display width,
	 * [6] display height, [7] fps, [8] orientation width, [9] error (1 = buffer too small), [10] upload, [11] download
	 * rate. Nothing is decoded, so the status is always "no frame".
	 */
	public static synchronized Object[] GetMediaData(int handle, byte[] buffer) {
		int error = connections.containsKey(handle) ? 2 : 3;
		return new Object[] { "1", 0, 0, 0, 0, 0, 0, 0, 0, error, 0f, 0f };
	}
}
