/*
 * Submit click handler for the phone-number reset screen. It reads passwordEditText, encrypts the
 * text with PasswordEncrypter and passes only the encrypted value to submitResetPassword, with no
 * checks of its own.
 */
package com.huawei.hwid.ui.common.password;

import android.view.View;

import com.huawei.hwid.core.crypto.PasswordEncrypter;

/**
 * Encrypts the entered password and submits the reset.
 */
final class ResetPwdSubmitListener implements View.OnClickListener {

    final ResetPwdByPhoneNumberActivity activity;

    ResetPwdSubmitListener(ResetPwdByPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String password = activity.passwordEditText.getText().toString();
        String encryptPassword = PasswordEncrypter.encryptPassword(activity, password);
        ResetPwdByPhoneNumberActivity.submitResetPassword(activity, encryptPassword);
    }
}
