package com.huawei.hwid.ui.common.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher that refreshes the login button of the activity whenever the text changes.
 */
final class LoginBaseTextWatcher implements TextWatcher{
    final LoginBaseActivity activity;

    LoginBaseTextWatcher(LoginBaseActivity activity){
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change, including programmatic setText calls, not only typing.
        activity.updateLoginButton();
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
