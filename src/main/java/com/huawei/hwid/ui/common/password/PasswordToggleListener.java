/*
 * Checkbox listener for the quick-reset screen: the checked state goes straight to
 * DialogUtils.setPasswordVisible, so checking shows the password text and unchecking masks it.
 */
package com.huawei.hwid.ui.common.password;

import android.widget.CompoundButton;

import com.huawei.hwid.ui.common.DialogUtils;

/**
 * Toggles password field between plain-text and masked display.
 */
final class PasswordToggleListener implements CompoundButton.OnCheckedChangeListener {

    final QuickResetPasswordActivity activity;

    PasswordToggleListener(QuickResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DialogUtils.setPasswordVisible(activity.pswdEditText, isChecked);
    }
}
