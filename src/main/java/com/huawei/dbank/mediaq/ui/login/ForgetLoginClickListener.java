/*
 * Dialog button handler on the forgot-password screen that leaves for the login screen; the button
 * index is ignored, so any button wired to it does the same.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.content.DialogInterface;

final class ForgetLoginClickListener implements DialogInterface.OnClickListener
{
	final ForgetPasswordActivity activity;
	
	
	ForgetLoginClickListener(final ForgetPasswordActivity act) 
	{
		activity = act;
	}
	
	public final void onClick(DialogInterface dialog, int which) 
	{
		// Opens LoginActivity through goToActivity, then closes the dialog.
		ForgetPasswordActivity.goToActivity(this.activity, LoginActivity.class);
		dialog.dismiss();
	}

}
