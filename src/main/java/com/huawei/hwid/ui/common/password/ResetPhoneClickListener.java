/*
 * Passes a tap on the reset button to the phone-verification activity's handleResetClick, leaving
 * all handling of the tap to that method.
 */
package com.huawei.hwid.ui.common.password;

import android.view.View;

final class ResetPhoneClickListener implements View.OnClickListener {
    final ResetPwdByPhoneNumberVerificationActivity activity;

    ResetPhoneClickListener(ResetPwdByPhoneNumberVerificationActivity resetpwdbyphonenumberverificationactivity) {
        activity = resetpwdbyphonenumberverificationactivity;
    }

    public final void onClick(View view) {
        activity.handleResetClick();
    }
}
