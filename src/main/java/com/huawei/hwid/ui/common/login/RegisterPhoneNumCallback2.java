/*
 * Handles the result of the phone-number registration request and records it in the activity's
 * accountInfo report. A success shows a toast with the phone number and logs in. A failure either
 * shows the register error or, for code 70002002, may fall back to logging in. After each report,
 * accountInfo is replaced with a fresh ReportData, so the next attempt starts with empty report
 * data.
 */
package com.huawei.hwid.ui.common.login;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.report.ReportHelper;
import com.huawei.hwid.core.datatype.ReportData;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.ui.common.BaseRequestCallback;
import com.huawei.hwid.ui.common.DialogUtils;

/**
 * Callback for the phone number registration request.
 */
final class RegisterPhoneNumCallback2 extends BaseRequestCallback {
    final RegisterPhoneNumActivity activity;

    public RegisterPhoneNumCallback2(RegisterPhoneNumActivity activity, Context context) {
        super(activity, context);
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        // The end time is stamped before the toast and the login call, so the reported duration
        // covers only the registration request.
        activity.accountInfo.setEndTime(ReportHelper.currentTimestamp());
        DialogUtils.showToast(activity, (new StringBuilder()).append(activity.getString(ResourceHelper.getResourceId(activity, "string", "CS_register_success"), new Object[] {
                activity.userPhone
        })).toString(), 1);
        RegisterPhoneNumActivity.loginByPhone(activity);
        // An empty error code marks the report as a success.
        activity.accountInfo.setErrorCode("");
        ReportHelper.report(activity, activity.accountInfo);
        activity.accountInfo = new ReportData();
    }

    @Override
    public final void onFail(Bundle bundle) {
        // Failure handling and reporting happen only when the bundle's isRequestSuccess flag is
        // true. In every case, super.onFail still runs last.
        if (bundle.getBoolean("isRequestSuccess", false)) {
            ErrorStatus errorstatus = (ErrorStatus) bundle.getParcelable("requestError");
            activity.dismissProgressDialog();
            activity.accountInfo.setEndTime(ReportHelper.currentTimestamp());
            // For code 70002002, a HotTalk account gets the register error. Any other account is
            // logged in with the phone number, and a logging-in progress dialog replaces the one
            // dismissed above.
            if (70002002 == errorstatus.getErrorCode()) {
                if (activity.isHotTalkAccount) {
                    activity.showRegisterError();
                } else {
                    RegisterPhoneNumActivity.loginByPhone(activity);
                    activity.showProgressDialog(activity.getString(ResourceHelper.getResourceId(activity, "string", "CS_logining_message")));
                }
                activity.accountInfo.setErrorCode(String.valueOf(errorstatus.getErrorCode()));
            } else {
                activity.showRegisterError();
                activity.accountInfo.setErrorCode(String.valueOf(errorstatus.getErrorCode()));
            }
            // The report is sent on both error branches, with the numeric error code as a string,
            // for example "70002002".
            ReportHelper.report(activity, activity.accountInfo);
            activity.accountInfo = new ReportData();
        }
        super.onFail(bundle);
    }
}
