/*
 * Builds log-friendly text from Intents and Bundles, hiding part of each value with asterisks.
 * describeIntent lists the action and flags and delegates extras to describeBundle. describeBundle
 * masks every value through maskString. maskEvenChars is a separate masking style.
 */
package com.huawei.hwid.core.crypto;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Set;

public final class LogSanitizer {
    private static String stars(int length) {
        StringBuffer sb = new StringBuffer(length);
        for (int i = 0; i < length; i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    /**
     * Output is "act:<action>" when an action exists, then the numeric flags, then each extra as
     * key=masked value. A null intent gives "".
     */
    public static String describeIntent(Intent intent) {
        if (intent == null) {
            return "";
        }
        StringBuffer intentStr = new StringBuffer();
        if (!TextUtils.isEmpty(intent.getAction())) {
            intentStr.append("act:" + intent.getAction()).append(" ");
        }
        intentStr.append(" flag:" + intent.getFlags()).append(" ");
        if (intent.getExtras() != null) {
            intentStr.append(describeBundle(intent.getExtras()));
        }
        return intentStr.toString();
    }

    public static String describeBundle(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        Set<String> keySet = bundle.keySet();
        StringBuffer sb = new StringBuffer();
        for (String temp : keySet) {
            // String.valueOf turns a null value into "null", which is then masked like any other
            // text.
            sb.append(temp).append("=").append(maskString(String.valueOf(bundle.get(temp)))).append(" ");
        }
        return sb.toString();
    }

    public static String maskString(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Ceiling of 30% of the length is replaced with stars. A length of 10 gives 3, so
        // "1234567890" becomes "***4567890". A length of 1 gives ceil(0.3) = 1, so the single
        // character is fully hidden.
        int starLength = (int) Math.ceil(str.length() * 30 / 100.0d);
        return stars(starLength) + str.substring(starLength);
    }

    /**
     * Characters at even indexes 0, 2, 4 and so on become '*' unless they are in the listed
     * separator set. For example "abcd" becomes "*b*d", while "a@b" becomes "*@*".
     */
    public static String maskEvenChars(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        int i;
        String ch;
        char[] chars = str.toCharArray();
        for (i = 0; i < chars.length; i += 2) {
            ch = String.valueOf(chars[i]);
            if (!"{:=@}/#?%\"(),/\\<>| &".contains(ch)) {
                chars[i] = '*';
            }
        }
        return String.valueOf(chars);
    }
}
