package com.huawei.hwid.core.app;

import android.content.Context;

/**
 * Text of the uplink SMS: the prefix and the auth code, as LoginInfo later sends them.
 */
public final class SmsHelper {
    private static final String PREFIX = "ID";

    private SmsHelper() {
    }

    public static String getSmsPrefix(Context context) {
        return PREFIX;
    }

    public static String buildSmsContent(Context context, String authCode, String appName, int slot) {
        return getSmsPrefix(context) + " " + authCode;
    }
}
