/*
 * Any click on a view holding this listener starts RegisterPhoneNumActivity's registration; which
 * view was clicked is ignored.
 */
package com.huawei.hwid.ui.common.login;

import android.view.View;

final class RegisterPhoneNumClickListener implements View.OnClickListener {
    final RegisterPhoneNumActivity activity;

    RegisterPhoneNumClickListener(RegisterPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        RegisterPhoneNumActivity.startRegister(activity);
    }
}
