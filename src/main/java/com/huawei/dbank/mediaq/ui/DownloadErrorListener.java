/*
 * Click handler for the download-error dialog that UpdateHandler shows; it exits the app through
 * the handler's activity.
 */
package com.huawei.dbank.mediaq.ui;

import android.content.DialogInterface;

final class DownloadErrorListener implements DialogInterface.OnClickListener {
	final UpdateHandler handler;

	DownloadErrorListener(UpdateHandler updatehandler) {
		handler = updatehandler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		UpdateHandler updatehandler = this.handler;
		((DBankActivity) updatehandler.activity).exitApp();
	}
}
