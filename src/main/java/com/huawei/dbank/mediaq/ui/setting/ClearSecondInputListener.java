/*
 * Click listener that empties the new-password field of the UpdatePassActivity passed to its
 * constructor, leaving the other fields untouched.
 */
package com.huawei.dbank.mediaq.ui.setting;

import android.view.View;

final class ClearSecondInputListener implements android.view.View.OnClickListener {
    ClearSecondInputListener(UpdatePassActivity updatepassactivity)
    {
        activity = updatepassactivity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.newPassInput.setText("");
    }

    final UpdatePassActivity activity;
}
