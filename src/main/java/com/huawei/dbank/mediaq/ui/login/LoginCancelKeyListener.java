/*
 * Key handler for the login waiting dialog: Search is consumed with no effect, and Back cancels
 * activity.loginTask, sends 1022 to loginHandler and dismisses the dialog.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class LoginCancelKeyListener implements DialogInterface.OnKeyListener
{
	final LoginActivity activity;
	
	LoginCancelKeyListener(final LoginActivity act)
	{
		this.activity = act;
	}
	
	public final boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event)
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
        	   // loginTask must be set before this dialog can receive Back, or this line throws.
        	   activity.loginTask.cancel();
        	   activity.loginHandler.sendEmptyMessage(1022);
        	   dialog.dismiss();	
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
