/*
 * Key listener for a dialog. On a back-key press it uses reflection to set the private "mShowing"
 * field on the dialog's superclass to true, then lets normal key handling continue.
 */
package com.huawei.dbank.mediaq.ui.register;

import android.content.DialogInterface;
import android.view.KeyEvent;

import java.lang.reflect.Field;

final class DialogBackKeyListener implements DialogInterface.OnKeyListener {

    final RegisterActivity activity;

    DialogBackKeyListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode,
        KeyEvent event) {
        // Action 0 is ACTION_DOWN and key code 4 is KEYCODE_BACK, so only the back press reacts,
        // not its release.
        if ((event.getAction() == 0) && (keyCode == 4)) {
            Field field;
            try {
                field = dialog.getClass().getSuperclass()
                        .getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialog, true);
            } catch (Exception e) {
                // Any reflection failure, such as the field not existing, is only printed.
                e.printStackTrace();
            }
        }
        // Returning false leaves the event unconsumed, so the dialog's default back handling still
        // runs.
        return false;
    }
}
