/*
 * Turns ResetPasswordRequest results into UI changes on ResetPasswordActivity. On 1027 it stores
 * the new password and moves to a fresh LoginActivity; one group of codes shows a failure toast
 * and closes the screen; 503 and 551 show a toast and leave the screen open to try again. Each
 * handled case dismisses the progress dialog when the activity still holds one, and other codes
 * fall through the switch with nothing done.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.widget.Toast;

import com.huawei.dbank.mediaq.DBankApplication;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.ui.ClientErrorHandler;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;
import com.huawei.dbank.mediaq.util.AesCipher;

final class ResetPasswordHandler extends ClientErrorHandler
{
    final ResetPasswordActivity activity;

    ResetPasswordHandler(ResetPasswordActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Runs the superclass handling first, then dismisses any progress dialog still held.
     */
    @Override
    protected final void onSessionInvalid()
    {
        super.onSessionInvalid();
        if (activity.progressDialog != null)
        {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public final void handleMessage(Message message)
    {

        switch (message.what)
        {

            case 1027:
                if (activity.progressDialog != null)
                {
                    activity.progressDialog.dismiss();
                }

                // The field is read again here, untrimmed, so any edit made while the request ran
                // would be what is stored.
                AppConfig.password = activity.newPasswordInput.getText().toString();
                SharedPreferences preferences = AppConfig.currentActivity
                        .getSharedPreferences(AppConfig.rememberPasswordKey, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Only account and password are written; "imei" and "isremember" keep their old
                // values, and LoginActivity restores these values only while the stored "imei"
                // matches.
                editor.putString("account", AppConfig.accountName);
                editor.putString("password", AesCipher.encrypt(activity.newPasswordInput.getText().toString()));
                editor.commit();

                DialogHelper.showToast(activity,
                        R.string.updatepass_success, Toast.LENGTH_SHORT);
                
                // Other activities are finished before LoginActivity starts, and this screen
                // finishes last.
                DBankApplication.getInstance().finishActivities();
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
                activity.finish();
                break;

            case 300:
            case 505:
            case 520:
            case 1001:
            case 1002:
            case 1032:
                if (activity.progressDialog != null)
                {
                    activity.progressDialog.dismiss();
                }
                DialogHelper.showToast(activity, R.string.updatepass_failed,
                        Toast.LENGTH_SHORT);
                // After these codes the screen closes, so a new attempt has to start from the
                // earlier screen.
                activity.finish();
                break;

            case 503:
                if (activity.progressDialog != null)
                {
                    activity.progressDialog.dismiss();
                }
                DialogHelper.showToast(AppConfig.currentActivity, R.string.network_busy,
                        Toast.LENGTH_SHORT);
                break;

            case 551:
                if (activity.progressDialog != null)
                {
                    activity.progressDialog.dismiss();
                }
                // The screen stays open so the user can correct the code and send it again.
                DialogHelper.showToast(activity, R.string.verification_code_error,
                        Toast.LENGTH_SHORT);
                break;
        }
    }
}
