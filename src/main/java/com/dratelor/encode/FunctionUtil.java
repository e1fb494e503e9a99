/*
 * Wraps calls on the Jni class for playback windows, adding logging and building the small
 * arguments those calls take. Each window is addressed by an integer index that every method
 * passes through unchanged. Features that differ by protocol (I-frame mode, LAN search, voice
 * call, PTZ, stream switching) switch on a connectType of 0, 1 or 3, and each branch calls a
 * different family of Jni methods; any other type yields -1, false or no action. The connect
 * methods choose IP or number addressing from the Device record. The map helpers turn key=value
 * reply text into HashMaps that the typed getters then read.
 */
package com.dratelor.encode;

import android.text.format.DateFormat;
import android.util.Log;
import android.view.Surface;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.Jni;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.xiaowei.multiplay.bean.Glass;
import com.dratelor.xiaowei.mydevice.Channel;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.utils.MyLog;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FunctionUtil {

	private static final String TAG = "FunctionUtil";
	
	public static boolean capture(final int windowIndex, String fileName) {
		// Returns the Jni result unchanged and does not create any directory; the single-argument
		// overload below builds the path and creates its folder first.
		boolean screenShotRes = Jni.screenShot(windowIndex, fileName, 100);
		Log.e("FunctionUtil", "function=screenShot:" + "index" + windowIndex + ";path=" + fileName + ";res=" + screenShotRes);
		return screenShotRes;
	}

	public static String capture(final int windowIndex) {
		// The path is CAPTURE_PATH plus a per-day folder plus a time-of-day name, so a shot at
		// 14:05:09 becomes 14-05-09.jpg inside that day's folder.
		String fileDir = AppConsts.CAPTURE_PATH  + DateUtil.getCurrentDateSimple() + File.separator;
		String fileName = DateFormat.format("HH-mm-ss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
		// The folder is created before the shot so the Jni call has a directory to write into;
		// callers get the full path on success and an empty string, never null, on failure.
		FileUtil.createDirectory(fileDir);
		boolean screenShotRes = capture(windowIndex, fileDir + fileName);
		if(screenShotRes){
			return fileDir + fileName;
		}else{
			return "";
		}
	}

	public static boolean startRecord(int windowIndex, String fileName, boolean needTime) {
		// Two fixed true flags and a zero are passed along with the caller's timestamp flag, and
		// the Jni result is returned unchanged.
		boolean res = Jni.startRecord(windowIndex, fileName, true, true, 0, needTime);
		Log.e("FunctionUtil", "function=startRecord:" + "index=" + windowIndex + ";path=" + fileName + ";needTimestamp=" + needTime
				+ ";res=" + res);
		return res;
	}

	public static String startRecord(int windowIndex, boolean needTime) {
		// Uses the same naming scheme as capture, but under VIDEO_PATH with an .mp4 name: a start
		// at 09:30:00 gives 09-30-00.mp4. Callers must compare the result against "" rather than
		// null to detect failure.
		String fileDir = AppConsts.VIDEO_PATH  + DateUtil.getCurrentDateSimple() + File.separator;
		String fileName = DateFormat.format("HH-mm-ss", Calendar.getInstance(Locale.CHINA)) + ".mp4";

		FileUtil.createDirectory(fileDir);
		boolean res = startRecord(windowIndex, fileDir + fileName, needTime);
		if(res){
			return fileDir + fileName;
		} else{
			return "";
		}
	}

	public static boolean stopRecord(int windowIndex) {
		boolean res = Jni.stopRecord(windowIndex);
		Log.e("FunctionUtil", "function=stopRecord:" + "index" + windowIndex + ";res=" + res);
		return res;
	}

	public static boolean openSound(int windowIndex) {
		// The AEC flag is set off and denoise on, then audio is resumed, then playback is enabled.
		// openSoundWithCall differs only in turning the AEC flag on. Only the playAudio result is
		// returned, so failures of the first two steps go unreported.
		resetAecDenoise(windowIndex, false, true);
		resumeAudio(windowIndex);
		boolean res = Jni.playAudio(windowIndex, true);
		Log.e("FunctionUtil", "function=playAudio:" + "index" + windowIndex + ";enable=true" + ";res=" + res);
		return res;
	}

	public static boolean openSoundWithCall(int windowIndex) {
		resetAecDenoise(windowIndex, true, true);
		resumeAudio(windowIndex);
		boolean res = Jni.playAudio(windowIndex, true);
		Log.e("FunctionUtil", "function=playAudio:" + "index" + windowIndex + ";enable=true" + ";res=" + res);
		return res;
	}

	public static boolean closeSound(int windowIndex) {
		// Runs the reverse of openSound: audio is paused before playback is disabled, and only the
		// disable result is returned.
		pauseAudio(windowIndex);
		boolean res = Jni.playAudio(windowIndex, false);
		Log.e("FunctionUtil", "function=playAudio:" + "index" + windowIndex + ";enable=false" + ";res=" + res);
		return res;
	}

	public static void resetAecDenoise(int windowIndex, boolean enableAEC, boolean enableDenoise) {
		Jni.setAecDenoise(windowIndex, enableAEC, enableDenoise);
	}

	public static boolean resumeAudio(int windowIndex) {
		boolean res = Jni.resumeAudio(windowIndex);
		Log.e("FunctionUtil", "function=resumeAudio:" + "index" + windowIndex + ";res=" + res);
		return res;
	}

	public static boolean pauseAudio(int windowIndex) {
		boolean res = Jni.pauseAudio(windowIndex);
		Log.e("FunctionUtil", "function=pauseAudio:" + "index" + windowIndex + ";res=" + res);
		return res;
	}

	public static boolean disconnect(int windowIndex) {
		boolean res = Jni.disConnect(windowIndex);
		Log.e("FunctionUtil", "function=disConnect:" + "index=" + windowIndex + ";res=" + res);
		return res;
	}

	public static boolean startRecordSendAudio(int windowIndex) {
		boolean res = Jni.recordAndsendAudioData(windowIndex);
		Log.e("FunctionUtil", "function=recordAndsendAudioData:" + "index=" + windowIndex + ";res=" + res);
		return res;
	}

	public static boolean stopRecordSendAudio(int windowIndex) {
		boolean res = Jni.stopRecordAudioData(windowIndex);
		Log.e("FunctionUtil", "function=stopRecordAudioData:" + "index=" + windowIndex + ";res=" + res);
		return res;
	}

	public static boolean requestTextChat(int index) {
		// Sends a single command byte with an empty payload; pauseVideo, resumeVideo and the
		// type-0 voice-call helpers use the same sendBytes form and differ only in the command
		// byte.
		boolean res = Jni.sendBytes(index, (byte) 0x50, new byte[0], 8);
		Log.e("FunctionUtil", "function=requestTextChat,index=" + index + ";res=" + res);
		return res;
	}

	public static boolean resumeSurface(int windowindex, Surface surface) {
		boolean res = Jni.resumeSurface(windowindex, surface);
		Log.e("FunctionUtil", "function=resumeSurface,index=" + windowindex + ";res=" + res);
        return res;
	}

	public static boolean pauseSurface(int windowindex) {
		boolean res = Jni.pauseSurface(windowindex);
		Log.e("FunctionUtil", "function=pauseSurface,index=" + windowindex + ";res=" + res);
        return res;
	}

	public static boolean pauseVideo(int windowindex) {
		boolean res = Jni.sendBytes(windowindex, (byte) 0x75, new byte[0], 8);
		Log.e("FunctionUtil", "function=1.0pauseVideo:index=" + windowindex + ";res=" + res);
		return res;
	}

	public static boolean resumeVideo(int windowindex, Surface surface) {
		boolean res = Jni.sendBytes(windowindex, (byte) 0x70, new byte[0], 8);
		Log.e("FunctionUtil", "function=1.0resumeVideo:index=" + windowindex + ";res=" + res);
        return res;
	}

	/**
	 * C1-设置新ip
	 * @param hostIp
	 */
	public static int changeCloudIP(String hostIp) {
		int res = Jni.setNewIP(hostIp);
		Log.e("FunctionUtil", "function=setNewIP:" + "ip=" + hostIp);
		return res;
	}

	public static boolean setHelper(String url, int serviceType) {
		boolean res = Jni.setLinkHelper(url, serviceType);
		Log.e("FunctionUtil", "function=setLinkHelper:" + "devJson=" + url + ";type=" + serviceType + ";res=" + res);
		return res;
	}

	public static String getHelper() {
		String res = Jni.getHelperYSTNO();
		Log.e("FunctionUtil", "function=getHelperYSTNO:" + "res=" + res);
		return res;
	}

	/**
	 * 设置渲染视口大小，单位像素
	 *
	 * @param windowIndex
	 * @param left
	 * @param bottom
	 * @param width
	 * @param height
	 */
	public static boolean setViewPort(int windowIndex, int left, int bottom, int width, int height) {
		boolean res = Jni.setViewPort(windowIndex, left, bottom, width, height);
		Log.e("FunctionUtil", "function=setViewPort:" + "index=" + windowIndex + ";left=" + left + ";bottom=" + bottom + ";width=" + width + ";height=" + height);
        return res;
	}

	/**
	 * 全I帧和全帧功能
	 *
	 * @param windowIndex
	 * @param connectType
	 * @return
	 */
	public static int setOnlyIFrame(int windowIndex, int connectType) {
		// Starts at -1, so any connectType other than 0 or 3 returns -1 without sending anything.
		// Type 0 sends a one-byte command through sendCmd, and type 3 sets the stream mode.
		int result = -1;
		switch(connectType) {
			case 0:
				result = sendOnlyI(windowIndex);
				break;
			case 3:
				result = octSendOnlyIFrame(windowIndex);
				break;
		}
		return result;
	}
	
	public static int sendOnlyI(int windowindex) {
		int res = Jni.sendCmd(windowindex, (byte) 0x61, new byte[0], 0);
		Log.e("FunctionUtil", "function=1.0setOnlyIFrame:" + "res=" + res);
        return res;
	}

	public static int octSendOnlyIFrame(int windowindex) {
		// Mode 1 here and mode 0 in octSendFullFrame are the only difference between the two
		// type-3 paths. The 0x61 and 0x62 commands do the same for type 0.
		int res = Jni.octSetStreamMode(windowindex, 1);
		Log.e("FunctionUtil", "function=2.0setOnlyIFrame:" + "res=" + res);
		return res;
	}

	public static int setFullFrame(int windowIndex, int connectType) {
		// Mirrors setOnlyIFrame: -1 for unhandled types, otherwise the result of the chosen send.
		int result = -1;
		switch(connectType) {
			case 0:
				result = sendFull(windowIndex);
				break;
			case 3:
				result = octSendFullFrame(windowIndex);
				break;
		}
		return result;
	}
	
	public static int sendFull(int windowindex) {
		int res = Jni.sendCmd(windowindex, (byte) 0x62, new byte[0], 0);
		Log.e("FunctionUtil", "function=1.0setFullFrame:" + "res=" + res);
		return res;
	}
	
	public static int octSendFullFrame(int windowindex) {
		int res = Jni.octSetStreamMode(windowindex, 0);
		Log.e("FunctionUtil", "function=2.0setFullFrame:" + "res=" + res);
		return res;
	}

	public static void lanSearchDevice(int connectType) {
		// Types 0, 1 and 3 each start a different search, and any other type does nothing. No
		// result is returned, so the int from the type-3 search is dropped here.
		switch(connectType) {
			case 0:
				searchLanDev();
				break;
			case 1:
				streamSearchLanDev();
				break;
			case 3:
				octLanSearchDevice();
				break;
		}
	}

	/**
	 * 搜索所有局域网设备
	 */
	public static void searchAllLanDev() {
		// Called with empty strings and zeros, plus the same 2000 that searchLocalLanDevice and
		// octSearchDevice receive; results are not returned through this class.
		Jni.searchAllLanDevice("", 0, 0, 0, "", 2000, 2);
		Log.v(TAG, "searchAllLanDevice-start");
	}

	/**
	 * 老版本搜索局域网（CloudSee）
	 */
	private static void searchLanDev() {
		Jni.searchLocalLanDevice(2000);
		Log.v(TAG, "searchLocalLanDevice-start");
	}

	/**
	 * S1 局域网广播搜索
	 */
	private static void streamSearchLanDev() {
		Jni.sovSearchLocalLanDevice();
		Log.v(TAG, "sovSearchLanDev-局域网广播");
	}

	private static int octLanSearchDevice() {
		Log.e(TAG, "octSearchDevice:start");
		return Jni.octSearchDevice(0, 2000);
	}

    /**
     * startVoiceCall
     *
     * @param connectType
     */
    public static boolean startCall(int windowIndex, boolean voipEnable, int connectType) {
        // Starts false, so an unknown type reports failure without sending. voipEnable only
        // matters for type 0, where startVoiceCall turns the AEC flag on exactly when voipEnable
        // is false.
        boolean res = false;
        switch(connectType) {
            case 0:
                res = startVoiceCall(windowIndex, voipEnable);
                break;
            case 1:
                res = startStreamVoiceCall(windowIndex);
                break;
            case 3:
                res = octChatOpen(windowIndex);
                break;
        }
        return res;
    }

	public static boolean startCall(int windowIndex, int channel, boolean voipEnable, int connectType) {
		// Same dispatch as the overload above, except that type 3 opens the chat on the given
		// channel instead of without one.
		boolean res = false;
		switch(connectType) {
			case 0:
				res = startVoiceCall(windowIndex, voipEnable);
				break;
			case 1:
				res = startStreamVoiceCall(windowIndex);
				break;
			case 3:
				res = octChatOpen(windowIndex, channel);
				break;
		}
		return res;
	}

	/**
	 * stopVoiceCall
	 * 
	 * @param connectType
	 */
	public static boolean stopCall(int windowIndex, int connectType) {
		// Each type calls the stop counterpart of its startCall branch; an unknown type returns
		// false without sending.
		boolean res = false;
		switch(connectType) {
			case 0:
				res = stopVoiceCall(windowIndex);
				break;
			case 1:
				res = stopStreamVoiceCall(windowIndex);
				break;
			case 3:
				res = octChatClose(windowIndex);
				break;
		}
		return res;
	}

	private static boolean startStreamVoiceCall(int windowIndex) {
		// Start and stop differ only in the packet type; neither carries a payload (null data,
		// length 0).
		boolean res = Jni.sovSendData(windowIndex, JVStreamConst.SRC_CHAT, 0, JVStreamConst.NPACKETTYPE_SRC_EX_START_CHAT, null, 0);
		Log.e("FunctionUtil", "function=startStreamVoiceCall:" + "index" + windowIndex + ";res=" + res);
		return res;
	}

	private static boolean stopStreamVoiceCall(int windowIndex) {
		boolean res = Jni.sovSendData(windowIndex, JVStreamConst.SRC_CHAT, 0, JVStreamConst.NPACKETTYPE_SRC_EX_STOP_CHAT, null, 0);
		Log.e("FunctionUtil", "function=stopStreamVoiceCall:" + "index" + windowIndex + ";res=" + res);
		return res;
	}

	private static boolean startVoiceCall(int windowIndex, boolean enable) {
		// The AEC flag is the inverse of enable, so enable true turns it off and false turns it
		// on, while denoise is always on. stopVoiceCall sends its own command without touching
		// these settings.
		resetAecDenoise(windowIndex, !enable, true);
		boolean res = Jni.sendBytes(windowIndex, (byte) 0x40, new byte[0], 8);
		Log.e("FunctionUtil", "function=startCloudVoiceCall:" + "index=" + windowIndex + ";res=" + res);
		return res;
	}

	private static boolean stopVoiceCall(int windowIndex) {
		boolean res = Jni.sendBytes(windowIndex, (byte) 0x43, new byte[0], 8);
		Log.e("FunctionUtil", "function=stopCloudVoiceCall:" + "index=" + windowIndex + ";res=" + res);
		return res;
	}

	private static boolean octChatOpen(int windowIndex) {
		int res = Jni.octChatOpen(windowIndex);
		Log.e("FunctionUtil", "function=octChatOpen:" + "index=" + windowIndex+ ";res=" + res);
		// Only a positive Jni result counts as success, so 0 or -1 both give false.
		return res > 0;
	}

	private static boolean octChatOpen(int windowIndex, int channel) {
		int res = Jni.octChatOpen(windowIndex, channel);
		Log.e("FunctionUtil", "function=octChatOpen:" + "index=" + windowIndex + ";channel=" + channel + ";res=" + res);
		return res > 0;
	}

	private static boolean octChatClose(int windowIndex) {
		int res = Jni.octChatClose(windowIndex);
		Log.e("FunctionUtil", "function=octChatClose:" + "index=" + windowIndex+ ";res=" + res);
		// The close result follows the opposite convention to open: only 0 counts as success, so a
		// positive value, which would mean success for octChatOpen, means failure here.
		return res == 0;
	}

	public static void ptzSet(int nPtzCtrlMode, int nAction, boolean bHasSpeedArg, int nSpeed, int connectType) {
		// The first argument is used as the window index in both branches. Type 0 sends the byte
		// press/release command, type 1 sends a text payload, and type 3 or any other type does
		// nothing.
		switch(connectType) {
			case 0:
				sendCtrlCMDLongPush(nPtzCtrlMode, nAction, bHasSpeedArg, nSpeed);
				break;
			case 1:
				setPtz(nPtzCtrlMode, nAction, nSpeed);
				break;
		}
	}

	private static boolean setPtz(int nPtzCtrlMode, int nAction, int nSpeed) {
		String sendData = null;
		// Action 5 sends no payload (null, length 0). Any other action sends the speed as text, so
		// nSpeed 3 gives "PtzSpeed=3" with length 10. The action itself is cast to a byte and used
		// as the packet type.
		if (nAction != 5) {
			sendData = String.format("PtzSpeed=%d", nSpeed);
		}
		boolean res = Jni.sovSendData(nPtzCtrlMode, JVStreamConst.SRC_PTZ, 0, (byte) nAction, (sendData == null) ? null : sendData.getBytes(),
				(sendData == null) ? 0 : sendData.length());
		Log.e("FunctionUtil", "ptzSet:status=" + nAction + ";index=" + nPtzCtrlMode + ";sendData=" + sendData);
		return res;
	}

	/**
	 * 3D定位
	 *
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param channel
	 * @return
	 */
	public static boolean sendPtz3DLocate(int windowIndex, int connectType, int x, int y, int w, int h, int channel, String deviceId, String deviceKey) {
		// Type 3 takes the JSON path, which carries x, y, w and h but not the channel.
		if (connectType == 3) {
			return octSendPtz3DLocate(windowIndex, x, y, w, h, deviceId, deviceKey);
		}
		// Builds e.g. "m_x=10;m_y=20;m_w=100;m_h=50;m_ch=1;" for x 10, y 20, w 100, h 50, channel
		// 1. Types other than 0 and 1 reach this point only to log and return false.
		String sendData = String.format(Locale.CHINA, "m_x=%d;m_y=%d;m_w=%d;m_h=%d;m_ch=%d;", x, y, w, h, channel);
		boolean res = false;
		if (connectType == 1) {
			res = Jni.sovSendData(windowIndex, JVStreamConst.SRC_PTZ, 0, JVStreamConst.NPACKETTYPE_SRC_PTZ_3D, sendData.getBytes(), sendData.length());
		} else if (connectType == 0) {
			res = Jni.sendSuperBytes(windowIndex, (byte) 0x51, true, 9, 30, 0, 0,
					0, sendData.getBytes(), sendData.length());
		}
		Log.e("FunctionUtil", "sendPtz3DLocate: window=" + windowIndex + "; data = " + sendData);
		return res;
	}

	private static boolean octSendPtz3DLocate(int windowIndex, int x, int y, int w, int h, String deviceId, String deviceKey) {
		try {
			// Starts from the base JSON for the ptz_zoom_zone method, then adds the zone and cmd
			// 0xc0 under "param". It returns true once octRemoteConfig has been called, whatever
			// that call does; false comes only from a JSONException while building.
			JSONObject data = SettingsUtil.getOctBaseData("ptz_zoom_zone", deviceId, deviceKey);
			JSONObject zoneInfo = new JSONObject();
			zoneInfo.put("x", x);
			zoneInfo.put("y", y);
			zoneInfo.put("w", w);
			zoneInfo.put("h", h);
			JSONObject param = SettingsUtil.getOctBaseParams(0);
			param.put("zoneinfo", zoneInfo);
			param.put("cmd", 0xc0);
			data.put("param", param);
			String dataJson = data.toString();
			Log.e(TAG, "function=octSendPtz3DLocate: method=ptz_zoom_zone, dataJson=" + dataJson);
			SettingsUtil.octRemoteConfig(windowIndex, dataJson);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 发送PTZ自动命令
	 *
	 * @param cmdType
	 */
	public static void sendCtrlCMDAuto(final int windowIndex, final int cmdType, boolean bHasSpeedArg, final int nSpeed) {
		// The sends run on a new thread so the caller is not blocked. Each payload is four bytes:
		// command, two zeros, speed, each truncated to a byte. With cmdType 1 and nSpeed 4 the
		// thread sends {1,0,0,4} and then {21,0,0,4}.
		new Thread() {

			@Override
			public void run() {
				byte[] ptzCmd = { (byte) cmdType, 0, 0, (byte) nSpeed };
				Jni.sendBytes(windowIndex, (byte) 0x60,
						ptzCmd, ptzCmd.length);
				// Returning here means command 5 is sent alone, without a +20 partner.
				if (cmdType == 5) // 停止
					return;

				// 对应的解除命令 ，PTZCONTROL+20
				ptzCmd = new byte[] { (byte) (cmdType + 20), 0, 0, (byte) nSpeed };
				Jni.sendBytes(windowIndex, (byte) 0x60,
						ptzCmd, ptzCmd.length);
			}
		}.start();
	}

	/**
	 * 发送PTZ命令
	 *
	 * @param cmdType
	 */
	private static void sendCtrlCMDLongPush(final int windowIndex, final int cmdType, boolean bHasSpeedArg, final int nSpeed) {
		byte[] ptzCmd;
		// bHasSpeedArg chooses which command of the pair is sent: true sends cmdType, and false
		// sends cmdType+20 (3 becomes 23). The speed goes in the last byte either way.
		if (bHasSpeedArg) {
			ptzCmd = new byte[] { (byte) cmdType, 0, 0, (byte) nSpeed };
			Jni.sendBytes(windowIndex, (byte) 0x60,
					ptzCmd, ptzCmd.length);
		} else {
			// 对应的解除命令 ，PTZCONTROL+20
			ptzCmd = new byte[] { (byte) (cmdType + 20), 0, 0, (byte) nSpeed };
			Jni.sendBytes(windowIndex, (byte) 0x60,
					ptzCmd, ptzCmd.length);
		}
	}

	/**
	 * 切换码流
	 */
	public static void changeStream(int windowIndex, int channel, int streamType, int connectType) {
		// Only type 3 uses the channel; results of all branches are discarded, and any other type
		// does nothing.
		switch(connectType) {
			case 0:
				cloudChangeStream(windowIndex, streamType);
				break;
			case 1:
				streamChangeStream(windowIndex, streamType);
				break;
			case 3:
				octChangeStream(windowIndex, channel, streamType);
				break;
		}
	}

	private static int octChangeStream(int index, int channel, int stream) {
		// The current stream is closed before the new one is opened. The close result is only
		// logged, and the returned value is the open result.
		int res = Jni.octStreamClose(index);
		int bRes = Jni.octStreamOpen(index, channel, stream, 0);
		Log.e("FunctionUtil", "function=octStreamOpen:index=" + index + ";channel=" + channel + ";stream=" + stream + ";closeRes=" + res + ";openRes=" + bRes);
		return bRes;
	}

	private static boolean streamChangeStream(int nPlayId, int type) {
		// Stream type 2 becomes "nMobileQuality=2;", sent as a remote command. cloudChangeStream
		// sends "MobileQuality=2;" without the leading n, as a string command.
		String  mobileQuilityCmd = String.format("nMobileQuality=%d;", type);
		boolean result = Jni.sovSendData(nPlayId, JVStreamConst.SRC_REMOTE_CMD, 0, JVStreamConst.NPACKETTYPE_SRC_EX_CMD_RESOLUTION, mobileQuilityCmd.getBytes(), mobileQuilityCmd.length());
		Log.e("FunctionUtil", "function=streamCatChangeStream:" + "index" + nPlayId + ";stream=" + type + ";sendRes=" + result);
		return result;
	}

	private static boolean cloudChangeStream(int windowIndex,int type) {
		String mobileQuilityCmd = String.format("MobileQuality=%d;",
				type);
		boolean res = Jni.sendString(windowIndex, (byte) 0x51,
				false, 0, 3, mobileQuilityCmd);
		Log.e("FunctionUtil", "function=cloudChangeStream:" + "index=" + windowIndex + ";stream=" + type + ";res=" + res);
		return res;
	}

	public static boolean enableStreamCatVideoData(int windowIndex, boolean enable) {
		return Jni.sovEnableRealTimeData(windowIndex, enable);
	}

	/**
	 * 计算字符串长度，中文算3位
	 *
	 * @param text
	 * @return
	 */
	public static int length(String text) {
		// Walks the text one char at a time. Chars from U+0391 to U+FFE5 count 3 and everything
		// else counts 1, so "ab中" gives 5 and "" gives 0. A null text throws before the loop.
		int i = 0, j = text.length(), l = 0;
		while (i < j) {
			String substring = text.substring(i, ++i);
			l += substring.matches("[Α-￥]") ? 3 : 1;
		}
		return l;
	}

	/**
	 * 把所有设置信息取下，key是字符串
	 *
	 * @param queryString
	 * @return 存放取值的Map
	 */
	public static HashMap<String, String> genMsgMap(String queryString) {
		// Null or empty input returns null, not an empty map, so callers must null-check.
		if (null == queryString || "".equalsIgnoreCase(queryString)) {
			return null;
		}
		HashMap<String, String> map = new HashMap<>();
		// Each side must have at least one char that is neither = nor ;, so "a=1;b=;c=3" yields
		// {a=1, c=3}. A later duplicate key overwrites an earlier one, and spaces stay part of
		// keys and values.
		Pattern p = Pattern.compile("([^=;]+)=([^=;]+)");
		Matcher m = p.matcher(queryString);
		while (m.find()) {
			map.put(m.group(1), m.group(2));
		}
		return map;
	}

	/**
	 * 把所有设置信息取下，key是字符串，重复的key保留第一个值
	 *
	 * @param queryString
	 * @return 存放取值的Map
	 */
	public static HashMap<String, String> genMsgMapKeepFirst(String queryString) {
		if (null == queryString || "".equalsIgnoreCase(queryString)) {
			return null;
		}
		HashMap<String, String> map = new HashMap<>();
		Pattern p = Pattern.compile("([^=;]+)=([^=;]+)");
		Matcher m = p.matcher(queryString);
		while (m.find()) {
			// A value is stored only when its key is still absent, so "k=1;k=2" keeps k=1, the
			// reverse of genMsgMap.
			if (map.get(m.group(1)) == null
					|| "".equalsIgnoreCase(m.group(1))) {
				map.put(m.group(1), m.group(2));
			}
		}
		return map;
	}

	/**
	 * 把所有设置信息取下，key是字符串
	 * 
	 * @param queryString
	 * @return 存放取值的Map
	 */
	public static HashMap<String, String> genMsgMapFromHttpGet(
			String queryString) {
		if (null == queryString || "".equalsIgnoreCase(queryString)) {
			return null;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// Same parsing with & as the separator, without URL decoding: "a=1&b=x%20y" maps b to
		// "x%20y".
		Pattern p = Pattern.compile("([^=&]+)=([^=&]+)");
		Matcher m = p.matcher(queryString);
		while (m.find()) {
			map.put(m.group(1), m.group(2));
		}
		return map;
	}

	/**
	 * 分解返回信息，key是字符串
	 * 
	 * @param queryString
	 * @return 存放取值的Map
	 */
	public static HashMap<String, String> genMapFromMsg(String queryString) {
		if (null == queryString || "".equalsIgnoreCase(queryString)) {
			return null;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// Unlike the regex helpers, this keeps keys that have no value. "a=1;b;c=x=y" gives a=1,
		// b="" and c=x, with text after a second = dropped. An empty segment, as in "a=1;;b=2",
		// adds the key "" with value "", while trailing empty segments are dropped by split.
		String[] msgs = queryString.split(";");
		for (int i = 0; i < msgs.length; i++) {
			String[] message = msgs[i].split("=");
			if (message.length >= 2) {
				map.put(message[0], message[1]);
			} else {
				map.put(message[0], "");
			}
		}
		return map;
	}

	/**
	 * 返回Map中key为key的value
	 *
	 * @param map
	 * @param key
	 * @return
	 */
	public static String genStringValueByKey(HashMap<String, String> map,
                                             String key) {
		// There are three outcomes: null when the map is null or the key is empty, "" when the key
		// is absent or its value is empty, otherwise the stored value.
		String value = "";
		if (null == map || "".equalsIgnoreCase(key)) {
			return null;
		} else {
			if (map.get(key) != null && !"".equalsIgnoreCase(map.get(key))) {
				value = map.get(key);
			}
		}
		return value;
	}

	/**
	 * 返回Map中key为key的value，value类型为Int
	 * 
	 * @param map
	 * @param key
	 * @return
	 */
	public static int genIntValueByKey(HashMap<String, String> map, String key) {
		// Returns -1 for a null map, an empty key, a missing key or an empty value, so a stored
		// "-1" cannot be told apart from these. A non-numeric value makes parseInt throw
		// NumberFormatException.
		int value = -1;
		if (null == map || "".equalsIgnoreCase(key)) {
			return -1;
		} else {
			if (!map.containsKey(key)) {
				return -1;
			}
			if (map.get(key) != null && !"".equalsIgnoreCase(map.get(key))) {
				value = Integer.parseInt(map.get(key));
			}
		}
		return value;
	}

	/**
	 * 连接转码设备
	 */
	public static int startRtmpConnect(int windowIndex, String rtmpUrl, Object o) {

		// The object is passed through along with fixed false, null and 50000 arguments, and the
		// Jni result is returned unchanged.
		return Jni.connectRTMP(windowIndex, rtmpUrl, o, false, null, 50000);
	}

	public static boolean stopRtmpConnect(int windowIndex) {
		return Jni.shutdownRTMP(windowIndex);
	}

	/**
	 * 连接C1设备
	 * 
	 * @param glass
	 * @param surface
	 * @param bVoiceCallReq
	 * @return
	 */
	public static int connectC1Device(Glass glass, Surface surface,
			boolean bVoiceCallReq) {
		// Returns -1 before any Jni call when the glass, its channel or the channel's parent
		// device is missing.
		if (glass == null) {
			return -1;
		}

		Channel channel = glass.getChannel();
		Device device = channel == null ? null : channel.getParent();

		if (device == null || channel == null) {
			return -1;
		}

		// libType is 1 for a device whose net version is below 2007918 and 0 otherwise, so a
		// version of 2007917 gives 1.
		int libType = 0;
		if (device.getDevNetVersion() < 2007918) {
			libType = 1;
		}
		int res;
		String netJni;
		String fileName = AppConsts.SCENE_PATH
				+ device.getFullNo() + ".jpg";
		// IP addressing is used only when the IP is non-empty and the port is nonzero; it passes 0
		// as the second argument and -1 as the number. Otherwise 1 and the device number are
		// passed, so a device with an IP but port 0 connects by number.
		if (!"".equalsIgnoreCase(device.getIp()) && device.getPort() != 0) {
			res = Jni.connect(glass.getNo(), 0, channel.getChannel(),
					device.getIp(), device.getPort(), device.getUser(),
					device.getPwd(), -1, device.getGroupId(),
					1, 5,
					surface, bVoiceCallReq, fileName, libType, 1, false, "", 0);

			netJni = "connect by C1 ip";
			MyLog.e("play_dis_resume_pause", netJni + ",glassNo=" + glass.getNo()
					+ "；number=" + device.getFullNo() + ";ip=" + device.getIp()
					+ ";port=" + device.getPort());
			MyLog.e("8hjdjsfsj", netJni + ",glassNo=" + glass.getNo()
					+ "；number=" + device.getFullNo() + ";ip=" + device.getIp()
					+ ";port=" + device.getPort());
		} else {
			res = Jni.connect(glass.getNo(), 1, channel.getChannel(),
					device.getIp(), device.getPort(), device.getUser(),
					device.getPwd(), device.getNo(), device.getGroupId(),
					1, 5,
					surface, bVoiceCallReq, fileName, libType, 1, false, "", 0);

			netJni = "connect by C1 num";
			MyLog.e("play_dis_resume_pause", netJni + ",glassNo=" + glass.getNo()
					+ "；number=" + device.getFullNo());
			MyLog.e("8hjdjsfsj", netJni + ",glassNo=" + glass.getNo()
					+ "；number=" + device.getFullNo());
		}

		return res;
	}

	/**
	 * 连接设备，优先ip
	 * 
	 * @param channel
	 *            窗口对象
	 * @param device
	 *            设备对象
	 * @param bVoiceCallReq
	 *            是否双向语音对讲
	 */
	public static int connectDevice(Channel channel, Device device,
			Surface surface, String thumbName, boolean bVoiceCallReq) {
		// Follows the same rules as connectC1Device, but the window comes from channel.getIndex()
		// and the thumbnail name from the caller. The logs replace the password with ***.
		if (device == null || channel == null) {
			return -1;
		}

		int libType = 0;
		if (device.getDevNetVersion() < 2007918) {
			libType = 1;
		}
		int res;
		String netJni;
		if (!"".equalsIgnoreCase(device.getIp()) && device.getPort() != 0) {
			res = Jni.connect(channel.getIndex(), 0, channel.getChannel(),
					device.getIp(), device.getPort(), device.getUser(),
					device.getPwd(), -1, device.getGroupId(),
					1, 5,
					surface, bVoiceCallReq, thumbName, libType, 1, false, "", 0);

			netJni = "connected By Ip:ip=" + device.getIp() + ";port="
					+ device.getPort() + ";noType=" + libType + "; user = "
					+ device.getUser() + "; pwd = ***";
			MyLog.e("connect1", netJni);
		} else {
			netJni = "connected By Yst:devNum=" + device.getFullNo()
					+ ";noType=" + libType + ";user=" + device.getUser()
					+ ";pwd=***" + ";group="
					+ device.getGroupId() + ";num=" + device.getNo();
			MyLog.e("connect1", netJni);
			MyLog.e("net-init_connect", "window=" + channel.getIndex()
					+ ";nType=" + 1 + ";channel=" + channel.getChannel()
					+ ";ip=" + device.getIp() + ";port=" + device.getPort()
					+ ";username=" + device.getUser() + ";password=***"
					+ ";cloudSeeId=" + device.getNo()
					+ ";groupId=" + device.getGroupId()
					+ ";isLocalDetect=true" + ";turnType=" + 1
					+ ";isPhone=true" + ";connectType="
					+ 5 + ";isVip=" + false
					+ ";chNickName=null" + ";isAp=false"
					+ ";isTryOmx=false" + ";thumbName=" + thumbName
					+ ";netLibType=" + libType);

			res = Jni.connect(channel.getIndex(), 1, channel.getChannel(),
					device.getIp(), device.getPort(), device.getUser(),
					device.getPwd(), device.getNo(), device.getGroupId(),
					1, 5,
					surface, bVoiceCallReq, thumbName, libType, 1, false, "", 0);
		}

		return res;
	}

	/**
	 * 连接设备，优先ip
	 * 
	 * @param device
	 *            设备对象
	 */
	public static int connectDevice(int index, Device device) {
		if (device == null) {
			return -1;
		}

		Log.e(TAG, "connectDevice: libType = " + device.getDevNetVersion());
		int libType = 0;
		if (device.getDevNetVersion() < 2007918) {
			libType = 1;
		}
		int res;
		if (!"".equalsIgnoreCase(device.getIp()) && device.getPort() != 0) {
			// Channel is fixed at 1, with no surface, no voice call and an empty thumbnail name;
			// the IP-or-number choice matches connectDevice above.
			res = Jni.connect(index, 0, 1, device.getIp(),
					device.getPort(), device.getUser(),
					device.getPwd(), -1, device.getGroupId(),
					1, 5,
					null, false, "", libType, 1, false, "", 0);
		} else {
			res = Jni.connect(index, 1, 1, device.getIp(),
					device.getPort(), device.getUser(),
					device.getPwd(), device.getNo(), device.getGroupId(),
					1, 5,
					null, false, "", libType, 1, false, "", 0);
		}
		return res;
	}

    /**
     * 连接AP设备
     * @param windowIndex 播放窗口
     */
	public static int apConnectDevice(int windowIndex) {
		// Every argument is fixed: user admin, empty password and IP, port 0, number -1, and
		// libType 1 regardless of any device version.
		String ip = "";
		int port = 0;
		String user = "admin";
		String pwd = "";
		int no = -1;
		String groupId = "";
		int channel = 1;
		int turnType = 1;
		int connectType = 5;
		Surface surface = null;
		boolean isVoiceCallReq = true;
		String thumbName = "";
		int libType = 1;
		boolean isVip = false;
		String chNickName = "";
		// 第二个参数 0 表示按ip连接
		return Jni.connect(windowIndex, 0, channel, ip, port, user,
                pwd, no, groupId, turnType, connectType,
                surface, isVoiceCallReq, thumbName, libType, 1, isVip, chNickName, 0);
	}

	/**
	 * 连接S1中转设备
	 *
	 * @param bVoiceCallReq
	 * @return
	 */
	public static int connectStreamDevice(Glass glass, Surface surface,
			boolean bVoiceCallReq) {
		// Only a null glass is rejected; the glass must carry a channel whose parent device is
		// set, since both are used without checks.
		if (glass == null) {
			return -1;
		}

		Device device = glass.getChannel().getParent();
		glass.getChannel();

		int libType = 1;
		String fileName;
		// A voice-call connection gets no thumbnail file; otherwise the thumbnail is saved under
		// SCENE_PATH as the device full number plus .jpg.
		if (bVoiceCallReq) {
			fileName = null;
		} else {
			fileName = AppConsts.SCENE_PATH
					+ device.getFullNo() + ".jpg";
		}
		// The connection is always made by number, with an empty IP, port 0 and libType 1. The
		// argument after libType is 2 here, where every other connect in this class passes 1.
		int res = Jni.connect(glass.getNo(), 1, 1, "", 0, device.getUser(),
				device.getPwd(), device.getNo(), device.getGroupId(),
				1, 5,
				surface, bVoiceCallReq, fileName, libType, 2, false, "", 0);
		String netJni = "connect by S1 num";
		MyLog.e("play_dis_resume_pause", netJni + ",glassNo=" + glass.getNo()
				+ "；number=" + device.getFullNo() + ";ip=" + device.getIp()
				+ ";port=" + device.getPort() + "device.getUser()="
				+ device.getUser() + ";" + "device.getPwd()=***");

		return res;
	}

	public static boolean getBooleanByInt(int result) {
		// Only 1 maps to true, so 0, -1 and 2 all give false.
		return 1 == result;
	}
}
