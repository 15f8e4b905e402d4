package com.huawei.dbank.mediaq.ui.setting;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class UpdatePassKeyListener implements android.content.DialogInterface.OnKeyListener {
    UpdatePassKeyListener(UpdatePassActivity updatepassactivity)
    {
        activity = updatepassactivity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // Consume the search and back keys so the dialog stays open
        return keyCode == 84 || keyCode == 4;
    }

    final UpdatePassActivity activity;
}
