/*
 * Logs in through the account app, lets the first directory listing finish, and then has the
 * server revoke every client, so the next menu request fails with a client id error. Confirming
 * the error dialog must start MainActivity and kill the process. A restart must then register a
 * new client and repeat the token login before the file list opens.
 */
package com.huawei.dbank.mediaq.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Process;
import android.view.Menu;

import com.huawei.dbank.mediaq.ui.AppRun;
import com.huawei.dbank.mediaq.MainActivity;
import com.huawei.dbank.mediaq.ui.dialog.BaseDialog;
import com.huawei.dbank.mediaq.ui.mynetdisk.MyNetDiskListActivity;
import com.huawei.hwid.api.common.DummyActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;


/**
 * A client id error (NSP_STATUS 107) resets the stored client and restarts at the splash,
 * which registers anew and logs in by itself (here with the account app's token).
 */
@RunWith(RobolectricTestRunner.class)
public class ClientErrorTest {

    @Test
    public void clientIdErrorRestartsWithANewClient() throws Exception {
        try (AppRun app = new AppRun()) {
            Activity files = app.logInWithAccountApp("alice@example.com", "secret1");
            // Waiting for the first listing and settling stops that load from racing the request
            // that meets the revoked client.
            AppRun.until(() -> app.server.calls().contains("POST /rest.php nsp.vfs.lsdir 200"));
            AppRun.settle();

            app.server.revokeClients();
            // The first options menu item sends a request, and that request is the one rejected by
            // the server.
            shadowOf(files).clickMenuItem(Menu.FIRST);
            AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog && ShadowDialog.getLatestDialog().isShowing());
            ((BaseDialog) ShadowDialog.getLatestDialog()).getButton().performClick();
            assertEquals(MainActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
            // ShadowProcess only records the kill, so the test keeps running.
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));

            int before = app.server.calls().size();
            // The restart passes through DummyActivity before the file list.
            assertEquals(DummyActivity.class, app.restart().getClass());
            assertEquals(MyNetDiskListActivity.class, app.next().getClass());
            // Only calls made after before are counted, so the createClient and token calls
            // checked here come from the restart and not from the first login.
            List<String> after = app.server.calls().subList(before, app.server.calls().size());
            assertTrue(after.toString(), after.contains("POST /rest.php nsp.auth.createClient 200")
                    && after.contains("POST /serviceTokenAuth.php 200"));
        }
    }
}
