/*
 * Second half of a download cancel, run once by a Timer after the listener's delay. It removes the
 * item's request and the current task from the queue, closes the cancelling message and stops its
 * Timer.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import java.util.Timer;
import java.util.TimerTask;

import com.huawei.dbank.mediaq.download.DownloadQueue;
import com.huawei.dbank.mediaq.ui.dialog.ProgressDialog;

final class CancelDownloadTask extends TimerTask {
    final CancelDownloadClickListener owner;
    private final ProgressDialog dialog;
    private final Timer timer;

    CancelDownloadTask(CancelDownloadClickListener owner,
            ProgressDialog dialog, Timer timer) {
        this.owner = owner;
        this.dialog = dialog;
        this.timer = timer;
    }

    @Override
    public final void run() {
        DownloadQueue.getInstance().removeRequest(owner.activity.dataModel);
        DownloadQueue.getInstance().removeCurrentTask();
        this.dialog.dismiss();
        // Cancelling last ends the Timer's thread, since this was the only task scheduled on that
        // new Timer.
        this.timer.cancel();
    }
}
