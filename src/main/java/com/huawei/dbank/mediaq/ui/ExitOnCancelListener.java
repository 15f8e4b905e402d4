/*
 * Click handler for the forced-update dialog's cancel button; declining the update exits the app.
 */
package com.huawei.dbank.mediaq.ui;

import android.content.DialogInterface;

final class ExitOnCancelListener implements DialogInterface.OnClickListener {
	final DBankActivity activity;

	ExitOnCancelListener(DBankActivity dbankActivity) {
		activity = dbankActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.exitApp();
	}
}
