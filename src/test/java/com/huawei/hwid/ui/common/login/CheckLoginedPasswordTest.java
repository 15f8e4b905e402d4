/*
 * Tests the password check screen that CloudAccountImpl.checkPassword opens for an account the
 * server knows. open() adds the account, calls checkPassword with a handler that stores onFinish's
 * bundle in checked and onError's status in cancelled, and builds the activity from the intent
 * that call started. One test types the right password and expects "checkPsdResult" to be true
 * with no error. The other presses the dialog's negative button and expects code 3002 and the
 * activity finishing.
 */
package com.huawei.hwid.ui.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.hwid.SdkTestBase;
import com.huawei.hwid.api.common.CloudRequestHandler;
import com.huawei.hwid.api.sdk.CloudAccountImpl;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckLoginedPasswordTest extends SdkTestBase {
    /**
     * Set only by onFinish; the right-password test polls until it is non-null.
     */
    private Bundle checked;
    /**
     * Set only by onError; it stays null when the check succeeds.
     */
    private ErrorStatus cancelled;

    private CheckLoginedPassword open() throws Exception {
        server.addAccount("alice@example.com", "secret1");
        CloudAccountImpl.checkPassword(app, "alice@example.com", "com.huawei.dbank.mediaq", new CloudRequestHandler() {
            @Override
            public void onError(ErrorStatus errorStatus) {
                cancelled = errorStatus;
            }

            @Override
            public void onFinish(Bundle bundle) {
                checked = bundle;
            }
        });
        // checkPassword only starts the activity, so the test builds it from the application's
        // next started intent in order to run it.
        return Robolectric.buildActivity(CheckLoginedPassword.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
    }

    @Test
    public void rightPasswordReachesTheCallersOnFinish() throws Exception {
        CheckLoginedPassword check = open();
        assertEquals("alice@example.com", check.userNameEdit.getText().toString());
        check.passwordEdit.setText("secret1");
        // The OK button is expected to become enabled once a password has been typed.
        assertTrue(check.okButton.isEnabled());
        check.okButton.performClick();
        waitFor(() -> checked != null);
        assertTrue(checked.getBoolean("checkPsdResult"));
        assertEquals(null, cancelled);
    }

    @Test
    public void cancelReachesTheCallersOnError() throws Exception {
        CheckLoginedPassword check = open();
        check.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idles the main looper so any work the click queued runs before cancelled is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3002, cancelled.getErrorCode());
        assertTrue(check.isFinishing());
    }
}
