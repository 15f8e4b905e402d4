/*
 * Starts the 60-second resend countdown and requests a new verification code for the activity's
 * phone number.
 */
package com.huawei.hwid.ui.common.login;

import android.text.TextUtils;
import android.view.View;

/**
 * Requests a new verification code and starts the countdown.
 */
final class VerificationCodeClickListener implements View.OnClickListener {
    final RegisterViaPhoneNumVerificationActivity activity;

    VerificationCodeClickListener(RegisterViaPhoneNumVerificationActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The countdown handler measures from this timestamp, and the message sent with no delay
        // starts its tick loop.
        activity.codeSentTime = System.currentTimeMillis();
        activity.countdownHandler.sendEmptyMessageDelayed(0, 0L);
        if (!TextUtils.isEmpty(activity.phoneNumber) && activity.phoneNumber.contains("+")) {
            // Each "+" becomes "00", so "+44123" is sent as "0044123". The rewritten number is
            // stored back on the activity.
            activity.phoneNumber = activity.phoneNumber.replace("+", "00");
        }
        activity.requestVerificationCode(activity.phoneNumber);
    }
}
