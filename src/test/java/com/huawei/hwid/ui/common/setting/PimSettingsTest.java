/*
 * Tests PIMSettings, the personal info screen, for an account signed in through the login dialog.
 * signedIn adds the account on the server, fills the dialog's user name and password views and
 * clicks login, then returns the first account the SDK's AccountManagerHelper keeps. open starts
 * RequestUserInfoActivity with that account and builds PIMSettings from the intent it starts. One
 * test saves a nickname and a device name and expects both again on reopening. The other first
 * strips the device entries from the account's file on the server, then expects saving to drop the
 * account from the SDK while the entered device name is kept in AccountPrefs.
 */
package com.huawei.hwid.ui.common.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.huawei.hwid.SdkTestBase;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.core.prefs.AccountPrefs;
import com.huawei.hwid.manager.AccountManagerHelper;
import com.huawei.hwid.ui.common.login.LoginDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PimSettingsTest extends SdkTestBase {

    /** The app's caller signs in through the SDK's login dialog; the SDK keeps the account. */
    private HwAccount signedIn() throws Exception {
        server.addAccount("erin@example.com", "erinpw1");
        callerAsksForAccount();
        LoginDialog login = Robolectric.buildActivity(LoginDialog.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        // The input views belong to the dialog window, so they are looked up there by id name
        // instead of through activity fields.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(ResourceHelper.getResourceId(login, "id", "user_name"))).setText("erin@example.com");
        ((TextView) dialog.findViewById(ResourceHelper.getResourceId(login, "id", "user_password"))).setText("erinpw1");
        dialog.findViewById(ResourceHelper.getResourceId(login, "id", "btn_login")).performClick();
        waitFor(() -> delivered != null);
        // Each test signs in once, so the first kept account is expected to be erin's.
        return AccountManagerHelper.getInstance(app).getAccounts().get(0);
    }

    /** Opens the personal info as an app does (RequestUserInfoActivity), up to PIMSettings. */
    private PIMSettings open(HwAccount account) throws Exception {
        Activity request = Robolectric.buildActivity(RequestUserInfoActivity.class,
                new Intent(app, RequestUserInfoActivity.class).putExtra("hwaccount", account)).setup().get();
        Intent[] next = new Intent[1];
        // Polls the same way nextStarted does, up to about 5 s, for the screen that
        // RequestUserInfoActivity starts.
        waitFor(() -> (next[0] = shadowOf(request).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(PIMSettings.class, next[0]).setup().get();
    }

    @Test
    public void nicknameAndDeviceNameAreSavedAndShownOnReopening() throws Exception {
        HwAccount account = signedIn();
        PIMSettings settings = open(account);
        settings.nameEdit.setText("Erin");
        settings.deviceNameEdit.setText("Kitchen tablet");
        settings.doneButton.performClick();
        // The second open happens only after this screen finishes, so it reads back what the save
        // stored.
        waitFor(settings::isFinishing);

        PIMSettings again = open(account);
        assertEquals("Erin", again.nameEdit.getText().toString());
        assertEquals("Kitchen tablet", again.deviceNameEdit.getText().toString());
    }

    @Test
    public void deviceNoLongerBoundRemovesTheAccount() throws Exception {
        HwAccount account = signedIn();
        // this device is removed from the account elsewhere
        File file = new File(serverDir, "accounts/erin%40example.com.properties");
        // The server keeps each account as a properties file named after the encoded account name,
        // with "@" written as "%40"; removing every "device." key unbinds this device as if that
        // were done elsewhere.
        Properties stored = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            stored.load(in);
        }
        // removeIf on keySet removes the matching entries from the Properties itself before it is
        // written back.
        stored.keySet().removeIf(key -> key.toString().startsWith("device."));
        try (FileOutputStream out = new FileOutputStream(file)) {
            stored.store(out, null);
        }
        PIMSettings settings = open(account);
        settings.deviceNameEdit.setText("Old phone");
        settings.doneButton.performClick();
        waitFor(settings::isFinishing);
        // Repeats the wait's condition, so a timeout fails here rather than at the account check.
        assertTrue(settings.isFinishing());
        assertFalse(AccountManagerHelper.getInstance(app).containsAccount("erin@example.com"));
        // The device name typed before saving is expected in AccountPrefs under the account name,
        // even though the account itself is gone.
        assertEquals("Old phone", new AccountPrefs(app).getString("erin@example.com"));
    }
}
