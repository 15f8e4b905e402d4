/*
 * Confirm handler for the account dialog: it saves the chosen account name to shared preferences,
 * then starts a token login and shows a waiting dialog. The request is stored in
 * activity.loginTask so AuthWaitKeyListener can cancel it. The waiting dialog is handed to
 * activity.loginHandler after it is shown.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.account.AccountManager2;
import com.huawei.dbank.mediaq.account.SessionManager;
import com.huawei.dbank.mediaq.request.LoginRequest2;
import com.huawei.dbank.mediaq.ui.dialog.ProgressDialog;

final class AuthLoginClickListener implements DialogInterface.OnClickListener
{
	final LoginActivity activity;
	
	AuthLoginClickListener(final LoginActivity act)
	{
		this.activity = act;
	}
	public final void onClick(DialogInterface dialog, int which) 
	{
		AccountManager2.getInstance();

		// Stores the trimmed account name, which LoginAccountHandler.onLogin put in
		// AppConfig.accountName, and empties the saved password.
		SharedPreferences.Editor editor = AppConfig.currentActivity.getSharedPreferences(AppConfig.rememberPasswordKey, Activity.MODE_PRIVATE).edit();
		editor.putString("account", AppConfig.accountName.trim());
		editor.putString("password", "");			
		editor.putString("imei", AppConfig.imei);
		// commit writes synchronously, so the saved account is on disk before the network request
		// starts.
		editor.commit();

		 //发送登录请求
		// Through SessionManager, which asks for the user info after the login, as for a password.
		SessionManager.getInstance().setHandler(this.activity.loginHandler);
		LoginRequest2 request = new LoginRequest2(SessionManager.getInstance(), "https://login.cloud-service.example/serviceTokenAuth.php".trim());
		// Uses the token of the account picked in LoginAccountHandler.onLogin, so cloudAccount
		// must be set by then.
		request.setServiceToken(this.activity.cloudAccount.getAuthToken());
		request.execute();
		this.activity.loginTask = request;
		//创建等待登录进度条
     	this.activity.waitingDialog = new ProgressDialog(AppConfig.currentActivity);		    
     	this.activity.waitingDialog.setMessageText(this.activity.getText(R.string.login_waiting));
     	// Back on the waiting dialog cancels loginTask, so loginTask must be assigned before this
     	// dialog is shown.
     	this.activity.waitingDialog.setOnKeyListener(new AuthWaitKeyListener(this));		    	    			    	        
     	//show dialog
     	this.activity.waitingDialog.show();
     	this.activity.loginHandler.setProgressDialog(activity.waitingDialog);
		
	}
}
