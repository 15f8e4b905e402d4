package com.huawei.hwid.ui.common.login;

import android.view.View;

/**
 * Sets result code 19 and closes the quick login screen.
 */
final class QuickLoginCancelListener implements View.OnClickListener {
    final QuickLoginActivity activity;

    QuickLoginCancelListener(QuickLoginActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The result must be set before finish() so the caller receives it.
        activity.setResult(19);
        activity.finish();
    }
}
