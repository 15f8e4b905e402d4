/*
 * Tells the caller that the login dialog was cancelled, then closes the dialog. In APK mode with
 * the system account enabled, the broadcast goes to the calling package, and only when that caller
 * is an app and not the account manager. In every other mode, the broadcast goes to this package.
 */
package com.huawei.hwid.ui.common.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hwid.core.app.AccountHashUtil;
import com.huawei.hwid.ui.common.LoginSource;

/**
 * Cancel listener for the login dialog.
 */
final class LoginDialogCancelListener implements DialogInterface.OnCancelListener{
    final LoginDialog dialog;

    LoginDialogCancelListener(LoginDialog logindialog) {
        dialog = logindialog;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        Intent intent = new Intent();
        // Only this branch sends an error bundle (code 3002) with isUseSDK false. When the source
        // is not FromApp, or the dialog came from the manager, no broadcast is sent.
        if (AccountHashUtil.isApkMode(dialog) && AccountHashUtil.isSystemAccountEnabled(dialog)) {
            if (dialog.getLoginSource() == LoginSource.FromApp && !dialog.isFromManager()) {
                intent.setAction("com.huawei.cloudserive.loginCancel");
                Bundle bundle = new Bundle();
                bundle.putInt("errorcode", 3002);
                bundle.putString("errorreason", "getAuthTokenByFeatures : OperationCanceledException occur");
                intent.putExtra("bundle", bundle);
                intent.putExtra("isUseSDK", false);
                intent.setPackage(dialog.getCallingPackageName());
                dialog.sendBroadcast(intent);
            }
        } else {
            // The SDK-mode broadcast carries no error bundle, only completed=false.
            intent.setAction("com.huawei.cloudserive.loginCancel");
            intent.putExtra("isUseSDK", true);
            intent.putExtra("completed", false);
            intent.setPackage(dialog.getPackageName());
            dialog.sendBroadcast(intent);
        }
        // The dialog finishes on every path, whether or not a broadcast was sent.
        dialog.finish();
    }
}
