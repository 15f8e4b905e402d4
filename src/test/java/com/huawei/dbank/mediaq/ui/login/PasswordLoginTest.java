/*
 * Walks the login screen's failure messages in order before a success. An empty form is rejected
 * at once. An unknown account and a wrong seed password each need a server reply, so their toasts
 * are polled. The seed password then opens the file list, and the log must show the user info
 * call.
 */
package com.huawei.dbank.mediaq.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.AppRun;
import com.huawei.dbank.mediaq.ui.mynetdisk.MyNetDiskListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.disk.DiskServer;

/** On the login screen empty fields, an unknown account and a wrong password show their messages; the right password opens the file list. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

    @Test
    public void wrongPasswordIsToldThenTheRightOneOpensTheFileList() throws Exception {
        try (AppRun app = new AppRun()) {
            LoginActivity login = (LoginActivity) app.start();
            login.loginButton.performClick();
            // No wait is needed here, because the empty form is rejected before any request is
            // sent.
            assertEquals(login.getString(R.string.login_null), ShadowToast.getTextOfLatestToast());
            login.accountInput.setText("nobody@example.com");
            login.passwordInput.setText("any-one");
            login.loginButton.performClick();
            String unknown = login.getString(R.string.account_not_exist);
            // Toasts are not reset between attempts, so each poll matches its own text; an earlier
            // toast with a different message cannot satisfy it.
            AppRun.until(() -> unknown.equals(ShadowToast.getTextOfLatestToast()));

            login.accountInput.setText(DiskServer.SEED_ACCOUNT);
            login.passwordInput.setText("wrong-one");
            login.loginButton.performClick();
            String message = login.getString(R.string.login_passworderror);
            AppRun.until(() -> message.equals(ShadowToast.getTextOfLatestToast()));

            login.passwordInput.setText(DiskServer.SEED_PASSWORD);
            login.loginButton.performClick();
            Activity next = app.next();
            assertEquals(MyNetDiskListActivity.class, next.getClass());
            // contains rather than equals lets any method or path prefix in the log line still
            // match "nsp.user.getInfo 200".
            assertTrue(app.server.calls().toString(), app.server.calls().stream().anyMatch(c -> c.contains("nsp.user.getInfo 200")));
        }
    }
}
