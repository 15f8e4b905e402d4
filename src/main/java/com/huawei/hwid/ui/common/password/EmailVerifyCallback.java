/*
 * Handles the response to the security e-mail check on the e-mail recovery screen. Success hands
 * control to the activity's sendResetEmail step, and failure may log the error code and show a
 * toast.
 */
package com.huawei.hwid.ui.common.password;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.ui.common.BaseRequestCallback;
import com.huawei.hwid.ui.common.DialogUtils;

/**
 * On success continues with sending the reset e-mail; on error shows the
 * security e-mail error message.
 */
final class EmailVerifyCallback extends BaseRequestCallback {

    final FindpwdbyEmailActivity activity;

    public EmailVerifyCallback(FindpwdbyEmailActivity activity, Context ctx) {
        super(activity, ctx);
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        // The reset e-mail is sent only after the base success handling has run.
        FindpwdbyEmailActivity.sendResetEmail(activity);
    }

    @Override
    public final void onFail(Bundle bundle) {
        // The requestError parcel is read and the toast shown only when isRequestSuccess is true;
        // the base failure handling runs either way.
        if (bundle.getBoolean("isRequestSuccess")) {
            LogUtil.debug("FindpwdbyEmailActivity",
                "sendEmailProcess ==> HttpStatusCode =" + ((ErrorStatus) bundle.getParcelable("requestError"))
                    .getErrorCode());
            DialogUtils.showToast(activity,
                activity.getString(ResourceHelper.getResourceId(activity, "string",
                    "CS_security_email_error")),
                1);
        }
        super.onFail(bundle);
    }
}
