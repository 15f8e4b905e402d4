package com.huawei.hwid.ui.common.login;

import android.content.DialogInterface;
import android.content.Intent;

import com.huawei.hwid.ui.common.LoginSource;

/**
 * The dialog closed without a checked password: an app caller gets checkPsdCancel. The activity
 * ends with the dialog.
 */
final class CheckLoginedPasswordDismissListener implements DialogInterface.OnDismissListener {
    final CheckLoginedPassword activity;

    CheckLoginedPasswordDismissListener(CheckLoginedPassword activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (!activity.dialog.isSucceeded() && activity.getLoginSource() == LoginSource.FromApp) {
            Intent intent = new Intent("com.huawei.cloudserive.checkPsdCancel");
            intent.setPackage(activity.getPackageName());
            activity.sendBroadcast(intent);
        }
        activity.finish();
    }
}
