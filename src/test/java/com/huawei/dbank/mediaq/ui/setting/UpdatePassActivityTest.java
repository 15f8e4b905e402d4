/*
 * Logs in with the seed account, opens settings from the list's tab, and opens the change-password
 * screen from there. It enters the old password and the new one twice, and once the request
 * settles that screen must be finishing. Logging out through the confirm dialog then leads to a
 * login screen, where the seed account must reach the file list with the new password.
 */
package com.huawei.dbank.mediaq.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.dialog.BaseDialog;
import com.huawei.dbank.mediaq.ui.AppRun;
import com.huawei.dbank.mediaq.ui.mynetdisk.MyNetDiskListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.disk.DiskServer;

/** Changing the password from the settings screen; the new one works at the next login. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePassActivityTest {

    @Test
    public void changedPasswordLogsInNextTime() throws Exception {
        try (AppRun app = new AppRun()) {
            Activity list = app.login(app.start(), DiskServer.SEED_ACCOUNT, DiskServer.SEED_PASSWORD);
            list.findViewById(R.id.tab_setting).performClick();
            Activity settings = app.next();
            settings.findViewById(R.id.setting_update_password).performClick();
            Activity change = app.next();
            assertEquals(UpdatePassActivity.class, change.getClass());
            ((TextView) change.findViewById(R.id.old_pass_text)).setText(DiskServer.SEED_PASSWORD);
            ((TextView) change.findViewById(R.id.new_pass_text)).setText("changed9");
            ((TextView) change.findViewById(R.id.review_pass_text)).setText("changed9");
            change.findViewById(R.id.btn_updatepass).performClick();
            AppRun.settle();
            // On failure, the message lists the server calls made, showing what the change request
            // got back.
            assertTrue(app.server.calls().toString(), change.isFinishing());

            // Logout needs the confirm dialog's button. The activity next returns is the login
            // screen that is then passed to login.
            settings.findViewById(R.id.setting_logout_btn).performClick();
            ((BaseDialog) ShadowDialog.getLatestDialog()).getButton().performClick();
            assertEquals(MyNetDiskListActivity.class, app.login(app.next(), DiskServer.SEED_ACCOUNT, "changed9").getClass());
        }
    }
}
