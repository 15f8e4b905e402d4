/*
 * Click listener that empties the reviewPassInput field of the UpdatePassActivity passed to its
 * constructor, leaving the other fields untouched.
 */
package com.huawei.dbank.mediaq.ui.setting;

import android.view.View;

final class ClearThirdInputListener implements android.view.View.OnClickListener {
    ClearThirdInputListener(UpdatePassActivity updatepassactivity)
    {
        activity = updatepassactivity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.reviewPassInput.setText("");
    }

    final UpdatePassActivity activity;
}
