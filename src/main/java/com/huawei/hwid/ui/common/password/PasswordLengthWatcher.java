/*
 * Keeps the quick-reset OK button enabled only while the password field holds at least six
 * characters, storing that result in the activity's isSubmitting flag.
 */
package com.huawei.hwid.ui.common.password;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables submit only when password input is at least 6 characters.
 */
final class PasswordLengthWatcher implements TextWatcher {

    final QuickResetPasswordActivity activity;

    PasswordLengthWatcher(QuickResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // If pswdEditText is null, the flag keeps its previous value but the button is still set
        // from it. Five characters disable the button and six enable it.
        if (activity.pswdEditText != null) {
            if (activity.pswdEditText.getText().length() < 6) {
                activity.isSubmitting = false;
            } else {
                activity.isSubmitting = true;
            }
        }
        activity.okButton.setEnabled(activity.isSubmitting);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
