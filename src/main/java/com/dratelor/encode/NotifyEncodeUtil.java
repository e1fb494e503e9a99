/*
 * Turns each low-level callback, a what code with two int arguments and an object payload, into
 * notifications on the given IHandlerLikeNotify, often under a different code and with the payload
 * parsed into beans, lists, maps or strings. encodeNotify switches on what, then usually on arg2
 * or on fields of a JSON payload (flag, nCmd, nPacketType, method), and calls onNotify zero, one
 * or two times per callback; what values it does not list are forwarded unchanged. The static
 * helpers below parse key=value; message text, insert colons into HHmmss times and add millisecond
 * durations to clock times for encodeNotify. The public static counters hasDownloadSize and
 * downLoadFileSize carry download progress from one callback to the next, so a transfer's head,
 * data and end callbacks must arrive in order, and every caller shares one pair of counters. Most
 * branches catch parse errors and only print them, so a malformed payload usually means no
 * notification rather than a thrown exception.
 */
package com.dratelor.encode;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.encode.encodebean.BroadBean;
import com.dratelor.encode.encodebean.DevInfo;
import com.dratelor.encode.encodebean.OctDayNightCut;
import com.dratelor.encode.encodebean.OctImageAbility;
import com.dratelor.encode.encodebean.OctInvade;
import com.dratelor.encode.encodebean.OctMotionDetect;
import com.dratelor.encode.encodebean.OctMotionTrack;
import com.dratelor.encode.encodebean.OctOtherSetInfo;
import com.dratelor.encode.encodebean.RecordInfo;
import com.dratelor.encode.encodebean.RemoteRecord;
import com.dratelor.encode.encodebean.RemoteRecordDate;
import com.dratelor.encode.encodebean.SDCardInfo;
import com.dratelor.encode.encodebean.TimeInfo;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.xiaowei.IHandlerLikeNotify;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.utils.MyLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All members are static; apart from the two download counters below, which every call of
 * encodeNotify may read and write, no state is kept between calls.
 */
public class NotifyEncodeUtil
{
    private static final String TAG = "NotifyEncodeUtil";
    /**
     * Running total of downloaded bytes for the current transfer. File-data callbacks and the
     * size/length form of arg2 33 add to it; arg2 34, 35, 36 and 118 and every SRC_REMOTE_DOWNLOAD
     * reply set it back to 0, while the file head and file tail callbacks leave it untouched.
     * Example: chunks of 400 and 600 bytes after a reset leave it at 1000.
     */
    public static int hasDownloadSize = 0;
    /**
     * Expected size of the current file, taken only from the file_length field of the
     * ARG2_DT_FILE_HEAD callback and sent as arg2 of each following data-progress notification.
     * Nothing resets it, so until the next head arrives it keeps the previous file's size.
     */
    public static int downLoadFileSize = 0;

