/*
 * Cancels the download of the activity's current item from a dialog button. It clears the row's
 * progress state, drops the dialog and progress view entries kept under the item's path, and asks
 * the queue to cancel the task. It then shows a cancelling message that CancelDownloadTask closes
 * two seconds later.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.DialogInterface;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.download.DownloadQueue;
import com.huawei.dbank.mediaq.ui.dialog.ProgressDialog;

import java.util.Timer;

/**
 * 点击取消下载
 * 
 */
final class CancelDownloadClickListener implements
        DialogInterface.OnClickListener {
    final DirectoryListActivity activity;

    CancelDownloadClickListener(DirectoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DirectoryListActivity.updateDownloadState(0, this.activity.dataModel);
        dialog.cancel();
        DirectoryListActivity.downloadDialogs.remove(this.activity.dataModel.path);
        DirectoryListActivity.resetDownloadState();
        DirectoryListActivity.progressViews.remove(this.activity.dataModel.path);

        DownloadQueue.getInstance().cancelTask(this.activity.dataModel);
        final ProgressDialog dialogWrapper = new ProgressDialog(AppConfig.currentActivity);
        dialogWrapper.setMessageText(this.activity
                .getText(R.string.cancel_downloading_file_tip));
        dialogWrapper.show();
        Timer timer = new Timer();
        // CancelDownloadTask runs once after 2000 ms on the Timer's own thread, not the UI thread;
        // it receives the Timer so that it can stop it afterwards.
        timer.schedule(new CancelDownloadTask(this, dialogWrapper, timer), 2000L);
    }
}
