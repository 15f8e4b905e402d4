package com.huawei.dbank.mediaq.ui.directorylist;

final class DelayedSelectRunnable implements Runnable {
    final DirectoryListActivity activity;
    boolean cancelled;

    static void cancel(DelayedSelectRunnable task) {
        task.cancelled = true;
    }

    DelayedSelectRunnable(DirectoryListActivity activity) {
        this.activity = activity;
        cancelled = false;
    }

    @Override
    public final void run() {
        // Setting cancelled before this runs skips the scroll. firstVisibleItem must be non-null
        // here.
        if (!this.cancelled)
            DirectoryListActivity.requestThumbnails(this.activity,
                    this.activity.firstVisibleItem.intValue());
    }
}
