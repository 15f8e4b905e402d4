package com.huawei.dbank.mediaq.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;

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
		AppConfig.currentActivity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		String packageName = AppConfig.currentActivity.getPackageName();
		ActivityManager am = (ActivityManager) AppConfig.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
		am.restartPackage(packageName);
	}
}
