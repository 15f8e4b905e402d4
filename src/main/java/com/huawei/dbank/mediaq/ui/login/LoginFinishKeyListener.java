/*
 * Key handler for a login-screen dialog: Back ends LoginActivity with RESULT_OK and an Intent
 * whose login extra is false, Search is consumed, and other keys go to the dialog.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

final class LoginFinishKeyListener implements DialogInterface.OnKeyListener
{
	final LoginActivity activity;
	
	LoginFinishKeyListener(final LoginActivity act)
	{
		this.activity = act;
	}
	
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{			
		boolean ret = false;
        switch(keyCode)
        {
           case KeyEvent.KEYCODE_SEARCH:
           {
        	   ret = true;
        	   break;
           }
           case KeyEvent.KEYCODE_BACK:
           {
        	   Intent intent = new Intent(); 
        	   intent.putExtra("login", false);
        	   activity.setResult(Activity.RESULT_OK, intent);	
        	   // Back still returns false, leaving the event to the dialog as well.
        	   activity.finish();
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
