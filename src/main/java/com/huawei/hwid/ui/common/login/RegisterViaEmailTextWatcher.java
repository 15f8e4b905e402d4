/*
 * Extends PasswordInputValidator so that each edit of the watched field first gets the base
 * handling. The email registration screen then recomputes whether its next button should be
 * enabled, keeping the button in step with every keystroke.
 */
package com.huawei.hwid.ui.common.login;

import android.content.Context;
import android.text.Editable;
import android.widget.TextView;

import com.huawei.hwid.ui.common.validation.PasswordInputValidator;

final class RegisterViaEmailTextWatcher extends PasswordInputValidator {
    final RegisterViaEmailActivity activity;

    RegisterViaEmailTextWatcher(RegisterViaEmailActivity registerViaEmailActivity, Context context, TextView textView) {
        super(context, textView);
        this.activity = registerViaEmailActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
        this.activity.updateNextButtonState();
    }
}
