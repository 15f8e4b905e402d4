/*
 * Re-runs the activity's input validation on each change to the verification code. The boolean
 * result is ignored here.
 */
package com.huawei.hwid.ui.common.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher for the verification code edit field.
 */
final class VerificationTextWatcher implements TextWatcher {
    final RegisterViaPhoneNumVerificationActivity activity;

    VerificationTextWatcher(RegisterViaPhoneNumVerificationActivity activity){
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The return value is dropped, because this call runs only for the validation's own
        // effects; the submit listener uses the same result to decide on registration.
        activity.validateInput();
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
