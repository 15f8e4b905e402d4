/*
 * Click handler for the server-error dialog that ActivityMessageHandler opens; it exits the app.
 */
package com.huawei.dbank.mediaq.ui;

import android.content.DialogInterface;

final class ServerErrorListener implements DialogInterface.OnClickListener {
	final DBankActivity activity;

	ServerErrorListener(DBankActivity dbankActivity) {
		activity = dbankActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.exitApp();
	}
}
