/*
 * Adds login-button refreshing to the shared password validator, so the dialog re-evaluates the
 * button after each password edit.
 */
package com.huawei.hwid.ui.common.login;

import android.content.Context;
import android.widget.TextView;

import com.huawei.hwid.ui.common.validation.PasswordInputValidator;

/**
 * Password input validator for the login dialog, plus button updates.
 */
final class LoginDialogTextWatcher extends PasswordInputValidator {
    final LoginDialog dialog;

    LoginDialogTextWatcher(LoginDialog logindialog, Context context, TextView textview) {
        super(context, textview);
        this.dialog = logindialog;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Base validation runs before the button refresh.
        super.onTextChanged(s, start, before, count);
        dialog.updateLoginButton();
    }
}
