/*
 * Places a logged-in account in the account app and starts at the login screen, which must move on
 * to DummyActivity. The test then waits for the offer dialog naming that account. Tapping the
 * dialog's button must open the file list, and the server log must show a service token
 * authentication.
 */
package com.huawei.dbank.mediaq.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.AppRun;
import com.huawei.dbank.mediaq.ui.dialog.BaseDialog;
import com.huawei.dbank.mediaq.ui.mynetdisk.MyNetDiskListActivity;
import com.huawei.hwid.api.common.DummyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** With the account app holding a logged-in account, the login screen offers it; one tap logs in with its token. */
@RunWith(RobolectricTestRunner.class)
public class OneTapLoginTest {

    @Test
    public void accountAppAccountLogsInWithOneTap() throws Exception {
        try (AppRun app = new AppRun()) {
            app.holdAccount("alice@example.com", "secret1");
            LoginActivity login = (LoginActivity) app.start();
            assertEquals(DummyActivity.class, app.next().getClass());
            // The offer appears after a background step, so the latest dialog is polled until one
            // exists.
            AppRun.until(() -> ShadowDialog.getLatestDialog() != null);
            BaseDialog offer = (BaseDialog) ShadowDialog.getLatestDialog();
            assertEquals("alice@example.com", ((TextView) offer.findViewById(R.id.account_name)).getText().toString());

            offer.getButton().performClick();
            assertEquals(MyNetDiskListActivity.class, app.next().getClass());
            // The whole call log is the failure message, so a miss shows every request that was
            // made.
            assertTrue(app.server.calls().toString(), app.server.calls().contains("POST /serviceTokenAuth.php 200"));
        }
    }
}
