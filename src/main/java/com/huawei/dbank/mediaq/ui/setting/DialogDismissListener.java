/*
 * Dialog button listener that closes the dialog it belongs to, whichever button was pressed; the
 * SettingActivity it holds is not used by onClick.
 */
package com.huawei.dbank.mediaq.ui.setting;

import android.content.DialogInterface;

final class DialogDismissListener implements android.content.DialogInterface.OnClickListener {
    DialogDismissListener(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }

    final SettingActivity activity;
}
