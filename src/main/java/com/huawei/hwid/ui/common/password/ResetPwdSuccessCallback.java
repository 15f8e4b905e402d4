/*
 * Response handler for the phone-number password reset. On success it runs the base handling,
 * shows the reset-success toast, sets the result and finishes; failure is left entirely to the
 * base callback.
 */
package com.huawei.hwid.ui.common.password;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.ui.common.BaseRequestCallback;
import com.huawei.hwid.ui.common.DialogUtils;

/**
 * Notifies the user of success and finishes the activity with RESULT_OK.
 */
final class ResetPwdSuccessCallback extends BaseRequestCallback {

    final ResetPwdByPhoneNumberActivity activity;

    public ResetPwdSuccessCallback(ResetPwdByPhoneNumberActivity activity, Context ctx) {
        super(activity, ctx);
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        DialogUtils.showToast(activity,
            activity.getString(ResourceHelper.getResourceId(activity, "string",
                "CS_reset_pwd_succ_message")),
            1);
        // -1 equals Activity.RESULT_OK, telling the caller the reset went through.
        activity.setResult(-1);
        activity.finish();
    }

    @Override
    public final void onFail(Bundle bundle) {
        super.onFail(bundle);
    }
}
