/*
 * Click handler for the dialog shown when no SD card is available for the update; it exits the
 * app.
 */
package com.huawei.dbank.mediaq.ui;

import android.content.DialogInterface;

final class SdcardErrorListener implements DialogInterface.OnClickListener {
	final DBankActivity activity;

	SdcardErrorListener(DBankActivity dbankactivity) {
		activity = dbankactivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.exitApp();
	}
}
