/*
 * Passes each check change of a checkbox on the CheckLoginedPassword screen to
 * DialogUtils.setPasswordVisible for its passwordEdit, so the check state decides how the password
 * is shown.
 */
package com.huawei.hwid.ui.common.login;

import android.widget.CompoundButton;

import com.huawei.hwid.ui.common.DialogUtils;

final class ShowPasswordListener implements CompoundButton.OnCheckedChangeListener {
    final CheckLoginedPassword activity;

    ShowPasswordListener(CheckLoginedPassword activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DialogUtils.setPasswordVisible(activity.passwordEdit, isChecked);
    }
}