    /**
     * Dispatches one callback. currentNotify receives every outgoing notification and is called
     * without a null check on all forwarding paths. The payload type depends on what: a byte[] for
     * 163 and 185, and for most others an object whose toString() yields JSON or key=value text.
     * Nothing is returned; results travel only through onNotify, and some inputs produce no
     * notification at all.
     */
    public static void encodeNotify(IHandlerLikeNotify currentNotify,
            int what, int arg1, int arg2, Object obj)
    {

        // Every callback except WHAT_CALL_STAT_REPORT is logged in full at error level before
        // dispatch, so the payload text appears in the log even when the branch below drops it.
        if (JVStreamConst.WHAT_CALL_STAT_REPORT != what)
        {
            if (null == obj)
            {
                Log.e(TAG, "currentNotify=" + currentNotify + ";what=" + what
                        + ";arg1=" + arg1 + ";arg2=" + arg2 + ";obj=null");
            }
            else
            {
                Log.e(TAG, "currentNotify=" + currentNotify + ";what=" + what
                        + ";arg1=" + arg1 + ";arg2=" + arg2 + ";obj="
                        + obj.toString());
            }
        }
        // Each case ends in break or return, so only one branch runs; a what value with no case
        // reaches the default at the end and is forwarded with its arguments and payload
        // untouched.
        switch (what)
        {
        case 161: // 监听音视频连接状态
        {
            if (null != obj)
            {
                MyLog.v(TAG,
                        "WHAT_CALL_CONNECT_CHANGE:" + "arg1=" + arg1
                                + ";arg2=" + arg2 + ";obj=" + obj.toString());
            }
            else
            {
                MyLog.v(TAG, "WHAT_CALL_CONNECT_CHANGE:" + "arg1=" + arg1
                        + ";arg2=" + arg2 + ";obj=null");
            }
            // Connection-change callbacks keep code 161 and their arguments, except that arg2
            // values 100 and 101 are swallowed without any notification.
            if (100 != arg2 && 101 != arg2)
            {
                currentNotify.onNotify(161, arg1, arg2, obj);
            }
            break;
        }
        case 163:
        {
            try
            {
                // The payload is bytes of JSON text; they are decoded with the platform default
                // charset and trimmed, so leading or trailing whitespace and control characters,
                // which trim() strips, never reach the parser.
                ArrayList<RemoteRecord> recordList = new ArrayList<>();
                byte[] data = (byte[]) obj;
                JSONObject listObj = JSONObject.parseObject(new String(data).trim());
                // Only an object with a count key is read as a record list. A null parse result or
                // a missing count takes the else branch, which sends an empty list under 4083 and
                // then the raw payload under 4088, so the listener receives both shapes.
                if (listObj != null && listObj.containsKey("count"))
                {
                    // A count of zero or less skips the item loop but still sends an empty list
                    // under 4083 below.
                    if (listObj.getInteger("count") > 0)
                    {
                        // The list field is re-serialised to text and parsed as an array; each
                        // element must be a JSON object, since it is cast without a check.
                        for (Object item : JSON.parseArray(listObj.getString("list")))
                        {
                            JSONObject recordObj = (JSONObject) item;
                            RemoteRecord record = new RemoteRecord();
                            // start and end arrive as HHmmss and are stored as "HH:mm:ss". A short
                            // or missing value becomes "", and such a record is left out below.
                            record.setStartTime(formatTimeByAddDivider(recordObj.getString("start")));
                            record.setEndTime(formatTimeByAddDivider(recordObj.getString("end")));
                            record.setRecordType(recordObj.getInteger("type"));
                            record.setFileName(recordObj.getString("file"));
                            record.setFileDate(recordObj.getString("date"));
                            // The file path is filled from the same date field as the file date;
                            // no path is read from this payload.
                            record.setFilePath(recordObj.getString("date"));
                            record.setFileDisk(recordObj.getInteger("disk"));
                            // A record without a readable start cannot be sorted or placed, so it is left out.
                            if (!"".equals(record.getStartTime()))
                            {
                                recordList.add(record);
                            }
                        }
                    }
                    // 按开始时间排序
                    int size = recordList.size();
                    // Exchange sort by start time: for each position i, every later record with an
                    // earlier start is swapped in, so after pass i the smallest remaining start
                    // sits at i. The cost is quadratic in the number of records, and two records
                    // with equal starts are never swapped.
                    for (int i = 0; i < size; i++)
                    {
                        for (int j = i + 1; j < size; j++)
                        {
                            // The colons are removed and the digits compared as one number, which
                            // orders correctly while all starts share the HH:mm:ss width: 09:05:00
                            // becomes 90500 and 10:00:00 becomes 100000. A start that is not all
                            // digits throws NumberFormatException, which the catch below turns
                            // into the raw-payload fallback.
                            int first = Integer.parseInt(recordList.get(i).getStartTime().replace(":", ""));
                            int second = Integer.parseInt(recordList.get(j).getStartTime().replace(":", ""));
                            // Re-read inside the inner loop because a swap in an earlier iteration
                            // may already have replaced the record at i.
                            RemoteRecord record = recordList.get(i);
                            if (first > second)
                            {
                                recordList.set(i, recordList.get(j));
                                recordList.set(j, record);
                            }
                        }
                    }
                    MyLog.v(TAG, "playback:WHAT_REMOTE_PRECISE_FILE_LIST:arg1=" + arg1
                            + ";arg2=" + arg2 + ";obj=" + JSON.toJSONString(recordList));
                    // Sent even when the list is empty, so a listener always gets a list for an
                    // answer that parsed.
                    currentNotify.onNotify(4083, arg1, arg2, recordList);
                }
                else
                {
                    MyLog.v(TAG, "playback:WHAT_REMOTE_PRECISE_FILE_LIST:arg1=" + arg1
                            + ";arg2=" + arg2 + ";obj=" + JSON.toJSONString(recordList));
                    currentNotify.onNotify(4083, arg1, arg2, recordList);
                    MyLog.v(TAG, "playback:WHAT_REMOTE_FILE_VIDEO_LIST:arg1=" + arg1
                            + ";arg2=" + arg2 + ";obj=" + obj);
                    currentNotify.onNotify(4088, arg1, arg2, obj);
                }
            }
            catch (JSONException | NumberFormatException e)
            {
                // Parse failures and non-numeric start times both end here: the original bytes are
                // forwarded under 4088 for the listener to handle, and nothing is sent under 4083.
                MyLog.v(TAG, "playback:e:WHAT_REMOTE_FILE_VIDEO_LIST:arg1=" + arg1
                        + ";arg2=" + arg2 + ";obj=" + obj);
                currentNotify.onNotify(4088, arg1, arg2, obj);
                e.printStackTrace();
            }
            break;
        }
        case 164: // 对讲
        {
            // Talk callbacks: arg2 66 and 67 are re-sent as 4081 with arg2 normalised to 1 and 0,
            // the same code and arg2 convention used by the SRC_CHAT replies and by what 232; any
            // other arg2 is dropped.
            switch (arg2)
            {
            case 66:
            {

                MyLog.v(TAG, "WHAT_CHAT:open");
                currentNotify.onNotify(4081, arg1, 1, obj);
            }
            break;
            case 67:
            {

                MyLog.v(TAG, "WHAT_CHAT:close");
                currentNotify.onNotify(4081, arg1, 0, obj);
            }
            break;
            default:
                break;
            }
            break;
        }
        case 165:
        {
            // arg2 81 carries JSON text with a flag field that selects the sub-message; 82 and 83
            // are forwarded under fixed codes with the payload untouched; other arg2 values send
            // nothing.
            switch (arg2)
            {
            case 81:
            {
                String msgStr = obj.toString();
                try
                {
                    JSONObject msgObj = JSONObject.parseObject(msgStr);
                    // flag is unboxed to int, so a payload without it throws a
                    // NullPointerException that the catch at the end of this branch swallows, and
                    // nothing is sent.
                    int flag = msgObj.getInteger("flag");
                    switch (flag)
                    {
                    case 11:
                    {
                        // Hardware info arrives as key=value text in msg; the whole original
                        // payload is added to the map under cloudsee_hwinfo_obj, so the listener
                        // gets both the parsed fields and the raw text. An empty msg makes
                        // genMsgMap return null, and the put then fails into the catch with no
                        // notification.
                        HashMap<String, String> map = genMsgMap(msgObj.getString("msg"));
                        map.put("cloudsee_hwinfo_obj", obj.toString());
                        MyLog.v(TAG, "WHAT_DEV_GET_HWINFO:arg1=" + arg1 + ";arg2=" + arg2
                                + ";obj=" + map.toString());
                        currentNotify.onNotify(3856, arg1, arg2, map);
                        break;
                    }
                    case 80:
                        // flag 80 is forwarded under 3906 with the payload left unparsed.
                        MyLog.v(TAG, "ap:WHAT_CLOUD_AP_SET_CALLBACK:obj=" + obj);
                        currentNotify.onNotify(3906, arg1, arg2, obj);
                        break;
                    case 0:
                    {
                        // packet_type 24 takes priority over extend_type and ends the branch after
                        // one 3901 notification. packet_type is compared after unboxing, so when
                        // it is missing the comparison throws and nothing is sent for this flag-0
                        // message.
                        if (msgObj.getInteger("packet_type") == 24)
                        {
                            currentNotify.onNotify(3901, arg1, arg2, obj);
                            break;
                        }
                        // extend_type selects an upload or firmware stage; each known stage except
                        // 2 and 3 moves one of the extend_arg values into arg1 of the outgoing
                        // notification, and unknown values send nothing.
                        switch (msgObj.getInteger("extend_type"))
                        {
                        case 2:
                            MyLog.v(TAG, "update:WHAT_UPLOAD_CANCEL:obj=" + obj);
                            currentNotify.onNotify(21, arg1, arg2, obj);
                            break;
                        case 3:
                            MyLog.v(TAG, "update:WHAT_UPLOAD_OK:obj=" + obj);
                            currentNotify.onNotify(23, arg1, arg2, obj);
                            break;
                        case 4:
                        {
                            // Stage 4 sends two notifications for one callback: code 20 with the
                            // extend_arg2 progress as arg1, then 4090 with the original arguments.
                            // Both carry the same raw payload.
                            int progress = msgObj.getInteger("extend_arg2");
                            MyLog.v(TAG, "update:WHAT_UPLOAD_START:obj=" + obj);
                            currentNotify.onNotify(20, progress, arg2, obj);
                            MyLog.v(TAG, "update:WHAT_CLOUD_ALARM_LIGHT:obj=" + obj);
                            currentNotify.onNotify(4090, arg1, arg2, obj);
                            break;
                        }
                        case 5:
                        {
                            // Stage 5 reads its value from extend_arg2, while stages 6, 7 and 8
                            // below read extend_arg1; the chosen value replaces arg1 and arg2 is
                            // passed through.
                            int fullWritePro = msgObj.getInteger("extend_arg2");
                            MyLog.v(TAG, "update:WHAT_FIRMUP_OK:fullWritePro=" + fullWritePro
                                    + ";obj=" + obj);
                            currentNotify.onNotify(24, fullWritePro, arg2, obj);
                            break;
                        }
                        case 6:
                        {
                            int pro = msgObj.getInteger("extend_arg1");
                            MyLog.v(TAG, "update:WHAT_FIRMUP_START:pro=" + pro + ";obj=" + obj);
                            currentNotify.onNotify(25, pro, arg2, obj);
                            break;
                        }
                        case 7:
                        {
                            int pro = msgObj.getInteger("extend_arg1");
                            MyLog.v(TAG, "update:WHAT_FIRMUP_FINISH:pro=" + pro + ";obj=" + obj);
                            currentNotify.onNotify(40, pro, arg2, obj);
                            break;
                        }
                        case 8:
                        {
                            int pro = msgObj.getInteger("extend_arg1");
                            MyLog.v(TAG, "update:WHAT_FIRMUP_RESULT:pro=" + pro + ";obj=" + obj);
                            currentNotify.onNotify(41, pro, arg2, obj);
                            break;
                        }
                        default:
                            break;
                        }
                        break;
                    }
                    // flags 1 and 6 are forwarded with the payload unparsed, under codes 39 and
                    // 13.
                    case 1:
                        MyLog.v(TAG, "smartSet:WHAT_STREAM_REFRESH:arg1=" + arg1 + ";arg2=" + arg2
                                + ";obj=" + obj);
                        currentNotify.onNotify(39, arg1, arg2, obj);
                        break;
                    case 6:
                        MyLog.v(TAG, "detail:WHAT_STORAGE_CMD_FORMAT:arg1=" + arg1 + ";arg2=" + arg2
                                + ";obj=" + obj);
                        currentNotify.onNotify(13, arg1, arg2, obj);
                        break;
                    case 7:
                    {
                        // Unlike flag 11, the raw text stored in the map under cloudsee_sdinfo_obj
                        // is only the msg field, not the whole payload.
                        String msg = msgObj.getString("msg");
                        HashMap<String, String> map = genMsgMap(msg);
                        map.put("cloudsee_sdinfo_obj", msg);
                        MyLog.v(TAG, "detail:WHAT_STORAGE_REFRESH:obj=" + map.toString());
                        currentNotify.onNotify(12, arg1, arg2, map);
                        break;
                    }
                    case 8:
                    {
                        // effect_flag is read from the msg text and replaces arg2 in the
                        // notification; when the key is missing or empty genIntValueByKey gives
                        // -1, and a non-numeric value throws into the catch.
                        int effectFlag = genIntValueByKey(genMsgMap(msgObj.getString("msg")),
                                "effect_flag");
                        MyLog.v(TAG, "smartSet:WHAT_SCREEN_SENSOR:arg1=" + arg1
                                + ";effectFlag=" + effectFlag + ";obj=" + obj);
                        currentNotify.onNotify(38, arg1, effectFlag, obj);
                        break;
                    }
                    case 16:
                    {
                        // flags 16, 17 and 19 share one shape: msg is parsed to a key=value map
                        // and sent as the payload under its own code. A null map from an empty msg
                        // fails on the map.toString() in the log line and ends in the catch.
                        HashMap<String, String> map = genMsgMap(msgObj.getString("msg"));
                        MyLog.v(TAG, "alarm:WHAT_CLOUD_GPIN_ADD:obj=" + map.toString());
                        currentNotify.onNotify(3902, arg1, arg2, map);
                        break;
                    }
                    case 17:
                    {
                        HashMap<String, String> map = genMsgMap(msgObj.getString("msg"));
                        MyLog.v(TAG, "alarm:WHAT_CLOUD_GPIN_BIND_SET:obj=" + map.toString());
                        currentNotify.onNotify(3903, arg1, arg2, map);
                        break;
                    }
                    case 18:
                    {
                        // flag 18 differs from its neighbours: msg is forwarded as the raw string
                        // without being parsed into a map.
                        String msg = msgObj.getString("msg");
                        MyLog.v(TAG, "alarm:WHAT_CLOUD_GPIN_BIND_SECLECT:obj=" + msg.toString());
                        currentNotify.onNotify(3904, arg1, arg2, msg);
                        break;
                    }
                    case 19:
                    {
                        HashMap<String, String> map = genMsgMap(msgObj.getString("msg"));
                        MyLog.v(TAG, "alarm:WHAT_CLOUD_GPIN_BIND_DEL:obj=" + map.toString());
                        currentNotify.onNotify(3905, arg1, arg2, map);
                        break;
                    }
                    case 20:
                    {
                        // flag 20 handles accounts: extend_type 3 reports the admin account,
                        // extend_type 6 reports a modification result under 18 with arg2 fixed at
                        // 0, and other values send nothing. A missing extend_type throws on
                        // unboxing and is swallowed.
                        int extendType = msgObj.getInteger("extend_type");
                        if (3 == extendType)
                        {
                            if (msgObj.containsKey("extend_msg"))
                            {
                                // 按账号拆分，查找带管理权限的admin账号
                                String[] accounts = msgObj.getString("extend_msg")
                                        .replaceAll("ID", "+ID").split("\\+");
                                // Every occurrence of ID gets a + in front and the text is split
                                // on +, so each part from index 1 on starts with one ID entry.
                                // Example: ID=admin;POWER=4;ID=guest;POWER=1; yields the parts "",
                                // ID=admin;POWER=4; and ID=guest;POWER=1;. Index 0 holds only the
                                // text before the first ID, so the loop starts at 1. An ID inside
                                // a value also starts a new part.
                                for (int i = 1; i < accounts.length; i++)
                                {
                                    if (accounts[i] != null && !accounts[i].equals(""))
                                    {
                                        HashMap<String, String> map = genMsgMap(accounts[i]);
                                        int power = genIntValueByKey(map, "POWER");
                                        String descript = genStringValueByKey(map, "DESCRIPT");
                                        String id = genStringValueByKey(map, "ID");
                                        // Only the account named exactly admin whose POWER has the
                                        // 4 bit set is reported: POWER 6 gives 6 & 4 = 4 and
                                        // passes, POWER 3 gives 0 and is skipped. A non-numeric
                                        // POWER throws in genIntValueByKey and ends the whole
                                        // message in the catch.
                                        if (id.equals("admin") && 4 == (power & 4))
                                        {
                                            // The payload is a three-element array in the order
                                            // id, description, power.
                                            String[] accountInfo = {id, descript,
                                                    String.valueOf(power)};
                                            MyLog.v(TAG, "operation:WHAT_ACCOUNT_INFO_GET:arg1=" + arg1
                                                    + ";arg2=" + arg2 + ";obj=" + accountInfo.toString());
                                            currentNotify.onNotify(32, arg1, arg2, accountInfo);
                                            // This break leaves only the account loop, so at most
                                            // one admin entry is sent; if no part matches, no
                                            // notification is sent at all.
                                            break;
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // Without an extend_msg the reply still reports an admin account,
                                // with an empty description and power 4, so the listener gets the
                                // same array shape in both cases.
                                String[] accountInfo = {"admin", "", String.valueOf(4)};
                                MyLog.v(TAG, "operation:WHAT_ACCOUNT_INFO_GET:arg1=" + arg1
                                        + ";arg2=" + arg2 + ";obj=" + accountInfo.toString());
                                currentNotify.onNotify(32, arg1, arg2, accountInfo);
                            }
                        }
                        else if (6 == extendType)
                        {
                            MyLog.v(TAG, "operation:WHAT_ACCOUNT_MODIFY:arg1=" + arg1
                                    + ";arg2=" + arg2 + ";obj=" + obj);
                            currentNotify.onNotify(18, arg1, 0, obj);
                        }
                        break;
                    }
                    case 48:
                    {
                        HashMap<String, String> map = genMsgMap(msgObj.getString("msg"));
                        MyLog.v(TAG, "alarm:WHAT_CLOUD_CAT_DISPLAY:obj=" + map.toString());
                        currentNotify.onNotify(3898, arg1, arg2, map);
                        break;
                    }
                    case 49:
                    {
                        HashMap<String, String> map = genMsgMap(msgObj.getString("msg"));
                        MyLog.v(TAG, "alarm:WHAT_CLOUD_CAT_INTELLIGENCE:obj=" + map.toString());
                        currentNotify.onNotify(3899, arg1, arg2, map);
                        break;
                    }
                    case 50:
                    {
                        HashMap<String, String> map = genMsgMap(msgObj.getString("msg"));
                        MyLog.v(TAG, "alarm:WHAT_CLOUD_CAT_ABOUTEYE:obj=" + map.toString());
                        currentNotify.onNotify(3900, arg1, arg2, map);
                        break;
                    }
                    default:
                        break;
                    }
                }
                catch (Exception e)
                {
                    // Any failure in the flag handling, whether a missing key, a bad number or a
                    // null map, is printed here and the message is dropped.
                    e.printStackTrace();
                }
                break;
            }
            case 82:
                // Not parsed: arg2 82 and 83 keep their arguments and payload under codes 1327 and
                // 1343.
                currentNotify.onNotify(1327, arg1, arg2, obj);
                break;
            case 83:
                currentNotify.onNotify(1343, arg1, arg2, obj);
                break;
            default:
                break;
            }
            break;
        }
        // Download callbacks carry the transfer stage in arg2 and, for most stages, a JSON
        // payload; progress is re-sent under the same what with counts in arg1 and arg2, and
        // completion as 4084 for success or 4085 for failure.
        case JVStreamConst.WHAT_CALL_DOWNLOAD: // 下载进度
        {
            try
            {
                switch (arg2)
                {
                // Frame-based progress: curFrame and totalFrames replace arg1 and arg2. Both keys
                // must be present, otherwise nothing is sent, and the byte counters are not
                // touched.
                case 41:
                    if (obj != null)
                    {
                        JSONObject frameObj = JSONObject.parseObject(obj.toString().trim());
                        if (frameObj.containsKey("curFrame") && frameObj.containsKey("totalFrames"))
                        {
                            int curFrame = frameObj.getInteger("curFrame");
                            int totalFrames = frameObj.getInteger("totalFrames");
                            MyLog.v(TAG, "download:WHAT_CALL_DOWNLOAD:arg1=" + curFrame + ";arg2="
                                    + totalFrames + ";obj=" + obj);
                            currentNotify.onNotify(JVStreamConst.WHAT_CALL_DOWNLOAD, curFrame, totalFrames, obj);
                        }
                    }
                    break;
                // The head callback records the expected size and sends a zero-progress
                // notification, 0 of file_length. hasDownloadSize is not reset here, so it must
                // already be 0 from an earlier reset for progress to start at zero.
                case JVStreamConst.ARG2_DT_FILE_HEAD:
                    if (obj != null)
                    {
                        downLoadFileSize = JSONObject.parseObject(obj.toString().trim())
                                .getInteger("file_length");
                        MyLog.v(TAG, "download:WHAT_CALL_DOWNLOAD:hasDownloadSize=" + hasDownloadSize
                                + ";downLoadFileSize=" + downLoadFileSize + ";obj=" + obj);
                        currentNotify.onNotify(JVStreamConst.WHAT_CALL_DOWNLOAD, 0, downLoadFileSize, obj);
                    }
                    break;
                case JVStreamConst.ARG2_DT_FILE_DATA:
                    if (obj != null)
                    {
                        int dataLen = JSONObject.parseObject(obj.toString().trim())
                                .getInteger("data_len");
                        // Each data chunk's data_len is added to the running total, which is sent
                        // against the size from the head. Example: after a head with file_length
                        // 1000, chunks of 400 and 600 give notifications 400 of 1000 and then 1000
                        // of 1000. A missing data_len throws on unboxing and the catch drops the
                        // chunk without counting it.
                        hasDownloadSize += dataLen;
                        MyLog.v(TAG, "download:WHAT_CALL_DOWNLOAD:hasDownloadSize=" + hasDownloadSize
                                + ";downLoadFileSize=" + downLoadFileSize + ";obj=" + obj);
                        currentNotify.onNotify(JVStreamConst.WHAT_CALL_DOWNLOAD, hasDownloadSize, downLoadFileSize, obj);
                    }
                    break;
                case JVStreamConst.ARG2_DT_FILE_TAIL:
                    if (obj != null)
                    {
                        int result = JSONObject.parseObject(obj.toString().trim())
                                .getInteger("result");
                        MyLog.v(TAG, "download:WHAT_CALL_DOWNLOAD:hasDownloadSize=" + hasDownloadSize
                                + ";downLoadFileSize=" + downLoadFileSize + ";result=" + result);
                        // The tail reports success only for result 1; any other number is a
                        // failure, while a missing result throws on unboxing and sends nothing.
                        // Neither counter is reset on this path.
                        if (result == 1)
                        {
                            currentNotify.onNotify(4084, arg1, arg2, obj);
                        }
                        else
                        {
                            currentNotify.onNotify(4085, arg1, arg2, obj);
                        }
                    }
                    break;
                // arg2 33 has two payload forms. With size and length, size is a chunk added to
                // hasDownloadSize and length is the total; with pos and file_size the position is
                // already absolute, is sent as it is and leaves the counter alone. If neither pair
                // is complete nothing is sent.
                case 33:
                    if (obj != null)
                    {
                        JSONObject progressObj = JSONObject.parseObject(obj.toString().trim());
                        if (progressObj.containsKey("size") && progressObj.containsKey("length"))
                        {
                            int size = progressObj.getInteger("size");
                            int length = progressObj.getInteger("length");
                            hasDownloadSize += size;
                            MyLog.v(TAG, "download:WHAT_CALL_DOWNLOAD:arg1=" + hasDownloadSize
                                    + ";arg2=" + length + ";obj=" + obj);
                            currentNotify.onNotify(JVStreamConst.WHAT_CALL_DOWNLOAD, hasDownloadSize, length, obj);
                        }
                        else if (progressObj.containsKey("pos") && progressObj.containsKey("file_size"))
                        {
                            int pos = progressObj.getInteger("pos");
                            int fileSize = progressObj.getInteger("file_size");
                            MyLog.v(TAG, "download:WHAT_CALL_DOWNLOAD:arg1=" + pos
                                    + ";arg2=" + fileSize + ";obj=" + obj);
                            currentNotify.onNotify(JVStreamConst.WHAT_CALL_DOWNLOAD, pos, fileSize, obj);
                        }
                    }
                    break;
                case 34:
                    // Success: the counter is cleared before notifying so the next transfer starts
                    // from zero; downLoadFileSize keeps its value.
                    hasDownloadSize = 0;
                    MyLog.v(TAG, "download:WHAT_CALL_DOWNLOAD_SUCCESS:arg1=" + arg1 + ";arg2=" + arg2
                            + ";obj=" + obj);
                    currentNotify.onNotify(4084, arg1, arg2, obj);
                    break;
                // arg2 35, 36 and 118 are all reported as the single failure code 4085 with the
                // original arguments, after the running total is cleared.
                case 35:
                case 36:
                case 118:
                    hasDownloadSize = 0;
                    MyLog.v(TAG, "download:WHAT_CALL_DOWNLOAD_FAILED:arg1=" + arg1 + ";arg2=" + arg2
                            + ";obj=" + obj);
                    currentNotify.onNotify(4085, arg1, arg2, obj);
                    break;
                default:
                    break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            break;
        }
        // Playback data: every callback is logged at error level, then arg2 picks the treatment;
        // values not listed below are dropped.
        case JVStreamConst.WHAT_CALL_PLAY_DATA: // 远程回放数据
        {
            if (null == obj)
            {
                MyLog.e(TAG, "WHAT_REMOTE_PLAY_DATA:arg1=" + arg1 + ";arg2=" + arg2 + ";obj=null");
            }
            else
            {
                MyLog.e(TAG, "WHAT_REMOTE_PLAY_DATA:arg1=" + arg1 + ";arg2=" + arg2
                        + ";obj=" + obj.toString());
            }
            switch (arg2)
            {
            case 8:
                if (obj != null)
                {
                    try
                    {
                        // arg2 8 is re-sent with the payload parsed into a JSONObject; text that
                        // fails to parse is printed and nothing is sent, and a null payload sends
                        // nothing.
                        currentNotify.onNotify(JVStreamConst.WHAT_CALL_PLAY_DATA, arg1, arg2, JSONObject.parseObject(obj.toString()));
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                try
                {
                    if (obj != null)
                    {
                        JSONObject timeObj = JSONObject.parseObject(obj.toString());
                        if (timeObj != null && timeObj.containsKey("time"))
                        {
                            String time = timeObj.getString("time");
                            String curTime;
                            // A time of up to six characters is an HHmmss value whose leading
                            // zeros were lost, so it is padded back to six digits: 930 becomes
                            // 000930 and then 00:09:30. A longer value is read as milliseconds and
                            // turned into the UTC time of day by generateTime, e.g. 3600000 gives
                            // 010000 and then 01:00:00. An empty time gets no padding, and
                            // formatTimeByAddDivider then returns an empty string, which is still
                            // sent.
                            if (time.length() <= 6)
                            {
                                // 补齐为HHmmss六位
                                if (time.length() == 1)
                                {
                                    time = "00000" + time;
                                }
                                else if (time.length() == 2)
                                {
                                    time = "0000" + time;
                                }
                                else if (time.length() == 3)
                                {
                                    time = "000" + time;
                                }
                                else if (time.length() == 4)
                                {
                                    time = "00" + time;
                                }
                                else if (time.length() == 5)
                                {
                                    time = "0" + time;
                                }
                                curTime = formatTimeByAddDivider(time);
                            }
                            else
                            {
                                curTime = formatTimeByAddDivider(generateTime(Long.parseLong(time)));
                            }
                            currentNotify.onNotify(JVStreamConst.WHAT_CALL_PLAY_DATA, arg1, arg2, curTime);
                        }
                    }
                    else
                    {
                        // With no payload the notification is still sent, carrying null.
                        currentNotify.onNotify(JVStreamConst.WHAT_CALL_PLAY_DATA, arg1, arg2, obj);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                break;
            // These arg2 values pass through with arguments and payload unchanged under the same
            // what.
            case 2:
            case 3:
            case 50:
            case 57:
            case 119:
                currentNotify.onNotify(JVStreamConst.WHAT_CALL_PLAY_DATA, arg1, arg2, obj);
                break;
            default:
                break;
            }
            break;
        }
        // LAN search results: each callback is either the end marker, timeout 1, sent under 4087
        // with a null payload, or one device, sent under 4087 as a BroadBean with the timeout
        // value in arg1. This case has no try block, so a null or malformed payload or a missing
        // integer field throws out of encodeNotify to its caller.
        case 168:// 局域网设备搜索回调接口
        {
            if (null != obj)
            {
                MyLog.v(TAG, "WHAT_CALL_LAN_SEARCH_SERVER=0xA8:" +
                        "obj=" + obj.toString());
            }
            else
            {
                MyLog.e(TAG, "WHAT_CALL_LAN_SEARCH_SERVER=0xA8:" +
                        "obj=null");
            }
            JSONObject devInfo = JSONObject.parseObject(obj.toString());

            int timeout = devInfo.getInteger("timeout");// 1为结束，0为未结束
            if (1 == timeout)
            {// 广播超时
                currentNotify.onNotify(4087, timeout, arg2,
                        null);
            }
            else
            {// 获取设备信息
                String gid = devInfo.getString("gid");
                Integer no = devInfo.getInteger("no");// 设备号
                // The device number is the gid text followed by the decimal no, e.g. gid A and no
                // 123 give A123. The result 0, which an empty gid with no 0 produces, is treated
                // as no device and sends nothing.
                String account = gid + no;
                if (!"0".equals(account))
                {
                    int channelNum = devInfo.getInteger("count"); // 通道个数
                    String ip = devInfo.getString("ip");// 设备ip地址
                    int port = devInfo.getInteger("port");// 设备端口
                    int devType = devInfo.getInteger("type");// 设备类型
                    BroadBean bBean = new BroadBean();
                    bBean.setYstNum(account);
                    bBean.setChannelNum(channelNum);
                    bBean.setDevIp(ip);
                    bBean.setDevPort(port);
                    bBean.setDevType(devType);
                    currentNotify.onNotify(4087, timeout, arg2,
                            bBean);
                }
            }

            break;
        }
        // Same parsing as the 168 search, but both the end marker and device entries go out under
        // 4086, the code also used by the 233 and cat-eye searches.
        case 174:// 局域网设备搜索回调接口
        {
            if (null != obj)
            {
                MyLog.v(TAG, "WHAT_CALL_LOCAL_LAN_DEVICE=0xAE:" +
                        "obj=" + obj.toString());
            }
            else
            {
                MyLog.e(TAG, "WHAT_CALL_LOCAL_LAN_DEVICE=0xAE:" +
                        "obj=null");
            }
            JSONObject devInfo = JSONObject.parseObject(obj.toString());

            int timeout = devInfo.getInteger("timeout");// 1为结束，0为未结束
            if (1 == timeout)
            {// 广播超时
                currentNotify.onNotify(4086, timeout,
                        arg2, null);
            }
            else
            {// 获取设备信息
                String gid = devInfo.getString("gid");
                Integer no = devInfo.getInteger("no");// 设备号
                String account = gid + no;
                if (!"0".equals(account))
                {
                    int channelNum = devInfo.getInteger("count"); // 通道个数
                    String ip = devInfo.getString("ip");// 设备ip地址
                    int port = devInfo.getInteger("port");// 设备端口
                    int devType = devInfo.getInteger("type");// 设备类型
                    BroadBean bBean = new BroadBean();
                    bBean.setYstNum(account);
                    bBean.setChannelNum(channelNum);
                    bBean.setDevIp(ip);
                    bBean.setDevPort(port);
                    bBean.setDevType(devType);
                    currentNotify.onNotify(
                            4086, timeout, arg2,
                            bBean);
                }
            }

            break;
        }
        // Cat-eye broadcast packets are read with org.json, whose opt methods return an empty
        // string or 0 for missing keys instead of throwing; only text that does not parse throws,
        // and that is printed and dropped. A null payload sends nothing.
        case 183: // 猫眼广播包
        {
            if (obj != null)
            {
                try
                {
                    org.json.JSONObject jsonObj = new org.json.JSONObject(obj.toString());
                    String ystNum = jsonObj.optString("ystNum");
                    // newtype 140 packets are forwarded unchanged; this break exits the whole what
                    // switch, skipping the device update and the reply below.
                    if (140 == jsonObj.optInt("newtype"))
                    {
                        currentNotify.onNotify(what, arg1, arg2, obj);
                        break;
                    }
                    jsonObj.optInt("type");
                    String ip = jsonObj.optString("ip");
                    int port = jsonObj.optInt("port");
                    jsonObj.optInt("size");

                    // Every known device whose cat-eye flag is set and whose full number equals
                    // ystNum, ignoring case, gets the broadcast IP and is written back through
                    // updateDevice. The loop runs over a new list built from the manager's map
                    // values, so updates made inside it do not disturb the iteration.
                    ArrayList<Device> device_list = new ArrayList<Device>(
                            JVDeviceGroupManager.getInstance().getDeviceMap().values());
                    if (device_list != null && device_list.size() != 0)
                    {
                        for (Device device : device_list)
                        {
                            // 猫眼设备更新IP和端口
                            if (device.isCatDevice()
                                    && device.getFullNo().equalsIgnoreCase(ystNum))
                            {
                                device.setIp(ip);
                                // The stored port is the fixed 9101, not the port field from the
                                // packet, which is used only for the send below.
                                device.setPort(9101);
                                JVDeviceGroupManager.getInstance().updateDevice(device);
                            }
                        }
                    }

                    // A single-byte message is sent to the broadcasting address and port; no
                    // notification goes to the listener on this path.
                    CloudCatUtil.sendSelfDataOnceFromBC(new byte[1], 1, ip, port);
                }
                catch (org.json.JSONException e)
                {
                    e.printStackTrace();
                }
            }
            break;
        }
        // Record dates from a byte[] JSON payload. Each list entry's date must hold at least eight
        // digits: characters 0 to 3 are the year, 4 and 5 the month, 6 and 7 the day. The list
        // goes out under 4082, empty when the payload is null or count is not positive. Because
        // the notification is inside the try, any failure sends nothing at all, unlike the 236
        // case.
        case 185:
        {
            ArrayList<RemoteRecordDate> dateList = new ArrayList<>();
            try
            {
                if (obj != null)
                {
                    byte[] data = (byte[]) obj;
                    JSONObject dateObj = JSONObject.parseObject(new String(data).trim());
                    if (dateObj.getInteger("count") > 0)
                    {
                        Iterator<Object> iterator = JSON.parseArray(dateObj.getString("list")).iterator();
                        while (iterator.hasNext())
                        {
                            RemoteRecordDate recordDate = new RemoteRecordDate();
                            String date = ((JSONObject) iterator.next()).getString("date");
                            int year = Integer.parseInt(date.substring(0, 4));
                            int month = Integer.parseInt(date.substring(4, 6));
                            int day = Integer.parseInt(date.substring(6, 8));
                            recordDate.setDate(date);
                            recordDate.setYear(year);
                            recordDate.setMonth(month);
                            recordDate.setDay(day);
                            dateList.add(recordDate);
                        }
                    }
                }
                MyLog.v(TAG, "playback:WHAT_REMOTE_PRECISE_FILE_DATE_LIST:arg1=" + arg1 + ";arg2=" + arg2
                        + ";obj=" + dateList.toString());
                currentNotify.onNotify(4082, arg1, arg2, dateList);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            break;
        }
        // These codes are forwarded with their arguments and payload unchanged.
        case 195:
        case 197:
        case 198:
        case 199:
        case 200:
        {
            currentNotify.onNotify(what, arg1, arg2, obj);
            break;
        }
        // Cat-eye connection changes are re-sent as the ordinary 161 connection code; unlike 161
        // itself, no arg2 value is filtered out.
        case JVStreamConst.WHAT_CALL_CATEYE_CONNECTED:
        {
            if (null != obj)
            {
                MyLog.v(TAG, "WHAT_CALL_CONNECT_CHANGE:" + "arg1=" + arg1
                        + ";arg2=" + arg2 + ";obj=" + obj.toString());
            }
            else
            {
                MyLog.v(TAG, "WHAT_CALL_CONNECT_CHANGE:" + "arg1=" + arg1
                        + ";arg2=" + arg2 + ";obj=null");
            }
            currentNotify.onNotify(161, arg1, arg2, obj);
            break;
        }
        case JVStreamConst.WHAT_CALL_CATEYE_SENDDATA:
        case JVStreamConst.CALL_DIRECT_SENDDATA:
        {
            // arg2 above 10 is passed on under code 64 without parsing; return ends the method
            // here, which has the same effect as break.
            if (arg2 > 10)
            {
                currentNotify.onNotify(64, arg1, arg2, obj);
                return;
            }
            try
            {
                // At or below 10 the payload is JSON with nPacketType, nCmd, result, data and
                // reason. The three integers are unboxed and data is trimmed, so missing any one
                // of these four keys throws and the whole callback is dropped by the final catch;
                // reason may be missing and is then null.
                JSONObject resObj = JSONObject.parseObject(obj.toString());
                int packetType = resObj.getInteger("nPacketType");
                int cmd = resObj.getInteger("nCmd");
                int result = resObj.getInteger("result");
                String data = resObj.getString("data").trim();
                String reason = resObj.getString("reason");
                // Replies are dispatched by nCmd and then nPacketType. Most map result to arg2, 0
                // for success and 1 for failure, with reason as the payload on failure. Two tests
                // are used: branches checking RESULT_FAILED treat every other result as success,
                // while branches checking RESULT_SUCCESS treat every other result as failure, so a
                // third result value lands on opposite sides depending on the command.
                switch (cmd)
                {
                case JVStreamConst.SRC_PARAM_ALL:
                {
                    // Same code 3856 as the flag-11 text message, but here the payload is a
                    // JSONObject parsed from data rather than a key=value map.
                    JSONObject hwInfo = JSONObject.parseObject(data);
                    MyLog.v(TAG, "WHAT_DEV_GET_HWINFO:arg1=" + arg1 + ";arg2=" + arg2
                            + ";obj=" + hwInfo.toJSONString());
                    currentNotify.onNotify(3856, arg1, arg2, hwInfo);
                    break;
                }
                case JVStreamConst.SRC_TIME:
                    switch (packetType)
                    {
                    case JVStreamConst.NPACKETTYPE_SRC_EX_SETSYSTIME:
                        MyLog.v(TAG, "time:WHAT_SETSYSTIME:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_FAILED)
                        {
                            currentNotify.onNotify(5, arg1, 1, reason);
                            break;
                        }
                        currentNotify.onNotify(5, arg1, 0, obj);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_SETTIME_ZONE:
                        MyLog.v(TAG, "time:WHAT_SETTIME_ZONE:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_FAILED)
                        {
                            currentNotify.onNotify(6, arg1, 1, reason);
                            break;
                        }
                        currentNotify.onNotify(6, arg1, 0, obj);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_SETTIME_FORMAT:
                        MyLog.v(TAG, "time:WHAT_SET_TIME_FORMAT:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_FAILED)
                        {
                            currentNotify.onNotify(34, arg1, 1, reason);
                            break;
                        }
                        currentNotify.onNotify(34, arg1, 0, obj);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_SETTIME_SNTP:
                        MyLog.v(TAG, "time:WHAT_SETTIME_SNTP:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_FAILED)
                        {
                            // The SNTP reply puts result in arg1 in place of the caller's arg1, in
                            // both outcomes, while the other time replies keep arg1.
                            currentNotify.onNotify(4, result, 1, reason);
                            break;
                        }
                        currentNotify.onNotify(4, result, 0, obj);
                        break;
                    default:
                        break;
                    }
                    break;
                case JVStreamConst.SRC_CHAT: // 对讲
                    // Chat replies use 4081 with arg2 1 for open and 0 for close, as the 164 and
                    // 232 callbacks do, but here the payload is an Integer: 0 for success, 1 for
                    // failure. A result that matches neither constant sends nothing.
                    if (packetType == JVStreamConst.NPACKETTYPE_SRC_EX_START_CHAT)
                    {
                        MyLog.v(TAG, "WHAT_CHAT:open,success=" + result);
                        if (result == JVStreamConst.RESULT_SUCCESS)
                        {
                            currentNotify.onNotify(4081, arg1, 1, 0);
                        }
                        else if (result == JVStreamConst.RESULT_FAILED)
                        {
                            currentNotify.onNotify(4081, arg1, 1, 1);
                        }
                    }
                    else if (packetType == JVStreamConst.NPACKETTYPE_SRC_EX_STOP_CHAT)
                    {
                        MyLog.v(TAG, "WHAT_CHAT:close,success=" + result);
                        if (result == JVStreamConst.RESULT_SUCCESS)
                        {
                            currentNotify.onNotify(4081, arg1, 0, 0);
                        }
                        else if (result == JVStreamConst.RESULT_FAILED)
                        {
                            currentNotify.onNotify(4081, arg1, 0, 1);
                        }
                    }
                    break;
                case JVStreamConst.SRC_FIRMUP: // 升级
                    switch (packetType)
                    {
                    case JVStreamConst.NPACKETTYPE_SRC_EX_FIRMUP_REQ:
                        MyLog.v(TAG, "update:WHAT_FIRMUP_REQ:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_SUCCESS)
                        {
                            currentNotify.onNotify(19, arg1, 0, obj);
                            break;
                        }
                        currentNotify.onNotify(19, arg1, 1, reason);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_UPLOAD_START_STREAM:
                        MyLog.v(TAG, "update:WHAT_UPLOAD_START:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_SUCCESS)
                        {
                            // A started upload sends nParam in arg1. A failed start also uses arg2
                            // 0, so only the payload, the reason text instead of the whole reply,
                            // tells the two apart.
                            currentNotify.onNotify(20, resObj.getInteger("nParam"), 0, obj);
                            break;
                        }
                        currentNotify.onNotify(20, arg1, 0, reason);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_UPLOAD_CANCEL_STREAM:
                        MyLog.v(TAG, "update:WHAT_UPLOAD_CANCEL:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_SUCCESS)
                        {
                            currentNotify.onNotify(21, arg1, 0, obj);
                            break;
                        }
                        currentNotify.onNotify(21, arg1, 1, reason);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_UPLOAD_PROGRESS:
                    {
                        // Progress is sent whatever the result, with nParam as arg1; a missing
                        // nParam throws on unboxing and the reply is dropped.
                        int param = resObj.getInteger("nParam");
                        MyLog.v(TAG, "update:WHAT_UPLOAD_PROGRESS:result=" + result + ";obj=" + obj);
                        currentNotify.onNotify(22, param, 0, obj);
                        break;
                    }
                    case JVStreamConst.NPACKETTYPE_SRC_EX_FIRMUP_OK:
                    {
                        int param = resObj.getInteger("nParam");
                        MyLog.v(TAG, "update:WHAT_FIRMUP_OK:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_SUCCESS)
                        {
                            // Both outcomes carry nParam in arg1 and the whole reply as payload;
                            // only arg2 differs.
                            currentNotify.onNotify(24, param, 0, obj);
                            break;
                        }
                        currentNotify.onNotify(24, param, 1, obj);
                        break;
                    }
                    case JVStreamConst.NPACKETTYPE_SRC_EX_FIRMUP_START:
                        MyLog.v(TAG, "update:WHAT_FIRMUP_START:result=" + result + ";obj=" + obj);
                        // Firmware start always sends arg2 0 and passes the result code itself as
                        // an Integer payload.
                        currentNotify.onNotify(25, arg1, 0, result);
                        break;
                    default:
                        break;
                    }
                    break;
                case JVStreamConst.SRC_STORAGE: // 存储
                    switch (packetType)
                    {
                    case JVStreamConst.NPACKETTYPE_SRC_EX_STORAGE_REFRESH:
                        MyLog.v(TAG, "detail:WHAT_STORAGE_REFRESH:result=" + result + ";obj=" + obj);
                        // The storage refresh keeps arg2 and sends data parsed as JSON whatever
                        // the result; GET_STORAGE under SRC_REMOTE_CMD is handled the same way
                        // under the same code.
                        currentNotify.onNotify(12, arg1, arg2, JSON.parseObject(data));
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_STORAGE_RESOLUTION_STREAM:
                        MyLog.v(TAG, "detail:WHAT_STORAGE_RESOLUTION:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_SUCCESS)
                        {
                            currentNotify.onNotify(45, arg1, 0, obj);
                            break;
                        }
                        currentNotify.onNotify(45, arg1, 1, reason);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_STORAGE_RECORDTIME_STREAM:
                        MyLog.v(TAG, "detail:WHAT_STORAGE_RECORDTIME:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_SUCCESS)
                        {
                            currentNotify.onNotify(46, arg1, 0, obj);
                            break;
                        }
                        currentNotify.onNotify(46, arg1, 1, reason);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_STORAGE_AUTOSWITCH_STREAM:
                        MyLog.v(TAG, "detail:WHAT_STORAGE_AUTOSWITCH:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_SUCCESS)
                        {
                            currentNotify.onNotify(47, arg1, 0, obj);
                            break;
                        }
                        currentNotify.onNotify(47, arg1, 1, reason);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_STORAGE_CMD_FORMAT:
                        MyLog.v(TAG, "detail:WHAT_STORAGE_CMD_FORMAT:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_SUCCESS)
                        {
                            currentNotify.onNotify(13, arg1, 0, obj);
                            break;
                        }
                        currentNotify.onNotify(13, arg1, 1, reason);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_STORAGE_RECORDMODE:
                        MyLog.v(TAG, "detail:WHAT_STORAGE_RECORDMODE:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_SUCCESS)
                        {
                            currentNotify.onNotify(14, arg1, 0, obj);
                            break;
                        }
                        currentNotify.onNotify(14, arg1, 1, reason);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_STORAGE_RECORDMODE_CHFRAME_TIME:
                        MyLog.v(TAG, "detail:WHAT_STORAGE_RECORDMODE_CHFRAME_TIME:result=" + result
                                + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_SUCCESS)
                        {
                            currentNotify.onNotify(15, arg1, 0, obj);
                            break;
                        }
                        currentNotify.onNotify(15, arg1, 1, reason);
                        break;
                    default:
                        break;
                    }
                    break;
                case JVStreamConst.SRC_DISPLAY: // 显示设置
                    switch (packetType)
                    {
                    // Display replies test for failure. On success the bell-light, ring-and-LCD
                    // and WDR replies carry result in arg1, while suspend time and language keep
                    // the caller's arg1; WDR also carries result in arg1 on failure.
                    case JVStreamConst.NPACKETTYPE_SRC_EX_DISPLAY_BELLLIGHT:
                        MyLog.v(TAG, "alarm:WHAT_DISPLAY_BELLLIGHT:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_FAILED)
                        {
                            currentNotify.onNotify(48, arg1, 1, reason);
                            break;
                        }
                        currentNotify.onNotify(48, result, 0, obj);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_DISPLAY_SUSPENDTIME:
                        MyLog.v(TAG, "alarm:WHAT_DISPLAY_SUSPENDTIME:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_FAILED)
                        {
                            currentNotify.onNotify(1, arg1, 1, reason);
                            break;
                        }
                        currentNotify.onNotify(1, arg1, 0, obj);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_DISPLAY_RINGANDLCD:
                        MyLog.v(TAG, "alarm:WHAT_DISPLAY_RINGANDLCD:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_FAILED)
                        {
                            currentNotify.onNotify(0, arg1, 1, reason);
                            break;
                        }
                        currentNotify.onNotify(0, result, 0, obj);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_DISPLAY_LANGUAGE:
                        MyLog.v(TAG, "alarm:WHAT_DISPLAY_LANGUAGE:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_FAILED)
                        {
                            currentNotify.onNotify(2, arg1, 1, reason);
                            break;
                        }
                        currentNotify.onNotify(2, arg1, 0, obj);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_DISPLAY_WDR:
                        MyLog.v(TAG, "alarm:WHAT_DISPLAY_WDR:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_FAILED)
                        {
                            currentNotify.onNotify(3, result, 1, reason);
                            break;
                        }
                        currentNotify.onNotify(3, result, 0, obj);
                        break;
                    default:
                        break;
                    }
                    break;
                case JVStreamConst.SRC_INTELLIGENCE: // 智能设置
                    switch (packetType)
                    {
                    // Intelligence replies also test for failure and carry result in arg1, except
                    // the motion-detect switch, which keeps the caller's arg1. Refresh and alarm
                    // type send data parsed as JSON on success; the others send the whole reply.
                    case JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_REFRESH:
                        MyLog.v(TAG, "alarm:WHAT_INTELLIGENCE_REFRESH:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_FAILED)
                        {
                            currentNotify.onNotify(26, result, 1, reason);
                            break;
                        }
                        currentNotify.onNotify(26, result, 0, JSON.parseObject(data));
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_ALARMTYPE:
                        MyLog.v(TAG, "alarm:WHAT_INTELLIGENCE_ALARMTYPE:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_FAILED)
                        {
                            currentNotify.onNotify(49, result, 1, reason);
                            break;
                        }
                        currentNotify.onNotify(49, result, 0, JSON.parseObject(data));
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_PIR:
                        MyLog.v(TAG, "alarm:WHAT_INTELLIGENCE_PIR:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_FAILED)
                        {
                            currentNotify.onNotify(50, result, 1, reason);
                            break;
                        }
                        currentNotify.onNotify(50, result, 0, obj);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_GSENSOR:
                        MyLog.v(TAG, "alarm:WHAT_INTELLIGENCE_GSENSOR:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_FAILED)
                        {
                            currentNotify.onNotify(51, result, 1, reason);
                            break;
                        }
                        currentNotify.onNotify(51, result, 0, obj);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_MDETECT_SWITCH:
                        MyLog.v(TAG, "alarm:WHAT_INTELLIGENCE_MDETECT_SWITCH:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_FAILED)
                        {
                            currentNotify.onNotify(9, arg1, 1, reason);
                            break;
                        }
                        currentNotify.onNotify(9, arg1, 0, obj);
                        break;
                    // Packet types 8, 9 and 10 are matched by number rather than by named
                    // constants and follow the same failure test, each under its own outgoing
                    // code.
                    case 8:
                        MyLog.v(TAG, "alarm:WHAT_INTELLIGENCE_FRIEND_ALARM_AND_MDETECT_SENS:result=" + result
                                + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_FAILED)
                        {
                            currentNotify.onNotify(11, result, 1, reason);
                            break;
                        }
                        currentNotify.onNotify(11, result, 0, obj);
                        break;
                    case 9:
                        MyLog.v(TAG, "alarm:WHAT_INTELLIGENCE_PIR_TIME_AND_ALARM_ENABLE:result=" + result
                                + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_FAILED)
                        {
                            currentNotify.onNotify(8, result, 1, reason);
                            break;
                        }
                        currentNotify.onNotify(8, result, 0, obj);
                        break;
                    case 10:
                        MyLog.v(TAG, "alarm:WHAT_INTELLIGENCE_COVER_ALARM_AND_ALARM_SOUND:result=" + result
                                + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_FAILED)
                        {
                            currentNotify.onNotify(10, result, 1, reason);
                            break;
                        }
                        currentNotify.onNotify(10, result, 0, obj);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_ALARM_TIME:
                        MyLog.v(TAG, "alarm:WHAT_INTELLIGENCE_ALARM_TIME:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_FAILED)
                        {
                            currentNotify.onNotify(42, result, 1, reason);
                            break;
                        }
                        currentNotify.onNotify(42, result, 0, obj);
                        break;
                    // Effect-flag replies follow the same pattern but write no log line.
                    case JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_EFFECT_FLAG:
                        if (result == JVStreamConst.RESULT_FAILED)
                        {
                            currentNotify.onNotify(43, result, 1, reason);
                            break;
                        }
                        currentNotify.onNotify(43, result, 0, obj);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_LDC:
                        MyLog.v(TAG, "smartSet:WHAT_INTELLIGENCE_DISTORTIONCORRECTION:result=" + result
                                + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_FAILED)
                        {
                            currentNotify.onNotify(44, result, 1, reason);
                            break;
                        }
                        currentNotify.onNotify(44, result, 0, obj);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_NIGHT_MODE:
                        MyLog.v(TAG, "smartSet:WHAT_INTELLIGENCE_NIGHT_MODE:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_FAILED)
                        {
                            currentNotify.onNotify(52, result, 1, reason);
                            break;
                        }
                        currentNotify.onNotify(52, result, 0, obj);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_ALARM_LIGHT:
                        MyLog.v(TAG, "smartSet:WHAT_INTELLIGENCE_ALARM_LIGHT:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_FAILED)
                        {
                            currentNotify.onNotify(53, result, 1, reason);
                            break;
                        }
                        currentNotify.onNotify(53, result, 0, obj);
                        break;
                    default:
                        break;
                    }
                    break;
                case JVStreamConst.SRC_ABOUTEYE:
                    switch (packetType)
                    {
                    // Reboot and format replies test for success, so any result other than
                    // RESULT_SUCCESS is reported as a failure carrying reason.
                    case JVStreamConst.NPACKETTYPE_SRC_EX_ABOUT_REBOOT:
                        MyLog.v(TAG, "operation:WHAT_ABOUT_REBOOT:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_SUCCESS)
                        {
                            currentNotify.onNotify(36, arg1, 0, obj);
                            break;
                        }
                        currentNotify.onNotify(36, arg1, 1, reason);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_ABOUT_FORMAT:
                        MyLog.v(TAG, "operation:WHAT_ABOUT_FORMAT:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_SUCCESS)
                        {
                            currentNotify.onNotify(37, arg1, 0, obj);
                            break;
                        }
                        currentNotify.onNotify(37, arg1, 1, reason);
                        break;
                    default:
                        break;
                    }
                    break;
                // Playback start: success sends nParam as arg1 with the whole reply as payload,
                // failure sends reason, and any other result sends nothing.
                case JVStreamConst.SRC_REMOTE_PLAY:
                    if (obj != null)
                    {
                        MyLog.v(TAG, "playback:WHAT_REMOTE_PLAY:result=" + result + ";obj=" + obj.toString());
                    }
                    else
                    {
                        MyLog.v(TAG, "playback:WHAT_REMOTE_PLAY:result=" + result + ";obj=null");
                    }
                    if (result == JVStreamConst.RESULT_SUCCESS)
                    {
                        currentNotify.onNotify(3907, resObj.getInteger("nParam"), 0, obj);
                    }
                    else if (result == JVStreamConst.RESULT_FAILED)
                    {
                        currentNotify.onNotify(3907, arg1, 1, reason);
                    }
                    break;
                case JVStreamConst.SRC_REMOTE_DOWNLOAD:
                    if (obj != null)
                    {
                        MyLog.v(TAG, "playback:WHAT_REMOTE_DOWNLOAD:result=" + result + ";obj=" + obj.toString());
                    }
                    else
                    {
                        MyLog.v(TAG, "playback:WHAT_REMOTE_DOWNLOAD:result=" + result + ";obj=null");
                    }
                    // Any download reply, whatever its result, clears the running byte total so
                    // the transfer that follows counts from zero; downLoadFileSize is left for the
                    // next file head to set.
                    hasDownloadSize = 0;
                    if (result == JVStreamConst.RESULT_SUCCESS)
                    {
                        currentNotify.onNotify(3908, arg1, 0, obj);
                    }
                    else if (result == JVStreamConst.RESULT_FAILED)
                    {
                        currentNotify.onNotify(3908, arg1, 1, reason);
                    }
                    break;
                // Video and picture lists are sent as the untrimmed data string read again from
                // the reply, not the trimmed copy read earlier.
                case JVStreamConst.SRC_REMOTE_CHECK: // 远程文件列表
                    if (packetType == JVStreamConst.NPACKETTYPE_SRC_EX_CHECK_VIDEO)
                    {
                        String fileList = resObj.getString("data");
                        MyLog.v(TAG, "playback:WHAT_REMOTE_FILE_VIDEO_LIST:obj=" + fileList);
                        currentNotify.onNotify(4088, arg1, arg2, fileList);
                    }
                    else if (packetType == JVStreamConst.NPACKETTYPE_SRC_EX_CHECK_PCITURE)
                    {
                        String fileList = resObj.getString("data");
                        MyLog.v(TAG, "playback:WHAT_REMOTE_FILE_IMAGE_LIST:obj=" + fileList);
                        currentNotify.onNotify(4089, arg1, arg2, fileList);
                    }
                    else if (packetType == 16)
                    {
                        ArrayList<RemoteRecordDate> dateList = new ArrayList<>();
                        JSONObject dataObj = JSONObject.parseObject(data);
                        String method = dataObj.getString("method");
                        if (method.equalsIgnoreCase("remoteRecordDate"))
                        {
                            if (dataObj.getInteger("count") > 0)
                            {
                                Iterator<Object> iterator = JSON.parseArray(dataObj.getString("list"))
                                        .iterator();
                                while (iterator.hasNext())
                                {
                                    RemoteRecordDate recordDate = new RemoteRecordDate();
                                    String date = ((JSONObject) iterator.next()).getString("date");
                                    int year = Integer.parseInt(date.substring(0, 4));
                                    int month = Integer.parseInt(date.substring(4, 6));
                                    int day = Integer.parseInt(date.substring(6, 8));
                                    recordDate.setDate(date);
                                    recordDate.setYear(year);
                                    recordDate.setMonth(month);
                                    recordDate.setDay(day);
                                    dateList.add(recordDate);
                                }
                            }
                            MyLog.v(TAG, "playback:WHAT_REMOTE_PRECISE_FILE_DATE_LIST:obj="
                                    + JSON.toJSONString(dateList));
                            currentNotify.onNotify(4082, arg1, arg2, dateList);
                        }
                        else if (method.equalsIgnoreCase("remoteSearchRecord_resp"))
                        {
                            ArrayList<RemoteRecord> recordList = new ArrayList<>();
                            if (dataObj.getInteger("count") > 0)
                            {
                                for (Object item : JSON.parseArray(dataObj.getString("list")))
                                {
                                    JSONObject recordObj = (JSONObject) item;
                                    RemoteRecord record = new RemoteRecord();
                                    record.setStartTime(formatTimeByAddDivider(recordObj.getString("start")));
                                    record.setEndTime(formatTimeByAddDivider(recordObj.getString("end")));
                                    record.setRecordType(recordObj.getInteger("type"));
                                    record.setFileName(recordObj.getString("file"));
                                    record.setFileDate(recordObj.getString("date"));
                                    record.setFilePath(recordObj.getString("date"));
                                    record.setFileDisk(recordObj.getInteger("disk"));
                                    recordList.add(record);
                                }
                            }
                            MyLog.v(TAG, "playback:WHAT_REMOTE_PRECISE_FILE_LIST:obj="
                                    + JSON.toJSONString(recordList));
                            currentNotify.onNotify(4083, arg1, arg2, recordList);
                        }
                    }
                    break;
                // Command replies that test for success send the trimmed data string as payload,
                // not the whole reply.
                case JVStreamConst.SRC_REMOTE_CMD:
                    switch (packetType)
                    {
                    case JVStreamConst.NPACKETTYPE_SRC_EX_CMD_RESOLUTION:
                        MyLog.v(TAG, "changeStream:WHAT_CMD_CHANGE_STREAM:result=" + result + ";obj=" + obj);
                        if (JVStreamConst.RESULT_SUCCESS == result)
                        {
                            currentNotify.onNotify(58, arg1, 0, data);
                            break;
                        }
                        currentNotify.onNotify(58, arg1, 1, reason);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_CMD_GET_IP:
                        MyLog.v(TAG, "detail:WHAT_CMD_GET_IP:result=" + result + ";obj=" + obj);
                        if (JVStreamConst.RESULT_SUCCESS == result)
                        {
                            currentNotify.onNotify(16, arg1, 0, data);
                            break;
                        }
                        currentNotify.onNotify(16, arg1, 1, reason);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_CMD_GET_STORAGE:
                        MyLog.v(TAG, "detail:WHAT_STORAGE_REFRESH:result=" + result + ";obj=" + obj);
                        currentNotify.onNotify(12, arg1, arg2, JSON.parseObject(data));
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_CMD_GET_BATTERY:
                        MyLog.v(TAG, "detail:WHAT_CMD_GET_BATTERY:result=" + result + ";obj=" + obj);
                        if (JVStreamConst.RESULT_SUCCESS == result)
                        {
                            currentNotify.onNotify(54, arg1, 0, data);
                            break;
                        }
                        currentNotify.onNotify(54, arg1, 1, reason);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_CMD_GET_NET_QUALITY:
                        MyLog.v(TAG, "detail:WHAT_CMD_GET_NET_QUALITY:result=" + result + ";obj=" + obj);
                        if (JVStreamConst.RESULT_SUCCESS == result)
                        {
                            currentNotify.onNotify(55, arg1, 0, data);
                            break;
                        }
                        currentNotify.onNotify(55, arg1, 1, reason);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_CMD_GET_GATEWAY:
                        MyLog.v(TAG, "detail:WHAT_CMD_GET_GATEWAY:result=" + result + ";obj=" + obj);
                        if (JVStreamConst.RESULT_SUCCESS == result)
                        {
                            currentNotify.onNotify(56, arg1, 0, data);
                            break;
                        }
                        currentNotify.onNotify(56, arg1, 1, reason);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_EX_CMD_GET_CLOUD_REC_RESOLUTION:
                        MyLog.v(TAG, "detail:WHAT_CMD_GET_RESOLUTION:result=" + result + ";obj=" + obj);
                        if (JVStreamConst.RESULT_SUCCESS == result)
                        {
                            currentNotify.onNotify(57, arg1, 0, data);
                            break;
                        }
                        currentNotify.onNotify(57, arg1, 1, reason);
                        break;
                    default:
                        break;
                    }
                    break;
                // Only the modify packet type is handled for accounts; here any result other than
                // RESULT_SUCCESS counts as failure.
                case JVStreamConst.SRC_REMOTE_ACCOUNT:
                    if (packetType == JVStreamConst.NPACKETTYPE_SRC_EX_REMOTE_MODIFY)
                    {
                        MyLog.v(TAG, "operation:WHAT_ACCOUNT_MODIFY:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_SUCCESS)
                        {
                            currentNotify.onNotify(18, arg1, 0, obj);
                        }
                        else
                        {
                            currentNotify.onNotify(18, arg1, 1, reason);
                        }
                    }
                    break;
                // PTZ tracking replies test for failure and carry result in arg1 for both
                // outcomes.
                case JVStreamConst.SRC_PTZ: // 移动跟踪
                    switch (packetType)
                    {
                    case JVStreamConst.NPACKETTYPE_SRC_PTZ_MOVETRACE_EN:
                        MyLog.v(TAG, "alarm:WHAT_PTZ_MOVETRACE_EN:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_FAILED)
                        {
                            currentNotify.onNotify(27, result, 1, reason);
                            break;
                        }
                        currentNotify.onNotify(27, result, 0, obj);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_PTZ_MOVETRACE_SET_SENS:
                        MyLog.v(TAG, "alarm:WHAT_PTZ_MOVETRACE_SET_SENS:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_FAILED)
                        {
                            currentNotify.onNotify(28, result, 1, reason);
                            break;
                        }
                        currentNotify.onNotify(28, result, 0, obj);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_PTZ_MOVETRACE_SET_TRACKTIME:
                        MyLog.v(TAG, "alarm:WHAT_PTZ_MOVETRACE_SET_TRACKTIME:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_FAILED)
                        {
                            currentNotify.onNotify(29, result, 1, reason);
                            break;
                        }
                        currentNotify.onNotify(29, result, 0, obj);
                        break;
                    case JVStreamConst.NPACKETTYPE_SRC_PTZ_MOVETRACE_SET_RECORD:
                        MyLog.v(TAG, "alarm:WHAT_PTZ_MOVETRACE_SET_RECORD:result=" + result + ";obj=" + obj);
                        if (result == JVStreamConst.RESULT_FAILED)
                        {
                            currentNotify.onNotify(30, result, 1, reason);
                            break;
                        }
                        currentNotify.onNotify(30, result, 0, obj);
                        break;
                    default:
                        break;
                    }
                    break;
                // An unrecognised nCmd passes the callback on unchanged under the original what.
                default:
                    currentNotify.onNotify(what, arg1, arg2, obj);
                    break;
                }
            }
            catch (Exception e)
            {
                // Exceptions thrown by the listener itself inside this branch are caught here as
                // well and only printed.
                e.printStackTrace();
            }
            break;
        }
        // Cat-eye search results carry only the device number, from ystno, in a BroadBean sent
        // under 4086 with the original arguments. There is no try block, so a null payload or one
        // that does not parse throws out of the method.
        case JVStreamConst.WHAT_CALL_CATEYE_SEARCH_DEVICE:
        {
            if (null != obj)
            {
                MyLog.v(TAG, "WHAT_CALL_CATEYE_SEARCH_DEVICE=0xD9:obj=" + obj.toString());
            }
            else
            {
                MyLog.e(TAG, "WHAT_CALL_CATEYE_SEARCH_DEVICE=0xD9:obj=null");
            }
            String ystNum = JSONObject.parseObject(obj.toString()).getString("ystno");
            BroadBean bBean = new BroadBean();
            bBean.setYstNum(ystNum);
            currentNotify.onNotify(4086, arg1, arg2, bBean);
            break;
        }
        // Wi-Fi configuration replies are reported only for the SRC_NETWORK command, as 3909 with
        // arg2 0 or 1; other commands and result values send nothing.
        case JVStreamConst.CALL_CATEYE_CONFIG_WIFI_INAP: {
            try {
                JSONObject o = JSONObject.parseObject(obj.toString());
                int cmd = o.getInteger("nCmd");
                int result = o.getInteger("result");
                String reason = o.getString("reason");
                if (cmd == JVStreamConst.SRC_NETWORK) {
                    MyLog.v(TAG, "ap:WHAT_NETWORK_AP:result=" + result + ";obj=" + obj);
                    if (result == JVStreamConst.RESULT_SUCCESS) {
                        currentNotify.onNotify(3909, arg1, 0, obj);
                    } else if (result == JVStreamConst.RESULT_FAILED) {
                        currentNotify.onNotify(3909, arg1, 1, reason);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The break sits outside the braces of the case block but still ends this case.
        break;
        // Configuration replies are JSON objects with a method name. Get-style methods send either
        // the whole payload deserialised into a bean or a part of the reply; set-style methods
        // read error.errorcode and send arg2 0 when it is 0 and 1 otherwise, with the raw payload
        // in both cases. A method not in the chain sends nothing, and a missing error object or
        // method throws into the catch.
        case 225:
            if (null != obj)
            {

                MyLog.v(TAG, "WHAT_CALL_OCT_CONFIG:" + "arg1=" + arg1
                        + ";arg2=" + arg2 + ";obj=" + obj.toString());
            }
            else
            {

                MyLog.v(TAG, "WHAT_CALL_OCT_CONFIG:" + "arg1=" + arg1
                        + ";arg2=" + arg2 + ";obj=null");
            }
            try
            {
                JSONObject o = JSONObject.parseObject(obj.toString());
                // Methods are compared with exact, case-sensitive equals, so the order of the
                // branches does not change which one runs.
                if (o.getString("method").equals("dev_get_hwinfo"))
                {
                    // The bean is built from the whole payload text rather than from its result
                    // sub-object, as are the other bean-typed replies in this chain.
                    DevInfo devInfo = JSON.parseObject(obj.toString(),
                            DevInfo.class);
                    MyLog.v(TAG,"WHAT_DEV_GET_HWINFO:" + "arg1=" + arg1
                            + ";arg2=" + arg2 + ";obj=" + obj.toString());
                    currentNotify.onNotify(3856,
                            arg1, arg2, devInfo);
                }
                else if (o.getString("method").equals("mdetect_set_param"))
                {
                    int errorcode = o.getJSONObject("error").getInteger(
                            "errorcode");
                    if (errorcode == 0)
                    {
                        currentNotify.onNotify(3857,
                                arg1, 0, obj);
                    }
                    else
                    {
                        currentNotify.onNotify(3857,
                                arg1, 1, obj);
                    }
                }
                else if (o.getString("method").equals("mdetect_get_param"))
                {
                    OctMotionDetect oct = JSON.parseObject(obj.toString(),
                            OctMotionDetect.class);
                    currentNotify.onNotify(3858,
                            arg1, arg2, oct);
                }
                else if (o.getString("method").equals("dev_gtime"))
                {
                    TimeInfo devInfo = JSON.parseObject(obj.toString(),
                            TimeInfo.class);
                    currentNotify.onNotify(3878,
                            arg1, arg2, devInfo);
                }
                else if (o.getString("method").equals("dev_stime"))
                {
                    int errorcode = o.getJSONObject("error").getInteger(
                            "errorcode");
                    if (errorcode == 0)
                    {
                        currentNotify.onNotify(3859,
                                arg1, 0, obj);
                    }
                    else
                    {
                        currentNotify.onNotify(3859,
                                arg1, 1, obj);
                    }

                }
                else if (o.getString("method").equals("dev_ntp_get"))
                {
                    // NTP settings are sent as the bare result sub-object, without the method or
                    // error parts; the OSD, analysis-support, hide-area and sound-level queries
                    // below do the same.
                    JSONObject result = o.getJSONObject("result");
                    currentNotify.onNotify(3860,
                            arg1, arg2, result);
                }
                else if (o.getString("method").equals("dev_ntp_set"))
                {
                    int errorcode = o.getJSONObject("error").getInteger(
                            "errorcode");
                    if (errorcode == 0)
                    {
                        currentNotify.onNotify(3861,
                                arg1, 0, obj);
                    }
                    else
                    {
                        currentNotify.onNotify(3861,
                                arg1, 1, obj);
                    }

                }
                else if (o.getString("method").equals("chnosd_get_param"))
                {
                    JSONObject result = o.getJSONObject("result");
                    currentNotify.onNotify(3862,
                            arg1, arg2, result);
                }
                else if (o.getString("method").equals("chnosd_set_param"))
                {
                    int errorcode = o.getJSONObject("error").getInteger(
                            "errorcode");
                    if (errorcode == 0)
                    {
                        currentNotify.onNotify(3863,
                                arg1, 0, obj);
                    }
                    else
                    {
                        currentNotify.onNotify(3863,
                                arg1, 1, obj);
                    }

                }
                else if (o.getString("method").equals("storage_get_info")) // sd卡设置获取
                {
                    SDCardInfo sdcard = JSON.parseObject(obj.toString(),
                            SDCardInfo.class);
                    currentNotify.onNotify(
                            3864, arg1, arg2,
                            sdcard);
                }

                else if (o.getString("method").equals("record_get"))
                {
                    RecordInfo devInfo = JSON.parseObject(obj.toString(),
                            RecordInfo.class);
                    currentNotify.onNotify(3865,
                            arg1, arg2, devInfo);
                }
                else if (o.getString("method").equals("record_set"))
                {
                    int errorcode = o.getJSONObject("error").getInteger(
                            "errorcode");
                    if (errorcode == 0)
                    {
                        currentNotify.onNotify(3866,
                                arg1, 0, obj);
                    }
                    else
                    {
                        currentNotify.onNotify(3866,
                                arg1, 1, obj);
                    }

                }
                else if (o.getString("method").equals("storage_format"))
                {
                    int errorcode = o.getJSONObject("error").getInteger(
                            "errorcode");
                    if (errorcode == 0)
                    {
                        currentNotify.onNotify(
                                3867, arg1, 0, obj);
                    }
                    else
                    {
                        currentNotify.onNotify(
                                3867, arg1, 1, obj);
                    }

                }
                else if (o.getString("method").equals(
                        "storage_format_get_progress"))
                {
                    int errorcode = o.getJSONObject("error").getInteger(
                            "errorcode");
                    if (errorcode == 0)
                    {
                        // A successful progress query sends only the finished flag, as a Boolean
                        // payload, instead of the reply.
                        boolean finished = o.getJSONObject("result")
                                .getBoolean("finished");
                        currentNotify.onNotify(
                                3868,
                                arg1, 0, finished);
                    }
                    else
                    {
                        currentNotify.onNotify(
                                3868,
                                arg1, 1, obj);
                    }

                }
                else if (o.getString("method").equals("dev_update_check"))
                {
                    int errorcode = o.getJSONObject("error").getInteger(
                            "errorcode");
                    if (errorcode == 0)
                    {
                        // Likewise the update check sends only bNeedUpdate on success and the raw
                        // payload on failure.
                        boolean bNeedUpdate = o.getJSONObject("result")
                                .getBoolean("bNeedUpdate");
                        currentNotify.onNotify(
                                3869, arg1, 0,
                                bNeedUpdate);
                    }
                    else
                    {
                        currentNotify.onNotify(
                                3869, arg1, 1, obj);
                    }

                }
                else if (o.getString("method").equals("dev_update"))
                {
                    int errorcode = o.getJSONObject("error").getInteger(
                            "errorcode");
                    if (errorcode == 0)
                    {
                        currentNotify.onNotify(3870, arg1, 0,
                                obj);
                    }
                    else
                    {
                        currentNotify.onNotify(3870, arg1, 1,
                                obj);
                    }

                }
                else if (o.getString("method").equals("dev_update_get_progress"))
                {
                    int errorcode = o.getJSONObject("error").getInteger(
                            "errorcode");
                    if (errorcode == 0)
                    {
                        // Update progress sends the parsed JSONObject o in both outcomes rather
                        // than the raw payload, so the listener reads progress fields without
                        // parsing again.
                        currentNotify
                                .onNotify(
                                        3871,
                                        arg1, 0, o);
                    }
                    else
                    {
                        currentNotify.onNotify(
                                3871, arg1, 1,
                                o);
                    }

                }
                else if (o.getString("method").equals("dev_reboot"))
                {
                    int errorcode = o.getJSONObject("error").getInteger(
                            "errorcode");
                    if (errorcode == 0)
                    {
                        currentNotify.onNotify(3873, arg1, 0,
                                obj);
                    }
                    else
                    {
                        currentNotify.onNotify(3873, arg1, 1,
                                obj);
                    }

                }
                else if (o.getString("method").equals("dev_factory_default"))
                {
                    int errorcode = o.getJSONObject("error").getInteger(
                            "errorcode");
                    if (errorcode == 0)
                    {
                        currentNotify.onNotify(3874,
                                arg1, 0, obj);
                    }
                    else
                    {
                        currentNotify.onNotify(3874,
                                arg1, 1, obj);
                    }

                }
                else if (o.getString("method").equals("account_modify_user"))
                {
                    int errorcode = o.getJSONObject("error").getInteger(
                            "errorcode");
                    if (errorcode == 0)
                    {
                        currentNotify.onNotify(3875,
                                arg1, 0, obj);
                    }
                    else
                    {
                        currentNotify.onNotify(3875,
                                arg1, 1, obj);
                    }

                }
                else if (o.getString("method").equals("image_get_param"))
                {
                    OctOtherSetInfo info = JSON.parseObject(obj.toString(),
                            OctOtherSetInfo.class);
                    currentNotify.onNotify(3876,
                            arg1, arg2, info);
                }
                else if (o.getString("method").equals("image_set_param"))
                {
                    int errorcode = o.getJSONObject("error").getInteger(
                            "errorcode");
                    if (errorcode == 0)
                    {
                        currentNotify.onNotify(3877, arg1,
                                0, obj);
                    }
                    else
                    {
                        currentNotify.onNotify(3877, arg1,
                                1, obj);
                    }

                }
                else if (o.getString("method").equals("ivp_support_get"))
                {
                    JSONObject result = o.getJSONObject("result");
                    currentNotify.onNotify(3879,
                            arg1, arg2, result);
                }
                else if (o.getString("method").equals("get_move_track"))
                {
                    OctMotionTrack devInfo = JSON.parseObject(obj.toString(),
                            OctMotionTrack.class);
                    currentNotify.onNotify(3880,
                            arg1, arg2, devInfo);
                }
                else if (o.getString("method").equals("set_move_track"))
                {
                    int errorcode = o.getJSONObject("error").getInteger(
                            "errorcode");
                    if (errorcode == 0)
                    {
                        currentNotify.onNotify(3881,
                                arg1, 0, obj);
                    }
                    else
                    {
                        currentNotify.onNotify(3881,
                                arg1, 1, obj);
                    }
                }
                else if (o.getString("method").equals("ivp_rl_get_param"))
                {
                    OctInvade devInfo = JSON.parseObject(obj.toString(),
                            OctInvade.class);
                    currentNotify.onNotify(3882,
                            arg1, arg2, devInfo);
                }
                else if (o.getString("method").equals("ivp_rl_set_param"))
                {
                    int errorcode = o.getJSONObject("error").getInteger(
                            "errorcode");
                    if (errorcode == 0)
                    {
                        currentNotify.onNotify(3883,
                                arg1, 0, obj);
                    }
                    else
                    {
                        currentNotify.onNotify(3883,
                                arg1, 1, obj);
                    }
                }
                else if (o.getString("method").equals("ivp_hide_get_param"))
                {
                    JSONObject result = o.getJSONObject("result");
                    currentNotify.onNotify(3884,
                            arg1, arg2, result);
                }
                else if (o.getString("method").equals("ivp_hide_set_param"))
                {
                    int errorcode = o.getJSONObject("error").getInteger(
                            "errorcode");
                    if (errorcode == 0)
                    {
                        currentNotify.onNotify(3885,
                                arg1, 0, obj);
                    }
                    else
                    {
                        currentNotify.onNotify(3885,
                                arg1, 1, obj);
                    }

                }
                else if (o.getString("method").equals("soundfile_level_get"))
                {
                    JSONObject result = o.getJSONObject("result");
                    currentNotify.onNotify(3886,
                            arg1, arg2, result);
                }

                else if (o.getString("method").equals("soundfile_level_set"))
                {
                    int errorcode = o.getJSONObject("error").getInteger(
                            "errorcode");
                    if (errorcode == 0)
                    {
                        currentNotify.onNotify(3887,
                                arg1, 0, obj);
                    }
                    else
                    {
                        currentNotify.onNotify(3887,
                                arg1, 1, obj);
                    }

                }
                else if (o.getString("method").equals("alarm_sound_get"))
                {
                    // Alarm sound, privacy mask and alarm-light state queries send the whole
                    // parsed reply o, not a bean or a sub-object.
                    currentNotify.onNotify(3888,
                            arg1, arg2, o);
                }

                else if (o.getString("method").equals("alarm_sound_set"))
                {
                    int errorcode = o.getJSONObject("error").getInteger(
                            "errorcode");
                    if (errorcode == 0)
                    {
                        currentNotify.onNotify(3889,
                                arg1, 0, obj);
                    }
                    else
                    {
                        currentNotify.onNotify(3889,
                                arg1, 1, obj);
                    }

                }
                else if (o.getString("method").equals("privacy_hide_get_param"))
                {
                    currentNotify.onNotify(3890,
                            arg1, arg2, o);
                }
                else if (o.getString("method").equals("privacy_hide_set_param"))
                {
                    int errorcode = o.getJSONObject("error").getInteger(
                            "errorcode");
                    if (errorcode == 0)
                    {
                        currentNotify.onNotify(3891,
                                arg1, 0, obj);
                    }
                    else
                    {
                        currentNotify.onNotify(3891,
                                arg1, 1, obj);
                    }
                }

                else if (o.getString("method").equals("alarmlight_balarming"))
                {
                    currentNotify.onNotify(3892,
                            arg1, arg2, o);
                }
                else if (o.getString("method").equals("manual_set_alarmlight"))
                {
                    int errorcode = o.getJSONObject("error").getInteger(
                            "errorcode");
                    if (errorcode == 0)
                    {
                        currentNotify.onNotify(3893,
                                arg1, 0, obj);
                    }
                    else
                    {
                        currentNotify.onNotify(3893,
                                arg1, 1, obj);
                    }
                }
                else if (o.getString("method").equals("image_get_ability"))
                {
                    OctImageAbility ability = JSON.parseObject(obj.toString(),
                            OctImageAbility.class);
                    currentNotify.onNotify(3894,
                            arg1, arg2, ability);
                }

                else if (o.getString("method").equals("image_get_dncut_param"))
                {
                    OctDayNightCut ability = JSON.parseObject(obj.toString(),
                            OctDayNightCut.class);
                    currentNotify.onNotify(3895,
                            arg1, arg2, ability);
                }
                else if (o.getString("method").equals("image_set_dncut_param"))
                {
                    int errorcode = o.getJSONObject("error").getInteger(
                            "errorcode");
                    if (errorcode == 0)
                    {
                        currentNotify.onNotify(3896,
                                arg1, 0, obj);
                    }
                    else
                    {
                        currentNotify.onNotify(3896,
                                arg1, 1, obj);
                    }
                }
                else if (o.getString("method").equals("dev_set_indicatorled"))
                {
                    int errorcode = o.getJSONObject("error").getInteger(
                            "errorcode");
                    if (errorcode == 0)
                    {
                        currentNotify.onNotify(3897,
                                arg1, 0, obj);
                    }
                    else
                    {
                        currentNotify.onNotify(3897,
                                arg1, 1, obj);
                    }
                }
                else if (o.getString("method").equals("ifconfig_wifi_apconfig"))
                {
                    int errorcode = o.getJSONObject("error").getInteger(
                            "errorcode");
                    if (errorcode == 0)
                    {
                        currentNotify.onNotify(3910,
                                arg1, 0, obj);
                    }
                    else
                    {
                        currentNotify.onNotify(3910,
                                arg1, 1, obj);
                    }
                }
                else if (o.getString("method").equals("ptz_move_stat_get"))
                {
                    int errorcode = o.getJSONObject("error").getInteger(
                            "errorcode");
                    if (errorcode == 0)
                    {
                        // The PTZ movement state sends the result sub-object on success and the
                        // raw payload on failure.
                        currentNotify.onNotify(3911,
                                arg1, 0, o.getJSONObject("result"));
                    }
                    else
                    {
                        currentNotify.onNotify(3911,
                                arg1, 1, obj);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            break;
        // Record lists in this format carry start_time already with colons and a duration in
        // milliseconds. The date and end time are derived per file, the first record may be
        // clipped to midnight, and the list is sent under 4083 in the order given, without
        // sorting. Any failure sends nothing.
        case 227:
        {
            try
            {
                ArrayList<RemoteRecord> recordList = new ArrayList<>();
                JSONObject fileObj = JSONObject.parseObject(obj.toString().trim());
                // file_num must be present; a missing value throws on the comparison and the catch
                // drops the list.
                if (fileObj.getInteger("file_num") > 0)
                {
                    JSONArray fileList = fileObj.getJSONArray("file_list");
                    for (int i = 0; i < fileList.size(); i++)
                    {
                        JSONObject fileItem = fileList.getJSONObject(i);
                        RemoteRecord record = new RemoteRecord();
                        record.setStartTime(fileItem.getString("start_time"));
                        record.setRecordType(fileItem.getInteger("rec_type"));
                        record.setFileName(fileItem.getString("file_name"));
                        record.setFilePath(fileItem.getString("file_path"));
                        record.setFileSize(fileItem.getInteger("file_size"));
                        record.setFileDuration(fileItem.getInteger("duration"));
                        // 日期取自文件所在目录名
                        String fileDir = record.getFilePath().replace(record.getFileName(), "");
                        // The date is the eight-character folder name: the file name is removed
                        // from the path, leaving a trailing slash, and the eight characters before
                        // it are taken. Example: /sd/ABCDEFGH/a.mp4 minus a.mp4 is /sd/ABCDEFGH/,
                        // and the slice gives ABCDEFGH. A path shorter than nine characters after
                        // removal throws and drops the whole list.
                        record.setFileDate(fileDir.substring(fileDir.length() - 9, fileDir.length() - 1));
                        // The end is start plus duration, capped at 24:00:00 so a file running
                        // past midnight ends at the day boundary: 23:50:00 plus 1200000 ms would
                        // be 87000 s and is capped to 24:00:00.
                        record.setEndTime(getSecondsByTimeLast(record.getStartTime(), record.getFileDuration()));
                        recordList.add(record);
                    }
                }
                // Only the first two records are compared. When their folder dates differ, the
                // first file is taken to have begun on the day before, so it is moved to 00:00:00
                // and its duration cut to the part after midnight. Example: start 23:50:00 with
                // 1200000 ms leaves 600000 ms before midnight, so the new duration is 600000 ms
                // and the end becomes 00:10:00.
                if (recordList.size() >= 2)
                {
                    // 第一段录像跨天时，从当天零点开始计算
                    RemoteRecord firstRecord = recordList.get(0);
                    RemoteRecord secondRecord = recordList.get(1);
                    if (!firstRecord.getFileDate().equalsIgnoreCase(secondRecord.getFileDate()))
                    {
                        int newDuration = getOverDayNewDuration(firstRecord.getStartTime(),
                                firstRecord.getFileDuration());
                        firstRecord.setStartTime("00:00:00");
                        firstRecord.setFileDuration(newDuration);
                        firstRecord.setEndTime(getSecondsByTimeNormal(firstRecord.getStartTime(),
                                firstRecord.getFileDuration()));
                    }
                }
                MyLog.v(TAG, "playback:WHAT_REMOTE_PRECISE_FILE_LIST:arg1=" + arg1 + ";arg2=" + arg2
                        + ";obj=" + JSON.toJSONString(recordList));
                currentNotify.onNotify(4083, arg1, arg2, recordList);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            break;
        }
        case 232: // 对讲
        {
            // arg2 1 and 2 become the open and close forms, 4081 with arg2 1 or 0; any other arg2
            // is still sent under 4081, unchanged, so listeners must accept values beyond 0 and 1.
            if (arg2 == 1)
            {
                MyLog.v(TAG, "WHAT_CHAT:open");
                currentNotify.onNotify(4081, arg1, 1, obj);
            }
            else if (arg2 == 2)
            {
                MyLog.v(TAG, "WHAT_CHAT:close");
                currentNotify.onNotify(4081, arg1, 0, obj);
            }
            else
            {
                MyLog.v(TAG, "WHAT_CHAT:arg1:" + arg1);
                currentNotify.onNotify(4081, arg1, arg2, obj);
            }
            break;
        }
        // LAN search in this format: a result of 1 marks the end and is sent under 4086 with arg1
        // 1 and no payload; any other callback is one device, sent as a BroadBean with arg1 0 and
        // the sub-stream count filled in. Here the parse is inside the try, so a null or malformed
        // payload, or a missing integer field, is printed and nothing is sent.
        case 233:// 局域网设备搜索回调接口
        {
            if (null != obj)
            {
                MyLog.v(TAG, "WHAT_OCT_SEARCH_LAN_DEVICE=0xE9" +
                        ":obj=" + obj.toString());
            }
            else
            {
                MyLog.e(TAG, "WHAT_OCT_SEARCH_LAN_DEVICE=0xE9" +
                        ":obj=null");
            }
            JSONObject devInfo;
            try {
                devInfo = JSONObject.parseObject(obj.toString());

                if (devInfo.containsKey("result"))
                {
                    int result = devInfo.getInteger("result");
                    if (1 == result)
                    {// 广播超时
                        currentNotify.onNotify(4086, 1, arg2,
                                null);
                        // This break leaves the switch on what from inside the try, skipping the
                        // device parsing below.
                        break;
                    }
                }

                String account = devInfo.getString("eid");
                int channelNum = devInfo.getInteger("channel_num");// 通道个数
                String ip = devInfo.getString("ip");// 设备ip地址
                int port = devInfo.getInteger("trans_port");// 设备端口
                int devType = devInfo.getInteger("dev_type");// 设备类型
                int streamNum = devInfo.getInteger("sub_stream_num");
                BroadBean bBean = new BroadBean();
                bBean.setYstNum(account);
                bBean.setChannelNum(channelNum);
                bBean.setDevIp(ip);
                bBean.setDevPort(port);
                bBean.setDevType(devType);
                bBean.setStreamNum(streamNum);
                currentNotify.onNotify(4086, 0, arg2,
                        bBean);
            } catch (Exception e) {
                e.printStackTrace();
            }

            break;
        }
        // Record dates here are dash-separated year, month and day, split on the dash. The
        // notification is sent after the try, so when parsing fails midway the listener still gets
        // the dates read before the failure, and an empty list when obj is null.
        case 236:
        {
            ArrayList<RemoteRecordDate> dateList = new ArrayList<>();
            if (obj != null)
            {
                String dateStr = obj.toString().trim();
                try
                {
                    JSONObject dateObj = JSONObject.parseObject(dateStr);
                    if (dateObj.getInteger("file_date_num") > 0)
                    {
                        Iterator<Object> iterator = JSON.parseArray(dateObj.getString("file_date_list"))
                                .iterator();
                        while (iterator.hasNext())
                        {
                            RemoteRecordDate recordDate = new RemoteRecordDate();
                            String timeInfo = ((JSONObject) iterator.next()).getString("time_info");
                            // A part that is not a number, or fewer than three parts, throws and
                            // stops the loop at that entry.
                            String[] dateParts = timeInfo.split("-");
                            int year = Integer.parseInt(dateParts[0]);
                            int month = Integer.parseInt(dateParts[1]);
                            int day = Integer.parseInt(dateParts[2]);
                            recordDate.setDate(timeInfo);
                            recordDate.setYear(year);
                            recordDate.setMonth(month);
                            recordDate.setDay(day);
                            dateList.add(recordDate);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            MyLog.v(TAG, "playback:WHAT_REMOTE_PRECISE_FILE_DATE_LIST:arg1=" + arg1 + ";arg2=" + arg2
                    + ";obj=" + dateList.toString());
            currentNotify.onNotify(4082, arg1, arg2, dateList);
            break;
        }
        default:
            currentNotify.onNotify(what, arg1, arg2, obj);
            break;
        }
    }



    /**
     * Inserts colons after the second and fourth characters: 093015 becomes 09:3015 after the
     * first insert and 09:30:15 after the second, whose index 5 counts the colon just added.
     * Longer input is not cut, so eight digits give 09:30:1500. Input shorter than four
     * characters, or null, makes an insert or the constructor throw; the exception is printed and
     * an empty string returned, which the record-list code uses to drop the entry.
     */
    public static String formatTimeByAddDivider(String time)
    {
        String formatTime = "";
        try
        {
            StringBuilder sb = new StringBuilder(time);
            sb.insert(2, ":");
            sb.insert(5, ":");
            formatTime = sb.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return formatTime;
    }

    /**
     * Returns how much of a record lies after midnight. The bracket is the time left until
     * midnight in seconds, 86400 minus the seconds of the day, since 23*3600 + 59*60 + 60 is
     * 86400; it is multiplied by 1000 to match the millisecond duration. Example: 23:50:00 leaves
     * 600 s, so a 1200000 ms duration returns 600000. A record that ends before midnight gives
     * zero or a negative value. time must have three numeric colon-separated parts.
     */
    public static int getOverDayNewDuration(String time, int duration)
    {
        String[] times = time.split(":");
        int hours = Integer.parseInt(times[0]); // 时
        int minutes = Integer.parseInt(times[1]); // 分
        int seconds = Integer.parseInt(times[2]); // 秒
        int remainDuration = ((23 - hours) * 60 * 60 + (59 - minutes) * 60 + (60 - seconds)) * 1000;
        return duration - remainDuration;
    }

    /**
     * Adds a millisecond duration to an H:M:S time without wrapping at midnight; the duration is
     * truncated to whole seconds, so 1500 ms adds 1 s. 23:00:00 plus 7200000 ms gives 25:00:00,
     * with each field printed as at least two digits.
     */
    public static String getSecondsByTimeNormal(String time, int duration)
    {
        String duraTime = "";
        String[] times = time.split(":");
        int hours = Integer.parseInt(times[0]); // 时
        int minutes = Integer.parseInt(times[1]); // 分
        int seconds = Integer.parseInt(times[2]); // 秒


        int totalSeconds = hours * 60 * 60 + minutes * 60 + seconds + duration / 1000;
        hours = totalSeconds / 3600;
        minutes = totalSeconds % 3600 / 60;
        seconds = totalSeconds % 60;

        duraTime = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        return duraTime;
    }

    /**
     * Same sum as getSecondsByTimeNormal, but any total beyond 86400 seconds is cut to exactly
     * 86400, printed as 24:00:00; a total of exactly 86400 also prints 24:00:00.
     */
    public static String getSecondsByTimeLast(String time, int duration)
    {
        String duraTime = "";
        String[] times = time.split(":");
        int hours = Integer.parseInt(times[0]); // 时
        int minutes = Integer.parseInt(times[1]); // 分
        int seconds = Integer.parseInt(times[2]); // 秒

        int totalSeconds = hours * 60 * 60 + minutes * 60 + seconds + duration / 1000;
        if(totalSeconds > 24 * 60 * 60)
        {
            totalSeconds = 24 * 60 * 60;
        }
        hours = totalSeconds / 3600;
        minutes = totalSeconds % 3600 / 60;
        seconds = totalSeconds % 60;

        duraTime = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        return duraTime;
    }

    /**
     * Null or empty input returns null, while non-empty text that holds no key=value pair returns
     * an empty map, so callers must handle both.
     */
    public static HashMap<String, String> genMsgMap(String src){
        if (src!=null&&!"".equalsIgnoreCase(src)){
            HashMap<String, String> result = new HashMap<>();
            // Each match is a key and a value, both non-empty and free of = and ;. Later
            // duplicates overwrite earlier ones: a=1;b=2;a=3 gives a=3 and b=2. A pair with an
            // empty value is skipped, so c=;d=4 gives only d=4. Spaces are kept, so in a=1; b=2
            // the second key is " b".
            Pattern pattern = Pattern.compile("([^=;]+)=([^=;]+)");
            Matcher matcher = pattern.matcher(src);
            while (matcher.find()){
                result.put(matcher.group(1), matcher.group(2));
            }
            return result;
        }
        return null;
    }

    /**
     * Same parsing as genMsgMap, but the first value of a repeated key is kept: a=1;b=2;a=3 gives
     * a=1 and b=2. Null or empty input likewise returns null.
     */
    public static HashMap<String, String> genMsgMapKeepFirst(String src){
        if (src!=null&&!"".equalsIgnoreCase(src)){
            HashMap<String, String> result = new HashMap<>();
            Pattern pattern = Pattern.compile("([^=;]+)=([^=;]+)");
            Matcher matcher = pattern.matcher(src);
            while (matcher.find()){
                if (result.get(matcher.group(1))==null||"".equalsIgnoreCase(matcher.group(1))) {
                    result.put(matcher.group(1), matcher.group(2));
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Returns -1 for a null map, an empty key, a missing key or a null or empty value, so these
     * cases cannot be told apart from a stored -1. A value that is not a decimal int throws
     * NumberFormatException to the caller; both calls in encodeNotify sit inside a try.
     */
    public static int genIntValueByKey(HashMap<String, String> map, String key){
        if (map!=null&&!"".equalsIgnoreCase(key)){
            if(map.containsKey(key)) {
                return map.get(key) != null && !"".equalsIgnoreCase(map.get(key)) ? Integer.parseInt(map.get(key)) : -1;
            }else{
                return -1;
            }
        }
        return -1;
    }

    /**
     * Returns an empty string for a missing, null or empty value, and null only when the map is
     * null or the key is empty, so with a non-null map and a non-empty key the result is never
     * null.
     */
    public static String genStringValueByKey(HashMap<String, String> map, String key){
        if (map!=null&&!"".equalsIgnoreCase(key)){
            return map.get(key)!=null&&!"".equalsIgnoreCase(map.get(key))?map.get(key):"";
        }
        return null;
    }

    /**
     * Formats milliseconds since the epoch as HHmmss, keeping only the time of day: 3600000 gives
     * 010000, and 90061000, one day plus 1 h 1 min 1 s, gives 010101. A new SimpleDateFormat is
     * made on every call, and every call writes an error-level log line.
     */
    public static String generateTime(long time) {
        MyLog.e(TAG, "IFrame Timedsadfd-longtime=" + time);
        SimpleDateFormat format = new SimpleDateFormat("HHmmss");
        Date d = new Date(time);
        // The zone is set before formatting so the hours follow GMT; the formatter's default zone
        // would otherwise shift them by the device's offset.
        format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return format.format(d);
    }
}
