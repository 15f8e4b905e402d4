/*
 * Click listener that closes the quick-reset screen it was built with by finishing that activity
 * on any click.
 */
package com.huawei.hwid.ui.common.password;

import android.view.View;

/**
 * Finish activity on cancel button click.
 */
final class CancelClickListener implements View.OnClickListener {

    final QuickResetPasswordActivity activity;

    CancelClickListener(QuickResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
