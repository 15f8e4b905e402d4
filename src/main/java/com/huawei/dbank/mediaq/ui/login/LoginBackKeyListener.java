/*
 * Back key handler for a login-screen dialog that sets the dialog's private mShowing flag to true
 * on Back key-down.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class LoginBackKeyListener implements DialogInterface.OnKeyListener
{
	final LoginActivity activity;
	
	LoginBackKeyListener(final LoginActivity act)
	{
		this.activity = act;
	}
	
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
    	if (event.getAction() == KeyEvent.ACTION_DOWN) 
    	{
    		if (keyCode == KeyEvent.KEYCODE_BACK) 
    		{
    			try 
		   		{
			           // The field is found only if it is declared on the direct superclass of the
			           // dialog's class; otherwise the exception is printed and the flag is
			           // untouched.
			           java.lang.reflect.Field field  = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
	                   field.setAccessible(true);
	                   // 将mShowing变量设为true，表示对话框已显示
		               field.set(dialog, true);
			    } 
			    catch (Exception ex) 
			    {
			    	ex.printStackTrace();
			    }	
    		}	   
        }
	    // Keys are never consumed, so Back still reaches the dialog's own handling.
	    return false;            
     }
}
