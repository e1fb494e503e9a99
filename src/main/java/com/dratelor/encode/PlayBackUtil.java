package com.dratelor.encode;

import android.util.Log;

import com.dratelor.Jni;
import com.dratelor.encode.encodebean.RemoteRecord;
import com.dratelor.encode.encodebean.StreamFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 远程回放（按文件）：查询文件列表、按文件路径回放、暂停/继续/跳转、下载。
 * flag / connectType: 0 云视通(C1) device, 1 流媒体(S1) device, 3 OCT(C2) device.
 *
 * <p>Remote file lists: the device answers a list request with text that holds the device paths of
 * the day's files, separated by ';'. Every file name is &lt;kind letter&gt;&lt;HHmmss&gt;.&lt;ext&gt;,
 * for example "./rec/01/20240305/N093015.mp4" (C1: disk 01 of the folder ./rec/&lt;disk&gt;/&lt;yyyyMMdd&gt;/)
 * or "/mnt/sd/20240305/A101500.jpg" (S1). The kind letters are those of the record lists:
 * 'N' normal, 'A' alarm, 'M' motion, 'O' one-minute, 'T' timed, 'I' smart, 'C' frame-extract,
 * 'D' disconnection. A picture's own file is its thumbnail; a video's thumbnail is the picture of
 * the same name with the extension "jpg".
 */
public class PlayBackUtil {

    private static final String TAG = "PlayBackUtil";

    /* C1 远程回放命令 (Jni.sendBytes) */
    private static final byte C1_REMOTE_CHECK = (byte) 0x10;
    private static final byte C1_DOWNLOAD = (byte) 32;
    private static final byte C1_DOWNLOAD_STOP = (byte) 36;
    private static final byte C1_REMOTE_PLAY = (byte) 0x30;
    private static final byte C1_REMOTE_STOP = (byte) 0x31;
    private static final byte C1_REMOTE_PAUSE = (byte) 0x32;
    private static final byte C1_REMOTE_GOON = (byte) 0x33;
    private static final byte C1_REMOTE_SEEK = (byte) 0x34;

    /* S1 流媒体：Jni.sovSendData 的包类型与命令 */
    private static final int S1_PACKET_PLAY = 16;
    private static final int S1_PACKET_DOWNLOAD = 17;
    private static final int S1_PACKET_FILE_LIST = 18;
    private static final byte S1_PLAY_FILE = (byte) 1;
    private static final byte S1_PLAY_PAUSE = (byte) 2;
    private static final byte S1_PLAY_GOON = (byte) 3;
    private static final byte S1_PLAY_SEEK = (byte) 4;
    private static final byte S1_PLAY_STOP = (byte) 6;
    private static final byte S1_DOWNLOAD_START = (byte) 1;
    private static final byte S1_LIST_VIDEO = (byte) 1;
    private static final byte S1_LIST_IMAGE = (byte) 2;

    /**
     * 开启/关闭窗口的远程回放数据
     */
    public static boolean enableRemotePlay(int index, boolean enable) {
        boolean res = Jni.enablePlayback(index, enable);
        Log.e(TAG, "function=enableRemotePlay:index=" + index + ";enable=" + enable + ";res=" + res);
        return res;
    }

