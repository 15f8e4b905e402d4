/*
 * Logs in, lets the first listing finish, and then expires every session on the server, so the
 * next menu request gets an expired-session reply. The login screen that opens must already hold
 * the stored password. A single tap then logs in again and opens the file list.
 */
package com.huawei.dbank.mediaq.ui.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;

import com.huawei.dbank.mediaq.ui.AppRun;
import com.huawei.dbank.mediaq.ui.mynetdisk.MyNetDiskListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.disk.DiskServer;

/** Session expiry (NSP_STATUS 6): the file list's next call opens the login screen with the stored account and password. */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {

    @Test
    public void expiredSessionLogsInAgainWithTheStoredCredentials() throws Exception {
        try (AppRun app = new AppRun()) {
            Activity files = app.logIn();
            AppRun.until(() -> app.server.calls().contains("POST /rest.php nsp.vfs.lsdir 200"));
            // Settling after the first listing keeps that load from also running against the
            // expired session.
            AppRun.settle();

            app.server.expireSessions();
            shadowOf(files).clickMenuItem(Menu.FIRST);
            LoginActivity again = (LoginActivity) app.next();
            assertEquals(DiskServer.SEED_PASSWORD, again.passwordInput.getText().toString());
            // The fields are already filled, so clicking is all that is needed to log in again.
            again.loginButton.performClick();
            assertEquals(MyNetDiskListActivity.class, app.next().getClass());
        }
    }
}
