/*
 * Key listener for the reset progress dialog: every key dismisses it and clears
 * ResetPasswordActivity.progressDialog. Search and Back report the key as consumed, and other keys
 * return false.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ResetPasswordKeyListener implements DialogInterface.OnKeyListener
{
    final ResetPasswordActivity activity;

    ResetPasswordKeyListener(ResetPasswordActivity activity)
    {
        this.activity = activity;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_SEARCH)
        {
            dialog.dismiss();
            activity.progressDialog = null;
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            dialog.dismiss();
            activity.progressDialog = null;
            return true;
        }

        dialog.dismiss();
        activity.progressDialog = null;
        return false;

    }
}
