package com.huawei.hwid.ui.common.password;

import android.content.DialogInterface;

/**
 * Dismiss listener that sets result code and finishes the activity.
 */
final class DismissResultListener implements DialogInterface.OnDismissListener {

    final QuickResetPasswordActivity activity;

    DismissResultListener(QuickResetPasswordActivity activity) {
        this.activity = activity;
    }

    /**
     * The result code 33 is set before finish() so the caller receives it.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.setResult(33);
        activity.finish();
    }
}
