/*
 * Starts a DiskServer in a temp folder and points the app at it through the "mediaq.server"
 * property. It then launches MainActivity under Robolectric and waits for the screen that follows
 * the splash. The test expects that screen to be LoginActivity. By then the client ID and secret
 * must be stored in the "init_client" preferences, and the server must have received an
 * nsp.auth.createClient call.
 */
package com.huawei.dbank.mediaq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.huawei.dbank.mediaq.ui.login.LoginActivity;

import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.disk.DiskServer;

/** The start: from the splash, against the replacement server, the app registers as a client and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartRegistersTheClientAndOpensLogin() throws Exception {
        DiskServer server = DiskServer.start(Files.createTempDirectory("disk").toFile());
        System.setProperty("mediaq.server", server.url());
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            Intent next = null;
            // At most 200 rounds. Each advances the main looper by 100 ms of fake time and sleeps
            // 50 ms of real time for background threads, so up to 20 s of looper time and 10 s of
            // sleep pass before the assertion fails.
            for (int i = 0; i < 200 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertNotNull("no screen after the splash", next);
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            // Builds the login screen from the captured intent, as the system would have started
            // it.
            Robolectric.buildActivity(LoginActivity.class, next).setup();

            SharedPreferences client = RuntimeEnvironment.getApplication()
                    .getSharedPreferences("init_client", Context.MODE_PRIVATE);
            // An empty default means a missing key fails the check the same way an empty stored
            // value does.
            assertFalse(client.getString("client", "").isEmpty());
            assertFalse(client.getString("secret", "").isEmpty());
            // The recorded calls become the failure message, so a failure shows what the server
            // did receive.
            assertTrue(server.calls().toString(), server.calls().stream().anyMatch(c -> c.contains("nsp.auth.createClient")));
        } finally {
            // Cleared in finally, so a failing run doesn't leave the next test pointed at a
            // stopped server.
            System.clearProperty("mediaq.server");
            server.stop();
        }
    }
}
