/*
 * Handles a tap on submit on the account screen. It prepares the activity, then records network
 * report info. It sends an AccountPasswordCheck for the trimmed account text and shows a progress
 * dialog while HwIdRequestCallback waits for the reply.
 */
package com.huawei.hwid.ui.common.password;

import android.view.View;

import com.huawei.hwid.core.report.ReportHelper;
import com.huawei.hwid.core.model.request.RequestExecutor;
import com.huawei.hwid.core.model.request2.AccountPasswordCheck;

final class HwIdSubmitClickListener implements View.OnClickListener {
    final FindpwdByHwIdActivity activity;

    HwIdSubmitClickListener(FindpwdByHwIdActivity findpwdbyhwidactivity) {
        activity = findpwdbyhwidactivity;
    }

    public final void onClick(View view) {
        FindpwdByHwIdActivity.prepareSubmit(activity);
        // The report code "5" and the trimmed account are filled into reportInfo, and the returned
        // object replaces the field.
        activity.reportInfo = ReportHelper.fillNetworkInfo(activity, activity.reportInfo, "5", activity.accountInput.getText().toString().trim());
        AccountPasswordCheck accountpasswordcheck = new AccountPasswordCheck(activity, activity.accountInput.getText().toString().trim());
        FindpwdByHwIdActivity findpwdbyhwidactivity = activity;
        FindpwdByHwIdActivity findpwdbyhwidactivity1 = activity;
        RequestExecutor.execute(findpwdbyhwidactivity, accountpasswordcheck, null, FindpwdByHwIdActivity.createRequestHandler(new HwIdRequestCallback(activity, activity, null)));
        activity.showProgressDialog((String) null);
    }
}
