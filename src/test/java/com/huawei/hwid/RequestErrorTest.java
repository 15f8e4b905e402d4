package com.huawei.hwid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.core.model.request.RequestExecutor;
import com.huawei.hwid.core.model.request2.UserLoginAuthRequest;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.account.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class RequestErrorTest {
    private AccountServer server;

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
    public void wrongPasswordComesBackAsTheServersErrorCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.addAccount("bob@example.com", "right-pw");
        Bundle result = RequestExecutor.execute(app,
                new UserLoginAuthRequest(app, "bob@example.com", "wrong-pw", "com.huawei.dbank.mediaq"), null);
        ErrorStatus error = result.getParcelable("requestError");
        assertEquals(70002003, error.getErrorCode());
        assertTrue(result.getBoolean("isRequestSuccess"));
    }
}
