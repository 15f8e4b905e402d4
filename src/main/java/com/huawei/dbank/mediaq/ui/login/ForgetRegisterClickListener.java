package com.huawei.dbank.mediaq.ui.login;

import android.content.DialogInterface;
import android.os.Bundle;

import com.huawei.dbank.mediaq.ui.register.RegisterActivity;

final class ForgetRegisterClickListener implements DialogInterface.OnClickListener
{
	final ForgetPasswordActivity activity;
	
	
	ForgetRegisterClickListener(final ForgetPasswordActivity act) 
	{
		activity = act;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		 Bundle bundle = new Bundle();
		 bundle.putString("phone", activity.accountName);
		 // Opens RegisterActivity with the number filled in, finishing this screen as goToActivity
		 // does. Unlike ForgetLoginClickListener, this does not dismiss the dialog itself.
		 activity.launchActivity(RegisterActivity.class, bundle, false, 0, true);
	}
}
