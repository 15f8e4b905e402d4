/*
 * Handler that updates LoginActivity's widgets by message code: 1 clears the password, 2 animates
 * the login button text, 3 resets the button, and 5 toggles the inputs.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class LoginProgressHandler  extends Handler 
{
   	final LoginActivity activity;
   	
   	LoginProgressHandler(final LoginActivity act) 
    {
    	this.activity = act;
    }

    @Override   
    public final void handleMessage(final Message msg)
	{
		   switch (msg.what)
		   {
		   case 1:
			   // There is no break here: case 1 falls through into default, which only breaks.
			   this.activity.passwordInput.setText("");
		   default:
		       break;
		   case 3:
			   this.activity.loginButton.setClickable(true);
			   this.activity.loginButton.setText(com.huawei.dbank.mediaq.R.string.login);
			   break;
		   case 2:  
				   		   LoginActivity.loginAttempts++;
				   		   // loginAttempts cycles 1, 2, 3, 4, 5, 0: at 5 the increment makes 6,
				   		   // which resets to 0.
				   		   if(LoginActivity.loginAttempts > 5)
				   		   {
				   			   LoginActivity.loginAttempts = 0;
				   		   }
				   		   StringBuilder loginString = new StringBuilder("正在登录中.");
				   		   // Adds one dot per attempt after the base text, so a count of 3 gives
				   		   // four dots in all.
				   		   for(int i=0;i<LoginActivity.loginAttempts;i++)
				   		   {
				   			   loginString.append('.');
				   		   }
				   		   this.activity.loginButton.setText(loginString.toString());
				   		   Log.i(this.activity.logTag3, "updateui");
				   		   break;
		   case 5:
			       // arg1 0 passes false to setInputsEnabled, and any other value passes true.
			       if(msg.arg1 == 0)
			       {
			    	   this.activity.setInputsEnabled(false);
			       }
			       else
			       {
			    	   this.activity.setInputsEnabled(true);
			       }
	           break;
		   }
		   
	}
}
