/*
 * Static wrappers that forward cloud-storage playback commands to native Jni methods. Each method
 * passes an integer index to select the native session, then logs its arguments and result.
 * yunPrepare picks the cloud URL before the native prepare call; the play, seek, pause, resume,
 * MP4-save and close calls use only the index.
 */
package com.dratelor.encode;

import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.dratelor.Jni;
import com.dratelor.xiaowei.server.entities.DnsXmlEntity;

public class YunUtil {

    private static final String TAG = "YunUtil";

    /**
     * Returns the native prepare result unchanged; the log runs after the call so it can include
     * that result.
     */
    public static boolean yunPrepare(int index,Surface surface,String Path,String shortUrlPath,String shortUrlName
    ,String mDevFullNo,int mAlarmType){
        boolean res;

        // TextUtils.isEmpty treats both null and "" as empty, so either value from the DNS entity
        // leads to the fallback URL below.
        String cloudUrl = DnsXmlEntity.getInstance().getCloudPlayUrl();
        Log.e(TAG,"function=CloudStorePrePare: dns cloudUrl="+cloudUrl);
        // Fall back to the default token service when DNS provides no cloud play URL
        if(TextUtils.isEmpty(cloudUrl)){
            cloudUrl = "http://cloud-store.example:9888/publicService/csManage/csGetObjTokenInfo.do";
        }
         res = Jni.CloudStorePrePare(index,surface,Path,shortUrlPath,shortUrlName,mDevFullNo,
                mAlarmType,
                cloudUrl);
        Log.e(TAG,"function=CloudStorePrePare:"+"index="+index+";tsSavePath="+Path +";fileUrlPath="+shortUrlPath +";m3u8FileName="+shortUrlName
                +";mDevFullNo="+mDevFullNo +";mAlarmType="+mAlarmType+";res="+res);
        return res;
    }

    public static boolean yunPlay(int index){
        boolean res = Jni.CloudStorePlay(index);
        Log.e(TAG,"function=CloudStorePlay:"+"index"+index+";res="+res);
        return res;
    }

    /**
     * Returns nothing, so a failed native seek is not reported to the caller.
     */
    public static void yunSeek(int index,int position){
        Jni.CloudStoreSeek(index,position);
        Log.e(TAG,"function=CloudStoreSeek:"+"index"+index+";progress="+position);
    }

    public static void yunSaveToMp4(int index,String Path){
        Jni.CloudStoretoMP4(index,Path);
        Log.e(TAG,"function=CloudStoretoMP4:"+"index"+index+";savePath="+Path);
    }

    /**
     * Unlike the boolean wrappers, passes the native int status back unchanged.
     */
    public static int yunClose(int index){
        int res = Jni.CloudStoreClose(index);
        Log.e(TAG,"function=CloudStoreClose:"+"index"+index+";res="+res);
        return res;
    }

    public static boolean yunPause(int index){
        boolean res = Jni.CloudStorePause(index);
        Log.e(TAG,"function=CloudStorePause:"+"index"+index+";res="+res);
        return res;
    }

    /**
     * Resumes through CloudStoreResume, passing only the index.
     */
    public static boolean yunGoon(int index,Surface surface){
        boolean res = Jni.CloudStoreResume(index);
        Log.e(TAG,"function=CloudStoreResume:"+"index"+index+";res="+res);
        return res;
    }
}
