/*
 * Wraps AesCipher so that ciphertext travels as a string of uppercase hexadecimal digits.
 * encryptToHex encrypts and then hex-encodes. decryptHex validates and parses the hex back into
 * bytes before handing them to AesCipher.decrypt, so its output matches what encryptToHex takes
 * in.
 */
package com.huawei.hwid.core.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class AesHexCipher {
    /**
     * Each byte becomes two uppercase hex digits. The & 255 turns negative bytes into 0..255, so
     * -1 gives "FF", and 10 gives "a", which is padded to "0A". Returns null when AesCipher
     * returns null, which happens for a null input or key.
     */
    public static String encryptToHex(byte[] input, byte[] skey) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] encrypted = AesCipher.encrypt(input, skey);
        StringBuffer sb = new StringBuffer();
        if (encrypted == null) {
            return null;
        }
        for (byte byte1 : encrypted) {
            String s = Integer.toHexString(byte1 & 255);
            if (s.length() == 1) {
                s = "0" + s;
            }
            sb.append(s.toUpperCase());
        }
        return sb.toString();
    }

    public static byte[] decryptHex(String str, byte[] skey) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] result = null;
        if (str != null) {
            int sourceLen = str.length();
            // An odd length skips parsing, so result stays null and the final decrypt call returns
            // null.
            if (sourceLen % 2 == 0) {
                int m = 0;
                int n = 0;
                // Upper-casing lets lowercase digits pass both the validity check and the
                // conversion below.
                String toUpis = str.toUpperCase();
                for (int i = 0; i < sourceLen; i++) {
                    char sd = toUpis.charAt(i);
                    // Not a hex digit: nothing is decrypted
                    if (('0' > sd || sd > '9') && ('A' > sd || sd > 'F')) {
                        return AesCipher.decrypt(result, skey);
                    }
                }
                result = new byte[(sourceLen / 2)];
                byte[] uniBytes = new byte[2];
                for (int i2 = 0; i2 < sourceLen / 2; i2++) {
                    int n2 = n + 1;
                    uniBytes[0] = (byte) toUpis.charAt(n);
                    n = n2 + 1;
                    uniBytes[1] = (byte) toUpis.charAt(n2);
                    for (int i3 = 0; i3 < 2; i3++) {
                        if ('A' <= uniBytes[i3] && uniBytes[i3] <= 'F') {
                            // 'A' is 65, so subtracting 55 maps A to F onto 10 to 15. Subtracting
                            // 48 ('0') maps the digits onto 0 to 9.
                            uniBytes[i3] = (byte) (uniBytes[i3] - 55);
                        } else {
                            uniBytes[i3] = (byte) (uniBytes[i3] - 48);
                        }
                    }
                    // The high nibble is shifted left four bits and the low nibble is ORed in. For
                    // "3F" this gives 3 << 4 = 48, and 48 | 15 = 63 = 0x3F. m is reset afterwards
                    // so the next pair starts from zero.
                    m = (m | uniBytes[0]) << 4;
                    result[i2] = (byte) (m | uniBytes[1]);
                    m = 0;
                }
            }
        }
        // A null result, from a null string or odd length, makes AesCipher.decrypt return null.
        return AesCipher.decrypt(result, skey);
    }
}
