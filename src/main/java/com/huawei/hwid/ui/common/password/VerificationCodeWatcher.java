package com.huawei.hwid.ui.common.password;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the OTP input field: clears its error once it has input and
 * refreshes the submit state on every change.
 */
final class VerificationCodeWatcher implements TextWatcher {

    final ResetPwdByPhoneNumberVerificationActivity activity;

    VerificationCodeWatcher(ResetPwdByPhoneNumberVerificationActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on every change, including deletions, so the submit state tracks the current field
     * contents.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.updateSubmitState();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // No action needed
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Reads the field instead of s, and clears the error only when there is input. Emptying
        // the field leaves any existing error in place.
        if (activity.codeEditText.getText().length() > 0) {
            activity.codeEditText.setError(null);
        }
    }
}
