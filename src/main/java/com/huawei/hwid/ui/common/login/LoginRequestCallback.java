/*
 * Handles the answer to a login request. onSuccess builds an HwAccount from the answer bundle and
 * keeps it, so isLoginSuccess and getAccount can be read afterwards. When the owning activity is a
 * LoginBaseActivity, it also saves the account through the given AccountManagerHelper and finishes
 * with it. onFail marks the password field for two error codes on login screens and leaves the
 * rest to BaseRequestCallback.
 */
package com.huawei.hwid.ui.common.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hwid.core.app.AccountHashUtil;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.manager.AccountManagerHelper;
import com.huawei.hwid.ui.common.BaseRequestCallback;

/**
 * Result of a login request: builds the account from the answer; on a login screen it saves the
 * account and ends the login with it, or shows the wrong-password error.
 */
class LoginRequestCallback extends BaseRequestCallback {

    private final LoginRegisterCommonActivity activity;
    private final AccountManagerHelper accountStore;
    /**
     * Stays null until a successful answer arrives; a failure does not reset it.
     */
    private HwAccount account;

    LoginRequestCallback(LoginRegisterCommonActivity activity, Context context, AccountManagerHelper accountStore) {
        super(activity, context);
        this.activity = activity;
        this.accountStore = accountStore;
    }

    final boolean isLoginSuccess() {
        return account != null;
    }

    final HwAccount getAccount() {
        return account;
    }

    @Override
    public void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        account = AccountHashUtil.createHwAccount(bundle.getString("userName"), bundle.getString("tokenType"),
                bundle.getString("token"), bundle.getString("userId"), bundle.getInt("siteId"),
                bundle.getString("cookie"), bundle.getString("deviceId"), bundle.getString("deviceType"));
        // Only login screens save and finish here; for other activities the account is only kept
        // in this object.
        if (activity instanceof LoginBaseActivity) {
            accountStore.saveAccount(account);
            activity.finishWithResult(true, new Intent().putExtra("hwaccount", account));
        }
    }

    @Override
    public void onFail(Bundle bundle) {
        // Error codes are read only when the bundle's isRequestSuccess flag is true; otherwise the
        // base class handles the failure alone.
        if (activity instanceof LoginBaseActivity && bundle.getBoolean("isRequestSuccess", false)) {
            int code = ((ErrorStatus) bundle.getParcelable("requestError")).getErrorCode();
            // These two codes get the wrong-password message on the password field, and its text
            // is selected so the next typing replaces it.
            if (code == 70002003 || code == 70001201) {
                LoginBaseActivity loginActivity = (LoginBaseActivity) activity;
                loginActivity.passwordEdit.setError(loginActivity.getString(ResourceHelper.getResourceId(
                        loginActivity, "string", "CS_error_login_pwd_message")));
                loginActivity.passwordEdit.selectAll();
            }
        }
        // The base handling runs last, after the field is marked, for every failure.
        super.onFail(bundle);
    }
}
