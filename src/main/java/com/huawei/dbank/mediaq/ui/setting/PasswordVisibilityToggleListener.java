/*
 * Click listener that flips the showPassword flag on UpdatePassActivity, marks the button selected
 * to match, and switches the new and review fields between two input types.
 */
package com.huawei.dbank.mediaq.ui.setting;

import android.view.View;

final class PasswordVisibilityToggleListener implements android.view.View.OnClickListener {
    PasswordVisibilityToggleListener(UpdatePassActivity updatepassactivity)
    {
        activity = updatepassactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.showPassword = !activity.showPassword;
        activity.showPasswordButton.setSelected(activity.showPassword);
        // 145: visible password text, 129: masked password text
        if(activity.showPassword)
        {
            // Only the new and review fields change here; oldPassInput keeps its input type
            // whatever the flag.
            activity.reviewPassInput.setInputType(145);
            activity.newPassInput.setInputType(145);
        } else
        {
            activity.reviewPassInput.setInputType(129);
            activity.newPassInput.setInputType(129);
        }
    }

    final UpdatePassActivity activity;
}
