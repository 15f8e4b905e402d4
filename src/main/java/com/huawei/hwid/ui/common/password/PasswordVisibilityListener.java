/*
 * Checkbox listener for the phone-number reset screen that passes the checked state straight to
 * DialogUtils.setPasswordVisible for passwordEditText, so checked shows the text and unchecked
 * masks it.
 */
package com.huawei.hwid.ui.common.password;

import android.widget.CompoundButton;

import com.huawei.hwid.ui.common.DialogUtils;

/**
 * Toggles the new-password field between plain text and masked display.
 */
final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    final ResetPwdByPhoneNumberActivity activity;

    PasswordVisibilityListener(ResetPwdByPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DialogUtils.setPasswordVisible(activity.passwordEditText, isChecked);
    }
}
