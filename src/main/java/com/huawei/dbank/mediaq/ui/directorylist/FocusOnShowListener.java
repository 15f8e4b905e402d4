/*
 * Each time a BaseDialog is shown, makes its button focusable in touch mode and moves focus to it.
 * The button is looked up on the first show and cached, so later shows reuse it even when another
 * dialog is passed.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.DialogInterface;

import com.huawei.dbank.mediaq.ui.dialog.BaseDialog;
import com.huawei.dbank.mediaq.ui.dialog.DialogImageButton;

/**
 * 显示事件监听器
 * 
 */
final class FocusOnShowListener implements DialogInterface.OnShowListener {
    private DialogImageButton button;

    final DirectoryListActivity activity;

    FocusOnShowListener(DirectoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        if (button == null) {
            // The dialog must be a BaseDialog, or this cast throws on the first show.
            button = ((BaseDialog) dialog).getButton();
        }
        button.setFocusableInTouchMode(true);
        button.requestFocus();
    }
}
