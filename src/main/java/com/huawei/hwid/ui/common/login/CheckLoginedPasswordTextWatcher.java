/*
 * Checks the password field of the password-check screen as it is typed and, after each change,
 * has CheckLoginedPassword refresh its OK button.
 */
package com.huawei.hwid.ui.common.login;

import android.content.Context;
import android.text.Editable;
import android.widget.TextView;

import com.huawei.hwid.ui.common.validation.PasswordInputValidator;

final class CheckLoginedPasswordTextWatcher extends PasswordInputValidator {
    final CheckLoginedPassword activity;

    CheckLoginedPasswordTextWatcher(CheckLoginedPassword activity, Context context, TextView textView) {
        super(context, textView);
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // Runs after the inherited handling, so the button follows the text as it now stands.
        CheckLoginedPassword.updateOkButtonState(activity);
    }
}
