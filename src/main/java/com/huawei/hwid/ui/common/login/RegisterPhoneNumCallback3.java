/*
 * Completes phone-number registration for RegisterPhoneNumActivity once the follow-up login
 * request returns. Success reports the timing record, resets it, saves the account and then
 * chooses a target. It may return to the registration-type screen, finish with a result when the
 * account app and system accounts are available, or send the account to the login screen. A
 * failure with a server response returns to the login screen with the phone number filled in.
 */
package com.huawei.hwid.ui.common.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hwid.core.app.AccountHashUtil;
import com.huawei.hwid.core.report.ReportHelper;
import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.core.datatype.ReportData;
import com.huawei.hwid.manager.AccountManagerHelper;
import com.huawei.hwid.ui.common.LoginSource;

final class RegisterPhoneNumCallback3 extends LoginRequestCallback {
    final RegisterPhoneNumActivity activity;

    public RegisterPhoneNumCallback3(RegisterPhoneNumActivity registerPhoneNumActivity, Context context, AccountManagerHelper defaultRequestHandler) {
        super(registerPhoneNumActivity, context, defaultRequestHandler);
        this.activity = registerPhoneNumActivity;
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        this.activity.dismissProgressDialog();
        // The report is sent and the record replaced before isLoginSuccess is checked, so it goes
        // out with an empty error code even when login did not succeed.
        this.activity.accountInfo.setEndTime(ReportHelper.currentTimestamp());
        this.activity.accountInfo.setErrorCode("");
        ReportHelper.report(this.activity, this.activity.accountInfo);
        this.activity.accountInfo = new ReportData();
        if (isLoginSuccess()) {
            Intent intent;
            HwAccount hwAccount = getAccount();
            this.activity.saveHwAccount(hwAccount);
            // In the introduction flow the activity finishes, and RegisterTypeActivity is started
            // with emotionRegisterOk set.
            if (this.activity.isEmotionIntroduce) {
                intent = new Intent();
                intent.putExtra("emotionRegisterOk", true);
                intent.setClass(this.activity, RegisterTypeActivity.class);
                intent.setFlags(67108864);
                this.activity.finish();
            } else if (AccountHashUtil.isHwIdAppInstalled(this.activity) && AccountHashUtil.isSystemAccountEnabled(this.activity)) {
                // Non-app sources get a bare result, and an app source receives the reply under
                // "bundle". Both paths return before any activity is started.
                if (this.activity.getLoginSource() != LoginSource.FromApp) {
                    this.activity.finishWithResult(true, null);
                    return;
                } else {
                    this.activity.finishWithResult(true, new Intent().putExtra("bundle", bundle));
                    return;
                }
            } else {
                // With a custom token type, the account handed on carries the token hashed for
                // that type instead of the raw one.
                if (this.activity.hasCustomTokenType()) {
                    String hashedToken = AccountHashUtil.hashToken(hwAccount.getAuthToken(), this.activity.getTokenType());
                    hwAccount.setTokenType(this.activity.getTokenType());
                    hwAccount.setAuthToken(hashedToken);
                }
                intent = new Intent();
                intent.putExtra("hwaccount", hwAccount);
                // A manager caller gets the account as its result. Otherwise the intent goes to
                // the dialog or the full-screen login screen with completed set.
                if (this.activity.isFromManager()) {
                    this.activity.finishWithResult(true, intent);
                    return;
                }
                intent.putExtra("completed", true);
                intent.setFlags(67108864);
                if (this.activity.isShowAsDialog()) {
                    intent.setClass(this.activity, LoginDialog.class);
                } else {
                    intent.setClass(this.activity, LoginActivity.class);
                }
            }
            this.activity.startActivity(intent);
        }
    }

    @Override
    public final void onFail(Bundle bundle) {
        // The redirect happens only when the server answered. The login screen then opens in
        // user-name mode with type "1", prefilled with the entered phone number.
        if (bundle.getBoolean("isRequestSuccess", false)) {
            this.activity.dismissProgressDialog();
            Intent intent = new Intent();
            if (this.activity.isShowAsDialog()) {
                intent.setClass(this.activity, LoginDialog.class);
            } else {
                intent.setClass(this.activity, LoginActivity.class);
            }
            intent.putExtra("loginWithUserName", true);
            intent.putExtra("loginWithUserType", "1");
            intent.putExtra("authAccount", this.activity.userPhone);
            intent.setFlags(67108864);
            this.activity.startActivity(intent);
            this.activity.finish();
        }
        super.onFail(bundle);
    }
}
