/*
 * Drives time-based remote playback for a connection index over three transports, chosen by an
 * integer flag. Flag 0 sends JSON command strings with Jni.sendBytes. Flag 1 sends the same JSON
 * through Jni.sovSendData with stream packet types. Flag 3 calls dedicated Jni oct functions that
 * take their own parameters. Each public method is a switch that routes each flag to one private
 * method and ignores any other value. The methods cover a month query, a day file-list query, play
 * at a time, seek, speed change and stop. No state is kept between calls; each call carries its
 * own index and flag.
 */
package com.dratelor.encode;

import android.util.Log;

import com.dratelor.Jni;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.xiaowei.multiplay.bean.PreciseTime;

public class PlayBackPreciseUtil {
    private static final String TAG = "PlayBackPreciseUtil";
    /**
     * Seven playback rates held as instance fields. At each position the two arrays below hold a
     * value for the same slot: for example, index 2 holds 1.0f here, 0 in the stream array and 1
     * in the oct array.
     */
    protected float[] speedArray =  { 0.25f,0.5f, 1.0f,2.0f, 4.0f, 8.0f, 16.0f }; // 默认倍速
    // speed的具体参数值
    protected int[] speedParamArrayStream = { -2, -1, 0, 1, 2, 3, 4 };
    /**
     * Here the slower slots hold negative values and the faster ones equal the rate itself; for
     * example, 4.0f sits beside 4 and 0.25f beside -4.
     */
    protected int[] speedParamArrayOct = { -4, -2, 1, 2, 4, 8, 16 };

    /**
     * 查询精准回放：日期查询
     *
     * @param mIndex
     * @param nChannel
     * @param mNYear
     * @param mNMonth
     * @param flag 0-设备端精准回放，1-流媒体精准回放， 3 智能设备精准回放
     */
    public static void preciseCheckDate(int mIndex, int nChannel, int mNYear, int mNMonth, int flag) {
        // Flag 2 and any other value fall to the default and send nothing; no result reaches the
        // caller.
        switch (flag) {
            case 0:
                preciseCheckRemoteFileDate(mIndex, mNYear, mNMonth);
                break;
            case 1:
                preciseStreamCheckRemoteFileDate(mIndex, mNYear, mNMonth);
                break;
            case 3:
                octCheckRemoteDate(mIndex, nChannel, mNYear, mNMonth);
                break;
            default:
                break;
        }
    }

    /**
     * 查询精准回放：日期查询
     *
     * @param mIndex
     * @param mNYear
     * @param mNMonth
     */
    private static boolean preciseCheckRemoteFileDate(int mIndex, int mNYear, int mNMonth) {
        boolean result = false;
        // Year and month are formatted as plain integers, so month five is sent as 5, not 05.
        String checkJson = String.format("{\"method\":\"remoteRecordDate\",\"year\":%d,\"month\":%d}", mNYear, mNMonth);
        // The length passed is the character count, which equals the byte count here because the
        // JSON holds only ASCII digits and punctuation.
        result = Jni.sendBytes(mIndex, (byte) 0x3F, checkJson.getBytes(), checkJson.length());
        Log.e(TAG, "function=1.0preciseCheckDate:index=" + mIndex + ";checkJson=" + checkJson + ";res=" + result);
        return result;
    }

    /**
     * 查询精准回放：日期查询
     *
     * @param mIndex
     * @param mNYear
     * @param mNMonth
     */
    private static boolean preciseStreamCheckRemoteFileDate(int mIndex, int mNYear, int mNMonth) {
        boolean result = false;
        String checkJson = String.format("{\"method\":\"remoteRecordDate\",\"year\":%d,\"month\":%d}", mNYear, mNMonth);
        // Sends the same JSON as the flag 0 path, as a stream packet to the SRC_REMOTE_CHECK
        // source with packet type 16.
        result = Jni.sovSendData(mIndex, JVStreamConst.SRC_REMOTE_CHECK, 0,
                (byte) 16, checkJson.getBytes(), checkJson.length());
        Log.e(TAG, "function=Stream.preciseCheckDate:index=" + mIndex + ";checkJson=" + checkJson + ";res=" + result);
        return result;
    }

