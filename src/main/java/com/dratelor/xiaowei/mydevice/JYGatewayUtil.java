/*
 * Packs a gateway number, a payload header and data into one length-prefixed byte array,
 * Base64-encodes it and pushes the text through Account.push, then logs what was sent.
 */
package com.dratelor.xiaowei.mydevice;

import com.dratelor.xiaowei.utils.MyLog;
import com.zenveria.comm.Account;

import org.apache.commons.codec.binary.Base64;

public class JYGatewayUtil {
    private static final String TAG = "JYGatewayUtil";

    public static void sendRequest(String gateWayYSTNum, byte[] payLoadHeader, byte[] dataArray) {
        // For the number "AB12", a 3-byte header and 5 data bytes, the size is 1+4+3+5 = 13, with
        // the header at offset 5 and the data at offset 8.
        byte[] paramByte = new byte[1 + gateWayYSTNum.length() + payLoadHeader.length + dataArray.length];
        // Format: [długość numeru][numer bramki][nagłówek][dane]
        paramByte[0] = (byte) gateWayYSTNum.length();
        System.arraycopy(gateWayYSTNum.getBytes(), 0, paramByte, 1, gateWayYSTNum.length());
        System.arraycopy(payLoadHeader, 0, paramByte, 1 + gateWayYSTNum.length(), payLoadHeader.length);
        System.arraycopy(dataArray, 0, paramByte, 1 + gateWayYSTNum.length() + payLoadHeader.length, dataArray.length);
        // Any exception from encoding or pushing is printed and swallowed, so callers get no
        // failure signal.
        try {
            String paramByte1 = encode(paramByte);
            Account.push(5, paramByte1.length(), paramByte1);
            MyLog.e(TAG, "sendRequest-paramByte=" + paramByte1 + ";len="
                    + paramByte1.length());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String encode(byte[] src) {
        // The single-argument encodeBase64 adds no line breaks, and its output is ASCII only.
        return new String(Base64.encodeBase64(src));
    }
}
