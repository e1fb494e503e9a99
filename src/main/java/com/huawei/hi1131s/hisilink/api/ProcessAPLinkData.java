/*
 * Builds a one-shot message, writes it to an output stream, and separately derives a printable
 * password from an SSID through WbAes.aes_encrypt. constructAPLinkMessageToSend packs these values
 * into the totalMessage field, one value per int: SSID, password, a security and protocol value,
 * four address values, the port, and two bytes parsed from the device name. startSendAPLinkData
 * must run after it; it narrows each int to a byte, writes them all and closes the stream.
 * generateWifiPasswordBySSID shares no state with the other methods.
 */
package com.huawei.hi1131s.hisilink.api;

import java.io.IOException;
import java.io.OutputStream;

public class ProcessAPLinkData {
    /**
     * Allocated by constructAPLinkMessageToSend and read by startSendAPLinkData; each construct
     * call replaces the previous array.
     */
    private int totalMessage[] = null;
    private static final int SECURITY_WEP = 0x01;
    
    static {
        // Loads a native library when the class is first initialised; Java raises
        // UnsatisfiedLinkError if it cannot be found.
        System.loadLibrary("HisiLink");
    }
    
    /**
     * Generate Wi-Fi password by Wi-Fi SSID
     * 
     * @param strSsidToGeneratePassword the Wi-Fi ssid to generate password
     * @return the generated password made of printable ASCII characters
     */
    public String generateWifiPasswordBySSID(String strSsidToGeneratePassword) {
        final int aes_block_length = 0x10;

        String ssidStr = strSsidToGeneratePassword;
        int ssidLength = ssidStr.length();
        char[] ssidCharArr = ssidStr.toCharArray();
        int[] ssidIntArr = new int[ssidLength];
        // SSID characters 9 to 24 fill key slots 0 to 15, then slot 15 is set to 0x30 on every
        // pass, so character 24 of a long SSID is overwritten; slots a short SSID does not reach
        // stay zero.
        int[] sKey = new int[aes_block_length];
        for (int i = 0; i < ssidLength; i++) {
            ssidIntArr[i] = ssidCharArr[i];
            if (i >= 0x09 && i <= 0x18) {
                sKey[i - 0x09] = ssidIntArr[i];
            }
            sKey[0x0F] = 0x30;
        }

        // The length is the SSID length rounded up to a multiple of 16, plus one more block when
        // it already is one: 20 gives 16 + 20 - 4 = 32, and 16 also gives 32.
        int remainder = ssidLength % aes_block_length;
        int ciphertextLength = 0;
        if (0x00 == remainder) {
            ciphertextLength = aes_block_length + ssidLength;
        } else {
            ciphertextLength = aes_block_length + ssidLength - remainder;
        }
        int[] aps32Ciphertext = new int[ciphertextLength];
        byte[] byteCiphertext32 = new byte[ciphertextLength];

        // The loop below reads ciphertextLength values from the returned array.
        int[] ciphertext = WbAes.aes_encrypt(sKey, ssidIntArr, ssidLength, aps32Ciphertext, ciphertextLength);

        // map every ciphertext value into the printable range 0x21..0x7E
        for (int i = 0; i < ciphertextLength; i++) {
            // A non-negative x becomes x % 94 + 33, which falls in 33..126; for example 200 gives
            // 200 % 94 = 12, and 12 + 33 = 45, the character '-'.
            ciphertext[i] = (ciphertext[i] % (0x7F - 0x21)) + 0x21;
            byteCiphertext32[i] = (byte) ciphertext[i];
        }

        String passwordStr = new String(byteCiphertext32);
        return passwordStr;
    }

