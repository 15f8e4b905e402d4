package com.huawei.hwid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.hwid.api.sdk.LoginHandler;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.core.model.request.RequestExecutor;
import com.huawei.hwid.core.model.request2.UserLoginAuthRequest;
import com.huawei.hwid.manager.AccountManagerHelper;
import com.huawei.hwid.ui.common.login.RegisterTypeActivity;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

    /** The view of the activity's layout with that id name. */
    protected static TextView view(Activity activity, String id) {
        return (TextView) activity.findViewById(ResourceHelper.getResourceId(activity, "id", id));
    }

    /** The next screen the activity starts, waited for as waitFor does. */
    protected static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The token type of the account the caller's onLogin got, as the SDK keeps it. */
    protected String deliveredTokenType() {
        String name = delivered[index].getAccountName();
        for (HwAccount account : AccountManagerHelper.getInstance(app).getAccounts()) {
            if (name.equals(account.getAccountName())) {
                return account.toBundle().getString("requestTokenType");
            }
        }
        return null;
    }

    /** From the login dialog: 注册, the terms agreed, Next; the register screen that this opens. */
    protected Intent registerFrom(Activity loginDialog) throws InterruptedException {
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(
                ResourceHelper.getResourceId(app, "id", "listview_register_reset"));
        choices.performItemClick(choices, 1, 1);
        Activity type = Robolectric.buildActivity(RegisterTypeActivity.class, nextStarted(loginDialog)).setup().get();
        ((CheckBox) view(type, "agree_policy")).setChecked(true);
        view(type, "btn_next").performClick();
        return nextStarted(type);
    }

    /** The server's answer to the app's login with the account and password. */
    protected Bundle login(String account, String password) {
        return RequestExecutor.execute(app, new UserLoginAuthRequest(app, account, password,
                "com.huawei.dbank.mediaq"), null);
    }

    protected boolean logsIn(String account, String password) {
        return !login(account, password).containsKey("requestError");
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
