/*
 * Receives the result of an account lookup and wakes the thread that
 * AccountManager2.fetchAccountName left waiting on the shared instance's monitor. onLogin stores
 * the chosen account before notifying and onError clears it. onFinish and onLogout do nothing, so
 * only onLogin and onError wake the waiting thread.
 */
package com.huawei.dbank.mediaq.account;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.hwid.api.sdk.LoginHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

final class AccountLoginCallback implements LoginHandler {
	final AccountManager2 owner;
	
	AccountLoginCallback(AccountManager2 owner) {
		this.owner = owner;
	}
	
	@Override
	public void onError(ErrorStatus arg0) {
		synchronized(AccountManager2.instance){
			try {
				owner.account  = null;
				AccountManager2.instance.notify();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFinish(CloudAccount[] arg0) {
	}

	@Override
	public void onLogin(CloudAccount[] accounts, int maxPriorityAccountID) {
		if((accounts != null) && (accounts.length > 0)){
			// An ID of -1 leaves account as fetchAccountName cleared it, so the lookup returns
			// null.
			if(maxPriorityAccountID != -1)
			{
				this.owner.account = accounts[maxPriorityAccountID];
			}
		}
		
		synchronized(AccountManager2.instance){
			try {
				AccountManager2.instance.notify();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onLogout(CloudAccount[] accounts, int maxPriorityAccountID)
	{
		
	}
}
