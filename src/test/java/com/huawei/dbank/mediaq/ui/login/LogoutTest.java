/*
 * Logs in, opens settings through the tab, taps logout and confirms the dialog. The login screen
 * must follow, and the server must receive the logout. After a restart the login screen stays,
 * with the seed account filled in and the password empty, so no automatic login takes place.
 */
package com.huawei.dbank.mediaq.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.AppRun;
import com.huawei.dbank.mediaq.ui.dialog.BaseDialog;
import com.huawei.dbank.mediaq.ui.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.disk.DiskServer;

/** Log out from the settings screen (confirm dialog): back to the login screen, and a restart stays there. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutReturnsToLoginAndARestartStaysThere() throws Exception {
        try (AppRun app = new AppRun()) {
            Activity files = app.logIn();
            files.findViewById(R.id.tab_setting).performClick();
            Activity settings = app.next();
            assertEquals(SettingActivity.class, settings.getClass());

            settings.findViewById(R.id.setting_logout_btn).performClick();
            ((BaseDialog) ShadowDialog.getLatestDialog()).getButton().performClick();
            assertEquals(LoginActivity.class, app.next().getClass());
            // The logout request is sent in the background, so it is polled for rather than
            // checked at once.
            AppRun.until(() -> app.server.calls().contains("POST /logout.php 200"));

            // The cast throws ClassCastException if the restart opens anything but LoginActivity,
            // which is how an unwanted automatic login would show.
            LoginActivity again = (LoginActivity) app.restart();
            assertEquals(DiskServer.SEED_ACCOUNT, again.accountInput.getText().toString());
            assertTrue(again.passwordInput.getText().toString().isEmpty());
        }
    }
}
