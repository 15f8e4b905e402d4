/*
 * Reads the password field into the activity's account field, checks it with isPasswordValid and,
 * only if that passes, starts the reset request.
 */
package com.huawei.hwid.ui.common.password;

import android.view.View;

/**
 * Validates the entered password and submits it when valid.
 */
final class PasswordSubmitListener implements View.OnClickListener {

    final QuickResetPasswordActivity activity;

    PasswordSubmitListener(QuickResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // QuickResetSuccessCallback later encrypts this same account value to update the stored
        // credential.
        activity.account = activity.pswdEditText.getText().toString();
        boolean isPswdValid = QuickResetPasswordActivity.isPasswordValid(activity, activity.account);
        if (!isPswdValid) {
            return;
        }
        QuickResetPasswordActivity.requestResetPassword(activity);
    }
}
