/*
 * Checks the watched field as a password input and, after each change, has
 * RegisterPhoneNumActivity recompute whether its submit button is enabled.
 */
package com.huawei.hwid.ui.common.login;

import android.content.Context;
import android.text.Editable;
import android.widget.TextView;

import com.huawei.hwid.ui.common.validation.PasswordInputValidator;

final class RegisterPhoneNumTextWatcher extends PasswordInputValidator {
    final RegisterPhoneNumActivity activity;

    RegisterPhoneNumTextWatcher(RegisterPhoneNumActivity activity, Context context, TextView textView) {
        super(context, textView);
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // Runs after the inherited check, so the button follows the current text.
        RegisterPhoneNumActivity.updateSubmitButtonState(activity);
    }
}
