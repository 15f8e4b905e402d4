package com.huawei.cloudservice;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.api.sdk.CloudAccountImpl;
import com.huawei.hwid.api.sdk.LoginHandler;
import com.huawei.hwid.core.datatype.HwAccount;

/**
 * The account SDK's facade: one signed-in account with its service token, and the static calls
 * an app makes to get them.
 */
public class CloudAccount {
    private final HwAccount account;

    public CloudAccount(HwAccount account) {
        this.account = account;
    }

    public static boolean hasLoginAccount(Context context) {
        return CloudAccountImpl.hasLoginAccount(context);
    }

    public static boolean checkIsInstallHuaweiAccount(Context context) {
        return CloudAccountImpl.isAccountAppInstalled(context);
    }

    /**
     * Asynchronous: the result reaches the handler's onLogin or onError through the login
     * broadcasts, on the main thread.
     */
    public static void getAccountsByType(Context context, String appId, Bundle options, LoginHandler handler) {
        CloudAccountImpl.getAccountsByType(context, appId, options, handler);
    }

    public String getAccountName() {
        return account.getAccountName();
    }

    public String getAuthToken() {
        return account.getAuthToken();
    }
}
