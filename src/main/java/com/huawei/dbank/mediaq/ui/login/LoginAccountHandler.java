/*
 * Callback for the cloud account SDK's LoginHandler; only onLogin does anything. A valid index
 * picks the account, stores it on the activity and its name in AppConfig.accountName, then shows
 * dialog 4. The error, finish and logout callbacks are empty.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.util.Log;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.hwid.api.sdk.LoginHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

final class LoginAccountHandler implements LoginHandler
{
    final LoginActivity activity;
    
    LoginAccountHandler(final LoginActivity act)
    {
    	this.activity = act;
    }
    
	public final void onError(ErrorStatus paramErrorStatus)
	{
		
	}

	public final void onFinish(CloudAccount[] paramArrayOfCloudAccount)
	{
		
	}
	
    // 帐号登录后，保存帐号名并弹出对话框
	public final void onLogin(CloudAccount[] accounts, int result) 
	{
		if((accounts != null) && (accounts.length > 0))
		 {
		    Log.v(activity.logTag3, "onLogin: index="+result);
		    // result is used as the index into accounts; -1 is only logged as a wrong index, and
		    // any other out-of-range value would throw.
		    if (result != -1)
		    {
		    	activity.cloudAccount = accounts[result];
		    	AppConfig.accountName = activity.cloudAccount.getAccountName();
		    	activity.showDialog(4);
		    }
		    else
		    {
		         Log.e(activity.logTag3,"wrong index");
		    }
		 }
		else
		 {
		     Log.e(activity.logTag3,"have no account, failed to login");
		 }
	}

	public final void onLogout(CloudAccount[] paramArrayOfCloudAccount,int paramInt)
	{
		
	}
}
