package com.huawei.hwid.ui.common.password;

import android.content.Context;
import android.widget.TextView;

import com.huawei.hwid.ui.common.validation.PasswordInputValidator;

/**
 * Runs the base {@link com.huawei.hwid.ui.common.validation.PasswordInputValidator}
 * handling and then notifies the activity of the text change.
 */
final class PhoneInputWatcher extends PasswordInputValidator {

    final ResetPwdByPhoneNumberActivity activity;

    PhoneInputWatcher(ResetPwdByPhoneNumberActivity activity, Context context, TextView button) {
        super(context, button);
        this.activity = activity;
    }

    /**
     * The base validator runs first, so the activity is notified only after the validator has
     * handled the change.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        activity.onPasswordTextChanged();
    }
}
