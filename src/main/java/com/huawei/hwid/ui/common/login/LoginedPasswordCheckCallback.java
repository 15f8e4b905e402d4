/*
 * Handles the reply to a password check for an already logged-in account on behalf of
 * CheckLoginedPassword. On success from a non-app source, it builds an account from the reply,
 * saves it and writes its token and cookie into the system AccountManager, then finishes with a
 * result. When started from an app, it sends a broadcast limited to this package instead. On
 * failure, two error codes mark the password field.
 */
package com.huawei.hwid.ui.common.login;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hwid.core.app.AccountHashUtil;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.ui.common.BaseRequestCallback;
import com.huawei.hwid.ui.common.LoginSource;

final class LoginedPasswordCheckCallback extends BaseRequestCallback {
    final CheckLoginedPassword activity;

    public LoginedPasswordCheckCallback(CheckLoginedPassword loginedPassword, Context context) {
        super(loginedPassword, context);
        this.activity = loginedPassword;
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        // Only non-app sources update the stored account; the app branch reports through the
        // broadcast and leaves account storage alone.
        if (this.activity.getLoginSource() != LoginSource.FromApp) {
            String token = bundle.getString("token");
            String userId = bundle.getString("userId");
            String cookie = bundle.getString("cookie");
            int siteId = bundle.getInt("siteId");
            String userName = bundle.getString("userName");
            String tokenType = bundle.getString("tokenType");
            HwAccount hwAccount = AccountHashUtil.createHwAccount(userName, tokenType, token, userId, siteId, cookie, bundle.getString("deviceId"), bundle.getString("deviceType"));
            this.activity.saveHwAccount(hwAccount);
            AccountManager accountManager = AccountManager.get(this.activity);
            // An empty token skips both token writes. Otherwise the plain token is stored under
            // "cloud", and a requested type that is neither empty nor "cloud" also gets a hashed
            // copy stored under that type.
            if (!TextUtils.isEmpty(token)) {
                accountManager.setAuthToken(this.activity.account, "cloud", token);
                if (!(TextUtils.isEmpty(this.activity.getTokenType()) || "cloud".equals(this.activity.getTokenType()))) {
                    accountManager.setAuthToken(this.activity.account, this.activity.getTokenType(), AccountHashUtil.hashToken(token, this.activity.getTokenType()));
                }
            }
            // Cookie user data is overwritten only when the reply carried a non-empty cookie.
            if (!TextUtils.isEmpty(cookie)) {
                accountManager.setUserData(this.activity.account, "Cookie", cookie);
            }
            this.activity.dialog.setSucceeded(true);
            this.activity.finishWithResult(true, null);
        } else {
            // Started from an app: report the successful password check by broadcast
            Intent intent = new Intent("com.huawei.cloudserive.checkPsdSuccess");
            // Setting the package on the intent keeps the broadcast inside this app.
            intent.setPackage(this.activity.getPackageName());
            Bundle resultBundle = new Bundle();
            resultBundle.putBoolean("checkPsdResult", true);
            intent.putExtra("bundle", resultBundle);
            this.activity.dialog.setSucceeded(true);
            this.activity.sendBroadcast(intent);
        }
        this.activity.finish();
    }

    @Override
    public final void onFail(Bundle bundle) {
        // Field errors are shown only when the request got a response carrying an error status.
        // The two listed codes select the password text for retyping and disable the OK button if
        // it exists. The base class then handles the failure in every case.
        if (bundle.getBoolean("isRequestSuccess", false)) {
            ErrorStatus errorStatus = (ErrorStatus) bundle.getParcelable("requestError");
            if (errorStatus.getErrorCode() == 70002003 || errorStatus.getErrorCode() == 70001201) {
                this.activity.passwordEdit.setError(this.activity.getString(ResourceHelper.getResourceId(this.activity, "string", "CS_error_login_pwd_message")));
                this.activity.passwordEdit.selectAll();
                if (this.activity.okButton != null) {
                    this.activity.okButton.setEnabled(false);
                }
            }
        }
        super.onFail(bundle);
    }
}
