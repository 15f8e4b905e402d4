/*
 * Turns a login result broadcast into a call on the handler stored in CloudAccountImpl. After
 * unregistering itself, a success action builds an HwAccount from the intent and saves it through
 * AccountManagerHelper. It then sets CloudAccountImpl.userName, passes the account list and that
 * name's index to onLogin, and stores the name under "curName". A failure action forwards the
 * ErrorStatus carried in the intent. A cancel action reports 3002 unless a non-SDK sender supplied
 * its own error code and reason.
 */
package com.huawei.hwid.api.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.hwid.core.app.AccountHashUtil;
import com.huawei.hwid.core.app.PreferenceUtil;
import com.huawei.hwid.core.app.StringUtil;
import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.core.crypto.LogSanitizer;
import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.manager.AccountManagerHelper;

final class LoginReceiver extends BroadcastReceiver {
    LoginReceiver() {
    }

    /**
     * A parcelled "hwaccount" extra takes priority; otherwise the fields are copied from the
     * "bundle" extra. If neither extra is present, or the bundle is null, an empty HwAccount is
     * returned.
     */
    private static HwAccount getAccountFromIntent(Context context, Intent intent) {
        HwAccount hwAccount = new HwAccount();
        if (intent.hasExtra("hwaccount")) {
            return (HwAccount) intent.getParcelableExtra("hwaccount");
        }
        if (!intent.hasExtra("bundle")) {
            return hwAccount;
        }
        Bundle bundleExtra = intent.getBundleExtra("bundle");
        if (bundleExtra != null) {
            String accountName = bundleExtra.getString("accountName");
            String userId = bundleExtra.getString("userId");
            String deviceId = bundleExtra.getString("deviceId");
            String deviceType = bundleExtra.getString("deviceType");
            // Bundle.getInt yields 0 when "siteId" is absent.
            int siteId = bundleExtra.getInt("siteId");
            String serviceToken = bundleExtra.getString("serviceToken");
            hwAccount.setAccountName(accountName);
            hwAccount.setDeviceId(deviceId);
            hwAccount.setDeviceType(deviceType);
            hwAccount.setSiteId(siteId);
            hwAccount.setServiceToken(serviceToken);
            hwAccount.setUserId(userId);
            // The default account comes from CloudAccountImpl.defaultAccount when that is
            // non-empty, and otherwise from AccountHashUtil.
            if (StringUtil.isEmpty(CloudAccountImpl.defaultAccount)) {
                hwAccount.setDefaultAccount(AccountHashUtil.getDefaultAccountName(context));
                return hwAccount;
            }
            hwAccount.setDefaultAccount(CloudAccountImpl.defaultAccount);
            return hwAccount;
        }
        return hwAccount;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        LogUtil.e("CloudAccountImpl", "onReceive:::mAppContext=" + CloudAccountImpl.appContext + " " + "action=" + intent.getAction());
        LogUtil.e("CloudAccountImpl", "onReceive::isRegister=" + CloudAccountImpl.isRegister + " mBroadcastReceiver=" + CloudAccountImpl.broadcastReceiver);
        CloudAccountImpl.updateContext(context);
        // Unregistering happens before dispatch, and the flag check avoids the
        // IllegalArgumentException that unregisterReceiver throws for a receiver that is not
        // registered.
        if (CloudAccountImpl.isRegister) {
            CloudAccountImpl.appContext.unregisterReceiver(CloudAccountImpl.broadcastReceiver);
            CloudAccountImpl.loginReceiverUnregistered();
        }
        String action = intent.getAction();
        if ("com.huawei.cloudserive.loginSuccess".equals(action)) {
            boolean isUseSdk = intent.getBooleanExtra("isUseSDK", false);
            boolean isChangeAccount = intent.getBooleanExtra("isChangeAccount", false);
            LogUtil.e("CloudAccountImpl", "isUseSDK=" + isUseSdk + ",isSwitchAccount=" + isChangeAccount);
            // With no handler, nothing is saved and neither userName nor "curName" changes; only a
            // log line is written.
            if (CloudAccountImpl.handler != null) {
                if (isUseSdk) {
                    // On an account switch the current name comes straight from the "currAccount"
                    // extra, and no account is built from the intent or saved.
                    if (isChangeAccount) {
                        CloudAccountImpl.userName = intent.getStringExtra("currAccount");
                    } else {
                        HwAccount accountFromIntent = getAccountFromIntent(context, intent);
                        AccountManagerHelper.getInstance(context).saveAccount(accountFromIntent);
                        // A null account or an empty name leaves userName as "", and that empty
                        // string is then the name looked up by indexOf.
                        if (accountFromIntent == null || StringUtil.isEmpty(accountFromIntent.getAccountName())) {
                            CloudAccountImpl.userName = "";
                        } else {
                            CloudAccountImpl.userName = accountFromIntent.getAccountName();
                        }
                    }
                    LogUtil.e("CloudAccountImpl", "use the sdk get the cloud account. now the username:" + LogSanitizer.maskString(CloudAccountImpl.userName));
                    // The account list is read only after saveAccount has run in the non-switch
                    // path, and the index of userName in it tells onLogin which entry is current.
                    CloudAccount[] cloudAccounts = CloudAccountImpl.getAccounts(context);
                    CloudAccountImpl.handler.onLogin(cloudAccounts, CloudAccountImpl.indexOf(cloudAccounts, CloudAccountImpl.userName));
                } else {
                    HwAccount accountFromIntent2 = getAccountFromIntent(context, intent);
                    AccountManagerHelper.getInstance(context).saveAccount(accountFromIntent2);
                    CloudAccount[] accounts = CloudAccountImpl.getAccounts(context);
                    if (accountFromIntent2 == null || StringUtil.isEmpty(accountFromIntent2.getAccountName())) {
                        CloudAccountImpl.userName = "";
                    } else {
                        CloudAccountImpl.userName = accountFromIntent2.getAccountName();
                    }
                    CloudAccountImpl.handler.onLogin(accounts, CloudAccountImpl.indexOf(accounts, CloudAccountImpl.userName));
                }
                // Both success branches store the final userName under "curName"; the return skips
                // the handler-missing log below.
                PreferenceUtil.saveString(context, "curName", CloudAccountImpl.userName);
                return;
            }
            LogUtil.e("CloudAccountImpl", "handler is null,so cannot handler message");
        } else if ("com.huawei.cloudserive.loginFailed".equals(action)) {
            // getParcelableExtra returns null when "parce" is absent, and that null is passed to
            // onError unchanged.
            ErrorStatus errorStatus = (ErrorStatus) intent.getParcelableExtra("parce");
            if (CloudAccountImpl.handler != null) {
                CloudAccountImpl.handler.onError(errorStatus);
            }
        } else if ("com.huawei.cloudserive.loginCancel".equals(action)) {
            ErrorStatus errorStatus2 = new ErrorStatus(3002, "use the sdk: press back key");
            // Unlike the success branch, isUseSDK defaults to true here, so a cancel without that
            // extra always keeps the 3002 status.
            boolean isUseSdk = intent.getBooleanExtra("isUseSDK", true);
            Bundle bundleExtra = intent.getBundleExtra("bundle");
            if (bundleExtra != null && !isUseSdk) {
                int errorCode = bundleExtra.getInt("errorcode");
                String errorReason = bundleExtra.getString("errorreason");
                // For example, errorcode 12 with reason "denied" replaces the default, while
                // errorcode 0 or an empty reason keeps 3002.
                if (errorCode != 0 && !TextUtils.isEmpty(errorReason)) {
                    errorStatus2 = new ErrorStatus(errorCode, errorReason);
                }
            }
            if (CloudAccountImpl.handler != null) {
                CloudAccountImpl.handler.onError(errorStatus2);
            }
        }
    }
}
