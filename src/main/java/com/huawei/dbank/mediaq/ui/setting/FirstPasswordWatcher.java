/*
 * Watches the first digit field of LocalPassWordInitActivity. Once that field holds text, the
 * watcher stops the field from taking touch focus and schedules message 4 on the activity.
 */
package com.huawei.dbank.mediaq.ui.setting;

import android.text.Editable;
import android.text.TextWatcher;

final class FirstPasswordWatcher implements TextWatcher {
    FirstPasswordWatcher(LocalPassWordInitActivity localpasswordinitactivity)
    {
        activity = localpasswordinitactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        // Runs after every edit, deletions included; the Editable argument is ignored and the
        // field is read directly, so clearing it to empty skips both steps.
        if(!activity.firstNumInput.getText().toString().equals(""))
        {
            activity.firstNumInput.setFocusableInTouchMode(false);
            activity.scheduleMessage(4);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    final LocalPassWordInitActivity activity;
}
