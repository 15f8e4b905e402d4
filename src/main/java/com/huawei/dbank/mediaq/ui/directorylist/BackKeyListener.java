/*
 * On the back key, cancels the dialog, removes the activity's dialog with id 8 and cancels the
 * download queue's current task.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.huawei.dbank.mediaq.download.DownloadQueue;

/**
 * 返回键监听
 *
 */
final class BackKeyListener implements DialogInterface.OnKeyListener {
    final DirectoryListActivity activity;

    BackKeyListener(DirectoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(final DialogInterface dialog, int keyCode,
            KeyEvent keyevent) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            dialog.cancel();
            this.activity.removeDialog(8);
            DownloadQueue.getInstance().cancelCurrent();
        }
        // False is returned for every key, so the event is never reported as consumed.
        return false;
    }
}
