package com.huawei.hwid.api.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;

import com.huawei.hwid.core.app.AccountHashUtil;

/**
 * Invisible activity that asks the system account manager for the account app's account and a
 * token for the requesting app; UserIdCallback broadcasts the result and finishes it.
 */
public class DummyActivity extends Activity {
    String accountName;
    String authToken;
    String appId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountManager accountManager = AccountManager.get(this);
        Account[] accounts = accountManager.getAccountsByType(AccountHashUtil.HWID_PACKAGE);
        if (accounts.length == 0) {
            finish();
            return;
        }
        Bundle options = getIntent().getExtras();
        appId = options == null ? null : options.getString("requestTokenType");
        accountName = accounts[0].name;
        accountManager.getAuthToken(accounts[0], appId, options, this, future -> {
            try {
                authToken = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
            } catch (Exception e) {
                // UserIdCallback reads the same result and logs the failure
            }
            new UserIdCallback(this, (byte) 0).run(future);
        }, null);
    }
}
