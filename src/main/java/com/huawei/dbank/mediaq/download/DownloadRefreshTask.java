/*
 * Timer task whose every run calls the manager's startPendingDownloads; onLogin schedules it every
 * ten seconds.
 */
package com.huawei.dbank.mediaq.download;

import java.util.TimerTask;

final class DownloadRefreshTask extends TimerTask {
	final DownloadManager downloadManager;

	DownloadRefreshTask(DownloadManager dManager) {
		super();
		downloadManager = dManager;
	}

	@Override
	public final void run() {
		downloadManager.startPendingDownloads();
	}
}
