/*
 * Thin wrappers over the native cloud-storage playback calls, each keyed by a play-channel handle
 * passed as index and each logging the native result. yunPrepare first resolves the cloud address
 * from DnsXmlEntity and substitutes a built-in default when that is empty, then hands everything
 * to the native prepare. The other methods play, seek, pause, resume, export to MP4 and close the
 * same channel.
 */
package com.dratelor.encode;

import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.dratelor.Jni;
import com.dratelor.xiaowei.server.entities.DnsXmlEntity;

public class CloudStorageUtil {
    private final static String TAG = "CloudStorageUtil";

    public static boolean yunPrepare(int index, Surface surface, String savePath, String urlPath, String fileName, String devFullNo, int alarmType) {
        /**
         * 通用参数说明：
         * @param index 播放通道句柄
         * @param surface 主界面上的surfaceview，用于播放通道显示
         * @param savePath ts文件保存路径
         * @param urlPath 文件地址路径
         * @param fileName m3u8文件名称
         * @param devFullNo 设备完整云视通号
         * @param alarmType 报警类型
         * cloudUrl 云获取地址，为空时使用默认地址
         */
        String cloudUrl = DnsXmlEntity.getInstance().getCloudPlayUrl();
        Log.e(TAG, "function=CloudStorePrePare: dns cloudUrl=" + cloudUrl);
        // TextUtils.isEmpty treats both null and an empty string as missing, so either falls back
        // to the built-in address.
        if (TextUtils.isEmpty(cloudUrl)) {
            cloudUrl="http://cloudstore.example:9888/publicService/csManage/csGetObjTokenInfo.do";
        }
        boolean isSuccess = Jni.CloudStorePrePare(index, surface, savePath,
                urlPath, fileName, devFullNo, alarmType, cloudUrl);
        Log.e(TAG, "function=CloudStorePrePare:index=" + index + ";tsSavePath=" + savePath
                + ";fileUrlPath=" + urlPath + ";m3u8FileName=" + fileName + ";mDevFullNo=" + devFullNo +
                ";mAlarmType=" + alarmType + ";res=" + isSuccess);
        return isSuccess;
    }

    public static boolean yunPlay(int index) {
        /**
         * @param index 播放通道句柄
         */
        boolean isSeccess = Jni.CloudStorePlay(index);
        Log.e(TAG, "function=CloudStorePlay:index" + index + ";res=" + isSeccess);
        return isSeccess;
    }

    public static void yunSeek(int index, int curProgress) {
        /**
         * @param index 播放通道句柄
         * @param curProgress 当前播放进度，下发到底层
         */
        Jni.CloudStoreSeek(index, curProgress);
        Log.e(TAG, "function=CloudStoreSeek:index" + index + ";progress=" + curProgress);
    }

    public static void yunSaveToMp4(int index, String path) {
        /**
         * m3u8文件转成mp4格式
         *
         * @param index  通道句柄
         * @param path 转成mp4格式后的文件路径 形如：E:/AppData/test.mp4
         */
        Jni.CloudStoretoMP4(index, path);
        Log.e(TAG, "function=CloudStoretoMP4:index" + index + ";savePath=" + path);
    }

    public static int yunClose(int index) {
        /**
         * 关闭播放
         */
        int res = Jni.CloudStoreClose(index);
        Log.e(TAG, "function=CloudStoreClose:index" + index + ";res=" + res);
        return res;
    }

    public static boolean yunPause(int index) {
        /**
         * 暂停播放
         */
        boolean res = Jni.CloudStorePause(index);
        Log.e(TAG, "function=CloudStorePause:index" + index + ";res=" + res);
        return res;
    }

    public static boolean yunGoon(int index, Surface surfaceView) {
        /**
         * 暂停后继续播放
         */
        boolean res = Jni.CloudStoreResume(index);
        Log.e(TAG, "function=CloudStoreResume:index" + index + ";res=" + res);
        return res;
    }
}
