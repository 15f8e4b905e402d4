/*
 * Key handler for a login-screen dialog that closes the dialog on Search or Back and consumes both
 * keys; other keys return false and go to the dialog's default handling.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class LoginBackDismissListener implements DialogInterface.OnKeyListener
{
	final LoginActivity activity;
	
	
	LoginBackDismissListener(final LoginActivity act) 
	{
		activity = act;
	}
	
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) 
	{				
		boolean ret = false;
        // There is no action check, so the dismiss runs for each such event delivered.
        switch(keyCode)
        {
           case KeyEvent.KEYCODE_SEARCH:
           {
        	   dialog.dismiss();	
        	   ret = true;
        	   break;
           }
           case KeyEvent.KEYCODE_BACK:
           {
        	   dialog.dismiss();	
        	   ret = true;
        	   break;
           }
           default:
           {
        	   break;
           }

           
        }
           
		return ret;
	}
}
