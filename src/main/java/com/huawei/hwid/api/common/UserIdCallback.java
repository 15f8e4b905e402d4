/*
 * AccountManager callback for a DummyActivity that reads user, site, device and cookie fields from
 * the result Bundle and fills missing device data from CoreConfig. When the activity holds both an
 * account name and an auth token, it broadcasts a login-success Intent carrying an HwAccount to
 * the activity's own package. Failures are logged, and the activity is finished in every case.
 */
package com.huawei.hwid.api.common;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hwid.core.app.CoreConfig;
import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.core.crypto.LogSanitizer;
import com.huawei.hwid.core.datatype.HwAccount;

import java.io.IOException;

final class UserIdCallback implements AccountManagerCallback {
    final DummyActivity activity;

    private UserIdCallback(DummyActivity dummyActivity) {
        activity = dummyActivity;
    }

    /**
     * The byte argument is ignored; it only makes this package-visible constructor distinct from
     * the private one.
     */
    UserIdCallback(DummyActivity dummyActivity, byte b) {
        this(dummyActivity);
    }

    @Override
    public final void run(AccountManagerFuture accountManagerFuture) {
        try {
            // getResult blocks until the account operation completes and throws the checked
            // exceptions caught below.
            Bundle bundle = (Bundle)accountManagerFuture.getResult();
            String st = (String)bundle.get("userId");
            // siteId defaults to 0 when it is absent from the Bundle.
            int num = bundle.getInt("siteId", 0);
            String st1 = (String)bundle.get("deviceId");
            String st2 = (String)bundle.get("deviceType");
            String st3 = (String)bundle.get("Cookie");
            // A missing device id falls back to CoreConfig and then to an empty string, so
            // HwAccount never receives a null id.
            if(st1 == null) {
                st1 = CoreConfig.getDeviceId(activity);
                if(st1 == null) {
                    st1 = "";
                }
            }
            if(st2 == null) {
                // The device type is derived from the CoreConfig device id, even when the id
                // itself came from the Bundle.
                st2 = CoreConfig.getDeviceType(activity, CoreConfig.getDeviceId(activity));
            }
            // Only a masked form of the account name is logged.
            LogUtil.debug("DummyActivity", (new StringBuilder()).append("UserIdCallBack: accountName=").append(LogSanitizer.maskString(activity.accountName)).toString());
            // Without both values no broadcast is sent, but the finally block still finishes the
            // activity.
            if(activity.accountName != null && activity.authToken != null) {
                HwAccount hwAccount = new HwAccount();
                hwAccount.setAccountName(activity.accountName);
                hwAccount.setDeviceId(st1);
                hwAccount.setDeviceType(st2);
                hwAccount.setSiteId(num);
                hwAccount.setAuthToken(activity.authToken);
                hwAccount.setUserId(st);
                hwAccount.setAppId(activity.appId);
                hwAccount.setCookie(st3);
                Intent intent = new Intent("com.huawei.cloudserive.loginSuccess");
                // setPackage limits delivery to receivers in this app's package.
                intent.setPackage(activity.getPackageName());
                intent.putExtra("hwaccount", hwAccount);
                intent.putExtra("isUseSDK", false);
                activity.sendBroadcast(intent);
            }
        }
        catch(OperationCanceledException operationCanceledException) {
            LogUtil.e("DummyActivity", (new StringBuilder()).append("OperationCanceledException / ").append(operationCanceledException.toString()).toString(), operationCanceledException);
            return;
        }
        catch(AuthenticatorException authenticatorException) {
            LogUtil.e("DummyActivity", (new StringBuilder()).append("AuthenticatorException / ").append(authenticatorException.toString()).toString(), authenticatorException);
            return;
        }
        catch(IOException ioexception) {
            LogUtil.e("DummyActivity", (new StringBuilder()).append("IOException / ").append(ioexception.toString()).toString(), ioexception);
            return;
        }
        finally {
            activity.finish();
        }
    }
}
