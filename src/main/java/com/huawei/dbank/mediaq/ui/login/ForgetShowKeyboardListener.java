/*
 * Click handler that raises the soft keyboard for the forgot-password account field.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ForgetShowKeyboardListener implements View.OnClickListener
{
	final ForgetPasswordActivity activity;
	
	ForgetShowKeyboardListener(final ForgetPasswordActivity act)
	{
		this.activity = act;
	}
	
	public final void onClick(View v)
    {
    	InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
 	    // Flag 2 is InputMethodManager.SHOW_FORCED, so the keyboard stays up until it is closed
 	    // explicitly.
 	    inputManager.showSoftInput(this.activity.accountInput, 2);
    	return ;
    }
}
