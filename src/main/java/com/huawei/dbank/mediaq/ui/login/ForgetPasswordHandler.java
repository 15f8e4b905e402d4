/*
 * Turns result codes posted to the forgot-password screen into UI changes on the
 * ForgetPasswordActivity it holds. Every case except 20000 and 20001 ends the sending state
 * through ForgetPasswordActivity.cancelSending, mostly alongside a toast or dialog chosen by
 * message.what. Code 1026 moves the flow on to dialog 2 or to ResetPasswordActivity. Codes 20000
 * and 20001 only drive the next button's label, using the static counter shared with
 * ForgetPasswordActivity.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.mediaq.DBankApplication;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.image.VerifyCodeHelper;
import com.huawei.dbank.mediaq.ui.ClientErrorHandler;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;
import com.huawei.dbank.mediaq.util.MediaUtil;

final class ForgetPasswordHandler extends ClientErrorHandler
{
    /**
     * Screen whose state this handler changes; it is fixed at construction, so one handler serves
     * one activity.
     */
    final ForgetPasswordActivity activity;

    ForgetPasswordHandler(ForgetPasswordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message)
    {

        Logger.log("show",
                "@" + message.what);
        switch (message.what)
        {

            case 1026:

                ForgetPasswordActivity.cancelSending(this.activity);
                // The branch depends on the account's format: an email address gets dialog 2 on
                // this screen, and anything else goes to the screen that takes the code and a new
                // password.
                boolean isEmail = MediaUtil.isEmail(activity.accountName);
                if (isEmail)
                {
                    activity.showDialog(2);
                }
                else
                {
                    Intent intent2 = new Intent(activity, ResetPasswordActivity.class);
                    activity.startActivity(intent2);
                    // Adds the forgot-password screen to the application's activities collection,
                    // the same collection LoginActivity adds itself to before opening this flow.
                    DBankApplication.getInstance().activities.add(activity);
                }
                break;
                
            case 1056:
                DialogHelper.showToast(activity, R.string.server_error, Toast.LENGTH_SHORT);
                ForgetPasswordActivity.cancelSending(this.activity);
                break;
            case 1013:
                ForgetPasswordActivity.cancelSending(this.activity);
                activity.showDialog(1);
                break;
            case 1014:
                ForgetPasswordActivity.cancelSending(this.activity);
                DialogHelper.showToast(activity, R.string.verification_code_send_error,
                        Toast.LENGTH_SHORT);
                break;

            case 7:
                ForgetPasswordActivity.cancelSending(this.activity);
                DialogHelper.showToast(activity, R.string.send_counts_large_of_max,
                        Toast.LENGTH_SHORT);
                break;

            case 8:
                ForgetPasswordActivity.cancelSending(this.activity);
                DialogHelper.showToast(activity, R.string.send_too_fast, Toast.LENGTH_SHORT);
                break;

            case 503:
                ForgetPasswordActivity.cancelSending(this.activity);
                // Unlike the other toasts, this one is shown on AppConfig.currentActivity rather
                // than on the held activity.
                DialogHelper.showToast(AppConfig.currentActivity, R.string.network_busy,
                        Toast.LENGTH_SHORT);
                break;

            case 505:
            case 520:
            case 1001:
            case 1032:
                ForgetPasswordActivity.cancelSending(this.activity);
                DialogHelper.showToast(activity, R.string.server_error, Toast.LENGTH_SHORT);
                break;

            case 901:
                // Uses the application context and a long duration; the sending state is cancelled
                // only after the toast is queued.
                DialogHelper.showToast(AppConfig.appContext, R.string.verify_code_errorinput,
                        Toast.LENGTH_LONG);
                ForgetPasswordActivity.cancelSending(this.activity);
                // Setting this flag makes LoginActivity's login button open the verification-code
                // dialog (id 900) instead of calling submitLogin.
                VerifyCodeHelper.verifying = true;
                break;

            case 900:
                ForgetPasswordActivity.cancelSending(this.activity);
                VerifyCodeHelper.verifying = true;
                ForgetPasswordActivity.cancelSending(this.activity);
                break;
            case 20000:
                // The counter cycles 1, 2, 3, 4, 5, 0: at 6 it resets. The label is the fixed
                // text, which ends in one dot, plus counter more dots, so it shows 1 to 6 dots in
                // turn.
                ForgetPasswordActivity.counter++;
                if (ForgetPasswordActivity.counter > 5)
                {
                    ForgetPasswordActivity.counter = 0;
                }
                StringBuilder builder = new StringBuilder("正在验证帐号.");
                for (int i = 0; i < ForgetPasswordActivity.counter; ++i)
                {
                    builder.append('.');
                }
                activity.nextButton.setText(builder.toString());
                break;
            case 20001:
                // Restores the normal label, resets the shared dot counter so the next animation
                // starts over, and re-enables the button.
                activity.nextButton.setText(R.string.nextstep);
                ForgetPasswordActivity.counter = 0;
                activity.nextButton.setEnabled(true);

                break;
            default:
                ForgetPasswordActivity.cancelSending(this.activity);
                break;
        }
        // Handled and unhandled codes alike are passed on to ClientErrorHandler after the switch.
        super.handleMessage(message);

    }
}
