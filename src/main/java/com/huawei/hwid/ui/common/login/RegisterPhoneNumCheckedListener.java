/*
 * Passes each check change of a checkbox on RegisterPhoneNumActivity to
 * DialogUtils.setPasswordVisible for its phoneNumberInput, so the checked state decides how that
 * field shows its text.
 */
package com.huawei.hwid.ui.common.login;

import android.widget.CompoundButton;

import com.huawei.hwid.ui.common.DialogUtils;

final class RegisterPhoneNumCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterPhoneNumActivity activity;

    RegisterPhoneNumCheckedListener(RegisterPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DialogUtils.setPasswordVisible(activity.phoneNumberInput, isChecked);
    }
}
