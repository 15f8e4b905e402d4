/*
 * Key handler for the login waiting dialog: Search is consumed with no effect, and Back cancels
 * the running login, sends 1022 to loginHandler and closes the dialog.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

	final class LoginWaitCancelKeyListener implements DialogInterface.OnKeyListener
	{
		final LoginActivity activity;
		
		LoginWaitCancelKeyListener(final LoginActivity act)
		{
			this.activity = act;
		}
		
		public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{						
			boolean ret = false;
	        // Events are not filtered by key action, so every Back event delivered runs the
	        // cancel; Back returns false.
	        switch(keyCode)
	        {
	           case KeyEvent.KEYCODE_SEARCH:
	           {
	        	   ret = true;
	        	   break;
	           }
	           case KeyEvent.KEYCODE_BACK:
	           {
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
