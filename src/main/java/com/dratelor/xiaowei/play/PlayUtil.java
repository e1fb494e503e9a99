package com.dratelor.xiaowei.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

import com.dratelor.Jni;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.StreamCatUtil;
import com.dratelor.xiaowei.mydevice.Channel;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.StreamPlayUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 播放相关工具（猫眼来电页使用），转给 encode 包中的设备命令。
 */
public class PlayUtil {

    private static final String TAG = "PlayUtil";

    /**
     * Windows whose audio monitor (listening) is on.
     */
    private static final Set<Integer> sAudioWindows = new HashSet<Integer>();

    public static Device getDeviceByNum(String fullNo) {
        return DeviceListUtil.getDeviceByNum(fullNo);
    }

    /**
     * 连接设备（云视通），优先ip
     */
    public static void connectDevice(Channel channel, Device device, Surface surface, String thumbName) {
        int res = FunctionUtil.connectDevice(channel, device, surface, thumbName, false);
        MyLog.e(TAG, "connectDevice:window=" + (channel == null ? -1 : channel.getIndex()) + ";res=" + res);
    }

    /**
     * 连接流媒体猫眼
     *
     * @return 连接结果
     */
    public static int streamCatConnect(int index, Surface surface, String fullNo, String thumbName) {
        Device device = getDeviceByNum(fullNo);
        String user = null == device ? "admin" : device.getUser();
        String pwd = null == device ? "" : device.getPwd();
        return StreamPlayUtils.streamCatConnect(index, surface, fullNo, thumbName, user, pwd, false);
    }

    public static void streamCatDisconnect(int index) {
        FunctionUtil.disconnect(index);
    }

    public static void disConnectWindow(int index) {
        FunctionUtil.disconnect(index);
    }

    /**
     * 请求流媒体服务器维护这些猫眼的地址；结果由回调 209 通知
     *
     * @param path 流媒体缓存目录
     * @return 已提交返回 0，号码为空返回 -1
     */
    public static int searchStreamCatOnLineServer(String path, String[] fullNos) {
        if (null == fullNos || fullNos.length == 0) {
            return -1;
        }
        MyLog.e(TAG, "searchStreamCatOnLineServer:path=" + path);
        StreamPlayUtils.addStreamIPCNumberToGetAddress(fullNos);
        return 0;
    }

    public static void sendSelfDataOnceFromBC(byte[] data, int length, String ip, int port) {
        Jni.sendSelfDataOnceFromBC(data, length, ip, port);
    }

    public static void requestTextChat(int index) {
        FunctionUtil.requestTextChat(index);
    }

    /**
     * 请求设备全部配置（云视通）
     */
    public static void requesAllSettingData(int index) {
        SettingsUtil.getDeviceInfo(index, 0, 0, null, null, null);
    }

    /**
     * 请求流媒体猫眼全部配置
     */
    public static void getStreamCatDataAll(int index) {
        StreamCatUtil.getCatInfo(index);
    }

    public static String capture(int index) {
        return FunctionUtil.capture(index);
    }

    public static void prepareAndPlay(Context context, MediaPlayer mediaPlayer, boolean isPlay) {
        DeviceListUtil.prepareAndPlay(context, mediaPlayer, isPlay);
    }

    /**
     * 是否正在监听
     */
    public static boolean isPlayAudio(int index) {
        synchronized (sAudioWindows) {
            return sAudioWindows.contains(index);
        }
    }

    /**
     * 打开监听
     */
    public static void startAudioMonitor(int index) {
        FunctionUtil.openSound(index);
        synchronized (sAudioWindows) {
            sAudioWindows.add(index);
        }
    }

    /**
     * 关闭监听
     */
    public static void stopAudioMonitor(int index) {
        FunctionUtil.closeSound(index);
        synchronized (sAudioWindows) {
            sAudioWindows.remove(index);
        }
    }

    public static void pauseAudio(int index) {
        FunctionUtil.pauseAudio(index);
    }

    public static void resumeAudio(int index) {
        FunctionUtil.resumeAudio(index);
    }

    public static void resetAecDenoise(int index, boolean enableAEC, boolean enableDenoise) {
        FunctionUtil.resetAecDenoise(index, enableAEC, enableDenoise);
    }

    /**
     * 开始对讲
     *
     * @param singleVoice 单向对讲（不做回声消除）
     * @param streamCat   流媒体设备
     */
    public static void startVoiceCall(int index, boolean singleVoice, boolean streamCat) {
        FunctionUtil.startCall(index, singleVoice, streamCat ? 1 : 0);
    }

    public static void stopVoiceCall(int index, boolean streamCat) {
        FunctionUtil.stopCall(index, streamCat ? 1 : 0);
    }

    /**
     * 开始录音并发送
     */
    public static void startRecordSendAudio(int index, boolean streamCat) {
        MyLog.e(TAG, "startRecordSendAudio:window=" + index + ";streamCat=" + streamCat);
        FunctionUtil.startRecordSendAudio(index);
    }

    public static void stopRecordSendAudio(int index) {
        FunctionUtil.stopRecordSendAudio(index);
    }
}
