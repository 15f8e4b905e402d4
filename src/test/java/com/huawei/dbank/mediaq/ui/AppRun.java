package com.huawei.dbank.mediaq.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.huawei.dbank.mediaq.MainActivity;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;

import java.nio.file.Files;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.disk.DiskServer;

/** The app run as a person runs it, against a DiskServer started for the test. */
public final class AppRun implements AutoCloseable {
    public final DiskServer server;

    public AppRun() throws Exception {
        server = DiskServer.start(Files.createTempDirectory("disk").toFile());
        System.setProperty("mediaq.server", server.url());
        // each run is a new process: an update check of an earlier test in this class is forgotten
        AppConfig.isBusy = false;
    }

    /** Lets the main looper and the app's threads run until {@code done} holds (at most 20 s). */
    public static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Waits for the next screen the app starts and opens it. */
    public static Activity next() throws InterruptedException {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull("no next screen", next[0]);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            return Robolectric.buildActivity(screen, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** From the app's start, through the login screen with the seeded account: the first screen after it. */
    public Activity logIn() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        Activity login = next();
        ((EditText) login.findViewById(R.id.account)).setText(DiskServer.SEED_ACCOUNT);
        ((EditText) login.findViewById(R.id.password)).setText(DiskServer.SEED_PASSWORD);
        login.findViewById(R.id.login).performClick();
        return next();
    }

    @Override
    public void close() {
        System.clearProperty("mediaq.server");
        server.stop();
    }
}
