/*
 * Back key handler for a forgot-password dialog that sets the dialog's private mShowing flag to
 * true on Back key-down.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ForgetBackKeyListener implements DialogInterface.OnKeyListener
{
	final ForgetPasswordActivity activity;
	
	
	ForgetBackKeyListener(final ForgetPasswordActivity act) 
	{
		activity = act;
	}
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
    	if (event.getAction() == KeyEvent.ACTION_DOWN) {

	   			if (keyCode == KeyEvent.KEYCODE_BACK) {
	   				//处理按返回键事件
			   		//阻止按物理返回键触发的dismiss事件
			   		try 
			   		{
				        // The field is looked up on the direct superclass of the dialog's class;
				        // if it is absent there, the exception is printed and nothing changes.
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
	   // Never consumes a key, so the dialog's own Back handling still runs.
	   return false;
            
     }
}
