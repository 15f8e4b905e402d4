package com.huawei.hwid.ui.common.login;

import android.content.DialogInterface;

/**
 * Cancel button of the password check: closing the dialog reports the cancel
 * (CheckLoginedPasswordDismissListener).
 */
final class ConfirmCheckLoginedListener implements DialogInterface.OnClickListener {
    final CheckLoginedPassword activity;

    ConfirmCheckLoginedListener(CheckLoginedPassword activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.dialog.setShowing(true);
    }
}
