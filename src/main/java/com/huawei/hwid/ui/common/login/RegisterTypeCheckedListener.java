/*
 * Enables the next button on RegisterTypeActivity while the watched button is checked and disables
 * it when it is unchecked.
 */
package com.huawei.hwid.ui.common.login;

import android.widget.CompoundButton;

final class RegisterTypeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterTypeActivity activity;

    RegisterTypeCheckedListener(RegisterTypeActivity registerTypeActivity) {
        this.activity = registerTypeActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton toggleButton, boolean z) {
        this.activity.nextButton.setEnabled(z);
    }
}
