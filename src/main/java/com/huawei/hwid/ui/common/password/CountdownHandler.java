/*
 * Runs a self-reposting tick that keeps the send button disabled and shows a seconds countdown
 * until 60 seconds after the activity's lastSendTime. After that it re-enables the button with the
 * retrieve label. Posting message 2 starts the cycle.
 */
package com.huawei.hwid.ui.common.password;

import android.os.Handler;
import android.os.Message;

import com.huawei.hwid.core.app.ResourceHelper;

/**
 * Drives the send button's 60-second cooldown display + re-enable cycle.
 */
final class CountdownHandler extends Handler {

    final ResetPwdByPhoneNumberVerificationActivity activity;

    CountdownHandler(ResetPwdByPhoneNumberVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // Elapsed whole seconds, truncated: 12.5 s gives 12, so the label shows 60 - 12 =
                // 48.
                long timeGap = (System.currentTimeMillis() - activity.lastSendTime) / 1000;
                if (60 - timeGap > 0) {
                    activity.sendButton.setEnabled(false);
                    // Re-checks every 200 ms through the activity's countdownHandler field, so the
                    // label stays close to each second boundary.
                    activity.countdownHandler.sendEmptyMessageDelayed(2, 200);
                    activity.sendButton.setText(
                        activity.getString(ResourceHelper.getResourceId(activity, "string", "CS_count_down"),
                            "" + (60 - timeGap)));
                } else {
                    activity.sendButton.setEnabled(true);
                    activity.sendButton
                        .setText(activity.getString(ResourceHelper.getResourceId(activity, "string", "CS_retrieve")));
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
