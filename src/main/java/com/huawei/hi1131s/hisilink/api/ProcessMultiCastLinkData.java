/*
 * Encrypts a message under freshly generated random values and broadcasts it by encoding pairs of
 * values in the last two octets of 239.x.y.z multicast group addresses.
 * constructMultiCastLinkMessageToSend first builds the plaintext layout and pads it to a multiple
 * of 16. It then encrypts it through WbAes, appends CRCs and stores the result in the static
 * sendMessage. startSendMultiBroadcast must run afterwards and reads only that array. The volatile
 * allowSendData flag decides whether the send loop repeats, and stopSendMultiBroadcast can change
 * it from another thread while the loop runs.
 */
package com.huawei.hi1131s.hisilink.api;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.security.SecureRandom;
import java.util.Arrays;

public class ProcessMultiCastLinkData {
    /**
     * The local port the socket binds to; every packet goes to the fixed destination port 3516
     * inside startSendMultiBroadcast.
     */
    private int port = 3516;
    /**
     * Volatile, so a change made by another thread is seen by the running send loop at its next
     * check.
     */
    private volatile boolean allowSendData = true;
    private int[] totalMessage = null;
    /**
     * Static, so all instances share the message last built by any instance.
     */
    private static int[] sendMessage;
    private static final int SECURITY_WEP = 0x01;
    
    static {
        System.loadLibrary("HisiLink");
    }

    public boolean getAllowSendData() {
        return allowSendData;
    }

