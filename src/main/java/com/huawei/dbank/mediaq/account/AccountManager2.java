/*
 * Looks up the signed-in account name and auth token while the caller waits. fetchAccountName
 * requests the accounts, then blocks on this object's monitor until AccountLoginCallback stores a
 * result and notifies. It then reads the name and token from the stored account. getAuthToken
 * returns the token from the last successful lookup, since a failed lookup leaves authToken as it
 * was.
 */
package com.huawei.dbank.mediaq.account;

import android.os.Bundle;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.dbank.mediaq.config.AppConfig;

public final class AccountManager2 {
	static AccountManager2 instance;
	private AccountLoginCallback loginHandler = null;
	CloudAccount account = null;
	private String authToken = null;
	
	private AccountManager2() 
	{
		loginHandler = new AccountLoginCallback(this);
	}

	public static AccountManager2 getInstance() 
	{
		if(instance == null){
			instance = new AccountManager2();
		}
		return instance;
	}
	
	public final String fetchAccountName() 
	{
		// Cleared first, so a callback that reports an error or selects no account leaves null and
		// the method returns null.
		account = null;
		boolean isLogin = CloudAccount.hasLoginAccount(AppConfig.appContext);
		if (CloudAccount.checkIsInstallHuaweiAccount(AppConfig.appContext) && isLogin) 
		{
			Bundle options = new Bundle();
			options.putInt("loginChannel", 3);
			synchronized(this){
				// Asked while this monitor is held, so an answer that comes before wait() blocks
				// until wait() releases it and its notify is not lost.
				CloudAccount.getAccountsByType(AppConfig.appContext, "com.huawei.dbank.mediaq", options, loginHandler);
				try{
					wait();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			if(account != null){
				authToken = account.getAuthToken();
				return account.getAccountName();
			}
		}
		return null;
	}
	public final String getAuthToken(){
		return authToken;
	}
}
