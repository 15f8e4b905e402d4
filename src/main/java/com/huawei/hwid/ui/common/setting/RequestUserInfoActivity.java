/*
 * Invisible entry point that resolves an HwAccount and hands it to
 * PIMSettingsIntentFactory.submitCredentials. With an "account" extra, it uses the cached cloud
 * token and userId and submits with "1010". If either value is missing, it clears the account
 * data, removes the account and starts AccountManager.addAccount, and AuthTokenCallback continues
 * from there. Without that extra, it uses a "hwaccount" extra and submits with "1011".
 */
package com.huawei.hwid.ui.common.setting;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hwid.core.app.AccountHashUtil;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.ui.common.BaseActivity;
import com.huawei.hwid.ui.common.DialogUtils;

public class RequestUserInfoActivity extends BaseActivity {
    /**
     * Set only on the "account" path. It is read later by AuthTokenCallback and
     * PIMSettingsIntentFactory.createIntent.
     */
    Account account;

    private void startRequest(String userId, String requestChannelType) {
        new PIMSettingsIntentFactory(this, this).submitCredentials(userId, requestChannelType);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 1 is Window.FEATURE_NO_TITLE.
        requestWindowFeature(1);
        Intent intent = getIntent();
        LogUtil.debug("RequestUserInfoActivity", "onCreate");
        if (intent.hasExtra("account")) {
            AccountManager accountManager = AccountManager.get(this);
            this.account = (Account) intent.getParcelableExtra("account");
            String accessToken = accountManager.peekAuthToken(this.account, "cloud");
            String oldHwUIDHash = accountManager.getUserData(this.account, "userId");
            // A missing token or userId makes the stored account unusable, so the user is sent
            // through sign-in again.
            if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(oldHwUIDHash)) {
                AccountHashUtil.clearAccountData(this);
                accountManager.removeAccount(this.account, null, null);
                String[] strArr = new String[] { "" };
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("popLogin", true);
                // The account name is passed in the options and the toast is shown only when the
                // removed account had a name.
                if (!(this.account == null || this.account.name == null)) {
                    bundle2.putString("accountName", this.account.name);
                    bundle2.putBoolean("allowChangeAccount", false);
                    DialogUtils.showToast(this, getString(ResourceHelper.getResourceId(this, "string", "CS_account_change")), 0);
                }
                // AuthTokenCallback receives the sign-in result, and with a null handler
                // AccountManager runs it on the main thread.
                accountManager.addAccount("com.huawei.hwid", "cloud", strArr, bundle2, this, new AuthTokenCallback(this, (byte) 0), null);
                return;
            }
            HwAccount hwAccount = new HwAccount();
            hwAccount.setAccountName(this.account.name);
            hwAccount.setAuthToken(accessToken);
            hwAccount.setUserId(oldHwUIDHash);
            setHwAccount(hwAccount);
            startRequest(getCurrentUserId(), "1010");
            return;
        }
        HwAccount hwAccount2 = (HwAccount) intent.getParcelableExtra("hwaccount");
        // If neither extra is present, the activity starts no request.
        if (hwAccount2 != null) {
            setHwAccount(hwAccount2);
            startRequest(hwAccount2.getUserId(), "1011");
        }
    }
}
