/*
 * Starts a username and password login when the button is clicked. A name that is already on the
 * device as an account is rejected, and the password is cleared. Otherwise the password is
 * encrypted, the user info report is filled with type "1", the login starts, and the views are
 * re-initialised.
 */
package com.huawei.hwid.ui.common.login;

import android.view.View;

import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.report.ReportHelper;
import com.huawei.hwid.core.crypto.PasswordEncrypter;
import com.huawei.hwid.manager.AccountManagerHelper;

/**
 * Handles the username login button click event.
 */
final class UsernameLoginClickListener implements View.OnClickListener {
    final LoginBaseActivity activity;

    UsernameLoginClickListener(LoginBaseActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String enteredName = activity.accountNameEdit.getText().toString();
        // The check uses the raw text of the field, with no trimming. A name already held by the
        // account manager counts as already logged in.
        if (AccountManagerHelper.getInstance(activity).containsAccount(enteredName)) {
            activity.accountNameEdit.setError(activity.getString(ResourceHelper.getResourceId(activity, "string", "CS_username_already_login")));
            activity.accountNameEdit.requestFocus();
            activity.accountNameEdit.selectAll();
            activity.passwordEdit.setText("");
        } else {
            String accountName = activity.accountNameEdit.getText().toString();
            // Only the encrypted password is passed to login. The plain text stays in the edit
            // field.
            String encryptedPassword = PasswordEncrypter.encryptPassword(activity, activity.passwordEdit.getText().toString());
            activity.userInfo = ReportHelper.fillNetworkInfo(activity, activity.userInfo, "1", accountName);
            LoginBaseActivity.login(activity, accountName, encryptedPassword);
            // onInitViews runs right after login is started, so the screen refreshes without
            // waiting for the result.
            activity.onInitViews();
        }
    }
}
