/*
 * Dialog button handler on the forgot-password screen that only dismisses the dialog it was
 * clicked in, whichever button fired.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.content.DialogInterface;

final class ForgetDismissClickListener implements DialogInterface.OnClickListener
{
	final ForgetPasswordActivity activity;
	
	
	ForgetDismissClickListener(final ForgetPasswordActivity act) 
	{
		activity = act;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
