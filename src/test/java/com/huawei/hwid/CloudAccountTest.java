/*
 * Checks how CloudAccount.getAccountsByType finds an account, using the server, app, handler and
 * delivered array from SdkTestBase. In the first test, com.huawei.hwid is installed and
 * AccountManager holds an account of that type with a token for com.huawei.dbank.mediaq. The call
 * then goes through DummyActivity, and the handler must receive that account and token. Without
 * that setup, the call must start the SDK's LoginDialog, asking for the same token type.
 */
package com.huawei.hwid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.hwid.api.common.DummyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.account.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class CloudAccountTest extends SdkTestBase {
    @Test
    public void accountAppAccountAndTokenReachTheLoginHandler() throws Exception {
        // the account app stand-in: installed, holding an account signed in at the server
        server.addAccount("alice@example.com", "secret1");
        Bundle login = login("alice@example.com", "secret1");
        String token = login.getString("token");
        PackageInfo hwid = new PackageInfo();
        hwid.packageName = "com.huawei.hwid";
        shadowOf(app.getPackageManager()).installPackage(hwid);
        Account account = new Account("alice@example.com", "com.huawei.hwid");
        shadowOf(AccountManager.get(app)).addAccount(account);
        // The token comes from a real login at the account server, so isValidToken can later
        // confirm the delivered token.
        AccountManager.get(app).setAuthToken(account, "com.huawei.dbank.mediaq", token);

        Bundle options = new Bundle();
        options.putInt("loginChannel", 3);
        // The call does not answer at once. It starts an activity, which the test then builds from
        // the recorded intent.
        CloudAccount.getAccountsByType(app, "com.huawei.dbank.mediaq", options, handler);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DummyActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(DummyActivity.class, started).create();
        // Running the main looper lets the work DummyActivity posts reach the handler before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("alice@example.com", delivered[index].getAccountName());
        assertEquals(token, delivered[index].getAuthToken());
        assertTrue(AccountServer.isValidToken(delivered[index].getAuthToken()));
    }

    @Test
    public void withoutAccountAppTheSdkLoginScreenOpens() {
        // Nothing is installed or added in this test, so the account path of the first test is not
        // available.
        callerAsksForAccount();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.huawei.hwid.ui.common.login.LoginDialog", started.getComponent().getClassName());
        assertEquals("com.huawei.dbank.mediaq", started.getStringExtra("requestTokenType"));
    }
}
