/*
 * Click listener for the server-error dialog: any button click exits the whole app.
 */
package com.huawei.dbank.mediaq;

import android.content.DialogInterface;

final class ServerErrorDialogListener implements
		DialogInterface.OnClickListener {
	final MainActivity activity;

	ServerErrorDialogListener(MainActivity paramMainActivity) {
		this.activity = paramMainActivity;
	}

	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		this.activity.exitApp();
	}
}
