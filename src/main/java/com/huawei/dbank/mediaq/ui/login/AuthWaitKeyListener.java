/*
 * Key handler for the auth waiting dialog: Search is swallowed, and Back cancels the running
 * login, notifies loginHandler with message 1022 and closes the dialog.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class AuthWaitKeyListener implements DialogInterface.OnKeyListener
{
	final AuthLoginClickListener parentListener;
	
	AuthWaitKeyListener(final AuthLoginClickListener listener)  
	{
		this.parentListener = listener;
	}
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{			
		boolean ret = false;
        // There is no action check, so each Back event delivered, down or up, runs the cancel
        // branch; Back returns false.
        switch(keyCode)
        {
           case KeyEvent.KEYCODE_SEARCH:
           {
        	   ret = true;
        	   break;
           }
           case KeyEvent.KEYCODE_BACK:
           {
        	   this.parentListener.activity.loginTask.cancel();
        	   this.parentListener.activity.loginHandler.sendEmptyMessage(1022);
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
