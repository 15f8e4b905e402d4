/*
 * Exercises the login dialog that a caller's account request opens. The first test submits a wrong
 * password, waits for the password field's error and compares it with the SDK's
 * "CS_error_login_pwd_message" string. It then retries with the right password and expects the
 * caller's onLogin to get the account. The second test presses back and expects onError with code
 * 3002, no delivered account and the activity finishing.
 */
package com.huawei.hwid.ui.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.huawei.hwid.SdkTestBase;
import com.huawei.hwid.core.app.ResourceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest extends SdkTestBase {

    @Test
    public void wrongPasswordShowsItsErrorAndTheRightOneBringsTheAccountToTheCaller() throws Exception {
        server.addAccount("alice@example.com", "secret1");
        callerAsksForAccount();
        // callerAsksForAccount only starts the dialog, so the test builds it from this intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        LoginDialog dialog = Robolectric.buildActivity(LoginDialog.class, started).setup().get();

        dialog.accountNameEdit.setText("alice@example.com");
        dialog.passwordEdit.setText("wrong12");
        dialog.loginButton.performClick();
        // The error appears only after the server's answer, so the test polls for it rather than
        // asserting at once.
        waitFor(() -> dialog.passwordEdit.getError() != null);
        assertEquals(dialog.getString(ResourceHelper.getResourceId(dialog, "string", "CS_error_login_pwd_message")),
                dialog.passwordEdit.getError().toString());

        dialog.passwordEdit.setText("secret1");
        dialog.loginButton.performClick();
        waitFor(() -> delivered != null);
        // delivered and index are filled by the base class's onLogin; index selects the signed-in
        // account within the array.
        assertEquals("alice@example.com", delivered[index].getAccountName());
    }

    @Test
    public void backBringsTheCancelCodeToTheCaller() {
        callerAsksForAccount();
        LoginDialog dialog = Robolectric.buildActivity(LoginDialog.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        ShadowDialog.getLatestDialog().onBackPressed();
        // Idles the main looper so the cancel reaches the handler's onError before error is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3002, error.getErrorCode());
        assertNull(delivered);
        assertEquals(true, dialog.isFinishing());
    }
}