    public void setAllowSendData(boolean allowSendData) {
        this.allowSendData = allowSendData;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
    
    /**
    * Stop hisilink broadcast
    * 
    * @param stopLinking true: don't stop sending hisilink data
    */
    public void stopSendMultiBroadcast(boolean stopLinking){
        // Passing false ends the send loop after its current round; passing true lets it keep
        // repeating.
        setAllowSendData(stopLinking?true:false);
    }

    /**
     * construct Hisilink message ready to send
     * 
     * @param wifiNInfoWrapper wifi information
     * @return true
     */
    public boolean constructMultiCastLinkMessageToSend(WifiNetworkInfo wifiNInfoWrapper) {
        String ssidStr = wifiNInfoWrapper.getSsid();
        int security = wifiNInfoWrapper.getSecurity();
        String passwordStr = wifiNInfoWrapper.getPassword();
        String nameStr = wifiNInfoWrapper.getDeviceName();
        String ipStr = wifiNInfoWrapper.getIp();
        int port = wifiNInfoWrapper.getPort();
        int online_proto = wifiNInfoWrapper.getOnlineProto();

        int sLength = ssidStr.length();
        int pLength = passwordStr.length();
        // Same slot layout and WEP quote rule as the stream-based sender, except that the protocol
        // nibble is merged in right after the security value.
        int wholeLength = 2 + sLength + pLength + 1 + 4 + 2 + 2;

        if ((SECURITY_WEP == security) && ((pLength == 0x05) || (pLength == 0x0D))) {
            wholeLength += 2;
        }
        totalMessage = new int[wholeLength];

        // ssid and password len
        totalMessage[0] = sLength;
        totalMessage[1] = pLength;

        char[] ssidCharArr = ssidStr.toCharArray();
        for (int i = 0; i < sLength; i++) {
            // ssid
            totalMessage[i + 2] = ssidCharArr[i];
        }

        // WEP keys of 5 or 13 characters are wrapped in quotes
        int wepflag = 0;
        char[] passwordCharArr = passwordStr.toCharArray();
        if ((SECURITY_WEP == security) && ((passwordCharArr.length == 0x05) || (passwordCharArr.length == 0x0D))) {
            wepflag = 1;
            totalMessage[wepflag + 1 + sLength] = 0x22;
        }
        for (int i = 0; i < pLength; i++) {
            totalMessage[i + 2 + wepflag + sLength] = passwordCharArr[i];
        }

        if ((SECURITY_WEP == security) && ((passwordCharArr.length == 0x05) || (passwordCharArr.length == 0x0D))) {
            totalMessage[wepflag + 2 + sLength + pLength] = 0x22;
            totalMessage[1] = totalMessage[1] + 0x02;
        }

        totalMessage[2 * wepflag + 2 + sLength + pLength] = ((byte) security << 4);
        // Security takes the high nibble and the protocol the low one: security 1 with protocol 3
        // gives 0x13.
        totalMessage[2 * wepflag + 2 + sLength + pLength] |= (online_proto & 0x0f);
        
        // ip length 4B
        totalMessage[2 * wepflag + 2 + sLength + pLength + 1] = ipStr.toCharArray()[0];
        totalMessage[2 * wepflag + 2 + sLength + pLength + 1 + 1] = ipStr.toCharArray()[1];
        totalMessage[2 * wepflag + 2 + sLength + pLength + 1 + 2] = ipStr.toCharArray()[2];
        totalMessage[2 * wepflag + 2 + sLength + pLength + 1 +3] = ipStr.toCharArray()[3];
        // port 2B
        totalMessage[2 * wepflag + 2 + sLength + pLength + 1 + 4] = port / 256;
        totalMessage[2 * wepflag + 2 + sLength + pLength + 1 + 5] = port % 256;

        // The last four device-name characters are read as two uppercase hexadecimal pairs; a name
        // ending in 1A2F gives 26 and 47.
        totalMessage[2 * wepflag + 2 + sLength + pLength + 1 + 4 + 2] = charToInt(nameStr
                .toCharArray()[nameStr.length() - 4])
                * 16 + charToInt(nameStr.toCharArray()[nameStr.length() - 3]);
        totalMessage[2 * wepflag + 2 + sLength + pLength + 1 + 4 + 2 + 1] = charToInt(nameStr
                .toCharArray()[nameStr.length() - 2])
                * 16 + charToInt(nameStr.toCharArray()[nameStr.length() - 1]);

        // Padding example: wholeLength 22 leaves remainder 6, so the buffer becomes 22 + 16 - 6 =
        // 32, while a length of 32 stays 32.
        int remainder = wholeLength % 16;
        int[] aps32InputInTemp = null;
        // the length of encryption is multiples of 16
        if (0x00 != remainder) {
            aps32InputInTemp = new int[wholeLength + 16 - remainder];
        } else {
            aps32InputInTemp = new int[wholeLength];
        }

        // Arrays.copyOf fills the padding slots with zeros.
        int[] aps32InputIn = Arrays.copyOf(totalMessage, aps32InputInTemp.length);

        // Output buffer handed to aes_encrypt for the 32-value key; its 48 slots set the
        // data-frame size that the sender splits on.
        int[] aps32IvKey = new int[48];
        SecureRandom randomIV = new SecureRandom();
        int[] sIv = new int[16];
        for (int i = 0; i < 16; i++) {
            // nextInt(0xFF) returns 0 to 254, so every value fits one byte and one address octet.
            sIv[i] = randomIV.nextInt(0xFF);
        }

        SecureRandom randomSkey = new SecureRandom();
        int[] sKey = new int[32];
        for (int i = 0; i < 32; i++) {
            sKey[i] = randomSkey.nextInt(0xFF);
        }

        SecureRandom randomSRandom = new SecureRandom();
        int[] sRandom = new int[16];
        for (int i = 0; i < 16; i++) {
            sRandom[i] = randomSRandom.nextInt(0xFF);
        }

        // The key is encrypted under the random IV, and the message under that key and sRandom.
        // sRandom is then placed unencrypted in front of the message ciphertext.
        int[] apsRandomEncryResult = WbAes.aes_encrypt(sIv, sKey, sKey.length, aps32IvKey, aps32IvKey.length);
        int[] apsEncryptionFinal = intMerger(sRandom, WbAes.hisi_aes_encrypt(sKey, sRandom, aps32InputIn,
                aps32InputIn.length, aps32InputInTemp, aps32InputInTemp.length));

        // add random iv
        int[] dataFrameIv = intMerger(sIv, apsRandomEncryResult);
        // The data frame is the IV, the encrypted key and a 2-value CRC over both. With a 48-value
        // encrypted key that is 16 + 48 + 2 = 66, the split point used by startSendMultiBroadcast.
        int[] dataFrameCrc = crc_checksum(dataFrameIv, dataFrameIv.length);
        int[] dataFrame = intMerger(dataFrameIv, dataFrameCrc);
        // add payload frame and crc
        int[] payloadFrameCrc = crc_checksum(apsEncryptionFinal, apsEncryptionFinal.length);
        int[] payloadFrame = intMerger(apsEncryptionFinal, payloadFrameCrc);
        // merge 2 frames
        sendMessage = intMerger(dataFrame, payloadFrame);
        return true;
    }

    /**
     * calculate CRC in 2 bytes
     * 
     * @param data values to checksum
     * @param arraysize number of values to use
     * @return 2 byte CRC
     */
    public static int[] crc_checksum(int[] data, int arraysize) {
        // Treats consecutive values as big-endian 16-bit words, giving an odd last value a zero
        // low byte. It folds carries above 16 bits back in and returns the one's complement as
        // high and low bytes. Example: {0x12, 0x34, 0x56} sums to 0x1234 + 0x5600 = 0x6834, whose
        // complement 0x97CB gives {0x97, 0xCB}.
        int[] returnData = new int[2];
        int sum = 0;
        for (int i = 0; i < arraysize;) {
            sum += (data[i++]) << 8;
            if (i < arraysize) {
                sum += data[i++];
            } else {
                sum += 0;
            }
        }
        // Each pass adds the upper bits to the lower 16 bits; for example 0x1FFFE becomes 0xFFFE +
        // 1 = 0xFFFF.
        while (sum > 0xffff) {
            sum = (sum & 0xffff) + ((sum & 0xffff0000) >> 16);
        }
        sum = (short) (~sum) & 0xffff;
        returnData[0] = (sum & 0xff00) >> 8;
        returnData[1] = sum & 0x00ff;
        return returnData;
    }

    /**
     * Returns a new array holding intArray1 followed by intArray2, without changing either input.
     */
    public static int[] intMerger(int[] intArray1, int[] intArray2) {
        int[] intResult = new int[intArray1.length + intArray2.length];
        System.arraycopy(intArray1, 0, intResult, 0, intArray1.length);
        System.arraycopy(intArray2, 0, intResult, intArray1.length, intArray2.length);
        return intResult;
    }

    /**
     * Runs the sync, data and payload rounds at least once. stopLinking is stored as
     * allowSendData, so false gives one round and true repeats until stopSendMultiBroadcast(false)
     * is called.
     */
    public boolean startSendMultiBroadcast(boolean stopLinking) {
        final int PORT = 3516;
        // 6 byte packet of 0xff sent for the data frame
        byte[] seperate = new byte[6];
        // 12 byte packet of 0xff sent for sync and payload frame
        byte[] synchro = new byte[12];

        // Requires constructMultiCastLinkMessageToSend to have filled sendMessage.
        int length = sendMessage.length;
        // the first 66 values are the data frame (iv, encrypted key and crc)
        int[] dataFrameArray = Arrays.copyOf(sendMessage, 66);
        // Both frames are copied once, so a message rebuilt while this loop runs is not sent by
        // this call.
        int[] payloadFrameArray = Arrays.copyOfRange(sendMessage, 66, length);
        setPort(port);
        setAllowSendData(stopLinking);

        for (int i = 0; i < seperate.length; i++) {
            seperate[i] = (byte) 0xff;
        }

        for (int i = 0; i < synchro.length; i++) {
            synchro[i] = (byte) 0xff;
        }

        MulticastSocket currentSocket = null;
        try {
            // The socket binds to the port field, while each packet is addressed to the fixed
            // PORT.
            currentSocket = new MulticastSocket(port);

            do{
                // send enough sync
                for (int i = 0; i < 7; i++) {
                    // The sync address carries the payload pair count in its second octet; for
                    // example 120 payload values give 239.60.0.0. Each sync is a 12-byte packet,
                    // sent 7 times.
                    String multiIP = String.format("%d.%d.%d.%d", 239, payloadFrameArray.length / 2, 0, 0);
                    InetAddress address = InetAddress.getByName(multiIP);
                    // Each send joins and leaves its group and is followed by a 3 ms pause, so
                    // packets go out one address at a time.
                    currentSocket.joinGroup(address);
                    currentSocket.send(new DatagramPacket(synchro, synchro.length, address, PORT));
                    currentSocket.leaveGroup(address);
                    Thread.sleep(3);
                }

                // data frame, two values encoded per group address
                for (int i = 0; i < dataFrameArray.length / 2; i++) {
                    // Each address encodes a pair index and two values: pair 0 holding 17 and 200
                    // gives 239.0.17.200. Data-frame packets are 6 bytes long, unlike the 12-byte
                    // sync and payload packets.
                    String multiIP = String.format("%d.%d.%d.%d", 239, i, dataFrameArray[2 * i],
                            dataFrameArray[2 * i + 1]);
                    InetAddress address = InetAddress.getByName(multiIP);
                    currentSocket.joinGroup(address);
                    currentSocket.send(new DatagramPacket(seperate, seperate.length, address, PORT));
                    currentSocket.leaveGroup(address);
                    Thread.sleep(3);
                }

                // payload frame, two values encoded per group address
                for (int i = 0; i < payloadFrameArray.length / 2; i++) {
                    // Payload pairs use the same encoding with the index starting again at 0,
                    // carried in 12-byte packets.
                    String multiIP = String.format("%d.%d.%d.%d", 239, i, payloadFrameArray[2 * i],
                            payloadFrameArray[2 * i + 1]);
                    InetAddress address = InetAddress.getByName(multiIP);
                    currentSocket.joinGroup(address);
                    currentSocket.send(new DatagramPacket(synchro, synchro.length, address, PORT));
                    currentSocket.leaveGroup(address);
                    Thread.sleep(3);
                }
            }while(allowSendData);
            // Closing an already closed DatagramSocket has no effect, so this close and the one in
            // finally do not conflict.
            currentSocket.close();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see the interruption, then reports
            // failure.
            Thread.currentThread().interrupt();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            // Socket or address errors are printed and reported as false.
            return false;
        } finally {
            if (currentSocket != null) {
                currentSocket.close();
            }
        }
        return true;
    }

    /**
     * Same hexadecimal digit conversion as the stream-based sender: 'A' and above map from 10, and
     * lower characters by their offset from '0'.
     */
    public int charToInt(char para1){
        if (0x41 <= para1) {
            return para1 - 0x41 + 0x0A;
        } else {
            return para1 - 0x30;
        }
    }
}
