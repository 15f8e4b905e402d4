package com.huawei.dbank.mediaq.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.dbank.mediaq.MainActivity;
import com.huawei.dbank.mediaq.R;

import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.disk.DiskServer;

/** The app from its start against DiskServer, for the job tests: each screen as the app opens it. */
public final class AppDriver {
    public final DiskServer server;

    public AppDriver() throws IOException {
        server = DiskServer.start(Files.createTempDirectory("disk").toFile());
        System.setProperty("mediaq.server", server.url());
    }

    /** Starts the launcher and returns the screen the splash opens. */
    public Activity start() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        return next();
    }

    /** Runs the app (at most 20 s) until it starts a screen, and creates that screen. */
    public Activity next() throws Exception {
        Intent intent = null;
        for (int i = 0; i < 200 && intent == null; i++) {
            idle(100);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no screen was started", intent);
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Types the account and password on the login screen, logs in and returns the next screen. */
    public Activity login(Activity login, String account, String password) throws Exception {
        ((TextView) login.findViewById(R.id.account)).setText(account);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return next();
    }

    /** Moves the main looper's clock on by ms, giving the app's threads real time meanwhile. */
    public void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    public void stop() {
        System.clearProperty("mediaq.server");
        server.stop();
    }
}
