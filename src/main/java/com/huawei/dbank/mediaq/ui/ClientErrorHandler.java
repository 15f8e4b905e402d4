/*
 * Reacts to two server-side error codes posted to this Handler. Both run the overridable
 * session-invalid hook, and the client-id error also clears the stored init preferences and offers
 * a dialog that restarts the app.
 */
package com.huawei.dbank.mediaq.ui;

import android.os.Handler;
import android.os.Message;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.mediaq.util.MediaUtil;

/**
 * 处理会话失效和客户端ID错误的Handler
 */
public class ClientErrorHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Code 104 only runs the hook. Code 107 also wipes the init prefs before the dialog, so
		// the restart begins from a fresh init.
		switch (msg.what) {
		case 104:
			onSessionInvalid();
			break;
		case 107:
			onSessionInvalid();
			MediaUtil.clearInitPrefs();
			new AlertDialogBuilder(AppConfig.currentActivity).setMessage(R.string.client_id_error)
					.setPositiveButton(R.string.dialog_ok, new RestartClickListener(this)).create().show();
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing here; subclasses override it to react to an expired session.
	 */
	protected void onSessionInvalid() {

	}
}
