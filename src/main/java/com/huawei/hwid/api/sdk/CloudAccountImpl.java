/*
 * Holds the SDK's static login state and starts the account app's screens for the calling app.
 * getAccountsByType and checkPassword each set appContext, store the caller's handler in a static
 * field, register their broadcast receiver once, and start an activity in a new task. The result
 * comes back later as a broadcast to that receiver. The registered flags stay true until
 * loginReceiverUnregistered or checkPsdReceiverUnregistered resets them. getAccounts and indexOf
 * read the accounts kept by AccountManagerHelper, wrapped as CloudAccount.
 */
package com.huawei.hwid.api.sdk;

import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.hwid.api.common.CloudRequestHandler;
import com.huawei.hwid.api.common.DummyActivity;
import com.huawei.hwid.core.app.AccountHashUtil;
import com.huawei.hwid.core.app.AppInfoUtil;
import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.manager.AccountManagerHelper;

import java.util.List;

/**
 * The SDK state behind CloudAccount's static calls.
 */
public final class CloudAccountImpl {
    /**
     * Application context rather than the caller's, so the receivers registered and activities
     * started through it are not bound to one activity; refreshed by updateContext at the start of
     * each entry point.
     */
    static Context appContext;
    /**
     * While true, getAccountsByType registers no new login receiver; only
     * loginReceiverUnregistered sets it back to false.
     */
    static boolean isRegister;
    static BroadcastReceiver broadcastReceiver;
    static boolean checkPsdRegistered;
    static BroadcastReceiver checkPsdReceiver;
    /**
     * Only one pending password-check callback is kept: a second checkPassword call before the
     * broadcast replaces the first, and only the latest gets the result.
     */
    static CloudRequestHandler checkPsdCallback;
    /**
     * Same single slot for logins: each getAccountsByType call overwrites it, so an earlier caller
     * still waiting is not told.
     */
    static LoginHandler handler;
    static String userName;
    /**
     * Package name of the app that last called getAccountsByType.
     */
    static String defaultAccount;

    private CloudAccountImpl() {
    }

    static void updateContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean hasLoginAccount(Context context) {
        // True when either the account app holds a system account or the SDK's own store has at
        // least one account.
        return hasSystemAccount(context)
                || !AccountManagerHelper.getInstance(context).getAccounts().isEmpty();
    }

    public static boolean isAccountAppInstalled(Context context) {
        return AccountHashUtil.isHwIdAppInstalled(context);
    }

    /**
     * With the account app holding an account, DummyActivity takes it and its token for appId from
     * the system account manager; otherwise the SDK's login screen opens. Both end in a login
     * broadcast that LoginReceiver turns into handler.onLogin or onError.
     */
    public static void getAccountsByType(Context context, String appId, Bundle options, LoginHandler loginHandler) {
        updateContext(context);
        handler = loginHandler;
        defaultAccount = AccountHashUtil.getDefaultAccountName(context);
        // The channel is stored per appId, e.g. appId "x" with loginChannel 3 is kept as
        // "loginChannel_x" = "3" and read back by AppInfoUtil.getLoginChannel.
        if (options != null && options.containsKey("loginChannel")) {
            AppInfoUtil.saveLoginChannel(context, appId, options.getInt("loginChannel"));
        }
        if (!isRegister) {
            broadcastReceiver = new LoginReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.huawei.cloudserive.loginSuccess");
            filter.addAction("com.huawei.cloudserive.loginFailed");
            filter.addAction("com.huawei.cloudserive.loginCancel");
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver.
            appContext.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            isRegister = true;
        }
        // Posted to the main looper, so when called on the main thread it runs only after this
        // method returns.
        new Handler(Looper.getMainLooper()).post(new CountryIpFetcher());
        Intent intent = new Intent();
        if (hasSystemAccount(context)) {
            intent.setClass(appContext, DummyActivity.class);
        } else {
            intent.setClassName(appContext, "com.huawei.hwid.ui.common.login.LoginDialog");
        }
        // The options are copied before requestTokenType, so appId overrides any requestTokenType
        // the caller put in the options.
        if (options != null) {
            intent.putExtras(options);
        }
        intent.putExtra("requestTokenType", appId);
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    /**
     * Asks the user for the password of the signed-in account (CheckLoginedPassword); its
     * checkPsdSuccess or checkPsdCancel broadcast reaches CheckPsdReceiver, which calls the
     * handler's onFinish or onError.
     */
    public static void checkPassword(Context context, String accountName, String appId, CloudRequestHandler callback) {
        updateContext(context);
        checkPsdCallback = callback;
        if (!checkPsdRegistered) {
            checkPsdReceiver = new CheckPsdReceiver();
            IntentFilter filter = new IntentFilter("com.huawei.cloudserive.checkPsdSuccess");
            filter.addAction("com.huawei.cloudserive.checkPsdCancel");
            appContext.registerReceiver(checkPsdReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            checkPsdRegistered = true;
        }
        // accountName goes under the "authAccount" extra, and appId under "requestTokenType" as in
        // getAccountsByType.
        Intent intent = new Intent().setClassName(appContext, "com.huawei.hwid.ui.common.login.CheckLoginedPassword");
        intent.putExtra("authAccount", accountName);
        intent.putExtra("requestTokenType", appId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    /** The account app is in use and holds a signed-in account in the system account manager. */
    private static boolean hasSystemAccount(Context context) {
        // isApkMode is checked first, so the system account manager is queried only when the
        // account app is in use.
        return AccountHashUtil.isApkMode(context)
                && AccountManager.get(context).getAccountsByType(AccountHashUtil.HWID_PACKAGE).length > 0;
    }

    static CloudAccount[] getAccounts(Context context) {
        List<HwAccount> accounts = AccountManagerHelper.getInstance(context).getAccounts();
        // Same order as the store's list; an empty store gives an empty array, not null.
        CloudAccount[] cloudAccounts = new CloudAccount[accounts.size()];
        for (int i = 0; i < cloudAccounts.length; i++) {
            cloudAccounts[i] = new CloudAccount(accounts.get(i));
        }
        return cloudAccounts;
    }

    static void loginReceiverUnregistered() {
        isRegister = false;
    }

    static void checkPsdReceiverUnregistered() {
        checkPsdRegistered = false;
    }

    /** Index of the account with that name, -1 if none. */
    static int indexOf(CloudAccount[] accounts, String name) {
        // Accounts with a null name are skipped; the first match wins, and a null name argument
        // always gives -1.
        for (int i = 0; i < accounts.length; i++) {
            if (accounts[i].getAccountName() != null && accounts[i].getAccountName().equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
