/*
 * Dialog click listener that dismisses the dialog and nothing more; which button was clicked makes
 * no difference.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.DialogInterface;

/**
 * 关闭对话框的点击监听器（dismiss）
 * 
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    final DirectoryListActivity activity;

    DismissClickListener(DirectoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogWrapper, int i) {
        dialogWrapper.dismiss();
    }
}
