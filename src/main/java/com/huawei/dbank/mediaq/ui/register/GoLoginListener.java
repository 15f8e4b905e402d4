/*
 * Dialog-button handler that RegisterHandler uses after an email registration reply; it starts
 * LoginActivity from the register screen. The register screen is not finished here, so it stays
 * behind the login screen.
 */
package com.huawei.dbank.mediaq.ui.register;

import android.content.DialogInterface;
import android.content.Intent;

import com.huawei.dbank.mediaq.ui.login.LoginActivity;

final class GoLoginListener implements DialogInterface.OnClickListener {
	final RegisterHandler handler;

	GoLoginListener(RegisterHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(handler.activity, LoginActivity.class);
		handler.activity.startActivity(intent);
	}
}
