/*
 * Walks the register flows from the login screen, taking each newly started activity through
 * AppRun's next. A phone number leads to RegisterLoginActivity, where a wrong code must be refused
 * and the code the server sent must open the file list. A mail address leads through a dialog back
 * to login, where the new account signs in. The agreement link opens an activity whose WebView
 * loads the packaged term.htm.
 */
package com.huawei.dbank.mediaq.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.ui.dialog.BaseDialog;
import com.huawei.dbank.mediaq.ui.AppRun;
import com.huawei.dbank.mediaq.ui.login.LoginActivity;
import com.huawei.dbank.mediaq.ui.mynetdisk.MyNetDiskListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Registering by phone: the number and a password, the texted code, then the file list. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void phoneRegistersWithTheTextedCodeAndOpensTheFileList() throws Exception {
        try (AppRun app = new AppRun()) {
            Activity login = app.start();
            login.findViewById(R.id.register).performClick();
            Activity register = app.next();
            ((TextView) register.findViewById(R.id.aedt_register_account)).setText("13800138000");
            ((TextView) register.findViewById(R.id.edt_register_password)).setText("secret88");
            register.findViewById(R.id.btn_register).performClick();

            Activity code = app.next();
            assertEquals(RegisterLoginActivity.class, code.getClass());
            ((TextView) code.findViewById(R.id.edt_verificication_code)).setText("000000");
            code.findViewById(R.id.btn_quicknext).performClick();
            // This waits on the server's call log rather than on the screen, since the screen is
            // expected to stay as it was. The logged line records the auth request answered with
            // NSP_STATUS 501.
            AppRun.until(() -> app.server.calls().contains("POST /auth 200 NSP_STATUS 501"));
            assertFalse("a wrong code was taken", code.isFinishing());

            ((TextView) code.findViewById(R.id.edt_verificication_code)).setText(app.server.sentCode("13800138000"));
            code.findViewById(R.id.btn_quicknext).performClick();
            Activity list = app.next();
            assertEquals(MyNetDiskListActivity.class, list.getClass());
            // Settling lets the list's start-up work run, so a list that sends the user back to
            // the start is caught by the isFinishing check.
            AppRun.settle();
            assertFalse("the list sent the user back to the start", list.isFinishing());
        }
    }

    @Test
    public void mailRegistersAndTheNewAccountLogsIn() throws Exception {
        try (AppRun app = new AppRun()) {
            app.start().findViewById(R.id.register).performClick();
            Activity register = app.next();
            ((TextView) register.findViewById(R.id.aedt_register_account)).setText("new@example.com");
            ((TextView) register.findViewById(R.id.edt_register_password)).setText("secret88");
            register.findViewById(R.id.btn_register).performClick();
            // Lets the mail registration finish, so the dialog it shows is the latest one when its
            // button is clicked below.
            AppRun.settle();

            ((BaseDialog) ShadowDialog.getLatestDialog()).getButton().performClick();
            Activity login = app.next();
            assertEquals(LoginActivity.class, login.getClass());
            assertEquals(MyNetDiskListActivity.class, app.login(login, "new@example.com", "secret88").getClass());
        }
    }

    @Test
    public void agreementOpensFromTheRegisterScreen() throws Exception {
        try (AppRun app = new AppRun()) {
            app.start().findViewById(R.id.register).performClick();
            app.next().findViewById(R.id.txtAgreementLink).performClick();
            Activity agreement = app.next();
            WebView page = agreement.findViewById(R.id.termWebView);
            assertEquals("file:///android_asset/term.htm", shadowOf(page).getLastLoadedUrl());
            // read() returns the asset's first byte, or -1 if the asset is empty. A value above
            // zero shows that term.htm is packaged and has content.
            assertTrue(agreement.getAssets().open("term.htm").read() > 0);
        }
    }
}
