/*
 * Key handler for the download progress dialog.
 */
package com.huawei.dbank.mediaq.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.huawei.dbank.mediaq.download.DownloadQueue;

final class UpdateDialogKeyListener implements DialogInterface.OnKeyListener {
	final DBankActivity activity;

	UpdateDialogKeyListener(DBankActivity dbankActivity) {
		activity = dbankActivity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean leaveHere = false;
		// Search (84) is swallowed.
		if (keyCode == 84) {
			leaveHere = true;
		}
		// Back (4) cancels the running download in DownloadQueue and returns false, so the key is
		// also left to the dialog's own handling.
		if (keyCode == 4) {
			DownloadQueue.getInstance().cancelCurrent();
		}
		return leaveHere;
	}
}
