package com.huawei.hwid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.hwid.api.sdk.LoginHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stubs.account.AccountServer;

/** Set-up of the SDK screen tests: the account server stand-in and a caller's LoginHandler. */
public abstract class SdkTestBase {
    protected AccountServer server;
    protected File serverDir;
    protected Application app;
    protected CloudAccount[] delivered;
    protected int index = -1;
    protected ErrorStatus error;

    protected final LoginHandler handler = new LoginHandler() {
        @Override
        public void onError(ErrorStatus errorStatus) {
            error = errorStatus;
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
    public void startServer() throws Exception {
        serverDir = Files.createTempDirectory("accounts").toFile();
        server = new AccountServer(serverDir, 0);
        System.setProperty("mediaq.server", "http://127.0.0.1:" + server.getPort());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("mediaq.server");
    }

    /** What an app does: ask for its account, which opens the SDK's login dialog. */
    protected void callerAsksForAccount() {
        CloudAccount.getAccountsByType(app, "com.huawei.dbank.mediaq", new Bundle(), handler);
    }

    /** Runs the main looper until the condition holds, at most 5 s. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The last line of the stand-in's log that names the address (its SMS or mail). */
    protected String lastLogLine(String address) {
        File log = new File(serverDir, "server.log");
        List<String> lines;
        try {
            lines = log.exists() ? Files.readAllLines(log.toPath(), StandardCharsets.UTF_8) : List.of();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String found = null;
        for (String line : lines) {
            found = line.contains(" to " + address + ":") ? line : found;
        }
        return found;
    }

    /** The SMS code the stand-in last sent to the phone, from its log. */
    protected String codeSentTo(String phone) {
        String line = lastLogLine(phone);
        return line == null ? null : line.substring(line.lastIndexOf(' ') + 1);
    }
}
