/*
 * Dialog button handler on the login screen that only dismisses the dialog clicked, for whichever
 * button fired.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.content.DialogInterface;

final class LoginDismissClickListener implements DialogInterface.OnClickListener
{
	final LoginActivity activity;
	
	LoginDismissClickListener(final LoginActivity act) 
	{
		activity = act;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
