package com.huawei.dbank.mediaq.ui.login;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.dbank.mediaq.MainActivity;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.hwid.core.model.request.RequestExecutor;
import com.huawei.hwid.core.model.request2.UserLoginAuthRequest;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.account.AccountServer;
import stubs.disk.DiskServer;

/** The app against DiskServer: starts it at the splash and follows the screens it opens. */
public final class AppRun {
    private static final String APP = "com.huawei.dbank.mediaq";
    public final DiskServer server;
    private AccountServer accounts;
    /** AppConfig's fields before the first start: the state of a new process (each test class runs in its own JVM). */
    private final Map<Field, Object> fresh = new HashMap<Field, Object>();

    public AppRun() throws IOException, IllegalAccessException {
        server = DiskServer.start(Files.createTempDirectory("disk").toFile());
        System.setProperty("mediaq.server", server.url());
        for (Field f : AppConfig.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                fresh.put(f, f.get(null));
            }
        }
    }

    /** Lets the app settle, then starts it again as after its process ended: AppConfig as new, the files kept. */
    Activity restart() throws Exception {
        settle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the old process opened while it ended
        }
        for (Map.Entry<Field, Object> e : fresh.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
        return start();
    }

    public void stop() {
        System.clearProperty("mediaq.server");
        server.stop();
        if (accounts != null) {
            accounts.stop();
        }
    }

    /**
     * The account app stand-in: installed, holding a system account of type com.huawei.hwid that
     * is signed in at the account server stand-in (reached through DiskServer's relay), with the
     * token that server issued for this app.
     */
    void holdAccount(String name, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        accounts = new AccountServer(Files.createTempDirectory("accounts").toFile(), 0);
        server.relay("/AccountServer/", accounts.getPort());
        accounts.addAccount(name, password);
        Bundle login = RequestExecutor.execute(app, new UserLoginAuthRequest(app, name, password, APP), null);
        PackageInfo hwid = new PackageInfo();
        hwid.packageName = "com.huawei.hwid";
        shadowOf(app.getPackageManager()).installPackage(hwid);
        Account account = new Account(name, "com.huawei.hwid");
        shadowOf(AccountManager.get(app)).addAccount(account);
        AccountManager.get(app).setAuthToken(account, APP, login.getString("token"));
    }

    /** Starts the launcher and returns the screen that follows the splash. */
    public Activity start() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        return next();
    }

    /** Runs the main looper until the app opens a screen (at most 40 s), then builds that screen. */
    public Activity next() throws InterruptedException {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            return Robolectric.buildActivity(screen, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Types the account and password on the login screen and logs in; returns the next screen. */
    public Activity login(Activity login, String account, String password) throws InterruptedException {
        ((LoginActivity) login).accountInput.setText(account);
        ((LoginActivity) login).passwordInput.setText(password);
        ((LoginActivity) login).loginButton.performClick();
        return next();
    }

    /** Runs the main looper for two seconds, for the replies on their way. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Runs the main looper until done holds, at most 40 s. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
