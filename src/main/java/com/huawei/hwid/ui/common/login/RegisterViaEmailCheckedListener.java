/*
 * Shows or hides the password characters on the email registration screen as the toggle changes,
 * passing the new checked state to DialogUtils.
 */
package com.huawei.hwid.ui.common.login;

import android.widget.CompoundButton;

import com.huawei.hwid.ui.common.DialogUtils;

final class RegisterViaEmailCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterViaEmailActivity activity;

    RegisterViaEmailCheckedListener(RegisterViaEmailActivity registerViaEmailActivity) {
        this.activity = registerViaEmailActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton toggleButton, boolean z) {
        DialogUtils.setPasswordVisible(this.activity.passwordEdit, z);
    }
}
