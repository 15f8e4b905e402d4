package com.huawei.hwid.ui.common.login;

import android.content.DialogInterface;

import com.huawei.hwid.core.crypto.PasswordEncrypter;

/**
 * OK button of the password check: keeps the dialog open and checks the password with the server.
 */
final class CheckLoginedPasswordConfirmListener implements DialogInterface.OnClickListener {
    final CheckLoginedPassword activity;

    CheckLoginedPasswordConfirmListener(CheckLoginedPassword activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.dialog.setShowing(false);
        CheckLoginedPassword.verifyPassword(activity, activity.userNameEdit.getText().toString(),
                PasswordEncrypter.encryptPassword(activity, activity.passwordEdit.getText().toString()));
    }
}
