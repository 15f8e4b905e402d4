/*
 * Registers a phone account and checks that it reaches the caller. The server already holds one
 * number, so entering that number must show "帐号已存在" and disable Next. Clearing the field keeps
 * Next disabled, and a new number enables it. The new number then passes the verification screen,
 * filled with the code read from the server log, and the password screen, whose submit starts
 * LoginDialog again. Passing that intent to the open dialog delivers the account to the caller
 * with the app's token type.
 */
package com.huawei.hwid.ui.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.huawei.hwid.SdkTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class RegisterViaPhoneTest extends SdkTestBase {

    @Test
    public void takenNumberThenANewOneWithTheCodeFromTheLogLogsInAndReachesTheCaller() throws Exception {
        // The taken account is stored as "008613800000002", while the field gets "+8613800000002";
        // the test expects the SDK to match the two.
        server.addAccount("008613800000002", "taken12");
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        // The SIM state and country are set before any screen is built, so the screens already
        // find them.
        phone.setSimCountryIso("cn");
        callerAsksForAccount();
        ActivityController<LoginDialog> login = Robolectric.buildActivity(LoginDialog.class,
                shadowOf(app).getNextStartedActivity()).setup();

        RegisterViaPhoneNumberActivity number = Robolectric.buildActivity(RegisterViaPhoneNumberActivity.class,
                registerFrom(login.get())).setup().get();
        number.phoneEdit.setText("+8613800000002");
        number.nextButton.performClick();
        waitFor(() -> number.phoneEdit.getError() != null);
        assertEquals("帐号已存在", number.phoneEdit.getError().toString());
        assertFalse(number.nextButton.isEnabled());
        // An empty field keeps Next disabled; only the new number on the next line enables it
        // again.
        number.phoneEdit.setText("");
        assertFalse(number.nextButton.isEnabled());
        number.phoneEdit.setText("+8613800000001");
        assertTrue(number.nextButton.isEnabled());
        number.nextButton.performClick();
        Activity verification = Robolectric.buildActivity(RegisterViaPhoneNumVerificationActivity.class,
                nextStarted(number)).setup().get();
        // codeSentTo takes the last word of the last log line that names the number; it gives null
        // if nothing was logged for that number.
        view(verification, "verify_code").setText(codeSentTo("008613800000001"));
        view(verification, "btn_submit").performClick();
        Activity password = Robolectric.buildActivity(RegisterPhoneNumActivity.class, nextStarted(verification))
                .setup().get();
        view(password, "password").setText("phone12");
        view(password, "btn_submit").performClick();

        // The password screen's submit is expected to return to LoginDialog rather than to finish
        // on its own.
        Intent back = nextStarted(password);
        assertEquals(LoginDialog.class.getName(), back.getComponent().getClassName());
        login.newIntent(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("008613800000001", delivered[index].getAccountName());
        assertEquals("com.huawei.dbank.mediaq", deliveredTokenType());
    }
}
