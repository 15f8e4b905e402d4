/*
 * Computes an MD5 digest of a string and returns it as uppercase hex. The string is converted to
 * bytes by AccountHashUtil.toBytes before hashing. A null input, or a missing MD5 provider, which
 * is logged, returns "".
 */
package com.huawei.hwid.core.crypto;

import com.huawei.hwid.core.app.AccountHashUtil;
import com.huawei.hwid.core.report.LogUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
    private static char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String md5Hex(String source) {
        String str = "";
        if (source == null) {
            return str;
        }
        try {
            byte[] bt = MessageDigest.getInstance("MD5").digest(AccountHashUtil.toBytes(source));
            StringBuffer sb = new StringBuffer();
            if (bt != null) {
                for (byte b : bt) {
                    // b >>> 4 promotes the byte to a sign-extended int, and & 15 keeps only its
                    // high nibble. The 16-byte digest therefore yields 32 hex characters.
                    sb.append(HEX_DIGITS[(b >>> 4) & 15]);
                    sb.append(HEX_DIGITS[b & 15]);
                }
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e("MD5", "NoSuchAlgorithmException / " + e.toString(), e);
            return str;
        }
    }
}
