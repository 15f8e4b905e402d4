package com.huawei.hwid.core.app;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.nio.charset.StandardCharsets;

/**
 * Account, device and network helpers of the SDK.
 */
public final class AccountHashUtil {
    /** Package and account type of the account app. */
    public static final String HWID_PACKAGE = "com.huawei.hwid";

    private AccountHashUtil() {
    }

    /** The app an account is asked for: the calling app's package. */
    public static String getDefaultAccountName(Context context) {
        return context.getPackageName();
    }

    public static byte[] toBytes(String str) {
        return str.getBytes(StandardCharsets.UTF_8);
    }

    public static boolean isHwIdAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(HWID_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The account app is installed and holds a signed-in account in the system account manager. */
    public static boolean isSystemAccountEnabled(Context context) {
        return isHwIdAppInstalled(context)
                && AccountManager.get(context).getAccountsByType(HWID_PACKAGE).length > 0;
    }
}
