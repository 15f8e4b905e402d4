package com.huawei.hwid.core.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The quick-login state kept between runs (auth code and SMS prefix, written by
 * QuickLoginHelper.saveAuthCode).
 */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    /** The saved state, to be restored with QuickLoginHelper.setAccount. */
    public static SharedPreferences createAccountRequest(Context context) {
        return context.getSharedPreferences("LocalSmsAuthCode", 0);
    }

    /** Forgets the saved state once it was used. */
    public static void clearCache(Context context) {
        context.getSharedPreferences("LocalSmsAuthCode", 0).edit().clear().commit();
    }
}
