package com.huawei.hwid.ui.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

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
import org.robolectric.android.controller.ActivityController;

import stubs.account.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterViaEmailTest {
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
    public void newEmailAccountLogsInAndReachesTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudAccount.getAccountsByType(app, "com.huawei.dbank.mediaq", new Bundle(), handler);
        ActivityController<LoginDialog> login = Robolectric.buildActivity(LoginDialog.class,
                shadowOf(app).getNextStartedActivity()).setup();

        RegisterViaEmailActivity register = Robolectric.buildActivity(RegisterViaEmailActivity.class,
                new Intent(app, RegisterViaEmailActivity.class)).setup().get();
        register.emailEdit.setText("carol@example.com");
        register.passwordEdit.setText("carol12");
        View next = register.findViewById(ResourceHelper.getResourceId(register, "id", "btn_next"));
        assertTrue(next.isEnabled());
        next.performClick();
        Intent back = null;
        for (int i = 0; i < 100 && back == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            back = shadowOf(register).getNextStartedActivity();
        }
        assertEquals(LoginDialog.class.getName(), back.getComponent().getClassName());
        login.newIntent(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("carol@example.com", delivered[index].getAccountName());
    }
}
