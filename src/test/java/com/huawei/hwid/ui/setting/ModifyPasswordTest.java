/*
 * Drives the password-change screen end to end: an account is created on the test server, the
 * activity is started for that account, the three password fields are filled and the button is
 * clicked, and afterwards only the new password signs in.
 */
package com.huawei.hwid.ui.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.huawei.hwid.SdkTestBase;
import com.huawei.hwid.setting.ModifyPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordTest extends SdkTestBase {
    @Test
    public void modifiedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        server.addAccount("bob@example.com", "oldpass1");
        Intent intent = new Intent(app, ModifyPasswordActivity.class).putExtra("isFromApk", false)
                .putExtra("accountName", "bob@example.com");
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class, intent).setup().get();
        view(activity, "old_pwd_edit").setText("oldpass1");
        view(activity, "new_pwd_edit").setText("newpass2");
        // The new and confirmation fields hold the same value, so the form is complete before the
        // button is checked.
        view(activity, "confirm_pwd_edit").setText("newpass2");
        TextView modify = view(activity, "btn_modify");
        assertTrue(modify.isEnabled());
        modify.performClick();
        // The test waits until an alert dialog is shown before it asks the server which passwords
        // still sign in.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(logsIn("bob@example.com", "newpass2"));
        assertFalse(logsIn("bob@example.com", "oldpass1"));
    }
}
