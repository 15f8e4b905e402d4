package com.huawei.hwid.core.app;

import android.content.Context;

import com.huawei.hwid.core.prefs.AccountPrefs;

/**
 * What the requests tell the server about the app an account is used by.
 */
public final class AppInfoUtil {
    private AppInfoUtil() {
    }

    /** Remembers the login channel an app gave in its getAccountsByType options. */
    public static void saveLoginChannel(Context context, String packageName, int channel) {
        new AccountPrefs(context).putString("loginChannel_" + packageName, String.valueOf(channel));
    }

    /** The login channel the app gave, "0" if none. */
    public static String getLoginChannel(Context context, String packageName) {
        String channel = new AccountPrefs(context).getString("loginChannel_" + packageName);
        return channel.length() == 0 ? "0" : channel;
    }

    /** Client type of the requests: 7, an app on the phone. */
    public static String getReqClientType(Context context, String packageName) {
        return "7";
    }
}
