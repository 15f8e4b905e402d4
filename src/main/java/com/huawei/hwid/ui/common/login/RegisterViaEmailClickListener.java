/*
 * On click, copies the entered email and the encrypted password into the activity's fields and
 * then submits the registration.
 */
package com.huawei.hwid.ui.common.login;

import android.view.View;

import com.huawei.hwid.core.crypto.PasswordEncrypter;

final class RegisterViaEmailClickListener implements View.OnClickListener {
    final RegisterViaEmailActivity activity;

    RegisterViaEmailClickListener(RegisterViaEmailActivity registerViaEmailActivity) {
        this.activity = registerViaEmailActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.email = this.activity.emailEdit.getText().toString();
        // Both fields are assigned before submitRegister runs, and only the encrypted form of the
        // password is kept on the activity.
        this.activity.encryptedPassword = PasswordEncrypter.encryptPassword(this.activity, this.activity.passwordEdit.getText().toString());
        this.activity.submitRegister();
    }
}
