/*
 * Handles the quick password reset response. On success it shows a toast, updates the matching
 * account in the platform AccountManager, and shows the success dialog from createSuccessDialog as
 * a managed dialog. On failure it may show a no-network dialog. The stored password is derived
 * from the activity's account field, which PasswordSubmitListener filled with the newly entered
 * password.
 */
package com.huawei.hwid.ui.common.password;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.crypto.Md5Util;
import com.huawei.hwid.core.crypto.PasswordEncrypter;
import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.ui.common.BaseRequestCallback;
import com.huawei.hwid.ui.common.DialogUtils;

/**
 * Sync local account credentials and notify user on reset success.
 */
final class QuickResetSuccessCallback extends BaseRequestCallback {

    final QuickResetPasswordActivity activity;

    public QuickResetSuccessCallback(QuickResetPasswordActivity activity, Context ctx) {
        super(activity, ctx);
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        LogUtil.info("QuickResetPasswordActivity", "reset password succ");
        DialogUtils.showToast(activity,
            "reset password succ",
            1);

        AccountManager am = AccountManager.get(activity);
        // Only the first account of this type whose name matches the activity's identifier field
        // is updated. With no match nothing is stored, yet the dialog still appears.
        Account[] accounts = am.getAccountsByType("com.huawei.hwid");
        for (Account account : accounts) {
            if (account.name.equals(activity.huaweiId)) {
                // The stored password is the MD5 hex of the encrypted password, not the plain
                // text.
                String md5Pwd = Md5Util
                    .md5Hex(PasswordEncrypter
                        .encryptPassword(activity, activity.account));
                // keep the existing token while replacing the stored password
                String peekAuthToken = am.peekAuthToken(account,
                    "cloud");
                am.setPassword(account, md5Pwd);
                am.setAuthToken(account, "cloud",
                    peekAuthToken);
                break;
            }
        }
        activity.dialog = QuickResetPasswordActivity.createSuccessDialog(activity);
        activity.addManagedDialog(activity.dialog);
        activity.dialog.show();
    }

    @Override
    public final void onFail(Bundle bundle) {
        // Shown only when isRequestSuccess is true, and without a dismiss listener, unlike the
        // e-mail and phone list callbacks.
        if (bundle.getBoolean("isRequestSuccess")) {
            AlertDialog showNoNetworkDialog = DialogUtils
                .buildAlertDialog(activity, ResourceHelper.getResourceId(activity, "string",
                        "CS_no_network_content"),
                    ResourceHelper.getResourceId(activity, "string",
                        "CS_no_network_title"))
                .create();
            activity.addManagedDialog(showNoNetworkDialog);
            showNoNetworkDialog.show();
        }
        super.onFail(bundle);
    }
}
