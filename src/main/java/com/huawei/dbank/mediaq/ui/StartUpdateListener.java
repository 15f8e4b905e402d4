/*
 * Click handler for the forced-update dialog's confirm button, which starts the
 * download-or-install flow.
 */
package com.huawei.dbank.mediaq.ui;

import android.content.DialogInterface;

final class StartUpdateListener implements DialogInterface.OnClickListener {
	final DBankActivity activity;

	StartUpdateListener(DBankActivity dbankActivity) {
		activity = dbankActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.startUpdate();
	}
}
