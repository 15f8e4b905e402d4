/*
 * On each tick, reports a DownloadTask's offset plus bytes written against offset plus byteCount,
 * skipping ticks once it is cancelled or aborted.
 */
package com.huawei.dbank.base.service.connection;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
    final DownloadTask owner;
    
    ProgressTimerTask(final DownloadTask owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        if (!owner.cancelled && !owner.aborted) {
            owner.reportProgress(owner.offset + owner.startTime, owner.offset + owner.byteCount);
        }
    }
}
