/*
 * Click handler for the dialog shown when the downloaded APK's MD5 does not match; it exits the
 * app.
 */
package com.huawei.dbank.mediaq.ui;

import android.content.DialogInterface;

final class FileErrorListener implements DialogInterface.OnClickListener {
	final DBankActivity activity;

	FileErrorListener(DBankActivity dbankActivity) {
		activity = dbankActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.exitApp();
	}
}
