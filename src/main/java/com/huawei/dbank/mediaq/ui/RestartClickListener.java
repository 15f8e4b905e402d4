/*
 * Restarts the app after a client-id error: it dismisses the dialog, opens MainActivity in a new
 * task, finishes the current screen and ends the process.
 */
package com.huawei.dbank.mediaq.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.huawei.dbank.mediaq.MainActivity;
import com.huawei.dbank.mediaq.config.AppConfig;

final class RestartClickListener implements DialogInterface.OnClickListener {
	final ClientErrorHandler handler;

	RestartClickListener(ClientErrorHandler clienterrorhandler) {
		handler = clienterrorhandler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ClientErrorHandler clienterrorhandler = handler;
		// The splash is started before the process ends, which then starts anew with it.
		Intent splash = new Intent(AppConfig.currentActivity, MainActivity.class);
		// NEW_TASK is needed because startActivity may be called outside the task's own flow.
		// CLEAR_TASK removes the existing activities, so MainActivity becomes the only root.
		splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		AppConfig.currentActivity.startActivity(splash);
		AppConfig.currentActivity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
