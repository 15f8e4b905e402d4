/*
 * Handler for login results on LoginActivity. Message 1100 closes the waiting dialog and, if obj
 * is "true", calls autoLogin; otherwise it forwards code 505 to callbackHandler. Codes 505, 1002,
 * 520, 1001 and 1032 each show a server-error toast, log, and close the waiting dialog.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;

final class LoginResultHandler extends Handler 
{
	final LoginActivity activity;
	
	LoginResultHandler(final LoginActivity act)
	{
		this.activity = act;
	}
	
	public final void handleMessage(Message paramMessage)
    {
	  super.handleMessage(paramMessage);   
	  int msgType = paramMessage.what;	
	  // obj is cast before the switch, so every message sent here must carry a String or null,
	  // whatever its code.
	  String msg = (String)paramMessage.obj;
	  switch(msgType)
	  {
	      case 1100:
	      {  
	    	  //取消进度条
	    	activity.waitingDialog.dismiss();
	    	activity.waitingDialog = null;
	    	// This needs a non-null obj, and only the exact string "true" counts as success.
	    	if(msg.equals("true"))
	    	{
	    		//认证完毕，调用登录接口
	    		activity.autoLogin();	 		    
	    	}
	    	else
	    	{
	    		Logger.log(activity.logTag3, "CLIENT AUTH ERROR");  
	    		activity.callbackHandler.sendMessage(activity.callbackHandler.obtainMessage(505, activity.logTag3));
	    	}
	            
	        break;
	      }
	      case 505:
	      {
	    	  DialogHelper.showToast(activity,  R.string.server_error, Toast.LENGTH_SHORT);
	    	  Logger.log(activity.logTag3, "init client faile");
	    	  // Each error case needs waitingDialog non-null; 1100 and these cases all set it to
	    	  // null after dismissing.
	    	  activity.waitingDialog.dismiss();
	    	  activity.waitingDialog = null;
	    	  break;
	      }
	      case 1002:
	      {
	    	  DialogHelper.showToast(activity,  R.string.server_error, Toast.LENGTH_SHORT);
	    	  Logger.log(activity.logTag3, "init client faile");
	    	  activity.waitingDialog.dismiss();	
	    	  activity.waitingDialog = null;
	    	  break;
	      }
	      case 520:
	      {
	    	  DialogHelper.showToast(activity,  R.string.server_error, Toast.LENGTH_SHORT);
	    	  Logger.log(activity.logTag3, "init client faile");
	    	  activity.waitingDialog.dismiss();
	    	  activity.waitingDialog = null;
	    	  break;
	      }
	      case 1001:
	      {
	    	  DialogHelper.showToast(activity,  R.string.server_error, Toast.LENGTH_SHORT);
	    	  Logger.log(activity.logTag3, "init client faile");
	    	  activity.waitingDialog.dismiss();
	    	  activity.waitingDialog = null;
	    	  break;
	      }
	      case 1032:
	      {
	    	  DialogHelper.showToast(activity,  R.string.server_error, Toast.LENGTH_SHORT);
	    	  Logger.log(activity.logTag3, "init client faile");
	    	  activity.waitingDialog.dismiss();
	    	  activity.waitingDialog = null;
	    	  break;
	      }
	      default:
	      {
	    	  break;
	      }
	  }
    }
}
