/*
 * Drives the app's activities under Robolectric to check two lifecycle rules. Back on the login
 * screen kills the app's own process. A settings screen rebuilt from saved state hands off to
 * MainActivity and finishes itself. The first test runs inside an AppRun opened by
 * try-with-resources, so the run is closed even when an assertion fails; the second builds its
 * activities directly without one.
 */
package com.huawei.dbank.mediaq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;

import com.huawei.dbank.mediaq.MainActivity;
import com.huawei.dbank.mediaq.ui.login.LoginActivity;
import com.huawei.dbank.mediaq.ui.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class DBankActivityTest {

    @Test
    public void backOnTheLoginScreenExits() throws Exception {
        try (AppRun app = new AppRun()) {
            Robolectric.buildActivity(MainActivity.class).setup();
            // Starting MainActivity has to lead to the login screen, and AppRun.next() returns the
            // activity started after it, which must be a LoginActivity.
            Activity login = AppRun.next();
            assertTrue(login instanceof LoginActivity);

            // Only the key-down event is sent, and that alone must be enough for ShadowProcess to
            // record a kill of this process's own pid.
            login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        }
    }

    /** A screen the system brings back after the process died starts the app again at the splash. */
    @Test
    public void screenRestoredAfterProcessDeathRestartsAtTheSplash() throws Exception {
        ActivityController<SettingActivity> before = Robolectric.buildActivity(SettingActivity.class).setup();
        Bundle saved = new Bundle();
        // Passing this bundle to setup(saved) hands it to the second instance's create and restore
        // steps, so that instance behaves as one recreated by the system rather than freshly
        // launched.
        before.saveInstanceState(saved);

        SettingActivity restored = Robolectric.buildActivity(SettingActivity.class).setup(saved).get();
        Intent next = shadowOf(restored).getNextStartedActivity();
        // The restored screen must start MainActivity, matched by class name, and be finishing, so
        // it never stays up on its own.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(restored.isFinishing());
    }
}
