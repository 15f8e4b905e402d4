package com.huawei.dbank.mediaq.ui.directorylist;

final class DelayedSelectRunnable implements Runnable {
    final DirectoryListActivity activity;
    boolean cancelled;

    DelayedSelectRunnable(DirectoryListActivity activity) {
        this.activity = activity;
        cancelled = false;
    }

    @Override
    public final void run() {
        // Setting cancelled before this runs skips the scroll. selectedIndex must be non-null
        // here.
        if (!this.cancelled)
            this.activity
                    .scrollToPosition(this.activity
                            .selectedIndex.intValue());
    }
}
