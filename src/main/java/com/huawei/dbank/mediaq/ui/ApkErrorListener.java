/*
 * Click handler for the dialog that UpdateHandler shows when the downloaded APK fails the package
 * or signature check; it exits the app through the handler's activity.
 */
package com.huawei.dbank.mediaq.ui;

import android.content.DialogInterface;

final class ApkErrorListener implements DialogInterface.OnClickListener {
	final UpdateHandler handler;

	ApkErrorListener(UpdateHandler updatehandler) {
		handler = updatehandler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		UpdateHandler updatehandler = this.handler;
		// 退出应用程序
		((DBankActivity) updatehandler.activity).exitApp();
	}
}
