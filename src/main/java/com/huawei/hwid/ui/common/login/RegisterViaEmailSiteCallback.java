/*
 * Handles the site lookup that comes before e-mail registration. On success, it reads the site ID,
 * fills the network info of reportData with type "3" and the e-mail, then registers the account
 * with the encrypted password. On failure, it shows a server-unavailable alert and sends no
 * report.
 */
package com.huawei.hwid.ui.common.login;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.report.ReportHelper;
import com.huawei.hwid.ui.common.BaseRequestCallback;
import com.huawei.hwid.ui.common.DialogUtils;

/**
 * Callback that receives the site ID and starts the e-mail registration.
 */
final class RegisterViaEmailSiteCallback extends BaseRequestCallback {
    final RegisterViaEmailActivity activity;

    public RegisterViaEmailSiteCallback(RegisterViaEmailActivity registerviaemailactivity, Context context) {
        super(registerviaemailactivity, context);
        activity = registerviaemailactivity;
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        // Bundle.getInt returns 0 when "siteID" is missing, so registration would then go ahead
        // with site 0.
        int siteId = bundle.getInt("siteID");
        // reportData is filled before registerAccount, so it is ready when the registration result
        // is recorded.
        activity.reportData = ReportHelper.fillNetworkInfo(activity, activity.reportData, "3", activity.email);
        activity.registerAccount(activity.email, activity.encryptedPassword, siteId);
    }

    @Override
    public final void onFail(Bundle bundle) {
        // The alert appears only when isRequestSuccess is true. The base onFail always runs
        // afterwards.
        if (bundle.getBoolean("isRequestSuccess", false)) {
            activity.dismissProgressDialog();
            AlertDialog alertdialog = DialogUtils.buildAlertDialog(activity, ResourceHelper.getResourceId(activity, "string", "CS_server_unavailable_message"), ResourceHelper.getResourceId(activity, "string", "CS_server_unavailable_title")).create();
            activity.addManagedDialog(alertdialog);
            alertdialog.show();
        }
        super.onFail(bundle);
    }
}
