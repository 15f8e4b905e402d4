package com.huawei.hwid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;


import com.huawei.cloudservice.CloudAccount;
import com.huawei.hwid.api.common.DummyActivity;
import com.huawei.hwid.api.sdk.LoginHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.core.model.request.RequestExecutor;
import com.huawei.hwid.core.model.request2.UserLoginAuthRequest;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.account.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class CloudAccountTest {
    private AccountServer server;
    private Application app;
    private CloudAccount[] delivered;
    private int index = -1;

    private final LoginHandler handler = new LoginHandler() {
        @Override
        public void onError(ErrorStatus errorStatus) {
        }

        @Override
        public void onFinish(CloudAccount[] accounts) {
        }

        @Override
        public void onLogin(CloudAccount[] accounts, int idx) {
            delivered = accounts;
            index = idx;
        }

        @Override
        public void onLogout(CloudAccount[] accounts, int idx) {
        }
    };

    @Before
    public void setUp() throws Exception {
        File dir = Files.createTempDirectory("accounts").toFile();
        server = new AccountServer(dir, 0);
        System.setProperty("mediaq.server", "http://127.0.0.1:" + server.getPort());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("mediaq.server");
    }

    @Test
    public void accountAppAccountAndTokenReachTheLoginHandler() throws Exception {
        // the account app stand-in: installed, holding an account signed in at the server
        server.addAccount("alice@example.com", "secret1");
        Bundle login = RequestExecutor.execute(app,
                new UserLoginAuthRequest(app, "alice@example.com", "secret1", "com.huawei.dbank.mediaq"), null);
        String token = login.getString("token");
        PackageInfo hwid = new PackageInfo();
        hwid.packageName = "com.huawei.hwid";
        shadowOf(app.getPackageManager()).installPackage(hwid);
        Account account = new Account("alice@example.com", "com.huawei.hwid");
        shadowOf(AccountManager.get(app)).addAccount(account);
        AccountManager.get(app).setAuthToken(account, "com.huawei.dbank.mediaq", token);

        Bundle options = new Bundle();
        options.putInt("loginChannel", 3);
        CloudAccount.getAccountsByType(app, "com.huawei.dbank.mediaq", options, handler);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DummyActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(DummyActivity.class, started).create();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("alice@example.com", delivered[index].getAccountName());
        assertEquals(token, delivered[index].getAuthToken());
        assertTrue(AccountServer.isValidToken(delivered[index].getAuthToken()));
    }

    @Test
    public void withoutAccountAppTheSdkLoginScreenOpens() {
        CloudAccount.getAccountsByType(app, "com.huawei.dbank.mediaq", new Bundle(), handler);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.huawei.hwid.ui.common.login.LoginDialog", started.getComponent().getClassName());
        assertEquals("com.huawei.dbank.mediaq", started.getStringExtra("requestTokenType"));
    }
}
