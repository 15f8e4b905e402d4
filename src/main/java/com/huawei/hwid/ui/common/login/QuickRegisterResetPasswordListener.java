/*
 * Opens the quick password reset screen from the quick-register confirmation, passing along the
 * account ID, the password and the original phone number.
 */
package com.huawei.hwid.ui.common.login;

import android.content.Intent;
import android.view.View;

import com.huawei.hwid.ui.common.password.QuickResetPasswordActivity;

/**
 * Handles reset password action within quick register flow.
 */
final class QuickRegisterResetPasswordListener implements View.OnClickListener {
    final QuickRegisterConfirmActivity activity;

    QuickRegisterResetPasswordListener(QuickRegisterConfirmActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, QuickResetPasswordActivity.class);
        intent.putExtra("huaweiid", activity.huaweiId);
        intent.putExtra("password", activity.password);
        intent.putExtra("ori_phoneNum", activity.phoneNumber);
        // Request code 25 routes the reset screen's result back to this activity's result
        // handling.
        activity.startActivityForResult(intent, 25);
    }
}
