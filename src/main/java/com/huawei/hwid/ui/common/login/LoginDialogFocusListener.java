/*
 * Checks the username field of the login dialog and keeps the login button in step with it. The
 * format check runs when the field loses focus. Each text change also refreshes the button state.
 */
package com.huawei.hwid.ui.common.login;

import android.view.View;
import android.widget.TextView;

import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.app.StringUtil;
import com.huawei.hwid.ui.common.validation.InputValidator;

/**
 * Focus listener for username edit field in login dialog.
 */
final class LoginDialogFocusListener extends InputValidator {
    final LoginDialog dialog;

    LoginDialogFocusListener(LoginDialog logindialog, TextView textview) {
        super(textview);
        dialog = logindialog;
    }

    @Override
    public final void handleFocusChange(View view, boolean hasFocus) {
        // The check runs only when focus leaves a non-empty field. Clearing the field does not
        // remove an error that was already shown.
        if (!hasFocus && dialog.accountNameEdit.getText().length() != 0) {
            if (!StringUtil.isValidAccountName(dialog.accountNameEdit.getText().toString())){
                dialog.accountNameEdit.setError(dialog.getString(ResourceHelper.getResourceId(dialog, "string", "CS_login_username_error")));
            } else {
                dialog.accountNameEdit.setError(null);
            }
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The base validator runs first, so the button refresh sees its result.
        super.onTextChanged(s, start, before, count);
        dialog.updateLoginButton();
    }
}
