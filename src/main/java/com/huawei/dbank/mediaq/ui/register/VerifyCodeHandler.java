/*
 * Reacts to verification-code send results and to submit-progress ticks on the register-login
 * screen. Error codes close the dialogs and show a toast, and some of them also reset the resend
 * timer. Code 401 stores the reply text in authToken for SubmitCodeClickListener and reports the
 * code as sent. Codes 20000 and 20001 animate and then restore the next button's label, using the
 * shared static dotCount.
 */
package com.huawei.dbank.mediaq.ui.register;

import android.os.Message;

import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.ui.ClientErrorHandler;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;

final class VerifyCodeHandler extends ClientErrorHandler {

    final RegisterLoginActivity activity;

    VerifyCodeHandler(RegisterLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        Logger.log("show", "@" + message.what);
        switch (message.what) {
        case 503:
            activity.dismissDialogs();
            DialogHelper.showToast(AppConfig.currentActivity,
                R.string.network_busy, 0);
            break;
        case 1001:
        case 520:
        case 505:
        case 1032:
            activity.dismissDialogs();
            // Unlike 503, these codes also call RegisterLoginActivity.resetResendTimer.
            DialogHelper.showToast(activity, R.string.server_error, 0);
            RegisterLoginActivity.resetResendTimer(activity);
            break;
        case 1003:
            activity.dismissDialogs();
            DialogHelper.showToast(activity, R.string.account_exist, 0);
            break;
        case 401:
            // The 401 reply's text becomes authToken, which SubmitCodeClickListener parses to
            // build the digest header.
            activity.authToken = message.obj.toString();
            activity.infoText.setText(activity.getString(
                R.string.forget_password_set_code, AppConfig.accountName));
            DialogHelper.showToast(activity, R.string.sending_check_success, 0);
            activity.dismissDialogs();
            break;
        case 7:
            activity.dismissDialogs();
            // Unlike 8, this case leaves the resend timer alone and replaces the info text.
            DialogHelper.showToast(activity, R.string.send_counts_large_of_max, 0);
            activity.infoText.setText(activity
                .getString(R.string.sending_check_failed_1));
            break;
        case 8:
            activity.dismissDialogs();
            DialogHelper.showToast(activity, R.string.send_too_fast, 0);
            RegisterLoginActivity.resetResendTimer(activity);
            break;
        case 20000:
            // dotCount cycles from 0 to 5: at 5 the increment gives 6, which resets to 0. The
            // label keeps its own built-in dot, so it shows 1 to 6 dots; at dotCount 3 it shows 4.
            RegisterLoginActivity.dotCount += 1;
            if (RegisterLoginActivity.dotCount > 5) {
                RegisterLoginActivity.dotCount = 0;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("正在提交数据.");
            for (int i = 0; i < RegisterLoginActivity.dotCount; i++) {
                sb.append('.');
            }
            activity.nextButton.setText(sb.toString());
            break;
        case 20001:
            // Restores the label and re-enables the button that SubmitCodeClickListener disabled,
            // with dotCount reset so the next animation starts at one dot.
            activity.nextButton.setText(R.string.nextstep);
            RegisterLoginActivity.dotCount = 0;
            activity.nextButton.setEnabled(true);
            break;
        default:
            activity.dismissDialogs();
        }
        super.handleMessage(message);
    }
}