    /**
     * 查询某天的远程录像文件列表，结果为回调 4088
     *
     * @param channel 通道（C1）
     * @param flag    0-云视通，1-流媒体
     */
    public static void checkRemoteFileList(int index, int channel, int year, int month, int day, int flag) {
        switch (flag) {
            case 0: {
                String check = String.format("{\"method\":\"remoteFileList\",\"chn\":%d,\"year\":%d,\"month\":%d,\"day\":%d}",
                        channel, year, month, day);
                boolean res = Jni.sendBytes(index, C1_REMOTE_CHECK, check.getBytes(), check.getBytes().length);
                Log.e(TAG, "function=1.0checkRemoteFileList:index=" + index + ";check=" + check + ";res=" + res);
                break;
            }
            case 1: {
                String check = getStreamDateJson(year, month, day);
                boolean res = Jni.sovSendData(index, S1_PACKET_FILE_LIST, 0, S1_LIST_VIDEO,
                        check.getBytes(), check.getBytes().length);
                Log.e(TAG, "function=Stream.checkRemoteFileList:index=" + index + ";check=" + check + ";res=" + res);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 流媒体猫眼：查询某天的图片列表，结果为回调 4089
     */
    public static void checkCatRemoteImage(int index, int year, int month, int day) {
        String check = getStreamDateJson(year, month, day);
        boolean res = Jni.sovSendData(index, S1_PACKET_FILE_LIST, 0, S1_LIST_IMAGE,
                check.getBytes(), check.getBytes().length);
        Log.e(TAG, "function=Stream.checkCatRemoteImage:index=" + index + ";check=" + check + ";res=" + res);
    }

    private static String getStreamDateJson(int year, int month, int day) {
        return String.format("{\"year\":%d,\"month\":%d,\"day\":%d}", year, month, day);
    }

    /**
     * 按文件路径回放
     */
    public static void playByFilePath(int index, String filePath, int flag) {
        byte[] data = filePath.getBytes();
        switch (flag) {
            case 0: {
                boolean res = Jni.sendBytes(index, C1_REMOTE_PLAY, data, data.length);
                Log.e(TAG, "function=1.0playByFilePath:index=" + index + ";path=" + filePath + ";res=" + res);
                break;
            }
            case 1: {
                boolean res = Jni.sovSendData(index, S1_PACKET_PLAY, 0, S1_PLAY_FILE, data, data.length);
                Log.e(TAG, "function=Stream.playByFilePath:index=" + index + ";path=" + filePath + ";res=" + res);
                break;
            }
            case 3: {
                int res = Jni.octPlayBackByFile(index, filePath);
                Log.e(TAG, "function=2.0playByFilePath:index=" + index + ";path=" + filePath + ";res=" + res);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 回放跳转到进度位置（回调 167 所报的进度值）
     */
    public static void seekToPosition(int index, int position, int flag) {
        byte[] data = String.valueOf(position).getBytes();
        switch (flag) {
            case 0: {
                boolean res = Jni.sendBytes(index, C1_REMOTE_SEEK, data, data.length);
                Log.e(TAG, "function=1.0seekToPosition:index=" + index + ";position=" + position + ";res=" + res);
                break;
            }
            case 1: {
                boolean res = Jni.sovSendData(index, S1_PACKET_PLAY, 0, S1_PLAY_SEEK, data, data.length);
                Log.e(TAG, "function=Stream.seekToPosition:index=" + index + ";position=" + position + ";res=" + res);
                break;
            }
            case 3: {
                int res = Jni.octSetPlayBackFilePos(index, position);
                Log.e(TAG, "function=2.0seekToPosition:index=" + index + ";position=" + position + ";res=" + res);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 暂停回放
     */
    public static void pauseRemotePlay(int index, int flag) {
        switch (flag) {
            case 0: {
                boolean res = Jni.sendBytes(index, C1_REMOTE_PAUSE, new byte[0], 0);
                Log.e(TAG, "function=1.0pauseRemotePlay:index=" + index + ";res=" + res);
                break;
            }
            case 1: {
                boolean res = Jni.sovSendData(index, S1_PACKET_PLAY, 0, S1_PLAY_PAUSE, null, 0);
                Log.e(TAG, "function=Stream.pauseRemotePlay:index=" + index + ";res=" + res);
                break;
            }
            case 3: {
                // OCT playback is paused by a speed of 0 and continued by setting a speed again.
                int res = Jni.octSetPrecisePlayBackSpeed(index, 0);
                Log.e(TAG, "function=2.0pauseRemotePlay:index=" + index + ";res=" + res);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 继续回放
     *
     * @param speed OCT 回放的速度参数（其他设备按原速继续）
     */
    public static void goonRemotePlay(int index, int speed, int flag) {
        switch (flag) {
            case 0: {
                boolean res = Jni.sendBytes(index, C1_REMOTE_GOON, new byte[0], 0);
                Log.e(TAG, "function=1.0goonRemotePlay:index=" + index + ";res=" + res);
                break;
            }
            case 1: {
                boolean res = Jni.sovSendData(index, S1_PACKET_PLAY, 0, S1_PLAY_GOON, null, 0);
                Log.e(TAG, "function=Stream.goonRemotePlay:index=" + index + ";res=" + res);
                break;
            }
            case 3: {
                int res = Jni.octSetPrecisePlayBackSpeed(index, speed);
                Log.e(TAG, "function=2.0goonRemotePlay:index=" + index + ";speed=" + speed + ";res=" + res);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 停止回放
     */
    public static void disConnectPlayBack(int index, int flag) {
        switch (flag) {
            case 0: {
                boolean res = Jni.sendBytes(index, C1_REMOTE_STOP, new byte[0], 0);
                Log.e(TAG, "function=1.0disConnectPlayBack:index=" + index + ";res=" + res);
                break;
            }
            case 1: {
                boolean res = Jni.sovSendData(index, S1_PACKET_PLAY, 0, S1_PLAY_STOP, null, 0);
                Log.e(TAG, "function=Stream.disConnectPlayBack:index=" + index + ";res=" + res);
                break;
            }
            case 3: {
                int res = Jni.octPreciseDisPlayBack(index);
                Log.e(TAG, "function=2.0disConnectPlayBack:index=" + index + ";res=" + res);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 下载设备上的文件到本地，进度为回调 166，结果为 4084（成功）/4085（失败）
     *
     * @param filePath  设备上的文件路径
     * @param localFile 本地保存的完整路径
     */
    public static void startDownloadFile(int index, String filePath, String localFile, int flag) {
        byte[] data = filePath.getBytes();
        Jni.setDownloadFileName(index, localFile);
        switch (flag) {
            case 0: {
                boolean res = Jni.sendBytes(index, C1_DOWNLOAD, data, data.length);
                Log.e(TAG, "function=1.0startDownloadFile:index=" + index + ";path=" + filePath + ";local=" + localFile + ";res=" + res);
                break;
            }
            case 1: {
                boolean res = Jni.sovSendData(index, S1_PACKET_DOWNLOAD, 0, S1_DOWNLOAD_START, data, data.length);
                Log.e(TAG, "function=Stream.startDownloadFile:index=" + index + ";path=" + filePath + ";local=" + localFile + ";res=" + res);
                break;
            }
            case 3: {
                int res = Jni.octDownloadFile(index, filePath);
                Log.e(TAG, "function=2.0startDownloadFile:index=" + index + ";path=" + filePath + ";local=" + localFile + ";res=" + res);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 取消下载
     */
    public static void cancelDownloadFile(int index, int flag) {
        if (0 == flag) {
            boolean res = Jni.sendBytes(index, C1_DOWNLOAD_STOP, new byte[0], 0);
            Log.e(TAG, "function=1.0cancelDownloadFile:index=" + index + ";res=" + res);
        }
        Jni.cancelDownload(index);
        Log.e(TAG, "function=cancelDownload:index=" + index + ";flag=" + flag);
    }

    /**
     * C1 回放文件路径：./rec/&lt;disk&gt;/&lt;yyyyMMdd&gt;/&lt;file name&gt;
     *
     * @param isCat      是否猫眼（仅日志）
     * @param record     录像
     * @param isJFH      （仅日志）
     * @param deviceType 设备类型（仅日志）
     * @param index      录像在列表中的位置（仅日志）
     * @return 路径；录像为空时返回 ""
     */
    public static String getPlayFileString(boolean isCat, RemoteRecord record, boolean isJFH, int deviceType,
                                           int year, int month, int day, int index) {
        if (null == record || null == record.getFileName()) {
            return "";
        }
        int disk = null == record.getFileDisk() ? 0 : record.getFileDisk();
        String path = String.format("./rec/%02d/%04d%02d%02d/%s", disk, year, month, day, record.getFileName());
        Log.e(TAG, "function=getPlayFileString:isCat=" + isCat + ";isJFH=" + isJFH + ";deviceType=" + deviceType
                + ";index=" + index + ";path=" + path);
        return path;
    }

    /**
     * C1 远程录像列表（回调 4088 的数据）
     *
     * @return 按开始时间排序的录像；无数据时为空列表
     */
    public static ArrayList<RemoteRecord> decodeCallBackCloudRemoteList(byte[] data, int deviceType, int channel) {
        ArrayList<RemoteRecord> list = new ArrayList<RemoteRecord>();
        if (null == data) {
            return list;
        }
        for (String path : splitPaths(new String(data).trim())) {
            String name = getFileName(path);
            if (!isValidName(name)) {
                continue;
            }
            RemoteRecord record = new RemoteRecord();
            String time = getTime(name);
            record.setFileName(name);
            record.setFilePath(path);
            record.setFileDate(time);
            record.setStartTime(time);
            record.setRecordType((int) name.charAt(0));
            record.setFileDisk(getDisk(path));
            list.add(record);
        }
        Collections.sort(list, new Comparator<RemoteRecord>() {
            @Override
            public int compare(RemoteRecord r1, RemoteRecord r2) {
                return r1.getFileDate().compareTo(r2.getFileDate());
            }
        });
        Log.e(TAG, "function=decodeCallBackCloudRemoteList:deviceType=" + deviceType + ";channel=" + channel
                + ";size=" + list.size());
        return list;
    }

    /**
     * C1 猫眼相册列表（回调 4088 的数据），只保留 date（yyyy-MM-dd）当天的文件
     */
    public static ArrayList<StreamFile> decodeCallBackCloudCatFileList(byte[] data, String date) {
        if (null == data) {
            return new ArrayList<StreamFile>();
        }
        return decodeFileList(new String(data).trim(), date);
    }

    /**
     * 流媒体猫眼图片或录像列表（回调 4089 / 4088 的文本）
     */
    public static ArrayList<StreamFile> decodeCallBackStreamCatFileList(String data, String date) {
        return decodeFileList(data, date);
    }

    /**
     * 流媒体 IPC 录像列表（回调 4088 的文本），按时间排序
     */
    public static ArrayList<StreamFile> getStreamIPCFileList(String data, String date) {
        ArrayList<StreamFile> list = decodeFileList(data, date);
        Collections.sort(list, new Comparator<StreamFile>() {
            @Override
            public int compare(StreamFile f1, StreamFile f2) {
                return f1.getFileDate().compareTo(f2.getFileDate());
            }
        });
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setIndex(i);
        }
        return list;
    }

    private static ArrayList<StreamFile> decodeFileList(String data, String date) {
        ArrayList<StreamFile> list = new ArrayList<StreamFile>();
        if (null == data) {
            return list;
        }
        String dayFolder = null == date ? "" : date.replace("-", "");
        for (String path : splitPaths(data.trim())) {
            String name = getFileName(path);
            if (!isValidName(name)) {
                continue;
            }
            if (!"".equals(dayFolder) && !path.contains(dayFolder)) {
                continue;
            }
            char kind = name.charAt(0);
            String ext = name.substring(name.lastIndexOf('.') + 1);
            StreamFile file = new StreamFile();
            String time = getTime(name);
            file.setIndex(list.size());
            file.setName(time);
            file.setFileDate(time);
            file.setFilePath(path);
            file.setThumbnailPath(path.substring(0, path.lastIndexOf('.')) + ".jpg");
            file.setMediaKind("jpg".equalsIgnoreCase(ext) ? 0 : 1);
            file.setFileKind(('A' == kind || 'M' == kind) ? 1 : 0);
            file.setVideoKind(kind);
            list.add(file);
        }
        return list;
    }

    private static ArrayList<String> splitPaths(String data) {
        ArrayList<String> paths = new ArrayList<String>();
        for (String item : data.split(";")) {
            String path = item.trim();
            if (!"".equals(path)) {
                paths.add(path);
            }
        }
        return paths;
    }

    private static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * &lt;kind letter&gt;&lt;HHmmss&gt;.&lt;ext&gt;
     */
    private static boolean isValidName(String name) {
        return name.matches("[A-Za-z][0-9]{6}\\.[A-Za-z0-9]+");
    }

    private static String getTime(String name) {
        return name.substring(1, 3) + ":" + name.substring(3, 5) + ":" + name.substring(5, 7);
    }

    /**
     * The disk number is the folder two levels above the file (./rec/&lt;disk&gt;/&lt;date&gt;/file); 0 when
     * the path has no such folder.
     */
    private static int getDisk(String path) {
        String[] parts = path.split("/");
        if (parts.length >= 3) {
            try {
                return Integer.parseInt(parts[parts.length - 3]);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
