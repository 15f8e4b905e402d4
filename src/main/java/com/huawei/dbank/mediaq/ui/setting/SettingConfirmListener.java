/*
 * Dialog button listener that sets result -1 (RESULT_OK) on SettingActivity, finishes it and then
 * calls logout.
 */
package com.huawei.dbank.mediaq.ui.setting;

import android.content.DialogInterface;

final class SettingConfirmListener implements android.content.DialogInterface.OnClickListener {
    SettingConfirmListener(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1)
    {
        activity.setResult(-1);
        activity.finish();
        // finish only asks for the activity to close and does not end this method, so logout still
        // runs.
        activity.logout();
    }

    final SettingActivity activity;
}
