/* Stand-in for the native camera/doorbell/cat-eye play library (JNI facade com.dratelor.Jni, not served by any registry).
 * Called members only. The devices are the simulated world of standin.devices.DeviceWorld (data file stubs/device-world.json);
 * answers go, like the native library's, to the object registered by init(): its method
 * onJniNotify(int what, int arg1, int arg2, Object obj) receives the raw codes that encode.NotifyEncodeUtil translates
 * (161 connect state, 165 text data, 168/174/233 LAN search, 214/220 stream-device data, 225 OCT config, ...).
 * Video is not decoded and nothing is drawn. */
package com.dratelor;

import android.app.Application;
import android.view.Surface;

import standin.devices.DeviceWorld;

public final class Jni {

	private Jni() {
	}

	private static DeviceWorld w() {
		return DeviceWorld.get();
	}

	// ---- library life cycle ----

	public static boolean init(Application application, int httpProxyPort, String workDir, String localIp,
			int httpProxyNetType, String httpProxyIp) {
		return w().init(application, workDir);
	}

	/** The Wi-Fi the phone is on (unquoted SSID, "" none). */
	private static String phoneSsid() {
		Application app = android.app.ActivityThread.currentApplication();
		android.net.wifi.WifiManager wm = app == null ? null
				: (android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
		android.net.wifi.WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
	}

	public static void deInit() {
		w().deInit();
	}

	public static String getVersion() {
		return DeviceWorld.VERSION;
	}

	public static void enableLog(boolean enable) {
		w().setLogEnabled(enable);
	}

	public static void enableStatistics(boolean enable) {
	}

	public static int setNewIP(String hostIp) {
		return w().setCloudIp(hostIp);
	}

	public static boolean setMTU(int mtu) {
		return w().setMtu(mtu);
	}

	public static void octSetMtu(int mtu) {
		w().setMtu(mtu);
	}

	// ---- link helper (keeps the account's devices' connections warm) ----

	public static int startLinkHelper(int type, int max) {
		return w().startLinkHelper(max);
	}

	public static void stopLinkHelper() {
		w().stopLinkHelper();
	}

	public static boolean setLinkHelper(String json, int count) {
		return w().setLinkHelper(json);
	}

	public static void removeLinkHelper(String group, int no) {
		w().removeLinkHelper(group, no);
	}

	public static String getHelperYSTNO() {
		return w().getHelperNumbers();
	}

	public static void clearHelperCache() {
		w().clearLinkHelper();
	}

	// ---- searches and broadcasts ----

	public static int startLanSearchServer(int localPort, int devPort, String localIp, int type) {
		return w().startLanSearchServer();
	}

	public static void stopLanSearchServer() {
		w().stopLanSearchServer();
	}

	public static int octStartSearchDevice(int localPort, int devPort, String localIp) {
		return w().startOctSearchServer();
	}

	/** The LAN search server's search (what 168, read as 4087). */
	public static void searchAllLanDevice(String group, int cardType, int variety, int port, String deviceName,
			int timeout, int netMode) {
		w().searchLan(168, timeout);
	}

	/** The local LAN device search (what 174, read as 4086). */
	public static void searchLocalLanDevice(int timeout) {
		w().searchLan(174, timeout);
	}

	public static void sovSearchLocalLanDevice() {
		w().searchStreamLan();
	}

	public static int octSearchDevice(int type, int timeout) {
		return w().searchOctLan(timeout);
	}

	public static int startBCSelfServer(int localPort, int destPort) {
		return w().startBroadcastServer();
	}

	public static void stopBCSelfServer() {
		w().stopBroadcastServer();
	}

	public static void sendSelfDataOnceFromBC(byte[] data, int len, String ip, int port) {
		w().sendBroadcast(data, len, ip, port);
	}

	// ---- connections ----

	public static int connect(int window, int connectType, int channel, String ip, int port, String user, String pwd,
			int ystNo, String group, int turnType, int linkType, Surface surface, boolean voiceCallReq,
			String thumbName, int netLibType, int devType, boolean isVip, String fullNo, int extra) {
		if (connectType == 0 && (ip == null || ip.isEmpty()) && (fullNo == null || fullNo.isEmpty())) {
			// no address: the device at the gateway of the hotspot the phone is on (AP set-up)
			return w().connectHotspot(window, channel, phoneSsid(), user, pwd);
		}
		return w().connect(window, connectType, channel, ip, port, user, pwd, ystNo, group, devType, fullNo, phoneSsid());
	}

	public static boolean disConnect(int window) {
		return w().disconnect(window);
	}

	public static int connectRTMP(int window, String url, Object surface, boolean isHardDecode, Object param,
			int timeout) {
		return w().connectRtmp(window, url);
	}

	public static boolean shutdownRTMP(int window) {
		return w().disconnect(window);
	}

	public static int octStreamOpen(int window, int channel, int stream, int type) {
		return w().live().octStreamOpen(window, stream);
	}

	public static int octStreamClose(int window) {
		return w().isConnected(window) ? 0 : -1;
	}

	public static int octSetStreamMode(int window, int mode) {
		return w().isConnected(window) ? 0 : -1;
	}

	public static boolean sovEnableRealTimeData(int window, boolean enable) {
		return w().isConnected(window);
	}

	public static void sovAddYSTNOS(String[] numbers) {
		w().addStreamNumbers(numbers);
	}

	public static void sovDelYSTNOS(String[] numbers) {
		w().removeStreamNumbers(numbers);
	}

	public static void sovSetUserName(String userName) {
		w().setStreamUserName(userName);
	}

	// ---- surface, audio, record (no video or audio is produced by the world) ----

	public static boolean pauseSurface(int window) {
		return w().isConnected(window);
	}

	public static boolean resumeSurface(int window, Surface surface) {
		w().resumeVideo(window);
		return w().isConnected(window);
	}

	public static boolean setViewPort(int window, int left, int bottom, int width, int height) {
		return w().isConnected(window);
	}

	public static boolean playAudio(int window, boolean play) {
		return w().live().audio(window, play);
	}

	public static boolean pauseAudio(int window) {
		return w().isConnected(window);
	}

	public static boolean resumeAudio(int window) {
		return w().isConnected(window);
	}

	public static void setAecDenoise(int window, boolean aec, boolean denoise) {
	}

	public static boolean recordAndsendAudioData(int window) {
		return w().live().sendVoice(window, true);
	}

	public static void recordAndsendAudioData(int window, int type) {
		w().live().sendVoice(window, true);
	}

	public static boolean stopRecordAudioData(int window) {
		return w().live().sendVoice(window, false);
	}

	/** No frame is ever decoded: the picture saved is blank (standin.devices.LiveView). */
	public static boolean screenShot(int window, String fileName, int quality) {
		return w().live().screenShot(window, fileName);
	}

	public static boolean startRecord(int window, String fileName, boolean audio, boolean video, int type,
			boolean needTime) {
		return w().live().startRecord(window, fileName);
	}

	public static boolean stopRecord(int window) {
		return w().live().stopRecord(window);
	}

	public static boolean rotateVideo(int window, byte type, String config) {
		return w().isConnected(window);
	}

	public static int octChatOpen(int window) {
		return w().octChat(window, true);
	}

	public static int octChatOpen(int window, int channel) {
		return w().octChat(window, true);
	}

	public static int octChatClose(int window) {
		return w().octChat(window, false);
	}

	public static void soundTouchStart(int window, int rate) {
	}

	public static void soundTouchUpdate(int window, double pitch) {
	}

	public static void soundTouchStop(int window) {
	}

	public static int startSendWavFile(int window, String path) {
		return w().sendWavFile(window, path);
	}

	public static void stopSendWavFile(int window) {
	}

	/** Sound-wave provisioning: the tone carries "ssid;password;", heard by the devices waiting for a wave. */
	public static void genSound(String data, int times) {
		w().provision("wave", data == null ? null : data.split(";")[0]);
	}

	public static void genVoice(String data, int times) {
		genSound(data, times);
	}

	public static void stopSound() {
	}

	// ---- data to the device ----

	public static boolean sendBytes(int window, byte type, byte[] data, int size) {
		return w().sendBytes(window, type & 0xFF, data, size);
	}

	public static int sendCmd(int window, byte type, byte[] data, int size) {
		return w().sendBytes(window, type & 0xFF, data, size) ? 0 : -1;
	}

	public static boolean sendString(int window, byte type, boolean isExtend, int count, int packetType,
			String data) {
		return w().sendString(window, type & 0xFF, isExtend, count, packetType, data);
	}

	public static boolean sendSuperBytes(int window, byte type, boolean isExtend, int count, int packetType,
			int arg1, int arg2, int arg3, byte[] data, int size) {
		return w().sendSuperBytes(window, type & 0xFF, isExtend, count, packetType, arg1, arg2, arg3, data, size);
	}

	/** The request's sub-command is "type" (the callers pass 0 as cmd); the answer carries it as nPacketType. */
	public static boolean sovSendData(int window, int packetType, int cmd, byte type, byte[] data, int size) {
		return w().sovSendData(window, packetType, type & 0xFF, data, size);
	}

	public static boolean sovDirectSendData(String fullNo, String user, String pwd, int packetType, int cmd,
			byte type, byte[] data, int size) {
		return w().sovDirectSendData(fullNo, user, pwd, packetType, type & 0xFF, data, size);
	}

	public static void sovConfigWifiByAP(String fullNo, String user, String pwd, int packetType, int cmd, byte type,
			byte[] data, int size) {
		w().sovDirectSendData(fullNo, user, pwd, packetType, cmd, data, size);
	}

	public static boolean sovDeviceUpgrade(String fullNo) {
		return w().deviceUpgrade(fullNo);
	}

	public static int octRemoteConfig(int window, int channel, int type, String json, int timeout) {
		return w().octRemoteConfig(window, json);
	}

	public static int octRemoteConfigRequest(int window, int channel, int type, String json, int timeout) {
		return w().octRemoteConfig(window, json);
	}

	public static int octRemoteConfigResponse2(int window, int channel, int type, String json, int timeout) {
		return w().octRemoteConfig(window, json);
	}

	public static int getMasterControlVersion(int window) {
		return w().getMasterControlVersion(window);
	}

	// ---- remote files, playback, download ----

	public static int octRecFileList(int window, int channel, String json) {
		return w().octRecFileList(window, json);
	}

	public static int octRecFileDateList(int window, int channel, String json) {
		return w().octRecFileDateList(window, json);
	}

	public static boolean enablePlayback(int window, boolean enable) {
		return w().isConnected(window);
	}

	public static int octPlayBackByFile(int window, String filePath) {
		return w().octPlayFile(window, filePath);
	}

	public static int octSetPlayBackFilePos(int window, int position) {
		return w().octSeek(window, position);
	}

	public static int octDownloadFile(int window, String filePath) {
		return w().octDownload(window, filePath);
	}

	public static int octPrecisePlayBack(int window, int channel, String json) {
		return w().octPlayAt(window, json);
	}

	public static int octPreciseDisPlayBack(int window) {
		return w().octStopPlay(window);
	}

	public static int octSetPrecisePlayBackPos(int window, String json) {
		return w().octSeekAt(window, json);
	}

	public static int octSetPrecisePlayBackSpeed(int window, int speed) {
		return w().octSpeed(window, speed);
	}

	public static void setDownloadFileName(int window, String fileName) {
		w().setDownloadFileName(fileName);
	}

	public static void setDownloadFileName(String fileName) {
		w().setDownloadFileName(fileName);
	}

	public static void cancelDownload(int window) {
		w().cancelDownload(window);
	}

	// ---- cloud-storage (m3u8) player (standin.devices.CloudClips): nothing is decoded ----

	public static boolean CloudStorePrePare(int window, Surface surface, String savePath, String urlPath,
			String fileName, String fullNo, int alarmType, String cloudUrl) {
		return w().cloudClips().prepare(window, savePath, urlPath, fileName, fullNo, cloudUrl);
	}

	public static boolean CloudStorePlay(int window) {
		return w().cloudClips().play(window);
	}

	public static boolean CloudStorePause(int window) {
		return w().cloudClips().pause(window, true);
	}

	public static boolean CloudStoreResume(int window) {
		return w().cloudClips().pause(window, false);
	}

	public static void CloudStoreSeek(int window, int position) {
		w().cloudClips().seek(window, position);
	}

	public static void CloudStoretoMP4(int window, String path) {
		w().cloudClips().toMp4(window, path);
	}

	public static int CloudStoreClose(int window) {
		return w().cloudClips().close(window);
	}
}
