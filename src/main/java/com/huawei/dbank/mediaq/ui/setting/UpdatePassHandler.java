/*
 * Handles result messages for UpdatePassActivity, after the ClientErrorHandler base has seen each
 * one. Code 503 closes the loading dialog and shows a busy toast but leaves the screen open. A
 * group of other codes shows a failure toast and finishes the activity. Code 1025 carries the
 * result as text in msg.obj and always ends by finishing.
 */
package com.huawei.dbank.mediaq.ui.setting;

import android.os.Message;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.ui.ClientErrorHandler;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;

final class UpdatePassHandler extends ClientErrorHandler {
    UpdatePassHandler(UpdatePassActivity updatepassactivity)
    {
        activity = updatepassactivity;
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
                if(activity.loadingDialog != null)
                    activity.loadingDialog.dismiss();
                // This toast goes to AppConfig.currentActivity rather than to this activity, and
                // unlike the other cases the activity is not finished.
                DialogHelper.showToast(AppConfig.currentActivity, R.string.network_busy, 0);
                break;
            case 505: 
            case 520: 
            case 1001: 
            case 1002: 
            case 1032: 
                if(activity.loadingDialog != null)
                    activity.loadingDialog.dismiss();
                DialogHelper.showToast(activity, R.string.updatepass_failed, 0);
                activity.finish();
                break;
            case 1025: 
                if(activity.loadingDialog != null)
                    activity.loadingDialog.dismiss();
                // Only the exact text "true" counts as success; newPassInput then becomes
                // AppConfig.password and is saved before the toast.
                if(msg.obj.toString().equals("true"))
                {
                    AppConfig.password = activity.newPassInput.getText().toString();
                    activity.savePassword();
                    DialogHelper.showToast(activity, R.string.updatepass_success, 0);
                } else
                {
                    DialogHelper.showToast(activity, R.string.updatepass_failed, 0);
                }
                activity.finish();
                break;
            default:
                break;
        }
    }

    final UpdatePassActivity activity;
}
