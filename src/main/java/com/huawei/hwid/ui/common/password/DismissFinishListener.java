/*
 * Dismiss listener that finishes the phone-number recovery activity whenever the dialog it is
 * attached to is dismissed, for any reason.
 */
package com.huawei.hwid.ui.common.password;

import android.content.DialogInterface;

/**
 * Finishes the activity when a dialog is dismissed.
 */
final class DismissFinishListener implements DialogInterface.OnDismissListener {

    final FindpwdbyPhonenumberActivity activity;

    DismissFinishListener(FindpwdbyPhonenumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface v) {
        activity.finish();
    }
}
