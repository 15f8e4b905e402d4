package com.huawei.dbank.mediaq.ui.directorylist;

import java.util.TimerTask;

final class CancelTimerTask extends TimerTask {
    final DirectoryListActivity activity;

    CancelTimerTask(DirectoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Runs on the UI thread and cancels only this activity's notification, by its id.
        this.activity.notificationManager.cancel(this.activity.notificationId);
    }
}
