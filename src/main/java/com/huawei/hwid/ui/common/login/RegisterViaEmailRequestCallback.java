/*
 * Handles the result of the e-mail registration request and reports it through the activity's
 * reportData. A success shows a toast with the e-mail and starts the login that follows
 * registration. A failure marks the e-mail field when the server returns 70002002; any other error
 * code shows a server-unavailable alert. Each report is followed by a fresh ReportData.
 */
package com.huawei.hwid.ui.common.login;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.report.ReportHelper;
import com.huawei.hwid.core.datatype.ReportData;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.ui.common.BaseRequestCallback;
import com.huawei.hwid.ui.common.DialogUtils;

/**
 * Callback for the e-mail registration request.
 */
final class RegisterViaEmailRequestCallback extends BaseRequestCallback {
    final RegisterViaEmailActivity activity;

    public RegisterViaEmailRequestCallback(RegisterViaEmailActivity registerviaemailactivity, Context context) {
        super(registerviaemailactivity, context);
        activity = registerviaemailactivity;
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        activity.reportData.setEndTime(ReportHelper.currentTimestamp());
        // The toast and resource lookup use the application context, and the message is formatted
        // with the e-mail address.
        DialogUtils.showToast(activity.getApplicationContext(), (new StringBuilder()).append(activity.getString(ResourceHelper.getResourceId(activity.getApplicationContext(), "string", "CS_register_success"), new Object[] {
                activity.email
        })).toString(), 1);
        // Login starts before the success report is sent, so that report does not wait on the
        // login.
        activity.loginAfterRegister();
        activity.reportData.setErrorCode("");
        ReportHelper.report(activity, activity.reportData);
        activity.reportData = new ReportData();
    }

    @Override
    public final void onFail(Bundle bundle) {
        // Error handling runs only when isRequestSuccess is true. The base onFail always runs
        // afterwards.
        if (bundle.getBoolean("isRequestSuccess", false)) {
            ErrorStatus errorstatus = (ErrorStatus) bundle.getParcelable("requestError");
            activity.dismissProgressDialog();
            activity.reportData.setEndTime(ReportHelper.currentTimestamp());
            // On 70002002, the e-mail is selected for correction and the password field is
            // cleared, so the user has to type the password again.
            if (70002002 == errorstatus.getErrorCode()) {
                activity.emailEdit.setError(activity.getString(ResourceHelper.getResourceId(activity, "string", "CS_username_already_exist")));
                activity.emailEdit.requestFocus();
                activity.emailEdit.selectAll();
                activity.passwordEdit.setText("");
                activity.reportData.setErrorCode(String.valueOf(errorstatus.getErrorCode()));
            } else {
                AlertDialog alertdialog = DialogUtils.buildAlertDialog(activity, ResourceHelper.getResourceId(activity, "string", "CS_server_unavailable_message"), ResourceHelper.getResourceId(activity, "string", "CS_server_unavailable_title")).create();
                // Registering the alert with the activity as a managed dialog ties it to the
                // activity.
                activity.addManagedDialog(alertdialog);
                alertdialog.show();
                activity.reportData.setErrorCode(String.valueOf(errorstatus.getErrorCode()));
            }
            // Both error branches store the numeric code as a string before reporting.
            ReportHelper.report(activity, activity.reportData);
            activity.reportData = new ReportData();
        }
        super.onFail(bundle);
    }
}
