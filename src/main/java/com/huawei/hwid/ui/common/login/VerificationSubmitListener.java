/*
 * Registers the phone number only if the activity's input check passes, after filling reportData
 * with network info of type "3".
 */
package com.huawei.hwid.ui.common.login;

import android.view.View;

import com.huawei.hwid.core.report.ReportHelper;

/**
 * Submit listener for phone number verification.
 */
final class VerificationSubmitListener implements View.OnClickListener {
    final RegisterViaPhoneNumVerificationActivity activity;

    VerificationSubmitListener(RegisterViaPhoneNumVerificationActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.validateInput()) {
            // Network info is recorded before registration starts, so the report holds it when the
            // result arrives.
            activity.reportData = ReportHelper.fillNetworkInfo(activity, activity.reportData, "3", activity.phoneNumber);
            activity.register();
        }
    }
}
