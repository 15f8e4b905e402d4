/*
 * Saves a string under a key in AccountPrefs, using a fresh AccountPrefs object on every call.
 */
package com.huawei.hwid.core.app;

import android.content.Context;

import com.huawei.hwid.core.prefs.AccountPrefs;

public final class PreferenceUtil {
    private PreferenceUtil() {
    }

    public static void saveString(Context context, String key, String value) {
        new AccountPrefs(context).putString(key, value);
    }
}
