/*
 * Keeps the submit button enabled only while the account field, trimmed, holds at least four
 * characters, re-checking after every text change.
 */
package com.huawei.hwid.ui.common.password;

import android.text.Editable;
import android.text.TextWatcher;

final class HwIdInputWatcher implements TextWatcher {
    final FindpwdByHwIdActivity activity;

    HwIdInputWatcher(FindpwdByHwIdActivity findpwdbyhwidactivity) {
        activity = findpwdbyhwidactivity;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // Reads the field itself rather than the charsequence argument. trim() drops only leading
        // and trailing whitespace, so "  abc " gives 3 and disables the button, while "ab cd"
        // gives 5 and enables it.
        if (activity.accountInput.getText().toString().trim().length() >= 4) {
            activity.submitButton.setEnabled(true);
            return;
        } else {
            activity.submitButton.setEnabled(false);
            return;
        }
    }
}
