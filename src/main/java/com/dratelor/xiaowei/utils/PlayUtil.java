package com.dratelor.xiaowei.utils;

import android.view.Surface;

import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.PlayBackPreciseUtil;
import com.dratelor.encode.PlayBackUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodebean.RemoteRecord;
import com.dratelor.encode.encodebean.StreamFile;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.play.CatFile;
import com.dratelor.xiaowei.play.RemoteVideo;
import com.mediatek.elian.ElianNative;

import java.util.ArrayList;

public class PlayUtil {
    private static final String TAG = "PlayUtil";

    private static ElianNative elian;

    /**
     * The legacy C1 play screens (file playback, timeline playback, cat-eye album, alarm detail)
     * reach the device through these calls, on C1 connections (connect type 0) and channel 0.
     */
    private static final int CONNECT_TYPE_C1 = 0;
    private static final int CHANNEL = 0;

    public static Device getDeviceByNum(String fullNo) {
        return DeviceListUtil.getDeviceByNum(fullNo);
    }

    /** Connects the window to the device; the play library's result code. */
    public static int connectDevice(int index, Device device) {
        return FunctionUtil.connectDevice(index, device);
    }

    public static void disConnectWindow(int index) {
        com.dratelor.xiaowei.play.PlayUtil.disConnectWindow(index);
    }

    public static void requestTextChat(int index) {
        FunctionUtil.requestTextChat(index);
    }

    public static void requestSDCardState(int index) {
        SettingsUtil.getSDCardInfo(index, CONNECT_TYPE_C1, null, null, null);
    }

    public static void sendSelfDataOnceFromBC(byte[] data, int length, String ip, int port) {
        com.dratelor.xiaowei.play.PlayUtil.sendSelfDataOnceFromBC(data, length, ip, port);
    }

    public static void pauseSurface(int index) {
        FunctionUtil.pauseSurface(index);
    }

    public static void resumeSurface(int index, Surface surface) {
        FunctionUtil.resumeSurface(index, surface);
    }

    public static void enableRemotePlay(int index, boolean enable) {
        PlayBackUtil.enableRemotePlay(index, enable);
    }

    /** Asks for the day's recordings (answer: callback 4088 / 163). */
    public static void checkRemoteData(int index, int year, int month, int day) {
        PlayBackUtil.checkRemoteFileList(index, CHANNEL, year, month, day, CONNECT_TYPE_C1);
    }

    /** The recordings of a file-list answer. */
    public static ArrayList<RemoteVideo> getRemoteList(byte[] data, int deviceType, int channel) {
        ArrayList<RemoteVideo> list = new ArrayList<RemoteVideo>();
        for (RemoteRecord record : PlayBackUtil.decodeCallBackCloudRemoteList(data, deviceType, channel)) {
            RemoteVideo video = new RemoteVideo();
            video.fileName = record.getFileName();
            video.remoteDate = record.getFileDate();
            video.remoteStartTime = record.getStartTime();
            video.remoteEndTime = record.getEndTime();
            video.remoteChannel = String.valueOf(channel);
            video.kind = (byte) (record.getRecordType() == null ? 0 : record.getRecordType().intValue());
            video.remoteKind = String.valueOf((char) video.kind);
            video.disk = (byte) (record.getFileDisk() == null ? 0 : record.getFileDisk().intValue());
            list.add(video);
        }
        return list;
    }

    /** The device path of a recording of the given day, to play or download it. */
    public static String getPlayFileString(boolean isCat, RemoteVideo video, boolean isJFH, int deviceType,
            int year, int month, int day, int index) {
        if (video == null) {
            return "";
        }
        RemoteRecord record = new RemoteRecord();
        record.setFileName(video.fileName);
        record.setFileDisk((int) video.disk);
        return PlayBackUtil.getPlayFileString(isCat, record, isJFH, deviceType, year, month, day, index);
    }

    /** The cat-eye album files of a file-list answer that belong to the day (yyyy-MM-dd). */
    public static ArrayList<CatFile> getCatFileList(byte[] data, String date) {
        ArrayList<CatFile> list = new ArrayList<CatFile>();
        for (StreamFile file : PlayBackUtil.decodeCallBackCloudCatFileList(data, date)) {
            CatFile catFile = new CatFile();
            catFile.setIndex(file.getIndex());
            catFile.setName(file.getName());
            catFile.setFileDate(file.getFileDate());
            catFile.setFilePath(file.getFilePath());
            catFile.setThumbnailPath(file.getThumbnailPath());
            catFile.setMediaKind(file.getMediaKind());
            list.add(catFile);
        }
        return list;
    }

    public static void playRemoteFile(int index, String path) {
        PlayBackUtil.playByFilePath(index, path, CONNECT_TYPE_C1);
    }

    public static void stopRemoteFile(int index) {
        PlayBackUtil.disConnectPlayBack(index, CONNECT_TYPE_C1);
    }

    /** Seeks the file playback to the position the progress callback reported. */
    public static void seekTo(int index, int position) {
        PlayBackUtil.seekToPosition(index, position, CONNECT_TYPE_C1);
    }

    /** Continues a paused playback on the (new) surface. */
    public static void goonPlay(int index, Surface surface) {
        FunctionUtil.resumeSurface(index, surface);
        PlayBackUtil.goonRemotePlay(index, 0, CONNECT_TYPE_C1);
    }

    /** Downloads a device file (its path as bytes) to the local file. */
    public static void startRemoteDownload(int index, byte[] path, String localFile) {
        PlayBackUtil.startDownloadFile(index, new String(path), localFile, CONNECT_TYPE_C1);
    }

    public static void cancelRemoteDownload(int index) {
        PlayBackUtil.cancelDownloadFile(index, CONNECT_TYPE_C1);
    }

    /** Asks which days of the month have recordings (timeline playback). */
    public static void preciseCheckRemoteFileDate(int index, int year, int month) {
        PlayBackPreciseUtil.preciseCheckDate(index, CHANNEL, year, month, CONNECT_TYPE_C1);
    }

    /** Asks for the day's recordings (timeline playback). */
    public static void preciseCheckRemoteData(int index, int year, int month, int day) {
        PlayBackPreciseUtil.preciseCheckFileList(index, CHANNEL, year, month, day, CONNECT_TYPE_C1);
    }

    /** Plays from a moment, dateTime "yyyy-MM-dd HH:mm:ss". */
    public static void precisePlayRemoteByTime(int index, int channel, String dateTime) {
        PlayBackPreciseUtil.precisePlayAtTime(index, channel, dateTime.split(" ")[0], dateTime, CONNECT_TYPE_C1);
    }

    /** Seeks the timeline playback to dateTime "yyyy-MM-dd HH:mm:ss". */
    public static void preciseRemoteSeek(int index, String dateTime) {
        PlayBackPreciseUtil.preciseSeekToTime(index, dateTime.split(" ")[0], dateTime, CONNECT_TYPE_C1);
    }

    public static void preciseStopRemotePlay(int index) {
        PlayBackPreciseUtil.preciseStopPlay(index, CONNECT_TYPE_C1);
    }
}
