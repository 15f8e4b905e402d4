/*
 * Drives the resend button countdown. Each message 0 works out the seconds left from the
 * activity's codeSentTime, disables the button and shows the count while time remains, and
 * schedules itself again until the wait is over.
 */
package com.huawei.hwid.ui.common.login;

import android.os.Handler;
import android.os.Message;

import com.huawei.hwid.core.app.ResourceHelper;

/**
 * Handler for countdown timer during verification.
 */
final class VerificationCountdownHandler extends Handler{
    final RegisterViaPhoneNumVerificationActivity activity;

    VerificationCountdownHandler(RegisterViaPhoneNumVerificationActivity activity){
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;
            case 0:
                // Seconds left of the 60 second wait before a new code may be requested
                long remaining = 60L - (System.currentTimeMillis() - activity.codeSentTime) / 1000L;
                // With integer division, 12,500 ms elapsed gives 60 - 12 = 48. At 60,000 ms or
                // more the result is at most 0, so the button is enabled again.
                if (remaining > 0L) {
                    activity.retrieveButton.setEnabled(false);
                    // Re-posting every 200 ms keeps the shown seconds close to the real time. The
                    // loop stops only in the else branch, because no further message is posted
                    // there.
                    activity.countdownHandler.sendEmptyMessageDelayed(0, 200L);
                    activity.retrieveButton.setText(activity.getString(ResourceHelper.getResourceId(activity, "string", "CS_count_down"), (new StringBuilder()).append("").append(remaining).toString()));
                } else {
                    activity.retrieveButton.setEnabled(true);
                    activity.retrieveButton.setText(activity.getString(ResourceHelper.getResourceId(activity, "string", "CS_retrieve")));
                }
                break;
        }
        super.handleMessage(message);
    }
}