    /**
     * construct Hisilink message ready to send
     * 
     * @param wifiNInfoWrapper wifi information
     * @return true
     */
    public boolean constructAPLinkMessageToSend(WifiNetworkInfo wifiNInfoWrapper) {
        String ssidStr = wifiNInfoWrapper.getSsid();
        int security = wifiNInfoWrapper.getSecurity();
        String passwordStr = wifiNInfoWrapper.getPassword();
        String nameStr = wifiNInfoWrapper.getDeviceName();
        String ipStr = wifiNInfoWrapper.getIp();
        int port = wifiNInfoWrapper.getPort();
        int online_proto = wifiNInfoWrapper.getOnlineProto();

        // Slots are 2 lengths, the SSID, the password, 1 security value, 4 address values, 2 port
        // values and 2 name values. WEP keys of 5 or 13 characters need 2 more slots. Example:
        // SSID "Home" and WEP key "abcde" give 2+4+5+1+4+2+2 = 20, then 22.
        int sLength = ssidStr.length();
        int pLength = passwordStr.length();
        int wholeLength = 2 + sLength + pLength + 1 + 4 + 2 + 2;

        if ((SECURITY_WEP == security) && ((pLength == 0x05) || (pLength == 0x0D))) {
            totalMessage = new int[wholeLength + 2];
        } else {
            totalMessage = new int[wholeLength];
        }

        totalMessage[0] = sLength;
        // For a quoted WEP key this length is raised by 2 below so that it counts the quotes; the
        // index arithmetic at the end relies on that.
        totalMessage[1] = pLength;

        char[] ssidCharArr = ssidStr.toCharArray();
        for (int i = 0; i < sLength; i++) {
            totalMessage[i + 2] = ssidCharArr[i];
        }

        // WEP keys of 5 or 13 characters are wrapped in quotes
        int wepflag = 0;
        char[] passwordCharArr = passwordStr.toCharArray();
        if ((SECURITY_WEP == security) && ((passwordCharArr.length == 0x05) || (passwordCharArr.length == 0x0D))) {
            wepflag = 1;
            // With wepflag 1 the opening quote sits at index 2 + sLength, right after the SSID,
            // and the password shifts one slot right.
            totalMessage[wepflag + 1 + sLength] = 0x22;
        }
        for (int i = 0; i < pLength; i++) {
            totalMessage[i + 2 + wepflag + sLength] = passwordCharArr[i];
        }

        if ((SECURITY_WEP == security) && ((passwordCharArr.length == 0x05) || (passwordCharArr.length == 0x0D))) {
            totalMessage[wepflag + 2 + sLength + pLength] = 0x22;
            totalMessage[1] = totalMessage[1] + 0x02;
        }

        // Later offsets add 2 * wepflag to skip both quotes, so in the 22-slot example the
        // security value lands at 2 + 2 + 4 + 5 = 13. Security takes the high nibble: security 1
        // gives 0x10.
        totalMessage[2 * wepflag + 2 + sLength + pLength] = ((byte) security << 4);
        // The first four characters of the ip string are stored as the four address values, so ip
        // needs at least four characters.
        totalMessage[2 * wepflag + 2 + sLength + pLength + 1] = ipStr.toCharArray()[0];
        totalMessage[2 * wepflag + 2 + sLength + pLength + 1 + 1] = ipStr.toCharArray()[1];
        totalMessage[2 * wepflag + 2 + sLength + pLength + 1 + 2] = ipStr.toCharArray()[2];
        totalMessage[2 * wepflag + 2 + sLength + pLength + 1 + 3] = ipStr.toCharArray()[3];
        // The port is split big-endian: 3516 gives 13 and 188.
        totalMessage[2 * wepflag + 2 + sLength + pLength + 1 + 4] = port / 256;
        totalMessage[2 * wepflag + 2 + sLength + pLength + 1 + 5] = port % 256;

        // The last four characters of the device name are read as two hexadecimal pairs, so a name
        // ending in 1A2F yields 0x1A = 26 and 0x2F = 47; the name needs at least four characters.
        totalMessage[2 * wepflag + 2 + sLength + pLength + 1 + 4 + 2] = charToInt(nameStr
                .toCharArray()[nameStr.length() - 4])
                * 16 + charToInt(nameStr.toCharArray()[nameStr.length() - 3]);
        totalMessage[2 * wepflag + 2 + sLength + pLength + 1 + 4 + 2 + 1] = charToInt(nameStr
                .toCharArray()[nameStr.length() - 2])
                * 16 + charToInt(nameStr.toCharArray()[nameStr.length() - 1]);

        // clear the last 4 bits of the security byte
        totalMessage[totalMessage[0] + totalMessage[1] + 2] = totalMessage[totalMessage[0] + totalMessage[1] + 2] & 0xf0;
        // mark the last 4 bits with new protocol information
        totalMessage[totalMessage[0] + totalMessage[1] + 2] = totalMessage[totalMessage[0] + totalMessage[1] + 2] | (online_proto & 0x0f);

        // port of end device online message
        totalMessage[totalMessage[0] + totalMessage[1] + 7] = (port & 0xff00) >> 8;
        // totalMessage[0] + totalMessage[1] + 2 equals the security index above, because slot 1
        // already counts the quotes (4 + 7 + 2 = 13 in the example). Offsets 7 and 8 reach the two
        // port slots, which receive the same high and low bytes again.
        totalMessage[totalMessage[0] + totalMessage[1] + 8] = (port & 0x00ff);

        return true;
    }

    /**
     * send Hisilink message
     * 
     * @return 0 if sent, -1 if the stream is null or the write fails
     */
    public int startSendAPLinkData(OutputStream out) {
        // Must follow constructAPLinkMessageToSend, which allocates totalMessage; each int is
        // narrowed to its low 8 bits.
        byte[] byteArr = new byte[totalMessage.length];

        if (null == out) {
            return -1;
        }

        for (int i = 0; i < totalMessage.length; i++) {
            byteArr[i] = (byte) totalMessage[i];
        }

        try {
            out.write(byteArr);
            out.flush();
            // The stream is closed after writing, so the caller cannot send more data through it.
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A failure in write, flush or close prints the stack trace and returns -1.
            return -1;
        }
        return 0;
    }

    /**
     * Converts one uppercase hexadecimal digit: characters from 'A' upward map from 10 ('C' gives
     * 12), and lower characters map to their offset from '0' ('7' gives 7).
     */
    public int charToInt(char para1) {
        if (0x41 <= para1) {
            return para1 - 0x41 + 0x0A;
        } else {
            return para1 - 0x30;
        }
    }
}