    private static int octCheckRemoteDate(final int mIndex, final int nChannel, int mNYear, int mNMonth) {
        // The native query runs on a new thread, so this returns -1 without waiting and the native
        // result only reaches the log. The month becomes a file query from day 1 00:00:00 to day
        // 31 23:59:59, and day 31 is used for every month, including shorter ones.
        int result = -1;
        // 将查询日期转为查询文件
        final String checkJson = "{\"startYear\":" + mNYear + ",\"startMonth\":"+ mNMonth +",\"startDay\":1,\"startHour\":0,\"startMin\":0,\"startSec\":0," +
                "\"endYear\":" + mNYear + ",\"endMonth\":"+ mNMonth +",\"endDay\":31,\"endHour\":23,\"endMin\":59,\"endSec\":59}";
        // Parameters read inside the thread are declared final so the anonymous class can capture
        // them.
        new Thread(){
            @Override
            public void run() {
                int result = Jni.octRecFileDateList(mIndex, nChannel, checkJson);
                Log.e(TAG, "function=2.0preciseCheckDate:index=" + mIndex + ";checkJson=" + checkJson + ";res=" + result);
            }
        }.start();
        return result;
    }

    /**
     * 查询精准回放：时间查询
     *
     * @param mIndex
     * @param nChannel
     * @param mNYear
     * @param mNMonth
     * @param mNDay
     * @param flag 0-设备端精准回放，1-流媒体精准回放， 3 智能设备精准回放
     */
    public static int preciseCheckFileList(int mIndex, int nChannel, int mNYear, int mNMonth, int mNDay, int flag) {
        // Only the flag 3 path feeds the return value. Flags 0 and 1 return 0 whatever their send
        // reports, and unknown flags return 0 as well.
        int result = 0;
        switch (flag) {
            case 0:
                preciseCheckRemoteData(mIndex, mNYear, mNMonth, mNDay);
                break;
            case 1:
                preciseStreamCheckRemoteData(mIndex, mNYear, mNMonth, mNDay);
                break;
            case 3:
                result = octCheckRemoteData(mIndex, nChannel, mNYear, mNMonth, mNDay);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 查询精准回放：日期查询
     *
     * @param mIndex
     * @param mNYear
     * @param mNMonth
     */
    private static boolean preciseCheckRemoteData(int mIndex, int mNYear, int mNMonth, int mNDay) {
        // Looks up the records of one day; the type field is always sent as 0.
        boolean result = false;
        String date = String
                .format("{\"method\": \"remoteSearchRecord\", \"year\" : %d,\"month\" : %d,  \"day\" : %d,\"type\" : 0}",
                        mNYear, mNMonth, mNDay);
        result = Jni.sendBytes(mIndex, (byte) 0x3F, date.getBytes(), date.length());
        Log.e(TAG, "function=1.0preciseCheckFileList:index=" + mIndex + ";date=" + date + ";res=" + result);
        return result;
    }

    /**
     * 查询精准回放：日期查询
     *
     * @param mIndex
     * @param mNYear
     * @param mNMonth
     */
    private static boolean preciseStreamCheckRemoteData(int mIndex, int mNYear, int mNMonth, int mNDay) {
        boolean result = false;
        String date = String
                .format("{\"method\": \"remoteSearchRecord\", \"year\" : %d,\"month\" : %d,  \"day\" : %d,\"type\" : 0}",
                        mNYear, mNMonth, mNDay);
        result = Jni.sovSendData(mIndex, JVStreamConst.SRC_REMOTE_CHECK, 0,
                (byte) 16, date.getBytes(), date.length());
        Log.e(TAG, "function=Stream.preciseCheckFileList:index=" + mIndex + ";date=" + date + ";res=" + result);
        return result;
    }

    private static int octCheckRemoteData(int mIndex, final int nChannel, int mNYear, int mNMonth, int mNDay) {
        // Unlike the month query, this runs on the calling thread and returns the native result
        // directly. The range covers the whole given day, from 00:00:00 through 23:59:59.
        int result = 0;
        // 将查询日期转为查询文件
        final String date = "{\"startYear\":" + mNYear + ",\"startMonth\":"+ mNMonth +",\"startDay\":"+ mNDay +",\"startHour\":0,\"startMin\":0,\"startSec\":0," +
                "\"endYear\":" + mNYear + ",\"endMonth\":"+ mNMonth +",\"endDay\":"+ mNDay +",\"endHour\":23,\"endMin\":59,\"endSec\":59}";
        result = Jni.octRecFileList(mIndex, nChannel, date);
        Log.e(TAG, "function=2.0preciseCheckFileList:index=" + mIndex + ";date=" + date + ";res=" + result);
        return result;
    }

    /**
     * 精准回放地址
     * @param mIndex
     * @param nChannel
     * @param date
     * @param time
     * @param flag 0-设备端精准回放，1-流媒体精准回放， 3 智能设备精准回放
     */
    public static void precisePlayAtTime(int mIndex, int nChannel, String date, String time, int flag) {
        // Flags 0 and 1 read only time, which must hold a combined date and time. Flag 3 reads
        // date and time as separate parts.
        switch (flag) {
            case 0:
                precisePlayRemoteByTime(mIndex, nChannel, time);
                break;
            case 1:
                preciseStreamPlayRemoteByTime(mIndex, nChannel, time);
                break;
            case 3:
                octPrecisePlayRemoteFile(mIndex, nChannel, date, time);
                break;
            default:
                break;
        }
    }

    /**
     * 精准回放地址
     * @param mIndex
     * @param nChannel
     * @param startTime
     */
    private static boolean precisePlayRemoteByTime(int mIndex, int nChannel, String startTime) {
        boolean result = false;

        // startTime must be year-month-day and hour:minute:second separated by one space. A
        // missing part throws ArrayIndexOutOfBoundsException, and a non-numeric field throws
        // NumberFormatException; neither is caught here. parseInt drops leading zeros, so 08:05:00
        // gives hour 8, minute 5 and second 0.
        String[] strs = startTime.split(" ");
        String[] dateStr = strs[0].split("-");
        String[] timeStr = strs[1].split(":");
        String playJson = String.format("{\"method\":\"remotePlay\",\"chn\":%d,\"year\":%d,\"month\":%d,\"day\":%d,\"hour\":%d,\"minute\":%d,\"second\":%d}",
                nChannel, Integer.parseInt(dateStr[0]), Integer.parseInt(dateStr[1]), Integer.parseInt(dateStr[2]),
                Integer.parseInt(timeStr[0]), Integer.parseInt(timeStr[1]), Integer.parseInt(timeStr[2]));
        // Here the length comes from the encoded bytes, while the query methods pass the character
        // count; both agree for this ASCII JSON.
        result = Jni.sendBytes(mIndex, (byte) 0x3C, playJson.getBytes(), playJson.getBytes().length);
        Log.e(TAG, "function=1.0precisePlayAtTime:index=" + mIndex + ";playJson=" + playJson + ";res=" + result);
        return result;
    }

    /**
     * 精准回放地址
     * @param mIndex
     * @param nChannel
     * @param startTime
     */
    private static boolean preciseStreamPlayRemoteByTime(int mIndex, int nChannel, String startTime) {
        boolean result = false;

        String[] strs = startTime.split(" ");
        String[] dateStr = strs[0].split("-");
        String[] timeStr = strs[1].split(":");
        String playJson = String.format("{\"method\":\"remotePlay\",\"chn\":%d,\"year\":%d,\"month\":%d,\"day\":%d,\"hour\":%d,\"minute\":%d,\"second\":%d}",
                nChannel, Integer.parseInt(dateStr[0]), Integer.parseInt(dateStr[1]), Integer.parseInt(dateStr[2]),
                Integer.parseInt(timeStr[0]), Integer.parseInt(timeStr[1]), Integer.parseInt(timeStr[2]));
        // Sends the same remotePlay JSON as flag 0, as a stream packet to SRC_REMOTE_PLAY with
        // packet type 16.
        result = Jni.sovSendData(mIndex, JVStreamConst.SRC_REMOTE_PLAY, 0,
                (byte) 16, playJson.getBytes(), playJson.length());
        Log.e(TAG, "function=Stream.precisePlayAtTime:index=" + mIndex + ";playJson=" + playJson + ";res=" + result);
        return result;
    }

    /**
     * strDate is year-month-day and strTime is hour:minute:second. Any parse failure is caught and
     * printed, and the result stays 0.
     */
    private static int octPrecisePlayRemoteFile(int mIndex, int nChannel, String strDate, String strTime) {
        int result = 0;
        try {
            PreciseTime preciseTime = new PreciseTime();

            String[] dateStr = strDate.split("-");
            String[] timeStr = strTime.split(":");
            preciseTime.setPosYear(Integer.parseInt(dateStr[0]));
            preciseTime.setPosMonth(Integer.parseInt(dateStr[1]));
            preciseTime.setPosDay(Integer.parseInt(dateStr[2]));
            preciseTime.setPosHour(Integer.parseInt(timeStr[0]));
            preciseTime.setPosMin(Integer.parseInt(timeStr[1]));
            preciseTime.setPosSec(Integer.parseInt(timeStr[2]));

            // Encodes with the platform default charset and decodes as UTF-8, which leaves the
            // text unchanged on Android, where the default is UTF-8. This constructor declares the
            // checked UnsupportedEncodingException, which the try block handles.
            String playJson = new String(preciseTime.toString().getBytes(),"UTF-8");

            // The string form of PreciseTime is the payload passed to the native call.
            result = Jni.octPrecisePlayBack(mIndex, nChannel, playJson);
            Log.e(TAG, "function=2.0precisePlayAtTime:index=" + mIndex + ";playJson=" + playJson + ";res=" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 精准回放：跳转位置
     * @param mIndex
     * @param strDate
     * @param strTime
     * @param flag 0-设备端精准回放，1-流媒体精准回放， 3 智能设备精准回放
     */
    public static void preciseSeekToTime(int mIndex, String strDate, String strTime, int flag) {
        // Flags 0 and 1 use only strTime, which must hold both date and time; flag 3 uses strDate
        // and strTime separately.
        switch (flag) {
            case 0:
                preciseRemoteSeek(mIndex, strTime);
                break;
            case 1:
                preciseStreamRemoteSeek(mIndex, strTime);
                break;
            case 3:
                octSeekToTime(mIndex, strDate, strTime);
                break;
            default:
                break;
        }
    }

    /**
     * 精准回放：跳转位置
     * @param mIndex
     * @param startTime
     */
    private static boolean preciseRemoteSeek(int mIndex, String startTime) {
        boolean result = false;
        // Declared outside the try so the log below can print it even when parsing fails. In that
        // case it stays empty and result stays false.
        String seekToTime = "";
        try {
            String[] strs = startTime.split(" ");
            String[] dateStr = strs[0].split("-");
            String[] timeStr = strs[1].split(":");
            seekToTime = String.format("{\"method\":\"remoteSeek\",\"year\":%d,\"month\":%d,\"day\":%d,\"hour\":%d,\"minute\":%d,\"second\":%d}",
                    Integer.parseInt(dateStr[0]), Integer.parseInt(dateStr[1]), Integer.parseInt(dateStr[2]),
                    Integer.parseInt(timeStr[0]), Integer.parseInt(timeStr[1]), Integer.parseInt(timeStr[2]));
            result = Jni.sendBytes(mIndex, (byte) 0x3E, seekToTime.getBytes(), seekToTime.getBytes().length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "function=1.preciseSeekToTime:index=" + mIndex + ";seekToTime=" + seekToTime + ";res=" + result);
        return result;
    }

    /**
     * 精准回放：跳转位置
     * @param mIndex
     * @param startTime
     */
    private static boolean preciseStreamRemoteSeek(int mIndex, String startTime) {
        boolean result = false;
        try {
            String[] strs = startTime.split(" ");
            String[] dateStr = strs[0].split("-");
            String[] timeStr = strs[1].split(":");
            String seekToTime = String.format("{\"method\":\"remoteSeek\",\"year\":%d,\"month\":%d,\"day\":%d,\"hour\":%d,\"minute\":%d,\"second\":%d}",
                    Integer.parseInt(dateStr[0]), Integer.parseInt(dateStr[1]), Integer.parseInt(dateStr[2]),
                    Integer.parseInt(timeStr[0]), Integer.parseInt(timeStr[1]), Integer.parseInt(timeStr[2]));
            // Seeking reuses the SRC_REMOTE_PLAY source with a seek packet type instead of a
            // separate source.
            result = Jni.sovSendData(mIndex, JVStreamConst.SRC_REMOTE_PLAY, 0,
                    JVStreamConst.NPACKETTYPE_SRC_EX_RP_TIMEPLAY_SEEK, seekToTime.getBytes(), seekToTime.length());
            Log.e(TAG, "function=Stream.preciseSeekToTime:index=" + mIndex + ";seekToTime=" + seekToTime + ";res=" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the same PreciseTime payload as octPrecisePlayRemoteFile, but the native seek takes
     * only the index and no channel.
     */
    private static int octSeekToTime(final int mIndex, String strDate, String strTime) {
        int result = 0;
        try {
            PreciseTime preciseTime = new PreciseTime();

            String[] dateStr = strDate.split("-");
            String[] timeStr = strTime.split(":");
            preciseTime.setPosYear(Integer.parseInt(dateStr[0]));
            preciseTime.setPosMonth(Integer.parseInt(dateStr[1]));
            preciseTime.setPosDay(Integer.parseInt(dateStr[2]));
            preciseTime.setPosHour(Integer.parseInt(timeStr[0]));
            preciseTime.setPosMin(Integer.parseInt(timeStr[1]));
            preciseTime.setPosSec(Integer.parseInt(timeStr[2]));

            String seektToTime = new String(preciseTime.toString().getBytes(), "UTF-8");

            result = Jni.octSetPrecisePlayBackPos(mIndex, seektToTime);
            Log.e(TAG, "function=2.0preciseSeekToTime:index=" + mIndex + ";seekToTime=" + seektToTime + ";res=" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 精准回放：停止播放
     * @param mIndex
     * @param param
     */
    public static void preciseStopPlay(int mIndex, int param) {
        // Switches on param, which takes the same 0, 1 and 3 flag values as the other dispatchers.
        switch (param) {
            case 0:
                preciseStopRemotePlay(mIndex);
                break;
            case 1:
                preciseStreamStopRemotePlay(mIndex);
                break;
            case 3:
                octPreciseDisPlayBack(mIndex);
                break;
            default:
                break;
        }
    }

    /**
     * 精准回放：停止播放
     * @param mIndex
     */
    private static boolean preciseStopRemotePlay(int mIndex) {
        boolean result = false;

        // The stop command carries an empty payload of length 0.
        result = Jni.sendBytes(mIndex, (byte)0x3D, new byte[0], 0);

        Log.e(TAG, "function=1.0preciseStopPlay:index=" + mIndex + ";res=" + result);
        return result;
    }

    /**
     * 精准回放：停止播放
     * @param mIndex
     */
    private static boolean preciseStreamStopRemotePlay(int mIndex) {
        boolean result = false;

        // The stream stop sends no payload and passes null with length 0.
        result = Jni.sovSendData(mIndex, JVStreamConst.SRC_REMOTE_PLAY, 0,
                JVStreamConst.NPACKETTYPE_SRC_EX_RP_CMD_PLAYSTOP, null, 0);
        Log.e(TAG, "function=Stream.preciseStopPlay:index=" + mIndex + ";res=" + result);
        return result;
    }

    private static int octPreciseDisPlayBack(int mIndex) {
        int result = Jni.octPreciseDisPlayBack(mIndex);

        Log.e(TAG, "function=2.0preciseStopPlay:index=" + mIndex + ";res=" + result);
        return result;
    }

    /**
     * 精准回放：播放倍率调节
     * @param mIndex
     * @param speedParam
     * @param playType 0-设备端精准回放，1-流媒体精准回放， 3 智能设备精准回放
     */
    public static void preciseChangeSpeed(int mIndex, int speedParam, int playType) {
        // There is no case for flag 0, so a speed change on the device-side path sends nothing.
        switch (playType) {
            case 1:
                changePlaySpeed(mIndex, speedParam);
                break;
            case 3:
                octPreciseSetPlayBackSpeed(mIndex, speedParam);
                break;
            default:
                break;
        }
    }

    /**
     * 精准回放：播放倍率调节
     * @param mIndex
     * @param speedParam
     */
    private static boolean changePlaySpeed(int mIndex, int speedParam) {
        boolean result = false;
        // The stream path sends the parameter as text, so a speedParam of 2 goes out as speed=2.
        String speed = "speed=" + speedParam;
        result = Jni.sovSendData(mIndex, JVStreamConst.SRC_REMOTE_PLAY, 0,
                JVStreamConst.NPACKETTYPE_SRC_EX_RP_CMD_SET_SPEED, speed.getBytes(), speed.getBytes().length);
        Log.e(TAG, "function=2.0preciseChangeSpeed:index=" + mIndex + ";speedData=" + speed + ";res=" + result);
        return result;
    }

    private static int octPreciseSetPlayBackSpeed(int mIndex, int speed) {
        // The oct path passes the integer speed straight to native code without a text wrapper.
        int result = Jni.octSetPrecisePlayBackSpeed(mIndex, speed);

        Log.e(TAG, "function=2.0preciseChangeSpeed:index=" + mIndex + ";speed=" + speed + ";res=" + result);
        return result;
    }
}
