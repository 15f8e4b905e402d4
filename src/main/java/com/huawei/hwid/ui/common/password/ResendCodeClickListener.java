/*
 * Resend click handler: it logs the masked phone number, restarts the countdown from now, and asks
 * the activity to request a new code.
 */
package com.huawei.hwid.ui.common.password;

import android.view.View;

import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.core.crypto.LogSanitizer;

/**
 * Handles the "resend code" click: restarts the 60s countdown and requests a new verification code.
 */
final class ResendCodeClickListener implements View.OnClickListener {

    final ResetPwdByPhoneNumberVerificationActivity activity;

    ResendCodeClickListener(ResetPwdByPhoneNumberVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        LogUtil.debug(activity.tag, "mPhone: " + LogSanitizer.maskString(activity.phoneNum));
        // lastSendTime must be set before message 2 is posted, because the handler measures the
        // elapsed time from it.
        activity.lastSendTime = System.currentTimeMillis();
        activity.countdownHandler.sendEmptyMessageDelayed(2, 0);
        ResetPwdByPhoneNumberVerificationActivity.requestVerificationCode(activity);
    }
}
