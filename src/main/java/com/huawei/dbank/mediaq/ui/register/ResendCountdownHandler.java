/*
 * Drives the resend link's countdown from timer ticks. Each 20000 tick lowers remainingSeconds and
 * shows it in the label. When the count goes below zero, the link is re-enabled, the timer stopped
 * and the count reset to 60. Code 20001 resets the label and the count and drops the timer without
 * re-enabling the link.
 */
package com.huawei.dbank.mediaq.ui.register;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.dbank.mediaq.R;

final class ResendCountdownHandler extends Handler {

    final RegisterLoginActivity activity;

    ResendCountdownHandler(RegisterLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        case 20001:
            String resendString1 = this.activity
                .getString(R.string.resend_verification_code);
            activity.resendText.setText(resendString1 + "");
            activity.remainingSeconds = 60;
            activity.resendTimer = null;
            Log.i("RegisterLoginActivity", "已过30s重新发送验证码");
            break;
        case 20000: // 定时器定时一秒到
            activity.remainingSeconds--;

            // From 60, the first tick shows "(59s)"; the tick that takes 0 to -1 re-enables the
            // link, 61 ticks after the count was 60.
            if (activity.remainingSeconds < 0) { // 倒计时结束
                activity.resendText.setClickable(true); // 按钮被重新激活
                activity.resendText.setEnabled(true); // 按钮被重新激活
                // resendTimer is null after a 20001 message, so the check avoids stopping a timer
                // that has already been dropped.
                if (activity.resendTimer != null) {
                    activity.resendTimer.stop();
                }

                String resendString = this.activity
                    .getString(R.string.resend_verification_code);
                activity.resendText.setText(resendString + "");
                activity.remainingSeconds = 60;
            } else {
                String resendString = this.activity
                    .getString(R.string.resend_verification_code);
                int remainingSeconds = activity.remainingSeconds;
                activity.resendText.setText(resendString + "("
                    + remainingSeconds + "s)");
            }
            break;
        }

        super.handleMessage(message);
    }
}
