/*
 * Back-arrow click handler for the reset-password screen: it reports RESULT_OK and finishes that
 * activity.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.app.Activity;
import android.view.View;

final class ResetPasswordBackListener implements View.OnClickListener
{
    final ResetPasswordActivity activity;

    ResetPasswordBackListener(ResetPasswordActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

}
