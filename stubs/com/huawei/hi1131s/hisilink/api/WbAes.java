/* Stand-in for the HiSilicon HiSiLink SDK's native AES (com.huawei.hi1131s.hisilink.api.WbAes, JNI in libHisiLink,
 * not served by any registry): called members only, done with the platform's AES. Values are bytes held in ints
 * (0..255); the input is zero-padded to the output length (a multiple of 16). */
package com.huawei.hi1131s.hisilink.api;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class WbAes {

    /** AES-ECB of the first inLen values of input under key (16, 24 or 32 values); fills and returns output. */
    public static int[] aes_encrypt(int[] key, int[] input, int inLen, int[] output, int outLen) {
        return run("AES/ECB/NoPadding", key, null, input, inLen, output, outLen);
    }

    /** AES-CBC of the first inLen values of input under key with the 16-value iv; fills and returns output. */
    public static int[] hisi_aes_encrypt(int[] key, int[] iv, int[] input, int inLen, int[] output, int outLen) {
        return run("AES/CBC/NoPadding", key, iv, input, inLen, output, outLen);
    }

    private static int[] run(String transformation, int[] key, int[] iv, int[] input, int inLen, int[] output,
            int outLen) {
        int blocks = (outLen + 15) / 16;
        byte[] plain = new byte[blocks * 16];
        for (int i = 0; i < Math.min(inLen, plain.length); i++) {
            plain[i] = (byte) input[i];
        }
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKeySpec keySpec = new SecretKeySpec(toBytes(key, keyLength(key.length)), "AES");
            if (iv == null) {
                cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(toBytes(iv, 16)));
            }
            byte[] encrypted = cipher.doFinal(plain);
            for (int i = 0; i < outLen; i++) {
                output[i] = encrypted[i] & 0xFF;
            }
        } catch (Exception e) {
            throw new IllegalStateException("aes failed", e);
        }
        return output;
    }

    private static int keyLength(int length) {
        return length >= 32 ? 32 : length >= 24 ? 24 : 16;
    }

    private static byte[] toBytes(int[] values, int length) {
        byte[] out = new byte[length];
        for (int i = 0; i < length && i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }
}
