/*
 * Submits the typed verification code. It builds a digest Authorization header from the authToken
 * saved by VerifyCodeHandler's 401 branch and sends a RegisterRequest whose replies go to
 * dialogHandler. An empty field shows a prompt toast instead and sends nothing.
 */
package com.huawei.dbank.mediaq.ui.register;

import android.view.View;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.config.AuthUrls;
import com.huawei.dbank.mediaq.request.RegisterRequest;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;
import com.huawei.dbank.mediaq.util.AuthTokenizer;

final class SubmitCodeClickListener implements View.OnClickListener {

    final RegisterLoginActivity activity;

    SubmitCodeClickListener(RegisterLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String inputString = activity.codeInput.getText().toString();
        if (inputString != null && !inputString.equals("")) {
            // Disabled here to stop repeat submits; VerifyCodeHandler's 20001 branch enables it
            // again.
            activity.nextButton.setEnabled(false);
            // The typed code goes into AppConfig.password and is passed to buildDigestHeader
            // with accountName, "POST" and authPath.
            AppConfig.password = activity.codeInput.getText().toString();
            // Kept on the activity so LoginResultHandler's 1022 branch can cancel it.
            activity.authRequest = new RegisterRequest(
                activity.dialogHandler, "https://login.cloudstore.example/auth");

            String newAuthorization = new AuthTokenizer(activity.authToken)
                .parseAuthParams().buildDigestHeader(
                AppConfig.accountName, AppConfig.password, "POST",
                AuthUrls.authPath);

            activity.authRequest.addHeader("Authorization", newAuthorization);
            activity.authRequest.setMobile(AppConfig.accountName);
            activity.authRequest.execute();
            // The waiting dialog is shown after execute starts; the handlers' dismissDialogs calls
            // close it.
            activity.showWaitingDialog();
        } else {
            DialogHelper.showToast(AppConfig.currentActivity,
                R.string.input_verification_code, 0);
        }
    }
}
