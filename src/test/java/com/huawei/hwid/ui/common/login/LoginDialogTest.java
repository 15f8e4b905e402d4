package com.huawei.hwid.ui.common.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.hwid.api.sdk.LoginHandler;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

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
public class LoginDialogTest {
    private AccountServer server;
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
        server = new AccountServer(Files.createTempDirectory("accounts").toFile(), 0);
        System.setProperty("mediaq.server", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("mediaq.server");
    }

    @Test
    public void wrongPasswordShowsItsErrorAndTheRightOneBringsTheAccountToTheCaller() throws Exception {
        server.addAccount("alice@example.com", "secret1");
        Application app = RuntimeEnvironment.getApplication();
        CloudAccount.getAccountsByType(app, "com.huawei.dbank.mediaq", new Bundle(), handler);
        Intent started = shadowOf(app).getNextStartedActivity();
        LoginDialog dialog = Robolectric.buildActivity(LoginDialog.class, started).setup().get();

        dialog.accountNameEdit.setText("alice@example.com");
        dialog.passwordEdit.setText("wrong12");
        dialog.loginButton.performClick();
        for (int i = 0; i < 100 && dialog.passwordEdit.getError() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(dialog.getString(ResourceHelper.getResourceId(dialog, "string", "CS_error_login_pwd_message")),
                dialog.passwordEdit.getError().toString());

        dialog.passwordEdit.setText("secret1");
        dialog.loginButton.performClick();
        for (int i = 0; i < 100 && delivered == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("alice@example.com", delivered[index].getAccountName());
    }
}
