/*
 * Handles result messages for SettingActivity; each message goes first to the ClientErrorHandler
 * base. A group of codes closes the loading dialog and shows a failure toast, while code 1025
 * carries the update result as text in msg.obj. The session-invalid callback also closes the
 * loading dialog after the base handling.
 */
package com.huawei.dbank.mediaq.ui.setting;

import android.os.Message;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.ui.ClientErrorHandler;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;

final class SettingHandler extends ClientErrorHandler {
    SettingHandler(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }

    @Override
    protected final void onSessionInvalid()
    {
        super.onSessionInvalid();
        if(activity.loadingDialog != null)
            activity.loadingDialog.dismiss();
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch(msg.what){
            case 503: 
            case 505: 
            case 520: 
            case 1001: 
            case 1002: 
            case 1032: 
                // loadingDialog can be null, so it is checked before dismissing.
                if(activity.loadingDialog != null)
                    activity.loadingDialog.dismiss();
                DialogHelper.showToast(activity, R.string.updatepass_failed, 0);
                break;
            case 1025: 
                if(activity.loadingDialog != null)
                    activity.loadingDialog.dismiss();
                // Success only when msg.obj reads exactly "true"; the password is then taken from
                // passwordInput and saved, and the user is logged out before the toast.
                if(msg.obj.toString().equals("true"))
                {
                    AppConfig.password = activity.passwordInput.getText().toString();
                    activity.savePassword();
                    activity.logout();
                    DialogHelper.showToast(activity, R.string.updatepass_success, 0);
                } else
                {
                    DialogHelper.showToast(activity, R.string.updatepass_failed, 0);
                }
                // The confirm dialog is closed after both success and failure.
                if(activity.confirmDialog != null)
                    activity.confirmDialog.dismiss();
                break;
            default:
                break;
        }
    }

    final SettingActivity activity;
}
