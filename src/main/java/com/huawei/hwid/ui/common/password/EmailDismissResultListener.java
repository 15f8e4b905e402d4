/*
 * Ends the email recovery activity when its dialog is dismissed, first reporting success to
 * whoever launched it.
 */
package com.huawei.hwid.ui.common.password;

import android.content.DialogInterface;

final class EmailDismissResultListener implements android.content.DialogInterface.OnDismissListener {
    final FindpwdbyEmailActivity activity;

    EmailDismissResultListener(FindpwdbyEmailActivity findpwdbyemailactivity) {
        activity = findpwdbyemailactivity;
    }

    public final void onDismiss(DialogInterface dialoginterface) {
        // -1 is Activity.RESULT_OK; it is set before finish() so the launching activity receives
        // it in onActivityResult.
        activity.setResult(-1);
        activity.finish();
    }
}
