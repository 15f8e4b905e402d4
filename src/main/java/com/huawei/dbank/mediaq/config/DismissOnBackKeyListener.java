/*
 * Dialog key listener, shared as AppConfig.dismissOnBackKeyListener, that closes the dialog on the
 * Back or Search key and consumes that key.
 */
package com.huawei.dbank.mediaq.config;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DismissOnBackKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // 4 is KeyEvent.KEYCODE_BACK and 84 is KEYCODE_SEARCH; any other key returns false so the
        // dialog handles it as usual.
        if (keyCode != 4 && keyCode != 84) {
            return false;
        }
        dialogInterface.dismiss();
        return true;
    }
}
