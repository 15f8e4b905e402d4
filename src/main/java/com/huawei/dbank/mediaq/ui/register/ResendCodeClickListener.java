/*
 * Restarts the resend countdown and sends a new verification-code request for the current account,
 * blocking further taps until ResendCountdownHandler re-enables the resend text.
 */
package com.huawei.dbank.mediaq.ui.register;

import android.util.Log;
import android.view.View;

import com.huawei.dbank.mediaq.request.RegisterRequest;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.ui.login.UpdateTimer;

final class ResendCodeClickListener implements View.OnClickListener {

    final RegisterLoginActivity activity;

    ResendCodeClickListener(RegisterLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Log.i("RegisterLoginActivity", "onClick重新发送验证码");

        // Each click builds a new timer feeding resendHandler and replaces the previous field
        // value.
        activity.resendTimer = new UpdateTimer(activity.resendHandler, 1000);
        activity.resendText.setClickable(false); // 按钮被禁掉，不会被多次点
        activity.resendText.setEnabled(false);
        activity.resendTimer.start();

        // 重新发送验证码
        RegisterRequest request = new RegisterRequest(activity.waitHandler, "https://login.cloudstore.example/auth");
        request.setMobile(AppConfig.accountName);
        request.execute();
        activity.showSendingDialog();
        // Clearing the input means the next submit needs the newly sent code.
        activity.codeInput.setText("");
    }
}
