/*
 * Closes the email password-recovery activity whenever a dialog using this listener is dismissed,
 * without setting any result code for the caller.
 */
package com.huawei.hwid.ui.common.password;

import android.content.DialogInterface;

final class EmailDismissFinishListener implements android.content.DialogInterface.OnDismissListener {
    final FindpwdbyEmailActivity activity;

    EmailDismissFinishListener(FindpwdbyEmailActivity findpwdbyemailactivity) {
        activity = findpwdbyemailactivity;
    }

    /**
     * Runs for every way the dialog can close, so the activity ends however the dialog goes away.
     */
    public final void onDismiss(DialogInterface dialoginterface) {
        activity.finish();
    }
}
