/*
 * Finishes the e-mail registration flow once the follow-up login request returns. It always
 * reports the result first, then, if the login succeeded, saves the account and leaves by one of
 * three routes. The first route returns to the registration-type screen when the flow started from
 * the introduction. The second returns an activity result in APK mode with the system account
 * enabled. The third hands the account to the manager caller or to the login screen. On failure,
 * it opens the login screen pre-filled with the e-mail.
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

/**
 * Specialized callback for the email completion step of registration.
 */
final class RegisterViaEmailCompleteCallback extends LoginRequestCallback {
    final RegisterViaEmailActivity activity;

    public RegisterViaEmailCompleteCallback(RegisterViaEmailActivity registerviaemailactivity, Context context, AccountManagerHelper listener) {
        super(registerviaemailactivity, context, listener);
        activity = registerviaemailactivity;
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        // The base class processes the bundle before isLoginSuccess and getAccount are read below.
        super.onSuccess(bundle);
        activity.dismissProgressDialog();
        activity.reportData.setEndTime(ReportHelper.currentTimestamp());
        activity.reportData.setErrorCode("");
        // The report is sent with an empty error code before the login result is checked, so it is
        // sent even when isLoginSuccess is false.
        ReportHelper.report(activity, activity.reportData);
        activity.reportData = new ReportData();
        if (isLoginSuccess()) {
            HwAccount hwaccount = getAccount();
            activity.saveHwAccount(hwaccount);
            // This branch does not call finish, so the registration screen stays on the back stack
            // beneath RegisterTypeActivity.
            if (activity.fromIntroduce) {
                Intent intent = new Intent();
                intent.putExtra("emotionRegisterOk", true);
                intent.setClass(activity, RegisterTypeActivity.class);
                intent.setFlags(0x4000000);
                activity.startActivity(intent);
            } else if (AccountHashUtil.isApkMode(activity) && AccountHashUtil.isSystemAccountEnabled(activity)) {
                // Only app callers receive the original bundle. Other callers get a plain success
                // result.
                if (activity.getLoginSource() != LoginSource.FromApp) {
                    activity.finishWithResult(true, null);
                } else {
                    activity.finishWithResult(true, (new Intent()).putExtra("bundle", bundle));
                }
            } else {
                // For APK callers, the user ID is hashed with the calling package name, and both
                // are stored on the account before it is passed on.
                if (activity.isFromApk()) {
                    String userIdHash = AccountHashUtil.hashToken(hwaccount.getUserId(), activity.getCallingPackageName());
                    hwaccount.setPackageName(activity.getCallingPackageName());
                    hwaccount.setUserIdHash(userIdHash);
                }
                Intent intent = new Intent();
                intent.putExtra("hwaccount", hwaccount);
                // A manager caller receives the account as an activity result. Any other caller is
                // sent to the dialog or the full login screen with completed=true.
                if (activity.isFromManager()) {
                    activity.finishWithResult(true, intent);
                } else {
                    intent.putExtra("completed", true);
                    intent.setFlags(0x4000000);
                    if (activity.isShowAsDialog()) {
                        intent.setClass(activity, LoginDialog.class);
                    } else {
                        intent.setClass(activity, LoginActivity.class);
                    }
                    activity.startActivity(intent);
                }
                activity.finish();
            }
        }
    }

    @Override
    public final void onFail(Bundle bundle) {
        // When the bundle's isRequestSuccess flag is true, the user is sent to the login screen
        // with the e-mail as the username (user type "1"), so they can log in by hand.
        if (bundle.getBoolean("isRequestSuccess", false)) {
            activity.dismissProgressDialog();
            Intent intent = new Intent();
            if (activity.isShowAsDialog()) {
                intent.setClass(activity, LoginDialog.class);
            } else {
                intent.setClass(activity, LoginActivity.class);
            }
            intent.putExtra("loginWithUserName", true);
            intent.putExtra("loginWithUserType", "1");
            intent.putExtra("authAccount", activity.email);
            intent.setFlags(0x4000000);
            activity.startActivity(intent);
            activity.finish();
        }
        super.onFail(bundle);
    }
}
