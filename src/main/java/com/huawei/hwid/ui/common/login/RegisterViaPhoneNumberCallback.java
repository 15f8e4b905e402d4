/*
 * Checks whether the entered phone number is already registered. If it is, it marks the phone
 * field and blocks Next. If it is not, it requests a verification code for the number. Each result
 * is reported through reportData, which is then replaced.
 */
package com.huawei.hwid.ui.common.login;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.report.ReportHelper;
import com.huawei.hwid.core.crypto.Md5Util;
import com.huawei.hwid.core.datatype.ReportData;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.ui.common.BaseRequestCallback;
import com.huawei.hwid.ui.common.DialogUtils;

/**
 * Callback that checks whether the phone number is already registered.
 */
final class RegisterViaPhoneNumberCallback extends BaseRequestCallback {
    final RegisterViaPhoneNumberActivity activity;

    public RegisterViaPhoneNumberCallback(RegisterViaPhoneNumberActivity registerviaphonenumberactivity, Context context) {
        super(registerviaphonenumberactivity, context);
        activity = registerviaphonenumberactivity;
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        // The report is sent with an empty error code before the existence flag is read, so a
        // "number already exists" result still counts as a successful request.
        activity.reportData.setErrorCode("");
        ReportHelper.report(activity, activity.reportData);
        activity.reportData = new ReportData();
        // Only the string "1" means the account exists. Any other value, including a missing key,
        // leads to requesting the verification code.
        if ("1".equals(bundle.getString("isAccountExist"))) {
            activity.dismissProgressDialog();
            // accountExists records the outcome on the activity for its later checks. This branch
            // closes the progress dialog; the other branch does not, because the code request
            // follows straight away.
            activity.accountExists = true;
            activity.phoneEdit.setError(activity.getString(ResourceHelper.getResourceId(activity, "string", "CS_username_already_exist")));
            // Next stays disabled until the number is changed (the activity's watcher enables it).
            activity.nextButton.setEnabled(false);
            activity.phoneEdit.requestFocus();
            activity.phoneEdit.selectAll();
        } else {
            activity.accountExists = false;
            Md5Util.md5Hex((new StringBuilder()).append(activity.getPhoneNumber()).append(":Realm").toString());
            activity.requestVerificationCode(activity.getPhoneNumber());
        }
    }

    @Override
    public final void onFail(Bundle bundle) {
        // When isRequestSuccess is true, the alert is shown and the error code is reported. The
        // base onFail always runs afterwards.
        if (bundle.getBoolean("isRequestSuccess", false)) {
            ErrorStatus errorstatus = (ErrorStatus) bundle.getParcelable("requestError");
            activity.dismissProgressDialog();
            AlertDialog alertdialog = DialogUtils.buildAlertDialog(activity, ResourceHelper.getResourceId(activity, "string", "CS_server_unavailable_message"), ResourceHelper.getResourceId(activity, "string", "CS_server_unavailable_title")).create();
            activity.addManagedDialog(alertdialog);
            alertdialog.show();
            activity.reportData.setErrorCode(String.valueOf(errorstatus.getErrorCode()));
            ReportHelper.report(activity, activity.reportData);
            activity.reportData = new ReportData();
        }
        super.onFail(bundle);
    }
}
