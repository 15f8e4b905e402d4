/*
 * Click listener that empties the old-password field of the UpdatePassActivity passed to its
 * constructor, leaving the other fields untouched.
 */
package com.huawei.dbank.mediaq.ui.setting;

import android.view.View;

final class ClearFirstInputListener implements android.view.View.OnClickListener {
    ClearFirstInputListener(UpdatePassActivity updatepassactivity)
    {
        activity = updatepassactivity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.oldPassInput.setText("");
    }

    final UpdatePassActivity activity;
}
