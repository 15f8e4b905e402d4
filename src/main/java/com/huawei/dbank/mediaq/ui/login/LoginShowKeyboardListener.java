/*
 * Click handler that raises the soft keyboard for the login account field.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class LoginShowKeyboardListener implements View.OnClickListener
{
	final LoginActivity activity;
	
	LoginShowKeyboardListener(final LoginActivity act)
	{
		this.activity = act;
	}
	
	public final void onClick(View v)
    {
    	InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
 	    // Flag 2 is SHOW_FORCED, keeping the keyboard up until it is closed explicitly.
 	    inputManager.showSoftInput(this.activity.accountInput, 2);
    }
}
