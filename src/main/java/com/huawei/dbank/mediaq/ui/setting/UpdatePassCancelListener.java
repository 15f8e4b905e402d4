/*
 * Click listener that closes UpdatePassActivity with result -1 (RESULT_OK), without touching any
 * field or sending any request.
 */
package com.huawei.dbank.mediaq.ui.setting;

import android.view.View;

final class UpdatePassCancelListener implements android.view.View.OnClickListener {
    UpdatePassCancelListener(UpdatePassActivity updatepassactivity)
    {
        activity = updatepassactivity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.setResult(-1);
        activity.finish();
    }

    final UpdatePassActivity activity;
}
